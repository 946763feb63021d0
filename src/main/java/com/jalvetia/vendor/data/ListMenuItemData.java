/*
 * Serves menu data from two shared static lists, where entry i of listTitles names the section
 * whose items are entry i of listMenuItems. getOneSection pairs one title with its items.
 * getAllData and getFlattenedData go through every title by calling it, and getRows cuts the
 * flattened list into pages. Both public lists must hold a matching entry for each title before
 * any read.
 */
package com.jalvetia.vendor.data;

import android.os.SystemClock;
import android.util.Pair;

import com.jalvetia.vendor.app.AppLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListMenuItemData {

	public static final String TAG = ListMenuItemData.class.getSimpleName();

	public static ArrayList<String> listTitles = new ArrayList<String>();

	public static ArrayList<ArrayList<MenuDetails>> listMenuItems = new ArrayList<ArrayList<MenuDetails>>();

	public static List<Pair<String, List<MenuDetails>>> getAllData() {
		List<Pair<String, List<MenuDetails>>> res = new ArrayList<Pair<String, List<MenuDetails>>>();

		for (int i = 0; i < listTitles.size(); i++)
			res.add(getOneSection(i));
		return res;
	}

	public static List<MenuDetails> getFlattenedData() {
		List<MenuDetails> res = new ArrayList<MenuDetails>();
		for (int i = 0; i < listTitles.size(); i++)
			res.addAll(getOneSection(i).second);
		return res;
	}

	/**
	 * Pages of 5, starting at 1. With 12 rows: page 1 is rows 0-4, page 2 is rows 5-9 (more, since
	 * 10 < 12), page 3 is rows 10-11 (no more). Page 1 reports more data when there are over 5 rows.
	 */
	public static Pair<Boolean, List<MenuDetails>> getRows(int page) {
		final List<MenuDetails> rows = getFlattenedData();
		final int size = rows.size();

		Pair<Boolean, List<MenuDetails>> result;
		if (page == 1) // first page
			result = new Pair<Boolean, List<MenuDetails>>(size > 5, rows.subList(0,	Math.min(5, size)));
		else { // emulate network latency
			// Every page after the first blocks the calling thread for 2 seconds, so long-running
			// callers should not call this on a thread that must stay responsive.
			SystemClock.sleep(2000);
			Boolean bMoreData = page * 5 >= size ? false : true;
			result = new Pair<Boolean, List<MenuDetails>>(bMoreData,
					rows.subList((page - 1) * 5,
							Math.min(page * 5, rows.size())));
		}
		return result;
	}

	public static Pair<String, List<MenuDetails>> getOneSection(int index) {
		final String[] titles = listTitles.toArray(new String[listTitles.size()]);

		// Each call copies every section into arrays, so getAllData and getFlattenedData rebuild
		// all the arrays once per title.
		MenuDetails[][] menuDetails = new MenuDetails[listMenuItems.size()][];

		int i = 0;
		for (ArrayList<MenuDetails> menuItem : listMenuItems) {
			menuDetails[i] = menuItem.toArray(new MenuDetails[menuItem.size()]);
			i++;
		}

		AppLog.logString("Title Array Size " + titles.length);
		AppLog.logString("List size " + menuDetails.length);

		// An index at or past the size of either list throws ArrayIndexOutOfBoundsException.
		return new Pair<String, List<MenuDetails>>(titles[index],
				Arrays.asList(menuDetails[index]));
	}
}
