/*
 * Stores plain values that are read and written through accessors: integer selections and modes,
 * two long timestamps, flags, last-searched strings, two integer lists and spread data. Only
 * addLatestSearch and addMyPortfolio carry logic. Both keep a list of integers ordered most recent
 * first without duplicates. The first is capped at fifty by dropping the oldest entry, and the
 * second refuses additions once it holds fifty. Neither list is created here, so setLatestSearch
 * and setMyPortfolio must run before the add methods.
 */
package com.valletro.android.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Setting {

    /**
     * No constructor assigns anything, so numeric fields start at 0, booleans at false and every
     * reference at null.
     */
    private int mVersionCode;
    private int mDataLinkVersion;
    private int mDataStorageVersion;
    private int mHomeSelectedTab;
    private int mTheme;
    private int mNewsFontSize;
    private int mTeletextSelectedTab;
    private int mDataUpdateMode;
    private int mUpDownColor;
    private int mLanguage;
    private int mDevice;
    private int mIndicesAutoFlip;
    private int mLatestDualQuote;
    private int mMyPortfolioMenuTipCount;
    private int mFinancialArticleScale;
    private int mLivePickRating;
    private int mLivePickBullModel;
    private int mLivePickBearModel;
    private int mSelectedEtfPosition;
    private int mSelectedIndustryConstituentsPosition;
    private int mSelectedIndexConstituentsPosition;
    private int mSelectedIndustryTopTenPosition;
    private long mStaticDataUpdateTime;
    private long mLastUpdateTime;

    private boolean mShowBrokerName;
    private boolean mShowBrokerInterchangeTip;
    private boolean mShowBrokerScrollTip;
    private boolean mPowerSavingMode;
    private boolean mTCAgreement;

    /**
     * These search strings are null until their setters run.
     */
    private String mAQuoteLastSearch;
    private String mSZAQuoteLastSearch;
    private String mUSQuotePreviousSearch;

    /**
     * Both lists stay null until set. With a null list, the add methods throw NullPointerException
     * on their first call.
     */
    private ArrayList<Integer> mLatestSearch;
    private ArrayList<Integer> mMyPortfolio;

    /**
     * The getters return these stored objects themselves, so caller changes act on the settings
     * directly.
     */
    private HashMap<String, String> mSpreadMap;
    private List<String> mSpecialSpreadList;

    private String mMyPortfolioName;

    public int getDataLinkVersion() {
        return mDataLinkVersion;
    }

    public void setDataLinkVersion(int dataLinkVersion) {
        this.mDataLinkVersion = dataLinkVersion;
    }

    public int getLanguage() {
        return mLanguage;
    }

    public void setLanguage(int language) {
        this.mLanguage = language;
    }

    public int getTheme() {
        return mTheme;
    }

    public void setTheme(int theme) {
        this.mTheme = theme;
    }

    public int getUpDownColor() {
        return mUpDownColor;
    }

    public void setUpDownColor(int upDownColor) {
        this.mUpDownColor = upDownColor;
    }

    public int getDataUpdateMode() {
        return mDataUpdateMode;
    }

    public void setDataUpdateMode(int dataUpdateMode) {
        this.mDataUpdateMode = dataUpdateMode;
    }

    public int getIndicesAutoFlip() {
        return mIndicesAutoFlip;
    }

    public void setIndicesAutoFlip(int indicesAutoFlip) {
        this.mIndicesAutoFlip = indicesAutoFlip;
    }

    public int getHomeSelectedTab() {
        return mHomeSelectedTab;
    }

    public void setHomeSelectedTab(int homeSelectedTab) {
        this.mHomeSelectedTab = homeSelectedTab;
    }

    /**
     * The number moves to the front and duplicates are removed. With [5,3,9], adding 3 gives
     * [3,5,9], and adding 7 then gives [7,3,5,9].
     */
    public boolean addLatestSearch(int number) {
        int pos = mLatestSearch.indexOf(number);
        // pos must stay an int, because remove(int) removes by index. Passing a boxed Integer
        // would remove by value instead.
        if (pos != -1) {
            mLatestSearch.remove(pos);
        }
        mLatestSearch.add(0, number);
        // Removing an existing copy first keeps a re-added number from growing the list. Only a
        // new number can push it to 51, and then the last entry is dropped. This trims one entry
        // per call, so a longer list installed through setLatestSearch shrinks by one entry per
        // call.
        if (mLatestSearch.size() > 50) {
            mLatestSearch.remove(mLatestSearch.size() - 1);
        }
        return true;
    }

    /**
     * The size check comes before the duplicate check. At fifty entries, even a number already
     * present cannot be moved to the front, and the method returns false. At 49 entries a new
     * number is accepted, making fifty.
     */
    public boolean addMyPortfolio(int number) {
        if (mMyPortfolio.size() < 50) {
            int pos = mMyPortfolio.indexOf(number);
            if (pos != -1) {
                mMyPortfolio.remove(pos);
            }
            mMyPortfolio.add(0, number);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the live list. Edits made through it bypass the cap and the duplicate removal.
     */
    public ArrayList<Integer> getLatestSearch() {
        return mLatestSearch;
    }

    public void setLatestSearch(ArrayList<Integer> latestSearch) {
        this.mLatestSearch = latestSearch;
    }

    public ArrayList<Integer> getMyPortfolio() {
        return mMyPortfolio;
    }

    public void setMyPortfolio(ArrayList<Integer> myPortfolio) {
        this.mMyPortfolio = myPortfolio;
    }

    public int getNewsFontSize() {
        return mNewsFontSize;
    }

    public void setNewsFontSize(int newsFontSize) {
        this.mNewsFontSize = newsFontSize;
    }

    public int getLatestDualQuote() {
        return mLatestDualQuote;
    }

    public void setLatestDualQuote(int latestDualQuote) {
        this.mLatestDualQuote = latestDualQuote;
    }

    public int getTeletextSelectedTab() {
        return mTeletextSelectedTab;
    }

    public void setTeletextSelectedTab(int teletextSelectedTab) {
        this.mTeletextSelectedTab = teletextSelectedTab;
    }

    public HashMap<String, String> getSpreadMap() {
        return mSpreadMap;
    }

    public void setSpreadMap(HashMap<String, String> spreadMap) {
        this.mSpreadMap = spreadMap;
    }

    public List<String> getSpecialSpreadList() {
        return mSpecialSpreadList;
    }

    public void setSpecialSpreadList(List<String> specialSpreadList) {
        this.mSpecialSpreadList = specialSpreadList;
    }

    public long getStaticDataUpdateTime() {
        return mStaticDataUpdateTime;
    }

    public void setStaticDataUpdateTime(long staticDataUpdateTime) {
        this.mStaticDataUpdateTime = staticDataUpdateTime;
    }

    public boolean isShowBrokerName() {
        return mShowBrokerName;
    }

    public void setShowBrokerName(boolean showBrokerName) {
        this.mShowBrokerName = showBrokerName;
    }

    public boolean isShowBrokerInterchangeTip() {
        return mShowBrokerInterchangeTip;
    }

    public void setShowBrokerInterchangeTip(boolean showBrokerInterchangeTip) {
        this.mShowBrokerInterchangeTip = showBrokerInterchangeTip;
    }

    public boolean isShowBrokerScrollTip() {
        return mShowBrokerScrollTip;
    }

    public void setShowBrokerScrollTip(boolean showBrokerScrollTip) {
        this.mShowBrokerScrollTip = showBrokerScrollTip;
    }

    public int getDevice() {
        return mDevice;
    }

    public void setDevice(int device) {
        this.mDevice = device;
    }

    public int getDataStorageVersion() {
        return mDataStorageVersion;
    }

    public void setDataStorageVersion(int dataStorageVersion) {
        this.mDataStorageVersion = dataStorageVersion;
    }

    public int getMyPortfolioMenuTipCount() {
        return mMyPortfolioMenuTipCount;
    }

    public void setMyPortfolioMenuTipCount(int myPortfolioMenuTipCount) {
        this.mMyPortfolioMenuTipCount = myPortfolioMenuTipCount;
    }

    public int getFinancialArticleScale() {
        return mFinancialArticleScale;
    }

    public void setFinancialArticleScale(int financialArticleScale) {
        this.mFinancialArticleScale = financialArticleScale;
    }

    public int getSelectedEtfPosition() {
        return mSelectedEtfPosition;
    }

    public void setSelectedEtfPosition(int selectedEtfPosition) {
        this.mSelectedEtfPosition = selectedEtfPosition;
    }

    public int getSelectedIndustryConstituentsPosition() {
        return mSelectedIndustryConstituentsPosition;
    }

    public void setSelectedIndustryConstituentsPosition(int selectedIndustryConstituentsPosition) {
        this.mSelectedIndustryConstituentsPosition = selectedIndustryConstituentsPosition;
    }

    public int getSelectedIndexConstituentsPosition() {
        return mSelectedIndexConstituentsPosition;
    }

    public void setSelectedIndexConstituentsPosition(int selectedIndexConstituentsPosition) {
        this.mSelectedIndexConstituentsPosition = selectedIndexConstituentsPosition;
    }

    public int getSelectedIndustryTopTenPosition() {
        return mSelectedIndustryTopTenPosition;
    }

    public void setSelectedIndustryTopTenPosition(int selectedIndustryTopTenPosition) {
        this.mSelectedIndustryTopTenPosition = selectedIndustryTopTenPosition;
    }

    public int getLivePickRating() {
        return mLivePickRating;
    }

    public void setLivePickRating(int livePickRating) {
        this.mLivePickRating = livePickRating;
    }

    public int getLivePickBullModel() {
        return mLivePickBullModel;
    }

    public void setLivePickBullModel(int livePickBullModel) {
        this.mLivePickBullModel = livePickBullModel;
    }

    public int getLivePickBearModel() {
        return mLivePickBearModel;
    }

    public void setLivePickBearModel(int livePickBearModel) {
        this.mLivePickBearModel = livePickBearModel;
    }

    public boolean isPowerSavingMode() {
        return mPowerSavingMode;
    }

    public void setPowerSavingMode(boolean powerSavingMode) {
        this.mPowerSavingMode = powerSavingMode;
    }

    public String getMyPortfolioName() {
        return mMyPortfolioName;
    }

    public void setMyPortfolioName(String myPortfolioName) {
        this.mMyPortfolioName = myPortfolioName;
    }

    public String getUSQuotePreviousSearch() {
        return mUSQuotePreviousSearch;
    }

    public void setUSQuotePreviousSearch(String uSQuotePreviousSearch) {
        this.mUSQuotePreviousSearch = uSQuotePreviousSearch;
    }

    public String getAQuoteLastSearch() {
        return mAQuoteLastSearch;
    }

    public void setAQuoteLastSearch(String stockCode) {
        this.mAQuoteLastSearch = stockCode;
    }

    public String getSZAQuoteLastSearch() {
        return mSZAQuoteLastSearch;
    }

    public void setSZAQuoteLastSearch(String stockCode) {
        this.mSZAQuoteLastSearch = stockCode;
    }

    public boolean isTCAgreement() {
        return mTCAgreement;
    }

    public void setTCAgreement(boolean TCAgreement) {
        this.mTCAgreement = TCAgreement;
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    /**
     * The parameter has the same name as the field, so this. is what makes the assignment reach
     * the field.
     */
    public void setVersionCode(int mVersionCode) {
        this.mVersionCode = mVersionCode;
    }

    /**
     * Returns 0 until setLastUpdateTime is called.
     */
    public long getLastUpdateTime() {
        return mLastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.mLastUpdateTime = lastUpdateTime;
    }


}
