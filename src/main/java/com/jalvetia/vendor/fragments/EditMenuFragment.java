/*
 * Loads one menu item for editing, lets the vendor change its fields and picture, and sends the
 * edit to the server. loadPage reads a key and child position from a bundle, looks up the
 * MenuDetails in the application's menu data, and then binds and fills the form through
 * bindControls. The category list comes back asynchronously through WebserviceTask, which calls
 * onDisplayMessage and onTaskCompleted with the task id. A picked or captured photo reaches
 * onActivityResult and is decoded into ImageBitmap, which startEditMenuService sends as base64
 * with the form fields once checkValid passes. loadPage must run after onCreateView, because it
 * needs getView() and the cached application instance.
 */
package com.jalvetia.vendor.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvetia.vendor.R;
import com.jalvetia.vendor.app.AppLog;
import com.jalvetia.vendor.app.JalveTiaVendorApplication;
import com.jalvetia.vendor.common.ImageLoader;
import com.jalvetia.vendor.constants.Constant;
import com.jalvetia.vendor.customcontrols.CustomTextView;
import com.jalvetia.vendor.customcontrols.RoundedWebImageView;
import com.jalvetia.vendor.data.MenuDetails;
import com.jalvetia.vendor.preferencemanager.AppPreference;
import com.jalvetia.vendor.ui.HomeActivity;
import com.jalvetia.vendor.util.Utility;
import com.jalvetia.vendor.webservices.AddMenu;
import com.jalvetia.vendor.webservices.GetCategoryList;
import com.jalvetia.vendor.webservicetask.WebServiceMethod;
import com.jalvetia.vendor.webservicetask.WebserviceClientImplementation;
import com.jalvetia.vendor.webservicetask.WebserviceTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * EditMenuFragment is used to edit a menu item.
 * 
 * 
 */
public class EditMenuFragment extends BaseFragment implements WebserviceTask.WebServiceTaskListener {
	
	
	/**
	 * Set in onAttach and used for resources, toasts, network checks and the web service tasks.
	 */
	Activity mActivity;
	
	/**
	 * Task ids passed to WebserviceTask; onDisplayMessage and onTaskCompleted switch on them to
	 * tell the save result from the category load.
	 */
	final int EDIT_MENU = 101;
	final int GET_CATEGORY = 102;

	private View mRightButton;
	private ImageView mBtn_Back;
	private CustomTextView mHeading;
	private TextView mTab_Special;
	private TextView mTab_General;
	private TextView mBtnMenuAdd;
	private TextView mBtnAddCategory;

	/**
	 * Holds the item type sent to the server. setSelectedTab writes it, and checkValid and
	 * startEditMenuService read it, so it must be set before either runs.
	 */
	public String mSelectedTab;

	private EditText mEditTextName;
	private EditText mEditTextPrice;
	private EditText mEditTextSubTitle;
	private EditText mEditTextDescription;
	private LinearLayout mCatogoryContainer;

	private ScrollView mScrollView;

	private Spinner mSpinnerCategory;
	private Spinner mSpinnerSize;
	JalveTiaVendorApplication mApp_instance;

	LinearLayout mSizeContainer;
	LinearLayout mCategoryContainer;
	private RoundedWebImageView mMenuItemImage;

	/**
	 * The item being edited, looked up in loadPage. The form, the spinner selections, the item id
	 * and the fallback image value all come from it.
	 */
	private MenuDetails mMenuDetails;
	private ImageLoader mImageLoader;

	/**
	 * Key and position of the item in the application's menu map. They are kept so goToMenuDetails
	 * can reopen the same item.
	 */
	private String mKey;
	private int mchildpostion;
	private String mMenu_Id;
	private String[] mCategories;
	public JSONObject outputJSON;
	
	/**
	 * Request codes for startActivityForResult: gallery before KitKat, camera capture, and
	 * document picker from KitKat on.
	 */
	private static final int PICK_IMAGE = 1;
	private static final int PICK_Camera_IMAGE = 2;
	private static final int PICK_IMAGE_ABOVE19 = 3;
	/**
	 * Downsampled and rotated picture chosen by the vendor. It stays null until decodeFile runs,
	 * and startEditMenuService sends it only when it is non-null.
	 */
	private Bitmap ImageBitmap;
	ProgressBar progressbarPhoto;

	/**
	 * Handler and runnable for the image-load polling in setDefaultMenuData. They are kept as
	 * fields so onDestroyView can remove the pending callback.
	 */
	Handler handler;
	Runnable runnable;
	Handler mHandler = null;

	/**
	 * Category names in server order, used as the spinner's items. They are filled once, on the
	 * first successful category load.
	 */
	private ArrayList<String> mCategoryData = new ArrayList<>();
	/**
	 * Maps each displayed category name to its category id. The edit request sends the id, not the
	 * name. A repeated name keeps the id that came last.
	 */
	private HashMap<String, String> mDataCategoty = new HashMap<>();
	
	public EditMenuFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The application instance is cached here because loadPage reads the menu map from it.
		mApp_instance = (JalveTiaVendorApplication) getActivity()
				.getApplication();
		View parent = inflater.inflate(R.layout.addmenu, container, false);
		// Registers the keyboard-hiding touch handling on the listed containers of the inflated
		// layout.
		setUpUIForHideKeyboard(parent);
		return parent;
	}

	@Override
	public void onDestroyView() {
		// Stops the photo polling of setDefaultMenuData with the view it polls.
		if (handler != null) {
			handler.removeCallbacks(runnable);
		}
		super.onDestroyView();
	}

	/**
	 * This method is used to load resource after page set.
	 * 
	 * @param bundle
	 */
	public void loadPage(Bundle bundle) {

		// Does nothing when there is no bundle or the view does not exist yet, so the form stays
		// unbound.
		if (bundle != null) {
			View mMainView = getView();
			if (mMainView != null) {
				mKey = bundle.getString("key");
				mchildpostion = bundle.getInt("childpostion");
				// The key selects a list in the application's menu data and childpostion selects
				// the item in that list. This must happen before bindControls, which reads
				// mMenuDetails throughout.
				mMenuDetails = mApp_instance
						.getMenuItemData().get(mKey).get(mchildpostion);
				bindControls(mMainView);
				
				// Clears any picture left over from an earlier edit, so only a new pick replaces
				// the stored image URL.
				ImageBitmap = null;
				selectedImageUri = null;
			}
		}
	}

	/**
	 * <p>
	 * This method is used to add hide keyboard when click on parent action.
	 * </p>
	 * 
	 * @param v
	 */
	private void setUpUIForHideKeyboard(View v) {
		Utility.setUpUIForHideKeyboard(v.findViewById(R.id.edit_details_container), getActivity());
		Utility.setUpUIForHideKeyboard(v.findViewById(R.id.addmenu_container), getActivity());
		Utility.setUpUIForHideKeyboard(v.findViewById(R.id.category_container), getActivity());
		Utility.setUpUIForHideKeyboard(v.findViewById(R.id.name_container), getActivity());
		Utility.setUpUIForHideKeyboard(v.findViewById(R.id.size_container), getActivity());
		Utility.setUpUIForHideKeyboard(v.findViewById(R.id.price_container), getActivity());
		Utility.setUpUIForHideKeyboard(v.findViewById(R.id.subtitle_container), getActivity());
	}

	/**
	 * This method is use to bind all view in menu details pages.
	 */
	private void bindControls(View v) {

		mRightButton = v.findViewById(R.id.header_imageview_right);
		// The right header button is hidden and disabled, so it cannot be tapped on this screen.
		mRightButton.setVisibility(View.INVISIBLE);
		mRightButton.setEnabled(false);

		mHeading = (CustomTextView) v.findViewById(R.id.header_textview_heading);
		mHeading.setText(mActivity.getResources().getString(R.string.edit_item));

		mCatogoryContainer = (LinearLayout) v
				.findViewById(R.id.category_container);

		mTab_Special = (TextView) v.findViewById(R.id.addmenu_btn_special);
		mTab_General = (TextView) v.findViewById(R.id.addmenu_btn_general);
		mBtnMenuAdd = (TextView) v.findViewById(R.id.btn_addmenu_ok); 
		mBtn_Back = (ImageView) v.findViewById(R.id.header_imageview_left);
		mEditTextName = (EditText) v.findViewById(R.id.edittext_name); 
		mEditTextPrice = (EditText) v.findViewById(R.id.edittext_price); 
		mEditTextSubTitle = (EditText) v.findViewById(R.id.edittext_subtitle); 
		mEditTextDescription = (EditText) v
				.findViewById(R.id.edittext_description); 

		mScrollView = (ScrollView) v.findViewById(R.id.scrollView_add_menu); 
		// Scrolls back to the top, because the same view is reused for each item loaded.
		mScrollView.smoothScrollTo(0, 0);

		// Clears the fields first. setDefaultMenuData then refills them from the current item.
		mEditTextDescription.setText("");
		mEditTextName.setText("");
		mEditTextPrice.setText("");
		mEditTextSubTitle.setText("");
 
	    mMenuItemImage = (RoundedWebImageView) v.findViewById(R.id.menu_details_imageView_item);
	    
		mSpinnerCategory = (Spinner) v.findViewById(R.id.spinner_selected_category); 
		mSpinnerSize = (Spinner) v.findViewById(R.id.spinner_selected_size); 

		// listeners
		mBtnMenuAdd.setOnClickListener(mOnclickListner);
		mBtn_Back.setOnClickListener(mOnclickListner);
		mTab_Special.setOnClickListener(mOnclickListner);
		mTab_General.setOnClickListener(mOnclickListner);
		mMenuItemImage.setOnClickListener(mOnclickListner);
		// Runs after the tab views and the category container are bound, because setSelectedTab
		// changes their backgrounds and visibility.
		setDefaultTabSelected();
		mMenuItemImage.setLoadingDrawable(getResources().getDrawable(R.drawable.loading));
		
		binElementToSizeSpinner();
		// Starts the asynchronous category request. The category spinner stays empty until
		// onTaskCompleted binds it, and checkValid blocks a General item until then.
		getCategoryList();
 		
 	    progressbarPhoto = (ProgressBar) v.findViewById(R.id.progressbar_photo);
		progressbarPhoto.setVisibility(View.INVISIBLE);
		
		// Runs after progressbarPhoto is bound, because the image polling shows and hides it.
		setDefaultMenuData();
		
		// Returning false leaves the touch unconsumed, so the spinners still open normally.
		mSpinnerCategory.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		
		mSpinnerSize.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
	}
	
	/**
	 * This method is used to set default menu data
	 */
	private void setDefaultMenuData(){
		mImageLoader = new ImageLoader(mActivity);
		
		AppLog.logString("url  " + mMenuDetails.mImageUrl);
		
		// A null or blank image URL shows the no_photo drawable. Otherwise the relative URL is
		// prefixed with Constant.IMAGE_URL and loaded.
		if(mMenuDetails.mImageUrl != null && mMenuDetails.mImageUrl.trim().length() > 0) {
			mMenuItemImage.setLoadingDrawable(getResources().getDrawable(R.drawable.loading));
			mMenuItemImage.setImageUrl(Constant.IMAGE_URL + mMenuDetails.mImageUrl);
			mMenuItemImage.loadImage(null);
			
			// The progress bar is shown only when the image has not loaded by the time loadImage
			// returns.
			if(!mMenuItemImage.isLoaded())
			{
				progressbarPhoto.setVisibility(View.VISIBLE);
				handler = new Handler();
				// Poll every 2000 ms until the image reports loaded, then hide the progress bar.
				// The runnable keeps reposting itself until then, or until the view is destroyed.
				runnable = new Runnable() {
					public void run() {
						if(mMenuItemImage.isLoaded())
						{
							progressbarPhoto.setVisibility(View.INVISIBLE);
						}
						else
						{
							handler.postDelayed(this, 2000);
						}
					}
				};
				handler.postDelayed(runnable, 2000);
			}
			
		} else {
			mMenuItemImage.setImageDrawable(getResources().getDrawable(R.drawable.no_photo));
		}
		
		mEditTextName.setText(mMenuDetails.getmItemName()); 
		mEditTextPrice.setText(mMenuDetails.getmItemPrice()); 
		mEditTextSubTitle.setText(mMenuDetails.getmSubTitle()); 
		// The description is passed through Utility.decodeString before display. The other fields
		// are shown as stored.
		mEditTextDescription.setText(Utility.decodeString(mMenuDetails.getmDescription()));
		
	}
	
	/**
	 * This method is used to get category list.
	 */
	protected void getCategoryList() {
		// When there is no network, a message is shown and the category spinner stays unbound.
		if (Utility.isNetworkAvailbale(mActivity)) {
			
			GetCategoryList objGET_CATEGORIES = new GetCategoryList("categorylist");
			WebserviceClientImplementation mWebserviceClientImplementation = new WebserviceClientImplementation();
			WebserviceTask mWebserviceTask = new WebserviceTask(mActivity, mWebserviceClientImplementation, GET_CATEGORY, this);
			mWebserviceTask.execute(objGET_CATEGORIES);
	
		} else {
			Utility.notifyMsg(mActivity, mActivity.getResources().getString(R.string.network_error), null,null);
		}
	}

	/**
	 * This method is used to select the tab matching the item's type.
	 */
	private void setDefaultTabSelected() {
		
		// The item's stored type picks the tab. Any value other than the General constant selects
		// the Special look.
		setSelectedTab(mMenuDetails.getmItemType());
	
	}

	/**
	 * This method is used to identify current tab was selected.
	 */
	private String getSelectedTab() {
		return mSelectedTab;
	}

	/**
	 * This method is used to show background changes for tab selected.
	 */
	private void setSelectedTab(String selectedTab) {
		mSelectedTab = selectedTab;
		// Only the General tab shows the category container. Every other value hides it, and the
		// edit request then uses the Special category value.
		if (mSelectedTab.equalsIgnoreCase(Constant.ADD_MENU_GENERAL_TAB)) {
			mTab_Special.setBackgroundResource(R.drawable.btn_yellow_xml); 
			mTab_General.setBackgroundResource(R.drawable.btn_green_xml); 
			mCatogoryContainer.setVisibility(View.VISIBLE);
		} else {
			mTab_Special.setBackgroundResource(R.drawable.btn_green_xml); 
			mTab_General.setBackgroundResource(R.drawable.btn_yellow_xml); 
			mCatogoryContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * This method is used to validate data.
	 * 
	 * @return true if data is valid else false.
	 */
	private boolean checkValid() {
		// Fields are checked in the order name, price, subtitle, then a General item's category,
		// which stays unset until the category list has loaded. The first empty one gets focus.
		// Whitespace-only text counts as empty, and the description is optional.
		if (mEditTextName.getText().toString().trim().equalsIgnoreCase("")) {
			Utility.notifyMsg(mActivity, getResources().getString(R.string.validate_name), null, null);
			mEditTextName.requestFocus();
			return false;
		} else if (mEditTextPrice.getText().toString().trim().equalsIgnoreCase("")) {
			Utility.notifyMsg(mActivity, getResources().getString(R.string.validate_price), null, null);
			mEditTextPrice.requestFocus();
			return false;
		} else if (mEditTextSubTitle.getText().toString().trim().equalsIgnoreCase("")) {
			Utility.notifyMsg(mActivity,getResources().getString(R.string.validate_subtitle), null, null);
			mEditTextSubTitle.requestFocus();
			return false;

		} else if (getSelectedTab().equalsIgnoreCase(Constant.ADD_MENU_GENERAL_TAB) && mSpinnerCategory.getSelectedItem() == null) {
			Utility.notifyMsg(mActivity, getResources().getString(R.string.validate_category), null, null);
			return false;
		}

		return true;
	}

	/**
	 * This method is used to call webservice for editing the menu item.
	 */
	protected void startEditMenuService() {
		
	    // Defaults to the item's existing image URL, so the server keeps the old picture unless a
	    // new bitmap was decoded.
	    String ImageValue = mMenuDetails.getmImageUrl();
	    if (ImageBitmap != null) {
			ImageValue = Utility.getBase64EncodedString(ImageBitmap);
		}
	    
		if (Utility.isNetworkAvailbale(mActivity)) {
			AddMenu mMenuAdd = new AddMenu(Constant.WEBSERVICE_ADD_MENU);
			// Outlet and vendor ids come from stored preferences, not from the item.
			mMenuAdd.mOutletId = AppPreference.getOutlet_ID(mActivity);
			mMenuAdd.mVendorId = AppPreference.getVendorID(mActivity);
			
			mMenuAdd.mMenuId = mMenuDetails.getmItemId();
			mMenuAdd.mItemName = mEditTextName.getText().toString().trim(); 
			mMenuAdd.mItemType = getSelectedTab();
			// For General items, the selected category name is mapped to its id through
			// mDataCategoty. Special items always send Constant.CATEGORY_SPECIALL_VALUE.
			if (mMenuAdd.mItemType.equalsIgnoreCase(Constant.ADD_MENU_GENERAL_TAB)) 
				mMenuAdd.mItemCategory = mDataCategoty.get(mSpinnerCategory.getSelectedItem().toString().trim());
			else mMenuAdd.mItemCategory = Constant.CATEGORY_SPECIALL_VALUE;
			// The size is sent as the selected spinner text, trimmed.
			mMenuAdd.mItemSize = mSpinnerSize.getSelectedItem().toString().trim(); 
			mMenuAdd.mItemPrice = mEditTextPrice.getText().toString().trim();
			mMenuAdd.mItemSubTitle = mEditTextSubTitle.getText().toString().trim();
			mMenuAdd.mItemDescription = mEditTextDescription.getText().toString().trim();
			mMenuAdd.mImageData = ImageValue;
			
			WebserviceClientImplementation mWebserviceClientImplementation = new WebserviceClientImplementation();
			WebserviceTask mWebserviceTask = new WebserviceTask(mActivity, mWebserviceClientImplementation, EDIT_MENU, this);
			mWebserviceTask.execute(mMenuAdd);
			
		} else {
			// Re-enables the save button that the click handler disabled, because no request was
			// sent.
			mBtnMenuAdd.setEnabled(true);
			Utility.notifyMsg(mActivity, getString(R.string.network_error), null,null);
		}
	}

	View.OnClickListener mOnclickListner = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.header_imageview_left:
				goToPreviousScreen();
				break;
			case R.id.addmenu_btn_special:
				setSelectedTab(Constant.ADD_MENU_SPECIALL_TAB);
				break;
			case R.id.addmenu_btn_general:
				setSelectedTab(Constant.ADD_MENU_GENERAL_TAB);
				break;
			case R.id.menu_details_imageView_item:
				ImageSelectorDialog();
			break;
			case R.id.btn_addmenu_ok:
				Utility.hideKeyboard(getActivity());
				if (checkValid()) {
					// Disabling the button before the request stops a second save while one is
					// pending. onTaskCompleted and the no-network branch enable it again.
					mBtnMenuAdd.setEnabled(false);					
					startEditMenuService();
				}
				break;

			}
		}

	};

	/**
	 * This method is used to go previous page according to current page.
	 */
	public void goToPreviousScreen() {
		try {

			// Any exception during navigation is logged and swallowed, so back presses never throw
			// out of this fragment.
			goToMenuDetails();

		} catch (Exception e) {
			AppLog.logString("edit menu go to previous "+e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * This method is used to go to menu details page.
	 */
	private void goToMenuDetails() {

		Bundle args = new Bundle();
		args.putString("key", mKey);
		args.putInt("childpostion", mchildpostion);

		// Page 1 reopens the details of the same item, using the key and position this screen was
		// loaded with.
		HomeActivity.moveToPage(1, args);
	}

	@Override
	public String onDisplayMessage(int taskid) {
		// Unknown task ids fall back to the loading text.
		String msg = getResources().getString(R.string.loading);

		switch (taskid) {
			case EDIT_MENU:
				msg = mActivity.getResources().getString(R.string.saving);
				break;
			case GET_CATEGORY:
				msg = mActivity.getResources().getString(R.string.loading);
				break;
		}

		return msg;
	}

	@Override
	public void onTaskCompleted(int taskid, WebServiceMethod mWebServiceMethod) {
		switch (taskid) {
		
		case EDIT_MENU:
			// Re-enabled before the result is checked, so the vendor can retry after any outcome.
			mBtnMenuAdd.setEnabled(true);
			AddMenu objAddMenu = (AddMenu) mWebServiceMethod;
			if (objAddMenu.isExecuteSuccess) {

				try {
					// ErrorCode "0" returns to the menu list and "2" shows the JSON error. Any
					// other code leaves the screen as it is with no message.
					if (objAddMenu.objOutputJSON.getString("ErrorCode")
							.equalsIgnoreCase("0")) {
							goToMenuList();
					} else if (objAddMenu.objOutputJSON.getString("ErrorCode")
							.equalsIgnoreCase("2")) {
						Utility.notifyMsg(mActivity, getResources().getString(
								R.string.network_json_error), null, null);
					}

				} catch (JSONException e) {
					Utility.notifyMsg(mActivity, getResources().getString(
							R.string.network_json_error), null, null);
					e.printStackTrace();
				}
			} else {
				Utility.notifyMsg(mActivity, getResources().getString(
						R.string.network_json_error), null, null);
			}
			break;
		case GET_CATEGORY:
			GetCategoryList getCategory = (GetCategoryList) mWebServiceMethod;
			if (getCategory.isExecuteSuccess) {

				try {
					if (getCategory.outputJSON.getString("ErrorCode")
							.equalsIgnoreCase("0")) {

						JSONArray mArray = getCategory.outputJSON
								.getJSONArray("Data");

						// Categories are added only while the list is empty, so a later load does
						// not duplicate entries. The spinner is rebound in either case.
						if (mCategoryData.isEmpty()) {
							for (int i = 0; i < mArray.length(); i++) {
								JSONObject jobj = mArray.getJSONObject(i);

								mCategoryData.add(jobj.getString("category"));
								mDataCategoty.put(jobj.getString("category"),jobj.getString("categoryid"));
							}
						}
						// Binding here, not in bindControls, is what lets the category selection
						// depend on the server data.
						bindCatagorySpinner();

					} else if (getCategory.outputJSON.getString("ErrorCode")
							.equalsIgnoreCase("2")) {
						Utility.notifyMsg(mActivity, getResources().getString(
								R.string.network_json_error), null, null);
					}

				} catch (JSONException e) {
					Utility.notifyMsg(mActivity, getResources().getString(
							R.string.network_json_error), null, null);
					e.printStackTrace();
				}
			} else {
				Utility.notifyMsg(mActivity, getResources().getString(
						R.string.network_json_error), null, null);
			}
			break;
		}
	}

	/**
	 * This method is used to go to menu list page.
	 */
	private void goToMenuList() {
		// Page 0 is opened with no arguments after a successful save.
		HomeActivity.moveToPage(0, null);
	}

	/**
	 * This method is used to bind data in spinner.
	 */
	private void bindCatagorySpinner() {

		if (mCategoryData != null) {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity,
					R.layout.spinner_item, mCategoryData);
			mSpinnerCategory.setAdapter(adapter);
			ArrayAdapter myAdap = (ArrayAdapter) mSpinnerCategory.getAdapter();
			// The spinner position is found by matching the item's stored category name against
			// the loaded names.
			int spinnerPosition = myAdap.getPosition(mMenuDetails.getmCategory());
			mSpinnerCategory.setSelection(spinnerPosition);
		}
	}

	/**
	 * This method is used to bind data in size spinner.
	 */
	private void binElementToSizeSpinner() {

		// Sizes come from the fixed Constant.ADD_MENU_SIZES list, so this needs no network and
		// runs before the category request.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity, R.layout.spinner_item, Constant.ADD_MENU_SIZES);
		mSpinnerSize.setAdapter(adapter);
		
		ArrayAdapter myAdap = (ArrayAdapter) mSpinnerSize.getAdapter();
		// Selects the entry equal to the item's stored size text.
		int spinnerPosition = myAdap.getPosition(mMenuDetails.getmItemSize());
		mSpinnerSize.setSelection(spinnerPosition);
		
	}

	@Override
	public void onFragmentBackPressed(String tag) {
		Utility.hideKeyboard(getActivity());
 	    goToPreviousScreen();
		// Navigation is requested before the base class handles the back press.
		super.onFragmentBackPressed(tag);
	}
	
	/**
	 * This method is used to create dialog for image select or capture
	 */
	private void ImageSelectorDialog() {
		try {
			
			final Dialog dialog = new Dialog(mActivity,R.style.ThemeDialogActivity);
			// The title bar is removed before the content view is set.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);			
			dialog.setContentView(R.layout.image_uploader_dialog);

			TextView buttonFromLibrary = (TextView) dialog.findViewById(R.id.buttonFromLibrary);
			TextView buttonFromCamera = (TextView) dialog.findViewById(R.id.buttonFromCamera);
			TextView buttonCancel = (TextView) dialog.findViewById(R.id.buttonCancel);

			dialog.show();

			// choose from library
			buttonFromLibrary.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					dialog.dismiss();
					getImageFromGallary();
				}
			});

			// take from camera
			buttonFromCamera.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
					takeImage();
				}
			});

			// cancel the dailog
			buttonCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * To point to the specific location we create a File object with Uri
	 */
	private void takeImage() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			// When the capture file cannot be created, the intent is sent without EXTRA_OUTPUT.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(createImageFile()));
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The picture is written to the file from createImageFile. onActivityResult rebuilds the
		// same URI to read it back.
		startActivityForResult(intent, PICK_Camera_IMAGE);
	}
	
	/**
	 * This method is use to get for phone gallery.
	 */
	private void getImageFromGallary() {
		try {
			// Before KitKat, a GET_CONTENT chooser is used. From KitKat on, the document picker is
			// used with a separate request code, so onActivityResult can take a persistable
			// permission.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(Intent.createChooser(intent,"Select Picture"), PICK_IMAGE);

			} else {
				Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");
				startActivityForResult(intent, PICK_IMAGE_ABOVE19);
			}
		} catch (Exception e) {
			Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}
	
	/**
	 * This method is use to make image file.
	 * 
	 * @return
	 * @throws IOException
	 */
	private File createImageFile() throws IOException {
		
		// Returns the same fixed file under a JalveTia folder on external storage every time, so
		// each capture overwrites the one before it.
		File root = new File(Environment.getExternalStorageDirectory(), "JalveTia");
		if (!root.exists()) {
			root.mkdirs();
		}
		File gpxfile = new File(root, "menuimage123.jpg");
		return gpxfile;

	}
	
	/**
	 * URI of the last picked or captured picture. decodeFile passes it on for rotation.
	 */
	Uri selectedImageUri = null;
	
	@SuppressLint("NewApi")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reset first, so a cancelled or unknown result decodes nothing and keeps the current
		// ImageBitmap.
		selectedImageUri = null;
		switch (requestCode) {
		case PICK_IMAGE:
			if (resultCode == mActivity.RESULT_OK) {
				selectedImageUri = data.getData();
			}
			break;
		case PICK_Camera_IMAGE:
			if (resultCode == mActivity.RESULT_OK) {
				try {
					// The camera returns no data URI here, so the fixed capture file is read
					// again.
					selectedImageUri = Uri.fromFile(createImageFile());

				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (resultCode == mActivity.RESULT_CANCELED) {
				Toast.makeText(mActivity, "Picture was not taken",Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mActivity, "Picture was not taken",Toast.LENGTH_SHORT).show();

			}
			break;
		case PICK_IMAGE_ABOVE19:
			if (resultCode == mActivity.RESULT_OK) {
				selectedImageUri = data.getData();
				// Keeps only the read and write grant flags from the result, for the persistable
				// permission on the picked document.
				final int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				mActivity.getContentResolver().takePersistableUriPermission(selectedImageUri,takeFlags);
			}
			break;

		default:
			break;
		}

		if (selectedImageUri != null) {
			try {
				String path = null;
				String filemanagerstring = selectedImageUri.getPath();
				String selectedImagePath = Utility.getPath(mActivity, selectedImageUri);
				// A resolved path containing "https:" is not decoded, and a message is shown
				// instead. Otherwise the resolved path is preferred, then the raw URI path.
				if(selectedImagePath == null || !selectedImagePath.contains("https:"))
				{
					// Check if it is a file path
					if (selectedImagePath != null) {
						path = selectedImagePath;
					} else if (filemanagerstring != null) {
						path = filemanagerstring;
					} else {
						Toast.makeText(mActivity, "Unknown path", Toast.LENGTH_LONG).show();
						AppLog.logString("Bitmap : Unknown path");
					}
					if (path != null) {
						decodeFile(path);
					} else {
						// With no usable path, any earlier picked bitmap is dropped, so the stored
						// image URL is sent instead.
						ImageBitmap = null;
					}
				}
				else
				{
					Utility.notifyMsg(mActivity, getString(R.string.unableToLoadImage), null, null);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(mActivity, "Internal error", Toast.LENGTH_LONG).show();
			}

		}
	}
	
	/**
	 * This method is user to adjust image.
	 * 
	 * @param path
	 *            to set image from bitmap.
	 */
	public void decodeFile(String path) {
 		// Decode image size
 		BitmapFactory.Options o = new BitmapFactory.Options();
 		// The first pass reads only the dimensions, without allocating pixels.
 		o.inJustDecodeBounds = true;
 		BitmapFactory.decodeFile(path, o);

 		// The new size we want to scale to
 		final int REQUIRED_SIZE = 1024;
 		// Find the correct scale value. It should be the power of 2.
 		int width_tmp = o.outWidth, height_tmp = o.outHeight;
 		// Halves both sides until each is below 1024. For a 3000x2000 image: 1500x1000 with scale
 		// 2, then 750x500 with scale 4, where the loop stops. A width and height both under 1024
 		// give scale 1.
 		int scale = 1;
 		while (true) {
 			if (width_tmp < REQUIRED_SIZE && height_tmp < REQUIRED_SIZE) {
 				break;
 			}
 			width_tmp /= 2;
 			height_tmp /= 2;
 			scale *= 2;
 		}
 
 		// Decode with inSampleSize
 		BitmapFactory.Options o2 = new BitmapFactory.Options();
 		// inSampleSize decodes at 1/scale of each side, so scale 4 yields about 750x500.
 		o2.inSampleSize = scale;
 		ImageBitmap = BitmapFactory.decodeFile(path, o2);
		// The decoded bitmap is rotated as Utility.rotateImageIfRequired decides from the path and
		// URI. It is then shown in the image view and kept for upload.
		ImageBitmap = Utility.rotateImageIfRequired(mActivity, ImageBitmap,path, selectedImageUri);
		mMenuItemImage.setImageBitmap(ImageBitmap);
		
 		
     }
}
