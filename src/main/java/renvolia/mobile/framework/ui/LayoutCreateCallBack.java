/*
 * When called, asks the LayoutManager to show the layout with the context vector captured at
 * construction, ignoring the call context and result.
 */
package renvolia.mobile.framework.ui;

import renvolia.mobile.framework.CallContext;
import renvolia.mobile.framework.ICallBack;

import java.util.Vector;

class LayoutCreateCallBack implements ICallBack {
	private LayoutManager _lm;
	private Vector _loadContext;
	private Layout _layout;

	LayoutCreateCallBack(LayoutManager lm, Layout layout, Vector context) {
		_lm = lm;
		_loadContext = context;
		_layout = layout;
	}
	@Override
	public void Call(CallContext callContext, Object result) {
		_lm.Show(_layout, _loadContext);
	}
}
