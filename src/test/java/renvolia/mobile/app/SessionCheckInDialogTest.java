/*
 * Signs in, opens the Agenda list and then the Levee Certification session's form, and drives the
 * check-in dialog three times. A code from another session is refused with a toast while the
 * dialog stays open. The session's own code checks the user in and closes the dialog. A second
 * check-in with the same code gets the already-checked-in answer. The helper opens a new dialog
 * each time by tapping Self Check-In.
 */
package renvolia.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import renvolia.mobile.AppTestRunner;
import renvolia.mobile.Host;
import com.bravuratech.NAFSMA2022.R;

/** Self check-in (action 13000448) on a session's form: the check-in dialog takes the session's code, the server records it. */
@RunWith(AppTestRunner.class)
public class SessionCheckInDialogTest {
	@Test
	public void theSessionsCodeChecksTheUserInOnce() throws Exception {
		Host.signInHome("alice@nafsma.example", "alice2022");
		ListsFormsUi.click("Agenda");
		// Waiting for the row as well as for layout 12002379 keeps the tap from landing before the
		// list is filled.
		assertTrue(Host.waitFor(() -> ListsFormsUi.activeLayout() == 12002379
				&& Host.rowTexts(ListsFormsUi.list()).contains("Levee Certification in Practice"), 20000));
		ListsFormsUi.clickRow("Levee Certification in Practice");
		// The Self Check-In text must be shown before the dialog helper taps it.
		assertTrue(Host.waitFor(() -> ListsFormsUi.activeLayout() == 12002403
				&& Host.visibleTexts(Host.top()).containsAll(java.util.Arrays.asList("Levee Certification in Practice", "Self Check-In")), 20000));

		// another session's code is refused in the dialog, which stays open
		Dialog d = checkInDialog();
		((EditText) d.findViewById(R.id.txt_input)).setText("NAFSMA-S7001");
		d.findViewById(R.id.btn_okay).performClick();
		// The refusal is read from the latest toast right after the click, with no wait, while the
		// accepted code below is waited for.
		assertEquals("This is an invalid code for this session!", ShadowToast.getTextOfLatestToast());
		assertTrue(d.isShowing());

		((EditText) d.findViewById(R.id.txt_input)).setText("NAFSMA-S7002");
		d.findViewById(R.id.btn_okay).performClick();
		assertTrue(Host.waitFor(() -> "You are checked in to this session.".equals(Host.lastMessage()), 10000));
		assertTrue(!d.isShowing());

		// the server keeps the check-in: a second one is answered from it
		Dialog again = checkInDialog();
		((EditText) again.findViewById(R.id.txt_input)).setText("NAFSMA-S7002");
		again.findViewById(R.id.btn_okay).performClick();
		assertTrue(Host.waitFor(() -> "You are already checked in to this session.".equals(Host.lastMessage()), 10000));
	}

	/**
	 * The latest dialog is recorded before the tap, so the wait ends only on a dialog shown by
	 * this tap. Requiring txt_input makes sure it is the check-in dialog.
	 */
	private static Dialog checkInDialog() throws Exception {
		Dialog before = ShadowDialog.getLatestDialog();
		Host.tap(Host.top(), "Self Check-In");
		assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != before
				&& ShadowDialog.getLatestDialog().findViewById(R.id.txt_input) != null, 10000));
		return ShadowDialog.getLatestDialog();
	}
}
