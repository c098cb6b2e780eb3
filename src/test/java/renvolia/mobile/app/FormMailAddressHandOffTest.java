/*
 * Opens an exhibitor's detail form and taps its e-mail text, checking for a chooser that wraps a
 * send intent. It then taps the map pin's Direction action and checks the view intent for the
 * route. The Config puts MapsTest.DeviceGeocoder in place of the geocoder.
 */
package renvolia.mobile.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import renvolia.mobile.AppTestRunner;
import renvolia.mobile.Host;

/** A form's e-mail field (type 15) hands the address to a mail app; its address field (type 32) hands the route to Maps. */
@RunWith(AppTestRunner.class)
@Config(shadows = MapsTest.DeviceGeocoder.class)
public class FormMailAddressHandOffTest {
	@Test
	public void theEmailAndAddressFieldsLeaveTheApp() throws Exception {
		// Sets the device position first. These coordinates reappear as the second pair of the
		// expected route.
		MapsTest.device(39.2904, -76.6122);

		ListsFormsUi.open("Exhibitor List", 12009010);
		assertTrue(Host.waitFor(() -> Host.rowTexts(ListsFormsUi.list()).contains("GreenRoof Systems"), 10000));
		ListsFormsUi.clickRow("GreenRoof Systems");
		assertTrue(Host.waitFor(() -> ListsFormsUi.activeLayout() == 12004050
				&& Host.visibleTexts(Host.top()).contains("hello@greenroof.example"), 20000));

		HandOffTest.text("hello@greenroof.example").performClick();
		Intent chooser = ActivityPostTest.handOff(5000);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the send intent under EXTRA_INTENT.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] {"hello@greenroof.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

		MapsTest.pin().performClick();
		PdfViewerTest.tap(ShadowDialog.getLatestDialog(), "Direction");
		Intent route = ActivityPostTest.handOff(10000);
		assertEquals(Intent.ACTION_VIEW, route.getAction());
		assertEquals("http://maps.google.com/maps?saddr=39.2846,-76.6205&daddr=39.2904,-76.6122", route.getDataString());
		// The route intent is expected to name the Maps app's package in an explicit component.
		assertEquals("com.google.android.apps.maps", route.getComponent().getPackageName());
	}
}
