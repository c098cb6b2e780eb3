/*
 * Reads a static layout cell's grid position, its height and width as strings, its polling
 * interval, visibility and condition key from short keys. CompositeType and Ordinal come from "CT"
 * and "O". LayoutId, Slider and DefaultLayoutId are not read here and keep whatever value they
 * already had.
 */
package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.IWebResponseParam;

import org.json.me.JSONException;
import org.json.me.JSONObject;

public class DAOLayoutStaticCell implements IWebResponseParam 
{
	public int LayoutId;
	public int Column;
	public int CompositeType;
	public String Height;
	public int Ordinal;
	public int PollInterval;
	public int Row;
	public int Slider;
	public int Visible;
	public String Width;
	public String ConditionKey;
	public int DefaultLayoutId; 

	public void fromJSON(JSONObject json) throws JSONException 
	{
		Column = json.getInt("C");
		CompositeType = json.getInt("CT");
		Height = json.getString2("H");
		Ordinal = json.getInt("O");
		PollInterval = json.getInt("P");
	 	Row = json.getInt("R");
	 	Visible = json.getInt("V");
	 	Width = json.getString2("W");
	 	ConditionKey = json.getString2("CK");
	}
}
