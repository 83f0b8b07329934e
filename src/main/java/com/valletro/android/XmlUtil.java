/*
 * Reads attribute values and element text from XML strings, using pull parsers from one shared
 * factory built in the static initializer. The attribute helpers pass the private scanning loop a
 * Function that turns a matching start tag into an array of attribute values. That loop stops
 * after a set number of matches: one for findAttrInMutiTags, unlimited for findAttrsInMutiTags.
 * findTextByTags instead gathers each requested tag's text into per-tag lists and joins them by
 * index into rows. The public attribute methods print parse and IO errors and return null, while
 * findTextByTags passes those errors to the caller.
 */
package com.valletro.android;

import com.valletro.lang.Function;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlUtil {
	/**
	 * Created once when the class loads; every parser in this class comes from it.
	 */
	private static volatile XmlPullParserFactory m_factory;
	static {
		if (m_factory == null) {
			try {
				synchronized (XmlUtil.class) {
					if (m_factory == null)
						m_factory = XmlPullParserFactory.newInstance();
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns the attribute values of the first element named sTag, one entry per name in aAttrs
	 * in the same order, with null for a missing attribute. Returns null when no such element
	 * exists or parsing fails.
	 */
	public static String[] findAttrInMutiTags(String sXml, final String sTag, final String... aAttrs) {
		String[] asResult = null;
		try {
			List<String[]> vResult = findAttrsInMutiTags(sXml, new Function<XmlPullParser, String[]>() {
				@Override
				public String[] apply(XmlPullParser parser) {
					if (!parser.getName().equals(sTag)) {
						return null;
					}
					int iLen = aAttrs.length;
					String[] asResult = new String[iLen];
					for (int i = 0; i < iLen; i++) {
						asResult[i] = parser.getAttributeValue(null, aAttrs[i]);
					}
					return asResult;
				}
			}, 1);
			return vResult.size() > 0 ? vResult.get(0) : null;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return asResult;
	}
	
	/**
	 * Builds the same per-element array as findAttrInMutiTags for every element named sTag, in
	 * document order; the list is empty when nothing matches.
	 */
	public static List<String[]> findAttrsInMutiTags(String sXml, final String sTag, final String... aAttrs) {
		try {
			List<String[]> vResult = findAttrsInMutiTags(sXml, new Function<XmlPullParser, String[]>() {
				@Override
				public String[] apply(XmlPullParser parser) {
					if (!parser.getName().equals(sTag)) {
						return null;
					}
					int iLen = aAttrs.length;
					String[] asResult = new String[iLen];
					for (int i = 0; i < iLen; i++) {
						asResult[i] = parser.getAttributeValue(null, aAttrs[i]);
					}
					return asResult;
				}
			}, Integer.MAX_VALUE);
			return vResult;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static List<String[]> findTextByTags(String sXml, String[] asTags) throws XmlPullParserException, IOException {
		return findTextByTags(sXml, null, asTags);
	}
	
	/**
	 * A text event is credited to the most recent start tag until the next end tag clears it, so
	 * only text directly inside a listed tag counts. Nothing is collected while inside an element
	 * named sExcludeParentTag; a null sExcludeParentTag excludes nothing.
	 */
	public static List<String[]> findTextByTags(String sXml, String sExcludeParentTag, String[] asTags) throws XmlPullParserException, IOException {
		List<String[]> vResult = new ArrayList<String[]>();
        XmlPullParser parser = m_factory.newPullParser();
        parser.setInput(new StringReader(sXml));
        int iEventType = parser.getEventType();
        Map<String, List<String>> hTemp = new HashMap<String, List<String>>();
        List<String> vTags = Arrays.asList(asTags);
        String sTag = null;
        boolean bExclude = false;
		while (iEventType != XmlPullParser.END_DOCUMENT) {
			switch (iEventType) {
			case XmlPullParser.START_TAG:
				sTag = parser.getName();
				if (sTag.equals(sExcludeParentTag)) {
					bExclude = true;
				}
				break;
			case XmlPullParser.END_TAG:
				sTag = parser.getName();
				if (sTag.equals(sExcludeParentTag)) {
					bExclude = false;
				}
				sTag = null;
				break;
			case XmlPullParser.TEXT:
				if (vTags.contains(sTag) && !bExclude) {
					List<String> lst = hTemp.get(sTag);
					if (lst == null) {
						lst = new ArrayList<String>();
						hTemp.put(sTag, lst);
					}
					lst.add(parser.getText());
				}
				break;
			}
			iEventType = parser.next();
		}

        
        int iColCount = asTags.length;
        // The row count comes from the first tag in asTags that occurred at all. Shorter lists
        // leave null cells and longer lists are cut off: with texts x and y under "a" and z under
        // "b", tags {"a","b"} give rows {x,z} and {y,null}. When none of the tags occurred,
        // rowCount returns -1 and no rows are added.
        int iRow = rowCount(hTemp, asTags);
        for (int i = 0; i < iRow; i++) {
        	String[] asTemp = new String[iColCount];
        	for (int iCol = 0; iCol < iColCount; iCol++) {
        		List<String> v = hTemp.get(asTags[iCol]);
        		if (v != null && i < v.size()) {
        			asTemp[iCol] = v.get(i);
        		}
        	}
        	vResult.add(asTemp);
        }

		return vResult;
	}
	
	private static int rowCount(Map<String, List<String>> hData, String... asTags) {
		int iLen = asTags.length;
		for (int i = 0; i < iLen; i++) {
			List<String> lst = hData.get(asTags[i]);
			if (lst != null) {
				return lst.size();
			}
		}
		return -1;
	}
	
	/**
	 * Calls fx on every start tag and keeps and counts each non-null array. The scan returns as
	 * soon as iLimited arrays are kept, so a limit of 1 stops at the first match without reading
	 * the rest of the document.
	 */
	private static List<String[]> findAttrsInMutiTags(String sXml, Function<XmlPullParser, String[]> fx, int iLimited) throws XmlPullParserException, IOException {
		List<String[]> vResult = new ArrayList<String[]>();
        XmlPullParser parser = m_factory.newPullParser();
        parser.setInput(new StringReader(sXml));
        int iEventType = parser.getEventType();
        int iCount = 0;
		while (iEventType != XmlPullParser.END_DOCUMENT) {
			switch (iEventType) {
			case XmlPullParser.START_TAG:
				String[] aVal = fx.apply(parser);
				if (aVal != null) {
					vResult.add(aVal);
					iCount++;
				}
				if (iCount >= iLimited) {
					return vResult;
				}
				break;
			}
			iEventType = parser.next();
		}
		return vResult;
	}

}
