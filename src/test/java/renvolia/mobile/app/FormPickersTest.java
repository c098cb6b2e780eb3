/*
 * Opens a lead's form, sets a date and a time through their dialogs, and steps the score picker up
 * by one. It then saves, backs out to the list and reopens the lead to check that all three come
 * back from the server. The helpers find the lead, the first number picker and a button by text
 * prefix.
 */
package renvolia.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.Button;

import com.google.ase.widget.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import renvolia.mobile.AppTestRunner;
import renvolia.mobile.Host;

/** A lead's form: a date and a time picked in their dialogs and a score stepped on the number picker are saved and read again. */
@RunWith(AppTestRunner.class)
public class FormPickersTest {
	@Test
	public void pickedDateTimeAndNumberAreSavedAndShownAgain() throws Exception {
		ListsFormsUi.open("My Leads", 12009040);
		openLead();
		// The lead starts at score 3, so the one increment below should give 4.
		assertEquals(3, score().getCurrent());

		button("Change Date").performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so 11 is the twelfth month.
		date.updateDate(2026, 11, 24);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The shown date is checked only after the dialog has closed.
		assertTrue(Host.waitFor(() -> !date.isShowing(), 5000));
		assertTrue(Host.visibleTexts(Host.top()).contains("Thu, Dec 24, 2026"));
		button("Change Time").performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// The time is set in 24-hour form, and the reread form shows it as 02:30 PM.
		time.updateTime(14, 30);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Host.waitFor(() -> !time.isShowing(), 5000));
		score().findViewById(ADDConstants.CustomR.id.increment()).performClick();
		assertEquals(4, score().getCurrent());
		Host.tap(Host.top(), "Save");
		assertTrue(Host.waitFor(() -> "Saved successfully.".equals(Host.lastMessage()), 10000));

		// a later read: the lead opened again from the list is read from the server
		android.app.Activity form = Host.top();
		form.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(Host.waitFor(form::isFinishing, 5000));
		Host.resume(Host.top());
		assertTrue(Host.waitFor(() -> ListsFormsUi.activeLayout() == 12009040, 10000));
		openLead();
		// After the reread, the date shows in a longer format than the one shown right after
		// picking.
		assertTrue(Host.visibleTexts(Host.top()).containsAll(java.util.Arrays.asList("Thursday, 24 December 2026", "02:30 PM")));
		assertEquals(4, score().getCurrent());
	}

	private static void openLead() throws Exception {
		assertTrue(Host.waitFor(() -> Host.rowTexts(ListsFormsUi.list()).contains("Dana Reyes"), 20000));
		ListsFormsUi.clickRow("Dana Reyes");
		assertTrue(Host.waitFor(() -> ListsFormsUi.activeLayout() == 12009060
				&& Host.visibleTexts(Host.top()).contains("AquaGauge Instruments"), 20000));
	}

	private static NumberPicker score() {
		// get(0) throws if the screen shows no NumberPicker.
		return Host.views(Host.top(), NumberPicker.class).get(0);
	}

	private static Button button(String startsWith) {
		// Matching is by prefix, so a longer label still matches, and the first matching button
		// wins.
		for (Button b : Host.views(Host.top(), Button.class))
			if (b.getText().toString().startsWith(startsWith))
				return b;
		throw new AssertionError("no " + startsWith + " in " + Host.visibleTexts(Host.top()));
	}
}
