/*
 * Robolectric tests of the menu pages inside HomeActivity's ViewPager, run with the screen height
 * qualifier set to 800dp. Each test starts a backend and logs in through SplashActivity's
 * stored-credential path, which NotificationTest also uses through logIn. The helpers find views
 * by their visible text (shown), find pager pages once they are laid out (page), and tap alert
 * buttons by label (answer). Tests then check both the screen and the menu items kept in the
 * backend store, whose order (index 1 is the chocolate shake, new items land at index 3) the
 * assertions rely on.
 */
package com.jalvetia.vendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import backend.BackendServer;

import com.jalvetia.vendor.customcontrols.RoundedWebImageView;
import com.jalvetia.vendor.preferencemanager.AppPreference;
import com.jalvetia.vendor.ui.HomeActivity;
import com.jalvetia.vendor.ui.SplashActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class MenuTest {
	BackendServer backend;
	HomeActivity home;

	@Before
	public void logIn() throws Exception {
		backend = BackendServer.start();
		home = logIn("frostytruck", "truck123");
	}

	@After
	public void stop() {
		backend.stop();
	}

	/** Logs in as the app does on a later start: the stored login, then Splash's background login opens Home. */
	static HomeActivity logIn(String user, String password) {
		// The credentials are stored in preferences before Splash starts, so Splash's background
		// login has something to use.
		AppPreference.setUserNameForBgLogin(RuntimeEnvironment.getApplication(), user);
		AppPreference.setPasswordForBgLogin(RuntimeEnvironment.getApplication(), password);
		Robolectric.buildActivity(SplashActivity.class).setup();
		return Wait.forScreen(HomeActivity.class);
	}

	/** The visible text view showing text below root, or null. */
	static TextView shown(View root, String text) {
		// Only a visible view whose trimmed text equals text matches; isShown also requires every
		// ancestor to be visible, so rows under collapsed groups or in hidden containers are not
		// found.
		if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().trim().equals(text)) {
			return (TextView) root;
		}
		// The search goes depth-first in child order and returns the first match; a view that is
		// not a ViewGroup ends the loop at once.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			TextView found = shown(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The app's alert showing text, or null. */
	static Dialog alert(String text) {
		// The shown-dialogs list can still hold dialogs that have since closed, so isShowing is
		// checked before searching a dialog's views.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && shown(dialog.getWindow().getDecorView(), text) != null) {
				return dialog;
			}
		}
		return null;
	}

	/** Taps a button of the alert showing text. */
	static void answer(String text, String button) {
		Wait.until(text, () -> alert(text) != null);
		// If the alert has no visible button with that label, shown returns null and the click
		// fails the test.
		shown(alert(text).getWindow().getDecorView(), button).performClick();
	}

	/** Home's page at position, once it is laid out. */
	static View page(int position) {
		ViewPager pager = HomeActivity.mViewPager;
		View[] found = new View[1];
		Wait.until("page " + position, () -> {
			for (int i = 0; i < pager.getChildCount(); i++) {
				View child = pager.getChildAt(i);
				// A child is taken as the page only when its left edge sits at position × pager
				// width and the pager is on that item; for a 480-pixel-wide pager, page 3 needs a
				// left of 1440.
				if (child.getLeft() == position * pager.getWidth() && pager.getCurrentItem() == position) {
					found[0] = child;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	static ExpandableListView menuList() {
		ExpandableListView list = page(0).findViewById(R.id.listviewmenulsit);
		// The list counts as loaded only once its adapter exists and has at least one category
		// group.
		Wait.until("the menu", () -> list.getExpandableListAdapter() != null
				&& list.getExpandableListAdapter().getGroupCount() > 0);
		return list;
	}

	/** Taps a category's header in the menu list. */
	static void open(ExpandableListView list, String category) {
		// The category label's parent is treated as the group header row; its flat list position
		// lets performItemClick act as a tap on that header.
		View header = (View) shown(list, category).getParent();
		list.performItemClick(header, list.getPositionForView(header), 0);
	}

	static void type(View form, int field, String text) {
		((EditText) form.findViewById(field)).setText(text);
	}

	@Test
	public void listGroupsItemsByCategoryWithOneOpen() {
		ExpandableListView list = menuList();
		// No tap comes first; the first category is expected to open by itself.
		Wait.until("the first category open", () -> shown(list, "Vanilla Cone") != null);
		assertNotNull(shown(list, "Classic soft serve"));
		assertNotNull(shown(list, "$2.50"));
		assertNotNull(shown(list, "Special"));
		// The shake is hidden because its category is still collapsed; opening Shakes below must
		// also collapse the first category.
		assertNull(shown(list, "Chocolate Shake"));
		open(list, "Shakes");
		Wait.until("Shakes open", () -> shown(list, "Chocolate Shake") != null);
		assertNull(shown(list, "Vanilla Cone"));
	}

	@Test
	public void aCategoryWhoseItemsLackAFieldIsLeftOut() {
		// Removing the subtitle from the chocolate shake in the store and logging in again makes
		// the app load a menu in which one Shakes item lacks a field; the whole Shakes category
		// must then be missing.
		backend.store.menus("1").get(1).remove("subtitle");
		home = logIn("frostytruck", "truck123");
		ExpandableListView list = menuList();
		Wait.until("the first category open", () -> shown(list, "Vanilla Cone") != null);
		assertNotNull(shown(list, "Special"));
		assertNull(shown(list, "Shakes"));
	}

	@Test
	public void detailsShowTheItemWhichIsDeletedAfterConfirming() {
		ExpandableListView list = menuList();
		Wait.until("the first category open", () -> shown(list, "Vanilla Cone") != null);
		((View) shown(list, "Vanilla Cone").getParent().getParent()).performClick();
		View details = page(1);
		assertNotNull(shown(details, "Vanilla Cone"));
		assertNotNull(shown(details, "Classic soft serve"));
		assertNotNull(shown(details, "$2.50"));
		RoundedWebImageView photo = details.findViewById(R.id.menu_details_webimageView_item);
		Wait.until("the photo", photo::isLoaded);
		details.findViewById(R.id.btn_menu_delete).performClick();
		answer("Do you want to delete this item?", "No");
		// Answering No must leave all three stored items in place; Yes below must bring the count
		// to 2.
		assertEquals(3, backend.store.menus("1").size());
		details.findViewById(R.id.btn_menu_delete).performClick();
		answer("Do you want to delete this item?", "Yes");
		Wait.until("the toast", () -> "Item deleted.".equals(ShadowToast.getTextOfLatestToast()));
		ExpandableListView reloaded = menuList();
		Wait.until("the list without it", () -> shown(reloaded, "Shakes") != null);
		assertNull(shown(reloaded, "Vanilla Cone"));
		assertEquals(2, backend.store.menus("1").size());
	}

	@Test
	public void editPreselectsCategoryAndSize() throws Exception {
		ExpandableListView list = menuList();
		open(list, "Shakes");
		Wait.until("Shakes open", () -> shown(list, "Chocolate Shake") != null);
		((View) shown(list, "Chocolate Shake").getParent().getParent()).performClick();
		page(1).findViewById(R.id.btn_menu_edit).performClick();
		View form = page(4);
		Spinner category = form.findViewById(R.id.spinner_selected_category);
		Spinner size = form.findViewById(R.id.spinner_selected_size);
		Wait.until("categories", () -> category.getAdapter() != null);
		assertEquals("Shakes", category.getSelectedItem());
		// The edit form must open with the item's stored category and size already chosen.
		assertEquals("Medium", size.getSelectedItem());
		assertEquals("Dark chocolate, whole milk", ((EditText) form.findViewById(R.id.edittext_description)).getText().toString());
		type(form, R.id.edittext_price, "4.50");
		// Size position 2 is expected to be saved as "Large", while the stored category stays "3".
		size.setSelection(2);
		form.findViewById(R.id.btn_addmenu_ok).performClick();
		Wait.until("back to the list", () -> shown(page(0), "Shakes") != null);
		JSONObject item = backend.store.menus("1").get(1);
		assertEquals("Chocolate Shake 4.50 Large 3", item.getString("name") + " " + item.getString("price") + " "
				+ item.getString("size") + " " + item.getString("category"));
	}

	@Test
	public void addGeneralItemWithCategorySizeAndPhoto() throws Exception {
		menuList();
		page(0).findViewById(R.id.header_imageview_right).performClick();
		View form = page(3);
		Spinner category = form.findViewById(R.id.spinner_selected_category);
		Wait.until("categories", () -> category.getAdapter() != null);
		form.findViewById(R.id.addmenu_btn_general).performClick();
		// Category position 3 is expected to be stored as category "4" and listed as Sundaes; size
		// position 2 as Large.
		category.setSelection(3);
		((Spinner) form.findViewById(R.id.spinner_selected_size)).setSelection(2);
		type(form, R.id.edittext_name, "Hot Fudge Sundae");
		type(form, R.id.edittext_price, "5.25");
		type(form, R.id.edittext_subtitle, "With nuts");
		form.findViewById(R.id.menu_details_imageView_item).performClick();
		shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "From Gallery").performClick();
		// Choosing "From Gallery" must start a document picker for a result; the test answers it
		// itself.
		ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());
		Uri photo = Uri.parse("content://media/external/images/media/7");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// A 40 × 30 PNG is registered behind the picked URI, so the app can read it like a gallery
		// image.
		shadowOf(home.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
		form.findViewById(R.id.btn_addmenu_ok).performClick();

		ExpandableListView list = menuList();
		Wait.until("the new category", () -> shown(list, "Sundaes") != null);
		open(list, "Sundaes");
		Wait.until("the new item", () -> shown(list, "Hot Fudge Sundae") != null);
		RoundedWebImageView thumb = ((View) shown(list, "Hot Fudge Sundae").getParent().getParent())
				.findViewById(R.id.image_item_thumb);
		Wait.until("its photo", thumb::isLoaded);
		// A thumbnail 40 pixels wide shows that the picked image was uploaded and loaded back into
		// the list.
		assertEquals(40, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());
		JSONObject item = backend.store.menus("1").get(3);
		assertEquals("General 4 Large 5.25 With nuts", item.getString("type") + " " + item.getString("category") + " "
				+ item.getString("size") + " " + item.getString("price") + " " + item.getString("subtitle"));
		// The store must hold the uploaded image under "menu/" plus the name saved with the item.
		assertNotNull(backend.store.image("menu/" + item.getString("image")));
	}

	@Test
	public void addSpecialItem() throws Exception {
		menuList();
		page(0).findViewById(R.id.header_imageview_right).performClick();
		View form = page(3);
		type(form, R.id.edittext_name, "Banana Split");
		type(form, R.id.edittext_price, "6");
		type(form, R.id.edittext_subtitle, "Weekend only");
		form.findViewById(R.id.btn_addmenu_ok).performClick();
		ExpandableListView list = menuList();
		Wait.until("the list", () -> shown(list, "Special") != null);
		open(list, "Special");
		Wait.until("the new item", () -> shown(list, "Banana Split") != null);
		JSONObject item = backend.store.menus("1").get(3);
		// With no type or size chosen, the new item must be saved as Special with category "5" and
		// size Small.
		assertEquals("Special 5 Small", item.getString("type") + " " + item.getString("category") + " " + item.getString("size"));
	}

	@Test
	public void emptyNamePriceOrSubtitleShowsItsMessage() {
		menuList();
		page(0).findViewById(R.id.header_imageview_right).performClick();
		View form = page(3);
		// Each tap must stop at the first empty field, in the order name, price, subtitle, and
		// send nothing.
		form.findViewById(R.id.btn_addmenu_ok).performClick();
		answer("Please enter the item name.", "OK");
		type(form, R.id.edittext_name, "Banana Split");
		form.findViewById(R.id.btn_addmenu_ok).performClick();
		answer("Please enter the price.", "OK");
		type(form, R.id.edittext_price, "6");
		form.findViewById(R.id.btn_addmenu_ok).performClick();
		answer("Please enter the item subtitle.", "OK");
		assertNull(backend.store.lastRequest("addmenuitem"));
	}

	@Test
	public void aGeneralItemAsksForACategoryWhileTheListIsNotLoaded() {
		menuList();
		ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// The network is off only while the form opens, so its category list cannot load; it is
		// back on before saving, which must still fail with the category message.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		page(0).findViewById(R.id.header_imageview_right).performClick();
		View form = page(3);
		shadowOf(connectivity).setActiveNetworkInfo(network);
		form.findViewById(R.id.addmenu_btn_general).performClick();
		type(form, R.id.edittext_name, "Hot Fudge Sundae");
		type(form, R.id.edittext_price, "5.25");
		type(form, R.id.edittext_subtitle, "With nuts");
		form.findViewById(R.id.btn_addmenu_ok).performClick();
		answer(home.getString(R.string.validate_category), "OK");
		assertNull(backend.store.lastRequest("addmenuitem"));

		// Back returns to the menu list, and the same check is repeated through the edit form of
		// an existing item.
		home.onBackPressed();
		ExpandableListView list = menuList();
		open(list, "Shakes");
		Wait.until("Shakes open", () -> shown(list, "Chocolate Shake") != null);
		((View) shown(list, "Chocolate Shake").getParent().getParent()).performClick();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		page(1).findViewById(R.id.btn_menu_edit).performClick();
		View edit = page(4);
		shadowOf(connectivity).setActiveNetworkInfo(network);
		edit.findViewById(R.id.btn_addmenu_ok).performClick();
		answer(home.getString(R.string.validate_category), "OK");
		assertNull(backend.store.lastRequest("addmenuitem"));
	}
}
