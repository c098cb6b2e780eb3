/*
 * Runs a DevThread's runnable on a worker thread with its own Looper and posts the Response back
 * to the main handler. run prepares the Looper, posts run1 to it and quits once run1 returns. If
 * asked, run1 posts a progress indicator before the work and stops it in a finally block. Its
 * listener is the DevThread's Notify target, or failing that its slide-menu target.
 */
package renvolia.mobile.app;

import android.os.Handler;
import android.os.Looper;

import renvolia.mobile.framework.DevThread;
import renvolia.mobile.framework.ErrorObject;
import renvolia.mobile.framework.ExecutionContext;
import renvolia.mobile.framework.Response;

class MyADDThread extends Thread {
	DevThread _DevThread = null;;
	Handler mHandler = null;
	boolean oneMessageProcessed = false;
	private final boolean _showProgress;

	MyADDThread(DevThread dp, boolean showProgress) {
		_DevThread = dp;
		_showProgress = showProgress;
	}

	@Override
	public void run() {
		if (oneMessageProcessed) {
			Looper.myLooper().quit();
		}

		// The Looper must be prepared before creating a Handler on this thread.
		Looper.prepare();
		mHandler = new Handler();

		mHandler.post(new Runnable() {

			@Override
			public void run() {
				run1();
				// Quitting makes Looper.loop return, so the thread ends after a single job.
				mHandler.getLooper().quit();
			}
		});
		Looper.loop();
	}

	public void run1() {
		Response resp;
		ExecutionContext ctx = _DevThread.getExecutionContext();
		try {
			if (_showProgress) {
				ADDApp.getMainHandler().post(new Runnable() {

					@Override
					public void run() {
						try {
							ADDScreenActivity.showProgress("");
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
			}
			resp = _DevThread.getRunable().Run();
		} catch (Exception ex) {
			// Any exception becomes a general-error Response with a null return object, so
			// listeners always get a result.
			resp = new Response(new ErrorObject(
					renvolia.mobile.framework.Error.ERROR_GENERAL, ""), null);
		} finally {
			if (_showProgress) {
				ADDApp.getMainHandler().post(new Runnable() {

					@Override
					public void run() {
						try {
							ADDScreenActivity.stopProgress();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
			}
		}
		final Response result = resp;
		ADDApp.getMainHandler().post(new Runnable() {

			@Override
			public void run() {
				try {
					// The Notify listener takes precedence; if neither listener is set, the result
					// is dropped.
					if (_DevThread.getNotify() != null) {
						_DevThread.getNotify().Notify(ctx, result);
					} else if (_DevThread.getNotifyForSlideMenu() != null) {
						_DevThread.getNotifyForSlideMenu().NotifyForSlideMenu(
								ctx, result);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
