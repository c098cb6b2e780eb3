/*
 * Keeps one master store group, built by init(), and at most one event store group, built by
 * initEventStore(). Every accessor checks the master event id first, then the loaded event group's
 * id, and returns null for any other id. The nested classes reach named sub-stores through Get on
 * a device store ("filterresstore", "credentialstore", "advtstore", "versionstore", "imagestore",
 * "layoutstore") and keep most values as strings. FilterResultStore builds runnable SQL from a
 * filter's local template by stripping "[SW]" markers and filling "[Q=id]" placeholders, then runs
 * it. init() must run before isFirstRun and LayoutStore, which read the master group directly.
 */
package renvolia.mobile.framework;

import renvolia.mobile.app.ADDStore;
import renvolia.mobile.framework.common.FilterConditionQuery;
import renvolia.mobile.framework.serialization.DAOADTGroup;
import renvolia.mobile.framework.serialization.DAOADTLayout;
import renvolia.mobile.framework.serialization.DAOAdData;
import renvolia.mobile.framework.serialization.DAOFilterConditionValue;
import renvolia.mobile.framework.serialization.DAOFilterRunInfo;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;
import renvolia.mobile.framework.serialization.JSONSerializer;
import renvolia.mobile.framework.ui.Layout;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.json.me.JSONException;
import org.json.me.JSONObject;

public class StoreMgr {

	/**
	 * Master group, addressed by Application.getMasterEventId(); null until init() has run.
	 */
	static StoreGroup _masterStoreGroup;
	
	/**
	 * The single loaded event group; initEventStore replaces it and ResetEventStore clears it, so
	 * only one event's stores are reachable at a time.
	 */
	static StoreGroup _eventStoreGroup;

	public static void init() throws Exception
	{
		_masterStoreGroup = new StoreGroup(Application.getMasterEventId());
		_masterStoreGroup.init(Application.getMasterEventId());
		
	}

	/**
	 * Exceptions are printed and swallowed, so callers get no failure signal. If the constructor
	 * succeeds but init throws, the field still refers to the new group.
	 */
	public static void initEventStore(int eventId)
	{
		try
		{
			_eventStoreGroup = new StoreGroup(eventId);
			_eventStoreGroup.init(eventId);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	/**
	 * Does nothing, and does not call the device factory, unless the loaded event group has this
	 * exact id.
	 */
	public static void ResetEventStore(int eventId)
	{
		if(_eventStoreGroup!=null && _eventStoreGroup._eventId==eventId)
		{
			_eventStoreGroup=null;
			Application.getTheApp().GetDeviceFactory().ResetEventStore(eventId);
		}
	}

	
	/**
	 * The master id is tested first, so an event group whose id equals the master id is never
	 * returned. The getters below use the same lookup, each returning a different member of the
	 * group.
	 */
	public static IDevStore getDevStore(int eventId) {
		if (eventId == Application.getMasterEventId())
			return _masterStoreGroup._devStore;

		if(_eventStoreGroup!=null && eventId == _eventStoreGroup._eventId)
			return _eventStoreGroup._devStore;

		return null;
	}
	
	public static boolean checkDataBaseFileExistence(int eventId){
		 return ADDStore.checkIfDataBaseFileExists(eventId);
	}

	public static AdMgr getAdMgr(int eventId) {
		if (eventId == Application.getMasterEventId())
			return _masterStoreGroup._adMgr;
		
		if(_eventStoreGroup!=null && eventId == _eventStoreGroup._eventId)
			return _eventStoreGroup._adMgr;

		return null;
	}
	
	public static ConfPropertyMgr getConfPropertyMgr(int eventId) {
		if (eventId == Application.getMasterEventId())
			return _masterStoreGroup._confPropMgr;
		
		if(_eventStoreGroup!=null && eventId == _eventStoreGroup._eventId)
			return _eventStoreGroup._confPropMgr;

		return null;
	}	
	
	public static ConfActionMgr getConfActionMgr(int eventId) {
		if (eventId == Application.getMasterEventId())
			return _masterStoreGroup._confActionMgr;
		
		if(_eventStoreGroup!=null && eventId == _eventStoreGroup._eventId)
			return _eventStoreGroup._confActionMgr;

		return null;
	}
	
	public static EventLabelMgr getEventLabelMgr(int eventId) {
		if (eventId == Application.getMasterEventId())
			return _masterStoreGroup._eventLableMgr;
		
		if(_eventStoreGroup!=null && eventId == _eventStoreGroup._eventId)
			return _eventStoreGroup._eventLableMgr;

		return null;
	}	
	
	public static ConfMenuItemMgr getConfMenuItemMgr(int eventId) {
		if (eventId == Application.getMasterEventId())
			return _masterStoreGroup._confMenuMgr;
		
		if(_eventStoreGroup!=null && eventId == _eventStoreGroup._eventId)
			return _eventStoreGroup._confMenuMgr;

		return null;
	}
	
	public static Constants.GlobalConfig getGlobalConfig(int eventId) {
		if (eventId == Application.getMasterEventId())
			return _masterStoreGroup._globalConfig;
		
		if(_eventStoreGroup!=null && eventId == _eventStoreGroup._eventId)
			return _eventStoreGroup._globalConfig;

		return null;
	}
	
	public static Constants.ConferenceMgr getConferenceMgr(int eventId) {
		if (eventId == Application.getMasterEventId())
			return _masterStoreGroup._conferenceMgr;
		
		if(_eventStoreGroup!=null && eventId == _eventStoreGroup._eventId)
			return _eventStoreGroup._conferenceMgr;

		return null;
	}
	
	public static NotifyMgr getNotifyMgr(int eventId) {
		if (eventId == Application.getMasterEventId())
			return _masterStoreGroup._notifyMgr;
		
		if(_eventStoreGroup!=null && eventId == _eventStoreGroup._eventId)
			return _eventStoreGroup._notifyMgr;

		return null;
	}	
	//this function determines if this is the launch after installation or fresh data download.
    public static boolean isFirstRun() {
    	
        // True when the master device store reports a size of zero or less. This throws if init()
        // has not run.
        return ((_masterStoreGroup._devStore.GetStoreSize() <= 0) ? true : false);
    }

    /**
     * Reads the highest cVersion row and parses it. A null result from GetRowsForRawSQL (no store
     * for the event, or a query that threw) raises an exception. An empty result gives 0, and a
     * non-numeric value makes Integer.parseInt throw NumberFormatException.
     */
    public static int schemaVersionForEvent(int eventId) throws Exception {
        String sql = "SELECT cVersion FROM MCSchema ORDER BY cVersion DESC LIMIT 1";
        
        DAOInstanceData data = StoreMgr.FilterResultStore.GetRowsForRawSQL(sql, null, eventId);
        
        if (data == null)
        	throw new Exception("failed to get schema version");
        
        String version = "";
        if (data.RecordList != null && data.RecordList.size() > 0)
        	version = ((DAOPropertyData)((DAOInstanceData)data.RecordList.elementAt(0)).DataList.elementAt(0)).Value;
        else
        	version = "0";

        return Integer.parseInt(version);
    }



	public static class FilterResultStore {
		public static void Persist(DAOFilterRunInfo pRunInfo, String pResult) {
		}

		/**
		 * Each query's pmList holds 1-based positions into conValues. If any referenced value is
		 * non-empty, "[Q=<Id>]" is replaced by the query's sql; otherwise the placeholder is
		 * removed. Example: pmList {2} with conValues[1].Value "abc" gives idx 1, a value is
		 * present, and "[Q=5]" becomes fqu.sql. A position past the end of conValues, or a null
		 * conValues, counts as no value.
		 */
		public static String updateSqlWithQueryInfo(Vector conValues, String replaceSQLStr, FilterConditionQuery[] fco) {

			for (int i = 0; i < fco.length; i++) {
				FilterConditionQuery fqu = fco[i];
				Integer[] pmList = fqu.pmList;

				boolean valuePresent = false;
				for (int j = 0; j < pmList.length; j++) {
					int idx = pmList[j].intValue();
					idx = idx - 1;
					if (conValues != null && conValues.size() > idx) {
						DAOFilterConditionValue dco = (DAOFilterConditionValue) (conValues
								.elementAt(idx));
						String val = dco.Value;
						if (val != null && val.length() > 0) {
							valuePresent = true;
							break;
						}
					}
				}
				String fStr = String.format("[Q=%s]", fqu.Id);
				String rStr = "";
				if (valuePresent) {
					rStr = fqu.sql;
				}

				replaceSQLStr = replaceSQLStr.replace(fStr, rStr);
			}
			return replaceSQLStr;
		}

		/**
		 * Expects cv sorted by ascending Ordinal starting at 1, and pads gaps with blank values so
		 * that index i holds ordinal i+1. Example: ordinals 1, 3 give [1, blank 2, 3]. An entry
		 * whose Ordinal is below the running counter, such as a duplicate or out-of-order value,
		 * is dropped.
		 */
		public static Vector reOrderConditionalValues(Vector cv) {
			Vector vec = new Vector();
			int last = 1;
			for (int i = 0; i < cv.size(); i++) {
				DAOFilterConditionValue dfc = new DAOFilterConditionValue();
				dfc = (DAOFilterConditionValue) (cv.elementAt(i));
				// fill gaps in the ordinals with empty values
				while (dfc.Ordinal > last) {
					DAOFilterConditionValue blank = new DAOFilterConditionValue();
					blank.Ordinal = last;
					blank.Value = "";
					vec.add(blank);
					last++;
				}
				if (dfc.Ordinal == last) {
					vec.add(dfc);
					last++;
				}
			}
			return vec;
		}

		/**
		 * Rows come from the "filterresstore" sub-store. The attached raw statements run
		 * afterwards on the top-level store for the event. Any exception is passed to
		 * RenvoliaException.InnerException, so the result may be null, or may hold rows even when
		 * a later raw statement failed.
		 */
		public static DAOInstanceData GetResult(DAOFilterRunInfo filterParam, String pResQuery, int eventId) {
			IDevStore storeFirst= StoreMgr.getDevStore(eventId);
			if(storeFirst==null) return null;
			IDevStore store = (IDevStore)(storeFirst.Get("filterresstore"));
			String res = pResQuery;
			// A null or empty supplied query falls back to the filter's local SQL.
			if (res == null || res.length() == 0) {
				res = Application.getTheOfflineHelper().getLocalSQL(
						filterParam.FilterId);
			}
			
			if (res == null)
				return null;
			
			String replaceSQLStr = Utilities.replace(res, "[SW]", "");
			
			FilterConditionQuery[] fco = Application.getTheOfflineHelper().getConditionQueryInfo(filterParam.FilterId);
			if (fco!=null)
			{
				// Reordering comes first so the positional pmList lookups in
				// updateSqlWithQueryInfo line up with ordinals. The padded vector is also written
				// back into filterParam.
				filterParam.ConditionValues = reOrderConditionalValues(filterParam.ConditionValues);
				replaceSQLStr = updateSqlWithQueryInfo(filterParam.ConditionValues, replaceSQLStr, fco);
			}
			DAOADTGroup grp=Application.getTheOfflineHelper().getGroup(filterParam.FilterId);
			String attRawSQL= Application.getTheOfflineHelper().getAttLocalSQL(filterParam.FilterId);
			
			DAOInstanceData rowList = null;
            try
            {
            	// A template of the form "ACT:<action>;SQL:<query>" runs only its query part.
            	// Example: for "ACT:x;SQL:SELECT 1", actEnds is 5, action is "x", queryStart is
            	// 10, and "SELECT 1" is run.
            	if (replaceSQLStr.indexOf("ACT:")==0)
            	{
            		int actEnds=replaceSQLStr.indexOf(";SQL:");
            		String action=replaceSQLStr.substring(4, actEnds);
            		int queryStart=actEnds+5;
            		replaceSQLStr=replaceSQLStr.substring(queryStart);
            	}

                rowList = store.getRowsForLocalSQL(replaceSQLStr, filterParam,grp);

                if(attRawSQL!=null){
                	// Several statements are packed into one string separated by "@#" and run in
                	// order.
                	String[] rawSqls= Utilities.split_Str(attRawSQL, "@#");
                	for(int k=0;k<rawSqls.length;k++){
                		storeFirst.execRawSql(rawSqls[k], null, filterParam);
                	}
                }
            }
            catch (Exception ex)
            {
                RenvoliaException.InnerException(ex);
            }
            return rowList;
		}
		

		/**
		 * Returns null when no store exists for the event or when the query throws. The exception
		 * goes only to InnerException.
		 */
		public static DAOInstanceData GetRowsForRawSQL(String offlineSQL, String[] sqlparam, int eventId) {
			IDevStore storeFirst=StoreMgr.getDevStore(eventId);
			if(storeFirst==null) return null;
			IDevStore store = (IDevStore)(storeFirst.Get("filterresstore"));
			
			DAOInstanceData rowList = null;
			try {
				rowList = store.getRowsForRawSQL(offlineSQL, sqlparam);
			}catch (Exception ex) {
	            RenvoliaException.InnerException(ex);
			}
			return rowList;
		}

		/**
		 * Same as GetRowsForRawSQL, but passes the group through to getRowsForRawLocalSQL.
		 */
		public static DAOInstanceData GetRowsForRawLocalSQL(String offlineSQL, String[] sqlparam, DAOADTGroup group, int eventId) {
			IDevStore storeFirst=StoreMgr.getDevStore(eventId);
			if(storeFirst==null) return null;
			IDevStore store = (IDevStore)(storeFirst.Get("filterresstore"));
			
			DAOInstanceData rowList = null;
			try {
				rowList = store.getRowsForRawLocalSQL(offlineSQL, sqlparam, group);
			}catch (Exception ex) {
	            RenvoliaException.InnerException(ex);
			}
			return rowList;
		}
	}



	/**
	 * Keeps UserName, Password and LoginStatus in the "credentialstore" sub-store of the given
	 * device store. The getters return "" instead of null for a missing key.
	 */
	public static class CredentialStore {
		private static String CREDKEY = "credential";

		public static void Reset(IDevStore devStore) {
			((IDevStore)(devStore.Get("credentialstore"))).Reset();
		}

		public static void StoreUser(String pUser, IDevStore devStore) {
			((IDevStore) (devStore.Get("credentialstore"))).Set("UserName", pUser);
		}

		public static void StorePassword(String pPwd, IDevStore devStore) {
			((IDevStore) (devStore.Get("credentialstore"))).Set("Password", pPwd);
		}

		public static void UpdatePassword(String pPwd, IDevStore devStore) {
			((IDevStore) (devStore.Get("credentialstore"))).Update("Password", pPwd);
		}

		public static String GetUser(IDevStore devStore) {
			String res = (String)(((IDevStore) (devStore.Get("credentialstore"))).Get("UserName"));
			if (res == null)
				res = "";
			return res;
		}

		public static String GetPassword(IDevStore devStore) {
			String res = (String)(((IDevStore) (devStore.Get("credentialstore"))).Get("Password"));
			if (res == null)
				res = "";
			return res;
		}

		/**
		 * Written with Update, while StoreUser and StorePassword use Set.
		 */
		public static void StoreLoginStatus(String pStatus, IDevStore devStore) {
			((IDevStore) (devStore.Get("credentialstore"))).Update("LoginStatus", pStatus);
		}

		public static String LastLoginStatus(IDevStore devStore) {
			String res = (String) (((IDevStore) (devStore.Get("credentialstore"))).Get("LoginStatus"));
			if(res==null) res="";
			return res;
		}

	}

	/**
	 * Each ad is kept as its JSON string under the decimal form of its id, and is rebuilt through
	 * JSONSerializer on read.
	 */
	public static class AdvtStore {
		public static void Persist(int pAdId, DAOAdData pAD, IDevStore devStore) {
			IDevStore store = (IDevStore) (devStore.Get("advtstore"));

			String adString = pAD.toJSONString();
			store.Set(Integer.toString(pAdId), adString);
		}

		public static DAOAdData GetAdvt(int pAdId, IDevStore devStore) {
			DAOAdData da = null;
			IDevStore store = (IDevStore) (devStore.Get("advtstore"));

			// A missing id returns null without touching the serializer.
			Object str = store.Get(Integer.toString(pAdId));
			if (str == null)
				return da;

			da = (DAOAdData) JSONSerializer.constructObjectFromWebResponse((String) str,"DAOAdData");
			return da;
		}

		public static void Drop(int pAdId, IDevStore devStore) {
			((IDevStore) (devStore.Get("advtstore")))
					.Drop(Integer.toString(pAdId));
		}

		/**
		 * The ad must already be stored, because GetAdvt returns null for an unknown id. The entry
		 * is dropped and then persisted again with the new image bytes.
		 */
		public static void UpdateImage(int pAdId, byte[] pImgData, IDevStore devStore) {
			
			DAOAdData da = GetAdvt(pAdId, devStore);
			da._imgdata = pImgData;
			Drop(pAdId, devStore);
			Persist(pAdId, da, devStore);
		}

		/**
		 * Ads come back in Hashtable enumeration order, not ordered by id. Null values are
		 * skipped.
		 */
		public static Vector GetAds(IDevStore devStore) {
			Hashtable ht = (Hashtable) ((IDevStore) (devStore.Get("advtstore")))
					.GetAll();
			Vector adArr = new Vector();

			for (Enumeration k = ht.keys(); k.hasMoreElements();) {
				String akey = (String) (k.nextElement());
				Object val = ht.get(akey);
				if (val == null)
					continue;

				DAOAdData ad = (DAOAdData) JSONSerializer.constructObjectFromWebResponse((String) val,"DAOAdData");
				adArr.addElement(ad);
			}

			return adArr;
		}
	}

	/**
	 * Maps keys to date strings in "versionstore". VersionInfo is an inner, non-static class, so
	 * instances need an enclosing VersionStore, which the static _vs supplies.
	 */
	public static class VersionStore {
		static VersionStore _vs = new VersionStore();

		public class VersionInfo extends WebRequestParam implements IWebResponseParam 
		{
			public int _objectType;
			public int _id;
			public String _date;

			public VersionInfo() {

			}

			public VersionInfo(int pOT, int pID, String pD) {
				_objectType = pOT;
				_id = pID;
				_date = pD;

			}

			@Override
			public JSONObject toJSON() throws JSONException {
				JSONObject jobj = new JSONObject();

				jobj.put("_objectType", _objectType);
				jobj.put("_id", _id);
				jobj.put("_date", _date);

				return jobj;
			}

			@Override
			public void fromJSON(JSONObject jobj) throws JSONException {
				_objectType = jobj.getInt("_objectType");
				_id = jobj.getInt("_id");
				_date = jobj.getString2("_date");

			}

		}

		public static VersionInfo CreateVersionInfo() {
			return _vs.new VersionInfo();
		}

		/**
		 * Stores only the date. The object type and id are recovered later from the key in
		 * GetVersionInfoTable.
		 */
		public static void Persist(String pKey, VersionInfo pVi, IDevStore devStore) {
			Persist(pKey, pVi._date, devStore);
		}

		public static void Persist(String pKey, String pTimeStamp, IDevStore devStore) {
			((IDevStore) (devStore.Get("versionstore"))).Set(pKey, pTimeStamp);
		}

		/**
		 * Only _date is filled, and it is null when the key is absent. _objectType and _id keep
		 * their default 0.
		 */
		public static VersionInfo GetVersionInfo(String pKey, IDevStore devStore) {
			VersionStore vs = new VersionStore();
			VersionInfo vi = vs.new VersionInfo();
			vi._date = Get(pKey, devStore);

			return vi;
		}

		public static String Get(String pKey, IDevStore devStore) {
			String val = (String) (((IDevStore) (devStore
					.Get("versionstore"))).Get(pKey));
			return val;
		}

		public static void Drop(String pKey, IDevStore devStore) {
			((IDevStore) (devStore.Get("versionstore"))).Drop(pKey);
		}

		/**
		 * Returns a VersionInfo for every stored key whose object type equals pOT. Example: key
		 * "17_42" with pOT 17 gives _objectType 17 and _id 42. A key not shaped "<int>_<int>"
		 * makes parseInt throw, or the index access fail.
		 */
		public static Vector GetVersionInfoTable(int pOT, IDevStore devStore) {
			Hashtable hw = (Hashtable) ((IDevStore) (devStore
					.Get("versionstore"))).GetAll();
			Vector vec = new Vector();
			for (Enumeration k = hw.keys(); k.hasMoreElements();) {
				String sKey = (String) (k.nextElement());
				Object sVal = hw.get(sKey);
				if (sVal == null)
					continue;

				// keys have the form "<objectType>_<id>"
				String[] keys = Utilities.split_Str(sKey, "_");
				int ot = Integer.parseInt(keys[0]);
				if (pOT != ot)
					continue;

				int id = Integer.parseInt(keys[1]);
				String dt = (String) sVal;
				VersionInfo vi = VersionStore.CreateVersionInfo();
				vi._date = dt;
				vi._objectType = ot;
				vi._id = id;

				vec.addElement(vi);
			}
			return vec;
		}
	}

	public static class ImageStore {
		/**
		 * The bytes are stored as a string made by Utilities.Encode. Any failure is sent to
		 * InnerException and nothing is stored.
		 */
		public static void Persist(String pKey, byte[] pData, IDevStore devStore) {
			try {
				String encodedStr = Utilities.Encode(pData);
				((IDevStore) (devStore.Get("imagestore"))).Set(pKey, encodedStr);
			} catch (Exception ex) {
				RenvoliaException.InnerException(ex);
			}
		}

		/**
		 * Returns null for a missing key. Otherwise it reverses the Utilities.Encode step used by
		 * Persist.
		 */
		public static byte[] GetImage(String pKey, IDevStore devStore) {
			byte[] result = null;
			String encodedStr = (String) (((IDevStore) (devStore.Get("imagestore")))
					.Get(pKey));
			if (encodedStr == null)
				return result;

			result = (byte[]) Utilities.Decode(encodedStr);
			return result;
		}

		public static void Drop(String pKey, IDevStore devStore) {
			((IDevStore) (devStore.Get("imagestore"))).Drop(pKey);
		}
	}

	/**
	 * Always reads and writes the master group's "layoutstore", whatever event the layout is for.
	 */
	public static class LayoutStore {
		public static void Persist(int pLayoutId, String pLs) {
			((IDevStore) (_masterStoreGroup._devStore.Get("layoutstore"))).Set(
					Integer.toString(pLayoutId), pLs);
		}

		public static boolean hasLayout(String id) {
			
			if (((IDevStore) (_masterStoreGroup._devStore.Get("layoutstore")))
					.hasKey(id))
				return true;
			return false;
		}

		public static void Drop(int pLayoutId) {
			((IDevStore) (_masterStoreGroup._devStore.Get("layoutstore"))).Drop(Integer
					.toString(pLayoutId));
		}

		public static int GetLayoutStoreSize() {
			return ((IDevStore) (_masterStoreGroup._devStore.Get("layoutstore")))
					.GetStoreSize();
		}

		/**
		 * Parses the stored JSON, builds a Layout for eventId and registers it with the layout
		 * manager before returning it. On a parse error, the stored copy and its version entry are
		 * deleted and null is returned. The layout key must then be numeric for parseInt.
		 */
		public static Layout getLayoutFromStore(String layout, int eventId) {
			String strLayout = (String)(((IDevStore) (_masterStoreGroup._devStore
					.Get("layoutstore"))).Get(layout));
			Layout layOut = null;
			if (strLayout == null)
				return null;
			else {
				try {
					DAOADTLayout daoLayout = new DAOADTLayout();
					daoLayout.fromString(strLayout);
					layOut = new Layout(daoLayout.Layout,
							daoLayout.Composites, eventId);
					Application.getTheLM().addLayout(layOut, eventId);
				} catch (JSONException e) {
					// remove from store
					RenvoliaException.InnerException(e);
					e.printStackTrace();
					// The version key uses the same "<objectType>_<id>" shape that
					// GetVersionInfoTable parses, with 17 as the object type.
					String layId = Integer.toString(17);
					layId = layId + "_" + layout;		
					VersionStore.Drop(layId,_masterStoreGroup._devStore);
					int lay = Integer.parseInt(layout);
					LayoutStore.Drop(lay);
					return null;
				}
			}

			return layOut;
		}
	}
}
