/*
 * String key/value pair that is both sent and received under "Key" and "Val". The package-private
 * empty constructor lets code in this package create a pair and then fill it through fromJSON.
 */
package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.IWebResponseParam;
import renvolia.mobile.framework.WebRequestParam;

import org.json.me.JSONException;
import org.json.me.JSONObject;

public class DAOKVP extends WebRequestParam implements IWebResponseParam
{
	public String Key;
	public String Val;
	
	DAOKVP() { }
	
	public DAOKVP(String key, String val)
	{
		Key = key;
		Val = val;
	}
	
	public JSONObject toJSON() throws JSONException
	{
		JSONObject json = new JSONObject();
		json.put("Key", Key);
		json.put("Val", Val);
		return json;
	}
	
	public void fromJSON(JSONObject json) throws JSONException 
	{
		Key = json.getString2("Key");
		Val = json.getString2("Val");
	}
}
