/*
 * Holds one property as an id, a path and a value. toJSON writes them under the keys Id, Path and
 * Value, and fromJSON reads the same keys back after constructObject has built the object with the
 * package-level no-argument constructor.
 */
package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.IWebResponseParam;
import renvolia.mobile.framework.WebRequestParam;

import org.json.me.JSONException;
import org.json.me.JSONObject;

public class DAOPropertyData extends WebRequestParam implements IWebResponseParam
{
	public int Id;
	public String Path;
	public String Value;
	
	DAOPropertyData(){}
	
	public DAOPropertyData(int id, String path, String value)
	{
		this.Id = id;
		this.Path = path;
		this.Value = value;
	}

	public JSONObject toJSON() throws JSONException 
	{
		JSONObject result = new JSONObject();
		
		result.put("Id", this.Id);
		result.put("Path", this.Path);
		result.put("Value", this.Value);

		return result;
	}
	public void fromJSON(JSONObject json) throws JSONException
	{
		this.Id = json.getInt("Id");
		this.Path = json.getString2("Path");
		this.Value = json.getString2("Value");
	}
	
	public String getUId()
	{
		// The path, when present, is put in front of the id: Id 7 with Path "a.b" gives "a.b.7",
		// and a null or empty Path gives just "7".
		String uid = Integer.toString(Id);
		if(Path != null && !Path.equals(""))
			uid = Path + "." + uid;
		return uid;
	}
}
