package com.valletro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;

/** The numbers the quote screens show: decimals by price level, signs, grouping. */
public class UtilFormatTest {

	@Test
	public void automaticDecimalsFollowThePriceLevel() {
		assertEquals("0.385", Util.format(0.385f, -1));
		assertEquals("23.45", Util.format(23.45f, -1));
		assertEquals("+0.050", Util.format(0.05f, true, -1));
		assertEquals("-1.20", Util.format(-1.2f, true, Util.getPctChangeDecimalPlace(-12f)));
		assertEquals("1,234.5", Util.format(1234.5f, 1, true, -1));
		assertEquals("12,000", Util.format(12000L, 0, true, 0));
	}

	@Test
	public void watchListSplitsAfterTheRealTimeLimit() {
		assertNull(Util.getDelayList(Arrays.asList(5, 388)));
		Integer[] codes = new Integer[C.MAX_REAL_TIME_WATCH_LIST + 1];
		Arrays.fill(codes, 1);
		codes[C.MAX_REAL_TIME_WATCH_LIST] = 700;
		assertEquals(Arrays.asList(700), Util.getDelayList(Arrays.asList(codes)));
	}
}
