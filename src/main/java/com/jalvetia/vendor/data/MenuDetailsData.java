/*
 * Lazily creates one shared MenuDetails on the first getInstance call and returns that same object
 * on every later call.
 */
package com.jalvetia.vendor.data;

import java.util.ArrayList;

public class MenuDetailsData {

	private static MenuDetails instance = null;
	private ArrayList<MenuDetails> menuDetails = new ArrayList<MenuDetails>();
	private MenuDetailsData menuData;

	public static MenuDetails getInstance() {
		if (instance == null)
			instance = new MenuDetails();
		return instance;
	}
}
