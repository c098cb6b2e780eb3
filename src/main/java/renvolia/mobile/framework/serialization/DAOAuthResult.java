/*
 * Parses an authentication result into flat fields: error code and message, registration and login
 * values, key field id, next layout id, token, user id, user name and a data string. fromJSON
 * reads each value once and does not validate or derive anything.
 */
package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.IWebResponseParam;

import org.json.me.JSONException;
import org.json.me.JSONObject;

public class DAOAuthResult implements IWebResponseParam
{
	public int ErrorCode;
	public String ErrorMsg;
	public int IsRegistered;
	public int LoggedIn;
	public int KeyFieldID;
	public int NextLayoutId;
	public String Token;
	public int UserId;
	public String UserName;
	public String Data;

	public void fromJSON(JSONObject json) throws JSONException
	{
		ErrorCode = json.getInt("ErrorCode");
		ErrorMsg = json.getString2("ErrorMsg");
		IsRegistered = json.getInt("IsRegistered");
		LoggedIn = json.getInt("LoggedIn");
		KeyFieldID = json.getInt("KeyFieldID");
		NextLayoutId = json.getInt("NextLayoutId");
		Token = json.getString2("Token");
		UserId = json.getInt("UserId");
		UserName = json.getString2("UserName");
		Data = json.getString2("Data");
	}
}
