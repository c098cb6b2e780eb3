/*
 * Reads one menu cell from short keys. MenuId ("I") and MenuItemId ("II") differ by one letter,
 * and Visible arrives as an int, not a boolean.
 */
package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.IWebResponseParam;

import org.json.me.JSONException;
import org.json.me.JSONObject;

public class DAOLayoutMenuCell implements IWebResponseParam 
{
	public String Context; 
	public int Level; 
	public int MenuId; 
	public int MenuItemId; 
	public int Order; 
	public int Visible;

	public void fromJSON(JSONObject json) throws JSONException 
	{
		Context = json.getString2("C");
		Level   = json.getInt("L");
		MenuId  = json.getInt("I");
		MenuItemId = json.getInt("II");
		Order 	   = json.getInt("O");
		Visible	   = json.getInt("V");
	}
}
