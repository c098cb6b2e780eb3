package renvolia.mobile.app.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.DatePicker;

import renvolia.mobile.app.ADDScreenActivity;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.StoreMgr;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * This is the calss object for the Button that creates a Date Widget on activity.
 * 
 * 
 */
class DateWidgetData extends Dialog {
    
	/**
	 * Ths is the local variable used to store the year.
	 */
	private int mYear;
    
	/**
	 * This is the local variable used to store the month.
	 */
	private String mMonth; 
	
	/**
	 * This is the local variable used to store the day of a month
	 */
	private int mDay;
	
	/**
	 * This is the local variable used to store the day of a week
	 */
	private String mDayOfWeek;   
	
	/**
	 * This is the OnDateSetListener for the date picker
	 */
    DatePickerDialog.OnDateSetListener mDateSetListener;
    
	/**
	 * The context object
	 */
	private Context context;
    
	/**
	 * This is the composite object.
	 */
    private ADDComposite _addcomposite;
    
	/**
	 * Button object
	 */
	private Button DateBtn;
    
    /**
     * DateWidgetData constructor fot instantiation of the date panel object.
     * 
     * @param context is the context object.     
     * 
     * @param printValue is the Button for the DatePicker
     * 
     */
	DateWidgetData (Activity context, Button printValue, ADDComposite composite){
		
		super(context);
		
    	this.context = context;
    	
    	_addcomposite = composite;
    	
    	String v1;
    	long datemilli = 0;
      
    	try {
    	   	
    		v1 = (String) printValue.getTag();    		
    	
    		// Check if the context time zone is used for the conversion to UTC
    		String useCtxTZ = _addcomposite._composite.getCDValue("useCtxTZ");
    		if (useCtxTZ.equals("true")) {
    			datemilli = ADDComposite.ConvertToLongUTC(v1).longValue();  
    		} else {
    			datemilli = Long.parseLong(v1);    			
    		}   					
    		if((datemilli > 0) && (v1!= null) && (!v1.equals("0"))){
				
    			initialize(new Date(datemilli));
			}else{
				initialize(new Date());
			}
    	
    	} catch (Exception e) {
    		   		    		
    		Calendar current = initialize(new Date());
    		v1 = Long.toString(current.getTime().getTime());
    	} 
    	
    	DateBtn = (Button)printValue;
    	
    	/** Set the date picker object with the appropriate Date or today's date */    	
    	mDateSetListener =
    		new DatePickerDialog.OnDateSetListener() {
    		
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                mYear = year;
                mMonth = Constants.DateConstants.MONTHS[monthOfYear];
                mDay = dayOfMonth;
              
                TimeZone timezoneUTC = TimeZone.getTimeZone("GMT");
                TimeZone defTZ = timezoneUTC;
                // Check configuration on whether to use the device time zone or GMT as the base
                long useDefTZ = StoreMgr.getGlobalConfig(_addcomposite._composite.GetLayout().getEventId()).GetMCUseDeviceTZ();            
                if (useDefTZ == 1) {
                	defTZ = TimeZone.getDefault();
                }
                      
                Calendar gmtcal = new GregorianCalendar(defTZ);
                gmtcal.set(year, monthOfYear, dayOfMonth);
                mDayOfWeek = Constants.DateConstants.DAYSOFWEEK[gmtcal.get(Calendar.DAY_OF_WEEK)];               
               
                Date gmtdate = gmtcal.getTime();
        		long seconds = gmtdate.getTime();
                
                // Update Button with Date information.
                updateDisplay(seconds);
                _addcomposite.setDirty(true);
         
                ((ADDScreenActivity)context).endDialog(0);
            }
        };
    	
        if (Long.parseLong(v1) != 0) {
        	updateDisplay(Long.parseLong(v1));
        }
        ((ADDScreenActivity)context).setCurrentDialog(CreateDialog(1));
        ((ADDScreenActivity)context).showDialog(1);
    }
	
	/**
	 * Method initialize a Calendar variable with date and returns the same.
	 * 
	 * @return Calendar variable.
	 */
    private Calendar initialize(Date dateg) {
    	Calendar calendar = Calendar.getInstance();
    	
    	Date zeroDate = new Date(0);
    	if(dateg.compareTo(zeroDate) != 0) {
    		calendar.setTime(dateg);
    	}

    	mYear = calendar.get(Calendar.YEAR);
    	mMonth = Constants.DateConstants.MONTHS[calendar.get(Calendar.MONTH)];
    	mDay = calendar.get(Calendar.DAY_OF_MONTH);
    	mDayOfWeek = Constants.DateConstants.DAYSOFWEEK[calendar.get(Calendar.DAY_OF_WEEK)];
    	
    	return calendar;
	}

    /**
     * onCreate method overwritting the super method defiend in the base class.
     * bundle is used to hold the data values.
     */
   protected void onCreate(Bundle savedInstanceState) {
           super.onCreate(savedInstanceState);	   
   }
    
   /**
    * Method updates the display text of a Date widget object.
    * 
    * @param seconds is the Date in milliseconds
    */
   protected void updateDisplay(long seconds) {
	   
	   DateBtn.setText(
	   		new StringBuilder()
	   		.append(mDayOfWeek)
	   		.append(", ")
	   		.append(mMonth)
	   		.append(" ")
	   		.append(pad(mDay))
	   		.append(", ")
	   		.append(mYear)
	   		.append(" ")); 	  
	   DateBtn.setTag(Long.toString(seconds));	   
   }

   /**
    * Method used to pad dates less than "10".
    * 
    * @param c is the date object
    * @return String of the date object.
    */
   private static String pad(int c) {
       if (c >= 10)
           return String.valueOf(c);
       else
           return "0" + String.valueOf(c);
   }
   
   /**
    * Method creates and returns the Dailog object.
    * 
    * @param dialogId is the ID for the dialog to be received.
    * @return the newly created Dialog object
    */
   protected Dialog CreateDialog(int dialogId) {
   	
   	switch (dialogId) 
   	{
       	case 1:
       	{
       		return new DatePickerDialog(this.context, mDateSetListener, mYear, getMonth(mMonth), mDay);
       	}
   	}
   	
       return null;
   }
   
   /**
    * Method prepares the dialog objects.
    * 
    * @param id is the dialog id to be prepared
    * @param dialog is the dialog for the provided ID
    */
   protected void PrepareDialog(int id, Dialog dialog) {
       switch (id) {
       case 1:
    	   ((DatePickerDialog) dialog).updateDate(mYear, getMonth(mMonth), mDay);
           break;    
       }
   }
   
   /**
    * Method returns the appropriate index for a month.
    * 
    * @param monthName is the Three character representative of the month 
    * called from Constants.DateConstants.MONTHS[]
    *  
    * @return integer value
    */
   static int getMonth(String monthName){
	   
	   int monthNo;
	    
	   for(monthNo=0; monthNo<Constants.DateConstants.MONTHS.length; monthNo++){
		   if(Constants.DateConstants.MONTHS[monthNo].equalsIgnoreCase(monthName)){
			   return monthNo; 
		   }		  
	   }
	   return monthNo;	      

   }
    
}
