/*
 * Carries out one named client action at a time against the event's local store: lead capture,
 * schedule, favorite and notes updates, QR stop scans, calendar sync settings, audit rows and
 * logout. The constructor records the action name in lower case, the parameter array, the event id
 * and a notifier; Run() then dispatches on that name to one handler and wraps its DAOOpResult in a
 * Response together with a shared ErrorObject. Most handlers read pmList[0] as a DAOInstanceData,
 * build a positional Vector of strings and call FilterRequestLocal.RunFilter with one of the FID_
 * constants. Handlers turn failures into user-facing messages rather than throwing. Static helpers
 * such as getCalendarSyncEnabled and AddPresenterToSchedule can be used without an instance.
 */
package renvolia.mobile.framework;

import renvolia.mobile.app.ADDApp;
import renvolia.mobile.app.ADDEventManager;
import renvolia.mobile.app.ADDHomeScreenActivity;
import renvolia.mobile.app.ADDScreenActivity;
import renvolia.mobile.framework.composite.IDevConfirmation;
import renvolia.mobile.framework.serialization.DAOADTPoll;
import renvolia.mobile.framework.serialization.DAOFilterConditionValue;
import renvolia.mobile.framework.serialization.DAOFilterRunInfo;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOOpResult;
import renvolia.mobile.framework.serialization.DAOPropertyData;
import renvolia.mobile.framework.ui.IDevContainer;
import renvolia.mobile.framework.ui.Login;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;

import org.json.me.JSONObject;

/**
 * Each instance serves a single request: the fields set by the constructor are read by the
 * instance handlers that Run() selects.
 */
public class ActionRequestLocal implements IRunnable   // ignore static warnings
{
	
	/**
	 * Filter ids handed to FilterRequestLocal.RunFilter; the order of addElement calls at each
	 * call site is the positional order in which that filter receives its values.
	 */
	static int FID_ATTENDEE_EXISTS = 12001537;
	static int FID_VENDOR_BOOTH_EXISTS = 12001764;
	static int FID_MC_ADD_VIRTUAL_LEAD = 12001766;
	static int FID_ENABLE_AUTOSYNC = 12001664;
	static int FID_DISABLE_AUTOSYNC = 12001665;
	static int FID_EXTRACT_LEAD = 12001666;
	static int FID_MCLIENTEXISTSINSCHEDULE = 12001909;
	static int FID_MCLIENTUPDATESCHEDULE = 12001910;
	static int FID_MCLIENT_ADDTOSCHEDULELOCAL = 12001903;
	static int FID_MCLIENT_REMOVEFROMSCHEDULELOCAL = 12001908;
	static int FID_MCLIENT_ADDEXHIBITORSCHEDULELOCAL = 12001912;
	static int FID_MCLIENT_EXHIBITOREXISTSINSCHEDULE = 12001914;
	static int FID_MCLIENT_UPDATEEXHIBITORSCHEDULE = 12001915;
	static int FID_MCLIENT_REMOVEEXHIBITORFROMSCHEDULELOCAL = 12001913;
	static int FID_MCLIENT_ADDTODOTOSCHEDULE = 12002180;
	static int FID_MCLIENTEXISTSINSCHEDULE1 = 12002183;
	static int FID_MCLIENT_REMOVETODOFROMSCHEDULE = 12002181;
	static int FID_UPDATE_NOTES_FAVORITES = 12002797;
	static int FID_UPDATE_MY_SCHEDULE_NOTES = 12002374;
	static int FID_FID_UPDATE_MY_NEW_ITEM = 12002585;
	static int FID_MC_IUD_PAPER_TO_FAV_LOCAL = 12002414;
	static int FID_MC_PAPER_EXISTS_IN_SCHEDULE = 12002147;
	static int FID_MC_UPDATE_PAPER_TO_SCHEDULE_LOCAL = 12002149;
	static int FID_MC_ADD_PAPER_TO_SCHEDULE_LOCAL = 12002148;
	static int FID_MCLIENT_ADDATTENDEESCHEDULELOCAL = 12002781;
	static int FID_MCLIENT_ATTENDEEEXISTSINSCHEDULE = 12002780;
	static int FID_MCLIENT_UPDATEATTENDEESCHEDULE = 12002782;
	static int FID_MCLIENT_REMOVEATTENDEEFROMSCHEDULELOCAL = 12002783;
	static int FID_ARCHIVE_ATTENDEE_MSG = 12003360;

	/**
	 * Used by the static RemovePresenterFromSchedule after the presenter details have been read.
	 */
	static int FID_MC_REMOVE_PAPER_FROM_SCHEDULE_LOCAL = 12002150;
	static int FID_ATTENDEE_DETAILS_FOR_LOOK_UP = 12000902;
	
	/**
	 * Run only by getEventAttributes, and always against the master event rather than the
	 * instance's event.
	 */
	static int FID_BEE_MC_EVENT_ATTRIBUTES = 12002396;
	
	/**
	 * The lead filters used by EOCLead, trackLeadFromNameImpl and trackLeadFromAttendee;
	 * INSERTLEAD3 takes one more value than INSERTLEADPARTIAL2, the ticket check result.
	 */
	static int FID_MCLIENT_INSERTLEAD2 = 12003996;
	static int FID_MCLIENT_LEAD_EXISTS2 = 12003995;
	static int FID_MCLIENT_INSERTLEAD3 = 12004326;
	static int FID_MCLIENT_INSERTLEADPARTIAL2 = 12003997;
	static int FID_MCLIENT_INSERT_HUNT_FINALIST = 12003434;
	static int FID_MCLIENT_STOP_EXISTS = 12003433;
	static int FID_MCLIENT_UPDATELEADORIGIN = 12002286;
	static int FID_MC_GET_PRESENTERS_IN_SESSION = 12002152;
	static int FID_MC_PRESENTER_DETAILS = 12002620;
	
	/**
	 * Both used by SHQRCode: the first resolves the scanning attendee, the second detects a repeat
	 * scan of the same stop.
	 */
	static int FID_SH_ATTENDEE_EXISTS = 12003436;
	static int FID_MC_SH_ALREADY_SCANNED = 12003437;
	
	/**
	 * Queried by checkForTicketedSession; its first row supplies the ticket list, the session
	 * track list and the attendee id.
	 */
	static int FID_MC_LOOK_FOR_TICKET_SESSION = 12004273;
	static int FID_MC_SCHEDULE_FOR_SYNC = 12002259;
	static int FID_MC_NOTES_EXIST_INSTANCE_LOCAL = 12004753;
	static int FID_MC_SAVE_NOTES_FOR_PAPER = 12003747;
	static int FID_MC_ADD_NOTES_LOCAL = 12004754;
	static int FID_MC_UPDATE_NOTES_LOCAL = 12004755;
	static int FID_MC_INSERT_AUDIT = 12002251;
	static int FID_GET_CALENDAR_SYNC_ENABLE = 12002645;
	static int FID_UPDATE_CALENDAR_SYNC_ENABLE = 12002646;
	static int FID_UPDATE_CALENDAR_SYNC_DISABLE = 12002647;
	static int FID_UPDATE_ATTENDEE_LOCAL = 12004430;
    /**
     * Run by EOCLead and trackLeadFromAttendee only when an existing lead is found and the
     * customer id equals "23003".
     */
    static int FID_UPDATE_SESSION_LEAD=12004327;
    static int FID_ENABLE_LEADS_TRACKING_FROM_MC=12005025;
    static int FID_ENABLE_LEADS_TRACKING_FROM_MC_LOCAL=12005026;
	
	/**
	 * Stored in lower case by the constructor, so Run() matches action names regardless of the
	 * caller's casing.
	 */
	String methodName;
	String retType;
	/**
	 * Handler-specific arguments: most handlers cast element 0 to DAOInstanceData, while
	 * auditAction reads five Strings at indexes 0 to 4.
	 */
	Object [] pmList;
	INotify notify;
	/**
	 * The event store every instance filter runs against; the sync toggles and getEventAttributes
	 * use the master event id instead.
	 */
	int eventId;
	
	/**
	 * IFNULL turns a missing BatchMode into 0; EOCLead runs this with a null parameter array and
	 * treats only a first-column value of "1" as batch mode.
	 */
	private static String LEADSBATCHMODE = "SELECT IFNULL(BatchMode,0) FROM Exhibitor E INNER JOIN Attendee A ON E.Id = A.Vendor WHERE A.Id = @ctx";
	/**
	 * The single ? is bound to the lead id passed to GetQnResponseIDForLead.
	 */
	private static String QNRESPSELECT="SELECT cQuestionnaireResponse from lead where cid = ?";
	/**
	 * LoadContent takes the id in the first returned row as the questionnaire poll used to label
	 * answers.
	 */
	private static String POLLSELECT="SELECT id from poll where Type = 6";
	
	/**
	 * Key under which the id of the lead just created or matched is stored in the layout manager's
	 * data, read back by GetCurrentLeadID.
	 */
	static int PROPID_LEAD_IDLOCAL = 1200007318;
	/**
	 * Property ids searched for in a DataList by updateAttendee, SaveCalendarSyncOptions and the
	 * calendar re-sync loop.
	 */
	static int PROPID_ATTENDEE_ICON= 2300133;
	static int PROPID_ATTENDEE_CALENDAR_SYNC_ENABLED= 2300858;
	static int PROPID_ATTENDEE_SCHEDULE_EVENTTYPE= 2300706;
	static int PROPID_VENDOR_LEAD_QUESTIONNAIRE_POLL=1006240;
	static int PROPID_CALENDAREVENT_NOTES = 1200004232;
	
	/**
	 * Returns whatever EOCLead, trackLeadFromNameImpl or trackLeadFromAttendee last stored under
	 * PROPID_LEAD_IDLOCAL.
	 */
	public static String GetCurrentLeadID()
	{
		return Application.getTheLM().getData(PROPID_LEAD_IDLOCAL);
	}
	
    /**
     * Returns the first column of the first row for this lead, or the string "-1" when the query
     * yields no rows.
     */
    public static String GetQnResponseIDForLead(String leadId, int eventId){

        String[] SQLParams = { leadId };
        DAOInstanceData FilteredRecords = StoreMgr.FilterResultStore.GetRowsForRawSQL(QNRESPSELECT, SQLParams,eventId);
        if (FilteredRecords.RecordList != null && FilteredRecords.RecordList.size()>0)
        {
            DAOInstanceData rec = (DAOInstanceData)FilteredRecords.RecordList.elementAt(0);
            DAOPropertyData prop = (DAOPropertyData)rec.DataList.elementAt(0);
            return prop.Value;
        }
        return "-1";
    }
	
	/**
	 * Result codes: 1 when no row exists, the stored integer when a row exists, and -1 on any
	 * exception, for example a non-numeric stored value. A stored "0" therefore gives 0, which
	 * makes AddToSchedule skip the calendar calls.
	 */
	public static int getCalendarSyncEnabled(int eventId){
		int calSyncEnabled = -1;
		try{
			String attendeeId = Integer.toString(Application.getUserId(eventId));
			Vector params = new Vector();
			params.addElement(attendeeId);
			DAOInstanceData instData = FilterRequestLocal.RunFilter(ActionRequestLocal.FID_GET_CALENDAR_SYNC_ENABLE, params, eventId);
			if(instData.RecordList!=null && instData.RecordList.size() > 0){
				DAOInstanceData inst = (DAOInstanceData) instData.RecordList.elementAt(0);
				DAOPropertyData prop = (DAOPropertyData) inst.DataList.elementAt(0);
				// Only the first column of the first row is used; any further rows are ignored.
				calSyncEnabled = Integer.parseInt(prop.Value);
			}
			else{ // no stored setting: sync counts as enabled
				calSyncEnabled =  1;
			}
		} catch (Exception e) {
			// Any failure, including a missing user id, collapses to -1, which callers treat the
			// same as disabled because they test for == 1.
			calSyncEnabled = -1;
		}
		return calSyncEnabled;
	}
	
	/**
	 * Reads five columns positionally from the first row of the attributes filter. Every put
	 * happens after all five reads, so the map holds either all five keys or none: no rows or any
	 * exception while reading leave it empty.
	 */
	public static HashMap getEventAttributes(int query){
		Vector params = new Vector();
		HashMap attributes = new HashMap();
		DAOInstanceData instData = null;
		// The static master event id is used, not an instance event id, because this method is
		// static.
		int masterEventId = Application.masterEventId;
		try {
		   params.add(Integer.toString(query)); //setting up params
		   instData = FilterRequestLocal.RunFilter(FID_BEE_MC_EVENT_ATTRIBUTES, params, masterEventId);
		   if(instData.RecordList!=null && instData.RecordList.size()>0){
			   // APPNAME is the only column normalized; a null becomes "".
			   String appName = ((DAOPropertyData) ((DAOInstanceData)instData.RecordList.elementAt(0)).DataList.elementAt(0)).Value;
			   appName = appName == null ? "":appName;
			   // LOGIN is true for any value other than exactly "0"; a null value throws here and
			   // leaves the map empty.
			   boolean requireLogin =  !((DAOPropertyData) ((DAOInstanceData)instData.RecordList.elementAt(0)).DataList.elementAt(1)).Value.equals("0");
			   // SPONSOR, unlike LOGIN, is true only for exactly "1".
			   boolean sponsor = ((DAOPropertyData) ((DAOInstanceData)instData.RecordList.elementAt(0)).DataList.elementAt(2)).Value.equals("1");
			   String tNCMessage = ((DAOPropertyData) ((DAOInstanceData)instData.RecordList.elementAt(0)).DataList.elementAt(3)).Value;
			   String tNCTitle = ((DAOPropertyData) ((DAOInstanceData)instData.RecordList.elementAt(0)).DataList.elementAt(4)).Value;
			   attributes.put("APPNAME", appName);
			   attributes.put("LOGIN", requireLogin);
			   attributes.put("SPONSOR", sponsor);
			   attributes.put("TNCMESSAGE", tNCMessage);
			   attributes.put("TNCTITLE", tNCTitle);
		   }
		} catch (Exception e) {
			e.printStackTrace();
			Trace.WriteInfo("ActionRequestLocal.getEventAttributes", e.getMessage());
		}
		return attributes; 
	}
	
	/**
	 * Same first-row, first-column shape as GetQnResponseIDForLead, but run against the instance
	 * event; "-1" is returned when no poll row exists.
	 */
	String GetVendorQuestionnairePoll(){

        DAOInstanceData FilteredRecords = StoreMgr.FilterResultStore.GetRowsForRawSQL(POLLSELECT, null,eventId);
        if (FilteredRecords.RecordList != null && FilteredRecords.RecordList.size()>0)
        {
            DAOInstanceData rec = (DAOInstanceData)FilteredRecords.RecordList.elementAt(0);
            DAOPropertyData prop = (DAOPropertyData)rec.DataList.elementAt(0);
            return prop.Value;
        }
        return "-1";		
	}
	
	/**
	 * Parses the poll's Json column into a DAOADTPoll; returns null when no row matches or the
	 * JSON fails to parse, and LoadContent then labels answers without question text.
	 */
	DAOADTPoll GetPoll(String pollId){
        String[] SQLParams = { pollId };
        DAOInstanceData FilteredRecords = StoreMgr.FilterResultStore.GetRowsForRawSQL("SELECT Json FROM Poll WHERE Id = ?", SQLParams,eventId);
        if (FilteredRecords != null && FilteredRecords.RecordList != null && FilteredRecords.RecordList.size()>0)
        {
            try {
                DAOInstanceData rec = (DAOInstanceData)FilteredRecords.RecordList.elementAt(0);
                DAOPropertyData prop = (DAOPropertyData)rec.DataList.elementAt(0);
                JSONObject obj = new JSONObject(prop.Value);
                DAOADTPoll poll = new DAOADTPoll();
                poll.fromJSON(obj);
                return poll;
            } catch (Exception e) {
                // Parse errors are swallowed so a bad poll only removes question and option labels
                // from the export.
                return null;
            }
        } 
        return null;
	}
	
	/**
	 * The action name is lower-cased once here; Run() compares against lower-case literals only.
	 */
	public ActionRequestLocal (String method,String ret, Object[] paramlist, INotify notify, int eventId)
	{
		this.methodName = method.toLowerCase();
		this.retType = ret;
		this.pmList = paramlist;
		this.notify = notify;
		this.eventId = eventId;
	}
	
	/**
	 * Checks only the first property of pmList[0]; a null, empty or whitespace-only value fails,
	 * e.g. "  " is rejected.
	 */
	boolean IsLookupdataValid()
	{
		DAOInstanceData data = (DAOInstanceData)pmList[0];
		DAOPropertyData p = (DAOPropertyData)data.DataList.elementAt(0);
		if (p.Value == null || p.Value.trim().compareTo("") == 0)
			return false;
		return true;
	}
	
	/**
	 * Runs the enable filter on the master event, then sets the global config flag and the
	 * application flag, in that order, so an exception from the filter leaves both flags
	 * unchanged.
	 */
	public DAOOpResult EnableSync(ErrorObject err)
	{
		DAOOpResult res = new DAOOpResult();
		try
		{
			DAOInstanceData data = new DAOInstanceData();

			FilterRequestLocal.RunFilter(FID_ENABLE_AUTOSYNC, data, Application.getMasterEventId());
			StoreMgr.getGlobalConfig(Application.getMasterEventId()).SetMCAutoSync(1);
			Application.setAutoSyncEnabled(true);
		} catch (Exception e) {
			e.printStackTrace();
			Trace.WriteInfo("ActionRequestLocal.EnableSync", e.getMessage());
			res.setMessage("An error occured.", Application.getMasterEventId());
			return res;
		}
		// The error code is copied only on the success path; the catch returns before this line.
		res.Error = err._ErrorCode;
		res.setMessage("Periodic sync enabled.", Application.getMasterEventId());
		return res;
	}

	/**
	 * Mirror of EnableSync: same order of filter, config flag and application flag, with value 0
	 * and false.
	 */
	public DAOOpResult DisableSync(ErrorObject err)
	{
		DAOOpResult res = new DAOOpResult();

		try
		{
			DAOInstanceData data = new DAOInstanceData();
			FilterRequestLocal.RunFilter(FID_DISABLE_AUTOSYNC, data, Application.getMasterEventId());
			StoreMgr.getGlobalConfig(Application.getMasterEventId()).SetMCAutoSync(0);
			Application.setAutoSyncEnabled(false);
		} catch (Exception e) {
			e.printStackTrace();
			Trace.WriteInfo("ActionRequestLocal.DisableSync", e.getMessage());
			res.setMessage("An error occured.", Application.getMasterEventId());
			return res;
		}
		res.Error = err._ErrorCode;
		res.setMessage("Periodic sync disabled.", Application.getMasterEventId());
		return res;
	}
	
	/**
	 * Uploads pending data through a forward sync, but only when the device reports a connection;
	 * offline, the status message is returned and no sync is attempted.
	 */
	DAOOpResult SaveLeads(ErrorObject err)
	{
		DAOOpResult res = new DAOOpResult();
		res.Error = err._ErrorCode;
		boolean doneSomething;
		try
		{
			// res.Error was set above, so every return below carries the incoming error code.
			IDevUtil.ConnectStatus status = Application.getTheApp().isConnected();
			if (!status.isConnected()){
				res.setMessage(status.msg, eventId);
				return res;
			}
			// A false result without any exception still produces the error message below.
			doneSomething = Application.getTheVM().DoForwardSync(eventId);
		} catch (Exception e) {
			e.printStackTrace();
			Trace.WriteInfo("ActionRequestLocal.SaveLead", e.getMessage());
			res.setMessage("An error occured.", eventId);
			return res;
		}
		if (doneSomething)
			res.setMessage("Uploaded.", eventId);
		else
			res.setMessage("An error occured.", eventId);
		return res;
	}
	
	/**
	 * Linear search by numeric id; when no question matches, the raw qid is returned, e.g. an
	 * unknown "17" becomes the label "17". A non-numeric qid throws NumberFormatException out to
	 * LoadContent's caller.
	 */
	String GetQuestion(DAOADTPoll poll, String qid){
		for(int i = 0; i < poll.Questions.length; i++){
			if (poll.Questions[i].Id == Integer.parseInt(qid))
				return poll.Questions[i].Text;
		}
		return qid;
	}
	
	/**
	 * Finds the question first, then the option within it; falls back to the raw oid string when
	 * either is missing.
	 */
	String GetOption(DAOADTPoll poll, String qid, String oid){
		for(int i = 0; i < poll.Questions.length; i++){
			if (poll.Questions[i].Id == Integer.parseInt(qid))
			{
				for(int j = 0; j < poll.Questions[i].Options.length; j++)
				{
					if (poll.Questions[i].Options[j].Id == Integer.parseInt(oid))
						return poll.Questions[i].Options[j].Text;
				}
			}
		}
		return oid;
	}

	/**
	 * Appends one escaped two-cell row, skipping it entirely when the value is null or empty, so
	 * unanswered questions leave no row.
	 */
	void AddRow(StringBuffer buffer, String item, String value)
	{
		if (value  != null && value.length() > 0)
		{
			buffer.append("<tr>" + 
							"<td>" + escapeHtml(item) + "</td>" +
							"<td>" + escapeHtml(value) + "</td>" +
							"</tr>");
		}
	}

	/**
	 * Replaces the five HTML-special characters, e.g. a<b & 'c' becomes a&lt;b &amp; &#39;c&#39;;
	 * null passes through as null.
	 */
	private static String escapeHtml(String s)
	{
		if (s == null)
			return null;
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Builds an HTML table from the extract filter and returns whether any rows came back; the
	 * html, body and table tags are written even when there are none. Each row carries lead fields
	 * in columns 0 to 7 and one answer in columns 8 to 10.
	 */
	boolean LoadContent(StringBuffer buffer) throws Exception
	{
		DAOInstanceData data = new DAOInstanceData();
		DAOInstanceData data1 = FilterRequestLocal.RunFilter(FID_EXTRACT_LEAD, data, eventId);
		boolean hasData = false;
		
		// Opened before the data check so an empty export is still well-formed HTML.
		buffer.append("<html><body><table>");
		if (data1.RecordList != null && data1.RecordList.size() > 0)
		{
			hasData = true;
			// An empty row placed ahead of the first lead's header rows.
			buffer.append("<tr/>");
			// The questionnaire poll is loaded once for the whole export and may be null.
			DAOADTPoll poll = GetPoll(GetVendorQuestionnairePoll());
			int lastLeadID = -1;
			// Rows for the same lead must be adjacent: the header block is written only when the
			// lead id differs from the previous row's.
			for(int i = 0; i < data1.RecordList.size(); i++)
			{
				DAOInstanceData rec = (DAOInstanceData)data1.RecordList.elementAt(i);
				int leadID = Integer.parseInt(((DAOPropertyData)rec.DataList.elementAt(0)).Value);
				// Example: lead ids 5, 5, 8 give two header blocks; ids 5, 8, 5 give three,
				// because only the previous row is compared.
				if (lastLeadID != leadID){
					String regId = ((DAOPropertyData)rec.DataList.elementAt(1)).Value;
					String usrName = ((DAOPropertyData)rec.DataList.elementAt(2)).Value;
					String company = ((DAOPropertyData)rec.DataList.elementAt(3)).Value;
					String title = ((DAOPropertyData)rec.DataList.elementAt(4)).Value;
					String email = ((DAOPropertyData)rec.DataList.elementAt(5)).Value;
					String phone = ((DAOPropertyData)rec.DataList.elementAt(6)).Value;
					String notes = ((DAOPropertyData)rec.DataList.elementAt(7)).Value;
					
					AddRow(buffer, "Registration ID", regId);
					AddRow(buffer, "Name", usrName);
					AddRow(buffer, "Company", company);
					AddRow(buffer, "Title", title);
					AddRow(buffer, "Email", email);
					AddRow(buffer, "Phone", phone);
					AddRow(buffer, "Notes", notes);
					
					lastLeadID = leadID;
				}

				// Question id, option id and free text for this row's answer; an empty qid or oid
				// means that part is absent.
				String qid = ((DAOPropertyData)rec.DataList.elementAt(8)).Value;
				String oid = ((DAOPropertyData)rec.DataList.elementAt(9)).Value;
				String text = ((DAOPropertyData)rec.DataList.elementAt(10)).Value;

				String question = "";
				String answer = "";
				if (poll != null)
				{
					// Without a poll, both labels stay empty and only the free text is exported.
					if (qid.length() > 0)
						question = GetQuestion(poll, qid);
					if (qid.length() > 0 && oid.length() > 0)
						answer = GetOption(poll, qid, oid);
				}
				// Free text is appended after the option label, e.g. option "Yes" and text " by
				// phone" give "Yes by phone".
				answer += text;
				// When both the option label and the free text are empty, AddRow drops the row.
				AddRow(buffer, question, answer);

			}
		}
		// Closes the table on both the data and the no-data paths.
		buffer.append("</table></body></html>");
		
		return hasData;
		
	}
	
	/**
	 * Opens the device's email composer with the export as content, only when LoadContent found
	 * data; the first argument passed to emailContent is empty.
	 */
	DAOOpResult EmailLeads(ErrorObject err)
	{
		DAOOpResult res = new DAOOpResult();
		boolean hasData;
		try
		{			
			StringBuffer buffer = new StringBuffer();
			hasData = LoadContent(buffer);
			
			// With no data nothing is composed and the result reports that there was nothing to
			// send.
			if (hasData)
			{
				IDevFactory fac =  Application.getTheApp().GetDeviceFactory();
				IDevUtil util = fac.GetUtil();
				util.emailContent("", buffer.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
			Trace.WriteInfo("ActionRequestLocal.EmailLeads", e.getMessage());
			res.setMessage("An error occured.", eventId);
			return res;
		}
		// The error code is copied only after a successful run; the catch path returns without it.
		if (hasData)
			res.setMessage("Email composed.", eventId);
		else
			res.setMessage("No data to send.", eventId);
		res.Error = err._ErrorCode;
		return res;
	}
	
	/**
	 * Same export as EmailLeads, but written to a file on the device instead of opening the email
	 * composer.
	 */
	DAOOpResult SaveLeadsLocal(ErrorObject err)
	{
		DAOOpResult res = new DAOOpResult();
		boolean hasData;
		try
		{			
			StringBuffer buffer = new StringBuffer();
			hasData = LoadContent(buffer);
			
			if (hasData)
			{
				IDevFactory fac =  Application.getTheApp().GetDeviceFactory();
				IDevUtil util = fac.GetUtil();
				// Writes the export as Leads.html into the folder named in this call, replacing
				// nothing else in the flow.
				util.saveFile("Northwind", "Leads.html", buffer.toString());
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			Trace.WriteInfo("ActionRequestLocal.EmailLeads", e.getMessage());
			res.setMessage("An error occured.", eventId);
			return res;
		}
		if (hasData)
			res.setMessage("File saved in Northwind folder.", eventId);
		else
			res.setMessage("No data to save.", eventId);
		res.Error = err._ErrorCode;
		return res;
	}
	
	/**
	 * Records the origin type for a lead; failures are logged and swallowed so the calling lead
	 * flow still stores the lead id. Callers pass "128" from EOCLead, "512" from
	 * trackLeadFromNameImpl and "256" from trackLeadFromAttendee.
	 */
	void UpdateLeadOrigin(String leadId, String type, int eventId){
		try  
		{
			Vector params = new Vector();
			params.addElement(leadId);
			params.addElement(type);
			FilterRequestLocal.RunFilter(FID_MCLIENT_UPDATELEADORIGIN,  params, eventId);
		} catch (Exception e) {
			e.printStackTrace();
			Trace.WriteInfo("ActionRequestLocal.UpdateLeadOrigin", e.getMessage());
		}
	}

	/**
	 * Handles a QR stop scan in a fixed order: read both codes, resolve the scanning attendee,
	 * look up the stop, enforce stop order, detect a repeat scan, then insert the finalist row.
	 * Each step that fails returns early with its own message. On success, and on a repeat scan,
	 * the message is the name read from the stop row.
	 */
	DAOOpResult SHQRCode(ErrorObject err)
	{
		DAOOpResult res = new DAOOpResult();
		res.Error = err._ErrorCode;

		DAOInstanceData instData = (DAOInstanceData) pmList[0];
		// Reused: it first holds the stop lookup and then the repeat-scan result, which is what
		// ends up in res.Data.
		DAOInstanceData instData1 = null; // FID_MCLIENT_STOP_EXISTS
		
		String code = "";
		String qrCode = "";
		// If a property id appears more than once, the last value wins.
		for (int iii=0; iii<instData.DataList.size(); iii++)
		{
			 DAOPropertyData dataProp = (DAOPropertyData) instData.DataList.elementAt(iii);
			 if (1200020702 == dataProp.Id)
			 {
				 qrCode = dataProp.Value;
			 }
			 if (1200020703 == dataProp.Id)
			 {
				 code = dataProp.Value;
			 }
		}
		// Values can be null as well as empty, so both checks are needed before either code is
		// used.
		if (code == null || code.length() == 0 
				|| qrCode == null || qrCode.length() == 0 )
		{
			res.setMessage("Invalid stop.", eventId);
			return res;
		}
			
		
		try
		{
			
			// The whole input instance is handed to the attendee check rather than a built
			// parameter list.
			instData = FilterRequestLocal.RunFilter(FID_SH_ATTENDEE_EXISTS, (DAOInstanceData) pmList[0], eventId);
		} catch (Exception e) {
			e.printStackTrace();
			Trace.WriteInfo("ActionRequestLocal.SHQRCode", e.getMessage());
			res.setMessage("Attendee record check failed.", eventId);
			return res;
		}
		
		// An empty return value means no matching attendee.
		String SHAttendeeId = FilterRequestLocal.GetReturnValue(instData);
		if (SHAttendeeId.compareTo("") == 0)
		{
			res.setMessage("Attendee record check failed.", eventId);
			return res;
		}
		
		try  
		{
			Vector params = new Vector();
			params.add(code);
			params.add(qrCode);
			// The stop lookup receives the values in the order (code, qrCode).
			instData1 = FilterRequestLocal.RunFilter(FID_MCLIENT_STOP_EXISTS, params, eventId);
		} catch (Exception e) {
			e.printStackTrace();
			Trace.WriteInfo("ActionRequestLocal.SHQRCode", e.getMessage());
			res.setMessage("Stop record check failed.", eventId);
			return res;
		}
		
		String StopId = FilterRequestLocal.GetReturnValue(instData1);
		if (StopId.compareTo("") == 0)
		{
			res.setMessage("Stop record check failed.", eventId);
			return res;
		}
		
		// Stop row layout: column 1 name, column 2 ordering flag, column 3 this stop's sequence
		// number, column 4 a comma list of sequence numbers.
		DAOInstanceData inst = (DAOInstanceData) instData1.RecordList.elementAt(0);
		String attendeeName = ((DAOPropertyData) inst.DataList.elementAt(1)).Value;
		int sequence = Integer.parseInt(((DAOPropertyData) inst.DataList.elementAt(2)).Value);
		String stopSequenceNumber = ((DAOPropertyData) inst.DataList.elementAt(3)).Value;
		String prevStopSeq = ((DAOPropertyData) inst.DataList.elementAt(4)).Value;
		// Order is enforced only when the flag is 1 and this stop's sequence number is non-empty.
		if (sequence == 1)
		{
			if (!"".equals(stopSequenceNumber))
			{
				// Entries are split on commas but not trimmed: with column 3 "3", a list "1,2,3"
				// passes, while "1,2" or "1, 3" blocks the scan.
				Vector<String> myList = new Vector<String>(Arrays.asList(prevStopSeq.split(",")));
				if (!myList.contains(stopSequenceNumber))
				{
					res.setMessage("You cannot complete this stop until all previous stops are completed.", eventId);
					return res;
				}
			}
		}

		try
		{
			Vector params = new Vector();
			params.add(qrCode);
			params.add(code);
			params.addElement(SHAttendeeId);
			// The repeat-scan check takes (qrCode, code, attendee), the reverse of the stop
			// lookup's code order.
			instData1 = FilterRequestLocal.RunFilter(FID_MC_SH_ALREADY_SCANNED, params, eventId);
		} catch (Exception e) {
			e.printStackTrace();
			Trace.WriteInfo("ActionRequestLocal.SHQRCode", e.getMessage());
			res.setMessage("Stop record check failed.", eventId);
			return res;
		}
		
		// A non-empty result means this attendee already scanned the stop; the name is returned
		// without inserting again, so repeat scans add no rows.
		if (FilterRequestLocal.GetReturnValue(instData1).compareTo("") != 0)
		{
			res.setMessage(attendeeName, eventId);
			return res;
		}

		
		// Both codes are re-emitted through Integer.toString, so leading zeros are dropped, e.g.
		// "007" is inserted as "7".
		int qrCodeValue = Integer.parseInt(qrCode);
		int codeValue = Integer.parseInt(code);
		try
		{
			Vector vec = new Vector();
			// The first value is a numeric id from Utilities.getNumericId for the current event.
			vec.add(Integer.toString(Utilities.getNumericId(eventId)));  
			vec.add(Integer.toString(qrCodeValue));
			vec.add(Integer.toString(codeValue));
			vec.add(SHAttendeeId);

			java.util.Calendar cal = Calendar.getInstance();
			// The scan time is formatted to milliseconds in UTC, independent of the device's time
			// zone.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
			vec.add(sdf.format(cal.getTime()));

			FilterRequestLocal.RunFilter(FID_MCLIENT_INSERT_HUNT_FINALIST, vec, eventId);
		} catch (Exception e) {
			e.printStackTrace();
			Trace.WriteInfo("ActionRequestLocal.SHQRCode", e.getMessage());
			res.setMessage("Stop scan failed.", eventId);
			return res;
		}

		// On success res.Data holds the repeat-scan result, not the stop row.
		res.Data = instData1;
		res.setMessage(attendeeName, eventId);
		return res;
	}
	

	
	/**
	 * Captures or refreshes a lead from a typed registration record. It gathers contact fields by
	 * property id, resolves whether the registration belongs to a user, checks for an existing
	 * lead and for a ticket, then inserts or updates the lead. Finally it records the origin,
	 * stores the lead id for later screens and encodes the user and batch mode state in EventData.
	 */
	DAOOpResult EOCLead(ErrorObject err)
	{
		DAOOpResult res = new DAOOpResult();
		res.Error = err._ErrorCode;
		if (!IsLookupdataValid())
		{
			res.setMessage("Please enter a valid Registration ID.", eventId);
			return res;
		}
		
		DAOInstanceData data = (DAOInstanceData) pmList[0];
		
		//get the field ids
		String regID = "";
		String usrName = "";
		String company = "";
		String title = "";
		String email = "";
		String phone = "";
		String notes = "";

		// Unrecognized property ids are ignored, and a later duplicate overwrites an earlier
		// value.
		for (int ii = 0; ii < data.DataList.size(); ii++) 
		{
			DAOPropertyData prop = (DAOPropertyData) data.DataList.elementAt(ii);
			if (1200007315 == prop.Id)//regID
			{
				regID = prop.Value;
			}
			else if (1200007309 == prop.Id)//name
			{
				usrName = prop.Value;
			}
			else if (1200007310 == prop.Id)//company
			{
				company = prop.Value;
			}
			else if (1200007313 == prop.Id)//title
			{
				title = prop.Value;
			}
			else if (1200007311 == prop.Id)//emails
			{
				email = prop.Value;
			}
			else if (1200007320 == prop.Id)//phone
			{
				phone = prop.Value;
			}
			else if (1200007312 == prop.Id)//notes
			{
				notes = prop.Value;
			}
		}
		// Needed as well as IsLookupdataValid because that check reads only the first property,
		// which need not be the registration id.
		if (regID == null || regID.length() == 0)
		{
			res.setMessage("Please enter a valid Registration ID.", eventId);
			return res;
		}

		DAOInstanceData instData;
		try
		{
			// The attendee check receives the whole input instance.
			instData = FilterRequestLocal.RunFilter(FID_ATTENDEE_EXISTS, (DAOInstanceData) pmList[0], eventId);
		} catch (Exception e) {
			e.printStackTrace();
			Trace.WriteInfo("ActionRequestLocal.EOCLead", e.getMessage());
			res.setMessage("Attendee record check failed.", eventId);
			return res;
		}

		boolean isUser = true;
		String attendeeID = FilterRequestLocal.GetReturnValue(instData);
		// A registration with no matching attendee is stored with scanned user "0" and counts as a
		// non-user for EventData.
		if (attendeeID.compareTo("") == 0)
		{
			attendeeID = "0";
			isUser = false;
		}

		//search for a lead on this
		boolean LeadExists;
		boolean trackValid = true;
		String eventValid="";
		String message="";
		String customerId;
		String eventId2;
		DAOInstanceData instData1;
		try
		{
			Vector vec = new Vector();

			// The lead-exists filter takes four positional values; the first is deliberately null.
			vec.add(null);
			// Customer id and event id come from the layout manager's stored data, not from the
			// input instance.
			customerId= Application.getTheLM().getData(1200007203);
			eventId2=Application.getTheLM().getData(1200007207);
			vec.add(regID);
			vec.add(customerId);
			vec.add(eventId2);
			instData1 = FilterRequestLocal.RunFilter(FID_MCLIENT_LEAD_EXISTS2, vec, eventId);
			// The registration id is what checkForTicketedSession receives in its leadId argument.
			int eventRes= checkForTicketedSession(regID, customerId, eventId2, false);
			// A notApplicable result leaves eventValid as "" and trackValid true.
			if(eventRes==TrackValidation.Failed.ordinal())//only a failure
			{
				message="Attendee does not have a valid ticket for this session.";
				eventValid="NO";
				trackValid = false;
			}
			else if(eventRes==TrackValidation.Allowed.ordinal())//only allowed
			{
				eventValid="YES";
			}
		} catch (Exception e) {
			e.printStackTrace();
			Trace.WriteInfo("ActionRequestLocal.EOCLead", e.getMessage());
			res.setMessage("Lead record check failed.", eventId);
			return res;
		}

		LeadExists = true;
		// An empty return value means no lead exists yet for this registration.
		String leadID = FilterRequestLocal.GetReturnValue(instData1);
		if (leadID.compareTo("") == 0)
			LeadExists = false;

		if (!LeadExists) // insert
		{
			int numericId;
			int scannedBy;
			try
			{
				// Two separate getNumericId calls supply the record's numeric id and the
				// scanned-by value, and getId supplies the new lead id.
				numericId = Utilities.getNumericId(eventId);
				leadID = Utilities.getId(eventId);
				scannedBy = Utilities.getNumericId(eventId);
			} catch (Exception e) {
				e.printStackTrace();
				Trace.WriteInfo("ActionRequestLocal.EOCLead", e.getMessage());
				res.setMessage("Lead creation failed.", eventId);
				return res;
			}
			Vector vec = new Vector();
			vec.addElement(Integer.toString(numericId));
			vec.addElement(leadID); //lead id
			vec.addElement(Integer.toString(scannedBy)); // scanned by
			vec.addElement(attendeeID); //scanned user 
			// The registration id inserted is the first property's value, not regID; the two agree
			// when the registration id is the first property.
			vec.addElement(((DAOPropertyData) data.DataList.elementAt(0)).Value); // reg id
			vec.addElement(usrName); //name
			vec.addElement(company); //company
			vec.addElement(email); //email
			vec.addElement(title); //title
			vec.addElement(phone); //phone
			vec.addElement(notes); //notes
			vec.addElement(customerId);
			vec.addElement(eventId2);
			// The fourteenth value is the ticket check result: "YES", "NO", or "" when no check
			// applied.
			vec.addElement(eventValid);
			try
			{
				FilterRequestLocal.RunFilter(FID_MCLIENT_INSERTLEAD3, vec, eventId);
			} catch (Exception e) {
				e.printStackTrace();
				Trace.WriteInfo("ActionRequestLocal.EOCLead", e.getMessage());
				res.setMessage("Lead creation failed.", eventId);
				return res;
			}
		}
		else//update
		{
	        // An existing lead is updated only for customer id "23003"; for others it is left as
	        // is apart from the origin update below, and update failures are only printed.
	        if (customerId.compareTo( "23003")==0)
	        {
	            Vector vec = new Vector();
	            vec.add(eventValid);
	            vec.add(regID);
	            vec.add(customerId);
	            vec.add(eventId2);
	            try{
	                FilterRequestLocal.RunFilter(FID_UPDATE_SESSION_LEAD, vec, eventId);
	             
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	        }
		}
		// Runs for both new and existing leads, with whichever lead id was chosen above.
		UpdateLeadOrigin(leadID, "128", eventId);
		Application.getTheLM().setData(PROPID_LEAD_IDLOCAL, leadID);
		// Holds the lead-exists result even when a new lead was just inserted.
		res.Data = instData1;

		// Batch mode lookup for the scanning vendor; absent rows or any value other than "1" mean
		// off.
		DAOInstanceData FilteredRecords = StoreMgr.FilterResultStore.GetRowsForRawSQL(LEADSBATCHMODE, null,eventId);
		boolean Mode = false;
		if (FilteredRecords.RecordList != null && FilteredRecords.RecordList.size() > 0)
		{
			DAOInstanceData rec = (DAOInstanceData) FilteredRecords.RecordList.elementAt(0);
			DAOPropertyData prop = (DAOPropertyData) rec.DataList.elementAt(0);
			if (prop.Value.equalsIgnoreCase("1"))
				Mode = true;
		}
		// EventData encodes two flags as "0" to "3": user adds 1 and batch mode adds 2, e.g. a
		// user in batch mode gives "3".
		if (!isUser  && !Mode)//Neither is user nor is batch mode on. Simple lead
			res.EventData = "0";
		else if (isUser  && !Mode)//Just user
			res.EventData = "1";
		else if (!isUser  && Mode) //Just Batch mode
			res.EventData = "2";
		else //both user and batch mode
			res.EventData = "3";
		res.setMessage("", eventId);
		// Message precedence for customer "23003": a repeat scan sets this message, but a failed
		// ticket check below overrides it.
		if(customerId.compareTo( "23003")==0 && LeadExists)
		{
			res.setMessage("This user has already been scanned", eventId);
		}
		if(customerId.compareTo( "23003")==0 && trackValid!=true)
		{
			res.setMessage(message, eventId);
		}
		return res;
	}
    /*
     * Scans through the tickets of this user to see if there is a valid ticket to get a lead from this session.
     */
    /*Defining enum for the types of response*/
    private static enum TrackValidation
    {
        /**
         * Callers compare against ordinal(), so both sides stay consistent if the constants are
         * reordered.
         */
        Failed,
        Allowed,
        notApplicable

    }
    /**
     * Returns a TrackValidation ordinal. Only customer id 23003 is checked; any other returns
     * notApplicable without querying. The String eventId parameter shadows the field, so the
     * filter is run with this.eventId while the parameter is one of its values.
     */
    int checkForTicketedSession(String leadId, String customerId, String eventId, boolean alreadyTried)
    {
        // The customer id is parsed before the try, so a non-numeric value is not turned into
        // Failed here.
        if (Integer.parseInt(customerId)!=23003)
            return TrackValidation.notApplicable.ordinal();
        Vector paramList=new Vector();

        paramList.add(eventId);
        paramList.add(leadId);

        try
        {
            // Filter values are (event id string, registration id).
            DAOInstanceData trackingCheck= FilterRequestLocal.RunFilter(FID_MC_LOOK_FOR_TICKET_SESSION,  paramList, this.eventId);
            // These comma defaults mean that no rows, or a first row with an empty DataList, leave
            // both strings as ",", and "," contains "," so the result is Allowed.
            String sessionOnTrack=",";
            String tickets=",";
            String attendeeId="";
            if(trackingCheck!=null && trackingCheck.RecordList!=null && trackingCheck.RecordList.size()>0)
            {
                //values are wrapped in commas so that a whole entry can be searched for
                DAOInstanceData leadRecord=(DAOInstanceData)trackingCheck.RecordList.elementAt(0);
                
                if(leadRecord!=null && leadRecord.DataList!=null && leadRecord.DataList.size()>0)
                {
                    // Both lists are wrapped in commas and stripped of spaces so whole entries can
                    // be matched: track "A, B" becomes ",A,B," and tickets "B" becomes ",B,",
                    // which is found.
                    sessionOnTrack=",".concat(((DAOPropertyData)leadRecord.DataList.elementAt(1)).Value).replace(" ", "").concat(",");
                    tickets=",".concat(((DAOPropertyData)leadRecord.DataList.elementAt(0)).Value).replace(" ", "").concat(",");
                    attendeeId=((DAOPropertyData)leadRecord.DataList.elementAt(2)).Value;
                }
                // On the retry pass this closes the progress indicator shown before the sync.
                if (alreadyTried)
                {
                    ADDScreenActivity.stopProgress();
                }
            }
            // ",NO," results only when the track column is exactly "NO", which makes the check not
            // applicable.
            if(sessionOnTrack!=null && sessionOnTrack.equals(",NO,"))
            {
                ADDScreenActivity.stopProgress();
                return TrackValidation.notApplicable.ordinal();
            }
            // The whole ticket string must occur as one substring: tickets "A,B" match track
            // ",A,B,", but "B,A" do not.
            if(sessionOnTrack.contains(tickets))//checks whether the ticket's track matches the session's track
            {
                ADDScreenActivity.stopProgress();
                return TrackValidation.Allowed.ordinal();
            }
            else
            {
            	// On the first failure the attendee object is synced and the check is repeated
            	// once with alreadyTried true; a second failure returns Failed, so the recursion
            	// never goes deeper than one level.
            	if (alreadyTried == false)
            	{ 
	            	Runnable updateRunnable = new Runnable() { 
		      	      public void run() 
		      	      { 
		      	    	  try 
		      	    	  {
		      	    		  ADDScreenActivity.showProgress("Loading...");
		      	    	  } catch (Exception e)
		      	    	  {
		      	    		  e.printStackTrace();
		      	    	  }
		      	      } 
	            	    }; 
	            	    ADDApp.getMainHandler().post(updateRunnable);
	            	    // The failure path is reached only after a row was read, since empty
	            	    // results are Allowed above, so attendeeId has been filled from column 2.
	            	    Application.getTheVM().syncObjectWithId(23001, Integer.parseInt(attendeeId), Integer.parseInt(eventId));
	            	    //Run sync and try again
	            	    Application.setFlagForSessionTrackLoad(false);
	            	    return this.checkForTicketedSession(leadId, customerId, eventId, true);
				}
            	return TrackValidation.Failed.ordinal();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            Trace.WriteInfo("ActionRequestLocal.EOCLead", e.getMessage());
            return TrackValidation.Failed.ordinal();
        }

    }

    /**
     * Writes the icon value for the attendee given by the instance id; the first matching property
     * wins and a missing one writes "". Filter failures are only printed, and the message is
     * always "".
     */
    DAOOpResult updateAttendee(ErrorObject err) { //updates the attendee icon
		DAOOpResult res = new DAOOpResult();
		int attendeeId=0;
		String attendeeIcon="";
		DAOInstanceData data = (DAOInstanceData) pmList[0];
		// The attendee id comes from the instance id, not from a property.
		attendeeId = data.InstanceId;
		for (int i=0; i<data.DataList.size(); i++)
		{
			 DAOPropertyData dataProp = (DAOPropertyData) data.DataList.elementAt(i);
			 if (PROPID_ATTENDEE_ICON == dataProp.Id)
			 {
				 attendeeIcon = dataProp.Value;
				 break;
			 }
		}	
		Vector vecParam = new Vector();
		vecParam.addElement(Integer.toString(attendeeId));
		vecParam.addElement(attendeeIcon);
		try {
			FilterRequestLocal.RunFilter(FID_UPDATE_ATTENDEE_LOCAL,  vecParam, eventId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		res.setMessage("", eventId);
		return res;
	}

	/**
	 * Creates a partial lead for fixed customer id "10062"; the event value is the return value of
	 * the look-up filter, run with a single null parameter, or "-1" when that filter throws.
	 */
	DAOOpResult trackLeadFromName(ErrorObject err)
	{
		String attendeeDetails;
		try
		{
			Vector vec = new Vector();
			vec.add(null);
			attendeeDetails = FilterRequestLocal.GetReturnValue(FilterRequestLocal.RunFilter(FID_ATTENDEE_DETAILS_FOR_LOOK_UP, vec, eventId));
		} catch (Exception e) {
			e.printStackTrace();
			Trace.WriteInfo("ActionRequestLocal.trackLeadFromAttendee", e.getMessage());
			attendeeDetails = "-1";
		}
		// The look-up result is passed as the event id argument of the shared implementation.
		return trackLeadFromNameImpl(err, "10062", attendeeDetails);
	}

	/**
	 * Same partial lead, with customer and event ids read from the layout manager's data as
	 * EOCLead does.
	 */
	DAOOpResult trackLeadFromName2(ErrorObject err)
	{
		return trackLeadFromNameImpl(err, Application.getTheLM().getData(1200007203),
				Application.getTheLM().getData(1200007207));
	}

	/**
	 * Inserts a partial lead with no existence check, so each call adds a new lead. The scanned
	 * user is "0", the registration id is "<unknown>" and the six contact fields are empty. Unlike
	 * the other lead paths, no ticket check runs and INSERTLEADPARTIAL2 takes no ticket result.
	 */
	DAOOpResult trackLeadFromNameImpl(ErrorObject err, String customerId, String eventId2)
	{
		DAOOpResult res = new DAOOpResult();
		res.Error = err._ErrorCode;
		DAOInstanceData data = (DAOInstanceData) pmList[0];
		int numericId;
		String leadID;
		int scannedBy;
		try
		{
			// Two numeric ids and one new lead id are generated, as in EOCLead's insert branch.
			numericId = Utilities.getNumericId(eventId);
			leadID = Utilities.getId(eventId);
			scannedBy = Utilities.getNumericId(eventId);
		} catch (Exception e) {
			e.printStackTrace();
			Trace.WriteInfo("ActionRequestLocal.trackLeadFromName", e.getMessage());
			res.setMessage("Lead creation failed.", eventId);
			return res;
		}
		Vector vec = new Vector();
		vec.addElement(Integer.toString(numericId));
		vec.addElement(leadID); //lead id
		vec.addElement(Integer.toString(scannedBy)); // scanned by
		// "0" marks the lead as not tied to a known attendee.
		vec.addElement("0"); //scanned user
		vec.addElement("<unknown>"); // reg id
		vec.addElement("");
		vec.addElement("");
		vec.addElement("");
		vec.addElement("");
		vec.addElement("");
		vec.addElement("");
		vec.addElement(customerId);
		vec.addElement(eventId2);
		try
		{
			FilterRequestLocal.RunFilter(FID_MCLIENT_INSERTLEADPARTIAL2, vec, eventId);
		} catch (Exception e) {
			e.printStackTrace();
			Trace.WriteInfo("ActionRequestLocal.trackLeadFromName", e.getMessage());
			res.setMessage("Lead creation failed.", eventId);
			return res;
		}
		// Origin "512" marks leads made by this path.
		UpdateLeadOrigin(leadID, "512", eventId);
		Application.getTheLM().setData(PROPID_LEAD_IDLOCAL, leadID);
		// No filter result is returned; EventData "0" reports the non-user, non-batch case.
		res.Data = null;
		res.EventData = "0";
		res.setMessage("", eventId);
		return res;
	}

	/**
	 * Tracks a lead from a chosen attendee record. The existence check runs only when a
	 * registration id is present; without one the registration becomes "<unknown>" and a new lead
	 * is always inserted. The ticket check, insert or update and origin recording follow EOCLead,
	 * but EventData is always "1" and no already-scanned message is set.
	 */
	DAOOpResult trackLeadFromAttendee(ErrorObject err)
	{
		DAOOpResult res = new DAOOpResult();
		res.Error = err._ErrorCode;
		DAOInstanceData data = (DAOInstanceData) pmList[0];
		String attendeeID = "0";
		String regID = "";
		for (int ii = 0; ii < data.DataList.size(); ii++)
		{
			DAOPropertyData prop = (DAOPropertyData) data.DataList.elementAt(ii);
			// The attendee id defaults to "0" when its property is missing, which the check below
			// rejects.
			if (2300001 == prop.Id)
			{
				attendeeID = prop.Value;
			}
			else if (2300375 == prop.Id)
			{
				regID = prop.Value;
			}
		}
		// Zero or negative ids are rejected; a non-numeric id throws NumberFormatException.
		if (Integer.parseInt(attendeeID) <= 0)
		{
			res.setMessage("Invalid Attendee.", eventId);
			return res;
		}
		String customerId = Application.getTheLM().getData(1200007203);
		String eventId2 = Application.getTheLM().getData(1200007207);
		DAOInstanceData instData = null;
		boolean trackValid = true;
		String leadID;
		boolean LeadExists;
		// An empty registration id skips the lookup, since leads are matched by registration id.
		if (regID.length() > 0)
		{
			try
			{
				Vector vec = new Vector();
				vec.add(null);
				vec.add(regID);
				vec.add(customerId);
				vec.add(eventId2);
				instData = FilterRequestLocal.RunFilter(FID_MCLIENT_LEAD_EXISTS2, vec, eventId);
			} catch (Exception e) {
				e.printStackTrace();
				Trace.WriteInfo("ActionRequestLocal.trackLeadFromAttendee", e.getMessage());
				res.setMessage("Lead record check failed.", eventId);
				return res;
			}
			leadID = FilterRequestLocal.GetReturnValue(instData);
			// A non-empty return value means a lead already exists for this registration.
			LeadExists = leadID.compareTo("") != 0;
		}
		else
		{
			// The placeholder "<unknown>" is also what the ticket check receives as its
			// registration id.
			regID = "<unknown>";
			leadID = "";
			LeadExists = false;
		}
		// The ticket check runs whether or not a lead exists, and before any insert.
		int eventRes = checkForTicketedSession(regID, customerId, eventId2, false);
		String eventValid = "";
		String message = "";
		if (eventRes == TrackValidation.Failed.ordinal())
		{
			message = "Attendee does not have a valid ticket for this session.";
			eventValid = "NO";
			trackValid = false;
		}
		else if (eventRes == TrackValidation.Allowed.ordinal())
		{
			eventValid = "YES";
		}

		// Inserts use the same fourteen-value layout as EOCLead, with empty contact fields.
		if (!LeadExists) // insert
		{
			int numericId;
			int scannedBy;
			try
			{
				numericId = Utilities.getNumericId(eventId);
				leadID = Utilities.getId(eventId);
				scannedBy = Utilities.getNumericId(eventId);
			} catch (Exception e) {
				e.printStackTrace();
				Trace.WriteInfo("ActionRequestLocal.trackLeadFromAttendee", e.getMessage());
				res.setMessage("Lead creation failed.", eventId);
				return res;
			}
			Vector vec = new Vector();
			vec.addElement(Integer.toString(numericId));
			vec.addElement(leadID); //lead id
			vec.addElement(Integer.toString(scannedBy)); // scanned by
			vec.addElement(attendeeID); //scanned user
			vec.addElement(regID); // reg id
			vec.addElement("");
			vec.addElement("");
			vec.addElement("");
			vec.addElement("");
			vec.addElement("");
			vec.addElement("");
			vec.addElement(customerId);
			vec.addElement(eventId2);
			vec.addElement(eventValid);
			try
			{
				FilterRequestLocal.RunFilter(FID_MCLIENT_INSERTLEAD3, vec, eventId);
			} catch (Exception e) {
				e.printStackTrace();
				Trace.WriteInfo("ActionRequestLocal.trackLeadFromAttendee", e.getMessage());
				res.setMessage("Lead creation failed.", eventId);
				return res;
			}
		}
		else if (customerId.compareTo("23003") == 0) //update
		{
			// Only the ticket result is updated on an existing lead; a failure here is printed and
			// does not change the result.
			Vector vec = new Vector();
			vec.add(eventValid);
			vec.add(regID);
			vec.add(customerId);
			vec.add(eventId2);
			try
			{
				FilterRequestLocal.RunFilter(FID_UPDATE_SESSION_LEAD, vec, eventId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Origin "256" marks leads created from an attendee record.
		UpdateLeadOrigin(leadID, "256", eventId);
		Application.getTheLM().setData(PROPID_LEAD_IDLOCAL, leadID);
		// Null when the registration id was empty, because no lookup ran.
		res.Data = instData;
		res.EventData = "1";
		res.setMessage("", eventId);
		if (customerId.compareTo("23003") == 0 && trackValid != true)
		{
			res.setMessage(message, eventId);
		}
		return res;
	}
	
	/**
	 * Resolves a booth from the typed value and, when one is found, stores the vendor id and adds
	 * a virtual lead for it. The booth filter runs only when offline use is allowed and the filter
	 * is local; otherwise data stays null and goes to GetReturnValue as is.
	 */
	DAOOpResult EOCLookup(ErrorObject err)
	{
		DAOOpResult res = new DAOOpResult();
		res.Error = err._ErrorCode;
		if (!IsLookupdataValid())
		{
			res.setMessage("Please enter a valid name.", eventId);
			return res;
		}
		
		DAOInstanceData data = null;
		boolean found = false;
		String vendorId = "";
		try
		{
			
			// Both conditions must hold for the local booth lookup to run.
			boolean allowOffline = Application.AllowOffline(Integer.toString(FID_VENDOR_BOOTH_EXISTS));
			if(allowOffline && Application.getTheOfflineHelper().IsLocal(FID_VENDOR_BOOTH_EXISTS))
			{
				data = FilterRequestLocal.RunFilter(FID_VENDOR_BOOTH_EXISTS, (DAOInstanceData) pmList[0], eventId);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Trace.WriteInfo("EOCLookup", e.getMessage());
			res.setMessage("Exhibitor record check failed.", eventId);
			return res;
		}

		vendorId = FilterRequestLocal.GetReturnValue(data);
		// "", "0" and null all count as no exhibitor.
		if (vendorId != null && vendorId.compareTo("") != 0 && vendorId.compareTo("0") != 0)
			found = true;
		else
			vendorId = "0";

		if (found) {
			try {
				// The vendor id is stored before the virtual lead insert, so it remains set even
				// if that insert fails.
				Application.getTheLM().setData(2001801,vendorId);
				Vector vecParam = new Vector();
				vecParam.addElement(vendorId); // vendor id
				// The scan type sent with the virtual lead is "64".
				vecParam.addElement(Integer.toString(64)); // scan type
				FilterRequestLocal.RunFilter(FID_MC_ADD_VIRTUAL_LEAD,  vecParam, eventId);
			} catch (Exception e) {
				e.printStackTrace();
				Trace.WriteInfo("EOCLookup", e.getMessage());
				// This path returns without setting any message.
				return res;
			}

			res.setMessage("", eventId);
		}
		else {
			res.setMessage("No exhibitor found.", eventId);
			// Set after res.Error was copied, so Run's Response carries -1 while res.Error keeps
			// the earlier value.
			err._ErrorCode = -1;
		}
		return res;
	}
	
	/**
	 * Adds an agenda session to the user's schedule by inserting a row, or updating the existing
	 * one, then refreshes the device calendar entry and, when config value "2402" is 1, adds the
	 * session's presenters. The calendar setting is read before the schedule change.
	 * ResolvePollWithTarget runs only when all of this succeeds.
	 */
	DAOOpResult AddToSchedule(ErrorObject err) 
	{
		DAOOpResult res = new DAOOpResult();
		res.Error = err._ErrorCode;
		// Read first, outside the try; -1 on failure, which skips the calendar calls.
		int calendarSyncEnabled = getCalendarSyncEnabled(eventId);
		
		try {
			DAOInstanceData instData = (DAOInstanceData) pmList[0];
			int sessionId = instData.InstanceId;
			DAOInstanceData data = FilterRequestLocal.RunFilter(FID_MCLIENTEXISTSINSCHEDULE, (DAOInstanceData) pmList[0], eventId);
			String recID = FilterRequestLocal.GetReturnValue(data);
			Vector vecParam = new Vector();
			// An empty, null or "0" id means the session is not yet scheduled.
			if (recID == null || recID.compareTo("") == 0 || recID.compareTo("0") == 0) 
			{
				// A new numeric id plus the session's instance id form the inserted row.
				vecParam.addElement(Integer.toString(Utilities.getNumericId(eventId)));
				vecParam.addElement(Integer.toString(instData.InstanceId));
				FilterRequestLocal.RunFilter(FID_MCLIENT_ADDTOSCHEDULELOCAL, vecParam, eventId);
			} 
			else 
			{
				// An existing row is updated by its record id alone.
				vecParam.addElement(recID);
				FilterRequestLocal.RunFilter(FID_MCLIENTUPDATESCHEDULE, vecParam, eventId);
			}
			// Remove-then-add replaces any calendar entry for this session instead of adding a
			// second one.
			if(calendarSyncEnabled == 1){
				ADDEventManager.RemoveFromGoogleCalendar(23003, instData, eventId);
				ADDEventManager.AddToGoogleCalendar(23003, instData, eventId);
			}
			
			// A missing or non-numeric config value throws NumberFormatException, is caught here
			// and leaves presenters off without failing the add.
			int enableSession = 0;	// By default turned "off"
            try
            {
                enableSession = Integer.parseInt(StoreMgr.getGlobalConfig(Application.getMasterEventId()).GetValue("2402"));
            }
            catch(NumberFormatException e)
            {
            	e.printStackTrace();
            }
			
            if (enableSession == 1)
            {
				Vector params = new Vector();
				params.addElement(Integer.toString(sessionId));
				DAOInstanceData presenters = FilterRequestLocal.RunFilter(FID_MC_GET_PRESENTERS_IN_SESSION, params, eventId);
				
				if(presenters!=null)
				{
					if(presenters.RecordList!=null)
					{
						for(int i=0; i < presenters.RecordList.size(); i++)
						{
							// Column 0 of each presenter row is the id passed on; false means
							// presenters get schedule rows but no calendar entries of their own.
							int attendeeId = Integer.parseInt(((DAOPropertyData) ((DAOInstanceData) presenters.RecordList.elementAt(i)).DataList.elementAt(0)).Value);
							ActionRequestLocal.AddPresenterToSchedule(attendeeId, false, eventId);
						}
					}
				}
            }
			
		} catch (Exception e) {
			e.printStackTrace();
			Trace.WriteInfo("AddToSched", e.getMessage());
			res.setMessage("An error occured.", eventId);
			return res;
		}
		// Skipped on any failure, because the catch returns first.
		Application.ResolvePollWithTarget(eventId);
		res.setMessage("Event added to your schedule.", eventId);
		return res;
	}

	/**
	 * Removes the session row and its calendar entry, then, under the same "2402" setting as
	 * AddToSchedule, removes the session's presenters.
	 */
	DAOOpResult RemoveFromSchedule(ErrorObject err)
	{
		DAOOpResult res = new DAOOpResult();
		res.Error = err._ErrorCode;
		try
		{
			DAOInstanceData data = FilterRequestLocal.RunFilter(FID_MCLIENT_REMOVEFROMSCHEDULELOCAL, (DAOInstanceData) pmList[0], eventId);
			// The return value is read but not used.
			FilterRequestLocal.GetReturnValue(data);
			int sessionId = ((DAOInstanceData) pmList[0]).InstanceId;
			// The calendar entry is removed regardless of the calendar sync setting, unlike
			// AddToSchedule, which checks it.
			ADDEventManager.RemoveFromGoogleCalendar(23003, (DAOInstanceData) pmList[0], eventId);
			
			int enableSession = 0;	// By default turned "off"
            try
            {
                enableSession = Integer.parseInt(StoreMgr.getGlobalConfig(Application.getMasterEventId()).GetValue("2402"));
            }
            catch(NumberFormatException e)
            {
            	e.printStackTrace();
            }
			
            // Mirrors AddToSchedule's presenter cascade: false leaves presenter calendar entries
            // untouched.
            if (enableSession == 1)
            {
				Vector params = new Vector();
				params.addElement(Integer.toString(sessionId));
				DAOInstanceData presenters = FilterRequestLocal.RunFilter(FID_MC_GET_PRESENTERS_IN_SESSION, params, eventId);
				
				if(presenters!=null)
				{
					if(presenters.RecordList!=null)
					{
						for(int i=0; i < presenters.RecordList.size(); i++)
						{
							int attendeeId = Integer.parseInt(((DAOPropertyData) ((DAOInstanceData) presenters.RecordList.elementAt(i)).DataList.elementAt(0)).Value);
							ActionRequestLocal.RemovePresenterFromSchedule(attendeeId, false, eventId);
						}
					}
				}
            }
		} catch (Exception e) {
			e.printStackTrace();
			Trace.WriteInfo("RemoveFromSched", e.getMessage());
			res.setMessage("An error occured.", eventId);
			return res;
		}
		// Runs only after a successful removal.
		Application.ResolvePollWithTarget(eventId);
		res.setMessage("Event removed from your schedule.", eventId);	

		return res;
	}
	
	/**
	 * Adds a to-do item only when the existence check finds none; when it already exists nothing
	 * is written, yet the success message is still returned.
	 */
	DAOOpResult AddToDoToSchedule(ErrorObject err)
	{
		DAOOpResult res = new DAOOpResult();
		res.Error = err._ErrorCode;
		
		try
		{
			DAOInstanceData data = FilterRequestLocal.RunFilter(FID_MCLIENTEXISTSINSCHEDULE1, (DAOInstanceData) pmList[0], eventId);
			String recID = FilterRequestLocal.GetReturnValue(data);
			Vector vecParam = new Vector();
			if (recID == null || recID.compareTo("") == 0 || recID.compareTo("0") == 0) {
				String eId = Integer.toString(Utilities.getNumericId(eventId));
				// The same numeric id string is sent twice, as record id and as scheduled-by.
				vecParam.addElement(eId);
				vecParam.addElement(eId); // scheduled by
				String id = Utilities.getId(eventId);
				vecParam.addElement(id); // TODO ID
				
				DAOInstanceData p = (DAOInstanceData) pmList[0];
				// Properties 0 and 1 of the input hold the event session id and the free text,
				// read by position.
				String eventSessionId = ((DAOPropertyData)p.DataList.elementAt(0)).Value;
				String topText = ((DAOPropertyData)p.DataList.elementAt(1)).Value;
				vecParam.addElement(eventSessionId); // EventID
				
				vecParam.addElement(topText); // offline free text
				FilterRequestLocal.RunFilter(FID_MCLIENT_ADDTODOTOSCHEDULE, vecParam, eventId);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Trace.WriteInfo("AddToSched", e.getMessage());
			res.setMessage("An error occured.", eventId);
			return res;
		}
		
		res.setMessage("Item added to your <STRID_OBJ_TODO_NAME>.", eventId);
		
		return res;
	}
	
	/**
	 * Runs the removal filter on the whole input instance; its return value is discarded.
	 */
	DAOOpResult RemoveToDoFromSchedule(ErrorObject err)
	{
		DAOOpResult res = new DAOOpResult();
		res.Error = err._ErrorCode;
		

		try
		{
			FilterRequestLocal.GetReturnValue(FilterRequestLocal.RunFilter(FID_MCLIENT_REMOVETODOFROMSCHEDULE, (DAOInstanceData) pmList[0], eventId));
		} catch (Exception e) {
			e.printStackTrace();
			Trace.WriteInfo("RemoveFromSched", e.getMessage());
			res.setMessage("An error occured.", eventId);
			return res;
		}
		res.setMessage("Item removed from your <STRID_OBJ_TODO_NAME>.", eventId);


		return res;
	}
	
	/**
	 * Same add-or-update pattern as AddToSchedule, for exhibitors, with no calendar step.
	 */
	DAOOpResult AddExhibitorToSchedule(ErrorObject err)
	{
		DAOOpResult res = new DAOOpResult();
		res.Error = err._ErrorCode;
		
		try
		{
			DAOInstanceData data = FilterRequestLocal.RunFilter(FID_MCLIENT_EXHIBITOREXISTSINSCHEDULE, (DAOInstanceData) pmList[0], eventId);
			String recID = FilterRequestLocal.GetReturnValue(data);
			Vector vecParam = new Vector();
			// An empty, null or "0" id means a new row keyed by the exhibitor's instance id.
			if (recID == null || recID.compareTo("") == 0 || recID.compareTo("0") == 0) {
				vecParam.addElement(Integer.toString(Utilities.getNumericId(eventId)));
				vecParam.addElement(Integer.toString(((DAOInstanceData) pmList[0]).InstanceId));
				FilterRequestLocal.RunFilter(FID_MCLIENT_ADDEXHIBITORSCHEDULELOCAL, vecParam, eventId);
			} else {
				vecParam.addElement(recID);
				FilterRequestLocal.RunFilter(FID_MCLIENT_UPDATEEXHIBITORSCHEDULE, vecParam, eventId);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Trace.WriteInfo("AddExhibitorToSchedule", e.getMessage());
			res.setMessage("An error occured.", eventId);
			return res;
		}
		
		res.setMessage("<STRID_OBJ_EXHIBITOR_NAME> added to your <STRID_OBJ_TODO_NAME>.", eventId);
		
		return res;
	}
	
	/**
	 * Single removal filter on the input instance; only an exception changes the message.
	 */
	DAOOpResult RemoveExhibitorFromSchedule(ErrorObject err)
	{
		DAOOpResult res = new DAOOpResult();
		res.Error = err._ErrorCode;
		

		try
		{
			FilterRequestLocal.GetReturnValue(FilterRequestLocal.RunFilter(FID_MCLIENT_REMOVEEXHIBITORFROMSCHEDULELOCAL, (DAOInstanceData) pmList[0], eventId));
		} catch (Exception e) {
			e.printStackTrace();
			Trace.WriteInfo("RemoveExhibitorFromSchedule", e.getMessage());
			res.setMessage("An error occured.", eventId);
			return res;
		}
		res.setMessage("<STRID_OBJ_EXHIBITOR_NAME> removed from your <STRID_OBJ_TODO_NAME>.", eventId);


		return res;
	}

	/**
	 * Same add-or-update pattern for attendees, reported to the user as My Contacts.
	 */
	private DAOOpResult AddAttendeeToSchedule(ErrorObject err)
	{
		DAOOpResult res = new DAOOpResult();
		res.Error = err._ErrorCode;
		
		try
		{
			DAOInstanceData data = FilterRequestLocal.RunFilter(FID_MCLIENT_ATTENDEEEXISTSINSCHEDULE, (DAOInstanceData) pmList[0], eventId);
			String recID = FilterRequestLocal.GetReturnValue(data);
			Vector vecParam = new Vector();
			if (recID == null || recID.compareTo("") == 0 || recID.compareTo("0") == 0) {
				vecParam.addElement(Integer.toString(Utilities.getNumericId(eventId)));
				vecParam.addElement(Integer.toString(((DAOInstanceData) pmList[0]).InstanceId));
				FilterRequestLocal.RunFilter(FID_MCLIENT_ADDATTENDEESCHEDULELOCAL, vecParam, eventId);
			} else {
				vecParam.addElement(recID);
				FilterRequestLocal.RunFilter(FID_MCLIENT_UPDATEATTENDEESCHEDULE, vecParam, eventId);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Trace.WriteInfo("AddAttendeeToSchedule", e.getMessage());
			res.setMessage("An error occured.", eventId);
			return res;
		}
		
		res.setMessage("Attendee added to My Contacts.", eventId);
		
		return res;
	}

	/**
	 * Removal counterpart of AddAttendeeToSchedule.
	 */
	DAOOpResult RemoveAttendeeFromSchedule(ErrorObject err)
	{
		DAOOpResult res = new DAOOpResult();
		res.Error = err._ErrorCode;

		try
		{
			FilterRequestLocal.GetReturnValue(FilterRequestLocal.RunFilter(FID_MCLIENT_REMOVEATTENDEEFROMSCHEDULELOCAL, (DAOInstanceData) pmList[0], eventId));
		} catch (Exception e) {
			e.printStackTrace();
			Trace.WriteInfo("RemoveAttendeeFromSchedule", e.getMessage());
			res.setMessage("An error occured.", eventId);
			return res;
		}
		res.setMessage("Attendee removed from My Contacts.", eventId);

		return res;
	}
	
	/**
	 * Saves schedule notes keyed by the instance id; the notes are read from property index 2, by
	 * position rather than by id.
	 */
	DAOOpResult SaveMyScheduleNotes(ErrorObject err)
	{
		DAOOpResult res = new DAOOpResult();
		res.Error = err._ErrorCode;
		

		try
		{
			Vector vecParam = new Vector();
			DAOInstanceData data = (DAOInstanceData) pmList[0];
			DAOPropertyData data_prop = (DAOPropertyData) data.DataList.elementAt(2);
			vecParam.addElement(Integer.toString(data.InstanceId));
			vecParam.addElement(data_prop.Value);
			FilterRequestLocal.RunFilter(FID_UPDATE_MY_SCHEDULE_NOTES,  vecParam, eventId);
		} catch (Exception e) {
			e.printStackTrace();
			Trace.WriteInfo("SaveMyScheduleNotes", e.getMessage());
			res.setMessage("An error occured.", eventId);
			return res;
		}
		res.setMessage("Saved Successfully.", eventId);


		return res;
	}
	
	/**
	 * Same as SaveMyScheduleNotes, but the notes sit at property index 3 and a different filter
	 * stores them.
	 */
	DAOOpResult SaveMyPaperNotes(ErrorObject err)
	{
		DAOOpResult res = new DAOOpResult();
		res.Error = err._ErrorCode;
		

		try
		{
			Vector vecParam = new Vector();
			DAOInstanceData data = (DAOInstanceData) pmList[0];
			DAOPropertyData data_prop = (DAOPropertyData) data.DataList.elementAt(3);
			vecParam.addElement(Integer.toString(data.InstanceId));
			vecParam.addElement(data_prop.Value);
			FilterRequestLocal.RunFilter(FID_MC_SAVE_NOTES_FOR_PAPER,  vecParam, eventId);
		} catch (Exception e) {
			e.printStackTrace();
			Trace.WriteInfo("SaveMyScheduleNotes", e.getMessage());
			res.setMessage("An error occured.", eventId);
			return res;
		}
		res.setMessage("Saved Successfully.", eventId);


		return res;
	}
	
	/**
	 * Properties 2, 3 and 4 hold notes, attendee id and customer id, by position.
	 */
	DAOOpResult SaveNotes(ErrorObject err)
	{
		DAOOpResult res = new DAOOpResult();
		res.Error = err._ErrorCode;
		
		try
		{
			Vector vecParam = new Vector();
			DAOInstanceData data = (DAOInstanceData) pmList[0];
			DAOPropertyData notesProp = (DAOPropertyData) data.DataList.elementAt(2);
			DAOPropertyData attendeeIdProp = (DAOPropertyData) data.DataList.elementAt(3);
			DAOPropertyData customerIdProp = (DAOPropertyData) data.DataList.elementAt(4);
			String notes = notesProp.Value;
			String attendeeId = attendeeIdProp.Value;
			String customerId = customerIdProp.Value;
			// The filter order is attendee, customer, notes, which differs from the order they are
			// read in.
			vecParam.addElement(attendeeId); 
			vecParam.addElement(customerId); 
			vecParam.addElement(notes);
			FilterRequestLocal.RunFilter(FID_UPDATE_NOTES_FAVORITES,  vecParam, eventId);
		} catch (Exception e) {
			e.printStackTrace();
			Trace.WriteInfo("SaveNotes", e.getMessage());
			res.setMessage("An error occured.", eventId);
			return res;
		}
		res.setMessage("Saved Successfully.", eventId);


		return res;
	}
	
	/**
	 * Passes the first three property values to the filter in their original order.
	 */
	DAOOpResult SaveNewItem(ErrorObject err)
	{
		DAOOpResult res = new DAOOpResult();
		res.Error = err._ErrorCode;
		
		try
		{
			Vector vecParam = new Vector();
			DAOInstanceData data = (DAOInstanceData) pmList[0];
			DAOPropertyData prop1 = (DAOPropertyData) data.DataList.elementAt(0);
			DAOPropertyData prop2 = (DAOPropertyData) data.DataList.elementAt(1);
			DAOPropertyData prop3 = (DAOPropertyData) data.DataList.elementAt(2);
			String id = prop1.Value;
			String name = prop2.Value;
			String itemName = prop3.Value;
			vecParam.addElement(id);
			vecParam.addElement(name);
			vecParam.addElement(itemName);
			FilterRequestLocal.RunFilter(FID_FID_UPDATE_MY_NEW_ITEM,  vecParam, eventId);
		} catch (Exception e) {
			e.printStackTrace();
			Trace.WriteInfo("savenewitem", e.getMessage());
			res.setMessage("An error occured.", eventId);
			return res;
		}
		res.setMessage("Saved Successfully.", eventId);


		return res;
	}

	/**
	 * Delegates to IUDPresenterToFav with flag "0" and returns its result object, so the res
	 * created above is replaced. When the input held notes, IUD's "Notes saved" message is kept;
	 * otherwise the add message is set.
	 */
	DAOOpResult AddPresenterToFav(ErrorObject err)
	{
		DAOOpResult res = new DAOOpResult();
		res.Error = err._ErrorCode;
		
		try
		{
			res = IUDPresenterToFav(err, "0");
			// A null message means no notes property was present.
			if(res.getMessage()==null)
			{
				res.Error = err._ErrorCode;
				res.setMessage("Presenter added to your favorites.", eventId);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			Trace.WriteInfo("AddPresenterToFav", e.getMessage());
			res.setMessage("An error occured.", eventId);
			return res;
		}
		return res;
	}
	
	/**
	 * Calls IUDPresenterToFav with flag "1" and ignores its result, so the removal message is
	 * always the one reported.
	 */
	DAOOpResult RemovePresenterFromFav(ErrorObject err)
	{
		DAOOpResult res = new DAOOpResult();
		res.Error = err._ErrorCode;
		
		try
		{
			IUDPresenterToFav(err, "1");

			res.Error = err._ErrorCode;
			res.setMessage("Presenter removed from your favorites.", eventId);

		} catch (Exception e) {
			e.printStackTrace();
			Trace.WriteInfo("AddPresenterToFav", e.getMessage());
			res.setMessage("An error occured.", eventId);
			return res;
		}
		
		return res;
	}

	/**
	 * Writes one favorite row through a single filter for both add and remove, chosen by delflag.
	 * Exceptions propagate to the two callers.
	 */
	DAOOpResult IUDPresenterToFav(ErrorObject err, String delflag) throws Exception
	{
		DAOOpResult res = new DAOOpResult();
		DAOInstanceData data = (DAOInstanceData) pmList[0];
		// Property 1200011015 holds an underscore-joined key; parts 0, 2 and 3 are sent and part 1
		// is skipped, e.g. "12_x_34_56" sends 12, 34, 56. Fewer than four parts throws an index
		// exception.
		DAOPropertyData pdata = Utilities.FindData(data.DataList, 1200011015, "");
		String[] ids = Utilities.split_Str(pdata.Value, "_");

		pdata = Utilities.FindData(data.DataList, 1200012704, "");
		
		Vector vecParam = new Vector();
		
		vecParam.addElement(Integer.toString(Utilities.getNumericId(eventId)));
		vecParam.addElement(ids[0]);
		vecParam.addElement(ids[2]);
		vecParam.addElement(ids[3]);
		vecParam.addElement(delflag);
		// A null lookup for the notes property sends "".
		vecParam.addElement(pdata==null?"":pdata.Value);
		FilterRequestLocal.RunFilter(FID_MC_IUD_PAPER_TO_FAV_LOCAL, vecParam, eventId);
			
		// A message is set only when notes were present; otherwise the message stays unset for
		// AddPresenterToFav to detect.
		if(pdata!=null)
		{
			res.Error = err._ErrorCode;
			res.setMessage("Notes saved successfully.", eventId);
				
		}

		return res;
	}

	/**
	 * Adds or refreshes a presenter's schedule row, then, when calendar sync is 1 and the flag is
	 * set, replaces the presenter's calendar entry. Presenter details are read even when no
	 * calendar work follows; an empty details result throws after the schedule row has already
	 * been written.
	 */
	static void AddPresenterToSchedule(int presenterId, boolean addToGoogleCalendar, int eventId) throws Exception
	{
		Vector vecParam = new Vector();
		String recID;
		
		vecParam.addElement(Integer.toString(presenterId));
		// The existence check takes only the presenter id.
		DAOInstanceData d = FilterRequestLocal.RunFilter(FID_MC_PAPER_EXISTS_IN_SCHEDULE, vecParam, eventId);
		recID = FilterRequestLocal.GetReturnValue(d);
		// Read between the two filter steps; a failure yields -1, which skips the calendar.
		int calendarSyncEnabled = ActionRequestLocal.getCalendarSyncEnabled(eventId);
		// Cleared so the same vector can carry the add or update values.
		vecParam.removeAllElements();


		// An empty, null or "0" id means insert; otherwise update by record id.
		if (recID == null || recID.compareTo("") == 0 || recID.compareTo("0") == 0) 
		{
			vecParam.addElement(Integer.toString(Utilities.getNumericId(eventId))); //ScheduledBy
			vecParam.addElement(Integer.toString(presenterId)); //PaperId
			FilterRequestLocal.RunFilter(FID_MC_ADD_PAPER_TO_SCHEDULE_LOCAL, vecParam, eventId);
		} 
		else 
		{
			vecParam.addElement(recID);
			FilterRequestLocal.RunFilter(FID_MC_UPDATE_PAPER_TO_SCHEDULE_LOCAL, vecParam, eventId);
		}
		
		// --this just retrieve some data to pass along to google calendar.
		Vector vecParam1 = new Vector();
		vecParam1.addElement(Integer.toString(presenterId)); //PaperId
		DAOInstanceData data = FilterRequestLocal.RunFilter(FID_MC_PRESENTER_DETAILS, vecParam1, eventId);
		// The first details row is what the calendar calls receive.
		DAOInstanceData ddd = (DAOInstanceData)	data.RecordList.elementAt(0);
		if(calendarSyncEnabled == 1 && addToGoogleCalendar)
		{
			ADDEventManager.RemoveFromGoogleCalendar(12000111,  ddd, eventId);
			ADDEventManager.AddToGoogleCalendar(12000111,  ddd, eventId);
		}
	}

	/**
	 * Wrapper that passes the presenter's instance id and asks for calendar updates.
	 */
	DAOOpResult AddPresenterToSchedule(ErrorObject err)
	{
		
		DAOOpResult res = new DAOOpResult();
		res.Error = err._ErrorCode;
		
		try
		{	
			DAOInstanceData pinst = (DAOInstanceData) pmList[0];
			AddPresenterToSchedule(pinst.InstanceId, true, eventId);
		} catch (Exception e) {
			e.printStackTrace();
			Trace.WriteInfo("AddPresenterToSchedule", e.getMessage());
			res.setMessage("An error occured.", eventId);
			return res;
		}
		res.setMessage("Presenter added to your schedule.", eventId);
		
		return res;
	}
	
	/**
	 * Removes a presenter's schedule row and, when the flag is set, its calendar entry, regardless
	 * of the calendar sync setting. Details are read first, so an empty details result throws
	 * before the remove filter runs.
	 */
	static void RemovePresenterFromSchedule(int presenterId, boolean addToGoogleCalendar, int eventId) throws Exception
	{
		Vector vecParam = new Vector();
		vecParam.addElement(Integer.toString(presenterId)); //PaperId
		
		DAOInstanceData data = FilterRequestLocal.RunFilter(FID_MC_PRESENTER_DETAILS, vecParam, eventId);
		DAOInstanceData d = (DAOInstanceData)	data.RecordList.elementAt(0);
		// The same vector, holding only the presenter id, serves both the details and the removal
		// filters.
		FilterRequestLocal.GetReturnValue(FilterRequestLocal.RunFilter(FID_MC_REMOVE_PAPER_FROM_SCHEDULE_LOCAL, vecParam, eventId));
		if(addToGoogleCalendar)
			ADDEventManager.RemoveFromGoogleCalendar(12000111,  d, eventId);
	}

	/**
	 * Wrapper that passes the presenter's instance id and asks for calendar removal.
	 */
	DAOOpResult RemovePresenterFromSchedule(ErrorObject err)
	{
		DAOOpResult res = new DAOOpResult();
		res.Error = err._ErrorCode;
		try
		{
			DAOInstanceData pinst = (DAOInstanceData) pmList[0];
			RemovePresenterFromSchedule(pinst.InstanceId, true, eventId);
		} catch (Exception e) {
			e.printStackTrace();
			Trace.WriteInfo("RemovePresenterFromSchedule", e.getMessage());
			res.setMessage("An error occured.", eventId);
			return res;
		}
		res.setMessage("Presenter removed from your schedule.", eventId);
		
		return res;
	}
	
	/**
	 * Saves session-level notes keyed by agenda event, session and customer. The existence check
	 * receives an instance built from those three properties; a missing record is inserted with a
	 * new numeric id, an existing one has only its notes updated. Missing properties stay null and
	 * are passed as null.
	 */
	DAOOpResult SaveSessionNotes(ErrorObject err)
	{
		DAOOpResult res = new DAOOpResult();
		res.Error = err._ErrorCode;
		try
		{
			DAOInstanceData paramList = (DAOInstanceData) pmList[0];
			      		
			String agendaEventId=null;
			String sessionId=null;
			String customerId=null;
			
			String notes_Desc=null;
			
			// Properties are matched by id, so their order in the input does not matter here.
			for (int iii=0; iii<paramList.DataList.size(); iii++)
			{
				 DAOPropertyData dataProp = (DAOPropertyData) paramList.DataList.elementAt(iii);
				 if (dataProp.Id == 1200025002)
				 {
					 agendaEventId = dataProp.Value;
				 }
				 else if (dataProp.Id == 1200025003)
				 {
					 sessionId = dataProp.Value;
				 }
				 else if (dataProp.Id == 1200025004)
				 {
					 customerId = dataProp.Value;
				 }
				 else if (dataProp.Id == 1200025005)
				 {
					 notes_Desc = dataProp.Value;
				 }
			}

			Vector filtervec=new Vector();
			DAOInstanceData notesData=null;
			String recID;
			
			filtervec.addElement(agendaEventId);
			filtervec.addElement(sessionId);
			filtervec.addElement(customerId);

			// The second constructor argument is null for each of the three key properties.
			DAOPropertyData propdata_EventId = new DAOPropertyData(1200025002, null, agendaEventId);
			DAOPropertyData propdata_SesionId = new DAOPropertyData(1200025003, null, sessionId);
			DAOPropertyData propdata_CustomerId = new DAOPropertyData(1200025004, null, customerId);

			DAOInstanceData dummyInst = new DAOInstanceData();
			dummyInst.DataList = new Vector();
			dummyInst.DataList.add(propdata_EventId);
			dummyInst.DataList.add(propdata_SesionId);
			dummyInst.DataList.add(propdata_CustomerId);
			// An empty, null or "0" record id below means no notes exist yet for this key.
			notesData = FilterRequestLocal.RunFilter(FID_MC_NOTES_EXIST_INSTANCE_LOCAL, dummyInst, eventId);
			recID = FilterRequestLocal.GetReturnValue(notesData);
			Vector vecParam = new Vector();


			if (recID == null || recID.compareTo("") == 0 || recID.compareTo("0") == 0) 
			{
				vecParam.addElement(Integer.toString(Utilities.getNumericId(eventId))); 
				// eventId,sessionId,customerId, notes
				vecParam.addElement(agendaEventId); //eventId 
				vecParam.addElement(sessionId); //SessionId 
				vecParam.addElement(customerId); //CustomerId
				vecParam.addElement(notes_Desc);
				FilterRequestLocal.RunFilter(FID_MC_ADD_NOTES_LOCAL, vecParam, eventId);

			} 
			else 
			{
				// Updates change only the notes; the three key values are not re-sent.
				vecParam.addElement(recID); //record to update
				vecParam.addElement(notes_Desc); //notes_Desc
				FilterRequestLocal.RunFilter(FID_MC_UPDATE_NOTES_LOCAL, vecParam, eventId);
			}

		} catch (Exception e) {
			e.printStackTrace();
			Trace.WriteInfo("SaveSessionNotes", e.getMessage());
			res.setMessage("An error occured.", eventId);
			return res;
		}
		res.setMessage("Saved Successfully.", eventId);


		return res;
	}


	/**
	 * Asks the server synchronously to enable lead tracking for the signed-in attendee, then
	 * mirrors the result locally. "1" or "2" runs the local filter and becomes EventData; "0"
	 * becomes EventData with the help message. Any other return leaves EventData and the message
	 * unset, while a server error or exception gives "0" with the message.
	 */
	DAOOpResult EnableLeadTrackingForLoggedInUser ()
	{
		DAOOpResult res = new DAOOpResult();
		Vector vecParam = new Vector();
		try{
			String attendeeId = Integer.toString(Application.getUserId(eventId));
			DAOFilterRunInfo filterRunInfo = new DAOFilterRunInfo();
			filterRunInfo.FilterId = (FID_ENABLE_LEADS_TRACKING_FROM_MC);
			filterRunInfo.ConditionValues = new Vector();
			DAOFilterConditionValue condition = new DAOFilterConditionValue();
			// Condition ordinal 1 carries the attendee id into the server filter.
			condition.Ordinal = 1; // AttendeeID
			condition.Value = attendeeId;
			filterRunInfo.ConditionValues.addElement(condition);
			// The vector feeds only the local mirror filter, not the server request.
			vecParam.addElement(attendeeId);
			
			Cookie cookie = new Cookie("EZREADER_RUN_FILTER", eventId);
			// Runs the filter through the communication manager and waits for the response instead
			// of using the local store.
			Response response = CommMgr.executeSynchronous(true, cookie, "EZREADER_RUN_FILTER",  new Object [] {filterRunInfo});

			ErrorObject err = null;
			String retVal = null;
			err = response.getError();
			// Only error code 0 reads the returned data; any other code falls to the else branch.
			if((err.getErrorCode() == 0))
			{
				DAOInstanceData data = (DAOInstanceData) response.getRetObject();
				
				// Checks res.Error, the new result's own field, not the response's error code.
				if (res.Error == 0 && data != null && data.RecordList != null && data.RecordList.size() > 0)
					retVal = FilterRequestLocal.GetReturnValue(data);
				
				// Only these two values enable tracking on the device as well.
				if(retVal != null && (retVal.compareTo("1")==0 || retVal.compareTo("2")==0))
				{
					FilterRequestLocal.RunFilter(FID_ENABLE_LEADS_TRACKING_FROM_MC_LOCAL, vecParam, eventId);
					res.EventData = retVal;
				}
				else if (retVal != null&& retVal.compareTo("")!=0 && retVal.compareTo("0")==0){
					res.EventData = retVal;
					res.setMessage("Sorry! We could not set you up as a leads user, most likely the maximum number of LEADS licenses purchased for your booth have all been used. Please contact your exhibitor/booth's primary contact to change or re-assign leads users or to purchase additional licenses. If you think you still have licenses or have any additional questions, email us at support@helpdesk.example and provide the event name, booth number and a phone number where we can reach you. TIP: Tap on the menu on the top right, Select Sync App Data, Sync Now, OK and see if that resolves the issue before you contact us.",eventId);
					
				}
			}
			else
			{
				res.EventData = "0";
				res.setMessage("Sorry! We could not set you up as a leads user, most likely the maximum number of LEADS licenses purchased for your booth have all been used. Please contact your exhibitor/booth's primary contact to change or re-assign leads users or to purchase additional licenses. If you think you still have licenses or have any additional questions, email us at support@helpdesk.example and provide the event name, booth number and a phone number where we can reach you. TIP: Tap on the menu on the top right, Select Sync App Data, Sync Now, OK and see if that resolves the issue before you contact us.",eventId);
			}

		} catch (Exception e) {
			res.EventData = "0";
			res.setMessage("Sorry! We could not set you up as a leads user, most likely the maximum number of LEADS licenses purchased for your booth have all been used. Please contact your exhibitor/booth's primary contact to change or re-assign leads users or to purchase additional licenses. If you think you still have licenses or have any additional questions, email us at support@helpdesk.example and provide the event name, booth number and a phone number where we can reach you. TIP: Tap on the menu on the top right, Select Sync App Data, Sync Now, OK and see if that resolves the issue before you contact us.",eventId);
		}
		return res;
	}
    
	/**
	 * Inserts one audit row from five String arguments. The filter order is event, record type,
	 * record id, sub-record type, action, sub-record id, user, so subRecType precedes action while
	 * subRecId comes last. All exceptions are swallowed and Run returns a null result.
	 */
	void auditAction()
	{
		try
		{
			// Order in pmList is recType, recId, subRecId, subRecType, action.
			String recType = (String)pmList[0];
			String recId = (String)pmList[1];
			String subRecId = (String)pmList[2];
			String subRecType = (String)pmList[3];
			String action = (String)pmList[4];
	
			int currentEvent = Utilities.getNumericId(eventId);
			int currentUser = Application.getUserId(eventId);
	
				// Null ids are sent as ""; the type and action strings are sent unchanged.
				if(recId == null)
					recId = "";
	
				if(subRecId == null)
					subRecId = "";
	
			Vector vecParam = new Vector();
	
			vecParam.addElement(String.valueOf(currentEvent));
			vecParam.addElement(recType);
			vecParam.addElement(recId);
			vecParam.addElement(subRecType);
			vecParam.addElement(action);
			vecParam.addElement(subRecId);
			vecParam.addElement(Integer.toString(currentUser));
	
			FilterRequestLocal.RunFilter(FID_MC_INSERT_AUDIT, vecParam, eventId);
		}
		catch (Exception ex) { }
	}
	
	/**
	 * Archives the message given by the input instance; the filter's return value is read and
	 * discarded.
	 */
	DAOOpResult archiveAttendeeMessage(ErrorObject err){

		DAOOpResult res = new DAOOpResult();
		res.Error = err._ErrorCode;

		try {
			FilterRequestLocal.GetReturnValue(FilterRequestLocal.RunFilter(FID_ARCHIVE_ATTENDEE_MSG, (DAOInstanceData) pmList[0], eventId));
		} catch (Exception e) {
			e.printStackTrace();
			Trace.WriteInfo("archiveAttendeeMessage", e.getMessage());
			res.setMessage("An error occured.", eventId);
			return res;
		}
		res.setMessage("Message is archived.", eventId);
		return res;
	}

	/**
	 * Shows a logout confirmation and returns at once with an empty message; the real work happens
	 * later in the dialog callback. Only answer 0 runs the cleanup command and re-initializes the
	 * ad manager; other answers just close the dialog.
	 */
	public DAOOpResult LogoutOrSwitchUser(ErrorObject err) 
	{
		DAOOpResult res = new DAOOpResult();
		res.Error = err._ErrorCode;
		try{
			
			// Captured before queueing because the runnable and the callback run later and need
			// the container and dialog.
			final IDevContainer paramContainer = Application.getTheLM().getActiveLayout().getContainer();
			final IDevConfirmation paramConfirmation = Application.getTheApp().GetDeviceFactory().GetConfirmation();
			
			Application.getTheApp().Enqueue(new Runnable(){
				public void run() {
					paramConfirmation.show("You will now be logged out. All data created on your device will be erased. Select Continue to logout.", 7,
                    new ICallBack() {
                		public void Call(CallContext context, Object res) {
                			Integer i = (Integer) res;
                			
		                	// The dialog is closed before the answer is examined, so it ends for
		                	// every answer.
		                	paramContainer.endDialog(4);
		        			if(1 == i.intValue()) //cancel
		        				return;
		        			if(i.intValue() == 0){
		        				try
		        				{
		        					// Issues the internal "cleanupandlogoutuser" command, the same
		        					// name that Run dispatches to CleanUpAndLogoutUser.
		        					CommMgr.executeInternalCL(true, new Cookie("", eventId), null, "cleanupandlogoutuser", null,  null, null, false, null);
		        					StoreMgr.getAdMgr(eventId).Init(eventId);
		        				}
		        				catch (Exception e)
		        				{
		        					e.printStackTrace();
		        				}
		        			}
                		}
                	}, paramContainer);
				}
			});
		} catch (Exception e) {
			// Setup failures return without any message.
			return res;
		} 
		res.setMessage("", eventId);


		return res;
	}
	
	/**
	 * Starts logout only when the device is online: offline, it shows the connection status
	 * message and stops. Online, it runs a forward sync and continues in checkCanLogout from the
	 * sync's notifier.
	 */
	void CleanUpAndLogoutUser()
	{
		IDevUtil.ConnectStatus cs = Application.getTheApp().isConnected();
		if (!cs.isConnected())
		{
			final IDevContainer c = Application.getTheLM().getActiveLayout().getContainer();
			final IDevConfirmation confirmation = Application.getTheApp().GetDeviceFactory().GetConfirmation();
			Application.getTheApp().Enqueue(new Runnable(){
				public void run() {
					confirmation.show(cs.msg, 6 /* yes/no */, new ICallBack(){
					public void Call(CallContext context, Object res) {}}, c);
				}});
			return;
		}
		
    	// The notifier ignores the sync's response and always proceeds to the pending-data check.
    	INotify notify = new INotify()
    	{
			public void Notify(ExecutionContext ec, Response rt) {
				checkCanLogout();
			}
    		
    	};
    	Application.getTheVM().ForwadSyncOnCustomAction(notify, eventId);
	}
	
	/**
	 * Blocks logout while any pending-sync object other than id 12000004 still has a count above
	 * zero, e.g. {12000004: 3} allows it and {12000004: 3, 7: 1} blocks it. When nothing blocks,
	 * the cleanup continues.
	 */
	void checkCanLogout()
	{
		{
			// Maps object id to its number of pending forward-sync items.
			Hashtable h = Application.getTheVM().fwdSyncPendingObjects(eventId);
			boolean canLogout = true;
			Set keyset = h.keySet();
			if(h != null && h.size() > 0){
				Iterator i = keyset.iterator();
				while(i.hasNext()){
					Integer objId = (Integer)i.next();
					// The excluded id is ignored however many items it still has.
					if(objId.intValue() != 12000004 && ((Integer)h.get(objId)).intValue() > 0){
						canLogout = false;
						break;
					}
				}
			}
			// The user is told data is unsynced and nothing is cleaned up.
			if (!canLogout)
			{
				final IDevContainer c = Application.getTheLM().getActiveLayout().getContainer();
				final IDevConfirmation confirmation = Application.getTheApp().GetDeviceFactory().GetConfirmation();
				Application.getTheApp().Enqueue(new Runnable(){
					public void run() {
						confirmation.show("Some data in your device is not synced to the server. Please try again later.", 6, new ICallBack(){
						public void Call(CallContext context, Object res) {}}, c);
					}
				});
				return;
			}
		}
		continueCleanupAndLogout();
	}
	
	/**
	 * Order matters: schedulers are stopped before the database scripts run, and the screen stack
	 * is reset last.
	 */
	void continueCleanupAndLogout()
	{
		Application.cancelSchedulers();
		cleanupDatabase();
		clearStackAndLoadLoginScreen();		
	}
	
	/**
	 * Runs the cleanup scripts stored in the event's global config, separated by "@#", in order.
	 * Any failure stops the remaining scripts and skips resetCredentials, since both sit in the
	 * same try.
	 */
	void cleanupDatabase()
	{
		String sql = StoreMgr.getGlobalConfig(eventId).GetMCCleanUpScripts();
		try
		{
			// Example: a config value "S1@#S2" yields two statements run one after the other.
			String[] sqls = Utilities.split_Str(sql, "@#");
			for (int ii=0; ii<sqls.length; ii++)
			{
				StoreMgr.getDevStore(eventId).execRawSql(sqls[ii], null, null);
			}
			// Credentials are reset only after every script succeeded.
			Login.resetCredentials(eventId);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the app to its entry screen after logout. A standalone event app resets sync state
	 * and layouts, reverts to home, re-initializes the application and, without anonymous login,
	 * ends at the home screen. Otherwise the selected event is cleared, the event's home layout is
	 * reset to 0, the stack reverts to the master home and the event store is reset.
	 */
	public void clearStackAndLoadLoginScreen() 
	{
		try
		{
			// Chooses between the single-event and the multi-event logout path.
			if (Application.getTheApp().GetDeviceFactory().GetUtil().getIsStandaloneEventApp())
			{
				Application.getTheVM().getSyncROT().resetObjSyncRuntime();
				Application.getTheLM().clearDataAndLayoutsHashTable();
				
				boolean appAnonymousLogin = Application.getTheApp().GetDeviceFactory().GetUtil().getAppAnonymousLogin();
				Object currentScreen = Application.getTheApp().getCurrentScreen();
				// The stack is reverted only when the user is not already on the home screen.
				if (!(currentScreen instanceof ADDHomeScreenActivity)) {
					Application.getTheLM().manageStackForRevertToHome();
				}
				// With anonymous login the current screen is kept and the app is not ended below.
				if (!appAnonymousLogin)
				{
					if (!(currentScreen instanceof ADDHomeScreenActivity))
						currentScreen = Application.getHomeScreen();
				}
				// Re-initialization runs on both login modes, after the stack change.
				Application.init2();
				if (!appAnonymousLogin)
				{
					Application.getTheLM().setHomeLayoutId(0);
					Application.getTheApp().End(currentScreen);
				}
			}
			else    	
			{
				// -1 marks that no event is selected, both in memory and in the master event's
				// config.
				Application.currentEventId=-1;
				Application.configMgr.setValue(Constants.ConfigId.CONFIG_ID_BEE_SELECTED_EVENT_ID, "-1", Application.getMasterEventId());
				Application.configMgr.setValue(Constants.ConfigId.CONFIG_ID_HOME_LAYOUT_ID, Integer.toString(0), eventId);
				Application.getTheLM().manageStackForRevertToMasterHome();
				Application.getTheVM().getSyncROT().resetObjSyncRuntime();
				Application.getTheLM().clearDataAndLayoutsHashTable();
				// The event store is reset last, after layouts and sync state are cleared.
				StoreMgr.ResetEventStore(eventId);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
   
    
    /**
     * Reads the requested setting from the input. For 1 it stores "enabled" and pushes every
     * already-scheduled item of the three handled types to the device calendar; any other value
     * stores "disabled". A missing setting makes parseInt(null) throw, which is reported as an
     * error before any filter runs.
     */
    DAOOpResult SaveCalendarSyncOptions(ErrorObject err) { //saves the calendar sync setting
		DAOOpResult res = new DAOOpResult();
		res.Error = err._ErrorCode;
		
		try
		{
			int calSyncEnabled = -1, attId=-1, attendeeId=-1;
			String calendarSyncEnabled=null;
			DAOInstanceData data = (DAOInstanceData) pmList[0];
			for (int iii=0; iii<data.DataList.size(); iii++)
			{
				DAOPropertyData dataProp = (DAOPropertyData) data.DataList.elementAt(iii);
				if (PROPID_ATTENDEE_CALENDAR_SYNC_ENABLED == dataProp.Id)
				{
					calendarSyncEnabled = dataProp.Value;
				}
			}			
			// Anything other than 1, including 0 or -5, takes the disable branch.
			calSyncEnabled = Integer.parseInt(calendarSyncEnabled);
			attendeeId = Application.getUserId(eventId); 
			Vector vecParam = new Vector();
			vecParam.addElement(Integer.toString(attendeeId));
			// The enable filter runs before the schedule is read, so a later failure leaves sync
			// enabled in the store while an error is reported.
			if (calSyncEnabled == 1)
			{
				FilterRequestLocal.RunFilter(FID_UPDATE_CALENDAR_SYNC_ENABLE, vecParam, eventId);
				//enable - find all the events added to user's schedule already, if any. If so, then add the events to the device calendar too
				DAOInstanceData instData = FilterRequestLocal.RunFilter(FID_MC_SCHEDULE_FOR_SYNC, vecParam, eventId);
				// With nothing scheduled, enabling finishes here with the same message as the end
				// of the method.
				if(instData.RecordList == null || instData.RecordList.size() <= 0){
					res.setMessage("Calendar sync enabled.", eventId);
					return res;
				}
				// The event-type column is located once from the first record and assumed to sit
				// at the same index in every record; if it is absent, attId stays -1 and the read
				// below throws.
				DAOInstanceData firstRec = (DAOInstanceData) instData.RecordList.elementAt(0);
				for (int iii=0; iii<firstRec.DataList.size(); iii++)
				{
					DAOPropertyData dataProp = (DAOPropertyData) firstRec.DataList.elementAt(iii);
					if (PROPID_ATTENDEE_SCHEDULE_EVENTTYPE == dataProp.Id)
					{
						attId = iii;
						break;
					}
				}
				
				// Types 23003, 10058 and 12000044 are added with their own type code; records of
				// any other type are skipped.
				for(int i = 0; i < instData.RecordList.size(); i++){
					DAOInstanceData inst1 = (DAOInstanceData) instData.RecordList.elementAt(i);
					int eventTypeScheduled = Integer.parseInt(((DAOPropertyData) inst1.DataList.elementAt(attId)).Value);
					if(23003 == eventTypeScheduled){
						
						ADDEventManager.addEventDataToCalendar(23003, inst1, eventId);
					}
					else if(10058 == eventTypeScheduled){
						
						ADDEventManager.addEventDataToCalendar(10058, inst1, eventId);
					}
					else if(12000044 == eventTypeScheduled){
						
						ADDEventManager.addEventDataToCalendar(12000044, inst1, eventId);
					}
				}
			}
			else{
				// Disabling does not remove calendar entries already created.
				FilterRequestLocal.RunFilter(FID_UPDATE_CALENDAR_SYNC_DISABLE, vecParam, eventId);
				res.setMessage("Calendar sync disabled.", eventId);
				return res;
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
			Trace.WriteInfo("SaveCalendarSyncOptions", ex.getMessage());
			res.setMessage("An error occured.", eventId);
			return res;
		}
		res.setMessage("Calendar sync enabled.", eventId);
		return res;
    }
    
	/**
	 * Dispatches on the lower-cased action name to exactly one handler. err starts at code 0 and
	 * is shared with the handler, which may change it, as EOCLookup does. auditaction,
	 * cleanupandlogoutuser and any unknown name leave res null, and a Response is returned in
	 * every case.
	 */
	@Override
	public Response Run() //Executes Actions related to real-time scenario
	{
		// The handler's res.Error is copied from this object, so it normally reads 0.
		ErrorObject err = new ErrorObject(0, "");
		DAOOpResult res = null;

		if (methodName.compareTo("eoclead") == 0)
		{
			res = EOCLead(err);
		}
		else if (methodName.compareTo("trackleadfromname") == 0)
		{
			res = trackLeadFromName(err);
		}
		else if (methodName.compareTo("trackleadfromname2") == 0)
		{
			res = trackLeadFromName2(err);
		}
		else if (methodName.compareTo("trackleadfromattendee") == 0)
		{
			res = trackLeadFromAttendee(err);
		}
		else if (methodName.compareTo("enablesync") == 0) //enables sync
		{
			res = EnableSync(err);
		}
		else if (methodName.compareTo("disablesync") == 0) //disables sync
		{
			res = DisableSync(err);
		}
		else if (methodName.compareTo("saveleads") == 0) //uploads leads
		{
			res = SaveLeads(err);
		}
		else if (methodName.compareTo("emailleads") == 0) //email leads
		{
			res = EmailLeads(err);
		}
		else if (methodName.compareTo("saveleadslocal") == 0) //save leads to device storage
		{
			res = SaveLeadsLocal(err);
		}
		else if (methodName.compareTo("eoclookup") == 0) //triggered from lookup virtual lead
		{
			res = EOCLookup(err);
		}
		else if (methodName.compareTo("addtoschedule") == 0) //agenda event add to schedule
		{
			res = AddToSchedule(err);
		}
		else if (methodName.compareTo("removefromschedule") == 0) //agenda event remove from schedule
		{
			res = RemoveFromSchedule(err);
		}
		else if (methodName.compareTo("addexhibitortoschedule") == 0) //exhibitor added to schedule
		{
			res = AddExhibitorToSchedule(err);
		}
		else if (methodName.compareTo("removeexhibitorfromschedule") == 0) //exhibitor removed from schedule
		{
			res = RemoveExhibitorFromSchedule(err);
		}
		else if (methodName.compareTo("addattendeetoschedule") == 0) //user added to schedule
		{
			res = AddAttendeeToSchedule(err);
		}
		else if (methodName.compareTo("removeattendeefromschedule") == 0) //user removed from schedule
		{
			res = RemoveAttendeeFromSchedule(err);
		}
		else if (methodName.compareTo("addpresentertoschedule") == 0) //presenter added to schedule
		{
			res = AddPresenterToSchedule(err);
		}
		else if (methodName.compareTo("removepresenterfromschedule") == 0) //presenter removed from schedule
		{
			res = RemovePresenterFromSchedule(err);
		}
		else if (methodName.compareTo("addpresentertofav") == 0) //presenter added to fav
		{
			res = AddPresenterToFav(err);
		}
		else if (methodName.compareTo("removepresenterfromfav") == 0) //presenter removed from fav
		{
			res = RemovePresenterFromFav(err);
		}
		else if (methodName.compareTo("savemyschedulenotes") == 0) //schedule notes taken
		{
			res = SaveMyScheduleNotes(err);
		}
		else if (methodName.compareTo("savemypapernotes") == 0) //paper notes taken
		{
			res = SaveMyPaperNotes(err);
		}
		else if (methodName.compareTo("savenotes") == 0) //favorite notes taken
		{
			res = SaveNotes(err);
		}
		else if (methodName.compareTo("addtodotoschedule") == 0) //my stuff list item added
		{
			res = AddToDoToSchedule(err);
		}
		else if (methodName.compareTo("removetodofromschedule") == 0) //my stuff list item removed
		{
			res = RemoveToDoFromSchedule(err);
		}
		else if (methodName.compareTo("auditaction") == 0) //records an audit entry
		{
			auditAction();
			res = null;
		}
		else if (methodName.compareTo("savecalendarsyncoptions") == 0) //saves calendar sync option on settings screen for user
		{
			res = SaveCalendarSyncOptions(err);
		}
		else if (methodName.compareTo("savenewitem") == 0) //a new item is created
		{
			res = SaveNewItem(err);
		}
		else if (methodName.compareTo("archiveattendeemessage") == 0)
		{
			res = archiveAttendeeMessage(err);
		}
		else if (methodName.compareTo("logoutorswitchuser") == 0)
		{
			res = LogoutOrSwitchUser(err);
		}
		else if (methodName.compareTo("cleanupandlogoutuser") == 0) //user wants to logout
		{
			CleanUpAndLogoutUser();
			res = null;
		}
		else if (methodName.compareTo("shqrcode") == 0) //user scanned a qr code
		{
			res = SHQRCode(err);
		}
		else if (methodName.compareTo("updateattendee") == 0) //filter to update attendee icon preference
		{
			res = updateAttendee(err);
		}
		else if (methodName.compareTo( "savesessionnotes") == 0) //save notes for agenda event (session level notes)
		{
			res = SaveSessionNotes(err);
		}
		else if (methodName.compareTo("enableleadtrackingforloggedinuser") == 0)
		{
			res=EnableLeadTrackingForLoggedInUser();
		}
		// The Response carries err as the handler left it, which can differ from res.Error.
		return new Response(err, res);
		
		
	}
	

}
