package com.valletro.util;

import java.util.Base64;

/**
 * Standard Base64 (with padding, no line breaks).
 */
public class Base64Coder {

	private Base64Coder() {}

	/** Encodes the bytes of the string in the platform charset. */
	public static String encodeString(String s) {
		return Base64.getEncoder().encodeToString(s.getBytes());
	}
}
