/*
 * Parses one composite data entry made of context, name and value strings. fromJSON does not read
 * Type, so it stays 0.
 */
package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.IWebResponseParam;

import org.json.me.JSONException;
import org.json.me.JSONObject;

public class DAOCompositeData implements IWebResponseParam
{
	public int Type;
	public String Context;
	public String Name;
	public String Value;

	public void fromJSON(JSONObject json) throws JSONException
	{
		Context = json.getString("C");
		Name = json.getString("N");
		Value = json.getString("V");
	}
}
