package renvolia.mobile.app.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import renvolia.mobile.AppTestRunner;
import renvolia.mobile.Host;
import renvolia.mobile.app.ADDConstants;
import renvolia.mobile.app.ListsFormsUi;
import renvolia.mobile.app.ui.ADDCircularView;

/**
 * Notification counts on grid menu items: each item's count SQL runs on the event's store (NotifyMgr,
 * @ctx the signed-in user) and a count above 0 shows on the item's ADDCircularView; items without one
 * show no badge. The grid is AutoRefresh: when its screen comes back, the counts are run again and a
 * changed count is drawn (NotifyMgr.Notify, Menu.ReCreateGridMenu).
 */
@RunWith(AppTestRunner.class)
public class MenuCountsTest {
	/** The badge of the grid item labelled text, or null when it is hidden. */
	static String badge(Activity a, String text) {
		for (TextView t : Host.views(a, TextView.class))
			if (text.contentEquals(t.getText())) {
				ViewGroup cell = (ViewGroup) t.getParent();
				for (int i = 0; i < cell.getChildCount(); i++)
					if (cell.getChildAt(i) instanceof ADDCircularView) {
						TextView b = cell.getChildAt(i).findViewById(ADDConstants.CustomR.id.TextViewNotification());
						return b.getVisibility() == View.VISIBLE ? b.getText().toString().trim() : null;
					}
			}
		throw new AssertionError("no grid item " + text);
	}

	@Test
	public void gridItemsShowTheirCounts() throws Exception {
		Activity home = Host.signInHome("alice@nafsma.example", "alice2022", Host::syncDone);
		Nav.openSlideMenu(home, "Menus");
		Host.tapItem(home, "Menus");
		Activity menus = Nav.waitForScreen(home, 12004080);
		assertEquals("1", badge(menus, "My Agenda"));   // alice's one session
		assertEquals("2", badge(menus, "Posts"));       // posts by others
		assertEquals(null, badge(menus, "Website"));

		// two sessions added to the schedule from the agenda: Back shows the new count
		Nav.openSlideMenu(menus, "Agenda");
		Host.tapItem(menus, "Agenda");
		Activity agenda = Nav.waitForScreen(menus, 12002379);
		for (String name : List.of("Opening Plenary: The State of Flood Risk", "Green Infrastructure Funding")) {
			assertTrue(Host.waitFor(() -> Host.rowTexts(ListsFormsUi.list()).contains(name), 20000));
			ListsFormsUi.clickRow(name);
			Activity session = Nav.waitForScreen(agenda, 12002403);
			for (View v : Host.views(session, View.class))
				if (Integer.valueOf(12000562).equals(v.getTag()))
					v.performClick();
			assertTrue(Host.waitFor(() -> "Event added to your schedule.".equals(Host.lastMessage()), 10000));
			assertSame(agenda, Nav.back(session));
		}
		assertSame(menus, Nav.back(agenda));
		assertTrue(Host.waitFor(() -> "3".equals(badge(menus, "My Agenda")), 10000));
	}
}
