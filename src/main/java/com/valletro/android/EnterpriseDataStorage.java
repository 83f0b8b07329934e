/*
 * Persists a trading user's record and trading preferences in Android SharedPreferences, spread
 * over three preference files: DATABASE for the user, PREFS_NAME for the settings, and
 * PREFS_CHECK_PASSWORD_EXPIRE_DATE for a map of password-expiry check records.
 * getEnterpriseSetting reads every setting with its defaults. When the stored data version is 1,
 * it raises the version to 2 and rewrites the user record, so an id read as plain text is saved
 * back through Util.encrypt. Each setter writes one key taken from an EnterpriseSetting and
 * commits synchronously, so callers update the setting object first and then call the matching
 * setter.
 */
package com.valletro.android;

import android.content.Context;
import android.content.SharedPreferences;

import com.valletro.android.model.EnterpriseSetting;
import com.valletro.android.model.EnterpriseUser;

import java.util.HashMap;

public class EnterpriseDataStorage {
	public static final String TAG = "EnterpriseDataStorage";
	
	/**
	 * Name of the preference file that holds the trading settings, separate from DATABASE, which
	 * holds the user record.
	 */
	public static final String PREFS_NAME = "MWinnerE";
	
	public static final String PREFS_TRADING_MARKET = "trading_market";
	
	public static final String PREFS_TRADING_TYPE = "trading_type";
	
	public static final String PREFS_ORDER_STATUS_ORDER_BY = "order_status_order_by";
	
	public static final String PREFS_ORDER_STATUS_SHOW = "order_status_show";
	
	public static final String PREFS_PORTFOLIO_TAB = "portfolio_tab";
	
	public static final String PREFS_DATA_VERSION = "data_version";
	
	public static final String PREFS_PRODUCT_ID = "product_id";
	
	public static final String PREFS_PRODUCT_CODE = "product_code";
	
	/**
	 * Used as a whole preference file name rather than as a key: each entry in that file is one
	 * record of the expiry map.
	 */
	public static final String PREFS_CHECK_PASSWORD_EXPIRE_DATE = "check_password_expire_date_record";
	
	public static final String DATABASE = "Enterprise";
	
	private static final String PREFS_USER_ID = "enterprise_user_id";
	
	private static final String PREFS_PASSWORD = "enterprise_password";
	
	private static final String PREFS_REMEMBER = "enterprise_remember";
	
	/**
	 * The user id goes through Util.encrypt with the same fixed key that getEnterpriseUser
	 * decrypts with. The password entry is always overwritten with an empty string. commit()
	 * writes to disk before the method returns.
	 */
	public static void setEnterpriseUser(Context oContext, EnterpriseUser oUser) {
		SharedPreferences prefs = oContext.getSharedPreferences(DATABASE, Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = prefs.edit();
		mEditor.putString(PREFS_USER_ID, Util.encrypt(oUser.getTradeUserId(), "XSJ3KWAP"));
		mEditor.putString(PREFS_PASSWORD, "");
		mEditor.putBoolean(PREFS_REMEMBER, oUser.isTradeRemember());
		mEditor.commit();
	}
	
	/**
	 * Default read path; it expects the stored id to be in the encrypted form that
	 * setEnterpriseUser writes.
	 */
	public static EnterpriseUser getEnterpriseUser(Context oContext) {
		return getEnterpriseUser(oContext, true);
	}
	
	/**
	 * bFlag true decrypts the stored id, and false returns the raw stored string, which the
	 * version-1 migration in getEnterpriseSetting uses to read a plain-text id. Missing keys give
	 * an empty id, an empty password and remember false.
	 */
	public static EnterpriseUser getEnterpriseUser(Context oContext, boolean bFlag) {
		SharedPreferences prefs = oContext.getSharedPreferences(DATABASE, Context.MODE_PRIVATE);
		EnterpriseUser oUser = new EnterpriseUser();
		if (bFlag) {
			oUser.setTradeUserId(Util.decrypt(prefs.getString(PREFS_USER_ID, ""), "XSJ3KWAP"));
		} else {
			oUser.setTradeUserId(prefs.getString(PREFS_USER_ID, ""));
		}
		oUser.setTradePassword(prefs.getString(PREFS_PASSWORD, ""));
		oUser.setTradeRemember(prefs.getBoolean(PREFS_REMEMBER, false));
		return oUser;
	}
	
	public static EnterpriseSetting getEnterpriseSetting(Context oContext) {
		EnterpriseSetting oSetting = new EnterpriseSetting();
		SharedPreferences prefs = oContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Defaults apply only when a key is absent: market "HKEX", type "L", order by time, show
		// all, stock tab, data version 1, and empty product id and code.
		oSetting.setTradingMarket(prefs.getString(PREFS_TRADING_MARKET, "HKEX"));
		if (!"".equals("")) {
			oSetting.setTradingType("");
		} else {
			oSetting.setTradingType(prefs.getString(PREFS_TRADING_TYPE, "L"));
		}
		oSetting.setOrderStatusOrderBy(prefs.getInt(PREFS_ORDER_STATUS_ORDER_BY, E.ORDER_STATUS_ORDER_BY_TIME));
		oSetting.setOrderStatusShow(prefs.getInt(PREFS_ORDER_STATUS_SHOW, E.ORDER_STATUS_SHOW_ALL));
		oSetting.setPortfolioTab(prefs.getInt(PREFS_PORTFOLIO_TAB, E.PORTFOLIO_STOCK));
		oSetting.setDataVersion(prefs.getInt(PREFS_DATA_VERSION, 1));
		oSetting.setProductID(prefs.getString(PREFS_PRODUCT_ID, ""));
		oSetting.setProductCode(prefs.getString(PREFS_PRODUCT_CODE, ""));
		
		prefs = oContext.getSharedPreferences(PREFS_CHECK_PASSWORD_EXPIRE_DATE, Context.MODE_PRIVATE);
		// getAll returns every entry of the expiry-record file; the cast relies on that map being
		// a HashMap whose values are strings, as setCheckPasswordExpireDateRecord writes them.
		oSetting.setCheckPasswordExpireDateMap((HashMap<String,String>) prefs.getAll());
		
		// migrate the user id stored in plain text to the encrypted form
		if (oSetting.getDataVersion() == 1) {
			// The new version is committed before the user is rewritten, so every later call reads
			// version 2 and skips the migration. Reading with false and then writing through
			// setEnterpriseUser turns the plain id into the encrypted form.
			oSetting.setDataVersion(2);
			setDataVersion(oContext, oSetting);
			EnterpriseUser oUser = getEnterpriseUser(oContext, false);
			setEnterpriseUser(oContext, oUser);
		}
		return oSetting;
	}
	
	public static void setTradingMarket(Context oContext, EnterpriseSetting oSetting) {
		SharedPreferences prefs = oContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = prefs.edit();
		mEditor.putString(PREFS_TRADING_MARKET, oSetting.getTradingMarket());
		mEditor.commit();
	}
	
	public static void setTradingType(Context oContext, EnterpriseSetting oSetting) {
		SharedPreferences prefs = oContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = prefs.edit();
		mEditor.putString(PREFS_TRADING_TYPE, oSetting.getTradingType());
		mEditor.commit();
	}
	
	public static void setOrderStatusOrderBy(Context oContext, EnterpriseSetting oSetting) {
		SharedPreferences prefs = oContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = prefs.edit();
		mEditor.putInt(PREFS_ORDER_STATUS_ORDER_BY, oSetting.getOrderStatusOrderBy());
		mEditor.commit();
	}
	
	public static void setOrderStatusShow(Context oContext, EnterpriseSetting oSetting) {
		SharedPreferences prefs = oContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = prefs.edit();
		mEditor.putInt(PREFS_ORDER_STATUS_SHOW, oSetting.getOrderStatusShow());
		mEditor.commit();
	}
	
	public static void setPortfolioTab(Context oContext, EnterpriseSetting oSetting) {
		SharedPreferences prefs = oContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = prefs.edit();
		mEditor.putInt(PREFS_PORTFOLIO_TAB, oSetting.getPortfolioTab());
		mEditor.commit();
	}
	
	public static void setDataVersion(Context oContext, EnterpriseSetting oSetting) {
		SharedPreferences prefs = oContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = prefs.edit();
		mEditor.putInt(PREFS_DATA_VERSION, oSetting.getDataVersion());
		mEditor.commit();
	}
	
	public static void setProductID(Context oContext, EnterpriseSetting oSetting) {
		SharedPreferences prefs = oContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = prefs.edit();
		mEditor.putString(PREFS_PRODUCT_ID, oSetting.getProductID());
		mEditor.commit();
	}
	
	public static void setProductCode(Context oContext, EnterpriseSetting oSetting) {
		SharedPreferences prefs = oContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = prefs.edit();
		mEditor.putString(PREFS_PRODUCT_CODE, oSetting.getProductCode());
		mEditor.commit();
	}
	
	/**
	 * Only adds or replaces entries: keys missing from the map stay in the file, and a key present
	 * in both takes the map's value. All the puts land in one commit.
	 */
	public static void setCheckPasswordExpireDateRecord(Context oContext, EnterpriseSetting oSetting){
		SharedPreferences prefs = oContext.getSharedPreferences(PREFS_CHECK_PASSWORD_EXPIRE_DATE, Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = prefs.edit();
		for(String key : oSetting.getCheckPasswordExpireDateMap().keySet()){
			mEditor.putString(key, oSetting.getCheckPasswordExpireDateMap().get(key));
		}
		mEditor.commit();
		
	}
}
