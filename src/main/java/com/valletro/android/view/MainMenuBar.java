/*
 * Inflates a menu bar of six RelativeLayout buttons and reads a selected position and a theme
 * value from its XML attributes. It then highlights that one button with a background, an icon
 * picked by position from a constant array, and a recoloured label. One click listener is spread
 * over all six buttons, and setQuoteButtonText switches the label of the button in position 1.
 */
package com.valletro.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valletro.android.C;
import com.valletro.susl.R;

public class MainMenuBar extends LinearLayout {
	public static final String TAG = MainMenuBar.class.getSimpleName();
	
	private RelativeLayout mButton[];
	private int mSelectedMenuIndex = 0;
	private int mThemeId = 0;
	
	public MainMenuBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.main_menu_bar_enterprise, this);

		mButton = new RelativeLayout[6];
		mButton[0] = (RelativeLayout) this.findViewById(R.id.main_menu_button_home);
		mButton[1] = (RelativeLayout) this.findViewById(R.id.main_menu_button_quote);
		mButton[2] = (RelativeLayout) this.findViewById(R.id.main_menu_button_top20);
		mButton[3] = (RelativeLayout) this.findViewById(R.id.main_menu_button_indices);
		mButton[4] = (RelativeLayout) this.findViewById(R.id.main_menu_button_news);
		mButton[5] = (RelativeLayout) this.findViewById(R.id.main_menu_button_trade);
		
		// The position is read from index 1 and the theme from index 2 of the mainmenubar
		// attribute array, both defaulting to 0; recycle must come after the reads.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.mainmenubar);
        mSelectedMenuIndex = a.getInt(1, 0);
        mThemeId = a.getInt(2, 0);
        a.recycle();
		
		updateSelectedMenuItem(mSelectedMenuIndex);
	}

	/**
	 * Only highlights and never resets, which is enough because it runs once from the constructor
	 * before any button has changed; index must lie in 0 to 5 or mButton[index] throws.
	 */
	private void updateSelectedMenuItem(int index) {
		ImageView image;
		TextView textView;
		if(mThemeId == C.THEME_DARK)
		{
			mButton[index].setBackgroundResource(R.drawable.main_menu_bg_hl_dark);
			image = (ImageView) mButton[index].findViewById(R.id.image);
			image.setImageResource(C.MAIN_MENU_HIGHTLIGHT_ICON_DARK_RES_ID[index]);
		}
		else
		{
			mButton[index].setBackgroundResource(R.drawable.main_menu_bg_hl);
			image = (ImageView) mButton[index].findViewById(R.id.image);
			image.setImageResource(C.MAIN_MENU_HIGHTLIGHT_ICON_RES_ID[index]);
		}
		textView = (TextView) mButton[index].findViewById(R.id.text);
		textView.setTextColor(-1);
	}
	
	@Override
	public void setOnClickListener(OnClickListener onClickListener) 
	{
		// Replaces the bar's own click handling: the listener is set on each button, and it
		// receives the clicked button as its view.
		for(int i = 0; i < mButton.length; i++) {
			mButton[i].setOnClickListener(onClickListener);
		}
	}

	/**
	 * Only the label text of button 1 changes; its highlight is left as it is.
	 */
	public void setQuoteButtonText(boolean isLogin)
	{
		if(isLogin)
			((TextView)mButton[1].findViewById(R.id.text)).setText(R.string.main_menu_teletext);
		else
			((TextView)mButton[1].findViewById(R.id.text)).setText(R.string.main_menu_quote);
	}

	
	
}
