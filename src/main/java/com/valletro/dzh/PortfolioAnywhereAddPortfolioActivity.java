package com.valletro.dzh;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.valletro.android.C;
import com.valletro.android.DataFeed;
import com.valletro.android.Util;
import com.valletro.susl.R;

import java.net.URLEncoder;
import java.util.List;
import java.util.Vector;

/**
 * <code>PortfolioAnywhereAddPortfolioActivity</code> activity allows user to
 * create portfolio. User will be brought to <code>PortfolioAnywhereAddStockActivity</code>
 * for adding stock in to the new portfolio.
 */
public class PortfolioAnywhereAddPortfolioActivity extends BaseActivity implements View.OnClickListener {
	public static final String TAG = "PortfolioAnywhereAddPortfolioActivity";
	
	// override protected void onCreate(Bundle)
	/**
	 * Invokes during the initial creation of the add portfolio activity.
	 * @param savedInstanceState If the activity is being re-initialized after
	 * previously being shut down then this Bundle contains the data it most
	 * recently supplied in onSaveInstanceState(Bundle). Note: Otherwise it is null.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
    	MWinner winner = ((MWinner) getApplication());
    	if (winner.getLoginUrl() == null) {
    		Util.startSwitchActivity(this, C.MAIN_MENU_RESTART, false);
    		return;
    	}
    	
    	setContentView(R.layout.portfolio_anywhere_add_portfolio);
    	
    	super.initCommonUI();
    	
		mEditTextInput = (EditText) findViewById(R.id.edit_text_portfolio_name);
		
		mLayoutAddPortfolio = findViewById(R.id.layout_add_portfolio);
		mLayoutAddPortfolio.setOnClickListener(this);
	}
	
	@Override
	public List<?> donInBackground(String port, String html) {
		// A result of 1 tells onHttpReceived to open the add-stock screen. mPortfolioId is
		// assigned only on that path.
		if (port.equals("42")) {
			List<Integer> result = new Vector<Integer>();
			// a positive response is the id of the new portfolio
			if (html != null && Integer.parseInt(html.trim()) > 0) {
				mPortfolioId = html.trim();
				result.add(1);
			} else {
				result.add(0);
			}
			return result;
		}
		return null;
	}
	
	/**
	 * Process updated dataList after HTTP request received.
	 * @param port download task id
	 * @param dataList list of results to return if success
	 */
	@Override
	public void onHttpReceived(String port, List<?> dataList) {
		// On success the new id goes to the add-stock screen and this form finishes, so Back does
		// not return to it. On any other result the form stays open.
		if (port.equals("42")) {
			List<Integer> temp = (List<Integer>) dataList;
			if (temp != null && temp.get(0) == 1) { // successfully
				Bundle bundle = new Bundle();
				bundle.putString("portfolio_anywhere_id", mPortfolioId);
				Util.startActivity(this, PortfolioAnywhereAddStockActivity.class, true, bundle);
				
				finish();
			}
		}
	}
	
	@Override
	public void onHttpException() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_add_portfolio:
			// The name is trimmed before encoding. Whitespace-only input therefore stays empty,
			// and the blank check below catches it before any request is sent.
			String name = URLEncoder.encode(mEditTextInput.getText().toString().trim());
			if (name.equals("")) {
				mDialog = Util.getDialog(this,
						this.getString(R.string.portfolio_anywhere_add_portfolio_hint),
						this.getString(R.string.ok),
						null);
				mDialog.show();
			} else {
				MWinner winner = (MWinner) getApplication();
				mLoadingDialog.show();
				mDownloadTask = new DownloadTask();
				mDownloadTask.execute(new String[] {"42", DataFeed.getPortfolioAnywhereAddPortfolioUrl(winner.getUser_2(), name)});
			}
			break;
		case R.id.button_done:
			this.finish();
		default:
			super.onClick(v);
			break;
		}
	}

	private View mLayoutAddPortfolio;
	private EditText mEditTextInput;
	private String mPortfolioId;
}
