package renvolia.mobile.app.ui;

import android.content.DialogInterface;

import renvolia.mobile.framework.ICallBack;

/**
 * Button listener of a message box: reports the button's result to the callback
 * (0 = OK/continue, 1 = cancel).
 */
public class MessageBoxHandler implements DialogInterface.OnClickListener {

	private ICallBack _callBack;
	private int _result;

	public MessageBoxHandler(ICallBack callBack, int result) {
		_callBack = callBack;
		_result = result;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (_callBack != null)
			_callBack.Call(null, Integer.valueOf(_result));
	}
}
