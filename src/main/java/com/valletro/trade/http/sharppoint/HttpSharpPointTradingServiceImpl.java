/*
 * Maps trading operations to endpoints of a remote HTTP trading server, turns requests into that
 * server's form parameters, and turns its delimited text replies into trade models. The
 * constructor registers one handler per operation with the base service. Each handler builds the
 * parameter string in convertTradeRequestToEncodedURL and parses the reply in processDataResponse
 * into a model from the default model factory. Login puts a random session hash on the request
 * before the parameters are built, and login parsing later reads it back from the same request.
 * Replies are split into messages, then record lines, then fields, and each operation reads its
 * fields at fixed positions.
 */
package com.valletro.trade.http.sharppoint;

import com.valletro.trade.ITradeBaseModel;
import com.valletro.trade.ITradeRequest;
import com.valletro.trade.ITradeService;
import com.valletro.trade.http.AbstractHttpTradeService;
import com.valletro.trade.http.AbstractHttpTradeServiceHandler;
import com.valletro.trade.http.IHttpTradeRequest;
import com.valletro.trade.http.IHttpTradeService;
import com.valletro.trade.impl.DefaultTradeModelFactory;
import com.valletro.util.Base64Coder;
import com.valletro.util.IStringTokenizer;
import com.valletro.util.StringUtilities;
import com.valletro.util.UtilitiesFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Holds no parsing state of its own; all request building and reply parsing is done by the nested
 * handler registered for each operation.
 */
public class HttpSharpPointTradingServiceImpl extends AbstractHttpTradeService {

	/**
	 * Every handler uses response type 0, null position, date and quantity arrays, and no status
	 * conversion; handlers differ only in the endpoint path.
	 */
	public HttpSharpPointTradingServiceImpl() {
		// LOGIN and LOGOUT share one endpoint, and place, cancel and update share another; the
		// action parameter added when the URL is built tells them apart.
		register(ITradeService.LOGIN, 
				new SharpPointHttpTradeServiceHandler("logging.php", 0, null, null, null, false));
		register(ITradeService.PLACE_ORDER, 
				new SharpPointHttpTradeServiceHandler("buysell.php", 0, null, null, null, false));
		register(ITradeService.CANCEL_ORDER, 
				new SharpPointHttpTradeServiceHandler("buysell.php", 0, null, null, null, false));
		register(ITradeService.UPDATE_ORDER, 
				new SharpPointHttpTradeServiceHandler("buysell.php", 0, null, null, null, false));
		register(ITradeService.ORDER_STATUS, 
				new SharpPointHttpTradeServiceHandler("load_blotter.php", 0, null, null, null, false));
		register(ITradeService.CASH_INFO, 
				new SharpPointHttpTradeServiceHandler("load_account.php", 0, null, null, null, false));
		register(ITradeService.CURRENCY_CASH_INFO, 
				new SharpPointHttpTradeServiceHandler("load_cash.php", 0, null, null, null, false));
		register(ITradeService.POSITION_INFO, 
				new SharpPointHttpTradeServiceHandler("load_position.php", 0, null, null, null, false));
		register(ITradeService.ORDER_DETAIL, 
				new SharpPointHttpTradeServiceHandler("load_trade.php", 0, null, null, null, false));
		register(ITradeService.LOGOUT, 
				new SharpPointHttpTradeServiceHandler("logging.php", 0, null, null, null, false));
	}

	@Override
	public Iterator<ITradeService.ServiceHandler> getServiceHandlers() {
		return null;
	}

	/**
	 * Reports cookies as enabled to the base service for this service's HTTP calls.
	 */
	@Override
	public boolean isCookiesEnable() {
		return true;
	}

	// ================================= ServiceHandler ================================= //

	private static final class SharpPointHttpTradeServiceHandler extends AbstractHttpTradeServiceHandler {

		/**
		 * Compared with the second message token of a reply: this marker means a normal reply, and
		 * the error marker below means an error reply that carries a code and a message.
		 */
		private static final String MESSAGE_SYMBOL_NORMAL = "***";
		private static final String MESSAGE_SYMBOL_ERROR = "###";

		/**
		 * Single control characters that the reply's two-character escape markers are rewritten to
		 * before tokenizing, standing for message, record line and field boundaries respectively.
		 */
		private static final String DELIM_MESSAGE = "\u001c";
		private static final String DELIM_LINE = "\u001e";
		private static final String DELIM_FIELD = "\u001d";

		/**
		 * Price value used in place of a limit price for auction orders.
		 */
		private static final String AUCTION_MARKET = "2147483647";

		/**
		 * Sets the HTTP method to POST; every handler registered in this file is built through
		 * this constructor.
		 */
		protected SharpPointHttpTradeServiceHandler(String sContextPath, int iResponseType, int[] aiPosition, String[] sDate, int[] aiQuantityPos, boolean isConvertStatus) {
			this(sContextPath, "POST", iResponseType, aiPosition, sDate, aiQuantityPos, isConvertStatus);
		}

		protected SharpPointHttpTradeServiceHandler(String sContextPath, String sMethod, int iResponseType, int[] aiPosition, String[] sDate, int[] aiQuantityPos, boolean isConvertStatus) {
			super (sContextPath, sMethod, iResponseType, aiPosition, sDate, aiQuantityPos, isConvertStatus);
		}

		@Override
		public String getParameterKey(int iRequestKey) {
			return null;
		}

		@Override
		public String getParameterKey(short bTradeMSGID, int iRequestKey) {
			// Maps a request key to the server's form field name; a null result makes the URL
			// builder drop that key and its value.
			String s = null;
			switch (bTradeMSGID) {
			// For LOGIN only ACCOUNT_ID differs (uid); any other login key falls through into the
			// default mapping, so the password still maps to password and the session id to
			// sessionhash.
			case ITradeService.LOGIN:
				if (iRequestKey == ITradeRequest.Common.ACCOUNT_ID) {
					s = "uid";
					break;
				}
			default:
				switch (iRequestKey) {
				case ITradeRequest.Common.ACCOUNT_ID:
					s = "acc_no";
					break;
				case ITradeRequest.Common.PASSWORD:
					s = "password";
					break;
				case ITradeRequest.Login.SESSION_ID:
					s = "sessionhash";
					break;
				case ITradeRequest.OrderCommon.ORDER_ID:
					s = "acc_order_no";
					break;
				case ITradeRequest.OrderCommon.PRICE:
					s = "price";
					break;
				case ITradeRequest.OrderCommon.QUANTITY:
					s = "qty";
					break;
				case ITradeRequest.Order.BUY_SELL_INDICATOR:
					s = "buy_sell";
					break;
				case ITradeRequest.Order.PRODUCT_CODE:
					s = "prod_code";
					break;
				case ITradeRequest.Order.ORDER_TYPE:
					s = "order_type";
					break;
				}
			}
			return s;
		}

		@Override
		public ITradeBaseModel createModel(short bTradeMSGID) {
			return DefaultTradeModelFactory.getInstance().createModel(bTradeMSGID);
		}

		@Override
		protected String convertTradeRequestToEncodedURL(short bTradeMSGID, ITradeRequest request) throws UnsupportedEncodingException {
			// Fixed extra parameters per operation; LOGIN adds none and instead gains a session id
			// property.
			String appendMessage="";

			switch (bTradeMSGID) {
			case ITradeService.LOGIN:
				// Nine-digit session hash: nextInt(900000000) returns 0 to 899999999, so the sum
				// lies in 100000000 to 999999999. It is set before the keys are iterated, so it is
				// sent as sessionhash and later copied back by processDataResponse.
				request.setProperty(ITradeRequest.Login.SESSION_ID, String.valueOf(100000000 + new SecureRandom().nextInt(900000000)));
				break;	
			case ITradeService.PLACE_ORDER:
				// Action 1, 2 and 3 choose place, update and cancel on the shared endpoint; place
				// also sends an empty ref and an empty acc_order_no.
				appendMessage = "valid_type=0&action=1&ref=&acc_order_no=";
				break;
			case ITradeService.UPDATE_ORDER:
				appendMessage = "valid_type=0&action=2&ref=";
				break;
			case ITradeService.CANCEL_ORDER:
				appendMessage = "valid_type=0&action=3&ref=";
				break;
			case ITradeService.LOGOUT:
				appendMessage = "action=logout";
				break;
			}

			StringBuilder oSb = new StringBuilder();

			// Logout sends only action=logout and ignores every request property.
			if(bTradeMSGID == ITradeService.LOGOUT) {
				oSb.append(appendMessage);
			}
			else {
				Iterator<Integer> itr = request.keyIterator();
				// Captured during iteration, so the auction price substitution below happens only
				// if ORDER_TYPE comes before PRICE in the request's key order.
				String orderType = null;

				while(itr.hasNext()) {
					int iRequestKey = itr.next().intValue();

					if (iRequestKey==ITradeRequest.Order.ORDER_TYPE) {
						orderType = getParameterValue(request.getProperty(iRequestKey));
					}

					String sKey = getParameterKey(bTradeMSGID, iRequestKey);
					// Keys with no field name are skipped entirely, value included.
					if (!StringUtilities.isEmpty(sKey)) {
						Object oVal = request.getProperty(iRequestKey);
						String sVal = getParameterValue(oVal);

						switch (bTradeMSGID) {
						case ITradeService.LOGIN:
							// The password is URL-encoded first and the result is then
							// Base64-encoded; other login fields are only URL-encoded.
							if(sKey.equals("password"))
								oSb.append(sKey).append('=').append(Base64Coder.encodeString(URLEncoder.encode(sVal, "UTF-8")));
							else
								oSb.append(sKey).append('=').append(URLEncoder.encode(sVal, "UTF-8"));
							break;
						case ITradeService.PLACE_ORDER:	
						case ITradeService.UPDATE_ORDER:
						case ITradeService.CANCEL_ORDER:
							if(sKey.equals("prod_code")) {
								// A five-character code with a leading zero loses that zero, and
								// .HK is always appended: 00700 becomes 0700.HK, while 12345
								// becomes 12345.HK and 5 becomes 5.HK.
								if(sVal.startsWith("0") && sVal.length() == 5)
									oSb.append(sKey).append('=').append(URLEncoder.encode(sVal.substring(1), "UTF-8")).append(".HK");
								else
									oSb.append(sKey).append('=').append(URLEncoder.encode(sVal, "UTF-8")).append(".HK");
							}
							else if (sKey.equals("price")) {
								// if AA
								if (orderType!=null && orderType.equals("A") ) {
									// With order type A the request's own price is replaced by
									// AUCTION_MARKET, unencoded, whatever value it held.
									oSb.append(sKey).append("=").append(AUCTION_MARKET);
								}
								else {
									oSb.append(sKey).append('=').append(URLEncoder.encode(sVal, "UTF-8"));
								}
							}
							else if (sKey.equals("acc_order_no")) {
								// The order number is sent as is, without URL encoding.
								oSb.append(sKey).append("=").append(sVal);
							}
							else
								oSb.append(sKey).append('=').append(URLEncoder.encode(sVal, "UTF-8"));
							break;
						default:
							oSb.append(sKey).append('=').append(URLEncoder.encode(sVal, "UTF-8"));
							break;
						}

						// Each pair ends with &, so login and query bodies end with a trailing &,
						// and order bodies carry the fixed parameters right after it.
						oSb.append('&');
					}
				}

				switch (bTradeMSGID) {
				case ITradeService.PLACE_ORDER:
				case ITradeService.UPDATE_ORDER:
				case ITradeService.CANCEL_ORDER:
					// Fixed order parameters go last, after the & of the final pair.
					oSb.append(appendMessage);
					break;
				}
			}

			return oSb.toString();
		}

		@Override
		public byte processDataResponse(IHttpTradeService oService, short bTradeMSGID, ByteBuffer bbResponse, IHttpTradeRequest request) {
			// Result code: 0 for a parsed reply, including one with an unknown marker; -1 for an
			// empty or error reply; 1 for any exception. It starts at 1, so an exception thrown
			// before any assignment keeps 1.
			byte bRtn = 1;

			try {

				byte[] abResponse = bbResponse.array();
				String sResponse = null;

				// The backing array is used directly; the remaining bytes are copied out only when
				// array() returns null.
				if (abResponse == null) {
					abResponse = new byte[bbResponse.remaining()];
					bbResponse.get(abResponse);
				}
				// The model is filled with defaults and attached to the request before any
				// parsing, so the caller gets a model even when the reply is an error or parsing
				// throws.
				ITradeBaseModel oModel = createModel(bTradeMSGID);
				Object[] aObj = oModel.createParsedData();
				oModel.fillDefaultParsedData(aObj);
				request.setResult(oModel);

				try {
					// UTF-8 is a charset every Java platform must support, so the catch branch is
					// not expected to run.
					sResponse = new String(abResponse, "UTF-8");
				} catch (UnsupportedEncodingException ueex) {
					oModel.setError("Err.EncodingError", ueex.getMessage(), ueex);
				}
		
				if(sResponse.length()==0) {
					oModel.setError("Err.EmptyResponse", "Empty Resposse", null);
					bRtn = -1;
				}
				else {

					//Replace Predefined Symbol Separator - Related 'SharpPoint Template'
					sResponse = sResponse.replaceAll("\\\\m\\\\p", DELIM_MESSAGE); //Separate Message String from Template
					// Each pattern matches a literal backslash-letter pair in the text, such as
					// backslash t backslash v, not a tab character, and replaces it with one
					// control character.
					sResponse = sResponse.replaceAll("\\\\t\\\\v", DELIM_FIELD); //Separate Field Token String from Template
					sResponse = sResponse.replaceAll("\\\\r\\\\n", DELIM_LINE); //Separate Record Line String from Template

					IStringTokenizer returnTokenizer = UtilitiesFactory.createTokenizer(sResponse, DELIM_MESSAGE);

					//The first token is skipped, the second is the message symbol
					//On error the third and fourth tokens are error code and error message
					
					int modelCounter = 0; //Index for models, active index, record line
					// Discards the text before the first message separator.
					returnTokenizer.nextToken();

					String messageSymbol = returnTokenizer.nextToken();
					// Raw data keeps the rewritten separators, not the original escape pairs.
					oModel.setRawData(sResponse);

					if(messageSymbol.equals(MESSAGE_SYMBOL_ERROR)) { // Error Message
						String sErrorCode  = returnTokenizer.nextToken();
						String sErrorMessage  = returnTokenizer.nextToken();
						oModel.setError(sErrorCode,sErrorMessage,null);
						bRtn = -1;
					}
					else {
						// A marker that is neither normal nor error leaves the default parsed data
						// and still returns 0.
						if(messageSymbol.equals(MESSAGE_SYMBOL_NORMAL)) { // Normal Message
							returnTokenizer.nextToken(); //Ignore third token
							String messageBody;
							switch (bTradeMSGID) {
							case ITradeService.LOGIN:
								// Login parses nothing from the reply body; the row is rebuilt
								// from the request, with uid in slots 0 and 4, the password in 5
								// and the generated session hash in 6.
								Iterator<Integer> itr = request.keyIterator();
								while(itr.hasNext()) {
									int iRequestKey = itr.next().intValue();
									String sKey = getParameterKey(bTradeMSGID, iRequestKey);
									if (!StringUtilities.isEmpty(sKey)) {
										Object oVal = request.getProperty(iRequestKey);
										if(sKey.equals("uid")) {
											aObj[0] = oVal; // user id
											aObj[4] = oVal; // client id
										}
										else if(sKey.equals("password"))
											aObj[5] = oVal;
										else if(sKey.equals("sessionhash"))
											aObj[6] = oVal;
									}    
								}
								oModel.setParsedData(0, aObj);
								break;

							case ITradeService.PLACE_ORDER:
							case ITradeService.UPDATE_ORDER:
							case ITradeService.CANCEL_ORDER:
								// The order reply body is one field-separated line, and fields are
								// counted from 0.
								messageBody = returnTokenizer.nextToken();
								IStringTokenizer bodyTokenizer = UtilitiesFactory.createTokenizer(messageBody, DELIM_FIELD);
								String orderNumber = null;
								int fieldCounter = 0;

								while(bodyTokenizer.hasMoreTokens()) {
									String token = bodyTokenizer.nextToken();
									if(fieldCounter == 6) // 7th index is order number
										orderNumber = token;
									else if(fieldCounter == 29) { // 30th index is status (0 = no error)
										// Status 0 stores the order number read at field 6 for a
										// place, or the text Success for update and cancel, and
										// the loop then ends.
										if(token.equals("0")){
											switch (bTradeMSGID) {
											case ITradeService.PLACE_ORDER:	
												aObj[0] = orderNumber; // ClOrdId
												oModel.setParsedData(0,aObj);
												break;
											default:
												aObj[0] = "Success";
												oModel.setParsedData(0,aObj);
												break;
											}
											break;
										}
										// A non-zero status is the error code and is followed by
										// English, Traditional and Simplified Chinese messages;
										// the request's LANGUAGE picks one, and any other value
										// records no error.
										String errorCode = token; // 30th index: Error code
										String errorMessageEn = bodyTokenizer.nextToken(); // Error message: English
										String errorMessageTc = bodyTokenizer.nextToken(); // Error message: Traditional Chinese
										String errorMessageTs = bodyTokenizer.nextToken(); // Error message: Simplified Chinese
										// LANGUAGE must be set on the request; a null here throws,
										// and the outer catch turns that into 1.
										String language = (String) request.getProperty(ITradeRequest.Common.LANGUAGE);
										if(language.equalsIgnoreCase("EN"))
											oModel.setError(errorCode, errorMessageEn, null);
										else if(language.equalsIgnoreCase("TC"))
											oModel.setError(errorCode, errorMessageTc, null);
										else if(language.equalsIgnoreCase("SC"))
											oModel.setError(errorCode, errorMessageTs, null);
										break;
									}
									fieldCounter++;
								}
								// The method returns 0 even after an order error, so the error is
								// visible only on the model.
								break;

							case ITradeService.ORDER_STATUS:
								messageBody = returnTokenizer.nextToken();
								// Without a line separator the body is one order and fills the
								// single default row; with one, each line becomes its own row.
								if(messageBody.contains(DELIM_LINE)) { //Multiple Orders
									IStringTokenizer stockTokenizer = UtilitiesFactory.createTokenizer(messageBody, DELIM_LINE);
									Object[][] aaObj = new Object[stockTokenizer.countTokens()][]; 

									while(stockTokenizer.hasMoreTokens()) {
										oModel.setActiveIndex(modelCounter);
										bodyTokenizer = UtilitiesFactory.createTokenizer(stockTokenizer.nextToken(), DELIM_FIELD);
										// Each row has 17 slots; the loop reads 21 fields per
										// line, and the last four are discarded.
										aaObj[modelCounter] = new Object[17]; 

										aaObj[modelCounter][8] = bodyTokenizer.nextToken(); // 0th index: client_order_no
										// Keeps the text before the first dot, so 700.HK becomes
										// 700; a leading zero removed when sending is not
										// restored.
										aaObj[modelCounter][1] = bodyTokenizer.nextToken().split("\\.")[0]; // 1st index: product Id
										String bQty = bodyTokenizer.nextToken(); // 2nd index: buy_qty; it may be empty
										String sQty = bodyTokenizer.nextToken(); // 3rd index: sell_qty; it may be empty
										String price = bodyTokenizer.nextToken(); // 4th index: order price; possibility to use '2147483647'
										// The auction price marker gives an empty price and order
										// type A; any other price is kept, with type L.
										if(price.equals(AUCTION_MARKET)){
											aaObj[modelCounter][4] = "";
											aaObj[modelCounter][12] = "A";
										}
										else {
											aaObj[modelCounter][4] = price;
											aaObj[modelCounter][12] = "L";
										}
										
										bodyTokenizer.nextToken(); // 5th index: (it may be order request price); ignore
										bodyTokenizer.nextToken(); // 6th index: (it may be order request qty); ignore
										aaObj[modelCounter][2] = bodyTokenizer.nextToken(); // 7th index: Side (1/2)

										String tradedQty = bodyTokenizer.nextToken(); // 8th index: order tradedqty
										aaObj[modelCounter][6] = tradedQty; // cum qty
										// Order quantity is the listed side quantity plus the
										// traded quantity: a buy quantity of 100 with 300 traded
										// gives 400. When the buy field is empty the sell quantity
										// is used, and a non-numeric value throws, so the method
										// returns 1.
										if(bQty.equals("")) // buy_qty is not present; therefore sell side is used
											aaObj[modelCounter][5] = String.valueOf(Integer.parseInt(sQty) + Integer.parseInt(tradedQty));
										else
											aaObj[modelCounter][5] = String.valueOf(Integer.parseInt(bQty) + Integer.parseInt(tradedQty));
										
										aaObj[modelCounter][7] = bodyTokenizer.nextToken(); // 9th index: order status
										aaObj[modelCounter][15] = bodyTokenizer.nextToken(); // 10th index: order average price

										String unixTimeStamp = bodyTokenizer.nextToken(); // 11th index: submit unix timestamp
										Calendar calendar = Calendar.getInstance();
										// The timestamp is in seconds and is scaled to
										// milliseconds, then formatted in the JVM default time
										// zone; 0 gives 1970-01-01 00:00:00 when that zone is UTC.
										calendar.setTimeInMillis(Long.valueOf(unixTimeStamp) * 1000);
										SimpleDateFormat oAADateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
										aaObj[modelCounter][9] = oAADateFormat.format(calendar.getTime());

										aaObj[modelCounter][16] = bodyTokenizer.nextToken(); // 12th: Server order no.

										bodyTokenizer.nextToken(); // 13th index: cancel type
										aaObj[modelCounter][14] = bodyTokenizer.nextToken(); // 14th index: Order Remark

										bodyTokenizer.nextToken(); // 15th index: Order Type (0 = Limit, 1 = Market)
										aaObj[modelCounter][11] = bodyTokenizer.nextToken(); // 16th index: Order Expiry Type

										bodyTokenizer.nextToken(); // Remaining fields are ignored
										bodyTokenizer.nextToken();
										bodyTokenizer.nextToken();
										bodyTokenizer.nextToken();

										modelCounter++;
									}
									// Multiple orders replace the parsed data with the full row
									// array, while the single-order branch appends its one row.
									oModel.setParsedData(aaObj);
								}
								else { //One Order
									bodyTokenizer = UtilitiesFactory.createTokenizer(messageBody, DELIM_FIELD);
									aObj[8] = bodyTokenizer.nextToken(); // 0th index: client_order_no
									aObj[1] = bodyTokenizer.nextToken().split("\\.")[0]; // 1st index: product Id

									String bQty = bodyTokenizer.nextToken();
									String sQty = bodyTokenizer.nextToken();
									if(bQty.equals(""))
										aObj[5] = sQty;
									else
										aObj[5] = bQty;

									String price = bodyTokenizer.nextToken(); // 4th index: order price; possibility to use '2147483647' (Integer.MAX_VALUE)
									if(price.equals(AUCTION_MARKET)){
										aObj[4] = "";
										aObj[12] = "A";
									}
									else {
										aObj[4] = price;
										aObj[12] = "L";
									}

									bodyTokenizer.nextToken(); // (it may be order request price); ignore
									bodyTokenizer.nextToken(); // (it may be order request qty); ignore
									aObj[2] = bodyTokenizer.nextToken(); // Side (1/2)

									aObj[6] = bodyTokenizer.nextToken(); // order tradedqty

									aObj[7] = bodyTokenizer.nextToken(); // order status
									aObj[15] = bodyTokenizer.nextToken(); // order average price

									String unixTimeStamp = bodyTokenizer.nextToken(); // submit unix timestamp
									Calendar calendar = Calendar.getInstance();
									calendar.setTimeInMillis(Long.valueOf(unixTimeStamp) * 1000);
									SimpleDateFormat oAADateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
									aObj[9] = oAADateFormat.format(calendar.getTime());

									aObj[16] = bodyTokenizer.nextToken(); // Server order no.

									bodyTokenizer.nextToken(); // cancel type

									aObj[14] = bodyTokenizer.nextToken(); // Remark

									bodyTokenizer.nextToken(); // Order Type (0 = Limit, 1 = Market)
									aObj[11] = bodyTokenizer.nextToken(); //Order Expiry Type

									bodyTokenizer.nextToken(); // Remaining fields are ignored
									bodyTokenizer.nextToken();
									bodyTokenizer.nextToken();
									bodyTokenizer.nextToken();
									oModel.addParsedData(aObj);
								}
								break;

							case ITradeService.ORDER_DETAIL:
								messageBody = returnTokenizer.nextToken();

								// Trade details become a nested table: each line is a six-slot row
								// holding the quantity in slot 3, the trade quantity in slot 2 and
								// field 10 in slot 1. The table is stored in slot 16 of the single
								// model row.
								if(messageBody.contains(DELIM_LINE)) {//Multiple Orders
									IStringTokenizer stockTokenizer = UtilitiesFactory.createTokenizer(messageBody, DELIM_LINE);
									Object[][] aaObj = new Object[stockTokenizer.countTokens()][]; 

									while(stockTokenizer.hasMoreTokens()) {
										System.out.println("modelCounter = " + String.valueOf(modelCounter));
										oModel.setActiveIndex(modelCounter);
										bodyTokenizer = UtilitiesFactory.createTokenizer(stockTokenizer.nextToken(), DELIM_FIELD);
										// Thirteen fields are read per line; fields 0, 4 to 9, 11
										// and 12 are discarded.
										aaObj[modelCounter] = new Object[6]; 

										bodyTokenizer.nextToken(); // 0th index: ignored
										String bQty = bodyTokenizer.nextToken(); // 1st index: buy_qty; it may be empty	
										String sQty = bodyTokenizer.nextToken(); // 2nd index: sell_qty; it may be empty
										if(bQty.equals(""))
											aaObj[modelCounter][3] = sQty; 
										else
											aaObj[modelCounter][3] = bQty;

										aaObj[modelCounter][2] = bodyTokenizer.nextToken(); // 3rd index: Trade Qty
										bodyTokenizer.nextToken();
										bodyTokenizer.nextToken();
										bodyTokenizer.nextToken();
										bodyTokenizer.nextToken();
										bodyTokenizer.nextToken();
										bodyTokenizer.nextToken();
										aaObj[modelCounter][1] = bodyTokenizer.nextToken(); // 10th index
										bodyTokenizer.nextToken();
										bodyTokenizer.nextToken();
										modelCounter++;
									}
									aObj[16] = aaObj;
									oModel.setParsedData(0,aObj);
								}
								else{//One Order
									oModel.setActiveIndex(modelCounter);
									bodyTokenizer = UtilitiesFactory.createTokenizer(messageBody, DELIM_FIELD);
									// A single line still produces a one-row nested table, so the
									// model looks the same as in the multi-line case; modelCounter
									// is 0 here.
									Object[][] aaObj = new Object[1][]; 

									aaObj[modelCounter] = new Object[6]; 

									bodyTokenizer.nextToken(); // 0th index: ignored
									String bQty = bodyTokenizer.nextToken(); // 1st index: buy_qty; it may be empty
									String sQty = bodyTokenizer.nextToken(); // 2nd index: sell_qty; it may be empty
									if(bQty.equals(""))
										aaObj[modelCounter][3] = sQty;
									else
										aaObj[modelCounter][3] = bQty;

									aaObj[modelCounter][2] = bodyTokenizer.nextToken(); // 3rd index: Trade Qty
									bodyTokenizer.nextToken();
									bodyTokenizer.nextToken();
									bodyTokenizer.nextToken();
									bodyTokenizer.nextToken();
									bodyTokenizer.nextToken();
									bodyTokenizer.nextToken();
									aaObj[modelCounter][1] = bodyTokenizer.nextToken(); // 10th index
									bodyTokenizer.nextToken();
									bodyTokenizer.nextToken();
									aObj[16] = aaObj;
									oModel.setParsedData(0,aObj);
								}
								break;

							case ITradeService.CASH_INFO:
								// Commas are stripped from the whole body before splitting, so
								// 1,234.50 becomes 1234.50 in every field, text fields included.
								messageBody = returnTokenizer.nextToken().replaceAll(",", "");
								bodyTokenizer = UtilitiesFactory.createTokenizer(messageBody, DELIM_FIELD);

								bodyTokenizer.nextToken(); // 0th index: acc_no
								bodyTokenizer.nextToken(); // 1st index: name
								aObj[9] = bodyTokenizer.nextToken(); // 2nd index: available cash
								aObj[5] = bodyTokenizer.nextToken(); // 3rd index: currency
								aObj[22] = bodyTokenizer.nextToken(); // 4th index: Client ID

								bodyTokenizer.nextToken(); // 5th index: And ID
								bodyTokenizer.nextToken(); // 6th index: Group ID
								bodyTokenizer.nextToken(); // 7th index: Bank Account
								bodyTokenizer.nextToken(); // 8th index: SFC type
								String cashBalance = bodyTokenizer.nextToken(); // 9th index: Ledger Balance
								aObj[0] = cashBalance; // Cash Balance
								aObj[7] = bodyTokenizer.nextToken(); // 10th index: Net Ledger Balance

								bodyTokenizer.nextToken(); // 11th index: Unallocated Cash
								String creditLimit = bodyTokenizer.nextToken(); // 12th index: Credit Limit
								aObj[14] = creditLimit;
								bodyTokenizer.nextToken(); // 13th index: Close out break point
								bodyTokenizer.nextToken(); // 14th index: acc_type
								String marketValue = bodyTokenizer.nextToken(); // 15th index: Market Value
								aObj[3] = marketValue;
								bodyTokenizer.nextToken(); // 16th index: Available Equity
								String lockupAmt = bodyTokenizer.nextToken(); // 17th index: unallocated_lock_up_amt
								aObj[2] = lockupAmt;

								// Read as an int; 0 leaves slot 15 as a dash, and any other value
								// is looked up as localized text.
								int period = bodyTokenizer.nextToken2I(); // 18th index: isMarginCall

								// The field after the flag, index 19, is stored as the loan limit.
								String loanLimit = bodyTokenizer.nextToken();
								aObj[13] = loanLimit;

								aObj[15] = "-";

								if(period != 0) {						
									// look up the localized text for the period value
									ResourceBundle mResBundle = ResourceBundle.getBundle( "resource.text/sharppointResource", Locale.TAIWAN);
									if(request.getProperty(ITradeRequest.Common.LANGUAGE).equals("EN"))
										mResBundle = ResourceBundle.getBundle( "resource.text/sharppointResource", Locale.ENGLISH);
									else if(request.getProperty(ITradeRequest.Common.LANGUAGE).equals("SC"))
										mResBundle = ResourceBundle.getBundle( "resource.text/sharppointResource", Locale.CHINESE);

									aObj[15] = mResBundle.getString(String.valueOf(period));

								}

								oModel.setParsedData(0, aObj);
								break;

							case ITradeService.CURRENCY_CASH_INFO:
								messageBody = returnTokenizer.nextToken();

								// Each line gives nine fields; commas are removed from fields 1 to
								// 6 but not from fields 0, 7 and 8, which land in slots 1, 10 and
								// 9.
								if(messageBody.contains(DELIM_LINE)) { //Multiple Records
									IStringTokenizer stockTokenizer = UtilitiesFactory.createTokenizer(messageBody, DELIM_LINE);
									Object[][] aaObj = new Object[stockTokenizer.countTokens()][]; 

									while(stockTokenizer.hasMoreTokens()) {
										oModel.setActiveIndex(modelCounter);
										bodyTokenizer = UtilitiesFactory.createTokenizer(stockTokenizer.nextToken(), DELIM_FIELD);
										aaObj[modelCounter] = new Object[11]; 
										aaObj[modelCounter][1] = bodyTokenizer.nextToken();
										aaObj[modelCounter][4] = bodyTokenizer.nextToken().replaceAll(",", "");
										aaObj[modelCounter][5] = bodyTokenizer.nextToken().replaceAll(",", "");
										aaObj[modelCounter][6] = bodyTokenizer.nextToken().replaceAll(",", "");
										aaObj[modelCounter][7] = bodyTokenizer.nextToken().replaceAll(",", "");
										aaObj[modelCounter][3] = bodyTokenizer.nextToken().replaceAll(",", "");
										aaObj[modelCounter][8] = bodyTokenizer.nextToken().replaceAll(",", "");
										aaObj[modelCounter][10] = bodyTokenizer.nextToken();
										aaObj[modelCounter][9] = bodyTokenizer.nextToken();
										modelCounter++;
									}
									oModel.setParsedData(aaObj);
								}
								else{ //One Record
									bodyTokenizer = UtilitiesFactory.createTokenizer(messageBody, DELIM_FIELD);
									aObj[1] = bodyTokenizer.nextToken();
									aObj[4] = bodyTokenizer.nextToken().replaceAll(",", "");
									aObj[5] = bodyTokenizer.nextToken().replaceAll(",", "");
									aObj[6] = bodyTokenizer.nextToken().replaceAll(",", "");
									aObj[7] = bodyTokenizer.nextToken().replaceAll(",", "");
									aObj[3] = bodyTokenizer.nextToken().replaceAll(",", "");
									aObj[8] = bodyTokenizer.nextToken().replaceAll(",", "");
									aObj[10] = bodyTokenizer.nextToken();
									aObj[9] = bodyTokenizer.nextToken();
									oModel.addParsedData(aObj);
								}
								break;

							case ITradeService.POSITION_INFO:
								messageBody = returnTokenizer.nextToken();

								if(messageBody.contains(DELIM_LINE)) { //Multiple Records
									IStringTokenizer stockTokenizer = UtilitiesFactory.createTokenizer(messageBody, DELIM_LINE);
									Object[][] aaObj = new Object[stockTokenizer.countTokens()][]; 

									while(stockTokenizer.hasMoreTokens()) {
										oModel.setActiveIndex(modelCounter);
										bodyTokenizer = UtilitiesFactory.createTokenizer(stockTokenizer.nextToken(), DELIM_FIELD);
										// The row is sized to the line's field count, which is at
										// least the six fields read, and only slots 1 and 3 are
										// filled.
										aaObj[modelCounter] = new Object[bodyTokenizer.countTokens()]; 
										aaObj[modelCounter][1] = bodyTokenizer.nextToken().split("\\.")[0]; // 0th index: product Id
										bodyTokenizer.nextToken(); // 1st index: contract size
										bodyTokenizer.nextToken(); // 2nd index: Currency
										bodyTokenizer.nextToken(); // 3rd index: acc_no
										aaObj[modelCounter][3] = bodyTokenizer.nextToken(); // 4th index: quantity

										// the position model has no column for the last price
										bodyTokenizer.nextToken(); // 5th index: lastpriceStr
										modelCounter++;
									}
									oModel.setParsedData(aaObj);
								}
								else{ //One Record
									bodyTokenizer = UtilitiesFactory.createTokenizer(messageBody, DELIM_FIELD);
									// A single record is appended to the default row set, while
									// multiple records replace it with the row array.
									aObj[1] = bodyTokenizer.nextToken().split("\\.")[0]; // 0th index: product Id
									bodyTokenizer.nextToken(); // 1st index: contract size (ignore)
									bodyTokenizer.nextToken(); // 2nd index: Currency (ignore)
									bodyTokenizer.nextToken(); // 3rd index: acc_no (ignore)
									aObj[3] = bodyTokenizer.nextToken(); // 4th index: quantity

									bodyTokenizer.nextToken(); // 5th index: lastpriceStr (ignore)
									oModel.addParsedData(aObj);
								}
								break;
							default:
								break;
							}
						}

						bRtn = 0;
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
				bRtn = 1;
			}

			return bRtn;
		}
	}
	
	

}
