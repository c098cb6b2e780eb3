/*
 * Base type for purchasing: subclasses implement the purchase and the subscription status, while
 * init does nothing by default.
 */
package renvolia.mobile.framework;

import renvolia.mobile.framework.serialization.DAOInstanceData;

public abstract class PurchaseManager {
	public void init() { }
	public abstract void purchaseProdcut(Object product, INotify notify, DAOInstanceData extraData);
	public abstract int getSubscriptionStatus();
}
