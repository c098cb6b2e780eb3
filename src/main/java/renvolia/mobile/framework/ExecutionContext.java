/*
 * Assigns each instance a sequential integer ID from a static counter shared by all instances, and
 * pairs it with a caller-supplied cookie and one subscriber.
 */
package renvolia.mobile.framework;

public class ExecutionContext {
	static Object _lock = new Object();
	static int _Counter;
	int _ID;
	Object _Cookie;
	INotify _Subscriber;
	INotifyForSlideMenu _SubscriberForSlideMenu;

	public ExecutionContext(Object cookie, INotify subscriber) {
		// Increment and read share one static lock, so concurrent constructions get distinct IDs
		// starting at 1.
		synchronized (_lock) {
			++_Counter;
			_ID = _Counter;
		}
		
		_Cookie = cookie;
		_Subscriber = subscriber;
	}

	/**
	 * This overload sets only the slide-menu subscriber and leaves the plain subscriber field
	 * null.
	 */
	public ExecutionContext(Object cookie, INotifyForSlideMenu subscriber, String nAvigation){
		synchronized (_lock) {
			++_Counter;
			_ID = _Counter;
		}
		_Cookie = cookie;
		_SubscriberForSlideMenu = subscriber;
		
	}
	public Object getCookie() {
		return _Cookie;
	}

	public int getID() {
		return _ID;
	}
}
