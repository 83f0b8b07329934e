package com.valletro.util;

/**
 * Throws the common unchecked exceptions with a message.
 */
public class ExceptionUtilities {

	private ExceptionUtilities() {}

	public static void throwIAE(String sMsg) {
		throw new IllegalArgumentException(sMsg);
	}

	public static void throwUnsupportedOp(String sMsg) {
		throw new UnsupportedOperationException(sMsg);
	}
}
