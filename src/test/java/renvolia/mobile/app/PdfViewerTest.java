/*
 * Signs in, reaches a document's layout and taps its PDF link, which opens a dialog. Tapping Open
 * must start ADDFileViewActivity with the file's URL and hide the progress bar without an error
 * message. Other tests reuse the helpers here: documentsDialog navigates and returns the newly
 * shown dialog, and link finds a TextView by filename suffix. tap and has search a dialog's
 * visible view tree through find for TextViews whose text equals a string exactly.
 */
package renvolia.mobile.app;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import renvolia.mobile.AppTestRunner;
import renvolia.mobile.Host;
import renvolia.mobile.framework.ConfigStrings;

/** PDF viewer: a document's PDF, opened from the documents dialog, is downloaded from the stand-in and shown. */
@RunWith(AppTestRunner.class)
public class PdfViewerTest {
	/** Opens the document's row of Documents (home grid) and taps its file link: the documents dialog. */
	static Dialog documentsDialog(String name, String file) throws Exception {
		// Navigation is skipped when layout 12009002 is already active, so a caller already on the
		// document can use this directly.
		if (ListsFormsUi.activeLayout() != 12009002) {
			ListsFormsUi.click("Documents");
			assertTrue(Host.waitFor(() -> ListsFormsUi.activeLayout() == 12004030 && Host.rowTexts(ListsFormsUi.list()).contains(name), 20000));
			ListsFormsUi.clickRow(name);
		}
		assertTrue(Host.waitFor(() -> ListsFormsUi.activeLayout() == 12009002 && link(Host.top(), file) != null, 20000));
		// The dialog shown before the click is kept so the wait can tell a newly opened dialog
		// from a stale one. If no dialog was shown yet this is null, which also differs from any
		// new dialog.
		Dialog before = ShadowDialog.getLatestDialog();
		link(Host.top(), file).performClick();
		assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing(), 5000));
		return ShadowDialog.getLatestDialog();
	}

	static TextView link(Activity a, String file) {
		for (TextView t : Host.views(a, TextView.class))
			if (t.getText().toString().endsWith(file))
				return t;
		// null when no TextView's text ends with the filename, which keeps the wait in
		// documentsDialog polling.
		return null;
	}

	static void tap(Dialog d, String text) {
		android.view.View root = d.getWindow().getDecorView();
		java.util.List<TextView> hits = new java.util.ArrayList<>();
		find(root, text, hits);
		// Fails with the missing text in the message; when several views match, the first found in
		// depth-first order is clicked.
		assertFalse("no " + text + " in the dialog", hits.isEmpty());
		hits.get(0).performClick();
	}

	static boolean has(Dialog d, String text) {
		return has(d.getWindow().getDecorView(), text);
	}

	static boolean has(android.view.View v, String text) {
		java.util.List<TextView> hits = new java.util.ArrayList<>();
		find(v, text, hits);
		return !hits.isEmpty();
	}

	static void find(android.view.View v, String text, java.util.List<TextView> out) {
		// A view that is not VISIBLE is skipped together with its whole subtree, so hidden buttons
		// in the dialog never match.
		if (v.getVisibility() != android.view.View.VISIBLE)
			return;
		// contentEquals compares the whole text, so "Open" matches only a view reading exactly
		// "Open", not one that merely contains it.
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText()))
			out.add((TextView) v);
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
				find(((android.view.ViewGroup) v).getChildAt(i), text, out);
	}

	@Test
	public void openingANotDownloadedPdfDownloadsItIntoTheViewer() throws Exception {
		Host.signInHome("alice@nafsma.example", "alice2022", Host::syncDone);
		tap(documentsDialog("Levee Inspection Checklist", "inspection_checklist.pdf"), "Open");
		assertTrue(Host.waitFor(() -> Host.top() instanceof ADDFileViewActivity, 10000));
		Activity viewer = Host.top();
		// The extra must equal the configured server URL lowercased, followed by the files path
		// and name.
		assertEquals(ConfigStrings.STR_URL.toLowerCase() + "/files/docs/inspection_checklist.pdf",
				viewer.getIntent().getStringExtra(ADDFileViewActivity.FILE_URI_PATH));
		// the viewer shows the document: its progress bar goes once the pages are loaded, with no error
		assertTrue(Host.waitFor(() -> viewer.findViewById(com.bravuratech.NAFSMA2022.R.id.progress_bar).getVisibility() == View.GONE, 20000));
		assertNotEquals("Error: could not load file.", Host.lastMessage());
		// A viewer that is finishing fails the test even if no error message was shown.
		assertFalse(viewer.isFinishing());
	}
}
