package com.valletro.io;

import com.valletro.util.StreamObservableContainer;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Wraps an output stream and reports the first write, each chunk written and write failures to
 * observers. Single-byte write(int) is not observed.
 */
public class ObservableOutputStream extends FilterOutputStream
{
	/**
	 * Set to false once the start notice is sent. It is never reset.
	 */
	private boolean m_oFirstRead = true;
	private final StreamObservableContainer m_oImpl;

	public ObservableOutputStream(final OutputStream oIns, StreamObservableContainer oObservableImpl) {
		super(oIns);

		if (oObservableImpl == null) {
			throw new java.lang.NullPointerException("Missing 'observable' container for notification process.");
		}

		m_oImpl = oObservableImpl;
	}

	public ObservableOutputStream(final OutputStream oOs, boolean bFailFastNotification, IStreamObserver oOsObserver) {
		super(oOs);
		m_oImpl = new StreamObservableContainer(bFailFastNotification, -1);
		m_oImpl.addObserver(oOsObserver);
	}

	public ObservableOutputStream() {
		this(NullDevice.NULL_OUTPUT_STREAM, false);
	}

	public ObservableOutputStream(final OutputStream oOs, boolean bFailFastNotification) {
		this(oOs, bFailFastNotification, null);
	}

	// ---------------------------------------------------------- Public Methods

	/**
	 * Register an observer
	 * <p>
	 * The observer is a class that will get notified if this class write data to an output stream
	 * <p>
	 *
	 * @param oObserver the observer to be registered
	 */
	public void addObserver(IStreamObserver oObserver) {
		m_oImpl.addObserver(oObserver);
	}

	/**
	 * Return the number of any registered observers
	 * <p>
	 *
	 * @return the number of any registered observers
	 */
	public int countObservers() {
		return m_oImpl.countObservers();
	}

	/**
	 * Remove any the existence registered observer
	 * <p>
	 *
	 * @return true if there is the existence registered observer and removed successfully, otherwise false
	 */
	public boolean deleteObserver(IStreamObserver oObserver) {
		return m_oImpl.deleteObserver(oObserver);
	}

	// ------------------------------------------------------- Overridden Method

	@Override
	public void write(byte[] aB, int iOffset, int iLen) throws IOException {
		// The start notice comes before the first bulk write, even if that write then fails.
		if (m_oFirstRead) {
			m_oImpl.notifyObserversStartStreaming();
			m_oFirstRead = false;
		}

		try {
			super.write(aB, iOffset, iLen);
			// Sent only after the write succeeded. The range is an end index: offset 2 with length
			// 5 gives 2 to 7.
			m_oImpl.notifyObserversUpdate(aB, iOffset, iOffset + iLen);
		} catch (IOException ioex) {
			// Observers hear of the failure, then it propagates unchanged.
			m_oImpl.notifyObserversThrowException(ioex);
			throw ioex;
		}
	}

}

/*
 * vim:ai:ts=4:sw=4
 */
