/*
 * Fills an instance id, a vector of row values and an optional nested object from the short keys
 * I, V and R of one response object.
 */
package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.IWebResponseParam;

import java.util.Vector;

import org.json.me.JSONException;
import org.json.me.JSONObject;

public class DAORD implements IWebResponseParam 
{
	public int InstanceId;
	public Vector RowData;
	public JSONObject R;

	public void fromJSON(JSONObject json) throws JSONException
	{
		this.InstanceId = json.getInt("I");
		this.RowData = json.optVector("V", "String");
		this.R = json.optJSONObject("R");
	}
	
}
