/*
 * Builds Stock objects from semicolon-separated records. Some use the one-argument constructor,
 * given a stock record with a CAS/VCM block appended; others use the constructor that takes a
 * second int. The tests check the CAS and VCM getters and the streaming setters that update a
 * stock already built. An unreadable record is expected to give the symbol "-1", and an empty one
 * an empty description.
 */
package com.valletro.android.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.junit.Test;

/** Stock's rules that the replacement servers' data never reaches: CAS and VCM blocks, and records it refuses. */
public class StockTest {

	/**
	 * A CAS part, then one VCM entry: three prices and two times. The asserts read 54.00 as its
	 * lower price, and 10:15 to 10:20 as its session.
	 */
	private static final String CAS_VCM = "00005;;60.40;1200000;Y;60.45;57.45;63.45;B;20000;Y;"
			+ "60.00,54.00,66.00,20240102 10:15,20240102 10:20;";
	private static final String STOCK = "00005;S;HSBC;60.50;60.45;60.55;60.00;59.90;+0.60;1.00;61.00;59.80;"
			+ "10.2M;620M;5.10;4.20;11.80;400;1.2T;70.00;50.00;16:08;50;N;60.40;1.2M;2.50";
	private static final String WARRANT = "12345;W;HS-HSBC@EC2406A;0.150;0.160;-0.010;-6.25;0.148;0.150;0.155;"
			+ "0.160;0.145;5M;0.8M;5.2% OTM;65.00;16:08;10.5;8.1;45.2;30.1;00005;HSBC;150;10000;N";

	/**
	 * Parsing in Asia/Hong_Kong gives the same epoch millis whatever the JVM's default zone is.
	 */
	private static long hkTime(String time) throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd HH:mm");
		format.setTimeZone(TimeZone.getTimeZone("Asia/Hong_Kong"));
		return format.parse(time).getTime();
	}

	@Test
	public void readsCasAndVcmBlocksAndTheCoolingOffSession() throws Exception {
		// STOCK ends without a ';', so one is added before the block; the trailing CRLF is
		// expected to be accepted.
		Stock stock = new Stock(STOCK + ";" + CAS_VCM + "\r\n");
		assertTrue(stock.isInCAS());
		assertEquals("B", stock.getCASOrderImbalanceDirection());
		assertArrayEquals(new boolean[] {true, false}, stock.isInVCM());
		assertEquals("54.00", stock.getVCMLowerPrice()[0]);
		assertTrue(stock.isInVCMSession(hkTime("20240102 10:17")));
		assertFalse(stock.isInVCMSession(hkTime("20240102 10:30")));

		Stock warrant = new Stock(WARRANT, 9); // no CAS block: not eligible
		assertEquals("X", warrant.getIsCASEligible());
		assertFalse(warrant.isInCAS());

		// streaming: the blocks update a stock already shown
		Stock streamed = new Stock(WARRANT, 4);
		assertFalse(streamed.isCASVCMUpdated());
		streamed.setCASData(CAS_VCM);
		assertTrue(streamed.isCASVCMUpdated());
		assertTrue(streamed.isInCAS());
		// Inserting a second entry before the first entry's values gives two VCM entries. The
		// second starts with 61.00, which is read back as its reference price.
		streamed.setVCMData(CAS_VCM.replace("Y;60.00,", "Y;60.00,54.00,66.00,20240102 10:15,20240102 10:20;61.00,"));
		assertArrayEquals(new boolean[] {true, true}, streamed.isInVCM());
		assertEquals("61.00", streamed.getVCMReferencePrice()[1]);
	}

	@Test
	public void refusesRecordsItCannotRead() {
		assertEquals("-1", new Stock("1").getSymbol());
		// Cutting at the last ';' drops the final field, so the record is one field short.
		assertEquals("-1", new Stock(STOCK.substring(0, STOCK.lastIndexOf(';'))).getSymbol());
		// Only the type field changes, from S to Q.
		assertEquals("-1", new Stock(STOCK.replace(";S;", ";Q;")).getSymbol());
		assertEquals("", new Stock("", 4).getDesp());
		assertEquals("-1", new Stock("1", 1).getSymbol());
		assertEquals("-1", new Stock(";HSBC;60.50;0.50;0.83;16:08;10.2M;620M;60.55;60.45", 7).getSymbol());
		assertEquals("-1", new Stock("00700;TENCENT;300.20;1.20;0.40;15.1M;4.5B;16:08;301.00;298.00", 10).getSymbol());

		Stock streamed = new Stock(WARRANT, 4);
		// The block that cannot be parsed leaves last at 0.150, the value from the WARRANT record.
		streamed.setLiveStockData("garbled"); // a garbled block leaves the quote as it was
		assertEquals("0.150", streamed.getLast());
	}
}
