/*
 * Request parameter that selects one page of filter results. toJSON writes all four fields under
 * keys identical to the field names, and DAOFilterRunInfo nests the result under "PageInfo".
 */
package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.WebRequestParam;

import org.json.me.JSONException;
import org.json.me.JSONObject;

public class DAOFilterPageInfo extends WebRequestParam 
{
	public int PageNumber;
	public int PageSize;
	public int KeyColumnValue;
	public String SortColumnValue;
	
	public JSONObject toJSON()
	throws JSONException
	{
		JSONObject json = new JSONObject();
		
		json.put("PageNumber", PageNumber);
		json.put("PageSize", PageSize);
		json.put("KeyColumnValue", KeyColumnValue);
		json.put("SortColumnValue", SortColumnValue);
		
		return json;
	}
}
