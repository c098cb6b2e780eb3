/*
 * Drives in-app purchases through the market billing service and polls the backend for this
 * device's subscription status. init must run first: it builds the observer and billing service,
 * registers the observer and starts the poll. purchaseProdcut starts at most one purchase at a
 * time and keeps its caller, delegate and provider in fields guarded by lock. The observer
 * callbacks then verify a completed purchase with the backend through recordTransaction and settle
 * the caller through informDelegate, which clears those fields. The poll is a one-shot timer task
 * that reschedules itself after each check, using the interval the backend returns.
 */
package renvolia.mobile.app.market;

import android.app.Activity;
import android.os.Handler;

import renvolia.mobile.app.ADDApp;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.CommMgr;
import renvolia.mobile.framework.Cookie;
import renvolia.mobile.framework.ErrorObject;
import renvolia.mobile.framework.ExecutionContext;
import renvolia.mobile.framework.INotify;
import renvolia.mobile.framework.PurchaseManager;
import renvolia.mobile.framework.Response;
import renvolia.mobile.framework.Trace;
import renvolia.mobile.framework.serialization.DAOFilterConditionValue;
import renvolia.mobile.framework.serialization.DAOFilterRunInfo;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOOpResult;
import renvolia.mobile.framework.serialization.DAOPropertyData;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class ADDPurchaseManager extends PurchaseManager {

    private final static String TAG = "ADDPurchaseManager";

    private RenvoliaPurchaseObserver po;
    Handler handler;
    private MarketBillingService mbs;
    private Object lock = new Object();
    private INotify activePaymentDelegate;
    private Object activePaymentRequest;
    private boolean paymentInProgress;
    private String activePaymentProductId;
    private int activePaymentProviderId;

    // subscription check
    int subscriptionStatus;
    int subscriptionCheckInterval;
    Timer timer;

    private class RenvoliaPurchaseObserver extends PurchaseObserver {

        public RenvoliaPurchaseObserver(Handler handler) {
            super(((ADDApp)Application.getTheApp()).getActivity(), handler);
        }

        @Override
        public void onBillingSupported(boolean supported) {
            Trace.WriteInfo(TAG, "supported: " + supported);
        }

        @Override
        public void onPurchaseStateChange(MarketConstants.PurchaseState purchaseState, String itemId,
                String signedData, int quantity, long purchaseTime, String signature,
                String orderId, String developerPayload) {
            Trace.WriteInfo(TAG, "onPurchaseStateChange() itemId: " + itemId + " " + purchaseState);
            // Only the PURCHASED state is acted on, and other states are only logged, so they
            // neither verify nor release a pending purchase. Verification must run before
            // informDelegate, because informDelegate resets the stored provider id that
            // recordTransaction sends.
            if (purchaseState == MarketConstants.PurchaseState.PURCHASED) {
                boolean verified = recordTransaction(itemId, signedData, quantity, purchaseTime, signature, orderId, developerPayload);
                informDelegate(verified);
            }
        }

        @Override
        public void onRequestPurchaseResponse(MarketBillingService.RequestPurchase request,
                MarketConstants.ResponseCode responseCode) {
            Trace.WriteInfo(TAG, request.mProductId + ": " + responseCode);
            if (responseCode == MarketConstants.ResponseCode.RESULT_OK) {
                Trace.WriteInfo(TAG, "purchase was successfully sent to server");
            } else if (responseCode == MarketConstants.ResponseCode.RESULT_USER_CANCELED) {
                Trace.WriteInfo(TAG, "user canceled purchase");
            } else {
                Trace.WriteInfo(TAG, "purchase failed");
            }

            // Any response other than RESULT_OK, a user cancel included, ends the pending purchase
            // as failed so a new one can be started.
            if (MarketConstants.ResponseCode.RESULT_OK != responseCode)
                informDelegate(false);
        }

        @Override
        public void onRestoreTransactionsResponse(MarketBillingService.RestoreTransactions request,
                MarketConstants.ResponseCode responseCode) {
            if (responseCode == MarketConstants.ResponseCode.RESULT_OK) {
                Trace.WriteInfo(TAG, "completed RestoreTransactions request");
            } else {
                Trace.WriteInfo(TAG, "RestoreTransactions error: " + responseCode);
            }
        }
    }

    /**
     * Implementation of interface IPurchaseManager
     */
    @Override
    public void init() {

        super.init();

        handler = new Handler();
        po = new RenvoliaPurchaseObserver(handler);
        mbs = new MarketBillingService();
        mbs.setContext(ADDApp.getTheApp());

        ResponseHandler.register(po);

        // -1 marks the status as not yet known, so the first poll result is stored without a
        // refresh; that first poll runs 5 seconds after init.
        subscriptionStatus = -1;
        subscriptionCheckInterval = 5;
        
        scheduleTimer();
        
    }

    @Override
    public void purchaseProdcut( Object userData, INotify notify,
                DAOInstanceData productData )
            {

        if(null== productData )
            return;

        String itemId = null;

        int providerId = -1;
        // Takes the market item id from property 1005405 and the provider id from property
        // 1002301; a non-numeric provider value throws NumberFormatException out of this method.
        for( Object obj: productData.DataList ) {
            DAOPropertyData pd = (DAOPropertyData)obj;
            if (1005405 == pd.Id)
                itemId = pd.Value;
            else if (1002301 == pd.Id)
                providerId = Integer.parseInt( pd.Value );
        }
        // A product with no provider id of at least 1 is dropped, and the caller is not notified.
        if( providerId < 1 ) {
            return;
        }

        synchronized( lock ) {

            // While a purchase is pending, a further request returns without calling the billing
            // service or notifying its caller.
            if( paymentInProgress == false ) {

                // payload: provider id, item id and request time
                Date now = new Date();
                // For provider 7 and item "x1", the payload is "7;x1;" followed by the current
                // time in milliseconds.
                String developerPayload = Integer.toString(providerId)+";"+itemId+";"+Long.toString(now.getTime());

                int errCode = -1;
                String errMsg;

                // errCode stays -1 only when the billing service refuses the request; that path
                // reports the error to the caller at once, while on success the caller waits for
                // the observer callbacks.
                if (!mbs.requestPurchase(itemId, developerPayload)) {
                    errMsg = "Your device is not authorized to make purchases.";
                } else {
                    errMsg = null;
                    errCode = 0;
                }

                if (0 == errCode) {
                    paymentInProgress = true;
                    activePaymentProviderId = providerId;
                    activePaymentProductId = itemId;
                    activePaymentRequest = userData;
                    activePaymentDelegate = notify;
                    Application.getTheApp().showProgress("");
                } else {
                    ErrorObject err = new ErrorObject( errCode, errMsg );
                    Response r = new Response( err, null );
                    notify.Notify( new ExecutionContext( userData, notify ), r);
                }
            }
        }

        return;
    }

    private boolean recordTransaction( String productId,
            String signedData, int quantity, long purchaseTime,
            String signature, String orderId, String developerPayload ){
        Cookie cookie = new Cookie( "CU_VERIFY_PURCHASE_ANDROID", Application.getMasterEventId() );

        boolean success = false;
        Response r = null;
        try {
            int eventId = Application.getCurrentEventId();
            // A non-positive current event id falls back to the master event id for the user
            // lookup.
            if( eventId <= 0 )
                eventId = Application.getMasterEventId();
            int userId = Application.getUserId( eventId );
            String imeiId = Application.getTheApp().getDeviceInfo().getDeviceIMEIId();
            int providerId = activePaymentProviderId;
            // Negative provider ids are sent as 0, as is the 0 that informDelegate leaves when no
            // purchase is pending.
            if (providerId <=0 )
                providerId = 0;
            // The call blocks until the backend answers, and the purchase counts as verified only
            // when the backend returns the Integer 0. Any exception, a null or non-Integer result
            // included, yields false.
            r = CommMgr.executeSynchronous( false, cookie, "CU_VERIFY_PURCHASE_ANDROID",
                    new Object[] { Integer.valueOf(userId),
                    imeiId, providerId, signedData, productId, developerPayload,
                    orderId, purchaseTime, signature, 0 });

            if (null != r) {
                Integer ret = (Integer)r.getRetObject();
                if ((ret.intValue()) == 0) {
                    success = true;
                }
            }
        } catch (Exception e) {
            Trace.WriteInfo("PurchaseManager", "Verify failed");
        }
        return success;
    }

    private void informDelegate(boolean success) {

        // backend confirmed, now inform UI delegate
        synchronized (lock) {

            // Callbacks that arrive with no pending request fall to the else branch and leave the
            // stored fields untouched.
            if (paymentInProgress) {

                // On failure the delegate is never notified; it is only released along with the
                // rest of the pending state below.
                if(success && activePaymentDelegate != null )   {
                    ExecutionContext context = new ExecutionContext( activePaymentRequest, activePaymentDelegate);
                    DAOOpResult res = new DAOOpResult();
                    res.ID = 0;
                    res.setMessage("Thank you for your purchase. You may now select 'View the Dogs' to view your pet.", Application.getMasterEventId());
                    res.Error = 0;
                    ErrorObject err = new ErrorObject( 0, "Thank you for your purchase. You may now select 'View the Dogs' to view your pet.");
                    Response r = new Response( err, res );
                    activePaymentDelegate.Notify( context, r );      
                }

                // The progress indicator is hidden only when a delegate was stored, which matches
                // the showProgress call made when the delegate was stored.
                if (activePaymentDelegate != null) {
                    Application.getTheApp().hideProgress();
                }
                activePaymentDelegate = null;
                activePaymentProductId = null;
                activePaymentProviderId = 0;
                activePaymentRequest = null;            
                paymentInProgress = false;

            } else {
                // purchase was not initiated by this manager
                Trace.WriteInfo("ADDPurchaseManager", "Unhandled case in informDelegate method");
            }

            // A verified purchase marks the subscription active even when no purchase was pending,
            // and a later poll may overwrite this value.
            if (success)
                subscriptionStatus = 1;
        }
    }

    @Override
    public int getSubscriptionStatus() {
    	return subscriptionStatus;
    }

    private void scheduleTimer() {
    	
    	// The Timer is created once and reused, and each call adds one one-shot task, so polling
    	// continues only because checkSubscriptionStatus calls back here.
    	if( timer == null ) 
    		timer = new Timer();

    	TimerTask task = new TimerTask() {

			@Override
			public void run() {				
				checkSubscriptionStatus();
			}
    	};

    	timer.schedule( task, subscriptionCheckInterval * 1000);
    }
    private void checkSubscriptionStatus() {

    	String MARKET_RUN_FILTER_COOKIE = "EZREADER_RUN_FILTER";
      try {

    	  // Builds a filter run whose single condition, at ordinal 1, is this device's id, and
    	  // runs it synchronously on the timer thread.
    	  DAOFilterRunInfo dr = new DAOFilterRunInfo();
    	  dr.FilterId = 12001332;
    	  
    	  DAOFilterConditionValue cv = new DAOFilterConditionValue();
    	  cv.Ordinal = 1;
    	  cv.Value = Application.getTheApp().getDeviceInfo().getDeviceIMEIId();

    	  Vector values = new Vector(1);
    	  values.addElement(cv);
    	  
    	  dr.ConditionValues = values;

    	  Cookie cook = new Cookie( MARKET_RUN_FILTER_COOKIE, Application.getMasterEventId() );

    	  Response r = CommMgr.executeSynchronous( false, cook,
    			  MARKET_RUN_FILTER_COOKIE, new Object[] { dr } );

    	  ErrorObject err = r.getError();
    	  
    	  // The result is used only when the call succeeds and returns exactly one record; that
    	  // record's first property holds the status and its second the interval in minutes.
    	  if( err.getErrorCode() == 0 ) {    		
    		  DAOInstanceData resultData = (DAOInstanceData)r.getRetObject();
    		  if( resultData != null && resultData.RecordList != null && 1 == resultData.RecordList.size()) {
    			  DAOInstanceData rec = (DAOInstanceData)resultData.RecordList.elementAt( 0 );
    			  DAOPropertyData prop = (DAOPropertyData)rec.DataList.elementAt(0);
    			  DAOPropertyData prop1 = (DAOPropertyData)rec.DataList.elementAt(1);
    			  
    			  int newStatus = Integer.parseInt( prop.Value );
    			  // A changed status sends the app home with a refresh on the UI thread, using the
    			  // current event id, or the master id if the current one is not positive.
    			  if( subscriptionStatus != -1 && newStatus != subscriptionStatus ) {
    				  // subscription status changed, refresh everything
    				  ADDApp app = (ADDApp)Application.getTheApp();
    				  Activity activity = app.getActivity();
    				  if( activity != null ) {
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								int evId = Application.getCurrentEventId();
								if( evId <= 0 )
									evId = Application.getMasterEventId();
								Application.getTheLM().goHomeAndRefresh(evId);
							}
						});
    				  }
    			  }
    			  subscriptionStatus = newStatus;
				  // Minutes become seconds here, so "30" gives 1800, and the next task is
				  // scheduled 1,800,000 ms later.
				  subscriptionCheckInterval = Integer.parseInt( prop1.Value ) * 60;    			  
			  }    		  
    	  }
      } catch( Exception e ) {
    	  // Any failure, such as a null response or a non-numeric value, is logged, and the old
    	  // status and interval are kept.
    	  Trace.WriteInfo("ADDPurchaseManager", e.getMessage() );
      } finally {
    	  // Rescheduling in finally keeps the poll going after errors, but it stops for good when
    	  // no activity is available; scheduleTimer then runs on the UI thread.
    	  ADDApp app = (ADDApp)Application.getTheApp();
    	  Activity activity = app.getActivity();
    	  if( activity != null ) {
			  activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					scheduleTimer();				
				}
			  });
  		  }
      }
      return;
    }
}
