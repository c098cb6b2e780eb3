/*
 * Signs in, opens E-mail My Tote Bag from the slide menu and changes the form's first text field,
 * then presses back twice. The first time, the confirmation's negative button leaves the form open
 * and on top. The second time, the positive button closes it.
 */
package renvolia.mobile.app.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import renvolia.mobile.AppTestRunner;
import renvolia.mobile.Host;

/** Back on a form with changes asks whether to ignore them; Cancel keeps the form, OK closes it. */
@RunWith(AppTestRunner.class)
public class DirtyFormBackTest {
	@Test
	public void backOnAChangedFormAsksToIgnoreTheChanges() throws Exception {
		Activity home = Host.signInHome("alice@nafsma.example", "alice2022", Host::syncDone);
		// The slide menu is opened first so that the item is shown before it is tapped.
		Nav.openSlideMenu(home, "E-mail My Tote Bag");
		Host.tapItem(home, "E-mail My Tote Bag");
		Activity form = Nav.waitForScreen(home, 12004035);
		Host.views(form, EditText.class).get(0).setText("alice.home@example.org");

		Nav.back(form);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		// The message is read from the latest alert, so it must be the dialog raised by this back
		// press.
		assertEquals("This action will ignore all the changes made. Do you want to continue?", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.waitFor(() -> true, 0);
		assertFalse(form.isFinishing());
		// assertSame shows that no other screen was put over the form.
		assertSame(form, Host.top());

		Nav.back(form);
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The form's finishing is waited for up to five seconds rather than checked at once.
		assertTrue(Host.waitFor(() -> form.isFinishing(), 5000));
	}
}
