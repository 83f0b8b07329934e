/*
 * Checks the tokenizer made by UtilitiesFactory: empty tokens between separators are kept, a
 * delimiter of several characters is matched whole, and counting tokens does not move the
 * position.
 */
package com.valletro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class UtilitiesFactoryTest {

	/**
	 * Reads tokens until hasMoreTokens turns false, so it leaves the tokenizer at its end.
	 */
	private static List<String> drain(IStringTokenizer st) {
		List<String> v = new ArrayList<String>();
		while (st.hasMoreTokens())
			v.add(st.nextToken());
		return v;
	}

	@Test
	public void keepsEmptyTokensBetweenSeparators() {
		assertEquals(Arrays.asList("+", "1234", "", "0", "5678"),
				drain(UtilitiesFactory.createTokenizer("+;1234;;0;5678", ";")));
	}

	@Test
	public void matchesTheDelimiterAsAWholeString() {
		// A lone \r inside a token stays, since only the full \r\n pair splits; the blank line
		// gives an empty token.
		assertEquals(Arrays.asList("HTTP/1.0 200 OK", "a\rb", "", "c"),
				drain(UtilitiesFactory.createTokenizer("HTTP/1.0 200 OK\r\na\rb\r\n\r\nc", "\r\n")));
	}

	@Test
	public void countsWithoutConsuming() {
		IStringTokenizer st = UtilitiesFactory.createTokenizer("a|b||d", "|");
		// a|b||d has three separators and so four tokens, one of them empty.
		assertEquals(4, st.countTokens());
		assertEquals(Arrays.asList("a", "b", "", "d"), drain(st));
		assertFalse(st.hasMoreTokens());
		// Once all tokens are read, nextToken returns an empty string instead of throwing.
		assertEquals("", st.nextToken());
	}
}
