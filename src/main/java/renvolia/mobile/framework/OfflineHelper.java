/*
 * Caches, per filter id, the offline SQL, section SQL, attribute SQL, column group and condition
 * queries that let a filter run against the local store, and loads missing entries from the
 * FilterStore table. IsLocal and getLocalSQL check the in-memory tables first, then fall back to
 * isPresentInDB followed by LoadFromDB under the master event id. String-keyed tables use the
 * decimal form of the id, so filter 42 is stored under "42"; the condition-query table is keyed by
 * the boxed Integer instead.
 */
package renvolia.mobile.framework;

import renvolia.mobile.framework.common.FilterConditionQuery;
import renvolia.mobile.framework.serialization.DAOADTGroup;
import renvolia.mobile.framework.serialization.DAOFilterConditionValue;
import renvolia.mobile.framework.serialization.DAOFilterRunInfo;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;

import java.util.Hashtable;
import java.util.Vector;

import org.json.me.JSONException;
import org.json.me.JSONObject;

public class OfflineHelper {
	/**
	 * Both queries bind the filter id as their only parameter; the first returns two columns,
	 * which LoadFromDB reads by position.
	 */
	private static String GETLOCALFILTER = "SELECT cLocalSQL, cgroup from FilterStore where cid = ?";
	private static String ISLOCALFILTER = "SELECT cid from FilterStore where cid = ?";
	
	/**
	 * The SQL tables are written only through setters that drop null or blank text, so a key that
	 * is present always maps to non-blank SQL.
	 */
	private Hashtable FilterLocalSQL = new Hashtable();
	private Hashtable FilterSectionSQL = new Hashtable();
	private Hashtable FilterSectionWhereSQL = new Hashtable();
	private Hashtable FilterGroup = new Hashtable();
	private Hashtable AttFilterLocalSQL = new Hashtable();
	private Hashtable<Integer, FilterConditionQuery[]> filterConditionQueryInfo = new Hashtable<Integer, FilterConditionQuery[]>();
	private StoreMgr.FilterResultStore filterstore = new StoreMgr.FilterResultStore();
	
	/**
	 * Both overloads delegate to the static result store; this one passes a null section.
	 */
	public DAOInstanceData GetResult(DAOFilterRunInfo runinfo, int eventId) {
		return StoreMgr.FilterResultStore.GetResult(runinfo, null, eventId);
	}
	public DAOInstanceData GetResult(DAOFilterRunInfo runinfo, String section, int eventId) {
		return StoreMgr.FilterResultStore.GetResult(runinfo, section, eventId);
	}
	public boolean isPresentInDB(int filterId, int eventId) {
		String[] params = {Integer.toString(filterId)};
		// Any returned row counts as present; what the row contains is not read.
		DAOInstanceData dio =  StoreMgr.FilterResultStore.GetRowsForRawSQL(ISLOCALFILTER, params, eventId);
		if(dio.RecordList != null && dio.RecordList.size() > 0) {
			return true;
		}
		return false;
	}
	/**
	 * Reads the first matching row: column 0 is cached as the local SQL and column 1 is parsed as
	 * JSON into the filter's group. If no row matches, nothing changes.
	 */
	public void LoadFromDB(int filterId, int eventId) {
		DAOADTGroup group = null;
		String[] params = {Integer.toString(filterId)};
		DAOInstanceData dio = null;
		dio = StoreMgr.FilterResultStore.GetRowsForRawSQL(GETLOCALFILTER, params, eventId);
		if(dio.RecordList != null && dio.RecordList.size() > 0) {
			dio = (DAOInstanceData) dio.RecordList.elementAt(0);
			DAOPropertyData prop = (DAOPropertyData)dio.DataList.elementAt(0);
			setLocalSQL(filterId, prop.Value);
			prop = (DAOPropertyData)dio.DataList.elementAt(1);
			String jsonString = prop.Value;
			group = new DAOADTGroup();
	    	try {
				// On a parse failure the stack trace is printed and the local SQL set above stays
				// cached without a group.
				group.fromJSON(new JSONObject(jsonString));
				setGroup(filterId, group);
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}
	    	return;
		}
	}
	/**
	 * Returns true from the cache, otherwise loads from the master event's store and checks again;
	 * a stored row with blank SQL still gives false because setLocalSQL drops blank text.
	 */
	public boolean IsLocal(int filterId) {
		String filterIndex = Integer.toString(filterId);
		if(FilterLocalSQL.containsKey(filterIndex)) {
			return true;
		}		
		else {
			if(true == isPresentInDB(filterId, Application.getMasterEventId())) {
				LoadFromDB(filterId, Application.getMasterEventId());
				if(FilterLocalSQL.containsKey(filterIndex)) {
					return true;
				}
			}
		}
		return false;
	}

	public String getLocalSQL(int filterId) {
		String localSQL = null;
		String attSQL = null;
		if(FilterLocalSQL.containsKey(Integer.toString(filterId)))
			localSQL = (String) FilterLocalSQL.get(Integer.toString(filterId));
		if ((localSQL == null || localSQL.indexOf("@#") >= 0)	// missing, or still combined with attSQL
				&& true == isPresentInDB(filterId, Application.getMasterEventId())) {	/* try to get it from DB */
			LoadFromDB(filterId, Application.getMasterEventId());
			if(FilterLocalSQL.containsKey(Integer.toString(filterId))) {
				localSQL = (String) FilterLocalSQL.get(Integer.toString(filterId));
				// Text after the first @# is the attribute SQL and text before it the local SQL,
				// so "SELECT a@#SELECT b" caches "SELECT a" here and "SELECT b" as attribute SQL.
				// A blank prefix is not stored, so the cache keeps the combined text while the
				// blank prefix is returned.
				if (localSQL.indexOf("@#") >= 0) {
					attSQL = localSQL.substring(localSQL.indexOf("@#") + 2);
					localSQL = localSQL.substring(0, localSQL.indexOf("@#"));
				}
				setLocalSQL(filterId, localSQL);
				if (attSQL != null && attSQL.length() > 0) 
					setAttLocalSQL(filterId, attSQL);
			}
		}
		// Returns null when nothing is cached or stored; when no database row exists, a cached
		// combined string comes back unsplit.
		return localSQL;
	}

	public void setLocalSQL(int filterId, String sql) {
		if(sql != null && sql.trim().length() > 0)
			FilterLocalSQL.put(Integer.toString(filterId), sql);
	}
	public void setAttLocalSQL(int filterId, String sql) {
		if(sql != null && sql.trim().length() > 0)
			AttFilterLocalSQL.put(Integer.toString(filterId), sql);	
	}
	public String getAttLocalSQL(int filterId) {
		return AttFilterLocalSQL.containsKey(Integer.toString(filterId)) ? 
				(String) AttFilterLocalSQL.get(Integer.toString(filterId)) : null;
	}
	public DAOADTGroup getGroup(int filterId) {
		return FilterGroup.containsKey(Integer.toString(filterId)) ? 
				(DAOADTGroup) FilterGroup.get(Integer.toString(filterId)) : null;
	}
	public void setGroup(int filterId, DAOADTGroup group) {
		FilterGroup.put(Integer.toString(filterId), group);
	}
	public String getSectionSQL(int filterId) {
		return FilterSectionSQL.containsKey(Integer.toString(filterId)) ? 
				(String) FilterSectionSQL.get(Integer.toString(filterId)) : null;
	}
	public void setSectionSQL(int filterId, String sql) {
		if(sql != null && sql.trim().length() > 0)
			FilterSectionSQL.put(Integer.toString(filterId), sql);
	}
	public String getSectionWhereSQL(int filterId) {
		return FilterSectionWhereSQL.containsKey(Integer.toString(filterId)) ? 
				(String) FilterSectionWhereSQL.get(Integer.toString(filterId)) : null;
	}
	public void setSectionWhereSQL(int filterId, String sql) {
		if(sql != null && sql.trim().length() > 0)
			FilterSectionWhereSQL.put(Integer.toString(filterId), sql);
	}
	
	/**
	 * A null array is ignored, leaving any earlier entry for the id in place.
	 */
	public void setConditionQueryInfo(int filterId, FilterConditionQuery[] objConditionQuery){
		if(objConditionQuery != null)
			this.filterConditionQueryInfo.put(filterId, objConditionQuery);
	}
	public FilterConditionQuery[] getConditionQueryInfo(int filterId){
		return this.filterConditionQueryInfo.containsKey(filterId) ? this.filterConditionQueryInfo.get(filterId) : null;
	}
	/**
	 * Maps each element, which must be a DAOFilterConditionValue, to its Value in the same order,
	 * with a null Value becoming an empty string; a null input yields an empty vector.
	 */
	public Vector<String> conditionValuesToVector(Vector inputConditionValue){
		Vector<String> outputConditionValueVec = new Vector<String> ();
		if(inputConditionValue != null){
			for(int index = 0; index < inputConditionValue.size(); index++){
				DAOFilterConditionValue objDAOFilterConditionValue = (DAOFilterConditionValue)inputConditionValue.get(index);
				if(objDAOFilterConditionValue.Value == null){
					outputConditionValueVec.add("");
				}
				else{
					outputConditionValueVec.add(objDAOFilterConditionValue.Value);
				}
			}
		}
		return outputConditionValueVec;
	}
}
