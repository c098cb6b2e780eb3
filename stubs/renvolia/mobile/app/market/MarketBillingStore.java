/*
 * Stands in for Google Play's in-app billing service: the market side that MarketBillingService
 * sends its purchase requests to and that answers through ResponseHandler. No market is reachable
 * here, so a purchase request is answered RESULT_ITEM_UNAVAILABLE and nothing is ever purchased.
 * Only a test may change the answer (setAnswer). With RESULT_OK the order is reported PURCHASED,
 * unsigned (there is no market key), and the app still has the backend verify it.
 */
package renvolia.mobile.app.market;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketBillingStore {

    private static MarketConstants.ResponseCode sAnswer = MarketConstants.ResponseCode.RESULT_ITEM_UNAVAILABLE;
    private static int sOrderCount;

    /**
     * For tests: how the market answers the next purchase requests.
     */
    public static synchronized void setAnswer(MarketConstants.ResponseCode answer) {
        sAnswer = answer;
    }

    /**
     * Takes a purchase request; the answer (and, when bought, the order) goes to ResponseHandler.
     *
     * @return whether the request reached the market
     */
    static synchronized boolean requestPurchase(String packageName, MarketBillingService.RequestPurchase request) {
        ResponseHandler.responseCodeReceived(request, sAnswer);
        if (sAnswer != MarketConstants.ResponseCode.RESULT_OK)
            return true;

        long purchaseTime = System.currentTimeMillis();
        String orderId = "standin." + (++sOrderCount);
        String signedData;
        try {
            JSONObject order = new JSONObject();
            order.put("orderId", orderId);
            order.put("packageName", packageName);
            order.put("productId", request.mProductId);
            order.put("purchaseTime", purchaseTime);
            order.put("purchaseState", MarketConstants.PurchaseState.PURCHASED.ordinal());
            order.put("developerPayload", request.mDeveloperPayload);
            JSONObject data = new JSONObject();
            data.put("orders", new JSONArray().put(order));
            signedData = data.toString();
        } catch (JSONException e) {
            signedData = "";
        }
        ResponseHandler.purchaseResponse(MarketConstants.PurchaseState.PURCHASED, request.mProductId,
                signedData, 1, purchaseTime, "", orderId, request.mDeveloperPayload);
        return true;
    }
}
