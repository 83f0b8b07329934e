/*
 * Parses an XML string with DOM into a flat map from generated keys to text content, which
 * getValue reads back. Leaf elements two levels below the root are keyed by their tag name. Deeper
 * elements are walked recursively and keyed by their tag followed by the parent's tag. getCount
 * appends a number to keys already taken, so repeated tags do not overwrite each other. A parse
 * error is printed, and the map keeps whatever was stored before the failure.
 */
package com.valletro.android;

import java.io.ByteArrayInputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XmlMap {
	private HashMap<String, String> mResult = new HashMap<String, String>();
	public XmlMap(String xmlString) {
		Document doc;
		try {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			try {
				// Rejects documents that carry a DOCTYPE declaration when the parser supports this
				// feature; otherwise parsing goes on without it.
				dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				// the parser does not support this feature
			}
			DocumentBuilder dBuilder;
			dBuilder = dbFactory.newDocumentBuilder();
			doc = dBuilder.parse(new ByteArrayInputStream(xmlString.getBytes( "UTF-8" )));
			parse(doc);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void parse(Document doc) throws Exception {
		NodeList root = doc.getDocumentElement().getChildNodes();
		for (int i = 0; i < root.getLength(); i++) {
			if (!(root.item(i) instanceof Element)) continue;
			Element item = (Element) root.item(i);
			NodeList child = item.getChildNodes();
			for (int j = 0; j < child.getLength(); j++) {
				if (!(child.item(j) instanceof Element)) continue;
				Element item1 = (Element) child.item(j);
				// Counted as a leaf when it has no children or its first child has none, such as a
				// text node. For example, a root holding <A><B>x</B></A> stores key "B" with "x".
				if (!item1.hasChildNodes() || !item1.getChildNodes().item(0).hasChildNodes()) {
					String key = (item1.getTagName() + getCount(item1.getTagName(), 0));
					mResult.put(key, item1.getTextContent());
				} else {
					this.parseInner(item1);
				}
			}
		}
	}
	
	private void parseInner(Element element) throws Exception {

		String tag = element.getTagName();

		NodeList child = element.getChildNodes();

		for (int j = 0; j < child.getLength(); j++) {
			if (!(child.item(j) instanceof Element)) continue;
			Element item = (Element) child.item(j);
			// Recurses only when the element has more than one child node, so a single text child
			// makes a leaf. The key is the child tag followed by this element's tag:
			// <P><C>1</C></P> gives "CP".
			if (item.hasChildNodes() && item.getChildNodes().getLength() > 1) {
				this.parseInner(item);
			} else {
				String key = (item.getTagName() + tag);
				key += getCount(key, 0);
				mResult.put(key, item.getTextContent());
			}
		}

	}
	/**
	 * When "K" is absent the result is "". When "K" is present, the method tries "K1", "K2" and so
	 * on, and returns the first free suffix, so a third "K" becomes "K2".
	 */
	private String getCount(String key, int count) {
		if (count == 0 && mResult.containsKey(key)) {
			return getCount(key, count + 1);
		}
		
		if (mResult.containsKey(key + count)) {
			return getCount(key, count + 1);
		} else {
			return (count != 0 ? count+"" : "");
		}
	}
	
	public String getValue(String key) {
		return mResult.get(key);
	}
	
	/**
	 * The default is returned only when the key is absent or maps to null.
	 */
	public String getValue(String key, String defValue) {
		if (mResult.get(key) != null) {
			return mResult.get(key);
		} else {
			return defValue;
		}
	}
}
