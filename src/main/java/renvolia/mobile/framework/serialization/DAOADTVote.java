/*
 * Vote record that travels both ways. fromJSON fills every field from a response. toJSON sends the
 * question, option, data, deletion flag, object type, instance and record list, but not Id or
 * LocalId.
 */
package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.IWebRequestParam;
import renvolia.mobile.framework.IWebResponseParam;

import java.util.Vector;

import org.json.me.JSONException;
import org.json.me.JSONObject;

public class DAOADTVote implements IWebResponseParam, IWebRequestParam
{
	public String Id = null;
	public String LocalId = null;

	public Integer QuestionId;
	/**
	 * Stays -1 until fromJSON or a caller sets an option.
	 */
	public int OptionId = -1;
	public String Data;
	public int IsDeleted = 0;

	public Vector RecordList;

	public int ObjectType = 0;
	public int InstanceId = 0;

	public void fromJSON(JSONObject json) throws JSONException
	{
		Id = json.getString2("Id");
		LocalId = json.getString2("LocalId");
		QuestionId = new Integer(json.getInt("QuestionId"));
		OptionId = json.getInt("OptionId");
		Data = json.getString2("Data");
		IsDeleted = json.getInt("IsDeleted");
		ObjectType = json.getInt("ObjectType");
		InstanceId = json.getInt("InstanceId");
		RecordList = json.optVector("RecordList", "DAOADTVote");
	}

	public JSONObject toJSON() throws JSONException
	{
		JSONObject json =  new JSONObject();

		// QuestionId is a boxed Integer, so it is put as an object, and it is null until fromJSON
		// or a caller sets it.
		json.put("QuestionId", QuestionId);
		json.put("OptionId", OptionId);
		json.put("Data", Data);
		json.put("IsDeleted", IsDeleted);
		json.put("ObjectType", ObjectType);
		json.put("InstanceId", InstanceId);
		json.put("RecordList", RecordList);
		
		return json;
	}

	public String toJSONString(){
		return null;
	}
}
