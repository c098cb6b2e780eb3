package renvolia.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

	/** Runs the main looper while the app's threads work, until cond holds or ms pass. */
	public static boolean waitFor(BooleanSupplier cond, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean())
				return true;
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		return cond.getAsBoolean();
	}

	/** The texts of the visible text views of an activity's window, in layout order. */
	public static List<String> visibleTexts(Activity a) {
		List<String> out = new ArrayList<>();
		collect(a.getWindow().getDecorView(), out);
		return out;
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
