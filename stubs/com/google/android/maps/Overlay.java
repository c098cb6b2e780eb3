// Stand-in for Google Maps API v1's com.google.android.maps.Overlay: something MapView draws over the map,
// once with shadow true and once with shadow false.
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}
}
