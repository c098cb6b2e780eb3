/*
 * Parses one composite action from short keys such as "A" and "CK". CompositeId comes from no key;
 * DAOComposite sets it after parsing. fromJSON does not read CompApplicable, NextCompActionId or
 * NextCompActionParam, so they keep their defaults.
 */
package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.IWebResponseParam;

import org.json.me.JSONException;
import org.json.me.JSONObject;

public class DAOCompositeAction implements IWebResponseParam
{
	public int ActionId;
	public int CompositeId;
	public String ConditionKey;
	public int CompApplicable;
	public int Context;
	public int DisplayLocation;
	public String Name;
	public int NextCompActionId;
	public String NextCompActionParam;
	public int Position;
	public int Style;
	public int Validate;

	public void fromJSON(JSONObject json) throws JSONException
	{
		ActionId = json.getInt("A");
		ConditionKey = json.getString("CK");
		Context = json.getInt("C");
		DisplayLocation = json.getInt("L");
		Name = json.getString2("N");
		Position = json.getInt("P");
		Style = json.getInt("S");
		Validate = json.getInt("V");
	}
}
