/*
 * Lets a pager page receive back presses, named by a tag.
 */
package com.jalvetia.vendor.util;

/**
 * Back handling of the pages in HomeActivity's pager.
 */
public interface FragmentChangeListener {

	void onFragmentBackPressed(String tag);
}
