package renvolia.mobile.app.market;

/**
 * Passes the market's answers to the registered purchase observer.
 */
public class ResponseHandler {

    private static PurchaseObserver sPurchaseObserver;

    public static synchronized void register(PurchaseObserver observer) {
        sPurchaseObserver = observer;
    }

    /**
     * The market answered a purchase request.
     */
    public static synchronized void responseCodeReceived(MarketBillingService.RequestPurchase request,
            MarketConstants.ResponseCode responseCode) {
        if (sPurchaseObserver != null)
            sPurchaseObserver.postRequestPurchaseResponse(request, responseCode);
    }

    /**
     * The market reported the state of an order.
     */
    public static synchronized void purchaseResponse(MarketConstants.PurchaseState purchaseState,
            String productId, String signedData, int quantity, long purchaseTime, String signature,
            String orderId, String developerPayload) {
        if (sPurchaseObserver != null)
            sPurchaseObserver.postPurchaseStateChange(purchaseState, productId, signedData, quantity,
                    purchaseTime, signature, orderId, developerPayload);
    }
}
