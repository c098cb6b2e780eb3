/*
 * One record instance used as both a response and a request parameter: a list of property values
 * plus a recursive list of child records. fromJSON reads keys named like the fields. toJSON writes
 * the ids, both lists and the relation fields, but not Attachments or Reserved.
 */
package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.IWebResponseParam;
import renvolia.mobile.framework.WebRequestParam;

import java.util.Vector;

import org.json.me.JSONException;
import org.json.me.JSONObject;

public class DAOInstanceData extends WebRequestParam implements IWebResponseParam 
{
	public int InstanceId;
	public int ObjectType;
	
	public Vector DataList; // These are DAOPropertyData objects...
	public Vector RecordList; // Recursive list of children records (DAOInstanceData object)
	
	public int RelationInfo;
	public String RelationToParent;
	public boolean UseCtxTZ;
	public Object[] Reserved;
	
	public DAOAttachmentInfo[] Attachments;
	
	public void fromJSON(JSONObject json) throws JSONException 
	{
		InstanceId = json.getInt("InstanceId");
		ObjectType = json.getInt("ObjectType");
		DataList =(Vector) json.optVector("DataList", "DAOPropertyData");
		RecordList =(Vector) json.optVector("RecordList", "DAOInstanceData");
		// The relation fields are not read from the JSON; resetting them here keeps a reused
		// instance from carrying values from an earlier record.
		RelationInfo = 0;
		RelationToParent = null;
		UseCtxTZ = false;
		Attachments =(DAOAttachmentInfo[]) json.optArray("Attachments", "DAOAttachmentInfo");
		Reserved =(Object[]) json.optArray("Reserved", "Object");
		
		
	}
	
	public JSONObject toJSON()
	throws JSONException
	{
		JSONObject json = new JSONObject();
		
		json.put("InstanceId", InstanceId);
		json.put("ObjectType", ObjectType);
		json.put("DataList", DataList);
		json.put("RecordList", RecordList);
		json.put("RelationInfo", RelationInfo);
		json.put("RelationToParent", RelationToParent);
		json.put("UseCtxTZ", UseCtxTZ);
		
		return json;
	}
}
