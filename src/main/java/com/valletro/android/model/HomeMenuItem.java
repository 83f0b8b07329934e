/*
 * Describes one home-screen menu entry: a title given either as text or as a resource id, an icon
 * resource id, two badge flags, a target Class and a page id. Five constructors cover the
 * combinations of these arguments. Each constructor that takes no page id sets it to -1, and those
 * without a showNewIcon argument leave that flag false. Only the String constructor sets the title
 * resource id to -1; the int-title constructors leave the text title null.
 */
package com.valletro.android.model;

public class HomeMenuItem {
	private int mIconResId;

	private boolean mShowFreeIcon;
	private boolean mShowNewIcon;

	private String mTitle;
	private int mTitleResId;

	/**
	 * Holds a Class reference only; nothing here creates an instance of it.
	 */
	private Class<?> mClassName;

	private int mPageId;

	public HomeMenuItem(String title, int iconResId, boolean showFreeIcon,
			Class<?> className) {
		this.mTitle = title;
		// Set to -1 because this constructor takes the title as text rather than as a resource id.
		this.mTitleResId = -1;
		this.mIconResId = iconResId;
		this.mShowFreeIcon = showFreeIcon;
		this.mClassName = className;

		// -1 is the page id whenever none is passed; only the two pageId constructors set another
		// value.
		this.mPageId = -1;
	}

	public HomeMenuItem(int titleResId, int iconResId, boolean showFreeIcon,
			Class<?> className) {
		this.mTitleResId = titleResId;
		this.mIconResId = iconResId;
		this.mShowFreeIcon = showFreeIcon;
		this.mClassName = className;

		this.mPageId = -1;
	}

	public HomeMenuItem(int titleResId, int iconResId, boolean showFreeIcon,
			boolean showNewIcon, Class<?> className) {
		this.mTitleResId = titleResId;
		this.mIconResId = iconResId;
		this.mShowFreeIcon = showFreeIcon;
		this.mShowNewIcon = showNewIcon;
		this.mClassName = className;

		this.mPageId = -1;
	}

	public HomeMenuItem(int titleResId, int iconResId, boolean showFreeIcon,
			Class<?> className, int pageId) {
		this.mTitleResId = titleResId;
		this.mIconResId = iconResId;
		this.mShowFreeIcon = showFreeIcon;
		this.mClassName = className;

		this.mPageId = pageId;
	}

	public HomeMenuItem(int titleResId, int iconResId, boolean showFreeIcon, boolean showNewIcon, Class<?> className,
			int pageId) {
		this.mTitleResId = titleResId;
		this.mIconResId = iconResId;
		this.mShowFreeIcon = showFreeIcon;
		this.mShowNewIcon = showNewIcon;
		this.mClassName = className;

		this.mPageId = pageId;
	}

	public int getTitleResId() {
		return mTitleResId;
	}

	public void setTitleResId(int titleResId) {
		this.mTitleResId = titleResId;
	}

	public int getIconResId() {
		return mIconResId;
	}

	public void setIconResId(int iconResId) {
		this.mIconResId = iconResId;
	}

	public boolean isShowFreeIcon() {
		return mShowFreeIcon;
	}

	public void setShowFreeIcon(boolean showFreeIcon) {
		this.mShowFreeIcon = showFreeIcon;
	}

	public Class<?> getClassName() {
		return mClassName;
	}

	public void setClassName(Class<?> className) {
		this.mClassName = className;
	}

	public int getPageId() {
		return mPageId;
	}

	public void setPageId(int pageId) {
		this.mPageId = pageId;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}
	
	public boolean isShowNewIcon() {
		return mShowNewIcon;
	}

	public void setShowNewIcon(boolean showNewIcon) {
		this.mShowNewIcon = showNewIcon;
	}

}
