package renvolia.mobile.app.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;

import renvolia.mobile.AppTestRunner;
import renvolia.mobile.Host;
import renvolia.mobile.app.ADDHomeScreenActivity;
import renvolia.mobile.app.ADDScreenActivity;
import renvolia.mobile.framework.Application;

/**
 * ADDMainScreen shows the home layout in ADDHomeScreenActivity and other layouts in ADDScreenActivity;
 * a screen left for another one goes onto the Application's custom stack unless it is the home screen
 * (LayoutManager.manageStackForShow), and Back closes the top screen and takes it off (manageStackForClose).
 */
@RunWith(AppTestRunner.class)
public class ScreensBackStackTest {
	@Test
	public void screensStackUpAndBackTakesThemOff() throws Exception {
		Activity home = Host.signInHome("alice@nafsma.example", "alice2022", Host::syncDone);
		assertTrue(home instanceof ADDHomeScreenActivity);
		assertEquals(12002367, Application.getTheLM().getActiveLayout().getId());
		// Sign-in may leave entries of its own on the stack, so sizes are compared to this base.
		int base = Application.getCustomStack().size();

		Nav.openSlideMenu(home, "Menus");
		Host.tapItem(home, "Menus");
		Activity menus = Nav.waitForScreen(home, 12004080);
		assertEquals(ADDScreenActivity.class, menus.getClass());
		// Leaving the home screen does not push it, so the stack size is unchanged.
		assertEquals(base, Application.getCustomStack().size());

		Host.tapItem(menus, "My Agenda");
		Activity mySchedule = Nav.waitForScreen(menus, 12002416);
		assertEquals(base + 1, Application.getCustomStack().size());
		// Each stack entry is an array whose element 1 is the activity that was left.
		assertSame(menus, ((Object[]) Application.LastElementofCustomStack())[1]);

		assertSame(menus, Nav.back(mySchedule));
		assertTrue(mySchedule.isFinishing());
		assertEquals(12004080, Application.getTheLM().getActiveLayout().getId());
		// Back took the Menus entry off again.
		assertEquals(base, Application.getCustomStack().size());

		assertSame(home, Nav.back(menus));
		assertTrue(menus.isFinishing());
		assertEquals(12002367, Application.getTheLM().getActiveLayout().getId());
	}
}
