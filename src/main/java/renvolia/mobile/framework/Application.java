/*
 * Holds the app's process-wide state in static fields and drives startup, login, event selection
 * and home-screen loading. Startup is two-phase: initEssential wires the device factory, config
 * manager and layout manager, and init builds the stores and managers. A launch-delay scheduler
 * and init then hand off to a schema check or to init2. init2 decides between anonymous login, the
 * first screen and the home screen, and the login and sync callbacks (didLogin, didSyncData,
 * didRegister) continue from there. Most per-event values are read from the device config manager
 * or local SQL and keyed by event id, with the master event's token, home layout and attendee type
 * cached in static fields.
 */
package renvolia.mobile.framework;

import android.os.AsyncTask;

import renvolia.mobile.app.ADDUtil;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;
import renvolia.mobile.framework.ui.LayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Acts as the launch-delay task: the scheduler created in initEssential is given this instance, so
 * runTask is called on it, and getSchdeulerThrdId always returns -1 because _schedulerThrdId is
 * never reassigned here.
 */
public class Application implements ICustomRunnable {
    /**
     * Lock object that guards every read and write of customStack made through the stack helpers
     * below.
     */
    public static  Object _syncCustomStack = new Object();
    /**
     * Maps an action id to the object ids queued for sync under it; addPendingObjectSync keeps
     * each list free of duplicates and resetPendingObjectSync drops the whole entry.
     */
    public static Map<Integer, List<Integer>> pendingObjSync = new HashMap<Integer, List<Integer>>();
    static Config _Config;
    static IDevApp devApp;
    static IDevConfig configMgr;
    static LayoutManager lm;
    static AdMgr am;
    static EventLabelMgr el;
    static ConfPropertyMgr cp;
    static ConfMenuItemMgr cm;
    static NotifyMgr nm;
    static DocumentManager dMgr;
    static VersionMgr vMgr;
    /**
     * Set to true by init once the stores are built; runTask and init both check it under the
     * _launchDelayScheduler lock to decide which of them starts the next startup phase.
     */
    static boolean _init1Done;
    static boolean trackSessionLoad;
    static PurchaseManager purchaseManager;
    static String userToken;
    /**
     * Cached home layout for the master event; 0 means not yet read, and getHomeLayoutId fills it
     * from config on first use.
     */
    static int homeLayoutId;
    static String attendeeType;
    static int masterEventId;
    static int currentEventId;
    private static boolean useSQLiteEncryption;
    /**
     * Fires once after Constants.Global.LaunchDelayMsec and doubles as the lock for the startup
     * handshake between init and runTask.
     */
    private static Scheduler _launchDelayScheduler;
    /**
     * Periodic sync scheduler over the version manager; it is replaced, never reused, each time
     * the home screen loads, the user registers or resetSchedulers runs.
     */
    private static Scheduler VMScheduler;
    private static boolean _autoSyncEnabled = true;
    public static boolean showSplash;
    private static Object _homeScreen;
    private static Object homeScreenInfo;
    private static boolean appAllowRegister;
    private static boolean appAnonymousLogin;
    /**
     * Stack of arbitrary objects pushed and popped by the helpers near the end of the class; it is
     * created in initEssential, so those helpers need that call to have run first.
     */
    private static Vector customStack;
    private static String CONFIGSELECT = "select id, value from config where id in (3, 4, 6) ";

    private static String CONFATTRIBUTELOGIN = "SELECT NeedsLogin FROM Conference WHERE Id = @Pm1";
    private static String CONFATTRIBUTESPONSOR = "SELECT HasSponsor FROM Conference WHERE Id = @Pm1";

    private static String CONFATTRIBUTEAPPNAME = "SELECT MobileAppName FROM Conference WHERE Id = @Pm1";

    static OfflineHelper offlinehelper;
    private long _schedulerThrdId=-1;
    private static boolean appNeedsLogin = true;
    private static boolean isEventApp;


    /**
     * Online work is allowed when the master event has no offline-mode value stored or the stored
     * value is exactly "1"; any other string, such as "0", reports false.
     */
    public static boolean WorkConnected() {
        String masterAllowOnline = getTheConfigMgr().getValue(Constants.ConfigId.CONFIG_ID_OFFLINE_MODE, getMasterEventId());
        return ((masterAllowOnline == null) || (masterAllowOnline.compareTo("1") == 0));
    }

    /**
     * Both conditions must hold: the live-end time, converted to a tick string and parsed as a
     * long, must be no earlier than the current millisecond clock, and the app status must not be
     * 2. For example, status 2 disables the app even before its end time.
     */
    public static boolean AppEnabled()
    {
        String liveEnd = StoreMgr.getConferenceMgr(getMasterEventId()).GetLiveEnd();
        int appStatus = StoreMgr.getConferenceMgr(getMasterEventId()).GetAppStatus();
        String appExpiry = Utilities.jsonStringToDateTicks(liveEnd);
        long currentTime = getCurrenTimeinUTC();
        return (Long.parseLong(appExpiry) >= currentTime) && appStatus != 2;
    }

    public static boolean IsAppDisabled()
    {
        return StoreMgr.getConferenceMgr(getMasterEventId()).GetAppStatus() == 2;
    }

    /**
     * Reports true once the conference's live-end time, converted the same way as in AppEnabled,
     * lies strictly before now; the app status is not considered here.
     */
    public static boolean IsEventOver()
    {
        String eventExpiryStr = Utilities.jsonStringToDateTicks(StoreMgr.getConferenceMgr(getMasterEventId()).GetLiveEnd());
        long currentTime = System.currentTimeMillis();
        long eventExpiry = Long.parseLong(eventExpiryStr);
        return (eventExpiry < currentTime);
    }

    /**
     * The action is allowed offline only when it does not occur as a substring of the
     * online-filters string, so an action name contained inside a longer filter entry also counts
     * as blocked.
     */
    public static boolean AllowOffline(String action) {
        String offlineFilters = StoreMgr.getGlobalConfig(getMasterEventId()).GetMCOnlineFilters();
        return (offlineFilters.indexOf(action) == -1);
    }

    public static long getCurrenTimeinUTC() {
        TimeZone.getDefault().getOffset(System.currentTimeMillis());
        return System.currentTimeMillis();
    }

    public static int getMasterEventId() {
        return masterEventId;
    }

    public static int getCurrentEventId() {
        return currentEventId;
    }

    /**
     * Returns null until init has finished. For the master event the token is read from config
     * once and then served from the static cache, and when login is off for the app no token is
     * returned. Other events always read their token fresh from config.
     */
    public static  String getUserToken(int appId) {

        if(!isInitialized())
        {
            return null;
        }

        if (appId == getMasterEventId()) {
            if (!appNeedsLogin) {
                return null;
            }
            if (userToken == null || userToken.length() == 0) {
                userToken = configMgr.getValue(Constants.ConfigId.CONFIG_ID_SESSION_TOKEN, appId);
            }
            return userToken;
        } else {
            return configMgr.getValue(Constants.ConfigId.CONFIG_ID_SESSION_TOKEN, appId);
        }
    }

    /**
     * Only the master event's token is cached in memory, but the value is persisted to config for
     * every event so later reads of other events see it.
     */
    public static void setUserToken(String token, int appId) {
        if (appId == getMasterEventId()) {
            userToken = token;
        }
        configMgr.setValue(Constants.ConfigId.CONFIG_ID_SESSION_TOKEN, token, appId);
    }

    /**
     * Both branches read and parse the stored user id the same way; a missing or empty value
     * yields -1, which shouldLogin treats as not logged in. A non-numeric stored value makes
     * Integer.parseInt throw.
     */
    public static int getUserId(int appId) {
        int uid = -1;
        if (appId == getMasterEventId()) {
            String userId = configMgr.getValue(Constants.ConfigId.CONFIG_ID_SESSION_USERID, appId);
            if(userId != null && !userId.equals("")){
                uid = Integer.parseInt(userId);
            }
        }
        else {
            String userId = configMgr.getValue(Constants.ConfigId.CONFIG_ID_SESSION_USERID, appId);

            if(userId != null && !userId.equals("")){
                uid = Integer.parseInt(userId);
            }
        }
        return uid;
    }

    /**
     * Persists the user id and the logged-in flag as decimal strings under the given event id.
     */
    public static void setUserId(int id, int loggedIn, int appId) {
        configMgr.setValue(Constants.ConfigId.CONFIG_ID_SESSION_USERID, Integer.toString(id), appId);
        configMgr.setValue(Constants.ConfigId.CONFIG_ID_SESSION_LOGGEDIN, Integer.toString(loggedIn), appId);
    }

    /**
     * Returns the stored logged-in flag for the event, or -1 when nothing is stored or the stored
     * value is empty.
     */
    public static int loggedInForEvent(int appId) {
        int loggedIn = -1;
        if (appId == getMasterEventId()) {
            String value = configMgr.getValue(Constants.ConfigId.CONFIG_ID_SESSION_LOGGEDIN, appId);
            if (value != null && !value.equals("")) {
                loggedIn = loggedIn = Integer.parseInt(value);
            }
        } else {
            String value1 = configMgr.getValue(Constants.ConfigId.CONFIG_ID_SESSION_LOGGEDIN, appId);
            if (value1 != null && !value1.equals("")) {
                loggedIn = loggedIn = Integer.parseInt(value1);
            }
        }
        return loggedIn;
    }

    /**
     * The master event's layout is cached after the first read, and when login is off the fixed
     * layout 12000747 is returned. Other events always read config. A stored 12001317 is mapped to
     * 12002367 on the way out. Example: no stored value gives -1, and for the master that -1 is
     * cached, so config is not read again.
     */
    public static int getHomeLayoutId(int appId) {
        int mainLayoutId = -1;
        if (appId == getMasterEventId()) {
            if (!appNeedsLogin) {
                return 12000747;
            }
            if (homeLayoutId == 0) {
                String value = configMgr.getValue(Constants.ConfigId.CONFIG_ID_HOME_LAYOUT_ID, appId);
                homeLayoutId = value!=null?Integer.parseInt(value):mainLayoutId;
            }
            mainLayoutId = homeLayoutId;
        } else {
            String value1 = configMgr.getValue(Constants.ConfigId.CONFIG_ID_HOME_LAYOUT_ID, appId);
            mainLayoutId = value1!=null?Integer.parseInt(value1):mainLayoutId;
        }
        if(12001317 == mainLayoutId)
            return 12002367;

        return mainLayoutId;
    }

    /**
     * Keeps the master cache in step with config so getHomeLayoutId does not serve a stale cached
     * id after this call.
     */
    public static void setHomeLayoutId(int id, int appId) {
        if (appId == getMasterEventId()) {
            homeLayoutId = id;
        }
        configMgr.setValue(Constants.ConfigId.CONFIG_ID_HOME_LAYOUT_ID, Integer.toString(id), appId);
    }

    /**
     * Master reads refresh the static cache, reads for the current event bypass it, and any other
     * event id gets the cached master value back. For example, asking for event 7 when master is 1
     * and current is 5 returns whatever the last master read stored.
     */
    public static String getAttendeeType(int appId) {
        if (appId == getMasterEventId()) {
            // the attendee type is read from its own config key
            attendeeType = configMgr.getValue(Constants.ConfigId.CONFIG_ID_ATTENDEETYPE, appId);
        } else if (appId == getCurrentEventId()) {
            return configMgr.getValue(Constants.ConfigId.CONFIG_ID_ATTENDEETYPE, appId);
        }
        return attendeeType;
    }

    /**
     * Updates the cache only for the master event but always writes the value to config for the
     * given event.
     */
    public static void setAttendeeType(String name, int appId) {
        if (appId == getMasterEventId()) {
            attendeeType = name;
        }
        configMgr.setValue(Constants.ConfigId.CONFIG_ID_ATTENDEETYPE, name, appId);
    }

    /**
     * Only interval 1 is mapped, to the periodic sync scheduler, which may itself still be null;
     * every other interval returns null.
     */
    public static Scheduler getScheduler(int interval) {
        switch (interval) {
            case 1:
                return VMScheduler;
            default:
                break;
        }

        return null;
    }

    public static Config getTheConfig() {
        return _Config;
    }

    public static IDevApp getTheApp() {
        return devApp;
    }

    public static IDevConfig getTheConfigMgr() {
        return configMgr;
    }

    public static LayoutManager getTheLM() {
        return lm;
    }
    /**
     * These per-event accessors delegate to StoreMgr on each call rather than using the static am,
     * el, cp, cm and nm fields.
     */
    public static AdMgr getTheAM(int appId) {
        return StoreMgr.getAdMgr(appId);
    }

    public static EventLabelMgr getTheEL(int appId) {
        return StoreMgr.getEventLabelMgr(appId);
    }

    public static ConfPropertyMgr getTheCP(int appId) {
        return StoreMgr.getConfPropertyMgr(appId);
    }

    public static ConfActionMgr getTheCA(int appId) {
        return StoreMgr.getConfActionMgr(appId);
    }

    public static ConfMenuItemMgr getTheCM(int appId) {
        return StoreMgr.getConfMenuItemMgr(appId);
    }

    public static NotifyMgr getTheNM(int appType) {
        return StoreMgr.getNotifyMgr(appType);
    }

    public static Constants.ConferenceMgr getTheConM(int appId) {
        return StoreMgr.getConferenceMgr(appId);
    }

    public static VersionMgr getTheVM() {
        return vMgr;
    }

    public static DocumentManager getTheDM() {
        return dMgr;
    }

    public static OfflineHelper getTheOfflineHelper() {
        return offlinehelper;
    }

    public static void setAutoSyncEnabled(boolean status) {
        _autoSyncEnabled = status;
    }

    public static boolean isAutoSyncEnabled() {
        return _autoSyncEnabled;
    }

    public static PurchaseManager getThePurchaseManager() {
        return purchaseManager;
    }

    public static boolean isAppAllowRegister() {
        return appAllowRegister;
    }

    /**
     * Finds or creates the list for the action and appends the object id only if absent, so adding
     * object 42 twice under action 3 leaves a single 42. The put is needed only for a newly
     * created list.
     */
    public static void addPendingObjectSync(int objectId, int actionId){
        List<Integer> list = new ArrayList<Integer>();
        if (pendingObjSync.containsKey(actionId)){
            list = pendingObjSync.get(actionId) ;
        }
        int length = list.size();
        boolean itemFound = false;
        for (int i = 0; i < length; i++){
            if (objectId == list.get(i)){
                itemFound = true;
                break;
            }

        }
        if (!itemFound){
            list.add(objectId);
            pendingObjSync.put(actionId, list);
        }

    }
    /**
     * The stored list only decides whether anything is returned: an empty or absent list yields an
     * empty array. Otherwise the ids come from the master event's global config value under key
     * 2215, split on commas, not from the list itself.
     */
    public static Integer[] getPendingObjectSync(int actionId){
        List<Integer> list = new ArrayList<Integer>();
        if (pendingObjSync.containsKey(actionId)){
            list = pendingObjSync.get(actionId) ;
        }

        Integer[] objectIds = new Integer[list.size()];
        if (list != null && list.size() > 0) {
            objectIds = Utilities.split_Int(StoreMgr.getGlobalConfig(Application.getMasterEventId()).GetValue(Integer.toString(2215)), ",");
        }
        return objectIds;
    }
    /**
     * Drops every queued object id for the action; callers do this straight after handing the ids
     * to SyncDataOnPN.
     */
    public static void resetPendingObjectSync(int actionId){
        pendingObjSync.remove(actionId);
    }

    /**
     * Initialisation needed for a fast launch.
     *
     * @throws Exception
     */
    public void initEssential(IDevApp theApp) throws Exception {
        // Every later getTheApp() call depends on this assignment, so it comes first; the master
        // event id, login and registration options are read from the device utility before the
        // scheduler and managers are created.
        devApp = theApp;
        masterEventId = getTheApp().GetDeviceFactory().GetUtil().getMasterEventId();
        appAnonymousLogin = getTheApp().GetDeviceFactory().GetUtil().getAppAnonymousLogin();
        appAllowRegister = getTheApp().GetDeviceFactory().GetUtil().getappAllowRegister();
        isEventApp = getTheApp().GetDeviceFactory().GetUtil().getIsStandaloneEventApp();
        // Starts the launch delay with this instance as its task; runTask then coordinates with
        // init through the _init1Done flag.
        _launchDelayScheduler = new Scheduler(this, Constants.Global.LaunchDelayMsec);
        customStack = new Vector();
        configMgr = theApp.GetDeviceFactory().GetConfig();
        Trace.Init();
        lm = new LayoutManager();
        _Config = new Config();
        CommMgr.init();
    }

    /**
     * Remaining initialisation: stores, managers and the selected event, then either the
     * schema check or the first layout.
     *
     * @throws Exception
     */
    public void init(IDevApp theApp) throws Exception {
        // Stores must exist before the version, document and offline managers and before
        // setupEvent touches an event store.
        StoreMgr.init();
        // Reads the device type as an int and writes it back as a string under the master event.
        configMgr.setValue(Constants.ConfigId.CONFIG_ID_DEVICETYPE, Integer.toString(configMgr.getIntValue(Constants.ConfigId.CONFIG_ID_DEVICETYPE)), Application.getMasterEventId());
        offlinehelper = new OfflineHelper();
        vMgr = new VersionMgr();
        dMgr = new DocumentManager();
        purchaseManager = theApp.GetDeviceFactory().GetPurchaseManager();
        dMgr.initiatePendingDownloads();
        // A previously chosen event (id above 0) is set up again so its store and schema are ready
        // before the UI appears; -1 means none was chosen.
        int appId = getSelectedEvent();

        if (appId > 0) {
            setupEvent(appId);
        }
        IDevUtil.ConnectStatus connStatus = getTheApp().isConnected();

        // Handshake with runTask: whichever of the two finishes second starts the next phase. If
        // the delay has already fired, runTask found the flag false and cancelled the scheduler,
        // so init continues here; otherwise runTask will continue later.
        synchronized (_launchDelayScheduler) {
            setInit1Done(true);
            if (_launchDelayScheduler.isCancelled() && _init1Done) {
                if (connStatus.isConnected()) {
                    checkSchema();
                } else {
                    init2();
                }
            }
        }
    }

    public static boolean isEventApp() {
        return isEventApp;
    }
    void checkSchema() {
        vMgr.checkSchemaOnLaunch();
    }

    /**
     * Called when the launch schema check completes. Online, an event app first pushes the master
     * event's queued objects and clears them, then asks the version manager for modified objects
     * with argument 2; offline it goes straight to init2.
     */
    public static void didCheckSchema() {

        AppFeatures.updateAppFeaturesToStore(StoreMgr.getDevStore(getMasterEventId()));

        if (getTheApp().isConnected().isConnected() == true) {
            if (isEventApp && getPendingObjectSync(Application.getMasterEventId()).length > 0) {
                getTheVM().SyncDataOnPN(getPendingObjectSync(Application.getMasterEventId()), Application.getMasterEventId());
                resetPendingObjectSync(Application.getMasterEventId());
            }
            vMgr.getModifiedObjects(2);
        } else {
            Application.init2();
        }
    }

    /**
     * Written under the same lock that runTask and init hold, so the flag and the cancelled state
     * of the scheduler are seen together.
     */
    static void setInit1Done(boolean status) {
        synchronized (_launchDelayScheduler) {
            _init1Done = status;
        }
    }

    /**
     * Reads the flag without taking the lock; getUserToken uses it to return null before startup
     * has built the stores.
     */
    public static boolean isInitialized() {
        return _init1Done;
    }

    static boolean isFirstRun() {
        return StoreMgr.isFirstRun();
    }

    static void onFirstRun() {
        lm.fillStoreManager();
    }

    /**
     * When the delay fires before init has finished, the scheduler is cancelled so init knows to
     * continue on its own. Otherwise the schema check or init2 is queued on the app's queue rather
     * than run on the scheduler's thread.
     */
    @Override
    public void runTask(long now) {
        synchronized (_launchDelayScheduler) {
            if (!_init1Done) {
                _launchDelayScheduler.cancel();
                return;
            }
        }


        Runnable inittask = new Runnable() {
            public void run() {
                if (getTheApp().isConnected().isConnected() == true) {
                    checkSchema();
                } else {
                    Application.init2();
                }
            }
        };
        getTheApp().Enqueue(inittask);

    }

    /**
     * A stored token always skips the login screen; without one, the master event always shows it
     * and other events show it only when their NeedsLogin value demands login.
     */
    public static boolean showLoginScreen(int eventId) {
        if (getUserToken(eventId) != null
                && getUserToken(eventId).length() != 0) {
            return false;
        }
        if (eventId == Application.getMasterEventId()) {
            return true;
        }
        return Application.eventNeedsLogin(eventId);
    }

    /**
     * Returns false whenever login is off for the app; otherwise the per-event shouldLogin rules
     * decide.
     */
    public static boolean showFirstScreen(int eventId) {
        if (!appNeedsLogin) {
            return false;
        }
        return shouldLogin(eventId);
    }

    /**
     * showSplash is reset first and set again only on the login path. With anonymous login and no
     * network, a dialog is shown whose callback ends the app; with network, an anonymous login
     * runs. Without anonymous login the first screen (login or registration) loads; with a valid
     * session the home screen loads.
     */
    public static void init2() {
        showSplash = false;
        Trace.WriteInfo("App", "init2");

        boolean shouldLogin = appNeedsLogin && shouldLogin();
        if (shouldLogin) {
            showSplash = true;
            if (appAnonymousLogin) {
                if (getTheApp().isConnected().isConnected() == false) {
                    String message = "Unable to connect to the server. Please try again when there is network coverage.";
                    getTheApp().GetDeviceFactory().GetConfirmation().showDialog(message, 6, new ICallBack() {
                        @Override
                        public void Call(CallContext ctx, Object result) {
                            ADDUtil.EndApp();
                        }
                    });
                } else {
                    doAnonymousLogin(getMasterEventId());
                }
            } else {
                loadFirstScreen();
            }
        } else {
            loadHomeScreen();
        }

    }

    /**
     * Login is required when any session part for the master event is missing: an empty or null
     * token, a user id of 0 or less, or a home layout of 0 or less. Example: token "abc", user id
     * 12 and layout -1 still returns true.
     */
    static boolean shouldLogin() {
        String token = getUserToken(getMasterEventId());
        int id = getUserId(getMasterEventId());
        int mainId = getHomeLayoutId(getMasterEventId());
        return (token == null || token.length() == 0 || id <= 0 || mainId <= 0);
    }

    public static void setFlagForSessionTrackLoad(boolean flag){
        trackSessionLoad = flag;
    }

    public static boolean getFlagForSessionTrackLoad(){
        return trackSessionLoad;
    }

    /**
     * Same test as shouldLogin() but for any event id, so tokens and layouts for non-master events
     * are read from config.
     */
    public static boolean shouldLogin(int eventId) {
        String token = getUserToken(eventId);
        int id = getUserId(eventId);
        int mainId = getHomeLayoutId(eventId);
        return (token == null || token.length() == 0 || id <= 0 || mainId <= 0);
    }

    private static boolean shouldRegister() {
        int id = getUserId(getMasterEventId());
        return id <= 0;
    }

    /**
     * Does nothing until a sync scheduler exists; otherwise cancels it and creates a new one with
     * the global auto-sync interval multiplied by 1000 for both arguments.
     */
    public static void resetSchedulers() {
        if (null == VMScheduler) {
            return;
        }

        VMScheduler.cancel();
        VMScheduler = new Scheduler(vMgr, StoreMgr.getGlobalConfig(getMasterEventId()).GetMCAutoSyncInterval()*1000, StoreMgr.getGlobalConfig(getMasterEventId()).GetMCAutoSyncInterval()*1000);
    }

    public static void cancelSchedulers() {
        if (null == VMScheduler) {
            return;
        }
        VMScheduler.cancel();
    }

    /**
     * Resolves targeted polls for the new session first. An event whose NeedsLogin value is 2 and
     * that has a stored post-login layout loads that layout with its saved context; otherwise the
     * event's first data sync starts.
     */
    public static void didLogin(int eventId) {
        Trace.WriteInfo("App", "didLogin");
        ResolvePollWithTarget(eventId);
        if (getMasterEventId() != eventId) {
            getCurrentEventId();
        }

        LayoutManager lm = getTheLM();
        if (eventNeedsOnDemandLogin(eventId) && lm.getPostLoginLayout() > 0) {
            int layout = lm.getPostLoginLayout();
            Vector args = lm.getPostLoginContext();
            try {
                getTheLM().Load(layout, args, eventId);
            } catch (RenvoliaException e) {
                RenvoliaException.InnerException(e);
                e.printStackTrace();
            }
        } else {
            loadEventAfterFirstTimeLogin(eventId);
        }
    }

    /**
     * Queued objects for the event are pushed only when online. With sync requested and a
     * connection, the version manager runs its launch sync check; in every other case it processes
     * the launch check with a null result.
     */
    public static void loadEvent(int eventId, boolean sync) {
        // check pending object ids and sync with server.
        IDevUtil.ConnectStatus connStatus = getTheApp().isConnected();
        if (connStatus.isConnected() && getPendingObjectSync(eventId).length > 0){
            getTheVM().SyncDataOnPN(getPendingObjectSync(eventId), eventId);
            resetPendingObjectSync(eventId);
        }

        if (sync) {
            if (getTheApp().isConnected().isConnected()) {
                getTheVM().syncCheckOnLaunch(eventId);
            }
            else {
                getTheVM().processSyncCheckOnLaunch(null, eventId);
            }
        } else {
            getTheVM().processSyncCheckOnLaunch(null, eventId);
        }
    }

    /**
     * Callback after the first sync for an event; it loads the event with sync requested.
     */
    void didSyncDataOnSetupEvent(int eventId, Cookie extra) {
        loadEvent(eventId, true);
    }

    /**
     * Starts the first data sync for the event; the Cookie carries the event id so
     * didSyncDataOnSetupEvent can continue with loadEvent.
     */
    public static void loadEventAfterFirstTimeLogin(int eventId) {
        Cookie extra = new Cookie("", eventId);
        vMgr.syncDataOnSetupEvent(eventId, extra);
    }

    /**
     * The master event in a non-event app uses layout 12001316; any other event, or any event app,
     * uses 12002953. The device IMEI id is sent as the user identifier, and the chosen layout id
     * travels both in the cookie and as the first request argument.
     */
    public static void doAnonymousLogin(int eventId) {
        int alternateLayoutId = 12001316;
        if(eventId != getMasterEventId() || Application.isEventApp)
        {
            alternateLayoutId = 12002953;
        }
        String userId = getTheApp().getDeviceInfo().getDeviceIMEIId();
        Cookie cookie = new Cookie("EZREADER_LOGIN_ANONYMOUS", null, Integer.toString(alternateLayoutId), eventId);
        try {
            CommMgr.execute(true, cookie, "EZREADER_LOGIN_ANONYMOUS", new LoginHandler(), new Object[]{
                    Integer.toString(alternateLayoutId), "app", userId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces any running sync scheduler, passing 0 as the first argument and the interval
     * without the 1000 factor used elsewhere, then loads the home screen.
     */
    public static void didRegister() {
        if (null != VMScheduler) {
            VMScheduler.cancel();
        }
        VMScheduler = new Scheduler(vMgr, 0, (long) StoreMgr.getGlobalConfig(getMasterEventId()).GetMCAutoSyncInterval());
        loadHomeScreen();
    }

    /**
     * Marks the app as launched under the master event. Screens are loaded here only when auto
     * sync is disabled: the master home screen for the master event, otherwise that event's home
     * layout.
     */
    public static void didSyncData(int eventId) {
        Trace.WriteInfo("App", "before didSyncData");
        getTheConfigMgr().setValue(Constants.ConfigId.CONFIG_ID_APP_LAUNCHED, "1", getMasterEventId());
        if (!isAutoSyncEnabled()) {
            if (eventId == getMasterEventId()) {
                loadHomeScreen();
            } else {
                try {
                    getTheLM().Load(getHomeLayoutId(eventId), null, eventId);
                } catch (RenvoliaException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static Object getHomeScreenInfo() {
        return homeScreenInfo;
    }

    public static void setHomeScreenInfo(Object screenInfo) {
        homeScreenInfo = screenInfo;
    }

    public static Object getHomeScreen() {
        return _homeScreen;
    }

    public static void setHomeScreen(Object screen) {
        _homeScreen = screen;
    }

    /**
     * Defaults to layout 12002953; when registration is allowed and no user is stored in the
     * credential store, layout 12001154 is loaded instead.
     */
    private static void loadFirstScreen() {
        int layoutId = 12002953;
        try {
            if (appAllowRegister) {
                String user = StoreMgr.CredentialStore.GetUser(StoreMgr
                        .getDevStore(getMasterEventId()));
                if (user == null || user.equals("")) {
                    layoutId = 12001154;
                }
            }
            lm.Load(layoutId, null, getMasterEventId());
        } catch (RenvoliaException e) {
            RenvoliaException.InnerException(e);
            e.printStackTrace();
        }
    }

    /**
     * Push registration happens only when connected. The sync scheduler is recreated with the
     * auto-sync interval times 1000 for both arguments, so an interval of 30 gives 30000, before
     * the master home layout loads.
     */
    static void loadHomeScreen() {
        if( getTheApp().isConnected().isConnected()==true){
            getTheApp().registerForPN();
        }

        if (null != VMScheduler) {
            VMScheduler.cancel();
        }
        VMScheduler = new Scheduler(vMgr, StoreMgr.getGlobalConfig(getMasterEventId()).GetMCAutoSyncInterval()*1000, StoreMgr.getGlobalConfig(getMasterEventId()).GetMCAutoSyncInterval()*1000);

        try {
            getTheLM().Load(getHomeLayoutId(getMasterEventId()), null, getMasterEventId());
        } catch (RenvoliaException e) {
            RenvoliaException.InnerException(e);
            e.printStackTrace();
        }

    }

    /**
     * Runs local filter 12003885 under the master event and fills the map only when there is
     * exactly one record with exactly four columns, converting each with 0 passed as the fallback.
     * Any other shape or an exception leaves the map empty.
     */
    public static HashMap<String, Integer> getEnabledEventsInfo(){
        HashMap<String, Integer> eventsInfo = new HashMap<String, Integer>();
        int eventId = masterEventId; // For enabled events Master event qualifies.

        try{
            DAOInstanceData instanceData = FilterRequestLocal.RunFilter(12003885, new Vector(), eventId);

            if (instanceData != null && instanceData.RecordList != null && instanceData.RecordList.size() == 1){
                DAOInstanceData _instanceData = (DAOInstanceData)instanceData.RecordList.elementAt(0);
                if (_instanceData.DataList != null && _instanceData.DataList.size() == 4){
                    eventsInfo.put("eventActiveInServer", Utilities.IntegerFromString(((DAOPropertyData)_instanceData.DataList.elementAt(0)).Value, 0));
                    eventsInfo.put("eventSelectedInDevice", Utilities.IntegerFromString(((DAOPropertyData)_instanceData.DataList.elementAt(1)).Value, 0));
                    eventsInfo.put("numberOfEnabledEvents", Utilities.IntegerFromString(((DAOPropertyData)_instanceData.DataList.elementAt(2)).Value, 0));
                    eventsInfo.put("eventIdOfEnabledEvent", Utilities.IntegerFromString(((DAOPropertyData)_instanceData.DataList.elementAt(3)).Value, 0));
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            Trace.WriteInfo("ActionRequestLocal.getEventAttributes", e.getMessage());
        }

        return eventsInfo;
    }

    /**
     * Adjusts the layout stack for a return to the master home before loading layout 12001314
     * under the master event.
     */
    public static void switchEvent(){
        LayoutManager lm = getTheLM();
        lm.manageStackForRevertToMasterHome();
        try {
            lm.Load(12001314, null, getMasterEventId());
        } catch (RenvoliaException e) {
            RenvoliaException.InnerException(e);
            e.printStackTrace();
        }
    }

    /**
     * Returns the live Vector itself, so callers that use it directly are not covered by the
     * _syncCustomStack lock.
     */
    public static Vector getCustomStack() {
        return customStack;
    }

    /**
     * Peeks at the top element, returning null for an empty stack.
     */
    public static Object LastElementofCustomStack() {
        synchronized(_syncCustomStack){
            int lastIndex = customStack.size() -1;
            return  lastIndex < 0 ? null : customStack.elementAt(lastIndex);
        }
    }

    /**
     * Pops the top element, returning null for an empty stack.
     */
    public static Object RemoveFromCustomStack() {
        synchronized(_syncCustomStack){
            int lastIndex = customStack.size() -1;
            if (lastIndex < 0)
                return null;

            Object o = customStack.elementAt(lastIndex);
            customStack.removeElementAt(lastIndex);

            return o;
        }
    }

    /**
     * Removes at index only when at least one element follows it and the slot is not null. With
     * size 3, index 1 is removed but index 2, the top, returns null.
     */
    public static Object RemoveFromCustomStack(int index){
        synchronized(_syncCustomStack){
            if(customStack.size() >  index + 1 ){
                if(customStack.elementAt(index) != null){
                    Object o = customStack.elementAt(index);
                    customStack.removeElementAt(index);
                    return o ;
                }
            }
            return null;
        }
    }

    public  static void addToCustomStack(Object object) {
        synchronized(_syncCustomStack){
            customStack.addElement(object);
        }
    }

    @Override
    public long getSchdeulerThrdId() {
        return _schedulerThrdId;
    }

    /**
     * Returns an empty string when the conference row is absent; otherwise the first column of the
     * first row.
     */
    public static String eventAppName(int eventId) {
        String appName = "";
        DAOInstanceData instanceData = StoreMgr.FilterResultStore.GetRowsForRawSQL(CONFATTRIBUTEAPPNAME, new String[]{Integer.toString(eventId)}, getMasterEventId());
        if (instanceData.RecordList != null && instanceData.RecordList.size() > 0) {
            DAOInstanceData _dao = (DAOInstanceData) instanceData.RecordList.elementAt(0);
            DAOPropertyData ppDao = (DAOPropertyData) _dao.DataList.elementAt(0);
            appName = ppDao.Value;
        }
        return appName;
    }

    /**
     * Defaults to "1" when no row is found for the event, so an unknown event is treated as
     * needing login.
     */
    public static String eventNeedsLoginValue(int eventId) {
        String needsLoginValue = "1";
        DAOInstanceData instanceData = StoreMgr.FilterResultStore.GetRowsForRawSQL(getTheOfflineHelper().getLocalSQL(12002326), new String[]{Integer.toString(eventId)}, getMasterEventId());
        if (instanceData.RecordList != null && instanceData.RecordList.size() > 0) {
            DAOInstanceData _dao = (DAOInstanceData) instanceData.RecordList.elementAt(0);
            DAOPropertyData ppDao = (DAOPropertyData) _dao.DataList.elementAt(0);
            needsLoginValue = ppDao.Value;
        }
        return needsLoginValue;
    }

    /**
     * Only "0" and "2" mean no upfront login; every other value, including the default "1", needs
     * login.
     */
    public static boolean eventNeedsLogin(int eventId) {
        String needsLoginValue = eventNeedsLoginValue(eventId);
        return !(needsLoginValue.equals("0") || needsLoginValue.equals("2"));
    }
    /**
     * Value "2" means login is deferred until needed; didLogin then uses the stored post-login
     * layout.
     */
    public static boolean eventNeedsOnDemandLogin(int eventId) {
        String needsLoginValue = eventNeedsLoginValue(eventId);
        return (needsLoginValue.equals("2"));
    }

    /**
     * Reads the sixth column of the first row and returns true only when it parses to 1; no row
     * leaves the status at -1 and returns false.
     */
    public static boolean eventIsActive(int eventId){
        boolean needsLoginValue = false;
        int needsLoginStatus = -1;
        DAOInstanceData instanceData = StoreMgr.FilterResultStore.GetRowsForRawSQL(getTheOfflineHelper().getLocalSQL(12002396), new String[]{Integer.toString(eventId)}, getMasterEventId());
        if (instanceData.RecordList != null && instanceData.RecordList.size() > 0) {
            DAOInstanceData _dao = (DAOInstanceData) instanceData.RecordList.elementAt(0);
            DAOPropertyData ppDao = (DAOPropertyData) _dao.DataList.elementAt(5); // Is Active
            needsLoginStatus = Integer.parseInt(ppDao.Value);
        }
        if (needsLoginStatus == 1){
            needsLoginValue = true;
        }

        return needsLoginValue;
    }

    /**
     * Sets the current event before anything else, since the store, schema check and feature
     * update all use it. The event store is created only when none exists yet.
     */
    static void setupEvent(int eventId) {
        currentEventId = eventId;
        if (StoreMgr.getDevStore(currentEventId) == null) {
            StoreMgr.initEventStore(currentEventId);
        }
        vMgr.checkSchemaForEvent(currentEventId);
        AppFeatures.updateAppFeaturesToStore(StoreMgr
                .getDevStore(currentEventId));
    }

    /**
     * Same as selectEvent but with the register flag set; ids of 0 or less are ignored.
     */
    public static void selectEventForRegistration(final int eventId) {
        if (eventId <= 0) {
            return;
        }

        selectEvent(eventId, true);
    }

    public static void selectEvent(final int eventId) {
        selectEvent(eventId, false);
    }

    /**
     * Clears any pending post-login layout and context first. A missing local database marks the
     * event for a first sync and shows a dialog when offline. setupEvent runs on an AsyncTask
     * background thread, and completion runs in onPostExecute on the UI thread. firstLoad is a
     * final copy so the anonymous class can capture it.
     */
    public static void selectEvent(final int eventId, final boolean register) {
        if (eventId <= 0) {
            return;
        }
        getTheLM().setPostLoginLayout(-1);
        getTheLM().setPostLoginContext(null);

        boolean shouldSync = false;
        try {
            // Without a local database for the event, warn when offline and continue the flow.
            if (!StoreMgr.checkDataBaseFileExistence(eventId)) {
                shouldSync = true;
                if (!getTheApp().isConnected().isConnected()) {
                    String message = "Unable to connect to the server. Please try again when there is network coverage.";
                    getTheApp().GetDeviceFactory().GetConfirmation().showDialog(message, 6, new ICallBack() {
                        @Override
                        public void Call(CallContext ctx, Object result) {

                        }
                    });
                }
            }
        } catch (Exception e) {
            RenvoliaException.InnerException(e);
            e.printStackTrace();

        }
        final boolean firstLoad = shouldSync;


        new AsyncTask<Void, Void, Void>() {

            protected Void doInBackground(Void... p) {
                setupEvent(eventId);
                return null;
            }

            protected void onPostExecute(Void p) {
                selectEventCompletion(eventId, register, firstLoad);
            }

        }.execute();

    }

    /**
     * Persists the selection and clears the version manager's sync-in-progress flag. Without a
     * valid session, an event that needs login loads layout 12002953 and any other event logs in
     * anonymously. With a session, the event loads and syncs only if its database was missing.
     */
    public static void selectEventCompletion(int eventId, boolean register, boolean shouldSync) {
        configMgr.setValue(Constants.ConfigId.CONFIG_ID_BEE_SELECTED_EVENT_ID, Integer.toString(eventId), getMasterEventId());
        vMgr.setSyncInProgress(false);
        final boolean needsLogin = eventNeedsLogin(eventId);

        if (shouldLogin(eventId)) {
            if (needsLogin) {
                try {
                    getTheLM().Load(12002953, null, eventId);
                } catch (RenvoliaException e) {
                    e.printStackTrace();
                }
            } else {
                doAnonymousLogin(eventId);
            }
        } else {
            loadEvent(eventId, shouldSync);
        }
    }

    /**
     * Returns -1 when no event is stored or the stored text is not a number, since
     * Integer.parseInt throws on both and the exception is caught.
     */
    public static int getSelectedEvent() {
        String sApp = configMgr.getValue(Constants.ConfigId.CONFIG_ID_BEE_SELECTED_EVENT_ID,
                getMasterEventId());

        int app = -1;
        try {
            app = Integer.parseInt(sApp);
        } catch (Exception e) {

        }
        return app;
    }

    /**
     * True only when the first column of the first row parses to 1; no row, a non-numeric value or
     * any exception gives false.
     */
    public static boolean eventHasSponsor(int eventId) {
        boolean hasSponsor = false;
        int needsSponsorValue = -1;
        try {
            DAOInstanceData instanceData = StoreMgr.FilterResultStore.GetRowsForRawSQL(CONFATTRIBUTESPONSOR, new String[]{Integer.toString(eventId)}, getMasterEventId());
            if (instanceData.RecordList != null && instanceData.RecordList.size() > 0) {
                DAOInstanceData _dao = (DAOInstanceData) instanceData.RecordList.elementAt(0);
                DAOPropertyData ppDao = (DAOPropertyData) _dao.DataList.elementAt(0);
                needsSponsorValue = Integer.parseInt(ppDao.Value);
            }

            if (needsSponsorValue == 1) {
                hasSponsor = true;
            }
        } catch (Exception e) {
            hasSponsor = false;
        }
        return hasSponsor;
    }

    public static boolean useSQLiteEncryption() {
        return useSQLiteEncryption;
    }

    /**
     * Resolves the targeted poll rows for the current user: each target filter is evaluated once
     * for the user, and the user is then added to or removed from the target.
     */
    public static void ResolvePollWithTarget(int mainEventId) {

        // Runs local filter 12004883 with the user id. Each row supplies an attendee id and a
        // target filter name, and each distinct filter name is evaluated once and its result
        // reused through the map. Any exception ends the loop and the method returns normally.
        try {
            Vector reqData = new Vector();
            reqData.addElement(Integer.toString(getUserId(mainEventId)));

            DAOInstanceData _docsToDownload = FilterRequestLocal.RunFilter(12004883, reqData, mainEventId);
            HashMap<String, Integer> targetfiltersresultmap = new HashMap<String, Integer>();
            if (_docsToDownload != null && _docsToDownload.RecordList != null && _docsToDownload.RecordList.size() > 0) {
                for (int docDataId = 0; docDataId < _docsToDownload.RecordList.size(); docDataId++) {
                    DAOInstanceData item = (DAOInstanceData) _docsToDownload.RecordList.elementAt(docDataId);
                    int attendeeid = Integer.parseInt(((DAOPropertyData)item.DataList.elementAt(0)).Value);
                    String targetFilterName = ((DAOPropertyData)item.DataList.elementAt(1)).Value;
                    Integer.parseInt(((DAOPropertyData)item.DataList.elementAt(2)).Value);

                    //Check if targetFilterName has already been executed
                    if (!targetfiltersresultmap.containsKey(targetFilterName)) {
                        int result = Application.ResolveTargetFilter(targetFilterName, mainEventId);
                        targetfiltersresultmap.put(targetFilterName, Integer.valueOf(result));
                    }

                    AddRemoveTargetUser(23009, attendeeid,
                            targetfiltersresultmap.get(targetFilterName).intValue(),
                            mainEventId);
                }
            }
        }
        catch (Exception e) {
        }
    }

    /**
     * Wraps the filter text in a query restricted to the current user. The result is 1 when the
     * query returns the user's own id; no row or an exception leaves -1.
     */
    private static int ResolveTargetFilter (String filterName, int mainEventId) {
        int returnVal = -1;
        String sql = "SELECT Id FROM Attendee WHERE Id = @Pm1 AND (" + filterName + ")";
        try {
            DAOInstanceData _sync = StoreMgr.FilterResultStore.GetRowsForRawSQL(sql, new String[]{Integer.toString(getUserId(mainEventId))}, mainEventId);
            if (_sync != null && _sync.RecordList != null && _sync.RecordList.size() > 0) {
                int id = Integer.parseInt(((DAOPropertyData)(((DAOInstanceData)_sync.RecordList.elementAt(0)).DataList.elementAt(0))).Value);
                if (id == getUserId(mainEventId)) {
                    returnVal = 1;
                } else {
                    returnVal = -1;
                }
            }
        }
        catch (Exception e) {
        }
        return returnVal;
    }

    /**
     * Result 1 runs filter 12004884 and result -1 runs filter 12004974, each with the two ids and
     * the current user id as strings; any other result runs nothing.
     */
    public static void AddRemoveTargetUser (int objectId, int objectTypeId, int result, int eventId) {
        try {
            Vector vect = new Vector();
            vect.addElement(Integer.toString(objectId));
            vect.addElement(Integer.toString(objectTypeId));
            vect.addElement(Integer.toString(getUserId(eventId)));
            if (result == 1)
            {
                FilterRequestLocal.RunFilter(12004884, vect, eventId);
            }
            else if (result == -1)
            {
                FilterRequestLocal.RunFilter(12004974, vect, eventId);
            }
        }
        catch (Exception e) {
        }
    }

    /**
     * Always returns true.
     */
    public static boolean isAlive() {
        return true;
    }
}
