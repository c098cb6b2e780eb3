/*
 * Parses ad configuration: a cache time converted from its JSON date string into milliseconds, and
 * lists of layout ids and context keys.
 */
package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.IWebResponseParam;
import renvolia.mobile.framework.Utilities;

import java.util.Date;
import java.util.Vector;

import org.json.me.JSONException;
import org.json.me.JSONObject;

public class DAOAdConfig implements IWebResponseParam
{
	public Vector LayoutIds;
	public Vector ContextKeys;
	Date CacheTime = new Date();

	public void fromJSON(JSONObject json) throws JSONException
	{
		// If the converted ticks text is not a plain number, Long.parseLong throws
		// NumberFormatException.
		String scratch = json.getString2("CacheTime");
		scratch = Utilities.jsonStringToDateTicks(scratch);
		long time = Long.parseLong(scratch);
		CacheTime.setTime(time);

		LayoutIds = json.optVector("LayoutIds", "DAOAdConfig");
		ContextKeys = json.optVector("ContextKeys", "DAOAdConfig");
	}
}
