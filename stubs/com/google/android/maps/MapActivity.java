// Stand-in for Google Maps API v1's com.google.android.maps.MapActivity: the base activity for screens
// holding a MapView; no map service here, so it is a plain Activity.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
	protected abstract boolean isRouteDisplayed();
}
