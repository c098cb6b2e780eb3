/*
 * Tests the app's push handling from start to end: after sign-in, the Firebase token and a backend
 * registration id must land in the app's shared preferences. Hand-built messages then go straight
 * to ADDFCMIntentService through push. While an activity is resumed, a message is expected as a
 * dialog whose View button opens the announcement layout. After that activity is paused, each
 * message is expected as a system notification tagged by collapse key and instance, whose intent
 * names the message by collapse key, instance, conference and attendee.
 */
package renvolia.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import renvolia.mobile.AppTestRunner;
import renvolia.mobile.Host;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.ConstantString;

/** Push notifications (ADDFCMIntentService) and the registration of the device's token (CU_HANDLE_PNREGISTRATION). */
@RunWith(AppTestRunner.class)
public class PushTest {
	/**
	 * The collapse key, conference and attendee are fixed, so the expected tags and SELECTED_PN
	 * strings below follow from title-independent parts, e.g. "23016" and instance "7006" give tag
	 * "23016_7006" and "23016_7006_1001_5001".
	 */
	private static void push(String title, String text, String instance, String count) {
		Bundle b = new Bundle();
		b.putString("collapse_key", "23016");
		b.putString("conference", "1001");
		b.putString("title", title);
		b.putString("message", text);
		b.putString("instance", instance);
		b.putString("attendee", "5001");
		b.putString("count", count);
		// A fresh service is created for each message and fed directly, so no Firebase delivery is
		// involved.
		Robolectric.buildService(ADDFCMIntentService.class).create().get().onMessageReceived(new RemoteMessage(b));
	}

	@Test
	public void tokenIsRegisteredAndMessagesShowInForegroundAndBackground() throws Exception {
		Activity home = Host.signInHome("alice@nafsma.example", "alice2022", Host::syncDone);
		Context app = RuntimeEnvironment.getApplication();
		// The preferences file is named after the package and opened in private mode (0).
		SharedPreferences sp = app.getSharedPreferences(app.getPackageName(), 0);
		String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
		// the backend took the token: its registration id and the token are kept
		assertTrue(Host.waitFor(() -> token.equals(sp.getString(ConstantString.Misc.PUSH_NOTIF_KEY, null)), 20000));
		// The "0" default makes a missing registration id fail this check.
		assertNotEquals("0", sp.getString(ConstantString.Misc.PN_REGID, "0"));

		// in the foreground: a dialog whose View opens the announcement
		push("Room change", "Green Infrastructure Funding moves to Ballroom A", "7003", "1");
		assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000));
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Room change\nGreen Infrastructure Funding moves to Ballroom A", String.valueOf(shadowOf(dlg).getMessage()));
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Host.waitFor(() -> Application.getTheLM().getActiveLayout().getId() == 12003292 && Host.top() != home
				&& Host.visibleTexts(Host.top()).contains("Green Infrastructure Funding"), 20000));

		// in the background: each notification opens the app's launcher activity on its own target
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(Host.top());
		// With the top activity paused, these two messages are expected as notifications rather
		// than dialogs.
		push("Reminder", "Closing session at 3 pm", "7006", "3");
		push("Reminder", "Levee certification starts at 10:30", "7002", "1");
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Both notifications share the id CK_ancId, so only their differing tags keep them apart
		// and make the count two.
		assertEquals(2, shadowOf(nm).size());
		Notification n = shadowOf(nm).getNotification("23016_7006", ADDConstants.CustomR.id.CK_ancId());
		assertEquals("Reminder", n.extras.getString(Notification.EXTRA_TITLE));
		// The count "3" sent in the message becomes the notification's number.
		assertEquals(3, n.number);   // the badge shows the count sent
		Intent opens = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(ADDActivity.class.getName(), opens.getComponent().getClassName());
		assertEquals("23016_7006_1001_5001", opens.getStringExtra(ConstantString.Misc.SELECTED_PN));
		n = shadowOf(nm).getNotification("23016_7002", ADDConstants.CustomR.id.CK_ancId());
		assertEquals("23016_7002_1001_5001", shadowOf(n.contentIntent).getSavedIntent().getStringExtra(ConstantString.Misc.SELECTED_PN));
		// a message without an instance still shows
		push("Reminder", "Shuttles leave at 5 pm", null, "1");
		// A null instance still adds a notification, tagged "23016_0".
		assertEquals(3, shadowOf(nm).size());
		assertEquals("Shuttles leave at 5 pm", shadowOf(nm).getNotification("23016_0", ADDConstants.CustomR.id.CK_ancId()).extras.getString(Notification.EXTRA_TEXT));
	}
}
