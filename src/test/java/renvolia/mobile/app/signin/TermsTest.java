package renvolia.mobile.app.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import renvolia.mobile.AppTestRunner;
import renvolia.mobile.Host;
import renvolia.mobile.app.ADDHomeScreenActivity;
import renvolia.mobile.app.ui.ADDTAndC;
import renvolia.mobile.framework.Application;

/**
 * Terms and conditions: Bob has not accepted them. His first sign-in syncs the event's Conference row
 * (with the terms' title, as he has not accepted); he logs out;
 * at his next sign-in the app shows the terms: Cancel stores status 0 and doesn't go on, Accept stores 1
 * (CU_SAVE_TANDC_STATUS) and goes on to the home screen.
 */
@RunWith(AppTestRunner.class)
public class TermsTest {
	@Test
	public void termsShownAtTheNextSignInCancelStopsAcceptStoresTheStatusAndGoesOn() throws Exception {
		// Bob has not accepted yet, but the first sign-in must still reach the home screen. The
		// terms appear only at the next sign-in.
		Host.signIn(Host.launchToLogin(Steps::onLoginScreen), "bob@nafsma.example", "bob2022");
		assertTrue(Host.waitFor(() -> Host.top() instanceof ADDHomeScreenActivity, 60000));

		Steps.logOutFromSlideMenu();
		assertTrue(Host.waitFor(Steps::onLoginScreen, 30000));
		// Logging out clears the event's token, and both null and empty count as cleared.
		assertTrue(Application.getUserToken(Steps.EVENT) == null || Application.getUserToken(Steps.EVENT).isEmpty());

		Host.signIn(Host.top(), "bob@nafsma.example", "bob2022");
		assertTrue(Host.waitFor(() -> Host.top() instanceof ADDTAndC, 30000));
		assertTrue(Host.visibleTexts(Host.top()).contains("Terms of Use"));
		assertTrue(String.join(" ", Host.visibleTexts(Host.top())).contains("you agree that your profile"));
		Host.tap(Host.top(), "Cancel");
		assertTrue(Host.waitFor(Steps::onLoginScreen, 20000));
		// Cancel must leave exactly the empty string, which is stricter than after logout, where
		// null also passes.
		assertEquals("", Application.getUserToken(Steps.EVENT));

		Host.signIn(Host.top(), "bob@nafsma.example", "bob2022");
		assertTrue(Host.waitFor(() -> Host.top() instanceof ADDTAndC, 30000));
		Host.tap(Host.top(), "Accept");
		assertTrue(Host.waitFor(() -> Host.top() instanceof ADDHomeScreenActivity, 60000));
		assertEquals(12002367, Application.getTheLM().getActiveLayout().getId());

		// the server keeps the acceptance: Bob's Conference row now comes without the terms' title
		JSONObject body = new JSONObject().put("context", Steps.context(Application.getUserToken(Steps.EVENT)))
				.put("ot", "23002").put("ts", "0");
		JSONObject d = Steps.post("CommunityUser.asmx/GetModifiedObjectsAfterTS", body);
		assertEquals(0, d.getInt("Ret"));
		// Sets and columns are read by position, so index 1 and column 11 must follow the server's
		// order.
		JSONArray row = d.getJSONArray("Obj").getJSONObject(1).getJSONArray("R").getJSONObject(0).getJSONArray("V");
		assertEquals("", row.getString(11));
	}
}
