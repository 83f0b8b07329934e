/*
 * Parses an XML string into at most one banner per BannerType, each holding a URL and a validity
 * flag, and serves them through synchronized getters. update builds a new map, clears the
 * completion flag, and parses with doctype declarations rejected where the parser supports that.
 * For each enum constant it reads elements whose tag equals the constant's name, taking the text
 * of the first IsValid and URL child. An exception during parsing still sets the completion flag,
 * so isCompleted reports that an attempt ended, not that it succeeded.
 */
package com.valletro.android.model;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class EnterpriseAdModel {

	private final static String TAG = "EnterpriseAdModel";
	private final static String IS_VALID = "IsValid";
	private final static String URL = "URL";

	public enum BannerType {
		PopupBanner, InnerBanner
	}

	/**
	 * Holds one parsed banner; validity is kept as the raw int and only the value 1 counts as
	 * valid.
	 */
	private class Banner {

		private int isValid;
		private String url;

		Banner(int isValid, String url) {
			this.isValid = isValid;
			this.url = url;
		}

		synchronized String getUrl() {
			return url;
		}

		synchronized boolean isValid() {
			return isValid == 1;
		}

		@Override
		public String toString() {
			return getUrl() + ":isValid=" + isValid();
		}

	}

	private boolean isCompleted = false;
	private Map<BannerType, Banner> mAd;

	public void update(String raw) {
		if (raw != null) {
			// The map is replaced before parsing, so banners from an earlier call are dropped even
			// if this parse fails partway, while banners already read in this call stay.
			mAd = new HashMap<BannerType, Banner>();
			try {
				setIsCompleted(false);

				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				// reject DTDs so no external entities are resolved
				try {
					dbf.setFeature(
							"http://apache.org/xml/features/disallow-doctype-decl",
							true);
				} catch (ParserConfigurationException e) {
					// parser does not support this feature
				}
				dbf.setExpandEntityReferences(false);
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc;
				doc = db
						.parse(new ByteArrayInputStream(raw.getBytes("UTF-8")));
				Element root = doc.getDocumentElement();
				// getElementsByTagName matches descendants at any depth, and a later element of
				// the same type overwrites an earlier one in the map, so the last one wins.
				for (BannerType type : BannerType.values()) {
					NodeList nodeList = root.getElementsByTagName(type
							.toString());

					for (int i = 0; i < nodeList.getLength(); i++) {
						Element item = (Element) nodeList.item(i);
						String bannerType = item.getTagName();
						// Non-numeric IsValid text throws NumberFormatException and a missing
						// IsValid or URL child throws NullPointerException; both end in the catch
						// below.
						int isValid = Integer.valueOf(item
								.getElementsByTagName(IS_VALID).item(0)
								.getFirstChild().getNodeValue());
						String url = item.getElementsByTagName(URL).item(0)
								.getFirstChild().getNodeValue();
						Banner banner = new Banner(isValid, url);

						// The tag came from an exact-name lookup, so this test only separates
						// InnerBanner from every other tag, which is stored as PopupBanner.
						if (bannerType.equalsIgnoreCase(BannerType.InnerBanner
								.toString()))
							mAd.put(BannerType.InnerBanner, banner);
						else
							mAd.put(BannerType.PopupBanner, banner);
					}
				}

				setIsCompleted(true);
			} catch (Exception e) {
				setIsCompleted(true);
			}
		}
	}

	public synchronized boolean isCompleted() {
		return isCompleted;
	}

	public synchronized void setIsCompleted(boolean isCompleted) {
		this.isCompleted = isCompleted;
	}

	/**
	 * Needs update to have stored a banner of this type, since the map entry is dereferenced
	 * without a null check.
	 */
	public synchronized String getAdUrl(BannerType type) {
		return mAd.get(type).getUrl();
	}

	public synchronized boolean isValid(BannerType type) {
		// Returns false when no banner of that type was parsed, and also when its IsValid value
		// was anything but 1.
		return mAd.get(type) == null ? false : mAd.get(type).isValid();
	}

}
