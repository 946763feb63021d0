/*
 * Writes info-level messages under one fixed tag, each prefixed by a space.
 */
package com.jalvetia.vendor.app;

import android.util.Log;

public class AppLog {
	
	private static final String APP_TAG = "BFV";
	
	public static int logString(String message){
		return Log.i(APP_TAG, " " + message);
	}
}
