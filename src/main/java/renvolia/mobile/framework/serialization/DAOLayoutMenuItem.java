/*
 * Decodes one menu item from short-key JSON, choosing which count query to keep by the configured
 * database type, then rewrites obsolete target ids in ItemData through upgradeLayouts.
 */
package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.IWebResponseParam;

import org.json.me.JSONException;
import org.json.me.JSONObject;

public class DAOLayoutMenuItem	implements IWebResponseParam
{
	public String Image; 
	public String ItemData; 
	public String Name; 
	public int Type; 
	public String CountSql;
	public String ExpressionSql;
	public String ItemKey;
	public int Id;

	public void fromJSON(JSONObject json) throws JSONException 
	{
		
		Image =(String)json.getString2("M");
		if (Image != null && Image.length() > 0) {
			Image = Image.toLowerCase();			
		}		
		ItemData =(String)json.getString2("D");
		Name =(String)json.getString2("N");
		Type =(int)json.getInt("T");
		// With database type 1 only key S is used; for any other type SU is preferred and S is the
		// fallback when SU is null.
		if (Application.getTheConfigMgr().getIntValue(Constants.ConfigId.CONFIG_ID_DBTYPE) == 1)
			CountSql =(String)json.getString2("S");
		else
		{
			CountSql =(String)json.getString2("SU");
			if (CountSql == null)
				CountSql =(String)json.getString2("S");
		}
		ExpressionSql =(String)json.getString2("E");
		ItemKey =(String)json.getString2("K");
		Id =(int)json.getInt("I");
		
		// Must run after every field is set, since the upgrade reads ItemData.
		upgradeLayouts();
	}
	
	// Replaces obsolete item ids with their current ones
	public void upgradeLayouts()
	{
	  if (ItemData == null)
	    return;
	  // The checks run in sequence, so an id matching the first test is rewritten twice: the old
	  // schedule id becomes the NEW constant, then the NEW constant becomes 12002416.
	  if (ItemData.equalsIgnoreCase(Integer.toString(Constants.Layout.LAYOUT_M_CONNECT_MY_SCHEDULE)))
	    ItemData = Integer.toString(Constants.Layout.LAYOUT_M_CONNECT_MY_SCHEDULE_NEW);
	  
	  if (ItemData.equalsIgnoreCase(Integer.toString(Constants.Layout.LAYOUT_M_CONNECT_MY_SCHEDULE_NEW)))
	    ItemData = Integer.toString(12002416);

	  if (ItemData.equalsIgnoreCase(Integer.toString(12000749)))
	    ItemData = Integer.toString(12001592);

	}
	

}
