package com.valletro.util;

/**
 * Tokenizer with one delimiter string, matched as a whole. Adjacent delimiters give an empty token between them;
 * a delimiter at the very end of the source gives no token after it.
 */
class StringTokenizerSingleDelim implements IStringTokenizer {

	static final int NOT_FOUND = -1;

	static final String DEFAULT_DELIM = ",";

	private static final String EMPTY_STRING = "";

	private String m_sSource = EMPTY_STRING;

	private String m_sDelim = DEFAULT_DELIM;

	/** Start of the next token in the source. */
	protected int m_iPos;

	/** Total number of tokens, or NOT_FOUND while not counted. */
	protected int m_iTotalToken = NOT_FOUND;

	public StringTokenizerSingleDelim(String sSource, String sDelim) {
		setSource(sSource, sDelim);
	}

	/**
	 * Called whenever the source or delimiter is set; starts again at the first token.
	 */
	protected void sourceChanged(String sSource, String sDelim) {
		m_sSource = sSource;
		m_sDelim = sDelim;
		m_iPos = 0;
		m_iTotalToken = NOT_FOUND;
	}

	@Override
	public boolean setSource(String sSource) {
		return setSource(sSource, DEFAULT_DELIM);
	}

	@Override
	public boolean setSource(String sSource, String sDelim) {
		sourceChanged(sSource == null ? EMPTY_STRING : sSource,
				StringUtilities.isEmpty(sDelim) ? DEFAULT_DELIM : sDelim);
		return true;
	}

	@Override
	public boolean setSource(CharSequence sSource) {
		return setSource(sSource == null ? null : sSource.toString());
	}

	@Override
	public String getSource() {
		return m_sSource;
	}

	@Override
	public boolean hasMoreTokens() {
		return m_iPos < m_sSource.length();
	}

	@Override
	public boolean hasMoreElements() {
		return hasMoreTokens();
	}

	@Override
	public String nextToken() {
		if (!hasMoreTokens())
			return EMPTY_STRING;
		int iEnd = tokenEnd();
		String sToken = m_sSource.substring(m_iPos, iEnd);
		m_iPos = iEnd + m_sDelim.length();
		return sToken;
	}

	private int tokenEnd() {
		int iEnd = m_sSource.indexOf(m_sDelim, m_iPos);
		return (iEnd == NOT_FOUND) ? m_sSource.length() : iEnd;
	}

	@Deprecated
	@Override
	public String nextToken(String sDelim) {
		m_sDelim = sDelim;
		return nextToken();
	}

	@Override
	public Object nextElement() {
		return nextToken();
	}

	@Override
	public float nextToken2F() {
		return Float.parseFloat(nextToken());
	}

	@Override
	public int nextToken2I() {
		return Integer.parseInt(nextToken());
	}

	@Override
	public long nextToken2L() {
		return Long.parseLong(nextToken());
	}

	@Override
	public double nextToken2D() {
		return Double.parseDouble(nextToken());
	}

	@Override
	public boolean skipToken() {
		if (!hasMoreTokens())
			return false;
		m_iPos = tokenEnd() + m_sDelim.length();
		return true;
	}

	@Override
	public int skipToken(int n) {
		while (n > 0 && skipToken())
			n--;
		return n;
	}

	/** The number of tokens not yet returned. */
	@Override
	public int countTokens() {
		int iPos = m_iPos;
		int iCount = 0;
		while (skipToken())
			iCount++;
		m_iPos = iPos;
		return iCount;
	}

	@Override
	public byte getTokenizeOrder() {
		return TOKENIZE_ORDER_FORWARD;
	}

	/** Only the forward order is supported. */
	@Override
	public boolean setTokenizeOrder(byte b) {
		return b == TOKENIZE_ORDER_FORWARD;
	}

	@Override
	public void clearResource() {
		sourceChanged(EMPTY_STRING, m_sDelim);
	}
}
