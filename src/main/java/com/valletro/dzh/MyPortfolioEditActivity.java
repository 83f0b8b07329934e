/*
 * Lets the user reorder or delete the stocks of either the portfolio or the latest-search list,
 * chosen by the "latest_search" flag in the launch bundle. The displayed Stock objects come from
 * the bundle's "stock_list", while the id list being edited comes from mSetting. Each drag or
 * confirmed deletion applies the same index change to both lists and saves the id list at once
 * through DataStorage. This keeps a list position pointing at the same stock in both lists. If no
 * bundle is given, the activity finishes straight away.
 */
package com.valletro.dzh;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valletro.android.C;
import com.valletro.android.DataStorage;
import com.valletro.android.Util;
import com.valletro.android.adapter.StockEditAdapter;
import com.valletro.android.model.Stock;
import com.valletro.android.view.TouchInterceptor;
import com.valletro.susl.R;

import java.util.ArrayList;
import java.util.List;

public class MyPortfolioEditActivity extends BaseActivity implements View.OnClickListener,
		DialogInterface.OnClickListener {

	public static final String TAG = "MyPortfolioEditActivity";
	private List<Stock> mStockList;
	private ArrayList<Integer> mLatestSearchList;
	private ArrayList<Integer> mMyPortfolioList;
	private EditText mEditTextMyPortfolioName;

	private StockEditAdapter mStockEditAdapter;
	private ListView mStockListView;

	private int mDialogId;
	private int mDeletePosition;
	private boolean mIsLatestSearch;

	/**
	 * A move is a remove followed by an insert at the target. For example, with [A,B,C], drop(0,2)
	 * removes A to give [B,C] and then inserts it at 2, giving [B,C,A].
	 */
	private TouchInterceptor.DropListener mDropListener = new TouchInterceptor.DropListener() {

		@Override
		public void drop(int from, int to) {
			Stock stock = mStockList.remove(from);
			mStockList.add(to, stock);

			if (mIsLatestSearch) {
				Integer stockId = mLatestSearchList.remove(from);
				mLatestSearchList.add(to, stockId);

				mSetting.setLatestSearch(mLatestSearchList);
				DataStorage.setLatestSearch(MyPortfolioEditActivity.this, mSetting);
			} else {
				Integer stockId = mMyPortfolioList.remove(from);
				mMyPortfolioList.add(to, stockId);

				mSetting.setMyPortfolio(mMyPortfolioList);
				DataStorage.setMyPortfolio(MyPortfolioEditActivity.this, mSetting);
			}

			mStockEditAdapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onHttpReceived(String downloadTaskId, List<?> result) {
	}

	@Override
	public void onHttpException() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MWinner win = ((MWinner) getApplication());
		if (win.getLoginUrl() == null) {
			Util.startSwitchActivity(this, C.MAIN_MENU_RESTART, false);
		} else {
			setContentView(R.layout.my_portfolio_edit);

			// The bundle comes from MyPortfolioActivity.editMyPortfolio through
			// Util.startActivityForResult under the "bundle" extra.
			Bundle bundle = this.getIntent().getBundleExtra("bundle");
			if (bundle != null) {
				mStockList = (List<Stock>) bundle.getSerializable("stock_list");

				mIsLatestSearch = bundle.getBoolean("latest_search");
				if (mIsLatestSearch) {
					super.initCommonUI(C.PAGE_LATEST_SEARCH);
					mLatestSearchList = mSetting.getLatestSearch();
				} else {
					super.initCommonUI(C.PAGE_MY_PORTFOLIO);

					if (mSetting.getMyPortfolioName() != null) {
					}

					mMyPortfolioList = mSetting.getMyPortfolio();
				}

				mStockEditAdapter = new StockEditAdapter(MyPortfolioEditActivity.this, mStockList, mSetting
						.getLanguage(), this);

				mStockListView = (ListView) findViewById(R.id.list_view_stock);
				((TouchInterceptor) mStockListView).setDropListener(mDropListener);
				mStockListView.setAdapter(mStockEditAdapter);
			} else {
				MyPortfolioEditActivity.this.finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.button_delete:
			// The row index is read from the button's tag and kept in a field, because the confirm
			// listener runs later, after the dialog's OK.
			mDeletePosition = (Integer) v.getTag();
			mDialog = Util.getDialog(this, getString(R.string.my_portfolio_delete_confirm), getString(R.string.ok),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							mStockList.remove(mDeletePosition);

							if (mIsLatestSearch) {
								// mDeletePosition is a primitive int, so remove(int) deletes by
								// index here and not the Integer value.
								mLatestSearchList.remove(mDeletePosition);

								mSetting.setLatestSearch(mLatestSearchList);
								DataStorage.setLatestSearch(MyPortfolioEditActivity.this, mSetting);
							} else {
								mMyPortfolioList.remove(mDeletePosition);

								mSetting.setMyPortfolio(mMyPortfolioList);
								DataStorage.setMyPortfolio(MyPortfolioEditActivity.this, mSetting);
							}

							mStockEditAdapter.notifyDataSetChanged();
						}
					}, getString(R.string.cancel), null);
			mDialog.show();
			break;
		case R.id.button_done:
			finish();
			break;
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the portfolio-name dialog is handled; any other mDialogId does nothing.
		switch (mDialogId) {
		case C.DIALOG_MY_PORTFOLIO_NAME:
			mDialog.dismiss();
			String myPortfolioName = mEditTextMyPortfolioName.getText().toString().trim();
			// The trimmed name is cut to 10 characters; for example, "  My Long Portfolio "
			// becomes "My Long Po".
			if (myPortfolioName.length() > 10) {
				myPortfolioName = myPortfolioName.substring(0, 10);
			}

			// A blank name is ignored, so the saved name and the title bar stay unchanged.
			if (!myPortfolioName.equals("")) {
				mSetting.setMyPortfolioName(myPortfolioName);
				DataStorage.setMyPortfolioName(this, mSetting);

				TextView textView = (TextView) mTitleBar.findViewById(R.id.text_view_my_portfolio_name_input);
				textView.setText(mSetting.getMyPortfolioName());
			}
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
