/*
 * Mirrors reading: bytes taken from the source are also written to a relay output stream.
 * Single-byte reads go straight to the wrapped source; array reads pass through the observable
 * parent, which notifies observers before relaying.
 */
package com.valletro.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RelayInputStream extends ObservableInputStream
{
	private InputStream m_oWrappedStream;
	private OutputStream m_oRelayStream;

	@SuppressWarnings("resource") RelayInputStream(InputStream oIns, OutputStream oRelayOs) {
		super(oIns, false);

		if (oRelayOs == null) {
			throw new java.lang.NullPointerException("Missing 'oRelayOs' in the arguments.");
		}

		m_oWrappedStream = oIns;
		m_oRelayStream = oRelayOs;
	}

	@Override
	public int read() throws IOException {
		int iVal = m_oWrappedStream.read();
		if (iVal != -1) {
			m_oRelayStream.write(iVal);
		}
		return iVal;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		int iCount = super.read(b, off, len);
		// Only positive counts are relayed, so end of stream (-1) or a zero-length read writes
		// nothing.
		if (iCount > 0) {
			m_oRelayStream.write(b, off, iCount);
		}
		return iCount;
	}

	@Override
	public int available() throws IOException {
		return m_oWrappedStream.available();
	}

	@Override
	public void close() throws IOException {
		// Closes the source only; the relay stream stays open.
		super.close();
	}

}

/*
 * vim:ai:ts=4:sw=4
 */
