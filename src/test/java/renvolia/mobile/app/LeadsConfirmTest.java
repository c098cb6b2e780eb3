package renvolia.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import renvolia.mobile.AppTestRunner;
import renvolia.mobile.Host;

/**
 * Confirmation kind 6 (OK only): Become a Leads User (action 13000294, EnableLeadTrackingForLoggedInUser) asks the
 * server (filter 12005025); with every lead licence in use it answers 0, the app says so in an OK box, and OK (0)
 * reaches the callback, which raises the action's event: the layout opens the exhibitor list.
 */
@RunWith(AppTestRunner.class)
public class LeadsConfirmTest {
	@Test
	public void noLicenceLeftIsShownInAnOkBoxAndOkGoesOn() throws Exception {
		ListsFormsUi.open("List Features", 12009800);
		ListsFormsUi.click("Leads Sign-up");
		assertTrue(Host.waitFor(() -> ListsFormsUi.activeLayout() == 12009830
				&& Host.visibleTexts(Host.top()).contains("Become a Leads User"), 20000));
		Host.tap(Host.top(), "Become a Leads User");
		assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof AlertDialog
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog), 20000));
		AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(String.valueOf(shadowOf(box).getMessage()).startsWith("Sorry! We could not set you up as a leads user"));
		assertEquals("OK", box.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals(View.GONE, box.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		assertEquals(12009830, ListsFormsUi.activeLayout());

		box.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Host.waitFor(() -> ListsFormsUi.activeLayout() == 12009010
				&& Host.visibleTexts(Host.top()).contains("AquaGauge Instruments"), 20000));
	}
}
