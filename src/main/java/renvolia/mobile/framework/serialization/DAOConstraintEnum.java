/*
 * Reads one enum value of a constraint from keys "IN", "N" and "O"; the parent DAOConstraint fills
 * ConstraintID after the whole enum array has been parsed.
 */
package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.IWebResponseParam;

import org.json.me.JSONException;
import org.json.me.JSONObject;

public class DAOConstraintEnum implements IWebResponseParam
{
	public int ConstraintID;
	public int Index;
	public String Name;
	public boolean IsVisible;
	public int Order;
		
	public void fromJSON(JSONObject json) throws JSONException 
	{ 
		Index = json.getInt("IN");
		Name = json.getString2("N");
		Order = json.getInt("O");
	}
}
