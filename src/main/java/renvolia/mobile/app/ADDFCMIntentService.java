/*
 * Turns incoming Firebase Cloud Messaging data messages into either an in-app dialog or a system
 * notification. onMessageReceived reads the count, conference, title, message, instance and
 * attendee fields from the data map, and uses the collapse key as a custom key. It goes on only
 * when a conference id is present: it sets a flag in shared preferences, then hands everything to
 * addNotification. addNotification works out whether an app activity is visible and starts a data
 * sync based on the custom key. It then either enqueues an AlertDialog or posts a notification
 * whose tap intent carries the ids. createNotificationChannel registers the channel the builder
 * posts to.
 */
package renvolia.mobile.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.ConstantString;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.StoreMgr;
import renvolia.mobile.framework.Utilities;
import renvolia.mobile.framework.VersionMgr;
import renvolia.mobile.framework.ui.PubSubManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Vector;

public class ADDFCMIntentService extends FirebaseMessagingService {

    /**
     * Called if the FCM registration token is updated.
     */
    @Override
    public void onNewToken(String token) {
        // The token is only logged; nothing here stores or forwards it.
        Log.d("BTFCM", "Refreshed token: " + token);
    }


    /**
     * Called when message is received.
     *
     * @param message Object representing the message received from FCM.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.e("onMessageReceived", "---------------------Received Message-----------------------------");

        String contentEN = "";
        String title = "";
        String customKey = "";
        String conferenceId = "";
        String instanceId = "";
        String attendeeId = "";
        // The collapse key drives everything keyed on customKey below: the sync, the dialog
        // action, and the notification tag and id. It is null when the sender sets none.
        customKey = message.getCollapseKey();
        Map<String, String> data= message.getData();
        String count = data.get("count");
        conferenceId = data.get("conference");
        title = data.get("title");
        contentEN = data.get("message");
        instanceId = data.get("instance");
        attendeeId = data.get("attendee");

        int iCount = 0;
        // A missing or empty count becomes zero. Non-numeric text makes parseInt throw, and
        // nothing in this method catches it.
        if (count != null && !count.isEmpty()) {
            iCount = Integer.parseInt(count);
        } else {
            iCount = 0;
        }

        // Messages without a conference id are dropped, so neither the preference flag nor any
        // notification is produced.
        if (conferenceId != null && !conferenceId.isEmpty())
        {
            // The preferences file is named after the package and opened in mode 0. commit writes
            // synchronously, so the flag is stored before addNotification runs.
            SharedPreferences pref = getSharedPreferences(this.getApplicationContext().getPackageName(), 0); // 0 - for private mode
            Editor editor = pref.edit();
            editor.putBoolean(ConstantString.Misc.Reset_PN_COUNT, true);

            editor.commit();
            // The conference id goes through Integer.parseInt and throws on non-numeric text.
            // Instance and attendee go through Utilities.IntegerFromString with 0 as the second
            // argument.
            addNotification(title, contentEN, customKey, Integer.parseInt(conferenceId), iCount, Utilities.IntegerFromString(instanceId, 0),Utilities.IntegerFromString(attendeeId, 0));
        }
    }

    /**
     * Creates notification for the payload provided, or shows a dialog when the app is visible.
     *
     * @param message Message text sent by Firebase Cloud Messaging Service.
     */
    private void addNotification(String title, String message, final String customKey , int conferenceId, int count, final int instanceId, final int attendeeId) {
        try {
            NotificationManager mNotificationManager = ADDApp.getTheApp().getNotificationManager();
            Activity a = null;
            boolean isVisible = false;

            // Looks for an activity to host a dialog, trying the static current screen activity
            // first and then the app's activity. Any exception leaves isVisible false, which sends
            // the message down the notification path.
            try {

                a = ADDScreenActivity._currentActivity;
                if (a == null) {
                    a = ADDApp.getTheApp().getActivity();
                }

                // Visibility is read only when the activity is one of these two types; any other
                // activity, or none, keeps isVisible false.
                if (a != null && a instanceof ADDActivity) {
                    isVisible = ADDApp.isActVisible();
                } else if (a != null && a instanceof ADDScreenActivity) {
                    isVisible = ADDApp.isActVisible();
                }

            } catch (Exception e) {
            }
            Context context = getApplicationContext();
            long when = System.currentTimeMillis();
            long[] vibratePattern = {0, 100, 200, 300};

            // The visible and background cases use different default flag sets for the builder.
            int defaults = isVisible ? 23 : 7;

            // The transparent icon is used above API level 19, and the plain icon at 19 and below.
            int icon = (Build.VERSION.SDK_INT > 19) ? ADDUtil.getResource("app_icon_transparent.PNG") : ADDUtil.getResource("app_icon.PNG");

            String notificationChannelId = "PushChannel";
            // The builder's channel id has to match the id created in createNotificationChannel,
            // "PushChannel".
            createNotificationChannel(mNotificationManager);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this,notificationChannelId)
                    .setSmallIcon(icon)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setNumber(count)
                    .setWhen(when)
                    .setTicker(title)
                    .setDefaults(defaults)
                    .setVibrate(vibratePattern)
                    .setAutoCancel(true);
            try {
                final VersionMgr vm = Application.getTheVM();

                // Sync runs only when a custom key exists. If a VersionMgr is available, it syncs
                // the comma-separated ids from global config entry 2215 for this conference.
                // Otherwise it queues the parsed key as a pending object sync. Failures are logged
                // so the notification still appears.
                if (customKey != null && customKey.length() > 0) {
                    if (vm != null) {
                        vm.SyncDataOnPN(Utilities.split_Int(StoreMgr.getGlobalConfig(Application.getMasterEventId()).GetValue(Integer.toString(2215)), ","), conferenceId);
                    } else {
                        Application.addPendingObjectSync(Integer.parseInt(customKey), conferenceId);
                    }
                }
            } catch (Exception x1) {
                Log.e("---App Exception---", "custom " + x1.getMessage());
            }

            // In the visible case, the push state of the active layout's event is reset first,
            // ignoring errors, and then a dialog is shown instead of a notification.
            if (isVisible) {
                try {
                    int cId = Application.getTheLM().getActiveLayout().getEventId();
                    Application.getTheApp().GetDeviceFactory().ResetPN(cId, false);
                } catch (Exception e) {

                }
                // These final copies exist so the anonymous Runnable and listeners can capture
                // them.
                final Activity dlgactivity = a;
                final String title1 = title;
                final String message1 = message;

                Runnable r = new Runnable() {

                    @Override
                    public void run() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(dlgactivity);
                        builder.setMessage(title1 + "\n" + message1)
                                .setCancelable(true)
                                .setPositiveButton("View", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        try {

                                            // "View" navigates only for the alert object key. It
                                            // builds a one-entry context hierarchy holding
                                            // instanceId and loads layout 12003292 for the
                                            // conference. For any other key the button just
                                            // dismisses the dialog.
                                            if (customKey.equals(String.valueOf(Constants.ObjectIds.OBJID_CEALERT))) {
                                                Vector ctxHierarchy = new Vector();
                                                ctxHierarchy.add(PubSubManager.createLayoutContext(-1, 2301501, Integer.valueOf(instanceId), -1, Integer.toString(12003292), -1));
                                                Application.getTheLM().Load(12003292, ctxHierarchy, conferenceId);
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();

                                        }
                                    }
                                })
                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                };
                // Without an application object the dialog is silently skipped, and no
                // notification is posted either.
                if (Application.getTheApp() == null) {
                    return;
                }
                Application.getTheApp().Enqueue(r);
            } else {

                Intent notificationIntent = new Intent(context, ADDActivity.class);
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // The extra joins key, instance, conference and attendee with underscores. For
                // example, key "5", instance 12, conference 3 and attendee 7 give "5_12_3_7".
                notificationIntent.putExtra(ConstantString.Misc.SELECTED_PN,customKey + "_" + Integer.toString(instanceId)+"_"+ Integer.toString(conferenceId)+"_"+Integer.toString(attendeeId));
                // The request code hashes key_instance, so different pairs get separate
                // PendingIntents. FLAG_UPDATE_CURRENT refreshes the extras when the same pair
                // arrives again, and FLAG_IMMUTABLE is required on Android 12 and later.
                PendingIntent intent = PendingIntent.getActivity(context, (customKey + "_" + Integer.toString(instanceId)).hashCode(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                builder.setContentIntent(intent);
                // The notification id depends on the key: one id for alerts, one for conference
                // messages, and a default for everything else.
                int CLType = ADDConstants.CustomR.id.CK_notifId();
                if (customKey.equals(String.valueOf(Constants.ObjectIds.OBJID_CEALERT))) {
                    CLType = ADDConstants.CustomR.id.CK_ancId();
                } else if (customKey.equals(String.valueOf(Constants.ObjectIds.OBJID_CONF_MESSAGE))) {
                    CLType = ADDConstants.CustomR.id.CK_msgId();
                }
                // The count and the sound and vibrate defaults are applied again directly on the
                // built Notification object.
                Notification notification = builder.build();
                notification.number = count;
                notification.defaults |= Notification.DEFAULT_SOUND;
                notification.defaults |= Notification.DEFAULT_VIBRATE;
                if (isVisible) {
                    notification.defaults |= 0x10;
                }

                if (mNotificationManager == null) {
                    mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                }
                // The tag key_instance together with CLType forms the identity, so a later message
                // with the same tag and id replaces the earlier notification instead of adding
                // one.
                mNotificationManager.notify(customKey + "_" + Integer.toString(instanceId), CLType, notification);
            }
        } catch (Exception x) {
            // Any failure while building or posting is logged and passed to
            // RenvoliaException.InnerException; the message is then lost.
            Log.e("---App Exception---", "custom" + x.getMessage());
            RenvoliaException.InnerException(x);
            x.printStackTrace();
        }
    }

    // Creates the push notification channel via reflection.
    private void createNotificationChannel(NotificationManager mNotificationManager) {
        try {
            // The channel class is reached by reflection. Where it does not exist, Class.forName
            // throws, the failure is only logged, and the builder still posts without a registered
            // channel.
            Class<?> notificationChannelClass = Class.forName("android.app.NotificationChannel");
            Constructor<?> constructor = notificationChannelClass.getDeclaredConstructor(String.class, CharSequence.class, int.class);
            // The channel is created with default importance and the user-visible name
            // "Notifications". This runs for every message; per the Android API, creating a
            // channel with an existing id does not add a second one.
            Object channel = constructor.newInstance("PushChannel", "Notifications", NotificationManager.IMPORTANCE_DEFAULT);
            Method method = mNotificationManager.getClass().getDeclaredMethod("createNotificationChannel", notificationChannelClass);
            method.invoke(mNotificationManager, channel);
            Log.d("MyApp", "Notification channel created successfully");
        } catch (Exception e) {
            Log.e("MyApp", "Creating notification channel failed", e);
        }
    }

}
