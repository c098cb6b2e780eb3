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

/**
 * Logout: the slide menu's LOGOUT asks first (Cancel keeps the user signed in); the local action verb
 * LogoutOrSwitchUser asks the same and Continue ends at the login screen with the token and stored user cleared.
 * (Continue from the slide menu: TermsTest, PasswordChangeTest.)
 */
@RunWith(AppTestRunner.class)
public class LogoutTest {
	@Test
	public void logoutAsksThenReturnsToTheLoginScreenWithTheTokenCleared() throws Exception {
		Host.signIn(Host.launchToLogin(Steps::onLoginScreen), "alice@nafsma.example", "alice2022");
		assertTrue(Host.waitFor(Steps::homeSettled, 60000));
		String token = Application.getUserToken(Steps.EVENT);

		Steps.openSlideMenu();
		Steps.tapRow("Logout");
		// The negative button is Cancel, so the user stays signed in.
		Steps.answer("logged out", DialogInterface.BUTTON_NEGATIVE);
		// The condition never holds, so this waits the full 500 ms. Any logout that Cancel might
		// start would have run by then.
		Host.waitFor(() -> false, 500);
		assertTrue(Host.top() instanceof ADDHomeScreenActivity);
		assertEquals(token, Application.getUserToken(Steps.EVENT));

		// the local action verb LogoutOrSwitchUser, offered as Log Out on a screen of the slide menu
		Steps.openSlideMenu();
		// This screen offers the LogoutOrSwitchUser verb as its Log Out button.
		Steps.tapRow("E-mail My Tote Bag");
		assertTrue(Host.waitFor(() -> Host.visibleTexts(Host.top()).contains("Log Out"), 20000));
		Host.tap(Host.top(), "Log Out");
		Steps.answer("logged out", DialogInterface.BUTTON_POSITIVE);
		assertTrue(Host.waitFor(Steps::onLoginScreen, 30000));
		// A cleared token may read as null or as empty, and both are accepted.
		assertTrue(Application.getUserToken(Steps.EVENT) == null || Application.getUserToken(Steps.EVENT).isEmpty());
		assertEquals(0, Application.getUserId(Steps.EVENT));
		String user = StoreMgr.CredentialStore.GetUser(StoreMgr.getDevStore(Steps.EVENT));
		assertTrue(user == null || user.isEmpty());
	}
}
