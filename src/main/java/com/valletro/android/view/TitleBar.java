/*
 * Builds a shared title bar whose visible buttons and title come from a page id given as an XML
 * attribute. The constructor reads that id and a back-enabled flag, then shows the buttons that
 * page needs. It also hides the letter button, takes the title from C.PAGE_TITLE_RES_ID and locks
 * the back toggle when back is off. After that, callers wire one listener to all buttons, attach
 * refresh actions, trigger refresh, show or hide buttons by id, change the title or re-enable
 * back.
 */
package com.valletro.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.valletro.android.C;
import com.valletro.dzh.MWinner;
import com.valletro.susl.R;

public class TitleBar extends LinearLayout {

	public static final String TAG = "TitleBar";

	private boolean mBackEnabled;

	private Button mButtonQuestion;
	private Button mButtonLetter;
	private Button mButtonDone;
	private Button mButtonLogin;
	private Button mButtonLogout;
	private Button mButtonInfo;
	private Button mButtonNews;
	private Button mButtonRefresh;
	private Button mButtonTextL;
	private Button mButtonTextS;
	private Button mButtonShare;
	private Button mButtonEdit;

	/**
	 * An index into C.PAGE_TITLE_RES_ID. It defaults to -1 when the attribute is missing, and the
	 * title lookup then throws ArrayIndexOutOfBoundsException, so each layout using this bar must
	 * set it.
	 */
	private int mPageId;

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.title_bar, this);

		// styleable indices: 1 = page id, 0 = back enabled
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.titlebar);
		mPageId = typedArray.getInt(1, -1);
		mBackEnabled = typedArray.getBoolean(0, false);
		// Recycled only after both reads; the TypedArray must not be touched afterwards.
		typedArray.recycle();

		mButtonQuestion = (Button) findViewById(R.id.button_question);
		mButtonLetter = (Button) findViewById(R.id.button_letter);
		mButtonDone = (Button) findViewById(R.id.button_done);
		mButtonLogin = (Button) findViewById(R.id.button_login_shortcut);
		mButtonLogout = (Button) findViewById(R.id.button_logout_shortcut);
		mButtonInfo = (Button) findViewById(R.id.button_info);
		mButtonNews = (Button) findViewById(R.id.button_news);
		mButtonRefresh = (Button) findViewById(R.id.button_refresh);
		mButtonTextL = (Button) findViewById(R.id.button_text_l);
		mButtonTextS = (Button) findViewById(R.id.button_text_s);
		mButtonShare = (Button) findViewById(R.id.button_share);
		mButtonEdit = (Button) findViewById(R.id.button_edit);

		// The cases only make buttons VISIBLE and never hide any. The letter button that several
		// cases show is set GONE again right after the switch, so it never ends up visible.
		switch (mPageId) {
		case C.PAGE_HOME:
			mButtonQuestion.setVisibility(View.VISIBLE);
			mButtonLetter.setVisibility(View.VISIBLE);
			// The cast requires the application object to be MWinner. Its login state at
			// construction picks the logout or the login shortcut, and that choice is made only
			// here.
			MWinner app = (MWinner) context.getApplicationContext();
			if (app.isLogin()) {
				mButtonLogout.setVisibility(View.VISIBLE);
			} else {
				mButtonLogin.setVisibility(View.VISIBLE);
			}
			break;
		case C.PAGE_HK_QUOTE:
			mButtonInfo.setVisibility(View.VISIBLE);
			mButtonNews.setVisibility(View.VISIBLE);
			mButtonRefresh.setVisibility(View.VISIBLE);
			break;
		case C.PAGE_HK_TOP20:
		case C.PAGE_LATEST_SEARCH:
		case C.PAGE_INDEX_CONSTITUENTS:
		case C.PAGE_INDUSTRY_CONSTITUENTS:
		case C.PAGE_ETFS:
		case C.PAGE_A_H:
		case C.PAGE_NEWS_HEADLINE:
		case C.PAGE_INDUSTRY_TOP_TEN:
		case C.PAGE_ADR:
		case C.PAGE_WEEKHL:
		case C.PAGE_LISTED_IPOS:
		case C.PAGE_SPONSOR_PERFORMANCE:
		case C.PAGE_US_QUOTE:
		case C.PAGE_US_QUOTE_2:
		case C.PAGE_A_QUOTE:
			mButtonLetter.setVisibility(View.VISIBLE);
			mButtonRefresh.setVisibility(View.VISIBLE);
			break;
		case C.PAGE_NEWS:
		case C.PAGE_TRADE:
		case C.PAGE_DIVIDEND_HISTORY:
		case C.PAGE_THEME_UP_DOWN_COLOR:
		case C.PAGE_THEME:
		case C.PAGE_UP_DOWN_COLOR:
		case C.PAGE_CURRENT_IPOS:
		case C.PAGE_UPCOMING_IPOS:
		case C.PAGE_BASIC_FUNDAMENTALS:
		case C.PAGE_CORPORATE_EVENTS:
		case C.PAGE_POWER_SAVING_MODE:
		case C.PAGE_IPO_CALENDAR:
		case C.PAGE_FUND_DEPOSIT:
		case C.PAGE_FUND_WITHDRAW:
		case C.PAGE_FUND_HISTORY:
			mButtonLetter.setVisibility(View.VISIBLE);
			break;
		case C.PAGE_MY_PORTFOLIO:
			mButtonLetter.setVisibility(View.VISIBLE);
			mButtonRefresh.setVisibility(View.VISIBLE);
			mButtonEdit.setVisibility(View.VISIBLE);
			break;
		case C.PAGE_NEWS_CONTENT:
		case C.PAGE_FINANCIAL_ARTICLE_CONTENT:
			mButtonTextL.setVisibility(View.VISIBLE);
			mButtonTextS.setVisibility(View.VISIBLE);
			mButtonShare.setVisibility(View.VISIBLE);
			break;
		case C.PAGE_TELETEXT:
			mButtonInfo.setVisibility(View.VISIBLE);
			mButtonNews.setVisibility(View.VISIBLE);
			break;
		case C.PAGE_FINANCIAL_ARTICLE_SPECIAL:
		case C.PAGE_FINANCIAL_ARTICLE_PEOPLE:
		case C.PAGE_INVESTMENT_ADVISE:
			mButtonRefresh.setVisibility(View.VISIBLE);
			break;
		case C.PAGE_MY_PORTFOLIO_EDIT:
		case C.PAGE_PORTFOLIO_ANYWHERE_ADD_PORTFOLIO:
			mButtonDone.setVisibility(View.VISIBLE);
			break;
		case C.PAGE_INVESTMENT_ADVISE_CHART:
			// This page reuses the done button with the quote label.
			mButtonDone.setText(R.string.main_menu_quote);
			mButtonDone.setVisibility(View.VISIBLE);
			mButtonRefresh.setVisibility(View.VISIBLE);
			break;
		case C.PAGE_PORTFOLIO_ANYWHERE:
			mButtonEdit.setVisibility(View.VISIBLE);
			break;
		case C.PAGE_PORTFOLIO_ANYWHERE_DETAIL:
			mButtonRefresh.setVisibility(View.VISIBLE);
			mButtonEdit.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

		// set letter invisible
		mButtonLetter.setVisibility(View.GONE);

		TextView textViewTitle = (TextView) findViewById(R.id.text_view_title);
		textViewTitle.setText(C.PAGE_TITLE_RES_ID[mPageId]);

		mButtonBack = (ToggleButton) findViewById(R.id.button_title_bar_back);
		// With back off, the toggle is shown checked and cannot be pressed.
		if (!mBackEnabled) {
			mButtonBack.setChecked(true);
			mButtonBack.setEnabled(false);
		}
	}

	/**
	 * Changes only the text; mPageId and the visible buttons stay as they were.
	 */
	public void setTitle(String s) {
		TextView textViewTitle = (TextView) findViewById(R.id.text_view_title);
		textViewTitle.setText(s);
	}

	/**
	 * Also updates mPageId so getPageId follows the new page. The button set chosen in the
	 * constructor is not recomputed.
	 */
	public void setTitle(int id) {
		mPageId = id;
		TextView textViewTitle = (TextView) findViewById(R.id.text_view_title);
		textViewTitle.setText(C.PAGE_TITLE_RES_ID[mPageId]);
	}

	/**
	 * The same listener goes to every button, hidden ones included. The back button wired is
	 * whatever mButtonBack holds at call time, so a replacement via setButtonBack must come first.
	 */
	public void setOnClickListener(OnClickListener onClickListener) {
		mButtonBack.setOnClickListener(onClickListener);
		mButtonQuestion.setOnClickListener(onClickListener);
		mButtonInfo.setOnClickListener(onClickListener);
		mButtonNews.setOnClickListener(onClickListener);
		mButtonLetter.setOnClickListener(onClickListener);
		mButtonDone.setOnClickListener(onClickListener);
		mButtonLogin.setOnClickListener(onClickListener);
		mButtonLogout.setOnClickListener(onClickListener);
		mButtonRefresh.setOnClickListener(onClickListener);
		mButtonTextL.setOnClickListener(onClickListener);
		mButtonTextS.setOnClickListener(onClickListener);
		mButtonShare.setOnClickListener(onClickListener);
		mButtonEdit.setOnClickListener(onClickListener);
	}

	/**
	 * The action array rides on the refresh button's tag, where the click listener can read it
	 * back with getTag.
	 */
	public void setRefreshAction(String[] actions) {
		if (mButtonRefresh != null) {
			mButtonRefresh.setTag(actions);
		}
	}

	public void performClickRefresh() {
		// Clicks only when the page made refresh visible, so on other pages the call does nothing.
		// The click reaches the listener set by setOnClickListener.
		if (mButtonRefresh != null && mButtonRefresh.getVisibility() == View.VISIBLE) {
			mButtonRefresh.performClick();
		}
	}

	public void enableButton(int id) {
		// The letter button id is refused, which keeps it hidden as the constructor left it. Any
		// other id must exist in this bar's layout, because findViewById otherwise returns null.
		if (id != R.id.button_letter) {
			findViewById(id).setVisibility(View.VISIBLE);
		}
	}

	public void disableButton(int id) {
		findViewById(id).setVisibility(View.GONE);
	}

	public boolean isBackEnabled() {
		return mBackEnabled;
	}

	/**
	 * Only true changes the toggle. Passing false stores the flag and leaves the toggle as it is.
	 */
	public void setBackEnabled(boolean backEnabled) {
		mBackEnabled = backEnabled;
		if (mBackEnabled) {
			mButtonBack.setChecked(false);
			mButtonBack.setEnabled(true);
		}

	}

	private ToggleButton mButtonBack;

	public ToggleButton getButtonBack() {
		return mButtonBack;
	}

	public void setButtonBack(ToggleButton mButtonBack) {
		this.mButtonBack = mButtonBack;
	}

	public int getPageId() {
		return mPageId;
	}

}
