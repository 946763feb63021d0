/*
 * Shows the vendor's outlet profile, read from AppPreference, and lets the user toggle open status
 * and delivery support, open rating details, call, email, visit the page link, subscribe, edit the
 * profile, change the password and log out. Each network action builds a web-service method object
 * and runs it in a WebserviceTask with an integer task id and this fragment as listener;
 * onTaskCompleted switches on that id and casts the method back to its type. State is shared
 * through mActivity, the application's currentVendor and isAccountExpired, and AppPreference.
 * bindControls must run on a fresh view before setFields, and the receiver it registers is
 * unregistered in onDestroyView.
 */
package com.jalvetia.vendor.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.method.ScrollingMovementMethod;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jalvetia.vendor.R;
import com.jalvetia.vendor.app.AppLog;
import com.jalvetia.vendor.app.JalveTiaVendorApplication;
import com.jalvetia.vendor.constants.Constant;
import com.jalvetia.vendor.data.RatingDetails;
import com.jalvetia.vendor.preferencemanager.AppPreference;
import com.jalvetia.vendor.service.TruckLocationUpdateService;
import com.jalvetia.vendor.ui.ChangePasswordActivity;
import com.jalvetia.vendor.ui.HomeActivity;
import com.jalvetia.vendor.ui.InAppPurchaseActivity;
import com.jalvetia.vendor.ui.LoginActivity;
import com.jalvetia.vendor.ui.OutletProfileActivity;
import com.jalvetia.vendor.ui.RatingActivity;
import com.jalvetia.vendor.util.Utility;
import com.jalvetia.vendor.webservices.FacebookUserDetails;
import com.jalvetia.vendor.webservices.GetOutletRating;
import com.jalvetia.vendor.webservices.Logout;
import com.jalvetia.vendor.webservices.UpdateOutlet;
import com.jalvetia.vendor.webservices.UpdateOutletStatus;
import com.jalvetia.vendor.webservicetask.WebServiceMethod;
import com.jalvetia.vendor.webservicetask.WebserviceClientImplementation;
import com.jalvetia.vendor.webservicetask.WebserviceTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileViewFragment extends BaseFragment implements
		WebserviceTask.WebServiceTaskListener {

	/**
	 * Task ids handed to WebserviceTask and matched in onTaskCompleted; each must be distinct, or
	 * a response would be cast to the wrong method type.
	 */
	private static final int UPDATE_OUTLET = 112;
	private static final int GET_OUTLET_RATING = 100;
	/**
	 * These are instance fields, but being final with constant initializers they are constant
	 * variables, which is what lets them serve as case labels in onTaskCompleted.
	 */
	final int SET_OPENSTATUS = 101;
	final int FACEBOOK_TASK = 110;
	final int LOGOUT_TASK = 111;

	private TextView mTextviewBalanceDays;
	private TextView mTextviewHeader;
	private TextView mTextViewOutletName;
	private TextView mTextViewOutletAddress;
	private TextView mTextViewContactName;
	private TextView mTextViewContactNumber;
	private TextView mTextViewContactEmail;
	private TextView mTextViewFbPage;
	private TextView mTextViewInfo;
	private ToggleButton mToggleOpenStatus;
	private ImageView mImageViewFbPage;
	private LinearLayout mLayoutComments;
	private ImageView mImageViewLeftHeader, mImageViewRightHeader;
	/**
	 * The last created view and the last attached activity. logout() and all handlers use this
	 * activity.
	 */
	private View view;
	private Activity mActivity;
	private RatingBar mRatinBar;
	private TextView mButtonEditprofile;
	private TextView mButtonChangePass;
	private CheckBox mDelivery;
	/**
	 * Set from JalveTiaVendorApplication.getApp() in onCreateView; its currentVendor feeds
	 * updateOutletProfile and addToPreference.
	 */
	private JalveTiaVendorApplication jalveTiaVendorApp;

	private View mLayoutRatingDetails;
	/**
	 * Null until a GET_OUTLET_RATING response with ErrorCode "0" arrives; until then a tap on the
	 * rating layout does nothing.
	 */
	private RatingDetails rating;
	/**
	 * Set in bindControls from the host activity's application object; onTaskCompleted reads and
	 * writes its isAccountExpired flag, and changeButtonStatus reads that flag.
	 */
	private JalveTiaVendorApplication jalveTiaVendorApplication;
	
	/**
	 * Created and registered in bindControls for each new view, unregistered in onDestroyView.
	 */
	private BroadcastReceiver mReceiver;

	@SuppressLint("NewApi")
	private void logout(){
		Utility.clearPreferences(mActivity);
		Intent intent = new Intent(mActivity, LoginActivity.class);		
		mActivity.startActivity(intent);
		mActivity.finish();
	}

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);

		// Only logs; mActivity is taken from the parameter either way.
		if (getActivity() == null) {

			AppLog.logString("Activity null");

		}

		mActivity = activity;
	}

	public void onActivityCreated(Bundle savedInstanceState) {

		// Keeps this fragment instance across configuration changes, so fields such as rating
		// survive, while onAttach reassigns mActivity to each new host.
		setRetainInstance(true);

		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		jalveTiaVendorApp = JalveTiaVendorApplication.getApp();
		// The rating request starts before the views are bound; its result is applied later
		// through onTaskCompleted and bindRatingValues.
		getOutletRating();

		if (view != null) {
		}

		try {

			view = inflater.inflate(R.layout.fragment_profileview, container,
					false);

		} catch (InflateException e) {

			e.printStackTrace();
		}

		// bindControls must come first because setFields writes into the views it looks up.
		bindControls(view);
		setFields();

		// Attached only after bindControls and setFields have called setChecked, so their initial
		// sync sends no request; a later setChecked that changes the state, as from
		// changeButtonStatus in onResume, will send one.
		mToggleOpenStatus
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton toggleButton,
							boolean isChecked) {

						// Checked sends "1", unchecked "0"; the server's reply is handled under
						// SET_OPENSTATUS.
						if (toggleButton.isChecked()) {

							executeUpdateOpenStatusService("1");

						} else {

							executeUpdateOpenStatusService("0");
						}
					}

				});

		return view;
	}

	private void bindControls(View v) {
		
		jalveTiaVendorApplication = ((JalveTiaVendorApplication)getActivity().getApplication());
		
		mTextviewBalanceDays = (TextView) v

		.findViewById(R.id.profileview_validity);

		mTextviewHeader = (TextView) v.findViewById(R.id.header_textview_heading);

		mToggleOpenStatus = (ToggleButton) v
				.findViewById(R.id.toggleButtonStatus);
		mTextViewOutletName = (TextView) v
				.findViewById(R.id.textViewOutletName);
		mTextViewOutletAddress = (TextView) v
				.findViewById(R.id.textViewOutletAddress);
		mTextViewContactName = (TextView) v
				.findViewById(R.id.profileview_textView_contactname);
		mTextViewContactNumber = (TextView) v
				.findViewById(R.id.profileview_textView_contactnumber);
		mTextViewContactEmail = (TextView) v
				.findViewById(R.id.profileview_textView_contactemail);
		mTextViewFbPage = (TextView) v
				.findViewById(R.id.profileview_textView_fbPage);
		mTextViewInfo = (TextView) v
				.findViewById(R.id.profileview_textview_comments);
		mButtonEditprofile = (TextView) v
				.findViewById(R.id.profileview_button_profileEdit);

		mButtonChangePass = (TextView) v
				.findViewById(R.id.profileview_button_reset_pass);
		mDelivery = (CheckBox) v.findViewById(R.id.delivery_checkbox);

		// With no current vendor the checkbox keeps its layout default; otherwise support_delivery
		// "0" unchecks it and any other value checks it, before the listener below is attached so
		// this sync sends no update.
		if (jalveTiaVendorApplication.currentVendor != null)
		{		
		if (jalveTiaVendorApplication.currentVendor.support_delivery.equals("0")) {
			mDelivery.setChecked(false);
		}
		else
		{
			mDelivery.setChecked(true);
		}
		}
		
		// Each change sends a full outlet update with the delivery flag "1" or "0"; the reply is
		// handled under UPDATE_OUTLET.
		mDelivery
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (buttonView.isChecked()) {
							updateOutletProfile("1");
						} else {
							updateOutletProfile("0");
						}
					}

				});
		mImageViewFbPage = (ImageView) v.findViewById(R.id.imageView_fbPage);
		mLayoutComments = (LinearLayout) v.findViewById(R.id.layout_comments);

		mImageViewLeftHeader = (ImageView) v
				.findViewById(R.id.header_imageview_left);
		mImageViewRightHeader = (ImageView) v
				.findViewById(R.id.header_imageview_right);
		// Only the right header image is used, as the logout button; all the clickable views below
		// share mOnclickListner, which dispatches on view id.
		mImageViewLeftHeader.setVisibility(View.INVISIBLE);
		mRatinBar = (RatingBar) v.findViewById(R.id.ratingbar_outlet_rating);
		mLayoutRatingDetails = v.findViewById(R.id.layout_ratingDetails);

		mImageViewRightHeader.setImageResource(R.drawable.logout_xml);
		mImageViewRightHeader.setOnClickListener(mOnclickListner);
		mLayoutRatingDetails.setOnClickListener(mOnclickListner);
		mButtonEditprofile.setOnClickListener(mOnclickListner);
		mButtonChangePass.setOnClickListener(mOnclickListner);
		mTextViewFbPage.setOnClickListener(mOnclickListner);
		mTextViewContactNumber.setOnClickListener(mOnclickListner);
		mTextViewContactEmail.setOnClickListener(mOnclickListner);
		mButtonChangePass.setOnClickListener(mOnclickListner);

		Typeface tf = JalveTiaVendorApplication.getApp().getComicFont();
		mButtonEditprofile.setTypeface(tf);
		mButtonChangePass.setTypeface(tf);
		// Both status methods run again from onResume, so they must stay safe to call repeatedly.
		changeButtonStatus();
		
		changeSusbcriptionText();

		// Default handler; changeSusbcriptionText, called just above, may already have set one,
		// and this line overwrites it; that method's next run from onResume sets it again when the
		// day count is valid.
		mTextviewBalanceDays.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Payment type "0" with a missing or empty product id asks the user to log in
					// again; with a product id it opens InAppPurchaseActivity, forwarding the host
					// intent's "message" extra. Any other payment type only shows the
					// contact-admin message. Exceptions are logged and ignored.
					if (AppPreference.getPaymentType(getActivity())
							.equalsIgnoreCase("0")) {

						if ((AppPreference.getProductId(getActivity()) == null)
								|| (AppPreference.getProductId(getActivity())
										.equalsIgnoreCase(""))) {
							Utility.notifyMsg(getActivity(), getActivity().getResources()
									.getString(R.string.re_login), ProfileViewFragment.this,
									ProfileViewFragment.class);

						} else {
							Intent intent = new Intent(getActivity(),
									InAppPurchaseActivity.class);
							intent.putExtra("message", getActivity().getIntent()
									.getStringExtra("message"));
							startActivity(intent);

						}
					} else {
						Utility.notifyMsg(
								getActivity(),
								getActivity().getResources().getString(
										R.string.contact_admin), null, null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		// Lets the comments text scroll on its own inside the scrolling parent.
		mTextViewInfo.setMovementMethod(new ScrollingMovementMethod());
		mTextViewInfo.setOnTouchListener(new View.OnTouchListener() {
			// Setting on Touch Listener for handling the touch inside
			// ScrollView
			@Override
			public boolean onTouch(View view, MotionEvent event) {

				// Disallow the touch request for parent scroll on touch of child
				// view
				switch (view.getId()) {

				case R.id.profileview_textview_comments:

					// While a finger is on the comments text the parent may not steal the gesture;
					// ACTION_UP hands control back. Returning false leaves the event to the
					// TextView so its movement method still scrolls.
					view.getParent().requestDisallowInterceptTouchEvent(true);
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_UP:

						// Allow ScrollView to intercept touch events once again.
						view.getParent().requestDisallowInterceptTouchEvent(false);
						break;
					}
					break;
				}

				return false;
			}
		});
		
		// Updates the address from TruckLocationUpdateService broadcasts. It is unregistered in
		// onDestroyView.
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				try {
					// Shows whatever address each location broadcast carries, replacing the one
					// set from preferences in setFields.
					String address = intent
							.getStringExtra(TruckLocationUpdateService.EXTRA_ADDRESS);
					AppLog.logString("Updated Location to " + address);
					mTextViewOutletAddress.setText(address);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		
		// Registered on the activity's LocalBroadcastManager, so only broadcasts sent inside this
		// app reach it.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver,
				new IntentFilter(
						TruckLocationUpdateService.ACTION_ADDRESS_BROADCAST));

	}
	
	/**
	 * Parses the stored expiry as a day count. Example: "5" with payment period "0" (or
	 * sIsAfterAdding set) shows "5 Day(s)\nRemaining" and a no-op click; "0" or "-3" shows an
	 * underlined "Subscribe" that starts the purchase flow; "5" with another period and
	 * sIsAfterAdding false hides the view; null or non-numeric text throws NumberFormatException
	 * and also hides it.
	 */
	public void changeSusbcriptionText()
	{
		try {
			int daysCount = Integer.parseInt(AppPreference
					.getExpiry(getActivity()));
			// Shown again for a valid count, as after a purchase; the last branch hides it.
			mTextviewBalanceDays.setVisibility(View.VISIBLE);
			if ((daysCount >= 1)
					&& ((AppPreference.getPaymentPeriod(getActivity())
							.equalsIgnoreCase("0"))||OutletProfileActivity.sIsAfterAdding)){
				mTextviewBalanceDays.setText(daysCount + " Day(s)\nRemaining");
				// Replaces the purchase handler from bindControls so tapping the remaining-days
				// text does nothing.
				mTextviewBalanceDays.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {


					}
				});

			}			else if(daysCount<1){
				mTextviewBalanceDays.setText("Subscribe");
				// OR-ing the underline flag into the current paint flags keeps any flags already
				// set.
				mTextviewBalanceDays
						.setPaintFlags(mTextviewBalanceDays
								.getPaintFlags()
								| Paint.UNDERLINE_TEXT_FLAG);

				mTextviewBalanceDays.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						try {
							if (AppPreference.getPaymentType(getActivity())
									.equalsIgnoreCase("0")) {

								if ((AppPreference.getProductId(getActivity()) == null)
										|| (AppPreference
												.getProductId(getActivity())
												.equalsIgnoreCase(""))) {
									Utility.notifyMsg(
											getActivity(),
											getActivity().getResources().getString(
													R.string.re_login),
													ProfileViewFragment.this,
											ProfileViewFragment.class);

								} else {
									Intent intent = new Intent(getActivity(),
											InAppPurchaseActivity.class);
									intent.putExtra("message", getActivity()
											.getIntent().getStringExtra("message"));
									startActivity(intent);

								}
							} else {
								Utility.notifyMsg(
										getActivity(),
										getActivity().getResources().getString(
												R.string.contact_admin), null,
										null);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
			}else{
				mTextviewBalanceDays.setVisibility(View.GONE);
			}
		
		} catch (NumberFormatException e) {

			e.printStackTrace();
			mTextviewBalanceDays.setVisibility(View.GONE);
		}

	}
	/**
	 * Reads the shared expiry flag: when expired, the edit and change-password buttons and the
	 * open toggle are disabled and given disabled backgrounds; otherwise the two buttons are
	 * enabled, normal backgrounds restored and the toggle synced with the stored open status.
	 * Exceptions are only logged.
	 */
	public void changeButtonStatus()
	{
		
		try {
			if ((jalveTiaVendorApplication.isAccountExpired)) {

				mButtonEditprofile.setEnabled(false);
				mButtonEditprofile
						.setBackgroundResource(R.drawable.green_largebtn_disabled);

				mButtonChangePass.setEnabled(false);
				mButtonChangePass
						.setBackgroundResource(R.drawable.green_largebtn_disabled);

				mToggleOpenStatus.setEnabled(false);
				mToggleOpenStatus
						.setBackgroundResource(R.drawable.toggle_profile_status_bg_disabled);
			} else {

				mButtonEditprofile.setEnabled(true);
				mButtonEditprofile
						.setBackgroundResource(R.drawable.green_largebtn_xml);

				mButtonChangePass.setEnabled(true);
				mButtonChangePass
						.setBackgroundResource(R.drawable.green_largebtn_xml);

				mToggleOpenStatus
						.setBackgroundResource(R.drawable.toggle_profile_status_bg);

				// Stored "1" checks the toggle; any other value unchecks it. If this changes the
				// toggle's state its listener fires and sends a status request.
				if (AppPreference.getOutletOpenStatus(mActivity)
						.equalsIgnoreCase("1")) {

					mToggleOpenStatus.setChecked(true);

				} else {

					mToggleOpenStatus.setChecked(false);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}}
	@Override
	public void onResume() {
		super.onResume();
		// Refreshes buttons and subscription text each time the fragment returns, picking up
		// expiry changes written while it was paused or by UPDATE_OUTLET.
		changeButtonStatus();
		changeSusbcriptionText();
	}

	/**
	 * Created with the fragment instance, so it exists before bindControls attaches it to views.
	 */
	OnClickListener mOnclickListner = new OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			case R.id.profileview_button_profileEdit:

				moveToOutletProfile();
				break;

			case R.id.profileview_button_reset_pass:

				moveToChangePass();
				break;

			case R.id.layout_ratingDetails:

				// putExtra accepts RatingDetails here only because it is Serializable or
				// Parcelable; RatingActivity receives the parsed object under the key "rating".
				if (rating != null) {
					Intent intent = new Intent(getActivity(),
							RatingActivity.class);
					intent.putExtra("rating", rating);
					getActivity().startActivity(intent);
				}
				break;

			// On call icon click an intent will be fired

			case R.id.profileview_textView_contactnumber:

				// Skips the call when no phone is stored. ACTION_CALL places the call directly
				// rather than opening the dialer, which the platform allows only with the
				// call-phone permission.
				if (!AppPreference.getContactPhone(mActivity)
						.equalsIgnoreCase("")) {

					Intent callIntent = new Intent(Intent.ACTION_CALL);

					callIntent
							.setData(Uri.parse("tel:"
									+ AppPreference
											.getContactPhone(mActivity)));

					startActivityForResult(callIntent, 1);
				}

				break;

			// On email icon click intent will be fired

			case R.id.profileview_textView_contactemail:

				// The stored email goes in EXTRA_EMAIL as a one-element array; the message/rfc822
				// type and the chooser limit the picker to mail handlers.
				Intent email = new Intent(Intent.ACTION_SEND);

				email.putExtra(Intent.EXTRA_EMAIL,

				new String[] { AppPreference.getContactEmail(mActivity) });

				email.setType("message/rfc822");

				Intent emailIntent = Intent.createChooser(email, mActivity
						.getResources().getString(R.string.choose_email_client));

				startActivityForResult(emailIntent, 1);

				break;

			// On click on facebook icon intent will be fired and open the
			// browser

			case R.id.profileview_textView_fbPage:

				// Only non-blank page text is opened, parsed as given; any failure to start the
				// viewer is silently ignored.
				if (mTextViewFbPage.getText().toString().trim().length() != 0) {



					String url = mTextViewFbPage.getText().toString();

					try {

						Intent browserIntent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(url));

						startActivityForResult(browserIntent, 1);

					} catch (Exception r) {
					}

				}

				break;

			case R.id.header_imageview_right:
				// Logging out is confirmed first through a dialog.
				logoutNotifyMsg();
				break;
			}
		}
	};

	/**
	 * Looks up the page user details; the reply arrives as FACEBOOK_TASK and leads to
	 * openFacebookIntent with the returned id.
	 */
	private void executeFacebookWebservice(String fbUsername) {

		if (Utility.isNetworkAvailbale(getActivity())) {

			FacebookUserDetails facebookTask = new FacebookUserDetails(
					fbUsername);

			WebserviceClientImplementation imp = new WebserviceClientImplementation();

			WebserviceTask task = new WebserviceTask(getActivity(), imp,

			FACEBOOK_TASK, this);

			task.execute(facebookTask);

		} else {
			Utility.notifyMsg(getActivity(), getString(R.string.network_error), null, null);
		}
	}

	/**
	 * Requests this outlet's rating under the "getoutletrate" method. Unlike the other requests,
	 * which use execute(), it runs on AsyncTask's thread pool, so it is not queued behind them on
	 * the serial default executor.
	 */
	public void getOutletRating() {
		if (Utility.isNetworkAvailbale(getActivity())) {

			GetOutletRating getOutletRating = new GetOutletRating(
					"getoutletrate", AppPreference.getOutlet_ID(getActivity()),
					getActivity());

			WebserviceClientImplementation imp = new WebserviceClientImplementation();

			WebserviceTask task = new WebserviceTask(getActivity(), imp,

			GET_OUTLET_RATING, this);

			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					getOutletRating);

		} else {

			Utility.notifyMsg(getActivity(), getResources().getString(R.string.network_error), null, null);
		}
	}

	/**
	 * Opens the change-password screen on top of the host without finishing it, unlike
	 * moveToOutletProfile.
	 */
	protected void moveToChangePass() {
		Intent intent = new Intent(mActivity, ChangePasswordActivity.class);
		try {
			mActivity.startActivity(intent);
		} catch (Exception e) {
			mActivity.startActivity(intent);
			e.printStackTrace();
		}
	}

	/**
	 * This function will call whenever profileView first time load to set the
	 * values of all field that are fetched from preference
	 **/

	private void setFields() {
		// The address is set only when a non-empty one is stored, otherwise the layout text stays.
		// The page link row (icon and text) is hidden when the stored URL is empty.
		mTextviewHeader.setText("Outlet Profile");
		mTextViewOutletName.setText(AppPreference.getOutlet_Name(mActivity));
		if ((AppPreference.getAddress(mActivity) != null)&& ( !AppPreference.getAddress(mActivity)
				.equalsIgnoreCase("")))
			mTextViewOutletAddress.setText(AppPreference
					.getAddress(mActivity));
		mTextViewContactName.setText(""
					+ AppPreference.getContactName(mActivity).trim());
		mTextViewContactNumber.setText(AppPreference
				.getContactPhone(mActivity));
		mTextViewContactEmail.setText(AppPreference
				.getContactEmail(mActivity));

		/**
		 * Here we have to check weather facebook page is available or not if
		 * not then we have to hide it
		 **/

		if (AppPreference.getFbPageUrl(mActivity).length() > 0) {
			mTextViewFbPage
					.setText(AppPreference.getFbPageUrl(mActivity));
			mTextViewFbPage.setVisibility(View.VISIBLE);
			mImageViewFbPage.setVisibility(View.VISIBLE);
		} else {
			mImageViewFbPage.setVisibility(View.GONE);
			mTextViewFbPage.setVisibility(View.GONE);
		}

		/**
		 * Here we have to check weather comments is available or not if not
		 * then we have to hide it
		 **/
		mTextViewInfo.setText(Utility.decodeBase64(AppPreference.getComments(mActivity)));
		
		
		if (AppPreference.getComments(mActivity).equalsIgnoreCase("")) {

			mLayoutComments.setVisibility(View.GONE);
		}

		// Synced before the toggle's listener is attached in onCreateView, so this call sends no
		// request.
		if (AppPreference.getOutletOpenStatus(mActivity).equalsIgnoreCase("1")) {

			mToggleOpenStatus.setChecked(true);

		} else {

			mToggleOpenStatus.setChecked(false);
		}
	}

	@SuppressLint("NewApi")
	private void moveToOutletProfile() {

		Intent intent = new Intent(mActivity, OutletProfileActivity.class);
		intent.putExtra("isFromEdit", true);
		try {
			mActivity.startActivity(intent);
		} catch (Exception e) {
			mActivity.startActivity(intent);
			e.printStackTrace();
		}
		mActivity.finish();
	}

	/**
	 * Shows a confirmation dialog before logging out
	 **/

	public void logoutNotifyMsg() {

		try {

			String button1Text = "Yes";
			String button2Text = "No";

			final Dialog dialog = new Dialog(mActivity,

			R.style.ThemeDialogActivity);

			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			dialog.setContentView(R.layout.custom_alert_layout);

			final TextView button1 = (TextView) dialog

			.findViewById(R.id.custom_alert_button1);

			final TextView button2 = (TextView) dialog

			.findViewById(R.id.custom_alert_button2);

			TextView customAlertTextView = (TextView) dialog

			.findViewById(R.id.custom_alert_textView);
			button1.setText(button1Text);
			button2.setText(button2Text);

			customAlertTextView.setText(mActivity.getResources().getString(

			R.string.logout_alert));

			dialog.show();

			button2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
			button1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					startLogoutService();
					dialog.dismiss();
				}
			});

		} catch (Exception ex) {

			ex.printStackTrace();
		}
	}

	@Override
	public void onFragmentBackPressed(String fragmentTag) {
		super.onFragmentBackPressed(fragmentTag);
	}

	@Override
	public String onDisplayMessage(int taskid) {
		// The message depends only on which page HomeActivity's pager shows, not on taskid: page
		// index 2 gets "Loading...", any other page an empty string.
		if (HomeActivity.mViewPager.getCurrentItem() == 2) {
			return "Loading...";
		}
		return "";
	}

	@Override
	public void onTaskCompleted(int taskid, WebServiceMethod method) {

		// Each case casts method to the type created for that task id; a mismatched id would throw
		// ClassCastException.
		switch (taskid) {

		case GET_OUTLET_RATING:

			GetOutletRating getOutletRatingObj = (GetOutletRating) method;

			if (getOutletRatingObj.isExecuteSuccess) {

				try {

					// ErrorCode "0" fills a new RatingDetails from Data: total, avg, user_rate and
					// exactly five star_count entries keyed by their "star" number. With fewer
					// than five entries getJSONObject throws, the exception is logged,
					// bindRatingValues is skipped, and rating stays assigned with partial data.
					// ErrorCode "1" shows the not-available message; other codes show nothing.
					if (getOutletRatingObj.objOutPutJSON.getString("ErrorCode")
							.equalsIgnoreCase("0")) {

						rating = new RatingDetails();

						JSONObject dataJson = getOutletRatingObj.objOutPutJSON
								.getJSONObject("Data");

						rating.setTotal(dataJson.getString("total"));
						rating.setAvg(dataJson.getString("avg"));
						rating.setUserRate(dataJson.getString("user_rate"));

						JSONArray starCountArray = dataJson
								.getJSONArray("star_count");

						for (int i = 0; i < 5; i++) {

							JSONObject jsonObject = starCountArray
									.getJSONObject(i);

							rating.getEachStarMap().put(
									jsonObject.getInt("star"),
									jsonObject.getString("count"));
						}

						bindRatingValues();

					} else if (getOutletRatingObj.objOutPutJSON.getString(
							"ErrorCode").equalsIgnoreCase("1")) {

						Utility.notifyMsg(getActivity(),
								getResources().getString(R.string.rating_not_available), null, null);
					}

				} catch (JSONException e) {

					e.printStackTrace();

				}

			} else {
				Utility.notifyMsg(getActivity(), getResources().getString(R.string.rating_not_available), null, null);
			}

			break;

		case SET_OPENSTATUS:

			UpdateOutletStatus updateStatus = (UpdateOutletStatus) method;
			if (updateStatus.isExecuteSuccess) {

				try {

					if (updateStatus.outputJSON.getString("ErrorCode")
							.equalsIgnoreCase("0")) {

						// Stores the status the server returns in Data rather than the value that
						// was requested.
						AppPreference.setOutletOpenStatus(mActivity,
								updateStatus.outputJSON.getString("Data"));
						
						// A truck outlet whose stored status is now "1" starts the location
						// service unless it is already running; every other case, whether closed
						// or not a truck, stops it.
						if(AppPreference.getType(getActivity()).equalsIgnoreCase(Constant.TRUCK) && AppPreference.getOutletOpenStatus(getActivity()).equalsIgnoreCase("1"))
						{
							if(!jalveTiaVendorApplication
								.isMyServiceRunning(TruckLocationUpdateService.class)){
							Intent locUpdateService = new Intent(
									getActivity(),
									TruckLocationUpdateService.class);
							getActivity().startService(locUpdateService);
							}
						}else
						{
							Intent locUpdateService = new Intent(getActivity(),
									TruckLocationUpdateService.class);
							getActivity().stopService(locUpdateService);
						}

					} else {
						// A blank server message is replaced with the generic JSON error text.
						String errorMessage = updateStatus.outputJSON
								.getString("Message");

						if (errorMessage.toString().trim().length() == 0) {
							errorMessage = mActivity.getResources().getString(
									R.string.network_json_error);
						}
						Utility.notifyMsg(mActivity, errorMessage, null, null);
					}
				} catch (JSONException e) {
					e.printStackTrace();

				}
			} else {
				Utility.notifyMsg(mActivity, getResources().getString(R.string.network_json_error), null, null);
			}
			break;

		case FACEBOOK_TASK:

			FacebookUserDetails facebookUserDetails = (FacebookUserDetails) method;
			try {
				// This case reads the "id" field without checking isExecuteSuccess; a missing
				// field throws JSONException, which is only logged.
				String fbId = facebookUserDetails.outputJSON.getString("id");
				openFacebookIntent(fbId);
			} catch (JSONException e) {

				e.printStackTrace();
			}
			break;

		case LOGOUT_TASK:

			Logout logout = (Logout) method;
			if (logout.isExecuteSuccess) {

				try {

					// On ErrorCode "0" preferences are cleared and the host finished, the location
					// service stopped, and then the returned Data is written as open status, so
					// that one value survives the clear.
					if (logout.objOutputJSON.getString("ErrorCode")
							.equalsIgnoreCase("0")) {

						logout();

						Intent locUpdateService = new Intent(getActivity(),
								TruckLocationUpdateService.class);
						getActivity().stopService(locUpdateService);

						AppPreference.setOutletOpenStatus(mActivity,
								logout.objOutputJSON.getString("Data"));

					} else {
						String errorMessage = mActivity.getResources()
								.getString(R.string.network_json_error);
						Utility.notifyMsg(mActivity, errorMessage, null, null);
					}
				} catch (JSONException e) {
					e.printStackTrace();

				}
			} else {
				Utility.notifyMsg(mActivity, getResources().getString(R.string.network_json_error), null, null);
			}
			break;

		case UPDATE_OUTLET:

			UpdateOutlet objUpdaeteOutlet = (UpdateOutlet) method;
			if (objUpdaeteOutlet.isExecuteSuccess) {

				try {

					// Success is read from the method's errorCode field, not from the JSON. Data
					// must hold outlet_id, expiry and jabber_id; the jabber id is stored right
					// away.
					if (objUpdaeteOutlet.errorCode.equalsIgnoreCase("0")) {

						AppLog.logString("OutletOutput Data : "
								+ objUpdaeteOutlet.outputJSON
										.getString("Data"));

						String outletId = objUpdaeteOutlet.outputJSON
								.getJSONObject("Data").getString("outlet_id");

						String expiry = objUpdaeteOutlet.outputJSON
								.getJSONObject("Data").getString("expiry");
						AppPreference.setJabberId(getActivity(), 
								 objUpdaeteOutlet.outputJSON
								.getJSONObject("Data").getString("jabber_id"));

						try {
							// Example: expiry "0" or "-2" marks the account expired, "30" clears
							// the flag; non-numeric text leaves the flag as it was.
							int expiryInt = Integer.parseInt(expiry);
							if (expiryInt <= 0) {
								jalveTiaVendorApplication.isAccountExpired = true;
							} else {
								jalveTiaVendorApplication.isAccountExpired = false;
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}

						AppLog.logString("outlet_id=" + outletId);
						AppPreference.setOutlet_ID(getActivity(), outletId);
						AppPreference.setExpiry(getActivity(), expiry);
						
						// The stored id and expiry come from the response; the remaining profile
						// values are copied from currentVendor.
						addToPreference();
					

					} else if (objUpdaeteOutlet.errorCode
							.equalsIgnoreCase("2")) {

						Utility.notifyMsg(getActivity(), getResources().getString(R.string.network_json_error), null, null);

					}

					else {

						Utility.notifyMsg(getActivity(), getResources().getString(R.string.request_json_error), null, null);
					}

				} catch (Exception e) {

					Utility.notifyMsg(getActivity(), getResources().getString(R.string.network_json_error), null, null);
					e.printStackTrace();
				}

			} else {

				Utility.notifyMsg(getActivity(), getResources().getString(R.string.network_json_error), null, null);
			}

			break;

		}

	}

	/**
	 * Example: avg "3.5" sets 3.5 stars; text that is not a number leaves the bar at 0 and shows
	 * the not-available message.
	 */
	private void bindRatingValues() {

		float ratingValue = 0f;
		try {
			ratingValue = Float.parseFloat(rating.getAvg());
		} catch (NumberFormatException e) {
			e.printStackTrace();
			Utility.notifyMsg(getActivity(), getResources().getString(R.string.rating_not_available), null, null);
		}

		mRatinBar.setRating(ratingValue);
	}

	public void openFacebookIntent(String userId) {
		try {

			getActivity().getPackageManager().getPackageInfo(
					"com.facebook.katana", 0);

			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("fb://page/" + userId)));

		} catch (Exception e) {

			try {
				String url = mTextViewFbPage.getText().toString();

				url = "http://" + url;

				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(url));

				startActivity(browserIntent);

			} catch (Exception r) {
				r.printStackTrace();
			}
		}
	}

	/**
	 * Without a network only a message is shown; the toggle keeps the state the user set while the
	 * stored status is unchanged.
	 */
	private void executeUpdateOpenStatusService(String _openStatus) {

		if (Utility.isNetworkAvailbale(mActivity)) {

			UpdateOutletStatus profileStatus = new UpdateOutletStatus(
					"updateprofilestatus");

			// The outlet id and the open status the toggle asks for.
			profileStatus.outlet_id = AppPreference.getOutlet_ID(mActivity);
			profileStatus.status = _openStatus;

			WebserviceClientImplementation imp = new WebserviceClientImplementation();

			WebserviceTask task = new WebserviceTask(mActivity, imp,
					SET_OPENSTATUS, this);

			task.execute(profileStatus);

		} else {
			Utility.notifyMsg(mActivity,
					mActivity.getResources().getString(R.string.network_error), null, null);
		}
	}

	/**
	 * Sends the current vendor with this device's UUID and the new delivery flag under the
	 * "addoutlet" method; the reply is handled under UPDATE_OUTLET.
	 */
	private void updateOutletProfile(String supportDelivery) {

		UpdateOutlet updateOutlet = new UpdateOutlet("addoutlet",
				jalveTiaVendorApp.currentVendor, Utility
						.getUUID(getActivity()), supportDelivery);
		

		WebserviceClientImplementation imp = new WebserviceClientImplementation();

		WebserviceTask task = new WebserviceTask(getActivity(), imp,
				UPDATE_OUTLET, this);

		task.execute(updateOutlet);
	}

	/**
	 * Sends a logout request for the stored outlet id; only a LOGOUT_TASK reply with ErrorCode "0"
	 * clears local data.
	 */
	private void startLogoutService() {
		if (Utility.isNetworkAvailbale(mActivity)) {

			Logout logout = new Logout("logout");
			logout.mOutletId = AppPreference.getOutlet_ID(mActivity);
			WebserviceClientImplementation imp = new WebserviceClientImplementation();
			WebserviceTask task = new WebserviceTask(mActivity, imp,
					LOGOUT_TASK, this);

			task.execute(logout);
		} else {
			Utility.notifyMsg(mActivity, getString(R.string.network_error), null, null);
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		try {
			// Pairs with the registration in bindControls, which runs for each new view. Failures
			// are only logged.
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the logout request directly, without the confirmation dialog.
	 */
	public void cancelDialog() {
		startLogoutService();
	}

	
	/**
	 * Marks the profile saved and copies each currentVendor field into AppPreference. If
	 * currentVendor is null the first field read throws NullPointerException, which is caught,
	 * logged and reported with the network JSON error, leaving only the saved flag written.
	 */
	private void addToPreference(){
		
		try {
			AppPreference.setOutletProfilesaved(getActivity(), true);
			
			AppPreference
			.setOutlet_Name(getActivity(), jalveTiaVendorApp.currentVendor.outlet_name); 

			AppPreference.setType(getActivity(), jalveTiaVendorApp.currentVendor.outlet_type);  

			AppPreference.setAddress(getActivity(), jalveTiaVendorApp.currentVendor.outlet_address);

			AppPreference.setCity(getActivity(), jalveTiaVendorApp.currentVendor.outlet_city); 

			AppPreference.setState(getActivity(), jalveTiaVendorApp.currentVendor.outlet_state);

			AppPreference.setZip(getActivity(), jalveTiaVendorApp.currentVendor.outlet_zip); 

			AppPreference
			.setLatitude(getActivity(), jalveTiaVendorApp.currentVendor.outlet_latitude); 

			AppPreference.setLongitude(getActivity(),  jalveTiaVendorApp.currentVendor.outlet_longitude);

			AppPreference.setContactName(getActivity(), jalveTiaVendorApp.currentVendor.outlet_contact_name);

			AppPreference
			.setContactPhone(getActivity(), jalveTiaVendorApp.currentVendor.outlet_contact_phone);

			AppPreference.setContactEmail(getActivity(),  jalveTiaVendorApp.currentVendor.outlet_contact_email);

			AppPreference.setFbPageUrl(getActivity(), jalveTiaVendorApp.currentVendor.outlet_facebookPage); 

			AppPreference.setComments(getActivity(), jalveTiaVendorApp.currentVendor.outlet_comments);  
			
			AppPreference.setStatus(getActivity(), jalveTiaVendorApp.currentVendor.status); 
			AppPreference.setOutletImage(getActivity(), jalveTiaVendorApp.currentVendor.outlet_image);
			
			AppLog.logString("Image saved: "
					+ jalveTiaVendorApp.currentVendor.outlet_image);
			

			
		} catch (Exception e) {
			e.printStackTrace();
			Utility.notifyMsg(getActivity(), getResources().getString(R.string.network_json_error), null, null);
		}
	}



}
