package com.valletro.android.adapter;

import java.util.List;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valletro.android.C;
import com.valletro.android.model.HomeMenuItem;
import com.valletro.susl.R;

/**
 * Menu rows (home, news, settings, trade menus) in the row layout the caller names: icon, title
 * (the string resource, or the plain title when the resource id is -1), the free real-time and new
 * badges and the arrow. Given a theme, the title takes that theme's text colour.
 */
public class HomeMenuAdapter extends BaseListAdapter<HomeMenuItem> {

	private final boolean mHasTheme;

	public HomeMenuAdapter(Context context, List<HomeMenuItem> list, int layoutResId) {
		super(context, list, layoutResId, C.THEME_DEFAULT, C.COLOR_GREEN_UP_RED_DOWN);
		mHasTheme = false;
	}

	public HomeMenuAdapter(Context context, int theme, List<HomeMenuItem> list, int layoutResId) {
		super(context, list, layoutResId, theme, C.COLOR_GREEN_UP_RED_DOWN);
		mHasTheme = true;
	}

	@Override
	protected void bindView(View row, HomeMenuItem item, int position) {
		TextView title = setText(row, R.id.title_text,
				item.getTitleResId() == -1 ? item.getTitle() : getContext().getString(item.getTitleResId()));
		if (mHasTheme) {
			title.setTextColor(getContext().getResources().getColor(C.COLOR_BLACK[mTheme]));
		}
		ImageView icon = (ImageView) row.findViewById(R.id.image_view_menu_icon);
		if (item.getIconResId() > 0) {
			icon.setImageResource(item.getIconResId());
			icon.setVisibility(View.VISIBLE);
		} else {
			icon.setVisibility(View.GONE);
		}
		row.findViewById(R.id.image_view_free_real_time).setVisibility(item.isShowFreeIcon() ? View.VISIBLE : View.GONE);
		row.findViewById(R.id.image_view_new_news_icon).setVisibility(item.isShowNewIcon() ? View.VISIBLE : View.GONE);
	}
}
