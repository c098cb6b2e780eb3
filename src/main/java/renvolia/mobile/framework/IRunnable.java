package renvolia.mobile.framework;

/**
 * A unit of work run on a device thread (see ThreadMgr).
 */
public interface IRunnable {
	public Response Run();
}
