/*
 * Lists the open orders of the outlet saved in preferences and opens the details screen for a
 * tapped row. Every onResume, including the first one after onCreate, sends a getorders request.
 * onTaskCompleted rebuilds the orders list from the reply, keeping only entries whose vendor id
 * matches the outlet and whose status is 0, and sets a new adapter over it. Row positions index
 * straight into that list, so a tap reads the id of the same entry the row shows.
 */
package com.jalvetia.vendor.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvetia.vendor.R;
import com.jalvetia.vendor.adapter.OrdersListAdapter;
import com.jalvetia.vendor.preferencemanager.AppPreference;
import com.jalvetia.vendor.util.Utility;
import com.jalvetia.vendor.webservices.GetOrdersList;
import com.jalvetia.vendor.webservicetask.WebServiceMethod;
import com.jalvetia.vendor.webservicetask.WebserviceClientImplementation;
import com.jalvetia.vendor.webservicetask.WebserviceTask;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class OrdersActivity extends FragmentActivity implements WebserviceTask.WebServiceTaskListener {

	private Context mContext;
	private TextView nTitle;
	private ImageView mBackButton;
	private ListView mOrdersListView;
	/**
	 * Task id that onTaskCompleted matches to recognise the orders reply.
	 */
	private final int ORDERS_LIST = 120;
	
	/**
	 * Backing list for the adapter and for the tap lookup; each map holds id and created_at.
	 */
	private ArrayList<HashMap<String,String>> orders = new ArrayList<HashMap<String,String>>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orders);
		mContext = this;
		initViews();
	}
	
	private void initViews() {

		nTitle = (TextView) findViewById(R.id.header_textview_heading);
		nTitle.setText("Orders");

		mBackButton = (ImageView) findViewById(R.id.header_imageview_left);
		mBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		mOrdersListView = (ListView)findViewById(R.id.orders_list);
		mOrdersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				Intent in = new Intent(mContext, OrderStatusActivity.class);
				// Position and list share indexes because the adapter was built over this list;
				// with kept entries A and B, tapping the second row sends B's id.
				in.putExtra("order_id",orders.get(position).get("id"));
				startActivity(in);
			}
			
		});
	}
	
	public void getOrdersList() {
		if (Utility.isNetworkAvailbale(this)) {

			GetOrdersList getOrders = new GetOrdersList("getorders",AppPreference.getOutlet_ID(this));
			WebserviceClientImplementation client = new WebserviceClientImplementation();
			WebserviceTask task = new WebserviceTask(this, client, ORDERS_LIST, this);
			task.execute(getOrders);
		} else {
			// Without network no request is made, and any rows from an earlier reply stay on
			// screen.
			Utility.notifyMsg(this, getResources().getString(R.string.network_error), null, null);
		}
	}

	@Override
	public String onDisplayMessage(int taskid) {

		// Loading messsage for user...
		return "Loading......";
	}

	@Override
	public void onTaskCompleted(int taskid, WebServiceMethod method) {

		switch(taskid) {
		
		case ORDERS_LIST:
			
	    	try {

				GetOrdersList objList = (GetOrdersList) method;

				// A failed call leaves the previous list and adapter untouched.
				if (objList.isExecuteSuccess) {
					try {
						JSONArray listOrders = objList.objOutputJSON.getJSONArray("data");
						// Cleared only now that the new rows are here: every resume refetches, and
						// until this reply the rows shown stay backed by this list.
						orders.clear();

						for (int i = 0; i < listOrders.length(); i++) {
	
							// Both fields are read for every entry before the filter, so an entry
							// lacking vendor_id or status aborts the rebuild with the JSON error
							// message; for outlet 5, an entry with vendor_id 5 and status 0 is
							// kept, one with status 1 is skipped.
							String vendorId = listOrders.getJSONObject(i).getString("vendor_id");
							String status = listOrders.getJSONObject(i).getString("status");
							
							// Only open orders of this outlet are listed
							if(AppPreference.getOutlet_ID(this).equals(vendorId) && status.equals("0")) {
								
								HashMap<String, String> map = new HashMap<String, String>();
								
								map.put("id", listOrders.getJSONObject(i).getString("id"));
								map.put("created_at", listOrders.getJSONObject(i).getString("created_at"));
								
								orders.add(map);
							}

						}
						
						// A fresh adapter is set on each reply rather than the old one being
						// notified.
						OrdersListAdapter adapter = new OrdersListAdapter(this, orders,R.layout.order_list_row, new String[] {}, new int[] {});
						mOrdersListView.setAdapter(adapter);

					} catch (Exception e) {
						Utility.notifyMsg(this, getResources().getString(R.string.network_json_error), null, null);
						e.printStackTrace();
					}
				}
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}
	    	
	    	break;
		}

	}

	@Override
	protected void onResume() {
		
		super.onResume();
		// Refetching here means that returning from the details screen, for example after
		// completing an order, shows the list as the server now reports it.
		getOrdersList();
		
	}
	
}
