/*
 * Parses one selectable option of a filter condition, with its index from "IDX" and its display
 * name from "NM", both kept as strings.
 */
package renvolia.mobile.framework.common;

import renvolia.mobile.framework.IWebResponseParam;

import org.json.me.JSONException;
import org.json.me.JSONObject;

public class FilterConditionOption implements IWebResponseParam
{
	public String name;
	public String index;

	//****************************************
	//***  IWebResponseParam Interface
	//****************************************
	public void fromJSON(JSONObject jsonObj) throws JSONException
	{
		index = jsonObj.getString2("IDX");
		name  = jsonObj.getString2("NM");
	}
	
}
