/*
 * Every constructor ends by applying the application's font, so views inflated from layouts and
 * views built in code look the same.
 */
package com.jalvetia.vendor.customcontrols;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jalvetia.vendor.app.JalveTiaVendorApplication;

/**
 * TextView drawn in the application's custom font. Without one (no application yet, or the font
 * asset failed to load) the default typeface stays.
 */
public class CustomTextView extends TextView {

	public CustomTextView(Context context) {
		super(context);
		setCustomFont();
	}

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setCustomFont();
	}

	public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setCustomFont();
	}

	/**
	 * The font is read from the application singleton only when the view is built, so a view made
	 * before the font exists keeps the default typeface afterwards.
	 */
	private void setCustomFont() {
		JalveTiaVendorApplication app = JalveTiaVendorApplication.getApp();
		if (app != null && app.getCustomFont() != null) {
			setTypeface(app.getCustomFont());
		}
	}
}
