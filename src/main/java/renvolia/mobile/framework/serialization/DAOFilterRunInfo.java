/*
 * Request parameter for running a filter, combining the filter id, the local-conversion flag,
 * condition values, optional paging and sort columns into one JSON object.
 */
package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.WebRequestParam;

import java.util.Vector;

import org.json.me.JSONException;
import org.json.me.JSONObject;

public class DAOFilterRunInfo extends WebRequestParam 
{
	public int FilterId;
	public boolean ConvertLocal;
	public Vector ConditionValues;
	public DAOFilterPageInfo PageInfo;
	public Vector SortColumns;
	
	public JSONObject toJSON()
	throws JSONException
	{
		JSONObject json = new JSONObject();
		
		json.put("FilterId", FilterId);
		json.put("ConvertLocal", ConvertLocal);
		json.put("ConditionValues", ConditionValues);
		
		// When PageInfo is null the "PageInfo" key is left out entirely rather than written as
		// null.
		if (PageInfo != null)
			json.put("PageInfo", PageInfo.toJSON());
		
		json.put("SortColumns", SortColumns);
		
		return json;
	}
}
