/*
 * Parses a constraint from a compact JSON object with short keys. It then copies its own Id into
 * every parsed range, enum and dimension, so each child carries its parent constraint's id, which
 * the children's own fromJSON never reads.
 */
package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.IWebResponseParam;

import org.json.me.JSONException;
import org.json.me.JSONObject;

public class DAOConstraint implements IWebResponseParam
{
	public int Id;
	public String Name;
	public int Type;
	public DAOConstraintRange[] Ranges;
	public DAOConstraintEnum[] Enums;
	public DAOConstraintDimension[] Dimensions;
	
	public void fromJSON(JSONObject json) throws JSONException 
	{
		Id = json.getInt("I"); 
		Name = json.getString("N"); 
		Type = json.getInt("T");
		// The null check covers optArray returning no array, so a constraint without an "R" key
		// keeps Ranges null instead of failing; the same holds for "E" and "D" below.
		Ranges = (DAOConstraintRange[]) json.optArray("R", "DAOConstraintRange");
		if (Ranges != null)
		{
			for (int i=0; i < Ranges.length; i++)
				Ranges[i].ConstraintId = Id;
		}
		Enums = (DAOConstraintEnum[]) json.optArray("E", "DAOConstraintEnum");
		if (Enums != null)
		{
			for (int i=0; i < Enums.length; i++)
				Enums[i].ConstraintID = Id;
		}
		Dimensions = (DAOConstraintDimension[]) json.optArray("D", "DAOConstraintDimension");
		if (Dimensions != null)
		{
			for (int i=0; i < Dimensions.length; i++)
				Dimensions[i].ConstraintId = Id;
		}
	}
}
