// Stand-in for Google Maps Android API's com.google.android.gms.maps.GoogleMap: no map tiles here; holds the
// map type, markers, camera and my-location state that SupportMapFragment's stand-in view draws.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Vector;

public final class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;

	private final Context context;
	private final Runnable redraw;
	private final UiSettings uiSettings = new UiSettings();
	final Vector<Marker> markers = new Vector<Marker>();
	int mapType = MAP_TYPE_NORMAL;
	LatLng target = new LatLng(0, 0);
	float zoom = 2;
	boolean myLocationEnabled;

	GoogleMap(Context context, Runnable redraw) {
		this.context = context;
		this.redraw = redraw;
	}

	public void setMapType(int type) {
		mapType = type;
		redraw.run();
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		redraw.run();
		return marker;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMyLocationEnabled(boolean enabled) {
		if (enabled
				&& context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
			throw new SecurityException("my location requires ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
		myLocationEnabled = enabled;
	}

	public void moveCamera(CameraUpdate update) {
		target = update.target;
		// Zoom is held to fixed bounds of 2 and 21 here, whereas the real map clamps to its own
		// minimum and maximum zoom levels, which vary with map type and place.
		zoom = Math.max(2, Math.min(21, update.zoom));
		redraw.run();
	}
}
