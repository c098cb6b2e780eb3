package renvolia.mobile.app.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;

import renvolia.mobile.AppTestRunner;
import renvolia.mobile.Host;

/**
 * ADDPanel's header: the home button on every screen but home (home keeps a placeholder), the slide-menu
 * button everywhere; home closes the screens on the way back to the home screen. The footer shows the
 * event's name.
 */
@RunWith(AppTestRunner.class)
public class HeaderButtonsTest {
	static boolean shown(Activity a, String tag) {
		for (View v : Host.views(a, View.class))
			if (tag.equals(v.getTag()))
				return true;
		return false;
	}

	@Test
	public void homeButtonClosesTheScreensOnTheWayHome() throws Exception {
		Activity home = Host.signInHome("alice@nafsma.example", "alice2022", Host::syncDone);
		Host.frames(home, 100);
		assertTrue(shown(home, "HOMEPLACEHOLDER") && !shown(home, "HOME") && shown(home, "SLIDEMENU"));
		assertTrue(Host.visibleTexts(home).contains("NAFSMA 2022 - Baltimore"));

		Nav.openSlideMenu(home, "Menus");
		Host.tapItem(home, "Menus");
		Activity menus = Nav.waitForScreen(home, 12004080);
		Host.frames(menus, 100);
		assertTrue(shown(menus, "HOME") && shown(menus, "SLIDEMENU"));
		Host.tapItem(menus, "My Agenda");
		Activity mySchedule = Nav.waitForScreen(menus, 12002416);
		Host.frames(mySchedule, 100);

		Nav.tapTag(mySchedule, "HOME");
		assertTrue(Host.waitFor(() -> mySchedule.isFinishing() && menus.isFinishing(), 5000));
		assertSame(home, Host.resumeTop());
		assertEquals(12002367, renvolia.mobile.framework.Application.getTheLM().getActiveLayout().getId());
		assertEquals(0, renvolia.mobile.framework.Application.getCustomStack().size());
	}
}
