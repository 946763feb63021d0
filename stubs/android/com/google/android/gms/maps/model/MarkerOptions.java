// Stand-in for Google Maps' com.google.android.gms.maps.model.MarkerOptions: the position, drag
// flag and image of a marker to add.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

	LatLng position;
	boolean draggable;
	BitmapDescriptor icon;

	public MarkerOptions position(LatLng latlng) {
		position = latlng;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}
}
