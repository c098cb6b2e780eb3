/*
 * Launches a QR-code scan as soon as it is created, then passes the result to a custom view and
 * closes itself. onCreate looks up the view by the "id" extra and posts the scan launch to the
 * app's main handler. When the scanner returns, onActivityResult hands the contents and format to
 * the view through Notify and calls finish. The _cv field is the only state linking the two steps.
 */
package renvolia.mobile.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.ViewGroup;

import renvolia.mobile.app.ui.ADDCustomView;

public class ADDCamera extends Activity {
	
	/**
	 * Set once in onCreate and read in onActivityResult; if null, the result is dropped.
	 */
	ADDCustomView _cv;
	
	/**
	 * The parent argument is unused. Request code 0 is the value onActivityResult checks for.
	 */
	public void show(ViewGroup parent) {
		Intent intent = new Intent("com.google.zxing.client.android.renvolia.SCAN");
		intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
		startActivityForResult(intent, 0);
	}
	
	/**
	 * Gives true when the package manager finds the named package and false on
	 * NameNotFoundException.
	 */
	private boolean isAppInstalled(String uri) {
		PackageManager pm = this.getPackageManager();
		boolean installed = false;
		try {
			pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}

		return installed;
	}

	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getIntent().getExtras();
        // Requires an "id" extra, because getExtras() is dereferenced without a null check.
        _cv = (ADDCustomView)ADDMainScreen.get(b.getInt("id"));
        // Posting defers the launch until onCreate has returned, and any exception is only
        // printed.
        ADDApp.getMainHandler().post(new Runnable() {
			public void run() {
				try {
					show(null);
				} catch (Exception e) { 
					e.printStackTrace();
				}			
			}
		});
    }
	
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		String contents = "";
		String format = "";
		// A cancelled scan or any other request code leaves both strings empty, not null.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			contents = intent.getStringExtra("SCAN_RESULT");
			format = intent.getStringExtra("SCAN_RESULT_FORMAT");
		}
		// The view is notified even when the scan was cancelled, with empty results
		if (_cv != null) {
			_cv.Notify(requestCode, contents, format);
		}
		finish();
	}
}
