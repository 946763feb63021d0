/*
 * Reads the message of the latest dialog in a Robolectric test. Gives null when no dialog is
 * showing or the dialog lacks the custom alert text view.
 */
package com.jalvetia.vendor;

import android.app.Dialog;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

/** The app's alerts (Utility.notifyMsg and the like): the text of the latest one shown. */
public final class Alert {

	public static String text() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing() || dialog.findViewById(R.id.custom_alert_textView) == null) {
			return null;
		}
		return ((TextView) dialog.findViewById(R.id.custom_alert_textView)).getText().toString();
	}
}
