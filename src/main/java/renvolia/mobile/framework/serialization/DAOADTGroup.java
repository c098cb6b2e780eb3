/*
 * Deserializes one layout group. fromJSON reads ids, key property, object, relation and group type
 * through getInt, and name and path through getString2. Constraints, field properties and login
 * scheme mappings come from optional arrays typed by class name. groupWithFields builds a group in
 * code from a field list alone.
 */
package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.IWebResponseParam;

import org.json.me.JSONException;
import org.json.me.JSONObject;

//****************************************
//*** ADT Layout Group JSON Settings
//****************************************
public class DAOADTGroup implements IWebResponseParam
{
	public int Id;
	public int KeyPropId;
	public String Name = null;
	public int ObjectType;
	public String Path = null;
	public int RelationType;
	public int Type;
	public DAOConstraint[] Constraints = null;
	public DAOADTGroupProperty[] Fields = null;
	public DAOLoginSchemeMapping[] LoginSchemeMapping = null;

	//****************************************
	//***  IWebResponseParam Interface
	//****************************************
	public void fromJSON(JSONObject jsonObj) throws JSONException
	{
		// get the fields
		
		Id = jsonObj.getInt("I");
		KeyPropId = jsonObj.getInt("KP");
		Name = jsonObj.getString2("N");
		ObjectType = jsonObj.getInt("O");
		Path = jsonObj.getString2("PT");
		RelationType = jsonObj.getInt("R");
		Type = jsonObj.getInt("T");
		Constraints = (DAOConstraint[])jsonObj.optArray("C","DAOConstraint");
		Fields = (DAOADTGroupProperty[])jsonObj.optArray("F","DAOADTGroupProperty");
		LoginSchemeMapping = (DAOLoginSchemeMapping[])jsonObj.optArray("LS","DAOLoginSchemeMapping");
	}

	
	/**
	 * Only Fields is set; the ids and types stay 0, and Name, Path, Constraints and
	 * LoginSchemeMapping stay null.
	 */
	public static DAOADTGroup groupWithFields(DAOADTGroupProperty[] fields)
	{
		DAOADTGroup grp = new DAOADTGroup();
		grp.Fields = fields;
		return grp;
	}
	
	
}
