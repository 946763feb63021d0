/*
 * Binds order line items, each a HashMap of strings, to rows showing item name and quantity. Rows
 * are reused: a new row is inflated only when the ListView supplies none. Its TextViews are cached
 * in a ViewHolder stored as the row's tag, so later calls skip the view lookups.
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

public class OrderItemsAdapter extends SimpleAdapter {
	private Context mContext;
	private Activity mActivity;


	public OrderItemsAdapter(Context context,
			ArrayList<HashMap<String, String>> items, int resource,
			String[] strings, int[] ints) {
		super(context, items, resource, strings, ints);
		mContext = context;
		// The cast requires an Activity; any other Context throws ClassCastException at
		// construction.
		mActivity = (Activity) context;
	}

	/**
	 * This replaces SimpleAdapter's own binding and never calls super, so the from/to arrays given
	 * to the constructor do not fill these rows.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		// inflater
		LayoutInflater inflater = mActivity.getLayoutInflater();

		View rowView = convertView;
		ViewHolder viewHolder;

		// View Holder Pattern
		if (convertView == null) {
			rowView = inflater.inflate(R.layout.order_item_row, null);
			viewHolder = new ViewHolder();
			viewHolder.itemName = (TextView) rowView
					.findViewById(R.id.item_name);
			viewHolder.itemQuantity = (TextView) rowView
					.findViewById(R.id.item_qty);
			rowView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) rowView.getTag();
		}
		
		// populate the data from the data adapter
		@SuppressWarnings("unchecked")
		HashMap<String, String> data = (HashMap<String, String>) getItem(position);
		
		// Name and quantity come from the "name" and "qty" keys; a missing key gives null.
		String id = data.get("item_id");
		String quantity = data.get("qty");
		String itemname = data.get("name");
		
		viewHolder.itemName.setText(itemname);
		viewHolder.itemQuantity.setText(quantity);

		return rowView;
	}

	// View lookup cache
	private class ViewHolder {
		private TextView itemName;
		private TextView itemQuantity;

	}

}
