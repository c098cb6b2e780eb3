package renvolia.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;

import renvolia.mobile.AppTestRunner;
import renvolia.mobile.Host;
import renvolia.mobile.framework.Application;

/** Custom view (type 25) scans: a session's code checks the user in (another session's code is refused), a badge makes a lead. */
@RunWith(AppTestRunner.class)
public class QrCheckInLeadTest {
	/** Taps the scan button of a screen, scans the code and expects the message; the screen comes back. */
	static void scanAndExpect(Activity screen, String button, String code, String message) throws Exception {
		// The screen must be on top when called; after the scan, the wait requires it back on top
		// before it is resumed.
		Host.tap(screen, button);
		Activity camera = QrScanTest.scan(code);
		assertTrue(Host.waitFor(() -> message.equals(Host.lastMessage()), 20000));
		assertTrue(Host.waitFor(() -> camera.isFinishing() && Host.top() == screen, 10000));
		// Resumed so the next tap on this screen runs on a resumed activity.
		Host.resume(screen);
	}

	@Test
	public void aSessionsCodeChecksInAnotherIsRefusedAndABadgeIsSavedAsALead() throws Exception {
		Activity home = Host.signInHome("alice@nafsma.example", "alice2022");

		// the session's Scan Check-In keeps the session (23003, 7002) for the scan on the way in
		Activity session = UserSteps.session(home, "Levee Certification in Practice");
		// The wrong session's code is tried first, so the refusal is seen before any check-in
		// exists.
		scanAndExpect(session, "Scan Check-In", "NAFSMA-S7001", "This code does not belong to this session.");
		scanAndExpect(session, "Scan Check-In", "NAFSMA-S7002", "You are checked in to this session.");

		UserSteps.slideMenu(session, "Home");
		assertTrue(Host.waitFor(() -> Host.top() == home, 10000));
		// Home is on top again but must be resumed before HandOffTest.exhibitor taps on it.
		Host.resumeTop();
		Activity exhibitor = HandOffTest.exhibitor(home, "AquaGauge Instruments");
		// The badge's fields follow ID= and are separated by carets. The lead is saved while the
		// exhibitor's layout stays active, as checked next.
		scanAndExpect(exhibitor, "Scan Badge", "ID=LX-77^Dana^Price^Hydro Co^Engineer^dana@hydro.example^US", "The lead has been saved.");
		assertEquals(12004050, Application.getTheLM().getActiveLayout().getId());

		// a scavenger hunt code is no badge: the scan is left and the exhibitor comes back
		Host.tap(exhibitor, "Scan Badge");
		// No message is awaited: only that the camera finishes and the exhibitor is back on top.
		Activity camera = QrScanTest.scan("NAFSMASH|3|7");
		assertTrue(Host.waitFor(() -> camera.isFinishing() && Host.top() == exhibitor, 10000));
	}
}
