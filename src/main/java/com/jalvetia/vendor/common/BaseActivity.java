/*
 * Gives every screen except HomeActivity one call that opens the next screen and closes the
 * current one. getContext returns the activity itself.
 */
package com.jalvetia.vendor.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Base of the screens outside HomeActivity: moving on to another screen closes this one.
 */
public class BaseActivity extends Activity {

	/**
	 * Starts the given screen and finishes this one, so back does not return here.
	 */
	public void moveToActivity(Class<?> activityClass) {
		startActivity(new Intent(this, activityClass));
		finish();
	}

	public Context getContext() {
		return this;
	}
}
