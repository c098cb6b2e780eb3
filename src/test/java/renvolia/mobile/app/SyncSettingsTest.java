package renvolia.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import renvolia.mobile.AppTestRunner;
import renvolia.mobile.Host;
import renvolia.mobile.framework.Application;

/**
 * The sync settings dialog of the panel's SYNC button (ADDPanel.SettingsDialog): periodic sync off and on, work offline
 * (server calls are refused with the app's message, local filters still answer) and online again.
 */
@RunWith(AppTestRunner.class)
public class SyncSettingsTest {
	/** Opens the dialog from the screen's SYNC button and taps one of its buttons; the app's message. */
	private static String choose(Activity a, String button) throws Exception {
		ShadowToast.reset();
		// the header shows the SYNC button when no sync runs
		assertTrue(Host.waitFor(() -> !Application.getTheVM().isSyncInProgress() && UserSteps.tagged(a.getWindow().getDecorView(), "SYNC") != null
				&& UserSteps.tagged(a.getWindow().getDecorView(), "SYNC").getVisibility() == View.VISIBLE, 20000));
		int shown = ShadowDialog.getShownDialogs().size();
		UserSteps.tagged(a.getWindow().getDecorView(), "SYNC").performClick();
		Host.waitFor(() -> false, 200);
		// the dialog the tap showed (a sync started meanwhile may show its progress dialog over it)
		Dialog d = ShadowDialog.getShownDialogs().get(shown);
		View b = UserSteps.withText(d.getWindow().getDecorView(), button, false);
		assertTrue(button, b != null && b.getVisibility() == View.VISIBLE);
		b.performClick();
		assertFalse(d.isShowing());
		Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
		return Host.lastMessage();
	}

	@Test
	public void periodicSyncAndOfflineModeAreSwitched() throws Exception {
		Activity home = Host.signInHome("alice@nafsma.example", "alice2022", Host::syncDone);
		assertTrue(Application.isAutoSyncEnabled());

		assertEquals("Periodic sync disabled.", choose(home, "Disable Periodic Sync"));
		assertFalse(Application.isAutoSyncEnabled());
		assertEquals(List.of(List.of("0")), UserSteps.rows("SELECT cValue FROM GlobalConfig WHERE cGlobalConfigId = 2042"));
		assertEquals("Periodic sync enabled.", choose(home, "Enable Periodic Sync"));
		assertTrue(Application.isAutoSyncEnabled());

		Activity session = UserSteps.session(home, "Green Infrastructure Funding");
		assertEquals("You are now working offline.", choose(session, "Work Offline"));
		assertFalse(Application.WorkConnected());
		// a server call (the session's check-in) is refused
		ShadowToast.reset();
		UserSteps.action(session, 13000901);
		assertTrue(Host.waitFor(() -> String.valueOf(Host.lastMessage()).startsWith("Unable to connect to the server."), 10000));
		// the local filters still answer: the session goes into the schedule
		ShadowToast.reset();
		UserSteps.action(session, 12000562);
		assertTrue(Host.waitFor(() -> "Event added to your schedule.".equals(Host.lastMessage()), 10000));
		assertEquals(List.of(List.of("0")), UserSteps.rows("SELECT Deleted FROM MySchedule WHERE SessionId = 7003"));

		assertEquals("You are now working connected.", choose(session, "Work Online"));
		assertTrue(Application.WorkConnected());
		ShadowToast.reset();
		UserSteps.action(session, 13000901);
		assertTrue(Host.waitFor(() -> "You are checked in to this session.".equals(Host.lastMessage()), 10000));
	}
}
