/*
 * Parses one property error from a response into its error code, id and name. Nothing is checked
 * or written back.
 */
package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.IWebResponseParam;

import org.json.me.JSONException;
import org.json.me.JSONObject;

public class DAOADTPropError implements IWebResponseParam
{
	public int Error;
	public int Id;
	public String Name;

	public void fromJSON(JSONObject json) throws JSONException
	{
		Error = json.getInt("Error");
		Id = json.getInt("Id");
		Name = json.getString2("Name");
	}
}
