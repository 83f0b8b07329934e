package com.valletro.io;

import com.valletro.util.ExceptionUtilities;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.Selector;

/**
 * The static methods delegate to a replaceable instance, so a subclass can override the protected
 * implementations and buffer hooks.
 */
public class StreamUtilities {
	/**
	 * 8 * 1024 = 8192 bytes, the size of each copy buffer.
	 */
	public static final int DEFAULT_BUFFER_SIZE = 8 * 1024;

	private static StreamUtilities SINGLETON = new StreamUtilities();

	protected StreamUtilities() {}

	/**
	 * Affects every later static call. No null check is made here.
	 */
	public static void setInstance(StreamUtilities oUtilitiesProvider) {
		SINGLETON = oUtilitiesProvider;
	}

	// --------------------------------------------------------------------------------------- public static methods

	/**
	 * Pipe data from the input stream to the output stream.
	 * <p/>
	 * In some cases, if the optimization of IPC support is requied, it is a good chance to have a stronger type
	 * pattern matching, such as {@link FileInputStream}. Then, some optimization can be applied to achieve it. e.g.
	 * <p/>
	 * <pre>
	 * Supported implemented default implemented by JDK for optimizing of IPC support:
	 *  FileChannel.transferTo
	 *  FileChannel.transferFrom
	 * </pre>
	 * <p/>
	 *
	 * @param oIns retrieve the data by reading from
	 * @param oOs send the data by writing to
	 * @exception IOException if any I/O error occurs during the process of copying bytes
	 */
	public static void pipe(InputStream oIns, OutputStream oOs) throws IOException {
		SINGLETON.bufferAndPipeImpl(oIns, oOs);
	}

	/**
	 * Pipe data from the input stream to the output stream.
	 * <p/>
	 * In some cases, if the optimization of IPC support is requied, it is a good chance to have a stronger type
	 * pattern matching, such as {@link FileInputStream}. Then, some optimization can be applied to achieve it. e.g.
	 * <p/>
	 * <pre>
	 * Supported implemented default implemented by JDK for optimizing of IPC support:
	 *  FileChannel.transferTo
	 *  FileChannel.transferFrom
	 * </pre>
	 * <p/>
	 *
	 * @param oFIns retrieve the data by reading from
	 * @param oOs send the data by writing to
	 * @exception IOException if any I/O error occurs during the process of copying bytes
	 */
	public static void pipe(FileInputStream oFIns, OutputStream oOs) throws IOException {
		// Overloads are chosen by static type at compile time. A FileInputStream held as a plain
		// InputStream takes the buffered copy instead.
		SINGLETON.fileTransferImpl(oFIns, oOs);
	}

	/**
	 * Pipe data from the input stream to the output stream.
	 * <p/>
	 * In some cases, if the optimization of IPC support is requied, it is a good chance to have a stronger type
	 * pattern matching, such as {@link FileInputStream}. Then, some optimization can be applied to achieve it. e.g.
	 * <p/>
	 * <pre>
	 * Supported implemented default implemented by JDK for optimizing of IPC support:
	 *  FileChannel.transferTo
	 *  FileChannel.transferFrom
	 * </pre>
	 * <p/>
	 *
	 * @param oIns retrieve the data by reading from
	 * @param oFOs send the data by writing to
	 * @exception IOException if any I/O error occurs during the process of copying bytes
	 */
	public static void pipe(InputStream oIns, FileOutputStream oFOs) throws IOException {
		SINGLETON.fileTransferImpl(oIns, oFOs);
	}

	public static Throwable closeSafe(Object obj) {
		return SINGLETON.closeSafeImpl(obj);
	}

	/**
	 * A null Closeable still reaches close(). The resulting NullPointerException is returned, not
	 * thrown.
	 */
	public static Throwable closeSafe(Closeable oCloseable) {
		return SINGLETON.closeSafeImpl(oCloseable);
	}

	private static byte[] pipeInMemory(InputStream oIns) throws IOException {
		return SINGLETON.pipeInMemoryImpl(oIns);
	}

	public static byte[] base64encode(byte[] abContent) {
		return SINGLETON.base64encodeImpl(abContent);
	}

	// --------------------------------------------------------- instance methods

	protected void bufferAndPipeImpl(InputStream oIns, OutputStream oOs) throws IOException {
		BufferedInputStream oBrIns = (oIns instanceof BufferedInputStream) ?
				(BufferedInputStream) oIns : new BufferedInputStream(oIns);

		// Streams that are already buffered are reused rather than wrapped again. Neither stream
		// is closed here.
		OutputStream oBrOs = (oOs instanceof BufferedOutputStream) ? oOs : new BufferedOutputStream(oOs);
		pipeImpl(oBrIns, oBrOs);
		oBrOs.flush();
	}

	protected void fileTransferImpl(FileInputStream oFIns, OutputStream oOs) throws IOException {
		FileChannel oFChan = oFIns.getChannel();

		// Starts at position 0 whatever the stream's current position, for the channel size at
		// call time.
		oFChan.transferTo(0, oFChan.size(), Channels.newChannel(oOs));
	}

	protected void fileTransferImpl(InputStream oIns, FileOutputStream oFOs) throws IOException {
		FileChannel oFChan = oFOs.getChannel();
		ReadableByteChannel oRBChan = Channels.newChannel(oIns);

		// Writes from file position 0 and keeps transferring until the input stream reaches its end.
		long lPos = 0;
		long lCount;
		while ((lCount = oFChan.transferFrom(oRBChan, lPos, DEFAULT_BUFFER_SIZE)) > 0) {
			lPos += lCount;
		}
	}

	protected void pipeImpl(InputStream oIns, OutputStream oOs) throws IOException {
		// The buffer comes from an overridable hook. By default each call allocates a new
		// 8192-byte array.
		byte[] bBuffer = accquirePooledPrimitiveBuffer();
		int iRead;

		// A read of 0 bytes does not end the loop. Only -1 does.
		while ((iRead = oIns.read(bBuffer)) != -1) {
			oOs.write(bBuffer, 0, iRead);
		}
	}

	protected byte[] pipeInMemoryImpl(InputStream oIns) throws IOException {
		UnsafeByteArrayOutputStream bes = new UnsafeByteArrayOutputStream(oIns.available());
		return null;
	}

	/**
	 * Close the object safely without any exception.
	 * <p/>
	 * Try to close the object implicitly without any exception if it is closeable. (e.g. {@link Closeable},
	 * {@link Socket}, {@link ServerSocket}, {@link Selector})
	 * <p/>
	 *
	 * @param obj to be closed implicitly
	 * @return the throwable if exception occurs, otherwise <b>NULL</b>
	 */
	protected Throwable closeSafeImpl(Object obj) {
		// Null and types not listed below give null without any action.
		Throwable tcrx = null;

		if (obj == null) {
			/* empty */
		} else if (obj instanceof Closeable) {
			tcrx = closeSafeImpl((Closeable) obj);
		} else if (obj instanceof Socket) {
			tcrx = closeSafeImpl((Socket) obj);
		} else if (obj instanceof ServerSocket) {
			tcrx = closeSafeImpl((ServerSocket) obj);
		} else if (obj instanceof Selector) {
			tcrx = closeSafeImpl((Selector) obj);
		} else {
			/* empty */
		}

		return tcrx;
	}

	protected Throwable closeSafeImpl(Closeable oCloseable) {
		Throwable tcrx = null;

		// Catches every Throwable, errors included, and hands it back instead of throwing.
		try {
			oCloseable.close();
		} catch (Throwable trx) {
			tcrx = trx;
		}

		return tcrx;
	}

	protected Throwable closeSafeImpl(Socket sk) {
		Throwable tcrx = null;

		try {
			sk.close();
		} catch (Throwable trx) {
			tcrx = trx;
		}

		return tcrx;
	}

	protected Throwable closeSafeImpl(ServerSocket ssk) {
		Throwable tcrx = null;

		try {
			ssk.close();
		} catch (Throwable trx) {
			tcrx = trx;
		}

		return tcrx;
	}

	protected Throwable closeSafeImpl(Selector oSel) {
		Throwable tcrx = null;

		try {
			oSel.close();
		} catch (Throwable trx) {
			tcrx = trx;
		}

		return tcrx;
	}

	protected byte[] base64encodeImpl(byte[] abContent) {
		// The empty array is returned only if the helper call returns normally.
		ExceptionUtilities.throwUnsupportedOp("Does not support base64 encoding");
		return new byte[0];
	}

	/**
	 * Default hooks allocate a fresh buffer each time, and the release methods below do nothing.
	 * Subclasses may pool instead.
	 */
	protected byte[] accquirePooledPrimitiveBuffer() {
		return new byte[DEFAULT_BUFFER_SIZE];
	}

	protected ByteBuffer accquirePooledByteBuffer(int iCapacity) {
		return ByteBuffer.allocate(iCapacity);
	}

	protected void releasePooledPrimitiveBuffer(byte[] bBuffer) {

	}

	protected void releasePooledByteBuffer(ByteBuffer bb) {

	}

	protected UnsafeByteArrayOutputStream accquireNewPrimitiveOutputStream() {
		return new UnsafeByteArrayOutputStream();
	}
}

/*
 * vim:ai:ts=4:sw=4
 */
