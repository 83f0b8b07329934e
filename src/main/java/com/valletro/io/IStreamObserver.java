package com.valletro.io;

/**
 * Observes the bytes that pass through a stream.
 */
public interface IStreamObserver {

	/** Called before the first byte passes. */
	public void start();

	/** Called with the bytes buf[iStart..iEnd) that passed. */
	public void update(byte[] buf, int iStart, int iEnd);

	/** Called when the stream reaches its end. */
	public void reachEOF();
}
