/*
 * Process-wide Application that owns the framework Application and the static state the screens
 * share: the main Handler, the custom screen stack, the home screen id, the permission and init
 * flags, and activity counters. The splash activity calls setActivity, which runs Init. The first
 * Init builds the device info, factory and framework Application and runs the framework init in an
 * AsyncTask; later calls take the lighter init2 path. It registers the Firebase token through
 * handlePNRegRequest and stores the reply in preferences in Notify. It also serves framework
 * requests for connectivity, progress dialogs, back navigation and ending the app.
 */
package renvolia.mobile.app;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.widget.Toast;

import renvolia.mobile.app.common.ADDInfo;
import renvolia.mobile.app.ui.ADDSettingDialog;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.CommMgr;
import renvolia.mobile.framework.ConstantString.Misc;
import renvolia.mobile.framework.Cookie;
import renvolia.mobile.framework.ErrorObject;
import renvolia.mobile.framework.ExecutionContext;
import renvolia.mobile.framework.ICustomRunnable;
import renvolia.mobile.framework.IDevApp;
import renvolia.mobile.framework.IDevFactory;
import renvolia.mobile.framework.IDevUtil;
import renvolia.mobile.framework.INotify;
import renvolia.mobile.framework.Response;
import renvolia.mobile.framework.Trace;
import renvolia.mobile.framework.common.IDevInfo;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Hashtable;
import java.util.Vector;

public class ADDApp extends android.app.Application implements IDevApp, INotify {
	private IDevFactory classFactory;
	private IDevInfo deviceInfo;
	public static boolean retainLoginActivity = false;
	private static ADDApp theApp;

	/**
	 * Created in the first Init, or lazily by Enqueue and EnqueueAndWait if still null.
	 */
	private static Handler hdlr;
	/**
	 * Null until the first background init finishes, and then replaced by a new empty Vector.
	 */
	private static Vector customStack;
	private static int homeScreenId;
	private Hashtable<String, String> imagePath = new Hashtable<String, String>();
	protected static boolean isActVisible = false;
	private static int actCreateRequests = 0;
	private static int actCreates = 0;
	private static boolean userNavigating = false;
	/**
	 * Set when the splash activity gets past the permission request; ADDActivity.runTask does
	 * nothing while it is false.
	 */
	private static boolean hasPermissions = false;
	public static void setHasPermissions() {
		hasPermissions = true;
	}
	public static boolean getHasPermissions() {
		return hasPermissions;
	}

	private Activity activity;
	private Activity TnCactivity;

	public void setActivity(Activity activity) 
	{
		this.activity = activity;
		// The notification manager is fetched only on the first call.
		if (getNotificationManager() == null)
			setNotificationManager((NotificationManager) getSystemService(NOTIFICATION_SERVICE));
		
		try
		{
			Init();
		}
		catch (Exception ex)
		{
			// An Init failure is reported, then the app ends after the 3000 ms delay of
			// EnqueueAndWait.
			RenvoliaException.InnerException(ex);
			getTheApp().EnqueueAndWait(new Runnable() {

				@Override
				public void run() {
					ADDUtil.EndApp();
				}
			});
		}
	}

	/**
	 * Clears the init flag and resets ADDMainScreen.ctr to force a first-time Init; unlike
	 * setActivity, Init's exceptions reach the caller.
	 */
	public void setActivity2(Activity activity) throws Exception 
	{
		this.activity = activity;
		setInit(false);
		ADDMainScreen.ctr=0;
		Init();
	}
	
	public void setADDScreenActivity(Activity activity) {
		// Only replaces the activity while the splash ADDActivity is current, finishing the
		// splash; any other current activity is left in place.
		if (this.activity instanceof ADDActivity) {
			this.activity.finish();
			this.activity = activity;	
		}
	}
	public void setTnCActivity(Activity activity) {
		this.TnCactivity = activity;		
	}
	public Activity getTnCActivity() {
		return this.TnCactivity;		
	}
	public Activity getActivity() {
		return this.activity;
	}

	@Override
	public void onCreate() {
		// theApp is set before loadLibs and super.onCreate so getTheApp already works while the
		// libraries load.
		theApp = this;
		loadLibs();
		super.onCreate();

		// A builder with no detect options gives a VM policy that checks nothing, and it replaces
		// any earlier policy.
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
	}
	
	/**
	 * Set to true only in the background init's onPostExecute, so a call to Init before then takes
	 * the first-time branch again.
	 */
	private static boolean init = false;

	private void Init() throws Exception
	{
		if (!isInit())
		{			
			deviceInfo = new ADDInfo();
			classFactory = new ADDFactory();

			hdlr = new Handler();
			application = new Application();
			// initEssential runs on the calling thread; the slower init runs in doInBackground.
			application.initEssential(this);
			new AsyncTask<Void, Void, Void>(){

				@Override
				protected Void doInBackground(Void... params) {
					try {
						application.init(ADDApp.getTheApp());
					} catch (Exception e) {
						e.printStackTrace();
						ADDUtil.EndApp();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					// Runs on the main thread after doInBackground: starts the purchase manager,
					// resets the screen stack, sets homeScreenId to -1, and only then marks init
					// done.
					Application.getThePurchaseManager().init();
					customStack = new Vector();
					homeScreenId = -1;
					setInit(true);
				}
				
			}.execute();
		}
		else
		{
			try
			{
				// Repeat path: clears the home screen info and the active layout, then runs init2;
				// any failure ends the app.
				Application.setHomeScreenInfo(null);
				if (Application.getTheLM() != null)
					Application.getTheLM().setActiveLayout(null);
				Application.init2();
			} catch (Exception e) {
				ADDUtil.EndApp();
			}
		}
		
		PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
		// Builds the string package $ versionCode $ SDK level $ make and model, for example "pkg $
		// 12 $ 30 $ " followed by the device string.
		String ai = String.format("%s $ %s $ %s $ %s", pi.packageName, String.valueOf(pi.versionCode), String.valueOf(Build.VERSION.SDK_INT),deviceInfo.getDeviceMakeAndModel());
		setAppInfo(ai);
	}

	public String get_ImagePath(String key) {
		return (String) getImagePath().get(key);
	}

	public static String getAppName()
	{
		// Needs a current activity set through setActivity; the name falls back to "New Folder"
		// when the lookup throws NameNotFoundException.
		final PackageManager pm = getTheApp().getActivity().getPackageManager();
		final ApplicationInfo applicationInfo;
		String appName = "New Folder";
		try {
			applicationInfo = pm.getApplicationInfo(getTheApp().getPackageName(),PackageManager.GET_META_DATA);
			appName = pm.getApplicationLabel(applicationInfo).toString();
		} catch (PackageManager.NameNotFoundException e) {
			RenvoliaException.InnerException(e);
			e.printStackTrace();
		}
		
		return appName;
	}
	
	public static ADDApp getTheApp() {
		return theApp;
	}

	public static Handler getMainHandler() {
		return hdlr;
	}

	public static Vector getcustomStack() {
		return customStack;
	}

	public static int getHomeScreenId() {
		return homeScreenId;
	}

	public static void setHomeScreenId(int homeScreenId) {
		ADDApp.homeScreenId = homeScreenId;
	}

	public IDevInfo getDeviceInfo() {
		return deviceInfo;
	}

	public IDevFactory GetDeviceFactory() {
		return classFactory;
	}

	

	protected static void RemoveScreen(Object screen)
	{
		// Pops the top of the static screen stack; an empty stack is left unchanged.
		if (getcustomStack().size() != 0) 
		{
			int size = getcustomStack().size() - 1;
			getcustomStack().elementAt(size);
			
			getcustomStack().removeElementAt(size);
		}
	}
	
	public void registerForPN() {	
		
		try {
			// The token arrives asynchronously; on success it is sent with message count 0 and id
			// -1, and that id makes handlePNRegRequest look up the user id for the master event.
			// Failed tasks are ignored.
			FirebaseInstanceId.getInstance().getInstanceId()
					.addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
						@Override
						public void onComplete(Task<InstanceIdResult> task) {
							if (task.isSuccessful()) {
								// Get new Instance ID token
								String mToken = task.getResult().getToken();
								if (Application.getTheApp()== null)
									return;
								Application.getTheApp().handlePNRegRequest(0, mToken, -1, Application.getMasterEventId());
							}
						}
					});
			
		} catch (Exception ex) {
			ex.printStackTrace();
			RenvoliaException.InnerException(ex);
		}
	}
	
	protected static void PopAndRemoveScreen(Object screen)
	{
		RemoveScreen(screen);
	}

	
	public void End1(Object scr){
		
	}

	/**
	 * Finishes the given activity, or else the current screen activity if there is one.
	 */
	public void End(Object args) {
		if (args != null) {
			Activity act = ((Activity) args);
			act.finish();
		} 
		else if (ADDScreenActivity._currentActivity != null) {
			ADDScreenActivity._currentActivity.finish();
		}
	}
	
	public void killProcess() {
	    android.os.Process.killProcess(android.os.Process.myPid());
	}

	public void KillTheApp() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public void Display(Object obj) {
	}

	public void UnInit() {
	}

	public Object getCurrentScreen() {
		return ADDScreenActivity._currentActivity;
	}

	public void showProgress(String message) {
		ADDScreenActivity.showProgress(message);
	}

	public void hideProgress() {
		ADDScreenActivity.stopProgress();
	}
	
	public void Enqueue(Runnable r){
		// A handler created here binds to the calling thread's looper, so that first call must
		// come from a thread that has one.
		if (getMainHandler()==null)
			hdlr = new Handler();
		ADDApp app = ((ADDApp) Application.getTheApp());
			getMainHandler().post(r);
	}
	
	public void EnqueueAndWait(Runnable r){
		if (getMainHandler()==null)
			hdlr = new Handler();
		
		// Does not block the caller: the runnable is posted to run after 3000 ms.
		getMainHandler().postDelayed(r, 3000);
	}
	
	public void getSettingDialog() {
		ADDSettingDialog lD = new ADDSettingDialog(ADDScreenActivity._currentActivity);
 		lD.show();		
	}
public void runTask(ICustomRunnable r)
{
	try
	{
		// Skips a runnable that has already stored a scheduler thread id, so ADDActivity's task
		// runs once; exceptions are logged as info.
		if (r.getSchdeulerThrdId() != -1)
			return;
		
		r.runTask(Thread.currentThread().getId());
	}
	catch (Exception ex)
	{
		Trace.WriteInfo("Scheduler.run", ex.getMessage());
	}
}

public IDevUtil.ConnectStatus isConnected() {
	
	// The offline-mode check applies only once the framework Application is initialized; then an
	// active, connected network is required, and each failure returns false with a message for the
	// user.
	if (application.isInitialized())
	{
		if (!application.WorkConnected())
			return new IDevUtil.ConnectStatus(false, "Please disable offline mode and try again.");
	}

	ConnectivityManager cm = (ConnectivityManager) getTheApp().getSystemService(CONNECTIVITY_SERVICE);
	NetworkInfo ni = cm.getActiveNetworkInfo();
	if (ni == null)
		return new IDevUtil.ConnectStatus(false, "Unable to connect to the server. Please try again when there is network coverage.");

	if (!ni.isConnected())
		return new IDevUtil.ConnectStatus(false, "Unable to connect to the server. Please try again when there is network coverage.");

	return new IDevUtil.ConnectStatus(true, "");
}

private static int lookupHost(String hostname) {
    InetAddress inetAddress;
    try {
        inetAddress = InetAddress.getByName(hostname);
    } catch (UnknownHostException e) {
        return -1;
    }
    byte[] addrBytes;
    int addr;
    addrBytes = inetAddress.getAddress();
    addr = ((addrBytes[3] & 0xff) << 24)
            | ((addrBytes[2] & 0xff) << 16)
            | ((addrBytes[1] & 0xff) << 8)
            | (addrBytes[0] & 0xff);
    return addr;
}

public boolean isStackableScreen(Object scrn) {
	return (scrn instanceof ADDScreenActivity || scrn instanceof ADDHomeScreenActivity);
}

public void SimulateBack()
{
	KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
	// Copies the key-down event with event time 0 and repeat count 0, then passes it straight to
	// the current screen's onKeyDown.
	event = new KeyEvent(event, 0, 0);
	if (ADDScreenActivity._currentActivity != null)
		ADDScreenActivity._currentActivity.onKeyDown(KeyEvent.KEYCODE_BACK, event);
}

	public void setImagePath(Hashtable<String, String> imagePath) {
		this.imagePath = imagePath;
	}

	public Hashtable<String, String> getImagePath() {
		return imagePath;
	}

	/**
	 * Matches by layout id, not by object, in the framework Application's custom stack; returns -1
	 * for anything other than ADDScreenActivity or when nothing matches.
	 */
	public int getStackIndex(Object scrn) {
		if (scrn instanceof ADDScreenActivity) {
			ADDScreenActivity thisScr = (ADDScreenActivity) scrn;
			int thisLyoutId = thisScr.get_screen().getADDContainer().getLayout().getId();
			Vector stack = application.getCustomStack();
			for (int i = 0; i < stack.size(); i++) {
				ADDScreenActivity curScr = (ADDScreenActivity) stack.elementAt(i);
				int scrnId = curScr.get_screen().getADDContainer().getLayout().getId();
				if (thisLyoutId == scrnId)
					return i;
			}
		}
		return -1;

	}
	private ProgressDialog progressDialog;
	/**
	 * Does nothing without a current activity; any showing dialog is dismissed first, so only one
	 * is up, and the new one cannot be cancelled by the user.
	 */
	public void showSyncProgress() {
		if(activity == null)
			return;
		if(progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		progressDialog = new ProgressDialog(activity);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("Downloading, please do not abort. This may take a few moments.");
		progressDialog.show();
	}
	public void stopSyncProgress() {
		if(activity != null && progressDialog != null)
			progressDialog.dismiss();
	}

	public static void setInit(boolean init) {
		ADDApp.init = init;
	}
	public static boolean isInit() {
		return init;
	}

	private NotificationManager notificationManager = null;

	public void setNotificationManager(NotificationManager notificationManager) {
		this.notificationManager = notificationManager;
	}

	public NotificationManager getNotificationManager() {
		return notificationManager;
	}

	
	void alert(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}	
	
	public static void setApplication(Application application) {
		ADDApp.application = application;
	}
	
	public static Application getApplication() {
		return application;
	}

	public static boolean isActVisible() {
		return isActVisible;
	}

	public void setActVisible(boolean inActVisible) {
		isActVisible = inActVisible;
	}
	
	public static int getActCreateRequests() {
		return actCreateRequests;
	}

	public static void incrementActCreateRequests(int delta) {
		actCreateRequests += delta;
	}
	
	public static int getActCreates() {
		return actCreates;
	}

	public static void incrementActCreates(int delta) {
		actCreates += delta;
	}
	
	public static boolean isUserNavigating() {
		return userNavigating;
	}

	public void setUserNavigating(boolean inuserNavigating) {
		userNavigating = inuserNavigating;
	}

	@Override
	public void Notify(ExecutionContext execCtxt, Response response) {
		try{
			Cookie retCookie = (Cookie) execCtxt.getCookie();
			if (retCookie.getMethod().equals("CU_HANDLE_PNREGISTRATION")){
				Integer rVal = (Integer) response.getRetObject();
				ErrorObject err = response.getError();
				SharedPreferences sp =  getSharedPreferences(getApplicationContext().getPackageName(), 0);
				
				if(err.getErrorCode() != 0){//in case of error remove notif key
					sp.edit().remove(Misc.PUSH_NOTIF_KEY).commit();
					return;
				}else{
					sp.edit().putString(Misc.PN_REGID, String.valueOf(rVal.intValue())).commit();
					String nKey = (String)retCookie.getExtra(Misc.PUSH_NOTIF_KEY);
					if(!"-1".equals(nKey)){
						sp.edit().putString(Misc.PUSH_NOTIF_KEY, nKey).commit();
					}
				}
				
			}
		}catch(Exception e){
			RenvoliaException.InnerException(e);
			e.printStackTrace();
		}
		
	}
	
	/**
	 * PN_EVS holds space-separated eventId-count pairs. With "3-2 5-4" and eventId 5, the guard
	 * passes because " 3-2 5-4" contains " 5-", and token 5-4 adds 4 if event 5 is active and is
	 * not the master event, giving "4". eventId -1 sums every active non-master event; other
	 * negative ids, or no stored string, give "0".
	 */
	public String getEventPNCount(String _eventId){
		int eventId = Integer.parseInt(_eventId);
		SharedPreferences sp =  getSharedPreferences(getApplicationContext().getPackageName(), 0);
		String eventsPNCount = sp.getString(Misc.PN_EVS, null);
		int evPNCount=0;
		if((eventId  >= 0 || eventId == -1) && eventsPNCount != null 
					&& (eventId <= 0 || (" " + eventsPNCount).indexOf((" " + eventId + "-")) != -1)){
			int masterEventId = Application.getMasterEventId();
			String[] pnEventMsgCounts = eventsPNCount.split(" ");
			for(int index =0;index < pnEventMsgCounts.length; index++){
				if(pnEventMsgCounts[index].startsWith(eventId+"-") || eventId == -1){
					String[] evMsgCount = pnEventMsgCounts[index].split("-");
					if(Application.eventIsActive(Integer.parseInt(evMsgCount[0]))){
						if(masterEventId != Integer.parseInt(evMsgCount[0]))
							evPNCount +=  Integer.parseInt(evMsgCount[1]);
						
						// For one event, the first active match ends the scan; an inactive match
						// lets the scan go on.
						if(eventId != -1)
							break;//exit loop
					}
				}
			}
		}
		return String.valueOf(evPNCount);
	}
	
	@Override
	public void handlePNRegRequest(int grmMsgCount, String notificationKey, int id, int eventId) {
		// An id of zero or less is replaced by the user id for the given event.
		if(id <=0){
			id = Application.getUserId(eventId);
		}
		
		Cookie cookie = new Cookie("CU_HANDLE_PNREGISTRATION", eventId, id);
		// Notify reads this key back from the cookie to decide whether to store it.
		cookie.addExtra(Misc.PUSH_NOTIF_KEY, notificationKey);
		String iMethodName = "CU_HANDLE_PNREGISTRATION";
		String deviceIMEIId = getDeviceInfo().getDeviceIMEIId();
		SharedPreferences sp =  getSharedPreferences(getPackageName(), 0);
		// Defaults to "0" when no registration id has been stored yet.
		String pnRegId = sp.getString(Misc.PN_REGID, "0");
		try {
			CommMgr.execute(false, cookie, iMethodName, ADDApp.getTheApp(), new Object[]{deviceIMEIId, notificationKey, grmMsgCount, pnRegId});
		} catch (Exception e) {			
			e.printStackTrace();
		}						
	}	
	
	/**
	 * Created in the first Init; it can also be replaced through setApplication.
	 */
	private static Application application;	
	private String _appInfo = "";

	public String getAppInfo() {
		return _appInfo;
	}

	public void setAppInfo(String appInfo) {
		this._appInfo = appInfo;
	}
	public void loadLibs()
	{
		ADDStore.loadLibs(this);
	}
}
