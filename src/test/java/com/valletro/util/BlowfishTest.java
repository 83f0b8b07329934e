/*
 * Checks that Blowfish encrypts text whose length is not a multiple of the 8-byte block and
 * decrypts it back, with the last block filled by zero bytes.
 */
package com.valletro.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

public class BlowfishTest {

	@Test
	public void textOfAnyLengthComesBack() {
		byte[] abKey = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
		byte[] abText = "Order 0005.HK x 400 @ 62.35".getBytes(StandardCharsets.UTF_8);

		String sHex = Blowfish.bytes2HexString(Blowfish.encryptBytes(abKey, abText));
		// The 27-byte text takes four 8-byte blocks, 32 bytes, which print as 64 hex characters.
		assertEquals(32 * 2, sHex.length());

		byte[] abBack = Blowfish.decryptBytes(abKey, Blowfish.HexString2Bytes(sHex));
		assertArrayEquals(abText, Arrays.copyOf(abBack, abText.length));
		// The 5 bytes past the text must all be zero, the filler of the last block.
		assertArrayEquals(new byte[abBack.length - abText.length], Arrays.copyOfRange(abBack, abText.length, abBack.length));
	}
}
