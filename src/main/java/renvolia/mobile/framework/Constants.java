/*
 * Gathers the app's fixed integer and string codes into nested holder classes: entity, action,
 * layout, filter, property and config ids, enum-like groups and bit masks. It also adds two
 * stateful loaders, ConferenceMgr and GlobalConfig, that read one event's settings from the local
 * store through StoreMgr.FilterResultStore.GetRowsForRawSQL. Each loader copies column values into
 * private fields under its own lock object and serves them through getters that take the same
 * lock. Init must run before the getters are useful; until then each getter returns its field's
 * declared default. GlobalConfig.Init can also write back to the store, reset schedulers and
 * refresh notifications, depending on which config rows it meets.
 */
package renvolia.mobile.framework;

import android.graphics.Color;
import android.text.TextUtils;

import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;

import java.util.Hashtable;

/**
 * Constants itself holds no state. Most nested classes are non-static inner classes, which makes
 * no difference for their constants. It does mean ConferenceMgr and GlobalConfig can only be
 * created through an enclosing instance, as in new Constants().new GlobalConfig().
 */
public class Constants {
	public class BBMis {
		public class Keypad {
			public static final int HW_LAYOUT_TOUCHSCREEN_12 = 1414738226;
			public static final int HW_LAYOUT_TOUCHSCREEN_24 = 1414738484;
			public static final int HW_LAYOUT_TOUCHSCREEN_29 = 1414738489;
		}
	}

	/**
	 * Each nested group numbers its values from 1 on its own, so equal ints recur across groups:
	 * SelectionType.Single and VoteType.Single are both 1. A value has meaning only together with
	 * the group it came from.
	 */
	public class Poll {
		public class SelectionType {
			public static final int Single = 1;
			public static final int Multiple = 2;
		}

		public class QuestionType {
			public static final int Regular = 1;
			public static final int Comment = 2;
			public static final int CommentOnly = 3;
		}

		public class DisplayStyle {
			public static final int Radio = 1;
			public static final int DropDown = 2;
		}

		public class ResultType {
			public static final int PostCompletion = 1;
			public static final int Dynamic = 2;
		}

		public class VoteType {
			public static final int Single = 1;
			public static final int Multiple = 2;
		}

		/**
		 * PollType runs 1 through 5 without gaps.
		 */
		public class PollType {
			public static final int Poll = 1;
			public static final int SessionFeedback = 2;
			public static final int SpeakerFeedback = 3;
			public static final int ConferenceFeedback = 4;
			public static final int Trivia = 5;
		}
	}

	/**
	 * Login and Anonymous are static nested classes, unlike most of their siblings; when reading
	 * constants as Constants.Login.Anonymous.X the difference has no effect.
	 */
	public static class Login {
		public static class Anonymous {
			/**
			 * Values run 0 to 2. GlobalConfig's _AnonymousLogin defaults to 1, the same number as
			 * AnonymousAllowed, and a 2026 row can replace it.
			 */
			public static final int AnonymousNotAllowed = 0;
			public static final int AnonymousAllowed = 1;
			public static final int AnonymousAuto = 2;
		}
	}

	public class MCSchemaType {
		public static final int MCSCHEMATYPE_SCHEMA = 1;
		public static final int MCSCHEMATYPE_MCSYNCOBJECT = 2;
		public static final int MCSCHEMATYPE_DATA = 3;
	}

	// Bit flags
	public class VirtualLeadType {
		/**
		 * Each value is a distinct power of two, so several lead kinds fit in one int. View |
		 * Contact is 1 + 16 = 17, and (mask & Scanned) != 0 tests one kind without disturbing the
		 * others. A new kind needs the next unused bit, 128, not the next integer.
		 */
		public static final int View = 1;
		public static final int Message = 2;
		public static final int Appointment = 4;
		public static final int AddedtoToDolist = 8;
		public static final int Contact = 16;
		public static final int Scanned = 32;
		public static final int Lookup = 64;
	}

	/**
	 * Levels rise from None at 0 to Authenticated at 3.
	 */
	public class SecurityLevel {
		public static final int None = 0;
		public static final int Anonymous = 1;
		public static final int Identified = 2;
		public static final int Authenticated = 3;
	}

	/**
	 * Every field here is static final with a constant initializer, so the Java compiler copies
	 * the number into each class that reads it. A changed value takes effect only in classes
	 * recompiled afterwards. The same holds for the other final int and String groups in this
	 * file.
	 */
	public class ObjectIds {
		// Entity Attendee 23001
		public static final int OBJID_ATTENDEE = 23001;
		// Entity AttendeeTooDo 12000099
		public static final int OBJID_ATTENDEETOODO = 12000099;
		// Entity Conference 23002
		public static final int OBJID_CONFERENCE = 23002;
		// Entity ConferenceEvent 23003
		public static final int OBJID_CONFERENCE_EVENT = 23003;
		// Entity CalendarEvent 12000043
		public static final int OBJID_CALENDAREVENT = 12000043;
		// Entity ConferenceActions 12000214
		public static final int OBJID_CONFERENCE_ACTIONS = 12000214;
		// Entity ConferenceTrack 23012
		public static final int OBJID_CONFERENCE_TRACK = 23012;
		// Entity ConferenceDates 23013
		public static final int OBJID_CONFERENCE_DATES = 23013;
		// Entity CEAlert 23016
		public static final int OBJID_CEALERT = 23016;

		public static final int OBJID_CONFERENCE_MENUITEM = 12000153;

		public static final int OBJID_EVENTLABEL = 12000133;

		public static final int OBJID_LEAD = 12000074;
		public static final int OBJID_GENERALINFORMATION = 12000091;
		public static final int OBJID_GENERALEVENT = 12000044;

		public static final int OBJID_COMPANY = 12000052;

		public static final int OBJID_VENDOR = 10062;
		public static final int OBJID_VENDORMATERIAL = 10063;
		public static final int OBJID_APPOINTMENT = 10058;
		public static final int OBJID_CAMERASCHEDULE = 10053;

		public static final int OBJID_CAMERA = 10040;
		public static final int OBJID_WEBCAMSERVER = 10052;

		public static final int OBJID_NOTIFY_USER_LIST = 12000222;

		public static final int OBJID_INSIGHTPROVIDER = 10024;
		public static final int OBJID_PROVIDERRATE = 10055;
		public static final int OBJID_QUESTION = 10046;
		public static final int OBJID_POLL = 23009;
		public static final int OBJID_OFFLINEDOCUMENT = 12000202;
		public static final int OBJID_AGROPUBS = 12000123;
		public static final int OBJID_AGROJOURNALS = 12000118;
		public static final int OBJID_AGROARTICLES = 12000119;
		public static final int OBJID_AGROMYFAV = 12000122;
		public static final int OBJID_AGRO_ABSTRACTS = 12000124;
		public static final int OBJID_ATTENDEE_MSG = 23007;
		public static final int OBJID_CONF_MESSAGE = 23006;
		public static final int OBJID_ADVERTISEMENT = 20012;
		public static final int OBJID_SUBSCRIBER = 20004;
		public static final int OBJID_TEAM = 12000087;
		public static final int OBJID_USERWAITLIST = 12000472;

		public static final int OBJID_AUDITINSTANCE = 12000004;

		// Entity CategoryORole 12000134
		public static final int OBJID_CONFEXROLE = 12000134;
		// Entity Paper 12000111
		public static final int OBJID_CONFEX_PAPER = 12000111;
		public static final int OBJID_CONFEX_ABSTRACT = 12000116;
		// Entity Abstract 12000107
		public static final int OBJID_ABSTRACT = 12000107;
		// Entity McSyncObjectExt 12000104
		public static final int OBJID_MCSYNCOBJECTEXT = 12000104;

		/**
		 * These three small ids sit beside eight-digit ones. LAYOUT and FILTER carry no OBJID_
		 * prefix but belong to the same id group.
		 */
		public static final int OBJID_GLOBAL_CONFIG = 30;
		public static final int LAYOUT = 17;
		public static final int FILTER = 21;

		public static final int OBJID_ASH_SCHEDULE = 12000129;
		public static final int OBJID_ADVANCED_SEARCH = 12000120;
		public static final int OBJID_CONF_PROPERTY = 12000132;
	}

	/**
	 * Action ids mix five-digit and eight-digit numbers, and nothing in this class checks them for
	 * uniqueness. A new id has to be compared against the existing list by hand.
	 */
	public class ActionId {
		public static final int ACTION_BEE_MC_SET_LEAD_TRACKING_YES_FOR_LOGGEDIN_USER = 13000294;
		// Entity Action 13000494
		public static final int ACTION_MC_VIEW_SESSION_RECORDING = 13000494;

		// Entity Action 13000495
		public static final int ACTION_MC_VIEW_PRESENTER_VIDEO = 13000495;

		// Entity Action 12000438
		public static final int ACTION_ASH_VIEW_ABSTRACT = 12000438;

		// Entity Action 13000448
		public static final int ACTION_BEE_MC_SESSION_SELF_CHECKIN = 13000448;
		// Entity Action 13000313
		public static final int ACTION_BEE_MC_EMAIL_ALL_MY_MEETING_ITEMS_COLLECTIVELY = 13000313;

		public static final int ACTION_BEE_MC_UPLOAD_IMAGE = 13000178;
		public static final int ACTION_BEE_MC_SAVE_GDPR = 13000501;
		public static final int ACTION_BEE_MC_SAVE_MY_KEYWORDS = 13000512;
		public static final int ACTION_BEE_MC_SESSION_CHECKIN_ONLINE = 13000510;
		public static final int ACTION_BEE_MC_JOIN_BM_WEBINAR = 13000504;
		public static final int ACTION_BEE_MC_JOIN_ZOOM_WEBINAR = 13000503;
		public static final int ACTION_BEE_MC_JOIN_ZOOM_WEBINAR2 = 13000514;
		public static final int ACTION_BEE_MC_JOIN_ZOOM_NW_SESSION = 13000505;

		/** M Connect ***/
		// Entity Action 21029
		public static final int ACTION_M_CONNECT_EVENT_ADD_TO_SCHEDULE = 21029;

		// Entity Action 12000562
		public static final int ACTION_M_CONNECT_EVENT_ADD_TO_SCHEDULE_LOCAL = 12000562;
		public static final int ACTION_M_CONNECT_GENEVENT_ADD_TO_SCHEDULE = 21034;

		public static final int ACTION_M_CONNECT_VENDOR_ADD_TO_SCHEDULE = 21031;

		// Entity Action 12000560
		public static final int ACTION_M_CONNECT_VENDOR_ADD_TO_SCHEDULE_LOCAL = 12000560;

		public static final int ACTION_M_CONNECT_SESSION_ADD_TO_WAITLIST = 13000549;

		// Entity Action 21030
		public static final int ACTION_M_CONNECT_EVENT_REMOVE_FROM_SCHEDULE = 21030;

		// Entity Action 12000563
		public static final int ACTION_M_CONNECT_EVENT_REMOVE_FROM_SCHEDULE_LOCAL = 12000563;
		public static final int ACTION_M_CONNECT_GENEVENT_REMOVE_FROM_SCHEDULE = 21035;

		public static final int ACTION_M_CONNECT_VENDOR_REMOVE_FROM_SCHEDULE = 21032;

		// Entity Action 12000561
		public static final int ACTION_M_CONNECT_VENDOR_REMOVE_FROM_SCHEDULE_LOCAL = 12000561;

		public static final int ACTION_M_CONNECT_SESSION_REMOVE_FROM_WAITLIST = 13000545;

		// Entity Action 12000234
		public static final int ACTION_NCLIENT_CANCEL_APPOINTMENT = 12000234;

		// Entity Action 12000236
		public static final int ACTION_MCLIENT_ACCEPT_APPOINTMENT = 12000236;

		// Entity Action 12000237
		public static final int ACTION_MCLIENT_REJECT_APPOINTMENT = 12000237;

		public static final int ACTION_M_CONNECT_SAVE_APPT_DETAILS = 12000346;

		public static final int ACTION_M_INSIGHT_RENEW_SUBSCRIPTION = 12000350;
		public static final int ACTION_M_INSIGHT_VIEW_PET = 12000349;
		public static final int ACTION_M_INSIGHT_PURCHASE_SUBSCRIPTION_WITH_TNC = 12000358;
		public static final int ACTION_M_CONNECT_VIEW_SURVEY = 12000409;

		public static final int ACTION_MC_BEE_SELECT_EVENT = 12000600;

		public static final int ACTION_MC_BEE_EMAIL_MY_TOTE_BAG = 13000212;
		// NCLIENT
		// Entity Action 12000227
		public static final int ACTION_NCLIENT_REQUEST_APPOINTMENT = 12000227;

		// Entity Action 12000226
		public static final int ACTION_NCLIENT_SEND_MESSAGE = 12000226;

		// Entity Action 12000840
		public static final int ACTION_MC_EMAIL_MYSCHEDULE = 12000840;

		// MC
		// Entity Action 12000805
		public static final int ACTION_MC_EDIT_NEW_EVENT = 12000805;

		// Entity Action 12000751
		public static final int ACTION_MC_SEND_ALL_NOTES_AS_EMAIL = 12000751;
		// Entity Action 12000828
		public static final int ACTION_MC_ADD_TO_MY_CONTACTS = 12000828;

		// Entity Action 12000829
		public static final int ACTION_MC_REMOVE_FROM_MY_CONTACTS = 12000829;

		public static final int ACTION_PHS_GUEST_REDIRECT = 12000549;

		/** End M Connect **/

		public static final int ACTION_READ = 102;
		/**
		 * The generic actions use small ids from 102 to 111, well apart from the eight-digit
		 * ranges above.
		 */
		public static final int ACTION_LAYOUT_VISIT = 107;
		public static final int ACTION_ADCLICK = 108;
		public static final int ACTION_VIEW = 110;
		public static final int ACTION_DOWNLOAD = 111;

		public static final int ACTION_M_INSIGHT_PROVIDER_SEARCH = 12000353;

		public static final int ACTION_MC_EXHIBITOR_APPT_REQ = 13000493;
		public static final int ACTION_MC_OPEN_ZENDESK_CHAT = 13000498;

		public static final int ACTION_MC_DOWNLOAD_VM_HS = 13999001;
	}

	/**
	 * The values are 1, 3 and 4; there is no 2 in this group.
	 */
	public class ConstraintType {
		public static final int CT_INTRANGE = 1;
		public static final int CT_ENUM = 3;
		public static final int CT_DIMENSION = 4;
	}

	public class Operator {
		public static final int OPERATOR_CONTAINS = 9;
		public static final int OPERATOR_STARTSWITH = 10;
	}

	/**
	 * Values are not contiguous (6 and 23 to 26 are absent) and are not in declaration order,
	 * since PT_HTML (31) follows PT_ADDRESS (32). Only the numbers carry meaning, not their
	 * position in the list.
	 */
	public class PropertyType {
		public static final int PT_INTEGER = 1;
		public static final int PT_DECIMAL = 2;
		public static final int PT_FLOAT = 3;
		public static final int PT_STRING = 4;
		public static final int PT_DROPDOWN = 5;
		public static final int PT_DATETIME = 7;
		public static final int PT_OBJECT = 8;
		public static final int PT_OBJECTLIST = 9;
		public static final int PT_IDENTITY = 10;
		public static final int PT_TEXT = 11;
		public static final int PT_FILEBROWSE = 12;
		public static final int PT_TIME = 13;
		public static final int PT_DATE = 14;
		public static final int PT_EMAIL = 15;
		public static final int PT_CHECKBOX = 16;
		public static final int PT_URL = 17;
		public static final int PT_BINARY = 18;
		public static final int PT_INLINE = 19;
		public static final int PT_INLINEATTACHMENTURL = 20;
		public static final int PT_ICONATTACHMENTURL = 21;
		public static final int PT_FSATTACHMENT = 22;
		public static final int PT_PASSWORD = 27;
		public static final int PT_CATEGORY = 28;
		public static final int PT_PERCENTAGE = 29;
		public static final int PT_PHONE = 30;
		public static final int PT_ADDRESS = 32;
		public static final int PT_HTML = 31;
	}

	public class PropertyUsageType {
		public static final int USERNAME = 1;
		public static final int PASSWORD = 2;
		public static final int EXTERNAL_USERNAME = 3;
		public static final int EXTERNAL_PASSWORD = 4;
		public static final int INVISIBLE = 5;
	}

	public static class PropertySize {
		/**
		 * This PT_TEXT (2000) is unrelated to PropertyType.PT_TEXT (11). The two share a name, so
		 * a reference must name the enclosing class to get the intended number.
		 */
		public static final int PT_TEXT = 2000;
	}

	/**
	 * All failure codes are negative, from -1 down to -1010. GENERALERROR has the same value as
	 * ErrorCodes.GENERAL_ERROR (-1), so a -1 alone does not say which group produced it.
	 */
	public static class PropertyFailure {
		public static final int GENERALERROR = -1;
		public static final int MANDATORYPROPERTYFAILURE = -1001;
		public static final int UNIQUEPROPERTYFAILURE = -1002;
		public static final int PATTERNPROPERTYFAILURE = -1003;
		public static final int PROPERTYSIZEFAILURE = -1004;
		public static final int FORMATPROPERTYFAILURE = -1005;
		public static final int OUTOFRANGEPROPERTYFAILURE = -1006;
		public static final int OUTOFENUMPROPERTYFAILURE = -1007;
		public static final int PASSWORDMISMATCHFAILURE = -1008;
		public static final int INSTANCEDATAINVALID = -1010;
	}

	/**
	 * The login and session codes -101, -104 and -141 are negative as well, and none of them
	 * collides with a PropertyFailure value.
	 */
	public static class ErrorCodes {
		public static final int GENERAL_ERROR = -1;
		public static final int INVALIDLOGINDETAILS = -104;
		public static final int SESSION_EXPIRED = -101;
		public static final int SESSION_CAPACITY_EXCEED = -141;
	}

	/**
	 * INVALID is -1, and the real types are positive with gaps: 10, 11, 17, 23 and 24 are absent.
	 */
	public class CompositeType {
		public static final int INVALID = -1;
		public static final int TABLEVIEW = 1;
		public static final int FORMVIEW = 2;
		public static final int ITEMVIEW = 3;
		public static final int MENU = 4;
		public static final int LOGIN = 5;
		public static final int SEARCHVIEW = 6;
		public static final int HTMLVIEW = 7;
		public static final int REPORT = 8;
		public static final int GOTOVIEW = 9;
		public static final int LAYOUTMGR = 12;
		public static final int CATEGORYVIEW = 13;
		public static final int LISTVIEW = 14;
		public static final int CUSTOMWIZ = 15;
		public static final int POLL = 16;
		public static final int AD = 18;
		public static final int NOTIFICATION = 19;
		public static final int TAGCLOUD = 20;
		public static final int NWHEADER = 21;
		public static final int BREADCRUMBS = 22;
		public static final int CUSTOM = 25;
	}

	public class ListType {
		public static final int SIMPLE = 1;
		public static final int STYLE_LIST = 2;
	}

	public class LayoutType {
		public static final int Home = 1;
		public static final int Login = 2;
	}

	public class MenuStyle {
		public static final int HORIZONTAL = 1;
		public static final int VERTICAL = 2;
		public static final int GRID = 3;
		public static final int CONTEXT = 4;
	}

	/**
	 * NodeType runs 1 through 8 without gaps.
	 */
	public class NodeType {
		public static final int Group = 1;
		public static final int TextPropValue = 2;
		public static final int TextPropName = 3;
		public static final int TextStatic = 4;
		public static final int ImagePropValue = 5;
		public static final int ImageStatic = 6;
		public static final int Action = 7;
		public static final int ColorBand = 8;
	}

	/**
	 * The comparison operators run 1 through 6 without gaps.
	 */
	public class NodeOperators {
		public static final int Equals = 1;
		public static final int NotEquals = 2;
		public static final int GreaterThan = 3;
		public static final int LessThan = 4;
		public static final int GreaterThanEquals = 5;
		public static final int LessThanEquals = 6;
	}

	/**
	 * GlobalConfig.Init compares the CONFIG_ID_DEVICETYPE setting with the literals 1 and 2, which
	 * are the same numbers as ADD and BB.
	 */
	public class Device {
		public static final int ADD = 1;
		public static final int BB = 2;
	}

	public class Global {
		/**
		 * SchedulerRunIntervalmsec is 40000, which is 40 seconds if read as milliseconds.
		 * SchedulerInitialRunmsec at 0 means no start delay under the same reading.
		 */
		public static final int LaunchDelayMsec = 1000;
		public static final int SchedulerInitialRunmsec = 0;
		public static final int SchedulerRunIntervalmsec = 40000;
	}

	public class ActionsUi {
		public static final int MAX_PREDEF_ACTIONS_BUTTONS = 2;
	}

	public class Database {
		public static final int Sqlite = 1;
		public static final int Ultralite = 2;
	}

	public class ActionStyle {
		public static final int Button = 1;
		public static final int Link = 2;
		public static final int Hidden = 3;
	}

	public class ActionMode {
		public static final int None = 1;
		public static final int WebSvc = 2;
		public static final int WebPage = 3;
		public static final int JS = 4;
		public static final int ClFilterAction = 5;
		public static final int ClAction = 6;
	}

	public class ActionDisplayLocation {
		public static final int Top = 1;
		public static final int Bottom = 2;
		public static final int TopAndBottom = 3;
	}

	public class IdNumber {
		public static final int RESETCACHE = 1;
		public static final int ENDTASK = 2;
		public static final int SET = 3;
	}

	/**
	 * The dialog ids 0, 1, 2, 4, 6 and 7 are distinct but not contiguous.
	 */
	public static class Dialog {
		public static final int TIME_DIALOG_ID = 0;
		public static final int DATE_DIALOG_ID = 1;
		public static final int PROGRESS = 2;
		public static final int OKCANCEL = 4;
		public static final int OK = 6;
		public static final int CONTINUECANCEL = 7;
	}

	public static class Text {
		public static final String RESETCACHE = "Reset cache";
		public static final String ENDTASK = "End Application";
		public static final String SET = "Set";
		public static final String WELCOME_MESSAGE = "Please wait while the application loads...";
	}

	/**
	 * DAYSOFWEEK, with its empty slot 0, lines up with java.util.Calendar's DAY_OF_WEEK values,
	 * where SUNDAY is 1 and MONDAY is 2. So DAYSOFWEEK[Calendar.MONDAY] gives "Mon".
	 */
	public static class DateConstants {
		public static final String NOON = "Noon";
		/**
		 * MONTHS is zero-based like Calendar.MONTH, where JANUARY is 0: MONTHS[Calendar.MARCH] is
		 * MONTHS[2], which is "Mar". Indexing with a one-based month number would shift every name
		 * by one and throw ArrayIndexOutOfBoundsException for 12.
		 */
		public static final String[] MONTHS = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct",
				"Nov", "Dec" };
		// Index 0 is empty so that day numbers start at 1 (Sunday)
		public static final String[] DAYSOFWEEK = { "", "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };
	}

	public class Misc {
		public static final String MenuItem_Counter_Default = "0";
	}

	/**
	 * These fields are not final, so they are plain mutable statics rather than compile-time
	 * constants. Readers fetch the current value at run time, and any assignment changes it for
	 * every later reader in the process.
	 */
	public static class Alignment {
		public static String TOP = "top";
		public static String LEFT = "left";
		public static String CENTER = "center";
		public static String RIGHT = "right";
		public static String BOTTOM = "bottom";
	}

	/**
	 * Each search type except None has a command string of the same name in SearchCmd; for example
	 * Global pairs with "freeglobal". None (0) has no command.
	 */
	public class SearchType {
		public static final int None = 0;
		public static final int Free = 1;
		public static final int Global = 2;
		public static final int FreeWithTag = 3;
		public static final int Structured = 4;
	}

	public class SearchCmd {
		public static final String Free = "free";
		public static final String Global = "freeglobal";
		public static final String FreeWithTag = "freewithtag";
		public static final String Structured = "structured";
	}

	public class PageDirection {
		public static final String Next = "N";
		public static final String Prev = "P";
	}

	public class StoreLimit {
		public static final int Image = 50;
		public static final int Layout = 25;
		public static final int Advt = 10;
	}

	/**
	 * The values are 1, 2, 3 and 5; 4 does not appear in this group.
	 */
	public class ConfirmationMode {
		public static final int SAVE = 1;
		public static final int DELETE = 2;
		public static final int YESNO = 3;
		public static final int ACCEPTCANCEL = 5;
	}

	/**
	 * OK is 0, and the other two responses follow it as 1 and 2.
	 */
	public class ConfirmationResponse {
		public static final int OK = 0;
		public static final int CANCEL = 1;
		public static final int CLOSE = 2;

	}

	public class ConfirmationFor {
		public static final int ACTION_UNSAVED_CONFIRMATION = 2;
	}

	/**
	 * 15000 and 3000 are 15 and 3 seconds if read as milliseconds.
	 */
	public class DISPLAYMESSAGE {
		public static final int MILLISECONDSTODISPLAYMESSAGE = 15000;
		public static final int MILLISECONDSTODISPLAYMESSAGE2 = 3000;
	}

	public class Style {
		/**
		 * Each style is one bit, from 0x1 to 0x800, so a combined style is the OR of its bits.
		 * Admin | ReadOnly | AllowNavigate gives 0x01 + 0x04 + 0x40 = 0x45, and (style &
		 * AllowEdit) != 0 tests a single permission.
		 */
		public static final int Admin = 0x00000001;
		public static final int User = 0x00000002;
		public static final int ReadOnly = 0x00000004;
		public static final int AllowCreate = 0x00000008;
		public static final int AllowEdit = 0x00000010;
		public static final int AllowDelete = 0x00000020;
		public static final int AllowNavigate = 0x00000040;
		public static final int FlowLayout = 0x00000080;
		public static final int Print = 0x00000100;
		public static final int ShowAll = 0x00000200;
		public static final int AllowClone = 0x00000400;
		public static final int LeftPaneHorizontal = 0x00000800;
	}

	/**
	 * PredefActionType runs 1 through 14 without gaps. PredefAction below uses only negative
	 * values, so the two groups never share a number.
	 */
	public class PredefActionType {
		public static final int Load = 1;
		public static final int Delete = 2;
		public static final int Save = 3;
		public static final int New = 4;
		public static final int Cancel = 5;
		public static final int Search = 6;
		public static final int Previous = 7;
		public static final int Next = 8;
		public static final int Set = 9;
		public static final int ModalRet = 10;
		public static final int ModalClose = 11;
		public static final int CustomAction = 12;
		public static final int Back = 13;
		public static final int AddRecord = 14;
	}

	/**
	 * PredefAction ids are negative (-1 to -9, then -100), which keeps them apart from every
	 * positive ActionId number.
	 */
	public class PredefAction {
		public static final int New = -1;
		public static final int Save = -2;
		public static final int Cancel = -3;
		public static final int Delete = -4;
		public static final int Login = -5;
		public static final int Open = -6;
		public static final int SkipLogin = -7;
		public static final int ResetPwd = -8;
		public static final int ChangePwd = -9;

		/** ZenDesk **/
		public static final int ZenDeskChat = -100;

	}

	public class Layout {
		public static final int LAYOUT_PRELOGIN = 12001154;
		public static final int LAYOUT_REGISTRATION = 12001155;
		public static final int LAYOUT_NEW_EVENT = 12001025;
		public static final int LAYOUT_M_CONNECT_AGENDA_BY_TRACK_AND_DATE = 12001597;
		public static final int LAYOUT_M_CONNECT_MY_SCHEDULE_BY_DATE = 12001596;
		public static final int LAYOUT_MC_AGENDA_SEARCH = 12001610;
		public static final int LAYOUT_ID_BEE_MC_MASTER_LOGIN = 12001316;
		public static final int LAYOUT_MC_BMX_TRACK_VIP_SCAN_BADGE = 12003151;
		public static final int LAYOUT_ID_NO_LOGIN_HOME_LAYOUT = 12000747;
		public static final int LAYOUT_M_CONNECT_AGENDA_DATES = 12000749;
		public static final int LAYOUT_M_CONNECT_MY_SCHEDULE = 12000754;
		public static final int LAYOUT_M_CONNECT_CAL_EVENT_DETAILS = 12000802;
		public static final int LAYOUT_M_CONNECT_MY_SCHEDULE_NEW = 12001912;
		public static final int LAYOUT_BEE_MC_EVENTS = 12001314;
		public static final int LAYOUT_BEE_MC_EVENT_DETAILS = 12001315;
		public static final int LAYOUT_BEE_MC_EVENT_HOME = 12001317;
		public static final int LAYOUT_BEE_MC_MASTER_HOME = 12001313;
		public static final int LAYOUT_BEE_MC_MASTER_EVENT_SHORTCUT = 12001960;
		public static final int LAYOUT_SCAN_BADGE = 12001322;
		public static final int LAYOUT_SCAN_ATTENDEE = 12002000;
		public static final int LAYOUT_BEE_MC_MASTER_SELECTED_EVENT_DETAILS = 12001661;
		public static final int LAYOUT_NCLIENT_NEW_APPOINTMENT = 12000602;
		public static final int LAYOUT_MC_CHANGE_PASSWORD = 12000835;
		public static final int LAYOUT_MC_RESET_PASSWORD = 12000834;

		public static final int LAYOUT_APPOINTMENTS = 12000612;

		public static final int LAYOUT_BB_ATTENDEE_LIST = 12000588;
		public static final int LAYOUT_MOBILE_CLIENT_NOTIFICATIONS = 12000610;
		public static final int LAYOUT_BB_CLIENT_ACTIVATION = 12000592;
		public static final int LAYOUT_BB_CLIENT_LOGIN = 12002953;
		public static final int LAYOUT_SETTINGS = 12000622;
		public static final int LAYOUT_MOBILE_CLIENT_EXHIBITORS = 12000657;

		public static final int LAYOUT_AFFICONNECT_MC_MY_STUFF = 12000797;
		public static final int LAYOUT_AGENDA_MY_SCHEDULE_WITH_INDEX = 12002423;
		public static final int LAYOUT_BEE_AGENDA_ADVANCED_SEARCH = 12002459;
		public static final int LAYOUT_MC_EVENT_DASHBOARD = 12002367;
		public static final int LAYOUT_BEE_MC_FIND_MATCH = 12003281;
		public static final int LAYOUT_BEE_MC_TRACKING_AGENDA_DETAILS = 12002403;
		public static final int LAYOUT_BEE_FLOORPLAN = 12002165;
		public static final int LAYOUT_BEE_FLOOR_PLAN_BOOTH = 12002170;
		public static final int LAYOUT_BEE_MC_EVENT_SIDE_MENU = 12002383;

		public static final int LAYOUT_SOCIAL_MEDIA = 12001670;

		public static final int LAYOUT_MOBILE_CLIENT_EXHIBITORS_NEW = 12002878;
		public static final int LAYOUT_BB_ATTENDEE_LIST_NEW = 12002877;

		public static final int LAYOUT_MC_AGENDA_BY_TRACK_AND_DATE_WITH_INDEX = 12002380;
		public static final int LAYOUT_MC_AGENDA_BY_DATE_WITH_INDEX = 12002379;

		public static final int LAYOUT_VFW_PRELOGIN_LAYOUT = 12002636;
		public static final int LAYOUT_BEE_MC_MY_CE_CREDITS = 12003315;
		public static final int LAYOUT_BEE_MC_GDPR = 12003276;

		public static final int LAYOUT_BEE_MC_MASTER_SIDE_MENU = 12002384;

		public static final int LAYOUT_MC_MY_SCHEDULE_WITH_INDEX = 12002416;

		public static final int LAYOUT_PFS_AGENDA_BY_DATE = 12001592;

		public static final int LAYOUT_BEE_MC_ACTIVITY_FEED = 12003234;
		public static final int LAYOUT_MC_NEW_EXH_INPERSON_APPT = 12003264;
		public static final int LAYOUT_MC_NEW_EXH_VIRTUAL_APPT = 12003263;
		public static final int LAYOUT_SCAN_SH_QR_CODE = 12002120;

		public static final int LAYOUT_BEE_MC_PN_ANNOUNCEMENTS = 12003291;
		public static final int LAYOUT_BEE_MC_PN_ANNOUNCEMENT_DETAILS = 12003292;

		public static final int LAYOUT_BEE_MC_SESSION_REVERSE_TRACK = 12003282;

	}

	/**
	 * Every key in NodeKey is a distinct short string. "TP" here also appears as
	 * CompositeData.CD_TITLE_PROP, a separate key group with the same text.
	 */
	public class NodeKey {
		public static final String Node = "ND";
		public static final String ID = "ID";
		public static final String Type = "TP";
		public static final String Value = "VL";
		public static final String Orientation = "OR";
		public static final String Operator = "OP";
		public static final String LeftOperand = "LO";
		public static final String RightOperand = "RO";
		public static final String Attribute = "AT";
		public static final String Color = "CL";
		public static final String Background = "BG";
		public static final String AltBackground = "ABG";
		public static final String Foreground = "FG";
		public static final String AltForeground = "AFG";
		public static final String Bold = "BL";
		public static final String FontSize = "FS";
		public static final String Italic = "IT";
		public static final String Underline = "UL";
		public static final String Expression = "EX";
		public static final String HorizontalAlignment = "HA";
		public static final String Padding = "PD";
		public static final String VerticalAlignment = "VA";
		public static final String MinHeightLines = "HLMn";
		public static final String MaxHeightLines = "HLMx";
		public static final String DefaultStyle = "DF";
		public static final String Visible = "VI";
		public static final String HeightPixels = "HX";
		public static final String WidthPixels = "WX";
		public static final String HeightPercent = "HP";
		public static final String WidthPercent = "WP";
		public static final String HTML_String = "HTML";

		/**
		 * The side names are upper-case words. They are unrelated to the int values in the Padding
		 * class further down.
		 */
		public class PaddingKeys {
			public static final String Left = "LEFT";
			public static final String Top = "TOP";
			public static final String Right = "RIGHT";
			public static final String Bottom = "BOTTOM";
		}
	}

	/**
	 * FID_IS_CAMERA_ON (10325) is five digits long; the other filter ids here have eight digits.
	 */
	public class Filter {
		public static final int FID_BEE_MC_GET_ENABLED_EVENTS=12003885;
		public static final int FID_MOBILE_CLIENT_NOTIFICATIONS = 12000886;
		// F Bee Floor plan
		public static final int FID_BEE_FLOORPLAN = 12003505;
		// F Check Subscription Status
		public static final int FID_CHECK_SUBSCRIPTION_STATUS = 12001332;

		// F GetLicenseFeature
		public static final int FID_GETLICENSEFEATURE = 12003547;

		public static final int FID_MC_GET_LAYOUT_IDS_TO_DOWNLOAD = 12005016;
		public static final int FID_BEE_MC_GET_SESSION_CHECKIN_CODE = 12006573;

		// GetAttributeValues
		public static final int FID_BEE_MC_EVENT_ATTRIBUTES = 12002396;

		// F MC EVENT NEEDS LOGIN
		public static final int FID_BEE_MC_EVENT_NEEDS_LOGIN = 12002326;

		public static final int FID_MC_UNRESOLVED_SURVEYS_WITH_TARGET = 12004883;

		public static final int FID_BEE_MC_GET_SHOW_GDPR = 12007304;
		public static final int FID_MC_UPDATE_CE_CREDITS_LOCAL = 12007205;
		public static final int FID_MC_INSERT_CE_CREDITS_LOCAL = 12007204;

		public static final int FID_MC_ADD_NOTIFY_USER = 12004884;
		public static final int FID_MC_REMOVE_NOTIFY_USER = 12004974;
		// Is Camera ON
		public static final int FID_IS_CAMERA_ON = 10325;
	}

	/**
	 * All widths lie between 0 and 1. Column1 + Column2 comes to 0.98.
	 */
	public static class ColumnWidths {
		public static final double Column1 = 0.35;
		public static final double Column2 = 0.63;
		public static final double Column3 = 0.2;
		public static final double Column4 = 0.73;
		public static final double Column5 = 0.25;

		/**
		 * The three Login columns add up to exactly 1.0 (0.9 + 0.05 + 0.05).
		 */
		public static class Login {
			public static final double Column1 = 0.9;
			public static final double Column2 = 0.05;
			public static final double Column3 = 0.05;
		}
	}

	/**
	 * SyncKey runs 1 through 11 without gaps.
	 */
	public class SyncKey {
		public static final int FIRSTLAUNCH = 1;
		public static final int EVERYLAUNCH = 2;
		public static final int USER = 3;
		public static final int CUSTOMACTION = 4;
		public static final int SYNC_CHECK_AUTO = 5;
		public static final int SCHEMACHECK_LAUNCH = 6;
		public static final int SCHEMACHECK_AUTO = 7;
		public static final int SCHEMACHECK_USER = 8;
		public static final int SCHEMACHECK_EVENT = 9;
		public static final int SCHEMACHECK_CUSTOMACTION = 10;
		public static final int KEY_DATASYNC_SETUPEVENT = 11;
	}

	/**
	 * Config ids are distinct: 2 to 11, 15, 101, 102 and 1001 to 1006. CONFIG_ID_APP_LAUNCHED (2)
	 * appears below CONFIG_ID_OFFLINE_MODE in the source but is the lowest value.
	 */
	public static class ConfigId {
		public static final int CONFIG_ID_SESSION_TOKEN = 3;
		public static final int CONFIG_ID_SESSION_USERID = 4;
		public static final int CONFIG_ID_LOGIN_DATA = 5;
		public static final int CONFIG_ID_HOME_LAYOUT_ID = 6;
		/**
		 * GlobalConfig.Init reads this setting through getTheConfigMgr().getIntValue. It uses the
		 * value to pick device-specific rows and to write row 2066 when the store's list lacks
		 * that row.
		 */
		public static final int CONFIG_ID_DEVICETYPE = 7;
		public static final int CONFIG_ID_DBTYPE = 8;
		public static final int CONFIG_ID_TERMSNCONDITION = 9;
		public static final int CONFIG_ID_ATTENDEETYPE = 10;

		public static final int CONFIG_ID_OFFLINE_MODE = 11;
		public static final int CONFIG_ID_APP_LAUNCHED = 2;

		/**
		 * Attendee types are held as the strings "11", "12" and "13". Comparisons therefore need
		 * String.equals, because == on strings compares references.
		 */
		public static class Config_Attendeetype {
			public static final String Anonymous = "12";
			public static final String NormalLogin = "11";
			public static final String RegisteredLogin = "13";
		}

		public static final int CONFIG_ID_BEE_CUSTOMER_ID = 1001;
		public static final int CONFIG_ID_BEE_APP_ID = 1002;
		public static final int CONFIG_ID_BEE_MASTER_EVENT_ID = 1003;
		public static final int CONFIG_ID_BEE_SELECTED_EVENT_ID = 1004;
		public static final int CONFIG_ID_BEE_MASTER_TOKEN = 1005;
		public static final int CONFIG_ID_BEE_MASTER_USERID = 1006;

		// Db version
		public static final int CONFIG_ID_DB_VERSION = 101;

		public static final int CONFIG_ID_LOGIN_DISPLAYED = 102;

		public static final int CONFIG_ID_SESSION_LOGGEDIN = 15;
	}

	public static class GlobalConfigId {
		public static final int GCID_PN_SYNC_OBJECTS = 2215;
		public static final int GCID_BEE_EVENT_SKIP_LOGIN_HINT = 2228;
		public static final int GCID_FACEBOOK_ACCESSTOKEN = 2253;
		public static final int GCID_TWITTER_ACCESSTOKEN = 2262;
		public static final int GCID_ACTIVITY_FEED_URL = 2519;
		public static final int GCID_SHOW_DEFAULT_SPONSOR = 2360;
		public static final int GCID_ADV_SER_IS_CONFEX = 2367;
		public static final int GCID_ADV_SER_CONDITIONS_JSON_CONFEX = 2368;
		public static final int GCID_ADV_SER_DEFAULT_CONDITIONS_JSON = 2369;

		public static final int GCID_LIVEPOLL_OPTION_KEYPAD = 2397;
		public static final int GCID_TRIVIA_URL = 2398;
		public static final int GCID_SESSIONS_IN_SESSIONDETAILS = 2408;
		/**
		 * This is the same id as the 2692 case in GlobalConfig.Init, which keeps that row's value
		 * for GetTrackURLProps.
		 */
		public static final int GCID_TRACK_URL_PROPERTIES = 2692;
		public static final int GCID_BEE_MC_FIND_MATCH_URL = 2715;
		public static final int GCID_BEE_MC_SESSION_WAITLIST = 2764;
		public static final int GCID_BEE_MC_CE_CREDITS_MENU_URL = 2786;

	}

	public static class AdDimension {
		/**
		 * AdWidth is a mutable static that starts at 0. It holds whatever was last assigned and is
		 * shared by every reader.
		 */
		public static int AdWidth;
	}

	/**
	 * Property ids vary in length, from 501 up to ten-digit values such as 1200011135. All of them
	 * still fit in an int, whose maximum is 2147483647.
	 */
	public class Property {

		public static final int PROPID_TOTEBAGATTENDEE_EMAIL = 2001881;
		public static final int PROPID_DUMMY_ID = 2001801;
		public static final int PROPID_CONF_ID = 2300101;
		public static final int PROPID_ATTENDEE_ID = 2300001;
		public static final int PROPID_ATTENDEE_EMAIL = 2300006;
		public static final int PROPID_DUMMY_IS_INSTANT_ON = 2001825;
		public static final int PROPID_PROVIDER_ID = 1002301;
		public static final int PROPID_CONFEX_PAPER_RECORDING_URL = 1200011135;
		public static final int PROPID_CONFEX_PAPER_ONDEMANDVIDEO = 1200011132;
		public static final int PROPID_CONFEX_PAPER_ABSTRACT = 1200011012;
		public static final int PROPID_CAMERA_ID = 1003901;
		public static final int PROPID_CAMERA_NAME = 1003902;
		// Property 2300232 - Conference Event Start Datetime
		public static final int PROPID_CONFERENCE_EVENT_START_DATETIME = 2300232;
		// Entity Property 2301313 - Parent Session
		public static final int PROPID_CONFERENCE_EVENT_PARENTSESSION_ID1 = 2301313;
		public static final int PROPID_CONF_EVENT_ENDDATE = 2300209;
		public static final int PROPID_CONF_EVENT_TIME = 2300204;
		public static final int PROPID_GROUPID = 501;
		public static final int PROPID_INSTANCEID = 1200007207;
		public static final int PROPID_MODIFIEDAT = 1200007205;
		public static final int PROPID_OBJECTID = 1200007203;
		public static final int PROPID_PROVIDER_RATE_DAYS = 1005402;
		public static final int PROPID_PROVIDER_RATE_PRICE = 1005403;
		public static final int PROPID_PROVIDER_RATE_NAME = 1005406;
		public static final int PROPID_PROVIDER_RATE_DESCRIPTION = 1005407;
		public static final int PROPID_PROVIDER_RATE_PRICE_STRING = 1005408;
		public static final int PROPID_PROVIDER_RATE_APPLE_PRODUCT_ID = 1005405;
		public static final int PROPID_CONF_REG_EVENT = 2300304;
		public static final int PROPID_CALENDAREVENT_TZ_STRING = 1200004269;
		public static final int PROPID_CONF_REGISTRATION_DEVICE_IMEI = 2300306;
		public static final int PROPID_CONF_REG_CODE_DUMMY = 2300305;
		public static final int PROPID_ATTENDEE_CONFERENCE = 2300700;
		public static final int PROPID_ATTENDEE_SCHEDULE_OVERLAP = 2300704;
		public static final int PROPID_ATTENDEE_TZSTRING = 2302354;
		public static final int PROPID_ATTENDEE_ALIAS = 2300014;

		public static final int PROP_USERID = 3104;

		public static final int PROPID_CAMERA_IMAGE_NAME = 1003904;
		public static final int PROPID_MENUITEM_NAME = 3002;
		public static final int PROPID_CEALERT_ID = 2301501;

		/** M Connect ***/
		public static final int PROPID_CONF_MESSAGE_RCPTLIST = 2300510;
		public static final int PROPID_CONF_MESSAGE_SUBJECT = 2300504;
		public static final int PROPID_CONF_MESSAGE_TEXT = 2300505;
		/** End M Connect **/
		public static final int PROPID_CONFERENCE_EVENT_ONDEMANDVIDEO = 2302414;
		public static final int PROPID_CONF_TRACK_NAME = 2301102;
		public static final int PROPID_CONDITIONSET_CONDITION = 2106;
		public static final int PROPID_CONFERENCE_EVENT_HSCROLL_DATEID = 2300957;

		public static final int PROPID_CONFERENCE_EVENT_AGENDAHANDOUT1 = 2301355;
		public static final int PROPID_CONFERENCE_EVENT_COLORCODE = 2301233;

		public static final int PROPID_CONDITIONSET_ID = 2101;
		public static final int PROPID_NOTES_OBJECTTYPE = 1200025003;
		public static final int PROPID_NOTES_INSTANCEID = 1200025004;
		public static final int PROPID_NOTES_USERID = 1200025002;
		public static final int PROPID_NOTES_NOTE = 1200025005;
		public static final int PROPID_CALENDAREVENT_EVENTOBJECTTYPE = 1200004204;

		public static final int PROPID_MC_SCHEMA_ID = 1200015901;
		public static final int PROPID_MC_SCHEMA_VERSION = 1200015902;
		public static final int PROPID_MC_SCHEMA_TYPE = 1200015903;
		public static final int PROPID_MC_SCHEMA_SCRIPT = 1200015904;
		public static final int PROPID_MC_SCHEMA_OBJECT_TYPE = 1200015905;
		/**
		 * Unlike its neighbours, this id is a String. It cannot stand where an int property id is
		 * expected without Integer.parseInt.
		 */
		public static final String PROPID_OFFLINEDOCUMENT_URL = "1200020102";
		public static final int PROPID_MENU_ITEM_KEY = 3011;

		/**
		 * Appointment is nested inside Property, so its ids are reached as
		 * Constants.Property.Appointment.X.
		 */
		public class Appointment {
			public static final int PROPID_APPOINTMENT_TZ_STRING = 1005809;
			public static final int PROPID_APPOINTMENT_SUBJECT = 1005706;
			public static final int PROPID_APPOINTMENT_LOCATION = 1005705;
			public static final int PROPID_APPOINTMENT_COMMENTS = 1005707;
			public static final int PROPID_APPOINTMENT_STATUS = 1005709;
			public static final int PROPID_APPOINTMENT_START_DATE_TIME = 1005712;
			public static final int PROPID_APPOINTMENT_END_DATE_TIME = 1005713;
			public static final int PROPID_APPOINTMENT_DUMMY = 1005724;
		}
	}

	/**
	 * Event types are sparse: 6, 10 to 15 and other numbers are absent. SET_VALUE_WITH_COMPOSITE
	 * stands far apart from the rest at 10008.
	 */
	public class LAYOUTEVENT {
		public static final int LAYOUT_EVENT_TYPE_MENUCLICK = 1;
		public static final int LAYOUT_EVENT_TYPE_ROWCLICK = 2;
		public static final int LAYOUT_EVENT_TYPE_SAVE = 3;
		public static final int LAYOUT_EVENT_TYPE_CANCEL = 4;
		public static final int LAYOUT_EVENT_TYPE_NEW = 5;
		public static final int LAYOUT_EVENT_TYPE_REFRESH = 7;
		public static final int LAYOUT_EVENT_TYPE_LOAD = 8;
		public static final int LAYOUT_EVENT_TYPE_RESET = 9;
		public static final int LAYOUT_EVENT_TYPE_SET_VALUE_WITH_COMPOSITE = 10008;

		public static final int LAYOUT_EVENT_TYPE_OPEN = 20;
		public static final int LAYOUT_EVENT_TYPE_URLCLICK = 23;
		public static final int LAYOUT_EVENT_TYPE_BACK = 29;
		public static final int LAYOUT_EVENT_TYPE_PERSIST = 16;
		public static final int LAYOUT_EVENT_TYPE_SET = 17;
		public static final int LAYOUT_EVENT_TYPE_SET_TITLE = 32;
		public static final int LAYOUT_EVENT_TYPE_HOME_REFRESH = 35;
		public static final int LAYOUT_EVENT_TYPE_BACK_REFRESH = 33;
		public static final int LAYOUT_EVENT_TYPE_SHOW_IMAGE = 34;
		public static final int LAYOUT_EVENT_TYPE_VOTE_POLL = 36;
		public static final int LAYOUT_EVENT_TYPE_OPEN_URL = 37;
		public static final int LAYOUT_EVENT_TYPE_OPEN_EMAILCLIENT = 38;
		public static final int LAYOUT_EVENT_TYPE_OPEN_VIDEO = 39;
		public static final int LAYOUT_EVENT_TYPE_OPEN_MAP = 40;
		public static final int LAYOUT_EVENT_TYPE_INVOKE_SEARCH = 41;
		public static final int LAYOUT_EVENT_TYPE_SHOW_ALL = 42;

	}

	/**
	 * Panel types run 0 through 3.
	 */
	public class PANELTYPE {
		public static final int ROOT = 0;
		public static final int BODY = 1;
		public static final int ACTION = 2;
		public static final int ADS = 3;
	}

	/**
	 * These values hold only the red, green and blue bytes. Their top byte, which Android color
	 * ints use for alpha, is 0.
	 */
	public class COLOR {
		public static final int QUICKSEARCHLABELALT = 0xd3d3d3;
		public static final int QUICKSEARCHLABEL = 0xffffff;
	}

	public class ADT_CONTEXT {
		public static final int All = 1;
		public static final int Changed = 2;
		public static final int Default = 3;
		public static final int None = 4;
		public static final int MultiselectDefault = 5;
		public static final int FilterActionDefault = 6;
	}

	public class COMPONENT {
		public static final int CAMERA = 1;
		public static final int SETTINGS = 2;
	}

	/**
	 * Permission codes run 1 through 4, then jump to 101.
	 */
	public class PermissionCode {
		public static final int PERMISSION_APP_LAUNCH = 1;
		public static final int PERMISSION_CAMERA_SCAN = 2;
		public static final int PERMISSION_READ_PHONE_STATE = 3;
		public static final int PERMISSION_EXTERNAL_STORAGE = 4;
		public static final int PERMISSION_ACTIVITY_FEED = 101;
	}

	/**
	 * Constant class for composite Data
	 */
	public class CompositeData {
		/**
		 * Most keys spell out their setting name, but several are short codes such as "CND",
		 * "QRY", "DFO", "TIP", "IL", "UFS" and "UFFS". The string value is the actual key, so
		 * renaming a field leaves the key unchanged while editing its text changes it.
		 */
		public static final String CD_NOINSTANCE = "NotTiedToInstance";
		public static final String CD_SHOWPROGRESS = "ShowProgress";
		public static final String CD_USECTXINFILTER = "UseCtxInFilter";
		public static final String CD_FREESEARCH = "FreeSearch";
		public static final String CD_SEARCHCMD = "SearchCmd";
		public static final String CD_INDEXIDORDINAL = "IndexIdOrdinal";
		public static final String CD_FILTERACTION_METHOD = "FilterActionMethod";
		public static final String CD_PAGESIZE = "PageSize";
		public static final String CD_DATEWITHPREVNEXT = "DateWithPrevNext";
		public static final String CD_DATEWITHPREVNEXT2 = "DateWithPrevNext2";
		public static final String CD_BUTTONWIDTH = "ButtonWidth";
		public static final String CD_LABELWIDTHFACTOR = "LabelWidthFactor";
		public static final String CD_RENDERLABELVALUEINLINE = "RenderLabelValueInLine";
		public static final String CD_BASESIZE = "BaseSize";
		public static final String CD_FONTSIZE = "FontSize";
		public static final String CD_ALTFILTER = "AltFilter";
		public static final String CD_ALTFILTER2 = "AltFilter2";
		public static final String CD_HEADER_ICON = "HeaderIcon";
		public static final String CD_HDRTXT = "HdrTxt";
		public static final String CD_FORMATSEARCHSTRING = "FormatSearchString";
		public static final String CD_ADVANCED_SEARCH = "ADVSEARCH";
		public static final String CD_HEADERSCROLLFILTER = "HeaderScrollFilter";
		public static final String CD_AGENDA_SCROLL_DATES = "AgendaScrollDates";
		public static final String CD_USE_SCROLLVIEW_FOR_HEADER = "UseScrollViewHeader";
		public static final String CD_NEVER_DIRTY = "NeverDirty";
		public static final String CD_COUNTSQLFILTER = "CountSQLFilter";
		public static final String CD_LISTMULTISELECT = "MultiSelect";
		public static final String CD_ROW_SELECT_PROP = "RowSelectProp";
		public static final String CD_SHOWIFP = "ShowIFP";
		public static final String CD_SHOWHEADER = "ShowHeader";
		public static final String CD_SHOWBADGEINLIST = "ShowBadgeInList";
		public static final String CD_SHOW_DEFAULT_LIST_ACTION = "ListAction";

		public static final String CD_PROP_COLORS = "PropColors";

		public static final String CD_COMPOSITE_TITLE = "CompositeTitle";
		public static final String CD_LAYOUT_TITLE = "LayoutTitle";
		public static final String CD_FLOORPLANRESOLVERFILTER = "FloorplanResolverFilter";
		public static final String CD_MENU_COLORSCHEME = "MenuColorScheme";
		public static final String CD_SHOWHEADERSCROLLED = "ShowHeaderScrolled";
		public static final String CD_FLOORPLANPATHFILTER = "FloorplanPathFilter";
		public static final String CD_SEARCH_HINT = "SearchHint";
		public static final String CD_SCAN_TYPE = "ScanType";
		public static final String CD_CONDITIONS_JSON = "CND";
		public static final String CD_FLOORPLANSEARCHFILTER = "FloorplanSearchFilter";
		public static final String CD_FLOORPLANPROPERTY = "FloorplanProperty";
		public static final String CD_INSTANT_SEARCHFILTER = "InstantSearchFilter";
		public static final String CD_FLOORPLANBOOTHRESOLVERFILTER = "FloorplanBoothResolverFilter";

		public static final String CD_AUTOREFRESH = "AutoRefresh";
		public static final String CD_USEGFM = "useGfm";
		public static final String CD_MCALTERNATELINK = "MCAlternateLink";
		public static final String CD_AUTOREFRESH_LISTVIEW = "AutoRefreshListView";
		public static final String CD_ACTION_ALIGN = "ActionAlign";
		public static final String CD_MC_TZ_HEADER = "TimezoneHeader";
		public static final String CD_USE_CTX_TZ = "UseCtxTZ";
		public static final String CD_USE_OLD_TABLEVIEW = "UseOldTableView";

		public static final String CD_TITLE_PROPS = "TitleProps";
		public static final String CD_CONDITIONS_QUERY_JSON = "QRY";

		public static final String CD_MCLIST_FILTER_OPTION = "McAgendaListFilterOption";
		public static final String CD_SHOW_CHANGEPWD = "ShowChangePwd";
		public static final String CD_LIST_EVENT_DATA = "ListEventData";

		public static final String CD_ALLOW_NO_ROW_SELECT = "AllowNoRowSelect";
		public static final String CD_DEFAULT_TO_FIRST_OPTION = "DFO";
		/**
		 * "TP" is the same text as NodeKey.Type; the two belong to different key groups.
		 */
		public static final String CD_TITLE_PROP = "TP";
		public static final String CD_TITLE_IMAGE_PROP = "TIP";
		public static final String CD_LIST_SHOW_NAVIGATE_IMG = "ListShowNavigateImg";
		
		public static final String CD_INDEXED_LIST = "IL";
		public static final String CD_INDEXED_LIST_ID = "IL_ID";
		public static final String CD_INDEXED_LIST_CUSTOM = "IL_CUSTOM";
		public static final String CD_USE_FIELD_SECTIONS = "UFS";
		public static final String CD_USE_FIRST_FIELD_STYLE = "UFFS";
		public static final String CD_LIST_FAST_SCROLL = "ListFastScroll";
		
		public static final String CD_RESETPASSWORD = "ResetPassword";
	}

	/**
	 * Only Right is 1; the other three sides are 0.
	 */
	public static class Padding {
		public static final int Left = 0;
		public static final int Top = 0;
		public static final int Right = 1;
		public static final int Bottom = 0;
	}

	public static class Screens {
		/**
		 * screenCount is a mutable static that starts at 2 and is shared process-wide.
		 */
		public static int screenCount = 2;
	}

	public static class Image {
		public static final int dimX = 60;
		public static final int dimY = 60;
		/**
		 * isImageCached is a mutable static flag that starts false and is shared across the
		 * process.
		 */
		public static boolean isImageCached = false;
	}

	public static class AppDimension {
		public static final int LogoWidth = 300;
		public static final int LytTitleWidth = 335;
		public static final int SyncIconWidth = 20;
		public static final int NotifyWidth = 25;
	}

	/**
	 * Holds one conference's status, live-end string, sponsor flag and five dashboard colors. Init
	 * fills the first three from the Conference table, or from a fallback, and then calls
	 * InitDashboardColors. Every field is written and read under _syncobj. A getter never sees a
	 * half-written field, but it can run between Init's first block and the color load.
	 */
	public class ConferenceMgr {
		/**
		 * Stays "" until Init runs. Init then replaces it with the LiveEnd column or, when no
		 * conference row exists, with a "/Date(n)/" string.
		 */
		private String _LiveEnd = "";
		/**
		 * -1 means not yet loaded. Init sets it from the State column, or to 1 when the row is
		 * missing.
		 */
		private int _AppStatus = -1;
		/**
		 * This is a private lock object rather than this, so outside code that synchronizes on the
		 * manager instance cannot hold up these getters.
		 */
		private Object _syncobj = new Object();
		/**
		 * -1 until Init stores the conference id; the id is then passed with each query.
		 */
		private int eventId = -1;
		// for sponsor on top logic
		private boolean _isSponsorOnTop = false;

		/**
		 * These fields hold Android color ints. -1 is also the int value of opaque white
		 * (0xFFFFFFFF), so a loaded white returns the same number as a field that was never set.
		 * _listBackgroundColor starts at 0, which is fully transparent black.
		 */
		int _menuIconFillColor = -1;
		int _menuItemTextColor = -1;
		int _listBackgroundColor = 0;
		int _listTextColor = -1;
		int _dashboardCustomBackgroundColor = -1;

		/**
		 * Every getter follows the same pattern: it reads a single field while holding _syncobj,
		 * so a value written inside Init's synchronized blocks is visible to other threads.
		 */
		public String GetLiveEnd() {
			synchronized (_syncobj) {
				return _LiveEnd;
			}
		}

		public int GetAppStatus() {
			synchronized (_syncobj) {
				return _AppStatus;
			}
		}

		public boolean GetSponsorOnTop() {
			synchronized (_syncobj) {
				return _isSponsorOnTop;
			}
		}

		public int GetDashboardMenuIconFillColor() {
			synchronized (_syncobj) {
				return _menuIconFillColor;
			}
		}

		public int GetDashboardMenuItemTextColor() {
			synchronized (_syncobj) {
				return _menuItemTextColor;
			}
		}

		public int GetDashboardListBackColor() {
			synchronized (_syncobj) {
				return _listBackgroundColor;
			}
		}

		public int GetDashboardListTextColor() {
			synchronized (_syncobj) {
				return _listTextColor;
			}
		}

		public int GetDashboardCustomBackgroundColor() {
			synchronized (_syncobj) {
				return _dashboardCustomBackgroundColor;
			}
		}

		/**
		 * Init relies on the column order: it reads State at index 0, LiveEnd at 1 and
		 * IsSponsorOnTop at 2 of the first row. Reordering the SELECT list would swap the values.
		 */
		private String CONFERENCEJSELECT = "SELECT State, LiveEnd, IsSponsorOnTop from Conference where id = ?";

		/**
		 * Sets eventId first so that both queries target ConferenceId, then loads the conference
		 * row and calls InitDashboardColors. An exception thrown while parsing leaves Init before
		 * the color step.
		 */
		public void Init(int ConferenceId) {
			this.eventId = ConferenceId;
			// The id goes in as the single bind argument for the ? in CONFERENCEJSELECT.
			String[] arr = { Integer.toString(ConferenceId) };
			DAOInstanceData dico = StoreMgr.FilterResultStore.GetRowsForRawSQL(CONFERENCEJSELECT, arr, eventId);
			// A null RecordList and an empty one both take the fallback branch.
			if (dico.RecordList != null && dico.RecordList.size() > 0) {
				synchronized (_syncobj) {
					// Only the first row is read; any further rows for the same id are ignored.
					DAOInstanceData rec = (DAOInstanceData) dico.RecordList.elementAt(0);
					DAOPropertyData prop = (DAOPropertyData) rec.DataList.elementAt(0);
					if (prop.Value != null) {
						// parseInt throws NumberFormatException on non-numeric State text such as
						// "", and the exception leaves Init before InitDashboardColors runs. A
						// null value just keeps the previous status.
						_AppStatus = Integer.parseInt(prop.Value);
					}
					prop = (DAOPropertyData) rec.DataList.elementAt(1);
					if (prop.Value != null) {
						_LiveEnd = prop.Value;
					}

					// for sponsor on top logic
					prop = (DAOPropertyData) rec.DataList.elementAt(2);
					if (prop.Value != null) {
						// Only the exact text "1" turns the flag on; "true" or " 1" leave it
						// false.
						_isSponsorOnTop = prop.Value.equals("1");
					}
				}
			} else {
				synchronized (_syncobj) {
					// When no conference row exists, the status becomes 1 and the live-end time is
					// set 1000000 units after whatever Application.getCurrenTimeinUTC() returns.
					_AppStatus = 1;
					long lval = (Application.getCurrenTimeinUTC() + 1000000L);
					// Example: a clock reading of 5000 gives lval 1005000 and the string
					// "/Date(1005000)/".
					_LiveEnd = "/Date(" + Long.toString(lval) + ")/";
				}
			}

			// Runs after either branch, so the colors load whether or not the conference row
			// existed.
			InitDashboardColors(ConferenceId);
		}

		/**
		 * Reads one GlobalConfig value of comma-separated colors and parses them in a fixed order:
		 * menu icon fill, menu item text, list background, list text, then an optional custom
		 * background. Any exception is caught and ignored. Fields parsed before a failure keep
		 * their new values, and the rest keep their old ones.
		 */
		public void InitDashboardColors(int ConferenceId) {

			String[] arr = { Integer.toString(ConferenceId) };
			// The try also covers the query itself, so a store failure here is swallowed as well
			// and only the colors are left unchanged.
			try {
				DAOInstanceData dico = StoreMgr.FilterResultStore.GetRowsForRawSQL(SELECTDASHBOARDCOLORS,
						arr, ConferenceId);

				// With no row, all five colors keep their current values, which are the field
				// defaults on a first call.
				if (dico.RecordList != null && dico.RecordList.size() > 0) {
					synchronized (_syncobj) {
						DAOInstanceData rec = (DAOInstanceData) dico.RecordList.elementAt(0);
						DAOPropertyData prop = (DAOPropertyData) rec.DataList.elementAt(0);

						String colorCodes = prop.Value;
						// TextUtils.isEmpty is already true for null or "", so both tests reject
						// the same two cases.
						if (colorCodes != null && !TextUtils.isEmpty(colorCodes)) {
							// String.split drops trailing empty strings, so "a,b,c,d," yields four
							// entries, not five. Entries are not trimmed, so " #000000" after a
							// comma reaches Color.parseColor with a leading space, which throws
							// IllegalArgumentException and ends parsing at that entry.
							String[] colors = colorCodes.split(",");
							// With fewer than four entries nothing is set:
							// "#FFFFFF,#000000,#EEEEEE" leaves all five colors unchanged.
							if (colors != null && colors.length > 3) {
								// for menu icon fill color

								_menuIconFillColor = Color.parseColor(colors[0]);
								// for menu item text color
								_menuItemTextColor = Color.parseColor(colors[1]);
								// for list background color
								_listBackgroundColor = Color.parseColor(colors[2]);
								// for list text color
								_listTextColor = Color.parseColor(colors[3]);
								// A fifth entry sets the custom background. With exactly four
								// entries, GetDashboardCustomBackgroundColor keeps its previous
								// value, which is -1 at first.
								if(colors.length > 4) {
									// for Custom background color
									_dashboardCustomBackgroundColor = Color.parseColor(colors[4]);
								}
							}
						}
					}
				}
			} catch (Exception e) {

			}

		}

		/**
		 * This field is declared after the methods that use it, but instance field initializers
		 * run at construction, so the string is set before any method can be called.
		 */
		private String SELECTDASHBOARDCOLORS = "SELECT cValue FROM GlobalConfig WHERE cGlobalConfigId = 2362";
	}

	/**
	 * Caches one event's GlobalConfig table. Init reads every (id, value) row, copies known ids
	 * into typed fields, and stores each value as text in _globalconfig for GetValue. Typed
	 * getters read under _syncobj. Ids the switch does not handle are reachable only through
	 * GetValue.
	 */
	public class GlobalConfig {
		/**
		 * Keys are the decimal id text, such as "2692", and values are never null because Init
		 * turns null into "" on insert. Init never clears the table, so entries from an earlier
		 * Init stay unless a row overwrites them.
		 */
		private Hashtable _globalconfig = new Hashtable();

		/**
		 * The field initializers are the defaults. Each stays in effect until Init finds its row
		 * with a usable value.
		 */
		private String _MCDateFormat = "EEEE, dd MMMM yyyy";
		private String _MCTimeFormat = "HH:mm";
		private int _MCCopyApptToCal = 1;
		private int _MCApptReminder = 0;
		private int _MCApptReminderInterval = 300;
		private int _MCAutoSync = 1;
		private int _MCAutoSyncInterval = 180;
		private String _MCAppName = "MCApp";
		private int _MCSplashDuration = 500;
		private int _MCDefaultPageSize = 25;
		private String _MCTnCMessage = "";
		private String _MCTnCUrl = "";
		private String _MCTnCTitle = "";
		private int _MCAppointmentsActive = 1;
		/**
		 * The default is an IANA time-zone ID. A 2049 row replaces it, with a null value becoming
		 * "".
		 */
		private String _MCiPhoneConfTZ = "America/Chicago";
		private int _MCAllowOffline = 3;
		private int _MCSleepModulo = 25;
		private int _MCSleepInterval = 0;
		private String _MCOnlineFilters = "";
		private String _MCAlternateLink = "";
		private String _MCNotifications = "";
		private int _MCFwdSyncInterval = 180;
		private int _AnonymousLogin = 1;
		private String _MCApptDates = "";
		private int _SurveyStartOffset = 0;
		private int _SurveyEndOffset = 0;
		private String _MCTrackFilters = "";
		private String _MCTrackLayouts = "";
		private String _MCLayoutsNeedLogin = "";
		private String _MCAutoSync_MCObject = "";
		private int _SyncAsSynchronous = 0;
		private int _AdTimerdelay = 0;
		/**
		 * These public fields can be assigned from outside without the lock; their getters still
		 * read them under _syncobj.
		 */
		public String _Appfooter = "";
		public String _urlDelimiter = "";
		public int _ColorCode = 1;
		private String _MCCleanUpScript = "";
		private int _hideAgendaSectionHeader = 1;

		public String _McSHQRCodePreFix = "";

		public String _tzDisplayName = "";

		private Object _syncobj = new Object();
		/**
		 * Stays 0 until Init runs. SetGlobalConfig passes it to the store, so a call made before
		 * Init targets event 0.
		 */
		private int eventId;

		/**
		 * Defaults to 1, but a 2650 row with a null value sets it to 0, not back to 1.
		 */
		private int _useDeviceTZ = 1;

		private String _trackURLProps = "";

		public String GetMCiPhoneConfTZ() {
			synchronized (_syncobj) {
				return _MCiPhoneConfTZ;
			}
		}

		/**
		 * Filled from row 2536, with a null value stored as "".
		 */
		public String GetTimeZoneName() {
			synchronized (_syncobj) {
				return _tzDisplayName;
			}
		}

		public String GetMCDateFormat() {
			synchronized (_syncobj) {
				return _MCDateFormat;
			}
		}

		public String GetTnCMessage() {
			synchronized (_syncobj) {
				return _MCTnCMessage;
			}
		}

		public String GetTnCUrl() {
			synchronized (_syncobj) {
				return _MCTnCUrl;
			}
		}

		public String GetTnCTitle() {
			synchronized (_syncobj) {
				return _MCTnCTitle;
			}
		}

		/**
		 * Widens the int duration to long.
		 */
		public long GetMCSplashDuration() {
			synchronized (_syncobj) {
				return _MCSplashDuration;
			}
		}

		public int GetMCDefaultPageSize() {
			synchronized (_syncobj) {
				return _MCDefaultPageSize;
			}
		}

		public String GetMCAppName() {
			synchronized (_syncobj) {
				return _MCAppName;
			}
		}

		public String GetMCTimeFormat() {
			synchronized (_syncobj) {
				return _MCTimeFormat;
			}
		}

		/**
		 * Any nonzero value counts as enabled: 1 and 2 both return true, and only 0 returns false.
		 */
		public boolean CopyApptToCal() {
			synchronized (_syncobj) {
				if (_MCCopyApptToCal == 0)
					return false;
				return true;
			}
		}
		/**
		 * The default of 1 makes this true until a 2236 row sets it to 0.
		 */
		public boolean hideAgendaSectionHeader(){
			synchronized (_syncobj) {
				if (_hideAgendaSectionHeader == 0)
					return false;
				return true;		
			}
		}

		/**
		 * Only reads: returns true when _MCApptReminder is nonzero, while GetMCApptReminder
		 * returns the number itself.
		 */
		public boolean SetApptReminder() {
			synchronized (_syncobj) {
				if (_MCApptReminder == 0)
					return false;
				return true;
			}
		}

		public int GetMCApptReminder() {
			synchronized (_syncobj) {
				return _MCApptReminder;
			}
		}

		public int GetMCApptReminderInterval() {
			synchronized (_syncobj) {
				return _MCApptReminderInterval;
			}
		}

		public int GetMCAutoSync() {
			synchronized (_syncobj) {
				return _MCAutoSync;
			}
		}

		/**
		 * Changes the in-memory value only and does not write the store. The next Init overwrites
		 * it if a 2042 row exists.
		 */
		public void SetMCAutoSync(int newValue) {
			synchronized (_syncobj) {
				_MCAutoSync = newValue;
			}
		}

		public int GetMCAutoSyncInterval() {
			synchronized (_syncobj) {
				return _MCAutoSyncInterval;
			}
		}

		public int GetMCFSyncInterval() {
			synchronized (_syncobj) {
				return _MCFwdSyncInterval;
			}
		}

		public int GetMCAllowOffline() {
			synchronized (_syncobj) {
				return _MCAllowOffline;
			}
		}

		public int GetMCSleepModulo() {
			synchronized (_syncobj) {
				return _MCSleepModulo;
			}
		}

		public int GetMCSleepInterval() {
			synchronized (_syncobj) {
				return _MCSleepInterval;
			}
		}

		public String GetMCOnlineFilters() {
			synchronized (_syncobj) {
				return _MCOnlineFilters;
			}
		}

		public String GetMCAlternateLink() {
			synchronized (_syncobj) {
				return _MCAlternateLink;
			}
		}

		public String GetMCNotifications() {
			synchronized (_syncobj) {
				return _MCNotifications;
			}
		}

		/**
		 * Returns the raw text of any row by its decimal id, as in GetValue("2692"). Unknown ids
		 * and ids whose row held null both yield "". Unlike the getters it does not take _syncobj;
		 * each Hashtable call is synchronized on the table itself.
		 */
		public String GetValue(String id) {
			if (_globalconfig.containsKey(id))
				return (String) _globalconfig.get(id);
			return "";
		}

		public int GetAdTimervalue() {
			synchronized (_syncobj) {
				return _AdTimerdelay;
			}
		}

		public int GetAnonymousLoginValue() {
			synchronized (_syncobj) {
				return _AnonymousLogin;
			}
		}

		public String GetApptDates() {
			synchronized (_syncobj) {
				return _MCApptDates;
			}
		}

		public int GetSurveyStartOffset() {
			synchronized (_syncobj) {
				return _SurveyStartOffset;
			}
		}

		public int GetSurveyEndOffset() {
			synchronized (_syncobj) {
				return _SurveyEndOffset;
			}
		}

		public String GetMCTrackFilters() {
			synchronized (_syncobj) {
				return _MCTrackFilters;
			}
		}

		public String GetMCTrackLayouts() {
			synchronized (_syncobj) {
				return _MCTrackLayouts;
			}
		}

		public String GetMCLayoutsNeedLogin() {
			synchronized (_syncobj) {
				return _MCLayoutsNeedLogin;
			}
		}

		public String GetMCAutoSync_MCObject() {
			synchronized (_syncobj) {
				return _MCAutoSync_MCObject;
			}
		}

		public int GetMCSyncAsSynchronous() {
			synchronized (_syncobj) {
				return _SyncAsSynchronous;
			}
		}

		/**
		 * Defaults to 1; a 2173 row with numeric text replaces it.
		 */
		public int GetColorcode() {
			synchronized (_syncobj) {
				return _ColorCode;
			}
		}

		public String GetAppfooter() {
			synchronized (_syncobj) {
				return _Appfooter;
			}
		}

		/**
		 * Falls back to a one-character string made from char code 65533 when the delimiter is
		 * null or empty. "".valueOf here is the static String.valueOf(char), called through a
		 * string literal.
		 */
		public String GeturlDelimiter() {
			synchronized (_syncobj) {
				if (_urlDelimiter != null && _urlDelimiter.length() > 0)
					return _urlDelimiter;
				else
					return "".valueOf((char) 65533);
			}
		}

		public String GetMCCleanUpScripts() {
			synchronized (_syncobj) {
				return _MCCleanUpScript;
			}
		}
		
		public String GetMCSHQRCodePreFix() {
			synchronized (_syncobj) {
				return _McSHQRCodePreFix;
			}
		}

		public int GetMCUseDeviceTZ() {
			synchronized (_syncobj) {
				return _useDeviceTZ;
			}
		}

		public String GetTrackURLProps() {
			synchronized (_syncobj) {
				return _trackURLProps;
			}
		}

		/**
		 * Init relies on the column order: it reads the id from index 0 and the value from index
		 * 1.
		 */
		private String GLOBOBJSELECT = "SELECT cGlobalConfigID, cValue from globalconfig";
		/**
		 * This is SQLite's INSERT OR REPLACE. If the new row conflicts with an existing row on a
		 * unique key, the old row is removed and the new one inserted; otherwise it is a plain
		 * insert.
		 */
		private static final String SETCONFIGSQL = "INSERT OR REPLACE INTO GlobalConfig(cGlobalConfigId, cName, cValue) VALUES (?, ?, ?)";
		/**
		 * Writes to the store only. The in-memory fields and _globalconfig keep their old values
		 * until a later Init reads the row back.
		 */
		public void SetGlobalConfig(int memgId, String key, String value) {
			StoreMgr.FilterResultStore.GetRowsForRawSQL(
					SETCONFIGSQL, new String[]{Integer.toString(memgId), key, value}, eventId);
		}

		/**
		 * Sets eventId, reads all config rows for that event and applies them in the order the
		 * store returns them, so a later row with the same id wins. The whole apply loop runs
		 * inside _syncobj, so every typed getter on another thread waits until the loop finishes.
		 */
		public void Init(int ConferenceId) {
			eventId = ConferenceId;
			DAOInstanceData dico = StoreMgr.FilterResultStore.GetRowsForRawSQL(
					GLOBOBJSELECT, null, eventId);
			// A null RecordList skips everything, including the device-type write at the end. An
			// empty list runs the loop zero times and then writes row 2066.
			if (dico.RecordList != null) {
				int size = dico.RecordList.size();
				synchronized (_syncobj) {
					// Records whether row 2066 arrived from the store; if it did not, the block
					// after the loop writes it.
					boolean isNTdefined = false;
					for (int i = 0; i < size; i++) {
						DAOInstanceData rec = (DAOInstanceData) dico.RecordList
								.elementAt(i);
						DAOPropertyData prop = (DAOPropertyData) rec.DataList
								.elementAt(0);
						// The id column must be numeric. A non-numeric id throws
						// NumberFormatException out of Init, leaving earlier rows applied and
						// later ones skipped.
						int id = Integer.parseInt(prop.Value);
						prop = (DAOPropertyData) rec.DataList.elementAt(1);
						String vl = prop.Value;

						// In most cases a null value becomes "" for string fields or leaves the
						// default in place for int fields. Int values must be numeric text,
						// because parseInt of "" or "abc" throws out of Init.
						switch (id) {
						case 2145:
							if (vl == null)
								vl = "";
							_MCLayoutsNeedLogin = vl;
							break;

						case 2146:
							if (vl == null)
								vl = "";
							_MCAutoSync_MCObject = vl;
							break;

						// A null value keeps the default 0.
						case 2138:
							if (vl != null) {
								_SyncAsSynchronous = Integer.parseInt(vl);
							}
							break;

						case 2121:
							if (vl == null)
								vl = "";
							_MCTrackFilters = vl;
							break;

						case 2141:
							if (vl == null)
								vl = "";
							_MCTrackLayouts = vl;
							break;

						// A null value is stored as it is, and GeturlDelimiter then returns its
						// char-65533 fallback.
						case 2104:
							_urlDelimiter = vl;
							break;
						case 2173:
							if (vl != null)
								_ColorCode = Integer.parseInt(vl);
							break;

						// Rows 2037 and 2038 store the value unchanged, null included, while
						// _globalconfig records "" for the same null.
						case 2037:
							_MCDateFormat = vl;
							break;

						case 2038:
							_MCTimeFormat = vl;
							break;

						case 2039:
							if (vl != null)
								_MCCopyApptToCal = Integer.parseInt(vl);
							break;

						case 2040:
							if (vl != null)
								_MCApptReminder = Integer.parseInt(vl);
							break;

						case 2041:
							if (vl != null)
								_MCApptReminderInterval = Integer.parseInt(vl);
							break;

						case 2042:
							if (vl != null)
								_MCAutoSync = Integer.parseInt(vl);
							break;

						case 2043:
							// Reset the schedulers when the master event's sync interval changes
							int changedInterval = vl != null ? Integer.parseInt(vl) : _MCAutoSyncInterval;
							// Example: the interval is 180 and the row holds "300". For the master
							// event the field becomes 300 and resetSchedulers runs; for any other
							// event the row just stores 300. A row of "180" or null changes
							// nothing and triggers no reset.
							if (_MCAutoSyncInterval != changedInterval
									&& eventId == Application
											.getMasterEventId()) {
								_MCAutoSyncInterval = changedInterval;
								// resetSchedulers runs while _syncobj is held. Java's intrinsic
								// locks are reentrant, so any getter on this object that it
								// reaches on the same thread proceeds, while other threads wait.
								Application.resetSchedulers();
							} else {
								_MCAutoSyncInterval = changedInterval;
							}
							break;

						case 2093:
							if (vl != null)
								_MCFwdSyncInterval = Integer.parseInt(vl);
							break;

						case 2045:
							if (vl == null)
								vl = "";
							_MCTnCMessage = vl;
							break;

						case 2047:
							if (vl == null)
								vl = "";
							_MCTnCTitle = vl;
							break;

						case 2048:
							if (vl == null)
								vl = "";
							_MCTnCUrl = vl;
							break;

						case 2046:
							if (vl != null)
								_MCDefaultPageSize = Integer.parseInt(vl);
							break;

						case 2049:
							if (vl == null)
								vl = "";
							_MCiPhoneConfTZ = vl;
							break;

						case 2044:
							if (vl != null)
								_MCAppointmentsActive = Integer.parseInt(vl);
							break;

						// The empty string is guarded here, so "" leaves the default: 3 for 2060,
						// and likewise 25 and 0 for 2061 and 2062.
						case 2060:
							if (vl == null)
								vl = "";
							if (vl.length() > 0)
								_MCAllowOffline = Integer.parseInt(vl);
							break;

						case 2061:
							if (vl == null)
								vl = "";
							if (vl.length() > 0)
								_MCSleepModulo = Integer.parseInt(vl);
							break;

						case 2062:
							if (vl == null)
								vl = "";
							if (vl.length() > 0)
								_MCSleepInterval = Integer.parseInt(vl);
							break;

						// Applied only when the device type setting is 1; on other devices
						// _MCAlternateLink stays "".
						case 2102:
							if (Application.getTheConfigMgr().getIntValue(
									Constants.ConfigId.CONFIG_ID_DEVICETYPE) == 1)
								_MCAlternateLink = vl;
							break;

						// Row 2063 applies only for device type 2 and row 2064 only for type 1, so
						// each device takes its online filters from one row and ignores the other.
						case 2063:
							if (Application.getTheConfigMgr().getIntValue(
									Constants.ConfigId.CONFIG_ID_DEVICETYPE) == 2)
								_MCOnlineFilters = vl;
							break;

						case 2064:
							if (Application.getTheConfigMgr().getIntValue(
									Constants.ConfigId.CONFIG_ID_DEVICETYPE) == 1)
								_MCOnlineFilters = vl;
							break;

						// refresh the notifications when they change
						case 2080:
							// The value is stored as it is. Whenever a notification manager exists
							// for this event, refresh runs on every Init that meets a 2080 row,
							// whether or not the value changed since the last load.
							_MCNotifications = vl;
							if (Application.getTheNM(eventId) != null) {
								Application.getTheNM(eventId).refresh(eventId);
							}
							break;

						case 2081:
							if (vl == null)
								vl = "";
							_Appfooter = vl;
							break;

						case 2026:
							if (vl != null)
								_AnonymousLogin = Integer.parseInt(vl);
							break;

						case 2106:
							if (vl == null)
								vl = "";
							_MCApptDates = vl;
							break;

						case 2111:
							if (vl != null)
								_SurveyStartOffset = Integer.parseInt(vl);
							break;
						case 2536:
							if (vl == null)
								vl = "";
							_tzDisplayName = vl;
							break;

						case 2112:
							if (vl != null)
								_SurveyEndOffset = Integer.parseInt(vl);
							break;

						case 2190:
							if (vl != null)
								_AdTimerdelay = Integer.parseInt(vl);
							break;

						case 2066:
							// Only marks that the row exists; its value still reaches
							// _globalconfig through the put below the switch.
							isNTdefined = true;
							break;
						case 2184:
							if (vl == null) {
								vl = "";
							}

							_MCCleanUpScript = vl;
							break;
						// A null value is replaced by "0" before parsing.
						case 2650:
							if (vl == null)
								vl = "0";
							_useDeviceTZ = Integer.parseInt(vl);
							break;
						case 2236:
							if (vl != null)
								_hideAgendaSectionHeader = Integer.parseInt(vl);
							break;
						case 2692:
							if (vl == null)
								vl = "";
							_trackURLProps = vl;
							break;
						case 2188:
							if (vl == null) {
								vl = "";
							}
							_McSHQRCodePreFix = vl;
							break;
						// Ids not listed skip the typed fields; their value is kept only in
						// _globalconfig.
						default:
							if (vl == null)
								vl = "";
							break;
						}

						// Every row, handled by the switch or not, is stored under its decimal id.
						_globalconfig.put(Integer.toString(id), vl == null ? "" : vl);
					}
					// store the device type if the server did not send one
					if (!isNTdefined) {
						// The written row is not added to _globalconfig here, so GetValue("2066")
						// returns "" until a later Init reads it back. The stored value is the
						// device type number as text, for example "2".
						SetGlobalConfig(
								2066,
								"MCDeviceType",
								Integer.toString(Application
										.getTheConfigMgr()
										.getIntValue(
												Constants.ConfigId.CONFIG_ID_DEVICETYPE)));
					}
				}
			}
		}

	}
}
