/*
 * Creates a portfolio on the quote server, adds one holding, checks it, then deletes the holding
 * and the portfolio. The portfolio list, the add-portfolio screen, the add-stock screen and the
 * detail and edit screens are reached in that order, each through Session.next. names() and
 * holdings() read the list rows. Opening a new list activity at the end shows that the deletion
 * reached the server.
 */
package com.valletro.dzh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valletro.Session;
import com.valletro.android.model.PortfolioAnywhereDetail;
import com.valletro.android.model.PortfolioAnywhereSummary;
import com.valletro.susl.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Portfolios kept by the quote server for the user: create one, add a stock, see it, delete it and the portfolio. */
@RunWith(RobolectricTestRunner.class)
public class PortfolioAnywhereTest {

	@Test
	public void createFillAndDeletePortfolio() {
		Session.login(Session.USER, Session.PASSWORD); // quote user "demo", who has "Long term"
		PortfolioAnywhereActivity portfolios = Session.start(PortfolioAnywhereActivity.class, null);
		ListView names = (ListView) portfolios.findViewById(R.id.list_view_portfolio_anywhere);
		// names() leaves out the list's last row, the add-portfolio footer.
		assertEquals("[Long term]", names(names).toString());

		// With one portfolio, position 1 is the footer.
		names.performItemClick(null, 1, 1); // the footer: add a portfolio
		PortfolioAnywhereAddPortfolioActivity add = Session.next(portfolios, PortfolioAnywhereAddPortfolioActivity.class);
		((EditText) add.findViewById(R.id.edit_text_portfolio_name)).setText("Blue Chips & Tech");
		add.findViewById(R.id.layout_add_portfolio).performClick();
		PortfolioAnywhereAddStockActivity stock = Session.next(add, PortfolioAnywhereAddStockActivity.class);
		((EditText) stock.findViewById(R.id.edit_text_search)).setText("700");
		// Lets the search for "700" fill the result list before row 0 is picked.
		Session.idle();
		ListView found = (ListView) stock.findViewById(R.id.list_view_stock);
		found.performItemClick(null, 0, 0);
		((EditText) stock.findViewById(R.id.edit_text_entry)).setText("380");
		((EditText) stock.findViewById(R.id.edit_text_shares)).setText("200");
		stock.findViewById(R.id.layout_buy).performClick();
		stock.findViewById(R.id.layout_done).performClick();
		Session.idle();
		assertEquals("[Long term, Blue Chips & Tech]", names(names).toString());

		names.performItemClick(null, 1, 1);
		PortfolioAnywhereDetailActivity detail = Session.next(portfolios, PortfolioAnywhereDetailActivity.class);
		// The principal is 200 shares × 380 entry = 76000.00.
		assertEquals("Blue Chips & Tech 76000.00", ((TextView) detail.findViewById(R.id.text_view_name)).getText() + " "
				+ ((TextView) detail.findViewById(R.id.text_view_principal)).getText());
		assertEquals("[00700 200@380 1]", holdings(detail).toString());

		detail.findViewById(R.id.button_edit).performClick();
		PortfolioAnywhereDetailsEditActivity edit = Session.next(detail, PortfolioAnywhereDetailsEditActivity.class);
		((ListView) edit.findViewById(R.id.list_view_portfolio_anywhere_detail)).performItemClick(null, 0, 0);
		// Item 1 of the row's dialog deletes the holding; the detail page then has no holdings.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1); // delete
		Session.idle();
		assertEquals("[]", holdings(detail).toString());

		// After the detail screen is closed, edit mode on the list shows a delete button in each
		// row; child 1 is the new portfolio.
		detail.finish();
		Session.idle();
		portfolios.findViewById(R.id.button_edit).performClick();
		Session.idle();
		names.getChildAt(1).findViewById(R.id.button_delete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Session.idle();
		assertEquals("[Long term]", names(names).toString());
		// A fresh activity loads the list from the server again.
		PortfolioAnywhereActivity again = Session.start(PortfolioAnywhereActivity.class, null); // the server's list
		assertEquals("[Long term]", names((ListView) again.findViewById(R.id.list_view_portfolio_anywhere)).toString());
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		// Stops one short of the count, leaving out the footer row.
		for (int i = 0; i < adapter.getCount() - 1; i++) {
			names.add(((PortfolioAnywhereSummary) adapter.getItem(i)).getPortfolioName());
		}
		return names;
	}

	/** The detail pager's first page: "symbol shares@entry 1 buy / 0 sell" per holding. */
	private static List<String> holdings(PortfolioAnywhereDetailActivity detail) {
		ListView page = (ListView) ((android.view.ViewGroup) detail.findViewById(R.id.view_pager)).findViewById(R.id.list_view);
		List<String> rows = new ArrayList<String>();
		// Starts at 1, so the page's item at position 0 is left out.
		for (int i = 1; i < page.getAdapter().getCount(); i++) {
			PortfolioAnywhereDetail d = (PortfolioAnywhereDetail) page.getAdapter().getItem(i);
			rows.add(d.getSymbol() + " " + d.getShare() + "@" + d.getEntry() + " " + d.getPos());
		}
		return rows;
	}
}
