package renvolia.mobile.framework;

/**
 * Receives the response of an asynchronous request started from the slide menu.
 */
public interface INotifyForSlideMenu {
	public void NotifyForSlideMenu(ExecutionContext context, Response response);
}
