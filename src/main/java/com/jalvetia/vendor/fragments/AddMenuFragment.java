/*
 * Form screen that collects a menu item's name, price, subtitle, description, size, optional photo
 * and, for General items, a category, then posts it through the AddMenu web service. Building the
 * view binds the controls, fills the size spinner from a constant list and starts a category
 * request. That request's reply fills a name list and a name-to-id map; the list backs the
 * category spinner, and the map later turns the chosen name back into an id. Photos come from a
 * chooser dialog that starts a gallery, document or camera activity. onActivityResult resolves the
 * returned Uri to a file path, and decodeFile downsamples that file into ImageBitmap, which is
 * Base64 encoded on submit. Both web calls report back through onDisplayMessage and
 * onTaskCompleted, told apart by their task ids, and the submit button stays disabled from a valid
 * tap until the reply or a network failure.
 */
package com.jalvetia.vendor.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvetia.vendor.R;
import com.jalvetia.vendor.app.AppLog;
import com.jalvetia.vendor.constants.Constant;
import com.jalvetia.vendor.customcontrols.CustomTextView;
import com.jalvetia.vendor.customcontrols.RoundedWebImageView;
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
 * Registers itself as the listener of every WebserviceTask it starts, so both requests come back
 * to the callbacks below.
 */
public class AddMenuFragment extends BaseFragment implements WebserviceTask.WebServiceTaskListener {   
	
	/**
	 * Set in onAttach and used for resources, system services and toasts, so it is null until the
	 * fragment is attached.
	 */
	Activity mActivity;
	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them to decide how to
	 * read the returned image.
	 */
	private static final int PICK_IMAGE = 1;
	private static final int PICK_IMAGE_ABOVE19 = 3;
	private static final int	PICK_Camera_IMAGE	= 2;
	/**
	 * Task ids passed to each WebserviceTask and handed back to onDisplayMessage and
	 * onTaskCompleted to tell the two requests apart.
	 */
	final int ADD_MENU   	= 101;
	final int GET_CATEGORY   = 102;
	
	public String mSelectedTab;    // store the selected tab value
	
	private TextView		mBtnMenuAdd;	// button to add menu
	
	private TextView mTab_Special,mTab_General;
	private LinearLayout  mCatogoryContainer;
	
	private View 			mRightButton;

	private RoundedWebImageView 	mMenuItemImage;
	
	private EditText		mEditTextName;
	private EditText		mEditTextPrice;
	private EditText		mEditTextSubTitle;
	private EditText		mEditTextDescription;
	
	private Spinner		mSpinnerCategory;
	private Spinner		mSpinnerSize;
	
	private CustomTextView		mHeading;
	private ImageView		mBtn_Back;
	private ScrollView	mScrollView;

	private String[]		mCategories;
	
	/**
	 * Downsampled, rotation-corrected photo from decodeFile; while it is null, startAddMenuService
	 * sends an empty image string.
	 */
	private Bitmap 		ImageBitmap;
	/**
	 * Uri of the last picked or captured image; onActivityResult clears it at the start of every
	 * result.
	 */
	Uri selectedImageUri = null;
	Handler mHandler = null;
	
	// category names and category name -> id
	private ArrayList<String>			mCategoryData		= new ArrayList<String>();
	/**
	 * Keyed by category name, so if two categories share a name the later id wins while the name
	 * list keeps both entries.
	 */
	private HashMap<String, String> 	mDataCategoty 		= new HashMap<String, String>();
	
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
	public void onSaveInstanceState( Bundle outState) {
		// Forwards to the superclass only when a bundle is given; no form content is saved here.
		if( outState != null )
			super.onSaveInstanceState( outState );
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching to the container; the parent check detaches the view if it
		// already has a parent, so the framework can add the returned view.
		View v = inflater.inflate( R.layout.addmenu, container,false );
		if(v != null)
		{
			ViewGroup parent = (ViewGroup) v.getParent();
			if (parent != null)
				parent.removeView(v);
		}
		bindControls(v);
		setUpUIForHideKeyboard(v);
		return v;
	}

	private void setUpUIForHideKeyboard(View v)
	{
		Utility.setUpUIForHideKeyboard(v.findViewById(R.id.edit_details_container), getActivity());
		Utility.setUpUIForHideKeyboard(v.findViewById(R.id.addmenu_container), getActivity());
		Utility.setUpUIForHideKeyboard(v.findViewById(R.id.category_container), getActivity());
		Utility.setUpUIForHideKeyboard(v.findViewById(R.id.name_container), getActivity());
		Utility.setUpUIForHideKeyboard(v.findViewById(R.id.size_container), getActivity());
		Utility.setUpUIForHideKeyboard(v.findViewById(R.id.price_container), getActivity());
		Utility.setUpUIForHideKeyboard(v.findViewById(R.id.subtitle_container), getActivity());
	}
	/**
	 *  All Control are bind over here
	 * @param v
	 */
	private void bindControls(View v) {
		
		mRightButton = v.findViewById( R.id.header_imageview_right );
		// The header's right button has no use on this screen, so it is hidden and disabled;
		// INVISIBLE keeps its space in the header.
		mRightButton.setVisibility(View.INVISIBLE);
		mRightButton.setEnabled(false);
		
		mScrollView = (ScrollView)v.findViewById( R.id.scrollView_add_menu );
		mHeading    = (CustomTextView)v.findViewById( R.id.header_textview_heading );
		// Reads resources through mActivity, so binding must run after onAttach.
		mHeading.setText(mActivity.getResources().getString(R.string.add_item));
		
		mCatogoryContainer 	= (LinearLayout)v.findViewById( R.id.category_container);
		mTab_Special 		= (TextView) v.findViewById(R.id.addmenu_btn_special);
		mTab_General 		= (TextView)v.findViewById(R.id.addmenu_btn_general);
		mBtnMenuAdd		    = (TextView) v.findViewById(R.id.btn_addmenu_ok);
		mBtn_Back 			= (ImageView ) v.findViewById( R.id.header_imageview_left );

		mEditTextName		= (EditText)v.findViewById(R.id.edittext_name);
		mEditTextPrice		= (EditText)v.findViewById(R.id.edittext_price);
		mEditTextSubTitle	= (EditText)v.findViewById(R.id.edittext_subtitle);
		mEditTextDescription= (EditText)v.findViewById(R.id.edittext_description);
		
		mMenuItemImage		= (RoundedWebImageView)v.findViewById(R.id.menu_details_imageView_item);
		
		mSpinnerCategory	= (Spinner)v.findViewById(R.id.spinner_selected_category);
		mSpinnerSize		= (Spinner)v.findViewById(R.id.spinner_selected_size);
		
		mBtnMenuAdd.setOnClickListener(mOnclickListner);
		mBtn_Back.setOnClickListener( mOnclickListner );
		mTab_Special.setOnClickListener(mOnclickListner);
		mTab_General.setOnClickListener(mOnclickListner);
		mMenuItemImage.setOnClickListener(mOnclickListner);
		// The no_photo drawable shows until decodeFile puts a picked image into the view.
		mMenuItemImage.setLoadingDrawable(getResources().getDrawable(R.drawable.no_photo));

		mSelectedTab = Constant.ADD_MENU_GENERAL_TAB;
		// The field was just set to General, but this call switches to Special, so the form opens
		// on Special with the category row hidden.
		setDefaultTabSelected();
		// The size spinner is filled here from constants, while the category spinner stays empty
		// until the GET_CATEGORY reply arrives.
		binElementToSizeSpinner();
		getCategoryList();
		
		mSpinnerCategory.setOnTouchListener(new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch unconsumed, so the spinner opens as usual; the size
		// spinner's listener below does the same.
		return false;
		}
		});
		
		mSpinnerSize.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
			return false;
			}
			});
		
		// let the description field scroll inside the scroll view
		mEditTextDescription.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
			    if (view.getId() == R.id.edittext_description ) {
			       // Blocks the ScrollView from intercepting from the first touch event until
			       // ACTION_UP releases it; returning false lets the EditText still handle each
			       // event itself.
			       view.getParent().requestDisallowInterceptTouchEvent(true);
			       switch (event.getAction() & MotionEvent.ACTION_MASK){
			           case MotionEvent.ACTION_UP:
			               view.getParent().requestDisallowInterceptTouchEvent(false);
			               break;
			        }
			   }
				return false;
			}
			});
	}
	
	/**
	 * Shared by the back, tab, image and submit controls; it dispatches on the clicked view's id.
	 */
	View.OnClickListener mOnclickListner = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			try 
			{
				InputMethodManager inputManager = (InputMethodManager)mActivity. getSystemService(Context.INPUT_METHOD_SERVICE); 
				// getCurrentFocus can return null when nothing has focus; the catch keeps that
				// from stopping the click handling below.
				inputManager.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), 0);
			} 
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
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
				if(checkValid())
				{
					// Disabled before the request to block a second submit; startAddMenuService
					// re-enables it when there is no network, and onTaskCompleted does so when the
					// reply comes.
					mBtnMenuAdd.setEnabled(false);
					startAddMenuService();
				}
				break;	

			default:
				break;
			}
		}
	};
	
	/**
	 *  reset the form fields and the selected image
	 */
	
	public void initialize()
	{
		try
		{
			// Resets the inputs, scrolls to the top and drops the chosen image; the selected tab
			// and the image view's bitmap are left as they are. The catch covers a call made
			// before the views are bound.
			mScrollView.smoothScrollTo(0, 0);
			mEditTextName.setText("");
			mEditTextPrice.setText("");
			mEditTextSubTitle.setText("");
			mEditTextDescription.setText("");
			mSpinnerCategory.setSelection(0);
			mSpinnerSize.setSelection(0);
			ImageBitmap=null;
			selectedImageUri=null;
			
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 *  calling getCategoryList web service for getting the category value
	 */
		protected void getCategoryList()
		{
			// Without a network only a message is shown and the category spinner stays empty, so a
			// General item cannot pass checkValid while it is empty.
			if(Utility.isNetworkAvailbale(mActivity))
			{
				GetCategoryList getCategory = new GetCategoryList("categorylist");
				WebserviceClientImplementation client =new WebserviceClientImplementation();
				// The reply arrives in onTaskCompleted under GET_CATEGORY.
				WebserviceTask task = new WebserviceTask(mActivity, client, GET_CATEGORY , this);
				task.execute(getCategory);
			}else {
				Utility.notifyMsg(mActivity, mActivity.getResources().getString(
						R.string.network_error), null, null);
			}
		}
	
	private void setDefaultTabSelected(){
		setSelectedTab(Constant.ADD_MENU_SPECIALL_TAB);
	}
	
	private String getSelectedTab(){
		return mSelectedTab;
	}
	
	private void setSelectedTab(String selectedTab){
		// Green marks the selected tab and yellow the other, and the category row shows only for
		// General. The comparison ignores case, and any value other than General takes the Special
		// branch.
		mSelectedTab = selectedTab;
			
		if(mSelectedTab.equalsIgnoreCase(Constant.ADD_MENU_GENERAL_TAB))
		{
			mTab_Special.setBackgroundResource(R.drawable.btn_yellow_xml);
			mTab_General.setBackgroundResource(R.drawable.btn_green_xml);
			mCatogoryContainer.setVisibility(View.VISIBLE);
		}else
		{
			mTab_Special.setBackgroundResource(R.drawable.btn_green_xml);
			mTab_General.setBackgroundResource(R.drawable.btn_yellow_xml);
			mCatogoryContainer.setVisibility(View.GONE);
		}
	}
	
	/**
	 *  Check all validation before adding the menu
	 * @return
	 */
	private boolean checkValid()
	{
		// Fields are checked in the order name, price, subtitle, then a General item's category,
		// which stays unset until the category list has loaded. Only the first empty one is
		// reported and focused. Text that is only whitespace counts as empty. Description and
		// image are optional.
		boolean flag = false;
		
		if(mEditTextName.getText().toString().trim().equalsIgnoreCase("")){
			Utility.notifyMsg(mActivity,getResources().getString(R.string.validate_item_name), null, null);
			mEditTextName.requestFocus();
		}else if(mEditTextPrice.getText().toString().trim().equalsIgnoreCase("")){
			Utility.notifyMsg(mActivity,getResources().getString(R.string.validate_price), null, null);
			mEditTextPrice.requestFocus();
		}else if(mEditTextSubTitle.getText().toString().trim().equalsIgnoreCase("")){
			Utility.notifyMsg(mActivity,getResources().getString(R.string.validate_menu_subtitle), null, null);
			mEditTextSubTitle.requestFocus();
		}else if(getSelectedTab().equalsIgnoreCase(Constant.ADD_MENU_GENERAL_TAB) && mSpinnerCategory.getSelectedItem() == null){
			Utility.notifyMsg(mActivity,getResources().getString(R.string.validate_category), null, null);
		}else{
			flag = true;
		}
		return flag;
	}

	/**
	 * 	 Called AddMenu web service 
	 */
	protected void startAddMenuService()
	{
		String imageFile = "";
		
		if(ImageBitmap != null){
			// The bitmap travels inline as Base64 text; with no image the field stays the empty
			// string.
			imageFile=Utility.getBase64EncodedString(ImageBitmap);
		}
		
		if(Utility.isNetworkAvailbale(mActivity))
		{
			AddMenu mMenuAdd = new AddMenu(Constant.WEBSERVICE_ADD_MENU);
			mMenuAdd.mOutletId = AppPreference.getOutlet_ID(mActivity);
			mMenuAdd.mVendorId = AppPreference.getVendorID(mActivity);
			mMenuAdd.mMenuId = "";
			mMenuAdd.mItemName=mEditTextName.getText().toString().trim();
			mMenuAdd.mItemType=getSelectedTab();
			
			// If it is General then get the spinner category value
			if(mMenuAdd.mItemType.equalsIgnoreCase(Constant.ADD_MENU_GENERAL_TAB)){
				// The spinner shows names, so the map turns the selected name back into its id;
				// checkValid has already required a selection for General.
				mMenuAdd.mItemCategory=mDataCategoty.get(mSpinnerCategory.getSelectedItem().toString().trim());
			}else{
				// Special items send a fixed category constant instead of a spinner choice.
				mMenuAdd.mItemCategory=Constant.CATEGORY_SPECIALL_VALUE;
			}
			
			mMenuAdd.mItemSize=mSpinnerSize.getSelectedItem().toString().trim();
			mMenuAdd.mItemPrice=mEditTextPrice.getText().toString().trim();
			mMenuAdd.mItemSubTitle=mEditTextSubTitle.getText().toString().trim();
			mMenuAdd.mItemDescription=mEditTextDescription.getText().toString().trim();
			mMenuAdd.mImageData=imageFile;
			
			WebserviceClientImplementation client =new WebserviceClientImplementation();
			WebserviceTask task = new WebserviceTask(mActivity, client, ADD_MENU , this);
			task.execute(mMenuAdd);
		}else
		{
			// No request is sent, so the button disabled in onClick is re-enabled here.
			mBtnMenuAdd.setEnabled(true);
			Utility.notifyMsg(mActivity,getString(R.string.network_error), null, null);
		}
	}
	/**
	 *  go to the previous screen
	 */
	private void goToPreviousScreen()
	{
		// Moves HomeActivity to page 0; goToMenuList moves to the same page.
		HomeActivity.moveToPage(0, null);
	}

	@Override
	public String onDisplayMessage(int taskid) {
		// Generic loading text is the fallback for any task id not listed.
		String msg = getResources().getString(R.string.loading);
		switch (taskid) {
			case ADD_MENU:
				msg  = mActivity.getResources().getString(R.string.saving);
			break;
			case GET_CATEGORY :
				msg = mActivity.getResources().getString(R.string.loading) ;
				break;
			default:
			break;
		}
		return msg;
	}

	@Override
	public void onTaskCompleted(int taskid, WebServiceMethod method) {
		switch (taskid) {
			case ADD_MENU:
			{
				mBtnMenuAdd.setEnabled(true);
				 AddMenu objAddMenu = (AddMenu)method;
				 if(objAddMenu.isExecuteSuccess)
				 {
					try {
						
						// ErrorCode 0 returns to page 0, 2 shows a data error, and any other code
						// shows nothing. A missing ErrorCode throws JSONException, which shows the
						// same data error.
						if(objAddMenu.objOutputJSON.getString("ErrorCode").equalsIgnoreCase("0"))
						{
							goToMenuList();
						}else if(objAddMenu.objOutputJSON.getString("ErrorCode").equalsIgnoreCase("2"))
						{
							Utility.notifyMsg(mActivity,getResources().getString(R.string.network_json_error), null, null);
						}
					} catch (JSONException e) {
						Utility.notifyMsg(mActivity,getResources().getString(R.string.network_json_error), null, null);
						e.printStackTrace();
					}
				 }
				 else
				 {
					 Utility.notifyMsg(mActivity,getResources().getString(R.string.network_json_error), null, null);
				 }
			}
			break;
			case GET_CATEGORY:
			{
				 GetCategoryList getCategory = (GetCategoryList)method;
				 if(getCategory.isExecuteSuccess)
				 {
					try {
						if(getCategory.outputJSON.getString("ErrorCode").equalsIgnoreCase("0"))
						{
							JSONArray jsonArray = getCategory.outputJSON.getJSONArray("Data");
							// Filled only while empty, so a repeated reply does not duplicate
							// names; the adapter is rebuilt either way. For example, a Data entry
							// {"category":"Drinks","categoryid":"7"} adds "Drinks" to the list and
							// maps "Drinks" to "7".
							if(mCategoryData.isEmpty())
							{	
								for(int i=0; i < jsonArray.length(); i++)
								{
									JSONObject jsonObject = jsonArray.getJSONObject(i);
									mCategoryData.add(jsonObject.getString("category"));
									mDataCategoty.put(jsonObject.getString("category"), jsonObject.getString("categoryid"));
								}
							}
							bindCatagorySpinner();	
							
						}else if(getCategory.outputJSON.getString("ErrorCode").equalsIgnoreCase("2"))
						{
							Utility.notifyMsg(mActivity,getResources().getString(R.string.network_json_error), null, null);
						}
					} catch (JSONException e) {
						Utility.notifyMsg(mActivity,getResources().getString(R.string.network_json_error), null, null);
						e.printStackTrace();
					}
				 }
				 else
				 {
					 Utility.notifyMsg(mActivity,getResources().getString(R.string.network_json_error), null, null);
				 }
			}
			break;
				
		default:
			break;
		}
	}

	private void bindCatagorySpinner(){
		if( this.mCategoryData != null )
		{
			// The adapter is built over mCategoryData itself, and once it has items the spinner
			// starts on the first name.
			ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>( mActivity,R.layout.spinner_item,this.mCategoryData);
			mSpinnerCategory.setAdapter(spinnerAdapter);
		}
	}
	
	private void binElementToSizeSpinner(){
	
		// The selected size string is sent unchanged as mItemSize in startAddMenuService.
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(mActivity,R.layout.spinner_item,Constant.ADD_MENU_SIZES);
		mSpinnerSize.setAdapter(spinnerArrayAdapter);
	}
	
	private void goToMenuList()
	{
		HomeActivity.moveToPage(0, null);
	}

	/**
	 * Overridden with an empty body, so BaseFragment's back handling, which hides the keyboard,
	 * does not run for this fragment.
	 */
	@Override
	public void onFragmentBackPressed(String tag) {
	}
	
	private void ImageSelectorDialog()
	{
		
		try {
			final Dialog dialog = new Dialog(mActivity,R.style.ThemeDialogActivity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.image_uploader_dialog);
			TextView buttonFromLibrary=(TextView)dialog.findViewById(R.id.buttonFromLibrary);
			TextView buttonFromCamera=(TextView)dialog.findViewById(R.id.buttonFromCamera);
			TextView buttonCancel=(TextView)dialog.findViewById(R.id.buttonCancel);
			dialog.show();
			
			buttonFromLibrary.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) 
				{
					// Each choice dismisses the dialog before starting its picker; Cancel only
					// dismisses.
					dialog.dismiss();
					getImageFromGallary();
				}
			});
			
			buttonFromCamera.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					takeImage();
				}
			});
			
			buttonCancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			
		} 
		catch (Exception ex) {
			ex.printStackTrace();
		} 	
	}
	
	
	private void takeImage()
	{
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			// The camera writes the photo to the fixed file from createImageFile; if that file
			// cannot be made, the capture still launches without an output target.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile( createImageFile()));
		} catch (IOException e) {
			e.printStackTrace();
		}
		startActivityForResult(intent, PICK_Camera_IMAGE);
	}

	/*
	 * Launch activity to get image from your gallery 
	 */	
	private void getImageFromGallary()
	{	
		try {
			// Before KitKat a chooser over ACTION_GET_CONTENT is used. From KitKat on,
			// ACTION_OPEN_DOCUMENT is used, and onActivityResult takes a persistable permission on
			// the Uri it returns.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				Intent gintent = new Intent();
				gintent.setType("image/*");
				gintent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(Intent.createChooser(gintent, "Select Picture"), PICK_IMAGE);
			} else {
				Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");
				startActivityForResult(intent, PICK_IMAGE_ABOVE19);
			}
		} catch (Exception e) {
			// Any failure to start the picker, such as no activity to handle it, is shown as a
			// toast with the exception message.
			Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}

	}
	/*
	 * create image file to store camera image
	 */
	private File createImageFile() throws IOException
	{  
	    // Creates the folder on external storage if needed and returns the same file name each
	    // time, so every capture overwrites the last and onActivityResult can rebuild its Uri.
	    File root = new File(Environment.getExternalStorageDirectory(),"JalveTia");
	    if (!root.exists()) 
	    {
                root.mkdirs();
	    }
		File gpxfile = new File(root,"menuimage123.jpg");
		return gpxfile;  
	}
	@SuppressLint("NewApi")	
	@Override
	 public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{	
		 // Cleared first, so a cancelled pick leaves no Uri and the decode block below is skipped,
		 // while ImageBitmap keeps any earlier image.
		 selectedImageUri = null;
		 String filePath = null;
		 int takeFlags=0;
		 switch (requestCode) {
			case PICK_IMAGE:

				 if (resultCode == Activity.RESULT_OK)
				 {
					 selectedImageUri = data.getData();	 
				 }
				break;

			case PICK_IMAGE_ABOVE19:

				 if (resultCode == Activity.RESULT_OK)
				 {
					 selectedImageUri = data.getData();
					 takeFlags =data.getFlags();
					 // Keeps only the read and write grant bits of the returned flags, the only
					 // bits takePersistableUriPermission accepts, so access to the document lasts
					 // beyond this result.
					 takeFlags &= (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					 mActivity.getContentResolver().takePersistableUriPermission(selectedImageUri,takeFlags);
				 }
				 break;

			case PICK_Camera_IMAGE:

				 if (resultCode == Activity.RESULT_OK) 
				 {
					 try 
					 {
						// The Uri is rebuilt from the fixed capture file rather than read from
						// data.
						selectedImageUri = Uri.fromFile(createImageFile());
					 } catch (IOException e) 
					 {
						e.printStackTrace();
					 } 
				 } else if (resultCode == Activity.RESULT_CANCELED) {
					 Toast.makeText(mActivity, "Picture was not taken", Toast.LENGTH_SHORT).show();
				 } else {
					 Toast.makeText(mActivity, "Picture was not taken", Toast.LENGTH_SHORT).show();
				 }	
				break;
				
			default:
				break;
		}

        if (selectedImageUri != null)
        {
			try
			{
				 String filemanagerstring = selectedImageUri.getPath();
				 // Utility.getPath turns the Uri into a file path; a path containing "https:" is
				 // not loaded, and only a message is shown.
				 String selectedImagePath = Utility.getPath(mActivity, selectedImageUri);
				 if(selectedImagePath.contains("https:"))
				 {
					 Utility.notifyMsg(mActivity, getString(R.string.unableToLoadImage), null, null);
				 }else
				 {
					 // Prefers the resolved path and falls back to the raw Uri path.
					 if (selectedImagePath != null) {
				          filePath = selectedImagePath;
				      } else if (filemanagerstring != null) {
				          filePath = filemanagerstring;
				      } else {
				          Toast.makeText(mActivity, "Unknown path", Toast.LENGTH_LONG).show();
				          AppLog.logString("Bitmap : Unknown path");
				      }

				      if (filePath != null) {
				          decodeFile(filePath);
				      } else {
				    	  ImageBitmap = null;
				      }
				 }
			
			} catch (Exception e) 
			{
				// Any failure while resolving or decoding ends in the Internal error toast.
				Toast.makeText(mActivity, "Internal error", Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
        }	
	}
	
	public void decodeFile(String filePath) 
	{
		// Decode image size only
		BitmapFactory.Options o = new BitmapFactory.Options();
		// The first pass reads only width and height, without allocating pixels.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, o);
		// The new size we want to scale to
		int REQUIRED_SIZE = 1024;
		// Find the correct scale value. It should be the power of 2.
		int width_tmp = o.outWidth, height_tmp = o.outHeight;
		// Doubles until both halved sides are under 1024. For example, 3000x2000 becomes 1500x1000
		// at scale 2 and then 750x500 at scale 4, where the loop stops. A side of exactly 1024 is
		// still halved, and 1000x800 keeps scale 1.
		int scale = 1;
		while (true) 
		{
			if (width_tmp < REQUIRED_SIZE && height_tmp < REQUIRED_SIZE) {
				break;
			}
			width_tmp /= 2;
			height_tmp /= 2;
			scale *= 2;
		}
		// Decode with inSampleSize
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		// The second pass decodes at 1/scale of each side, which keeps the bitmap small in memory.
		o2.inSampleSize = scale;
		ImageBitmap = BitmapFactory.decodeFile(filePath, o2);
		// Rotation is corrected from the file path and Uri before display; this is the bitmap that
		// startAddMenuService encodes.
		ImageBitmap = Utility.rotateImageIfRequired(mActivity, ImageBitmap, filePath, selectedImageUri);
		mMenuItemImage.setImageBitmap(ImageBitmap);
	}
}
