package renvolia.mobile.app.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import renvolia.mobile.AppTestRunner;
import renvolia.mobile.Host;
import renvolia.mobile.app.ADDHomeScreenActivity;
import renvolia.mobile.app.ADDScreenActivity;
import renvolia.mobile.framework.Application;

/**
 * Registration: with APP_ALLOW_REGISTER on and no user stored, the start shows the registration layout
 * 12001154 (Application.loadFirstScreen) instead of the login layout; its Register action
 * (EZREADER_REGISTER_LOGIN) creates the account, signs in and goes to the home screen; after a logout its Sign In
 * item opens the login layout 12002953.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = Steps.AllowRegisterOn.class)
public class RegisterTest {
	@Test
	public void withoutAStoredUserTheStartShowsRegistrationWhichCreatesTheAccountAndSignsIn() throws Exception {
		Host.startBackend();
		// Set before launch so that the start finds an ANDROID_ID.
		Steps.setDeviceId("f0e1d2c3b4a59687");
		Host.launchApp();
		assertTrue(Host.waitFor(() -> Host.top() instanceof ADDScreenActivity
				&& Host.visibleTexts(Host.top()).contains("First Name:"), 60000));
		assertEquals(12001154, Application.getTheLM().getActiveLayout().getId());
		// Fields are filled by position: e-mail, password, first name, last name. The layout must
		// hold at least four.
		List<EditText> f = Host.views(Host.top(), EditText.class);
		f.get(0).setText("gina@nafsma.example");
		f.get(1).setText("gina2022");
		f.get(2).setText("Gina");
		f.get(3).setText("Park");
		Host.tap(Host.top(), "Register");
		assertTrue(Host.waitFor(() -> Host.top() instanceof ADDHomeScreenActivity, 60000));
		assertEquals(12002367, Application.getTheLM().getActiveLayout().getId());
		// A 32-character session token shows the account was created and signed in.
		assertEquals(32, Application.getUserToken(Steps.EVENT).length());
		int user = Application.getUserId(Steps.EVENT);

		// the login the app keeps to replay when the session expires (config 5): the new account with its password
		String login = Application.getTheConfigMgr().getValue(5, Steps.EVENT);
		// The assertion message prints the kept login when either value is missing.
		assertTrue(login, login.contains("\"Value\":\"gina@nafsma.example\"") && login.contains("\"Value\":\"gina2022\""));
		JSONObject d = Steps.post("Reader.asmx/Login", new JSONObject().put("context", Steps.context(null))
				.put("appKey", "app").put("instanceData", new JSONObject(login)));
		// ErrorCode 0 means the server accepted the kept login.
		assertEquals(0, d.getJSONObject("Obj").getInt("ErrorCode"));
		assertEquals(user, d.getJSONObject("Obj").getInt("UserId"));

		// logged out, the start shows the registration again; its Sign In item leads to the login with the new account
		Steps.logOutFromSlideMenu();
		// With no user stored after the logout, the start again picks the registration layout.
		assertTrue(Host.waitFor(() -> Host.visibleTexts(Host.top()).contains("First Name:"), 30000));
		assertEquals(12001154, Application.getTheLM().getActiveLayout().getId());
		Host.tapItem(Host.top(), "Sign In");
		assertTrue(Host.waitFor(Steps::onLoginScreen, 30000));
		Host.signIn(Host.top(), "gina@nafsma.example", "gina2022");
		// a sign-in asks for the terms the registration did not show
		assertTrue(Host.waitFor(() -> Host.top() instanceof renvolia.mobile.app.ui.ADDTAndC, 30000));
		// The terms must be accepted before this sign-in reaches home.
		Host.tap(Host.top(), "Accept");
		assertTrue(Host.waitFor(Steps::homeSettled, 60000));
		// The sign-in lands on the account the registration created.
		assertEquals(user, Application.getUserId(Steps.EVENT));
	}
}
