package renvolia.mobile.app.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import renvolia.mobile.AppTestRunner;
import renvolia.mobile.Host;
import renvolia.mobile.app.ListsFormsUi;
import renvolia.mobile.app.signin.Steps;

/**
 * Switch event in an app of several events (BEE_Standalone_Event_App off): the master event's slide menu (12002384)
 * shows SWITCHEVENT, which lists the other events (12001314); a row opens the event (12001315), whose Select Event
 * asks for the event's login, then syncs the event and shows its home (12009865).
 */
@RunWith(AppTestRunner.class)
@Config(shadows = Steps.StandaloneEventAppOff.class)
public class SwitchEventTest {
	@Test
	public void switchingShowsTheChosenEventsHomeAfterItsLogin() throws Exception {
		Activity home = Host.signInHome("alice@nafsma.example", "alice2022", Host::syncDone);
		Nav.openSlideMenu(home, "Switch Event");
		Host.tapItem(home, "Switch Event");
		Activity events = Nav.waitForScreen(home, 12001314);
		// The event list fills in after the screen shows, so the row is awaited before it is
		// clicked.
		assertTrue(Host.waitFor(() -> Host.visibleTexts(events).contains("Floodplain Managers Workshop"), 20000));
		ListsFormsUi.clickRow("Floodplain Managers Workshop");
		Activity event = Nav.waitForScreen(events, 12001315);
		Host.tap(event, "Select Event");
		// Select Event makes event 1002 the active one before its login shows. The user then signs
		// in to that event.
		assertTrue(Host.waitFor(() -> Host.loginShown() && Host.activeEventId() == 1002, 30000));
		Activity login = Host.top();
		Host.signIn(login, "alice@nafsma.example", "alice2022");
		// The login is the screen being left, so the event home must be a different top activity.
		Activity eventHome = Nav.waitForScreen(login, 12009865);
		assertEquals(1002, Host.activeEventId());
		assertTrue(Host.visibleTexts(eventHome).containsAll(List.of("FPM Workshop", "Agenda", "Exhibitors", "Documents")));
	}
}
