package renvolia.mobile.framework.ui;

import renvolia.mobile.framework.CallContext;
import renvolia.mobile.framework.ICallBack;

/**
 * FormView-specific logic to dispose of confirmation from user before
 * continuing with load and other operations.
 */
class FormViewActionConfirmationCallBack implements ICallBack
{
	
	FormView _formview;
	int _event;
	int _instanceid;
	
	public FormViewActionConfirmationCallBack(FormView fv, int fvevent, int instanceid)
	{
		super();
		_formview = fv;
		_event=fvevent;
		_instanceid=instanceid;
	}

	@Override
	public void Call(CallContext context, Object retVal) 
	{
		Integer res = (Integer)retVal;

		//
		// Not to continue
		//
		if(1 == res.intValue())
			return;
		
		// 1: load, 4: new, 5: reset
		switch(_event)
		{
			case 1:
			{
				_formview.Load2(null, _instanceid);
				break;
			}
			case 4:
			{
				_formview.New2();
				break;
			}
			case 5:
			{
				_formview.Cancel2();
				break;
			}
		}
	}
	
}
