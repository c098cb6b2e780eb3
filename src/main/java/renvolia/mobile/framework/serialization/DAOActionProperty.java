/*
 * Parses one action property into its id, type and string value. DAOAction builds an array of
 * these from its "PR" list.
 */
package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.IWebResponseParam;

import org.json.me.JSONException;
import org.json.me.JSONObject;

public class DAOActionProperty implements IWebResponseParam
{
	public int PropertyId;
	public int PropertyType;
	public String Value;

	public void fromJSON(JSONObject json) throws JSONException
	{
		PropertyId = json.getInt("PropertyId");
		PropertyType = json.getInt("PropertyType");
		Value = json.getString("Value");
	}
}
