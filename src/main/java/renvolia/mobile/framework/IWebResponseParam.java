package renvolia.mobile.framework;

import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * An object built from a web service response.
 */
public interface IWebResponseParam {
	public void fromJSON(JSONObject json) throws JSONException;
}
