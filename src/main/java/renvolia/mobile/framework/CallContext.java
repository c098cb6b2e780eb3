package renvolia.mobile.framework;

/**
 * Context passed to an ICallBack.
 */
public class CallContext {
}
