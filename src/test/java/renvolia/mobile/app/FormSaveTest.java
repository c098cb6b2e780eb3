/*
 * Opens the profile form and checks that it is built as an ADDForm. It has Save refuse an emptied
 * required field, then saves a changed title. A sync is run from the slide menu before the test
 * backs out to the hub and reopens the form to find the new title.
 */
package renvolia.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.EditText;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import org.robolectric.shadows.ShadowAlertDialog;

import renvolia.mobile.AppTestRunner;
import renvolia.mobile.Host;
import renvolia.mobile.app.ui.ADDForm;
import renvolia.mobile.framework.Application;

/** The form (type 2, FormView/ADDForm): the profile shows the instance's data, a change is saved and read again. */
@RunWith(AppTestRunner.class)
public class FormSaveTest {
	@Test
	public void profileFormShowsSavesAndRefusesAnEmptyRequiredField() throws Exception {
		ListsFormsUi.open("Profile Form", 12004060);
		assertTrue(Host.waitFor(() -> Host.visibleTexts(Host.top()).contains("District Engineer"), 20000));
		assertTrue(ListsFormsUi.composite(0).getDevComposite() instanceof ADDForm);
		// Fields are found by the text they show, so both are fetched before any text is changed.
		EditText first = field("Alice"), title = field("District Engineer");

		// a required field left empty: the form refuses and names it
		first.setText("");
		Host.tap(Host.top(), "Save");
		assertTrue(Host.waitFor(() -> String.valueOf(Host.lastMessage()).startsWith("Following fields are required:"), 5000));
		// The message numbers each missing field, and here the only one is First Name.
		assertEquals("Following fields are required:\n1: First Name", Host.lastMessage());

		first.setText("Alice");
		title.setText("Chief Engineer");
		Host.tap(Host.top(), "Save");
		assertTrue(Host.waitFor(() -> "Saved successfully.".equals(Host.lastMessage()), 10000));

		// a later read: after a sync the form, opened again, reads the saved value from the store
		UserSteps.slideMenu(Host.top(), "Sync");
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		// The condition is never true and the result is ignored, so this only lets time pass
		// before Sync Now is tapped.
		Host.waitFor(() -> false, 200);
		UserSteps.withText(d.getWindow().getDecorView(), "Sync Now", false).performClick();
		assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.waitFor(() -> false, 500);
		// Waits up to 30 seconds for Application.getTheVM() to report no sync in progress before
		// the form is left.
		assertTrue(Host.waitFor(() -> !Application.getTheVM().isSyncInProgress(), 30000));
		// The form is kept before the key press so the wait targets it and not the screen below
		// it.
		android.app.Activity form = Host.top();
		form.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(Host.waitFor(form::isFinishing, 5000));
		// the system resumes the screen below
		Host.resume(Host.top());
		assertTrue(Host.waitFor(() -> ListsFormsUi.activeLayout() == 12009000, 10000));
		ListsFormsUi.click("Profile Form");
		assertTrue(Host.waitFor(() -> ListsFormsUi.activeLayout() == 12004060
				&& Host.visibleTexts(Host.top()).contains("Chief Engineer"), 20000));
	}

	private static EditText field(String text) {
		List<EditText> edits = Host.views(Host.top(), EditText.class);
		// contentEquals compares the Editable's characters directly. The first field showing the
		// text is returned; otherwise the test fails, naming the text.
		for (EditText e : edits)
			if (text.contentEquals(e.getText()))
				return e;
		throw new AssertionError("no field showing " + text);
	}
}
