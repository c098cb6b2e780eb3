/*
 * Keeps the device's local store in step with a server, object type by object type, and pushes
 * locally pending rows back to it. At startup, and again after a schema change, rows of
 * MCSyncObject are read into id arrays and per-object SQL maps. The usual flow runs from a schema
 * check to a fetch of changed layouts, then a sync check that asks which object types changed,
 * then one request per changed type. Server replies come back through Notify, which routes them by
 * the cookie's method name. Each reply is applied with the stored SQL and its version is saved.
 * syncCounter counts the requests still pending; when it falls to zero, processDataSync2 runs the
 * finishing step chosen by the interval code.
 */
package renvolia.mobile.framework;

import renvolia.mobile.app.ADDApp;
import renvolia.mobile.app.ADDEventManager;
import renvolia.mobile.framework.composite.IDevConfirmation;
import renvolia.mobile.framework.serialization.DAOADTGroup;
import renvolia.mobile.framework.serialization.DAOADTGroupProperty;
import renvolia.mobile.framework.serialization.DAOADTLayout;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;
import renvolia.mobile.framework.ui.IDevContainer;
import renvolia.mobile.framework.ui.Layout;

import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class VersionMgr implements INotify, ICustomRunnable
{
	/**
	 * Reset to -1 before each object update in processDataSync, which passes this object to the
	 * device store; a value of 1 afterwards triggers poll resolution for object 23001 and a
	 * re-init through getTheAM.
	 */
	public int loggedInAttndUpdated = -1;
	/**
	 * Raised by processDataSync for some object types and read once when syncCounter reaches zero
	 * in processDataSync2, which clears it and queues ResolvePollWithTarget.
	 */
	public boolean resolvePollUser = false;
	
	/**
	 * Object type ids compared with the id in a sync reply header, each paired with the filter id
	 * that RemoveFromGoogleCalendar runs to look up a row's details before removing it from the
	 * device calendar.
	 */
	public static int OBJID_CALENDAREVENT = 12000043;
	public static int FID_MC_CALENDAREVENT_DETAILS = 12002622;
	public static int OBJID_ASH_SCHEDULE = 12000129;
	public static int FID_MC_ASHSCHEDULE_DETAILS = 12002637;

	/**
	 * Sized to the number of MCSyncObject rows but filled only for rows that pass the filter, so
	 * the unused tail slots stay null; every reader stops at the first null.
	 */
	private static Integer	syncObjectIds[];
	
	/**
	 * getSyncInfo completes this with a parenthesised list of quoted version keys of the form
	 * objectId_0.
	 */
	private static String	VERSIONSELECT = "SELECT autoid,id,data,access from versionstore where id in ";
	/**
	 * prepareSyncObjects reads the columns of each row by position, so the column order here fixes
	 * the indexes 0 to 9 used there.
	 */
	private static String SYNCOBJSELECT = "SELECT cObjectType,cSchemaSQL, cExistenceSQL, cInsertSQL,cUpdateSQL,cDeleteSQL,cForwardSyncSQL,cForwardSyncUpdateFilter,cRunSchema,cNeedsLogin from MCSyncObject where cClientDB = ?";
	/**
	 * Both columns are read by position into mapSyncInterval; a value that does not parse aborts
	 * the rest of the load.
	 */
	private static String SYNCOBJINTERVALSELECT = "SELECT cObjectType, cSyncInterval from MCSyncObjectExt";
	/**
	 * Object ids that have non-blank forward sync SQL, null-padded like syncObjectIds.
	 */
	private static Integer	syncObjectIdsFwdSync[];
	/**
	 * The subset of syncObjectIdsFwdSync whose cNeedsLogin is 0, used while the login screen is
	 * shown.
	 */
	private static Integer	syncObjectIdsFwdSyncNoLogin[];
	/**
	 * The subset of syncObjectIds whose cNeedsLogin is 0 or null.
	 */
	private static Integer	syncObjectIdsNoLogin[];
	/**
	 * Static, so it is shared by every instance and by SyncRunningObjTable; it guards schema
	 * checks, batch starts, the syncCounter decrement and the interval map.
	 */
	private static Object lock = new Object();
	/**
	 * Guards fwdsyncInProgress so that only one forward upload is built and sent at a time.
	 */
	private static Object fwdsynclock = new Object();
	/**
	 * Each progress flag below has its own monitor, so reading a flag never waits on the static
	 * lock held during a whole batch.
	 */
	private static Object SyncProgresslock = new Object();
	private static Object UASyncProgresslock = new Object();
	private static Object SchemaCheckProgressLock = new Object();

	/**
	 * Set by syncData for every interval other than a user-action sync with a listener, and
	 * cleared when the batch counter drains to zero.
	 */
	private boolean syncInProgress;
	/**
	 * Set for interval 4 when a listener is present; a second user-action request made while it is
	 * set is answered at once.
	 */
	private boolean UAsyncInProgress;
	
	/**
	 * Keeps schema requests from overlapping; processSchemaResponse clears it whether or not a
	 * reply arrived.
	 */
	private boolean schemaCheckInProgress;

	/**
	 * Last run times for the master event; syncROT2 holds them for any other event, so the two
	 * throttle separately.
	 */
	private SyncRunningObjTable							syncROT = new SyncRunningObjTable();
	private SyncRunningObjTable							syncROT2 = new SyncRunningObjTable();
	
	/**
	 * Listener and cookie of a user-action sync (interval 4), told once the batch finishes;
	 * syncCookie also carries the setup cookie for interval 11.
	 */
	private INotify											syncDelegate = null;
	private Cookie											syncCookie = null;

	/**
	 * Set when a sync check reports changed objects and cleared when an interval 2 batch or a
	 * default batch completes.
	 */
	private boolean											syncRequired = false;
	
	/**
	 * Holds the scheduler thread id while a timer-driven cycle runs and is reset to -1 when that
	 * cycle ends or fails.
	 */
	private long											_schedulerThrdId = -1;
	
	/**
	 * The SQL maps are keyed by the object id as a decimal string, while mapSyncInterval is keyed
	 * by Integer objects; a lookup with the wrong key type misses.
	 */
	private Hashtable										mapInsertSql = new Hashtable();
	private Hashtable										mapUpdateSql = new Hashtable();
	private Hashtable										mapDeleteSql = new Hashtable();
	private Hashtable										mapExistsSql = new Hashtable();
	/**
	 * Holds counter SQL for the keys 23007 and 10058; one value may hold several statements joined
	 * by @#, and each statement gets one received count.
	 */
	private Hashtable										mapNotificationsSql = new Hashtable();
	private Hashtable										mapForwardSyncSql = new Hashtable();
	/**
	 * Holds the filter id as a string, "-1" when the column is empty; processFwdSyncResponse
	 * parses it for every reply record.
	 */
	private Hashtable										mapForwardSyncUpdateFilter = new Hashtable();
	/**
	 * Sync interval in seconds per object type; canRun multiplies it by 1000 to get milliseconds.
	 */
	private Hashtable										mapSyncInterval = new Hashtable();
	/**
	 * Created only for device type 2. Notify puts replies here and the single VersionRequests
	 * thread takes them off in order.
	 */
	BlockingQueue _blockingQueue = null;
	/**
	 * Used only as the enclosing instance needed to create VersionInfo objects in
	 * UpdateVersionManager.
	 */
	StoreMgr.VersionStore sMgr;

	private boolean fwdsyncInProgress;
	/**
	 * Raised once for each object request and for each shortcut path that calls processDataSync
	 * itself, lowered once in processDataSync2; reaching zero ends the batch.
	 */
	private int syncCounter;

	/**
	 * For device type 2 the queue and its consumer thread are started before anything else, so
	 * Notify always finds the queue. The sync tables are then loaded from the local store and
	 * every progress flag starts cleared.
	 */
	public VersionMgr() 
	{
		if (Application.getTheConfigMgr().getIntValue(Constants.ConfigId.CONFIG_ID_DEVICETYPE) == 2)
		{
			_blockingQueue = new BlockingQueue();
			ThreadMgr.Execute(false, null, null, new VersionRequests());
		}
		sMgr = new StoreMgr.VersionStore();

		loadMCSyncObjects();

		this.setSyncInProgress(false);
		this.fwdsyncInProgress = false;
		
		this.setSchemaCheckInProgress(false);
		syncCounter = 0;
	}

	/**
	 * Runs in the constructor and again when a schema change is applied. The id arrays are
	 * reallocated each time, while the SQL maps are written key by key and are not cleared first.
	 */
	protected void loadMCSyncObjects()
	{
		prepareSyncObjects();
		InitializeSyncInterval();
	}
	
	/**
	 * Reads the MCSyncObject rows for this client DB kind and sorts each object id into the full
	 * or no-login list and the forward or non-forward list, storing its SQL by id. It then adds
	 * the fixed counter SQL for the current DB type.
	 */
	protected void prepareSyncObjects()
	{
		Integer objectId = null;
		String schemaSQL = null;
		String existenceSQL = null;
		String insertSQL = null;
		String updateSQL = null;
		String deleteSQL = null;
		String forwardSyncSQL = null;

		int forwardSyncUpdateFilterInt = -1;
		int runSchema = 0;
		int needsLogin = 0;

		int AppType = Application.getTheConfigMgr().getIntValue(Constants.ConfigId.CONFIG_ID_DEVICETYPE);
		int SyncStyle =  Application.getTheConfigMgr().getIntValue(Constants.ConfigId.CONFIG_ID_DBTYPE);
		// DB type 2 selects cClientDB "2"; any other value, such as 1 or 3, selects "1".
		int limit = (SyncStyle == 2 ? 2 : 1);
		String objects = Integer.toString(limit);
		DAOInstanceData recList = StoreMgr.FilterResultStore.GetRowsForRawSQL(SYNCOBJSELECT, new String[]{ objects }, Application.getMasterEventId());

		// When the query gives no record list, the arrays and maps keep whatever an earlier load
		// put there.
		if (recList.RecordList != null) {

			int size = recList.RecordList.size();

			// All four arrays have the full row count, and each index below grows on its own. For
			// example, 3 rows with cNeedsLogin 0, 1, 0 give syncObjectIds [a,b,c] and
			// syncObjectIdsNoLogin [a,c,null].
			syncObjectIds = new Integer[size];
			syncObjectIdsNoLogin = new Integer[size];
			syncObjectIdsFwdSync = new Integer[size];
			syncObjectIdsFwdSyncNoLogin = new Integer[size];


			Vector notificationObjs = new Vector();

			int fullSyncIndex = 0, loginSyncIndex = 0, forwardSyncIndex = 0, forwardLoginSyncIndex = 0;
			for(int i=0;i<size;i++) 
			{
				DAOInstanceData rec = (DAOInstanceData)recList.RecordList.elementAt(i); //roll all the MCSyncObject records
				objectId = Integer.parseInt(((DAOPropertyData)rec.DataList.elementAt(0)).Value );

				schemaSQL = ((DAOPropertyData)rec.DataList.elementAt(1)).Value;
				existenceSQL = ((DAOPropertyData)rec.DataList.elementAt(2)).Value;
				insertSQL = ((DAOPropertyData)rec.DataList.elementAt(3)).Value;
				updateSQL = ((DAOPropertyData)rec.DataList.elementAt(4)).Value;
				deleteSQL = ((DAOPropertyData)rec.DataList.elementAt(5)).Value;

				forwardSyncSQL = ((DAOPropertyData)rec.DataList.elementAt(6)).Value;

				DAOPropertyData dp = (DAOPropertyData)rec.DataList.elementAt(7);
				// A null or empty filter column becomes -1, so every object still gets a parseable
				// filter entry.
				if(dp.Value != null && !dp.Value.equals(""))
					forwardSyncUpdateFilterInt = Integer.parseInt(dp.Value);
				else
					forwardSyncUpdateFilterInt = -1;

				dp = (DAOPropertyData)rec.DataList.elementAt(8);
				if(dp.Value != null)		
					runSchema = Integer.parseInt(dp.Value);

				// A null cNeedsLogin counts as 0, which puts the object into the no-login lists as
				// well.
				dp = (DAOPropertyData)rec.DataList.elementAt(9);
				if(dp.Value != null)		
					needsLogin = Integer.parseInt(dp.Value);
				else
					needsLogin = 0;

				Integer tempInt = null;

				boolean add = true;

				// Null existence and delete SQL become empty strings, so both maps get an entry
				// for every row; the delete path later skips entries of length 0.
				if(existenceSQL == null)
					existenceSQL = "";
				if(deleteSQL == null)
					deleteSQL = "";

				// object 12000116 is left out of the sync lists for sync style 2
				if( objectId==12000116 && AppType==2)
					add = false;

				// An object left out here still gets its SQL maps below, so data for it is applied
				// if a reply for it arrives.
				if(add) 
				{
					if( needsLogin==0 )
					{
						tempInt = new Integer(objectId.intValue());
						syncObjectIdsNoLogin[loginSyncIndex] = tempInt;
						loginSyncIndex++;						
					}

					tempInt = new Integer(objectId.intValue());
					syncObjectIds[fullSyncIndex] = tempInt;
					fullSyncIndex++;					
				} //add

				// Only mapInsertSql and mapUpdateSql can miss an object; processDataSync keys its
				// update step on the insert map alone.
				if( existenceSQL != null )
					mapExistsSql.put( Integer.toString(objectId.intValue()), existenceSQL );
				if( insertSQL != null )
					mapInsertSql.put( Integer.toString(objectId.intValue()), insertSQL );
				if( deleteSQL != null )
					mapDeleteSql.put( Integer.toString(objectId.intValue()), deleteSQL );
				if( updateSQL != null)
					mapUpdateSql.put( Integer.toString(objectId.intValue()), updateSQL );

				// Blank forward SQL counts as none; only objects with text left after trimming
				// join the forward lists and map.
				if(forwardSyncSQL != null)
					forwardSyncSQL = forwardSyncSQL.trim();
				if(forwardSyncSQL != null && forwardSyncSQL.length() > 0)
				{
					String fS = forwardSyncSQL.trim();
					tempInt = null;
					if( needsLogin==0 )
					{
						tempInt = new Integer(objectId.intValue());
						syncObjectIdsFwdSyncNoLogin[forwardLoginSyncIndex] = tempInt;
						forwardLoginSyncIndex++;
					}
					tempInt = new Integer(objectId.intValue());
					syncObjectIdsFwdSync[forwardSyncIndex++] = tempInt;

					if(fS != null)
						mapForwardSyncSql.put( Integer.toString(objectId.intValue()), fS);
				}

				// Stored for every row, including rows without forward SQL.
				mapForwardSyncUpdateFilter.put(Integer.toString(objectId.intValue()), Integer.toString(forwardSyncUpdateFilterInt));
			}

			// With this SQL the CASE gives 0 in each branch, so Count becomes exactly the bound
			// value rather than growing.
			if( SyncStyle == 1 )
				mapNotificationsSql.put(  Integer.toString(23007), 
						/*MSG*/
						"INSERT OR REPLACE INTO ItemCounter (Counter, Count, AttendeeId) VALUES ('MSG', case IFNULL((SELECT Count FROM ItemCounter WHERE Counter = 'MSG' and attendeeId = @ctx), 0) when 0 then 0 else 0 end +?, @ctx)" );

			// For DB type 2 the three statements are joined by the _IOrR_ marker and passed to the
			// store as one string with one bound value.
			if( SyncStyle == 2 )
				mapNotificationsSql.put( Integer.toString(23007), 
						/*MSG*/
						"select count from itemcounter where counter like 'msg' and attendeeId = @ctx _IOrR_ "+
						"insert into itemcounter (counter, count, attendeeid) values ('msg', 0, @ctx) _IOrR_ "+ 
						"update itemcounter set count = (isnull(count, 0) + ?) where counter like 'msg' and attendeeId = @ctx ");


			// Three counters share key 10058 and are split on @# in processDataSync; the first,
			// second and third received values go to APS, APD and APC.
			if( SyncStyle == 2 )
				mapNotificationsSql.put( Integer.toString(10058), 
						/*APS*/ 
						"select count(*) from itemcounter where counter like 'APS' and attendeeId = @ctx _IOrR_ "+
						"insert into itemcounter (counter, count, attendeeid) values ('APS', 0, @ctx) _IOrR_ "+ 
						"update itemcounter set count = (isnull(count, 0) + ?) where counter like 'APS' and attendeeId = @ctx  " +
						"@#"+
						/*APD*/ 
						"select count(*) from itemcounter where counter like 'APD' and attendeeId = @ctx _IOrR_ "+
						"insert into itemcounter (counter, count, attendeeid) values ('APD', 0, @ctx) _IOrR_ "+ 
						"update itemcounter set count = (isnull(count, 0) + ?) where counter like 'APD' and attendeeId = @ctx " +
						"@#" +
						/*APC*/ 
						"select count(*) from itemcounter where counter like 'APC' and attendeeId = @ctx _IOrR_ "+
						"insert into itemcounter (counter, count, attendeeid) values ('APC', 0, @ctx) _IOrR_ "+ 
						"update itemcounter set count = (isnull(count, 0) + ?) where counter like 'APC' and attendeeId = @ctx ");

			if( SyncStyle == 1 )
				mapNotificationsSql.put( Integer.toString(10058), 
						/*APS*/
						"INSERT OR REPLACE INTO ItemCounter (Counter, Count, AttendeeId) VALUES ('APS', case IFNULL((SELECT Count FROM ItemCounter WHERE Counter = 'APS'), 0) when 0 then 0 else 0 end +?, @ctx)" +
						"@#"+
						/*APD*/
						"INSERT OR REPLACE INTO ItemCounter (Counter, Count, AttendeeId) VALUES ('APD', case IFNULL((SELECT Count FROM ItemCounter WHERE Counter = 'APD'), 0) when 0 then 0 else 0 end +?, @ctx)" +
						"@#" +
						/*APC*/
						"INSERT OR REPLACE INTO ItemCounter (Counter, Count, AttendeeId) VALUES ('APC', case IFNULL((SELECT Count FROM ItemCounter WHERE Counter = 'APC'), 0) when 0 then 0 else 0 end +?, @ctx)" );


		} //recList.RecordList != null
	}

	/**
	 * Sends the device IMEI id; the reply reaches processRegisterDevice through Notify. Any
	 * exception from the call is dropped, so a failed send leaves no trace here.
	 */
	public void registerDevice()
	{
		String val = Application.getTheApp().getDeviceInfo().getDeviceIMEIId();
		Cookie c = new Cookie("CU_REGISTER_MOBILE_DEVICE", Application.getMasterEventId());
		try 
		{
			CommMgr.execute(false, c, "CU_REGISTER_MOBILE_DEVICE", this, new Object[]{val});
		}
		catch(Exception e)
		{}
	}
	/**
	 * Runs under the static lock at load time and again whenever object 12000104 is synced. A
	 * value that does not parse stops the loop; the exception is reported and the rows read before
	 * it stay in the map.
	 */
	private void InitializeSyncInterval() 
	{

		try
		{
			synchronized(lock) 
			{
				DAOInstanceData recList = null;
				recList = StoreMgr.FilterResultStore.GetRowsForRawSQL(SYNCOBJINTERVALSELECT, null, Application.getMasterEventId());

				if (recList.RecordList != null) {
					int size = recList.RecordList.size();

					for(int i=0;i < size; i++) 
					{
						DAOInstanceData rec = (DAOInstanceData)recList.RecordList.elementAt(i); //roll all the MCSyncObjectExt records
						Integer objectId = Integer.valueOf(((DAOPropertyData)rec.DataList.elementAt(0)).Value );
						Integer syncInterval = Integer.valueOf(((DAOPropertyData)rec.DataList.elementAt(1)).Value );
						mapSyncInterval.put(objectId,syncInterval);
					}
				}
			}
		}
		catch (Exception e) {
			RenvoliaException.InnerException(e);
		}
	}
	
	/**
	 * Returns the object's own interval in seconds, or the global auto-sync interval when none is
	 * stored or the lookup throws.
	 */
	public int getSyncIntervalForObject(Integer objectId)
	{
		try
		{
		synchronized(lock) 
		{
			if(mapSyncInterval.containsKey(objectId ))
				return ((Integer)mapSyncInterval.get(objectId)).intValue();
			else
				return StoreMgr.getGlobalConfig(Application.getMasterEventId()).GetMCAutoSyncInterval();
		}
		}
		catch(Exception e)
		{
			return StoreMgr.getGlobalConfig(Application.getMasterEventId()).GetMCAutoSyncInterval();
		}
	}
	
	public boolean syncRequired()
	{
		return syncRequired;
	}
	/**
	 * Fetches layouts whose version changed. Without a user session it sends the stored type 17
	 * version entries (ids and dates); with a session it sends the ids from filter 12005016 and an
	 * empty date array. Type 17 is the type UpdateVersionManager writes for each layout saved in
	 * dropFromCache.
	 */
	public void getObjectsToDrop(int syncType)
	{						
		try 
		{
			// A disabled app, or no stored type 17 entries, means nothing to compare, so start-up
			// continues through init2 at once.
			if(!Application.AppEnabled())
			{
				Application.init2();
				return;
			}			
			Cookie c = new Cookie("CU_GET_MODIFIEDOBJECTS", Integer.toString(syncType), Application.getMasterEventId());

				Vector vInfo = StoreMgr.VersionStore.GetVersionInfoTable(17, StoreMgr.getDevStore(Application.getMasterEventId()));
				
				if (vInfo.size() == 0)
				{
					Application.init2();
					return;
				}
				
				String userToken = Application.getUserToken(Application.getMasterEventId());
				int userId = Application.getUserId(Application.getMasterEventId());
				
				boolean bUserSession = (userToken != null && userToken.length() > 0 && userId > 0);
				
				Vector vIds   = new Vector();
				Vector vDates = new Vector();
				
				if(bUserSession)
				{
					DAOInstanceData recList = 	FilterRequestLocal.RunFilter(12005016,(new Vector()),Application.getMasterEventId());
					if (recList.RecordList != null && recList.RecordList.size() > 0)
					{
						for (int idx=0; idx<recList.RecordList.size(); idx++)	
						{
				        DAOInstanceData rec = (DAOInstanceData) recList.RecordList.elementAt(idx);
				        DAOPropertyData dp = (DAOPropertyData) rec.DataList.elementAt(0);
				        int iId = Integer.parseInt(dp.Value);
				        // The Vector takes the int as a boxed Integer, which vIds.toArray needs to
				        // fill an Integer array.
				        vIds.addElement(iId);
						}
					}
				}
				else
				{
					DAOInstanceData recList	= new DAOInstanceData();
					recList.RecordList = new Vector();
					 				
		            DAOPropertyData dp;
		            StoreMgr.VersionStore.VersionInfo vi;
		            
					for (int idx=0; idx<vInfo.size(); idx++)
					{
							vi = (StoreMgr.VersionStore.VersionInfo) vInfo.elementAt(idx);
			
			
							dp = new DAOPropertyData(1200007203, null, Integer.toString(vi._objectType));
							DAOPropertyData idDp = new DAOPropertyData(1200007207, null, Integer.toString(vi._id));
							DAOPropertyData dateDp = new DAOPropertyData(1200007205, null, vi._date);
							
							vIds.addElement(Integer.parseInt(idDp.Value));
							vDates.addElement(dateDp.Value);
					}
			
				}
				
				// With no ids, only syncType 2 resumes start-up here; the timer and user-action
				// keys (7 and 8) return without doing anything.
				if(vIds.size() <= 0)
				{
					if(syncType == 2)
					{
						Application.init2();
					}
					
					return;
				}
				
		        Integer[] arrIds = new Integer[vIds.size()];
		        vIds.toArray(arrIds);
           
		        String[] arrDates = new String[vDates.size()];
		        vDates.toArray(arrDates);

			    // The server gets two parallel arrays; in the session case the date array has
			    // length 0.
			    Object[] args = {arrIds,arrDates};

				String cuAction = "CU_GET_MODIFIED_LAYOUTS";
				
				CommMgr.execute(false, c, cuAction, this, args);
			
		} //end try
		catch(Exception exception)
		{RenvoliaException.InnerException(exception);
		} //end catch

	}
	
/**
 * Routes each server reply by the cookie's method name. The data, sync-check and forward-sync
 * branches also require the cookie's user id to equal the event's current user id, so a reply sent
 * for a user who has since changed is ignored.
 */
public void Notify(ExecutionContext executionContext, Response response) 
{		

		Cookie cookie = (Cookie) executionContext.getCookie();
		String method = cookie.getMethod();
		int contxtuserid = cookie.getUserId();
		
		int userid = Application.getUserId(cookie.getEventId());
		if( method.equals("CU_GET_MODIFIEDOBJECTS") || method.equals("CU_GET_MODIFIED_LAYOUTS"))
		{
			dropFromCache(response, cookie);
		}
		else if(userid == contxtuserid && method.equals("CU_GET_MODIFIEDOBJECTS_TS") )
		{
			// Device type 1 handles the reply on the calling thread; device type 2 queues it so
			// that VersionRequests applies replies one at a time, in arrival order.
			int configSyncVal = Application.getTheConfigMgr().getIntValue(Constants.ConfigId.CONFIG_ID_DEVICETYPE);
			if( configSyncVal == 1 )
			{
				int syncType = Integer.parseInt(cookie.getContext1());
				Application.getTheVM().processDataSync(syncType, response, cookie.getEventId());
			}
			if( configSyncVal == 2 )
			{
				try
				{
					// The enqueue may block, so an interruption is caught and reported here and
					// the reply is lost.
					_blockingQueue.enqueue(new ctxResp(executionContext, response));
				} //end try
				catch(InterruptedException exception)
				{
					RenvoliaException.InnerException(exception);
					Trace.WriteInfo("VersionManager.Notify", exception.getMessage());

					exception.printStackTrace();
				} //end catch
			}
			
		}
		else if(userid == contxtuserid && method.equals("CU_GET_MODIFIED_OBJECTS_INFO") )
			processSyncCheck(response,cookie.getEventId());
		else if(method.equals("syncCheckOnLaunch"))
			processSyncCheckOnLaunch(response,cookie.getEventId());
		else if(method.equals("CU_REGISTER_MOBILE_DEVICE") )
			processRegisterDevice(response,cookie.getEventId());
		else if(method.equals("CU_REGISTER_DOGGY_DEVICE") )
			processRegisterDevice(response,cookie.getEventId());
		else if(method.equals("CU_GET_MCSCHEMA") )
			processSchemaResponse(response, cookie);
		else if(userid == contxtuserid && method.equals("CA_FORWARDSYNC") )
			processFwdSyncResponse(response,cookie.getEventId());
		else if(method.equals("SYNC_BEFORE_CUSTOMACTION") )
		{
			// The forward sync reply is applied before the listener stored in context2 is called,
			// with a null response.
			processFwdSyncResponse(response,cookie.getEventId());
			INotify _c = (INotify)cookie.getContext2();
			_c.Notify(executionContext, null);
		}

} //end Notify

/**
 * The return object is the user id as an Integer. It is stored, and registration is reported, only
 * when it is positive and there is no error or the error code is 0.
 */
void processRegisterDevice (Response resp, int eventId)
{
	ErrorObject error = resp.getError();
	int recvuserId = ((Integer)resp.getRetObject()).intValue();
	if(recvuserId > 0 && (error == null || error._ErrorCode == 0))
	{
		Application.setUserId(recvuserId, 0, eventId);
		Application.didRegister();
	}
}
public void getModifiedObjects(int in)
{
	getObjectsToDrop(in);
}

/**
 * The key is always 17_ followed by the id, so id 42 gives 17_42; the type argument goes only into
 * the stored VersionInfo.
 */
public void UpdateVersionManager(int type, int id, String  date, int eventId)
{
	StoreMgr.VersionStore.VersionInfo vs = sMgr.new VersionInfo(type,id,date);
	StoreMgr.VersionStore.Persist(Integer.toString(17).concat("_").concat((new Integer(id))
	.toString()), vs, StoreMgr.getDevStore(eventId));
}
/**
 * On error code 0, saves each returned layout and records its modifiedAt as that layout's version.
 * For syncType 2 the finally block resumes start-up even when saving throws part way through.
 */
public void dropFromCache(Response response, Cookie cookie)
{
	ErrorObject error = response.getError();
	ObjectTypes oT = new ObjectTypes();
	int syncType = Integer.parseInt(cookie.getContext1());	
	try 
	{
		if(error.getErrorCode() == 0)
		{
	        DAOADTLayout dal[] = (DAOADTLayout[]) response.getRetObject();
	        DAOADTLayout layout;
			for (int i=0; (dal != null) && (i<dal.length); i++)
	        		{
	            			layout = dal[i];
					StoreMgr.LayoutStore.Persist(layout.Layout.Id, layout.webResponse);
					UpdateVersionManager(17, layout.Layout.Id, layout.Layout.modifiedAt,Application.getMasterEventId());
	        		} //for
		}
        	        } //try
	catch(Exception exception)
	{RenvoliaException.InnerException(exception);
	} //end catch
	finally
	{
		if(syncType == 2)
			removeObjectsAndResumeInit(oT);	
	}
}
/**
 * Resumes start-up through init2; the argument is not read.
 */
public static void removeObjectsAndResumeInit(ObjectTypes ot)
	{	
		Application.init2();
	}
	
	/**
	 * Asks before a manual sync. A result of 1 only closes the dialog; any other value hides the
	 * sync icon and starts the user-action schema check, which leads on to an interval 3 sync.
	 */
	public void syncDataUser() {
		Layout layout = Application.getTheLM().getActiveLayout();
		final IDevContainer container = layout.getContainer();
		
		String message = "You have chosen to synchronize your device with the latest information on the server. This may take several moments, do you want to continue?";
		Application.getTheApp().GetDeviceFactory().GetConfirmation().show(message, 4, new ICallBack()
				{
					public void Call(CallContext context, Object o)
					{
						Integer result = (Integer)o;
						container.endDialog(4);
						if(1 == result.intValue())
							return;
						
						Application.getTheLM().getActiveLayout().getContainer().showSync(false);
						syncDataOnUserActionConfirmed();
					}
				}, container);
	}
	
	protected void syncDataOnUserActionConfirmed()
	{
		checkSchemaOnUserAction();
	}
	
	/************************************************************************************************
	 * 
	 *  Schema Check functions
	 * 
	 * 
	 */
	
	// GET_MCSCHEMA request has context1 as either schemaKey6 or schemaKey7 or schemaKey8. 
    //    schemaKey8 is user driven. schemaKey7 is timer driven. schemaKey6 is app launch
	
	public void checkSchemaOnLaunch() {
		checkSchemaWithKey(6);
	}
	protected void checkSchemaOnUserAction() {
		checkSchemaWithKey(8);		
	}
	/**
	 * Reached after the key 8 schema check; syncData1 runs a forward sync before requesting every
	 * object type allowed for the master event's login state.
	 */
	protected void didCheckSchemaOnUserAction()
	{
		this.syncData1(getObjectIdsToSync(Application.getMasterEventId()), 3, Application.getMasterEventId());
	}
	
	protected void checkSchemaOnTimer() {
		checkSchemaWithKey(7);
	}

	/**
	 * Sends the master store's schema version for the given key. While a check is pending, a
	 * further call returns at once and gets no callback of its own. A null context or an exception
	 * goes straight to processSchemaResponse with a null reply, so the flag is cleared and the
	 * key's flow still goes on.
	 */
	protected void checkSchemaWithKey(int schemaKey)
	{
		synchronized(lock)
		{
			if(isSchemaCheckInProgress())
				return;
			
			setSchemaCheckInProgress(true);
			
			Cookie c = new Cookie("CU_GET_MCSCHEMA", Integer.toString(schemaKey), Application.getMasterEventId());
			boolean defer = false;
			// Keys 6 and 8 pass true as the first argument to CommMgr.execute; the timer key
			// passes false.
			if( 7 != schemaKey )
				defer = true;
			ExecutionContext r;
			try
			{
				r = CommMgr.execute(defer, c, "CU_GET_MCSCHEMA", this, new Object[]{Integer.toString(StoreMgr.schemaVersionForEvent(Application.getMasterEventId()))});
				if(r == null)
				{
					processSchemaResponse(null, c);
				}
			} //end try
			catch(Exception e)
			{ RenvoliaException.InnerException(e);
			processSchemaResponse(null, c);
			} //end catch
		}
	}

	//Applies the schema returned by the server and continues the flow for the schema key.
	protected void processSchemaResponse(Response r, Cookie c) {
		
		synchronized(lock)
		{
			if(r != null )
			{
				// The reply holds schema rows; the store applies them and sets didSchemaAction[0]
				// when it changed anything.
				DAOInstanceData inst = (DAOInstanceData)r.getRetObject();
				boolean[] didSchemaAction = new boolean[]{false};
				StoreMgr.getDevStore(Application.getMasterEventId()).persistAndApplySchemaToStore(inst, didSchemaAction);
				
				//Ensure that we have schema for the currently selected event also.
				if(Application.getSelectedEvent() > 0)
				{
					checkSchemaForEvent(Application.getSelectedEvent());
				}
				
				//If schema was applied, reload MC Sync objects
				if(true == didSchemaAction[0])
				{
					loadMCSyncObjects();
				}
			}
			
			// Cleared for both null and real replies, so the next check is never blocked by a
			// failed one.
			setSchemaCheckInProgress(false);
		}
		
		// The key comes back in context1. Keys 7 and 8 first fetch changed layouts, but only for
		// the master event's cookie, and then start their sync; key 6 only reports that the schema
		// check is done.
		int schemaKey = Integer.parseInt(c.getContext1());
		
		if( 7 == schemaKey )
		{
			if (Application.getMasterEventId() == c.getEventId() )
				getModifiedObjects(schemaKey);
			
			didCheckSchemaOnTimer();
		}
		else if( 8 == schemaKey )
		{
			if (Application.getMasterEventId() == c.getEventId() )
				getModifiedObjects(schemaKey);
		
			didCheckSchemaOnUserAction();
		}
		else if( 6 == schemaKey )
		{
			Application.didCheckSchema();
		}
		
	}

	/**
	 * Copies newer schema rows from the master store into another event's store. It returns early
	 * when that event's version is already at or above the master's. For example, master 12 and
	 * event 9 apply the rows with cVersion 10 to 12, in ascending order.
	 */
	public void checkSchemaForEvent(int eventId)
	{
		try
		{
			int masterSchemaVersion = StoreMgr.schemaVersionForEvent(Application.getMasterEventId());
			int eventSchemaVersion = StoreMgr.schemaVersionForEvent(eventId);
			if(eventSchemaVersion >= masterSchemaVersion)
				return;
			
			synchronized(lock)
			{
			
				DAOInstanceData schema = getSchemaFromMaster(eventSchemaVersion);
			
				boolean[] didSchemaAction = new boolean[]{false};
				StoreMgr.getDevStore(eventId).persistAndApplySchemaToStore(schema, didSchemaAction);
			}
		}
		catch(Exception e)
		{
			RenvoliaException.InnerException(e);
		}
	}
	
    /**
     * Builds a group of five property ids, each with a null path.
     */
    DAOADTGroup groupForSchema() {
        DAOADTGroupProperty fields[] = new DAOADTGroupProperty[] {
                DAOADTGroupProperty.groupPropertyWithPropertyIdAndPath(1200015901, null),
                DAOADTGroupProperty.groupPropertyWithPropertyIdAndPath(1200015902, null),
                DAOADTGroupProperty.groupPropertyWithPropertyIdAndPath(1200015903, null),
                DAOADTGroupProperty.groupPropertyWithPropertyIdAndPath(1200015904, null),
                DAOADTGroupProperty.groupPropertyWithPropertyIdAndPath(1200015905, null)
        };

        return DAOADTGroup.groupWithFields(fields);
    }
    
    /**
     * Reads from the master event's store the rows newer than the given version, ordered by
     * version so that they apply in sequence.
     */
    DAOInstanceData getSchemaFromMaster(int currSchemaVersion) {
        DAOADTGroup group = this.groupForSchema();
        
        String schemaSql = "SELECT cId, cVersion, cType, cScript, cObjectType FROM MCSchema WHERE cVersion > ? ORDER BY cVersion ASC";

        String [] args = {Integer.toString(currSchemaVersion)};
        
        return StoreMgr.FilterResultStore.GetRowsForRawSQL(schemaSql, args, Application.getMasterEventId());
    }
    
/************************************************************************************************
 * 
 *  Sync Check functions
 * 
 * 
 */
	 
	public void syncCheck(int eventId) 
	{
		Integer[] eventObjectIds = getObjectIdsToSync(Application.getMasterEventId());
		int length = eventObjectIds.length ;
		Vector objForScheduledSync = new Vector();
		
		for(int i = 0; i < length ; i ++)
		{	
			if(eventId == Application.getMasterEventId())
			{	
				if (syncROT.canRun(eventObjectIds[i]))
				{
					syncROT.UpdateRuntime(eventObjectIds[i]);	
					objForScheduledSync.addElement(eventObjectIds[i]); 					
						
				}			
			}
			else
			{
				if (syncROT2.canRun(eventObjectIds[i]))
				{
					syncROT2.UpdateRuntime(eventObjectIds[i]);	
					objForScheduledSync.addElement(eventObjectIds[i]); 					
				}									
				
			}
		}
		 Integer[] arrobjForScheduledSync = new Integer[objForScheduledSync.size()];
	     objForScheduledSync.copyInto(arrobjForScheduledSync);
				
		try
		{
			// One version string per picked object, in the same order, with "0" where nothing is
			// stored.
			String[] args = getSyncInfo(arrobjForScheduledSync, eventId);
			int userId = Application.getUserId(eventId);
			Cookie c = new Cookie("CU_GET_MODIFIED_OBJECTS_INFO", eventId, userId);
					
		
			if(eventId == Application.getMasterEventId())
			{
				if(syncROT.canFwdSync())
				{
					DoForwardSync(eventId);
				}
			}
			else
			{
				if(syncROT2.canFwdSync())
				{	
					DoForwardSync(eventId);
				}
			}
			
			if ( objForScheduledSync.size() > 0)
			{	
				// No execution context means no reply will come, so the result is handled at once
				// as "nothing changed".
				ExecutionContext r = CommMgr.execute(false, c, "CU_GET_MODIFIED_OBJECTS_INFO", this, new Object[] {arrobjForScheduledSync, args});
				if(r == null)
				{
					processSyncCheck(null,eventId);
				}												
			}				
			else
			{
				//If master event sync check is over then check for sub events 
				//If Selected EVent is set and Token of selected event is available then do sync check on the selected event
				int selectedEvent = Application.getSelectedEvent();
				// When nothing is due, the chain goes from the master event to the selected event
				// if that event has a user token. A sub event counts one pending step and runs
				// processDataSync with no data, so the normal completion logic still runs. The
				// master event instead ends the timer cycle and shows the sync icon again.
				if(Application.getMasterEventId() == eventId && selectedEvent>0 && Application.getUserToken(selectedEvent) != null && Application.getUserToken(selectedEvent).length()>0){
					Application.getTheVM().syncCheck(selectedEvent);
				}else {
					if(eventId != Application.getMasterEventId()){
						syncCounter++;//Setting the Counter										
						processDataSync(3,null,eventId);	
					}
					else{
						_schedulerThrdId = -1;
						if(Application.getTheLM().getActiveLayout() != null)
							Application.getTheLM().getActiveLayout().getContainer().showSync(true);
					}
				}
			}
			
		}
		catch(Exception e)
		{			
			RenvoliaException.InnerException(e);  
			
			// On failure the chain goes on as though nothing changed.
			processSyncCheck(null,eventId);
						
		}

	}
	
	/**
	 * Start-up check of all object types without throttling. A forward sync runs first, then the
	 * server is asked which types changed, and the reply comes back under the method name
	 * syncCheckOnLaunch. The method always returns null.
	 */
	public Response syncCheckOnLaunch(int eventId)
	{
		Integer[] arrObjectIds = getObjectIdsToSync(Application.getMasterEventId());
		try
		{
			String[] args = getSyncInfo(arrObjectIds, eventId);
			Cookie c = new Cookie("syncCheckOnLaunch", eventId);
			
			DoForwardSync(eventId);	
			
			if(arrObjectIds.length > 0)
			{
				ExecutionContext r = CommMgr.execute(true, c, "CU_GET_MODIFIED_OBJECTS_INFO", this, new Object[] {arrObjectIds, args});
				if(r == null)
				{
					processSyncCheckOnLaunch(null,eventId);
				}
			}
		}
		catch(Exception e)
		{
			RenvoliaException.InnerException(e);  
		}
		return null;
	}
	/**
	 * For the master event, no reply or an empty list loads the home screen. Otherwise the user is
	 * asked; choice 1 skips to the home screen, and any other choice runs an interval 2 sync whose
	 * completion loads home. Other events are handled the same way only when they are the current
	 * event, and they load that event's home layout.
	 */
	void processSyncCheckOnLaunch(Response r,int eventId)
	{
		if (Application.getMasterEventId() == eventId )
		{
			if(r == null)
			{
				Application.loadHomeScreen();
			}
			else
			{
				final Integer[] arrObjectIds = (Integer[])r.getRetObject();
				if(arrObjectIds == null || arrObjectIds.length == 0)
				{
					Application.loadHomeScreen();
				}
				else
				{
					ICallBack callback = new ICallBack()
					{
						public void Call(CallContext context, Object result)
						{
							if(1 == ((Integer)result).intValue())
							{
								Application.loadHomeScreen();
							}
							else
							{
								// Any exception from showSyncProgress is dropped so that the
								// progress message and the sync still start.
								try {Application.getTheApp().showSyncProgress();} catch (Exception exc){}
								Application.getTheApp().showProgress("Downloading, please do not abort. This may take a few moments.");
								Application.getTheVM().syncData1(arrObjectIds, 2, eventId);
							}
						}	 
					};
			     
					String[] cFLVars = new String[] {"Some data in the server is not synchronized with your device. This may take a few moments. You can choose to synchronize later by tapping on the icon on the top right.", "Sync Now", "Skip"};
					Application.getTheApp().GetDeviceFactory().GetConfirmation().showDialogWithActionCustomText(cFLVars[0], 4, callback, new String[] {cFLVars[1], cFLVars[2]});
				}
			}
		}
		else
		{
			if (eventId == Application.getCurrentEventId() )
			{
				if(r == null)
				{
					try
					{
						Application.getTheLM().Load(Application.getHomeLayoutId(eventId),null, eventId);
					} catch (RenvoliaException e)
					{
						RenvoliaException.InnerException(e);  

						e.printStackTrace();
					}
				}
				else
				{
					final Integer[] arrObjectIds = (Integer[])r.getRetObject();
					if(arrObjectIds == null || arrObjectIds.length == 0)
					{
						try
						{
							Application.getTheLM().Load(Application.getHomeLayoutId(eventId),null, eventId);
						} catch (RenvoliaException e)
						{
							RenvoliaException.InnerException(e);  

							e.printStackTrace();
						}
					}
					else
					{
						ICallBack callback = new ICallBack()
						{
							public void Call(CallContext context, Object result)
							{
								if(1 == ((Integer)result).intValue())
								{
									try
									{
										Application.getTheLM().Load(Application.getHomeLayoutId(eventId),null, eventId);
									} catch (RenvoliaException e)
									{
										RenvoliaException.InnerException(e);  

										e.printStackTrace();
									}
								}
								else
								{
									Application.getTheApp().showProgress("Downloading, please do not abort. This may take a few moments.");
									Application.getTheVM().syncData1(arrObjectIds, 2, eventId);
								}
							}	 
						};
				     
						String[] cFLVars = new String[] {"Some data in the server is not synchronized with your device. This may take a few moments. You can choose to synchronize later by tapping on the icon on the top right.", "Sync Now", "Skip"};
						Application.getTheApp().GetDeviceFactory().GetConfirmation().showDialogWithActionCustomText(cFLVars[0], 4, callback, new String[] {cFLVars[1], cFLVars[2]});
					}
				}
			}
		}
	}
	
	/**
	 * An empty or missing reply continues the chain exactly as the empty case of syncCheck does. A
	 * non-empty reply marks a sync as required, queues a UI step that hides the sync icon (with a
	 * prompt when auto-sync is off), and syncs the reported objects as interval 5 with auto-sync
	 * on or interval 3 with it off.
	 */
	void processSyncCheck(Response r,final int eventId)
	{
		try
		{
			final Integer[] arrObjectIds = ((r != null) ? (Integer[])r.getRetObject() : null);
			
			if(arrObjectIds == null || arrObjectIds.length == 0)
			{
				//If master event sync check is over then check for sub events 
				//If Selected EVent is set and Token of selected event is available then do sync check on the selected event
				int selectedEvent = Application.getSelectedEvent();
				if(Application.getMasterEventId() == eventId && selectedEvent>0 && Application.getUserToken(selectedEvent) != null && Application.getUserToken(selectedEvent).length()>0){
					Application.getTheVM().syncCheck(selectedEvent);
				}else {
					if(eventId == Application.getMasterEventId())
					{
						if(Application.isAutoSyncEnabled())
							_schedulerThrdId = -1;	
						if(Application.getTheLM().getActiveLayout() != null)
							Application.getTheLM().getActiveLayout().getContainer().showSync(true);
					}
					else{										
						syncCounter++;//Setting the Counter											
						processDataSync(3,null, eventId);
					}
				}
			}
			else
			{	
				syncRequired = true;
				Runnable o = new Runnable()
				{
					public void run()
					{
						if (Application.getTheLM().getActiveLayout() == null)
							return;
						
						Application.getTheLM().getActiveLayout().getContainer().showSync(false);
						
						IDevConfirmation conf = Application.getTheApp().GetDeviceFactory().GetConfirmation();
				    	if(Application.isAutoSyncEnabled()==false)
						{
							String msg = "Please click on refresh icon to synchronize your device.";							
							conf.showStatus(msg);
						}
					}
				};
				Application.getTheApp().Enqueue(o);
				
				if(Application.isAutoSyncEnabled())
				{
					if(Application.getTheVM().syncRequired())
						syncData1(arrObjectIds, 5,eventId);
				}
				else if(Application.getTheVM().syncRequired())
				{				
					syncData1(arrObjectIds, 3, eventId);
				}		
			}
		}		
		catch(Exception e)
		{
			RenvoliaException.InnerException(e);
			//Reset _schedularthrdId on Sync request failure.
			if(Application.isAutoSyncEnabled())
				_schedulerThrdId = -1;	
			if (Application.getTheLM().getActiveLayout() != null)
			{
				Application.getTheLM().getActiveLayout().getContainer().showSync(true);
			}					
		}
	}


	/**
	 * Syncs the object list from the global config for event setup, as interval 11. A list of
	 * fewer than two entries ends setup at once. For example, "5,7" becomes [5,7]. The sync runs
	 * for the cookie's event, and the stored cookie is handed back when the batch completes.
	 */
	public void syncDataOnSetupEvent(int eventId, Cookie cookie)
	{
		
		String objects = StoreMgr.getGlobalConfig(Application.getMasterEventId()).GetMCAutoSync_MCObject();
		
		String[] arrobjects = Utilities.split_Str(objects, ",");
		
		if(arrobjects == null || arrobjects.length <= 1 )		
		{
			ADDApp.getApplication().didSyncDataOnSetupEvent(eventId, cookie);
			return;
		}
		
		Integer[] obj = new Integer[arrobjects.length];
		
		for(int i = 0; i< arrobjects.length; i++)
			obj[i] = Integer.parseInt(arrobjects[i]);

		syncCookie = cookie;

		Application.getTheApp().showProgress("Downloading, please do not abort. This may take a few moments.");

		syncData(obj, 11, cookie.getEventId());
		
	}
	
	
	
	/**
	 * Pushes local changes first, so the server's reply already reflects them.
	 */
	public void syncData1(Integer[] objectIds, int interval, int eventId)
	{
		Trace.WriteInfo("VM", "syncData - entering");
		
		DoForwardSync(eventId);
		
		syncData(objectIds, interval, eventId);
	}
	
	/**
	 * Runs a user-action sync; the listener is told when the batch ends, or at once when a
	 * user-action sync is already running.
	 */
	public void syncDataOnAction(Integer[] objectIds, INotify listener, Cookie cookie)
	{
		syncDelegate = listener;
		syncCookie = cookie;
		Application.getTheApp().showProgress("");
		syncData(objectIds, 4, cookie.getEventId());
	}
	

	/**
	 * Interval 5 without a preceding forward sync.
	 */
	public void SyncDataOnPN(Integer[] objectIds, int eventId)
	{
		syncData(objectIds, 5, eventId);
	}
	
	/**
	 * Starts a batch under the static lock. It marks the matching progress flag, stamps each
	 * object in the event's run-time table, and sends one request per object. Offline, an interval
	 * 3 batch counts a single step and runs processDataSync with no data, so completion still
	 * runs, and a message is shown.
	 */
	private void syncData(Integer[] objectIds, int interval, int eventId)
	{
		synchronized(lock)
		{
			if( 4 == interval && syncDelegate != null)
			{
				if(isUASyncInProgress())
				{
					ExecutionContext ec = new ExecutionContext(syncCookie, syncDelegate);
					syncDelegate.Notify(ec, null);				
					Application.getTheApp().hideProgress();
					syncDelegate = null;
					syncCookie = null;
					
					return;
				}	
				else
					setUASyncInProgress(true);
			}
			else
			{
				this.setSyncInProgress(true);
			}	
			
			if(interval == 3 && !Application.getTheApp().isConnected().isConnected())
			{
				syncCounter++;
				processDataSync(interval,null, eventId);
				Utilities.showDialogOrToast("Unable to connect to the server. Please try again when there is network coverage.");
				return;
			}
			
			int len = objectIds.length;
				
			if(eventId == Application.getMasterEventId())
				for(int i = 0; i < len; i++)
				{
					syncROT.UpdateRuntime(objectIds[i]);
					syncData(objectIds[i].intValue(), interval, eventId);
				}
			else
				for(int i = 0; i < len; i++)
				{					
					syncROT2.UpdateRuntime(objectIds[i]);
					syncData(objectIds[i].intValue(), interval, eventId);					
			}
		}
	}
	
	
/**
 * Builds one IN query over the version keys, such as ids [5,7] giving in ('5_0', '7_0'), and stops
 * at the first null. Each row is matched back by the part of its id before the underscore, and its
 * data column replaces the default "0". With only 5_0 stored as "v3", the result is ["v3","0"].
 * Slots after a null stay null.
 */
public String[] getSyncInfo(Integer[] objArr, int eventId) 
{
	int size = objArr.length;

	String[] sinfo = new String[size];
			
	StringBuffer buf = new StringBuffer();
	buf.append(VERSIONSELECT);
	buf.append("(");
	for(int i=0; i<size; i++)
	{
		if(objArr[i] == null)
			break;
		
		buf.append("'");
		buf.append(Integer.toString(objArr[i].intValue()) + "_" + 0);
		buf.append("'");
		if(( size-1 != i) && (objArr[i+1] != null) )
			buf.append(", ");

		sinfo[i] = "0";
	}

	buf.append(")");

	DAOInstanceData recList = StoreMgr.FilterResultStore.GetRowsForRawSQL(buf.toString(), null, eventId);

	if(recList.RecordList != null) {
		int recListSize = recList.RecordList.size();

		for(int i=0; i< recListSize ;i++) 
		{
			DAOInstanceData rec = (DAOInstanceData)recList.RecordList.elementAt(i);
			String	value = null;
			int objTypeID = Integer.parseInt(Utilities.split_Str(((DAOPropertyData)rec.DataList.elementAt(1)).Value , "_")[0]);
			value = ((DAOPropertyData)rec.DataList.elementAt(2)).Value ;

			for(int j=0, length=objArr.length; j<length && objArr[j] != null; j++)
				if(objArr[j].intValue() == objTypeID)
				{
					if (value != null)
						sinfo[j] = value;

					break;
				}
		}
	}
	
	return sinfo;
}


	
	  /**
	   * Copies the elements before the first null into an array of exactly that length, so
	   * [a,b,null,null] gives [a,b]; a null or empty input is returned as it is.
	   */
	  Integer[] removeNullsIntgr(Integer arrObjectIds[])
	  {
		Vector objForScheduledSync ;
	    
		if( arrObjectIds != null && arrObjectIds.length != 0 )
		{	
			objForScheduledSync = new Vector();
			for( int i=0; i < arrObjectIds.length; i++)
			{	
            			if(arrObjectIds[i] == null)
                    			break;
                            
				objForScheduledSync.addElement(arrObjectIds[i]);
			}
			 
			Integer[] arrobjForScheduledSync = new Integer[objForScheduledSync.size()];
			objForScheduledSync.copyInto(arrobjForScheduledSync);
			arrObjectIds = arrobjForScheduledSync;
		}
		
		return arrObjectIds;		
	  }  
		 
	 
	  /**
	   * A disabled app syncs only object 23002; while the login screen is shown only the no-login
	   * list is used; otherwise the full list is used.
	   */
	  Integer[] getObjectIdsToSync(int eventId){
		  if(!Application.AppEnabled())
			  return new Integer[]{23002};
		  if(Application.showLoginScreen(eventId))
			  return removeNullsIntgr(syncObjectIdsNoLogin);
		  return removeNullsIntgr(syncObjectIds);
	  }
	  
  	 private Integer[] getObjectIdsFwdSync(int eventId){
  		if(!Application.AppEnabled())
			  return new Integer[]{23002};
		  if(Application.showLoginScreen(eventId))
			  return removeNullsIntgr(syncObjectIdsFwdSyncNoLogin);
		  return removeNullsIntgr(syncObjectIdsFwdSync);
	  }

	/**
	 * Returns the stored version of one object for the event, or "0" when none is stored.
	 */
	private String getSyncInfo(int objectId, int eventId)
	{
		String s = StoreMgr.VersionStore.Get(Integer.toString(objectId) + "_" + 0, StoreMgr.getDevStore(eventId));
		
		if(s == null)
			s= "0";
		return s;
	}
	
	/**
	 * Requests one object's changes since its stored version, with the interval sent back in the
	 * cookie's context1. A disabled app skips every object except 23002 before counting. After
	 * counting, every failure path calls processDataSync with no data, so each counted request is
	 * lowered exactly once.
	 */
	private void syncData(int objectId, int interval, int eventId)
	{
		try
		{		
			if(!Application.AppEnabled() && objectId != 23002)
				return;
			int contextUserID = Application.getUserId(eventId) ;
			
			syncCounter++;
			
			IDevUtil.ConnectStatus connStatus = Application.getTheApp().isConnected();
			if(!connStatus.isConnected())
			{
				processDataSync(interval,null, eventId);
				if( syncCounter == 0 && interval == 3)
					Utilities.showDialogOrToast(connStatus.msg);
				return;
			}
		
			String info = getSyncInfo(objectId, eventId);
	
			Cookie c = new Cookie("CU_GET_MODIFIEDOBJECTS_TS", Integer.toString(interval), eventId, contextUserID );
		
			try
			{
				ExecutionContext r = CommMgr.execute(false, c, "CU_GET_MODIFIEDOBJECTS_TS", this, new Object[] {Integer.toString(objectId), info });
				if (r == null)
				{
					processDataSync(interval,null, eventId);
				}
			} //end try
			catch(Exception e)
			{
				RenvoliaException.InnerException(e);  
	
				processDataSync(interval,null, eventId);
			} //end catch
		}//end try
		catch (Exception e1)
		{
			RenvoliaException.InnerException(e1);  
			processDataSync(interval,null, eventId);
		}
	
	}//end syncData
	
	void didSyncDataOnSetupEventWIthRequest(int eventId){
		
		ADDApp.getApplication().didSyncDataOnSetupEvent(eventId, syncCookie);
								
	}

	/**
	 * The global config picks the mode: 0 applies the reply on a new ThreadMgr task, 1 applies it
	 * on this thread, and any other value runs neither.
	 */
	void processDataSync(int interval,Response r, int eventId)
	{		
		int mcAutosyncAsSync =  StoreMgr.getGlobalConfig(Application.getMasterEventId()).GetMCSyncAsSynchronous() ;
		
		if( mcAutosyncAsSync == 0 )
		{
			ThreadMgr.Execute(false, new Cookie("processDataSync", eventId), null, new ProcessSyncResponse(interval, eventId, r));
		} //end if
		else if( mcAutosyncAsSync == 1 )
		{
			processDataSync2(interval, r, eventId);
		} //end else
		
	} //end processDataSync
	
	/**
	 * Fetches a single row synchronously and applies it through processObjectSync. It sends the
	 * stored version of object 23001 whatever the object, and it saves no version afterwards;
	 * exceptions are only printed.
	 */
	void syncObjectWithId(int objectId, int whID, int eventId)
	{	
		Cookie c = new Cookie("CU_GET_MOBJECTS_ID", Integer.toString(5), eventId, Application.getUserId(eventId));
		
		String info = StoreMgr.VersionStore.Get(Integer.toString(23001) + "_" + 0, StoreMgr.getDevStore(eventId));
		
		try
		{
			Response r = CommMgr.executeSynchronous(false, c, "CU_GET_MOBJECTS_ID", new Object[] {Integer.toString(objectId), Integer.toString(whID), info } );		
			DAOInstanceData[] insts = r != null ? (DAOInstanceData[])r.getRetObject() : null;
			processObjectSync(insts, eventId);
		} //end try
		catch(Exception exception)
		{
			exception.printStackTrace();

		} //end catch
		
		
		return;
	}
	
	/**
	 * Applies one reply and then lowers syncCounter under the lock. When the count reaches zero
	 * the batch finishes according to the interval: 2 loads a home screen, 11 ends event setup, 4
	 * tells the listener, and any other value may chain to the selected event or report
	 * completion. For example, three requests leave the count at 3, and only the third reply runs
	 * the finish.
	 */
	void processDataSync2(int interval, Response r, int eventId)
	{

		try
		{
			DAOInstanceData[] insts = (r != null) ? (DAOInstanceData[])r.getRetObject() : null;
			
			// A changed version makes this call issue a new request, raising the count before the
			// decrement below, so the batch waits for that request.
			processDataSync(insts, interval, eventId);
			
			
		} //end try
		catch(Exception exception)
		{
			RenvoliaException.InnerException(exception);  

			// Trace the exception
			exception.printStackTrace();
			Trace.WriteInfo("Vm.processDataSync", exception.getMessage());
		} //end catch
		
		synchronized(lock) 
		{
			syncCounter--;
			if(syncCounter == 0)
			{
				try
				{
					Trace.WriteInfo("VM", "syncData - complete");
					if(interval == 2)
					{
						this.syncRequired = false;
						setSyncInProgress(false);
						Runnable o = new Runnable()
						{
							public void run()
							{
								try
								{
									if(eventId == Application.getCurrentEventId())
									{
										Application.getTheApp().stopSyncProgress();
										Application.getTheApp().hideProgress();
										Application.getTheLM().Load(Application.getHomeLayoutId(eventId),null, eventId);
									}
									else
									{
										Application.getTheApp().stopSyncProgress();
										Application.getTheApp().hideProgress();
										Application.loadHomeScreen();
									}
								}
								catch(Exception e)
								{
									RenvoliaException.InnerException(e);  

									Trace.WriteInfo("VersionManager.processDataSync", e.getMessage());
									e.printStackTrace();
								}
							}
						};
						Application.getTheApp().Enqueue(o);
					}
					else if(interval == 11)
					{
						setSyncInProgress(false);						
						Application.getTheApp().hideProgress();
						didSyncDataOnSetupEventWIthRequest(eventId);
						
						
					}
					else if(4 == interval)
					{
						setUASyncInProgress(false);
						ExecutionContext ec = new ExecutionContext(syncCookie, syncDelegate);
						
						Runnable o = new Runnable()
						{
							public void run()
							{
								try
								{
									if(syncDelegate != null)
									{
										syncDelegate.Notify(ec, null);
									}
								}
								catch(Exception e)
								{
									RenvoliaException.InnerException(e);  

									e.printStackTrace();
								}
								Application.getTheApp().hideProgress();
								syncDelegate = null;
								syncCookie = null;
							}
						};
						Application.getTheApp().Enqueue(o);
						
						setUASyncInProgress(false);
					}
					else
					{
						//If master event sync is over then continue with the selected event
						//when it is set and has a user token
						int selectedEvent = Application.getSelectedEvent();
						// When moving on to the selected event, returning here skips the layout
						// refresh and poll resolution, since the sub event's own batch will run
						// them.
						if(Application.getMasterEventId() == eventId && selectedEvent>0 && Application.getUserToken(selectedEvent) != null && Application.getUserToken(selectedEvent).length()>0){
							if(interval == 3)
							{
								syncData1(getObjectIdsToSync(selectedEvent), 3, selectedEvent);
								return;
							}
							Application.getTheVM().syncCheck(selectedEvent);
							return;
						}else{
				    		this.syncRequired = false;
					    	_schedulerThrdId = -1; 
					    	setSyncInProgress(false);
							Runnable o = new Runnable()
							{
								public void run()
								{										
									Application.didSyncData(eventId);
									if (Application.getTheLM().getActiveLayout() != null)
									{
										Application.getTheLM().getActiveLayout().getContainer().showSync(true);
									}
								}
							};
							Application.getTheApp().Enqueue(o);
						}
					}
					// The active layout is refreshed for every interval when it has type (4, 3).
					Layout l = Application.getTheLM().getActiveLayout();
					if(l != null && l.HasType(4, 3))
					{
						Application.getTheApp().Enqueue(new Runnable() 
						{
							public void run()
							{
								Application.getTheLM().refreshLayout(null);
							}
						});
					}
					
				} //end try
				catch(Exception exception)
				{
					RenvoliaException.InnerException(exception);

					Trace.WriteInfo("VersionManager.processDataSync", exception.getMessage());
					exception.printStackTrace();
				} //end catch
				if(resolvePollUser){
					resolvePollUser = false;
					Application.getTheApp().Enqueue(new Runnable() 
					{
						public void run()
						{
							Application.ResolvePollWithTarget(eventId);
						}
					});
				}
			}
		}
	
	} //end processDataSync2
	
	/**
	 * For each record with child image records, stores every image through the device store and
	 * replaces "[name]" in the text at field 3 with the returned URL. For example, "see [a.png]"
	 * becomes "see " followed by the stored URL. The text is written back into the same property
	 * object, so the update that follows saves the rewritten text.
	 */
	private void processAbstracts(DAOInstanceData inst, int eventId)
	{
		if(inst == null || inst.RecordList == null || inst.RecordList.size() == 0)
			return;
		
		Enumeration enumeration = inst.RecordList.elements();
		while(enumeration.hasMoreElements())
		{
			DAOInstanceData abs = (DAOInstanceData)enumeration.nextElement();
			Vector imgs = abs.RecordList;
			if(imgs == null || imgs.size() == 0)
				continue;
			DAOPropertyData dp = (DAOPropertyData)abs.DataList.elementAt(3);
			String ann = dp.Value;
			String imgId = null;
			String imgName = null;
			String imgUrl = null;
			Enumeration imgEnum = imgs.elements();
			while(imgEnum.hasMoreElements())
			{
				DAOInstanceData img = (DAOInstanceData)imgEnum.nextElement();
				dp = (DAOPropertyData)img.DataList.elementAt(1);
				imgId = dp.Value;
				dp = (DAOPropertyData)img.DataList.elementAt(2);
				imgName = dp.Value;
				// process image and return stored url.
				imgUrl = StoreMgr.getDevStore(eventId).storeImage(imgId, imgName);
				imgName = "[" + imgName + "]";
				ann = Utilities.replace(ann, imgName, imgUrl);
			} //end while
			dp = (DAOPropertyData)abs.DataList.elementAt(3);
			dp.Value = ann;
		} //end while
		
	} //end processAbstracts
	/**
	 * Element 0 of the reply is a header whose fields 0 and 1 are the version and the object id;
	 * element 1 holds rows to insert or update, element 2 rows to delete, and element 3 counter
	 * values. With fewer than two elements nothing is applied and no version is saved. Calendar
	 * updates and image rewriting run before the store update, and then object-specific reloads
	 * follow.
	 */
	private void processDataSync(DAOInstanceData[] insts, int syncType, int eventId)
	{	
		if(insts == null || 2 > insts.length)
			return;
		
		DAOInstanceData inst = insts[0];
		
		DAOInstanceData headerRec = (DAOInstanceData)inst.RecordList.elementAt(0);
		Vector dp = headerRec.DataList;
		DAOPropertyData typeDP  = (DAOPropertyData)dp.elementAt(0);
		DAOPropertyData idDP    = (DAOPropertyData)dp.elementAt(1);
		String versionId = typeDP.Value;
		String id = idDP.Value;
		int objId = Integer.parseInt(id);
		Application.getTheConfigMgr().getIntValue(Constants.ConfigId.CONFIG_ID_DEVICETYPE);
		
		// Read once and used for all three calendar paths below.
		int calendarPrev = ActionRequestLocal.getCalendarSyncEnabled(eventId);
		if(	OBJID_CALENDAREVENT ==  objId)
		{
			if(calendarPrev == 1 && Application.getTheApp().GetDeviceFactory().GetUtil().checkCalendarPermission())
				ADDEventManager.updateCalendarEventInCalendar(insts[1], eventId);
			
			resolvePollUser = true;
		}

		if(	OBJID_ASH_SCHEDULE ==  objId)
		{
			if(calendarPrev == 1 && Application.getTheApp().GetDeviceFactory().GetUtil().checkCalendarPermission())
				ADDEventManager.updateASHScheduleInCalendar(insts[1], eventId);
		}
		
		if(	objId == 12000107)
		{
			processAbstracts(insts[1], eventId);
		}

		if(eventId==Application.getMasterEventId())
			syncROT.UpdateRuntime(Integer.valueOf(id));
		else
			syncROT2.UpdateRuntime(Integer.valueOf(id));	
		
        	syncROT.UpdateRuntime(Integer.valueOf(id));	

		Trace.WriteInfo("VM.processDataSync Object ID:",id);

		String	insertsql = null;
		String	updatesql = null;
		String existssql = null;
		String deletesql = null;
		
		
		//check if HashTable contains any SQL for the Object Id
		if(mapInsertSql.containsKey(id))
		{
			existssql = (String)mapExistsSql.get(id);
			insertsql = (String)mapInsertSql.get(id);
			updatesql = (String)mapUpdateSql.get(id);
			loggedInAttndUpdated = -1; 

			updateData(objId, insts[1], existssql,insertsql, updatesql, versionId, eventId, this);
			//process notifications SQL for objects
			if(mapNotificationsSql .containsKey(id) && insts.length > 3){
				inst = insts[3];
				DAOInstanceData inst1 = (DAOInstanceData)inst.RecordList.elementAt(0);
				Vector vItems = inst1.DataList ;
				DAOPropertyData dp1;
				String Value;
				// For key 10058 on DB type 2 this gives three statements, each bound to the
				// received value at the same position in vItems.
				String []notificationSQL = Utilities.split_Str((String)mapNotificationsSql.get(id), "@#");
				for(int i=0;i<notificationSQL.length;i++){
					dp1 = (DAOPropertyData) vItems.elementAt(i);
					Value =dp1.Value;
					Vector vals = new Vector();
					vals.addElement(Value);
					try{
						StoreMgr.getDevStore(eventId).execRawSql(notificationSQL[i], vals, null);
					}catch (Exception e){e.printStackTrace();}
				}
			}

			if( objId == 23001)
		    	{
				if( loggedInAttndUpdated == 1 )
					resolvePollUser = true;
		    	}
		}// if contains a Map for update SQL's
		
		
		if(insts.length > 2)
		{
			if(mapDeleteSql.containsKey(id) )
			{
				deletesql = (String)mapDeleteSql.get(id);
				// An empty string stands for delete SQL that was null, so nothing is deleted.
				if(deletesql.length()>0){
					inst = insts[2];
					// Calendar removal runs first because it looks up each row's details through a
					// local filter, and those rows are gone once deleteData runs.
					if(objId == OBJID_CALENDAREVENT || objId == OBJID_ASH_SCHEDULE)
						deleteFromGoogleCalendar(objId, inst, eventId);
					deleteData(objId, inst, deletesql, eventId);
				}
			}// if contains a Map
		}

		// persist version info
		String versionKey = id + "_" + 0 ;
			
		String versionInfo = StoreMgr.VersionStore.Get(versionKey, StoreMgr.getDevStore(eventId));
		
		StoreMgr.VersionStore.Persist(versionKey, versionId , StoreMgr.getDevStore(eventId));		
		
		if(objId==12000202)
			Application.getTheDM().updateSynchedDataForDocManager(insts[1]);

		if(objId==30)
		{ 
			// if its a device config object, process new color scheme
			StoreMgr.getGlobalConfig(eventId).Init(eventId); 
			Application.getTheConM(eventId).InitDashboardColors(eventId);
		}
		
		if(objId== 10058 && StoreMgr.getGlobalConfig(eventId).CopyApptToCal() && calendarPrev == 1 &&  Application.getTheApp().GetDeviceFactory().GetUtil().checkCalendarPermission() )
			ADDEventManager.updateAppointmentsInCalendar(insts[1], eventId);

		if( objId == 20012 || loggedInAttndUpdated == 1)
			Application.getTheAM(eventId).Init(eventId);

		if(objId == 12000104 )
			InitializeSyncInterval();
		
		if(objId== 12000133 )
			Application.getTheEL(eventId).Init(eventId); 
		
		if(objId== 12000132 )
			Application.getTheCP(eventId).Init(eventId);
		if(objId== 12000214 )
			Application.getTheCA(eventId).Init(eventId);
		
		if(objId == 12000153 ) 
			Application.getTheCM(eventId).init(eventId);

		if( objId == 23002 ) 
			Application.getTheConM(eventId).Init(eventId);
		
		// Only for the master event: each record's first field, when positive, is loaded into the
		// offline helper.
		if(objId == 21 && eventId == Application.getMasterEventId())//Application Custom Configs
		{
			DAOInstanceData inst2 = insts[1];
			if(inst2!=null && inst2.RecordList != null && inst2.RecordList.size()>0)
			{
				Enumeration enumeration = inst2.RecordList.elements();
		        while (enumeration.hasMoreElements())
		        {
		        	DAOInstanceData record = (DAOInstanceData) enumeration.nextElement();
		        	if( record.DataList!=null && record.DataList.size()>0 )
		        	{
		        		DAOPropertyData dat = (DAOPropertyData) record.DataList.elementAt(0); 
		        		int val = Integer.parseInt(dat.Value);
		        		if(val>0){
		        			Application.getTheOfflineHelper().LoadFromDB(val,Application.getMasterEventId());
		        		}
		        	}
	        	}
			}
		}
		
		if(objId == 23009)
			resolvePollUser= true;
		
		// request the object again while the received version differs from the stored one
		if(!versionId.equalsIgnoreCase(versionInfo) )
		{
			syncData(objId, syncType, eventId);
		}
		
	}//end processDataSync
	
    
    /**
     * Unwraps the reply and hands it to the application's VersionMgr instance; exceptions are
     * reported and traced.
     */
    public void processObjectSync(Response r, int eventId)
    {
        DAOInstanceData[] insts = (r != null) ? (DAOInstanceData[])r.getRetObject() : null;
        try
        {
	    Application.getTheVM().processObjectSync(insts, eventId);
        } //end try
        catch(Exception exception)
        {
	    // Display the error
	    RenvoliaException.InnerException(exception);  

	    // Trace the exception
	    exception.printStackTrace();
	    Trace.WriteInfo("Composite.processAbstractSync", exception.getMessage());
        } //end catch
    } //end processObjectSync
    /**
     * Applies only the insert or update rows of a single-row reply, with no version and no notify
     * object; it deletes nothing, saves no version and asks again for nothing.
     */
    public void processObjectSync(DAOInstanceData[] insts, int eventId)
    {
        if(insts == null || 2 > insts.length)
            return;
    
	    DAOInstanceData inst     = null;

	    DAOPropertyData dp     = null;
	    String sRetObjId = null;

	    
    	inst = insts[0];
    	
        // the object id is the second property of the header record.
    	Vector dpVector = ((DAOInstanceData)inst.RecordList.elementAt(0)).DataList;
    	dp = (DAOPropertyData)dpVector.elementAt(1);
        sRetObjId = dp.Value;
        
        int objectType = Integer.parseInt(sRetObjId);
        
        if(mapInsertSql.containsKey(sRetObjId)) 
        {
	        String existsSQL = (String)mapExistsSql.get(sRetObjId);
	        String insertsql = (String)mapInsertSql.get(sRetObjId);
	        String updatesql = (String)mapUpdateSql.get(sRetObjId);
	    
	        updateData(objectType, insts[1], existsSQL, insertsql, updatesql, null, eventId, null);
        }
    }
	/**
	 * Empty or missing row lists are skipped, so the store is called only when there is something
	 * to write.
	 */
	private void updateData(int objId, DAOInstanceData inst,  String existssql,String insertsql, String updatesql, String id, int eventId, Object notify)
	{
		if(inst!=null && inst.RecordList != null && inst.RecordList.size()!=0)
		{
			StoreMgr.getDevStore(eventId).updateData(objId, inst, existssql,insertsql, updatesql, notify);
		}
	}
	private void deleteData(int objId, DAOInstanceData inst , String deletesql, int eventId)
	{
		if(inst!=null && inst.RecordList != null && inst.RecordList.size()!=0)
		{
			StoreMgr.getDevStore(eventId).deleteData(objId, inst,deletesql);
		}

	}
	private void deleteFromGoogleCalendar(int objId, DAOInstanceData inst, int eventId)
	{
		if(inst!=null && inst.RecordList != null && inst.RecordList.size()!=0)
			RemoveFromGoogleCalendar(objId, inst, eventId);
	}
	
	/**
	 * For each deleted record whose field 0 matches the object type, looks up its details by the
	 * id in field 1 and removes the matching entry from the device calendar when permission is
	 * granted. For a calendar event, the column with property id 1200004204 is found in the first
	 * detail record and read from every record, so the last record's value wins. For example, with
	 * two records and the column at index 4, the id comes from the second record's index 4.
	 */
	public void RemoveFromGoogleCalendar(int objType, DAOInstanceData dai, int eventId)
	{
		try 
		{
			int id, googleId, objectType, calCounter1;

			DAOPropertyData dapObjectType;

			DAOPropertyData dapID;
			DAOInstanceData rec;
			for(int x=0; x <dai.RecordList.size(); x++)
			{
				rec = (DAOInstanceData) dai.RecordList.elementAt(x);
				dapObjectType = (DAOPropertyData)rec.DataList.elementAt(0);					
				dapID = (DAOPropertyData)rec.DataList.elementAt(1);
				objectType = Integer.parseInt(dapObjectType.Value); 
				id = Integer.parseInt(dapID.Value);
				
				if(objectType != objType)
					continue; 
				Vector vals = new Vector();
				vals.addElement((int) id + "");

				DAOInstanceData detailsForCalenderEvents = null;
				
				if(objType == OBJID_CALENDAREVENT)
				{
					detailsForCalenderEvents=FilterRequestLocal.RunFilter(FID_MC_CALENDAREVENT_DETAILS, vals, eventId);
					if (detailsForCalenderEvents == null || detailsForCalenderEvents.RecordList == null || detailsForCalenderEvents.RecordList.size() == 0)
						return;

					DAOInstanceData firstRecord = (DAOInstanceData)detailsForCalenderEvents.RecordList.elementAt(0);
					calCounter1 = -1;
					googleId = -1;

					for(int k=0; k < detailsForCalenderEvents.RecordList.size(); k++)
					{
						DAOInstanceData record = (DAOInstanceData)detailsForCalenderEvents.RecordList.elementAt(k);

						if( calCounter1 == -1 )
						{
							for(int i=0; i < record.DataList.size(); i++)
							{
								dapObjectType = (DAOPropertyData)record.DataList.elementAt(i);
								if( dapObjectType.Id == 1200004204 )
								{
									calCounter1 = i;
									break;
								}
							}

							if( -1 == calCounter1 )
								return;
						}

						googleId = Integer.parseInt(((DAOPropertyData)record.DataList.elementAt(calCounter1)).Value);
					}

					if (Application.getTheApp().GetDeviceFactory().GetUtil().checkCalendarPermission())
						ADDEventManager.RemoveFromGoogleCalendar(googleId, firstRecord , eventId);
					continue;
				}

				if(objType == OBJID_ASH_SCHEDULE)
				{
					detailsForCalenderEvents=FilterRequestLocal.RunFilter(FID_MC_ASHSCHEDULE_DETAILS, vals, eventId);
					if (detailsForCalenderEvents == null || detailsForCalenderEvents.RecordList == null || detailsForCalenderEvents.RecordList.size() == 0)
						return;
						
					DAOInstanceData record = (DAOInstanceData)detailsForCalenderEvents.RecordList.elementAt(0);

					// For schedules the first detail record is passed together with the fixed
					// value 12000111.
					if (Application.getTheApp().GetDeviceFactory().GetUtil().checkCalendarPermission())
						ADDEventManager.RemoveFromGoogleCalendar(12000111, record , eventId);
				}

			} //end for
		} //end try
		catch(Exception exception)
		{
			RenvoliaException.InnerException(exception);

			Trace.WriteInfo("VersionManager.RemoveFromGoogleCalendar", exception.getMessage());
			exception.printStackTrace();
		}
	}
    ////////////////////////////////////////////////////////////////////////////////////
    // ICustomRunnable interface methods

    public void runTask(long schedulerThrdId) 
    {
		if( !Application.getTheApp().isConnected().isConnected() )
    	        	return;
    	        		
    		// if autosync flag enabled on device is false, return from the timer thread.
    		if(!Application.isAutoSyncEnabled())
    			return;
    			
    	_schedulerThrdId = schedulerThrdId;    	
    	checkSchemaOnTimer();
    	
    } // end runTask

    protected void didCheckSchemaOnTimer()
    {
    	Application.getTheVM().syncCheck(Application.getMasterEventId());
    }

    public long getSchdeulerThrdId()
    {
    	return _schedulerThrdId;
    }
	/**
	 * Each flag is read and written under its own monitor, so callers can poll it while a batch
	 * holds the static lock.
	 */
	public void setSyncInProgress(boolean flag)
	{
		synchronized(SyncProgresslock)
		{
			syncInProgress = flag;
		}		
	}
	
	public boolean isSyncInProgress()
	{
		synchronized(SyncProgresslock)
		{
			return syncInProgress;
		}		
	}	
	
	public void setUASyncInProgress(boolean flag)
	{
		synchronized(UASyncProgresslock)
		{
			UAsyncInProgress = flag;
		}		
	}
	
	public boolean isUASyncInProgress()
	{
		synchronized(UASyncProgresslock)
		{
			return UAsyncInProgress;
		}		
	}	
	
	/**
	 * Carries the interval, event and reply to a ThreadMgr task, which applies them through the
	 * application's VersionMgr.
	 */
	class ProcessSyncResponse implements IRunnable
	{
		int _key;
		Response _response;
		int _eventId;
		
		public ProcessSyncResponse(int key, int eventId, Response response)
		{
			_key = key;
			_response = response;
			_eventId = eventId;
		}

		public Response Run()
		{
		Application.getTheVM().processDataSync2(_key, _response, _eventId);
		return null;
		}
	} //end ProcessSyncResponse

	/* Forward sync */
	public boolean ForwadSyncOnCustomAction(INotify listener, int eventId)
	{
		Cookie cookie = new Cookie("SYNC_BEFORE_CUSTOMACTION","SYNC_BEFORE_CUSTOMACTION",listener,eventId);
		return ForwardSyncWithCookie(cookie,eventId);
	}
	
	/**
	 * The cookie carries the event's user id, which Notify compares before applying the reply.
	 */
	public boolean DoForwardSync(int eventId)
	{
		Cookie cookie = new Cookie("CA_FORWARDSYNC", eventId, Application.getUserId(eventId));
		return ForwardSyncWithCookie(cookie,eventId);
	}

	/**
	 * Counts the rows each object's forward SQL returns for the event, such as {5:3} when object 5
	 * has 3 pending rows. Objects with no rows, and queries that throw, are left out, and nothing
	 * is sent.
	 */
	public Hashtable<Integer,Integer> fwdSyncPendingObjects(int eventId)
	{
		Hashtable<Integer,Integer> result = new Hashtable<Integer,Integer>();
		Integer[] fwdObjectIds = getObjectIdsFwdSync(Application.getMasterEventId());
		for(int i=0;i<fwdObjectIds.length && fwdObjectIds[i]!=null;i++)
		{
			Integer objId = fwdObjectIds[i];
			if(mapForwardSyncSql.containsKey(Integer.toString(objId.intValue())))
			{
			   String sql = (String)mapForwardSyncSql.get(Integer.toString(objId.intValue()));
			   try
			   {
               DAOInstanceData inst = StoreMgr.FilterResultStore.GetRowsForRawSQL(sql, null, eventId);
               if(inst!=null && inst.RecordList.size()>0)
               {
            	   result.put(objId,inst.RecordList.size());
               }
			   }
			   catch (Exception e) {}
			}
		}
		return result;
	}
	/**
	 * Uploads the rows each forward SQL selects, at most one upload at a time. The event's run
	 * time is stamped before the lock, so canFwdSync throttles even callers that find an upload in
	 * progress. Device type 2 uploads nothing and only tells a custom-action listener.
	 */
	public boolean ForwardSyncWithCookie(Cookie cookie,int eventId)
	{
		if (Application.getTheConfigMgr().getIntValue(Constants.ConfigId.CONFIG_ID_DEVICETYPE) == 2)
		{
			notifyCustomActionListener(cookie);
			return true;
		}
		if(eventId==Application.getMasterEventId())
			syncROT.UpdateFwdSyncRuntime();
		else
			syncROT2.UpdateFwdSyncRuntime();

		syncROT.UpdateFwdSyncRuntime();
		
		synchronized(fwdsynclock)
		{
			if(fwdsyncInProgress)
			{
				notifyCustomActionListener(cookie);
				return true;
			}
			fwdsyncInProgress = true;

			boolean bresult = false;

			try
			{
				Vector vInst = new Vector();

				Integer[] fwdObjectIds = getObjectIdsFwdSync(Application.getMasterEventId());

				bresult = true;
				for(int i=0;i<fwdObjectIds.length && fwdObjectIds[i]!=null;i++)
				{
					Integer objId = fwdObjectIds[i];
					if(mapForwardSyncSql.containsKey(Integer.toString(objId.intValue())))
					{
						String sql = (String)mapForwardSyncSql.get(Integer.toString(objId.intValue()));

						try 
						{
							DAOInstanceData inst = StoreMgr.FilterResultStore.GetRowsForRawSQL(sql, null, eventId);
							// Each result is tagged with its object type so that the reply can
							// find that type's update filter.
							inst.ObjectType = objId.intValue();
							if(inst.RecordList.size()>0)
							{
								vInst.addElement(inst);
							}
						}
						catch(Exception e)
						{						
							// A failed query makes the method return false, but the rows of the
							// other objects are still sent.
							bresult = false;
						}//end catch
					}
				} //end for

				DAOInstanceData inst = new DAOInstanceData();
				inst.RecordList = vInst;

				if(vInst.size() > 0)
					try
					{
						ExecutionContext r = CommMgr.execute(false, cookie, "CA_FORWARDSYNC", this, new Object[] { inst });
						if (r == null)
						{					
							processFwdSyncResponse(null,eventId);						
						}
					} //end try
					catch(Exception e)
					{
						RenvoliaException.InnerException(e);  

						processFwdSyncResponse(null,eventId);
					} //end catch
				else if(cookie.getMethod().equals("SYNC_BEFORE_CUSTOMACTION"))
				{
					INotify _c = (INotify)cookie.getContext2();
					ExecutionContext ec = new ExecutionContext(cookie, null);
					_c.Notify(ec, null);
				}

			}//end try
			catch(Exception e)
		    {
		        	Trace.WriteInfo("VM.DoFowardSync", e.getMessage());
		        	bresult = false;
		    } //end catch
			finally
			{
				// Cleared whenever the method exits, including after an exception, so a failed
				// upload does not block later ones.
				fwdsyncInProgress = false;
			}
			return bresult;
		}
	}

	private void notifyCustomActionListener(Cookie cookie)
	{
		if(cookie.getMethod().equals("SYNC_BEFORE_CUSTOMACTION"))
		{
			INotify _c = (INotify)cookie.getContext2();
			_c.Notify(new ExecutionContext(cookie, null), null);
		}
	}

	/**
	 * The reply holds one child per object type; each is handled with that type's filter id. A
	 * null reply ends in the catch, so nothing is applied.
	 */
	void processFwdSyncResponse(Response response, int eventId)
	{
		try 
		{
			DAOInstanceData inst = (DAOInstanceData)response._Ret;
			if(inst.RecordList != null )
			{
				DAOInstanceData instS;
				int filterId;
				for(int rec=0;rec<inst.RecordList.size();rec++)
				{
					instS   = (DAOInstanceData)inst.RecordList.elementAt(rec);
					String filterIdStr = (String)mapForwardSyncUpdateFilter.get(Integer.toString(instS.ObjectType));
					filterId = Integer.parseInt(filterIdStr);
					HandleFwdSyncResponse(filterId, instS, eventId);					
				}
			}
			
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Runs the filter once for each record, with that record's field values in order as arguments;
	 * for example, fields 12 and "abc" give RunFilter(filterId, ["12","abc"]). A failing record is
	 * logged and the loop goes on.
	 */
	private void HandleFwdSyncResponse (int filterId, DAOInstanceData inst, int eventId)
	{
		if(inst.RecordList != null )
		{
			DAOInstanceData rec;
			DAOPropertyData dp;
			String Value;
			
			int vSize = inst.RecordList.size();
			for(int ii=0;ii<vSize;ii++)
			{
				rec = (DAOInstanceData)inst.RecordList.elementAt(ii);
				if( rec.DataList != null && rec.DataList.size() > 0 )
				{
					int fields =  rec.DataList.size();
					Vector vf = new Vector();
					for(int iii=0;iii<fields;iii++)
					{
						dp = (DAOPropertyData) rec.DataList.elementAt(iii);
						Value = dp.Value.toString();
						vf.addElement(Value);
					}//end for
					try 
					{
						FilterRequestLocal.RunFilter(filterId,vf, eventId); 
						
					} //end try
				catch(Exception e)
					{
						e.printStackTrace();
						Trace.WriteInfo("VersionMgr.HandleFwdResponse", e.getMessage());
					}
				}//end if
			}//end for
		}//end if
	}
	
	/**
	 * Has no body; the launch branch of processSchemaResponse calls Application.didCheckSchema
	 * instead.
	 */
	public void didCheckSchema(int eventId)
	{
	}// didCheckSchema
	
	protected void setSchemaCheckInProgress(boolean flag)
	{		
		synchronized(SchemaCheckProgressLock)
		{
			schemaCheckInProgress = flag;
		}		
	}
	
	protected boolean isSchemaCheckInProgress()
	{		
		synchronized(SchemaCheckProgressLock)
		{
			return schemaCheckInProgress;
		}		
	}	

	/**
	 * Exposes the master event's table only.
	 */
	public SyncRunningObjTable getSyncROT()
	{
		return this.syncROT;
	}
	/**
	 * Last run times per object type and for forward sync, all guarded by the outer class's static
	 * lock; an object is due once its interval in seconds has passed since its stamp.
	 */
	class SyncRunningObjTable
	{
		private Hashtable mapobjsyncRuntime = new Hashtable();
		private Date fwdsyncRuntime = null;
		/**
		 * Never run, or any exception, means due. With an interval of 60 and a last run at time t,
		 * it gives false until t+60s and true from then on.
		 */
		public boolean canFwdSync()
		{
				try
				{
					synchronized(lock)
					{
						if(fwdsyncRuntime == null)
							return true ;

						Date currRunTime;
						currRunTime = new Date();

						Calendar clr = Calendar.getInstance();
						clr.setTime(fwdsyncRuntime);

						long fwdSyncInterval = StoreMgr.getGlobalConfig(Application.getMasterEventId()).GetMCFSyncInterval();

						clr.setTime(new Date( fwdsyncRuntime.getTime() + (long)fwdSyncInterval*1000));
						Calendar currentTime = Calendar.getInstance();

						// The equality test together with after means "at or past the due time".
						boolean result = currentTime.equals(clr);
						if(!result && currentTime.after(clr))
							result = true;


						return result; 
					}
				}
				catch(Exception e)
				{
					return true;
				}
			}
	    /**
	     * An object never stamped, or any exception, counts as due. With a 300 s interval and a
	     * stamp at t, it is false until t+300s.
	     */
	    public boolean canRun(Integer objId)
	    {
	    	try
	    	{
	    	synchronized(lock)
	    	{				
	    		if(mapobjsyncRuntime.containsKey(objId ))
				{
					Date d = (Date)mapobjsyncRuntime.get(objId);
					Date currRunTime;
					currRunTime = new Date();

					Calendar clr = Calendar.getInstance();
					clr.setTime(d);

					// getSyncIntervalForObject takes the same static lock again, which Java allows
					// for the thread that already holds it.
					int interval = getSyncIntervalForObject(objId);
					clr.setTime(new Date( d.getTime() + (long)interval*1000));
					Calendar currentTime = Calendar.getInstance();

					boolean result = currentTime.equals(clr);
					if(!result && currentTime.after(clr))
						result = true;

					
					return result;
				}
				return true;
	    	}
	    	}catch (Exception e) {	return true;		}
	    }
	    public void UpdateFwdSyncRuntime()
	    {
	    	try
	    	{
	    		synchronized(lock)
	    		{
	    			fwdsyncRuntime = new Date();	    			
	    		}
	    	}catch (Exception e) {		}
	    }
		public void UpdateRuntime(Integer objId)
	    {
	    	try
	    	{
	    	synchronized(lock)
	    	{
	    		Date d = new Date();	    			
	    		mapobjsyncRuntime.put(objId,d);
	    			}
	    	}catch (Exception e) {		}
	    }
		/**
		 * Moves every stamped object back to the epoch, so each is due at the next check; objects
		 * never stamped are already due.
		 */
		public void resetObjSyncRuntime(){
			
			try
			{
				synchronized(lock)
				{
					Enumeration objecttypes = mapobjsyncRuntime.keys();
					while(objecttypes.hasMoreElements())
					{
						mapobjsyncRuntime.put(objecttypes.nextElement(), new Date(0L));
					}
				}
			}
			catch (Exception e) {		}
			
		}
	}


	/**
	 * Consumer for device type 2, started once in the constructor. It takes replies in order and
	 * applies each with the interval from its cookie's context1. Any exception, including an
	 * interruption, ends the loop and with it the thread, so later queued replies are no longer
	 * taken.
	 */
	class VersionRequests implements IRunnable
	{
		public Response Run()
		{
			try
			{

				while(true)
				{
					ctxResp ctxresp = (ctxResp)_blockingQueue.dequeue();
					ExecutionContext executionContext = ctxresp.ctx;
					Response response = ctxresp.resp;

					
					Cookie cookie = (Cookie) executionContext.getCookie();
					int syncType = Integer.parseInt(cookie.getContext1());

					Application.getTheVM().processDataSync(syncType, response, cookie.getEventId());
				}
			} //end try
			catch(InterruptedException exception)
			{
				RenvoliaException.InnerException(exception);

				Trace.WriteInfo("VersionManager.VersionRequests.Run", exception.getMessage());

				exception.printStackTrace();
			} //end catch
			catch(Exception exception)
			{
				RenvoliaException.InnerException(exception);

				Trace.WriteInfo("VersionManager.VersionRequests.Run", exception.getMessage());

				exception.printStackTrace();
			} //end catch
			
			return null;
		}
	} //end VersionRequests

	/**
	 * Pairs a reply with its execution context so the queue keeps the cookie that processDataSync
	 * needs.
	 */
	private class ctxResp
	{
		ExecutionContext ctx;
		Response resp;
		ctxResp(ExecutionContext c, Response r)
		{
			ctx = c;
			resp = r;
		}
	}


	
}
