/*
 * Pull-parses XML strings to pick out element text or attributes. The static key field holds the
 * name of the latest start tag and is shared by every parse, so both parseXml methods lock the
 * class object and reset it before they start. parseXml(xml, key) returns the first text found
 * directly after a matching start tag, while parseXml(xml) collects every tag's text into a table
 * with numbered keys for repeats. The two attribute methods use a parser created by
 * XmlPullParserFactory instead of KXmlParser.
 */
package com.valletro.android;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.kxml2.io.KXmlParser;

public class XmlPack {
	/**
	 * Set by startElement, and cleared after every text event in characters and after every end
	 * tag in the table parse.
	 */
	private static String key = null;
	
	@SuppressWarnings("deprecation")
	public String parseXml(String xml, String _key) {
		synchronized (XmlPack.class) {
		key = null;
		
		// getBytes and InputStreamReader both use the platform default charset, so the characters
		// survive the round trip.
		ByteArrayInputStream stream = new ByteArrayInputStream(xml.getBytes());  

		InputStreamReader reader;
		try {
			reader = new InputStreamReader(stream);
		
			KXmlParser parser = new KXmlParser();
			boolean bParser = true;
			parser.setInput(reader);
			while (bParser) {
				int eventType = parser.next();
				switch (eventType) {
				case XmlPullParser.END_DOCUMENT:
					bParser = false;
					break;
				case XmlPullParser.START_TAG:
					startElement(parser);
					break;
				case XmlPullParser.END_TAG:
					endElement(parser);
					break;
				case XmlPullParser.TEXT:
					String parseStr = characters(parser, _key);
					if (parseStr != null) {
						return parseStr;
					}
					break;              
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
		}
	}
	
	@SuppressWarnings("deprecation")
	public static synchronized Hashtable<String, String> parseXml(String xml) {
		Hashtable<String, String> hashTab;
		key = null;
		ByteArrayInputStream stream = new ByteArrayInputStream(xml.getBytes());  

		InputStreamReader reader;
		try {
			reader = new InputStreamReader(stream);
		
			KXmlParser parser = new KXmlParser();
			boolean bParser = true;
			hashTab = new Hashtable<String, String>();
			Hashtable<String, String> hashOtherTab = new Hashtable<String, String>();
			parser.setInput(reader);
			while (bParser) {
				int eventType = parser.next();
				switch (eventType) {
				case XmlPullParser.END_DOCUMENT:
					bParser = false;
					break;
				case XmlPullParser.START_TAG:
					startElement(parser);
					break;
				case XmlPullParser.END_TAG:
					endElement(parser);
					// Clearing key here makes text after a closing tag fall into the null check
					// below.
					key = null;
					break;
				case XmlPullParser.TEXT:
					// text between tags, such as indentation, belongs to no tag
					if (key == null) {
						break;
					}
					// repeated tags are stored under the tag name with a running number appended
					if (hashTab.containsKey(key)) {
						// hashOtherTab counts the repeats of each tag; for example, three <n>
						// elements with texts a, b and c are stored as n=a, n1=b and n2=c.
						String v = hashOtherTab.get(key);
						if (v == null) {
							hashOtherTab.put(key, "1");
						} else{
							hashOtherTab.put(key, ""+(Integer.parseInt(v)+1));
						}
						hashTab.put(key+hashOtherTab.get(key), parser.getText());
					} else {
						hashTab.put(key, parser.getText());
					}
					break;              
				}
			}
			return hashTab;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// On any exception, the table built so far is dropped and null is returned.
		return null;
	}
	
	private static void startElement(KXmlParser parser) throws Exception {
		key = parser.getName();

	}
	private static String endElement(KXmlParser parser) {
		return parser.getName();
	}
	private String characters(KXmlParser parser, String _key) {
		String xmlText = parser.getText();
		if (key == null || !key.equals(_key)) {
			xmlText = null;
		}
		key=null;
		return xmlText;
	}
	
	/**
	 * Returns the named attribute from the first start tag that has it, or null if no tag has it
	 * or the input fails to parse.
	 */
	public String parserXMLAttr(String xmlValue, String xmlAttr) {
		String value = null;
		XmlPullParser parser;
		try {
			parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(new StringReader(xmlValue));
			for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					value = parser.getAttributeValue(null, xmlAttr);
					if (value != null) {
						return value;
					}
					break;
				}
			}
		} catch (XmlPullParserException e) {

		} catch (Exception e) {

		}
		return value;
	}
	
	/**
	 * Unlike the other methods here, parse errors propagate to the caller.
	 */
	public List<String[]> parserMultiXMLAttr(String xmlValue, String[] xmlAttr) throws Exception {
		List<String[]> vxmlAttr = new ArrayList<String[]>();
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser xpp = factory.newPullParser();
		xpp.setInput(new StringReader(xmlValue));
		String[] value = null;
		int eventType,i;
		int cnt = 0;
		for(eventType = xpp.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xpp.next()) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				// Only elements named exactly "ROW" produce rows. Each row holds the 1-based row
				// number followed by the requested attributes in order, with null for a missing
				// one. For example, attrs {"A","B"} on the second ROW, which has only A="x", gives
				// {"2","x",null}.
				if (xpp.getName().equals("ROW")) {
					// first column holds the 1-based row number
					value = new String[xmlAttr.length+1];
					value[0] = cnt + 1 +"";
					for (i = 1; i <= xmlAttr.length; i++) {
						value[i] = xpp.getAttributeValue(null, xmlAttr[i-1]);
					}
					if (value != null) {
						vxmlAttr.add(value);
			            cnt++;
					}
				}
				
			}
		}
		
		return vxmlAttr;
	}
}
