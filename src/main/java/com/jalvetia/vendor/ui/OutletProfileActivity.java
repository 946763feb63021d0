/*
 * Lets a vendor enter or edit an outlet profile (shop or truck, address, contact details, optional
 * page link, comments and a photo) and submit it to the server. onCreate reads the edit flag,
 * binds the views, and either fills every field from AppPreference or starts a blank shop form.
 * The register button runs checkValid, then registerOutletChecking, then registerOutletProfile.
 * That last step geocodes the typed address, builds an OutletInfo and runs an AddOutlet
 * WebserviceTask whose reply reaches onTaskCompleted. There the reply is stored in the application
 * object and AppPreference before HomeActivity opens. Coordinates pass through fields of the
 * application object, and photos come back through onActivityResult into decodeFile, whose bitmap
 * is sent Base64-encoded.
 */
package com.jalvetia.vendor.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.location.Address;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import android.telephony.PhoneNumberFormattingTextWatcher;
import com.jalvetia.vendor.R;
import com.jalvetia.vendor.app.AppLog;
import com.jalvetia.vendor.app.JalveTiaVendorApplication;
import com.jalvetia.vendor.common.BaseActivity;
import com.jalvetia.vendor.common.ImageLoader;
import com.jalvetia.vendor.constants.Constant;
import com.jalvetia.vendor.customcontrols.RoundedWebImageView;
import com.jalvetia.vendor.data.OutletInfo;
import com.jalvetia.vendor.preferencemanager.AppPreference;
import com.jalvetia.vendor.service.GPSTracker;
import com.jalvetia.vendor.util.Utility;
import com.jalvetia.vendor.webservices.AddOutlet;
import com.jalvetia.vendor.webservicetask.WebServiceMethod;
import com.jalvetia.vendor.webservicetask.WebserviceClientImplementation;
import com.jalvetia.vendor.webservicetask.WebserviceTask;
import com.jalvetia.vendor.webservicetask.WebserviceTask.WebServiceTaskListener;
import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

public class OutletProfileActivity extends BaseActivity implements
        WebServiceTaskListener {
    /**
     * Form inputs read directly by registerOutletProfile; address, city, state and zip matter only
     * for a shop, since a truck clears and hides them.
     */
    private EditText mEditTextOutLetName, mEditTextAddress, mEditTextCity,
            mEditTextContactName, mEditTextContactPhone, mEditTextContactEmail,
            mEditTextFacebookPage, mEditTextState, mEditTextZip,
            mEditTextComments;
    /**
     * Container of the address inputs: VISIBLE for a shop and GONE for a truck, which is why
     * checkValid requires those inputs only for a shop.
     */
    private LinearLayout layoutShopAddress;
    private RoundedWebImageView mImageViewProfileImage;
    private ImageButton mImageViewCurrentLocation;
    private TextView mButtonShop, mButtonTruck, mTextViewHeader,
            mButtonRegisterProfile;
    private ImageView mHeaderImageViewLeft, mHeaderImageViewRight;
    /**
     * Task id handed to WebserviceTask; onTaskCompleted acts only on results carrying this id.
     */
    private final int REGISTER_OUTLET = 104;
    /**
     * Either Constant.SHOP or Constant.TRUCK; changed only by buttonShopSelect, buttonTruckSelect
     * and setFieldsForEdit, and sent as the outlet type.
     */
    private String outletType = Constant.SHOP;
    /**
     * Built by registerOutletProfile just before the request; addToPreference reads it after a
     * successful reply, so the preferences receive the values that were submitted.
     */
    private OutletInfo objOutlet;
    private ScrollView scrollviewContactDetails;
    private String outlet_id = "";
    /**
     * Set when onActivityResult decodes a picked file; on a successful submit the path and URI are
     * saved to preferences and the flag is reset.
     */
    private boolean isImageChanged = false;
    /**
     * Latest geocoding result for the typed address; registerOutletProfile copies it into the
     * application object only when it is not null.
     */
    private LatLng latLng;
    /**
     * URI of the photo now shown; onActivityResult replaces or restores it, and decodeFile uses it
     * to correct the image orientation.
     */
    private Uri selectedImageUri = null;
    private String filePath = null;
    /**
     * Holds the application object obtained in onCreate; onTaskCompleted stores the rebuilt
     * current vendor on it.
     */
    private JalveTiaVendorApplication jalveTiaVendorApp;
    /**
     * Application object obtained in bindControls; the coordinates, the location flag, the expiry
     * flag and the edit flag are read and written through this reference.
     */
    public static JalveTiaVendorApplication jalveTiaVendorApplication;

    ImageLoader imageLoader;
    /**
     * Set to true on the add path of onCreate; nothing in this class sets it back to false.
     */
    public static boolean sIsAfterAdding = false;
    /**
     * Request codes for the three photo sources; each one selects a case in onActivityResult.
     */
    private static final int PICK_IMAGE = 1;
    private static final int PICK_IMAGE_ABOVE19 = 3;
    /**
     * 1 after the locate button and 2 after the register button; the Cancel button in GpsNotifyMsg
     * continues registration only when it is 2.
     */
    private int clickIdentifier = 0;
    private static final int PICK_Camera_IMAGE = 2;
    /**
     * For reading geolocation
     */
    GPSTracker gpsTracker;
    private Uri imageUri;
    /**
     * Decoded photo shown in the profile view; when it is not null, registerOutletProfile sends it
     * Base64-encoded in place of the stored image name.
     */
    private Bitmap ImageBitmap;
    /**
     * isFromEdit comes from the intent extra and stays false when there are no extras;
     * isGpsNotifiShown limits the GPS prompt during registration to once per activity instance.
     */
    private boolean isFromEdit, isGpsNotifiShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outlet_profile);
        /** Reading the edit flag from intent */
        if (getIntent().getExtras() != null) {
            isFromEdit = getIntent().getExtras().getBoolean("isFromEdit");
        }
        jalveTiaVendorApp = (JalveTiaVendorApplication) getApplicationContext();
        // The edit flag must be read before bindControls, because bindControls hides the header
        // back arrow unless the screen is in edit mode.
        bindControls();
        imageLoader = new ImageLoader(OutletProfileActivity.this);
        // Taps on any of these three containers hide the soft keyboard.
        Utility.setUpUIForHideKeyboard(
                findViewById(R.id.outlet_profile_container),
                OutletProfileActivity.this);
        Utility.setUpUIForHideKeyboard(findViewById(R.id.layout_view_parent),
                OutletProfileActivity.this);
        Utility.setUpUIForHideKeyboard(
                findViewById(R.id.layout_scroll_ontainer),
                OutletProfileActivity.this);
        // Contact name and email are prefilled in both modes; in edit mode setFieldsForEdit then
        // sets every field again from the preferences.
        setDefaultFields();
        if (isFromEdit) {
            setFieldsForEdit();
        } else {
            // Add mode starts with the placeholder photo and the shop layout, with its address
            // inputs visible.
            sIsAfterAdding = true;
            mImageViewProfileImage.setLoadingDrawable(getResources().getDrawable(R.drawable.no_photo));
            /** Setting outletType as shop by default */
            buttonShopSelect();
        }
    }

    /**
     * To bind the controls
     */
    private void bindControls() {
        jalveTiaVendorApplication = (JalveTiaVendorApplication) getApplication();
        mTextViewHeader = (TextView) findViewById(R.id.header_textview_heading);
        mEditTextOutLetName = (EditText) findViewById(R.id.outlet_profile_editText_Name);
        mEditTextAddress = (EditText) findViewById(R.id.shop_register_editText_Address);
        mEditTextCity = (EditText) findViewById(R.id.shop_register_edittext_city);
        mEditTextState = (EditText) findViewById(R.id.shop_register_edittext_state);
        mEditTextZip = (EditText) findViewById(R.id.shop_register_edittext_zip);
        mEditTextContactName = (EditText) findViewById(R.id.shop_register_editText_ContName);
        mEditTextContactPhone = (EditText) findViewById(R.id.shop_register_editText_Phone);
        mEditTextContactEmail = (EditText) findViewById(R.id.shop_register_editText_Email);
        mEditTextComments = (EditText) findViewById(R.id.shop_register_editText_Comments);
        mEditTextFacebookPage = (EditText) findViewById(R.id.shop_register_editText_facebookpage);
        mButtonShop = (TextView) findViewById(R.id.outlet_profile_button_Shop);
        mButtonTruck = (TextView) findViewById(R.id.outlet_profile_button_Truck);
        mHeaderImageViewLeft = (ImageView) findViewById(R.id.header_imageview_left);
        mHeaderImageViewRight = (ImageView) findViewById(R.id.header_imageview_right);
        mImageViewCurrentLocation = (ImageButton) findViewById(R.id.shop_register_imageview_locate);
        mImageViewProfileImage = (RoundedWebImageView) findViewById(R.id.imageViewProfile);
        mButtonRegisterProfile = (TextView) findViewById(R.id.outlet_profile_button_RegProfile);
        layoutShopAddress = (LinearLayout) findViewById(R.id.layoutShopAddress);
        scrollviewContactDetails = (ScrollView) findViewById(R.id.scrollView1);
        // Formats the phone number while it is typed; the length check in checkValid counts the
        // separators this watcher inserts.
        mEditTextContactPhone.addTextChangedListener(new PhoneNumberFormattingTextWatcher("US"));
        mTextViewHeader.setText("Profile View");
        if (!isFromEdit) {
            // The back arrow is shown only in edit mode, where clicking it calls onBackPressed.
            mHeaderImageViewLeft.setVisibility(View.INVISIBLE);
        }
        mHeaderImageViewRight.setVisibility(View.INVISIBLE);

        // Every click goes through the single onClick listener, which branches on the view id.
        mButtonShop.setOnClickListener(onClick);
        mButtonTruck.setOnClickListener(onClick);
        mImageViewCurrentLocation.setOnClickListener(onClick);
        mButtonRegisterProfile.setOnClickListener(onClick);
        mImageViewProfileImage.setOnClickListener(onClick);
        mHeaderImageViewLeft.setOnClickListener(onClick);
        mEditTextComments.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Lets the comments field scroll inside the scroll view
                if (v.getId() == R.id.shop_register_editText_Comments) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            // Lifting the finger gives touch interception back to the parent, so
                            // the scroll view can scroll again.
                            v.getParent().requestDisallowInterceptTouchEvent(
                                    false);
                            break;
                    }
                }
                // Returning false leaves the touch to the EditText's own handling, such as placing
                // the cursor and scrolling its text.
                return false;
            }
        });

    }

    private OnClickListener onClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.outlet_profile_button_Shop:
                    buttonShopSelect();
                    break;
                case R.id.outlet_profile_button_Truck:
                    buttonTruckSelect();
                    break;
                case R.id.imageViewProfile:
                    ImageSelectorDialog();
                    break;
                case R.id.shop_register_imageview_locate:
                    // Records the locate click, so a Cancel in the GPS dialog opened from here
                    // does not start registration.
                    clickIdentifier = 1;
                    // The map opens only when the GPS or network provider is on; otherwise the
                    // dialog that links to the location settings is shown.
                    if (Utility.isGpsEnabled(OutletProfileActivity.this) || Utility.isNetworkEnabled(OutletProfileActivity.this)) {
                        String latitude = null, longitude = null;
                        try {
                            // Geocodes the typed address; if the result is null, reading its
                            // fields throws, the catch below logs it, and the map opens without
                            // coordinates.
                            latLng = getGeoCoderLocationByName();
                            latitude = latLng.latitude + "";
                            longitude = latLng.longitude + "";

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Intent mapIntent = new Intent(getContext(), MapLoaderDialog.class);
                        // Coordinates are passed as strings, and only when both are present and
                        // not empty.
                        if (latitude != null && !latitude.equalsIgnoreCase("") && longitude != null && !longitude.equalsIgnoreCase("")) {
                            mapIntent = mapIntent.putExtra("latitude", latitude).putExtra("longitude", longitude);
                        }
                        startActivity(mapIntent);

                    } else {
                        GpsNotifyMsg();
                    }
                    break;
                case R.id.outlet_profile_button_RegProfile:
                    // Records the register click so a Cancel in the GPS dialog continues
                    // registration.
                    clickIdentifier = 2;
                    if (checkValid()) {
                        // Disabled to block a second submit while checks and the task run; it is
                        // enabled again on no network, when the GPS dialog shows, when the task
                        // completes, and in onResume.
                        mButtonRegisterProfile.setEnabled(false);
                        registerOutletChecking();
                    }
                    break;
                case R.id.header_imageview_left:
                    onBackPressed();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public String onDisplayMessage(int taskid) {
        // Progress text for the web service task, chosen by mode and not by task id.
        return isFromEdit ? "Updating..." : "Registering...";
    }

    @Override
    public void onTaskCompleted(int taskid, WebServiceMethod mwbServiceMethod) {
        switch (taskid) {
            /**
             * registration webservice task Id
             */
            case REGISTER_OUTLET:
                // Enabled first, so the button is usable again whatever the outcome below.
                mButtonRegisterProfile.setEnabled(true);
                AddOutlet objAddOutlet = (AddOutlet) mwbServiceMethod;
                // A failed execution shows the network error message; errorCode "0" means success,
                // "2" shows the network error and any other code shows the request error.
                if (objAddOutlet.isExecuteSuccess) {
                    try {
                        if (objAddOutlet.errorCode.equalsIgnoreCase("0")) {
                            AppLog.logString("OutletOutput Data : "
                                    + objAddOutlet.outputJSON.getString("Data"));
                            // getString and getJSONObject throw when a key is missing, which jumps
                            // to the outer catch, so none of the storing below runs and the
                            // network error message is shown.
                            String outletId = objAddOutlet.outputJSON.getJSONObject("Data").getString("outlet_id");
                            String expiry = objAddOutlet.outputJSON.getJSONObject("Data").getString("expiry");
                            // The jabber id is stored before the vendor object is rebuilt, so it
                            // is kept even when a later key is missing.
                            AppPreference.setJabberId(OutletProfileActivity.this, objAddOutlet.outputJSON.getJSONObject("Data").getString("jabber_id"));
                            // Not null here, because the getJSONObject calls above would already
                            // have thrown; the vendor is rebuilt from server values except the
                            // device UUID, the coordinates and the status "1".
                            JSONObject objData = objAddOutlet.outputJSON.optJSONObject("Data");

                            // The coordinates are the values registerOutletProfile placed in the
                            // application object.
                            jalveTiaVendorApp.currentVendor = new OutletInfo(
                                    objData.getString("vendor_id"),
                                    objData.getString("outlet_id"),
                                    objData.getString("name"),
                                    Utility.getUUID(OutletProfileActivity.this),
                                    objData.getString("type"),
                                    objData.getString("address"),
                                    objData.getString("city"),
                                    objData.getString("zip"),
                                    objData.getString("state"),
                                    objData.getString("contact_name"),
                                    String.valueOf(jalveTiaVendorApp.lattitude),
                                    String.valueOf(jalveTiaVendorApp.longitude),
                                    objData.getString("contact_phone"),
                                    objData.getString("contact_email"),
                                    objData.getString("comments"), "1",
                                    objData.getString("outlet_image"),
                                    objData.getString("fb_key"),
                                    objData.getString("support_delivery")
                            );
                            try {
                                // Expiry "0" or "-3" marks the account expired, "30" marks it
                                // active, and text that is not a number leaves the flag as it was.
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
                            // Stored so the next registerOutletProfile sends this outlet id,
                            // turning later submits into updates of the same outlet.
                            AppPreference.setOutlet_ID(OutletProfileActivity.this, outletId);
                            AppPreference.setExpiry(this, expiry);
                            // Copies the submitted field values from objOutlet, not the values the
                            // server returned.
                            addToPreference();
                            try {
                                // Wrapped in its own try, so a reply without Outlet_openStatus
                                // still completes the save and navigation.
                                AppPreference.setOutletOpenStatus(OutletProfileActivity.this, objAddOutlet.outputJSON.getJSONObject("Data").getString("Outlet_openStatus"));

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            // Must come after addToPreference, which stored objOutlet's image
                            // field (possibly Base64 data); this overwrites it with the server's
                            // image name.
                            String outletImage = objAddOutlet.outputJSON.getJSONObject("Data").getString("outlet_image");
                            AppPreference.setOutletImage(OutletProfileActivity.this, outletImage);
                            // Saves the local file path and URI so setFieldsForEdit can show the
                            // photo from disk on a later edit.
                            if (isImageChanged) {
                                AppPreference.setLocal_image_path(OutletProfileActivity.this, filePath);
                                AppPreference.setLocal_image_uri(OutletProfileActivity.this, selectedImageUri.toString());
                                isImageChanged = false;
                            }
                            // Empties the form and resets the shared coordinates and location flag
                            // before leaving for HomeActivity.
                            mEditTextOutLetName.setText("");
                            clearFields();
                            jalveTiaVendorApplication.isFromProfileEdit = true;
                            moveToActivity(HomeActivity.class);

                        } else if (objAddOutlet.errorCode.equalsIgnoreCase("2")) {
                            Utility.notifyMsg(OutletProfileActivity.this, this.getResources().getString(R.string.network_json_error), null,
                                    null);
                        } else {
                            Utility.notifyMsg(OutletProfileActivity.this, this.getResources().getString(R.string.request_json_error), null,
                                    null);
                        }
                    } catch (Exception e) {
                        Utility.notifyMsg(OutletProfileActivity.this, this.getResources().getString(R.string.network_json_error), null,
                                null);
                        e.printStackTrace();
                    }
                } else {
                    Utility.notifyMsg(OutletProfileActivity.this, this.getResources().getString(R.string.network_json_error), null,
                            null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Method to check network and geocoderlocationby name
     */
    private void registerOutletChecking() {
        // Without a network connection, nothing is geocoded or sent; the button is enabled again
        // and an error is shown.
        if(Utility.isNetworkAvailbale(OutletProfileActivity.this)){
            /** Starting progressbar */
            final ProgressDialog progress = new ProgressDialog(OutletProfileActivity.this, R.style.Theme_progressbar);
            progress.setMessage(getResources().getString(R.string.updating));
            AnimationDrawable frameAnimation;
            frameAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.loadinganimation);
            progress.setCancelable(false);
            progress.setCanceledOnTouchOutside(false);
            progress.setIndeterminateDrawable(frameAnimation);
            progress.setIndeterminate(true);
            progress.show();
            /** Getting geolocations name from address */
            latLng = getGeoCoderLocationByName();
            /** Cancelling progressbar */
            progress.cancel();
            // With GPS off, the first press shows the settings dialog and leaves registration to
            // its Cancel button; with GPS on, or on any later press, registration runs at once.
            if (!Utility.isGpsEnabled(OutletProfileActivity.this) && !isGpsNotifiShown) {
                isGpsNotifiShown = true;
                GpsNotifyMsg();
            } else {
                registerOutletProfile();
            }
        }else{
            mButtonRegisterProfile.setEnabled(true);
            Utility.notifyMsg(OutletProfileActivity.this, this.getString(R.string.network_error), null, null);
        }
    }

    /**
     * This method gets the current location from name using geocoder
     */
    private LatLng getGeoCoderLocationByName() {
        // A new tracker is built on every call.
        gpsTracker = new GPSTracker(OutletProfileActivity.this);
        /** Reading the address from textviews */
        String address = mEditTextAddress.getText() + " "
                + mEditTextCity.getText() + " " + mEditTextState.getText()
                + " " + mEditTextZip.getText();
        // Address, city, state and zip are joined with single spaces, for example "12 Main St
        // Springfield IL 62701"; for a truck the cleared fields give a string of spaces only.
        LatLng latLng = gpsTracker.getGeocoderLocationByName(
                OutletProfileActivity.this, address);
        // Callers treat a null result as no match.
        return latLng;
    }

    /**
     * Builds the outlet from the entered details and sends it to the server
     **/
    private void registerOutletProfile() {
        // Defaults to the stored server image name; a decoded bitmap replaces it with Base64 data,
        // and in edit mode setFieldsForEdit decodes the saved local file, which also fills the
        // bitmap.
        String imageFile = AppPreference.getOutletImage(this);
        if (ImageBitmap != null) {
            imageFile = Utility
                    .getBase64EncodedString(ImageBitmap);
        }
        // Runs before the geocoded copy below, so a geocoded address wins over stored coordinates.
        // For example, stored 40.7/-74.0 and a geocoded 41.0/-73.9 send 41.0/-73.9.
        setLocationCoordinates();
        if (latLng != null) {
            jalveTiaVendorApplication.lattitude = latLng.latitude;
            jalveTiaVendorApplication.longitude = latLng.longitude;
        }
        /** Reading the data from views and saving in shop object */
        objOutlet = new OutletInfo(AppPreference.getVendorID(getApplicationContext()),
                AppPreference.getOutlet_ID(getApplicationContext()),
                mEditTextOutLetName.getText().toString(),
                Utility.getUUID(OutletProfileActivity.this), outletType,
                mEditTextAddress.getText().toString(), mEditTextCity.getText()
                .toString(), mEditTextZip.getText().toString(),
                mEditTextState.getText().toString(), mEditTextContactName
                .getText().toString(),
                String.valueOf(jalveTiaVendorApplication.lattitude),
                String.valueOf(jalveTiaVendorApplication.longitude),
                mEditTextContactPhone.getText().toString(), mEditTextContactEmail
                .getText().toString(), Utility.encodeBase64(
                mEditTextComments.getText().toString().trim()).trim(),
                "1",
                imageFile,
                mEditTextFacebookPage.getText().toString(),
                "0");
        /** Adding shop details using webservice */
        AddOutlet addOutlet = new AddOutlet("addoutlet", objOutlet,
                Utility.getUUID(OutletProfileActivity.this));
        WebserviceClientImplementation client = new WebserviceClientImplementation();
        // The activity is both context and listener, so the reply arrives in onTaskCompleted with
        // REGISTER_OUTLET.
        WebserviceTask task = new WebserviceTask(OutletProfileActivity.this,
                client, REGISTER_OUTLET, OutletProfileActivity.this);
        task.execute(addOutlet);
    }

    private void setLocationCoordinates() {
        // When editing and no location was set on the shared flag, coordinates come from the
        // values addToPreference stored; otherwise the values already in the application object
        // stay.
        if (isFromEdit == true && jalveTiaVendorApplication.isLocationSet == false) {
            try {
                jalveTiaVendorApplication.lattitude = Double
                        .parseDouble(AppPreference.getLatitude(this));
                jalveTiaVendorApplication.longitude = Double
                        .parseDouble(AppPreference.getLongitude(this));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                gpsTracker = new GPSTracker(OutletProfileActivity.this);
            }
        } else {
            gpsTracker = new GPSTracker(OutletProfileActivity.this);
        }
    }

    /**
     * On Clicking Shop button
     **/
    private void buttonShopSelect() {
        // Address inputs are cleared only when switching from truck, so tapping Shop again keeps a
        // typed address.
        if (outletType.equalsIgnoreCase(Constant.TRUCK)) {
            mEditTextAddress.setText("");
            mEditTextCity.setText("");
            mEditTextState.setText("");
            mEditTextZip.setText("");
        }
        outletType = Constant.SHOP;
        // The selected type gets the green background and the other gets yellow.
        mButtonShop.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.btn_green_xml));
        mButtonTruck.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.btn_yellow_xml));
        layoutShopAddress.setVisibility(View.VISIBLE);
    }

    /**
     * On Clicking Truck button
     **/
    private void buttonTruckSelect() {
        // Always clears the address inputs, so no stale address is geocoded or sent for a truck,
        // then hides them and scrolls the form back to the top.
        outletType = Constant.TRUCK;
        mEditTextAddress.setText("");
        mEditTextCity.setText("");
        mEditTextState.setText("");
        mEditTextZip.setText("");
        mButtonShop.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.btn_yellow_xml));
        mButtonTruck.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.btn_green_xml));
        layoutShopAddress.setVisibility(View.GONE);
        scrollviewContactDetails.scrollTo(0, 0);
    }

    /**
     * Contact button press validations
     **/
    private boolean checkValid() {
        // Checks run in this order; the first failure shows its message, focuses its field and
        // returns false, and true is returned only when every check passes.
        boolean isValid = false;
        if (mEditTextOutLetName.getText().toString().trim().length() == 0) {
            Utility.notifyMsg(OutletProfileActivity.this, this.getResources()
                    .getString(R.string.validate_outlet_name), null, null);
            mEditTextOutLetName.requestFocus();
        } else if (outletType.equals(Constant.SHOP)
                && mEditTextAddress.getText().toString().trim().length() == 0) {
            Utility.notifyMsg(OutletProfileActivity.this, this.getResources()
                    .getString(R.string.validate_outlet_Address), null, null);
            mEditTextAddress.requestFocus();
        } else if (outletType.equals(Constant.SHOP)
                && mEditTextCity.getText().toString().trim().length() == 0) {
            Utility.notifyMsg(OutletProfileActivity.this,
                    this.getResources().getString(R.string.validate_outlet_City),
                    null, null);
            mEditTextCity.requestFocus();
        } else if (outletType.equals(Constant.SHOP)
                && mEditTextState.getText().toString().trim().length() == 0) {
            Utility.notifyMsg(OutletProfileActivity.this, this.getResources()
                    .getString(R.string.validate_outlet_State), null, null);
            mEditTextState.requestFocus();
        } else if (outletType.equals(Constant.SHOP)
                && mEditTextZip.getText().toString().trim().length() == 0) {
            Utility.notifyMsg(OutletProfileActivity.this, this.getResources()
                    .getString(R.string.validate_outlet_zip), null, null);
            mEditTextZip.requestFocus();
        } else if (mEditTextContactName.getText().toString().trim().length() == 0) {
            Utility.notifyMsg(OutletProfileActivity.this, this.getResources()
                    .getString(R.string.validate_outlet_Contact_name), null,
                    null);
            mEditTextContactName.requestFocus();
        } else if (mEditTextContactPhone.getText().toString().trim().length() < 14) {
            Utility.notifyMsg(OutletProfileActivity.this, this.getResources()
                    .getString(R.string.validate_outlet_Contact_number), null,
                    null);
            mEditTextContactPhone.requestFocus();
        } else if (mEditTextContactEmail.getText().toString().trim().length() == 0) {
            Utility.notifyMsg(OutletProfileActivity.this, this.getResources()
                    .getString(R.string.validate_email_null), null, null);
            mEditTextContactEmail.requestFocus();
        } else if (!Utility.ValidateEmail(mEditTextContactEmail.getText()
                .toString().trim())) {
            Utility.notifyMsg(OutletProfileActivity.this, this.getResources()
                    .getString(R.string.validate_email), null, null);
            mEditTextContactEmail.requestFocus();
        } else if (!(mEditTextFacebookPage.getText().toString().isEmpty()) &&
                !Utility.ValidateFbPageUrl(mEditTextFacebookPage.getText().toString().trim())) {
            Utility.notifyMsg(OutletProfileActivity.this, this.getResources()
                    .getString(R.string.validate_fb_url), null, null);
            mEditTextFacebookPage.requestFocus();
        } else {
            isValid = true;
        }
        return isValid;
    }

    // Method to add shop data to preference
    private void addToPreference() {
        /** Storing the entered data in to preference values */
        try {
            // Marks the profile as saved before the individual values are stored.
            AppPreference.setOutletProfilesaved(this, true);
            AppPreference.setOutlet_Name(this, objOutlet.outlet_name);
            AppPreference.setType(this, objOutlet.outlet_type);
            AppPreference.setAddress(this, objOutlet.outlet_address);
            AppPreference.setCity(this, objOutlet.outlet_city);
            AppPreference.setState(this, objOutlet.outlet_state);
            AppPreference.setZip(this, objOutlet.outlet_zip);
            // Coordinates are stored as the same strings that were submitted;
            // setLocationCoordinates parses them back when editing.
            AppPreference.setLatitude(this, objOutlet.outlet_latitude);
            AppPreference.setLongitude(this, objOutlet.outlet_longitude);
            AppPreference.setContactName(this, objOutlet.outlet_contact_name);
            AppPreference.setContactPhone(this, objOutlet.outlet_contact_phone);
            AppPreference.setContactEmail(this, objOutlet.outlet_contact_email);
            AppPreference.setFbPageUrl(this, objOutlet.outlet_facebookPage);
            // Comments are stored still Base64-encoded; setFieldsForEdit decodes them when it
            // shows them.
            AppPreference.setComments(this, objOutlet.outlet_comments);
            AppPreference.setStatus(this, objOutlet.status);
            AppPreference.setOutletImage(this, objOutlet.outlet_image);
            AppLog.logString("Image saved: " + objOutlet.outlet_image);

        } catch (Exception e) {
            e.printStackTrace();
            Utility.notifyMsg(OutletProfileActivity.this, this.getResources()
                    .getString(R.string.network_json_error), null, null);
        }
    }

    /**
     * Method called to set the fields before editing
     */
    private void setDefaultFields() {
        mEditTextContactEmail.setText(AppPreference.getContactEmail(this));
        mEditTextContactName.setText(AppPreference.getContactName(this));
    }

    private void setFieldsForEdit() {
        mEditTextOutLetName.setText(AppPreference.getOutlet_Name(this));
        mEditTextAddress.setText(AppPreference.getAddress(this));
        mEditTextCity.setText(AppPreference.getCity(this));
        mEditTextState.setText(AppPreference.getState(this));
        mEditTextZip.setText(AppPreference.getZIP(this));
        mEditTextContactName.setText(AppPreference.getContactName(this));
        mEditTextContactPhone.setText(AppPreference.getContactPhone(this));
        mEditTextContactEmail.setText(AppPreference.getContactEmail(this));
        String comments = Utility
                .decodeBase64(AppPreference.getComments(this));
        mEditTextComments.setText(comments);
        mEditTextFacebookPage.setText(AppPreference.getFbPageUrl(this));
        mButtonRegisterProfile.setText(this.getResources().getString(
                R.string.update_profile));
        // Keeps the stored outlet id for this edit session.
        outlet_id = AppPreference.getOutlet_ID(this);
        // Setting outlet type
        if (AppPreference.getType(this).equalsIgnoreCase(Constant.SHOP)) {
            outletType = Constant.SHOP;
            mButtonShop.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.btn_green_xml));
            mButtonTruck.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.btn_yellow_xml));
            layoutShopAddress.setVisibility(View.VISIBLE);
        } else if (AppPreference.getType(this).equalsIgnoreCase(Constant.TRUCK)) {
            outletType = Constant.TRUCK;
            mButtonShop.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.btn_yellow_xml));
            mButtonTruck.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.btn_green_xml));
            layoutShopAddress.setVisibility(View.GONE);
        }
        // Photo source, in order: the saved local file, then the server image name, then the
        // placeholder.
        if (!AppPreference.getLocal_image_path(this).equals("")) {
            // selectedImageUri is still null at this point, so decodeFile takes the URI saved in
            // preferences for orientation.
            decodeFile(AppPreference.getLocal_image_path(this));
        } else
            if (!AppPreference.getOutletImage(this).trim().equals("")) {
                /** Setting image_url to the Image imageviewer */
                mImageViewProfileImage.setLoadingDrawable(getResources().getDrawable(R.drawable.loading));
                // The full image address is PROFILE_IMAGE_URL followed by the stored image name.
                mImageViewProfileImage.setImageUrl(Constant.PROFILE_IMAGE_URL + AppPreference.getOutletImage(this));
                mImageViewProfileImage.loadImage(null);

            } else {
                mImageViewProfileImage.setImageDrawable(getResources().getDrawable(
                        R.drawable.no_photo));
            }
    }

    private void clearFields() {
        mEditTextAddress.setText("");
        mEditTextCity.setText("");
        mEditTextState.setText("");
        mEditTextZip.setText("");
        mEditTextContactName.setText("");
        mEditTextContactPhone.setText("");
        mEditTextContactEmail.setText("");
        mEditTextComments.setText("");
        mEditTextFacebookPage.setText("");
        // Resets the shared coordinates and location flag, so the next form does not start from
        // this outlet's position.
        jalveTiaVendorApplication.longitude = 0.0;
        jalveTiaVendorApplication.lattitude = 0.0;
        jalveTiaVendorApplication.isLocationSet = false;
    }

    /**
     * method to show message if gps is not enabled
     */
    private void GpsNotifyMsg() {
        try {
            final Dialog dialog = new Dialog(OutletProfileActivity.this,
                    R.style.ThemeDialogActivity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_alert_layout);

            TextView button1 = (TextView) dialog
                    .findViewById(R.id.custom_alert_button1);
            TextView button2 = (TextView) dialog
                    .findViewById(R.id.custom_alert_button2);
            TextView customAlertTextView = (TextView) dialog
                    .findViewById(R.id.custom_alert_textView);
            button2.setText(this.getResources().getString(
                    R.string.gps_tracker_dialog_cancel_button));
            button1.setText(this.getResources().getString(
                    R.string.gps_tracker_dialog_button));
            customAlertTextView.setText(this.getResources().getString(
                    R.string.gps_tracker_dialog_text));
            dialog.show();
            // Enabled again because registration pauses until the user picks a button.
            mButtonRegisterProfile.setEnabled(true);
            // On pressing Cancel button
            button2.setOnClickListener(new OnClickListener() {
                // Cancel continues registration without GPS, but only when the dialog came from
                // the register button.
                public void onClick(View v) {
                    dialog.dismiss();
                    if (clickIdentifier == 2) {
                        registerOutletProfile();
                    }
                    if (clickIdentifier == 1) {

                    }

                }
            });
            // On pressing Settings button
            button1.setOnClickListener(new OnClickListener() {
                // Opens the system location settings without resuming registration; the next press
                // goes straight to registerOutletProfile because the prompt was already shown.
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setAddressFromLocation() {
        /** Getting the values for ShopAddress. */
        gpsTracker = new GPSTracker(OutletProfileActivity.this);
        // Fills the address inputs from the first Address the tracker returns; a null or empty
        // list leaves them untouched.
        List<Address> addresses = gpsTracker.getGeocoderAddress(OutletProfileActivity.this);
        if (addresses != null && addresses.size() > 0) {
            Address address = addresses.get(0);
            mEditTextAddress.setText(address.getAddressLine(0));
            mEditTextCity.setText(address.getLocality());
            mEditTextState.setText(address.getAdminArea());
            mEditTextZip.setText(address.getPostalCode());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including a return from the settings screen or the map, so the
        // button never stays disabled.
        mButtonRegisterProfile.setEnabled(true);
        if(Utility.isNetworkAvailbale(OutletProfileActivity.this)) {
            // With a network connection and the shared location flag set, the address inputs are
            // replaced by the reverse-geocoded current location.
            if (jalveTiaVendorApplication.isLocationSet == true) {
                /** setting  addresses from Current location */
                setAddressFromLocation();
            }
        }
    }

    /**
     * shows an alert dialog for picking the image from camera or gallery
     **/
    private void ImageSelectorDialog() {
        try {
            // Offers library, camera and cancel; each choice dismisses the dialog first.
            final Dialog dialog = new Dialog(OutletProfileActivity.this,
                    R.style.ThemeDialogActivity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.image_uploader_dialog);
            TextView buttonFromLibrary = (TextView) dialog
                    .findViewById(R.id.buttonFromLibrary);
            TextView buttonFromCamera = (TextView) dialog
                    .findViewById(R.id.buttonFromCamera);
            TextView buttonCancel = (TextView) dialog
                    .findViewById(R.id.buttonCancel);
            dialog.show();
            buttonFromLibrary.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    getImageFromGallary();
                }
            });
            buttonFromCamera.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    takeImage();

                }
            });
            buttonCancel.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On clicking camera from dailog intent will call and store image in
     * ImageView control
     ***/
    private void takeImage() {
        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            // The camera writes to the fixed file from createImageFile; onActivityResult rebuilds
            // the same URI from it instead of reading the result intent.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(createImageFile()));
        } catch (IOException e) {
            e.printStackTrace();
        }
        startActivityForResult(cameraIntent, PICK_Camera_IMAGE);

    }

    private void getImageFromGallary() {
        try {
            // Below KitKat the content chooser is used; from KitKat on, the document picker is
            // used, whose URIs accept takePersistableUriPermission in onActivityResult.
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
            e.printStackTrace();
        }
    }

    /**
     * method for creating the image file to be stored using camera
     **/
    private File createImageFile()
            throws IOException {
        // The folder under the external storage root is created when missing; the file itself is
        // not created here.
        File root = new File(Environment.getExternalStorageDirectory(), "JalveTia");
        if (!root.exists()) {
            root.mkdirs();
        }
        // The name never changes, so each camera photo replaces the previous one and both callers
        // get the same path.
        File gpxfile = new File(root, "profile123.jpg");
        return gpxfile;
    }

    /**
     * Handles the image picked from the gallery or taken with the camera
     **/
    @Override
    @SuppressLint("NewApi")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cleared on every result so a URI from an earlier pick cannot be applied to a cancelled
        // or failed one. With it null, the block at the end does nothing, and the earlier pick,
        // still shown and sent, gets its URI back for the save.
        Uri pickedImageUri = selectedImageUri;
        selectedImageUri = null;
        String selectedImagePath = null;
        switch (requestCode) {
            case PICK_IMAGE:
                if (resultCode == RESULT_OK) {
                    // Gallery result: the picked content URI.
                    selectedImageUri = data.getData();
                }
                break;

            case PICK_Camera_IMAGE:
                if (resultCode == RESULT_OK) {
                    try {
                        // Camera result: the same file URI that takeImage passed as EXTRA_OUTPUT.
                        selectedImageUri = Uri.fromFile(createImageFile());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Both branches show the same message for any result that is not OK.
                    if (resultCode == RESULT_CANCELED) {
                        Toast.makeText(this, "Picture was not taken", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "Picture was not taken", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case PICK_IMAGE_ABOVE19:
                if (resultCode == RESULT_OK) {
                    selectedImageUri = data.getData();
                    // Keeps only the read and write grants that came with the result, then makes
                    // them persist, so the URI saved in preferences can be opened again on later
                    // launches.
                    final int takeFlags = data.getFlags()
                            & (Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    getContentResolver().takePersistableUriPermission(selectedImageUri, takeFlags);
                }
                break;
        }
        if (selectedImageUri != null) {
            try {
                String filemanagerstring = selectedImageUri.getPath();
                // Resolves the URI to a local file path; a result containing "https:" is treated
                // as a remote image and is not loaded.
                selectedImagePath = Utility.getPath(this, selectedImageUri);
                if (!selectedImagePath.contains("https:")) {
                    if (selectedImagePath != null) {
                        // The resolved path is preferred; the URI's own path is the fallback.
                        filePath = selectedImagePath;
                    } else if (filemanagerstring != null) {
                        filePath = filemanagerstring;
                    } else {
                        Toast.makeText(getApplicationContext(), "Unknown path",
                                Toast.LENGTH_LONG).show();
                        AppLog.logString("Unknown path");
                    }
                    if (filePath != null) {
                        AppLog.logString("FILE PATH: " + filePath);
                        // Marks the image as changed only when a file path was found and decoded.
                        isImageChanged = true;
                        decodeFile(filePath);
                    } else {
                        ImageBitmap = null;
                    }
                } else {
                    Utility.notifyMsg(this, getString(R.string.unableToLoadImage), null, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Internal error",
                        Toast.LENGTH_LONG).show();
            }
        } else {
            // No new image came back, so the earlier URI is put back, as the comment above
            // describes.
            selectedImageUri = pickedImageUri;
        }
    }

    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        // Queries the media DATA column for the URI and returns its value from the first row, or
        // null when the query gives no cursor.
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        if (cursor != null) {
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } else
            return null;
    }

    public void decodeFile(String filePath) {

        // Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Reads only the image dimensions, without allocating pixels.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, o);

        // The new size we want to scale to
        final int REQUIRED_SIZE = 1024;

        // Find the correct scale value. It should be the power of 2.
        int width_tmp = o.outWidth, height_tmp = o.outHeight;
        // Halves until both sides are under 1024. For example, 3000x2000 becomes 1500x1000 (scale
        // 2), then 750x500 (scale 4), so the image is decoded at about a quarter of its size.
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
        // Decodes at the chosen power-of-two scale to limit memory use.
        o2.inSampleSize = scale;
        ImageBitmap = BitmapFactory.decodeFile(filePath, o2);

        if(selectedImageUri != null){
            ImageBitmap = Utility.rotateImageIfRequired(this, ImageBitmap, filePath, selectedImageUri);
        }else{
            // With no current URI, the one saved in preferences is parsed and kept in the field,
            // so a later save sees it.
            selectedImageUri = Uri.parse(AppPreference.getLocal_image_uri(this));
            ImageBitmap = Utility.rotateImageIfRequired(this, ImageBitmap, filePath, selectedImageUri);
        }

        mImageViewProfileImage.setImageBitmap(ImageBitmap);
    }

    @Override
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onBackPressed() {
        // The default back handling runs first; in edit mode HomeActivity is then started
        // explicitly with the profile-edit flag set and the location flag cleared.
        super.onBackPressed();
        if (isFromEdit) {
            /** method for going back to dashboard while update shop details */
            jalveTiaVendorApplication.isFromProfileEdit = true;
            jalveTiaVendorApplication.isLocationSet = false;
            Intent mIntent = new Intent(this, HomeActivity.class);
            startActivity(mIntent);
            finish();
        }
    }
}
