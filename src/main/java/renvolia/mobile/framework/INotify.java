package renvolia.mobile.framework;

/**
 * Receives the response of an asynchronous request (CommMgr, ThreadMgr).
 */
public interface INotify {
	public void Notify(ExecutionContext context, Response response);
}
