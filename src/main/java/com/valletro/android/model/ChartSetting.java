/*
 * Holds chart display choices for several markets as plain mutable state with no logic of its own:
 * an unsuffixed group and groups suffixed Us, Sh and Sz, each read and written only through its
 * own getter and setter pairs. The unsuffixed, Us and Sh groups each record the same set of
 * values: a selected stock string, period and type selections for landscape and portrait, a
 * selected type for the main chart and three sub-charts, a landscape volume flag, and a parameter
 * table per chart. Nothing links the groups, so setting one market's value never touches
 * another's. No method validates or clamps what it stores. The Sz group keeps only a selected
 * stock string.
 */
package com.valletro.android.model;

public class ChartSetting {
	//HK
	private int mSelectedIndex;
	/**
	 * Starts null until setSelectedStockId is called; the Us, Sh and Sz stock strings below also
	 * start null.
	 */
	private String mSelectedStockId;	
	/**
	 * Every int selection starts at 0, Java's default, so a getter returns 0 for any value whose
	 * setter has never been called.
	 */
	private int mLandscapeSelectedPeriodType;
	private int mLandscapeSelectedType;
	private int mPortraitSelectedPeriodType;
	private int mPortraitSelectedType;
	/**
	 * The main chart and the three sub-charts each keep their own selected type. These ints are
	 * independent of the parameter tables below, and nothing here checks that a type falls inside
	 * a table's bounds.
	 */
	private int mMainChartSelectedType;
	private int mSubChart1SelectedType;
	private int mSubChart2SelectedType;
	private int mSubChart3SelectedType;
	/**
	 * Starts false until setLandscapeVolume is called.
	 */
	private boolean mLandscapeVolume;
	
	/**
	 * The outer array has 6 slots and each slot starts null. A row must be assigned, either
	 * through the array returned by getMainChartPara or by replacing the whole table with the
	 * setter, before its elements can be read; indexing into a null row throws
	 * NullPointerException.
	 */
	private String[][]mMainChartPara = new String[6][];
	/**
	 * Each sub-chart table has 14 outer slots with null rows. The three sub-chart arrays are
	 * separate objects, so filling a row in one leaves the others untouched.
	 */
	private String[][]mSubChart1Para = new String[14][];
	private String[][]mSubChart2Para = new String[14][];
	private String[][]mSubChart3Para = new String[14][];
	
	//US
	private String mSelectedStockUs;	
	/**
	 * Same layout and defaults as the unsuffixed group, but kept in separate fields, so Us choices
	 * never overwrite the unsuffixed ones.
	 */
	private int mLandscapeSelectedPeriodTypeUs;
	private int mLandscapeSelectedTypeUs;
	private int mPortraitSelectedPeriodTypeUs;
	private int mPortraitSelectedTypeUs;
	private int mMainChartSelectedTypeUs;
	private int mSubChart1SelectedTypeUs;
	private int mSubChart2SelectedTypeUs;
	private int mSubChart3SelectedTypeUs;
	private boolean mLandscapeVolumeUs;
	
	/**
	 * The Us tables get their own newly allocated arrays of the same 6 and 14 slots, so they share
	 * no rows with the unsuffixed or Sh tables.
	 */
	private String[][]mMainChartParaUs = new String[6][];
	private String[][]mSubChart1ParaUs = new String[14][];
	private String[][]mSubChart2ParaUs = new String[14][];
	private String[][]mSubChart3ParaUs = new String[14][];
	
	//SH
	private String mSelectedStockSh;	
	/**
	 * Sh copy of the same set of values, with the same defaults of 0 and false.
	 */
	private int mLandscapeSelectedPeriodTypeSh;
	private int mLandscapeSelectedTypeSh;
	private int mPortraitSelectedPeriodTypeSh;
	private int mPortraitSelectedTypeSh;
	private int mMainChartSelectedTypeSh;
	private int mSubChart1SelectedTypeSh;
	private int mSubChart2SelectedTypeSh;
	private int mSubChart3SelectedTypeSh;
	private boolean mLandscapeVolumeSh;
	
	/**
	 * The Sh tables are allocated separately too, with 6 slots for the main chart and 14 for each
	 * sub-chart.
	 */
	private String[][]mMainChartParaSh = new String[6][];
	private String[][]mSubChart1ParaSh = new String[14][];
	private String[][]mSubChart2ParaSh = new String[14][];
	private String[][]mSubChart3ParaSh = new String[14][];
	
	//SZ
	private String mSelectedStockSz;

	/**
	 * A single index with no Us, Sh or Sz counterpart; it starts at 0 and is stored exactly as
	 * given, negative values included.
	 */
	public int getSelectedIndex() {
		return mSelectedIndex;
	}
	public void setSelectedIndex(int index) {
		this.mSelectedIndex = index;
	}
	/**
	 * Returns whatever was last set, or 0 if nothing was set; the value is not tied to any stock
	 * or table.
	 */
	public int getMainChartSelectedType() {
		return mMainChartSelectedType;
	}
	public void setMainChartSelectedType(int chartSelectedType) {
		this.mMainChartSelectedType = chartSelectedType;
	}
	public int getSubChart1SelectedType() {
		return mSubChart1SelectedType;
	}
	public void setSubChart1SelectedType(int subChart1SelectedType) {
		this.mSubChart1SelectedType = subChart1SelectedType;
	}
	public int getSubChart2SelectedType() {
		return mSubChart2SelectedType;
	}
	public void setSubChart2SelectedType(int subChart2SelectedType) {
		this.mSubChart2SelectedType = subChart2SelectedType;
	}
	public int getSubChart3SelectedType() {
		return mSubChart3SelectedType;
	}
	public void setSubChart3SelectedType(int subChart3SelectedType) {
		this.mSubChart3SelectedType = subChart3SelectedType;
	}
	public int getPortraitSelectedPeriodType() {
		return mPortraitSelectedPeriodType;
	}
	public void setPortraitSelectedPeriodType(int portraitSelectedPeriodType) {
		this.mPortraitSelectedPeriodType = portraitSelectedPeriodType;
	}
	public int getPortraitSelectedType() {
		return mPortraitSelectedType;
	}
	public void setPortraitSelectedType(int portraitSelectedType) {
		this.mPortraitSelectedType = portraitSelectedType;
	}
	public String getSelectedStockId() {
		return mSelectedStockId;
	}
	public void setSelectedStockId(String selectedStockId) {
		this.mSelectedStockId = selectedStockId;
	}
	public int getLandscapeSelectedPeriodType() {
		return mLandscapeSelectedPeriodType;
	}
	public void setLandscapeSelectedPeriodType(int landscapeSelectedPeriodType) {
		this.mLandscapeSelectedPeriodType = landscapeSelectedPeriodType;
	}
	public int getLandscapeSelectedType() {
		return mLandscapeSelectedType;
	}
	public void setLandscapeSelectedType(int landscapeSelectedType) {
		this.mLandscapeSelectedType = landscapeSelectedType;
	}
	/**
	 * Uses the is-prefix form for the boolean; it reports false until the setter stores true.
	 */
	public boolean isLandscapeVolume() {
		return mLandscapeVolume;
	}
	
	public void setLandscapeVolume(boolean landscapeVolume) {
		this.mLandscapeVolume = landscapeVolume;
	}
	/**
	 * Returns the stored array itself, not a copy, so writing into the returned rows changes this
	 * object's state directly. The same holds for every String[][] getter in the class.
	 */
	public String[][] getMainChartPara() {
		return mMainChartPara;
	}
	/**
	 * Replaces the whole table reference. The new array's length need not be 6 and may even be
	 * null, because nothing checks it; later calls to the getter return exactly what was passed.
	 */
	public void setMainChartPara(String[][] mainChartPara) {
		this.mMainChartPara = mainChartPara;
	}
	public String[][] getSubChart1Para() {
		return mSubChart1Para;
	}
	public void setSubChart1Para(String[][] subChart1Para) {
		this.mSubChart1Para = subChart1Para;
	}
	public String[][] getSubChart2Para() {
		return mSubChart2Para;
	}
	public void setSubChart2Para(String[][] subChart2Para) {
		this.mSubChart2Para = subChart2Para;
	}
	public String[][] getSubChart3Para() {
		return mSubChart3Para;
	}
	public void setSubChart3Para(String[][] subChart3Para) {
		this.mSubChart3Para = subChart3Para;
	}
	/**
	 * The Us accessors match the unsuffixed ones one for one but read and write only the Us
	 * fields.
	 */
	public int getMainChartSelectedTypeUs() {
		return mMainChartSelectedTypeUs;
	}
	public void setMainChartSelectedTypeUs(int chartSelectedTypeUs) {
		this.mMainChartSelectedTypeUs = chartSelectedTypeUs;
	}
	public int getSubChart1SelectedTypeUs() {
		return mSubChart1SelectedTypeUs;
	}
	public void setSubChart1SelectedTypeUs(int subChart1SelectedTypeUs) {
		this.mSubChart1SelectedTypeUs = subChart1SelectedTypeUs;
	}
	public int getSubChart2SelectedTypeUs() {
		return mSubChart2SelectedTypeUs;
	}
	public void setSubChart2SelectedTypeUs(int subChart2SelectedTypeUs) {
		this.mSubChart2SelectedTypeUs = subChart2SelectedTypeUs;
	}
	public int getSubChart3SelectedTypeUs() {
		return mSubChart3SelectedTypeUs;
	}
	public void setSubChart3SelectedTypeUs(int subChart3SelectedTypeUs) {
		this.mSubChart3SelectedTypeUs = subChart3SelectedTypeUs;
	}
	public int getPortraitSelectedPeriodTypeUs() {
		return mPortraitSelectedPeriodTypeUs;
	}
	public void setPortraitSelectedPeriodTypeUs(int portraitSelectedPeriodTypeUs) {
		this.mPortraitSelectedPeriodTypeUs = portraitSelectedPeriodTypeUs;
	}
	public int getPortraitSelectedTypeUs() {
		return mPortraitSelectedTypeUs;
	}
	public void setPortraitSelectedTypeUs(int portraitSelectedTypeUs) {
		this.mPortraitSelectedTypeUs = portraitSelectedTypeUs;
	}
	/**
	 * Returns null until setSelectedStockUs has stored a value.
	 */
	public String getSelectedStockUs() {
		return mSelectedStockUs;
	}
	public void setSelectedStockUs(String selectedStockUs) {
		this.mSelectedStockUs = selectedStockUs;
	}
	public int getLandscapeSelectedPeriodTypeUs() {
		return mLandscapeSelectedPeriodTypeUs;
	}
	public void setLandscapeSelectedPeriodTypeUs(int landscapeSelectedPeriodTypeUs) {
		this.mLandscapeSelectedPeriodTypeUs = landscapeSelectedPeriodTypeUs;
	}
	public int getLandscapeSelectedTypeUs() {
		return mLandscapeSelectedTypeUs;
	}
	public void setLandscapeSelectedTypeUs(int landscapeSelectedTypeUs) {
		this.mLandscapeSelectedTypeUs = landscapeSelectedTypeUs;
	}
	public boolean isLandscapeVolumeUs() {
		return mLandscapeVolumeUs;
	}
	
	public void setLandscapeVolumeUs(boolean landscapeVolumeUs) {
		this.mLandscapeVolumeUs = landscapeVolumeUs;
	}
	/**
	 * Hands back the live Us array in the same way as getMainChartPara, so edits through the
	 * returned reference persist.
	 */
	public String[][] getMainChartParaUs() {
		return mMainChartParaUs;
	}
	/**
	 * Replaces the whole Us table without checking its size or null.
	 */
	public void setMainChartParaUs(String[][] mainChartParaUs) {
		this.mMainChartParaUs = mainChartParaUs;
	}
	public String[][] getSubChart1ParaUs() {
		return mSubChart1ParaUs;
	}
	public void setSubChart1ParaUs(String[][] subChart1ParaUs) {
		this.mSubChart1ParaUs = subChart1ParaUs;
	}
	public String[][] getSubChart2ParaUs() {
		return mSubChart2ParaUs;
	}
	public void setSubChart2ParaUs(String[][] subChart2ParaUs) {
		this.mSubChart2ParaUs = subChart2ParaUs;
	}
	public String[][] getSubChart3ParaUs() {
		return mSubChart3ParaUs;
	}
	public void setSubChart3ParaUs(String[][] subChart3ParaUs) {
		this.mSubChart3ParaUs = subChart3ParaUs;
	}
	/**
	 * The Sh accessors match the unsuffixed ones one for one but read and write only the Sh
	 * fields.
	 */
	public int getMainChartSelectedTypeSh() {
		return mMainChartSelectedTypeSh;
	}
	public void setMainChartSelectedTypeSh(int chartSelectedTypeSh) {
		this.mMainChartSelectedTypeSh = chartSelectedTypeSh;
	}
	public int getSubChart1SelectedTypeSh() {
		return mSubChart1SelectedTypeSh;
	}
	public void setSubChart1SelectedTypeSh(int subChart1SelectedTypeSh) {
		this.mSubChart1SelectedTypeSh = subChart1SelectedTypeSh;
	}
	public int getSubChart2SelectedTypeSh() {
		return mSubChart2SelectedTypeSh;
	}
	public void setSubChart2SelectedTypeSh(int subChart2SelectedTypeSh) {
		this.mSubChart2SelectedTypeSh = subChart2SelectedTypeSh;
	}
	public int getSubChart3SelectedTypeSh() {
		return mSubChart3SelectedTypeSh;
	}
	public void setSubChart3SelectedTypeSh(int subChart3SelectedTypeSh) {
		this.mSubChart3SelectedTypeSh = subChart3SelectedTypeSh;
	}
	public int getPortraitSelectedPeriodTypeSh() {
		return mPortraitSelectedPeriodTypeSh;
	}
	public void setPortraitSelectedPeriodTypeSh(int portraitSelectedPeriodTypeSh) {
		this.mPortraitSelectedPeriodTypeSh = portraitSelectedPeriodTypeSh;
	}
	public int getPortraitSelectedTypeSh() {
		return mPortraitSelectedTypeSh;
	}
	public void setPortraitSelectedTypeSh(int portraitSelectedTypeSh) {
		this.mPortraitSelectedTypeSh = portraitSelectedTypeSh;
	}
	/**
	 * Returns null until setSelectedStockSh has stored a value.
	 */
	public String getSelectedStockSh() {
		return mSelectedStockSh;
	}
	public void setSelectedStockSh(String selectedStockSh) {
		this.mSelectedStockSh = selectedStockSh;
	}
	public int getLandscapeSelectedPeriodTypeSh() {
		return mLandscapeSelectedPeriodTypeSh;
	}
	public void setLandscapeSelectedPeriodTypeSh(int landscapeSelectedPeriodTypeSh) {
		this.mLandscapeSelectedPeriodTypeSh = landscapeSelectedPeriodTypeSh;
	}
	public int getLandscapeSelectedTypeSh() {
		return mLandscapeSelectedTypeSh;
	}
	public void setLandscapeSelectedTypeSh(int landscapeSelectedTypeSh) {
		this.mLandscapeSelectedTypeSh = landscapeSelectedTypeSh;
	}
	public boolean isLandscapeVolumeSh() {
		return mLandscapeVolumeSh;
	}
	
	public void setLandscapeVolumeSh(boolean landscapeVolumeSh) {
		this.mLandscapeVolumeSh = landscapeVolumeSh;
	}
	/**
	 * Returns the live Sh array, so changes through the returned rows are kept.
	 */
	public String[][] getMainChartParaSh() {
		return mMainChartParaSh;
	}
	/**
	 * Replaces the whole Sh table without checking its size or null.
	 */
	public void setMainChartParaSh(String[][] mainChartParaSh) {
		this.mMainChartParaSh = mainChartParaSh;
	}
	public String[][] getSubChart1ParaSh() {
		return mSubChart1ParaSh;
	}
	public void setSubChart1ParaSh(String[][] subChart1ParaSh) {
		this.mSubChart1ParaSh = subChart1ParaSh;
	}
	public String[][] getSubChart2ParaSh() {
		return mSubChart2ParaSh;
	}
	public void setSubChart2ParaSh(String[][] subChart2ParaSh) {
		this.mSubChart2ParaSh = subChart2ParaSh;
	}
	public String[][] getSubChart3ParaSh() {
		return mSubChart3ParaSh;
	}
	public void setSubChart3ParaSh(String[][] subChart3ParaSh) {
		this.mSubChart3ParaSh = subChart3ParaSh;
	}
	/**
	 * The Sz accessors cover only the stock string, because no Sz chart types, flags or tables are
	 * kept.
	 */
	public String getSelectedStockSz() {
		return mSelectedStockSz;
	}
	public void setSelectedStockSz(String selectedStockSz) {
		this.mSelectedStockSz = selectedStockSz;
	}
	
}
