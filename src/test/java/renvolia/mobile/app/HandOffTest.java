package renvolia.mobile.app;

import static org.junit.Assert.*;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;

import renvolia.mobile.AppTestRunner;
import renvolia.mobile.Host;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.ConfigStrings;
import renvolia.mobile.framework.ui.PubSubManager;

/** Hand-offs to other apps (dialer, browser, e-mail, geo: map, video chooser): the intent that leaves the app. */
@RunWith(AppTestRunner.class)
public class HandOffTest {
	static void openContact(int ev, String exhibitorId) throws Exception {
		Vector ctx = new Vector();
		ctx.add(PubSubManager.createLayoutContext(2, 1006201, exhibitorId, -1, "", 0));
		Application.getTheLM().Load(12009001, ctx, ev);
		assertTrue(Host.waitFor(() -> Application.getTheLM().getActiveLayout().getId() == 12009001
				&& Host.visibleTexts(Host.top()).contains("Show on Map"), 20000));
	}

	static TextView text(String startsWith) {
		for (TextView t : Host.views(Host.top(), TextView.class))
			if (t.getText().toString().startsWith(startsWith))
				return t;
		throw new AssertionError("no " + startsWith + " in " + Host.visibleTexts(Host.top()));
	}

	@Test
	public void theContactsFieldsAndActionsHandOffTheIntentsTheCodeBuilds() throws Exception {
		Host.signInHome("alice@nafsma.example", "alice2022");
		int ev = Host.activeEventId();
		org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
				.grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		openContact(ev, "6001");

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
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] {"sales@aquagauge.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

		Host.tap(Host.top(), "Show on Map");
		Intent map = ActivityPostTest.handOff(5000);
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		assertEquals("geo:39.739200,-104.990300?z=18&t=m&q=AquaGauge+Instruments", map.getDataString());
		assertEquals("com.google.android.apps.maps", map.getComponent() == null ? map.getPackage() : map.getComponent().getPackageName());

		Host.tap(Host.top(), "Watch Video");
		Intent video = ActivityPostTest.handOff(5000).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("video/*", video.getType());
		assertEquals("https://video.nafsma.example/exhibitors/6001.mp4", video.getDataString());
	}
}
