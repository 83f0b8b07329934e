/*
 * Stand-in for org.jvcompress.lzo.MiniLZO (jvcompress, not on Maven Central): hands LZO1X decompression on to
 * org.anarres.lzo:lzo-core's LzoDecompressor1x.
 */
package org.jvcompress.lzo;

import org.anarres.lzo.LzoDecompressor1x;
import org.anarres.lzo.lzo_uintp;
import org.jvcompress.util.MInt;

public class MiniLZO {

	/**
	 * Decompresses src[0..srcLen) into dst; outLen.v gets the number of bytes written.
	 *
	 * @return 0 (LZO_E_OK) on success, a negative LZO error code otherwise
	 */
	public static int lzo1x_decompress(byte[] src, int srcLen, byte[] dst, MInt outLen) {
		lzo_uintp oLen = new lzo_uintp(dst.length);
		int iResult = new LzoDecompressor1x().decompress(src, 0, srcLen, dst, 0, oLen);
		outLen.v = oLen.value;
		return iResult;
	}
}
