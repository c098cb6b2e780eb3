package renvolia.mobile.app;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.os.Bundle;

import renvolia.mobile.framework.Trace;

//Android specific screen activity which is used by EZEvent as a Home screen replacement.
public class ADDHomeScreenActivity extends ADDScreenActivity   {

	private BroadcastReceiver _SDCardStateChangeLstnrAdded = null;
	private BroadcastReceiver _SDCardStateChangeLstnrRemoved = null;
	@Override
    public void onCreate(Bundle savedInstanceState) {	
		super.onCreateHome(savedInstanceState);
		ADDApp.incrementActCreates(1);
		//Register SDCard add listener to handle changes dynamically when SDCard is physically added.
		_SDCardStateChangeLstnrAdded = ADDUtil.regSDCardStateChangeLstnrAdded(this);
		//Register SDCard removed listener to handle changes dynamically when SDCard is physically removed.
		_SDCardStateChangeLstnrRemoved = ADDUtil.regSDCardStateChangeLstnrRemoved(this);
		//Get the index to retrieve the screen from MainScreen Table.
		_index = this.getIntent().getExtras().getInt("id");
		set_screen((ADDMainScreen)ADDMainScreen.get(_index));
		if ( get_screen() == null) {		
			try {
				Trace.WriteInfo("ADDHomeScreenActivity.OnCreate",  "Recovering process state for"+Integer.toString(_index));
				ADDApp.getTheApp().UnInit();
				ADDApp.getTheApp().setActivity2(this);
			}
			catch (Exception e) {
				e.printStackTrace();
				Trace.WriteInfo("ADDHomeScreenActivity.OnCreate",  e.getMessage());
			}
		}
		else {
			Trace.WriteInfo("ADDScreenActivity.OnCreate",  "Recovering activity state for"+Integer.toString(_index));
			get_screen().setScreenActivity(this);
			_progressdialog = new ProgressDialog(this);
			get_screen()._showCallback.Call(null,null);
		}

	}
	
	@Override
	protected void onDestroy() {
		ADDUtil.unRegisterSDCardStateChangeListener(ADDHomeScreenActivity.this, _SDCardStateChangeLstnrAdded);
		ADDUtil.unRegisterSDCardStateChangeListener(ADDHomeScreenActivity.this, _SDCardStateChangeLstnrRemoved);
		super.onDestroy();
	}
}
