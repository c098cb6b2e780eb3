/*
 * Parses a query description from JSON: an id from "ID", an SQL string from "SQL" and an optional
 * "PM" array of Integer values, all read through the framework's JSONObject helpers.
 */
package renvolia.mobile.framework.common;

import renvolia.mobile.framework.IWebResponseParam;

import org.json.me.JSONException;
import org.json.me.JSONObject;

public class FilterConditionQuery implements IWebResponseParam
{

	public String Id;
	public Integer[] pmList;
	public String sql;
	//****************************************
	//***  IWebResponseParam Interface
	//****************************************
	public void fromJSON(JSONObject jsonObj) throws JSONException
	{
		Id = jsonObj.getString2("ID");
		pmList = (Integer[]) jsonObj.optArray("PM", "Integer");
		sql = jsonObj.getString2("SQL");
	}
	
}
