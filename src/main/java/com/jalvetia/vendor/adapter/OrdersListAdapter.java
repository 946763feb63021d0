/*
 * Binds orders, each a HashMap of strings, to rows showing order id and creation time. Rows are
 * reused: a new row is inflated only when the ListView supplies none. Its TextViews are cached in
 * a ViewHolder kept as the row's tag, so recycled rows skip the lookups.
 */
package com.jalvetia.vendor.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.jalvetia.vendor.R;

import java.util.ArrayList;
import java.util.HashMap;

public class OrdersListAdapter extends SimpleAdapter {
	private Context mContext;
	private Activity mActivity;


	public OrdersListAdapter(Context context,
			ArrayList<HashMap<String, String>> orders, int resource,
			String[] strings, int[] ints) {
		super(context, orders, resource, strings, ints);
		mContext = context;
		// The cast requires an Activity; any other Context throws ClassCastException at
		// construction.
		mActivity = (Activity) context;
	}

	/**
	 * This overrides SimpleAdapter's binding without calling super, so the constructor's from/to
	 * arrays do not fill these rows.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		// inflater
		LayoutInflater inflater = mActivity.getLayoutInflater();

		View rowView = convertView;
		ViewHolder viewHolder;

		// View Holder Pattern
		if (convertView == null) {
			rowView = inflater.inflate(R.layout.order_list_row, null);
			viewHolder = new ViewHolder();
			viewHolder.orderId = (TextView) rowView
					.findViewById(R.id.order_id);
			viewHolder.orderTime = (TextView) rowView
					.findViewById(R.id.order_time);
			rowView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) rowView.getTag();
		}
		
		// populate the data from the data adapter
		@SuppressWarnings("unchecked")
		HashMap<String, String> data = (HashMap<String, String>) getItem(position);
		
		// Text comes from the "id" and "created_at" keys; a missing key gives null.
		String id = data.get("id");
		String orderTime = data.get("created_at");
		
		viewHolder.orderId.setText(id);
		viewHolder.orderTime.setText(orderTime);

		return rowView;
	}

	// View lookup cache
	private class ViewHolder {
		private TextView orderId;
		private TextView orderTime;
	}

}
