/*
 * Activity that shows a modal message built from its launch extras: a mode, a text, and two ids
 * that ADDMainScreen.get resolves into a callback and a composite. Only mode 4 yields a dialog, an
 * OK/Cancel confirmation whose buttons report to the callback.
 */
package renvolia.mobile.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import renvolia.mobile.app.ADDMainScreen;
import renvolia.mobile.framework.ICallBack;
import renvolia.mobile.framework.composite.IDevComposite;

public class ADDMessage extends Activity {
	private int _mode;
	private String _msg;
	IDevComposite _dc;
	ICallBack _cb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		_mode = bundle.getInt("mode");
		_msg = bundle.getString("msg");
		_cb = (ICallBack)ADDMainScreen.get(bundle.getInt("id"));
		_dc = (IDevComposite)ADDMainScreen.get(bundle.getInt("id2"));		
		showDialog(_mode);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		ADDComposite c = (ADDComposite)_dc;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		// The two handlers share the same callback and differ only by this code: 0 for OK, 1 for
		// Cancel.
		DialogInterface.OnClickListener okListener = new MessageBoxHandler(_cb, 0);
		DialogInterface.OnClickListener cancelListener = new  MessageBoxHandler(_cb, 1);

		// mode 4: confirmation dialog
		if(_mode == 4)
		{
			builder.setMessage(_msg)
				   .setCancelable(false)
				   .setPositiveButton("OK", okListener)
				   .setNegativeButton("Cancel", cancelListener);
			AlertDialog alert = builder.create();
			alert.setOwnerActivity(c._activity);
			return alert;
		}
		// Any other mode returns null, so showDialog displays nothing.
		return null;
	}	
}
