package renvolia.mobile.app.nav;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;

import renvolia.mobile.AppTestRunner;
import renvolia.mobile.Host;
import renvolia.mobile.app.ADDConstants;
import renvolia.mobile.app.ui.ADDCircularView;

/**
 * Notification counts on grid menu items: each item's count SQL runs on the event's store (NotifyMgr,
 * @ctx the signed-in user) and a count above 0 shows on the item's ADDCircularView; items without one
 * show no badge.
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
	}
}
