/*
 * Stand-in for com.encrypt.blowfish.BinConverter (companion of the Blowfish ECB library, not on Maven Central):
 * hands the hex conversion on to commons-codec's Hex.
 */
package com.encrypt.blowfish;

import java.util.Arrays;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

public class BinConverter {

	/** Decodes nNumOfBytes bytes from the hex text at nSrcPos (a char index) into data at nDstPos. */
	public static void BinHexToBytes(String sBinHex, byte[] data, int nSrcPos, int nDstPos, int nNumOfBytes) {
		try {
			byte[] ab = Hex.decodeHex(sBinHex.substring(nSrcPos, nSrcPos + 2 * nNumOfBytes).toCharArray());
			System.arraycopy(ab, 0, data, nDstPos, nNumOfBytes);
		} catch (DecoderException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** Lower-case hex text of nNumOfBytes bytes of data from nStartPos. */
	public static String BytesToBinHex(byte[] data, int nStartPos, int nNumOfBytes) {
		return new String(Hex.encodeHex(Arrays.copyOfRange(data, nStartPos, nStartPos + nNumOfBytes), true));
	}
}
