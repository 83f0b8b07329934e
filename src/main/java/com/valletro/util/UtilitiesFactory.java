package com.valletro.util;

/**
 * Creates the utility objects of this package.
 */
public class UtilitiesFactory {

	private UtilitiesFactory() {}

	/**
	 * A tokenizer over sSource that splits at each whole occurrence of sDelim and keeps the empty tokens between
	 * adjacent delimiters.
	 */
	public static IStringTokenizer createTokenizer(String sSource, String sDelim) {
		return new StringTokenizerCachedSingleDelim(sSource, sDelim);
	}
}
