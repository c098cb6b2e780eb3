/*
 * Deserializes a full layout: a required "LT" object parsed into a DAOLayout and an optional "CO"
 * array of composites. fromJSON keeps the raw JSON text in webResponse, so fromString can rebuild
 * an equal instance from that string later.
 */
package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.IWebResponseParam;

import org.json.me.JSONException;
import org.json.me.JSONObject;

//****************************************
//*** ADT Layout JSON Settings
//****************************************
public class DAOADTLayout implements IWebResponseParam
{
	public DAOLayout Layout;
	public DAOADTComposite[] Composites;
	public String webResponse;

	//****************************************
	//***  IWebResponseParam Interface
	//****************************************
	public void fromJSON(JSONObject jsonObj) throws JSONException
	{
		// Captured before parsing, so the text is kept even if a later key is missing and fromJSON
		// throws.
		webResponse = jsonObj.toString();
		Layout = new DAOLayout();
		Layout.fromJSON(jsonObj.getJSONObject("LT"));
		Composites = (DAOADTComposite[])jsonObj.optArray("CO","DAOADTComposite");
	}

	public void fromString(String adtLayout) throws JSONException {
		JSONObject object = new JSONObject(adtLayout);
		fromJSON(object);
	}

}
