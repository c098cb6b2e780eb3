package renvolia.mobile.app.signin;

import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import renvolia.mobile.AppTestRunner;
import renvolia.mobile.Host;
import renvolia.mobile.app.*;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.StoreMgr;

@RunWith(AppTestRunner.class)
public class ExploreTest {
	static void signIn(Activity login, String user, String password) {
		List<EditText> fields = Host.views(login, EditText.class);
		fields.get(0).setText(user);
		fields.get(1).setText(password);
		Host.tap(login, "Sign In");
	}
	static void dump(String what) {
		System.out.println("XX " + what + ": " + Host.top() + " " + Host.visibleTexts(Host.top()) + " msg " + Host.lastMessage() + " token " + Application.getUserToken(1001) + " layout " + (Application.getTheLM().getActiveLayout() == null ? null : Application.getTheLM().getActiveLayout().getId()));
	}
	static void tapRow(Activity a, String text) {
		for (TextView t : Host.views(a, TextView.class))
			if (text.contentEquals(t.getText())) { View v = t; while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent(); System.out.println("XX tapping " + v); v.performClick(); return; }
		throw new AssertionError("no " + text);
	}
	static void tapMenu(Activity a, String label) {
		for (TextView t : Host.views(a, TextView.class))
			if (label.contentEquals(t.getText())) {
				android.view.ViewGroup cell = (android.view.ViewGroup) t.getParent();
				for (int i = 0; i < cell.getChildCount(); i++)
					if (cell.getChildAt(i).hasOnClickListeners()) { cell.getChildAt(i).performClick(); return; }
			}
		throw new AssertionError("no menu item " + label);
	}
	@Test
	public void explore() throws Exception {
		Host.startBackend();
		Host.launchApp();
		Host.waitFor(() -> Host.top() instanceof ADDScreenActivity && Host.visibleTexts(Host.top()).contains("Password:"), 60000);
		signIn(Host.top(), "alice@nafsma.example", "alice2022");
		Host.waitFor(() -> Host.top() instanceof ADDHomeScreenActivity, 30000);
		dump("home");
		System.out.println("XX cred " + StoreMgr.CredentialStore.GetUser(StoreMgr.getDevStore(1001)) + " / " + StoreMgr.CredentialStore.GetPassword(StoreMgr.getDevStore(1001)) + " cfg5 " + Application.getTheConfigMgr().getValue(5, 1001));
		tapMenu(Host.top(), "Change Password");
		Host.waitFor(() -> Host.visibleTexts(Host.top()).contains("Save"), 20000);
		dump("pw");
		List<EditText> f = Host.views(Host.top(), EditText.class);
		for (EditText e : f) System.out.println("XX field " + e.getText() + " enabled " + e.isEnabled());
		f.get(0).setText("alice2022"); f.get(1).setText("new1"); f.get(2).setText("new2");
		Host.tap(Host.top(), "Save");
		Host.waitFor(() -> false, 2000);
		dump("mismatch");
		f.get(0).setText("alice2022"); f.get(1).setText(""); f.get(2).setText("");
		Host.tap(Host.top(), "Save");
		Host.waitFor(() -> false, 2000);
		dump("empty");
		f.get(0).setText("alice2022"); f.get(1).setText("alice2023"); f.get(2).setText("alice2023");
		Host.tap(Host.top(), "Save");
		Host.waitFor(() -> false, 4000);
		dump("saved");
		System.out.println("XX cred " + StoreMgr.CredentialStore.GetUser(StoreMgr.getDevStore(1001)) + " / " + StoreMgr.CredentialStore.GetPassword(StoreMgr.getDevStore(1001)));
		// next start
		for (Activity a : new java.util.ArrayList<>(Host.started)) { if (!a.isDestroyed()) { a.finish(); org.robolectric.android.controller.ActivityController.of(a).pause().stop().destroy(); } }
		Host.waitFor(() -> false, 1000);
		Host.launchApp();
		Host.waitFor(() -> false, 8000);
		dump("next start");
	}
}
