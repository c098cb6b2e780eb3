/*
 * Opens a lead's form, clears it with New, saves a new lead, then backs out twice to the hub and
 * reopens the list to find the new row beside its company. Each step waits on the layout id or the
 * shown texts before the next one.
 */
package renvolia.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.EditText;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import renvolia.mobile.AppTestRunner;
import renvolia.mobile.Host;

/** The form's New button empties it (no instance): Save then creates the lead (CreateInstance) and My Leads lists it. */
@RunWith(AppTestRunner.class)
public class FormCreateTest {
	@Test
	public void aNewLeadIsCreatedAndListed() throws Exception {
		ListsFormsUi.open("My Leads", 12009040);
		assertTrue(Host.waitFor(() -> Host.rowTexts(ListsFormsUi.list()).contains("Fay Okoro"), 20000));
		ListsFormsUi.clickRow("Fay Okoro");
		assertTrue(Host.waitFor(() -> ListsFormsUi.activeLayout() == 12009060
				&& Host.visibleTexts(Host.top()).contains("Fay Okoro"), 20000));
		Host.tap(Host.top(), "New");
		List<EditText> edits = Host.views(Host.top(), EditText.class);
		// New leaves the form with no instance, so the first field must start out empty.
		assertEquals("", edits.get(0).getText().toString());
		edits.get(0).setText("Ivy Chen");
		edits.get(1).setText("HydroSense Labs");
		Host.tap(Host.top(), "Save");
		assertTrue(Host.waitFor(() -> "Item created successfully.".equals(Host.lastMessage()), 10000));

		// a later read: My Leads, opened again, gets it from the server after the user's other leads
		back();
		back();
		assertTrue(Host.waitFor(() -> ListsFormsUi.activeLayout() == 12009000, 10000));
		ListsFormsUi.click("My Leads");
		assertTrue(Host.waitFor(() -> ListsFormsUi.activeLayout() == 12009040
				&& Host.rowTexts(ListsFormsUi.list()).contains("Dana Reyes"), 20000));
		// The new lead comes after the user's other leads, so the list is scrolled well down
		// before waiting for its row.
		ListsFormsUi.list().scrollListBy(2000);
		assertTrue(Host.waitFor(() -> Host.rowTexts(ListsFormsUi.list()).contains("Ivy Chen"), 20000));
		List<String> rows = Host.rowTexts(ListsFormsUi.list());
		// Each lead fills two row texts, name then company, so the company sits right after the
		// name. The wait above keeps indexOf from returning -1.
		assertEquals("HydroSense Labs", rows.get(rows.indexOf("Ivy Chen") + 1));
	}

	private static void back() throws Exception {
		// The top screen is kept before the key press because, once it finishes, Host.top() may
		// return the screen below.
		Activity a = Host.top();
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(Host.waitFor(a::isFinishing, 5000));
		Host.resume(Host.top());
	}
}
