/*
 * setImageUrl resets the flags and calls loadImage, which downloads on the ImageLoader pool and
 * posts the bitmap to the main looper, showing it only if mImageUrl still names that URL.
 * showDownloadImage raises mShowingDownload so the view's own images skip the override of
 * setImageDrawable. An image set by the caller clears mImageUrl, so a download that finishes late
 * is dropped.
 */
package com.dalrolio.android.webimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the WebImageView of the library com.dalrolio.android.webimageview, which can not
 * be had: an ImageView that downloads the image at its URL over HTTP on a background thread and
 * shows it, with a loading drawable shown meanwhile. It reads no XML attributes.
 */
public class WebImageView extends ImageView {

	private static final String TAG = "WebImageView";
	private static final Handler sHandler = new Handler(Looper.getMainLooper());

	private String mImageUrl;
	private Drawable mLoadingDrawable;
	private boolean mLoading;
	private boolean mLoaded;
	private boolean mShowingDownload;

	public WebImageView(Context context) {
		super(context);
	}

	public WebImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/* Shows the loading drawable at once while no image has been shown yet */
	public void setLoadingDrawable(Drawable drawable) {
		mLoadingDrawable = drawable;
		if (getDrawable() == null) {
			showDownloadImage(drawable, null);
		}
	}

	/* Sets the image's URL and starts loading it */
	public void setImageUrl(String imageUrl) {
		mImageUrl = imageUrl;
		mLoaded = false;
		mLoading = false;
		loadImage(null);
	}

	/* Loads the image at the URL unless it is loaded or loading; the argument is not used */
	public void loadImage(Object listener) {
		if (mImageUrl == null || mLoaded || mLoading) {
			return;
		}
		mLoading = true;
		if (mLoadingDrawable != null) {
			showDownloadImage(mLoadingDrawable, null);
		}
		final String imageUrl = mImageUrl;
		ImageLoader.start(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(imageUrl);
				sHandler.post(new Runnable() {
					@Override
					public void run() {
						// A newer URL or an image set meanwhile replaces this download.
						if (!imageUrl.equals(mImageUrl)) {
							return;
						}
						mLoading = false;
						if (bitmap != null) {
							showDownloadImage(null, bitmap);
							mLoaded = true;
						}
					}
				});
			}
		});
	}

	/* An image set by the caller replaces the URL's, and a download still running is dropped */
	@Override
	public void setImageDrawable(Drawable drawable) {
		if (!mShowingDownload) {
			mImageUrl = null;
			mLoading = false;
		}
		super.setImageDrawable(drawable);
	}

	private void showDownloadImage(Drawable drawable, Bitmap bitmap) {
		mShowingDownload = true;
		if (bitmap != null) {
			setImageBitmap(bitmap);
		} else {
			setImageDrawable(drawable);
		}
		mShowingDownload = false;
	}

	public boolean isLoaded() {
		return mLoaded;
	}

	private static Bitmap download(String imageUrl) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(imageUrl).openConnection();
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.w(TAG, "Image not loaded, HTTP " + connection.getResponseCode() + ": " + imageUrl);
				return null;
			}
			InputStream in = connection.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.w(TAG, "Image not loaded: " + imageUrl, e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
