/*
 * Reads one login-scheme mapping from keys spelled exactly like the fields. It links a position to
 * a property, given by id and path, together with a usage type and a remember-me value held as an
 * int.
 */
package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.IWebResponseParam;

import org.json.me.JSONException;
import org.json.me.JSONObject;

public class DAOLoginSchemeMapping implements IWebResponseParam
{
	public int Position;
	public int PropertyId;
	public String PropertyPath;
	public int PropUsageType;
	public int RememberMe;

	public void fromJSON(JSONObject json) throws JSONException 
	{
		Position =(int)json.getInt("Position"); 
		PropertyId =(int)json.getInt("PropertyId"); 
		PropertyPath =(String)json.getString2("PropertyPath"); 
		PropUsageType =(int)json.getInt("PropUsageType");
		RememberMe =(int)json.getInt("RememberMe");
	}
}
