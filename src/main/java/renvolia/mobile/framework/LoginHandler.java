package renvolia.mobile.framework;

import renvolia.mobile.framework.serialization.DAOAuthResult;

/**
 * Handles the reply of the anonymous login (Application.doAnonymousLogin):
 * keeps the token, user and home layout the server gave, as the login form does, and goes on with the login.
 */
public class LoginHandler implements INotify
{
	@Override
	public void Notify(ExecutionContext ec, Response r)
	{
		// The cookie's event id scopes every setting written below to that event.
		Cookie c = (Cookie)ec.getCookie();
		int eventId = c.getEventId();

		ErrorObject e = r.getError();
		// A transport error stops here, before the reply object is cast, and leaves the stored
		// login untouched.
		if (e.getErrorCode() != 0)
		{
			Application.getTheApp().GetDeviceFactory().GetConfirmation().showStatus("Login failed.");
			return;
		}

		DAOAuthResult daoAuthRes = (DAOAuthResult)r.getRetObject();
		if (daoAuthRes.ErrorCode != 0)
		{
			Application.getTheApp().GetDeviceFactory().GetConfirmation().showStatus(daoAuthRes.ErrorMsg);
			return;
		}

		// A failed push registration is passed to RenvoliaException and does not stop the login.
		try
		{
			//handle Push Notification registration
			Application.getTheApp().handlePNRegRequest(0, "-1", daoAuthRes.UserId, eventId);
		}
		catch (Exception ex)
		{
			RenvoliaException.InnerException(ex);
		}

		//the login data to replay when the session expires
		Application.getTheConfigMgr().setValue(Constants.ConfigId.CONFIG_ID_LOGIN_DATA, daoAuthRes.Data, eventId);

		Application.setUserToken(daoAuthRes.Token, eventId);
		Application.setUserId(daoAuthRes.UserId, daoAuthRes.LoggedIn, eventId);

		StoreMgr.getAdMgr(eventId).Init(eventId);

		Application.setHomeLayoutId(daoAuthRes.NextLayoutId, eventId);

		// didLogin runs last, after the token, user, ads and home layout are set.
		Application.didLogin(eventId);
	}
}
