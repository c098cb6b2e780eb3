package renvolia.mobile.app.market;

/**
 * Values of the in-app billing exchange with the market.
 */
public class MarketConstants {

    /**
     * State of an order as the market reports it.
     */
    public enum PurchaseState {
        PURCHASED,
        CANCELED
    }

    /**
     * The market's answer to a request.
     */
    public enum ResponseCode {
        RESULT_OK,
        RESULT_USER_CANCELED,
        RESULT_ITEM_UNAVAILABLE
    }
}
