/*
 * Turns trade requests into HTTP query strings or POST bodies, and parses the pipe-delimited text
 * replies back into result models. processDataRequest builds the target URL from the service base
 * path and getContextPath. For GET it appends the encoded parameters to that URL; for POST it
 * writes them into the buffer as the body, encrypted if the encryption method is "BlowFishECB".
 * getRequestSizeInBytes rebuilds that same body to measure it. processDataResponse decodes and
 * optionally decrypts the reply, checks its header, then runs the content through the parser for
 * the response type, followed by column reordering, status mapping and date and quantity
 * reformatting. The encryption method and key must be set through encryptMethod and attr before
 * requests are handled.
 */
package com.valletro.trade.http;

import com.valletro.trade.ITradeBaseModel;
import com.valletro.trade.ITradeRequest;
import com.valletro.trade.ITradeService;
import com.valletro.util.Blowfish;
import com.valletro.util.IStringTokenizer;
import com.valletro.util.StringUtilities;
import com.valletro.util.UtilitiesFactory;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class AbstractHttpTradeServiceHandler implements IHttpTradeServiceHandler {
	/**
	 * Gives, for each output column, the index of the source column in the parsed record; the
	 * entry -1 (m_iFillData) produces an empty string.
	 */
	private int[] m_aiPosition = null;
	private final int m_iFillData = -1;
	private final String m_sContextPath;
	private final String m_sMethod;
	private final int m_iResponseType;
	/**
	 * Holds the index of the date column as a decimal string, then the SimpleDateFormat pattern of
	 * the incoming date.
	 */
	private String[] m_asDate = null;
	/**
	 * Lists the column indices whose values lose everything from the first '.' onward.
	 */
	private int[] m_aiQuantityPos = null;
	private boolean m_IsConvertStatus = false;
	/**
	 * Names the encryption method; only "BlowFishECB" changes how bodies and replies are handled.
	 */
	private String m_Method = null;
	/**
	 * Holds named attributes; "encryptionKey" is read from here and cast to String.
	 */
	private Map<String, Object> m_oKeyMap = new HashMap<String, Object>();

	protected AbstractHttpTradeServiceHandler(String sContextPath, String sMethod, int iResponseType) {
		m_sContextPath = sContextPath;
		m_sMethod = sMethod;
		m_iResponseType = iResponseType;
	}

	protected AbstractHttpTradeServiceHandler(String sContextPath, String sMethod, int iResponseType, int[] iPosition, String[] sDate,
			int[] aiQuantityPos, boolean isConvertStatus) {
		m_sContextPath = sContextPath;
		m_sMethod = sMethod;
		m_iResponseType = iResponseType;
		m_aiPosition = iPosition;
		m_asDate = sDate;
		m_aiQuantityPos = aiQuantityPos;
		m_IsConvertStatus = isConvertStatus;
	}

	@Override
	public String getContextPath() {
		return m_sContextPath;
	}

	@Override
	public String getMethod() {
		return m_sMethod;
	}

	@Override
	public int[] getDataPosition() {
		return m_aiPosition;
	}

	@Override
	public String getParameterValue(Object oRequestValue) {
		return oRequestValue == null ? "" : oRequestValue.toString();
	}

	/**
	 * Called once for each request parameter by convertTradeRequestToEncodedURL; subclasses can
	 * format values by message id and key, while the base ignores both.
	 */
	public String getParameterValue(int bTradeMSGID, int iRequestKey, Object oRequestValue) {
		return getParameterValue(oRequestValue);
	}

	@Override
	public int getRequestSizeInBytes(final short bTradeMSGID, final ITradeRequest request) {
		int i = 0;
		String sURL = null;
		if (!isGetMethod()) {
			if (isPostMethod()) {
				try {
					sURL = convertTradeRequestToEncodedURL(bTradeMSGID, request);
				} catch (UnsupportedEncodingException usex) {
					usex.printStackTrace();
				}

				if (sURL != null) {

					i = encryptEncodingUrl(sURL).length();
				}
			}
		}

		return i;
	}

	/**
	 * With "BlowFishECB", encrypts the UTF-8 bytes with the key and returns "edata=" followed by
	 * the ciphertext in hex; any other method returns the input unchanged. Any exception is
	 * printed and the unencrypted text is returned.
	 */
	public String encryptEncodingUrl(String sEncodingURL) {
		String sEncryptMethod = encryptMethod();
		String sEncryptKey = (String) attr("encryptionKey");

		try {
			if ("BlowFishECB".equals(sEncryptMethod)) {
				byte[] bEnByte = Blowfish.encryptBytes(sEncryptKey.getBytes("UTF-8"), sEncodingURL.getBytes("UTF-8"));
				sEncodingURL = "edata=" + Blowfish.bytes2HexString(bEnByte);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return sEncodingURL;
	}

	/**
	 * Reverses encryptEncodingUrl: decodes the hex, decrypts, and trims characters up to space,
	 * zero bytes included, from both ends. If it fails, the input is returned as is.
	 */
	public String decryptResponseData(String sResponse) {
		String sEncryptMethod = encryptMethod();
		String sEncryptKey = (String) attr("encryptionKey");

		try {
			if ("BlowFishECB".equals(sEncryptMethod)) {
				byte[] bEnByte = Blowfish.HexString2Bytes(sResponse);
				byte[] bDecryptByte = Blowfish.decryptBytes(sEncryptKey.getBytes("UTF-8"), bEnByte);
				sResponse = new String(bDecryptByte, "UTF-8").trim();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return sResponse;
	}

	public void encryptMethod(String sMethod) {
		m_Method = sMethod;
	}

	public String encryptMethod() {
		return m_Method;
	}

	public void attr(String sKey, Object oValue) {
		m_oKeyMap.put(sKey, oValue);
	}
	
	public Object attr(String sKey) {
		return m_oKeyMap.get(sKey);
	}

	@Override
	public byte processDataRequest(IHttpTradeService oService, short bTradeMSGID, ByteBuffer bbRequest, IHttpTradeRequest request) {
		// The URL is set before encoding, so the request still carries the base target if encoding
		// fails and -1 is returned; 1 means success.
		String sTarget = oService.getBasePath() + getContextPath();
		request.setURL(sTarget);
		try {
			String sEncodingURL = convertTradeRequestToEncodedURL(bTradeMSGID, request);
			if ("GET".equals(getMethod())) {
				sTarget += ("?" + sEncodingURL);
				request.setURL(sTarget);
			} else if ("POST".equals(getMethod())) {
				if (sEncodingURL != null) {
					bbRequest.put(encryptEncodingUrl(sEncodingURL).getBytes());
				}
			}
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
			return -1;
		}

		return 1;
	}

	@Override
	public byte processDataResponse(IHttpTradeService oService, short bTradeMSGID, ByteBuffer bbResponse, IHttpTradeRequest request) {
		// array() returns the entire backing array, whatever the buffer's position and limit are.
		byte[] abResponse = bbResponse.array();
		String sResponse = null;
		if (abResponse == null) {
			abResponse = new byte[bbResponse.remaining()];
			bbResponse.get(abResponse);
		}
		ITradeBaseModel oModel = createModel(bTradeMSGID);
		// The model is attached before parsing, so every error set below reaches the caller
		// through the request.
		request.setResult(oModel);
		try {
			sResponse = new String(abResponse, "UTF-8");
			sResponse = decryptResponseData(sResponse);
		} catch (UnsupportedEncodingException e) {
			oModel.setError("Err.EncodingError", e.getMessage(), e);
		}
		int i = 0;

		// The layout is 'R', two status digits, one separator, then content from index 4; for
		// example "R00|A|B" gives the content "A|B". Status "01" is an error, "00" is success, and
		// any other status leaves the model unparsed and returns 0.
		if (sResponse.length() == 0) {
			oModel.setError("Err.EmptyResponse", "Empty Response", null);
			i = -1;
		} else if (sResponse.charAt(0) != 'R') {
			oModel.setError("Err.InvalidHeader", "Response Header invalid", null);
			i = -1;
		} else {
			if (sResponse.charAt(1) == '0' && sResponse.charAt(2) == '1') {
				// The error content is code|message|host message, and each part is optional.
				String sError = sResponse.substring(4);
				String sErrorCode = null;
				String sErrorMessage = null;
				IStringTokenizer st = UtilitiesFactory.createTokenizer(sError, "|");
				if (st.hasMoreTokens()) {
					sErrorCode = st.nextToken();
				}
				if (st.hasMoreTokens()) {
					sErrorMessage = st.nextToken();
				}
				if (st.hasMoreTokens()) {
					String sHostMessage = st.nextToken();
					oModel.setHostMessage(sHostMessage);
				}
				oModel.setRawData(sResponse);
				oModel.setError(sErrorCode, sErrorMessage, null);
				i = -1;
			} else if (sResponse.charAt(1) == '0' && sResponse.charAt(2) == '0') {
				String sContent = sResponse.substring(4);
				oModel.setRawData(sResponse);
				try {
					// Type 0 is one record, type 1 is counted records, type 2 is mixed nested
					// records, and type 3 uses customParsing; any other type sets no parsed data.
					if (m_iResponseType == 0) {
						 oModel.setParsedData(convertDataFormat(convertDateFormat(resortRecord(parseSingleRecord(sContent, "|")))));
					} else if (m_iResponseType == 1) {
						oModel.setParsedData(convertDataFormat(convertDateFormat(
								convert2APIOrderStatus(resortRecord(parseMultipleRecord(sContent, "|")), bTradeMSGID))));
					} else if (m_iResponseType == 2) {
						oModel.setParsedData(parseMixedRecord(sContent));
					}
					if (m_iResponseType == 3) {
						oModel.setParsedData(customParsing(sContent));
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					oModel.setError(null, "Unknown Error", ex);
					i = -1;
				}
			}
		}

		return (byte) i;
	}

	/**
	 * Reorders each row by m_aiPosition; for example, positions {2,-1,0} turn the row [a,b,c] into
	 * [c,"",a]. Indices past the end of a row also yield "".
	 */
	private Object[][] resortRecord(Object[][] aaObj) {
		if (m_aiPosition != null) {
			int iLen = m_aiPosition.length;
			Object[][] aaObjResorted = new Object[aaObj.length][];

			for (int i = 0; i < aaObj.length; i++) {
				aaObjResorted[i] = new Object[iLen];
				for (int j = 0; j < iLen; j++) {
					int iPosition = m_aiPosition[j];

					if (iPosition == m_iFillData) {
						aaObjResorted[i][j] = "";
					} else {
						if (aaObj[i].length > m_aiPosition[j]) {
							aaObjResorted[i][j] = aaObj[i][m_aiPosition[j]];
						} else {
							aaObjResorted[i][j] = "";
						}
					}
				}
			}
			aaObj = aaObjResorted;
		}
		return aaObj;
	}

	/**
	 * Only when enabled, and only for ORDER_STATUS and ORDER_DETAIL, maps the status text in
	 * column 7 to a code in place. Unknown text becomes "UNK", and rows of seven or fewer columns
	 * are left untouched.
	 */
	private Object[][] convert2APIOrderStatus(Object[][] aaObj, short bTradeMSGID) {
		if (m_IsConvertStatus) {
			if (bTradeMSGID == ITradeService.ORDER_STATUS || bTradeMSGID == ITradeService.ORDER_DETAIL) {
				for (int i = 0; i < aaObj.length; i++) {
					if (aaObj[i].length > 7) {
						if ("In Market".equals(aaObj[i][7])) {
							aaObj[i][7] = "Q";
						} else if ("Waiting".equals(aaObj[i][7])) {
							aaObj[i][7] = "WA";
						} else if ("Approving".equals(aaObj[i][7])) {
							aaObj[i][7] = "IAT";
						} else if ("Approval Rejected".equals(aaObj[i][7])) {
							aaObj[i][7] = "REJ";
						} else if ("Filled".equals(aaObj[i][7])) {
							aaObj[i][7] = "FEX";
						} else if ("Partially Filled".equals(aaObj[i][7])) {
							aaObj[i][7] = "PEX";
						} else {
							aaObj[i][7] = "UNK";
						}
					}
				}
			}
		}

		return aaObj;
	}

	/**
	 * Produces one row with one cell per '|' token; sDelim is not used. The {1,0} dimensions
	 * create a single row slot that is then replaced at its real size.
	 */
	private Object[][] parseSingleRecord(String sContent, String sDelim) {
		IStringTokenizer st = UtilitiesFactory.createTokenizer(sContent, "|");
		int[] aiDimensions = { 1, 0 };
		Object[][] aaObj = (Object[][]) Array.newInstance(Object.class, aiDimensions);
		aaObj[0] = new Object[st.countTokens()];

		for (int i = 0; st.hasMoreTokens(); ++i) {
			aaObj[0][i] = st.nextToken();
		}

		return aaObj;
	}

	/**
	 * The first token is the record count that sizes the array; each later token holding ';' is
	 * one record split on ';'. A token without ';' is dropped and the token after it is split
	 * instead. For example, "2|a;b|c;d" gives [[a,b],[c,d]]. A non-numeric count, or more records
	 * than the count, throws, and processDataResponse reports this as "Unknown Error".
	 */
	private Object[][] parseMultipleRecord(String sContent, String sDelim) {
		IStringTokenizer stRecord;
		IStringTokenizer st = UtilitiesFactory.createTokenizer(sContent, sDelim);
		int iNumRecord = 0;
		if (st.hasMoreTokens()) {
			String sNumRecord = st.nextToken();
			iNumRecord = Integer.parseInt(sNumRecord);
		}

		Object[][] aaObj = new Object[iNumRecord][];
		int i = 0;
		int j = 0;
		while (st.hasMoreTokens()) {
			String sToken = st.nextToken();
			if (sToken.indexOf(";") != -1) {
				stRecord = UtilitiesFactory.createTokenizer(sToken, ";");
			} else {
				stRecord = UtilitiesFactory.createTokenizer(st.nextToken(), ";");
			}
			aaObj[i] = new Object[stRecord.countTokens()];
			while (stRecord.hasMoreTokens()) {
				aaObj[i][j] = stRecord.nextToken();

				++j;
			}

			++i;
			j = 0;
		}

		return aaObj;
	}

	/**
	 * A token of at least two characters with its first '!' at index 0 to 9 is parsed as counted
	 * records delimited by '!', so "2!a;b!c;d" becomes a nested [[a,b],[c,d]]; every other token
	 * stays a string.
	 */
	private Object[][] parseMixedRecord(String sContent) {
		IStringTokenizer st = UtilitiesFactory.createTokenizer(sContent, "|");
		int[] aiDimensions = { 1, 0 };
		Object[][] aaObj = (Object[][]) Array.newInstance(Object.class, aiDimensions);
		aaObj[0] = new Object[st.countTokens()];

		for (int i = 0; st.hasMoreTokens(); ++i) {
			String sToken = st.nextToken();
			if (("".equals(sToken)) || (sToken.length() < 2) || (sToken.indexOf('!') == -1) || (sToken.indexOf('!') >= 10)) {
				aaObj[0][i] = sToken;
			} else {
				Object[][] aaTokenObj = parseMultipleRecord(sToken, "!");
				aaObj[0][i] = aaTokenObj;
			}
		}

		return aaObj;
	}

	/**
	 * Response type 3 relies on subclasses overriding this; the base returns null.
	 */
	protected Object[][] customParsing(String sContent) {
		return (Object[][]) null;
	}

	/**
	 * Joins key=value pairs with '&' in the order the keys are iterated, skipping keys whose
	 * parameter name is empty. Values are URL-encoded as UTF-8 but names are not. A null request
	 * or iterator gives "".
	 */
	protected String convertTradeRequestToEncodedURL(short bTradeMSGID, ITradeRequest request) throws UnsupportedEncodingException {
		if (request == null) {
			return ("");
		}

		Iterator itr = request.keyIterator();
		if (itr == null) {
			return ("");
		}

		StringBuilder oSb = new StringBuilder();

		while (itr.hasNext()) {
			int iRequestKey = ((Integer) itr.next()).intValue();

			String sKey = getParameterKey(bTradeMSGID, iRequestKey);
			if (!(StringUtilities.isEmpty(sKey))) {
				Object oVal = request.getProperty(iRequestKey);
				String sVal = getParameterValue(bTradeMSGID, iRequestKey, oVal);
				if (oSb.length() > 0) {
					oSb.append('&');
				}
				oSb.append(sKey).append('=').append(URLEncoder.encode(sVal, "UTF-8"));
			}
		}

		return oSb.toString();
	}

	/**
	 * Rewrites the configured date column of every row from the incoming pattern to "yyyy-MM-dd
	 * HH:mm:ss"; a value that does not parse keeps its original text.
	 */
	protected Object[][] convertDateFormat(Object[][] aaObj) {
		if (m_asDate != null) {
			int iDateColumnIndex = Integer.parseInt(m_asDate[0]);
			SimpleDateFormat oAADateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat oDateFormat = new SimpleDateFormat(m_asDate[1]);

			for (int i = 0; i < aaObj.length; i++) {
				try {
					Date oDate = oDateFormat.parse(aaObj[i][iDateColumnIndex].toString());
					aaObj[i][iDateColumnIndex] = oAADateFormat.format(oDate);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
		return aaObj;
	}

	/**
	 * Truncates rather than rounds: "100.75" becomes "100", and values without '.' stay unchanged.
	 */
	protected Object[][] convertDataFormat(Object[][] aaObj) {
		if (m_aiQuantityPos != null) {
			for (int j = 0; j < m_aiQuantityPos.length; j++) {
				int iQuantityColumnIndex = m_aiQuantityPos[j];

				for (int i = 0; i < aaObj.length; i++) {
					String sQuaValue = aaObj[i][iQuantityColumnIndex].toString();
					if (sQuaValue.indexOf(".") != -1) {
						sQuaValue = sQuaValue.substring(0, sQuaValue.indexOf("."));
						aaObj[i][iQuantityColumnIndex] = sQuaValue;
					}
				}
			}
		}
		return aaObj;
	}

	private final boolean isGetMethod() {
		return "GET".equals(getMethod());
	}

	private final boolean isPostMethod() {
		return "POST".equals(getMethod());
	}
}
