package renvolia.mobile.app.ui;

import renvolia.mobile.framework.CallContext;
import renvolia.mobile.framework.ICallBack;

/**
 * Callback that does nothing when called.
 *
 */
class DummyCallBack implements ICallBack {
	
	public void Call(CallContext aContext, Object aReturnObject) {}

}
