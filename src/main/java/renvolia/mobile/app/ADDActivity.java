/*
 * Shows a full-screen splash screen while the app starts. It copies the SELECTED_PN extra into
 * preferences and asks for calendar permissions. It then checks that the SD card is mounted and
 * ends the app after a delay if it is not. Each resume rebuilds the splash and starts a new
 * Scheduler, which is given this activity as its ICustomRunnable. runTask does nothing until
 * ADDApp records permissions; after that it stores the thread id, posts the SD card check to the
 * main handler, passes this activity to ADDApp.setActivity to start initialization, and cancels
 * the scheduler.
 */
package renvolia.mobile.app;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import renvolia.mobile.app.ui.ADDConfirmation;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.ConstantString.Misc;
import renvolia.mobile.framework.ICustomRunnable;
import renvolia.mobile.framework.Scheduler;

public class ADDActivity extends Activity implements ICustomRunnable {
	/**
	 * Registered in proceedAfterPermission and unregistered in onDestroy; both stay null if setup
	 * never gets past the permission step.
	 */
	private BroadcastReceiver _SDCardStateChangeLstnrAdded = null;
	private BroadcastReceiver _SDCardStateChangeLstnrRemoved = null;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The extra is stored before anything else, so it is kept even if the app then exits; a
		// null or empty value leaves any stored value in place.
		Intent i = getIntent();
		if(i.hasExtra(Misc.SELECTED_PN)){
			String string = i.getStringExtra(Misc.SELECTED_PN);
			if(string!=null && string.length()>0){
				SharedPreferences sp =getSharedPreferences(getApplicationContext().getPackageName(), 0);
				sp.edit().putString(Misc.SELECTED_PN, string).commit();
			}
		}
		
		// The theme is set before super.onCreate so the window is created fullscreen with no title
		// bar.
		setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		super.onCreate(savedInstanceState);
		setWelcomeScreen();
		// When the helper returns false, setup goes on at once; otherwise it goes on in
		// onRequestPermissionsResult under request code 1, the code passed here.
		if (!ADDPermissionHelper.RequestPermissions(this, 
				new String[] {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, 1)) {
			proceedAfterPermission();			
		}
	}
	private void proceedAfterPermission() {
		ADDApp.setHasPermissions();
		_SDCardStateChangeLstnrAdded = ADDUtil.regSDCardStateChangeLstnrAdded(this);
		_SDCardStateChangeLstnrRemoved = ADDUtil.regSDCardStateChangeLstnrRemoved(this);
		if (!ADDUtil.SDCardMounted1())
		{
			ADDConfirmation.showStatus1("Could not open Database. Please check if SDCard is present. Exiting application...");
			// Errors while clearing the home layout and the screen stack are ignored, so the exit
			// below is still scheduled.
			try
			{
				Application.getTheLM().setHomeLayoutId(0);
				Application.getTheLM().manageStackForClose(null);
			}
			catch (Exception ex)
			{
			}
			// EnqueueAndWait posts ADDUtil.EndApp to the main handler with a 3000 ms delay, so the
			// app does not end at once.
			ADDApp.getTheApp().EnqueueAndWait(new Runnable() {

				@Override
				public void run() {
					ADDUtil.EndApp();
				}
			});
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() 
	{
		super.onResume();
		setTheme(android.R.style.Theme_Wallpaper_NoTitleBar_Fullscreen);
		setWelcomeScreen();
		// The earlier Scheduler is cancelled before a new one is made, so only the latest one
		// drives runTask.
		if (_appStarter != null) {
			_appStarter.cancel();
		}
		_appStarter = new Scheduler(this,0, 1000);
	}
	
	/**
	 * Keeps the image container so onConfigurationChanged can swap its drawable.
	 */
	ViewGroup _vg1 = null;
	private void setWelcomeScreen()
	{
	    LinearLayout ll = new LinearLayout(this);
	    ll.setOrientation(LinearLayout.VERTICAL);
	    
        ImageView splash_image = new ImageView(this);
        
        _vg1 = new LinearLayout(this);
        
        Drawable d = this.getResources().getDrawable(ADDUtil.getResource("splash"));
        splash_image.setImageDrawable(d);
        // The image fills its parent with weight 1; these params are also reused for the outer
        // layout below, while the container gets wrapped height and weight 0.5.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT,((float) 1.0));
        lp.gravity = Gravity.CENTER;
        
        splash_image.setLayoutParams(lp);     
        
        
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,((float) 0.5));
        lp1.gravity = Gravity.CENTER;
        _vg1.setLayoutParams(lp1);        
        _vg1.addView(splash_image);
        ll.setLayoutParams(lp);
        
        ll.addView(_vg1);
        ll.setBackgroundResource(ADDUtil.getResource("splash_bg"));
        
        TextView tx = new TextView(this);
        tx.setText("Please wait while the application loads...");
        tx.setTextColor(Color.BLACK);
        LinearLayout lll = new LinearLayout(this);
        lll.setGravity(Gravity.CENTER_HORIZONTAL);
        lll.addView(tx);
        ll.addView(lll);
        
        this.setContentView(ll);           
	}
	
	@Override
	public void onSaveInstanceState(Bundle icicle)
	{
		super.onSaveInstanceState(icicle);
	}
	
	@Override
	public void onRestoreInstanceState(Bundle icicle)
	{
		super.onRestoreInstanceState(icicle);
		Toast toast = Toast.makeText(ADDApp.getTheApp(), "Restoring the Application", Toast.LENGTH_LONG);
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		
		// Reloading the resource after a configuration change picks up any variant for the new
		// configuration, such as another orientation.
		if(_vg1!=null && _vg1.getChildAt(0) instanceof ImageView)
		{
			Drawable d = this.getResources().getDrawable(ADDUtil.getResource("splash"));
			((ImageView)_vg1.getChildAt(0)).setImageDrawable(d);
		}
	}
	/**
	 * Stays -1 until runTask stores the scheduler thread id; ADDApp.runTask skips any runnable
	 * whose id is not -1.
	 */
	private long _schedulerThrdId = -1;
    
	public void runTask(long id) 
	{
		// Returning before the id is stored leaves it at -1, so a later scheduler call tries again
		// once permissions are recorded.
		if (!ADDApp.getHasPermissions()) {
			return;
		}
		_schedulerThrdId = id;
		// The SD card check and the hand-off to ADDApp run on the handler's thread, not on the
		// scheduler thread.
		Runnable regVisit = new Runnable() 
		{
			public void run() 
			{
				if (!ADDUtil.SDCardMounted1())
				{
					ADDConfirmation.showStatus1("Could not open Database. Please check if SDCard is present. Exiting application...");
					try
					{
						Application.getTheLM().setHomeLayoutId(0);
						Application.getTheLM().manageStackForClose(null);
					}
					catch (Exception ex)
					{
					}
					ADDApp.getTheApp().EnqueueAndWait(new Runnable() {

						@Override
						public void run() {
							ADDUtil.EndApp();
						}
					});
				}
				else
				{
					ADDApp.getTheApp().setActivity(ADDActivity.this);
				}
			}
		};
		
		_ADDActHandler.post(regVisit);
		// Cancelled right after posting, so each scheduler posts the check once.
		_appStarter.cancel();
	}

	/**
	 * Built in a field initializer, so it binds to the looper of the thread that constructs the
	 * activity.
	 */
	Handler _ADDActHandler = new Handler(); 

	Scheduler _appStarter = null;
	
	@Override
	public long getSchdeulerThrdId() {
		return _schedulerThrdId;
	}

	@Override
	protected void onDestroy () {
		ADDUtil.unRegisterSDCardStateChangeListener(this, _SDCardStateChangeLstnrAdded);
		ADDUtil.unRegisterSDCardStateChangeListener(this, _SDCardStateChangeLstnrRemoved);
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			// Request code 1 matches the calendar permission request made in onCreate.
			case 1: {
				proceedAfterPermission();
			}
		}
	}
}
