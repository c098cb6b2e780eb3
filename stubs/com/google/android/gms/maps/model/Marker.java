// Stand-in for Google Maps Android API's com.google.android.gms.maps.model.Marker: a pin on the map, made by
// GoogleMap.addMarker; its info window (title and snippet) shows once showInfoWindow() is called.
package com.google.android.gms.maps.model;

public final class Marker {
	private final MarkerOptions options;
	private boolean infoWindowShown;

	public Marker(MarkerOptions options) {
		this.options = options;
	}

	public LatLng getPosition() {
		return options.position;
	}

	public String getTitle() {
		return options.title;
	}

	public String getSnippet() {
		return options.snippet;
	}

	public float getHue() {
		return options.icon.hue;
	}

	public void showInfoWindow() {
		infoWindowShown = true;
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}
}
