/*
 * Shows one order's customer details, comment and item lines, and lets the vendor mark the order
 * complete. On creation it reads the order id from the launching intent, binds the views, then
 * starts a menu request for the stored outlet and an order request. Both replies, and the
 * completion reply, come back through onTaskCompleted and are told apart by task id. Menu entries
 * collect in itemsAndIds and replace each order line's placeholder name, so names only resolve
 * from menu entries already stored when the order reply is handled. A successful completion shows
 * a one-button dialog whose button closes the screen.
 */
package com.jalvetia.vendor.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvetia.vendor.R;
import com.jalvetia.vendor.adapter.OrderItemsAdapter;
import com.jalvetia.vendor.preferencemanager.AppPreference;
import com.jalvetia.vendor.util.Utility;
import com.jalvetia.vendor.webservices.CompleteOrder;
import com.jalvetia.vendor.webservices.GetOrderStatus;
import com.jalvetia.vendor.webservices.MenuListing;
import com.jalvetia.vendor.webservicetask.WebServiceMethod;
import com.jalvetia.vendor.webservicetask.WebserviceClientImplementation;
import com.jalvetia.vendor.webservicetask.WebserviceTask;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

/**
 * Acts as listener for every web-service task it starts; onTaskCompleted switches on the int task
 * ids below, so each of the three must stay distinct.
 */
public class OrderStatusActivity extends FragmentActivity implements WebserviceTask.WebServiceTaskListener {

	private Context mContext;
	private TextView mCompleteOrder,mOrderComments;
	private String orderId;
	
	private TextView nTitle,mUserName,mUserPhone,mOrderId;
	private ImageView mBackButton;
	private ListView mOrderItemsListView;
	
	private final int ORDER_STATUS_LIST = 121;
	private final int COMPLETE_ORDER = 122;
	private final int GETMENU_LIST = 101;
	
	/**
	 * Order lines of the current order, each map holding qty, item_id and name; this same list
	 * object is handed to the adapter.
	 */
	private ArrayList<HashMap<String,String>> items = new ArrayList<HashMap<String,String>>();
	/**
	 * Menu entries of the outlet (id, name, type), filled by the menu reply and only read when
	 * order lines are named.
	 */
	private ArrayList<HashMap<String, String>> itemsAndIds = new ArrayList<HashMap<String,String>>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_status);
		mContext = this;
		// The id is the extra OrdersActivity puts under the same key; it is sent with both the
		// order request and the completion request.
		orderId = getIntent().getExtras().getString("order_id");
		// Views are bound before any request starts because the reply handlers write straight into
		// them.
		initViews();
		
		// The menu is requested before the order; lines can only take names from menu entries
		// already stored when the order reply is handled.
		getMenuList();
		
		getOrderStatusList();
		
	}
	
	private void initViews() {

		nTitle = (TextView) findViewById(R.id.header_textview_heading);
		nTitle.setText("Order Details");

		mUserName = (TextView)findViewById(R.id.user_name);
		mUserPhone = (TextView)findViewById(R.id.user_phone);
		mOrderId = (TextView)findViewById(R.id.order_id);
		
		mBackButton = (ImageView) findViewById(R.id.header_imageview_left);
		mBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		mOrderComments = (TextView) findViewById(R.id.items_comments);

		mCompleteOrder = (TextView) findViewById(R.id.btn_complete_order);
		mCompleteOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				completeOrder();

			}
		});

		mOrderItemsListView = (ListView)findViewById(R.id.items_list);
		
	}
	
	public void getOrderStatusList() {
		// Emptied before each fetch so a repeated call does not append the lines a second time.
		items.clear();
		if (Utility.isNetworkAvailbale(this)) {

			GetOrderStatus getOrders = new GetOrderStatus("getorder",orderId);
			WebserviceClientImplementation client = new WebserviceClientImplementation();
			WebserviceTask task = new WebserviceTask(this, client, ORDER_STATUS_LIST, this);
			task.execute(getOrders);
		} else {
			Utility.notifyMsg(this, getResources().getString(R.string.network_error), null, null);
		}
	}
	
	public void completeOrder() {
		if (Utility.isNetworkAvailbale(this)) {

			CompleteOrder objCompleteOrder = new CompleteOrder("completeorder",orderId);
			WebserviceClientImplementation client = new WebserviceClientImplementation();
			WebserviceTask task = new WebserviceTask(this, client, COMPLETE_ORDER, this);
			task.execute(objCompleteOrder);
		} else {
			Utility.notifyMsg(this, getResources().getString(R.string.network_error), null, null);
		}
	}
	
	public void getMenuList() {
		if(Utility.isNetworkAvailbale(this)) {

			// The outlet id is read from stored preferences rather than from the intent, so the
			// menu is that of the outlet currently saved.
			MenuListing getMenu = new MenuListing("menus",AppPreference.getOutlet_ID(this));
	        WebserviceClientImplementation client = new WebserviceClientImplementation();
	        WebserviceTask task = new WebserviceTask(this, client, GETMENU_LIST, this);
	        task.execute(getMenu);
	    } else {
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
		
		case GETMENU_LIST:
	    	try {

				MenuListing objList = (MenuListing) method;

				// When the call failed, isExecuteSuccess is false and the reply is dropped without
				// any message.
				if (objList.isExecuteSuccess) {
					try {
						JSONArray jsonMenuList = objList.objOutputJSON.getJSONArray("Data");

						// Entries are appended one by one; a JSON error partway keeps the entries
						// added so far and shows the JSON error message.
						for (int i = 0; i < jsonMenuList.length(); i++) {
	
							HashMap<String, String> map = new HashMap<String, String>();
							
							map.put("id", jsonMenuList.getJSONObject(i).getString("id"));
							map.put("name", jsonMenuList.getJSONObject(i).getString("name"));
							map.put("type", jsonMenuList.getJSONObject(i).getString("type"));	
							
							itemsAndIds.add(map);
						}

					} catch (Exception e) {
						Utility.notifyMsg(this, getResources().getString(R.string.network_json_error), null, null);
						e.printStackTrace();
					}
				}
			} catch (Resources.NotFoundException e) {
				// This outer catch covers a missing string resource, for example from the
				// getString call inside the inner catch; other exceptions are not caught here.
				e.printStackTrace();
			}
	    	
	    	break;
	    	
		case COMPLETE_ORDER:
	    	try {

				CompleteOrder objList = (CompleteOrder) method;

				if (objList.isExecuteSuccess) {
					try {
						
						String status = objList.objOutputJSON.getString("status");
						// Any status other than success shows nothing, and a reply without a
						// status key throws and shows the JSON error message.
						if(status.equals("success")) {
							completeNotifyMsg();
						}

					} catch (Exception e) {
						Utility.notifyMsg(this, getResources().getString(R.string.network_json_error), null, null);
						e.printStackTrace();
					}
				}
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}
	    	
	    	break;
	    	
		case ORDER_STATUS_LIST:
	    	try {

				GetOrderStatus objList = (GetOrderStatus) method;

				if (objList.isExecuteSuccess) {
					try {
						
						JSONArray jsonInfo = objList.objOutputJSON.getJSONArray("order_info");
						
						// Only the first order_info entry is used; an empty array makes
						// getJSONObject(0) throw, which lands in the catch below with the
						// empty-order message.
						mUserName.setText(jsonInfo.getJSONObject(0).getString("name"));
						mUserPhone.setText(jsonInfo.getJSONObject(0).getString("phone"));
						mOrderId.setText(jsonInfo.getJSONObject(0).getString("id"));
						
						String comment = jsonInfo.getJSONObject(0).getString("comment");
						// An empty comment shows the text Comments... instead of a blank field.
						if(!comment.equals("")) {
							mOrderComments.setText(comment);
						}
						else {
							mOrderComments.setText("Comments...");
						}
						
						JSONArray foodList = objList.objOutputJSON.getJSONArray("food_list");

						for (int i = 0; i < foodList.length(); i++) {
	
							HashMap<String, String> map = new HashMap<String, String>();
							
							map.put("qty", foodList.getJSONObject(i).getString("qty"));
							map.put("item_id", foodList.getJSONObject(i).getString("item_id"));
							// Placeholder kept when no menu entry matches; for example item_id 7
							// shows as No such item now. Id: 7.
							map.put("name", "No such item now. Id: "+foodList.getJSONObject(i).getString("item_id"));		
							
							items.add(map);
						}
						
						// Replace placeholder names with the names from the menu list
						for(HashMap<String, String> item : items) {
							// Each line scans the whole menu, so the work is lines times entries;
							// if two menu entries share an id, the later one's name wins.
							for(HashMap<String, String> itemData : itemsAndIds) {
								if(item.get("item_id").equals(itemData.get("id"))) {
									item.put("name", itemData.get("name"));
								}
							}
						}
						
						// The adapter is only set after every line is read, so a JSON error
						// partway through food_list leaves the list view without an adapter even
						// though items holds the lines read so far.
						OrderItemsAdapter adapter = new OrderItemsAdapter(this, items,R.layout.order_item_row, new String[] {}, new int[] {});
						mOrderItemsListView.setAdapter(adapter);

					} catch (Exception e) {
						Utility.notifyMsg(this, "This order is empty or uncompleted", null, null);
						e.printStackTrace();
					}
				}
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}
	    	
	    	break;
	    	
		}

	}
	
	/**
	 * Called only for a success status; builds a titleless dialog whose single button dismisses it
	 * and then finishes the activity, returning to whatever screen started it.
	 */
	private void completeNotifyMsg() {
		
		try {

			String button1Text = "Ok";

			final Dialog dialog = new Dialog(this, R.style.ThemeDialogActivity);

			// The no-title feature must be requested before setContentView, or the platform
			// rejects the request.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			dialog.setContentView(R.layout.custom_alert_one_button);

			TextView button = (TextView) dialog.findViewById(R.id.custom_alert_button);
			TextView customAlertTextView = (TextView) dialog.findViewById(R.id.custom_alert_textView);
			
			button.setText(button1Text);
			
			customAlertTextView.setText("Order completed!");

			dialog.show();

			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					dialog.dismiss();
					finish();
				}

			});

		} catch (Exception ex) {

			ex.printStackTrace();

		}

	}
}
