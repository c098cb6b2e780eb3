/*
 * Launches to the login layout 12002953 and first signs in with a wrong password, checking for the
 * "incorrect" message while the login screen stays on top. It then signs in with the right
 * password and waits up to a minute for the home screen with layout 12002367 active.
 */
package renvolia.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;

import renvolia.mobile.AppTestRunner;
import renvolia.mobile.Host;
import renvolia.mobile.framework.Application;

@RunWith(AppTestRunner.class)
public class SignInTest {
	@Test
	public void launcherShowsTheLoginLayoutAndOnlyTheRightPasswordSignsIn() throws Exception {
		Activity login = Host.launchToLogin(() -> true);
		assertEquals(12002953, Application.getTheLM().getActiveLayout().getId());

		Host.signIn(login, "alice@nafsma.example", "wrong");
		assertTrue(Host.waitFor(() -> String.valueOf(Host.lastMessage()).contains("incorrect"), 20000));
		// The identity check shows that a failed sign-in opens no other screen.
		assertTrue(Host.top() == login);

		Host.signIn(login, "alice@nafsma.example", "alice2022");
		assertTrue(Host.waitFor(() -> Host.top() instanceof ADDHomeScreenActivity, 60000));
		assertEquals(12002367, Application.getTheLM().getActiveLayout().getId());
	}
}
