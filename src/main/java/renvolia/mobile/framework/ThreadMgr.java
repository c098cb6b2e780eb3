/*
 * Runs an action on a thread supplied by the device factory. Each method wraps the input value and
 * notifee in a new ExecutionContext, configures the thread with that notifee, the action, the
 * progress flag and the context, starts it, and hands the context back to the caller.
 */
package renvolia.mobile.framework;

public class ThreadMgr {

	public static ExecutionContext Execute(boolean showProgress, Object pInputValue,
			INotify notifee, IRunnable pAction) {

		ExecutionContext ctx = new ExecutionContext(pInputValue, notifee);
		IDevThread thread = Application.getTheApp().GetDeviceFactory().GetThread();
		thread.setNotify(notifee);
		thread.setRunnable(pAction);
		thread.showProgress(showProgress);
		thread.setExecutionContext(ctx);
		// start is called only after every setter, so the thread begins with all of its
		// configuration in place.
		thread.start();
		return ctx;
	}
	
	public static ExecutionContext ExecuteForSlideMenu(boolean showProgress, Object pInputValue,
			INotifyForSlideMenu notifee, IRunnable pAction) {
	
		ExecutionContext ctx = new ExecutionContext(pInputValue, notifee,null);
		IDevThread thread = Application.getTheApp().GetDeviceFactory().GetThread();
		thread.setNotifyForSlideMenu(notifee);
		thread.setRunnable(pAction);
		thread.showProgress(showProgress);
		thread.setExecutionContext(ctx);
		thread.start();
		return ctx;
	}

}
