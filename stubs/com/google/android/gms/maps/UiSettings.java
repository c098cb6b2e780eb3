// Stand-in for Google Maps Android API's com.google.android.gms.maps.UiSettings: which gestures the map takes.
package com.google.android.gms.maps;

public final class UiSettings {
	boolean gesturesEnabled = true;

	UiSettings() {
	}

	public void setAllGesturesEnabled(boolean enabled) {
		gesturesEnabled = enabled;
	}
}
