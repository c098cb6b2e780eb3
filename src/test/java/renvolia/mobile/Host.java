package renvolia.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import renvolia.mobile.framework.ConfigStrings;

/**
 * The host's part for tests and the start command: the backend stand-in (stubs/backend/server.py)
 * on loopback, the setting that points the app at it, and waiting on the app's own threads.
 */
public final class Host {
	private Host() {}

	/** Starts the backend stand-in once per JVM and sets ConfigStrings.STR_URL to it. */
	public static synchronized String startBackend() throws Exception {
		String url = System.getProperty("backend.url");
		if (url == null) {
			ProcessBuilder pb = new ProcessBuilder("python3", new File("stubs/backend/server.py").getAbsolutePath(), "--port", "0");
			pb.redirectError(ProcessBuilder.Redirect.INHERIT);
			final Process p = pb.start();
			Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
			BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String line = in.readLine();
			if (line == null || !line.startsWith("READY "))
				throw new IllegalStateException("backend stand-in did not start: " + line);
			url = "http://127.0.0.1:" + line.substring(6).trim();
			System.setProperty("backend.url", url);
			new Thread(() -> { try { while (in.readLine() != null) { } } catch (Exception e) { } }).start();
		}
		ConfigStrings.STR_URL = url;
		return url;
	}

	/** The device: the permissions the launcher asks for are granted, and its storage is mounted. */
	public static void prepareDevice() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR,
				Manifest.permission.WRITE_CALENDAR, Manifest.permission.CAMERA);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Starts the app from its launcher, as a user does. */
	public static Activity launchApp() throws ClassNotFoundException {
		prepareDevice();
		return launch(RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
	}

	/** The activities the host has started, the last one on top. */
	public static final List<Activity> started = new ArrayList<>();

	/** Launches an activity as the system would, and keeps it. */
	public static Activity launch(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity a = Robolectric.buildActivity(cls, intent).setup().get();
		started.add(a);
		return a;
	}

	/** The activity on top that is not finishing. */
	public static Activity top() {
		for (int i = started.size() - 1; i >= 0; i--)
			if (!started.get(i).isFinishing())
				return started.get(i);
		return null;
	}

	/**
	 * Runs the main looper while the app's threads work, and starts the activities the app asks for,
	 * until cond holds or ms pass.
	 */
	public static boolean waitFor(BooleanSupplier cond, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				launch(next);
				continue;
			}
			if (cond.getAsBoolean())
				return true;
			if (System.currentTimeMillis() >= end)
				return false;
			Thread.sleep(20);
		}
	}

	/** The texts of the visible text views of an activity's window, in layout order. */
	public static List<String> visibleTexts(Activity a) {
		List<String> out = new ArrayList<>();
		collect(a.getWindow().getDecorView(), out);
		return out;
	}

	/** The views of a type in an activity's window that are shown, in layout order. */
	public static <T extends View> List<T> views(Activity a, Class<T> type) {
		List<T> out = new ArrayList<>();
		find(a.getWindow().getDecorView(), type, out);
		return out;
	}

	private static <T extends View> void find(View v, Class<T> type, List<T> out) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (type.isInstance(v))
			out.add(type.cast(v));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				find(((ViewGroup) v).getChildAt(i), type, out);
	}

	/** What the app last told the user: the latest toast, else the latest dialog's message. */
	public static String lastMessage() {
		CharSequence toast = ShadowToast.getTextOfLatestToast();
		if (toast != null)
			return toast.toString();
		android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? null : String.valueOf(shadowOf(d).getMessage());
	}

	/** Taps the last shown text view (a button is one) whose text is the one given. */
	public static void tap(Activity a, String text) {
		TextView hit = null;
		for (TextView t : views(a, TextView.class))
			if (text.contentEquals(t.getText()))
				hit = t;
		if (hit == null)
			throw new AssertionError("no '" + text + "' on " + a.getClass().getSimpleName() + ": " + visibleTexts(a));
		hit.performClick();
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.toString().trim().length() > 0)
				out.add(t.toString().trim());
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}
}
