/*
 * Opens an exhibitor's detail layout from the exhibitor list, finds the displayed phone number and
 * clicks it. It expects an ACTION_DIAL intent with a tel URI carrying the same number.
 * READ_PHONE_STATE is granted before anything is opened.
 */
package renvolia.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import renvolia.mobile.AppTestRunner;
import renvolia.mobile.Host;

/** A phone field (type 30) of a form leaves the app: tapping the number hands it to the dialer. */
@RunWith(AppTestRunner.class)
public class PhoneHandOffTest {
	@Test
	public void tappingThePhoneNumberOpensTheDialer() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		ListsFormsUi.open("Exhibitor List", 12009010);
		assertTrue(Host.waitFor(() -> Host.rowTexts(ListsFormsUi.list()).contains("GreenRoof Systems"), 10000));
		ListsFormsUi.clickRow("GreenRoof Systems");
		assertTrue(Host.waitFor(() -> ListsFormsUi.activeLayout() == 12004050
				&& Host.visibleTexts(Host.top()).contains("hello@greenroof.example"), 20000));
		TextView phone = null;
		// Takes the last TextView whose trimmed text is seven or more digits, spaces, parentheses,
		// plus or minus signs; for example "800-555-0203" matches with twelve such characters.
		for (TextView t : Host.views(Host.top(), TextView.class))
			if (t.getText().toString().trim().matches("[0-9 ()+-]{7,}"))
				phone = t;
		assertTrue("no phone shown", phone != null);
		String number = phone.getText().toString().trim();
		phone.performClick();
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel", dial.getData().getScheme());
		assertEquals("800-555-0203", number);
		// The URI's scheme-specific part is trimmed and compared with the displayed number, so the
		// dialer gets the number as shown, dashes included.
		assertEquals(number, dial.getData().getSchemeSpecificPart().trim());
	}
}
