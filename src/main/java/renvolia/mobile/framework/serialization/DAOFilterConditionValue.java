/*
 * Request parameter holding one filter condition value at a given ordinal, written under the keys
 * "Ordinal" and "Value".
 */
package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.WebRequestParam;

import java.io.Serializable;

import org.json.me.JSONException;
import org.json.me.JSONObject;

public class DAOFilterConditionValue extends WebRequestParam implements Serializable
{
	public int Ordinal;
	public String Value;
	
	public JSONObject toJSON()
	throws JSONException
	{
		JSONObject json = new JSONObject();
		
		json.put("Ordinal", Ordinal);
		json.put("Value", Value);
		
		return json;
	}
	
	/**
	 * Copies both fields into a new instance; sharing the Value reference is enough because Java
	 * strings cannot be changed.
	 */
	public DAOFilterConditionValue clone()
	{
		DAOFilterConditionValue value = new DAOFilterConditionValue();
		value.Ordinal = Ordinal;
		value.Value = Value;
		return value;
	}
}
