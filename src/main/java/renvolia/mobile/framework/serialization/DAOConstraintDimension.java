/*
 * Fills one dimension's index and X/Y sizes from "IN", "X" and "Y"; ConstraintId is not read here
 * and is stamped afterwards by the owning DAOConstraint.
 */
package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.IWebResponseParam;

import org.json.me.JSONException;
import org.json.me.JSONObject;

public class DAOConstraintDimension implements IWebResponseParam
{
	public int ConstraintId;
	public int Index;
	public int DimX;
	public int DimY;
	
	public void fromJSON(JSONObject json) throws JSONException 
	{ 
		Index = json.getInt("IN"); 
		DimX = json.getInt("X"); 
		DimY = json.getInt("Y");
	}
}
