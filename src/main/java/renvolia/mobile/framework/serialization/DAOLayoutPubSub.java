/*
 * Decodes one publish/subscribe entry of a layout from short-key JSON. LayoutId is not read from
 * the JSON; DAOLayout sets it after parsing. When ContextData is present, obsolete context ids in
 * it are rewritten.
 */
package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.IWebResponseParam;

import org.json.me.JSONException;
import org.json.me.JSONObject;

public class DAOLayoutPubSub implements IWebResponseParam 
{
	public int LayoutId;		
	public String ContextData; 
	public int ContextProperty; 
	public int ContextSource; 
	public String EventData; 
	public int EventId; 
	public String Publisher; 
	public String PublisherItem; 
	public String Subscriber; 
	public int TransformEventId; 
	public int TransformPropertyId; 

	public void fromJSON(JSONObject json) throws JSONException 
	{
		ContextData = json.getString2("CD");
		ContextProperty = json.getInt("CP");
		ContextSource = json.getInt("CS");
		EventData = json.getString2("ED");
		EventId = json.getInt("EI");
		Publisher = json.getString("P");
		PublisherItem = json.getString2("PI");
		Subscriber = json.getString("S");
		TransformEventId = json.getInt("TE");
		TransformPropertyId = json.getInt("TP");
    	
	    // upgradePubSubs calls equalsIgnoreCase on ContextData, so it must only run when that
	    // field is non-null.
	    if (ContextData != null)
	      upgradePubSubs();
	}
	
	// Replaces obsolete context ids with their current ones
	 public void upgradePubSubs()
	  {
	    if (ContextData.equalsIgnoreCase(Integer.toString(Constants.Layout.LAYOUT_M_CONNECT_MY_SCHEDULE)))
	      ContextData = Integer.toString(Constants.Layout.LAYOUT_M_CONNECT_MY_SCHEDULE_NEW);
	    
	    // This check runs after the first rewrite, so the old schedule id also ends up as
	    // 12002416.
	    if (ContextData.equalsIgnoreCase(Integer.toString(Constants.Layout.LAYOUT_M_CONNECT_MY_SCHEDULE_NEW)))
	      ContextData = Integer.toString(12002416);
	    
	  }
}
