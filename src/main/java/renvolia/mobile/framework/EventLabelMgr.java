package renvolia.mobile.framework;

import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;

import java.util.Hashtable;
import java.util.Locale;

/**
 * Holds event specific labels and provides the proper label to be used 
 * for different places in the UI for a particular event.
 */
public class EventLabelMgr {
	private final static String EVSELECT = 
		"SELECT ObjectId, InstanceId, Name, Label FROM EventLabel ORDER BY ConferenceId";
	private final static Object _Lock = new Object();

	private Hashtable _mapEventLabel = new Hashtable();
	
	/**
	 * Checks if an event label is available for the given objectid, instanceid and name.
     * @param objectId The object id field value of the event label.
	 * @param instanceId The instance id field value of the event label.
	 * @param name The name field value of the event label.
	 * @return Boolean value indicating if a label is available for the given objectid, 
	 * instanceid and name.
     */
	public boolean HasString(int objectId, int instanceId, String name)
	{
		String key = String.format(Locale.US, "%d:%d:%s", objectId, instanceId, name);
		boolean hasEventLabel = false;
		synchronized(_Lock) {
			if (_mapEventLabel.containsKey(key))
				hasEventLabel = true;
		}
		return hasEventLabel;
	}

	/**
	 * Returns the event label string for the given objectid, instanceid and name. If 
	 * a event label is not set for the given values, then provided name is returned.
     * @param objectId The object id field value of the event label.
	 * @param instanceId The instance id field value of the event label.
	 * @param name The name field value of the event label.
	 * @return Event label string.
     */
	public String GetString(int objectId, int instanceId, String name)
	{
		String label;
		String key = String.format(Locale.US, "%d:%d:%s", objectId, instanceId, name);
		synchronized(_Lock) {
			if (!_mapEventLabel.containsKey(key))
				return name;
			label = (String) _mapEventLabel.get(key);
		}
		label = GetCompositeString(label);
		return label;
	}

	/**
	 * Returns the label for the given key applying the composite string format 
	 * of <STRID_KEY>.
	 * @param labelSpec The composite key.
	 * @return The label that got composed by applying the string key composition.
     */
	public String GetCompositeString(String labelSpec) {
		String label = labelSpec;
		if (Utilities.IndexOf(labelSpec, "<", 0) >= 0) {
			StringBuilder labelBuf = new StringBuilder();
			String[] str = labelSpec.split("\\<+|\\>+");
			for (int i=0; i<str.length; i++) {
				String cs = str[i];
				if (Utilities.IndexOf(cs, "STRID_", 0) >= 0) {
					labelBuf.append(GetString(-1, -1, cs));
				}
				else
					labelBuf.append(cs);
			}
			label = labelBuf.toString();
		}
		return label;
	}

    /**
     * Initialize the hashtable with event label values in the data store.
     * @param eventId The event identifier.
     */
	public void Init(int eventId) {
		try {
			DAOInstanceData idata = StoreMgr.FilterResultStore.GetRowsForRawSQL(EVSELECT, null, eventId);
			synchronized(_Lock) {
				_mapEventLabel.clear();
				if (idata.RecordList != null) {
					int N = idata.RecordList.size();
					for (int i=0; i<N; ++i) {
						DAOInstanceData dao = (DAOInstanceData) idata.RecordList.elementAt(i);
						int objectId = Integer.parseInt(((DAOPropertyData)dao.DataList.elementAt(0)).Value);
						int instanceId = Integer.parseInt(((DAOPropertyData)dao.DataList.elementAt(1)).Value);
						String name = ((DAOPropertyData)dao.DataList.elementAt(2)).Value;
						String label = ((DAOPropertyData)dao.DataList.elementAt(3)).Value;
						String key = String.format(Locale.US, "%d:%d:%s", objectId, instanceId, name);
						_mapEventLabel.put(key, label);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
