// Stand-in for Google Maps' com.google.android.gms.maps.GoogleMap (no map tiles can be had here):
// keeps the camera's position and the markers added; a click on the map's view picks the
// camera's current position and hands it to the map-click listener.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	private LatLng cameraTarget = new LatLng(0, 0);
	private OnMapClickListener onMapClickListener;
	private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();

	GoogleMap() {
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	/**
	 * The plain view draws no location dot, so there is nothing to switch.
	 */
	public void setMyLocationEnabled(boolean enabled) {
	}

	/**
	 * The camera moves at once, with no animation.
	 */
	public void animateCamera(CameraUpdate update) {
		cameraTarget = update.target;
	}

	/**
	 * Nothing is returned here, where the library returns the added Marker; the options are kept
	 * as given.
	 */
	public void addMarker(MarkerOptions options) {
		markers.add(options);
	}

	public void clear() {
		markers.clear();
	}

	/**
	 * Called by the map's view when it is clicked.
	 */
	void click() {
		if (onMapClickListener != null) {
			onMapClickListener.onMapClick(cameraTarget);
		}
	}
}
