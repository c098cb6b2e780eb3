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
	static void scanAndExpect(Activity home, int layoutId, int event, String code, String message) throws Exception {
		Activity camera = QrScanTest.scan(layoutId, event, code);
		assertTrue(Host.waitFor(() -> message.equals(Host.lastMessage()), 20000));
		assertTrue(Host.waitFor(() -> camera.isFinishing() && Host.top() == home, 10000));
		Host.resume(home);
	}

	@Test
	public void aSessionsCodeChecksInAnotherIsRefusedAndABadgeIsSavedAsALead() throws Exception {
		Activity home = Host.signInHome("alice@nafsma.example", "alice2022");
		int event = Host.activeEventId();

		// a pub-sub entry with transform event 16 keeps the scanned object's type and id (session 7002) for the scan
		Application.getTheLM().Invoke(PollFeedbackTest.context(4, 1200007203, "23003", 1, 1200007207, "7002"), event, 16);
		scanAndExpect(home, 12009102, event, "NAFSMA-S7001", "This code does not belong to this session.");
		scanAndExpect(home, 12009102, event, "NAFSMA-S7002", "You are checked in to this session.");

		scanAndExpect(home, 12009103, event, "ID=LX-77^Dana^Price^Hydro Co^Engineer^dana@hydro.example^US", "The lead has been saved.");
		assertEquals(12002367, Application.getTheLM().getActiveLayout().getId());
	}
}
