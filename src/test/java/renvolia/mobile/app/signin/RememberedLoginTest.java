package renvolia.mobile.app.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import renvolia.mobile.AppTestRunner;
import renvolia.mobile.Host;
import renvolia.mobile.app.ADDActivity;
import renvolia.mobile.app.ADDHomeScreenActivity;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.StoreMgr;

/**
 * Login (type 5) through the Login composite: the login scheme mapping picks the user name and password
 * out of the form for EZREADER_LOGIN and keeps them (credential store), with the session token, user id
 * and home layout in the store's Config. At the next start (the launcher again, the process kept) the app
 * finds the remembered session and goes straight to the home screen: no login screen, no new login.
 */
@RunWith(AppTestRunner.class)
public class RememberedLoginTest {
	@Test
	public void signInIsRememberedAndTheNextStartGoesStraightHome() throws Exception {
		Host.signIn(Host.launchToLogin(Steps::onLoginScreen), "alice@nafsma.example", "alice2022");
		assertTrue(Host.waitFor(Steps::homeSettled, 60000));
		String token = Application.getUserToken(Steps.EVENT);
		assertEquals(32, token.length());
		assertEquals("alice@nafsma.example", StoreMgr.CredentialStore.GetUser(StoreMgr.getDevStore(Steps.EVENT)));
		// The store's config 3 holds the same session token.
		assertEquals(token, Application.getTheConfigMgr().getValue(3, Steps.EVENT));

		// the user leaves the app (Home); the system later destroys its activities and keeps its process;
		// the user taps the launcher icon again
		for (Activity a : Host.started)
			if (!a.isDestroyed()) {
				// Robolectric keeps each activity's controller in its shadow. Driving it down to
				// destroy does what the system would do.
				ActivityController<?> c = ReflectionHelpers.getField(Shadows.shadowOf(a), "controller");
				c.pause().stop().destroy();
			}
		// Activities started from here on belong to the second start.
		int before = Host.started.size();
		Activity splash = Host.launchApp();
		assertTrue(splash instanceof ADDActivity);
		// Only a home activity of the second start counts, because the destroyed first home is
		// still in Host.started.
		assertTrue(Host.waitFor(() -> Host.top() instanceof ADDHomeScreenActivity && Host.started.indexOf(Host.top()) >= before
				&& Application.getTheLM().getActiveLayout() != null
				&& Application.getTheLM().getActiveLayout().getId() == 12002367, 60000));
		for (Activity a : Host.started.subList(before, Host.started.size()))
			assertFalse(Host.visibleTexts(a).contains("Password:"));
		assertTrue(Host.visibleTexts(Host.top()).contains("Change Password"));
		// The remembered token is reused, not replaced by a new login.
		assertEquals(token, Application.getUserToken(Steps.EVENT));
	}
}
