/*
 * On boot completion, starts TruckLocationUpdateService, but only when the stored account type
 * matches Constant.TRUCK ignoring case and both the outlet-open status and the status preferences
 * hold "1".
 */
package com.jalvetia.vendor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalvetia.vendor.constants.Constant;
import com.jalvetia.vendor.preferencemanager.AppPreference;
import com.jalvetia.vendor.service.TruckLocationUpdateService;

public class PhoneBootReciever extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			if(AppPreference.getType(context).equalsIgnoreCase(Constant.TRUCK)){
				// Both flags are compared as strings, so a stored "1" passes and any other value,
				// such as "0", leaves the service stopped.
				if(AppPreference.getOutletOpenStatus(context).equalsIgnoreCase("1")){
					if(AppPreference.getStatus(context).equalsIgnoreCase("1")){
						updateLoaction(context);
					}
				}
			}
		}
	}

	private void updateLoaction(Context context) {
		Intent locUpdateService = new Intent(context, TruckLocationUpdateService.class);
		context.startService(locUpdateService);
	}
}
