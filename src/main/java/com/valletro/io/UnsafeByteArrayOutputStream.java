package com.valletro.io;

import java.io.ByteArrayOutputStream;

/**
 * A ByteArrayOutputStream that hands out its buffer without copying it.
 */
public class UnsafeByteArrayOutputStream extends ByteArrayOutputStream {

	public UnsafeByteArrayOutputStream() {
		super();
	}

	public UnsafeByteArrayOutputStream(int iSize) {
		super(iSize);
	}

}
