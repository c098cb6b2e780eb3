package renvolia.mobile.app.nav;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import renvolia.mobile.Host;
import renvolia.mobile.app.ADDScreenActivity;
import renvolia.mobile.framework.Application;

/** What the screen and navigation tests do as a user: tap header buttons, open the drawer, press Back. */
public final class Nav {
	private Nav() {}

	/** Taps the shown view with a tag (the header's buttons are tagged HOME, SLIDEMENU, ...). */
	static void tapTag(Activity a, String tag) {
		// Views are checked in the order Host.views returns them, and the first one with an equal
		// tag takes the click. A later view with the same tag is never tapped.
		for (View v : Host.views(a, View.class))
			if (tag.equals(v.getTag())) {
				v.performClick();
				return;
			}
		throw new AssertionError("no button " + tag + " on " + a.getClass().getSimpleName());
	}

	/** Opens the slide menu with the header's button and waits until the drawer shows it. */
	public static void openSlideMenu(Activity a, String item) throws Exception {
		tapTag(a, "SLIDEMENU");
		// The slide menu is the drawer's second child and is filled only after the tap. The wait
		// is for it to exist and have children, for up to 20 seconds.
		assertTrue(Host.waitFor(() -> ((ADDScreenActivity) a).get_screen().getDrawerLayout().getChildAt(1) != null
				&& ((android.view.ViewGroup) ((ADDScreenActivity) a).get_screen().getDrawerLayout().getChildAt(1)).getChildCount() > 0, 20000));
		Host.frames(a, 600);
		assertTrue(Host.visibleTexts(a).contains(item));
	}

	/** The layout shown on top once a new screen is up. */
	static Activity waitForScreen(Activity from, int layoutId) throws Exception {
		// Passes once a different activity is on top, its screen is built, and both its container
		// and the LayoutManager show the layout id.
		assertTrue("layout " + layoutId, Host.waitFor(() -> Host.top() != from && Host.top() instanceof ADDScreenActivity
				&& ((ADDScreenActivity) Host.top()).get_screen() != null
				&& ((ADDScreenActivity) Host.top()).get_screen().getADDContainer().getLayout().getId() == layoutId
				&& Application.getTheLM().getActiveLayout().getId() == layoutId, 20000));
		return Host.top();
	}

	/** Presses the device's Back key on an activity; when it closes, the system resumes the screen below. */
	public static Activity back(Activity a) throws Exception {
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Host.waitFor(() -> true, 0);
		// The screen below resumes only when Back finished the activity. Otherwise the top is
		// returned as it is.
		if (a.isFinishing())
			Host.resumeTop();
		return Host.top();
	}
}
