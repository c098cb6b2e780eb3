/*
 * Runs this thread's work on a new MyADDThread, passing along whether a progress indicator was
 * requested through showProgress.
 */
package renvolia.mobile.app;

import renvolia.mobile.framework.DevThread;

public class ADDThread extends DevThread {

	boolean _showProgress;
	
	public ADDThread()
	{
		
	}
	
	@Override
	public void start() {
		MyADDThread tr = new MyADDThread(this,_showProgress);
		tr.start();
	}

	@Override
	public void showProgress(boolean showProgress) {
		_showProgress = showProgress;		
	}

}
