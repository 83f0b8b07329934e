package com.valletro.trade.http.twogotrade;

/**
 * main has an empty body, so running this class does nothing.
 */
public class Http2GoTradeGatewayTradeServiceSample {

    public static void main(String[] args) throws Exception {

    }

}
