/*
 * Operation result holding an error code, id, message, per-property errors and event data.
 * fromJSON does not fill Data.
 */
package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.IWebResponseParam;

import org.json.me.JSONException;
import org.json.me.JSONObject;

public class DAOOpResult implements IWebResponseParam 
{
	public int Error;
	public int ID;
	public Object Data;
	private String Msg;
	public String EventData = "";
	public DAOADTPropError[] PropError;

	public void fromJSON(JSONObject json) throws JSONException 
	{
		Error = json.getInt("Error"); 
		ID = json.getInt("ID");
		Msg = json.getString2("Msg"); 
		PropError =(DAOADTPropError[]) json.optArray("PropError", "DAOADTPropError");
		EventData = json.optString2("EventData");
	}
	
	public String getMessage(){
		return Msg;
	}
	
	/**
	 * Overwrites the parsed message, so later calls to getMessage return the composite string
	 * built from defaultMessage for errorCode.
	 */
	public void setMessage(String defaultMessage, int errorCode) {
		Msg = Application.getTheEL(errorCode).GetCompositeString(defaultMessage); 
	}
}
