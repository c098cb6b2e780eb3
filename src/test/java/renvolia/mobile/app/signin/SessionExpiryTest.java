package renvolia.mobile.app.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import renvolia.mobile.AppTestRunner;
import renvolia.mobile.Host;
import renvolia.mobile.app.ADDHomeScreenActivity;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.StoreMgr;

/**
 * Session expiry (CommRequest), seen through the password change the user saves. The sign-in keeps the
 * credentials and the login data through the login scheme mapping. A call answered Ret -101 (the server
 * no longer knows the session) replays that stored login and resends the call; after the password is
 * changed on another device, the server answers Ret -104 and the app logs the user out (token and stored
 * credentials cleared, message shown).
 */
@RunWith(AppTestRunner.class)
public class SessionExpiryTest {
	@Test
	public void minus101ReplaysTheStoredLoginAndResendsMinus104LogsOut() throws Exception {
		Host.signIn(Host.launchToLogin(Steps::onLoginScreen), "alice@nafsma.example", "alice2022");
		assertTrue(Host.waitFor(() -> Host.top() instanceof ADDHomeScreenActivity, 60000));
		assertEquals("alice@nafsma.example", StoreMgr.CredentialStore.GetUser(StoreMgr.getDevStore(Steps.EVENT)));
		assertEquals("alice2022", StoreMgr.CredentialStore.GetPassword(StoreMgr.getDevStore(Steps.EVENT)));
		assertTrue(Application.getTheConfigMgr().getValue(5, Steps.EVENT).contains("\"Value\":\"alice2022\""));
		Steps.tapMenu("Change Password");
		assertTrue(Host.waitFor(() -> Host.visibleTexts(Host.top()).contains("Retype new Password:"), 20000));

		// the server no longer knows the session the app holds: Ret -101, the stored login is replayed
		Application.setUserToken("0123456789abcdef", Steps.EVENT);
		Steps.changePassword("alice2022", "river2023", "river2023");
		// The save still succeeds, because the kept login was replayed and the call resent.
		assertTrue(Host.waitFor(() -> "Password changed successfully.".equals(Host.lastMessage()), 30000));
		String renewed = Application.getUserToken(Steps.EVENT);
		assertNotEquals("0123456789abcdef", renewed);
		// The replay stored the fresh 32-character token from its new login.
		assertEquals(32, renewed.length());

		// Alice changes her password again on another device: the server ends this device's session
		JSONObject login = Steps.post("Reader.asmx/Login", new JSONObject().put("context", Steps.context(null))
				.put("appKey", "app").put("instanceData", new JSONObject().put("DataList", new JSONArray()
						.put(new JSONObject().put("Id", 1200001001).put("Value", "alice@nafsma.example"))
						.put(new JSONObject().put("Id", 1200001002).put("Value", "river2023")))));
		// The other device's own session token, used to change the password there.
		String other = login.getJSONObject("Obj").getString("Token");
		// The new password is sent twice, as the form's retype field does.
		JSONObject change = Steps.post("Reader.asmx/ChangePassword", new JSONObject().put("context", Steps.context(other))
				.put("appKey", "app").put("instanceData", new JSONObject().put("DataList", new JSONArray()
						.put(new JSONObject().put("Id", 1200001002).put("Value", "river2023"))
						.put(new JSONObject().put("Id", -1).put("Value", "harbor2023"))
						.put(new JSONObject().put("Id", -2).put("Value", "harbor2023")))));
		// ErrorCode 0 means the change was saved on the server.
		assertEquals(0, change.getJSONObject("Obj").getInt("ErrorCode"));

		// the app's next call is answered Ret -104: the user is logged out
		Steps.changePassword("river2023", "bay2023", "bay2023");
		// The logout's message is shown as a toast.
		assertTrue(Host.waitFor(() -> ShadowToast.showedToast("Sorry, unrecognized username or password."), 30000));
		assertTrue(Application.getUserToken(Steps.EVENT) == null || Application.getUserToken(Steps.EVENT).isEmpty());
		// The stored user is cleared to an empty string, while the kept login (config 5) is
		// removed entirely.
		assertEquals("", StoreMgr.CredentialStore.GetUser(StoreMgr.getDevStore(Steps.EVENT)));
		assertEquals(null, Application.getTheConfigMgr().getValue(5, Steps.EVENT));
	}
}
