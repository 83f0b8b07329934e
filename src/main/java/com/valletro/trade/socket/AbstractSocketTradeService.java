package com.valletro.trade.socket;

import com.valletro.data.socket.IClientConnConfig;
import com.valletro.trade.ITradeRequest;
import com.valletro.trade.ITradeService;
import com.valletro.trade.TradeRequest;
import com.valletro.trade.TradeRequestHandlerAdaptor;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.WritableByteChannel;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs a trade service over the connection an {@link IClientConnConfig} makes. requestData encodes
 * through the registered handler and writes at once; a reader thread reads one message at a time
 * with {@link #readImpl(InputStream)}, finds its message ID, header and content, and hands them to
 * the handler registered for the ID.
 */
public abstract class AbstractSocketTradeService implements ISocketTradeService {

	private static final int MAX_CONNECTION_RETRIES = 3;
	private static final int RECONNECT_INTERVAL = 1500;
	private static final int ERROR_CONNECTION_REFUSED = 61;
	private static final int ERROR_CONNECTION_FAILED = 60;

	private final Map<Short, ITradeService.ServiceHandler> m_hRegisteredHandler = new ConcurrentHashMap<Short, ITradeService.ServiceHandler>();
	private final List<Observer> m_lObservers = new CopyOnWriteArrayList<Observer>();
	private final AtomicBoolean m_bConnected = new AtomicBoolean(false);
	private final Object m_oWriteLock = new Object();

	private IClientConnConfig m_oConnConfig;
	private long m_lTimeoutInterval = 35000L;
	private volatile Thread m_thReader;

	public AbstractSocketTradeService() {
	}

	/**
	 * @return the message ID of a received message, or a negative value to ignore it
	 */
	public abstract short getTradeMSGID(String sContent);

	public abstract String getTradeHeader(String sContent);

	public abstract String getTradeContent(String sContent);

	/**
	 * Reads one message.
	 *
	 * @return the message, or null when there is none to hand on
	 */
	public abstract String readImpl(InputStream ins) throws Exception;

	@Override
	public ITradeRequest createRequest() {
		return new TradeRequest(null, new TradeRequestHandlerAdaptor());
	}

	@Override
	public ITradeRequest createRequest(ITradeRequest.Handler oHandler) {
		return new TradeRequest(null, oHandler);
	}

	@Override
	public void register(short bTradeMSGID, ITradeService.ServiceHandler oServiceHandler) {
		m_hRegisteredHandler.put(bTradeMSGID, oServiceHandler);
	}

	@Override
	public void unregister(short bTradeMSGID) {
		m_hRegisteredHandler.remove(bTradeMSGID);
	}

	@Override
	public ITradeService.ServiceHandler getServiceHandler(short bTradeMSGID) {
		return m_hRegisteredHandler.get(bTradeMSGID);
	}

	/**
	 * One entry per registration, so a handler registered for several IDs comes several times.
	 */
	@Override
	public Iterator<ITradeService.ServiceHandler> getServiceHandlers() {
		return m_hRegisteredHandler.values().iterator();
	}

	@Override
	public void addObserver(Observer oObserver) {
		m_lObservers.add(oObserver);
	}

	@Override
	public void setClientConnConfig(IClientConnConfig oConfig) {
		m_oConnConfig = oConfig;
	}

	@Override
	public void setTimeoutInterval(long lTimeoutInMs) {
		m_lTimeoutInterval = lTimeoutInMs;
	}

	@Override
	public boolean isConnected() {
		return m_bConnected.get();
	}

	@Override
	public synchronized void start() {
		if (m_bConnected.get()) {
			return;
		}

		Exception exLast = null;
		for (int i = 0; i < MAX_CONNECTION_RETRIES; i++) {
			try {
				if (i > 0) {
					Thread.sleep(RECONNECT_INTERVAL);
				}
				m_oConnConfig.reInit();
				exLast = null;
				break;
			} catch (InterruptedException ie) {
				Thread.currentThread().interrupt();
				exLast = ie;
				break;
			} catch (Exception ex) {
				ex.printStackTrace();
				exLast = ex;
			}
		}

		if (exLast != null) {
			int iErrorCode = exLast instanceof ConnectException ? ERROR_CONNECTION_REFUSED : ERROR_CONNECTION_FAILED;
			for (Observer o : m_lObservers) {
				o.maximumConnectionRetriesReached(this, MAX_CONNECTION_RETRIES, iErrorCode);
			}
			return;
		}

		final InputStream ins;
		try {
			Socket sk = m_oConnConfig.getSocket();
			if (sk != null) {
				sk.setSoTimeout((int) m_lTimeoutInterval);
			}
			ins = Channels.newInputStream(m_oConnConfig.getReadableByteChannel());
		} catch (IOException ioex) {
			ioex.printStackTrace();
			close();
			return;
		}

		m_thReader = new Thread(new Runnable() {
			@Override
			public void run() {
				read(ins);
			}
		}, getClass().getSimpleName() + "-reader");
		m_thReader.setDaemon(true);

		m_bConnected.set(true);
		for (Observer o : m_lObservers) {
			o.connect(this);
		}

		m_thReader.start();
	}

	@Override
	public void stop() {
		disconnect();
	}

	/**
	 * Closes the connection and tells the observers, once per connection.
	 */
	private void disconnect() {
		if (m_bConnected.compareAndSet(true, false)) {
			close();
			for (Observer o : m_lObservers) {
				o.disconnect(this);
			}
		}
	}

	private void close() {
		try {
			Socket sk = m_oConnConfig.getSocket();
			if (sk != null) {
				sk.close();
			} else {
				m_oConnConfig.getReadableByteChannel().close();
				m_oConnConfig.getWritableByteChannel().close();
			}
		} catch (IOException ioex) {
			ioex.printStackTrace();
		}
	}

	/**
	 * The reader thread: reads until the connection ends, is stopped, or a handler asks to close it.
	 */
	private void read(InputStream insSocket) {
		EOFTrackingInputStream ins = new EOFTrackingInputStream(insSocket);
		while (m_bConnected.get() && m_thReader == Thread.currentThread()) {
			String sContent;
			try {
				sContent = readImpl(ins);
			} catch (SocketTimeoutException stex) {
				for (Observer o : m_lObservers) {
					o.timeout(this);
				}
				continue;
			} catch (Exception ex) {
				if (m_bConnected.get()) {
					ex.printStackTrace();
				}
				break;
			}

			if (sContent == null) {
				if (ins.m_bEOF) {
					break;
				}
				continue;
			}

			try {
				if (dispatch(sContent) == TRADESERVICE_STOP) {
					break;
				}
			} catch (Exception ex) {
				// one message that cannot be decoded does not end the connection
				ex.printStackTrace();
			}
		}
		synchronized (this) {
			if (m_thReader == Thread.currentThread()) {
				disconnect();
			}
		}
	}

	private byte dispatch(String sContent) {
		short bTradeMSGID = getTradeMSGID(sContent);
		if (bTradeMSGID < 0) {
			return TRADESERVICE_DONE;
		}

		ITradeService.ServiceHandler oHandler = getServiceHandler(bTradeMSGID);
		if (!(oHandler instanceof AbstractSocketTradeServiceHandler)) {
			return TRADESERVICE_DONE;
		}

		ByteBuffer bbHeader = ByteBuffer.wrap(getTradeHeader(sContent).getBytes(StandardCharsets.UTF_8));
		ByteBuffer bbContent = ByteBuffer.wrap(getTradeContent(sContent).getBytes(StandardCharsets.UTF_8));
		return ((AbstractSocketTradeServiceHandler) oHandler).processDataResponse(this, bTradeMSGID, bbHeader, bbContent, null);
	}

	/**
	 * Encodes the request with the handler registered for the ID and writes it. Replies come later
	 * through the request's handler.
	 *
	 * @return what the handler returned (0 when written), or TRADESERVICE_FAIL when there is no
	 *         handler or the write failed
	 */
	@Override
	public byte requestData(short bTradeMSGID, ITradeRequest request) {
		ITradeService.ServiceHandler oHandler = getServiceHandler(bTradeMSGID);
		if (!(oHandler instanceof AbstractSocketTradeServiceHandler)) {
			return TRADESERVICE_FAIL;
		}
		AbstractSocketTradeServiceHandler oSocketHandler = (AbstractSocketTradeServiceHandler) oHandler;

		ByteBuffer bbRequest = ByteBuffer.allocate(oSocketHandler.getRequestSizeInBytes(bTradeMSGID, request));
		byte bResult = oSocketHandler.processDataRequest(this, bTradeMSGID, bbRequest, request);
		if (bResult != TRADESERVICE_DONE) {
			return bResult;
		}

		bbRequest.flip();
		try {
			synchronized (m_oWriteLock) {
				WritableByteChannel oChan = m_bConnected.get() ? m_oConnConfig.getWritableByteChannel() : null;
				if (oChan == null) {
					throw new IOException("Not connected");
				}
				while (bbRequest.hasRemaining()) {
					oChan.write(bbRequest);
				}
			}
		} catch (IOException ioex) {
			request.getHandler().onException(request, ioex);
			return TRADESERVICE_FAIL;
		}
		request.getHandler().onRequested(request);
		return TRADESERVICE_DONE;
	}

	/**
	 * Remembers whether the stream has ended, so that a null from readImpl can be told apart
	 * from a message that was dropped.
	 */
	private static final class EOFTrackingInputStream extends FilterInputStream {

		volatile boolean m_bEOF;

		EOFTrackingInputStream(InputStream ins) {
			super(ins);
		}

		@Override
		public int read() throws IOException {
			int i = super.read();
			m_bEOF |= i < 0;
			return i;
		}

		@Override
		public int read(byte[] ab, int iOff, int iLen) throws IOException {
			int i = super.read(ab, iOff, iLen);
			m_bEOF |= i < 0;
			return i;
		}
	}
}
