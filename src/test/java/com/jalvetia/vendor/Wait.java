/*
 * Polls a condition from the test thread and idles Robolectric's main looper before each check, so
 * work the app posts back from its own threads gets to run. forScreen uses until to catch the
 * start of one screen and then builds that activity.
 */
package com.jalvetia.vendor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Waits for what the app does on its own threads (web calls, chat), running the main looper meanwhile. */
public final class Wait {

	public static void until(String what, BooleanSupplier condition) {
		// The limit is twenty seconds, and the condition is checked before the time, so a
		// condition that is met late still passes.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("waited for " + what, System.currentTimeMillis() < end);
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits until the app starts the given screen, and opens it as Android would. */
	public static <T extends Activity> T forScreen(Class<T> screen) {
		// getNextStartedActivity removes each intent it returns, so any screen started before the
		// wanted one is dropped.
		Intent[] next = new Intent[1];
		until(screen.getSimpleName(), () -> {
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (started != null && started.getComponent() != null
					&& started.getComponent().getClassName().equals(screen.getName())) {
				next[0] = started;
			}
			return next[0] != null;
		});
		return Robolectric.buildActivity(screen, next[0]).setup().get();
	}
}
