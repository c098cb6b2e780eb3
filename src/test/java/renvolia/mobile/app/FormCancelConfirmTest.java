/*
 * Opens the profile form and changes the field holding "District Engineer". It then taps Cancel
 * twice. The first time the dialog's negative button is pressed, and the form and its edit must
 * survive. The second time the positive button is pressed, and Back must then finish the form
 * without showing a new dialog.
 */
package renvolia.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import renvolia.mobile.AppTestRunner;
import renvolia.mobile.Host;

/**
 * The form's Cancel on a changed form asks (ADDConfirmation kind 4, OK/Cancel): Cancel (1) keeps the form and its
 * change, OK (0) drops it (the form is no longer changed: Back then closes it without asking).
 */
@RunWith(AppTestRunner.class)
public class FormCancelConfirmTest {
	@Test
	public void cancellingAChangedFormAsksFirst() throws Exception {
		Activity form = ListsFormsUi.open("Profile Form", 12004060);
		assertTrue(Host.waitFor(() -> Host.visibleTexts(Host.top()).contains("District Engineer"), 20000));
		// The field is found by its loaded value, so the wait above must complete first; if no
		// field matches, title stays null and setText throws.
		EditText title = null;
		for (EditText e : Host.views(form, EditText.class))
			if ("District Engineer".contentEquals(e.getText()))
				title = e;
		title.setText("Chief Engineer");

		Host.tap(form, "Cancel");
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask != null && ask.isShowing());
		assertEquals("This action will ignore all the changes made. Do you want to continue?", shadowOf(ask).getMessage().toString());
		assertEquals("OK", ask.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// A condition that is never true turns waitFor into a 300 ms pause, so work posted by the
		// click can run.
		Host.waitFor(() -> false, 300);
		assertFalse(form.isFinishing());
		assertSame(form, Host.top());
		assertEquals("Chief Engineer", title.getText().toString());

		Host.tap(form, "Cancel");
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(again.isShowing());
		again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.waitFor(() -> false, 300);
		assertFalse(again.isShowing());
		// Back is sent through onKeyDown, the form's key handling.
		form.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(Host.waitFor(form::isFinishing, 5000));
		// The latest dialog is still the earlier one, so Back asked nothing.
		assertSame(again, ShadowAlertDialog.getLatestAlertDialog());
	}
}
