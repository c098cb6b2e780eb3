// Stand-in for Google Maps Android API's com.google.android.gms.maps.model.LatLng: a point in degrees.
package com.google.android.gms.maps.model;

public final class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = Math.max(-90, Math.min(90, latitude));
		this.longitude = (longitude >= -180 && longitude < 180) ? longitude
				: ((longitude - 180) % 360 + 360) % 360 - 180;
	}
}
