package com.valletro.io;

import java.io.IOException;
import java.nio.ByteBuffer;

public class SerializeUtilities {
	/**
	 * Deserialize a string.
	 * <p>
	 * The format is described as follow:
	 * <pre>
	 * +------------+-----------------+
	 * | string len |  char-0 .. char-N   |
	 * +------------+-----------------+
	 * </pre>
	 * <p>
	 * @param bb contains the input characters
	 * @return the deserialized string
	 * @exception IOException if I/O error occurs
	 */
	public static String deserializeString(ByteBuffer bb) throws IOException {
		int iLen = bb.getInt();
		StringBuilder oSb = new StringBuilder();

		// Reads iLen chars of two bytes each after the four-byte length. A zero or negative length
		// gives an empty string.
		for (int i = 0 ; i++ < iLen ;) {
			oSb.append(bb.getChar());
		}

		return oSb.toString();
	}

	/**
	 * Serialize a string.
	 * <p>
	 * The format is described as follow:
	 * <pre>
	 * +------------+-----------------+
	 * | string len |  char-0 .. char-N   |
	 * +------------+-----------------+
	 * </pre>
	 * <p>
	 * @param bb for storing the serialized string
	 * @param str the text will be serialized
	 * @exception IOException if I/O error occurs
	 */
	public static void serializeString(ByteBuffer bb, String str) throws IOException {
		// Null is written as length 0, so it reads back as an empty string. For example, "ab"
		// takes 4 + 2 * 2 = 8 bytes.
		int iLen = (str == null) ? 0 : str.length();
		bb.putInt(iLen);
		for (int i = 0 ; i++ < iLen ; ) {
			bb.putChar(str.charAt(i - 1));
		}
	}

}
