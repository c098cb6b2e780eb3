package renvolia.mobile.framework;

/**
 * A task run by the Scheduler or by IDevApp.runTask.
 */
public interface ICustomRunnable {
	public void runTask(long schedulerThrdId);
	public long getSchdeulerThrdId();
}
