package renvolia.mobile.framework;

import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * An object sent as a web service request parameter.
 */
public interface IWebRequestParam {
	public JSONObject toJSON() throws JSONException;
}
