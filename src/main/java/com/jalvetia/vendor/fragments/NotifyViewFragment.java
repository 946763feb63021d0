/*
 * Lets a vendor write a notification title and text, pays for each send with an in-app billing
 * purchase of the notification item, and then posts the message to a web service. onCreate builds
 * the billing helper from the activity stored in onAttach, then queries the inventory. The send
 * button checks the fields and opens a confirmation dialog, whose OK button starts the purchase
 * flow. The purchase listener consumes the item, the consume listener calls sendNotification, and
 * the web task reports back through onTaskCompleted. onActivityResult must pass billing results to
 * the helper, and onDestroy disposes of it.
 */
package com.jalvetia.vendor.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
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
import com.jalvetia.vendor.ui.HomeActivity;
import com.jalvetia.vendor.util.Utility;
import com.jalvetia.vendor.webservices.SendNotification;
import com.jalvetia.vendor.webservicetask.WebServiceMethod;
import com.jalvetia.vendor.webservicetask.WebserviceClientImplementation;
import com.jalvetia.vendor.webservicetask.WebserviceTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Notification Screen, to send notification to users!
 *
 */


public class NotifyViewFragment extends BaseFragment implements WebserviceTask.WebServiceTaskListener {

    private final static String TAG = "NotifyViewFragment";
    /**
     * Static, so it is shared by every instance. onCreateView overwrites it on each call, and
     * bindControls reads it, so it must be inflated before controls are bound.
     */
    private static View mView;
    /**
     * Static activity reference set in onAttach and used by the billing helper, the toasts and the
     * dialog. It holds whichever activity attached last.
     */
    private static Activity mActivity;

    private TextView mSendButton;
    private EditText mNotificationText, mNotificationTitle;

    /**
     * Task id given to WebserviceTask and matched in onTaskCompleted to route the response to the
     * notification handling.
     */
    private static final int NOTIFY = 870;

    private JalveTiaVendorApplication jalveTiaVendorApplication;

    //Inapp purchase

    IabHelper mHelper;

    /**
     * Product id used both to start the purchase flow and to decide in mPurchasedFinishedListener
     * whether a finished purchase gets consumed.
     */
    private static final String SKU_NOTIFICATION = "send_notification";
    /**
     * Key handed to IabHelper when it is created in onCreate.
     */
    private static final String PUBLIC_KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    List<String> mAdditionalSkuList = new ArrayList<>();


    public NotifyViewFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (getActivity() == null) {
            AppLog.logString("Activity null");
        }
        // Must be stored here because onCreate, which runs after onAttach, builds the billing
        // helper from this activity.
        mActivity = activity;


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // A retained fragment is not destroyed on configuration changes, so mHelper and its setup
        // survive rotation instead of being rebuilt.
        setRetainInstance(true);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mHelper = new IabHelper(mActivity, PUBLIC_KEY); //Creation of the helper

        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {  //Starts the setup, asigning the result
            public void onIabSetupFinished(IabResult result) {

                if (!result.isSuccess()) {
                    Log.d(TAG, "Proglem setting up in-app Billing: " + result);
                }

                if (result.isSuccess()) {
                    Log.d(TAG, "Horay, IAB is fully set up!");
                }

                // The inventory query runs whether setup succeeded or failed. Its listener only
                // reports the result through a toast.
                mHelper.queryInventoryAsync(mQueryFinishedListener); //We need to execute this function to have a control over the purchase of that item.

            }
        });
    }


    //This listener is used when we make a query on our products: it shows whether the customer owns the notification item
    private IabHelper.QueryInventoryFinishedListener mQueryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

            if (result.isFailure()) {

                Toast.makeText(mActivity, "error", Toast.LENGTH_LONG).show();
            } else {


                // Checks ownership of the same product id as SKU_NOTIFICATION. Ownership only
                // picks which toast appears and does not gate sending.
                boolean notifyOn = inventory.hasPurchase("send_notification");
                if (!notifyOn) {

                    Toast.makeText(mActivity, "no service", Toast.LENGTH_LONG).show();

                } else {

                    Toast.makeText(mActivity, "has service", Toast.LENGTH_LONG).show();


                }



            }
        }
    };


    /**
     * Checks the result of the purchase and consumes the notification item when it was bought.
     */
    private IabHelper.OnIabPurchaseFinishedListener mPurchasedFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

            // A failed purchase returns before any consume, so no notification goes out. A
            // successful purchase of any other SKU is ignored.
            if (result.isFailure()) {
                Log.d(TAG, "Error purchasing: " + result);

                return;
            } else if (purchase.getSku().equals(SKU_NOTIFICATION)) {

                //consume item
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);

            }

        }
    };


    private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {

        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {


            // Sending happens only after the consume succeeds, so each bought item pays for one
            // notification. If the consume fails, an error toast shows and nothing is sent.
            if (result.isSuccess()) {

                sendNotification();


            } else {

                Toast.makeText(mActivity, "error", Toast.LENGTH_LONG).show();
            }

        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        if (mView != null) {

        }
        try {
            // The inflated view goes into the static mView that bindControls reads next.
            mView = inflater.inflate(R.layout.fragment_notify, container, false);
        } catch (InflateException e) {
            e.printStackTrace();
        }
        bindControls();

        return mView;
    }

    private void bindControls() {

        // This cast requires the hosting activity's application to be JalveTiaVendorApplication;
        // any other application class throws ClassCastException.
        jalveTiaVendorApplication = (JalveTiaVendorApplication) getActivity().getApplication();


        mNotificationTitle = (EditText) mView.findViewById(R.id.notify_title);
        mNotificationText = (EditText) mView.findViewById(R.id.notify_text);


        mSendButton = (TextView) mView.findViewById(R.id.send_notify_button);


        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares the untrimmed text, so a title of only spaces passes this check but is
                // sent as an empty string after sendNotification trims it.
                if (mNotificationTitle.getText().toString().equals("") || mNotificationText.getText().toString().equals("")) {
                    Toast.makeText(mActivity, "Please fill all fields", Toast.LENGTH_LONG).show();

                } else {
                    sendNotifyMsg();
                }
            }
        });
    }


    @Override
    public void onFragmentBackPressed(String fragmentTag) {
        super.onFragmentBackPressed(fragmentTag);
    }

    public void sendNotification() {

        if (Utility.isNetworkAvailbale(getActivity())) {

            // The request carries the action "notify", the outlet id from preferences, and the
            // title and text read from the fields at send time, each trimmed.
            SendNotification notifyMessageTask = new SendNotification("notify", AppPreference.getOutlet_ID(getActivity()), mNotificationTitle.getText().toString().trim(), mNotificationText.getText().toString().trim());

            WebserviceClientImplementation client = new WebserviceClientImplementation();
            // Passing this fragment as listener with id NOTIFY makes the response arrive in
            // onTaskCompleted under case NOTIFY.
            WebserviceTask Webtask = new WebserviceTask(getActivity(), client, NOTIFY, this);

            Webtask.execute(notifyMessageTask);
        } else {
            Utility.notifyMsg(getActivity(), getResources().getString(R.string.network_error), null, null);
        }
    }


    @Override
    public String onDisplayMessage(int taskId) {
        String message = "";

        // The loading text is returned only while the home pager shows page index 2. Otherwise the
        // method returns an empty string.
        if (HomeActivity.mViewPager.getCurrentItem() == 2) {
            message = "Loading...";
        }

        return message;
    }

    @Override
    public void onTaskCompleted(int taskId, WebServiceMethod methodName) {

        switch (taskId) {
            case NOTIFY:

                try {
                    SendNotification notifyMessage = (SendNotification) methodName;
                    // Success needs both isExecuteSuccess and a "Data" array in the response.
                    // getJSONArray throws when "Data" is missing or not an array, which leads to
                    // the JSON error message. The returned array itself is discarded.
                    if (notifyMessage.isExecuteSuccess) {


                        try {
                            notifyMessage.objOutputJSON.getJSONArray("Data");

                            // After a confirmed send, the home pager moves to page 5 before the
                            // success toast appears.
                            HomeActivity.moveToPage(5, null);
                            Toast.makeText(mActivity, "Notification sent!", Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            Utility.notifyMsg(mActivity, getResources().getString(R.string.network_json_error), null, null);
                            e.printStackTrace();
                        }

                    }
                } catch (Resources.NotFoundException e1) {

                    e1.printStackTrace();
                }

                break;

            default:
                break;
        }

    }


    /**
     * Shows a confirmation dialog with OK and Cancel. Cancel only dismisses it, while OK dismisses
     * it and starts the paid purchase. Any exception while building the dialog is printed, and
     * nothing further happens.
     */
    public void sendNotifyMsg() {


        try {
            String button1String = "OK";
            String button2String = "Cancel";

            final Dialog dialog = new Dialog(mActivity, R.style.ThemeDialogActivity);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(R.layout.custom_alert_layout);

            TextView button1 = (TextView) dialog.findViewById(R.id.custom_alert_button1);
            TextView button2 = (TextView) dialog.findViewById(R.id.custom_alert_button2);

            TextView set_Title = (TextView) dialog.findViewById(R.id.custom_alert_textView);

            button1.setText(button1String);
            button2.setText(button2String);

            set_Title.setText(mActivity.getResources().getString(R.string.notification_alert));

            dialog.show();


            button2.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View v) {

                    dialog.dismiss();

                }
            });

            button1.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View v) {
                    dialog.dismiss();

                    mAdditionalSkuList.add(SKU_NOTIFICATION);

                    // Request code 10001 tags this purchase so the helper can claim its result in
                    // onActivityResult. The empty string is the developer payload.
                    mHelper.launchPurchaseFlow(mActivity, SKU_NOTIFICATION, 10001, mPurchasedFinishedListener, "");

                }

            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Asks the billing service held by HomeActivity for a buy-intent bundle with API version 3,
     * type "inapp" and the product id in params[0]. It returns null when the remote call throws.
     * The cast requires the host to be HomeActivity.
     */
    public class PurchaseNotification extends AsyncTask<String, Void, Bundle> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Bundle doInBackground(String... params) {


            Bundle buyIntentBundle = null;
            try {
                buyIntentBundle = ((HomeActivity) mActivity).getmService().getBuyIntent(3, mActivity.getPackageName(),
                        params[0], "inapp", "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");


            } catch (RemoteException e) {
                e.printStackTrace();
            }

            return buyIntentBundle;
        }

        @Override
        protected void onPostExecute(Bundle bundle) {
            super.onPostExecute(bundle);

        }
    }


    @Override
    public void onDestroy() {
        // The helper is nulled after disposal so the null check in onActivityResult skips it once
        // the fragment is destroyed.
        if (mHelper != null) mHelper.dispose();
        mHelper = null;
        super.onDestroy();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode,Intent intent) {

        // Results the helper recognises are handled there and stop here. Anything else falls
        // through to the manual parsing for request code 1001.
        if (mHelper != null && mHelper.handleActivityResult(requestCode, resultCode, intent)) return;
        if(requestCode == 1001) {
            int responseCode = intent.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = intent.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = intent.getStringExtra("INAPP_DATA_SIGNATURE");

            // Only a RESULT_OK result has its purchase data parsed as JSON to read productId.
            // Malformed JSON is caught, and its stack trace is printed.
            if (resultCode == Activity.RESULT_OK) {
                try {
                    JSONObject jo = new JSONObject(purchaseData);
                    String sku = jo.getString("productId");
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }



}
