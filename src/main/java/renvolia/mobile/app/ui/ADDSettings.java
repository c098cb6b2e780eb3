/*
 * Builds a settings panel in code: an "End Application" button, a "Reset cache" button and a row
 * with a URL field and a "Set" button. Each button gets an Integer tag from 1 to 3 and this object
 * as click listener, and onClick switches on the tag. The views go into a separate inner layout,
 * not into this LinearLayout, and reach the screen only when Show adds that layout to a panel.
 */
package renvolia.mobile.app.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import renvolia.mobile.app.ADDScreenActivity;
import renvolia.mobile.app.common.ADDInfo;
import renvolia.mobile.framework.Application;

public class ADDSettings extends LinearLayout implements View.OnClickListener {
	
	private EditText tv;
	private Button _btnResetCache; 
	private Button _btnEndTask;
	private Button _set;
	LinearLayout layout;
	/**
	 * Read from the static current activity when the field initializer runs, after the superclass
	 * constructor.
	 */
	Activity act = ADDScreenActivity._currentActivity;
	
	public ADDSettings() {
        this(null);
    }

    public ADDSettings(AttributeSet attrs) {
	super(ADDScreenActivity._currentActivity, attrs);
	LinearLayout.LayoutParams _layoutParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 0.0F);
	
	LinearLayout.LayoutParams _layoutParam2 = new LinearLayout.LayoutParams(
	                LinearLayout.LayoutParams.WRAP_CONTENT,
	                LinearLayout.LayoutParams.WRAP_CONTENT, 0.0F);
	
	// 220 density-independent pixels converted to pixels, used as the URL field's width.
	int padding =  ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(220);
	LinearLayout.LayoutParams _layoutParam1 = new LinearLayout.LayoutParams(
            padding,
            LinearLayout.LayoutParams.WRAP_CONTENT, 0.0F);
		_btnResetCache = CreateButton(act,"Reset cache", 1,
                _layoutParam);
		_btnEndTask = CreateButton(act,"End Application", 2,
                _layoutParam);
		layout = new LinearLayout(act);
		
		LinearLayout ll = new LinearLayout(act);
		ll.setOrientation(HORIZONTAL);
		tv = new EditText(act);
		tv.setText(Application.getTheConfig().getUrl());
		tv.setLayoutParams(_layoutParam1);
		
		_set = CreateButton(act,"Set", 3,
                _layoutParam);
		layout.setOrientation(VERTICAL);
		ll.addView(tv);
		ll.addView(_set);
		layout.addView(_btnEndTask);
		layout.addView(_btnResetCache);
		layout.addView(ll);
	}
    
    /**
     * The Integer tag lets onClick cast it back to tell the buttons apart.
     */
    private Button CreateButton(Activity act, String title, Integer id, LinearLayout.LayoutParams _layoutParam) {
	        Button button = new Button(act);
	        button.setText(title);
	        button.setOnClickListener(this);
	        button.setTag(id);
	        button.setLayoutParams(_layoutParam);
	        return button;
    }

	@Override
	public void onClick(View v) {
		String message = null;
		Integer tag = (Integer)v.getTag();
		ADDConfirmation dialog = new ADDConfirmation();
		switch(tag)
		{
		case 1:
			// If the reset throws, the stack trace is printed and message stays null, so no dialog
			// appears.
			try {
				Application.getTheApp().GetDeviceFactory().GetStore(Application.getMasterEventId()).Reset();
				message = "Reset Successful.";
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
			
		// Sets no message, so no dialog is shown for this case.
		case 2:
			ActivityManager am = (ActivityManager)ADDScreenActivity._currentActivity.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
			am.restartPackage(ADDScreenActivity._currentActivity.getApplicationContext().getPackageName());
			ADDScreenActivity._currentActivity.finish();
			am.restartPackage(ADDScreenActivity._currentActivity.getApplicationContext().getPackageName());
			break;
			
		case 3:
			// The field's text is stored as typed; the message then reads the URL back from the
			// config.
			Application.getTheConfig().setUrl(tv.getText().toString());
			message = "Now your URL is :" + Application.getTheConfig().getUrl();
			break;
		default:
			
		}
		
		if (message != null) {
			dialog.showStatus(message);
		}
	}
	
	/**
	 * Adds the inner layout to the panel; a view can have only one parent, so a second call with
	 * the layout still attached would throw.
	 */
	public void Show(ADDPanel panel) {
		
		panel.add(layout);
		
		
	}
}
