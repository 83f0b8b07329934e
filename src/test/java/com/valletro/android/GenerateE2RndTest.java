/*
 * Swaps System.out for an auto-flushing buffer, runs GenerateE2Rnd.main with no arguments,
 * restores the stream in finally, and compares the trimmed output with a fixed value.
 */
package com.valletro.android;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class GenerateE2RndTest {

	@Test
	public void mainPrintsE2RndOfBuiltInSample() {
		PrintStream oOut = System.out;
		ByteArrayOutputStream oBuf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(oBuf, true));
		try {
			GenerateE2Rnd.main(new String[0]);
		} finally {
			System.setOut(oOut);
		}
		assertEquals("72d4baddbf79dd13", oBuf.toString().trim());
	}
}
