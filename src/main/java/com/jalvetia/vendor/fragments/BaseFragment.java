/*
 * Base fragment whose default back-press handling from FragmentChangeListener hides the host
 * activity's soft keyboard.
 */
package com.jalvetia.vendor.fragments;

import android.support.v4.app.Fragment;

import com.jalvetia.vendor.util.FragmentChangeListener;
import com.jalvetia.vendor.util.Utility;

public class BaseFragment extends Fragment implements FragmentChangeListener {
	
	@Override
	public void onFragmentBackPressed(String tag)
	{
		Utility.hideKeyboard(getActivity());
	}
}
