package com.valletro.data.socket;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.SocketChannel;
import java.nio.channels.WritableByteChannel;

/**
 * How a client reaches its server: the target host, and the socket and channels of the current connection.
 */
public interface IClientConnConfig {

	/** (Re)connects; the socket and channels below then belong to the new connection. */
	public void reInit() throws Exception;

	public InetSocketAddress getTargetHost();

	public Socket getSocket();

	/** The NIO channel of the connection, or null when it has none. */
	public SocketChannel getSocketChannel();

	public WritableByteChannel getWritableByteChannel();

	public ReadableByteChannel getReadableByteChannel();

	/** Whether the connection is a native NIO SocketChannel. */
	public boolean isNativeNIO();
}
