package com.valletro.android.adapter;

import java.util.List;

import android.content.Context;
import android.view.View;

import com.valletro.android.model.News;
import com.valletro.susl.R;

/**
 * Headline rows: the headline and its time. The company news and financial article lists extend it
 * with their own row layouts.
 */
public class NewsHeadlineAdapter extends BaseListAdapter<News> {

	public NewsHeadlineAdapter(Context context, List<News> list) {
		this(context, list, R.layout.list_item_news_headline);
	}

	protected NewsHeadlineAdapter(Context context, List<News> list, int layoutResId) {
		super(context, list, layoutResId, null);
	}

	@Override
	protected void bindView(View row, News news, int position) {
		setText(row, R.id.text_view_headline, news.getHeadline());
		setText(row, R.id.text_view_time_stamp, news.getDateTime());
	}
}
