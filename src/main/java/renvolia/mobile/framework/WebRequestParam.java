package renvolia.mobile.framework;

import org.json.me.JSONException;

/**
 * Base class of web request parameters.
 */
public abstract class WebRequestParam implements IWebRequestParam {

	/**
	 * Returns the JSON text of toJSON(), or null if it can't be built.
	 */
	public String toJSONString() {
		try {
			return toJSON().toString();
		} catch (JSONException e) {
			RenvoliaException.InnerException(e);
			return null;
		}
	}
}
