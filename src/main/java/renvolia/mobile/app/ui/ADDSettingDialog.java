/*
 * A settings dialog that explains syncing and offers buttons, of which only Cancel and Sync Now
 * stay visible. onCreate sets the layout, routes all four buttons to this one click listener, and
 * labels and tags the hidden auto-sync and connection buttons from the current config state.
 * onClick branches on the clicked view's id and reads those tags to pick a direction for each
 * toggle. It shows a status message for either toggle and then dismisses the dialog on every
 * click.
 */
package renvolia.mobile.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import renvolia.mobile.app.ADDConstants;
import renvolia.mobile.framework.ActionRequestLocal;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.ErrorObject;
import renvolia.mobile.framework.StoreMgr;
import renvolia.mobile.framework.serialization.DAOOpResult;

    public class ADDSettingDialog extends Dialog implements android.view.View.OnClickListener {
    	private Button cancelButton;
    	private Button connectionButton;
    	private Button autosyncButton;
    	private Button syncnowButton;

    	public ADDSettingDialog(Context context) {
    		super(context);
    	}

    	@Override
    	protected void onCreate(Bundle savedInstanceState) {
    		super.onCreate(savedInstanceState);
    		// The platform title view may be absent, so it is only styled when found.
    		TextView title = (TextView)findViewById(android.R.id.title);
    		
    		if(title != null) {
    		    title.setText("App Data Synch");
    		    title.setGravity(Gravity.CENTER);
    		}
    	
    		// The content view must be set before the lookups below, which search this layout for
    		// their ids.
    		setContentView(ADDConstants.CustomR.layout.settingsdialog());
    		TextView explanationText = (TextView)findViewById(ADDConstants.CustomR.id.SettingsDialog.Explanation());
    		explanationText.setText("The app synchronizes automatically. Typically you do not need to manually sync.\nSelect 'Sync Now' to synchronize server data with your device.");
    		explanationText.setMovementMethod(LinkMovementMethod.getInstance());
    	
    		cancelButton= (Button)findViewById(ADDConstants.CustomR.id.SettingsDialog.cancelButton());
    		connectionButton = (Button)findViewById(ADDConstants.CustomR.id.SettingsDialog.connectionButton());
    		autosyncButton = (Button)findViewById(ADDConstants.CustomR.id.SettingsDialog.autosyncButton());
    		syncnowButton = (Button)findViewById(ADDConstants.CustomR.id.SettingsDialog.syncnowButton());
			
			cancelButton.setOnClickListener(this);
			connectionButton.setOnClickListener(this);
			autosyncButton.setOnClickListener(this);
			syncnowButton.setOnClickListener(this);
						
			// connection and auto-sync options are hidden
			connectionButton.setVisibility(View.GONE);
			autosyncButton.setVisibility(View.GONE);
		
			// The tag records the current state for onClick: a positive auto-sync value, such as
			// 3, gives tag "1" and a disable label, while 0 gives tag "0" and an enable label.
			if (StoreMgr.getGlobalConfig(Application.getMasterEventId()).GetMCAutoSync() > 0) {
				autosyncButton.setText(ADDConstants.CustomR.string.disable_periodic_sync());
				autosyncButton.setTag("1");
				
			} else {
				
				autosyncButton.setText(ADDConstants.CustomR.string.enable_periodic_sync());
				autosyncButton.setTag("0");
			}
			
			// As with auto-sync, tag "1" marks the connected state and the label names the
			// opposite state.
			if (Application.WorkConnected()) {
				connectionButton.setText(ADDConstants.CustomR.string.work_disconnected());
				connectionButton.setTag("1");
			}
			else {
				connectionButton.setText(ADDConstants.CustomR.string.work_connected());
				connectionButton.setTag("0");
			}
		
			
    	}
    	
		public void onClick(View v) {
			
			String message = null;
			int id =  v.getId();
			if (id == ADDConstants.CustomR.id.SettingsDialog.syncnowButton()) {
				// Syncing runs only for a positive user id; otherwise the click just closes the
				// dialog.
				if (Application.getUserId(Application.getMasterEventId()) > 0) {
					Application.getTheVM().syncDataUser();
				}
			}
			
			
			if (id == ADDConstants.CustomR.id.SettingsDialog.autosyncButton()) {
				ErrorObject err = new ErrorObject(0, "");
				ActionRequestLocal ar = new ActionRequestLocal("",null,null,null,Application.getMasterEventId());
				DAOOpResult opResult = null;
				// Tag "1", set when auto-sync was on, selects DisableSync; any other tag selects
				// EnableSync. The returned result's message is shown in either case.
				if (autosyncButton.getTag().toString().compareTo("1") == 0) {
					//disable
					opResult = ar.DisableSync(err);
				}
				else {
					opResult = ar.EnableSync(err);
				}
				Application.getTheApp().GetDeviceFactory().GetConfirmation().showStatus(opResult.getMessage());
			}
			if (id == ADDConstants.CustomR.id.SettingsDialog.connectionButton()) {
				// The tag set in onCreate decides which offline-mode value is written and which
				// status text follows.
				if (connectionButton.getTag().toString().compareTo("1") == 0) {
					Application.getTheConfigMgr().setValue(Constants.ConfigId.CONFIG_ID_OFFLINE_MODE, "0", Application.getMasterEventId());
					message = "You are now working offline.";
				}
				else {
					Application.getTheConfigMgr().setValue(Constants.ConfigId.CONFIG_ID_OFFLINE_MODE, "1", Application.getMasterEventId());
					
					message = "You are now working connected.";
				}
				Application.getTheApp().GetDeviceFactory().GetConfirmation().showStatus(message);
			}
			
		
			
			// Every click ends here, including Cancel, which has no branch of its own above.
			dismiss();
			
		}
	}
