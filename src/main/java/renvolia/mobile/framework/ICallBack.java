package renvolia.mobile.framework;

/**
 * Callback for confirmations, dialogs and permission requests.
 */
public interface ICallBack {
	public void Call(CallContext context, Object data);
}
