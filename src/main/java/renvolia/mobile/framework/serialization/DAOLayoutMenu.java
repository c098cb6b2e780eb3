/*
 * Parses a layout menu's display settings from short keys, plus its cells from the "LMC" array.
 */
package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.IWebResponseParam;

import org.json.me.JSONException;
import org.json.me.JSONObject;

public class DAOLayoutMenu implements IWebResponseParam 
{
	public boolean ShowHeader;
	public boolean UseExStyle;
	public String CSS;
	public int FilterId;
	public int ImageSize;
	public String Name;
	public int Style;
	public int Type;
	public DAOLayoutMenuCell[] MenuCells;
	
	public void fromJSON(JSONObject json) throws JSONException
	{
		ShowHeader = json.getBoolean("H"); 
		UseExStyle = json.getBoolean("ES"); 
		CSS = json.getString2("C"); 
		FilterId = json.getInt("F"); 
		ImageSize = json.getInt("IS"); 
		Name = json.getString2("N"); 
		Style = json.getInt("S"); 
		Type = json.getInt("T");
		// Cells come from an optional-array lookup, so MenuCells may be null when "LMC" is absent,
		// and callers should check for that before iterating.
		MenuCells = (DAOLayoutMenuCell[]) json.optArray("LMC", "DAOLayoutMenuCell");
	}
}
