/*
 * Signs in to the home screen and runs two rounds on the banner. Each round remembers the shown
 * drawable and taps the banner. If the tap started an activity, it must be a view intent for the
 * ad's address; otherwise a layout must have opened, and Back must return to home. Each round then
 * waits for a different drawable. At the end both outcomes must have occurred, and the active
 * event's audit log must hold both audit rows.
 */
package renvolia.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import renvolia.mobile.AppTestRunner;
import renvolia.mobile.Host;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.StoreMgr;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;

/** Ad view (type 18) of the home layout: the event's ads rotate, a tap opens the ad's URL or target layout and audits 108. */
@RunWith(AppTestRunner.class)
public class AdViewTest {
	/**
	 * Matches by class-name prefix, so a class whose name starts with ADDAdView's name also
	 * counts; null when no banner is shown yet, which the sign-in's ready check relies on.
	 */
	static ImageView banner(Activity a) {
		for (ImageView v : Host.views(a, ImageView.class))
			if (v.getClass().getName().startsWith(renvolia.mobile.app.ui.ADDAdView.class.getName()))
				return v;
		return null;
	}

	static Set<String> audits(int event) {
		Set<String> out = new HashSet<>();
		// Each returned row's DataList holds the three columns in the order selected.
		DAOInstanceData r = StoreMgr.FilterResultStore.GetRowsForRawSQL("SELECT cRecType, cSubRecType, cAction FROM AuditLog", null, event);
		for (Object row : r.RecordList) {
			StringBuilder b = new StringBuilder();
			// The separator goes only between values: a row 108, 20012, 9001 gives
			// "108/20012/9001".
			for (Object p : ((DAOInstanceData) row).DataList)
				b.append(b.length() > 0 ? "/" : "").append(((DAOPropertyData) p).Value);
			out.add(b.toString());
		}
		return out;
	}

	@Test
	public void bannersRotateAndATapOpensTheAdsUrlOrItsTargetLayoutAndIsAudited() throws Exception {
		Activity home = Host.signInHome("alice@nafsma.example", "alice2022", () -> banner(Host.top()) != null);
		int event = Host.activeEventId();

		boolean sawUrl = false, sawLayout = false;
		// Two taps, because the outcome depends on which ad is showing; the flags record which
		// outcomes were seen.
		for (int k = 0; k < 2; k++) {
			final Drawable shown = banner(home).getDrawable();
			banner(home).performClick();
			Intent browse = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			// Null means the tap started no activity, so the ad went to a layout instead.
			if (browse != null) {
				assertEquals(Intent.ACTION_VIEW, browse.getAction());
				assertEquals("https://aquagauge.example", browse.getDataString());
				sawUrl = true;
			} else {
				assertTrue(Host.waitFor(() -> Host.visibleTexts(Host.top()).contains("LeveeTech Engineering"), 20000));
				assertEquals(12004050, Application.getTheLM().getActiveLayout().getId());
				sawLayout = true;
				// Returns home so the next round's banner(home) is in front again.
				Host.top().onBackPressed();
				assertTrue(Host.waitFor(() -> Host.top() == home, 10000));
			}
			// MyTimerTask posts an AdRunnable every MCAdTimerDelay (5 s): the next ad replaces the banner
			assertTrue(Host.waitFor(() -> banner(home) != null && banner(home).getDrawable() != shown, 12000));
		}
		assertTrue(sawUrl && sawLayout);
		// Polled, since the audit rows may be written after the taps.
		assertTrue(Host.waitFor(() -> audits(event).containsAll(java.util.Arrays.asList("108/20012/9001", "108/20012/9002")), 10000));
	}
}
