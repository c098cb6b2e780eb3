package renvolia.mobile.framework;

import renvolia.mobile.framework.serialization.DAOFilterConditionValue;
import renvolia.mobile.framework.serialization.DAOFilterRunInfo;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOOpResult;
import renvolia.mobile.framework.serialization.DAOPropertyData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;
import java.util.Vector;

public class FilterRequestLocal implements IRunnable {

	Object cookie; 

	String methodName; 

	String retType; 

	Object[] pmList; 

	INotify notify; 

	boolean createRunInfo = false; 

	int filterid = -1; 

	String sql = null; 

	int eventId;

	/**
	 * Constructor
	 * @param cookie  The request cookie
	 * @param methodName Name of the filter method
	 * @param retType Return xml
	 * @param pmList  Input parameters
	 * @param notify  Subscriber to the notifications
	 * @param eventId The event identifier
	 */
	FilterRequestLocal(Object cookie, String methodName, String retType, Object[] pmList, 
						INotify notify, int eventId) {
		this.methodName = methodName;
		this.retType = retType;
		this.pmList = pmList;
		this.notify = notify;
		this.cookie = cookie;
		this.eventId = eventId;
		if (cookie != null) {
			Object ctxt2 = ((renvolia.mobile.framework.Cookie)cookie).getContext2();		
			if (ctxt2 != null) {
				// When the cookie carries a context vector, its first element is the SQL that Run
				// passes to the SQL overload of GetResult.
				sql = (String) ((java.util.Vector)ctxt2).elementAt(0);
			}
		}
	}

	/**
	 * Constructor
	 * @param methodName Name of the filter method
	 * @param retType Return xml
	 * @param pmList  Input parameters
	 * @param notify  Subscriber to the notifications
	 * @param filterid The filter identifier
	 * @param eventId The event identifier
	 */
	FilterRequestLocal(String methodName, String retType, Object[] pmList, 
						 INotify notify, int filterid, int eventId) {
		this.methodName = methodName;
		this.retType = retType;
		this.pmList = pmList;
		this.notify = notify;
		// With this flag set, Run expects pmList[0] to be a DAOInstanceData. Without it, Run
		// expects a DAOFilterRunInfo.
		this.createRunInfo = true;
		this.filterid = filterid;
		this.eventId = eventId;
	}

	/**
	 *	Creates condition value
     *  @param ordinal The ordinal number of the property data.
     *  @param value The Value field of the property data.
	 *  @return Filter condition data
     */
	public static DAOFilterConditionValue createCondition(int ordinal, Object value)
	{
		DAOFilterConditionValue condition = new DAOFilterConditionValue();
		condition.Ordinal = ordinal;
		// Only String values are accepted; any other type throws ClassCastException.
		condition.Value = (String) value;
		return condition;
	}
	
	/**
     * Method exposed to other classes for JSON 'runfilter' serialization and execution 
     * against local data store. 
	 * @param filterId The filter id that has to be run.
     * @param dataRow Row data that has been collected as user inputted data.
     * @param eventId The event identifier
	 *  @return The filter instance data after running the requested filter, returned 
	 *  from local data store.
     */
	public static DAOInstanceData RunFilter(int filterId, DAOInstanceData dataRow, int eventId) 
		throws Exception
	{
		Trace.WriteInfo("CommRequestLocal.Run", "Before getCommunicationStream");
		DAOFilterRunInfo filterRunInfo = createRunInfo(dataRow, filterId);
		DAOInstanceData result2 = Application.getTheOfflineHelper().GetResult(filterRunInfo, eventId);
		Trace.WriteInfo("CommRequestLocal.Run", "After getCommunicationStream");
		return result2;
	}

	/**
     * Method exposed to other classes for JSON 'runfilter' serialization and execution 
     * against local data store. 
	 * @param filterId The filter id that has to be run.
     * @param conditionValues Vector of object that is used as array of conditions.
     * @param eventId The event identifier
	 *  @return The filter instance data after running the requested filter, returned 
	 *  from local data store.
     */
	public static DAOInstanceData RunFilter(int filterId, Vector conditionValues, int eventId) throws Exception
	{
		Trace.WriteInfo("CommRequestLocal.Run", "Before getCommunicationStream");
		DAOFilterRunInfo filterRunInfo = createRunInfo(conditionValues, filterId);
		DAOInstanceData result2 = Application.getTheOfflineHelper().GetResult(filterRunInfo, eventId);
		Trace.WriteInfo("CommRequestLocal.Run", "After getCommunicationStream");

		return result2;
	}

	/**
	 *	Creates Filter run meta data
     *  @param conditionValues Vector of object values that will get treated as condition 
	 *  values consumed for running the filter.
	 *  @return The filter run info populated with filter id and condition values.
     */
	public static DAOFilterRunInfo createRunInfo(Vector conditionValues)
	{
		// -1 marks the run info as having no filter id.
		return createRunInfo(conditionValues, -1);
	}

	public static DAOFilterRunInfo createRunInfo(Vector conditionValues, int filterid)
	{
		DAOFilterRunInfo daofilterraninfo = new DAOFilterRunInfo();
		daofilterraninfo.FilterId = filterid;
		Vector vector1 = new Vector();
		if (conditionValues != null && conditionValues.size() > 0)
		{
			for (int i = 0; i < conditionValues.size(); i++)
				vector1.addElement(createCondition(i + 1, conditionValues.elementAt(i)));

		}
		daofilterraninfo.ConditionValues = vector1;
		return daofilterraninfo;
	}

	/**
	 *	Creates Filter run meta data
     *  @param data Instance data that is used as array of conditions.
     *  @param filterid The filter identifier
	 *  @return The filter run info populated with filter id and condition values.
     */
	public static DAOFilterRunInfo createRunInfo(DAOInstanceData data, int filterid)
	{
		DAOFilterRunInfo daofilterraninfo = new DAOFilterRunInfo();
		daofilterraninfo.FilterId = filterid;
		Vector vector1 = new Vector();
		// Ordinal 1 is always the instance id, so property values start at ordinal 2. For example,
		// two properties become ordinals 2 and 3.
		vector1.addElement(createCondition(1, Integer.toString(data.InstanceId)));
		if (data.DataList != null && data.DataList.size() > 0)
		{
			for (int i = 0; i < data.DataList.size(); i++)
			{
				DAOPropertyData daopropertydata = (DAOPropertyData)data.DataList.elementAt(i);
				if (daopropertydata.Value == null)
					daopropertydata.Value = "";
				vector1.addElement(createCondition(i + 2, daopropertydata.Value));
			}

		}
		daofilterraninfo.ConditionValues = vector1;
		return daofilterraninfo;
	}

	/**
	 *	A convenience method that extracts the return value from instance data 
	 *  from the generate filter result.
	 *  @param filterResult Instance data from generated filter action.
	 *  @return The single string return value for any filter action.
     */
	public static String GetReturnValue(DAOInstanceData filterResult)
	{
		String returnValue = "";
		try
		{
			if (filterResult == null || filterResult.RecordList == null || filterResult.RecordList.size() <= 0)
				return "";
			DAOInstanceData resultrecord = (DAOInstanceData)filterResult.RecordList.elementAt(0);
			if (resultrecord == null || resultrecord.DataList == null || resultrecord.DataList.size() <= 0)
				return "";
			DAOPropertyData data1 = (DAOPropertyData)resultrecord.DataList.elementAt(0);
			// This can be null if the first property has no value. Any exception leaves the ""
			// default in place.
			returnValue = data1.Value;
		}
		catch (Exception exception)
		{
		}
		return returnValue;
	}
	
	/**
	 * Implement the run method that will get invoked by thread, and execute on a non-UI 
	 * thread, thereby not stalling the UI to handle any background action. 
	 *  @return Response that holds error and response data resulting from an execution.
     */
	public Response Run() {
		try {
			Trace.WriteInfo("CommRequestLocal.Run", "Before getCommunicationStream");
			DAOInstanceData instanceData;
			if (this.createRunInfo) {
				DAOFilterRunInfo filterRunInfo = createRunInfo((DAOInstanceData)pmList[0], filterid);
				instanceData = new DAOInstanceData();
				// If the lookup fails, an empty result is still returned with error code 0.
				try {
					instanceData = Application.getTheOfflineHelper().GetResult(filterRunInfo, eventId);
				} catch (Exception ex) {
					ex.printStackTrace();
					Trace.WriteInfo("FilterRequestLocal.Run", ex.getMessage());
				}
				
				Trace.WriteInfo("CommRequestLocal.Run", "After getCommunicationStream");

				ErrorObject err = new ErrorObject(0, "");
				DAOOpResult res = new DAOOpResult();
				res.Error = err.getErrorCode();
				res.Data = instanceData;

				res.setMessage("", eventId);
				// EventData is the first property of the first record, or "" when there is none.
				res.EventData = GetReturnValue(instanceData);
				return new Response(err, res);
			} 
			else {
				DAOFilterRunInfo fri = (DAOFilterRunInfo) pmList[0];
				instanceData = new DAOInstanceData();
				try {
					if (sql != null && !sql.equals(""))
						instanceData = Application.getTheOfflineHelper().GetResult(fri, sql, eventId);
					else {
						instanceData = Application.getTheOfflineHelper().GetResult(fri, eventId);
						//check if the filter id has to go to audit tracking db.
						try {
							String mcTrackFilters = StoreMgr.getGlobalConfig(eventId).GetMCTrackFilters();
							// The audit list is comma-separated and compared case-insensitively
							// with the filter id as text. It is only checked when no SQL was
							// supplied.
							String [] keys = Utilities.split_Str(mcTrackFilters, ",");
							boolean match = false;
							for (String key : keys) {
								if (key.equalsIgnoreCase(String.valueOf(fri.FilterId))){
									match = true;
									break;
								}
							}
							if (match) {
								// The audit source is the first condition value, or "0" when there
								// are no conditions.
								String filter_source = "0";
								if((fri.ConditionValues != null &&
									fri.ConditionValues.size() > 0)){
									DAOFilterConditionValue v11 = (DAOFilterConditionValue)fri.ConditionValues.elementAt(0);
									filter_source = v11.Value;
								}
								// audit track action and controller codes
								Object [] plist = new Object[5];
								plist[0] = String.valueOf(102);
								plist[1] = String.valueOf(fri.FilterId);
								plist[2] = String.valueOf(filter_source);
								plist[3] = String.valueOf(21);
								plist[4] = "0";
								CommMgr.executeCL(true, new Cookie("ACTION", eventId), 
										null, 
										"auditAction",
										null,
										null,
										null,
										false,
										plist);
							}
						}
						catch (Exception ex){
							// An audit failure is logged and does not stop the filter result from
							// being returned.
							RenvoliaException.InnerException(ex);
						}
					}
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
				Trace.WriteInfo("CommRequestLocal.Run", "After getCommunicationStream");
				// server update filter: triggers an on demand data sync when the item is still to be downloaded
				if (fri.FilterId == 12001619 && instanceData != null &&
					instanceData.RecordList != null && instanceData.RecordList.size() > 0){
					//check if its coming from a server update or a refresh
					String isRefresh = (String) ((Cookie)cookie).getExtra("is refresh");
					// A missing "is refresh" extra counts as not a refresh.
					if (isRefresh == null ||
						(isRefresh != null && isRefresh.equals("false"))){
						// status property of the first record
						DAOPropertyData dataPropStatus = Utilities.FindData(
										((DAOInstanceData)instanceData.RecordList.elementAt(0)).DataList,
										1200011803, null);
						if (dataPropStatus != null){
							if (dataPropStatus.Value.toString().equalsIgnoreCase("To be downloaded")){
								// Works on a copy of the cookie so the extras added below stay off
								// the caller's cookie.
								Cookie ck = new Cookie((Cookie) cookie, eventId);
								ck.setMethod("DATASYNC_CUSTOMACTION");
								ck.addExtra("server update", "server update");
								ck.addExtra("active layoutid", 
											new java.lang.Integer(Application.getTheLM().getActiveLayout().getId()));
								try {
									// The sync request is only sent while connected; otherwise the
									// result is returned without a sync.
									if (Application.getTheApp().isConnected().isConnected()){
										CommMgr.execute(false, 
											ck, 
											"CU_GET_MOBJECTS_ID",
											this.notify, 
											new Object[]{
											        Integer.toString(12000124),
											        Integer.toString(((DAOInstanceData)instanceData.RecordList.elementAt(0)).InstanceId),
											   		"0"
											});
									}
								} catch (Exception e) {
									RenvoliaException.InnerException(e);
									// A failure here returns null instead of the filter result
									// already fetched.
									return null;
								}
							}
						}
					}
				}
				ErrorObject err = new ErrorObject(0, "");
				return new Response(err, instanceData);
			}
		} catch (Exception e) {
			RenvoliaException.InnerException(e);
		}

		// Reached only after an exception, so callers must handle a null Response.
		return null;
	}
	
	/**
	 * Applies a custom filter functionality that is implemented as an action method 
	 * to the given filter result.
	 */
	public static DAOInstanceData FilterActionMethod(DAOInstanceData data, String actionType) {
		// "EvaluateConflict" is the only action type handled; any other type returns the data
		// unchanged.
		if (actionType.compareTo("EvaluateConflict") == 0)
			return EvaluateConflict(data);
		return data;
	}
	
	//Checks for time conflict between sessions.
	public static DAOInstanceData EvaluateConflict(DAOInstanceData data) {
		// These hold their values from one record to the next, so a record without a start or end
		// property reuses the values last seen.
		String startTime = null, endTime = null, compStart=null, compEnd=null;
		for (int i=0; i<data.RecordList.size(); ++i) {
			DAOInstanceData customData = (DAOInstanceData)data.RecordList.elementAt(i);
			// Extract start (2300232), end (2300209) & must attend (2300704)
			DAOPropertyData dataPropMustAttend = null;
			int mustAttend = 0;
			for (int col=0; col<customData.DataList.size(); ++col) {
				DAOPropertyData dataProp = (DAOPropertyData)customData.DataList.elementAt(col);
				if (dataProp.Id == 2300232) 
					startTime = dataProp.Value;
				else if (dataProp.Id == 2300209) 
					endTime = dataProp.Value;
				else if (dataProp.Id == 2300704){
					dataPropMustAttend = dataProp;
					mustAttend = Integer.parseInt(dataProp.Value);
				}	
			}
			//if must attend, check if this session overlaps with any other single session
			if (mustAttend == 1){
				// Determine if instanceData is in conflict with the remaining items.
				int inConflictDuplicate = 0;
				outerloop:{
					for (int j=0; j<data.RecordList.size(); ++j)
					{
						if (i == j)
							continue;
						// Extract start, end
						DAOInstanceData customData2 = (DAOInstanceData)data.RecordList.elementAt(j);
						for (int col2=0; col2<customData.DataList.size(); ++col2) {
							DAOPropertyData dataProp = (DAOPropertyData)customData2.DataList.elementAt(col2);
							if (dataProp.Id == 2300232) 
								compStart = dataProp.Value;
							else if (dataProp.Id == 2300209) 
								compEnd = dataProp.Value;
						}
						inConflictDuplicate += IsInConflict(startTime, endTime, compStart, compEnd);
						// Stops at the first overlap, so the stored value is only ever 0 or 1.
						if (inConflictDuplicate >= 1)
							break outerloop;
					}
				}
				// The must-attend property is overwritten in place with the conflict flag,
				// changing the caller's data.
				dataPropMustAttend.Value = Integer.toString(inConflictDuplicate);
			}
			else
				dataPropMustAttend.Value = Integer.toString(0);
		}
		return data;
	}
	
	//Determines if time range dateStart - dateEnd overlaps compStart and compEnd.
	public static int IsInConflict(String dateStart, String dateEnd, String compStart, String compEnd){
		// The test is strict, so ranges that only touch do not conflict: 9:00-10:00 against
		// 10:00-11:00 returns 0.
		if (GetTicks(compEnd) > GetTicks(dateStart) &&
		    GetTicks(dateEnd) > GetTicks(compStart))
			return 1;
		else
			return 0;
	}
	
	public static long GetTicks(String dateStr){
		long ticks = -1;
		if (dateStr.startsWith("/Date")){
			String dt = dateStr.replaceAll("/Date", "").replace(")/", "");
			// Strips the "/Date" prefix and the ")/" suffix, then parses everything after "(" as
			// epoch milliseconds, e.g. "/Date(1500)/" gives 1500. Anything other than plain digits
			// there throws NumberFormatException to the caller.
			ticks = Long.parseLong(dt.substring(dt.indexOf("(") + 1));
		} 
		else {
	        // A new formatter is built on each call because SimpleDateFormat is not thread-safe.
	        // Day and month names are parsed in the default locale, and the time is read as GMT.
	        SimpleDateFormat fmt = new SimpleDateFormat("EEE, MMM dd, yyyy, hh:mm a");
	    	fmt.setTimeZone(TimeZone.getTimeZone("GMT"));
			try {
				ticks = fmt.parse(dateStr).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		// Stays -1 when the text cannot be parsed, so a bad date compares as earlier than any real
		// time.
		return ticks;
	}
}
