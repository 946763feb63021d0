// Stand-in for Google Maps' com.google.android.gms.maps.MapFragment (no map tiles can be had here):
// a fragment whose view is a plain view; clicking it clicks the map at the camera's position.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();

	/**
	 * The map is never null here, even before onCreateView; the library's getMap can return null
	 * then.
	 */
	public GoogleMap getMap() {
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = new View(inflater.getContext());
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				map.click();
			}
		});
		return view;
	}
}
