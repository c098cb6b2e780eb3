package renvolia.mobile.app.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;

import renvolia.mobile.AppTestRunner;
import renvolia.mobile.Host;
import renvolia.mobile.app.ADDHomeScreenActivity;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.StoreMgr;

/** Logout from the slide menu (LOGOUT): Cancel keeps the user signed in; Continue ends at the login screen, token cleared. */
@RunWith(AppTestRunner.class)
public class LogoutTest {
	@Test
	public void slideMenuLogoutAsksThenReturnsToTheLoginScreenWithTheTokenCleared() throws Exception {
		Host.startBackend();
		Host.launchApp();
		assertTrue(Host.waitFor(Steps::onLoginScreen, 60000));
		Steps.signIn("alice@nafsma.example", "alice2022");
		assertTrue(Host.waitFor(() -> Host.top() instanceof ADDHomeScreenActivity, 60000));
		String token = Application.getUserToken(Steps.EVENT);

		Steps.openSlideMenu();
		Steps.tapRow("Logout");
		Steps.answer("logged out", DialogInterface.BUTTON_NEGATIVE);
		Host.waitFor(() -> false, 500);
		assertTrue(Host.top() instanceof ADDHomeScreenActivity);
		assertEquals(token, Application.getUserToken(Steps.EVENT));

		Steps.logOutFromSlideMenu();
		assertTrue(Host.waitFor(Steps::onLoginScreen, 30000));
		assertTrue(Application.getUserToken(Steps.EVENT) == null || Application.getUserToken(Steps.EVENT).isEmpty());
		assertEquals(0, Application.getUserId(Steps.EVENT));
		String user = StoreMgr.CredentialStore.GetUser(StoreMgr.getDevStore(Steps.EVENT));
		assertTrue(user == null || user.isEmpty());
	}
}
