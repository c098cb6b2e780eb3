/*
 * Ad request sent to and read from a service. Callers build it with a layout id, context key and
 * ad id. toJSON sends those together with Size and Min, and fromJSON reads all of them plus the
 * date.
 */
package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.IWebResponseParam;
import renvolia.mobile.framework.Utilities;
import renvolia.mobile.framework.WebRequestParam;

import java.util.Date;

import org.json.me.JSONException;
import org.json.me.JSONObject;

public class DAOAdRequest extends WebRequestParam implements IWebResponseParam
{
	public int LayoutId;
	public String ContextKey;
	public Date date = new Date();
	/**
	 * The defaults of 4 and 1 hold unless fromJSON or a caller changes them.
	 */
	public int Size = 4;
	public int Min = 1;
	public int AdId;

	DAOAdRequest() {
	}

	public DAOAdRequest(int layoutId, String contextKey, int adId) {
		AdId = adId;
		LayoutId = layoutId;
		ContextKey = contextKey;
	}

	public void fromJSON(JSONObject json) throws JSONException
	{
		
		// Utilities.jsonStringToDateTicks turns the date string into ticks, and non-numeric output
		// makes Long.parseLong throw NumberFormatException.
		String temp = json.getString2("Date");
		temp = Utilities.jsonStringToDateTicks(temp);
		long time = Long.parseLong(temp);
		date.setTime(time);

		LayoutId = json.getInt("LayoutId");
		ContextKey = json.getString2("ContextKey");
		Size = json.getInt("Size");
		Min = json.getInt("Min");
		AdId = json.getInt("AdId");
	}

	public JSONObject toJSON() throws JSONException
	{
		JSONObject obj = new JSONObject();

		// A fixed date is sent rather than the date field
		obj.put("Date", "3/3/2010");

		obj.put("LayoutId", this.LayoutId);
		obj.put("ContextKey", this.ContextKey);
		obj.put("Size", this.Size);
		obj.put("Min", this.Min);
		obj.put("AdId", this.AdId);

		return obj;
	}
}
