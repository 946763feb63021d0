/*
 * Keeps the vendor app's login session, outlet profile, subscription details and saved credentials
 * on the device as key-value pairs in one private SharedPreferences file. Each setter and getter
 * is static and takes a Context, opens the same named file, then writes or reads a single key.
 * Because every method uses the same file name, all values share one in-memory map per process,
 * and a value written by any setter is visible to every later getter. There is no instance state
 * and no required call order; a getter called before its setter returns that key's default.
 */
package com.jalvetia.vendor.preferencemanager;

import android.content.Context;
import android.content.SharedPreferences;

import static android.content.Context.MODE_PRIVATE;

/**
 * Holds no fields besides key names, so callers never construct it. Each call looks the file up
 * again by name, and Android returns the same cached SharedPreferences object for that name within
 * a process.
 */
public class AppPreference {

    /**
     * The string value, not the field name, is the key stored on disk. Changing a value such as
     * "OUTLET_EXPIRY" leaves data saved under the old key unread, and getters then return their
     * defaults.
     */
    private static String OUTLET_EXPIRY = "OUTLET_EXPIRY";
    /**
     * Every method passes this file name with MODE_PRIVATE, so all keys below live in one file
     * that only this app's user id can open.
     */
    private static String BRAIN_PREF_NAME = "BFV";
    private static String OUTLET_ID = "OUTLET_ID";
    private static String TOKEN = "TOKEN";
    private static String IS_LOGIN = "IS_LOGIN";
    private static String OUTLET_NAME = "OUTLET_NAME";
    private static String TYPE = "TYPE";
    private static String ADDRESS = "ADDRESS";
    private static String CITY = "CITY";
    private static String STATE = "STATE";
    private static String ZIP = "ZIP";
    private static String LATITUDE = "LATITUDE";
    private static String LONGITUDE = "LONGITUDE";
    private static String CONTACT_NAME = "CONTACT_NAME";
    private static String CONTACT_PHONE = "CONTACT_PHONE";
    private static String CONTACT_EMAIL = "CONTACT_EMAIL";
    private static String FB_PAGE_URL = "FB_PAGE_URL";
    private static String COMMENTS = "COMMENTS";
    private static String STATUS = "STATUS";
    private static String OUTLET_IMAGE = "OUTLET_IMAGE";
    private static String VENDOR_ID = "VENDOR_ID";
    private static String USER_NAME = "USER_NAME";
    private static String PASSWORD = "PASSWORD";
    private static String PASSWORD_BG = "PASSWORD_BG";
    private static String USER_NAME_BG = "USER_NAME_BG";
    /**
     * The field name and the stored key are spelled differently; the key on disk is
     * "LOCAL_IMAGE_PATH". The same holds for the URI key below.
     */
    private static String LOCAL_IMGE_PATH = "LOCAL_IMAGE_PATH";
    private static String LOCAL_IMGE_URI = "LOCAL_IMAGE_URI";
    private static String UPDATE_PUSH = "UPDATE_PUSH";
    /**
     * Stored on disk as "OPEN_STATUS", not under the field's name.
     */
    private static String OUTLET_OPEN_STATUS = "OPEN_STATUS";
    private static String PRODUCT_ID = "PRODUCT_ID";
    private static String DISPLAY_NAME = "DISPLAY_NAME";
    private static String SUBS_AMOUNT = "SUBS_AMOUNT";
    private static String RENEWAL_PERIOD = "RENEWAL_PERIOD";
    private static String PAYMENT_TYPE = "PAYMENT_TYPE";
    private static String PAYMENT_PERIOD = "PAYMENT_PERIOD";
    private static String JABBER_ID = "JABBER_ID";
    /**
     * Saved as "IN_APP_SERVER_STATUS_UPDATE"; only the two pending-subscription methods at the end
     * read or write it.
     */
    private static final String IN_APP_SERVER_STATUS_UPDATED = "IN_APP_SERVER_STATUS_UPDATE";
    /**
     * Saved on disk as "IS_OUTLET_SAVED"; read by getOutletProfileSaved and written by
     * setOutletProfilesaved.
     */
    private static final String OUTLET_PROFILE_SAVED = "IS_OUTLET_SAVED";

    /**
     * apply updates the shared in-memory map at once and writes to disk in the background, so an
     * immediate getPushUpdateStatus already sees the new value. It reports no success or failure.
     */
    public static void setPushUpdateStatus(Context _appContext, boolean isUpdated) {
        SharedPreferences sf = _appContext.getSharedPreferences(BRAIN_PREF_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sf.edit();
        editor.putBoolean(UPDATE_PUSH, isUpdated);
        editor.apply();
    }

    /**
     * Returns false both when the flag was never set and when it was cleared, so callers cannot
     * tell those two cases apart.
     */
    public static boolean getPushUpdateStatus(Context _appContext) {
        SharedPreferences sf = _appContext.getSharedPreferences(BRAIN_PREF_NAME, MODE_PRIVATE);
        return sf.getBoolean(UPDATE_PUSH, false);
    }

    /**
     * Uses apply like the other session setters. Passing null to putString removes the key, so
     * getOutlet_ID then falls back to its default.
     */
    public static void setOutlet_ID(Context _appContext, String _outletID) {
        SharedPreferences sf = _appContext.getSharedPreferences(BRAIN_PREF_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sf.edit();
        editor.putString(OUTLET_ID, _outletID);
        editor.apply();
    }

    /**
     * The default is "", unlike the "-1" used by most profile getters. An empty result therefore
     * means unset, removed, or explicitly saved as empty.
     */
    public static String getOutlet_ID(Context _appContext) {
        SharedPreferences sf = _appContext.getSharedPreferences(BRAIN_PREF_NAME, MODE_PRIVATE);
        return sf.getString(OUTLET_ID, "");
    }

    /**
     * Written with apply and read back by getOutletToken under the "TOKEN" key.
     */
    public static void setOutletToken(Context _appContext, String token) {
        SharedPreferences sf = _appContext.getSharedPreferences(BRAIN_PREF_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sf.edit();
        editor.putString(TOKEN, token);
        editor.apply();
    }

    public static String getOutletToken(Context _appContext) {
        SharedPreferences sf = _appContext.getSharedPreferences(BRAIN_PREF_NAME, MODE_PRIVATE);
        return sf.getString(TOKEN, "");
    }

    /**
     * Only flips the flag. Token, outlet id and the other values are left as they are, so logging
     * out with false keeps them stored.
     */
    public static void setLoggedIn(Context _appContext, boolean isLogin) {
        SharedPreferences sf = _appContext.getSharedPreferences(BRAIN_PREF_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sf.edit();
        editor.putBoolean(IS_LOGIN, isLogin);
        editor.apply();
    }

    /**
     * A fresh install, or cleared app data, reads as logged out because the default is false.
     */
    public static boolean isLogin(Context _appContext) {
        SharedPreferences sf = _appContext.getSharedPreferences(BRAIN_PREF_NAME, MODE_PRIVATE);
        return sf.getBoolean(IS_LOGIN, false);
    }
    // Login flow ends here

    public static boolean getOutletProfileSaved(Context _appContext){
        // Reads false until setOutletProfilesaved stores true. It shares the file with the profile
        // fields but says nothing about whether those fields are filled in.
        SharedPreferences sf = _appContext.getSharedPreferences(BRAIN_PREF_NAME, MODE_PRIVATE);
        return sf.getBoolean(OUTLET_PROFILE_SAVED, false);
    }

    // Outlet profile flow starts here
    public static void setOutlet_Name(Context _appContext, String _outletName) {
        // From here on most setters call commit, which writes to disk on the calling thread before
        // returning. Its boolean result is not read here, so the caller learns nothing about
        // whether the write succeeded.
        SharedPreferences sf = _appContext.getSharedPreferences(BRAIN_PREF_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sf.edit();
        editor.putString(OUTLET_NAME, _outletName);
        editor.commit();
    }

    /**
     * Profile getters default to the sentinel "-1" rather than "". Callers must compare against
     * "-1" to detect an unset outlet name, type, address and so on.
     */
    public static String getOutlet_Name(Context _appContext) {
        SharedPreferences sf = _appContext.getSharedPreferences(BRAIN_PREF_NAME, MODE_PRIVATE);
        return sf.getString(OUTLET_NAME, "-1");
    }
    /**
     * Written with commit, so the flag is on disk before this returns, unlike the apply-based
     * session flags above.
     */
    public static void setOutletProfilesaved(Context _appContext,boolean profilesaved){
        SharedPreferences sf = _appContext.getSharedPreferences(BRAIN_PREF_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sf.edit();
        editor.putBoolean(OUTLET_PROFILE_SAVED,profilesaved);
        editor.commit();
    }

    /**
     * The type is stored as free text; no check limits it to known values.
     */
    public static void setType(Context _appContext, String _type) {
        SharedPreferences sf = _appContext.getSharedPreferences(BRAIN_PREF_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sf.edit();
        editor.putString(TYPE, _type);
        editor.commit();
    }

    public static String getType(Context _appContext) {
        SharedPreferences sf = _appContext.getSharedPreferences(BRAIN_PREF_NAME, MODE_PRIVATE);
        // Returns "-1" when unset, the same sentinel used for the address fields below.
        return sf.getString(TYPE, "-1");
    }

    public static void setAddress(Context _appContext, String _Address) {
        SharedPreferences sf = _appContext.getSharedPreferences(BRAIN_PREF_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sf.edit();
        editor.putString(ADDRESS, _Address);
        editor.commit();
    }

    public static String getAddress(Context _appContext) {
        SharedPreferences sf = _appContext.getSharedPreferences(BRAIN_PREF_NAME, MODE_PRIVATE);
        return sf.getString(ADDRESS, "-1");
    }

    /**
     * City, state and ZIP are stored as separate keys, each written with its own commit. Saving a
     * full address therefore takes several disk writes.
     */
    public static void setCity(Context _appContext, String _city) {
        SharedPreferences sf = _appContext.getSharedPreferences(BRAIN_PREF_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sf.edit();
        editor.putString(CITY, _city);
        editor.commit();
    }

    public static String getCity(Context _appContext) {
        SharedPreferences sf = _appContext.getSharedPreferences(BRAIN_PREF_NAME, MODE_PRIVATE);
        return sf.getString(CITY, "-1");
    }

    public static void setState(Context _appContext, String _state) {
        SharedPreferences sf = _appContext.getSharedPreferences(BRAIN_PREF_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sf.edit();
        editor.putString(STATE, _state);
        editor.commit();
    }

    public static String getState(Context _appContext) {
        SharedPreferences sf = _appContext.getSharedPreferences(BRAIN_PREF_NAME, MODE_PRIVATE);
        return sf.getString(STATE, "-1");
    }

    /**
     * setZip and getZIP differ only in case and share the "ZIP" key.
     */
    public static void setZip(Context _appContext, String _zip) {
        SharedPreferences sf = _appContext.getSharedPreferences(BRAIN_PREF_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sf.edit();
        editor.putString(ZIP, _zip);
        editor.commit();
    }

    public static String getZIP(Context _appContext) {
        SharedPreferences sf = _appContext.getSharedPreferences(BRAIN_PREF_NAME, MODE_PRIVATE);
        return sf.getString(ZIP, "-1");
    }

    /**
     * Coordinates are stored as strings, so any parsing is left to the caller.
     */
    public static void setLatitude(Context _appContext, String _latitude) {
        SharedPreferences sf = _appContext.getSharedPreferences(BRAIN_PREF_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sf.edit();
        editor.putString(LATITUDE, _latitude);
        editor.commit();
    }

    public static String getLatitude(Context _appContext) {
        SharedPreferences sf = _appContext.getSharedPreferences(BRAIN_PREF_NAME, MODE_PRIVATE);
        // The default "-1" is itself a parseable number. A caller that parses this value should
        // compare against "-1" first, or an unset latitude becomes -1.0.
        return sf.getString(LATITUDE, "-1");
    }

    public static void setLongitude(Context _appContext, String _longitude) {
        SharedPreferences sf = _appContext.getSharedPreferences(BRAIN_PREF_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sf.edit();
        editor.putString(LONGITUDE, _longitude);
        editor.commit();
    }

    public static String getLongitude(Context _appContext) {
        SharedPreferences sf = _appContext.getSharedPreferences(BRAIN_PREF_NAME, MODE_PRIVATE);
        // Same sentinel as getLatitude; check for "-1" before converting to a number.
        return sf.getString(LONGITUDE, "-1");
    }

    public static void setContactName(Context _appContext, String _contactName) {
        SharedPreferences sf = _appContext.getSharedPreferences(BRAIN_PREF_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sf.edit();
        editor.putString(CONTACT_NAME, _contactName);
        editor.commit();
    }

    public static String getContactName(Context _appContext) {
        SharedPreferences sf = _appContext.getSharedPreferences(BRAIN_PREF_NAME, MODE_PRIVATE);
        return sf.getString(CONTACT_NAME, "-1");
    }

    /**
     * The phone number is kept as a string exactly as passed, so leading zeros and "+" prefixes
     * survive.
     */
    public static void setContactPhone(Context _appContext, String _contactPhone) {
        SharedPreferences sf = _appContext.getSharedPreferences(BRAIN_PREF_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sf.edit();
        editor.putString(CONTACT_PHONE, _contactPhone);
        editor.commit();
    }

    public static String getContactPhone(Context _appContext) {
        SharedPreferences sf = _appContext.getSharedPreferences(BRAIN_PREF_NAME, MODE_PRIVATE);
        return sf.getString(CONTACT_PHONE, "-1");
    }

    public static void setContactEmail(Context _appContext, String _contactEmail) {
        SharedPreferences sf = _appContext.getSharedPreferences(BRAIN_PREF_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sf.edit();
        editor.putString(CONTACT_EMAIL, _contactEmail);
        editor.commit();
    }

    /**
     * Stores under "FB_PAGE_URL"; the matching getter sits below getContactEmail.
     */
    public static void setFbPageUrl(Context _appContext, String _fbPage) {
        SharedPreferences sf = _appContext.getSharedPreferences(BRAIN_PREF_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sf.edit();
        editor.putString(FB_PAGE_URL, _fbPage);
        editor.commit();
    }

    public static String getContactEmail(Context _appContext) {
        SharedPreferences sf = _appContext.getSharedPreferences(BRAIN_PREF_NAME, MODE_PRIVATE);
        // Defaults to "-1", while the neighbouring getFbPageUrl defaults to "". Each key has to be
        // checked against its own sentinel.
        return sf.getString(CONTACT_EMAIL, "-1");
    }

    public static String getFbPageUrl(Context _appContext) {
        SharedPreferences sf = _appContext.getSharedPreferences(BRAIN_PREF_NAME, MODE_PRIVATE);
        // Returns "" when unset, not "-1", so an empty string means no page URL.
        return sf.getString(FB_PAGE_URL, "");
    }

    public static void setComments(Context _appContext, String _comments) {
        SharedPreferences sf = _appContext.getSharedPreferences(BRAIN_PREF_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sf.edit();
        editor.putString(COMMENTS, _comments);
        editor.commit();
    }

    public static String getComments(Context _appContext) {
        SharedPreferences sf = _appContext.getSharedPreferences(BRAIN_PREF_NAME, MODE_PRIVATE);
        // Comments default to "-1" like the other profile text fields.
        return sf.getString(COMMENTS, "-1");
    }

    public static void setStatus(Context _appContext, String _Status) {
        SharedPreferences sf = _appContext.getSharedPreferences(BRAIN_PREF_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sf.edit();
        editor.putString(STATUS, _Status);
        editor.commit();
    }

    public static String getStatus(Context _appContext) {
        SharedPreferences sf = _appContext.getSharedPreferences(BRAIN_PREF_NAME, MODE_PRIVATE);
        // The profile status is a separate key from "OPEN_STATUS" below. Writing one does not
        // change the other.
        return sf.getString(STATUS, "-1");
    }

    /**
     * Saved with commit; getOutletImage further down returns "" rather than "-1" when nothing is
     * stored.
     */
    public static void setOutletImage(Context _appContext, String _outletImage) {
        SharedPreferences sf = _appContext.getSharedPreferences(BRAIN_PREF_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sf.edit();
        editor.putString(OUTLET_IMAGE, _outletImage);
        editor.commit();
    }

    public static String getOutletOpenStatus(Context _appContext) {
        SharedPreferences sf = _appContext.getSharedPreferences(BRAIN_PREF_NAME, MODE_PRIVATE);
        // Defaults to "", and its setter uses apply, so it follows the session keys' conventions
        // rather than the profile keys'.
        return sf.getString(OUTLET_OPEN_STATUS, "");
    }

    public static void setOutletOpenStatus(Context _appContext, String status) {
        SharedPreferences sf = _appContext.getSharedPreferences(BRAIN_PREF_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sf.edit();
        editor.putString(OUTLET_OPEN_STATUS, status);
        // apply returns at once. A read right after sees the new status from memory even before
        // the disk write finishes.
        editor.apply();
    }

    public static String getOutletImage(Context _appContext) {
        SharedPreferences sf = _appContext.getSharedPreferences(BRAIN_PREF_NAME, MODE_PRIVATE);
        return sf.getString(OUTLET_IMAGE, "");
    }

    public static void setVendorID(Context _appContext, String _vendorId) {
        SharedPreferences sf = _appContext.getSharedPreferences(BRAIN_PREF_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sf.edit();
        editor.putString(VENDOR_ID, _vendorId);
        editor.commit();
    }

    /**
     * Vendor id defaults to "-1" while outlet id defaults to "". Code that checks both must use
     * different sentinels.
     */
    public static String getVendorID(Context _appContext) {
        SharedPreferences sf = _appContext.getSharedPreferences(BRAIN_PREF_NAME, MODE_PRIVATE);
        return sf.getString(VENDOR_ID, "-1");
    }

    /**
     * Stored under "USER_NAME", separate from "USER_NAME_BG" written by setUserNameForBgLogin.
     * Updating one leaves the other unchanged.
     */
    public static void setUserName(Context _appContext, String _username) {
        SharedPreferences sf = _appContext.getSharedPreferences(BRAIN_PREF_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sf.edit();
        editor.putString(USER_NAME, _username);
        editor.commit();
    }

    public static String getUserName(Context _appContext) {
        SharedPreferences sf = _appContext.getSharedPreferences(BRAIN_PREF_NAME, MODE_PRIVATE);
        return sf.getString(USER_NAME, "");
    }


    public static void setPassword(Context _appContext, String _password) {
        SharedPreferences sf = _appContext.getSharedPreferences(BRAIN_PREF_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sf.edit();
        editor.putString(PASSWORD, _password);
        editor.commit();
    }

    /**
     * Returns the string exactly as setPassword stored it, or "" when unset.
     */
    public static String getPassword(Context _appContext) {
        SharedPreferences sf = _appContext.getSharedPreferences(BRAIN_PREF_NAME, MODE_PRIVATE);
        return sf.getString(PASSWORD, "");
    }

    /**
     * Holds a file path as plain text; nothing here checks that the file still exists.
     */
    public static void setLocal_image_path(Context _appContext, String _imagepath) {
        SharedPreferences sf = _appContext.getSharedPreferences(BRAIN_PREF_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sf.edit();
        editor.putString(LOCAL_IMGE_PATH, _imagepath);
        editor.commit();
    }

    public static String getLocal_image_path(Context _appContext) {
        SharedPreferences sf = _appContext.getSharedPreferences(BRAIN_PREF_NAME, MODE_PRIVATE);
        return sf.getString(LOCAL_IMGE_PATH, "");
    }


    /**
     * Stored next to the path as a second, independent key. Writing one does not update the other,
     * so the caller keeps them consistent.
     */
    public static void setLocal_image_uri(Context _appContext, String _imageuri) {
        SharedPreferences sf = _appContext.getSharedPreferences(BRAIN_PREF_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sf.edit();
        editor.putString(LOCAL_IMGE_URI, _imageuri);
        editor.commit();
    }

    public static String getLocal_image_uri(Context _appContext) {
        SharedPreferences sf = _appContext.getSharedPreferences(BRAIN_PREF_NAME, MODE_PRIVATE);
        return sf.getString(LOCAL_IMGE_URI, "");
    }

    //Payment related Preference

    public static void setProductId(Context _appContext, String _productId) {
        // The subscription keys from here on all default to "" and are written with commit.
        SharedPreferences sf = _appContext.getSharedPreferences(BRAIN_PREF_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sf.edit();
        editor.putString(PRODUCT_ID, _productId);
        editor.commit();
    }

    public static String getProductId(Context _appContext) {
        SharedPreferences sf = _appContext.getSharedPreferences(BRAIN_PREF_NAME, MODE_PRIVATE);
        return sf.getString(PRODUCT_ID, "");
    }


    /**
     * Written to "DISPLAY_NAME"; the lower-case "d" in setdisplayName and getdisplayName is part
     * of the method names callers use.
     */
    public static void setdisplayName(Context _appContext, String _displayName) {
        SharedPreferences sf = _appContext.getSharedPreferences(BRAIN_PREF_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sf.edit();
        editor.putString(DISPLAY_NAME, _displayName);
        editor.commit();
    }

    public static String getdisplayName(Context _appContext) {
        SharedPreferences sf = _appContext.getSharedPreferences(BRAIN_PREF_NAME, MODE_PRIVATE);
        return sf.getString(DISPLAY_NAME, "");
    }
    /**
     * The amount goes under the "SUBS_AMOUNT" key and stays a string. Callers parse it themselves,
     * and "" means unset.
     */
    public static void setAmount(Context _appContext, String _amount) {
        SharedPreferences sf = _appContext.getSharedPreferences(BRAIN_PREF_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sf.edit();
        editor.putString(SUBS_AMOUNT, _amount);
        editor.commit();
    }

    public static String getAmount(Context _appContext) {
        SharedPreferences sf = _appContext.getSharedPreferences(BRAIN_PREF_NAME, MODE_PRIVATE);
        return sf.getString(SUBS_AMOUNT, "");
    }

    /**
     * The renewal period is stored as given, with no unit or format enforced here.
     */
    public static void setRenewalPeriod(Context _appContext, String _renewalPeriod) {
        SharedPreferences sf = _appContext.getSharedPreferences(BRAIN_PREF_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sf.edit();
        editor.putString(RENEWAL_PERIOD, _renewalPeriod);
        editor.commit();
    }

    public static String getRenewalPeriod(Context _appContext) {
        SharedPreferences sf = _appContext.getSharedPreferences(BRAIN_PREF_NAME, MODE_PRIVATE);
        return sf.getString(RENEWAL_PERIOD, "");
    }
    /**
     * Writes the "PAYMENT_TYPE" key.
     */
    public static void setPaymentType(Context _appContext, String _paymentType) {
        SharedPreferences sf = _appContext.getSharedPreferences(BRAIN_PREF_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sf.edit();
        editor.putString(PAYMENT_TYPE, _paymentType);
        editor.commit();
    }
    public static String getPaymentType(Context _appContext) {
        SharedPreferences sf = _appContext.getSharedPreferences(BRAIN_PREF_NAME, MODE_PRIVATE);
        return sf.getString(PAYMENT_TYPE, "");
    }

    /**
     * Despite the parameter name, the value is written to "PAYMENT_PERIOD", so it never changes
     * the payment type key.
     */
    public static void setPaymentPeriod(Context _appContext, String _paymentType) {
        SharedPreferences sf = _appContext.getSharedPreferences(BRAIN_PREF_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sf.edit();
        editor.putString(PAYMENT_PERIOD, _paymentType);
        editor.commit();
    }

    public static String getPaymentPeriod(Context _appContext) {
        SharedPreferences sf = _appContext.getSharedPreferences(BRAIN_PREF_NAME, MODE_PRIVATE);
        return sf.getString(PAYMENT_PERIOD, "");
    }

    /**
     * Saved under "OUTLET_EXPIRY" as text. No format is enforced, so any comparison against a date
     * depends on what the caller stored.
     */
    public static void setExpiry(Context _appContext, String _expiry) {
        SharedPreferences sf = _appContext.getSharedPreferences(BRAIN_PREF_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sf.edit();
        editor.putString(OUTLET_EXPIRY, _expiry);
        editor.commit();
    }

    public static String getExpiry(Context _appContext) {
        SharedPreferences sf = _appContext.getSharedPreferences(BRAIN_PREF_NAME, MODE_PRIVATE);
        // Returns "" when no expiry has been saved; callers that parse the value must handle the
        // empty case.
        return sf.getString(OUTLET_EXPIRY, "");
    }


    /**
     * Background-login credentials use their own keys. setUserName and setPassword do not touch
     * them, and the reverse also holds.
     */
    public static void setUserNameForBgLogin(Context _appContext, String _username) {
        SharedPreferences sf = _appContext.getSharedPreferences(BRAIN_PREF_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sf.edit();
        editor.putString(USER_NAME_BG, _username);
        editor.commit();
    }

    public static String getUserNameForBgLogin(Context _appContext) {
        SharedPreferences sf = _appContext.getSharedPreferences(BRAIN_PREF_NAME, MODE_PRIVATE);
        return sf.getString(USER_NAME_BG, "");
    }
    public static void setPasswordForBgLogin(Context _appContext, String _password) {
        SharedPreferences sf = _appContext.getSharedPreferences(BRAIN_PREF_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sf.edit();
        editor.putString(PASSWORD_BG, _password);
        editor.commit();
    }

    /**
     * The getter is named getPasswordBgLogin while the setter is setPasswordForBgLogin; both use
     * the "PASSWORD_BG" key.
     */
    public static String getPasswordBgLogin(Context _appContext) {
        SharedPreferences sf = _appContext.getSharedPreferences(BRAIN_PREF_NAME, MODE_PRIVATE);
        return sf.getString(PASSWORD_BG, "");
    }

    /**
     * Uses commit, so the flag is on disk before this returns. It shares the file with the
     * push-update flag but has its own key.
     */
    public static void setPendingSubscriptionStatusUpdate(Context context, boolean isUpdated) {
        SharedPreferences sf = context.getSharedPreferences(BRAIN_PREF_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sf.edit();
        editor.putBoolean(IN_APP_SERVER_STATUS_UPDATED, isUpdated);
        editor.commit();
    }

    /**
     * Defaults to false, so with no stored flag this reads as no pending subscription status
     * update.
     */
    public static boolean getPendingSubscriptionStatusUpdate(Context context) {
        SharedPreferences sf = context.getSharedPreferences(BRAIN_PREF_NAME, MODE_PRIVATE);
        return sf.getBoolean(IN_APP_SERVER_STATUS_UPDATED, false);
    }


    /**
     * Saved with commit under "JABBER_ID"; a null value removes the key.
     */
    public static void setJabberId(Context _appContext, String jabberId) {
        SharedPreferences sf = _appContext.getSharedPreferences(BRAIN_PREF_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sf.edit();
        editor.putString(JABBER_ID, jabberId);
        editor.commit();
    }

    public static String getJabberId(Context _appContext) {
        SharedPreferences sf = _appContext.getSharedPreferences(BRAIN_PREF_NAME, MODE_PRIVATE);
        // Returns "" when never set or after removal.
        return sf.getString(JABBER_ID, "");
    }


}
