/*
 * Lets the user add a stock to a portfolio, or edit a position already in it, and send the change
 * to the server. In add mode, typing in the search field runs a stock search, key "4", whose
 * results fill the list; picking a row sets mStock. Edit mode starts when the launching bundle
 * carries a PortfolioAnywhereDetail; it hides the search and fills in that position instead. Done
 * checks the input and sends an add request ("43") or an edit request ("45"). onHttpReceived
 * closes the screen once the result parsed in donInBackground reports success.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valletro.android.C;
import com.valletro.android.DataFeed;
import com.valletro.android.Util;
import com.valletro.android.adapter.StockSearchAdapter;
import com.valletro.android.model.PortfolioAnywhereDetail;
import com.valletro.android.model.Stock;
import com.valletro.susl.R;

import java.util.Collection;
import java.util.List;
import java.util.Vector;

public class PortfolioAnywhereAddStockActivity extends BaseActivity 
							   implements AdapterView.OnItemClickListener, View.OnClickListener, View.OnKeyListener {

	public static final String TAG  = PortfolioAnywhereAddStockActivity.class.getSimpleName();

    private View mLayoutStockList;
    private ListView mStockListView;
    private StockSearchAdapter mStockSearchAdapter;
    
    private EditText mEditTextSearch;
    /**
     * Set by onItemClick just before it writes the chosen stock into the search field, so the
     * TextWatcher treats that change as a selection rather than a new query.
     */
    private boolean mIsStockSelected = false;
    
    private View mLayoutAddStock;
    private View mLayoutBuy;
    private View mLayoutSell;
    
    private RadioButton mRadioButtonBuy;
    private RadioButton mRadioButtonSell;
    private EditText mEditTextEntry;
    private EditText mEditTextShares;
    
    /**
     * The stock picked from the search results; stays null until a row is tapped, and verifyInput
     * rejects add mode while it is null.
     */
    private Stock mStock = null;
    private PortfolioAnywhereDetail mPortfolioAnywhereDetail;
    
    private List<Stock> mStockList;
    private String mPortfolioId = "";
    /**
     * True only when the launching bundle held a non-null "message" detail; it switches the title,
     * the visible layouts and which request Done sends.
     */
    private boolean mIsEditMode = false;
    
    private TextView mTextViewSymbol;
    private TextView mTextViewName;
    
    protected void onCreate(Bundle savedInstanceState) {
    	
    	super.onCreate(savedInstanceState);
    	MWinner win = (MWinner) getApplication();
    	// Without a login URL the user is sent back to the main menu and none of the views below
    	// are bound.
    	if (win.getLoginUrl() == null) {
    		Util.startSwitchActivity(PortfolioAnywhereAddStockActivity.this, C.MAIN_MENU_RESTART, false);
    		
    	} else {
	    	
    		setContentView(R.layout.portfolio_anywhere_add_stock);
        	
        	super.initCommonUI();
        	
        	// A missing bundle leaves mPortfolioId as the empty string and the screen in add mode.
        	Bundle bundle = this.getIntent().getBundleExtra("bundle");
        	if (bundle != null) {
        		mPortfolioId = bundle.getString("portfolio_anywhere_id");
        		
        		mPortfolioAnywhereDetail = (PortfolioAnywhereDetail) bundle.getSerializable("message");
        		if (mPortfolioAnywhereDetail != null) {
        			mIsEditMode = true;
        		}
        	}
        	
        	mEditTextSearch = (EditText) this.findViewById(R.id.edit_text_search);
        	mEditTextSearch.addTextChangedListener(mTextWatcher);
        	mEditTextSearch.setOnKeyListener(this);
        	
        	mLayoutAddStock = this.findViewById(R.id.layout_done);
        	mLayoutAddStock.setOnClickListener(this);
        	mLayoutBuy = this.findViewById(R.id.layout_buy);
        	mLayoutBuy.setOnClickListener(this);
        	mLayoutSell = this.findViewById(R.id.layout_sell);
        	mLayoutSell.setOnClickListener(this);
        	
        	mEditTextEntry = (EditText) this.findViewById(R.id.edit_text_entry);
        	mEditTextShares = (EditText) this.findViewById(R.id.edit_text_shares);
        	
        	mRadioButtonBuy = (RadioButton)findViewById(R.id.radio_button_buy);
        	mRadioButtonBuy.setOnClickListener(this);
        	mRadioButtonSell = (RadioButton)findViewById(R.id.radio_button_sell);
        	mRadioButtonSell.setOnClickListener(this);
        	
        	ImageView imageViewBuy = (ImageView)findViewById(R.id.image_view_buy);
        	// The icon table is indexed first by the up/down color setting; column 1 is used for
        	// the buy icon and column 0 for sell.
        	imageViewBuy.setBackgroundResource(C.PORTFOLIO_ANYWHERE_BUY_SELL_ICON[mSetting.getUpDownColor()][1]);
        	ImageView imageViewSell = (ImageView)findViewById(R.id.image_view_sell);
        	imageViewSell.setBackgroundResource(C.PORTFOLIO_ANYWHERE_BUY_SELL_ICON[mSetting.getUpDownColor()][0]);
        	
        	if (mIsEditMode == true) {
	        	super.setTitle(getString(R.string.portfolio_anywhere_edit_stock));
	        	
	        	findViewById(R.id.layout_title).setVisibility(View.VISIBLE);
	        	findViewById(R.id.layout_search).setVisibility(View.GONE);
	        	
	        	mTextViewSymbol = (TextView) findViewById(R.id.text_view_symbol);
	        	mTextViewName = (TextView) findViewById(R.id.text_view_name);
	        	
	        	// Only the symbol is stored in the detail, so the ".HK" suffix is added for
	        	// display.
	        	mTextViewSymbol.setText(mPortfolioAnywhereDetail.getSymbol() + ".HK");
	        	mTextViewName.setText(mPortfolioAnywhereDetail.getStockDesp());
	        	
	        	mEditTextEntry.setText(mPortfolioAnywhereDetail.getEntry());
	        	mEditTextShares.setText(mPortfolioAnywhereDetail.getShare());
	        	
	        	// position "0" is a short (sell) position
	        	if (mPortfolioAnywhereDetail.getPos().equals("0")) {
	        		mRadioButtonSell.setChecked(true);
	        	} else {
	        		mRadioButtonBuy.setChecked(true);
	        	}
        	}
        	
        	// The adapter is built over this same Vector, so clearing or filling it and then
        	// calling notifyDataSetChanged refreshes the list.
        	mStockList = new Vector<Stock>();
        	mStockSearchAdapter = new StockSearchAdapter(this, mStockList, mSetting.getLanguage(), false, mSetting.getMyPortfolio(), this);
        	
        	mLayoutStockList = this.findViewById(R.id.layout_stock_list);
        	mStockListView = (ListView) this.findViewById(R.id.list_view_stock);
            mStockListView.setAdapter(mStockSearchAdapter);
            mStockListView.setOnItemClickListener(this);
        
    	}
    	
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    /* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mStock = mStockSearchAdapter.getItem(position);
		
		// Setting the search text below fires onTextChanged; this flag makes that call reset
		// itself and keep mStock instead of starting another search.
		mIsStockSelected = true;
		mStockList.clear();
		mStockSearchAdapter.notifyDataSetChanged();
		mLayoutStockList.setVisibility(View.INVISIBLE);
		mEditTextSearch.setText(mStock.getSymbol() + " " + mStock.getDesp());
		Util.hideSoftInput(PortfolioAnywhereAddStockActivity.this, mEditTextSearch);     	
	}
	
	/* (non-Javadoc)
	 * @see com.valletro.dzh.BaseActivity#donInBackground(java.lang.String, java.lang.String)
	 */
	@Override
	public List<?> donInBackground(String strKey, String strResult) {
		List<Object> list = null;
		// Only the add and edit responses are parsed here; for any other key this returns null.
		// The body is read as an integer count, so " 2 " gives [1] and "0" or a null body gives
		// [0]. Text that is not a number makes parseInt throw NumberFormatException.
		if (strKey.equals("43") || strKey.equals("45")) {
			list = new Vector<Object>();
			
			if (strResult != null && Integer.parseInt(strResult.trim()) > 0) {
				list.add(1);
			} else {
				list.add(0);
			}
		}
		return list;
	}

	/* (non-Javadoc)
	 * @see com.valletro.dzh.BaseActivity#onHttpException()
	 */
	@Override
	public void onHttpException() {	}

	/* (non-Javadoc)
	 * @see com.valletro.dzh.BaseActivity#onHttpReceived(java.lang.String, java.util.List)
	 */
	@Override
	public void onHttpReceived(String strKey, List<?> list) {
		
		if (strKey.equals("43") || strKey.equals("45")) {

			// The screen closes only on success; a [0] result leaves it open with the user's input
			// in place.
			if (list != null && ((Integer) list.get(0)) == 1) {
				this.finish();
			}
		} else if (strKey.equals("4")) {
        	// Each search response replaces the previous results instead of being added to them.
        	mStockList.clear();
        	
			if (list != null && list.size() > 0) {
	            mStockList.addAll((Collection<? extends Stock>) list);
			}
			mStockSearchAdapter.notifyDataSetChanged();
        }
	}
    
	private TextWatcher mTextWatcher = new TextWatcher() { 
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Non-empty text typed by the user starts a search and shows the result list.
			if (mIsStockSelected == false && s.length() != 0) {
				mLayoutStockList.setVisibility(View.VISIBLE);
				
				// Cancels the pending task before starting one for the current text, so a slower
				// earlier query does not overwrite newer results. The same field holds the submit
				// task.
				if (mDownloadTask != null) {
		    		mDownloadTask.cancel(true);
		    	}
		    	mDownloadTask = new DownloadTask();
		    	mDownloadTask.execute("4", DataFeed.getStockSearchUrl((MWinner) PortfolioAnywhereAddStockActivity.this.getApplication(), s.toString().trim(), mSetting.getLanguage()));
        	} else {
        		// If this change came from onItemClick, only the flag is cleared and the chosen
        		// stock stays. If the user emptied the field, the selection is dropped. Either way
        		// the result list is cleared and hidden.
        		if (mIsStockSelected) {
        			mIsStockSelected = false;
        		} else {
        			mStock = null;
        		}
                
                mStockList.clear();
                mStockSearchAdapter.notifyDataSetChanged();
                mLayoutStockList.setVisibility(View.INVISIBLE);
        	}
		}
		
		public void afterTextChanged(Editable s) {}
	};
	
	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		boolean isSupport = true;
		// Enter on the search field only hides the keyboard, and returning true consumes the
		// key-up. Any other key returns false, so normal handling goes on.
		if (view.getId() == R.id.edit_text_search && event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
			Util.hideSoftInput(PortfolioAnywhereAddStockActivity.this, mEditTextSearch);
		} else {
			isSupport = false;
		}
		
		return isSupport;
	}
	
	@Override
    public void onClick(View v) {
    	switch(v.getId()) {
    	case R.id.button_done:
    		this.finish();
    	default:
    		super.onClick(v);
    		break;
    	case R.id.layout_buy:
    		// Tapping the row is passed to the radio button, which runs the radio_button_buy case
    		// below.
    		mRadioButtonBuy.performClick();
    		break;
    	case R.id.layout_sell:
    		mRadioButtonSell.performClick();
    		break;
    	case R.id.radio_button_buy:
        	// Both buttons are set explicitly, so after either case exactly one of them is
        	// checked.
        	mRadioButtonBuy.setChecked(true);
        	mRadioButtonSell.setChecked(false);
        	break;
        case R.id.radio_button_sell:
        	mRadioButtonBuy.setChecked(false);
        	mRadioButtonSell.setChecked(true);
        	break;
    	case R.id.layout_done:
    		// The loading dialog and the task are started only when every field passes. The reply
    		// comes back through donInBackground and onHttpReceived under key "43" or "45".
    		if (verifyInput()) {
    			MWinner win = (MWinner) getApplication();
    			
    			mLoadingDialog.show();
    			
    			mDownloadTask = new DownloadTask();
    			if (mIsEditMode == true) {
	    			// Edit mode identifies the position by the symbol and sequence id from the
	    			// detail. The buy/sell choice is sent as the buy button's checked state.
	    			mDownloadTask.execute("45", 
	    		    		DataFeed.getPortfolioAnywhereEditPortfolioStockUrl(win.getUser_2(), 
	    		    				mPortfolioId, 
	    		    				mPortfolioAnywhereDetail.getSymbol(), 
	    		    				mEditTextEntry.getText().toString(), 
	    		    				mEditTextShares.getText().toString(), 
	    		    				mRadioButtonBuy.isChecked(), 
	    		    				mPortfolioAnywhereDetail.getSeqId()));
    			} else {
    				// mStock cannot be null here because verifyInput failed otherwise.
    				mDownloadTask.execute("43", 
    	    		    		DataFeed.getPortfolioAnywhereAddPortfolioStockUrl(win.getUser_2(), 
    	    		    				mPortfolioId, 
    	    		    				mStock.getSymbol(), 
    	    		    				mEditTextEntry.getText().toString(), 
    	    		    				mEditTextShares.getText().toString(), 
    	    		    				mRadioButtonBuy.isChecked()));
    			}
    		} else {
	    	    mDialog = Util.getDialog(this, getString(R.string.portfolio_anywhere_invalid_value), getString(R.string.ok), null);
	    	    mDialog.show();
    		}
    		break;
    	}
    }
    
    /**
     * Checks every rule without stopping early, and any failure makes the result false. Example: a
     * chosen stock, Sell checked, entry "12.5" and shares "" gives false because the shares field
     * is empty. Only emptiness is tested, so non-numeric text passes.
     */
    private boolean verifyInput() {
    	boolean isPass = true;
    	
    	// The record that must exist depends on the mode: the detail in edit mode, the selected
    	// stock in add mode.
    	if (mIsEditMode == true) {
    		if (mPortfolioAnywhereDetail == null) {
    			isPass = false;
    		}
    	} else {
    		if (mStock == null) {
    			isPass = false;
    		}
    	}
    	
    	if (mRadioButtonBuy.isChecked() == false && mRadioButtonSell.isChecked() == false) {
    		isPass = false;
    	}
    	
    	if (mEditTextEntry.getText().toString().equals("")) {
    		isPass = false;
    	}
    	if (mEditTextShares.getText().toString().equals("")) {
    		isPass = false;
    	}
    	
    	return isPass;
    }
}
