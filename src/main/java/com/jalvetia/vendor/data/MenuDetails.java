/*
 * Holds one menu item. The fields are filled one by one from the server reply and read back
 * through the getters, and nothing here parses or checks them.
 */
package com.jalvetia.vendor.data;

/**
 * One menu item as the "menus" reply gives it. Every value is a String, the price included.
 */
public class MenuDetails {

	public String mItemId;
	public String mItemName;
	public String mItemType;
	public String mItemSize;
	/**
	 * Kept as text, so any arithmetic on the price must parse it first, and parsing can throw on a
	 * malformed value.
	 */
	public String mItemPrice;
	public String mSubTitle;
	public String mCategory;
	/**
	 * Kept as received, still encoded with Utility.encodeString.
	 */
	public String mDescription;
	/**
	 * Image name on the server, relative to Constant.IMAGE_URL.
	 */
	public String mImageUrl;

	public String getmItemId() {
		return mItemId;
	}

	public String getmItemName() {
		return mItemName;
	}

	public String getmItemType() {
		return mItemType;
	}

	public String getmItemSize() {
		return mItemSize;
	}

	public String getmItemPrice() {
		return mItemPrice;
	}

	public String getmSubTitle() {
		return mSubTitle;
	}

	public String getmCategory() {
		return mCategory;
	}

	public String getmDescription() {
		return mDescription;
	}

	public String getmImageUrl() {
		return mImageUrl;
	}
}
