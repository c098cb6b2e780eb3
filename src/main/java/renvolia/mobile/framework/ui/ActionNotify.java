/*
 * A callback bound to one composite and action id that routes a finished request by the cookie's
 * method name. A data-sync custom action passes the response to the view model and then tells the
 * composite. Registration and pre-action sync go to their own composite handlers. Anything else
 * goes to the open-VM URL handler for three action ids, or otherwise to the general action
 * handler. Afterwards the device list item is refreshed when the composite shows a list action.
 */
package renvolia.mobile.framework.ui;

import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.Cookie;
import renvolia.mobile.framework.ExecutionContext;
import renvolia.mobile.framework.INotify;
import renvolia.mobile.framework.Response;
import renvolia.mobile.framework.composite.IDevComposite;
import renvolia.mobile.framework.serialization.DAOAction;

class ActionNotify implements INotify
{
	Composite _composite;
	int _actionId;
	IDevComposite _devComposite;
	
	public ActionNotify(Composite composite, int actionId,IDevComposite devcomposite)
	{
		super();
		_composite = composite;
		_actionId = actionId;
		_devComposite = devcomposite;
	}
	
	public void Notify(ExecutionContext theEC, Response theResponse) 
	{
		Cookie cookie = (Cookie)theEC.getCookie();
		
		//
		// Handles onsync customAction here
		//
		if(cookie.getMethod().equals("DATASYNC_CUSTOMACTION"))
		{
			// In this case the cookie's second context holds the DAOAction that triggered the
			// sync.
			DAOAction node = (DAOAction)cookie.getContext2();
			// processObjectSync runs first, so onSyncNotify is called only after the response has
			// been handed to the view model.
			Application.getTheVM().processObjectSync(theResponse, _composite.GetLayout().getEventId());
			_composite.onSyncNotify(node);
		}
		else if(cookie.getMethod().equals("EZREADER_REGISTER_LOGIN"))
		{
			_composite.handleRegister(theResponse,cookie);	
		}
		else if(cookie.getMethod().equals("SYNC_BEFORE_CUSTOMACTION"))
		{
			_composite.notifyActionInternal(_actionId);
		}
		else 
		{
			//  handling of urls from openVm actions
			if(_actionId==13000503 || _actionId==13000514 || _actionId == 13000505)
			{
				_composite.handleOpenVMUrl(theResponse,cookie);
			}
			else
				_composite.OnActionNotify(_actionId,theEC, theResponse,_composite);
			
		}	
		

		if(_composite.showListAction())
			_devComposite.refreshListItem();
	}
}
