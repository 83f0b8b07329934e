/*
 * Runs one streaming quote connection on its own thread. Callers subscribe and unsubscribe per
 * stock with short '#'-separated text commands. The run loop reads the server's lines, merges them
 * into shared maps of stocks, order queues, trade tickers, broker queues and indices, and hands
 * those maps to a listener. One lock guards these maps, which the caller threads and the reader
 * thread share. Call connect once, after setting the listener if events are wanted; commands reach
 * the server only after the output channel is set, just before connected() fires, and disconnect
 * unsubscribes everything and closes the socket.
 */
package com.valletro.android;

import android.os.StrictMode;

import com.valletro.android.model.BrokerQueue;
import com.valletro.android.model.Index;
import com.valletro.android.model.OrderQueue;
import com.valletro.android.model.Stock;
import com.valletro.android.model.TransactionQueue;
import com.valletro.android.model.User;
import com.valletro.dzh.MWinner;
import com.valletro.net.HttpProxySocket;
import com.valletro.util.IStringTokenizer;
import com.valletro.util.UtilitiesFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.WritableByteChannel;
import java.util.EventListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class StreamingFeed extends Thread {
	public static final String TAG = "StreamingFeed";
	public static final String HOST = "mpush2.feed.example";
	public static final String HOST_WITH_TEN_DEPTH = "mpush3.feed.example";
	public static final int PORT = 443;
	public static final int RECONNECT_INTERVAL = 3000;
	/**
	 * Used as the socket read timeout, so if no line arrives for 10 seconds readLine throws and
	 * the loop reports timeout() and ends.
	 */
	public static final int TIMEOUT = 10000; // millisecond
	public static final int SEND_BUFFER_SIZE = 5120;

	/**
	 * connect indexes this with its languageId, so only 0 to 2 are valid; "G" and "C" also select
	 * the description conversion in run.
	 */
	private static final String[] LANGUAGE = { "E", "G", "C" };

	/**
	 * May stay null; every callback site checks it before calling.
	 */
	private StreamingFeedEventListener mStreamingFeedEventListener;

	// Socket

	private Socket mSocket;
	/**
	 * Null until run has connected, and while null sendMessage drops every message without error.
	 */
	private WritableByteChannel mOutputChannel;
	/**
	 * Loop condition of run; disconnect clears it.
	 */
	private boolean mKeepAlive;
	private String mProxyHost;
	private int mProxyPort;
	/**
	 * Chooses HOST_WITH_TEN_DEPTH over HOST for both the proxied and the direct route.
	 */
	private boolean mIsTenDepth = false;
	private String mLanguageId;
	/**
	 * Guards all the maps below; held by the request and delete methods on caller threads and by
	 * the parser on the feed thread.
	 */
	private final Object mLock = new Object();

	// Source

	private HashMap<String, Index> mIndicesMap;
	/**
	 * A key means the stock is subscribed, and a null value means no full snapshot has arrived
	 * yet; run merges incoming data only for ids that are keys here.
	 */
	private HashMap<String, Stock> mStockMap;
	/**
	 * Keys are added and removed together with mStockMap; values are created when a snapshot
	 * arrives.
	 */
	private HashMap<String, OrderQueue> mOrderBidQueueMap;
	private HashMap<String, OrderQueue> mOrderAskQueueMap;
	/**
	 * Keys are added by requestTransactionData as null placeholders; run fills in the queue when
	 * ticker data arrives.
	 */
	private HashMap<String, TransactionQueue> mTransactionQueueMap;
	/**
	 * Subscription is judged by this map's keys; the ask map is kept in step.
	 */
	private HashMap<String, BrokerQueue> mBrokerBidQueueMap;
	private HashMap<String, BrokerQueue> mBrokerAskQueueMap;
	
	/**
	 * Scratch maps from stock id to the raw field text of the current response, cleared at the
	 * start of each "Q" response so only that response's fields are applied.
	 */
	private HashMap<String,String> mStockInfoBlock;
    private HashMap<String,String> mLiveStockdataBlock;
    private HashMap<String,String> mOrderBidQueueBlock;
    private HashMap<String,String> mOrderAskQueueBlock;
    private HashMap<String,String> mFreeTextBlock;
    private HashMap<String,String> mWarrantDataBlock;
    private HashMap<String,String> mPrevClose;
    private HashMap<String,String> mTradeTickerBlock;
    private HashMap<String,String> mBrokerBidQueueBlock;
    private HashMap<String,String> mBrokerAskQueueBlock;
   
    /**
     * Filled like the other blocks but applied only when run's per-response updated flags are set
     * for the id.
     */
    private HashMap<String,String> mCASDataBlock;
	private HashMap<String,String> mVCMDataBlock;

	// Listener

	public StreamingFeedEventListener getStreamingFeedEventListener() {
		return mStreamingFeedEventListener;
	}

	public void setStreamingFeedEventListener(StreamingFeedEventListener l) {
		this.mStreamingFeedEventListener = l;
	}

	/**
	 * Reads proxy settings and the ten-depth choice from win once; with no user the ten-depth flag
	 * stays false. No connection is made here.
	 */
	public StreamingFeed(MWinner win) {
		mProxyHost = win.getProxy();
		mProxyPort = win.getPort();
		mKeepAlive = true;
		User user = win.getUser_2();
		if (user != null) {
			mIsTenDepth = user.isTenDepth();
		}

		mIndicesMap = new HashMap<String, Index>();
		mStockMap = new HashMap<String, Stock>();
		mOrderBidQueueMap = new HashMap<String, OrderQueue>();
		mOrderAskQueueMap = new HashMap<String, OrderQueue>();
		mTransactionQueueMap = new HashMap<String, TransactionQueue>();
		mBrokerBidQueueMap = new HashMap<String, BrokerQueue>();
		mBrokerAskQueueMap = new HashMap<String, BrokerQueue>();

		mStockInfoBlock = new HashMap<String,String>();
	    mLiveStockdataBlock = new HashMap<String,String>();
	    mOrderBidQueueBlock = new HashMap<String,String>();
	    mOrderAskQueueBlock = new HashMap<String,String>();
	    mFreeTextBlock = new HashMap<String,String>();
	    mWarrantDataBlock = new HashMap<String,String>();
	    mPrevClose = new HashMap<String,String>();
	    mTradeTickerBlock = new HashMap<String,String>();
	    mBrokerBidQueueBlock = new HashMap<String,String>();
	    mBrokerAskQueueBlock = new HashMap<String,String>();
	    
	    mCASDataBlock = new HashMap<String,String>();
		mVCMDataBlock = new HashMap<String,String>();
	}

	/**
	 * With languageId 1 the language becomes "G". An index outside 0 to 2 throws before the thread
	 * starts, and because a Thread can be started only once, a second call throws
	 * IllegalThreadStateException.
	 */
	public void connect(int languageId) {
		mLanguageId = LANGUAGE[languageId];
		start();
	}

	public void disconnect() {
		synchronized (mLock) {
			// The key sets are copied because each delete call removes from the map being walked;
			// the delete methods take mLock again, which is allowed because Java monitors are
			// reentrant.
			Set<String> keySet = new HashSet<String>(mBrokerBidQueueMap.keySet());
			for (String stockId : keySet) {
				deleteBrokerQueue(stockId);
			}
			keySet = new HashSet<String>(mTransactionQueueMap.keySet());
			for (String stockId : keySet) {
				deleteTransactionData(stockId);
			}
			keySet = new HashSet<String>(mStockMap.keySet());
			for (String stockId : keySet) {
				deleteLiveQuote(stockId);
			}
		}

		// Set after the unsubscribe messages are sent, so they go out while the channel is still
		// open.
		mKeepAlive = false;

		if (null != mSocket) {
			if (!mSocket.isClosed()) {
				try {
					// Closing makes a blocked readLine throw, so run reports timeout() and leaves
					// its loop.
					mSocket.close();
				} catch (IOException e) {
					// Do nothing
				}
			}
		}

	}

	/**
	 * Sends nothing; it replays the cached snapshot by setting the init and CAS/VCM flags and
	 * firing update. It does nothing for stocks that are unsubscribed or still waiting for a
	 * snapshot.
	 */
	public void requestStockInfo(String stockId) {
		synchronized (mLock) {
			if (null != mStockMap.get(stockId)) {
				mStockMap.get(stockId).setInit(true);
				mStockMap.get(stockId).setCASVCMUpdated(true);
				if (null != mStreamingFeedEventListener) {
					mStreamingFeedEventListener.update(mStockMap,
							mOrderBidQueueMap, mOrderAskQueueMap,
							mTransactionQueueMap, mBrokerBidQueueMap,
							mBrokerAskQueueMap);
				}
			}
		}
	}

	/**
	 * A new id is stored as a null placeholder and requested, so with language "E" and id "00005"
	 * the command is "L#E#00005\r\n". An id already holding data is only re-marked and re-sent to
	 * the listener, and one still pending is left alone.
	 */
	public void requestLiveQuote(String stockId) {
		synchronized (mLock) {

			if (!mStockMap.containsKey(stockId)) {
				mStockMap.put(stockId, null);
				mOrderBidQueueMap.put(stockId, null);
				mOrderAskQueueMap.put(stockId, null);

				String msg = "L#" + mLanguageId + "#" + stockId + "\r\n";
				sendMessage(msg);
			} else if (null != mStockMap.get(stockId)) {
				mStockMap.get(stockId).setInit(true);
				if (null != mStreamingFeedEventListener) {
					mStreamingFeedEventListener.update(mStockMap,
							mOrderBidQueueMap, mOrderAskQueueMap,
							mTransactionQueueMap, mBrokerBidQueueMap,
							mBrokerAskQueueMap);
				}
			}
		}
	}

	/**
	 * The command is sent only if the id was subscribed, so repeated deletes send it once.
	 */
	public void deleteLiveQuote(String stockId) {
		synchronized (mLock) {
			if (mStockMap.containsKey(stockId)) {
				mStockMap.remove(stockId);
				mOrderBidQueueMap.remove(stockId);
				mOrderAskQueueMap.remove(stockId);

				String msg = "D#L#" + stockId + "\r\n";
				sendMessage(msg);
			}
		}
	}

	/**
	 * Same three cases as requestLiveQuote, but for the trade ticker, using the "T" command.
	 */
	public void requestTransactionData(String stockId) {
		synchronized (mLock) {
			if (!mTransactionQueueMap.containsKey(stockId)) {
				mTransactionQueueMap.put(stockId, null);

				String msg = "T#" + mLanguageId + "#" + stockId + "\r\n";
				sendMessage(msg);
			} else if (null != mTransactionQueueMap.get(stockId)) {
				mTransactionQueueMap.get(stockId).setUpdated(true);
				if (null != mStreamingFeedEventListener) {
					mStreamingFeedEventListener.update(mStockMap,
							mOrderBidQueueMap, mOrderAskQueueMap,
							mTransactionQueueMap, mBrokerBidQueueMap,
							mBrokerAskQueueMap);
				}
			}
		}
	}

	public void deleteTransactionData(String stockId) {
		synchronized (mLock) {
			if (mTransactionQueueMap.containsKey(stockId)) {
				mTransactionQueueMap.remove(stockId);

				String msg = "D#T#" + stockId + "\r\n";
				sendMessage(msg);
			}
		}
	}

	/**
	 * A nonzero type sends "A#I#1" and zero sends "A#I#2"; the answer arrives as an "A" response
	 * in run.
	 */
	public void requestIndicesData(int type) {
		String msg = "";
		if (type != 0) {
			msg = "A#I#1\r\n";
		} else {
			msg = "A#I#2\r\n";
		}
		sendMessage(msg);
	}

	public void requestBrokerQueue(String stockId) {
		synchronized (mLock) {
			if (!mBrokerBidQueueMap.containsKey(stockId)) {
				mBrokerBidQueueMap.put(stockId, null);
				mBrokerAskQueueMap.put(stockId, null);

				String msg = "B#" + mLanguageId + "#" + stockId + "\r\n";
				sendMessage(msg);
			} else if (null != mBrokerBidQueueMap.get(stockId) && null != mBrokerAskQueueMap.get(stockId)) {
				mBrokerBidQueueMap.get(stockId).setUpdated(true);
				mBrokerAskQueueMap.get(stockId).setUpdated(true);
				if (null != mStreamingFeedEventListener) {
					mStreamingFeedEventListener.update(mStockMap,
							mOrderBidQueueMap, mOrderAskQueueMap,
							mTransactionQueueMap, mBrokerBidQueueMap,
							mBrokerAskQueueMap);
				}
			}
		}
	}

	public void deleteBrokerQueue(String stockId) {
		synchronized (mLock) {
			if (mBrokerBidQueueMap.containsKey(stockId)) {
				mBrokerBidQueueMap.remove(stockId);
				mBrokerAskQueueMap.remove(stockId);

				String msg = "D#B#" + stockId + "\r\n";
				sendMessage(msg);
			}
		}
	}

	/**
	 * Encodes the message as ISO-8859-1, one byte per character. It prints and swallows
	 * IOExceptions and does nothing before the connection exists.
	 */
	public void sendMessage(String msg) {
		try {
			// Relaxes StrictMode for the calling thread so that a socket write from the UI thread
			// is not flagged; the relaxed policy stays on that thread afterwards.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
			if (mOutputChannel != null) {
				ByteBuffer byteBuffer = ByteBuffer.allocate(SEND_BUFFER_SIZE);
				byteBuffer = ByteBuffer.wrap(msg.getBytes("ISO-8859-1"));
				mOutputChannel.write(byteBuffer);
				byteBuffer.flip();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void run() {

		// A non-empty proxy host sends the connection through an HTTP proxy, and otherwise the
		// socket connects directly. A failure on either route calls timeout() and ends the thread
		// without connected().
		if (mProxyHost != null && mProxyHost.length() > 0) {
			SocketAddress addr = new InetSocketAddress(mProxyHost, mProxyPort);
			Proxy proxy = new Proxy(Proxy.Type.HTTP, addr);

			try {
				if (mIsTenDepth) {
					mSocket = new HttpProxySocket(proxy, HOST_WITH_TEN_DEPTH, PORT);
				} else {
					mSocket = new HttpProxySocket(proxy, HOST, PORT);
				}

				try {
					mSocket.setSoTimeout(TIMEOUT);
				} catch (SocketException e) {
				}
			} catch (IOException ioe) {
				if (null != mStreamingFeedEventListener) {
					mStreamingFeedEventListener.timeout();
				}
				return;
			}
		} else {
			mSocket = new Socket();
			try {
				mSocket.setSoTimeout(TIMEOUT);
			} catch (SocketException e) {
			}

			InetSocketAddress inetSocketAddr = null;
			if (mIsTenDepth) {
				inetSocketAddr = new InetSocketAddress(HOST_WITH_TEN_DEPTH, PORT);
			} else {
				inetSocketAddr = new InetSocketAddress(HOST, PORT);
			}

			try {
				mSocket.connect(inetSocketAddr);
			} catch (IOException ioe) {
				if (null != mStreamingFeedEventListener) {
					mStreamingFeedEventListener.timeout();
				}
				return;
			}
		}

		// read response

		String response = "";
		try {
			// Reading as ISO-8859-1 maps each byte to one char, matching the send encoding and
			// leaving multibyte descriptions for the Util conversion in the merge step.
			BufferedReader in = new BufferedReader(new InputStreamReader(
					mSocket.getInputStream(), "ISO-8859-1"));

			mOutputChannel = Channels.newChannel(mSocket.getOutputStream());

			if (null != mStreamingFeedEventListener) {
				mStreamingFeedEventListener.connected();
			}

			while (mKeepAlive) {
				try {
					// readLine strips the line terminator and throws once TIMEOUT passes with no
					// data; any exception here ends the loop.
					response = in.readLine();
				} catch (Exception e) {
					if (null != mStreamingFeedEventListener) {
						mStreamingFeedEventListener.timeout();
					}
					break;
				}

				// end of stream: the server closed the connection
				if (response == null) {
					if (null != mStreamingFeedEventListener) {
						mStreamingFeedEventListener.timeout();
					}
					break;
				}
		  
				// Parsing and merging run under the lock so request and delete calls on other
				// threads never see the maps half updated.
				synchronized (mLock) {

					if (response.length() > 0 && response.startsWith("Q")) {

						IStringTokenizer lineTokenizer = UtilitiesFactory.createTokenizer(response,"\r\n");
						String stockId = null;
		                
						// Clears the scratch blocks so that fields from an earlier response are
						// not applied again.
						mStockInfoBlock.clear();
					    mLiveStockdataBlock.clear();
					    mOrderBidQueueBlock.clear();
					    mOrderAskQueueBlock.clear();
					    mFreeTextBlock.clear();
					    mWarrantDataBlock.clear();
					    mPrevClose.clear();
					    mTradeTickerBlock.clear();
					    mBrokerBidQueueBlock.clear();
					    mBrokerAskQueueBlock.clear();
					    
					    mCASDataBlock.clear();
						mVCMDataBlock.clear();
		   
					    // Per-response flags marking which ids carried CAS or VCM fields; CAS is
					    // applied whenever flagged, even when blank.
					    HashMap<String,Boolean> isCASDataBlockUpdated = new HashMap<String,Boolean>();
					    HashMap<String,Boolean> isVCMDataBlockUpdated = new HashMap<String,Boolean>();
					    
						while (lineTokenizer.hasMoreTokens()) {
							// Each line has the form Q#type#stockId#fields..., and the first token
							// is skipped below.
							IStringTokenizer tokenizer = UtilitiesFactory.createTokenizer(lineTokenizer.nextToken(),"#");
							
				        	tokenizer.nextToken();	// feed type = Q
				        	
				            String type;
				            // A line without a type or a stock id is skipped.
				            try{
				                type = tokenizer.nextToken();
				                stockId = tokenizer.nextToken();
				            } catch (Exception e){
				                continue;
				            }
				                // "X" is a full snapshot: five fields in fixed order, then an
				                // optional warrant field, then an optional CAS and VCM pair.
				                if(type.equals("X")){
				                	mStockInfoBlock.put(stockId, tokenizer.nextToken());
				                    mLiveStockdataBlock.put(stockId, tokenizer.nextToken());
				                    mOrderBidQueueBlock.put(stockId, tokenizer.nextToken());
				                    mOrderAskQueueBlock.put(stockId, tokenizer.nextToken());
				                    mFreeTextBlock.put(stockId, tokenizer.nextToken());
				                    if(tokenizer.hasMoreTokens()){
				                    	mWarrantDataBlock.put(stockId, tokenizer.nextToken());
				                        if(tokenizer.hasMoreTokens()){
				                        	mCASDataBlock.put(stockId, tokenizer.nextToken());
				                        	mVCMDataBlock.put(stockId, tokenizer.nextToken());
				                        	isCASDataBlockUpdated.put(stockId,true);
				    		                isVCMDataBlockUpdated.put(stockId,true);
				                        }	
				                    }
				                }
				                else if(type.equals("L")){
				                	if(tokenizer.hasMoreTokens()){
				                		mLiveStockdataBlock.put(stockId, tokenizer.nextToken());
				                    }	
				                }
				                else if(type.equals("P")){
				                	if(tokenizer.hasMoreTokens()){
				                		mOrderAskQueueBlock.put(stockId, tokenizer.nextToken());
				                    }	
				                }
				                else if(type.equals("Q")){
				                	if(tokenizer.hasMoreTokens()){
				                		mOrderBidQueueBlock.put(stockId, tokenizer.nextToken());
				                    }	
				                }
				                else if(type.equals("F")){
				                	if(tokenizer.hasMoreTokens()){
				                		mFreeTextBlock.put(stockId, tokenizer.nextToken().trim());
				                    }	
				                }
				                else if(type.equals("M")){
				                	if(tokenizer.hasMoreTokens()){
				                		mWarrantDataBlock.put(stockId, tokenizer.nextToken());
				                    }	
				                }
				                else if(type.equals("C")){
				                	if(tokenizer.hasMoreTokens()){
				                		mPrevClose.put(stockId, tokenizer.nextToken());
				                    }
				                }
				                else if (type.equals("R"))
								{
									if ( tokenizer.hasMoreTokens())
									{
										mCASDataBlock.put(stockId, tokenizer.nextToken());
										isCASDataBlockUpdated.put(stockId,true);
									}
								}
								else if (type.equals("U"))
								{
									if ( tokenizer.hasMoreTokens())
									{
										mVCMDataBlock.put(stockId, tokenizer.nextToken());
										isVCMDataBlockUpdated.put(stockId,true);
									}
								}
				                else if(type.equals("Z")){
				                	if(tokenizer.hasMoreTokens()){
				                		mTradeTickerBlock.put(stockId, tokenizer.nextToken());
				                    }
				                }
				                else if(type.equals("T")){
				                	if(tokenizer.hasMoreTokens()){
				                        // A "T" field is joined with "|" to ticker text already
				                        // collected for the id in this response, so existing text
				                        // "a" and field "b" give "a|b".
				                        String str = mTradeTickerBlock.get(stockId);
				                        if(str == null){
				                            str = tokenizer.nextToken();
				                        }
				                        else{
				                            str += "|" + tokenizer.nextToken();
				                        }
				                        mTradeTickerBlock.put(stockId, str);
				                    }
				                }
				                else if(type.equals("Y")){
				                	if(tokenizer.hasMoreTokens()){
				                		mBrokerBidQueueBlock.put(stockId, tokenizer.nextToken());
				                    }
				                    	
				                	if(tokenizer.hasMoreTokens()){
				                		mBrokerAskQueueBlock.put(stockId, tokenizer.nextToken());
				                    }	
				                }
				                else if(type.equals("A")){
				                	if(tokenizer.hasMoreTokens()){
				                		mBrokerAskQueueBlock.put(stockId, tokenizer.nextToken());
				                    }	
				                }
				                else if(type.equals("B")){
				                	if(tokenizer.hasMoreTokens()){
				                		mBrokerBidQueueBlock.put(stockId, tokenizer.nextToken());
				                    }	
				                }
						}
						// Only subscribed ids are merged, so data for any other id in the response
						// is ignored.
						for (String id : mStockMap.keySet()) {
							if (mStockInfoBlock.get(id) != null) {
								Stock stock = mStockMap.get(id);
								// A snapshot builds a new Stock that replaces any earlier object,
								// so flags set on the old one are lost.
								stock = new Stock(mStockInfoBlock.get(id), C.STOCK_TYPE_STREAMING_FEED);

								if (mLanguageId.equals("G")) {
									stock.setDesp(Util.gbToUnicode(stock.getDesp()));
								} else if (mLanguageId.equals("C")) {
									stock.setDesp(Util.big5ToUnicode(stock.getDesp()));
								}

								stock.setSymbol(Util.getFormatString(id, "00000"));
								stock.setLiveStockData(mLiveStockdataBlock.get(id));
								if ((mWarrantDataBlock.get(id) != null)
										&& !mWarrantDataBlock.get(id).trim().equals("")) {
									stock.setWarrantData(mWarrantDataBlock.get(id));
								}

								// The suspended flag is set only from a snapshot, when the free
								// text contains either phrase in any letter case.
								if (mFreeTextBlock.get(id) != null
										&& (mFreeTextBlock.get(id).toUpperCase()
												.contains("TRADING SUSPENDED") || mFreeTextBlock
												.get(id).toUpperCase()
												.contains("TRADING CEASED"))) {

									stock.setSuspended(true);
								}
					               
								if ((isCASDataBlockUpdated.get(id) != null)
										&& isCASDataBlockUpdated.get(id)) {
									stock.setCASData(mCASDataBlock.get(id));
								}
								
								// VCM data is applied only when flagged and not blank, unlike CAS
								// above.
								if ((isVCMDataBlockUpdated.get(id) != null)
										&& isVCMDataBlockUpdated.get(id)
										&& (mVCMDataBlock.get(id) != null)
										&& !mVCMDataBlock.get(id).trim().equals("")) {
									stock.setVCMData(mVCMDataBlock.get(id));
								}

								// Fresh queue objects from the snapshot replace any earlier
								// queues.
								OrderQueue bidQueue = new OrderQueue(
										mOrderBidQueueBlock.get(id));
								OrderQueue askQueue = new OrderQueue(
										mOrderAskQueueBlock.get(id));

								mStockMap.put(id, stock);
								mOrderBidQueueMap.put(id, bidQueue);
								mOrderAskQueueMap.put(id, askQueue);

							} else {
								// Without a snapshot, updates go into the existing objects in
								// place; ids still holding null placeholders get nothing until
								// their snapshot arrives.
								if (mOrderBidQueueBlock.get(id) != null
										&& mOrderBidQueueMap.get(id) != null) {
									mOrderBidQueueMap.get(id).setData(
											mOrderBidQueueBlock.get(id));
								}
								if (mOrderAskQueueBlock.get(id) != null
										&& mOrderAskQueueMap.get(id) != null) {
									mOrderAskQueueMap.get(id).setData(
											mOrderAskQueueBlock.get(id));
								}
								if (mLiveStockdataBlock.get(id) != null
										&& mStockMap.get(id) != null) {
									mStockMap.get(id).setLiveStockData(
											mLiveStockdataBlock.get(id));
								}
								if (mStockMap.get(id) != null
										&& (mWarrantDataBlock.get(id) != null)
										&& !mWarrantDataBlock.get(id).trim().equals("")) {
									mStockMap.get(id).setWarrantData(
											mWarrantDataBlock.get(id));
								}
								if (mStockMap.get(id) != null
										&& (isCASDataBlockUpdated.get(id) != null)
										&& isCASDataBlockUpdated.get(id)) {
									mStockMap.get(id).setCASData(
											mCASDataBlock.get(id));
								}
								if (mStockMap.get(id) != null
										&& (isVCMDataBlockUpdated.get(id) != null)
										&& isVCMDataBlockUpdated.get(id)
										&& (mVCMDataBlock.get(id) != null)
										&& !mVCMDataBlock.get(id).trim().equals("")) {
									mStockMap.get(id).setVCMData(
											mVCMDataBlock.get(id));
								}
							}

							// Blank ticker text is ignored; otherwise the transaction queue is
							// created on first data or updated in place.
							if (mTradeTickerBlock.get(id) != null && !mTradeTickerBlock.get(id).trim().equals("")) {
								if (mTransactionQueueMap.get(id) == null) {
									TransactionQueue transactionQueue = new TransactionQueue(
											mTradeTickerBlock.get(id));
									mTransactionQueueMap.put(id, transactionQueue);
								} else {
									mTransactionQueueMap.get(id).setData(
											mTradeTickerBlock.get(id));
								}
							}

							// Broker sides are created on first data or updated in place, each
							// side on its own.
							if (mBrokerBidQueueBlock.get(id) != null) {
								if (mBrokerBidQueueMap.get(id) == null) {
									BrokerQueue brokerBidQueue = new BrokerQueue(
											mBrokerBidQueueBlock.get(id));
									mBrokerBidQueueMap.put(id, brokerBidQueue);
								} else {
									mBrokerBidQueueMap.get(id).setData(
											mBrokerBidQueueBlock.get(id));
								}
							}

							if (mBrokerAskQueueBlock.get(id) != null) {
								if (mBrokerAskQueueMap.get(id) == null) {
									BrokerQueue brokerAskQueue = new BrokerQueue(
											mBrokerAskQueueBlock.get(id));
									mBrokerAskQueueMap.put(id, brokerAskQueue);
								} else {
									mBrokerAskQueueMap.get(id).setData(
											mBrokerAskQueueBlock.get(id));
								}
							}
						}
						// Fires once per "Q" response, on this thread and with the lock held,
						// passing the live maps themselves.
						if (null != mStreamingFeedEventListener) {
							mStreamingFeedEventListener.update(mStockMap,
									mOrderBidQueueMap, mOrderAskQueueMap,
									mTransactionQueueMap, mBrokerBidQueueMap,
									mBrokerAskQueueMap);
						}
					} else if (response.length() > 0 && response.startsWith("A")) {
						IStringTokenizer headerTokenizer = UtilitiesFactory.createTokenizer(response,"\r\n");

						while (headerTokenizer.hasMoreTokens()) {
							IStringTokenizer tokenizer = UtilitiesFactory.createTokenizer(
									headerTokenizer.nextToken(), "#");

							tokenizer.nextToken();
							try {
								String type = tokenizer.nextToken();
								if (type.equals("I")) {
									String flag = tokenizer.nextToken();
									// With flag "F" every remaining token is an index entry;
									// otherwise the flag is passed to Index and one entry is read.
									if (flag.equals("F")) {
										while (tokenizer.hasMoreTokens()) {
											Index index = new Index(
													tokenizer.nextToken(), true,
													null);
											// Symbol "221000" is given the entry stored under
											// "110000", if there is one, and is stored only when
											// its month id is "1"; any other symbol replaces its
											// earlier entry.
											if (index.getSymbol().equals("221000")) {
												Index hsiIndex = mIndicesMap
														.get("110000");
												if (hsiIndex != null) {
													index.setPreDis(hsiIndex);
												}
												if (index.getMonthId().equals("1")) {
													mIndicesMap.put(index.getSymbol(), index);
												}
											} else {
												mIndicesMap.put(index.getSymbol(), index);
											}
										}
									} else {
										Index index = new Index(
												tokenizer.nextToken(), true,
												flag);
										// On this path the special case is tested on the flag, not
										// on the parsed symbol.
										if (flag.equals("221000")) {
											Index hsiIndex = mIndicesMap
													.get("110000");
											if (hsiIndex != null) {
												index.setPreDis(hsiIndex);
											}
											if (index.getMonthId().equals("1")) {
												mIndicesMap.put(index.getSymbol(), index);
											}
										} else {
											mIndicesMap.put(index.getSymbol(), index);
										}
									}
								} else if (type.equals("K")) {
									// not handled
								}
							} catch (Exception e) {
							}
						}

						// Fires once per "A" response, even when no line parsed.
						if (null != mStreamingFeedEventListener) {
							mStreamingFeedEventListener.updateIndices(mIndicesMap);
						}
					}
				}
			}

			// Reached after disconnect clears the flag or after a read failure breaks the loop.
			if (mSocket != null) {
				if (!mSocket.isClosed()) {
					mSocket.close();
				}
			}

		} catch (IOException e) {
			// Failures while opening the streams end up here without any listener callback.
			e.printStackTrace();
		}
	}

	/**
	 * Callbacks come from the feed thread, except update, which the request methods also fire on
	 * the caller's thread; every update call is made with mLock held.
	 */
	public interface StreamingFeedEventListener extends EventListener {
		/**
		 * Called once per successful connection, after the output channel is set, so commands sent
		 * from here reach the server.
		 */
		public void connected();
		/**
		 * Reports a failed connect, a read error or read timeout, or the server closing the
		 * stream; each of these ends the thread.
		 */
		public void timeout();
		public void update(HashMap<String, Stock> mStockMap,
				HashMap<String, OrderQueue> mOrderBidQueueMap,
				HashMap<String, OrderQueue> mOrderAskQueueMap,
				HashMap<String, TransactionQueue> mTransactionQueueMap,
				HashMap<String, BrokerQueue> mBrokerBidQueueMap,
				HashMap<String, BrokerQueue> mBrokerAskQueueMap);
		public void updateIndices(HashMap<String, Index> mIndicesMap);
	}
}
