/*
 * Holds one layout decoded from a compact JSON object with short keys. fromJSON fills the public
 * fields and decodes nested static cells, dynamic cells and publish/subscribe entries into their
 * own objects, stamping each with this layout's Id so it links back to its parent.
 */
package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.IWebResponseParam;

import org.json.me.JSONException;
import org.json.me.JSONObject;

public class DAOLayout implements IWebResponseParam 
{
	public int Id;
	public int Columns;
	public int IsSecure;
	public String Name;
	public String Orientation;
	public int Rows;
	public int SecurityLevel;
	public int Trackable;
	public DAOLayoutStaticCell[] StaticCells;
	public DAOLayoutDynamicCell[] DynamicCells;
	public DAOLayoutPubSub[] PubSub;
	
	public int Sink;
	public int IsVolatile;
	public int LayoutType;
	public int IsMobile;
	public int FilterId;
	public int DefaultFocusCell;
	public String DefaultCell;
	public int InstancePropId;
	
	public String modifiedAt;
	
	public void fromJSON(JSONObject json) throws JSONException 
	{
		int i;
		Id = json.getInt("I"); 
		Columns = json.getInt("C"); 
		IsSecure = json.getInt("S"); 
		Name = json.optString2("N");
		Orientation = json.getString("O"); 
		Rows = json.getInt("R"); 
		SecurityLevel = json.getInt("SL"); 
		Trackable = json.getInt("T");
		// StaticCells may be null here, so the loop is guarded; the DC and PS arrays below follow
		// the same pattern.
		StaticCells =(DAOLayoutStaticCell[]) json.optArray("SC", "DAOLayoutStaticCell");
		if (StaticCells != null)
		for (i=0; i < StaticCells.length; i++)
			StaticCells[i].LayoutId = Id;
		modifiedAt =(String)json.getString2("M");
		DynamicCells =(DAOLayoutDynamicCell[]) json.optArray("DC", "DAOLayoutDynamicCell");
		if (DynamicCells != null)
		for (i=0; i<DynamicCells.length; i++)
			DynamicCells[i].LayoutId = Id;
		PubSub =(DAOLayoutPubSub[]) json.optArray("PS", "DAOLayoutPubSub");
		if (PubSub != null)
			for (i=0; i<PubSub.length; i++)
		PubSub[i].LayoutId = Id;
		// A failure reading V or TP goes to RenvoliaException.InnerException instead of ending the
		// parse; if V fails, TP is skipped and LayoutType keeps its prior value.
		try
		{
			IsVolatile = json.getInt("V");
			LayoutType = json.getInt("TP");
		}
		catch (Exception e)
		{
			RenvoliaException.InnerException(e);
		}
		FilterId = json.optInt("FI");
		InstancePropId = json.optInt("IP");
	}
}
