/*
 * Reads one range of a constraint from "IN", "MI" and "MA", keeping both bounds as strings;
 * DAOConstraint assigns ConstraintId after the array is parsed.
 */
package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.IWebResponseParam;

import org.json.me.JSONException;
import org.json.me.JSONObject;

public class DAOConstraintRange implements IWebResponseParam
{
	public String MaxValue;
	public String MinValue;
	public int Index;
	public int ConstraintId;

	public void fromJSON(JSONObject json) throws JSONException 
	{ 
		Index = json.getInt("IN"); 
		MaxValue = json.getString("MA");
		MinValue = json.getString("MI");
	}
}
