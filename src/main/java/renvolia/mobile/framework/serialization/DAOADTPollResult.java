/*
 * Parses a poll result from a response into an error code, id and message, plus an options object.
 * Options is always non-null afterwards: it is an empty DAOADTPollOption when the response has no
 * "Options" object.
 */
package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.IWebResponseParam;

import org.json.me.JSONException;
import org.json.me.JSONObject;

public class DAOADTPollResult implements IWebResponseParam
{
	public int ErrorCode;
	public int Id;
	public String Message;
	public DAOADTPollOption Options;

	public void fromJSON(JSONObject json) throws JSONException
	{
		ErrorCode = json.getInt("ErrorCode");
		Id = json.getInt("Id");
		Message = json.getString2("Message");
		Options = new DAOADTPollOption();

		if (json.optJSONObject("Options") != null)
		{
			Options.fromJSON(json.getJSONObject("Options"));
		}
	}
}
