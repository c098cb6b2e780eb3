// Stand-in for Google Maps Android API's com.google.android.gms.maps.model.BitmapDescriptor: a marker's
// image; here only the default pin's hue.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
	final float hue;

	BitmapDescriptor(float hue) {
		this.hue = hue;
	}
}
