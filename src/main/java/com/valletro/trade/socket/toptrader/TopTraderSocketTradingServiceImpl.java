/*
 * Reads framed, optionally LZO-compressed XML replies from a trading socket and routes them by
 * message type. The constructor wires one shared cache and one handler for every supported trade
 * message ID. It also adds an observer that wipes the cache and the handler's working sets on each
 * connect and passes timeouts to the handler. readImpl decodes one frame into trimmed text, and
 * getTradeMSGID then maps the XML's API or Type attribute to a message ID, with -1 for heartbeats
 * and unknown types. No header is split off, so the full text is the content.
 */
package com.valletro.trade.socket.toptrader;

import com.valletro.android.XmlPack;
import com.valletro.lang.Localizable;
import com.valletro.trade.ITradeService;
import com.valletro.trade.socket.AbstractSocketTradeService;
import com.valletro.trade.socket.ISocketTradeService;
import com.valletro.trade.socket.SocketTradeServiceObserverAdaptor;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.util.Iterator;
import java.util.ResourceBundle;

import org.jvcompress.lzo.MiniLZO;
import org.jvcompress.util.MInt;

public class TopTraderSocketTradingServiceImpl extends AbstractSocketTradeService implements Localizable {

  /**
   * A single handler instance serves all fourteen registered IDs, so they all share the state held
   * in one cache.
   */
  public TopTraderSocketTradingServiceImpl() {
    final TopTraderCache oCache = new TopTraderCache();
    final TopTraderSocketTradeServiceHandler oHandler = new TopTraderSocketTradeServiceHandler(oCache);
    register(ITradeService.GET_SESSION, oHandler);
    register(ITradeService.ES_LOGIN, oHandler);
    register(ITradeService.LOGIN, oHandler);
    register(ITradeService.PLACE_ORDER, oHandler);
    register(ITradeService.ORDER_STATUS, oHandler);
    register(ITradeService.ORDER_DETAIL, oHandler);
    register(ITradeService.UPDATE_ORDER, oHandler);
    register(ITradeService.CANCEL_ORDER, oHandler);
    register(ITradeService.POSITION_INFO, oHandler);
    register(ITradeService.CURRENCY_CASH_INFO, oHandler);
    register(ITradeService.CASH_INFO, oHandler);
    register(ITradeService.KEEP_ALIVE, oHandler);
    register(ITradeService.GET_CIPHER, oHandler);
    register(ITradeService.SECOND_PASSWORD, oHandler);

    addObserver(new SocketTradeServiceObserverAdaptor() {

      @Override
      public void connect(ISocketTradeService oSrcClient) {
        oCache.releaseCaches();
        oHandler.removeAllWorkingSets();
      }

      @Override
      public void timeout(ISocketTradeService oSrcClient) {
        oHandler.processTimeout(oSrcClient);
      }

    });
  }

  @Override
  public short getTradeMSGID(String sContent) {
    int iOrderID = ITradeService.LOGIN;
    XmlPack pack = new XmlPack();
    // The API attribute wins, and Type is read only when API is absent; a message with neither
    // yields -1.
    String sToken = pack.parserXMLAttr(sContent, "API");
    if (sToken == null) {
      sToken = pack.parserXMLAttr(sContent, "Type");
    }
    if (sToken == null) {
      return (short) -1;
    }

    if (sToken.equalsIgnoreCase("LogonReqReply")) {
      iOrderID = ITradeService.GET_SESSION;
    } else if (sToken.equalsIgnoreCase("ESERVICELOGON")) {
      iOrderID = ITradeService.ES_LOGIN;
    } else if (sToken.equalsIgnoreCase("ESERVICELOGONV2VERIFY")) {
      iOrderID = ITradeService.LOGIN;
    } else if (sToken.equalsIgnoreCase("ORDERS_NEW")) {
      iOrderID = ITradeService.PLACE_ORDER;
    } else if (sToken.equalsIgnoreCase("E_ORDERS_LISTBYACCOUNTID")) {
      iOrderID = ITradeService.ORDER_STATUS;
    } else if (sToken.equalsIgnoreCase("E_ORDERS_LISTSINGLE")) {
      iOrderID = ITradeService.ORDER_DETAIL;
    } else if (sToken.equalsIgnoreCase("ORDERS_REQUEST_MODIFY")) {
      iOrderID = ITradeService.UPDATE_ORDER;
    } else if (sToken.equalsIgnoreCase("ORDERS_REQUEST_CANCEL")) {
      iOrderID = ITradeService.CANCEL_ORDER;
    } else if (sToken.equalsIgnoreCase("E_INSTRUMENT_BALANCE")) {
      iOrderID = ITradeService.POSITION_INFO;
    } else if (sToken.equalsIgnoreCase("E_CASH_BALANCE")) {
      iOrderID = ITradeService.CURRENCY_CASH_INFO;
    } else if (sToken.equalsIgnoreCase("E_ACCOUNT_BALANCE_SUMMARY")) {
      iOrderID = ITradeService.CASH_INFO;
    } else if (sToken.equalsIgnoreCase("ESERVICELOGON_GETCIPHER")) {
      iOrderID = ITradeService.GET_CIPHER;
    } else if (sToken.equalsIgnoreCase("ESERVICELOGON_SECPINVERIFY")) {
      iOrderID = ITradeService.SECOND_PASSWORD;
    } else if (sToken.equalsIgnoreCase("PUSH_MON_HEARTBEAT")) {
      // Heartbeats map to -1, the same as unrecognised types.
      iOrderID = -1;
    } else if (sToken.equalsIgnoreCase("HEARTBEAT")) {
      iOrderID = -1;
    } else if (sToken.equalsIgnoreCase("PUSH_MON_KICKOUT")) {
      // A kickout push is routed to the LOGIN handler, like a login verify reply.
      iOrderID = ITradeService.LOGIN;
    } else {
      iOrderID = -1;
    }
    return (short) iOrderID;
  }

  @Override
  public String getTradeHeader(String sContent) {
    return "";
  }

  @Override
  public String getTradeContent(String sContent) {
    return sContent;
  }

  @Override
  public void changeLanguage(ResourceBundle resBundle) {
    // Only handlers that implement Localizable receive the new bundle; the others are skipped.
    Iterator<ITradeService.ServiceHandler> itr = super.getServiceHandlers();
    while (itr.hasNext()) {
      ITradeService.ServiceHandler oHandler = itr.next();
      if (oHandler instanceof Localizable) {
        ((Localizable) oHandler).changeLanguage(resBundle);
      }
    }
  }

  @Override
  public String readImpl(InputStream reader) throws Exception {
    int iStx = reader.read();
    if (iStx == 1) {
      byte[] comXMLLengthInByte = new byte[4];
      new DataInputStream(reader).readFully(comXMLLengthInByte);
      int iComXMLLength = toInt(comXMLLengthInByte);

      int iSComXmlFlag = reader.read();

      byte[] uncomXMLLengthInByte = new byte[4];
      new DataInputStream(reader).readFully(uncomXMLLengthInByte);
      int iUncomXMLLength = toInt(uncomXMLLengthInByte);

      String sContent;
      // The flag is compared with the character '1', so only that ASCII byte selects LZO; any
      // other value reads the payload as plain UTF-8 using the uncompressed length.
      if (iSComXmlFlag == '1') {
        // payload is LZO compressed
        byte[] baResponseXmlData = readBytes(reader, iComXMLLength);

        // A length field whose top byte is 0x80 or more decodes as negative and is rejected here,
        // before the array is allocated.
        if (iUncomXMLLength < 0) {
          throw new IOException("Invalid length: " + iUncomXMLLength);
        }
        // The output buffer is sized from the header's uncompressed length; the compressed length
        // only decides how many bytes are read.
        byte[] baOriginalXMLData = new byte[iUncomXMLLength];
        MiniLZO.lzo1x_decompress(
            baResponseXmlData,
            baResponseXmlData.length,
            baOriginalXMLData,
            new MInt());
        sContent = new String(baOriginalXMLData, "UTF-8");
      } else {
        byte[] baResponseXmlData = readBytes(reader, iUncomXMLLength);
        sContent = new String(baResponseXmlData, "UTF-8");
      }

      // The payload is kept only if end byte 2 follows; otherwise the decoded text is dropped and
      // null is returned.
      if (reader.read() == 2) {
        return sContent.trim();
      }
    } else if (iStx == -1) {
      throw new SocketException();
    }

    return null;
  }

  /**
   * Reads up to iLength bytes in chunks of at most 8192. If the stream ends early the loop stops
   * and a shorter array is returned, so callers see a short payload rather than an exception. A
   * length of zero gives an empty array.
   */
  private static byte[] readBytes(InputStream reader, int iLength) throws IOException {
    if (iLength < 0) {
      throw new IOException("Invalid length: " + iLength);
    }
    ByteArrayOutputStream oOut = new ByteArrayOutputStream(Math.min(iLength, 8192));
    byte[] baBuffer = new byte[Math.min(iLength, 8192)];
    int iRemain = iLength;
    while (iRemain > 0) {
      int iRead = reader.read(baBuffer, 0, Math.min(iRemain, baBuffer.length));
      if (iRead < 0) {
        break;
      }
      oOut.write(baBuffer, 0, iRead);
      iRemain -= iRead;
    }
    return oOut.toByteArray();
  }

  /** Reads a little-endian int from the first four bytes. */
  public static int toInt(byte[] bRefArr) {
    int iOutcome = 0;
    for (int i = 0; i < 4; i++) {
      byte bLoop = bRefArr[i];
      // Example: bytes 0x10 0x01 0x00 0x00 give 0x10 + (0x01 << 8) = 272. Masking with 0xFF stops
      // sign extension of bytes at or above 0x80.
      iOutcome += (bLoop & 0xFF) << (8 * i);
    }
    return iOutcome;
  }
}
