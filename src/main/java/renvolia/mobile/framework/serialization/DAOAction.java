/*
 * Parses an action definition stored under short keys such as "I", "N" and "PR", including its
 * nested property list. Once every field is read, correctActionNames swaps a generic IconTop for a
 * specific one on a few known action ids. fromJSON does not read ConfirmMessage or
 * ExternalComponentId, so they keep their defaults.
 */
package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.IWebResponseParam;

import org.json.me.JSONException;
import org.json.me.JSONObject;

public class DAOAction implements IWebResponseParam
{
	public int Id;
	public String Name;
	public int Type;
	public boolean IsPreDefined;
	public int Mode;
	public String ServiceUrl;
	public String ServiceName;
	public String MethodName;
	public String Params;
	public String Icon;
	public int EventId;
	public int Confirmation;
	public int Options;
	public String IconTop;
	public String ConfirmMessage;
	public String Description;
	public int DefaultActionAudit;
	public int ExternalComponentId;
	public DAOActionProperty[] Properties;

	public void fromJSON(JSONObject json) throws JSONException
	{
		Id = json.getInt("I");
		Name = json.getString("N");
		Type = json.getInt("T");
		IsPreDefined = json.getBoolean("PD");
		Mode = json.getInt("MO");
		ServiceUrl = json.getString("SU");
		ServiceName = json.getString("S");
		MethodName = json.getString("M");
		Params = json.getString("P");
		Icon = json.getString2("IC");
		EventId = json.getInt("E");
		Confirmation = json.getInt("C");
		Options = json.getInt("O");
		DefaultActionAudit = json.getInt("DA");
		// Each "PR" entry is built as a DAOActionProperty, and optArray's result is cast to that
		// array type.
		Properties = (DAOActionProperty[])json.optArray("PR", "DAOActionProperty");
		IconTop = json.getString2("ICT");
		Description = json.getString2("D");
		
		// Must stay after IconTop is read, because the correction inspects that value.
		this.correctActionNames();
	}
	
	/**
	 * Replaces IconTop only when the id matches and the current icon equals the expected generic
	 * name, ignoring case. For example, Id 12000829 with "IC_CANCEL.PNG" becomes
	 * "ic_removecontact.png", while Id 12000829 with "ic_check.png" is left as it is.
	 */
	private void correctActionNames() {
	    switch(Id) {
	        case 12000828: // Add Contact action
	            if (IconTop.equalsIgnoreCase("ic_check.png"))
	                IconTop = "ic_addcontact.png";
	            break;
	        case 12000829: // Remove Contact Action
	            if (IconTop.equalsIgnoreCase("ic_cancel.png"))
	                IconTop = "ic_removecontact.png";
	            break;
	        case 12000409: // Take Change Survey
	            if (IconTop.equalsIgnoreCase("ic_checklist.png"))
	                IconTop = "ic_survey.png";
	            break;
	        case 12000560: // Add To Do Item
	            if (IconTop.equalsIgnoreCase("ic_check.png"))
	                IconTop = "ic_addtodo.png";
	        break;
	        case 12000561: // Remove To Do Item
	            if (IconTop.equalsIgnoreCase("ic_cancel.png"))
	                IconTop = "ic_removetodo.png";
	        break;            
	        default:
	            break;
	    }
	}
}
