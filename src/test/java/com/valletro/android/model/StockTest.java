package com.valletro.android.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.junit.Test;

public class StockTest {

	private static final String CAS_VCM = "00005;;60.40;1200000;Y;60.45;57.45;63.45;B;20000;Y;"
			+ "60.00,54.00,66.00,20240102 10:15,20240102 10:20;";
	private static final String STOCK = "00005;S;HSBC;60.50;60.45;60.55;60.00;59.90;+0.60;1.00;61.00;59.80;"
			+ "10.2M;620M;5.10;4.20;11.80;400;1.2T;70.00;50.00;16:08;50;N;60.40;1.2M;2.50";
	private static final String WARRANT = "12345;W;HS-HSBC@EC2406A;0.150;0.160;-0.010;-6.25;0.148;0.150;0.155;"
			+ "0.160;0.145;5M;0.8M;5.2% OTM;65.00;16:08;10.5;8.1;45.2;30.1;00005;HSBC;150;10000;N";
	private static final String CBBC = "67890;C;HS-HSBC@RC2406B;0.200;0.190;0.010;5.26;0.199;0.200;0.195;"
			+ "0.210;0.190;8M;1.6M;9.1% ITM;50.00;16:08;55.00;10.1;2.1;12.3;00005;HSBC;90;10000;N";

	private static long hkTime(String time) throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd HH:mm");
		format.setTimeZone(TimeZone.getTimeZone("Asia/Hong_Kong"));
		return format.parse(time).getTime();
	}

	@Test
	public void readsQuoteRecordsAndStreamingBlocks() throws Exception {
		Stock stock = new Stock(STOCK + ";" + CAS_VCM + "\r\n");
		assertEquals("00005", stock.getSymbol());
		assertEquals("60.45", stock.getBid());
		assertEquals("59.90", stock.getPrevClose());
		assertEquals("0.60", stock.getChange());
		assertEquals("+", stock.getChangeSymbol());
		assertEquals(0.6f, stock.getChangeValue(), 1e-6);
		assertEquals("400", stock.getLotSize());
		assertEquals("2.50", stock.getDividend());
		assertEquals("N", stock.getSuspension());
		assertEquals("Y", stock.getIsCASEligible());
		assertTrue(stock.isInCAS());
		assertEquals("B", stock.getCASOrderImbalanceDirection());
		assertArrayEquals(new boolean[] {true, false}, stock.isInVCM());
		assertEquals("54.00", stock.getVCMLowerPrice()[0]);
		assertEquals("20240102 10:20", stock.getVCMCoolingOffEndTime()[0]);
		assertTrue(stock.isInVCMSession(hkTime("20240102 10:17")));
		assertFalse(stock.isInVCMSession(hkTime("20240102 10:30")));
		assertFalse(stock.isInit());

		Stock warrant = new Stock(WARRANT, 9);
		assertEquals("0.160", warrant.getPrevClose());
		assertEquals("0.148", warrant.getBid());
		assertEquals("", warrant.getChangeSymbol());
		assertTrue(warrant.getChangeValue() < 0);
		assertEquals("5.2% OTM", warrant.getMoneyness());
		assertEquals("10.5", warrant.getPremium());
		assertEquals("30.1", warrant.getImpVol());
		assertEquals("00005", warrant.getUnderlyingStock());
		assertEquals("10000", warrant.getLotSize());
		assertEquals("X", warrant.getIsCASEligible());
		assertFalse(warrant.isInCAS());

		Stock cbbc = new Stock(CBBC);
		assertEquals("55.00", cbbc.getCallLevel());
		assertEquals("2.1", cbbc.getPremium());
		assertEquals("12.3", cbbc.getGearing());

		// streaming: "X" stock info, then "L", "M", "R" and "U" blocks
		Stock streamed = new Stock(WARRANT, 4);
		assertTrue(streamed.isInit());
		streamed.setLiveStockData(WARRANT.replace(";0.150;0.160;-0.010;-6.25;", ";0.170;0.160;0.010;6.25;"));
		assertEquals("0.170", streamed.getLast());
		assertEquals("+", streamed.getChangeSymbol());
		streamed.setWarrantData(WARRANT.replace("5.2% OTM", "1.0% OTM"));
		assertEquals("1.0% OTM", streamed.getMoneyness());
		streamed.setLiveStockData("garbled");
		assertEquals("0.170", streamed.getLast());
		assertFalse(streamed.isCASVCMUpdated());
		streamed.setCASData(CAS_VCM);
		assertTrue(streamed.isCASVCMUpdated());
		assertTrue(streamed.isInCAS());
		streamed.setVCMData(CAS_VCM.replace("Y;60.00,", "Y;60.00,54.00,66.00,20240102 10:15,20240102 10:20;61.00,"));
		assertArrayEquals(new boolean[] {true, true}, streamed.isInVCM());
		assertEquals("61.00", streamed.getVCMReferencePrice()[1]);

		// records that cannot be read
		assertEquals("-1", new Stock("1").getSymbol());
		assertEquals("-1", new Stock(STOCK.substring(0, STOCK.lastIndexOf(';'))).getSymbol());
		assertEquals("-1", new Stock(STOCK.replace(";S;", ";Q;")).getSymbol());
		assertEquals("", new Stock("", 4).getDesp());
	}

	@Test
	public void readsListRecords() {
		Stock watch = new Stock("00005;HSBC;60.50;0.50;0.83;16:08;10.2M;620M;60.55;60.45", 6);
		assertEquals("HSBC", watch.getDesp());
		assertEquals("16:08", watch.getLastUpdate());
		assertEquals("60.55", watch.getAsk());
		assertEquals("60.45", watch.getBid());
		assertEquals("+", watch.getChangeSymbol());

		Stock top = new Stock("00700;TENCENT;300.20;-1.20;-0.40;15.1M;4.5B;16:08", 8);
		assertEquals("300.20", top.getLast());
		assertEquals("15.1M", top.getVolume());
		assertEquals("16:08", top.getLastUpdate());
		assertEquals("", top.getChangeSymbol());

		Stock weekHigh = new Stock("00700;TENCENT;300.20;1.20;0.40;15.1M;4.5B;16:08;301.00;298.00;320.00;250.00", 10);
		assertEquals("298.00", weekHigh.getLow());
		assertEquals("320.00", weekHigh.getWeekHigh52W());
		assertEquals("250.00", weekHigh.getWeekLow52W());

		assertEquals("-1", new Stock("1", 1).getSymbol());
		assertEquals("-1", new Stock(";HSBC;60.50;0.50;0.83;16:08;10.2M;620M;60.55;60.45", 7).getSymbol());
		assertEquals("-1", new Stock("00700;TENCENT;300.20;1.20;0.40;15.1M;4.5B;16:08;301.00;298.00", 10).getSymbol());
	}
}
