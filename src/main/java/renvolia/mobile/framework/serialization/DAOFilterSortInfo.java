/*
 * Request parameter for one sort entry of the kind DAOFilterRunInfo carries in SortColumns: a
 * property given by id and path, a direction and an order, each written under its field name.
 */
package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.WebRequestParam;

import org.json.me.JSONException;
import org.json.me.JSONObject;

public class DAOFilterSortInfo extends WebRequestParam
{
	public int Direction;
	public int Order;
	public int PropertyId;
	public String PropertyPath;
	
	public JSONObject toJSON()
	throws JSONException
	{
		JSONObject json = new JSONObject();
		
		json.put("Direction", Direction);
		json.put("Order", Order);
		json.put("PropertyId", PropertyId);
		json.put("PropertyPath", PropertyPath);
		
		return json;
	}
}
