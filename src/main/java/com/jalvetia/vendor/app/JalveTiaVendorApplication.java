/*
 * Application subclass holding app-wide state: the application instance, a static Handler, loaded
 * typefaces, menu data keyed by string, chat access, location, the current vendor and several
 * flags. Other code reaches it through getApp, which returns null until onCreate has run. onCreate
 * stores the instance, initializes the image loader and then loads the normal and bold typefaces
 * from assets.
 */
package com.jalvetia.vendor.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;

import com.jalvetia.vendor.data.MenuDetails;
import com.jalvetia.vendor.data.OutletInfo;
import com.jalvetia.vendor.db.access.ChatAccess;
import com.dalrolio.android.webimageview.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class JalveTiaVendorApplication extends Application {
	
	 // Application instance
    private static JalveTiaVendorApplication instance = null;
    
    public static Handler mHandler = new Handler();

    private Typeface tfNormal;
    private Typeface tfBold;
    public HashMap<String, ArrayList<MenuDetails>> menuDetailsData;
    
    public ChatAccess chatAccess;
    /**
     * isLocationSet is kept separately because 0.0 is also a valid coordinate.
     */
    public double lattitude = 0.0;
    public double longitude = 0.0;
    public boolean isLocationSet = false;
    public OutletInfo currentVendor;
    public boolean isFromProfileEdit = false;
    public boolean isAccountExpired = false;
    
	public static JalveTiaVendorApplication getApp() {
		return instance;
	}
	
	public HashMap<String, ArrayList<MenuDetails>> getMenuItemData() {
		return menuDetailsData;
	}
	
	/**
	 * Replaces any existing menu map with a new empty one and returns it for callers to fill.
	 * getMenuItemData returns the current map without creating one.
	 */
	public HashMap<String, ArrayList<MenuDetails>> getMenuItemsInstance() {
		menuDetailsData = new HashMap<String, ArrayList<MenuDetails>>();
		return menuDetailsData;
	}
	
	public boolean isMenuAvailable() {
		// Returns false both before any map exists and when the map is empty.
		return menuDetailsData != null && menuDetailsData.size() > 0;
	}
 
	@Override
    public void onCreate() {
        super.onCreate();
        //store instance of the application
        instance = this;
        
        //initialize images
        ImageLoader.initialize(getApplicationContext(),null);
        
        // Must run after instance is set, because both font loaders read assets through instance.
        intializeFont();
        intializeBoldFont();
    }
    
    private void intializeFont() {
		try {
			// If loading fails the exception is only printed, so getCustomFont returns null.
			tfNormal = Typeface.createFromAsset(instance.getAssets(),
					"fonts/BigSurprise.ttf");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public Typeface getCustomFont(){
		return tfNormal;
	}
	
	//Initialize font style in runtime for bold text
	private void intializeBoldFont() {
		try {
			// Loads the same asset file as the normal font into a separate Typeface object. If
			// loading fails, getCustomBoldFont returns null.
			tfBold = Typeface.createFromAsset(instance.getAssets(),
					"fonts/BigSurprise.ttf");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//Used to set font style for bold text in whole application
	public Typeface getCustomBoldFont(){
		return tfBold;
	}
	
	public Typeface getComicFont(){
		// Falls back to the default typeface if the asset cannot be loaded. A new Typeface is
		// created on every call.
		Typeface tf = Typeface.DEFAULT;
		try {
			tf = Typeface.createFromAsset(getAssets(),
				    "fonts/COMICBD.TTF");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tf;
	}
	/*
	 * Checks whether a service of the given class is currently running
	 */
	public boolean isMyServiceRunning(Class<?> serviceClass) {
	    ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	    // Compares fully qualified class names against every running service the system reports.
	    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	        if (serviceClass.getName().equals(service.service.getClassName())) {
	            return true;
	        }
	    }
	    return false;
	}
	
	public ChatAccess getChatAccess(){
		return chatAccess;
	}
}
