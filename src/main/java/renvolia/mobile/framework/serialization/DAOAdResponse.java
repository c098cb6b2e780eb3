/*
 * Parses the "Ads" list of an ad response as DAOAdData entries. fromJSON never sets adconfig.
 */
package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.IWebResponseParam;

import java.util.Vector;

import org.json.me.JSONException;
import org.json.me.JSONObject;

public class DAOAdResponse implements IWebResponseParam
{
	public Vector Ads;

	public DAOAdConfig adconfig;

	public void fromJSON(JSONObject json) throws JSONException
	{
		Ads = json.optVector("Ads", "DAOAdData");
	}
}
