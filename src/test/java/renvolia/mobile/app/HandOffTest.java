/*
 * Signs in and walks from the home screen through the hub and the exhibitor list to an exhibitor's
 * contact screen. It then taps each contact field and action and checks the intent handed to
 * another app. exhibitor, openContact and text are package-level helpers, and text is also called
 * from the form hand-off test.
 */
package renvolia.mobile.app;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;

import renvolia.mobile.AppTestRunner;
import renvolia.mobile.Host;

/** Hand-offs to other apps (dialer, browser, e-mail, geo: map, video chooser): the intent that leaves the app. */
@RunWith(AppTestRunner.class)
public class HandOffTest {
	/** From the home screen: Lists & Forms, Exhibitor List, then the exhibitor's row; the exhibitor's screen. */
	static Activity exhibitor(Activity home, String exhibitor) throws Exception {
		Host.tapItem(home, "Lists & Forms");
		assertTrue(Host.waitFor(() -> ListsFormsUi.activeLayout() == 12009000 && Host.visibleTexts(Host.top()).contains("Exhibitor List"), 20000));
		Activity hub = Host.top();
		ListsFormsUi.click("Exhibitor List");
		Activity list = UserSteps.row(hub, 12009010, exhibitor);
		// Requiring a top screen other than the list keeps the wait from passing on the list
		// itself.
		assertTrue(Host.waitFor(() -> ListsFormsUi.activeLayout() == 12004050 && Host.top() != list
				&& Host.visibleTexts(Host.top()).contains("Contact"), 20000));
		return Host.top();
	}

	/** The exhibitor's Contact button. */
	static void openContact(Activity home, String exhibitor) throws Exception {
		Host.tap(exhibitor(home, exhibitor), "Contact");
		assertTrue(Host.waitFor(() -> ListsFormsUi.activeLayout() == 12009001
				&& Host.visibleTexts(Host.top()).contains("Show on Map"), 20000));
	}

	/**
	 * Returns the first TextView whose text starts with the prefix, and fails with the shown texts
	 * if none does.
	 */
	static TextView text(String startsWith) {
		for (TextView t : Host.views(Host.top(), TextView.class))
			if (t.getText().toString().startsWith(startsWith))
				return t;
		throw new AssertionError("no " + startsWith + " in " + Host.visibleTexts(Host.top()));
	}

	@Test
	public void theContactsFieldsAndActionsHandOffTheIntentsTheCodeBuilds() throws Exception {
		Activity home = Host.signInHome("alice@nafsma.example", "alice2022");
		// READ_PHONE_STATE is granted through the Robolectric shadow before any tap.
		org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
				.grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		openContact(home, "AquaGauge Instruments");

		// text() matches by prefix, and the expected tel part ends with a space after the number.
		text("800-555-0201").performClick();
		Intent dial = ActivityPostTest.handOff(5000);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.fromParts("tel", "800-555-0201 ", null), dial.getData());

		text("https://aquagauge.example").performClick();
		Intent web = ActivityPostTest.handOff(5000);
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("https://aquagauge.example", web.getDataString());

		Host.tap(Host.top(), "E-mail Exhibitor");
		Intent chooser = ActivityPostTest.handOff(5000);
		// The send intent rides inside the chooser under EXTRA_INTENT.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] {"sales@aquagauge.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

		Host.tap(Host.top(), "Show on Map");
		Intent map = ActivityPostTest.handOff(5000);
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		// The coordinates carry six decimals, and the query is the exhibitor's name with its space
		// written as +.
		assertEquals("geo:39.739200,-104.990300?z=18&t=m&q=AquaGauge+Instruments", map.getDataString());
		// Passes whether the intent names the Maps app through an explicit component or only
		// through its package.
		assertEquals("com.google.android.apps.maps", map.getComponent() == null ? map.getPackage() : map.getComponent().getPackageName());

		Host.tap(Host.top(), "Watch Video");
		// Only the inner intent is checked here, not the chooser's own action.
		Intent video = ActivityPostTest.handOff(5000).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("video/*", video.getType());
		assertEquals("https://video.nafsma.example/exhibitors/6001.mp4", video.getDataString());
	}
}
