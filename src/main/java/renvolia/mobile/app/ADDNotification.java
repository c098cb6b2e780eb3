package renvolia.mobile.app;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.CommMgr;
import renvolia.mobile.framework.ConstantString;
import renvolia.mobile.framework.Cookie;
import renvolia.mobile.framework.ExecutionContext;
import renvolia.mobile.framework.IDevNotification;
import renvolia.mobile.framework.INotify;
import renvolia.mobile.framework.Response;
import renvolia.mobile.framework.Utilities;
import renvolia.mobile.framework.serialization.DAOFilterRunInfo;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;

import java.util.Vector;

/**
 * Handles push-notification count refreshes. The static isCallInProgress flag lets only one
 * refresh run at a time, so every exit path of RefreshNotifications and Notify must clear it.
 */
public class ADDNotification implements INotify, IDevNotification {
	Activity _activity =  null;
	NotificationManager notificationManager = null;
	
	public ADDNotification() {		
		 _activity =  ADDApp.getTheApp().getActivity();
		 notificationManager = ADDApp.getTheApp().getNotificationManager();
	}
	
	
	/**
	 * Field used to implement mutex
	 */
	private static boolean isCallInProgress = false;
	
	/**
	 * Returns the current value of the is Call In Progress flag and sets it to
	 * true if it was not set
	 * 
	 * @return boolean
	 */
	@Override
	public synchronized boolean GetSetisCallInProgress() {

		// The first caller sees false and leaves the flag set, so it owns the refresh. Later
		// callers see true until the flag is cleared.
		boolean inProgress = isCallInProgress;
		// To avoid having sync on all statements.
		if (!inProgress) {
			isCallInProgress = true;
		}
		return inProgress;

	}

	/**
	 * This method refreshes the notification counter based upon 
	 * the reponse received from the filter for a device(IMEI combination)
	 * 
	 * @param eventId
	 * @param refreshForAllEvents
	 */
	@Override
	public void RefreshNotifications(int eventId, boolean refreshForAllEvents) {

		// Get Android Shared/Preference to store the PN_EVS values.
		SharedPreferences prefs = _activity.getSharedPreferences(
				_activity.getApplicationContext().getPackageName(),
				Context.MODE_PRIVATE);

		// Return if event id is zero.
		if (eventId == 0) {
			// Every early return clears the flag, or GetSetisCallInProgress would keep reporting a
			// call in progress.
			isCallInProgress = false;
			return;
		}

		boolean testPN = prefs.getBoolean(ConstantString.Misc.Reset_PN_COUNT, false);
		if (refreshForAllEvents) {
			// Check if update key received notification for this event.
			String temp = prefs.getString(ConstantString.Misc.PN_EVS, null);
			// The leading space makes the match start at a whole id. For PN_EVS "12-3 5-1" and
			// event 2, " 2-" is not found, while a bare "2-" would match inside "12-".
			if (temp == null || (" " + temp).indexOf(" " + eventId + "-") == -1) {
				isCallInProgress = false;
				return;
			}
			// An event listed in PN_EVS forces a refresh, whatever Reset_PN_COUNT holds.
			testPN = true;
		}

		// Code to run the filter for refresh PN count.
		if (ADDApp.getTheApp().isConnected().isConnected() && testPN) {

			// Set the Thread Lock.
			isCallInProgress = true;

			DAOFilterRunInfo filterInfo = new DAOFilterRunInfo();
			filterInfo.FilterId = 12002698;
			try {

				String deviceId = Application.getTheApp().getDeviceInfo().getDeviceIMEIId();

				filterInfo.ConditionValues = new Vector(1);
				filterInfo.ConditionValues.addElement(Utilities.prepareCondition(
								1, deviceId));
				filterInfo.ConditionValues.addElement(Utilities.prepareCondition(
								2, String.valueOf(eventId)));

				// The cookie carries Reset_PN_COUNT as context1 so Notify can recognise this
				// response. The flag stays set until Notify's finally block.
				CommMgr.execute(false, new Cookie("EZREADER_RUN_FILTER",
										ConstantString.Misc.Reset_PN_COUNT, eventId), 
										"EZREADER_RUN_FILTER", this,
										new Object[] { filterInfo });

			} catch (Exception e) {
				// If the request cannot be issued, the flag is cleared here so later refreshes are
				// not blocked.
				isCallInProgress = false;
				RenvoliaException.InnerException(e);
			}
		}
		else {
			isCallInProgress = false;
		}
	}

	@Override
	public void Notify(ExecutionContext context, Response response) {

		Cookie c = (Cookie) context.getCookie();

		String eventIds = null;

		try {
			if (c.getMethod().equals("EZREADER_RUN_FILTER")) {
				
				Integer errorCode = response.getError().getErrorCode();

				if(c.getContext1().equals(ConstantString.Misc.Reset_PN_COUNT)){
	
					try {
						// This expects the first property of the first record to hold the event
						// list. Any other shape leaves eventIds null, and nothing is updated.
						eventIds = ((DAOPropertyData)((DAOInstanceData)((DAOInstanceData)response.getRetObject()).
								RecordList.elementAt(0)).DataList.elementAt(0)).Value;
					} catch (Exception e) {
						Log.e("AddNotification", e.getMessage());
					}
	
					// Values received for API.
					if(eventIds != null && errorCode == 0) {
						
						// Get Android Shared/Preference to store the PN_EVS values.
						SharedPreferences prefs = _activity.getSharedPreferences(
								_activity.getApplicationContext().getPackageName(),
								Context.MODE_PRIVATE);
						
						// Save the received event ids in Shared/Preferences. 
						prefs.edit().putString(ConstantString.Misc.PN_EVS, eventIds).commit();
	
						// Mark Reset_Notification key as false after update.
						prefs.edit().putBoolean(ConstantString.Misc.Reset_PN_COUNT, false).commit();
	
						// Cancel the shown notifications.
						Runnable runnable = new Runnable() {
							@Override
							public void run() {
								if (notificationManager == null)
									return;
								int ck_notidId = ADDConstants.CustomR.id.CK_notifId();
								notificationManager.cancel(ck_notidId);
	
								int ck_ancId = ADDConstants.CustomR.id.CK_ancId();
								notificationManager.cancel(ck_ancId);
	
								int ck_msgId = ADDConstants.CustomR.id.CK_msgId();
								notificationManager.cancel(ck_msgId);
	
							}
						};
						Application.getTheApp().Enqueue(runnable);
						Application.getTheLM().refreshLayout(null);
					}
				}
			}
		} catch (Exception e) {
			RenvoliaException.InnerException(e);
			e.printStackTrace();
		} finally {
			// This clears the flag for every response, including those for other methods and
			// failed ones.
			isCallInProgress = false;
		}
	}
}
