/*
 * Shows one menu item's details and lets the vendor edit or delete it. The host calls loadPage
 * with a bundle holding a key and a child position. bindControls uses these to look up the item in
 * the application's menu data, fills in the header, name, subtitle, price and image, and routes
 * the back, edit and delete buttons to one shared click listener. Deleting needs a confirmation
 * dialog, whose yes button starts a DeleteMenu web task; onTaskCompleted then checks the returned
 * ErrorCode. All moves to other screens go through HomeActivity.moveToPage.
 */
package com.jalvetia.vendor.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvetia.vendor.R;
import com.jalvetia.vendor.app.AppLog;
import com.jalvetia.vendor.app.JalveTiaVendorApplication;
import com.jalvetia.vendor.common.ImageLoader;
import com.jalvetia.vendor.constants.Constant;
import com.jalvetia.vendor.customcontrols.CustomDialog;
import com.jalvetia.vendor.customcontrols.CustomTextView;
import com.jalvetia.vendor.customcontrols.RoundedWebImageView;
import com.jalvetia.vendor.data.MenuDetails;
import com.jalvetia.vendor.ui.HomeActivity;
import com.jalvetia.vendor.util.Utility;
import com.jalvetia.vendor.webservices.DeleteMenu;
import com.jalvetia.vendor.webservicetask.WebServiceMethod;
import com.jalvetia.vendor.webservicetask.WebserviceClientImplementation;
import com.jalvetia.vendor.webservicetask.WebserviceTask;


import org.json.JSONException;

public class MenuDetailsFragment extends BaseFragment implements WebserviceTask.WebServiceTaskListener{

	Activity mActivity;
	/**
	 * mChildPostion is the index of this item within the list stored under mKey.
	 */
	private int mGroupPosition,mChildPostion;
	private int mPostion;
	/**
	 * Key into the application's menu item data, read from the bundle given to loadPage.
	 */
	private String mKey;
	JalveTiaVendorApplication mApp_instance;
	
	private MenuDetails mMenuDetails;
	private ImageView mBtnBack;
	private TextView mBtnEditMenu, mBtnDeleteMenu;
	public CustomDialog.customDialogOnClickListener myListener;
	
	/**
	 * Task id given to WebserviceTask and matched again in onTaskCompleted to recognise the delete
	 * result.
	 */
	private final int DELETE_MENU_ITEM = 101;
	private CustomTextView mMainLabel;
	private View mRightButton;
	public CustomDialog.customDialogOnClickListener mExitListener;
	private ImageLoader mImageLoader;

	/*
	 * Life cycle method
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			
		// In this dialog listener the second button only closes the dialog, and the first does
		// nothing.
		myListener = new CustomDialog.customDialogOnClickListener() {
			
			@Override
			public void onButtonClick2() {
				CustomDialog.cancelDialog();
			}
			
			@Override
			public void onButtonClick1() {
				
			}
		};
		
		mExitListener = new CustomDialog.customDialogOnClickListener() {
			
			@Override
			public void onButtonClick2() {
				CustomDialog.cancelDialog();
			}
			
			@Override
			public void onButtonClick1() {
				// The refresh and move to the list below run whatever the delete outcome.
				// onTaskCompleted moves to the list a second time, but only on success.
				deleteMenuItemTask();
				CustomDialog.cancelDialog();
				HomeActivity.mMenuListFragment.getMenuList();
				goToMenuList();
			} 
		};
	}

	/*
	 * Life cycle method
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for the dialog, the image loader and the web task, which all take this activity.
		this.mActivity = activity;
		
	}

	/*
	 * Life cycle method
	 */
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// bindControls reads mApp_instance and getView(), so loadPage must only be called after
		// this method has run.
		mApp_instance = (JalveTiaVendorApplication) getActivity().getApplication();
		View v = inflater.inflate(R.layout.menu_details, container, false);
		return v;
	}
	
	/**
	 * A null bundle leaves the screen unfilled. The keys "key" and "childpostion" match the ones
	 * editMenuDetails writes for the edit page.
	 */
	public void loadPage(Bundle bundle) {
		if(bundle != null) {
			mKey = bundle.getString("key");
			mChildPostion = bundle.getInt("childpostion");
		
			bindControls(getView());
		}
		
	}

	/*
	 * Method to create object of controls and bind on click
	 */
	private void bindControls(View v) {

		// Takes the list stored under mKey in the application's menu data, then the entry at
		// mChildPostion.
		mMenuDetails = mApp_instance.getMenuItemData().get(mKey).get(mChildPostion);
		mBtnBack = (ImageView) v.findViewById(R.id.header_imageview_left);
		mBtnEditMenu = (TextView) v.findViewById(R.id.btn_menu_edit);
		mBtnDeleteMenu = (TextView) v.findViewById(R.id.btn_menu_delete);
		mMainLabel = (CustomTextView)v.findViewById(R.id.header_textview_heading);
		mMainLabel.setText(getResources().getString(R.string.menu_details));
		mRightButton = v.findViewById(R.id.header_imageview_right);
		// The right header button is shown but disabled, so it appears in the header but cannot be
		// tapped.
		mRightButton.setVisibility(View.VISIBLE);
		mRightButton.setEnabled(false);
		
		((CustomTextView) v.findViewById(R.id.menu_details_textView_itemname)).setText("  "	+mMenuDetails.getmItemName() + "  " );
		((TextView) v.findViewById(R.id.txt_menuDetails_Subtitle)).setText(mMenuDetails.getmSubTitle());
		((TextView) v.findViewById(R.id.txt_menuDetails_price)).setText("$" + mMenuDetails.getmItemPrice());
		
		mImageLoader = new ImageLoader(mActivity); 
		AppLog.logString("url  " + mMenuDetails.getmImageUrl());
		RoundedWebImageView image = (RoundedWebImageView) v.findViewById(R.id.menu_details_webimageView_item);
		
		// A null URL, or one that is blank after trimming (for example "  "), shows the no_photo
		// drawable. Otherwise the stored path is prefixed with Constant.IMAGE_URL before loading.
		if (mMenuDetails.mImageUrl != null && mMenuDetails.mImageUrl.trim().length() > 0) {

			image.setImageUrl(Constant.IMAGE_URL + mMenuDetails.mImageUrl);
			image.loadImage(null);
		} else {

			image.setImageDrawable(getResources().getDrawable(R.drawable.no_photo));
		}
		
		mBtnBack.setOnClickListener(mOnClickListner);
		mBtnEditMenu.setOnClickListener(mOnClickListner);
		mBtnDeleteMenu.setOnClickListener(mOnClickListner);
		
		// Both branches set both the enabled state and the background, so the buttons are correct
		// even if loadPage runs again on the same view after the account state changes.
		if(mApp_instance.isAccountExpired) {
			mBtnEditMenu.setEnabled(false);
			mBtnEditMenu.setBackgroundResource(R.drawable.green_largebtn_disabled);
			
			mBtnDeleteMenu.setEnabled(false);
			mBtnDeleteMenu.setBackgroundResource(R.drawable.red_largebtn_disabled);
		}
		else {
			mBtnEditMenu.setEnabled(true);
			mBtnEditMenu.setBackgroundResource(R.drawable.green_largebtn_xml);
			
			mBtnDeleteMenu.setEnabled(true);
			mBtnDeleteMenu.setBackgroundResource(R.drawable.red_largebtn_xml);
		}
	}

	/*
	 * Method for click events
	 */
	View.OnClickListener mOnClickListner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Clicks from any other view id fall to default and are ignored.
			switch (v.getId()) {

			case R.id.header_imageview_left:
				goToMenuList();
				break;

			case R.id.btn_menu_edit:
				editMenuDetails(); 
				break;
				
			case R.id.btn_menu_delete:
				deleteMenuItem();
				break;
				

			default:
				break;
			}
		}

	};

	/*
	 * Method to show dialog and delete the menu item
	 */
	protected void deleteMenuItem() {
		// mExitListener is passed in both listener slots, so its yes and no handling applies
		// wherever the dialog calls back.
		CustomDialog mydialog = new CustomDialog(mActivity, mExitListener, mActivity.getResources().getString(R.string.delete_confirmation), mActivity.getResources().getString(R.string.yes),
				mActivity.getResources().getString(R.string.no), true, true,mExitListener);
		mydialog.show();
	}
	
	@Override
	public void onFragmentBackPressed(String fragmentTag) {
		
		// Goes to the menu list before the base class handles the back press.
		goToMenuList();
		super.onFragmentBackPressed(fragmentTag);
	}
	
	/*
	 * Method to goto edit menu screen
	 */
	protected void editMenuDetails() {
		// An item with a null id does nothing. Otherwise the same key and position are passed on,
		// so the edit page (page 4) can find the same entry.
		if(mMenuDetails.getmItemId() !=null){  
			AppLog.logString("MenuDetails.menuDetailsData.get(mPostion).mItemId"+ mMenuDetails.getmItemId());
			Bundle bundle = new Bundle(); 
			bundle.putString("key", mKey);
			bundle.putInt("childpostion", mChildPostion);
			
			HomeActivity.moveToPage(4, bundle);
			
		}	
	}

	@Override
	public String onDisplayMessage(int taskid) {
		// Every task id gets the same progress text.
		switch (taskid) {
		default:
			return "Deleting...";
		}
	}

	private void deleteMenuItemTask() {
		// With no network, only an error message is shown and no task is created.
		if (Utility.isNetworkAvailbale(mActivity)) {
			DeleteMenu deleteTask = new DeleteMenu("deletemenuitem");
			deleteTask.mMenu_id = mMenuDetails.getmItemId();
			WebserviceClientImplementation client = new WebserviceClientImplementation();
			WebserviceTask task = new WebserviceTask(mActivity, client, DELETE_MENU_ITEM,
					this);
			task.execute(deleteTask);
		} else {
			Utility.notifyMsg(mActivity, getString(R.string.network_error), null, null);
		}
	}
	

	@Override
	public void onTaskCompleted(int taskid, WebServiceMethod method) {

		switch (taskid) {
	
		// Delete Menu
		case DELETE_MENU_ITEM:
			DeleteMenu objDelete = (DeleteMenu) method;
			if (objDelete.isExecuteSuccess) {
				try {
					// Only ErrorCode "0" counts as success. Any other code or a missing ErrorCode
					// shows the error and stays on this screen; a failed execution shows nothing.
					if (objDelete.objOutputJSON.getString("ErrorCode").equalsIgnoreCase("0")) {
						Toast.makeText(mActivity, getResources().getString(R.string.deleted), Toast.LENGTH_LONG)
								.show();
						goToMenuList();
					} else {
						Utility.notifyMsg(mActivity, getString(R.string.network_json_error), null, null);
					}
				} catch (JSONException e) {
					Utility.notifyMsg(mActivity, getString(R.string.network_json_error), null, null);
					e.printStackTrace();
				}
			}
			break;

		default:
			break;
		}
	}
	
	/*
	 * Method to go to menu listing screen
	 */
	private void goToMenuList() {
		// Page 0 is opened with a null bundle, so no state is carried back to the list.
		HomeActivity.moveToPage(0, null);
	}

	
}
