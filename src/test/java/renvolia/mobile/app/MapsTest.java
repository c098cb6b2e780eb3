package renvolia.mobile.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ImageButton;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import renvolia.mobile.AppTestRunner;
import renvolia.mobile.Host;
import renvolia.mobile.app.ui.ADDLocator;

/** Maps: the address field's dialog (ADDComposite.MapsDialog): Location shows ADDLocator, Direction hands off to Maps. */
@RunWith(AppTestRunner.class)
@Config(shadows = MapsTest.DeviceGeocoder.class)
public class MapsTest {
	/** The device's geocoding service (Robolectric's ShadowGeocoder leaves the blocking call to a service that never answers). */
	@Implements(Geocoder.class)
	public static class DeviceGeocoder {
		static List<Address> known = Collections.emptyList();

		@Implementation
		protected List<Address> getFromLocationName(String name, int max) {
			return known;
		}
	}

	/** The device: its geocoder places addresses at lat, lon; its GPS is on, knows where the user is and may be used. */
	static void device(double lat, double lon) {
		android.app.Application app = RuntimeEnvironment.getApplication();
		Address place = new Address(Locale.US);
		place.setLatitude(lat);
		place.setLongitude(lon);
		DeviceGeocoder.known = Collections.singletonList(place);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.2846);
		here.setLongitude(-76.6205);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
	}

	/** The address field's map button. */
	static ImageButton pin() {
		for (ImageButton b : Host.views(Host.top(), ImageButton.class))
			if (String.valueOf(b.getTag()).contains("1006209"))
				return b;
		throw new AssertionError("no address button");
	}

	@Test
	public void theAddressDialogShowsTheLocatorAndHandsOffDirections() throws Exception {
		Activity home = Host.signInHome("alice@nafsma.example", "alice2022");
		// the device: the geocoder knows the address, the GPS knows where the user is
		device(39.7392, -104.9903);
		HandOffTest.openContact(home, "AquaGauge Instruments");

		// Location: the address on the map (ADDLocator)
		pin().performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(PdfViewerTest.has(d, "Direction"));
		PdfViewerTest.tap(d, "Location");
		assertTrue(Host.waitFor(() -> Host.top() instanceof ADDLocator, 10000));
		ADDLocator map = (ADDLocator) Host.top();
		assertEquals(39.7392, map.getIntent().getDoubleExtra("lat", 0), 1e-6);
		assertTrue(Host.visibleTexts(map).contains("12 Sensor Way, Denver, CO 80202"));
		map.finish();
		Host.resume(Host.top());

		// Direction: Google Maps gets the route from where the user is to the address
		pin().performClick();
		PdfViewerTest.tap(ShadowDialog.getLatestDialog(), "Direction");
		Intent route = ActivityPostTest.handOff(10000);
		assertEquals(Intent.ACTION_VIEW, route.getAction());
		assertEquals("http://maps.google.com/maps?saddr=39.2846,-76.6205&daddr=39.7392,-104.9903", route.getDataString());
		assertEquals("com.google.android.apps.maps", route.getComponent().getPackageName());
	}
}
