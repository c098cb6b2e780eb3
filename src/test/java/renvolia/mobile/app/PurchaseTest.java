package renvolia.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import renvolia.mobile.AppTestRunner;
import renvolia.mobile.Host;
import renvolia.mobile.app.market.MarketBillingStore;
import renvolia.mobile.app.market.MarketConstants;
import renvolia.mobile.framework.Application;

/** Purchase of the subscription (custom action 12000358, ADDPurchaseManager) against the billing stand-in. */
@RunWith(AppTestRunner.class)
public class PurchaseTest {
	/** The product the backend has on record for this device (filter 12001332: status, minutes to the next check, product). */
	private static JSONArray subscriptionOnServer() throws Exception {
		// The condition is this device's id, so the single row is this device's record. In V,
		// index 0 is the status and index 2 the product.
		JSONObject info = new JSONObject().put("FilterId", 12001332).put("ConditionValues", new JSONArray()
				.put(new JSONObject().put("Ordinal", 1).put("Value", Application.getTheApp().getDeviceInfo().getDeviceIMEIId())));
		return UserSteps.call(null, "Reader.asmx/RunFilter2", new JSONObject().put("runInfo", info))
				.getJSONObject("Obj").getJSONArray("R").getJSONObject(0).getJSONArray("V");
	}

	@Test
	public void unpaidPurchaseLeavesTheSubscriptionInactive() throws Exception {
		Activity home = Host.signInHome("alice@nafsma.example", "alice2022", Host::syncDone);
		UserSteps.slideMenu(home, "App Settings");
		assertTrue(Host.waitFor(() -> Application.getTheLM().getActiveLayout().getId() == 12004070 && Host.top() != home, 30000));
		Activity settings = Host.top();
		assertTrue(Host.visibleTexts(settings).toString(), Host.waitFor(() -> Host.visibleTexts(settings).contains("nafsma2022.camera.monthly"), 10000));
		// the periodic subscription check asks the backend: not subscribed
		assertTrue(Host.waitFor(() -> Application.getThePurchaseManager().getSubscriptionStatus() == 0, 20000));

		// the market (stand-in) answers unpaid: nothing is bought, nothing goes to the backend
		Host.tap(settings, "Subscribe");
		// Nothing is awaited here: the second gives any backend call time to land before the
		// checks.
		Host.waitFor(() -> false, 1000);
		// An empty product means nothing reached the backend.
		assertEquals("", subscriptionOnServer().getString(2));
		assertEquals(0, Application.getThePurchaseManager().getSubscriptionStatus());

		// a market order (set by the test) goes to the backend for verification, which does not verify it
		MarketBillingStore.setAnswer(MarketConstants.ResponseCode.RESULT_OK);
		Host.tap(settings, "Subscribe");
		// Exceptions while the backend is still answering count as not yet.
		assertTrue(Host.waitFor(() -> {
			try {
				return "nafsma2022.camera.monthly".equals(subscriptionOnServer().getString(2));
			} catch (Exception e) {
				return false;
			}
		}, 20000));
		// The product is now recorded, yet after another second the status is still "0" on the
		// backend and 0 in the app: the order was stored but not verified.
		Host.waitFor(() -> false, 1000);
		assertEquals("0", subscriptionOnServer().getString(0));
		assertEquals(0, Application.getThePurchaseManager().getSubscriptionStatus());
	}
}
