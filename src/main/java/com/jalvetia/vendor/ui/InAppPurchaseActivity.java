/*
 * Two paths share updateSubscriptionStatus and onSubscriptionUpdated. One is the screen's own
 * purchase flow, whose reply reaches this activity's onTaskCompleted. The other is the static
 * initialize, which uses a short-lived IabHelper and its own listener to check what the user owns.
 * On ErrorCode "0" both paths store the new expiry and clear the pending flag. Any other outcome
 * sets the flag. The screen depends on onActivityResult reaching mHelper and on onDestroy
 * disposing it.
 */
package com.jalvetia.vendor.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvetia.vendor.R;
import com.jalvetia.vendor.app.AppLog;
import com.jalvetia.vendor.app.JalveTiaVendorApplication;
import com.jalvetia.vendor.inapppurchase.IabHelper;
import com.jalvetia.vendor.inapppurchase.IabResult;
import com.jalvetia.vendor.inapppurchase.Inventory;
import com.jalvetia.vendor.inapppurchase.Purchase;
import com.jalvetia.vendor.preferencemanager.AppPreference;
import com.jalvetia.vendor.util.Utility;
import com.jalvetia.vendor.webservices.UpdateInAppSubscriptionStatus;
import com.jalvetia.vendor.webservicetask.WebServiceMethod;
import com.jalvetia.vendor.webservicetask.WebserviceClientImplementation;
import com.jalvetia.vendor.webservicetask.WebserviceTask;

/**
 * Subscription screen for an expired account: it shows the "message" extra and the subscription
 * saved from the payment info, buys it through in-app billing and sends the purchase to the
 * server, which extends the expiry. A purchase the server did not get is marked pending and sent
 * again by initialize.
 */
public class InAppPurchaseActivity extends Activity implements WebserviceTask.WebServiceTaskListener, View.OnClickListener {

	/** DATA */
	private static final int UPDATE_SUBSCRIPTION = 160;
	/**
	 * Request code that routes the result of the store's purchase screen back to mHelper in
	 * onActivityResult.
	 */
	private static final int SUBSCRIBE_REQUEST = 10002;
	/**
	 * Passed to every IabHelper made here. IabHelper's constructor does not keep it.
	 */
	private static final String PUBLIC_KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

	/**
	 * Built in onCreate and disposed in onDestroy, so it lives as long as the screen.
	 */
	private IabHelper mHelper;

	/** Life cycle method*/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_in_app_purchase);
		bindControls();

		// Setup is asynchronous. A tap on subscribe before it connects gets "Billing service not
		// connected." from launchPurchaseFlow, which the listener shows as an alert.
		mHelper = new IabHelper(this, PUBLIC_KEY);
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (result.isFailure()) {
					AppLog.logString("In-app billing setup failed: " + result);
				}
			}
		});
	}

	/* binding controlls from xml*/
	private void bindControls() {
		((TextView) findViewById(R.id.textview_inapp_message)).setText(getIntent().getStringExtra("message"));
		((TextView) findViewById(R.id.textview_inapp_name)).setText(AppPreference.getdisplayName(this));
		((TextView) findViewById(R.id.textview_inapp_amount)).setText(AppPreference.getAmount(this));
		((TextView) findViewById(R.id.textview_inapp_renewal_period)).setText(AppPreference.getRenewalPeriod(this));
		findViewById(R.id.btn_inapp_subscribe).setOnClickListener(this);
		findViewById(R.id.btn_inapp_close).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_inapp_subscribe:
			// The product id saved from the payment info is the sku bought. extraData is empty.
			mHelper.launchPurchaseFlow(this, AppPreference.getProductId(this), SUBSCRIBE_REQUEST, mPurchaseFinishedListener, "");
			break;
		case R.id.btn_inapp_close:
			// Close works like back and finishes the screen.
			onBackPressed();
			break;
		default:
			break;
		}
	}

	/**
	 * On failure the result's message is shown, cancellations included. On success the purchase is
	 * sent with this activity as listener, so the reply arrives in onTaskCompleted below.
	 */
	private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			if (result.isFailure()) {
				Utility.notifyMsg(InAppPurchaseActivity.this, result.getMessage(), null, null);
			} else {
				updateSubscriptionStatus(InAppPurchaseActivity.this, purchase, InAppPurchaseActivity.this);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// handleActivityResult returns false for any other request code, and that result then goes
		// to the default handling.
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		// Unbinds the billing service bound with this activity's context. Without this call the
		// service connection outlives the screen.
		mHelper.dispose();
		super.onDestroy();
	}

	/**
	 * For a pending update, sends the subscription the user owns to the server again. Where the
	 * account stays expired, the handler gets a message (it opens this screen).
	 */
	public static void initialize(final Activity activity, boolean isPendingUpdate, final Handler handler) {
		// A separate helper bound to the given activity. It is disposed as soon as a setup failure
		// or an inventory answer arrives.
		final IabHelper helper = new IabHelper(activity, PUBLIC_KEY);
		final WebserviceTask.WebServiceTaskListener listener = new WebserviceTask.WebServiceTaskListener() {
			@Override
			public String onDisplayMessage(int taskid) {
				return null;
			}

			@Override
			public void onTaskCompleted(int taskid, WebServiceMethod method) {
				// A null or failed reply, including one caused by no network, marks the update
				// pending and notifies the handler.
				if (!onSubscriptionUpdated(activity, (UpdateInAppSubscriptionStatus) method)) {
					handler.sendMessage(new Message());
				}
			}
		};
		helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (result.isFailure()) {
					// If setup fails, the helper unbinds and the handler hears that the account is
					// still expired.
					helper.dispose();
					handler.sendMessage(new Message());
					return;
				}
				helper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
					public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
						// Disposed before the server call, because the inventory has already been
						// read.
						helper.dispose();
						String productId = AppPreference.getProductId(activity);
						// isSuccess is checked first, so a null inventory on failure is never
						// read. If the product is not owned, or the query failed, only the handler
						// is told and the pending flag stays as it was.
						if (result.isSuccess() && inventory.hasPurchase(productId)) {
							updateSubscriptionStatus(activity, inventory.getPurchase(productId), listener);
						} else {
							handler.sendMessage(new Message());
						}
					}
				});
			}
		});
	}

	/* Sends the purchase's receipt to the server; without a network the listener gets no method */
	private static void updateSubscriptionStatus(Activity activity, Purchase purchase, WebserviceTask.WebServiceTaskListener listener) {
		// Without a network no task runs. The listener is called directly with a null method,
		// which onSubscriptionUpdated treats as a failure.
		if (Utility.isNetworkAvailbale(activity)) {
			UpdateInAppSubscriptionStatus updateStatus = new UpdateInAppSubscriptionStatus("updatesubscriptionstatus");
			// The whole original purchase JSON is sent as the token, and it serves as the receipt.
			updateStatus.mToken = purchase.getOriginalJson();
			updateStatus.mOutletId = AppPreference.getOutlet_ID(activity);

			WebserviceClientImplementation client = new WebserviceClientImplementation();
			WebserviceTask task = new WebserviceTask(activity, client, UPDATE_SUBSCRIPTION, listener);
			task.execute(new WebServiceMethod[] { updateStatus });
		} else {
			listener.onTaskCompleted(UPDATE_SUBSCRIPTION, null);
		}
	}

	/**
	 * ErrorCode "0" with the new expiry ends the expired state and clears the pending update; any
	 * other reply, or none, leaves the update pending. Returns true for "0".
	 */
	private static boolean onSubscriptionUpdated(Context context, UpdateInAppSubscriptionStatus updateStatus) {
		try {
			// Any exception falls through to setting the update pending. Examples are a null
			// objOutputJSON, a missing Data or expiry key, or a null getApp.
			if (updateStatus != null && updateStatus.isExecuteSuccess
					&& updateStatus.objOutputJSON.getString("ErrorCode").equalsIgnoreCase("0")) {
				// The expiry is stored exactly as the server sent it.
				AppPreference.setExpiry(context, updateStatus.objOutputJSON.getJSONObject("Data").getString("expiry"));
				JalveTiaVendorApplication.getApp().isAccountExpired = false;
				AppPreference.setPendingSubscriptionStatusUpdate(context, false);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		AppPreference.setPendingSubscriptionStatusUpdate(context, true);
		return false;
	}

	/*Web service call back method*/
	@Override
	public String onDisplayMessage(int taskid) {
		// This screen shows a loading text while the task runs. The listener in initialize returns
		// null instead.
		return "Loading...";
	}

	@Override
	public void onTaskCompleted(int taskid, WebServiceMethod method) {
		switch (taskid) {
		case UPDATE_SUBSCRIPTION:
			// There are three outcomes. Success shows a toast and closes the screen. A null method
			// means there was no network. Any other failure shows the server's Message, or the
			// JSON error text when Message is missing or blank, because optString returns "".
			if (onSubscriptionUpdated(this, (UpdateInAppSubscriptionStatus) method)) {
				Toast.makeText(this, "Subscription renewed", Toast.LENGTH_LONG).show();
				finish();
			} else if (method == null) {
				Utility.notifyMsg(this, getResources().getString(R.string.network_error), null, null);
			} else {
				UpdateInAppSubscriptionStatus updateStatus = (UpdateInAppSubscriptionStatus) method;
				String message = updateStatus.objOutputJSON == null ? "" : updateStatus.objOutputJSON.optString("Message");
				if (message.trim().length() == 0) {
					message = getResources().getString(R.string.network_json_error);
				}
				Utility.notifyMsg(this, message, null, null);
			}
			break;

		default:
			break;
		}
	}
}
