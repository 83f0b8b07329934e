package com.valletro.android.model;

/**
 * Where the CAS/VCM bubble popup goes: the side of its button, the line height, the button height
 * and the button's window location.
 */
public class BubblePopup {

	private boolean isLeft;
	private int lineHeight;
	private int imageViewBubblePopupButtonHeight;
	private int[] location;

	public BubblePopup(boolean isLeft, int lineHeight, int imageViewBubblePopupButtonHeight, int[] location) {
		this.isLeft = isLeft;
		this.lineHeight = lineHeight;
		this.imageViewBubblePopupButtonHeight = imageViewBubblePopupButtonHeight;
		this.location = location;
	}

	public boolean getIsLeft() {
		return isLeft;
	}

	public int getLineHeight() {
		return lineHeight;
	}

	public int getImageViewBubblePopupButtonHeight() {
		return imageViewBubblePopupButtonHeight;
	}

	public int[] getLocation() {
		return location;
	}
}
