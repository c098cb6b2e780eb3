package renvolia.mobile.framework;

/**
 * Device thread that runs an IRunnable and notifies the result.
 */
public interface IDevThread {
	public void start();
	public void showProgress(boolean showProgress);
	public void setNotify(INotify notify);
	public void setNotifyForSlideMenu(INotifyForSlideMenu notify);
	public void setRunnable(IRunnable run);
	public void setExecutionContext(ExecutionContext eCtx);
}
