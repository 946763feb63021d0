/*
 * Robolectric smoke tests of the app shell. Every activity in the manifest must inflate a layout,
 * and HomeActivity's tabs and back handling must move its pager. Page positions are read from the
 * static HomeActivity.mViewPager.
 */
package com.jalvetia.vendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvetia.vendor.ui.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppShellTest {

	@Test
	public void everyActivityOfTheManifestOpensWithItsLayout() throws Exception {
		ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo("com.jalvetia.vendor", PackageManager.GET_ACTIVITIES).activities;
		// Guards against reading an empty or wrong package: at least twelve activities are
		// expected.
		assertTrue(activities.length >= 12);
		for (ActivityInfo info : activities) {
			// Each activity gets an order_id extra, so screens that read one find a value.
			Intent intent = new Intent().putExtra("order_id", "1");
			Activity activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class),
					intent).setup().get();
			ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
			// A non-empty content frame shows that a layout was set. The activity name labels the
			// failure.
			assertTrue(info.name, content.getChildCount() > 0);
		}
	}

	@Test
	public void homeShowsItsFourTabs() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		int[] tabs = { R.id.layout_menu_tab, R.id.layout_chat_tab, R.id.layout_profile_tab,
				R.id.layout_notification_tab };
		for (int tab : tabs) {
			assertEquals(View.VISIBLE, home.findViewById(tab).getVisibility());
		}
		home.findViewById(R.id.layout_profile_tab).performClick();
		// The profile tab maps to pager page 5.
		assertEquals(5, HomeActivity.mViewPager.getCurrentItem());
	}

	@Test
	public void backLeavesASubPageThenAsksBeforeExit() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Page 3 counts as a sub-page. The first back returns to page 0, and the second asks
		// before exiting.
		HomeActivity.moveToPage(3, null);
		home.onBackPressed();
		assertEquals(0, HomeActivity.mViewPager.getCurrentItem());
		home.onBackPressed();
		Dialog exit = ShadowDialog.getLatestDialog();
		assertEquals(home.getString(R.string.exit_alert),
				((TextView) exit.findViewById(R.id.custom_alert_textView)).getText().toString());
		// button2 is the refusing choice. The alert closes and the activity keeps running.
		exit.findViewById(R.id.custom_alert_button2).performClick();
		assertFalse(exit.isShowing());
		assertFalse(home.isFinishing());
	}
}
