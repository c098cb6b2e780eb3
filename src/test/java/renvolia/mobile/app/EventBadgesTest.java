package renvolia.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import renvolia.mobile.AppTestRunner;
import renvolia.mobile.Host;
import renvolia.mobile.framework.ConstantString;

/**
 * A list (type 1) whose rows show a badge (ShowBadgeInList): the event list shows per event its unread pushes, as the
 * server's filter 12002698 counts them when a push arrives (ADDNotification); the master event and an event without
 * unread pushes show none.
 */
@RunWith(AppTestRunner.class)
public class EventBadgesTest {
	/** The texts shown by each row of the list. */
	private static List<List<String>> rows() {
		// getView is called without a recycled view, so every row is built, including ones not on
		// screen.
		ListView lv = ListsFormsUi.list();
		List<List<String>> out = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			List<String> texts = new ArrayList<>();
			View row = lv.getAdapter().getView(i, null, lv);
			if (row != null)
				collect(row, texts);
			// Rows showing no visible text are left out of the result.
			if (!texts.isEmpty())
				out.add(texts);
		}
		return out;
	}

	/**
	 * The tree is walked depth first. A hidden view hides its whole subtree, and blank texts are
	 * skipped, so a row without a badge adds nothing.
	 */
	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().toString().trim().length() > 0)
			out.add(((TextView) v).getText().toString().trim());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}

	/**
	 * The dialog is found by its message among all shown dialogs, since the list's progress dialog
	 * may be the latest one.
	 */
	private static AlertDialog pushDialog() {
		for (android.app.Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && d.isShowing() && String.valueOf(shadowOf((AlertDialog) d).getMessage())
					.equals("Field trip\nThe levee field trip leaves at 8 am"))
				return (AlertDialog) d;
		return null;
	}

	@Test
	public void eventRowsShowTheirUnreadPushCountAfterAPush() throws Exception {
		// The forum row is awaited so that all three event rows are loaded before comparing.
		ListsFormsUi.open("List Features", 12009800);
		ListsFormsUi.click("My Events");
		assertTrue(Host.waitFor(() -> ListsFormsUi.activeLayout() == 12009850
				&& Host.visibleTexts(Host.top()).contains("Coastal Resilience Forum"), 20000));
		// Each row's expected texts are its title, then its venue.
		List<String> master = Arrays.asList("NAFSMA 2022 Annual Meeting", "Grand Harbor Convention Center");
		List<String> forum = Arrays.asList("Coastal Resilience Forum", "Bayfront Center");
		// no counts fetched yet: no badges
		assertEquals(Arrays.asList(master, Arrays.asList("Floodplain Managers Workshop", "Riverside Hotel"), forum), rows());

		Context app = RuntimeEnvironment.getApplication();
		SharedPreferences sp = app.getSharedPreferences(app.getPackageName(), 0);
		// The push is sent only after a registration id other than the default "0" is stored.
		assertTrue(Host.waitFor(() -> !"0".equals(sp.getString(ConstantString.Misc.PN_REGID, "0")), 20000));

		// a push of the workshop arrives while the app is shown: the counts are fetched and the list refreshed
		Bundle b = new Bundle();
		// Conference 1002 is the workshop, the row whose badge is checked below.
		b.putString("conference", "1002");
		b.putString("title", "Field trip");
		b.putString("message", "The levee field trip leaves at 8 am");
		b.putString("instance", "9103");
		b.putString("attendee", "5001");
		b.putString("count", "2");
		Robolectric.buildService(ADDFCMIntentService.class).create().get().onMessageReceived(new RemoteMessage(b));
		// its dialog shows (the list's reload may show its progress dialog over it): Cancel
		assertTrue(Host.waitFor(() -> pushDialog() != null, 10000));
		// Cancel only closes the dialog; the badge is still expected.
		pushDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

		// the workshop's two unread pushes show; the master event's (one unread, but the master never counts) and
		// the forum's (none for alice) don't
		assertTrue(Host.waitFor(() -> Host.visibleTexts(Host.top()).contains("2"), 20000));
		// The badge is the row's last text, after the title and venue.
		assertEquals(Arrays.asList(master, Arrays.asList("Floodplain Managers Workshop", "Riverside Hotel", "2"), forum), rows());
	}
}
