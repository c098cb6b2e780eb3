/*
 * Builds a private copy of the stub backend's data, adds an SQL script that marks conference 1001
 * as disabled with its live window already ended, and starts the Python stub server against that
 * copy. The server is started on a port it chooses itself, and the backend.url system property
 * points the app at it. The backend is started before signing in, so the sign-in and the sync run
 * against the changed event. The test checks that the app reports the event as over and disabled
 * while still opening the home layout. It then looks for menu labels on the home screen and in the
 * drawer opened from the header.
 */
package renvolia.mobile.app.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;

import renvolia.mobile.AppTestRunner;
import renvolia.mobile.Host;
import renvolia.mobile.app.ADDScreenActivity;
import renvolia.mobile.framework.Application;

/**
 * The event window: once the master event is over (its LiveEnd passed) and its app disabled (State 2),
 * every item of the grid menu and of the slide menu is hidden (ADDMenu.createGridMenu, ADDSlideMenu).
 * The backend here serves the sample event with those two values changed.
 */
@RunWith(AppTestRunner.class)
public class EventOverTest {
	static void startBackendWithEventOver() throws Exception {
		Path data = Files.createTempDirectory("event-over");
		Path from = new File("stubs/backend/data").toPath();
		try (Stream<Path> files = Files.walk(from)) {
			// Files.walk visits a directory before its entries, so each directory exists before
			// the files inside it are copied; the cast lets the stream's iterator drive a for-each
			// loop.
			for (Path p : (Iterable<Path>) files::iterator) {
				// Relativizing against the source root rebuilds the same tree under data, and the
				// root itself maps onto data.
				Path to = data.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p))
					Files.createDirectories(to);
				else
					Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
			}
		}
		// createDirectories does not fail if extra already came over with the copy.
		Files.createDirectories(data.resolve("extra"));
		// Dates are taken relative to the start of the current day (started five days back, ended
		// one day back), so the event is past whenever the test runs.
		Files.writeString(data.resolve("extra/zz_event_over.sql"),
				"UPDATE Conference SET State = 2, LiveStart = jdate('start of day', '-5 days'), "
						+ "LiveEnd = jdate('start of day', '-1 day') WHERE Id = 1001;\n");
		// Port 0 leaves the choice of port to the server, and its stderr is passed through to the
		// test's console.
		Process p = new ProcessBuilder("python3", new File("stubs/backend/server.py").getAbsolutePath(), "--port", "0",
				"--data", data.toString()).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		// The test never stops the server itself, so the hook destroys the process when the JVM
		// exits.
		Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
		BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
		// readLine blocks until the server's first line arrives; if the process ends first it
		// returns null, and the assertion message prints "null".
		String line = in.readLine();
		assertTrue(String.valueOf(line), line != null && line.startsWith("READY "));
		System.setProperty("backend.url", "http://127.0.0.1:" + line.substring(6).trim());
	}

	@Test
	public void afterTheEventEveryMenuItemIsHidden() throws Exception {
		startBackendWithEventOver();
		Activity home = Host.signInHome("alice@nafsma.example", "alice2022", Host::syncDone);
		assertTrue(Application.IsEventOver() && Application.IsAppDisabled());
		// Even with the event over, the sign-in still ends on the home layout id.
		assertEquals(12002367, Application.getTheLM().getActiveLayout().getId());
		List<String> texts = Host.visibleTexts(home);
		for (String item : List.of("Agenda", "My Schedule", "Exhibitors", "Change Password"))
			assertTrue(texts.toString(), !texts.contains(item));

		Nav.tapTag(home, "SLIDEMENU");
		// The drawer's second child holds the slide menu; its children appear only once the menu
		// has been built.
		ViewGroup drawer = (ViewGroup) ((ADDScreenActivity) home).get_screen().getDrawerLayout().getChildAt(1);
		assertTrue(Host.waitFor(() -> drawer.getChildCount() > 0, 20000));
		Host.frames(home, 600);
		ViewGroup items = (ViewGroup) drawer.getChildAt(0);
		// With every item hidden, the list keeps a single child.
		assertEquals(1, items.getChildCount()); // the spacer only
		assertTrue(!Host.visibleTexts(home).contains("Logout"));
	}
}
