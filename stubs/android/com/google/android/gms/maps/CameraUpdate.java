// Stand-in for Google Maps' com.google.android.gms.maps.CameraUpdate: where to move the camera
// (its target; the plain map view has no zoom).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

	final LatLng target;

	CameraUpdate(LatLng target) {
		this.target = target;
	}
}
