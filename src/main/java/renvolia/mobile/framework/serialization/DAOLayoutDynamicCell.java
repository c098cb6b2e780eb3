/*
 * Reads a dynamic layout cell's composite id and ordinal from "C" and "O"; LayoutId and UserId are
 * not read from the JSON.
 */
package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.IWebResponseParam;

import org.json.me.JSONException;
import org.json.me.JSONObject;

public class DAOLayoutDynamicCell implements IWebResponseParam {
	public int LayoutId;
	public int UserId;
	public int CompositeId;
	public int Ordinal;

	public void fromJSON(JSONObject json) throws JSONException {
		CompositeId = json.getInt("C");
		Ordinal = json.getInt("O");
	}
}
