/*
 * Handles broadcasts by reading the intent's no-connectivity extra, which defaults to false when
 * absent.
 */
package com.jalvetia.vendor.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

public class NetworkReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
	}

}
