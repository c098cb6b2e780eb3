/*
 * Maps logical service ids to server web methods, each given as a Service.asmx/Method path,
 * ordered parameter names and a return type name, and derives the same details for server-defined
 * actions. Lookups by id read a static table that only init fills, so looking up before init, or
 * with an unregistered id, dereferences null and throws NullPointerException. Composite actions
 * bypass the table: their parameter list depends only on Context and their return type is fixed.
 */
package renvolia.mobile.framework;

import renvolia.mobile.framework.serialization.DAOAction;
import renvolia.mobile.framework.serialization.DAOCompositeAction;

import java.util.Hashtable;

public class ServiceHelper {
	
	public static final String CONTENTTYPE_APPJSON = "application/json";
	public static final String CONTENTTYPE_TEXTHTML = "text/html";
	public static final String HEADER_CONTENTTYPE = "content-type";
	
	/**
	 * Assigned only by init; each call to init replaces it with a new table.
	 */
	static Hashtable webMethods;
	/**
	 * WebMethodObj is an inner class, so each entry needs an enclosing instance, which this one
	 * shared object supplies through sh.new.
	 */
	static final ServiceHelper sh = new ServiceHelper();
	public static void init() {
		webMethods = new Hashtable();
		// Each entry gives the path, then the parameter names in call order, then the return
		// type's name as a string; for example META_GET_MENU calls MetaManager.asmx/GetMenu with
		// menuId and expects DAOADTMenu.
		webMethods.put("META_GET_LAYOUT_COMPOSITES", sh.new WebMethodObj("MetaManager.asmx/GetLayoutAndComposites2", new String[]{"LayoutIds"}, "DAOADTLayout"));
		webMethods.put("META_GET_LOGINSCHEME_PROPERTIES", sh.new WebMethodObj("MetaManager.asmx/GetLoginSchemeProperties", new String[]{"loginSchemeId"}, "DAOADTGroup"));
		webMethods.put("META_GET_GROUP_FOR_FILTER", sh.new WebMethodObj("MetaManager.asmx/GetGroupForFilter", new String[]{"id"}, "DAOADTGroup"));
		webMethods.put("META_GET_MENU", sh.new WebMethodObj("MetaManager.asmx/GetMenu", new String[]{"menuId"}, "DAOADTMenu"));
		webMethods.put("EZREADER_LOGIN", sh.new WebMethodObj("Reader.asmx/Login", new String[]{"instanceData", "appKey"}, "DAOAuthResult"));
		webMethods.put("EZREADER_LOGIN_ANONYMOUS", sh.new WebMethodObj("Reader.asmx/LoginAnonymous", new String[]{"loginLayoutId", "appKey", "imei"}, "DAOAuthResult"));
		webMethods.put("EZREADER_RUN_FILTER", sh.new WebMethodObj("Reader.asmx/RunFilter2", new String[]{"runInfo"}, "DAOIDM"));
		webMethods.put("EZREADER_CHANGE_PASSWORD", sh.new WebMethodObj("Reader.asmx/ChangePassword", new String[]{"instanceData", "appKey"}, "DAOAuthResult"));
		webMethods.put("EZREADER_REGISTER_LOGIN", sh.new WebMethodObj("Reader.asmx/RegisterAndLogin", new String[]{"instData", "loginLayoutId", "appKey", "deviceId"}, "DAOAuthResult"));
		webMethods.put("EZSERVICE_CREATE_INSTANCE", sh.new WebMethodObj("Service.asmx/CreateInstance", new String[]{"instanceData", "rowMapping"}, "DAOOpResult"));		
		webMethods.put("EZSERVICE_UPDATE_INSTANCE", sh.new WebMethodObj("Service.asmx/UpdateInstance", new String[]{"instanceData", "rowMapping"}, "DAOOpResult"));
		webMethods.put("EZSERVICE_DELETE_INSTANCE", sh.new WebMethodObj("Service.asmx/DeleteInstance", new String[]{"objectType", "instanceId"}, "int"));
		// An empty array means the method is called with no parameters.
		webMethods.put("CU_GET_ADCONFIG", sh.new WebMethodObj("CommunityUser.asmx/GetAdConfig", new String[]{}, "DAOAdConfig"));
		webMethods.put("CU_GET_ADS", sh.new WebMethodObj("CommunityUser.asmx/GetAds", new String[]{"adRequest"}, "DAOAdResponse"));
		webMethods.put("CU_GET_MODIFIEDOBJECTS", sh.new WebMethodObj("CommunityUser.asmx/GetModifiedObjects", new String[]{"instanceData"}, "DAOADTLayout"));
		webMethods.put("CU_GET_MODIFIEDOBJECTS_TS", sh.new WebMethodObj("CommunityUser.asmx/GetModifiedObjectsAfterTS", new String[]{"ot", "ts"}, "DAOIDM"));		
		webMethods.put("CU_GET_MODIFIED_OBJECTS_INFO", sh.new WebMethodObj("CommunityUser.asmx/GetModifiedObjectsInfo", new String[]{"ot", "ts"}, "Integer"));		
		webMethods.put("CU_GET_MODIFIED_LAYOUTS", sh.new WebMethodObj("CommunityUser.asmx/GetModifiedLayouts", new String[]{"id", "ts"}, "DAOADTLayout"));
		webMethods.put("CU_SUBMIT_FEEDBACK", sh.new WebMethodObj("CommunityUser.asmx/SubmitFeedback", new String[]{"objectType", "objectInst", "questionnaireId", "votes", "voter"}, "DAOADTPollResult"));		
		webMethods.put("CU_SUBMIT_LIVE_FEEDBACK", sh.new WebMethodObj("CommunityUser.asmx/SubmitLiveFeedback", new String[]{"questionId", "liveVotes", "voter"}, "DAOADTPollResult"));		
		webMethods.put("CU_GET_MOBJECTS_ID", sh.new WebMethodObj("CommunityUser.asmx/GetModifiedObjectsWithId", new String[]{"ot", "id", "id2"}, "DAOIDM"));		
		webMethods.put("CU_REGISTER_DOGGY_DEVICE", sh.new WebMethodObj("CommunityUser.asmx/RegisterDoggyDevice", new String[]{"deviceId"}, "Integer"));
		webMethods.put("CU_VERIFY_PURCHASE_ANDROID", sh.new WebMethodObj("CommunityUser.asmx/VerifyPurchaseAndroid", new String[]{"userId","deviceId", "providerId", "transactionId", "productId", "receiptData", "receiptJson","purchaseTime","payload","restored"}, "Integer"));
		webMethods.put("CU_REGISTER_MOBILE_DEVICE", sh.new WebMethodObj("CommunityUser.asmx/RegisterMobileDevice", new String[]{"deviceId"}, "Integer"));
		webMethods.put("CU_EMAILMYTOTEBAG", sh.new WebMethodObj("CommunityUser.asmx/EmailMyToteBag", new String[]{"email", "instanceData"}, "DAOOpResult"));
		webMethods.put("CU_GET_MCSCHEMA", sh.new WebMethodObj("CommunityUser.asmx/GetMCSchema", new String[]{"sv"}, "DAOIDM"));
		webMethods.put("CU_HANDLE_PNREGISTRATION", sh.new WebMethodObj("CommunityUser.asmx/HandlePNRegistration", new String[]{"deviceId","regId","isDelete","PNRegId"}, "Integer"));
		webMethods.put("CA_FORWARDSYNC", sh.new WebMethodObj("CommunityAdmin.asmx/ForwardSync", new String[]{"instanceData"}, "DAOInstanceData"));
		webMethods.put("CU_SAVE_TANDC_STATUS", sh.new WebMethodObj("CommunityUser.asmx/SaveTnCStatus", new String[]{"status"}, "Integer"));
		webMethods.put("CU_UPLOAD_FILE", sh.new WebMethodObj("CommunityUser.asmx/UploadFile", new String[]{"file", "fileinfo"}, "Integer"));
		webMethods.put("CU_UPLOAD_FILE2", sh.new WebMethodObj("CommunityUser.asmx/UploadFileV2", new String[]{"file", "fileinfo"}, "String"));
		webMethods.put("CU_SAVE_PROFILE", sh.new WebMethodObj("CommunityUser.asmx/SaveAttendeeMyProfile", new String[]{"instanceData"}, "DAOInstanceData"));
		webMethods.put("CU_GET_EVENT_STORE", sh.new WebMethodObj("CommunityUser.asmx/GetEventStore", new String[]{"eventId"}, "DAOOpResult"));
		webMethods.put("CU_EMAILALLFROMMYMEETING", sh.new WebMethodObj("CommunityUser.asmx/EmailAllFromMyMeeting", new String[]{"email", "instanceData"}, "DAOOpResult"));
		webMethods.put("CU_UPLOAD_FILE2", sh.new WebMethodObj("CommunityUser.asmx/UploadFileV2", new String[]{"file", "fileinfo"}, "String"));
		webMethods.put("CU_CREATE_ACTIVITY_POST", sh.new WebMethodObj("CommunityUser.asmx/CreateActivityPost", new String[]{"file", "fileinfo", "text"}, "String"));
		webMethods.put("CU_GET_VIRTUAL_MEETING_URL", sh.new WebMethodObj("CommunityUser.asmx/GetVirtualMeetingUrl", new String[]{"instanceId"}, "DAOInstanceData"));
	}
	
	public static String[] getServiceParamList(String serviceId) {
		return ((WebMethodObj)webMethods.get(serviceId)).paramList; 
	}
	
	/**
	 * Takes a service id, not a URL, and returns the path, e.g. "Reader.asmx/Login" for
	 * EZREADER_LOGIN.
	 */
	public static String getServiceName(String serviceUrl) {
		return ((WebMethodObj)webMethods.get(serviceUrl)).name;
	}

	public static String getServiceReturnType(String serviceId) {
		return ((WebMethodObj)webMethods.get(serviceId)).retType;
	}

	/**
	 * Context 3 yields instanceId, 5 yields instanceIds, and every other value yields
	 * instanceData.
	 */
	public static String[] getServiceParamList(DAOCompositeAction action) {
		if(action.Context == 3)
			return new String[]{"instanceId"};
		else if(action.Context == 5)
			return new String[]{"instanceIds"};
		else 
			return new String[] {"instanceData"};
	}

	/**
	 * Joins the action's URL and method name with a slash, the same shape as the paths in the
	 * table.
	 */
	public static String getServiceName(DAOAction action) {
		return action.ServiceUrl + "/" + action.MethodName;
	}

	/**
	 * The argument is not read; every composite action reports DAOOpResult.
	 */
	public static String getServiceReturnType(DAOCompositeAction actions) {
		return "DAOOpResult";
	}
	
	/**
	 * Holds one table entry; retType is private but still readable by ServiceHelper's static
	 * methods because the class is nested in it.
	 */
	class WebMethodObj {
		String name;
		private String retType;
		String[] paramList;
		public WebMethodObj(String name, String[] paramList, String retType) {
			this.name = name;
			this.paramList = paramList;
			this.retType = retType;
		}
	}

}
