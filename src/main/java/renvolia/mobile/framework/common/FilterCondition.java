/*
 * Holds one filter condition read from JSON and can replace its option list with the records of a
 * local filter run. fromJSON takes ordinal, type and name from required keys, and the option
 * filter, property and operator ids from optional ones. updateDynamicOptions then uses
 * optionFilterId, when it is positive, to rebuild options from that filter's results.
 */
package renvolia.mobile.framework.common;

import renvolia.mobile.framework.FilterRequestLocal;
import renvolia.mobile.framework.IWebResponseParam;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;

import java.util.Vector;

import org.json.me.JSONException;
import org.json.me.JSONObject;

public class FilterCondition implements IWebResponseParam
{
	public int ordinal;
	public int type;
	public String name;
	public FilterConditionOption[] options;
	public int optionFilterId;

	public int propId;
	public int oper;
	
	//****************************************
	//***  IWebResponseParam Interface
	//****************************************
	public void fromJSON(JSONObject jsonObj) throws JSONException
	{
		ordinal = jsonObj.getInt("ORD");
		type = jsonObj.getInt("TP");
		optionFilterId = jsonObj.optInt("FID");
		propId = jsonObj.optInt("PID");
		oper = jsonObj.optInt("OP");
		name = jsonObj.getString2("NM");
		options = (FilterConditionOption[]) jsonObj.optArray("OPT","FilterConditionOption");
	}
	
	public void updateDynamicOptions(int confMgrId) {
		// Conditions without a positive option filter id keep the options parsed from JSON.
		if (optionFilterId <= 0) return;
		// Options are cleared first, so a null response or an empty record list leaves options
		// null, while any exception leaves an empty array instead.
		options = null;
		try {
			DAOInstanceData filterResponse = FilterRequestLocal.RunFilter(optionFilterId, (Vector) null, confMgrId);

			if (filterResponse != null) {
				if (filterResponse.RecordList != null && filterResponse.RecordList.size() != 0) {
					options = new FilterConditionOption[filterResponse.RecordList.size()];
					for (int i = 0; i < filterResponse.RecordList.size() ; i ++) {
						DAOInstanceData daoInstance = (DAOInstanceData)filterResponse.RecordList.elementAt(i);
						FilterConditionOption option = new FilterConditionOption();
						// Column 1 of each record becomes the option index and column 0 its name:
						// a record whose first two property values are "Open" and "3" gives name
						// "Open" and index "3".
						option.index = ((DAOPropertyData)daoInstance.DataList.elementAt(1)).Value;
						option.name = ((DAOPropertyData)daoInstance.DataList.elementAt(0)).Value;
						options[i] = option;
					}
				}
			}
		} catch (Exception ex) {
			options = new FilterConditionOption[0];
		}
	}

}
