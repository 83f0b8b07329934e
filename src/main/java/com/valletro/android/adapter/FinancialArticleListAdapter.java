package com.valletro.android.adapter;

import java.util.List;

import android.content.Context;

import com.valletro.android.model.News;
import com.valletro.susl.R;

/** Financial article rows: the headline row of NewsHeadlineAdapter in its own layout. */
public class FinancialArticleListAdapter extends NewsHeadlineAdapter {

	public FinancialArticleListAdapter(Context context, List<News> list) {
		super(context, list, R.layout.list_item_financial_article);
	}
}
