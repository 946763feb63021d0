/*
 * Holds app-wide settings as static fields: network timeouts, location update thresholds, logging
 * switches, tab and back-stack tags, service addresses, chat timing, menu form labels, and
 * database name and version. The final int, long, boolean and String fields are compile-time
 * constants, so classes that use them inline the values and must be recompiled after a change. The
 * non-final fields are read at runtime and can be reassigned.
 */
package com.jalvetia.vendor.constants;

public class Constant {

	public static final int TIMEOUT_CONNECTION = 60000;
	public static final int TIMEOUT_SOCKET = 50000 ;
	public static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 200;
	/**
	 * 60000 * 10 is evaluated as an int, giving 600000, and is then widened to long.
	 */
	public static final long MIN_TIME_BW_UPDATES = 60000 * 10;

	public static final boolean DEBUG_MODE = true;

	public static final boolean IS_LOG_ENABLED = true;

	// Home Tab Tags
	public static final String HOME_TAB_MENU_TAG = "tab_menu";
	public static final String HOME_TAB_CHAT_TAG = "tab_chat";
	public static final String HOME_TAB_PROFILE_TAG = "tab_profile";

	// Fragment Tag
	public static final String FRAGMENT_BACKSTACK_TAG_MENULIST = "menulist_tag";
	public static final String FRAGMENT_BACKSTACK_TAG_MENUDETAILS = "menudetails_tag";
	public static final String FRAGMENT_BACKSTACK_TAG_ADDMENU = "addmenu_tag";
	public static final String FRAGMENT_BACKSTACK_EDITMENU = "editmenu_tag";

	// Webservice Path
	public static final String WEB_SERVICE_PATH = "http://app-service.example/api/";
	/**
	 * Not final, so it is not inlined and can be changed at runtime, as can the profile image path
	 * below.
	 */
	public static String IMAGE_URL = "http://app-service.example/assets/menu/";
	public static String PROFILE_IMAGE_URL = "http://app-service.example/assets/outlet/";

	// Chat Service
	public static final int CHAT_RECONNECTION_INTERVEL = 5;
	public static final int CHAT_PING_INTERVEL = 5;
	public static final String CHAT_SERVICE = "app-service.example";
	public static final String CHAT_SERVICE_NAME = "app-service.example";

	// Menu
	public static final String ADD_MENU_SELECT_ONE = "Select One";
    public static final String ADD_MENU_GENERAL_TAB = "General";
    public static final String ADD_MENU_SPECIALL_TAB = "Special";
	public static final String CATEGORY_SPECIALL_VALUE = "5";
	/**
	 * The field and its array elements are both non-final, so any caller can change the list of
	 * sizes.
	 */
	public static String[] ADD_MENU_SIZES = { "Small", "Medium", "Large"};


	public static final String EMPTY_STRING = "";
	public static final String SUCCESS = "Success";
	public static final String SHOP = "shop";
	public static final String TRUCK = "truck";

	public static final String WEBSERVICE_ADD_MENU = "addmenuitem";

	// Database Name
	public static String DB_NAME = "brainfreezevendor.sqlite";
	public static int dbVersion = 1;

	// Facebook Path
	public static final String FACEBOOK_WEBSERVICE__PATH = "http://graph.facebook.com/";

	// Splash
	public static final int SPLASH_DISPLAY_TIME = 0;

}
