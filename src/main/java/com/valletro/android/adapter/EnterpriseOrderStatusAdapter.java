/*
 * Fills each order status row from an order record, formatting the price with the stock price
 * format and the three quantities with the quantity format; the outstanding quantity is worked out
 * here rather than read from the record.
 */
package com.valletro.android.adapter;

import java.util.Arrays;
import java.util.List;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valletro.android.E;
import com.valletro.android.model.EnterpriseOrderStatus;
import com.valletro.susl.R;

/**
 * Order status rows: date and time, order number, buy/sell icon, name and symbol, price, quantity,
 * executed and outstanding quantity, and the status message in its status colour.
 */
public class EnterpriseOrderStatusAdapter extends BaseListAdapter<EnterpriseOrderStatus> {

	/** The statuses of orders still outstanding: those the screen's queue filter keeps. */
	private static final List<String> OPEN_STATUS = Arrays.asList("Partially Filled", "In Market", "Approval Required",
			"Approving", "Waiting");

	public EnterpriseOrderStatusAdapter(Context context, List<EnterpriseOrderStatus> list) {
		super(context, list, R.layout.enterprise_list_item_order_status, null);
	}

	@Override
	protected void bindView(View row, EnterpriseOrderStatus order, int position) {
		setText(row, R.id.text_view_order_status_date, order.getDate());
		setText(row, R.id.text_view_order_status_time, order.getTime());
		setText(row, R.id.text_view_order_status_order_no, order.getOrderId());
		((ImageView) row.findViewById(R.id.image_view_buy_sell)).setImageResource(
				order.isBuy() ? R.drawable.enterprise_order_status_buy : R.drawable.enterprise_order_status_sell);
		setText(row, R.id.text_view_name, order.getName());
		setText(row, R.id.text_view_symbol, order.getSymbol());
		setText(row, R.id.text_view_order_status_price, E.STOCK_PRICE_FORMAT.format(order.getPrice()));
		setText(row, R.id.text_view_order_status_quantity, E.QTY_FORMAT.format(order.getQuantity()));
		setText(row, R.id.text_view_order_status_executed_qty, E.QTY_FORMAT.format(order.getExecutedQuantity()));
		// Example: an order of 1000 with 400 executed shows 600 outstanding while its status is
		// "Partially Filled", but 0 under any status not in OPEN_STATUS; List.contains matches the
		// exact, case-sensitive string.
		setText(row, R.id.text_view_order_status_o_s_qty, E.QTY_FORMAT.format(
				OPEN_STATUS.contains(order.getStatus()) ? order.getQuantity() - order.getExecutedQuantity() : 0));
		// The status colour comes from the record's getStatusColor, not from the up/down colour
		// scheme the other row values use.
		TextView status = setText(row, R.id.text_view_status, order.getStatusMessage());
		status.setTextColor(order.getStatusColor());
	}
}
