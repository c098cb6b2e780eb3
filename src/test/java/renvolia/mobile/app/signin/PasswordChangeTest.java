/*
 * Signs in, opens Change Password from the home menu and checks layout 12000835 showing the
 * signed-in user's e-mail. Three attempts then run in order: mismatched new passwords and empty
 * ones each draw a message, and a matching pair is accepted. After logging out, the old password
 * is refused and the new one reaches the home layout. The final sign-ins depend on the valid
 * change having been saved.
 */
package renvolia.mobile.app.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import renvolia.mobile.AppTestRunner;
import renvolia.mobile.Host;
import renvolia.mobile.app.ADDHomeScreenActivity;
import renvolia.mobile.framework.Application;

/**
 * Password change (type 10, PasswordView, EZREADER_CHANGE_PASSWORD) from the home menu: a mismatch and an
 * empty new password are refused as the view checks them; a valid change is saved, and after logging out
 * Alice signs in with the new password.
 */
@RunWith(AppTestRunner.class)
public class PasswordChangeTest {
	@Test
	public void refusedUnlessTheNewPasswordsMatchThenTheNewPasswordSignsIn() throws Exception {
		Host.signIn(Host.launchToLogin(Steps::onLoginScreen), "alice@nafsma.example", "alice2022");
		assertTrue(Host.waitFor(() -> Host.top() instanceof ADDHomeScreenActivity, 60000));

		Steps.tapMenu("Change Password");
		// The retype label shows that the form is drawn before the layout id is read.
		assertTrue(Host.waitFor(() -> Host.visibleTexts(Host.top()).contains("Retype new Password:"), 20000));
		assertEquals(12000835, Application.getTheLM().getActiveLayout().getId());
		assertTrue(Host.visibleTexts(Host.top()).contains("alice@nafsma.example"));

		// The arguments are current, new and retype, and the new pair differs.
		Steps.changePassword("alice2022", "river1", "river2");
		assertTrue(Host.waitFor(() -> "Passwords do not match.".equals(Host.lastMessage()), 5000));
		// Empty new passwords are equal to each other, so this draws the required-field message
		// rather than the mismatch one.
		Steps.changePassword("alice2022", "", "");
		assertTrue(Host.waitFor(() -> String.valueOf(Host.lastMessage()).contains("required"), 5000));

		// The refused attempts left the old password current, so it is still the right one here.
		Steps.changePassword("alice2022", "river2023", "river2023");
		assertTrue(Host.waitFor(() -> "Password changed successfully.".equals(Host.lastMessage()), 20000));

		Steps.logOutFromSlideMenu();
		assertTrue(Host.waitFor(Steps::onLoginScreen, 30000));
		Host.signIn(Host.top(), "alice@nafsma.example", "alice2022");
		// The old password no longer signs in; the message only has to contain "incorrect".
		assertTrue(Host.waitFor(() -> String.valueOf(Host.lastMessage()).contains("incorrect"), 20000));
		Host.signIn(Host.top(), "alice@nafsma.example", "river2023");
		assertTrue(Host.waitFor(() -> Host.top() instanceof ADDHomeScreenActivity, 60000));
		assertEquals(12002367, Application.getTheLM().getActiveLayout().getId());
	}
}
