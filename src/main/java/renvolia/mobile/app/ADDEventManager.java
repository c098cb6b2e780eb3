/*
 * Mirrors records into the device calendar through the Android calendar content provider. The
 * update and add entry points walk record lists and pick records by a status, type or action
 * property. For each chosen record they call RemoveFromGoogleCalendar and then AddToGoogleCalendar
 * under one static lock, so the calendar entry is replaced rather than duplicated. Both workers
 * map DAOPropertyData ids onto a title, location, description, reference number and start/end
 * times, with the times shifted by a configured time zone. Each inserted event ends its
 * description with a marker built from the event type and reference, and the remover searches for
 * that marker later to find the event. GetCalendarId and CreateCalendar find or create the single
 * local calendar that new events go into.
 */
package renvolia.mobile.app;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.util.Log;

import renvolia.mobile.framework.ActionRequestLocal;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.ConstantString;
import renvolia.mobile.framework.IDevEventManager;
import renvolia.mobile.framework.StoreMgr;
import renvolia.mobile.framework.Trace;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;

import java.util.Enumeration;
import java.util.TimeZone;

/**
 * Manage calendar event
 * */
public class ADDEventManager implements IDevEventManager {

    /**
     * Property ids compared against DAOPropertyData.Id by the scanning loops and by the switch
     * statements in AddToGoogleCalendar and RemoveFromGoogleCalendar. Several ids share one role:
     * every id in an ID case feeds the same eventReference, so changing a value here changes which
     * property fills which calendar field.
     */
    static final int PROPID_APPOINTMENT_OTHER_NAME_VIRTUAL = 1005738;
    static final int PROPID_APPOINTMENT_START_TIME_VIRTUAL = 1005716;
    static final int PROPID_APPOINTMENT_END_TIME_VIRTUAL = 1005717;
    /**
     * Status property that updateAppointmentsInCalendar reads to choose between doing nothing,
     * replacing and removing.
     */
    static final int PROPID_APPOINTMENT_STATUS = 1005709;
    static final int PROPID_APPOINTMENT_ID = 1005701;
    static final int PROPID_APPOINTMENT_SUBJECT = 1005706;
    static final int PROPID_APPOINTMENT_LOCATION = 1005705;
    static final int PROPID_APPOINTMENT_COMMENTS = 1005707;
    static final int PROPID_APPOINTMENT_PROP1 = 1005741;
    static final int PROPID_ATTENDEE_ALIAS = 2300014;
    static final int PROPID_APPOINTMENT_START_DATE_TIME = 1005712;
    static final int PROPID_APPOINTMENT_END_DATE_TIME = 1005713;
    
    /**
     * Ids for calendar-event records; the START/END pair is read as /Date(n)/ text and the TICKS
     * pair as seconds.
     */
    static final int PROPID_CALENDAREVENT_START = 1200004202;
    static final int PROPID_CALENDAREVENT_END = 1200004203;
    /**
     * Event-type property that updateCalendarEventInCalendar reads to decide whether a record is
     * synced and which marker key it uses.
     */
    static final int PROPID_CALENDAREVENT_EVENTOBJECTTYPE = 1200004204;
    static final int PROPID_CALENDAREVENT_EVENTOBJECTINSTANCE = 1200004205;
    static final int PROPID_CALENDAREVENT_TITLE = 1200004214;
    static final int PROPID_CALENDAREVENT_DESCRIPTION = 1200004215;
    static final int PROPID_CALENDAREVENT_LOCATION = 1200004236;
    static final int PROPID_CALENDAREVENT_STARTTIMETICKS = 1200004242;
    static final int PROPID_CALENDAREVENT_ENDTIMETICKS = 1200004243;
    
    static final int PROPID_GENERALEVENT_ID = 1200004301;
    static final int PROPID_GENERALEVENT_TITLE = 1200004302;
    static final int PROPID_GENERALEVENT_DESCRIPTION = 1200004303;
    static final int PROPID_GENERALEVENT_START_DATETIME = 1200004304;
    static final int PROPID_GENERALEVENT_END_DATETIME = 1200004305;
    static final int PROPID_GENERALEVENT_DATE = 1200004306;
    static final int PROPID_GENERALEVENT_START_TIME = 1200004307;
    static final int PROPID_GENERALEVENT_END_TIME = 1200004308;
    
    /**
     * Conference event ids; the start date/time and end date are read in three possible text
     * formats, unlike the /Date-only start/end ids above.
     */
    static final int PROPID_CONF_EVENT_ID = 2300201;
    static final int PROPID_CONF_EVENT_TOPIC = 2300202;
    static final int PROPID_CONF_EVENT_DESC = 2300206;
    static final int PROPID_CONF_EVENT_ENDDATE = 2300209;
    static final int PROPID_CONFERENCE_EVENT_MAP = 2300221;
    static final int PROPID_CONFERENCE_EVENT_LOCATION = 2300222;
    static final int PROPID_CONFERENCE_EVENT_START_DATETIME = 2300232;
    static final int PROPID_CONFERENCE_EVENT_LOCATION_COMPUTED = 2300540;
    
    /**
     * Paper ids; the DTSTART/DTEND pair is also what updateASHScheduleInCalendar looks for as
     * start and end.
     */
    static final int PROPID_CONFEX_PAPER_CONFEX_PAPER_ID = 1200011002;
    static final int PROPID_CONFEX_PAPER_DTEND = 1200011033;
    static final int PROPID_CONFEX_PAPER_DTSTART = 1200011032;
    static final int PROPID_CONFEX_PAPER_ENDTIMETICKS = 1200011086;
    static final int PROPID_CONFEX_PAPER_STARTTIMETICKS = 1200011085;
    static final int PROPID_CONFEX_PAPER_TITLE = 1200011006;
    static final int PROPID_CONFEX_PAPER_PROP1 = 1200011017;
    static final int PROPID_CONFEX_PAPER_PROP21 = 1200011030;
    static final int PROPID_CONFEX_PAPER_AUTHORS = 1200011009;

    static final int PROPID_ASH_SCHEDULE_CONFEX_PAPER_ID = 1200012804;
    static final int PROPID_ASH_SCHEDULE_DTEND = 1200012809;
    static final int PROPID_ASH_SCHEDULE_DTSTART = 1200012808;
    static final int PROPID_ASH_SCHEDULE_ENDTIMETICKS = 1200012818;
    static final int PROPID_ASH_SCHEDULE_STARTTIMETICKS = 1200012817;
    static final int PROPID_ASH_SCHEDULE_TITLE = 1200012807;
    static final int PROPID_ASH_SCHEDULE_LOCATION = 1200012810;
    /**
     * Action flag read by updateASHScheduleInCalendar; only the value 1 causes a calendar update.
     */
    static final int PROPID_ASH_SCHEDULE_ADDPAPERSTODEVICECALENDAR  = 1200012811;


    /**
     * One lock shared by all entry points so that each remove-then-add pair runs as a unit.
     * AddToGoogleCalendar and RemoveFromGoogleCalendar take no lock themselves, so direct callers
     * get no such protection.
     */
    private static Object eventManagerLock = new Object();


	/**
	 * Add calendar event to Android Calendar
	 * 
	 * @param eventType
	 *            calendar event type
	 * @param eventDAOInstanceData
	 *            event data
	 * @param configId
	 *            configuration Id
	 * @return void
	 * */
	public static void addEventDataToCalendar(int eventType, DAOInstanceData eventDAOInstanceData, int configId)
    {
        // Nothing happens unless the calendar sync setting for this configuration is exactly 1;
        // any other value skips the record entirely.
        if (ActionRequestLocal.getCalendarSyncEnabled(configId) == 1)
        {
            // Removing first means a record that is added again replaces its earlier calendar
            // entry instead of creating a second copy. Holding the lock keeps another thread from
            // inserting between the two calls.
            synchronized (eventManagerLock)
            {
                RemoveFromGoogleCalendar(eventType, eventDAOInstanceData, configId);
                AddToGoogleCalendar(eventType, eventDAOInstanceData, configId);
            }
        }
    }



	/**
	 * Update meeting to Android Calendar
	 * 
	 * @param data
	 *            appointment records
	 * @param configId
	 *            configuration Id
	 * @return void
	 * */
	public static void updateAppointmentsInCalendar(DAOInstanceData data, int configId)
    {
        // A null record, a null list or an empty list ends the call before the configuration is
        // read.
        if (data == null || data.RecordList == null || data.RecordList.size() == 0)
        {
            return;
        }

        // Appointments are copied only when the configuration's CopyApptToCal flag is true.
        if (true != StoreMgr.getGlobalConfig(configId).CopyApptToCal())
        {
            return;
        }

        // JNumber caches the position of the status property. It is found in the first record only
        // and reused for every later record, so all records are expected to list their properties
        // in the same order.
        int JNumber = -1;
        // This type number becomes the first half of the description marker written by
        // AddToGoogleCalendar and searched for by RemoveFromGoogleCalendar. If it changes, events
        // written earlier are no longer found.
        int eventType = 10058; //Appointment
        Enumeration recordEnumeration = data.RecordList.elements();
        
        while (recordEnumeration.hasMoreElements())
        {
        	DAOInstanceData innerData = (DAOInstanceData) recordEnumeration.nextElement();
            if (-1 == JNumber)
            {
            	for (int i = 0; i < innerData.DataList.size(); i++)
            	{
            		DAOPropertyData properyData = (DAOPropertyData) innerData.DataList.elementAt(i);
            		if (PROPID_APPOINTMENT_STATUS == properyData.Id)
                    {
                        JNumber = i;
                        break;
                    }
            	}
            	
            	// If the first record has no status property, the whole batch is skipped,
            	// including every record after it.
            	if (-1 == JNumber)
                {
                    return;
                }
            }

            // The status is parsed as an int. A non-numeric value throws NumberFormatException,
            // which is not caught here and ends the loop.
            int apptStatus = Integer.parseInt(((DAOPropertyData) innerData.DataList.elementAt(JNumber)).Value);
            // Status 1, or any value other than 2, 3 or 4, leaves the calendar unchanged. Status 2
            // replaces the entry, and 3 or 4 only remove it. For example, a record with status 4
            // and reference 42 loses the event whose description holds ***10058-42***.
            switch (apptStatus)
            {
				case 1:
				    break;
				case 2:
				    // replace old data in calendar with new data
                    synchronized (eventManagerLock)
                    {
                        RemoveFromGoogleCalendar(eventType, innerData, configId);
                        AddToGoogleCalendar(eventType, innerData, configId);
                    }
				    break;
				case 3:
				case 4:
                    // remove from calendar
                    synchronized (eventManagerLock)
                    {
                        RemoveFromGoogleCalendar(eventType, innerData, configId);
                    }
				    break;
            }
        }
    }



	/**
	 * @param data
	 *            calendar event records
	 * @param configId
	 *            configuration Id
	 * @return void
	 * */
	public static void updateCalendarEventInCalendar(DAOInstanceData data, int configId)
    {
		// As in updateAppointmentsInCalendar, the index of the event-type property is taken from
		// the first record and reused for the rest.
		int JNumber = -1;

        if (data == null)
        {
            return;
        }

        if (data.RecordList == null || data.RecordList.size() == 0)
        {
            return;
        }

        Enumeration recordEnumeration = data.RecordList.elements();
        
        while (recordEnumeration.hasMoreElements())
        {
        	DAOInstanceData innerData = (DAOInstanceData) recordEnumeration.nextElement();

            if (-1 == JNumber)
            {  	
            	for (int i = 0; i < innerData.DataList.size(); i++)
            	{
            		DAOPropertyData properyData = (DAOPropertyData) innerData.DataList.elementAt(i);
            		if (PROPID_CALENDAREVENT_EVENTOBJECTTYPE == properyData.Id)
                    {
                        JNumber = i;
                        break;
                    }
            	}
            	
            	// Without an event-type property in the first record, no record in the batch is
            	// processed.
            	if (-1 == JNumber)
                {
                    return;
                }
            }

            // Unlike the appointment path, the type comes from each record. The same value decides
            // whether the record is processed and which marker key it is stored and searched
            // under.
            int eventType = Integer.parseInt(((DAOPropertyData) innerData.DataList.elementAt(JNumber)).Value);
            // Only types 23003 and 12000044 are synced. Records of any other type are passed over
            // without touching the calendar.
            if (eventType == 23003 || eventType == 12000044)
            {
                synchronized (eventManagerLock)
                {
                    RemoveFromGoogleCalendar(eventType, innerData, configId);
                    AddToGoogleCalendar(eventType, innerData, configId);
                }
            }
        }
    }



    /**
	 * Update ASH calendar event in android calendar
	 * 
	 * @param data
	 *            ASH schedule records
	 * @param configId
	 *            configuration Id
	 * @return void
	 * */
    public static void updateASHScheduleInCalendar(DAOInstanceData data, int configId)
    {
        if (data == null)
        {
            return;
        }

        if (data.RecordList == null || data.RecordList.size() == 0)
        {
            return;
        }

        // Marker type for these records, written into and searched for in event descriptions.
        int eventType = 12000111; //AshSchedule
        // Indexes of the start, end and action properties. They are found from the first record
        // and reused for all later ones.
        int JNumberStart = -1;
        int JNumberEnd = -1;
        int JNumberTakeAction = -1;
        Enumeration recordEnumeration = data.RecordList.elements();
        
        while (recordEnumeration.hasMoreElements())
        {
        	DAOInstanceData innerData = (DAOInstanceData) recordEnumeration.nextElement();
            if (-1 == JNumberStart)
            {
            	// The loop does not stop at a match. If a record holds both a paper and a schedule
            	// start id, the one later in the list wins, and the same holds for the end ids.
            	for (int i = 0; i < innerData.DataList.size(); i++)
            	{
            		DAOPropertyData properyData = (DAOPropertyData) innerData.DataList.elementAt(i);
            		if (PROPID_ASH_SCHEDULE_DTSTART == properyData.Id ||
                            PROPID_CONFEX_PAPER_DTSTART == properyData.Id)
                    {
            			JNumberStart = i;
                    }

                    else if (PROPID_ASH_SCHEDULE_DTEND == properyData.Id ||
                            PROPID_CONFEX_PAPER_DTEND == properyData.Id)
                    {
                        JNumberEnd = i;
                    }

                    else if (PROPID_ASH_SCHEDULE_ADDPAPERSTODEVICECALENDAR == properyData.Id)
                    {
                        JNumberTakeAction = i;
                    }
            	}
            	
            	// All three properties must be present in the first record, or no record in the
            	// batch is processed.
            	if (-1 == JNumberStart || -1 == JNumberEnd || -1 == JNumberTakeAction)
                {
            		return;
                }
            }

            DAOPropertyData startTimeData = (DAOPropertyData) innerData.DataList.elementAt(JNumberStart);
            DAOPropertyData endTimeData = (DAOPropertyData) innerData.DataList.elementAt(JNumberEnd);
            DAOPropertyData takeActionData = (DAOPropertyData) innerData.DataList.elementAt(JNumberTakeAction);
            String startTime = startTimeData.Value;
            String endTime = endTimeData.Value;
            // The action flag must parse as an int; otherwise NumberFormatException leaves the
            // method.
            int takeActionVal = Integer.parseInt(takeActionData.Value);

            // A null start or end value ends the whole method, so records after it are not
            // processed either.
            if (startTime == null || startTime.length() < 0 || endTime == null || endTime.length() < 0)
            {
            	return;
            }
            
            // Only records whose action flag equals 1 are replaced in the calendar. Any other
            // value leaves an existing entry in place rather than removing it.
            if (takeActionVal == 1)
            {
                synchronized (eventManagerLock)
                {
                    RemoveFromGoogleCalendar(eventType, innerData, configId);
                    AddToGoogleCalendar(eventType, innerData, configId);
                }
            }
        }
    }

	
	
	
/**
 * Add calendar event to Android calendar
 * 
 * @param eventType
 * @param indata
 * @param configId
 * @return void
 * */
    public static void AddToGoogleCalendar(int eventType, DAOInstanceData indata, int configId)
    {
        // Every exception in this method is caught and logged, including parse failures and a null
        // insert result, so callers cannot tell whether an event was added.
        try
        {
            int RetVal = -1;

            // useDeviceTz decides which time properties are read. When it is set, the zone is UTC
            // and the seconds-based tick properties are used. When it is clear, the configured
            // admin zone is used and the /Date(...) properties are read instead.
            int useDeviceTz = 0;
            if (StoreMgr.getGlobalConfig(configId).GetMCUseDeviceTZ() == 1)
            {
                useDeviceTz = 1;
            }
            String otAdminTZ = StoreMgr.getGlobalConfig(configId).GetMCiPhoneConfTZ();
            // The same zone name is also stored as the event's eventTimezone below.
            String srcTimeZoneName = ( useDeviceTz != 0 ? "Etc/UTC":otAdminTZ);

            TimeZone srcTimeZone = TimeZone.getTimeZone(srcTimeZoneName);
            if (srcTimeZone == null)
            {
                return;
            }
			srcTimeZone.getDisplayName();
			
			// A reminder row is inserted only when the configuration's reminder setting is 1.
			boolean createAlarm = StoreMgr.getGlobalConfig(configId).GetMCApptReminder() == 1;

            // Uses integer division by 60, so an interval of 900 gives 15 and 90 gives 1.
            int alarmMinutes = StoreMgr.getGlobalConfig(configId).GetMCApptReminderInterval() / 60;

            // Stays -1 if no id property is present, which still yields a marker such as
            // ***10058--1***.
            int eventReference = -1;

            Activity activity = ADDApp.getTheApp().getActivity();

            String man = null;
            String title = null;
            String comments = null;
            String location = null;

            long startDateTime = -1;
            long endDateTime = -1;

            // Properties are read in list order. When several ids feed the same field, the last
            // one in the list overwrites the others.
            for (int i = 0; i < indata.DataList.size(); i++)
            {
                DAOPropertyData prop = (DAOPropertyData) indata.DataList.elementAt(i);
				RetVal = prop.Id;
                
				switch (RetVal)
                {
                    case PROPID_APPOINTMENT_ID:
                    case PROPID_CONF_EVENT_ID:
                    case PROPID_CALENDAREVENT_EVENTOBJECTINSTANCE:
                    case PROPID_GENERALEVENT_ID:
                    case PROPID_CONFEX_PAPER_CONFEX_PAPER_ID:
                    case PROPID_ASH_SCHEDULE_CONFEX_PAPER_ID:
                    	// The reference must be an integer string; it becomes the second half of
                    	// the description marker.
                    	eventReference = Integer.parseInt(prop.Value);
                        break;

                    case PROPID_APPOINTMENT_SUBJECT:
                    case PROPID_CONF_EVENT_TOPIC:
                    case PROPID_CALENDAREVENT_TITLE:
                    case PROPID_ASH_SCHEDULE_TITLE:
                    case PROPID_GENERALEVENT_TITLE:
                    case PROPID_CONFEX_PAPER_TITLE:
                    	title = prop.Value;
                        break;

                    case PROPID_APPOINTMENT_COMMENTS:
                    case PROPID_CONF_EVENT_DESC:
                    case PROPID_CALENDAREVENT_DESCRIPTION:
                    case PROPID_GENERALEVENT_DESCRIPTION:
                    case PROPID_CONFEX_PAPER_AUTHORS:
                    	comments = prop.Value;
                        break;

                    case PROPID_APPOINTMENT_LOCATION:
                    case PROPID_CALENDAREVENT_LOCATION:
                    case PROPID_CONFERENCE_EVENT_MAP:
                    case PROPID_CONFERENCE_EVENT_LOCATION:
                    case PROPID_CONFEX_PAPER_PROP1:
                    case PROPID_CONFEX_PAPER_PROP21:
                    case PROPID_CONFERENCE_EVENT_LOCATION_COMPUTED:
                    case PROPID_ASH_SCHEDULE_LOCATION:
                        // If there is any workaround url in location String then remove that.
                        String locationValue = prop.Value;
                        // Null or empty locations are ignored, so an earlier non-empty location is
                        // kept.
                        if (( null != locationValue ) && ( 0 < locationValue.length() ))
                        {
                            // Text up to the first delimiter is dropped, along with one character
                            // at the delimiter's position. With a one-character delimiter, "abc"
                            // followed by the delimiter and "def" gives "def". Without a delimiter
                            // the value is used whole.
                            int index = locationValue.indexOf(ConstantString.STR_URL_DELIMETER);
                            if ( 0 <= index )
                            {
                                locationValue = locationValue.substring(index + 1);
                            }
                            location = locationValue;
                        }
                        break;

                    case PROPID_APPOINTMENT_OTHER_NAME_VIRTUAL:
                    case PROPID_APPOINTMENT_PROP1:
                    case PROPID_ATTENDEE_ALIAS:
                    	man = prop.Value;
                        break;

                    case PROPID_APPOINTMENT_START_DATE_TIME:
                    case PROPID_CALENDAREVENT_START:
                    case PROPID_CONFEX_PAPER_DTSTART:
                    case PROPID_ASH_SCHEDULE_DTSTART:
                        // In admin-zone mode the value is read as /Date(n)/. For example,
                        // "/Date(5000)/" loses "/Date" to give "(5000)/", then ")/" to give
                        // "(5000", and the text after "(" parses to 5000. The zone offset at that
                        // instant is then subtracted, so an offset of 3600000 gives -3595000.
                        if (useDeviceTz == 0)
                        {
                            String d = prop.Value.replaceAll("/Date", "");
                            d = d.replace(")/", "");
                            String rawtime = d.substring(d.indexOf("(") + 1);
                            long res = Long.parseLong(rawtime);
                            int srcTZOffset = srcTimeZone.getOffset(res);
                            long finalValue = res - srcTZOffset;
                            startDateTime = finalValue;
                        }
                        break;
                    case PROPID_APPOINTMENT_START_TIME_VIRTUAL:
                    case PROPID_CALENDAREVENT_STARTTIMETICKS:
                    case PROPID_CONFEX_PAPER_STARTTIMETICKS:
                    case PROPID_ASH_SCHEDULE_STARTTIMETICKS:
                        // In device-zone mode ticks are seconds multiplied into milliseconds, so
                        // "5" becomes 5000. In admin-zone mode these properties are ignored.
                        if (useDeviceTz != 0)
                        {
                            startDateTime = Long.parseLong(prop.Value) * 1000;
                        }
                        break;
                    case PROPID_CONFERENCE_EVENT_START_DATETIME:
                    case PROPID_GENERALEVENT_START_DATETIME:
                        // These two start properties are read in both zone modes, in one of three
                        // formats: /Date(n)/, plain digits passed to Long.parseLong, or text
                        // handed to the shared date parser. Each result then has the source zone
                        // offset subtracted.
                        if (prop.Value.startsWith("/Date"))
                        {
                            String d = prop.Value.replaceAll("/Date", "");
                            d = d.replace(")/", "");
                            String rawtime = d.substring(d.indexOf("(") + 1);
                            long res = Long.parseLong(rawtime);
                            int srcTZOffset = srcTimeZone.getOffset(res);
                            long finalValue = res - srcTZOffset;
                            startDateTime = finalValue;
                        }
                        else if (prop.Value.matches("\\d+(?:\\.\\d+)?"))
                        {
                            long res = Long.parseLong(prop.Value);
                            int srcTZOffset = srcTimeZone.getOffset(res);
                            long finalValue = res - srcTZOffset;
                            startDateTime = finalValue;
                        }
                        else
                        {
                            long rawtime = Application.getTheApp().GetDeviceFactory().GetUtil().parseDate(prop.Value).getTime();

                            int srcTZOffset = srcTimeZone.getOffset(rawtime);
                            long finalValue = rawtime - srcTZOffset;
                            startDateTime = finalValue;
                        }
                        break;
                    case PROPID_APPOINTMENT_END_DATE_TIME:
                    case PROPID_CALENDAREVENT_END:
                    case PROPID_CONFEX_PAPER_DTEND:
                    case PROPID_ASH_SCHEDULE_DTEND:
                        // End values mirror the start handling above and are only read when the
                        // admin zone is in use.
                        if (useDeviceTz == 0)
                        {
                            String d = prop.Value.replaceAll("/Date", "");
                            d = d.replace(")/", "");
                            String rawtime = d.substring(d.indexOf("(") + 1);
                            long res = Long.parseLong(rawtime);
                            int srcTZOffset = srcTimeZone.getOffset(res);
                            long finalValue = res - srcTZOffset;
                            endDateTime = finalValue;
                        }
                        break;
                    case PROPID_APPOINTMENT_END_TIME_VIRTUAL:
                    case PROPID_CALENDAREVENT_ENDTIMETICKS:
                    case PROPID_CONFEX_PAPER_ENDTIMETICKS:
                    case PROPID_ASH_SCHEDULE_ENDTIMETICKS:
                        // Seconds to milliseconds as for the start ticks, and only in device-zone
                        // mode.
                        if (useDeviceTz != 0)
                        {
                            endDateTime = Long.parseLong(prop.Value) * 1000;
                        }
                        break;
                    case PROPID_GENERALEVENT_END_DATETIME:
                    case PROPID_CONF_EVENT_ENDDATE:
                        // Same three formats and offset handling as the start date/time cases,
                        // whatever the zone mode.
                        if (prop.Value.startsWith("/Date"))
                        {
                            String d = prop.Value.replaceAll("/Date", "");
                            d = d.replace(")/", "");
                            String rawtime = d.substring(d.indexOf("(") + 1);
                            long res = Long.parseLong(rawtime);
                            int srcTZOffset = srcTimeZone.getOffset(res);
                            long finalValue = res - srcTZOffset;
                            endDateTime = finalValue;
                        }
                        else if (prop.Value.matches("\\d+(?:\\.\\d+)?"))
                        {
                            long res = Long.parseLong(prop.Value);
                            int srcTZOffset = srcTimeZone.getOffset(res);
                            long finalValue = res - srcTZOffset;
                            endDateTime = finalValue;
                        }
                        else
                        {
                            long rawtime = Application.getTheApp().GetDeviceFactory().GetUtil().parseDate(prop.Value).getTime();
                            int srcTZOffset = srcTimeZone.getOffset(rawtime);
                            long finalValue = rawtime - srcTZOffset;
                            endDateTime = finalValue;
                        }
                        break;
                }
            }
            
            //if there is any attendee name then append that attendee name in title.
            if(null != man && man.length() != 0){
            	String temp = String.format("Appointment with: %s", man);
            	title = String.format("%s\n%s", temp, title);
            }

            // don't add event to calendar without a positive endDateTime
            if ((String.valueOf(startDateTime) == null || String.valueOf(startDateTime).length() < 0) || endDateTime <= 0 || (String.valueOf(endDateTime) == null || String.valueOf(endDateTime).length() < 0))
            {
                return;
            }

            // don't add event to calendar without a positive startDateTime
            if (startDateTime <= 0)
            {
                return;
            }

            Uri events;
            Uri reminders;

            // Android Version <= 2.1 calendar uri's
            if (Build.VERSION.SDK_INT <= 7)
            {
                Uri.parse("content://calendar/calendars");
                events = Uri.parse("content://calendar/events");
                reminders = Uri.parse("content://calendar/reminders");
            }
            else // Android Version >= 2.2 calendar uri's
            {
                Uri.parse("content://com.android.calendar/calendars");
                events = Uri.parse("content://com.android.calendar/events");
                reminders = Uri.parse("content://com.android.calendar/reminders");
            }

			// The comment text is followed by four line separators, a fixed notice line and then
			// the marker. With type 10058 and reference 42, the last line is ***10058-42***.
			// RemoveFromGoogleCalendar looks for exactly this text, so the format must stay in
			// step with searchKeyDelete there.
			String LineSeparator = System.getProperty("line.separator");
			String desc = (null == comments ? "" : comments) + LineSeparator + LineSeparator + LineSeparator + LineSeparator;
			desc += "---Do not modify anything below---" + LineSeparator;		
			desc += String.format("***%s***", String.format("%s-%s", Integer.toString(eventType),Integer.toString(eventReference)));

            // Events always go into the local calendar found by account name and type. When it
            // does not exist it is created and looked up again.
            long calID = GetCalendarId(activity);
            
            // If there is no calendar then create and insert event into that calendar.
			if (-1 == calID)
            {
                CreateCalendar(activity);
                calID = GetCalendarId(activity);
            }            
             
            ContentValues event = new ContentValues();
            event.put("calendar_id", calID);
            event.put("title", title);
            event.put("description", desc);
            event.put("eventLocation", location);
            event.put("dtstart", startDateTime);
            event.put("dtend", endDateTime);
            event.put("eventTimezone", srcTimeZoneName);
            // Start and end are the zone-adjusted millisecond values computed above; hasAlarm is
            // written as 1 for every event.
            event.put("hasAlarm", 1);

            Uri newEvent = activity.getContentResolver().insert(events, event);

            // The returned row uri ends in the new event's id, which links the reminder row to it.
            // A null uri throws here and is caught below, so no reminder is added.
            long id = Long.parseLong(newEvent.getLastPathSegment());

            // The reminder uses the minutes computed above and the new event id.
            if (createAlarm)
            {
                ContentValues values = new ContentValues();
                values.put("event_id", id);
                values.put("minutes", alarmMinutes);
                values.put("method", 1);
                activity.getContentResolver().insert(reminders, values);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
            Trace.WriteInfo("ADDCalendarEvent.AddToGoogleCalendar()", "Exception");
        }
    }




    /**
     * Remove a previously added calendar event from Android calendar
     * */
    public static void RemoveFromGoogleCalendar(int eventKey, DAOInstanceData indata, int configId)
    {
 		// Declared outside the try so the finally block can close it when the query or a later
 		// step throws.
 		Cursor cursor = null;
		
        try
        {
            // Zone selection matches AddToGoogleCalendar: UTC when the device-zone setting is 1,
            // otherwise the admin zone.
            int useDeviceTz = 0;
            if (StoreMgr.getGlobalConfig(configId).GetMCUseDeviceTZ() == 1)
            {
                useDeviceTz = 1;
            }
            String otAdminTZ = StoreMgr.getGlobalConfig(configId).GetMCiPhoneConfTZ();

            TimeZone srcTimeZone = TimeZone.getTimeZone(( useDeviceTz != 0 ? "Etc/UTC":otAdminTZ));

            long minStartTime = -1;

            String title = null;
            String man = null;

            long startDateTime = -1;
            long endDateTime = -1;

            Activity activity = ADDApp.getTheApp().getActivity();

            int eventReference = -1;
            // Unlike AddToGoogleCalendar, the /Date(...) start and end properties are read
            // whatever the zone mode, and tick properties are not read at all. Location and
            // comments play no part in the search.
            for (int i = 0; i < indata.DataList.size(); i++)
            {
                DAOPropertyData prop = (DAOPropertyData) indata.DataList.elementAt(i);

                switch (prop.Id)
                {
                    case PROPID_APPOINTMENT_END_DATE_TIME:
                    case PROPID_CALENDAREVENT_END:
                    case PROPID_CONFEX_PAPER_DTEND:
                    case PROPID_ASH_SCHEDULE_DTEND:
                        {
                            // Same parsing as in AddToGoogleCalendar: "/Date(5000)/" yields 5000
                            // before the zone offset is subtracted.
                            String d = prop.Value.replaceAll("/Date", "");
                            d = d.replace(")/", "");
                            String rawtime = d.substring(d.indexOf("(") + 1);
                            Long res = Long.parseLong(rawtime);
                            int srcTZOffset = srcTimeZone.getOffset(res);
                            long finalValue = res - srcTZOffset;
                            endDateTime = finalValue;
                        }
                        break;

                    case PROPID_CONF_EVENT_ID:
                    case PROPID_APPOINTMENT_ID:
                    case PROPID_CALENDAREVENT_EVENTOBJECTINSTANCE:
                    case PROPID_GENERALEVENT_ID:
                    case PROPID_CONFEX_PAPER_CONFEX_PAPER_ID:
                    case PROPID_ASH_SCHEDULE_CONFEX_PAPER_ID:
                    	eventReference = Integer.parseInt(prop.Value);
                        break;

                    case PROPID_APPOINTMENT_SUBJECT:
                    case PROPID_CONF_EVENT_TOPIC:
                    case PROPID_CALENDAREVENT_TITLE:
                    case PROPID_ASH_SCHEDULE_TITLE:
                    case PROPID_GENERALEVENT_TITLE:
                    case PROPID_CONFEX_PAPER_TITLE:
                    	title = prop.Value;
                        break;

                    case PROPID_APPOINTMENT_OTHER_NAME_VIRTUAL:
                    case PROPID_APPOINTMENT_PROP1:
                    case PROPID_ATTENDEE_ALIAS:
                    	man = prop.Value;
                        break;
                    case PROPID_APPOINTMENT_START_DATE_TIME:
                    case PROPID_CALENDAREVENT_START:
                    case PROPID_CONFEX_PAPER_DTSTART:
                    case PROPID_ASH_SCHEDULE_DTSTART:
                        {
						    String d = prop.Value.replaceAll("/Date", "");
                            d = d.replace(")/", "");
                            String rawtime = d.substring(d.indexOf("(") + 1);
                            long res = Long.parseLong(rawtime);
                            int srcTZOffset = srcTimeZone.getOffset(res);
                            long finalValue = res - srcTZOffset;
                            startDateTime = finalValue;
                        }                        
                        break;
                    case PROPID_CONFERENCE_EVENT_START_DATETIME:
                    case PROPID_GENERALEVENT_START_DATETIME:
                        if (prop.Value.startsWith("/Date"))
                        {
                            String d = prop.Value.replaceAll("/Date", "");
                            d = d.replace(")/", "");
                            String rawtime = d.substring(d.indexOf("(") + 1);
                            long res = Long.parseLong(rawtime);
                            int srcTZOffset = srcTimeZone.getOffset(res);
                            long finalValue = res - srcTZOffset;
                            startDateTime = finalValue;
                        }
                        else if (prop.Value.matches("\\d+(?:\\.\\d+)?"))
                        {
                            long res = Long.parseLong(prop.Value);
                            int srcTZOffset = srcTimeZone.getOffset(res);
                            long finalValue = res - srcTZOffset;
                            startDateTime = finalValue;
                        }
                        else
                        {
                            long rawtime = Application.getTheApp().GetDeviceFactory().GetUtil().parseDate(prop.Value).getTime();

                            int srcTZOffset = srcTimeZone.getOffset(rawtime);
                            long finalValue = rawtime - srcTZOffset;
                            startDateTime = finalValue;
                        }
                        break;
                    case PROPID_CONF_EVENT_ENDDATE:
                    case PROPID_GENERALEVENT_END_DATETIME:
                        if (prop.Value.startsWith("/Date"))
                        {
                            String d = prop.Value.replaceAll("/Date", "");
                            d = d.replace(")/", "");
                            String rawtime = d.substring(d.indexOf("(") + 1);
                            long res = Long.parseLong(rawtime);
                            int srcTZOffset = srcTimeZone.getOffset(res);
                            long finalValue = res - srcTZOffset;
                            endDateTime = finalValue;
                        }
                        else if (prop.Value.matches("\\d+(?:\\.\\d+)?"))
                        {
                            long res = Long.parseLong(prop.Value);
                            int srcTZOffset = srcTimeZone.getOffset(res);
                            long finalValue = res - srcTZOffset;
                            endDateTime = finalValue;
                        }
                        else
                        {
                            long rawtime = Application.getTheApp().GetDeviceFactory().GetUtil().parseDate(prop.Value).getTime();
                            int srcTZOffset = srcTimeZone.getOffset(rawtime);
                            long finalValue = rawtime - srcTZOffset;
                            endDateTime = finalValue;
                        }
                        break;
                }
            }


            // The title is prefixed the same way as on insert, so the fallback title match below
            // compares like with like.
            if (man != null && man.length() != 0)
            {
                String temp = String.format("Appointment with: %s", man);
                title = String.format("%s\n%s", temp, title);
            }

            // Without a positive end time there is nothing to search for.
            if ((String.valueOf(startDateTime) == null || String.valueOf(startDateTime).length() < 0) || endDateTime <= 0 || (String.valueOf(endDateTime) == null || String.valueOf(endDateTime).length() < 0))
            {
                return;
            }

            // The search window opens 604800000 ms (seven days) before the start. A start of seven
            // days or less gives a value that is not positive and ends the method.
            minStartTime = startDateTime - 604800000;

            // nothing to search for without a positive min start time
            if (minStartTime <= 0)
                return;

            Uri events;

            // Android Version <= 2.1 calendar uri's
            if (Build.VERSION.SDK_INT <= 7)
            {
                Uri.parse("content://calendar/calendars");
                events = Uri.parse("content://calendar/events");
            }
            else // Android Version >= 2.2 calendar uri's
            {
                Uri.parse("content://com.android.calendar/calendars");
                events = Uri.parse("content://com.android.calendar/events");
            }

            // With type 10058 and reference 42, searchKeyDelete is "10058-42" and configKeyDelete
            // is "10058-", the leading part of every marker this type writes.
            String searchKeyDelete = String.format("%s-%s", Integer.toString(eventKey),Integer.toString(eventReference));
            String configKeyDelete = String.format("%s-", Integer.toString(eventKey));
            
			// Only events not flagged as deleted are read, and only those starting no more than
			// seven days before the start and ending no later than seven days after the end. The
			// numbers are written straight into the selection text.
			String selection = String.format("(dtstart >= %s AND dtend <= %s AND (deleted != 1))",minStartTime,endDateTime + 604800000);
			Uri uriDelete = Uri.parse(events.toString());
			Uri objUriDelete = null;
			
			// Columns read from each event row: id, title, start, end and description.
			String[] args = new String[5];
			args[0] = String.format("%s", "_id");
			args[1] = String.format("%s", "title");
			args[2] = String.format("%s", "dtstart");
			args[3] = String.format("%s", "dtend");
			args[4] = String.format("%s", "description");
			
			boolean hasCreateReferenceKey = false;
			// The query runs against events of all calendars on the device, not only the local
			// one, so any event in range holding the marker can be removed.
			cursor = activity.getContentResolver().query(uriDelete, args, selection, null, null);
            int idColumn = cursor.getColumnIndex("_id");
            int titleColumn = cursor.getColumnIndex("title");
            int startTimeColumn = cursor.getColumnIndex("dtstart");
            int endTimeColumn = cursor.getColumnIndex("dtend");
            int descColumn = cursor.getColumnIndex("description");

            if (cursor.moveToFirst())
            {
				boolean notMoved = true;
				do
                {
                    String calId = cursor.getString(idColumn);
					String calTitle = cursor.getString(titleColumn);
                    String calStartTime = cursor.getString(startTimeColumn);
                    String calEndTime = cursor.getString(endTimeColumn);
                    String calDescription = cursor.getString(descColumn);

	                // A description holding the exact marker is a match. That event is deleted and
	                // the scan stops, so at most one event per call is removed this way.
	                if (null != calDescription && calDescription.indexOf(String.format("***%s***", searchKeyDelete)) > -1)
                    {					
                        Uri uri = ContentUris.withAppendedId(uriDelete, Long.parseLong(calId));
                        int deleted = activity.getContentResolver().delete(uri, null, null);
						Log.d("CAL", Integer.toString(deleted));
						hasCreateReferenceKey = true;
						break;
                    }	                
	                else if (null != calTitle && calTitle.equals(title) && calStartTime.equals(String.valueOf(startDateTime)) && calEndTime.equals(String.valueOf(endDateTime)) && null != calDescription)
                    {
	                    if (calDescription.indexOf(String.format("***%s", configKeyDelete)) > -1)
	                    {
	        					objUriDelete = ContentUris.withAppendedId(uriDelete, Long.parseLong(calId));
	                    }
	                }					

					// Stops the scan when the cursor has no more rows.
					if (!(notMoved = cursor.moveToNext()))
                    {
                        break;
                    }
                }				
                while (notMoved);
            }
            // Closes the cursor on the normal path; the finally block handles the paths where an
            // exception skipped this.
            cursor.close();
			// No reference key found for this record so delete event with matching configKey
			if (!hasCreateReferenceKey && null != objUriDelete)
            {
                activity.getContentResolver().delete(objUriDelete, null, null);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Trace.WriteInfo("ADDCalendarEvent.RemoveFromGoogleCalendar()", "Exception");
        }
        finally
        {
			// Closes the cursor when an exception skipped the close above.
			if (null != cursor && !cursor.isClosed())
            {
                cursor.close();
            }
        }

    }

	
	
	/**
	 * Create calendar in Android Calendar Application
	 * 
	 * @param activity
	 * @return void
	 * */
	public static void CreateCalendar(Activity activity)
	{
		// These values describe a local calendar whose account name and type match the pair
		// GetCalendarId searches for, so the calendar created here is the one found afterwards.
		ContentValues calendar = new ContentValues();
		calendar.put("account_name", "RenvoliaApp");
		calendar.put("account_type", "LOCAL");
		calendar.put("calendar_displayName", "Events");
		calendar.put("calendar_color", 0xFF4169E1);
		calendar.put("calendar_access_level", 700);
		calendar.put("ownerAccount", "RenvoliaApp");
		calendar.put("sync_events", 1);
		Uri calendarUri;
			// The account and sync-adapter query parameters make the provider treat the insert as
			// coming from that account's sync adapter, which the calendar provider requires before
			// it will create a calendar.
			Uri.Builder uriBuilder = CalendarContract.Calendars.CONTENT_URI.buildUpon();
			uriBuilder.appendQueryParameter("account_name", "RenvoliaApp");
			uriBuilder.appendQueryParameter("account_type", "LOCAL");
			uriBuilder.appendQueryParameter("caller_is_syncadapter", "true");
			calendarUri = uriBuilder.build();

			// AddToGoogleCalendar queries for the id again after this call, rather than reading it
			// from the insert result.
			activity.getContentResolver().insert(calendarUri, calendar);

	}


	/**
	 * Get Android Calendar Accounts
	 * 
	 * @param activity
	 * @return void
	 * */
	public static void GetAccounts(Activity activity)
    {
		// Looks for accounts of the Google type and reads the first one's name and type into
		// locals. Nothing is returned or stored, so callers get no data back.
		AccountManager accountManager = AccountManager.get(activity);
		Account[] accounts = accountManager.getAccountsByType("com.google");
		if (accounts.length > 0)
        {
			String acctName = accounts[0].name;
			String acctType = accounts[0].type;
		}
	}



    /**
	 * Get Android Calendar Id
	 * 
	 * @param activity
	 * @return  long calendar id, -1 if none was found
	 * */
	public static long GetCalendarId(Activity activity)
    {
		// -1 is returned when no calendar matches.
		long calID = -1;
		String[] projection = new String[] {"_id"};

		String selection = "account_name = ? AND account_type = ? ";

		// The pair is bound through selection arguments rather than written into the text, and it
		// matches what CreateCalendar writes.
		String[] selectionArgs = new String[] {"RenvoliaApp", "LOCAL"};

		Cursor cursor;
			cursor = activity.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, projection, selection, selectionArgs, null);
			// If several calendars match, the first row returned is used.
			if (cursor.moveToFirst())
            {
				calID = cursor.getLong(0);
			}
		

		return calID;
	}


    /* 
     * This function is not implemented on Android.
     */
    @Override
    public void syncCalendar(DAOInstanceData indata) {
    }
}
