/*
 * Subclasses supply the usual group and child data from BaseExpandableListAdapter and also
 * onNextPageRequested, which receives a page number.
 */
package com.jalvetia.vendor.listview;

import android.widget.BaseExpandableListAdapter;

/**
 * Adapter for ExpandableListViewEx. onNextPageRequested is the hook for data loaded page by page;
 * the menu list loads in one piece and leaves it empty.
 */
public abstract class ExpandableListExAdapter extends BaseExpandableListAdapter {

	protected abstract void onNextPageRequested(int page);
}
