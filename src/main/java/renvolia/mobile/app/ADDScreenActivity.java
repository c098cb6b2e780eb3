/*
 * Hosts one ADDMainScreen per Android activity: onCreate takes the screen out of ADDMainScreen's
 * static store under the launching intent's "id" extra and binds it to this activity, and
 * onSaveInstanceState puts it back under the same key. The static _currentActivity, set in
 * onResume, is what the static progress methods and the back-key confirmation callback act on, so
 * they follow whichever activity resumed last. Back-key handling checks the side drawer, dirty
 * composites and the home layout before finishing the activity and popping the framework's layout
 * stack. A nested WebChromeClient sends web file-chooser requests through permission prompts and a
 * camera/gallery chooser, and onActivityResult delivers the picked image back to the waiting
 * callback.
 */
package renvolia.mobile.app;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;

import renvolia.mobile.app.ui.ADDComposite;
import renvolia.mobile.app.ui.ADDContainer;
import renvolia.mobile.app.ui.ADDMenu;
import renvolia.mobile.app.ui.ADDTable;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.CallContext;
import renvolia.mobile.framework.ICallBack;
import renvolia.mobile.framework.StoreMgr;
import renvolia.mobile.framework.Trace;
import renvolia.mobile.framework.common.MenuCellItem;
import renvolia.mobile.framework.composite.IDevConfirmation;
import renvolia.mobile.framework.ui.AdView;
import renvolia.mobile.framework.ui.Composite;
import renvolia.mobile.framework.ui.Layout;
import renvolia.mobile.framework.ui.LayoutCell;
import renvolia.mobile.framework.ui.Menu;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.Vector;

public class ADDScreenActivity extends Activity {
	/**
	 * Activity most recently resumed; replaced in onResume and read by showProgress, stopProgress
	 * and the dirty-data confirmation callback in onKeyDown.
	 */
	public static ADDScreenActivity _currentActivity;
	/**
	 * Screen shown by this activity; null when nothing was stored under _index, in which case
	 * onCreate finishes at once.
	 */
	private ADDMainScreen _screen;
	/**
	 * Key of this screen in ADDMainScreen's static store, read from the intent's "id" extra; stays
	 * 0 when the intent carries no extras.
	 */
	int _index;
	/**
	 * Views added straight to the window manager; onPause removes each one from the WindowManager
	 * and then empties the list.
	 */
	private List<View> RemovableViewslist = new ArrayList<View>();
	
	
	/**
	 * Queues a view for removal in the next onPause; duplicates are kept, so a view added twice is
	 * passed to removeView twice.
	 */
	public void setViewsToBeRemoved(View addedView){
		RemovableViewslist.add(addedView);
	}
	

	public ADDScreenActivity() {
		super();
	}

	/**
	 * Receivers returned by ADDUtil when onCreate registers them; onDestroy hands both back to
	 * ADDUtil, and they stay null if onCreate finished early.
	 */
	private BroadcastReceiver _SDCardStateChangeLstnrAdded = null;
	private BroadcastReceiver _SDCardStateChangeLstnrRemoved = null;
	private ValueCallback<Uri> mUploadMessage;
	/**
	 * Pending answer for the WebView's file chooser; onShowFileChooser stores it and
	 * onActivityResult delivers to it and clears it.
	 */
	private ValueCallback<Uri[]> mFilePathCallback;
	/**
	 * "file:" URI string of the temporary camera photo, used as the result when the camera returns
	 * no data URI.
	 */
	private String mCameraPhotoPath;

	/**
	 * Composite that opened the advanced search; onActivityResult hands it the returned condition
	 * values.
	 */
	ADDComposite _advSearchComposite = null;
	/**
	 * Run when permission request 2 or 3 comes back with its first permission granted.
	 */
	private ICallBack _permissionCallBack = null;

	public void setPermissionCallBack(ICallBack permissionCallBack) {
		_permissionCallBack = permissionCallBack;
	}

	public void setAdvSearchComposite(ADDComposite advSearchComposite) {
		_advSearchComposite = advSearchComposite;
	}

	/**
	 * Dialog returned by onCreateDialog for ids 0, 1, 4 and 6; onPause dismisses it if it is
	 * showing.
	 */
	public void setCurrentDialog(Dialog dialog) {
		this._dlg = dialog;
	}

	private Uri mCapturedImageURI = null;
	/**
	 * Matched in onActivityResult to route the advanced-search result to _advSearchComposite.
	 */
	public static final int REQUEST_ADVANCED_SEARCH = 10001;
	/**
	 * Request code of the chooser launched by CustomWebChromeClient; onActivityResult answers
	 * mFilePathCallback for it.
	 */
	public static final int REQUEST_ACTIVITY_FEED_IMAGE = 10002;

	/**
	 * Removing the managed dialog makes the next showDialog with this id call onCreateDialog again
	 * instead of reusing the cached dialog.
	 */
	public void endDialog(int id) 
	{
	    removeDialog(id);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Condition values are applied only on RESULT_OK and only when a composite registered
		// itself through setAdvSearchComposite.
		if (REQUEST_ADVANCED_SEARCH  == requestCode)
		{
			if( resultCode == Activity.RESULT_OK && _advSearchComposite != null)
			{
				// The serializable extra is copied into a fresh Vector before the composite
				// receives it, with -1 as the second argument.
				Vector<Object>conditionValues = new Vector<Object>((Vector<Object>)data.getSerializableExtra("conditionValues"));
				_advSearchComposite.filterConditionListSelectedConditionValues(conditionValues,-1);
			}
		}
		else if (REQUEST_ACTIVITY_FEED_IMAGE == requestCode)
		{
			Uri[] results = null;
			if (resultCode == Activity.RESULT_OK)
			{
				// No data URI is the camera case, since the capture intent wrote to EXTRA_OUTPUT,
				// so the saved photo path is used; otherwise the picked content's data string is
				// used.
				if (data == null || data.getData() == null) {
					if (mCameraPhotoPath != null) {
						results = new Uri[]{Uri.parse(mCameraPhotoPath)};
					}
				} else {
					String dataString = data.getDataString();
					if (dataString != null) {
						results = new Uri[]{Uri.parse(dataString)};
					}
				}
			}
			// A cancelled or empty result becomes an empty array, and the callback is cleared
			// afterwards so the next chooser request starts fresh.
			if (results == null) {
				results = new Uri[]{};
			}
			mFilePathCallback.onReceiveValue(results);
			mFilePathCallback = null;
		}
	}

	@Override
	protected void onDestroy() {
		// Releases both SD card receivers registered in onCreate before the activity is torn down.
		ADDUtil.unRegisterSDCardStateChangeListener(this, this._SDCardStateChangeLstnrAdded);
		ADDUtil.unRegisterSDCardStateChangeListener(this, this._SDCardStateChangeLstnrRemoved);
		super.onDestroy();
	}

	/**
	 * A first back press closes an open right drawer, or asks before dropping unsaved composite
	 * changes, or otherwise finishes this activity and pops the layout stack; on the home layout
	 * it also closes the store and ends the process. Repeated back presses and other keys go to
	 * the platform handler.
	 */
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// flag first marks a dirty composite; on the non-dirty path it is reused to mark that the
		// app is leaving from the home layout.
		boolean ret = true;
		boolean flag = false;

		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {

			/**
			 * If the drawer is open then the method should return with closing the drawer.
			 */
			/*Find out DrawerLayout and Side  menu*/
			if(this._screen.getDrawerLayout() != null) {
				DrawerLayout drawer = this._screen.getDrawerLayout();
				if(drawer.isDrawerOpen(Gravity.RIGHT)) {
					drawer.closeDrawer(Gravity.RIGHT);
					return true;
				}
			}

			// Under the custom stack lock, an empty stack with no layout manager or a zero home
			// layout id ends the process at once.
			synchronized (Application._syncCustomStack) {

				if (Application.LastElementofCustomStack() == null) {
					if (Application.getTheLM() == null
							|| Application.getTheLM().getHomeLayoutId() == 0){
						android.os.Process.killProcess(android.os.Process.myPid());
						return true;
					}
				}
			}

			ICallBack callBack = null;

			// Without a screen there is no layout to inspect, so the key is reported as not
			// handled.
			if(this.get_screen() ==null){
				return false;
			}

			final Vector<LayoutCell> layoutCells = this.get_screen()
					.getADDContainer().getLayout().getLayoutCells();

			// The loop keeps the last dirty cell found: if cells 1 and 3 are dirty, dirtyIndex
			// ends as 3.
			int dirtyIndex = 0;
			if (Application.getTheLM().getActiveLayout().getLookForDirtyComposites()){
				for (int i = 0; i < layoutCells.size(); i++) {

					if (layoutCells.elementAt(i).getComposite() != null ){
						if(layoutCells.elementAt(i).getComposite().getDevComposite().isDirty()) {
							flag = true;
							dirtyIndex = i;
						}
					}
				}
			}

			if (true == flag) {

				Composite comp = layoutCells.elementAt(dirtyIndex).getComposite();

				// A result of 1 leaves everything as it is; any other value clears the dirty mark
				// on every cell and replays the same key on _currentActivity, which then finds
				// nothing dirty and takes the normal back path. The try lets cells without a
				// composite be skipped.
				callBack = new ICallBack() {

					@Override
					public void Call(CallContext callcontext, Object obj) {
						if (1 == ((Integer) obj).intValue())
							return;

						for (int i = 0; i < layoutCells.size(); i++) {
							try {
								layoutCells.elementAt(i).getComposite()
										.getDevComposite().setDirty(false);
							} catch (Exception e) {
								RenvoliaException.InnerException(e);
							}
						}
						_currentActivity.onKeyDown(keyCode, event);
					}
				};
				IDevConfirmation confirm = Application.getTheApp()
						.GetDeviceFactory().GetConfirmation();

				// comp is non-null here, because a dirty index is only recorded for a cell that
				// has a composite; true is returned so nothing else runs until the user answers.
				if (comp != null)
					confirm.show(
							"This action will ignore all the changes made. Do you want to continue?",
							4, callBack, comp.getDevComposite());
				return true;
			}
			else {

				// For every layout except this one id, the active container's sync indicator is
				// shown when no sync is running.
				if (12002953 != this.get_screen().getADDContainer().getLayout().getId()){	
					Application.getTheLM().getActiveLayout().getContainer()
							.showSync(!Application.getTheVM().isSyncInProgress());
				}
				// Both checks must pass: this screen's layout and the active layout are the home
				// layout, or no home layout is set. Only then is the package restarted and flag
				// set so the store is closed and the process killed below.
				if(Application.getTheLM().getHomeLayoutId() == this.get_screen().getADDContainer().getLayout().getDAOLayout().Id || Application.getTheLM().getHomeLayoutId() == 0){
					if(Application.getTheLM().getActiveLayout().getId() == Application.getTheLM().getHomeLayoutId() || Application.getTheLM().getHomeLayoutId() == 0 ){
					ActivityManager actMgr = (ActivityManager) _currentActivity.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
					actMgr.restartPackage(_currentActivity.getApplicationContext().getPackageName());
					ret = true;
					flag = true;

					}
				}

			}

		} else if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() > 0) {

			ret = true;

		}
		// Reached by a first back press that was not handled above: the activity finishes and the
		// layout manager's stack is updated. Other keys and repeats take the platform result.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			
			BackPressed();
			Application.getTheLM().manageStackForClose(null);
		} else
			ret = super.onKeyDown(keyCode, event);

		// flag can only be true here through the home-layout exit, because the dirty path returned
		// earlier.
		if(flag == true){
			StoreMgr.getDevStore(ADDApp.getTheApp()
					.GetDeviceFactory().GetUtil().getMasterEventId())
					.CloseDB();
			Application.getTheApp().killProcess();

		}
		return ret;
	
	}

	public void BackPressed() {
		
		super.finish();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
	}

	Dialog _dlg;
	ProgressDialog _progressdialog;
	int _progresscounter;

	@Override
	protected Dialog onCreateDialog(int id) {
		// Dialogs 0 and 1 get this listener, so dismissing them removes them and the next
		// showDialog builds them again from the current _dlg; the one-argument onDismiss resolves
		// to the overload declared here.
		DialogInterface.OnDismissListener _onDismissListener = new DialogInterface.OnDismissListener()
		{
			public void onDismiss(DialogInterface dialog) {
			this.onDismiss(id);
			}

			public void onDismiss(int id) {
			ADDScreenActivity.this.endDialog(id);
			}
		};
		// Ids 4 and 6 return _dlg unchanged, 0 and 1 also attach the dismiss listener, 2 is the
		// progress dialog, and any other id yields null.
		switch (id) {
		case 4:
		case 6:
			return _dlg;

		case 0:
		case 1:
			_dlg.setOnDismissListener(_onDismissListener);
			return _dlg;

			
		case 2:

			return _progressdialog;
		default:
			return null;
		}
	}

	/**
	 * Calls nest through _progresscounter: only the call that raises it from 0 to 1 sets up and
	 * shows dialog 2, using "Loading..." for a null or empty message. Two shows then two stops go
	 * 1, 2, 1, 0, and only the second stop dismisses.
	 */
	public static void showProgress(String message) 
	{
		if(_currentActivity!=null && _currentActivity._progressdialog != null){
			Trace.WriteInfo("Progress",String.format("showProgress %d", _currentActivity._progresscounter));
			_currentActivity._progresscounter++;

			if (_currentActivity._progresscounter == 1) {
				if (message == null || message.length() == 0)
					message = "Loading...";
				_currentActivity._progressdialog.setMessage(message);
				_currentActivity._progressdialog.setIndeterminate(true);
				_currentActivity._progressdialog.setCancelable(false);

				_currentActivity.showDialog(2);
			}
		}
	}

	/**
	 * Dismisses only when the counter is exactly 1 and never lets it go below 0, so extra stop
	 * calls do nothing.
	 */
	public static void stopProgress() {
		if(_currentActivity!=null && _currentActivity._progressdialog != null){
			Trace.WriteInfo("Progress",String.format("stopProgress %d", _currentActivity._progresscounter));
			if (_currentActivity._progresscounter == 1) {
				Trace.WriteInfo("Progress","Dismissing");
				_currentActivity._progressdialog.dismiss();
			}

			if (_currentActivity._progresscounter > 0)
				_currentActivity._progresscounter--;
		}
	}

	/**
	 * Created in onCreate only for one layout id; for any other layout it stays null.
	 */
	public CustomWebChromeClient chromeClient = null;

	/**
	 * The theme is set before super.onCreate because a theme must be applied before the window's
	 * views are created.
	 */
	public void onCreateHome(Bundle savedInstanceState) 
	{
		
		setTheme(android.R.style.Theme_Black_NoTitleBar);
		super.onCreate(savedInstanceState);

		
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			_index = extras.getInt("id");
		}
		// Removing the screen from the store makes this activity its only holder until
		// onSaveInstanceState puts it back.
		set_screen((ADDMainScreen) ADDMainScreen.remove(_index));

		
		// super.onCreate must still run before finish, as Android throws when an activity's
		// onCreate skips the superclass call.
		if(get_screen() == null ){
			super.onCreate(savedInstanceState);
			finish();
			return;
		}

		Trace.WriteInfo("ADDScreenActivity.OnCreate", "Recovering activity state for" + Integer.toString(_index));
		
		// The theme change has to come before super.onCreate to take effect, and is applied only
		// when the screen reports a composite of the given kind.
		if(get_screen().HasCompositeType (4, 3)){
			setTheme(android.R.style.Theme_Black_NoTitleBar);
		}

		super.onCreate(savedInstanceState);
		
		// onPause compares this count with the create requests to decide whether the app has gone
		// to the background.
		ADDApp.incrementActCreates(1);

		this._SDCardStateChangeLstnrAdded = ADDUtil.regSDCardStateChangeLstnrAdded(this);
		this._SDCardStateChangeLstnrRemoved = ADDUtil.regSDCardStateChangeLstnrRemoved(this);

		get_screen().setScreenActivity(this);

		

		// Owned by this activity and handed out by onCreateDialog for id 2; the static progress
		// methods need it to be non-null.
		_progressdialog = new ProgressDialog(this);

		if ((get_screen().getADDContainer().getLayout().getId() == 12003234)) {
			chromeClient = new CustomWebChromeClient();
			chromeClient._activity = this;
		}

		// The show callback runs last, once the screen is bound to this activity and the progress
		// dialog exists.
		get_screen()._showCallback.Call(null, null);

	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) 
	{
		super.onSaveInstanceState(savedInstanceState);
		// Stores the screen again under _index so a recreated activity can take it back in
		// onCreate.
		if (get_screen() != null) {
			ADDMainScreen.put(_index, get_screen());
		}
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		// A null configuration skips the superclass call, but the redraw below still runs.
		if (null != newConfig) 
		{
			super.onConfigurationChanged(newConfig);
		}
		
		// Redraws each cell by composite type; a failing cell is reported and the loop moves on,
		// while an outer failure, such as a missing screen, is silently ignored.
		try {
			ADDContainer _addContainer = this.get_screen().getADDContainer();
			
			_addContainer.redrawHeader();
			if (_addContainer.getLayout() != null)
			{
				Vector<LayoutCell> layoutCells = _addContainer.getLayout().getLayoutCells();

				for (int i = 0; i < layoutCells.size(); i++)
				{
					try {
						Composite comp = layoutCells.elementAt(i).getComposite();

						// Tables redraw their filter options and scroll header, and are handed to
						// the main panel as the composite to redraw.
						if (comp.getCompositeType() == 1) 
						{

							ADDTable table = (ADDTable) comp.getDevComposite();

							table.reDrawFilterOptions();
							table.reDrawHorizontalScrollHeader();
							_addContainer._mainpanel._compToRedraw = table;

						} 
						else if(comp.getCompositeType() == 4) 
						{

							((Menu)comp).Refresh(null);

						} else if(comp.getCompositeType() == 2 || comp.getCompositeType() == 5)
						{

							((ADDComposite) comp.getDevComposite()).ReDrawComposites();
							((ADDComposite) comp.getDevComposite()).redrawActions();

						}else if(comp.getCompositeType() == 18){
							
							((AdView)comp).Refresh(null);

						}
						
					} catch (final Exception e) {
						e.printStackTrace();
						RenvoliaException.InnerException(e);
					}
				}
				// For this one layout id, the main panel forgets any manual scroll after the
				// rotation.
				if (_addContainer.getLayout().getId() == 12002367) {
					_addContainer._mainpanel.setManuallyScrolled(false);
				}
			}
			
		}catch(Exception e){
			
		}
	}

	/**
	 * Shows the screen's view group, makes its layout the active one, and keeps the soft keyboard
	 * hidden with pan resizing.
	 */
	public void show() 
	{
		
		setContentView(get_screen().getVG());
		Application.getTheLM().setActiveLayout(get_screen().getADDContainer().getLayout());
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

	}

	/**
	 * Errors from the layout refresh are only logged by their message.
	 */
	void refresh() {
		try{
		if(get_screen()==null)
		{return;}
		Layout layout = get_screen().getADDContainer().getLayout();
		Application.getTheLM().refreshLayout(layout);
		}catch(Exception ex){Trace.WriteInfo("ADDScreenActivity.refresh" ,ex.getMessage());}

	}

	Timer timer;
	MyTimerTask myTimerTask;

	@Override
	protected void onResume() 
	{
		
		super.onResume();	
		
		ADDApp.getTheApp().setADDScreenActivity(this);
		
		// Mark the application as visible when an activity resumes and it
		// was not already marked so.
		if(!ADDApp.isActVisible()) 
		{
			ADDApp.getTheApp().setActVisible(true);
		}

		// Clear the user navigating state.
		if(ADDApp.isUserNavigating()) 
		{					
			ADDApp.getTheApp().setUserNavigating(false); 
		}	
		
		// Reset the PN state for the current event.
		try {

			int eid = this.get_screen().getADDContainer().getLayout().getEventId();
			ADDApp.getTheApp().GetDeviceFactory().ResetPN(eid, false);
			
		}catch(Exception ex) { }

		
		
		if(get_screen()==null ){
			Trace.WriteInfo("ADDScreenActivity.OnResume" ,"Screen is null");
			return;
		}
		Application.getTheLM().setActiveLayout(get_screen().getADDContainer().getLayout());
		refresh();

		// For this layout id, progress is shown once per session-track load; the flag is checked
		// again inside the posted runnable and cleared there, so a second post does nothing.
		if(get_screen().getADDContainer().getLayout().getId() == 12002403){
			if(Application.getFlagForSessionTrackLoad()){
					ADDApp.getMainHandler().post(new Runnable() {
				        
				        @Override
				        public void run() {
				            try {
				
				            	if(Application.getFlagForSessionTrackLoad()){
				            		showProgress("Loading...");
				            		Application.setFlagForSessionTrackLoad(false);
				            	}
				            
				              } catch (Exception e) {
				            	  e.printStackTrace();
				            }
				         }
				       });
				}
		}
		
		
		// A progress dialog left showing on the previous activity is dismissed and its counter
		// zeroed before this activity takes over the static progress calls.
		if ((_currentActivity != null && _currentActivity._progressdialog != null && _currentActivity._progressdialog.isShowing()) && _currentActivity != this) {
			_currentActivity._progressdialog.dismiss();
			_currentActivity._progresscounter = 0;
		}
		_currentActivity =this;
		get_screen().setScreenActivity(this);
		
		// The ad timer is rebuilt on every resume and cancelled in onPause. A configured 30 gives
		// 30000 ms, so the task first runs after 30 s and then every 30 s; 0 or less never
		// schedules it.
		timer = new Timer();
		myTimerTask = new MyTimerTask(_screen.getADDContainer());
		int adInterval = (StoreMgr.getGlobalConfig(Application.getMasterEventId())).GetAdTimervalue()*1000;
		if(adInterval>0){
			timer.schedule(myTimerTask, adInterval,adInterval);
		}
		get_screen().getADDContainer().showSync(!Application.getTheVM().isSyncInProgress());
		// Any layout type other than 2 clears retainLoginActivity, which onPause reads for
		// volatile type-2 layouts.
		if(get_screen().getADDContainer().getLayout().getDAOLayout().LayoutType != 2){
		ADDApp.retainLoginActivity=false;
		}
		
	}

	
	    


	@Override
	protected void onPause() {
		super.onPause();
		if(timer != null) {
			timer.cancel();
			timer = null;
		}
		
		// Mark the application as not visible unless another activity is being created
		if( ADDApp.getActCreateRequests() == ADDApp.getActCreates() && !ADDApp.isUserNavigating()) {
			ADDApp.getTheApp().setActVisible(false);				
		}		
				

		// Volatile layouts finish when paused, except a type-2 layout while retainLoginActivity is
		// set.
		if(null != get_screen()) {
			if(get_screen().getADDContainer().getLayout().getDAOLayout().IsVolatile== 1) {
				
				if(get_screen().getADDContainer().getLayout().getDAOLayout().LayoutType == 2) {
					if(!ADDApp.retainLoginActivity) {
						finish();
					}
				} else {
					finish();
				}
				
			}
		}
		
		// If dismissing the dialog or removing a view throws, the error is reported and the list
		// is left uncleared.
		try {

			if (_dlg != null && _dlg.isShowing()) {
				_dlg.dismiss();
			}

			WindowManager wm = (WindowManager) ADDScreenActivity.this.getSystemService(Context.WINDOW_SERVICE);

			for(int k=0;k<RemovableViewslist.size();k++){
				wm.removeView(RemovableViewslist.get(k));
			}

			RemovableViewslist.clear();

		}catch(Exception e) {
			RenvoliaException.InnerException(e);
			e.printStackTrace();
		}

	}

	@Override
	public void onStop() {
		super.onStop();

	}

	ADDMenu _optMenu;

	/**
	 * Builds the options menu from each menu composite's context items, using each item's id, cell
	 * order and name, and adds an icon only when the image name maps to a resource id above 0.
	 * _optMenu keeps the last menu composite found.
	 */
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		ADDMainScreen mainscreen = this._screen;
		if(mainscreen==null)
		{return true;}
		ADDContainer container = mainscreen.getADDContainer();
		MenuCellItem _item = null;
		mainscreen = null;

		try {
			if (container.getLayout() != null) {
				Vector<LayoutCell> layoutCells = container.getLayout()
						.getLayoutCells();

				for (int i = 0; i < layoutCells.size(); i++) {
					
					Composite comp = layoutCells.elementAt(i).getComposite();		
					
					if(comp != null) {
						
						if(comp.getCompositeType() == 4) {

							_optMenu = (ADDMenu) ((Menu) comp).getDevMenu();
							if (_optMenu != null) {
								Vector<MenuCellItem> menuItems = _optMenu
										.GetContextMenuItems();

								for (int k = 0; k < menuItems.size(); k++) {
									_item = menuItems.elementAt(k);
									menu.add(0, _item._itemId, _item._cellOrder,
											_item._itemName);
									if(_item._image != null && _item._image.length() >0 && ADDUtil.getResource(_item._image) > 0){
										
										menu.getItem(k).setIcon(ADDUtil.getResource(_item._image));
										
									}
									
								}
							}

						}
					}
				}
			}
		} catch (Exception e) {

			Trace.WriteInfo("ADDScreenAcitivity.onCreateOptionsMenu" ,e.getMessage());

		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Item id 0 goes back to the event home; other ids are passed to the menu as strings.
		// Without a menu composite nothing is handled.
		if (_optMenu != null) {

			if (item.getItemId() == 0) // home Button
			{
				backToEventHome();
			} else {
				_optMenu.onContextMenuClick(Integer.toString(item.getItemId()));
			}

			return true;
		}
		return false;
	}

	/**
	 * Replays a first back press through onKeyDown, so the drawer, dirty-data and home checks all
	 * apply.
	 */
	public void showPreviousScreen() {
		onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.KEYCODE_BACK,
				KeyEvent.KEYCODE_BACK));
	}

	public void set_screen(ADDMainScreen _screen) {
		this._screen = _screen;
	}

	public ADDMainScreen get_screen() {
		return _screen;
	}
	/**
	 * Walks the stored screens below this one, finishing and removing each until one with layout
	 * type 1 is found, and then finishes this activity. With _index 5, screens 4 and 3 of other
	 * types and screen 2 of type 1, screens 4 and 3 go, and the loop stops at 2.
	 */
	public void backToEventHome(){
		for(int index = _index - 1; index > 0; index--){
			Object obj = ADDMainScreen.get(index);
			if(obj == null || !(obj instanceof ADDMainScreen))
			{continue;}
			ADDMainScreen screen = (ADDMainScreen)obj;
			if(screen.getADDContainer().getLayout().getDAOLayout().LayoutType == 1)
			{break;}
			screen._screenActivity.finish();
			ADDMainScreen.remove(index);

		}
		BackPressed();
	}

	public class CustomWebChromeClient extends WebChromeClient {
		Activity _activity = null;

		CustomWebChromeClient() {}

		/**
		 * createTempFile adds random characters after the timestamp prefix, so two photos taken in
		 * the same second still get different files in the app's pictures folder.
		 */
		private File createImageFile() throws IOException {
			// Create an image file name
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

			File image = File.createTempFile(
					timeStamp,  /* prefix */
					".jpg",         /* suffix */
					ADDScreenActivity.this.getExternalFilesDir(Environment.DIRECTORY_PICTURES)      /* directory */
			);

			return image;

		}

		/**
		 * With cameraDenied set, only the gallery picker is offered; otherwise a capture intent
		 * writing to a new temp file is added as an extra choice, and it is dropped if the file
		 * cannot be created.
		 */
		private void showChooser(boolean cameraDenied) {
			Intent takePictureIntent = null;
			if (!cameraDenied) {
				takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				if (takePictureIntent.resolveActivity(ADDScreenActivity.this.getPackageManager()) != null)  {
					File photoFile = null;
					try {
						photoFile = createImageFile();
						takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath);
					} catch (IOException ex) {
						Log.e("ErrorCreatingFile", "Unable to create Image File", ex);
					}

					if (photoFile != null) {
						// The path is saved before launch because the camera result usually
						// carries no data URI; the FileProvider authority used is the package
						// name.
						mCameraPhotoPath = "file:"+photoFile.getAbsolutePath();
						takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
								FileProvider.getUriForFile(ADDScreenActivity.this, getPackageName(), photoFile));
					} else {
						takePictureIntent = null;
					}
				}


			}


			// The chooser wraps a GET_CONTENT image picker and lists the capture intent, when
			// there is one, as an initial choice.
			Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
			contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
			contentSelectionIntent.setType("image/*");

			Intent[] intentArray;
			if (takePictureIntent != null) {
				intentArray = new Intent[]{takePictureIntent};
			} else {
				intentArray = new Intent[0];
			}

			Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
			chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
			chooserIntent.putExtra(Intent.EXTRA_TITLE, "Choose");
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

			ADDScreenActivity.this.startActivityForResult(chooserIntent, REQUEST_ACTIVITY_FEED_IMAGE);
		}

		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
			// A still-pending earlier request is answered with null before the new callback
			// replaces it.
			if(mFilePathCallback != null) {
				mFilePathCallback.onReceiveValue(null);
			}
			mFilePathCallback = filePathCallback;

			// Before Android M, permissions are granted at install, so the chooser opens directly.
			// Otherwise missing permissions are requested with code 101, and
			// onRequestPermissionsResult opens the chooser. Returning true tells the WebView the
			// callback will be answered.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				showChooser(false);
			} else {
				if ((ContextCompat.checkSelfPermission(_activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
						|| (ContextCompat.checkSelfPermission(_activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)){
					_activity.requestPermissions(new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 101);
				} else{
					showChooser(false);
				}
			}
			return true;


		}


	}

/**
 * Codes 2 and 3 run _permissionCallBack when the first permission is granted and otherwise show a
 * toast. For code 101, the camera is offered only if every result is granted: results of granted
 * then denied give showChooser(true), which is gallery only.
 */
@TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {

            case 2: // Camera Permission

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (_permissionCallBack != null) {
                        _permissionCallBack.Call(null, null);
                    }
                } else {
                    Toast.makeText(this, "This app requires permission to access the Camera for this function. Please grant access by navigating to Settings>App>Permissions.", Toast.LENGTH_LONG).show();
                }
                break;

            case 3: // Phone/ Access Permission

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (_permissionCallBack != null) {
                        _permissionCallBack.Call(null, null);
                    }
                } else {
                    Toast.makeText(this, "This app requires permission to access the Phone for this function. Please grant access by navigating to Settings>App>Permissions.", Toast.LENGTH_LONG).show();
                }
                break;
            case 101: // Custom WebChrome Client
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    boolean cameraAccepted = true;
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            cameraAccepted = false;
                            break;
                        }
                    }
                    chromeClient.showChooser(!cameraAccepted);

                } else {
                    chromeClient.showChooser(true);
                }
                break;
        }
    }


}
