package renvolia.mobile.framework.ui;

import renvolia.mobile.framework.CallContext;
import renvolia.mobile.framework.ICallBack;

class ActionConfirmationCallBack implements ICallBack
{

	Composite _composite;
	int _actionid;
	Object _param;
	int _mode;
	
	public ActionConfirmationCallBack(Composite composite,int actionid, Object param, int mode)
	{
		super();
		_composite = composite;
		_actionid=actionid;
		_param=param;
		_mode = mode;
	}

	public void Call(CallContext context, Object retVal) 
	{
		Integer res = (Integer)retVal;
		// mode 4: the confirmation was shown as a dialog of the container, close it
		if(_mode == 4)
			_composite.get_container().endDialog(4);
		
		// 1 means the user cancelled
		if(1 == res.intValue())
			return;

		_composite.notifyAction(_actionid, _param);
	}


}
