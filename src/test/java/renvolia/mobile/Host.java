package renvolia.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import renvolia.mobile.app.ADDHomeScreenActivity;
import renvolia.mobile.app.ADDScreenActivity;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.ConfigStrings;

/**
 * The host's part for tests and the start command: the backend stand-in (stubs/backend/server.py)
 * on loopback, the setting that points the app at it, and waiting on the app's own threads.
 */
public final class Host {
	private Host() {}

	/** Starts the backend stand-in once per JVM and sets ConfigStrings.STR_URL to it. */
	public static synchronized String startBackend() throws Exception {
		// The URL lives in a system property, so later tests in the same JVM reuse one process;
		// setting backend.url beforehand skips the start.
		String url = System.getProperty("backend.url");
		if (url == null) {
			// Port 0 lets the script pick a free port, which it reports as its first stdout line,
			// "READY <port>".
			ProcessBuilder pb = new ProcessBuilder("python3", new File("stubs/backend/server.py").getAbsolutePath(), "--port", "0");
			pb.redirectError(ProcessBuilder.Redirect.INHERIT);
			final Process p = pb.start();
			// The child process is killed when the JVM exits.
			Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
			BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String line = in.readLine();
			if (line == null || !line.startsWith("READY "))
				throw new IllegalStateException("backend stand-in did not start: " + line);
			url = "http://127.0.0.1:" + line.substring(6).trim();
			System.setProperty("backend.url", url);
			// Drains the rest of stdout so the child never blocks on a full pipe.
			new Thread(() -> { try { while (in.readLine() != null) { } } catch (Exception e) { } }).start();
		}
		// Set on every call, also when the URL came from the property, because STR_URL is static
		// state the app reads.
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
		// The intent must name a component, or this throws.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() takes the activity through create, start and resume before it is kept.
		Activity a = Robolectric.buildActivity(cls, intent).setup().get();
		started.add(a);
		return a;
	}

	/** The activity on top that is not finishing. */
	public static Activity top() {
		// Scans from the newest; returns null when nothing is started or everything started is
		// finishing.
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
			// Main-thread work runs first, then a pending start is launched and the loop repeats
			// without sleeping, so chains of starts are followed before cond is checked.
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				launch(next);
				continue;
			}
			// cond is checked after a full pass, so ms = 0 still idles the looper and launches
			// pending activities once.
			if (cond.getAsBoolean())
				return true;
			if (System.currentTimeMillis() >= end)
				return false;
			// The pause gives the app's background threads time to post work.
			Thread.sleep(20);
		}
	}

	/** The texts of the visible text views of an activity's window, in layout order. */
	public static List<String> visibleTexts(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	/** The texts of the shown text views in a view and below it, in layout order. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		collect(v, out);
		return out;
	}

	/** The texts of every row a list's adapter holds (not only the rows on screen). */
	public static List<String> rowTexts(ListView lv) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter build every row, including rows off screen.
			View row = lv.getAdapter().getView(i, null, lv);
			if (row != null)
				collect(row, out);
		}
		return out;
	}

	/** The views of a type in an activity's window that are shown, in layout order. */
	public static <T extends View> List<T> views(Activity a, Class<T> type) {
		List<T> out = new ArrayList<>();
		find(a.getWindow().getDecorView(), type, out);
		return out;
	}

	private static <T extends View> void find(View v, Class<T> type, List<T> out) {
		// A view that is not VISIBLE hides its whole subtree; being scrolled off screen does not.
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
		// Any toast shown earlier in the test wins, even over a newer dialog.
		CharSequence toast = ShadowToast.getTextOfLatestToast();
		if (toast != null)
			return toast.toString();
		android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// A dialog without a message gives the text "null".
		return d == null ? null : String.valueOf(shadowOf(d).getMessage());
	}

	/** Taps the last shown text view (a button is one) whose text is the one given. */
	public static void tap(Activity a, String text) {
		lastWithText(a, text).performClick();
	}

	/** The last shown text view of an activity whose text is the one given. */
	private static TextView lastWithText(Activity a, String text) {
		TextView hit = null;
		// The last match in layout order wins; with none, the error lists what is visible.
		for (TextView t : views(a, TextView.class))
			if (text.contentEquals(t.getText()))
				hit = t;
		if (hit == null)
			throw new AssertionError("no '" + text + "' on " + a.getClass().getSimpleName() + ": " + visibleTexts(a));
		return hit;
	}

	/** The login screen is on top: a screen that asks for the password. */
	public static boolean loginShown() {
		// instanceof is false for null, so visibleTexts is never given null.
		return top() instanceof ADDScreenActivity && visibleTexts(top()).contains("Password:");
	}

	/** The app's sync is not running (the sign-in's first sync is done). */
	public static boolean syncDone() {
		return !Application.getTheVM().isSyncInProgress();
	}

	/** The event of the layout the app shows. */
	public static int activeEventId() {
		return Application.getTheLM().getActiveLayout().getEventId();
	}

	/** Starts the backend stand-in and the app from its launcher, and waits up to 60 s for the login screen and also. */
	public static Activity launchToLogin(BooleanSupplier also) throws Exception {
		startBackend();
		launchApp();
		if (!waitFor(() -> loginShown() && also.getAsBoolean(), 60000))
			throw new AssertionError("no login screen: " + (top() == null ? null : visibleTexts(top())));
		return top();
	}

	/** Types the user and password into the login screen's fields and taps Sign In. */
	public static void signIn(Activity login, String user, String password) {
		// Relies on the user field being the first EditText and the password the second.
		List<EditText> fields = views(login, EditText.class);
		fields.get(0).setText(user);
		fields.get(1).setText(password);
		tap(login, "Sign In");
	}

	/** Starts the app, signs the user in and waits up to 60 s for the home screen. */
	public static Activity signInHome(String user, String password) throws Exception {
		return signInHome(user, password, () -> true);
	}

	/** Starts the app, signs the user in and waits up to 60 s for the home screen and also. */
	public static Activity signInHome(String user, String password, BooleanSupplier also) throws Exception {
		signIn(launchToLogin(() -> true), user, password);
		if (!waitFor(() -> top() instanceof ADDHomeScreenActivity && also.getAsBoolean(), 60000))
			throw new AssertionError("no home screen, last: " + lastMessage());
		return top();
	}

	/** The display's frames for ms: the clock moves on and the window is drawn (animations run). */
	public static void frames(Activity a, int ms) throws Exception {
		View decor = a.getWindow().getDecorView();
		// createBitmap rejects a zero size, which the window has before layout.
		Bitmap bmp = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
		// 16 ms steps; ms = 100 gives 7 frames and moves the clock 112 ms.
		for (int t = 0; t < ms; t += 16) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			decor.draw(new Canvas(bmp));
		}
		// One pass to launch what the frames started.
		waitFor(() -> true, 0);
	}

	/** The system resumes an activity (the screen below, once those above it have closed). */
	public static void resume(Activity a) {
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
	}

	/** The system resumes the screen that is on top once those above it have closed, and the app handles it. */
	public static Activity resumeTop() throws Exception {
		Activity top = top();
		resume(top);
		waitFor(() -> true, 0);
		return top;
	}

	/** Taps the item that shows a text: the label's nearest clickable ancestor (or the label itself). */
	public static void tapItem(Activity a, String text) {
		// Walks up from the label; if nothing clickable is found up to the root, nothing is tapped
		// and no error is raised.
		for (View v = lastWithText(a, text); v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			View target = clickable(v);
			if (target != null) {
				target.performClick();
				return;
			}
		}
	}

	/** The view or its first shown descendant that reacts to a tap (a grid cell's icon). */
	public static View clickable(View v) {
		if (v.getVisibility() != View.VISIBLE)
			return null;
		// Only views with an OnClickListener count; isClickable alone does not.
		if (v.hasOnClickListeners())
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View c = clickable(((ViewGroup) v).getChildAt(i));
				if (c != null)
					return c;
			}
		return null;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			// Blank texts are skipped and the rest are trimmed.
			if (t != null && t.toString().trim().length() > 0)
				out.add(t.toString().trim());
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}
}
