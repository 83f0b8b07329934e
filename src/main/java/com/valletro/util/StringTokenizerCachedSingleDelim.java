package com.valletro.util;

/**
 * Single delimiter tokenizer that counts the tokens once whenever the source
 * changes.
 */
class StringTokenizerCachedSingleDelim extends StringTokenizerSingleDelim {

	private int[] m_aiIdx;
	
	public StringTokenizerCachedSingleDelim(String sSource, String sDelim) {
		super(sSource, sDelim);
	}

	@Override
	public int countTokens() {
		// Returns the cached total without rescanning the source.
		return m_iTotalToken;
	}

	@Override
	protected void sourceChanged(String sSource, String sDelim) {
		super.sourceChanged(sSource, sDelim);
		countTokenAndBuildCache();
	}

	private void countTokenAndBuildCache() {
		// Counts only while the total is still NOT_FOUND; a total already set is kept.
		if (m_iTotalToken == NOT_FOUND) {
			int iPos = m_iPos;
			int iCount = 0;
			while (hasMoreTokens()) {
				skipToken();
				iCount++;
			}
			m_iTotalToken = iCount;
			m_iPos = iPos; // counting must not consume the tokens
		}
	}
	

}
