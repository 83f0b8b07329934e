package com.valletro.util;

import org.apache.commons.codec.DecoderException;

/**
 * Hexadecimal text to bytes and back (commons-codec's Hex without its checked exception).
 */
public class Hex {

	private Hex() {}

	/**
	 * @throws IllegalArgumentException if the length is odd or a character is not a hex digit
	 */
	public static byte[] decodeHex(char[] acHex) {
		try {
			return org.apache.commons.codec.binary.Hex.decodeHex(acHex);
		} catch (DecoderException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	/** @param bToLowerCase false gives upper case digits */
	public static char[] encodeHex(byte[] ab, boolean bToLowerCase) {
		return org.apache.commons.codec.binary.Hex.encodeHex(ab, bToLowerCase);
	}
}
