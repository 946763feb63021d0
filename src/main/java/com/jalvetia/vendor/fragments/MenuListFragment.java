/*
 * Loads the outlet's menu from a web service and shows it as an expandable list grouped by
 * category, with one category open at a time. onCreateView binds the header and vendor image and
 * then calls getMenuList, which clears the data and starts a WebserviceTask. onTaskCompleted
 * parses the "Data" array into title, the ordered category names, and hashMapMenus, each
 * category's items. It then calls bindListView, whose SectionComposerAdapter reads those two
 * collections directly. Every name in title must have a non-null list in hashMapMenus, or the
 * adapter and the logging loop fail. When the account has expired, the purchase screen is opened
 * through mSubscribeHandler.
 */
package com.jalvetia.vendor.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvetia.vendor.R;
import com.jalvetia.vendor.app.AppLog;
import com.jalvetia.vendor.app.JalveTiaVendorApplication;
import com.jalvetia.vendor.common.ImageLoader;
import com.jalvetia.vendor.constants.Constant;
import com.jalvetia.vendor.customcontrols.CustomTextView;
import com.jalvetia.vendor.customcontrols.RoundedWebImageView;
import com.jalvetia.vendor.data.MenuDetails;
import com.jalvetia.vendor.listview.ExpandableListExAdapter;
import com.jalvetia.vendor.listview.ExpandableListViewEx;
import com.jalvetia.vendor.preferencemanager.AppPreference;
import com.jalvetia.vendor.ui.HomeActivity;
import com.jalvetia.vendor.ui.InAppPurchaseActivity;
import com.jalvetia.vendor.ui.OrdersActivity;
import com.jalvetia.vendor.util.Utility;
import com.jalvetia.vendor.webservices.MenuListing;
import com.jalvetia.vendor.webservicetask.WebServiceMethod;
import com.jalvetia.vendor.webservicetask.WebserviceClientImplementation;
import com.jalvetia.vendor.webservicetask.WebserviceTask;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class MenuListFragment extends BaseFragment implements
		WebserviceTask.WebServiceTaskListener {
	/**
	 * Static, so it is shared by all instances; set in onCreateView and read by onResume and the
	 * parsing code for isAccountExpired and menuDetailsData.
	 */
	static JalveTiaVendorApplication jalveTiaVendorApplication;
	private CustomTextView mMainLabel;
	private TextView mEmptyTExt;
	private ImageView mBtnAddMenu;
	private TextView mOrders;

	private Activity mActivity;

	private ImageView mVendorImage;

	private Bitmap imageBitmap;

	private ExpandableListViewEx mList_Menu;

	/**
	 * Group index the expand listener collapses when another group opens; bindListView sets it to
	 * 0 after expanding the first group.
	 */
	protected int lastExpandedPosition;

	private View textViewNoData;

	/**
	 * Passed to WebserviceTask and matched in onTaskCompleted to tell which request finished.
	 */
	private final int GETMENU_LIST = 101;

	ImageLoader imageLoader;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (getActivity() == null)
			AppLog.logString("Activity null");
		// Kept because bindControls, the network check and the adapter's inflater all use it, and
		// they run after attach.
		mActivity = activity;
	}

	View.OnClickListener mOnclickListner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			case R.id.header_imageview_right:
				goToAddMenuFragment();
				break;

			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Must be assigned before onResume and before the task result arrives, since both read
		// fields from it.
		jalveTiaVendorApplication = (JalveTiaVendorApplication) getActivity()
				.getApplication();
		View v;
		v = inflater.inflate(R.layout.menulist, container, false);

		bindControls(v);
		AppLog.logString(" bindControls(v); null");
		return v;
	}

	private void bindControls(View v) {
		mList_Menu = (ExpandableListViewEx) v
				.findViewById(R.id.listviewmenulsit);
		mBtnAddMenu = (ImageView) v.findViewById(R.id.header_imageview_right);
		mBtnAddMenu.setImageResource(R.drawable.menu_add_xml);

		mOrders = (TextView) v.findViewById(R.id.header_orders);
		mOrders.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goToOrdersActivity();

			}
		});
		mMainLabel = (CustomTextView) v
				.findViewById(R.id.header_textview_heading);
		mMainLabel.setText(getResources().getString(R.string.menu_listing));
		mEmptyTExt = (TextView) v.findViewById(android.R.id.empty);
		mBtnAddMenu.setOnClickListener(mOnclickListner);
		imageLoader = new ImageLoader(mActivity);
		textViewNoData = v.findViewById(R.id.norecord);

		RoundedWebImageView vendorBgImage = (RoundedWebImageView) v
				.findViewById(R.id.vendor_bg_image);
		mVendorImage = vendorBgImage;

		// An outlet image name that is non-empty after trimming is loaded from PROFILE_IMAGE_URL
		// plus the name; otherwise a placeholder is shown.
		if (AppPreference.getOutletImage(mActivity) != null
				&& AppPreference.getOutletImage(mActivity).trim().length() > 0) {
			vendorBgImage.setLoadingDrawable(getResources().getDrawable(
					R.drawable.loading));
			vendorBgImage.setImageUrl(Constant.PROFILE_IMAGE_URL
					+ AppPreference.getOutletImage(mActivity));
		} else {
			vendorBgImage.setImageDrawable(getResources().getDrawable(
					R.drawable.no_photo));
		}

		// The fetch starts every time the view is created, so a recreated view always refetches.
		getMenuList();

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// super is only called for a non-null bundle.
		if (outState != null) {
			super.onSaveInstanceState(outState);
		}
	}

	/**
	 * Passes the group's category name and the child index to page 1, so the receiver must find
	 * the item from those two values; group 1, child 2 sends key title.get(1) and childpostion 2.
	 */
	private void goToMenuDetails(int groupPosition, int childPostion) {
		Bundle bundle = new Bundle();
		bundle.putString("key", title.get(groupPosition));
		bundle.putInt("childpostion", childPostion);
		HomeActivity.moveToPage(1, bundle);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Expired accounts get a disabled add button; otherwise the host's chat tab and the add
		// button are re-enabled.
		if (jalveTiaVendorApplication.isAccountExpired) {
			mBtnAddMenu.setEnabled(false);
			mBtnAddMenu.setBackgroundResource(R.drawable.menu_add_disabled);
		} else {
			getActivity().findViewById(R.id.chat_Button)
					.setBackgroundResource(R.drawable.tab_chat_background);
			getActivity().findViewById(R.id.layout_chat_tab).setEnabled(true);
			mBtnAddMenu.setEnabled(true);
			mBtnAddMenu.setBackgroundResource(R.drawable.menu_add_xml);
		}
	}

	@Override
	public String onDisplayMessage(int taskid) {

		return "Loading......";
	}

	/**
	 * Keys are the category string as passed in titleName, so lookups must use the same spelling
	 * as the matching title entry.
	 */
	private HashMap<String, ArrayList<MenuDetails>> hashMapMenus = new HashMap<String, ArrayList<MenuDetails>>();
	private ArrayList<String> title = new ArrayList<String>();

	/**
	 * Called once per item, so the case-insensitive check makes the first spelling of a category
	 * win: items in "Drinks", "drinks" and "Food" give two groups, and both drink items land under
	 * "Drinks".
	 */
	private void addtoDataArray(String titleName, JSONArray data) {
		if (!isItemExists(titleName)) {
			title.add(titleName);

			addMenuItemsTolist(titleName, data);
			// A category whose items were all skipped gets no group.
			if (hashMapMenus.get(titleName) == null) {
				title.remove(titleName);
			}

		}
	}

	private void goToAddMenuFragment() {
		// Opens page 3 of HomeActivity with no arguments.
		HomeActivity.moveToPage(3, null);
	}

	private void goToOrdersActivity() {
		Intent intent = new Intent(getActivity(), OrdersActivity.class);
		startActivity(intent);
	}

	/**
	 * Linear, case-insensitive scan of title, run once per parsed item.
	 */
	private boolean isItemExists(String titleName) {
		boolean isItemFound = false;
		for (int i = 0; i < title.size(); i++) {
			if (titleName.equalsIgnoreCase(title.get(i).toString())) {
				isItemFound = true;
				break;
			}
		}
		return isItemFound;

	}

	public void getMenuList() {

		// Cleared before each request so a refetch rebuilds the groups instead of adding to old
		// ones.
		title.clear();
		hashMapMenus.clear();

		if (Utility.isNetworkAvailbale(mActivity)) {
			MenuListing getMenu = new MenuListing("menus",
					AppPreference.getOutlet_ID(mActivity));

			WebserviceClientImplementation client = new WebserviceClientImplementation();
			WebserviceTask task = new WebserviceTask(mActivity, client,
					GETMENU_LIST, this);

			// The result comes back through onTaskCompleted with task id GETMENU_LIST.
			task.execute(getMenu);
		} else {

			// Offline, no request is made and bindListView is not reached, so the collections stay
			// empty.
			Utility.notifyMsg(mActivity, mActivity.getResources().getString(
					R.string.network_error), null, null);
		}
	}

	/**
	 * Scans the whole array for items whose category matches titleName ignoring case. A missing
	 * key throws JSONException before the add, so only that item is skipped and the loop goes on.
	 */
	private void addMenuItemsTolist(String titleName, JSONArray _menusList) {

		MenuDetails menuitem = new MenuDetails();

		for (int i = 0; i < _menusList.length(); i++) {
			try {
				if (titleName.equalsIgnoreCase(_menusList.getJSONObject(i)
						.getString("category"))) {
					menuitem = new MenuDetails();

					menuitem.mItemName = _menusList.getJSONObject(i)
							.getString("name");

					menuitem.mItemId = _menusList.getJSONObject(i).getString(
							"id");
					menuitem.mItemType = _menusList.getJSONObject(i).getString(
							"type");

					menuitem.mItemSize = _menusList.getJSONObject(i).getString(
							"size");
					menuitem.mItemPrice = _menusList.getJSONObject(i)
							.getString("price");
					menuitem.mSubTitle = _menusList.getJSONObject(i).getString(
							"subtitle");
					menuitem.mCategory = _menusList.getJSONObject(i).getString(
							"category");
					menuitem.mDescription = _menusList.getJSONObject(i)
							.getString("description");
					menuitem.mImageUrl = _menusList.getJSONObject(i).getString(
							"image");

					// The first match creates the list and stores the same list in both maps, so
					// later matches appear in both.
					if (hashMapMenus.get(titleName) != null)
						hashMapMenus.get(titleName).add(menuitem);

					else {
						ArrayList<MenuDetails> objmenus = new ArrayList<MenuDetails>();
						objmenus.add(menuitem);
						hashMapMenus.put(titleName, objmenus);
						jalveTiaVendorApplication.menuDetailsData.put(
								titleName, objmenus);
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		AppLog.logString("MenuDetails.menuDetailsData size"
				+ jalveTiaVendorApplication.menuDetailsData.size());

	}

	@Override
	public void onTaskCompleted(int taskid, WebServiceMethod method) {

		MenuListing objList;
		JSONArray listMenus;

		switch (taskid) {
		case GETMENU_LIST:
			try {
				objList = (MenuListing) method;
				if (objList.isExecuteSuccess) {
					try {
						// ErrorCode "0" parses the items, "1" shows an error and "2" only resets
						// menuDetailsData, treated as an empty menu; any other code changes
						// nothing.
						if (objList.objOutputJSON.getString("ErrorCode")
								.equalsIgnoreCase("0")) {

							listMenus = objList.objOutputJSON
									.getJSONArray("Data");
							// Replaced before parsing so the new lists are stored into this
							// instance.
							jalveTiaVendorApplication.menuDetailsData = jalveTiaVendorApplication
									.getMenuItemsInstance();
							// Each item passes its own category plus the whole array;
							// addtoDataArray skips categories already seen.
							for (int i = 0; i < listMenus.length(); i++) {
								addtoDataArray(listMenus.getJSONObject(i)
										.getString("category"), listMenus);
							}
						} else if (objList.objOutputJSON.getString("ErrorCode")
								.equalsIgnoreCase("1")) {

							Utility.notifyMsg(mActivity, mActivity
									.getResources().getString(
											R.string.network_json_error), null,
									null);

						} else if (objList.objOutputJSON.getString("ErrorCode")
								.equalsIgnoreCase("2")) {

							jalveTiaVendorApplication.menuDetailsData = jalveTiaVendorApplication
									.getMenuItemsInstance();

						}
					} catch (Exception e) {

						// Any exception during parsing lands here; groups added before it stay in
						// title and are still bound below.
						Utility.notifyMsg(mActivity, mActivity.getResources()
								.getString(R.string.network_json_error), null,
								null);
						e.printStackTrace();
					}

				} else {

					Utility.notifyMsg(mActivity, mActivity.getResources()
							.getString(R.string.network_json_error), null,
							null);
				}
				// Reads size() of every group's list, so it relies on each title having a list.
				for (int i = 0; i < title.size(); i++) {
					AppLog.logString(i + " " + title.get(i));
					AppLog.logString(" Size "
							+ hashMapMenus.get(title.get(i)).size());
				}
				// Runs for every outcome of the call, including failures, so the empty view can
				// still appear.
				bindListView();
				if (jalveTiaVendorApplication.isAccountExpired) {
					// The purchase setup runs at most once while the static sIsSubscriptionChecked
					// flag stays set; otherwise the handler opens the purchase screen directly.
					if(AppPreference.getPendingSubscriptionStatusUpdate(getActivity()) && !HomeActivity.sIsSubscriptionChecked){
						InAppPurchaseActivity inAppPurchaseActivity=new InAppPurchaseActivity();
						inAppPurchaseActivity.initialize(getActivity(),true, mSubscribeHandler);
						HomeActivity.sIsSubscriptionChecked=true;
						
					}else{
					mSubscribeHandler.sendMessage(new Message());
					}
				}
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
				break;
			}

		}

	}

	/**
	 * Opens InAppPurchaseActivity and forwards the "message" extra from the host's intent; any
	 * exception is printed instead of thrown.
	 */
	Handler mSubscribeHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			try{
			Intent intent = new Intent(getActivity(),
					InAppPurchaseActivity.class);
			intent.putExtra("message", getActivity().getIntent().getStringExtra("message"));
			startActivity(intent);
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onFragmentBackPressed(String fragmentTag) {
		super.onFragmentBackPressed(fragmentTag);

	}

	private void bindListView() {

		// A new adapter is set each time, reading the fragment's current title and hashMapMenus.
		mList_Menu.setAdapter(new SectionComposerAdapter());
		AppLog.logString("bindListView ");
		// The no-data view depends on the application's menu check, not on title.
		if (!jalveTiaVendorApplication.isMenuAvailable()) {
			textViewNoData.setVisibility(View.VISIBLE);

		} else {
			// Expanded before the listener is set, so lastExpandedPosition is set by hand.
			mList_Menu.expandGroup(0);
			lastExpandedPosition = 0;
			// keep only one category expanded at a time
			mList_Menu.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
				@Override
				public void onGroupExpand(int groupPosition) {

					// With group 0 open, expanding group 2 collapses 0 and records 2.
					if (lastExpandedPosition != -1
							&& groupPosition != lastExpandedPosition) {
						mList_Menu.collapseGroup(lastExpandedPosition);
					}
					lastExpandedPosition = groupPosition;
				}
			});
		}

	}

	public void decodeFile(String filePath) {
		// First pass reads only the size, so the scale is known before any pixels are loaded.
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, o);
		int width_tmp = o.outWidth, height_tmp = o.outHeight;
		// halve the sample size until both sides are below 1024 pixels
		int scale = 1;
		// For 3000x2000: 3000 is at least 1024, so 1500x1000 at scale 2; 1500 is still too wide,
		// so 750x500 at scale 4, and the loop stops. An unreadable file reports -1 sizes, so the
		// loop stops at scale 1.
		while (true) {
			if (width_tmp < 1024 && height_tmp < 1024)
				break;
			width_tmp /= 2;
			height_tmp /= 2;
			scale *= 2;
		}
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		// Null if the file cannot be decoded, which clears the image.
		imageBitmap = BitmapFactory.decodeFile(filePath, o2);
		mVendorImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The background is cleared only when a bitmap was decoded.
		if (imageBitmap != null) {
			mVendorImage.setBackgroundColor(Color.TRANSPARENT);
		}
		mVendorImage.setImageBitmap(imageBitmap);

	}

	/**
	 * Groups are title entries in order, and children are that category's list in hashMapMenus,
	 * read live at each call.
	 */
	class SectionComposerAdapter extends ExpandableListExAdapter {

		/**
		 * Left empty, so no further pages are ever loaded.
		 */
		@Override
		protected void onNextPageRequested(int page) {

		}

		@Override
		public MenuDetails getChild(int groupPosition, int childPosition) {

			return hashMapMenus.get(title.get(groupPosition)).get(childPosition);

		}

		/**
		 * Every child and group id is 0; hasStableIds returns false to match.
		 */
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			// Recycled rows are reused, so every field below is set again on each call.
			View res = convertView;
			if (res == null) {
				res = mActivity.getLayoutInflater().inflate(
						R.layout.menu_list_item, null);
			}
			TextView itemName = (TextView) res
					.findViewById(R.id.txt_item_name);
			TextView itemType = (TextView) res
					.findViewById(R.id.txt_item_type);
			TextView itemPrice = (TextView) res
					.findViewById(R.id.txt_item_price);

			final MenuDetails menuDetails = getChild(groupPosition,
					childPosition);
			itemName.setText(menuDetails.mItemName);
			itemType.setText(menuDetails.mSubTitle);
			// The subtitle fills the type field, and the price is shown with a "$" prefix.
			itemPrice.setText("$" + menuDetails.mItemPrice);

			RoundedWebImageView thumbImage = (RoundedWebImageView) res
					.findViewById(R.id.image_item_thumb);
			// A non-blank image name loads from IMAGE_URL plus the name with a placeholder while
			// loading; otherwise only the placeholder is shown.
			if (menuDetails.mImageUrl != null
					&& menuDetails.mImageUrl.trim().length() > 0) {
				thumbImage.setLoadingDrawable(getResources().getDrawable(
						R.drawable.no_photo_thumbnail));
				thumbImage.setImageUrl(Constant.IMAGE_URL
						+ menuDetails.mImageUrl);
				thumbImage.loadImage(null);
			} else {
				thumbImage.setImageDrawable(getResources().getDrawable(
						R.drawable.no_photo_thumbnail));
			}

			// A new listener is set on every bind, so a reused row always opens its current
			// position.
			res.setOnClickListener(new View.OnClickListener() {
				final int _groupPosition = groupPosition;
				final int _childPosition = childPosition;

				@Override
				public void onClick(View v) {

					if (menuDetails != null) {
						AppLog.logString("if(menuDetails!=null)"
								+ "groupPostion :" + _groupPosition
								+ " childPostion :" + _childPosition);
						goToMenuDetails(_groupPosition, _childPosition);
					}
				}
			});

			return res;
		}

		@Override
		public int getChildrenCount(int groupPosition) {

			return hashMapMenus.get(title.get(groupPosition)).size();

		}

		@Override
		public String getGroup(int groupPosition) {
			return title.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return title.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {

			View res = convertView;
			if (res == null) {
				res = mActivity.getLayoutInflater().inflate(
						R.layout.menu_list_item_header, null);
			}
			TextView itemHeader = (TextView) res
					.findViewById(R.id.header_category);

			ImageView groupIndicator = (ImageView) res
					.findViewById(R.id.header_category_indicator);

			// The indicator image follows the group's expanded state each time the header is
			// drawn.
			if (isExpanded) {

				groupIndicator.setImageResource(R.drawable.ic_expand);
			} else {

				groupIndicator.setImageResource(R.drawable.ic_collapse);
			}
			itemHeader.setText(getGroup(groupPosition));

			return res;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

	}

}
