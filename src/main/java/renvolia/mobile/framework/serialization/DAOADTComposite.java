/*
 * Parses a composite response: "C" becomes a DAOComposite and "A" becomes the action array. Local
 * SQL is read from "LB" when the configured DB type is 2, otherwise from "L". Only when an "M"
 * object is present is the meta parsed, the local SQL registered with the offline helper under the
 * composite's data source, and the "S" style JSON read. Composite is parsed first because the meta
 * class is chosen from its CompositeType.
 */
package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.IWebResponseParam;

import org.json.me.JSONException;
import org.json.me.JSONObject;

//****************************************
//***  Composite JSON and local DB Settings
//****************************************
public class DAOADTComposite implements IWebResponseParam
{
	public DAOComposite Composite;
	public DAOAction[] Actions;

	public Object Meta;
	public String LocalSQL;
	public String LocalSQLBB;
	public String SectionSQL;
	public String SectionWhereSQL;
	public JSONObject StyleJson;

	//****************************************
	//***  IWebResponseParam Interface
	//****************************************
	public void fromJSON(JSONObject jsonObj) throws JSONException
	{

		// extract composite
		Composite = new DAOComposite();
		Composite.fromJSON(jsonObj.getJSONObject("C"));
		
		// extract action
		Actions = (DAOAction[])jsonObj.optArray("A","DAOAction");

		// get meta
		Meta = null;
		String attLocalSQL = null;
		LocalSQL = "";
		if (Application.getTheConfigMgr().getIntValue(Constants.ConfigId.CONFIG_ID_DBTYPE) == 2) {
			LocalSQL = jsonObj.getString2("LB");
		} else {
			LocalSQL = jsonObj.getString2("L");
		}
		SectionSQL = jsonObj.getString2("SC");
		SectionWhereSQL = jsonObj.getString2("SW");
		JSONObject jsonMeta = jsonObj.optJSONObject("M");
		if (jsonMeta != null)
		{
			IWebResponseParam metaObj = null;
			// Types 1, 2, 5, 9 and 10 carry group meta and type 4 carries menu meta. Any other
			// type leaves Meta null even though "M" was sent.
			switch (Composite.CompositeType)
			{
				case 1:
				case 2:
				case 5:
				case 9:
				case 10:
				{
					metaObj = new DAOADTGroup();
					break;
				}
				case 4:
				{
					metaObj = new DAOADTMenu();
					break;
				}
				default:
				{
					break;
				}
			}

			if (metaObj != null) {
				metaObj.fromJSON(jsonMeta);
				Meta = metaObj;
			}

			// set to offline support if local db sql is provided
			if (LocalSQL != null && LocalSQL.trim().length() > 0) {
				// "@#" separates the attachment SQL from the main local SQL
				String localSQL = LocalSQL;
				// For example, "SELECT a@#SELECT b" gives localSQL "SELECT a" and attLocalSQL
				// "SELECT b". Only the first "@#" splits, so any later one stays in the attachment
				// part.
				if (localSQL.indexOf("@#") >= 0) {
					attLocalSQL = localSQL.substring(localSQL.indexOf("@#") + 2);
					localSQL = localSQL.substring(0, localSQL.indexOf("@#"));
				}
				// Type 9 only keeps the "LB" string in LocalSQLBB and registers nothing with the
				// offline helper.
				if (Composite.CompositeType == 9) {
					LocalSQLBB = jsonObj.getString2("LB");
				} else {
					// Each setting is keyed by Composite.DataSource. attLocalSQL is still null
					// here when the SQL had no "@#" separator.
					Application.getTheOfflineHelper().setLocalSQL(Composite.DataSource, localSQL);
					Application.getTheOfflineHelper().setSectionSQL(Composite.DataSource, SectionSQL);
					Application.getTheOfflineHelper().setSectionWhereSQL(Composite.DataSource, SectionWhereSQL);
					Application.getTheOfflineHelper().setAttLocalSQL(Composite.DataSource, attLocalSQL);
					if (metaObj instanceof DAOADTGroup)
						Application.getTheOfflineHelper().setGroup(Composite.DataSource, (DAOADTGroup) metaObj);
					if (attLocalSQL != null) {
						Application.getTheOfflineHelper().setAttLocalSQL(Composite.DataSource, attLocalSQL);
					}
				}
			}
			// StyleJson is reset only inside the meta branch. A null or empty "S" string leaves it
			// null.
			StyleJson = null;
			String sJSON = jsonObj.getString2("S");
			if (sJSON != null && sJSON.length() > 0) {
				StyleJson = new JSONObject(sJSON);
			}
		}
	}

	
}
