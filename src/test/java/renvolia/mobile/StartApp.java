package renvolia.mobile;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import renvolia.mobile.app.ADDActivity;

/**
 * The start command (README): starts the backend stand-in, launches ADDActivity from the launcher in
 * Robolectric, lets the app run its own start to its first screen, and prints what that screen shows.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		System.out.println("backend stand-in at " + Host.startBackend());
		Host.launchApp();
		// Seconds to wait for the first screen, from the start.seconds property, 40 by default.
		long secs = Long.getLong("start.seconds", 40);
		// The result is ignored, so a timeout still prints whatever is on top.
		Host.waitFor(() -> !(Host.top() instanceof ADDActivity) && Host.top() != null, secs * 1000);
		// The condition never holds, so this always runs 3 s and lets the screen settle.
		Host.waitFor(() -> false, 3000);
		System.out.println("screen: " + Host.top().getClass().getSimpleName());
		for (String t : Host.visibleTexts(Host.top()))
			System.out.println("  " + t);
		View root = Host.top().getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// Relative to the working directory.
		File png = new File("target/start-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + png.getAbsolutePath());
	}
}
