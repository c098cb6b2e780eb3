package renvolia.mobile.app.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import java.util.List;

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
	private static void enter(String old, String fresh, String again) {
		List<EditText> f = Host.views(Host.top(), EditText.class);
		f.get(0).setText(old);
		f.get(1).setText(fresh);
		f.get(2).setText(again);
		Host.tap(Host.top(), "Save");
	}

	@Test
	public void refusedUnlessTheNewPasswordsMatchThenTheNewPasswordSignsIn() throws Exception {
		Host.startBackend();
		Host.launchApp();
		assertTrue(Host.waitFor(Steps::onLoginScreen, 60000));
		Steps.signIn("alice@nafsma.example", "alice2022");
		assertTrue(Host.waitFor(() -> Host.top() instanceof ADDHomeScreenActivity, 60000));

		Steps.tapMenu("Change Password");
		assertTrue(Host.waitFor(() -> Host.visibleTexts(Host.top()).contains("Retype new Password:"), 20000));
		assertEquals(12000835, Application.getTheLM().getActiveLayout().getId());
		assertTrue(Host.visibleTexts(Host.top()).contains("alice@nafsma.example"));

		enter("alice2022", "river1", "river2");
		assertTrue(Host.waitFor(() -> "Passwords do not match.".equals(Host.lastMessage()), 5000));
		enter("alice2022", "", "");
		assertTrue(Host.waitFor(() -> String.valueOf(Host.lastMessage()).contains("required"), 5000));

		enter("alice2022", "river2023", "river2023");
		assertTrue(Host.waitFor(() -> "Password changed successfully.".equals(Host.lastMessage()), 20000));

		Steps.logOutFromSlideMenu();
		assertTrue(Host.waitFor(Steps::onLoginScreen, 30000));
		Steps.signIn("alice@nafsma.example", "alice2022");
		assertTrue(Host.waitFor(() -> String.valueOf(Host.lastMessage()).contains("incorrect"), 20000));
		Steps.signIn("alice@nafsma.example", "river2023");
		assertTrue(Host.waitFor(() -> Host.top() instanceof ADDHomeScreenActivity, 60000));
		assertEquals(12002367, Application.getTheLM().getActiveLayout().getId());
	}
}
