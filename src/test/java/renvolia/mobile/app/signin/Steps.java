package renvolia.mobile.app.signin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Reflector;

import com.bravuratech.NAFSMA2022.R;

import renvolia.mobile.Host;
import renvolia.mobile.framework.Application;

/** What a user does in the sign-in tests (the taps), and the flag resources a test runs with. */
public final class Steps {
	private Steps() {}

	/**
	 * The event whose token, user id, config and credential store the tests read.
	 */
	static final int EVENT = 1001;

	static boolean onLoginScreen() {
		// Needs the login activity and the login layout 12002953 as the active one. The null check
		// covers the moment before any layout is active.
		return Host.loginShown() && Application.getTheLM().getActiveLayout() != null
				&& Application.getTheLM().getActiveLayout().getId() == 12002953;
	}

	/** The device's ANDROID_ID (every device has one; the host's emulated device has none until set). */
	static void setDeviceId(String id) {
		android.content.ContentResolver r = org.robolectric.RuntimeEnvironment.getApplication().getContentResolver();
		// Written to both Secure and System so that a lookup in either finds the id.
		android.provider.Settings.Secure.putString(r, android.provider.Settings.Secure.ANDROID_ID, id);
		android.provider.Settings.System.putString(r, android.provider.Settings.System.ANDROID_ID, id);
	}

	/** On the home screen with the sign-in's first sync done (a tap during it is overtaken by its reload of home). */
	static boolean homeSettled() {
		return Host.top() instanceof renvolia.mobile.app.ADDHomeScreenActivity && Host.syncDone()
				&& Application.getTheLM().getActiveLayout() != null && Application.getTheLM().getActiveLayout().getId() == 12002367;
	}

	/** Types the old password and the new one twice into the change-password form and taps Save. */
	static void changePassword(String old, String fresh, String again) {
		// Fields are taken by position (old, new, retype), so the form must hold at least three.
		List<EditText> f = Host.views(Host.top(), EditText.class);
		f.get(0).setText(old);
		f.get(1).setText(fresh);
		f.get(2).setText(again);
		Host.tap(Host.top(), "Save");
	}

	/** Taps a home-menu icon: the clickable view of the cell that holds the label. */
	static void tapMenu(String label) {
		for (TextView t : Host.views(Host.top(), TextView.class))
			if (label.contentEquals(t.getText())) {
				// The label and its clickable icon are siblings in one cell, so the first sibling
				// with a listener takes the click. A cell without one is skipped and the search
				// goes on.
				ViewGroup cell = (ViewGroup) t.getParent();
				for (int i = 0; i < cell.getChildCount(); i++)
					if (cell.getChildAt(i).hasOnClickListeners()) {
						cell.getChildAt(i).performClick();
						return;
					}
			}
		throw new AssertionError("no menu item " + label + ": " + Host.visibleTexts(Host.top()));
	}

	/** Opens the slide menu from the header button and lets the drawer slide in (frames drawn as time passes). */
	static void openSlideMenu() throws Exception {
		Activity a = Host.top();
		// Looks only under the decor view. A screen without a SLIDEMENU tag fails here with a
		// NullPointerException.
		a.getWindow().getDecorView().findViewWithTag("SLIDEMENU").performClick();
		View root = a.getWindow().getDecorView();
		// At least 1x1 pixel, because the view may not be laid out yet. One bitmap is reused for
		// every frame.
		Bitmap frame = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		// At most 300 steps of 20 ms, about 6 seconds of clock, stopping as soon as Logout is
		// visible. Running out does not fail here; the caller's next tap does.
		for (int i = 0; i < 300 && !Host.visibleTexts(a).contains("Logout"); i++) {
			Host.waitFor(() -> false, 20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			// A frame is drawn after each clock step so the slide-in moves on as it would on
			// screen.
			root.draw(new Canvas(frame));
		}
	}

	/** Taps a slide-menu row (the row, not its label, takes the tap). */
	static void tapRow(String text) {
		for (TextView t : Host.views(Host.top(), TextView.class))
			if (text.contentEquals(t.getText())) {
				View v = t;
				// Climbs from the label to the first ancestor with a click listener. With none,
				// the topmost view takes the click.
				while (!v.hasOnClickListeners() && v.getParent() instanceof View)
					v = (View) v.getParent();
				v.performClick();
				return;
			}
		throw new AssertionError("no row " + text + ": " + Host.visibleTexts(Host.top()));
	}

	/** Waits for the dialog whose message holds the text and taps its button. */
	static void answer(String message, int button) throws Exception {
		// Matches part of the message. A null message becomes "null" instead of throwing.
		if (!Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains(message), 10000))
			throw new AssertionError("no dialog '" + message + "', last: " + Host.lastMessage());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// button is DialogInterface.BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL. A button
		// the dialog lacks gives null here.
		d.getButton(button).performClick();
	}

	static void logOutFromSlideMenu() throws Exception {
		openSlideMenu();
		tapRow("Logout");
		answer("logged out", DialogInterface.BUTTON_POSITIVE);
	}

	/** A call of the test's own to the backend stand-in (another device); returns the reply's "d". */
	public static JSONObject post(String serviceAndMethod, JSONObject body) throws Exception {
		// The base address comes from the backend.url system property, and the path is appended
		// after a slash.
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("backend.url") + "/" + serviceAndMethod).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			// The reply's payload is wrapped in "d". A 4xx or 5xx status makes getInputStream
			// throw an IOException.
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("d");
		}
	}

	static JSONObject context(String token) throws Exception {
		// A null token is sent as an empty SessionGUID, as a login needs. The imei entry sets
		// these calls apart from the app's own.
		return new JSONObject().put("SessionGUID", token == null ? "" : token)
				.put("Data", new org.json.JSONArray().put(new JSONObject().put("Key", "imei").put("Val", "other-device")));
	}

	/** The app's bool resources with APP_ANONYMOUS_LOGIN on (bools.xml has it off). */
	@Implements(Resources.class)
	public static class AnonymousLoginOn extends ShadowResources {
		@RealObject Resources real;

		@Implementation
		protected boolean getBoolean(int id) {
			// True for APP_ANONYMOUS_LOGIN. Every other id is answered by the real resources.
			return id == R.bool.APP_ANONYMOUS_LOGIN || Reflector.reflector(Real.class, real).getBoolean(id);
		}
	}

	/** The app's bool resources with APP_ALLOW_REGISTER on (bools.xml has it off). */
	@Implements(Resources.class)
	public static class AllowRegisterOn extends ShadowResources {
		@RealObject Resources real;

		@Implementation
		protected boolean getBoolean(int id) {
			// True for APP_ALLOW_REGISTER. Every other id is answered by the real resources.
			return id == R.bool.APP_ALLOW_REGISTER || Reflector.reflector(Real.class, real).getBoolean(id);
		}
	}

	/** The app's bool resources with BEE_Standalone_Event_App off (bools.xml has it on): an app of several events. */
	@Implements(Resources.class)
	public static class StandaloneEventAppOff extends ShadowResources {
		@RealObject Resources real;

		@Implementation
		protected boolean getBoolean(int id) {
			// False for BEE_Standalone_Event_App. Every other id keeps the value the real
			// resources hold.
			return id != R.bool.BEE_Standalone_Event_App && Reflector.reflector(Real.class, real).getBoolean(id);
		}
	}

	@ForType(Resources.class)
	interface Real {
		@Direct
		boolean getBoolean(int id);
	}
}
