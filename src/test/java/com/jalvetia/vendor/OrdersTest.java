/*
 * Drives the vendor's order screens against a local BackendServer that is started before each test
 * and stopped after it. The setup logs in, taps the orders header on the first page and builds
 * OrdersActivity from the intent that tap started. It keeps the activity's controller so tests can
 * pause and resume the screen. Tests read rows through the list, open an order's status screen,
 * and check what the server store holds once an order is completed.
 */
package com.jalvetia.vendor;

import static com.jalvetia.vendor.MenuTest.answer;
import static com.jalvetia.vendor.MenuTest.page;
import static com.jalvetia.vendor.MenuTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;

import backend.BackendServer;

import com.jalvetia.vendor.ui.OrderStatusActivity;
import com.jalvetia.vendor.ui.OrdersActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
	BackendServer backend;
	/**
	 * Kept as a controller rather than the bare activity so tests can drive pause and resume,
	 * which makes the list fetch again.
	 */
	ActivityController<OrdersActivity> orders;
	ListView list;

	@Before
	public void openOrders() throws Exception {
		backend = BackendServer.start();
		MenuTest.logIn("frostytruck", "truck123");
		page(0).findViewById(R.id.header_orders).performClick();
		// Under Robolectric the click only records the started intent; building the activity from
		// it carries its extras along, and setup takes it through create, start and resume.
		orders = Robolectric.buildActivity(OrdersActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		list = orders.get().findViewById(R.id.orders_list);
	}

	@After
	public void stop() {
		backend.stop();
	}

	@Test
	public void listShowsTheOpenOrdersOfThisOutletOnly() {
		// The rows come from a server reply, so the test waits for one of them before it asserts;
		// the missing earlier time and a count of 2 show what is left out.
		Wait.until("the orders", () -> shown(list, "2025-06-01 14:20:00") != null);
		assertNotNull(shown(list, "2025-06-01 14:05:00"));
		assertNull(shown(list, "2025-05-30 16:00:00"));
		assertEquals(2, list.getCount());
		// A resume refetches; until a reply comes, here none, the rows shown still open their orders.
		shadowOf((ConnectivityManager) orders.get().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		orders.pause().resume();
		// getParent climbs from the matched text view to the row view that the ListView knows.
		View row = (View) shown(list, "2025-06-01 14:05:00").getParent();
		// getPositionForView maps the row back to its adapter position, so the click opens that
		// row's order and must put an order_id extra on the intent.
		list.performItemClick(row, list.getPositionForView(row), 0);
		assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("order_id"));
	}

	@Test
	public void anOrderShowsCustomerCommentAndItemNamesAndLeavesTheListOnceCompleted() throws Exception {
		Wait.until("the orders", () -> shown(list, "1") != null);
		// Two getParent calls here, because the order number's text sits one layout deeper than
		// the time text.
		View row = (View) shown(list, "1").getParent().getParent();
		list.performItemClick(row, list.getPositionForView(row), 0);
		// Pausing the list now makes the later resume a return to it, and that return triggers the
		// refetch checked at the end.
		orders.pause();
		OrderStatusActivity order = Wait.forScreen(OrderStatusActivity.class);
		View screen = order.getWindow().getDecorView();
		Wait.until("the order", () -> shown(screen, "Mango Sorbet") != null);
		for (String text : new String[] { "Anna Berg", "(503) 555-0111", "Extra sprinkles please", "Vanilla Cone" }) {
			assertNotNull(text, shown(screen, text));
		}
		order.findViewById(R.id.btn_complete_order).performClick();
		// Dismisses the completion alert with its Ok button, after which the status screen must be
		// finishing.
		answer("Order completed!", "Ok");
		assertTrue(order.isFinishing());
		// The completed order is the first entry of the store's orders array, and its status
		// becomes the string 1.
		assertEquals("1", backend.store.data.getJSONArray("orders").getJSONObject(0).getString("status"));
		orders.resume();
		// After resume the refetched list drops the completed order and keeps one row, which must
		// be order 2.
		Wait.until("the order gone", () -> list.getCount() == 1);
		Wait.until("the other order", () -> shown(list, "2") != null);
	}
}
