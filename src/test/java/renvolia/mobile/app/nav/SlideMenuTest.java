/*
 * Signs in, opens the drawer and checks its labels in exact order, then exercises three kinds of
 * items. Sync shows an ADDSettingDialog, and dismissing it leaves the right-hand drawer closed.
 * Agenda and My Schedule each open their own layout, from which Home and Master Home finish that
 * screen. Each return is checked by the screen finishing, the same home activity resuming on top
 * and the active layout id going back to 12002367.
 */
package renvolia.mobile.app.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import renvolia.mobile.AppTestRunner;
import renvolia.mobile.Host;
import renvolia.mobile.app.ADDScreenActivity;
import renvolia.mobile.app.ui.ADDSettingDialog;
import renvolia.mobile.framework.Application;

/**
 * The slide menu (layout 12002383 in the drawer): its items in order, SWITCHEVENT hidden in a single-event
 * app, REFRESH opens the sync settings, a layout item loads its layout, EVENTHOME and MASTERHOME go home.
 */
@RunWith(AppTestRunner.class)
public class SlideMenuTest {
	@Test
	public void slideMenuItemsDoWhatTheirKeysSay() throws Exception {
		Activity home = Host.signInHome("alice@nafsma.example", "alice2022", Host::syncDone);
		// Waiting for "Logout", the last item, ensures the whole list has been built before it is
		// read.
		Nav.openSlideMenu(home, "Logout");
		List<String> texts = Host.visibleTexts(home);
		// The sublist starting at "Home" drops texts shown outside the drawer, and full equality
		// checks both the order and that nothing follows Logout.
		assertEquals(List.of("Home", "Master Home", "Menus", "Agenda", "My Schedule", "Latest Posts", "E-mail My Tote Bag", "App Settings",
				"Exhibit Hall", "Live Questions", "Scan Exhibitor", "Scavenger Hunt", "Server Settings", "Sync", "Logout"), texts.subList(texts.indexOf("Home"), texts.size()));
		assertTrue(!texts.contains("Switch Event"));

		Host.tapItem(home, "Sync");
		// The latest dialog is the one opened by the tap on Sync.
		Dialog sync = ShadowDialog.getLatestDialog();
		assertTrue(sync instanceof ADDSettingDialog && sync.isShowing());
		sync.dismiss();
		Host.frames(home, 600);
		assertTrue(!((ADDScreenActivity) home).get_screen().getDrawerLayout().isDrawerOpen(Gravity.RIGHT));

		// The drawer is reopened because the Sync tap left it closed.
		Nav.openSlideMenu(home, "Agenda");
		Host.tapItem(home, "Agenda");
		Activity agenda = Nav.waitForScreen(home, 12002379);
		Nav.openSlideMenu(agenda, "Home");
		Host.tapItem(agenda, "Home");
		assertTrue(Host.waitFor(() -> agenda.isFinishing(), 5000));
		// resumeTop returns the original home instance, so going home started no new home
		// activity.
		assertSame(home, Host.resumeTop());
		assertEquals(12002367, Application.getTheLM().getActiveLayout().getId());

		Nav.openSlideMenu(home, "My Schedule");
		Host.tapItem(home, "My Schedule");
		Activity mySchedule = Nav.waitForScreen(home, 12002416);
		Nav.openSlideMenu(mySchedule, "Master Home");
		Host.tapItem(mySchedule, "Master Home");
		assertTrue(Host.waitFor(() -> mySchedule.isFinishing(), 5000));
		assertSame(home, Host.resumeTop());
		assertEquals(12002367, Application.getTheLM().getActiveLayout().getId());
	}
}
