package renvolia.mobile.app.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import renvolia.mobile.AppTestRunner;
import renvolia.mobile.Host;
import renvolia.mobile.app.ADDHomeScreenActivity;
import renvolia.mobile.framework.Application;

/**
 * Anonymous login: with APP_ANONYMOUS_LOGIN on, the start without a stored user signs the device in
 * (Application.doAnonymousLogin, EZREADER_LOGIN_ANONYMOUS, LoginHandler) and goes to the home screen
 * without showing the login layout; it keeps the login the server hands on for a session's expiry.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = Steps.AnonymousLoginOn.class)
public class AnonymousLoginTest {
	@Test
	public void theStartSignsTheDeviceInAnonymouslyAndShowsHome() throws Exception {
		Host.startBackend();
		// Set before launch so that the start finds an ANDROID_ID.
		Steps.setDeviceId("a1b2c3d4e5f60718");
		Host.launchApp();
		List<Integer> layouts = new ArrayList<>();
		// Every active layout seen while waiting is recorded. This lets the check below prove the
		// login layout 12002953 never showed.
		assertTrue(Host.waitFor(() -> {
			if (Application.getTheLM() != null && Application.getTheLM().getActiveLayout() != null)
				layouts.add(Application.getTheLM().getActiveLayout().getId());
			return Host.top() instanceof ADDHomeScreenActivity;
		}, 60000));
		assertFalse(layouts.contains(12002953));
		assertEquals(12002367, Application.getTheLM().getActiveLayout().getId());
		String token = Application.getUserToken(Steps.EVENT);
		// A session token handed out by the server is 32 characters long.
		assertEquals(32, token.length());
		assertTrue(Application.getUserId(Steps.EVENT) > 0);

		// the server knows the session: the device's guest account is signed in
		JSONObject d = Steps.post("CommunityUser.asmx/GetModifiedObjectsAfterTS",
				new JSONObject().put("context", Steps.context(token)).put("ot", "12000099").put("ts", "0"));
		// Ret 0 means the server accepted the call under the token the app holds.
		assertEquals(0, d.getInt("Ret"));

		// the login the app keeps to replay when the session expires (config 5) signs the guest account in again
		JSONObject again = Steps.post("Reader.asmx/Login", new JSONObject().put("context", Steps.context(null))
				.put("appKey", "app").put("instanceData", new JSONObject(Application.getTheConfigMgr().getValue(5, Steps.EVENT))));
		// Replaying the kept login must give back the same guest user, not a new account.
		assertEquals(Application.getUserId(Steps.EVENT), again.getJSONObject("Obj").getInt("UserId"));
	}
}
