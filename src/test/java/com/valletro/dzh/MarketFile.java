package com.valletro.dzh;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.valletro.Session;
import com.valletro.android.model.HomeMenuItem;
import com.valletro.android.model.Stock;
import com.valletro.susl.R;


/** Screen helpers of the market tests, and the records of the replacement servers' data set (stubs/data/market.txt) that the tests compute expectations from. */
final class MarketFile {

	private MarketFile() {
	}

	/** The records of a kind, fields after the kind ("stock" gives code, type, nameEn, ...). */
	static List<String[]> rows(String kind) {
		List<String[]> rows = new ArrayList<String[]>();
		try {
			for (String line : Files.readAllLines(Paths.get("stubs/data/market.txt"), StandardCharsets.UTF_8)) {
				if (line.startsWith(kind + ";")) {
					String[] f = line.split(";", -1);
					rows.add(Arrays.copyOfRange(f, 1, f.length));
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return rows;
	}

	/** The HK stocks ("S") that trade (not suspended). */
	static List<String[]> tradingStocks() {
		List<String[]> list = new ArrayList<String[]>();
		for (String[] r : rows("stock")) {
			if (r[1].equals("S") && r[18].equals("N")) {
				list.add(r);
			}
		}
		return list;
	}

	/** The code of a record with the greatest value of a column (or of the product of two columns). */
	static String top(List<String[]> list, int column, int times) {
		String[] best = null;
		for (String[] r : list) {
			if (best == null || value(r, column, times) > value(best, column, times)) {
				best = r;
			}
		}
		return best[0];
	}

	private static double value(String[] r, int column, int times) {
		return Double.parseDouble(r[column]) * (times < 0 ? 1 : Double.parseDouble(r[times]));
	}

	/** The codes of the records of a kind whose column holds a value. */
	static List<String> codes(String kind, int column, String value) {
		List<String> list = new ArrayList<String>();
		for (String[] r : rows(kind)) {
			if (r[column].equals(value)) {
				list.add(r[0]);
			}
		}
		return list;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static List<String> symbols(ListView list) {
		List<String> codes = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof Stock) { // not a section header
				codes.add(((Stock) list.getAdapter().getItem(i)).getSymbol());
			}
		}
		return codes;
	}

	/** Opens a screen as a tap on its entry in a tab of the home screen does. */
	static <T extends Activity> T fromHome(HomeActivity home, int tab, int titleRes, Class<T> cls) {
		home.changeTab(tab);
		ListView menu = (ListView) home.findViewById(R.id.list_view_home_menu);
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			Object item = menu.getAdapter().getItem(i);
			if (item instanceof HomeMenuItem && ((HomeMenuItem) item).getTitleResId() == titleRes) {
				org.robolectric.Shadows.shadowOf(menu).performItemClick(i);
				return Session.next(home, cls);
			}
		}
		throw new AssertionError("no such entry in home tab " + tab);
	}
}
