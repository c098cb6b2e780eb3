package renvolia.mobile.framework.ui;

import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.ICallBack;
import renvolia.mobile.framework.composite.IDevComposite;

/**
 * Static helper function that invoke UI confirmation and status message
 * abstraction in the current app device factory object.
 */
class Confirmation 
{	
	public static void showStatus(String message)
	{
		Application.getTheApp().GetDeviceFactory().GetConfirmation().showStatus(message);
	}
	
	public static int show(
			String message, int buttons, ICallBack onComplete, IDevComposite devComposite)
	{
		return Application.getTheApp().GetDeviceFactory().GetConfirmation().show(message, buttons, onComplete, devComposite);
	}
}
