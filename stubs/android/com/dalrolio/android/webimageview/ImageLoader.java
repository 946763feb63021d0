/*
 * Runs WebImageView downloads on one shared pool of three threads, made on first use.
 */
package com.dalrolio.android.webimageview;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the image loader of the WebImageView library (com.dalrolio.android.webimageview),
 * which can not be had: it keeps the background threads that WebImageView downloads its images
 * on.
 */
public class ImageLoader {

	private static final int THREAD_POOL_SIZE = 3;
	private static ExecutorService sExecutor;

	/* Called once by the application; the settings object (null there) is not used */
	public static synchronized void initialize(Context context, Object settings) {
		if (sExecutor == null) {
			sExecutor = Executors.newFixedThreadPool(THREAD_POOL_SIZE);
		}
	}

	static synchronized void start(Runnable download) {
		initialize(null, null);
		sExecutor.execute(download);
	}
}
