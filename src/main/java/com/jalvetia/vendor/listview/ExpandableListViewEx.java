/*
 * Adds no behaviour of its own. All three constructors pass straight to ExpandableListView, and
 * the one taking an AttributeSet is the one layout inflation calls.
 */
package com.jalvetia.vendor.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * ExpandableListView used in layouts for lists bound to an ExpandableListExAdapter.
 */
public class ExpandableListViewEx extends ExpandableListView {

	public ExpandableListViewEx(Context context) {
		super(context);
	}

	public ExpandableListViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExpandableListViewEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
