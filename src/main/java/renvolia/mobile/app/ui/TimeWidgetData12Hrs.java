/*
 * Shows a time picker for a button and writes the chosen time back onto that button, as 12-hour
 * text plus a millisecond value kept in its tag. The constructor reads the button's tag and fills
 * the hour, minute and AM/PM/Noon fields through initialize. It then hands the dialog built by
 * CreateDialog to the hosting ADDScreenActivity and shows it. When the user sets a time, the
 * listener recomputes the same fields, stores a 1970-01-01 time in GMT or the device zone, marks
 * the composite dirty and closes the dialog. mHour holds the 12-hour form, so CreateDialog
 * converts it back.
 */
package renvolia.mobile.app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TimePicker;

import renvolia.mobile.app.ADDScreenActivity;
import renvolia.mobile.framework.StoreMgr;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

class TimeWidgetData12Hrs extends Dialog{

	private Context context;
	private Button TimeBtn;
    private int mHour;
    private int mMinute;
    private String am_pm = "AM";
    private ADDComposite _addcomposite;
    private TimePickerDialog.OnTimeSetListener TimeSetListener= null;
    	
	TimeWidgetData12Hrs(final Activity context, Button Btn, ADDComposite addcomposite) 	
	{
		super(context);	
		
		this.context  = context;
		this._addcomposite = addcomposite;	
		
		String TagVal = null;
		long lTagVal = 0; 
		
		try{	
			TagVal = (String)Btn.getTag();
			// When the composite's useCtxTZ value is "true" the tag goes through ConvertToLongUTC;
			// otherwise it is parsed as raw milliseconds.
			if (_addcomposite._composite.getCDValue("useCtxTZ").equals("true"))
				lTagVal = ADDComposite.ConvertToLongUTC(TagVal);			
			else
				lTagVal = Long.parseLong(TagVal);
			// A tag that is missing, "0" or not positive falls back to the current time.
			initialize(lTagVal > 0  && TagVal != null && TagVal.equals("0") == false ? new Date(lTagVal) :new Date());
	    	}catch(Exception e){			
			// Any failure while reading the tag also falls back to now, and TagVal is replaced by
			// that time so the later parse of it succeeds.
			lTagVal = initialize(new Date()).getTime().getTime();
			TagVal = Long.toString(lTagVal);
	    }			
	      
	    TimeBtn = Btn;	    
		this.TimeSetListener = new TimePickerDialog.OnTimeSetListener() {
	        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {	            
	        	mHour = hourOfDay;
	            mMinute = minute;
	            am_pm = "AM";
	            // Converts the picker's 24-hour value to 12-hour form, for example 0:15 becomes
	            // 12:15 AM, 12:00 becomes Noon and 14:30 becomes 2:30 PM.
	            if (hourOfDay == 0)
	            {
	            	am_pm = "AM";
	            	mHour += 12;
	            }
	            else if (mHour >= 12)
	            {
	            	if (hourOfDay == 12 && minute == 0)
	            		am_pm = "Noon";
	            	else
	            	{
	            		am_pm = "PM";
	            		if (mHour > 12)
	            			mHour = hourOfDay - 12;
	            	}
	            }
	            TimeZone tz = TimeZone.getTimeZone("GMT");
	    		int evntId = _addcomposite._composite.GetLayout().getEventId();
	    		// The global config for the layout's event picks the device zone instead of GMT.
	    		if (StoreMgr.getGlobalConfig(evntId).GetMCUseDeviceTZ() == 1)
	    			tz = TimeZone.getDefault();

	            Calendar c = new GregorianCalendar(tz);
	            // Only the time of day is kept, on the epoch date, and it uses the 24-hour
	            // hourOfDay rather than the 12-hour mHour.
	            c.set(1970, 0, 1, hourOfDay, minute, 0);
	            updateDisplay(c.getTime().getTime());
	            
	            _addcomposite.setDirty(true);
	            
	            ((ADDScreenActivity) context).endDialog(0);	            
	        }
	    };	
	    
	    // A zero tag leaves the button's text as it was.
	    if (Long.parseLong(TagVal) != 0)
	    	updateDisplay(Long.parseLong(TagVal));
	    
	    ADDScreenActivity adscrnactvty = (ADDScreenActivity) context;
		adscrnactvty.setCurrentDialog(CreateDialog(0));
		adscrnactvty.showDialog(0);	
	}
	


    	    	
    private Calendar initialize(Date CDValue)
    { 
    	Calendar c = Calendar.getInstance();
    	// Epoch zero counts as unset, so the calendar keeps the current time.
    	if (CDValue.compareTo(new Date(0)) != 0)
    		c.setTime(CDValue);
        
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);        
        if (mHour == 0)
        {
        	am_pm = "AM";
        	mHour += 12;
        }
        else if (mHour >= 12)
        {
        	if (mHour == 12 && mMinute == 0)
        		am_pm = "Noon";
        	else
        	{
        		am_pm = "PM";
        		if (mHour > 12)
        			mHour = mHour - 12;
        	}
        }        
        return c;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
    	
    	
    }        
    
    protected void updateDisplay(long CDValue) { 
    	if (am_pm.equalsIgnoreCase("Noon"))
    		TimeBtn.setText(new StringBuilder().append(am_pm)); 
    	else
    		TimeBtn.setText(new StringBuilder().append(pad(mHour)).append(":").append(pad(mMinute)).append(" ").append(am_pm)); 
    	// The tag keeps the millisecond value that the constructor reads back next time.
    	TimeBtn.setTag(Long.toString(CDValue));
    }
    
    /** Add padding to numbers less than ten */
    private static String pad(int c) {
        // For example pad(7) gives "07".
        if (c >= 10)
            return String.valueOf(c);
        else
            return "0" + String.valueOf(c);
    }
    
    /**
     * Builds the 12-hour picker for id 0, starting from the stored time converted back to 24-hour
     * form: 3 PM gives 3+12=15, 12 AM gives 12-12=0, and Noon stays 12. Other ids return null.
     */
    protected Dialog CreateDialog(int id)
	{
        // convert the 12-hour display value back to the picker's 24-hour value
        int modi = am_pm.equalsIgnoreCase("pm") && mHour!=12 ? 12 : am_pm.equalsIgnoreCase("am") && mHour==12? -12 : 0;
        
		switch (id) {
        case 0:
            return new TimePickerDialog(context, TimeSetListener, mHour+modi, mMinute, false);
        }
        return null;
	}
    
    /**
     * Resets the picker for id 0 to the stored hour and minute.
     */
    protected void PrepareDialog(int id, Dialog dialog) {
        switch (id) {
        case 0:
            ((TimePickerDialog) dialog).updateTime(mHour, mMinute);
            break;
        }
    }	
}
