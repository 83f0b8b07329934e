/*
 * Tees output: each byte is written to the wrapped stream first, then to the relay stream.
 */
package com.valletro.io;

import java.io.IOException;
import java.io.OutputStream;

public class RelayOutputStream extends OutputStream
{
	private OutputStream m_oWrappedStream;
	private OutputStream m_oRelayStream;

	public RelayOutputStream(OutputStream os, OutputStream oRelayOs) {
		if (oRelayOs == null) {
			throw new java.lang.NullPointerException("Missing 'oRelayOs' in the arguments.");
		}

		m_oWrappedStream = os;
		m_oRelayStream = oRelayOs;
	}

	/**
	 * Array writes reach here one byte at a time through OutputStream's default loop.
	 */
	@Override
	public void write(int b) throws IOException {
		m_oWrappedStream.write(b);
		m_oRelayStream.write(b);
	}

	@Override
	public void close() throws IOException {
		// Close and flush reach only the wrapped stream; the relay stream is neither flushed nor
		// closed.
		super.close();
		m_oWrappedStream.close();
	}

	@Override
	public void flush() throws IOException {
		super.flush();
		m_oWrappedStream.flush();
	}

}

/*
 * vim:ai:ts=4:sw=4
 */
