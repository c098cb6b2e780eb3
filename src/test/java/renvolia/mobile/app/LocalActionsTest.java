/*
 * Checks that two action ids on a session screen write the local MySchedule table. The first adds
 * the session's row, and the second marks that same row deleted.
 */
package renvolia.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import renvolia.mobile.AppTestRunner;
import renvolia.mobile.Host;

/** Local action verbs of ActionRequestLocal the sample event uses: add to and remove from the schedule (MySchedule). */
@RunWith(AppTestRunner.class)
public class LocalActionsTest {
	@Test
	public void scheduleVerbsChangeTheStore() throws Exception {
		Activity home = Host.signInHome("alice@nafsma.example", "alice2022", Host::syncDone);
		Activity session = UserSteps.session(home, "Opening Plenary: The State of Flood Risk");
		assertTrue(Host.visibleTexts(session).contains("No"));

		UserSteps.action(session, 12000562);
		assertTrue(Host.waitFor(() -> "Event added to your schedule.".equals(Host.lastMessage()), 10000));
		// rows gives each row as a list of column strings, so this expects exactly one entry for
		// SessionId 7001, with Deleted 0 and Dirty 1.
		assertEquals(List.of(List.of("0", "1")), UserSteps.rows("SELECT Deleted, Dirty FROM MySchedule WHERE SessionId = 7001"));

		UserSteps.action(session, 12000563);
		// Removal is polled rather than asserted at once. It expects the same single row with
		// Deleted 1, so the entry is kept and flagged instead of dropped.
		assertTrue(Host.waitFor(() -> UserSteps.rows("SELECT Deleted, Dirty FROM MySchedule WHERE SessionId = 7001")
				.equals(List.of(List.of("1", "1"))), 10000));
	}
}
