package com.valletro.android.adapter;

import java.util.List;

import android.content.Context;

import com.valletro.android.model.News;
import com.valletro.susl.R;

/** Company news headline rows: the headline row of NewsHeadlineAdapter in its own layout. */
public class CompanyNewsHeadlineAdapter extends NewsHeadlineAdapter {

	public CompanyNewsHeadlineAdapter(Context context, List<News> list) {
		super(context, list, R.layout.list_item_company_news_headline);
	}
}
