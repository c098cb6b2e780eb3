/*
 * Generic operation response: Ret and Msg are always read, and Obj is decoded according to the
 * objType given to the constructor.
 */
package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.IWebResponseParam;

import org.json.me.JSONException;
import org.json.me.JSONObject;

public class DAOOpResponse implements IWebResponseParam
{
	public int Ret;
	public String Msg;
	public Object Obj;
	public String objType;
	
	public DAOOpResponse(String objType)
	{
		this.objType = objType;
	}
	
	public void fromJSON(JSONObject json) throws JSONException 
	{
		Ret = json.getInt("Ret"); 
		Msg = json.getString("Msg"); 
		Obj = null;

		// Obj is tried first as an object, then as an array of objType; otherwise the raw value
		// from get is kept unconverted.
		JSONObject o = json.optJSONObject("Obj");
		if (o != null)
		{ 
			Obj = JSONSerializer.constructObject(o,objType);
		}
		else if (json.optJSONArray("Obj") != null)
		{ 
			Obj = json.optArray("Obj",objType);
		}
		else
		{
			Obj = json.get("Obj");
		}   
	}
}
