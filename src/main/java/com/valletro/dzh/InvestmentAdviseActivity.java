/*
 * Shows live stock picks for one of two sides, bullish or bearish, and one pattern model per side;
 * the choice is held in mSetting and saved through DataStorage. onCreate places the side indicator
 * bars at their end state and calls updateView, which clears the grid and starts a DownloadTask.
 * donInBackground parses the response into LivePick objects, and onHttpReceived folds them into
 * fixed-width rows for LivePickAdapter. Tapping a side or model button updates and saves the
 * setting, restarts mAnimRunnable to slide the bars toward the new side, reloads through
 * updateView and logs a page view through trackView. Tapping a pick opens
 * InvestmentAdviseChartActivity for it.
 */
package com.valletro.dzh;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.valletro.android.C;
import com.valletro.android.DataFeed;
import com.valletro.android.DataStorage;
import com.valletro.android.Util;
import com.valletro.android.adapter.LivePickAdapter;
import com.valletro.android.model.LivePick;
import com.valletro.susl.R;
import com.valletro.util.IStringTokenizer;
import com.valletro.util.UtilitiesFactory;

import java.util.List;
import java.util.Vector;

public class InvestmentAdviseActivity extends BaseActivity implements View.OnClickListener {
	public static final String TAG = "InvestmentAdviseActivity";

	private Button mButtonHeadShouldersBottom;
	private Button mButtonGoldenCross;
	private Button mButtonHeadShouldersTop;
	private Button mButtonDeathCross;
	private Button mButtonBullishUrl;
	private Button mButtonBearishUrl;
	private ListView mListViewLivePick;
	private View mViewBullishArrow;
	private View mViewBearishArrow;
	View mViewBearishSpaceTop;
	View mViewBearishSpaceBottom;
	View mViewBullishSpaceTop;
	View mViewBullishSpaceBottom;
	private LinearLayout mLayoutBullish;
	private LinearLayout mLayoutBearish;
	/**
	 * Created with the activity, so it is bound to the main thread's looper, where the runnable
	 * may safely change view layout params.
	 */
	private Handler mAnimHandler = new Handler();
	private LivePickAdapter mLivePickAdapter;
	/**
	 * Rows of picks, each array mLivePickColumnSize long; the adapter holds this same list, so
	 * every change must be followed by notifyDataSetChanged.
	 */
	private List<LivePick[]> mLivePickList;
	/**
	 * 4 in landscape and 3 in portrait, set in onCreate before any rows are built.
	 */
	private int mLivePickColumnSize;
	/**
	 * Full pixel height of a bullish spacer, from 35dp; for example 70 px at a display density of
	 * 2.0.
	 */
	private int mBarHeight;

	// Steps the bullish/bearish bars by 20 per frame until they reach the selected side
	private Runnable mAnimRunnable = new Runnable() {

		@Override
		public void run() {
			// Moving to bull, the bearish top spacer's weight grows to 100 while the bearish
			// bottom shrinks to 0. Each bullish spacer height mirrors its weight as
			// mBarHeight*(100-weight)/100. From the bear end state, the first run gives top 20, so
			// bullish top is 0.8*mBarHeight, and bottom 80, so bullish bottom is 0.2*mBarHeight;
			// after five runs they are 0 and mBarHeight.
			if (mSetting.getLivePickRating() == C.LIVE_PICK_RATING_BULL) {
				LinearLayout.LayoutParams paramsTop = (LinearLayout.LayoutParams) mViewBearishSpaceTop
						.getLayoutParams();

				// Weights start at exactly 0 or 100 and only move in steps of 20, so this guard
				// lands them on the end value and holds them there.
				if (paramsTop.weight < 100) {
					paramsTop.weight = paramsTop.weight + 20;
				}
				mViewBearishSpaceTop.setLayoutParams(paramsTop);

				// weight is a float, so this divides as a float and yields a fraction from 0 to 1.
				float rate = (100 - paramsTop.weight) / 100;
				LinearLayout.LayoutParams paramsBullTop = (LinearLayout.LayoutParams) mViewBullishSpaceTop
						.getLayoutParams();
				paramsBullTop.height = (int) (mBarHeight * rate);
				mViewBullishSpaceTop.setLayoutParams(paramsBullTop);

				LinearLayout.LayoutParams paramsBottom = (LinearLayout.LayoutParams) mViewBearishSpaceBottom
						.getLayoutParams();

				if (paramsBottom.weight > 0) {
					paramsBottom.weight = paramsBottom.weight - 20;
				}
				mViewBearishSpaceBottom.setLayoutParams(paramsBottom);

				rate = (100 - paramsBottom.weight) / 100;

				LinearLayout.LayoutParams paramsBullBottom = (LinearLayout.LayoutParams) mViewBullishSpaceBottom
						.getLayoutParams();
				paramsBullBottom.height = (int) (mBarHeight * rate);
				mViewBullishSpaceBottom.setLayoutParams(paramsBullBottom);

				// Top and bottom move in lockstep from opposite ends and always sum to 100, so
				// checking the bottom alone (weight 0, rate 1) ends both.
				if (rate != 1) {
					// Reposting queues the next step as a separate message, so the layout can
					// redraw between steps.
					mAnimHandler.post(mAnimRunnable);
				}
			} else {
				// Mirror image for bear: bearish top shrinks to 0 and bearish bottom grows to 100.
				LinearLayout.LayoutParams paramsTop = (LinearLayout.LayoutParams) mViewBearishSpaceTop
						.getLayoutParams();

				if (paramsTop.weight > 0) {
					paramsTop.weight = paramsTop.weight - 20;
				}
				mViewBearishSpaceTop.setLayoutParams(paramsTop);

				float rate = (100 - paramsTop.weight) / 100;
				LinearLayout.LayoutParams paramsBullTop = (LinearLayout.LayoutParams) mViewBullishSpaceTop
						.getLayoutParams();
				paramsBullTop.height = (int) (mBarHeight * rate);
				mViewBullishSpaceTop.setLayoutParams(paramsBullTop);

				LinearLayout.LayoutParams paramsBottom = (LinearLayout.LayoutParams) mViewBearishSpaceBottom
						.getLayoutParams();

				if (paramsBottom.weight < 100) {
					paramsBottom.weight = paramsBottom.weight + 20;
				}
				mViewBearishSpaceBottom.setLayoutParams(paramsBottom);

				rate = (100 - paramsBottom.weight) / 100;

				LinearLayout.LayoutParams paramsBullBottom = (LinearLayout.LayoutParams) mViewBullishSpaceBottom
						.getLayoutParams();
				paramsBullBottom.height = (int) (mBarHeight * rate);
				mViewBullishSpaceBottom.setLayoutParams(paramsBullBottom);

				// Stops once the bearish bottom weight reaches 100, which makes rate 0.
				if (rate != 0) {
					mAnimHandler.post(mAnimRunnable);
				}
			}

		}

	};

	@Override
	public List<?> donInBackground(String taskType, String httpResponse) {
		List list = null;

		if (taskType.equals("36")) {
			list = new Vector<LivePick>();

			// The response is "<code>#<body>"; the first token is the response code.
			IStringTokenizer tokenizer = UtilitiesFactory.createTokenizer(httpResponse, "#");
			String respondCode = tokenizer.nextToken();

			// A null or empty code, or "1" or "2", returns an empty list, so no picks are shown.
			if (respondCode == null || respondCode.equals("")) {
			} else if (respondCode.equals("1")) {
			} else if (respondCode.equals("2")) {
			} else {
				// Get live pick list
				tokenizer = UtilitiesFactory.createTokenizer(tokenizer.nextToken(), "|");

				String updateTime = "";
				int modelId = 5;

				// The first "|" segment of the body is a "time;model" header shared by every pick;
				// parseInt throws NumberFormatException if the model part is not an integer.
				if (tokenizer.hasMoreTokens()) {
					IStringTokenizer updateTokenizer = UtilitiesFactory
							.createTokenizer(tokenizer.nextToken(), ";");

					updateTime = updateTokenizer.nextToken();
					modelId = Integer.parseInt(updateTokenizer.nextToken());
				}

				// Each remaining "|" segment is passed whole to LivePick's constructor. For
				// example, "<code>#<time>;<model>|<a>|<b>" yields two picks.
				while (tokenizer.hasMoreTokens()) {
					LivePick livePick = new LivePick(tokenizer.nextToken());

					livePick.setUpdateTime(updateTime);
					// The response code is kept on each pick as its data type.
					livePick.setDataType(respondCode);
					livePick.setModelId(modelId);

					list.add(livePick);
				}
			}
		}

		return list;
	}

	@Override
	public void onHttpReceived(String taskType, List<?> list) {
		if (taskType.equals("36")) {
			// Live pick
			mLivePickList.clear();
			// A null list still clears the grid and notifies the adapter, leaving it empty.
			if (list != null) {
				int index = 0;
				List<LivePick> livePickList = (List<LivePick>) list;
				for (int i = 0; i < livePickList.size(); i++) {
					// A new row is started each time index wraps back to 0.
					if (index == 0) {
						LivePick[] livePicks = new LivePick[mLivePickColumnSize];
						mLivePickList.add(livePicks);
					}
					mLivePickList.get(mLivePickList.size() - 1)[index] = livePickList.get(i);

					index++;

					if (index == mLivePickColumnSize) {
						index = 0;
					}
				}
			}
			mLivePickAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onHttpException() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MWinner mwinner = (MWinner) getApplication();
		// Without a login URL it hands off to the main menu, and none of the views, the list or
		// the adapter are set up.
		if (mwinner.getLoginUrl() == null) {
			Util.startSwitchActivity(InvestmentAdviseActivity.this, C.MAIN_MENU_RESTART, false);
		} else {
			setContentView(R.layout.investment_advise);

			super.initCommonUI();

			// With red for up and green for down, the direction arrows swap to the matching
			// drawables.
			if (mSetting.getUpDownColor() == C.COLOR_RED_UP_GREEN_DOWN) {
				View bullArrow = findViewById(R.id.view_bullish_direction);
				bullArrow.setBackgroundResource(R.drawable.ia_red_up);
				View bearArrow = findViewById(R.id.view_bearish_direction);
				bearArrow.setBackgroundResource(R.drawable.ia_green_down);
			}

			if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				mLivePickColumnSize = 4;
			} else {
				mLivePickColumnSize = 3;
			}

			mViewBullishArrow = findViewById(R.id.view_bullish_arrow);
			mViewBearishArrow = findViewById(R.id.view_bearish_arrow);

			mViewBullishSpaceTop = findViewById(R.id.view_bullish_space_top);
			mViewBullishSpaceBottom = findViewById(R.id.view_bullish_space_bottom);

			mViewBearishSpaceTop = findViewById(R.id.view_bearish_space_top);
			mViewBearishSpaceBottom = findViewById(R.id.view_bearish_space_bottom);

			mLayoutBullish = (LinearLayout) findViewById(R.id.layout_bullish);
			mLayoutBearish = (LinearLayout) findViewById(R.id.layout_bearish);

			mLayoutBullish.setOnClickListener(this);
			mLayoutBearish.setOnClickListener(this);

			mButtonBullishUrl = (Button) findViewById(R.id.button_bullish_url);
			mButtonBearishUrl = (Button) findViewById(R.id.button_bearish_url);

			mButtonBullishUrl.setOnClickListener(this);
			mButtonBearishUrl.setOnClickListener(this);

			mButtonHeadShouldersBottom = (Button) findViewById(R.id.button_head_shoulders_bottom);
			mButtonGoldenCross = (Button) findViewById(R.id.button_golden_cross);
			mButtonHeadShouldersTop = (Button) findViewById(R.id.button_head_shoulders_top);
			mButtonDeathCross = (Button) findViewById(R.id.button_death_cross);

			mButtonHeadShouldersBottom.setOnClickListener(this);
			mButtonGoldenCross.setOnClickListener(this);
			mButtonHeadShouldersTop.setOnClickListener(this);
			mButtonDeathCross.setOnClickListener(this);

			// Must exist before the adapter is built and before updateView clears it.
			mLivePickList = new Vector<LivePick[]>();
			mLivePickAdapter = new LivePickAdapter(InvestmentAdviseActivity.this, mLivePickList,
					mSetting, InvestmentAdviseActivity.this);

			mListViewLivePick = (ListView) findViewById(R.id.list_view_live_pick);
			if (!((MWinner) getApplication()).isLogin()) {
			}
			mListViewLivePick.setAdapter(mLivePickAdapter);

			// Must be computed before the bar setup below, which multiplies by it.
			mBarHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35,
					getResources().getDisplayMetrics());

			// Sets the bars straight to the end state for the saved side with the same formulas
			// the runnable uses, without animation. For bull, the bullish top is 0 px and the
			// bullish bottom is mBarHeight.
			if (mSetting.getLivePickRating() == C.LIVE_PICK_RATING_BULL) {
				LinearLayout.LayoutParams paramsTop = (LinearLayout.LayoutParams) mViewBearishSpaceTop
						.getLayoutParams();
				paramsTop.weight = 100;
				mViewBearishSpaceTop.setLayoutParams(paramsTop);

				float rate = (100 - paramsTop.weight) / 100;
				LinearLayout.LayoutParams paramsBullTop = (LinearLayout.LayoutParams) mViewBullishSpaceTop
						.getLayoutParams();
				paramsBullTop.height = (int) (mBarHeight * rate);
				mViewBullishSpaceTop.setLayoutParams(paramsBullTop);

				LinearLayout.LayoutParams paramsBottom = (LinearLayout.LayoutParams) mViewBearishSpaceBottom
						.getLayoutParams();
				paramsBottom.weight = 0;
				mViewBearishSpaceBottom.setLayoutParams(paramsBottom);

				rate = (100 - paramsBottom.weight) / 100;

				LinearLayout.LayoutParams paramsBullBottom = (LinearLayout.LayoutParams) mViewBullishSpaceBottom
						.getLayoutParams();
				paramsBullBottom.height = (int) (mBarHeight * rate);
				mViewBullishSpaceBottom.setLayoutParams(paramsBullBottom);
			} else {
				LinearLayout.LayoutParams paramsTop = (LinearLayout.LayoutParams) mViewBearishSpaceTop
						.getLayoutParams();
				paramsTop.weight = 0;
				mViewBearishSpaceTop.setLayoutParams(paramsTop);

				float rate = (100 - paramsTop.weight) / 100;
				LinearLayout.LayoutParams paramsBullTop = (LinearLayout.LayoutParams) mViewBullishSpaceTop
						.getLayoutParams();
				paramsBullTop.height = (int) (mBarHeight * rate);
				mViewBullishSpaceTop.setLayoutParams(paramsBullTop);

				LinearLayout.LayoutParams paramsBottom = (LinearLayout.LayoutParams) mViewBearishSpaceBottom
						.getLayoutParams();
				paramsBottom.weight = 100;
				mViewBearishSpaceBottom.setLayoutParams(paramsBottom);

				rate = (100 - paramsBottom.weight) / 100;

				LinearLayout.LayoutParams paramsBullBottom = (LinearLayout.LayoutParams) mViewBullishSpaceBottom
						.getLayoutParams();
				paramsBullBottom.height = (int) (mBarHeight * rate);
				mViewBullishSpaceBottom.setLayoutParams(paramsBullBottom);
			}

			// Starts the first fetch, then logs the page for the current side and model.
			updateView();

			trackView();
		}
	}

	/**
	 * Clears and notifies first, so the old picks disappear while the new ones load, then picks
	 * the saved model for the current side.
	 */
	private void updateView() {
		mLivePickList.clear();
		mLivePickAdapter.notifyDataSetChanged();

		int modelId = -1;

		if (mSetting.getLivePickRating() == C.LIVE_PICK_RATING_BULL) {
			mViewBullishArrow.setBackgroundResource(R.drawable.ia_arrow_open);
			mViewBearishArrow.setBackgroundResource(R.drawable.ia_arrow_close);

			modelId = mSetting.getLivePickBullModel();
		} else {
			mViewBullishArrow.setBackgroundResource(R.drawable.ia_arrow_close);
			mViewBearishArrow.setBackgroundResource(R.drawable.ia_arrow_open);

			modelId = mSetting.getLivePickBearModel();
		}

		// "36" must match the task type that donInBackground and onHttpReceived check.
		mLoadingDialog.show();
		mDownloadTask = new DownloadTask();
		mDownloadTask.execute(new String[] { "36",
				DataFeed.getLivePickUrl(mSetting.getLanguage(), mSetting.getLivePickRating(),
						modelId) });
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Drops pending animation steps, so the runnable does not touch views of a destroyed
		// activity.
		mAnimHandler.removeCallbacks(mAnimRunnable);
	}

	/**
	 * Builds the page name from the side and that side's saved model, adds the shared prefix, and
	 * records it as the last tracked path.
	 */
	private void trackView() {
		String pageTracking = "";

		if (mSetting.getLivePickRating() == C.LIVE_PICK_RATING_BULL) {
			if (mSetting.getLivePickBullModel() == C.LIVE_PICK_MODEL_ID_GOLDEN_CROSS) {
				pageTracking = "ia_goldencross";
			} else {
				pageTracking = "ia_headshouldersbottom";
			}
		} else {
			if (mSetting.getLivePickBearModel() == 8) {
				pageTracking = "ia_deathcross";
			} else {
				pageTracking = "ia_headshoulderstop";
			}
		}

		pageTracking = Util.getTrackViewPrefix(getApplication(), mSetting.getLanguage(), false,
				true, true)
				+ pageTracking;
		Util.trackView(this, pageTracking);
		super.setLastTrackViewPath(pageTracking);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Cells of a grid row: the cell's tag is cast to LivePick and sent under "message", the
		// key InvestmentAdviseChartActivity reads back.
		case R.id.layout_live_pick_1:
		case R.id.layout_live_pick_2:
		case R.id.layout_live_pick_3:
		case R.id.layout_live_pick_4:
			LivePick livePick = (LivePick) view.getTag();
			Bundle bundle = new Bundle();
			bundle.putSerializable("message", livePick);

			Util.startActivity(InvestmentAdviseActivity.this, InvestmentAdviseChartActivity.class,
					true, bundle);
			break;
		case R.id.layout_bullish:
			// Acts only when the side actually changes; tapping the current side does nothing.
			if (mSetting.getLivePickRating() != C.LIVE_PICK_RATING_BULL) {
				mSetting.setLivePickRating(C.LIVE_PICK_RATING_BULL);
				// The new side is saved before the reload, so the chart screen and later launches
				// read it.
				DataStorage.setLivePickRating(this, mSetting);
				// Removing before posting keeps a single step chain; a second chain would step the
				// weights twice per cycle.
				mAnimHandler.removeCallbacks(mAnimRunnable);
				mAnimHandler.post(mAnimRunnable);
				updateView();

				super.loadAd(C.AD_GROUP_OTHER, false);

				trackView();
			}
			break;
		case R.id.layout_bearish:
			if (mSetting.getLivePickRating() != C.LIVE_PICK_RATING_BEAR) {
				mSetting.setLivePickRating(C.LIVE_PICK_RATING_BEAR);
				DataStorage.setLivePickRating(this, mSetting);
				mAnimHandler.removeCallbacks(mAnimRunnable);
				mAnimHandler.post(mAnimRunnable);
				updateView();

				super.loadAd(C.AD_GROUP_OTHER, false);

				trackView();
			}
			break;

		case R.id.button_head_shoulders_bottom:
			// Returns early only if both the side and the model already match; otherwise both are
			// set, even when only the side changes.
			if ((mSetting.getLivePickRating() == C.LIVE_PICK_RATING_BULL)
					&& (mSetting.getLivePickBullModel() == C.LIVE_PICK_MODEL_ID_HEAD_SHOULDERS)) {
				return;
			}

			// Bull and bear models are stored separately, so choosing a bull model keeps the bear
			// choice.
			mSetting.setLivePickBullModel(C.LIVE_PICK_MODEL_ID_HEAD_SHOULDERS);
			mSetting.setLivePickRating(C.LIVE_PICK_RATING_BULL);
			DataStorage.setLivePickRating(this, mSetting);
			mAnimHandler.removeCallbacks(mAnimRunnable);
			mAnimHandler.post(mAnimRunnable);
			updateView();

			super.loadAd(C.AD_GROUP_OTHER, false);

			trackView();
			break;
		case R.id.button_golden_cross:
			if ((mSetting.getLivePickRating() == C.LIVE_PICK_RATING_BULL)
					&& (mSetting.getLivePickBullModel() == C.LIVE_PICK_MODEL_ID_GOLDEN_CROSS)) {
				return;
			}

			mSetting.setLivePickBullModel(C.LIVE_PICK_MODEL_ID_GOLDEN_CROSS);
			mSetting.setLivePickRating(C.LIVE_PICK_RATING_BULL);
			DataStorage.setLivePickRating(this, mSetting);
			mAnimHandler.removeCallbacks(mAnimRunnable);
			mAnimHandler.post(mAnimRunnable);
			updateView();

			super.loadAd(C.AD_GROUP_OTHER, false);

			trackView();
			break;
		case R.id.button_head_shoulders_top:
			if ((mSetting.getLivePickRating() == C.LIVE_PICK_RATING_BEAR)
					&& (mSetting.getLivePickBearModel() == C.LIVE_PICK_MODEL_ID_HEAD_SHOULDERS)) {
				return;
			}

			mSetting.setLivePickBearModel(C.LIVE_PICK_MODEL_ID_HEAD_SHOULDERS);
			mSetting.setLivePickRating(C.LIVE_PICK_RATING_BEAR);
			DataStorage.setLivePickRating(this, mSetting);
			mAnimHandler.removeCallbacks(mAnimRunnable);
			mAnimHandler.post(mAnimRunnable);
			updateView();

			super.loadAd(C.AD_GROUP_OTHER, false);

			trackView();
			break;
		case R.id.button_death_cross:
			if ((mSetting.getLivePickRating() == C.LIVE_PICK_RATING_BEAR)
					&& (mSetting.getLivePickBearModel() == 8)) {
				return;
			}

			mSetting.setLivePickBearModel(8);
			mSetting.setLivePickRating(C.LIVE_PICK_RATING_BEAR);
			DataStorage.setLivePickRating(this, mSetting);
			mAnimHandler.removeCallbacks(mAnimRunnable);
			mAnimHandler.post(mAnimRunnable);
			updateView();

			super.loadAd(C.AD_GROUP_OTHER, false);

			trackView();
			break;

		// Opens the web page through an ACTION_VIEW intent. Both URL buttons log the same "ia_web"
		// page.
		case R.id.button_bullish_url:
			Intent intentBullish = new Intent(android.content.Intent.ACTION_VIEW, Uri
					.parse(DataFeed.getLivePickWebUrl(mSetting.getLanguage(), 5)));
			startActivity(intentBullish);

			String pageTrackBull = Util.getTrackViewPrefix(getApplication(),
					mSetting.getLanguage(), false, true, true)
					+ "ia_web";
			Util.trackView(InvestmentAdviseActivity.this, pageTrackBull);
			super.setLastTrackViewPath(pageTrackBull);
			break;
		case R.id.button_bearish_url:
			Intent intentBear = new Intent(android.content.Intent.ACTION_VIEW, Uri
					.parse(DataFeed.getLivePickWebUrl(mSetting.getLanguage(), 1)));
			startActivity(intentBear);

			String pageTrackBear = Util.getTrackViewPrefix(getApplication(),
					mSetting.getLanguage(), false, true, true)
					+ "ia_web";
			Util.trackView(InvestmentAdviseActivity.this, pageTrackBear);
			super.setLastTrackViewPath(pageTrackBear);
			break;
		default:
			// Any other id is handed to the base class.
			super.onClick(view);
			break;
		}
	}
}
