/*
 * Keeps no state: the constructor accepts a context and stores nothing.
 */
package com.jalvetia.vendor.common;

import android.content.Context;

/**
 * Held by the screens that show images; the images themselves are loaded by WebImageView.
 */
public class ImageLoader {

	public ImageLoader(Context context) {
	}
}
