package com.valletro.io;

import com.valletro.util.StreamObservableContainer;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Wraps an input stream and reports the first read, each chunk read, end of stream and read
 * failures to observers. Only bulk reads notify. Single-byte read() goes straight to the source
 * without notice.
 */
public class ObservableInputStream extends FilterInputStream
{
	private boolean m_oFirstRead = true;
	private final StreamObservableContainer m_oImpl;

	public ObservableInputStream(final InputStream oIns, StreamObservableContainer oObservableImpl) {
		super(oIns);

		if (oObservableImpl == null) {
			throw new java.lang.NullPointerException("Missing 'observable' container for notification process.");
		}

		m_oImpl = oObservableImpl;
	}

	/**
	 * Builds its own container and passes oInsObserver to addObserver as given. The two-argument
	 * form passes null here.
	 */
	public ObservableInputStream(final InputStream oIns, boolean bFailFastNotification, IStreamObserver oInsObserver) {
		super(oIns);
		m_oImpl = new StreamObservableContainer(bFailFastNotification, -1);
		m_oImpl.addObserver(oInsObserver);
	}

	public ObservableInputStream() {
		this(NullDevice.NULL_INPUT_STREAM, false);
	}

	public ObservableInputStream(final InputStream oIns, boolean bFailFastNotification) {
		this(oIns, bFailFastNotification, null);
	}

	// ---------------------------------------------------------- Public Methods

	/**
	 * Similar to {@link #setSource(InputStream, boolean)}, however this will close the original stream first
	 * <p>
	 * @param oIns a new source
	 */
	public void setSource(InputStream oIns) {
		setSource(oIns, true);
	}

	/**
	 * Relocate to a new source stream
	 * <p>
	 * The original input stream may be closed degending on the {@code bCloseCurrentStream} argument. The observing
	 * support will not be affected by relocating.
	 * <p>
	 *
	 * @param oIns a new source stream
	 * @param bCloseCurrentStream true if the original source stream will be closed, otherwise simply relocate to a new
	 * source
	 */
	public void setSource(InputStream oIns, boolean bCloseCurrentStream) {
		// A failed close is printed and ignored, and the new source is still installed. Observers
		// and the first-read flag carry over, so no second start notice is sent.
		if (bCloseCurrentStream) {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		in = oIns;
	}

	public void addObserver(IStreamObserver oObserver) {
		m_oImpl.addObserver(oObserver);
	}

	public int countObservers() {
		return m_oImpl.countObservers();
	}

	public boolean deleteObserver(IStreamObserver oObserver) {
		return m_oImpl.deleteObserver(oObserver);
	}

	// ------------------------------------------------------- Overridden Method

	@Override
	public int read(byte[] aB, int iOffset, int iLen) throws IOException {
		// The start notice is sent once, before the first bulk read, even if that read then fails
		// or hits end of stream.
		if (m_oFirstRead) {
			m_oImpl.notifyObserversStartStreaming();
			m_oFirstRead = false;
		}

		try {
			int iActualRead = super.read(aB, iOffset, iLen);

			if (iActualRead == -1) {
				m_oImpl.notifyObserversHitEOF();
			} else {
				// Observers get an end index, not a length. For example, offset 4 with 10 bytes
				// read gives the range 4 to 14.
				m_oImpl.notifyObserversUpdate(aB, iOffset, iOffset + iActualRead);
			}

			return iActualRead;
		} catch (IOException ioex) {
			// Observers hear of the failure before it is rethrown unchanged.
			m_oImpl.notifyObserversThrowException(ioex);
			throw ioex;
		}
	}

}

/*
 * vim:ai:ts=4:sw=4
 */
