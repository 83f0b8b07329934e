/*
 * Collects static string helpers: number and boolean parsing with optional defaults, joining
 * doubles with a prefix and suffix, CRLF termination, string creation from a char range, and
 * plain-text rendering of a throwable. Every public static method forwards to a protected or
 * package-level instance method on one shared instance, so the logic lives in overridable instance
 * methods. String creation uses a reflected constructor only after enabledSharedStringCreation
 * turns it on and that constructor field is set.
 */
package com.valletro.util;

import java.lang.reflect.Constructor;

public class StringUtilities {

	
	public static final String EMPTY_STRING = "";
	static Constructor<String> m_reflectFastStringConstructor;
	
	static {
		accessCriticalResource();
	}

	private static StringUtilities m_singleton = new StringUtilities();
	static boolean m_bHasFastStringConstructor = false;

	private static void accessCriticalResource() {
	}

	/**
	 * The flag is only turned on when the reflected constructor is present, so this switch never
	 * leads createStringImpl to call through a null constructor.
	 */
	public static void enabledSharedStringCreation(boolean bSharedStringCreation) {
		if (m_reflectFastStringConstructor != null) {
			m_bHasFastStringConstructor = bSharedStringCreation;

		} else {
			m_bHasFastStringConstructor = false;
		}
	}

	protected StringUtilities() {

	}

	static StringUtilities getInstance() {
		return m_singleton;
	}

	public static boolean parseBoolean(final String sValue) {
		return getInstance().parseBool(sValue);
	}

	public static String concatD(String sPrefix, double[] adVal, String sSuffix, boolean bNoPresuffixOnLast) {
		return getInstance().concatD0(sPrefix, adVal, sSuffix, bNoPresuffixOnLast);
	}

	/**
	 * Example: prefix "[", values {1.0, 2.0}, suffix "]" and bNoPresuffixOnLast true give
	 * "[1.0]2.0". A null or empty prefix or suffix is skipped, and a null or empty array yields
	 * the empty string.
	 */
	String concatD0(String sPrefix, double[] adVal, String sSuffix, boolean bNoPresuffixOnLast) {
		String sVal;

		if (adVal == null || adVal.length == 0) {
			sVal = StringUtilities.EMPTY_STRING;
		} else {
			boolean bIsEmptyPrefix = false;
			if (isEmpty(sPrefix)) {
				bIsEmptyPrefix = true;
			}
			boolean bIsEmptySuffix = false;
			if (isEmpty(sSuffix)) {
				bIsEmptySuffix = true;
			}

			StringBuilder oSb = new StringBuilder();
			for (int i = 0, iLen = adVal.length; i < iLen; i++) {
				if (i == iLen - 1 && bNoPresuffixOnLast) {
					oSb.append(adVal[i]);
				} else {
					if (!bIsEmptyPrefix) {
						oSb.append(sPrefix);
					}
					oSb.append(adVal[i]);

					if (!bIsEmptySuffix) {
						oSb.append(sSuffix);
					}
				}
			}
			sVal = oSb.toString();
		}

		return sVal;
	}

	boolean parseBool(final String sValue) {
		// True for exactly "T" or for "true" in any letter case; null gives false.
		return sValue != null && sValue.equals("T") || Boolean.parseBoolean(sValue);
	}

	public static double parseDouble(String sValue) {
		return getInstance().parseDouble(sValue, false);
	}

	double parseDouble(String sValue, boolean bSuppressException) {
		double dReturn;
		try {
			dReturn = Double.parseDouble(sValue);
		} catch (NumberFormatException nfex) {
			if (!bSuppressException) {
				throw nfex;
			}
			// Double.MIN_VALUE is the smallest positive double, not the most negative value. A
			// null input throws NullPointerException from Double.parseDouble, which this catch
			// does not handle.
			dReturn = Double.MIN_VALUE;
		}
		return dReturn;
	}

	public static float parseFloat(String sValue) {
		return getInstance().parseFloat(sValue, false);
	}

	float parseFloat(String sValue, boolean bSuppressException) {
		float fReturn;
		try {
			fReturn = Float.parseFloat(sValue);
		} catch (NumberFormatException nfex) {
			if (!bSuppressException) {
				throw nfex;
			}
			fReturn = Float.MIN_VALUE;
		}
		return fReturn;
	}

	public static long parseLong(String sValue) {
		// The default is never used here because exceptions are not suppressed.
		return getInstance().parseLong(sValue, false, Long.MIN_VALUE);
	}

	/**
	 * Suppress all exception will return the default instead of throwing the
	 * exception.
	 */
	public static long parseLong(String sValue, long lDefault) {
		return getInstance().parseLong(sValue, true, lDefault);
	}

	protected long parseLong(String sValue, boolean bSuppressException, final long lDefault) {
		long lReturn;
		try {
			lReturn = Long.parseLong(sValue);
		} catch (NumberFormatException nfex) {
			if (!bSuppressException) {
				throw nfex;
			}
			lReturn = lDefault;
		}
		return lReturn;
	}

	public static final int parseInteger(final String sValue) {
		return getInstance().parseInteger(sValue, false, Integer.MIN_VALUE);
	}

	public static final int parseInteger(String sValue, final int iDefault) {
		return getInstance().parseInteger(sValue, true, iDefault);
	}

	public static int parsePositiveInteger(String sValue, final int iDefault) {
		return getInstance().parsePositiveIntegerImpl(sValue, true, iDefault);
	}

	protected int parsePositiveIntegerImpl(String sValue, boolean bSuppressException, int iDefault) {
		// The default goes through the same sign check. So "abc" with default 3 gives 3, while
		// "-5" or a negative default throws IllegalArgumentException; zero is accepted.
		final int iResult = parseInteger(sValue, bSuppressException, iDefault);
		if (iResult < 0) {
			throw new IllegalArgumentException(iResult + " Less than zero");
		}
		return iResult;
	}

	protected int parseInteger(String sValue, boolean bSuppressException, int iDefault) {
		int iReturn;
		try {
			iReturn = Integer.parseInt(sValue);
		} catch (NumberFormatException nfex) {
			if (!bSuppressException) {
				throw nfex;
			}
			iReturn = iDefault;
		}
		return iReturn;
	}

	public static boolean isEmpty(final String sValue) {
		return getInstance().isEmpty0(sValue);
	}

	public static boolean isEmpty(final CharSequence csValue) {
		return getInstance().isEmpty0(csValue);
	}

	boolean isEmpty0(final String sValue) {
		return sValue == null || sValue.equals(EMPTY_STRING);
	}

	boolean isEmpty0(final CharSequence csValue) {
		return csValue == null || csValue.length() == 0;
	}
	
	public static String fixCRLF(String sValue) {
		return getInstance().fixCRLFImpl(sValue);
	}
	
	protected String fixCRLFImpl(String sValue) {
		// Needs a non-empty string, because the last character is read and an empty string throws
		// StringIndexOutOfBoundsException. "ab" gains a trailing carriage return and line feed,
		// while a string already ending in either character is returned unchanged.
		final int iLen = sValue.length(); 
		// try avoid create concat
		return  sValue.charAt(iLen - 1) != '\n' && sValue.charAt(iLen - 1) != '\r'?
				new StringBuilder(iLen + 3).append(sValue).append('\r').append('\n').toString(): sValue;
	}
	

	public static String createString(char[] acChars, int iOffset, int iCount) {
		return getInstance().createStringImpl(acChars, iOffset, iCount);
	}

	/**
	 * Uses the reflected shared-buffer constructor when enabled, otherwise the
	 * public String constructor.
	 */
	protected String createStringImpl(char[] acChars, int iOffset, int iCount) {
		if (m_bHasFastStringConstructor) {
			try {
				// The argument order is offset, count, char array; any failure falls through to
				// the public constructor.
				return m_reflectFastStringConstructor.newInstance(iOffset, iCount, acChars);
			} catch (Throwable ex) {
				// suppressed exception
			}
		}
		return new String(acChars, iOffset, iCount);
	}

	/**
	 * It is a simple String builder for Throwable object
	 */
	public static String buildThrowable(String sPrefix, Throwable t) {
		return getInstance().buildThrowableImpl(sPrefix, t);
	}

	protected String buildThrowableImpl(String sPrefix, Throwable t) {
		// The capacity guess allows about 30 characters per stack frame, and sPrefix must be
		// non-null. The output is the prefix, then the message ("null" when absent), then one
		// frame per line.
		int iGuessLen = sPrefix.length() + (t != null ? t.getStackTrace().length * 30 : 0);
		StringBuilder oSb = new StringBuilder(iGuessLen);
		oSb.append(sPrefix);

		if (t != null) {
			oSb.append('\n');
			oSb.append(t.getMessage());
			oSb.append('\n');

			for (StackTraceElement trace : t.getStackTrace()) {
				oSb.append(trace.toString()).append('\n');
			}
		}
		return oSb.toString();
	}

}
