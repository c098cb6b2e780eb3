package renvolia.mobile.app.market;

import android.content.Context;

/**
 * Sends the app's in-app billing requests to the market (MarketBillingStore). The market answers
 * later, through ResponseHandler, to the registered PurchaseObserver.
 */
public class MarketBillingService {

    private Context mContext;

    /**
     * A request to buy one item.
     */
    public static class RequestPurchase {
        public final String mProductId;
        public final String mDeveloperPayload;

        public RequestPurchase(String productId, String developerPayload) {
            mProductId = productId;
            mDeveloperPayload = developerPayload;
        }
    }

    /**
     * A request to restore the transactions of the user (the observer's answer type; not sent by this app).
     */
    public static class RestoreTransactions {
    }

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * Sends a purchase request for the item to the market.
     *
     * @return false when the request could not be sent
     */
    public boolean requestPurchase(String productId, String developerPayload) {
        if (mContext == null)
            return false;
        RequestPurchase request = new RequestPurchase(productId, developerPayload);
        return MarketBillingStore.requestPurchase(mContext.getPackageName(), request);
    }
}
