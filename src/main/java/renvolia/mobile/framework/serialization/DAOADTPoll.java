/*
 * Deserializes one poll. The ids, type, vote type and result type come from required integer keys,
 * and end time and name from string keys. Questions come from an optional typed array, and the
 * nested result is parsed only when present.
 */
package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.IWebResponseParam;

import org.json.me.JSONException;
import org.json.me.JSONObject;

//****************************************
//***  ADT Poll JSON Settings
//****************************************
public class DAOADTPoll implements IWebResponseParam
{
	//e.g. of JSON Settings
	/* { EndTime: '', Id: '7740', Name: 'Poll 1', QnrId: '10016', Questions: {}, Result: , Type: '1', VoteType:'', ResultType:'' } */
	
	public String EndTime;
	public int Id;
	public String Name;
	public int QnrId;
	public DAOADTPollQuestion[] Questions;
	public DAOADTPollResult Result;
	public int Type;
    public int VoteType;
    public int ResultType;

    //****************************************
   	//***  IWebResponseParam Interface
   	//****************************************
	public void fromJSON(JSONObject jsonObj) throws JSONException 
	{
		EndTime = jsonObj.getString2("EndTime");
		Id = jsonObj.getInt("Id");
		Name = jsonObj.getString2("Name");
		QnrId = jsonObj.getInt("QnrId");
		Questions = (DAOADTPollQuestion[])jsonObj.optArray("Questions","DAOADTPollQuestion");
		// Result is always a new object, so callers never see null; when "Result" is absent, its
		// fields keep their defaults.
		Result = new DAOADTPollResult();
		JSONObject resultObj = jsonObj.optJSONObject("Result");
		if(resultObj != null){
			Result.fromJSON(resultObj);
		}
		Type = jsonObj.getInt("Type");
		VoteType = jsonObj.getInt("VoteType");
		ResultType = jsonObj.getInt("ResultType");
	}
	
}
