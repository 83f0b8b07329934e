/*
 * Broadcasts stream lifecycle events (start, data update, end of stream) to registered stream
 * observers, working on the snapshot array the base container returns. Each public notify method
 * reads the snapshot and the fail-fast flag once, then hands them to a package-level helper that
 * walks the array from an offset. Observer exceptions are never propagated. With fail-fast on, the
 * walk stops at the first failing observer; with it off, the helper restarts itself just past the
 * failure.
 */
package com.valletro.util;

import com.valletro.io.IStreamObserver;

import java.io.IOException;

public class StreamObservableContainer extends ObservableContainer<IStreamObserver> {

	public StreamObservableContainer(boolean bFailFastNotification, int iSize) {
		super(bFailFastNotification, iSize);
	}

	/**
	 * Lets the generic base container allocate a correctly typed snapshot array.
	 */
	@Override
	protected IStreamObserver[] createSnapshotsArray(int iSize) {
		return new IStreamObserver[iSize];
	}

	public void notifyObserversStartStreaming() {
		IStreamObserver[] aoObservers = super.getSnapshots();
		// A null snapshot means there is nothing to notify, so the call does nothing.
		if (aoObservers != null) {

			final int iLen = aoObservers.length;
			final boolean bFF = this.m_bNotificationFailFast;

			notifyObserversStart(aoObservers, 0, iLen, bFF);
		}

	}

	void notifyObserversStart(final IStreamObserver[] aoObservers, int iOffset, final int iLen, final boolean bFailFast) {
		for (int i = iOffset; i < iLen; i++) {
			try {
				aoObservers[i].start();
			} catch (Exception ex) {
				// Example with observers A, B and C where B throws: with fail-fast off, the helper
				// recurses from C, so both A and C get start(); with fail-fast on, only A does.
				// The break stops this loop from revisiting C after the recursive call, and each
				// failing observer adds one level of recursion.
				if (!bFailFast) { // When failfast is false, continue with
									// remaining observers
					notifyObserversStart(aoObservers, i + 1, iLen, bFailFast);
				}
				break;
			}

		}
	}

	public void notifyObserversUpdate(byte[] aBuf, int iStart, int iEnd) {
		IStreamObserver[] aoObservers = super.getSnapshots();
		if (aoObservers != null) {

			final int iLen = aoObservers.length;
			final boolean bFF = this.m_bNotificationFailFast;

			notifyObserverUpdate(aoObservers, 0, iLen, aBuf, iStart, iEnd, bFF);
		}
	}

	void notifyObserverUpdate(final IStreamObserver[] aoObservers, int iOffset, final int iLen, byte[] aBuf, int iStart, int iEnd, final boolean bFailFast) {
		for (int i = iOffset; i < iLen; i++) {
			try {
				aoObservers[i].update(aBuf, iStart, iEnd);
			} catch (Exception ex) {
				if (!bFailFast) { // When failfast is false, continue with
									// remaining observers
					notifyObserverUpdate(aoObservers, i + 1, iLen, aBuf, iStart, iEnd, bFailFast);
				}
				break;
			}

		}

	}

	public void notifyObserversHitEOF() {
		IStreamObserver[] aoObservers = super.getSnapshots();
		if (aoObservers != null) {

			final int iLen = aoObservers.length;
			final boolean bFF = this.m_bNotificationFailFast;

			notifyObserverHitEOF(aoObservers, 0, iLen, bFF);
		}

	}

	void notifyObserverHitEOF(final IStreamObserver[] aoObservers, int iOffset, int iLen, final boolean bFailFast) {
		for (int i = iOffset; i < iLen; i++) {
			try {
				aoObservers[i].reachEOF();
			} catch (Exception ex) {
				if (!bFailFast) {
					notifyObserverHitEOF(aoObservers, i + 1, iLen, bFailFast);
				}
				break;
			}

		}

	}

	public void notifyObserversThrowException(final IOException ioex) {
		IStreamObserver[] aoObservers = super.getSnapshots();
		if (aoObservers != null) {
			final int iLen = aoObservers.length;
			final boolean bFF = this.m_bNotificationFailFast;
			notifyObserversThrowException(aoObservers, 0, iLen, ioex, bFF);
		}

	}

	void notifyObserversThrowException(final IStreamObserver[] aoObservers, int iOffset, final int iLen, final IOException ioex,
			final boolean bFailFast) {
		for (int i = iOffset; i < iLen; i++) {
			try {
				aoObservers[i].reachEOF();
			} catch (Exception ex) {
				if (!bFailFast) {
					notifyObserversThrowException(aoObservers, i + 1, iLen, ioex, bFailFast);
				}
				break;
			}

		}

	}

}
