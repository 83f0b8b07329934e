/*
 * Lists the user's server-side portfolios, with a footer row for adding one, an edit mode for
 * deleting, and taps that open a portfolio's detail screen. The list is fetched as task "40" in
 * onResume, so it is reloaded on every return, including after the add screen closes.
 * donInBackground turns each raw response into a list, and onHttpReceived applies it: "40"
 * replaces the portfolios and "41" removes the row whose deletion was confirmed. mDeletePosition
 * links the delete button, the confirmation dialog and the "41" result.
 */
package com.valletro.dzh;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valletro.android.C;
import com.valletro.android.DataFeed;
import com.valletro.android.Util;
import com.valletro.android.adapter.PortfolioAnywhereNameAdapter;
import com.valletro.android.model.PortfolioAnywhereSummary;
import com.valletro.susl.R;
import com.valletro.util.IStringTokenizer;
import com.valletro.util.UtilitiesFactory;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

public class PortfolioAnywhereActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	public static final String TAG = "PortfolioAnywhereActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
    	// Without a login URL the activity restarts from the main menu and returns before any view
    	// is set up.
    	MWinner winner = ((MWinner) getApplication());
    	if (winner.getLoginUrl() == null) {
    		Util.startSwitchActivity(this, C.MAIN_MENU_RESTART, false);
    		return;
    	}
    	
    	setContentView(R.layout.portfolio_anywhere);
    	
    	super.initCommonUI();
		String trackViewPath = Util.getTrackViewPrefix(this.getApplication(), mSetting.getLanguage(), false, true, true) + "portfolio";
		Util.trackView(this, trackViewPath);
		super.setLastTrackViewPath(trackViewPath);
		
		mPortfolioAnywhereNameListView = (ListView) findViewById(R.id.list_view_portfolio_anywhere);
		mPortfolioAnywhereNameListView.setOnItemClickListener(this);
		mPortfolioAnywhereSummaryList = new Vector<PortfolioAnywhereSummary>();
		mPortfolioAnywhereNameAdapter = new PortfolioAnywhereNameAdapter(this, mPortfolioAnywhereSummaryList, this);
		// The footer row follows the portfolios, so its position equals the list size, which
		// onItemClick uses to open the add screen.
		View footerView = LayoutInflater.from(this).inflate(R.layout.list_item_portfolio_anywhere_name_add, null);
		mPortfolioAnywhereNameListView.addFooterView(footerView);
		mPortfolioAnywhereNameListView.setAdapter(mPortfolioAnywhereNameAdapter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
    	MWinner winner = ((MWinner) getApplication());
    	// Skipped without a login URL, which also covers the case where onCreate returned before
    	// setting up the list.
    	if (winner.getLoginUrl() != null) {
    		mLoadingDialog.show();
			mDownloadTask = new DownloadTask();
			mDownloadTask.execute(new String[] {"40", DataFeed.getPortfolioAnywhereNameUrl(mSetting.getLanguage(), winner.getUser_2())});
    	}
	}
	
	@Override
	public List<?> donInBackground(String port, String html) {
		if (port.equals("40")) {
			// Only the first "#" token is used, and "1" or "2" there yields an empty list. For
			// example, "11;Tech|12;Banks#..." gives summaries with ids 11 and 12.
			IStringTokenizer stPortfolioSet = UtilitiesFactory.createTokenizer(html, "#");
			String portfolioSet = stPortfolioSet.nextToken();
			List<Object> result = new Vector<Object>();
			if (portfolioSet.equals("1") || portfolioSet.equals("2")) {
			} else {
				// portfolios separated by "|", each as "id;name"
				IStringTokenizer stPortfolio = UtilitiesFactory.createTokenizer(portfolioSet, "|");
				while (stPortfolio.hasMoreTokens()) {
					PortfolioAnywhereSummary summary = new PortfolioAnywhereSummary();
					String portfolio = stPortfolio.nextToken();
					
					IStringTokenizer stField = UtilitiesFactory.createTokenizer(portfolio, ";");
					summary.setPortfolioId(stField.nextToken());
					summary.setPortfolioName(stField.nextToken());
					result.add(summary);
				}
			}
			return result;
		} else if (port.equals("41")) {
			// Delete result: a trimmed body of "1" becomes [1], and anything else, including null,
			// becomes [0]. Other ports return null.
			List<Integer> result = new Vector<Integer>();
			if (html != null && html.trim().equals("1")) {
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
		if (port.equals("40")) {
			// The list is replaced rather than appended, so the repeated loads from onResume do
			// not duplicate rows.
			mPortfolioAnywhereSummaryList.clear();
			mPortfolioAnywhereSummaryList.addAll((List<PortfolioAnywhereSummary>) dataList);
			mPortfolioAnywhereNameAdapter.notifyDataSetChanged();
		} else if (port.equals("41")) {
			List<Integer> temp = (List<Integer>) dataList;
			// The row is removed at the position remembered when the delete button was tapped,
			// then the adapter redraws.
			if (temp != null && temp.get(0) == 1) { // successfully
				mPortfolioAnywhereSummaryList.remove(mDeletePosition);
				mPortfolioAnywhereNameAdapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public void onHttpException() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_done: // Exit from edit mode
			mIsEditMode = false;
			mTitleBar.enableButton(R.id.button_edit);
			mTitleBar.disableButton(R.id.button_done);
			mPortfolioAnywhereNameAdapter.setEdit(mIsEditMode);
			mPortfolioAnywhereNameAdapter.notifyDataSetChanged();
			break;
		case R.id.button_edit: // Enter into edit mode
			mIsEditMode = true;
			mTitleBar.enableButton(R.id.button_done);
			mTitleBar.disableButton(R.id.button_edit);
			mPortfolioAnywhereNameAdapter.setEdit(mIsEditMode);
			mPortfolioAnywhereNameAdapter.notifyDataSetChanged();
			break;
		case R.id.button_delete:
			// The button's tag holds the row index. It is stored so that the dialog's OK handler
			// and the "41" result both refer to this row.
			mDeletePosition = (Integer) v.getTag();
			mDialog = Util.getDialog(this,
					mPortfolioAnywhereSummaryList.get(mDeletePosition).getPortfolioName(),
					this.getString(R.string.my_portfolio_delete_confirm),
					android.R.drawable.ic_dialog_alert,
					this.getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,	int which) {
							MWinner winner = (MWinner) getApplication();
							mLoadingDialog.show();
							mDownloadTask = new DownloadTask();
							// Deletion runs only after OK, sending the portfolio id at
							// mDeletePosition; cancel has no listener.
							mDownloadTask.execute(new String[] {"41", DataFeed.getPortfolioAnywhereDeletePortfolioUrl(winner.getUser_2(), mPortfolioAnywhereSummaryList.get(mDeletePosition).getPortfolioId())});
						}
					},
					this.getString(R.string.cancel),
					null);
			mDialog.show();
			break;
		default:
			super.onClick(v);
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A position equal to the list size is the footer added in onCreate.
		if (position == mPortfolioAnywhereSummaryList.size()) {
			Util.startActivity(this, PortfolioAnywhereAddPortfolioActivity.class, true);
		} else {
			// In edit mode, taps on rows are ignored, leaving the delete buttons as the only
			// action.
			if (! mIsEditMode) {
				PortfolioAnywhereSummary summary = mPortfolioAnywhereSummaryList.get(position);
				Bundle bundle = new Bundle();
				bundle.putString("portfolio_anywhere_id", summary.getPortfolioId());
				// The whole summary list is passed along under the "headline_list" key together
				// with the chosen id.
				bundle.putSerializable("headline_list", (Serializable) mPortfolioAnywhereSummaryList);
				Util.startActivity(this, PortfolioAnywhereDetailActivity.class, true, bundle);
			}
		}
	}

	private ListView mPortfolioAnywhereNameListView;
	private PortfolioAnywhereNameAdapter mPortfolioAnywhereNameAdapter;
	private List<PortfolioAnywhereSummary> mPortfolioAnywhereSummaryList;
	/**
	 * Starts out of edit mode; the edit and done buttons toggle it, and the adapter mirrors it.
	 */
	private boolean mIsEditMode = false;
	private int mDeletePosition;
}
