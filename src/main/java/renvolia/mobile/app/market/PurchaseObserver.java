package renvolia.mobile.app.market;

import android.app.Activity;
import android.os.Handler;

/**
 * Receives the market's answers about purchases. ResponseHandler hands them over and they are
 * run on the thread of the handler given here (the UI thread of the purchase manager).
 */
public abstract class PurchaseObserver {

    private final Handler mHandler;

    /**
     * @param activity the activity of the app when the observer is made (the market shows no page of its own here)
     * @param handler the answers are run on this handler's thread
     */
    public PurchaseObserver(Activity activity, Handler handler) {
        mHandler = handler;
    }

    /**
     * Whether the market supports in-app billing on this device.
     */
    public abstract void onBillingSupported(boolean supported);

    /**
     * The state of an order changed (e.g. the item was purchased). signedData is the market's
     * signed order information and signature its signature; both go to the backend for verification.
     */
    public abstract void onPurchaseStateChange(MarketConstants.PurchaseState purchaseState, String itemId,
            String signedData, int quantity, long purchaseTime, String signature,
            String orderId, String developerPayload);

    /**
     * The market's answer to a purchase request.
     */
    public abstract void onRequestPurchaseResponse(MarketBillingService.RequestPurchase request,
            MarketConstants.ResponseCode responseCode);

    /**
     * The market's answer to a request to restore the transactions of the user.
     */
    public abstract void onRestoreTransactionsResponse(MarketBillingService.RestoreTransactions request,
            MarketConstants.ResponseCode responseCode);

    void postPurchaseStateChange(final MarketConstants.PurchaseState purchaseState, final String itemId,
            final String signedData, final int quantity, final long purchaseTime, final String signature,
            final String orderId, final String developerPayload) {
        mHandler.post(new Runnable() {
            public void run() {
                onPurchaseStateChange(purchaseState, itemId, signedData, quantity, purchaseTime,
                        signature, orderId, developerPayload);
            }
        });
    }

    void postRequestPurchaseResponse(final MarketBillingService.RequestPurchase request,
            final MarketConstants.ResponseCode responseCode) {
        mHandler.post(new Runnable() {
            public void run() {
                onRequestPurchaseResponse(request, responseCode);
            }
        });
    }
}
