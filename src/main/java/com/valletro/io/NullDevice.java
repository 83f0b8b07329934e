/*
 * Shared do-nothing streams: the output stream discards every byte written, and the input stream
 * reports end of stream on every read.
 */
package com.valletro.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class NullDevice {
	/**
	 * Both classes keep no state, so these single instances can serve every caller.
	 */
	public static final InputStream NULL_INPUT_STREAM = new NullInputStream();
	public static final OutputStream NULL_OUTPUT_STREAM = new NullOutputStream();

	public static class NullOutputStream extends OutputStream {
		/** {@inheritDoc} */
		@Override
		public void write(int b) throws IOException {

		}
	}

	public static class NullInputStream extends InputStream {
		/** {@inheritDoc} */
		@Override
		public int read() throws IOException {
			// Always at end of stream.
			return -1;
		}
	}
}
