package renvolia.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import renvolia.mobile.AppTestRunner;
import renvolia.mobile.Host;
import renvolia.mobile.framework.Application;

@RunWith(AppTestRunner.class)
public class SignInTest {
	static void signIn(Activity login, String user, String password) {
		List<EditText> fields = Host.views(login, EditText.class);
		fields.get(0).setText(user);
		fields.get(1).setText(password);
		Host.tap(login, "Sign In");
	}

	@Test
	public void launcherShowsTheLoginLayoutAndOnlyTheRightPasswordSignsIn() throws Exception {
		Host.startBackend();
		Host.launchApp();
		assertTrue(Host.waitFor(() -> Host.top() instanceof ADDScreenActivity
				&& Host.visibleTexts(Host.top()).contains("Password:"), 60000));
		Activity login = Host.top();
		assertEquals(12002953, Application.getTheLM().getActiveLayout().getId());

		signIn(login, "alice@nafsma.example", "wrong");
		assertTrue(Host.waitFor(() -> String.valueOf(Host.lastMessage()).contains("incorrect"), 20000));
		assertTrue(Host.top() == login);

		signIn(login, "alice@nafsma.example", "alice2022");
		assertTrue(Host.waitFor(() -> Host.top() instanceof ADDHomeScreenActivity, 60000));
		assertEquals(12002367, Application.getTheLM().getActiveLayout().getId());
	}
}
