package renvolia.mobile.app.nav;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import renvolia.mobile.Host;
import renvolia.mobile.app.ADDHomeScreenActivity;
import renvolia.mobile.app.ADDScreenActivity;
import renvolia.mobile.framework.Application;

/** What the tests of issue 8 do as a user: start and sign in, tap items, open the drawer, press Back. */
final class Nav {
	private Nav() {}

	/** Starts the app from its launcher, signs in as alice and waits for the home screen and its sync. */
	static Activity signInHome() throws Exception {
		Host.startBackend();
		Host.launchApp();
		assertTrue(Host.waitFor(() -> Host.top() instanceof ADDScreenActivity
				&& Host.visibleTexts(Host.top()).contains("Password:"), 60000));
		Activity login = Host.top();
		List<EditText> fields = Host.views(login, EditText.class);
		fields.get(0).setText("alice@nafsma.example");
		fields.get(1).setText("alice2022");
		Host.tap(login, "Sign In");
		assertTrue(Host.waitFor(() -> Host.top() instanceof ADDHomeScreenActivity
				&& !Application.getTheVM().isSyncInProgress(), 60000));
		return Host.top();
	}

	/** The display's frames for ms: the clock moves on and the window is drawn (animations run). */
	static void frames(Activity a, int ms) throws Exception {
		View decor = a.getWindow().getDecorView();
		Bitmap bmp = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
		for (int t = 0; t < ms; t += 16) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			decor.draw(new Canvas(bmp));
		}
		Host.waitFor(() -> true, 0);
	}

	/** Taps the shown view with a tag (the header's buttons are tagged HOME, SLIDEMENU, ...). */
	static void tapTag(Activity a, String tag) {
		for (View v : Host.views(a, View.class))
			if (tag.equals(v.getTag())) {
				v.performClick();
				return;
			}
		throw new AssertionError("no button " + tag + " on " + a.getClass().getSimpleName());
	}

	/** Taps the item that shows a text: the label's nearest clickable ancestor (or the label itself). */
	static void tapItem(Activity a, String text) {
		TextView hit = null;
		for (TextView t : Host.views(a, TextView.class))
			if (text.contentEquals(t.getText()))
				hit = t;
		if (hit == null)
			throw new AssertionError("no '" + text + "' on " + a.getClass().getSimpleName() + ": " + Host.visibleTexts(a));
		for (View v = hit; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			View target = clickable(v);
			if (target != null) {
				target.performClick();
				return;
			}
		}
	}

	/** The view or its first shown descendant that reacts to a tap (a grid cell's icon). */
	private static View clickable(View v) {
		if (v.getVisibility() != View.VISIBLE)
			return null;
		if (v.hasOnClickListeners())
			return v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				View c = clickable(((android.view.ViewGroup) v).getChildAt(i));
				if (c != null)
					return c;
			}
		return null;
	}

	/** Opens the slide menu with the header's button and waits until the drawer shows it. */
	static void openSlideMenu(Activity a, String item) throws Exception {
		tapTag(a, "SLIDEMENU");
		assertTrue(Host.waitFor(() -> ((ADDScreenActivity) a).get_screen().getDrawerLayout().getChildAt(1) != null
				&& ((android.view.ViewGroup) ((ADDScreenActivity) a).get_screen().getDrawerLayout().getChildAt(1)).getChildCount() > 0, 20000));
		frames(a, 600);
		assertTrue(Host.visibleTexts(a).contains(item));
	}

	/** The layout shown on top once a new screen is up. */
	static Activity waitForScreen(Activity from, int layoutId) throws Exception {
		assertTrue("layout " + layoutId, Host.waitFor(() -> Host.top() != from && Host.top() instanceof ADDScreenActivity
				&& ((ADDScreenActivity) Host.top()).get_screen() != null
				&& ((ADDScreenActivity) Host.top()).get_screen().getADDContainer().getLayout().getId() == layoutId
				&& Application.getTheLM().getActiveLayout().getId() == layoutId, 20000));
		return Host.top();
	}

	/** Presses the device's Back key on an activity; when it closes, the system resumes the screen below. */
	static Activity back(Activity a) throws Exception {
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Host.waitFor(() -> true, 0);
		if (a.isFinishing())
			resumeTop();
		return Host.top();
	}

	/** The system resumes the screen that is on top once those above it have closed. */
	static Activity resumeTop() throws Exception {
		Activity top = Host.top();
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(top);
		Host.waitFor(() -> true, 0);
		return top;
	}
}
