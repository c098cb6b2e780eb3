/*
 * Parses a composite definition stored under short keys, together with its actions, data entries
 * and sub-composite ids. After the actions are read, each one is stamped with this composite's Id,
 * so every action carries its parent's id.
 */
package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.IWebResponseParam;

import org.json.me.JSONException;
import org.json.me.JSONObject;

public class DAOComposite implements IWebResponseParam
{
	public int Id;
	public String Height;
	public String Width;
	public int LoadFilterId;
	public int DataSource;
	public int Type;
	public int Style;
	public int CompositeType;
	public String Name;
	public int PredefinedActions;

	public DAOCompositeData[] CompositeData;
	public DAOCompositeAction[] CompositeActions;
	public int[] SubComposites;

	public void fromJSON(JSONObject json) throws JSONException
	{
		Id = json.getInt("I");
		CompositeType = json.getInt("CT");
		DataSource = json.getInt("D");
		// Height is always "0" here, and no key is read for it.
		Height = "0";
		LoadFilterId = json.getInt("LF");
		Name = json.getString2("N");
		PredefinedActions = json.getInt("PA");
		Style = json.getInt("S");
		Type = json.getInt("T");
		Width = json.getString2("W");

		// list composites carry their actions under a different key
		if (CompositeType == 1)
		{
			CompositeActions = (DAOCompositeAction[])json.optArray("CAL", "DAOCompositeAction");
		}
		else
		{
			// Any CompositeType other than 1, including 0, reads the "CA" key.
			CompositeActions = (DAOCompositeAction[])json.optArray("CA", "DAOCompositeAction");
		}

		if (CompositeActions != null)
			for (int i = 0; i < CompositeActions.length; i++)
			{
				// Id is read first in fromJSON, so every action receives its final value.
				CompositeActions[i].CompositeId = Id;
			}

		CompositeData = (DAOCompositeData[])json.optArray("CD", "DAOCompositeData");
		SubComposites = json.optIntArray("SC");
	}
}
