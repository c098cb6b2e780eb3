package renvolia.mobile.app;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import renvolia.mobile.AppTestRunner;
import renvolia.mobile.Host;
import renvolia.mobile.app.nav.Nav;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.ConfigStrings;

/** Documents and tote bag: the documents dialog's download, open, e-mail and delete, and CU_EMAILMYTOTEBAG. */
@RunWith(AppTestRunner.class)
public class DocumentsTest {
	/**
	 * These are the file names the tote bag rows and the documents dialog links show.
	 */
	static final String FILE = "inspection_checklist.pdf";
	static final String FILE2 = "map_appeals_guide.pdf";

	/** Taps the tote bag's row of the downloaded file: the documents dialog. */
	static Dialog toteBagDialog() throws Exception {
		// Layout 12002762 must list FILE before a row is tapped, or the tap finds no row.
		assertTrue(Host.waitFor(() -> ListsFormsUi.activeLayout() == 12002762 && Host.rowTexts(ListsFormsUi.list()).contains(FILE), 20000));
		// The previous dialog is kept so the one the tap opens can be told apart from it.
		Dialog before = ShadowDialog.getLatestDialog();
		ListsFormsUi.clickRow(FILE);
		assertTrue(ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void aDocumentIsDownloadedIntoTheToteBagOpenedMailedAndDeleted() throws Exception {
		Host.signInHome("alice@nafsma.example", "alice2022", Host::syncDone);
		// The download manager is queried by this URL: the lower-cased server URL plus the
		// document path.
		String url = ConfigStrings.STR_URL.toLowerCase() + "/files/docs/inspection_checklist.pdf";

		// Download: the file goes into the tote bag (DocumentManager), the dialog says where to find it
		PdfViewerTest.tap(PdfViewerTest.documentsDialog("Levee Inspection Checklist", FILE), "Download");
		// The message naming My Tote Bag comes first; the download itself is awaited next.
		assertTrue(Host.waitFor(() -> String.valueOf(Host.lastMessage()).contains("My Tote Bag"), 5000));
		AlertDialog said = ShadowAlertDialog.getLatestAlertDialog();
		// The local path is read only after status 2 is reached.
		assertTrue(Host.waitFor(() -> Application.getTheDM().getDownloadStatus(url) == 2, 20000));
		File local = new File(Application.getTheDM().getDownloadedPath(url));
		// The stored copy must match the server's bytes exactly.
		assertArrayEquals(HtmlViewTest.bytes(url), java.nio.file.Files.readAllBytes(local.toPath()));

		// a second document (Cancel on the first one's dialog, Back to Documents) goes into the bag too
		said.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Nav.back(Host.top());
		assertTrue(Host.waitFor(() -> ListsFormsUi.activeLayout() == 12004030, 20000));
		ListsFormsUi.clickRow("Flood Map Appeals Guide");
		assertTrue(Host.waitFor(() -> ListsFormsUi.activeLayout() == 12009002 && PdfViewerTest.link(Host.top(), FILE2) != null, 20000));
		PdfViewerTest.tap(PdfViewerTest.documentsDialog("Flood Map Appeals Guide", FILE2), "Download");
		// The second download shows a new alert. Waiting for a different instance keeps the first
		// one from being used again.
		assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != said, 5000));
		AlertDialog said2 = ShadowAlertDialog.getLatestAlertDialog();
		String url2 = ConfigStrings.STR_URL.toLowerCase() + "/files/docs/" + FILE2;
		assertTrue(Host.waitFor(() -> Application.getTheDM().getDownloadStatus(url2) == 2, 20000));

		// My Tote Bag (the dialog's button) lists both; Open hands the downloaded copy to the PDF viewer
		said2.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Dialog d = toteBagDialog();
		assertTrue(Host.rowTexts(ListsFormsUi.list()).contains(FILE2));
		// A downloaded file offers Open but no Download.
		assertTrue(PdfViewerTest.has(d, "Open") && !PdfViewerTest.has(d, "Download"));
		PdfViewerTest.tap(d, "Open");
		assertTrue(Host.waitFor(() -> Host.top() instanceof ADDFileViewActivity, 10000));
		Activity viewer = Host.top();
		// The viewer gets the local copy as a file URI, with the read-from-storage flag set.
		assertEquals("file://" + local.getPath(), viewer.getIntent().getStringExtra(ADDFileViewActivity.FILE_URI_PATH));
		assertTrue(viewer.getIntent().getBooleanExtra(ADDFileViewActivity.READ_FROM_STORAGE, false));
		viewer.finish();
		// The tote bag is resumed after the viewer finishes. It is kept for the slide menu and for
		// the later Back.
		Activity toteBag = Host.resumeTop();

		// E-mail: the document's link goes to the user's mail app
		PdfViewerTest.tap(toteBagDialog(), "Email");
		// The mail goes through a chooser; the actual send intent is its EXTRA_INTENT.
		Intent chooser = ActivityPostTest.handOff(5000);
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The text sent is the document's server URL, not the local path.
		assertEquals(url, send.getStringExtra(Intent.EXTRA_TEXT));

		// E-mail My Tote Bag (slide menu): no address is refused, then the two documents in the bag, and only they, are sent
		Nav.openSlideMenu(toteBag, "E-mail My Tote Bag");
		Host.tapItem(toteBag, "E-mail My Tote Bag");
		assertTrue(Host.waitFor(() -> ListsFormsUi.activeLayout() == 12004035 && Host.visibleTexts(Host.top()).contains("E-mail My Tote Bag"), 20000));
		Activity mail = Host.top();
		Host.tap(mail, "E-mail My Tote Bag");
		// Sending with the address empty must be refused, naming E-mail as field 1.
		assertTrue(Host.waitFor(() -> String.valueOf(Host.lastMessage()).startsWith("Following fields are required:\n1: E-mail"), 5000));
		Host.views(mail, EditText.class).get(0).setText("alice.home@nafsma.example");
		Host.tap(mail, "E-mail My Tote Bag");
		// The count of 2 shows only the two downloaded documents are sent.
		assertTrue(Host.waitFor(() -> String.valueOf(Host.lastMessage()).contains("(2 documents) has been e-mailed to alice.home@nafsma.example"), 20000));

		// Back in the tote bag, Delete removes the file and its row
		assertSame(toteBag, Nav.back(mail));
		d = toteBagDialog();
		assertTrue(PdfViewerTest.has(d, "Delete"));
		PdfViewerTest.tap(d, "Delete");
		// The file must be gone right after the tap, without any wait.
		assertFalse(local.exists());
		assertTrue(Application.getTheDM().getDownloadStatus(url) <= 0);
		// Only the deleted file's row goes; the second download's row stays.
		assertTrue(Host.waitFor(() -> {
			List<String> rows = Host.rowTexts(ListsFormsUi.list());
			return !rows.contains(FILE) && rows.contains(FILE2);
		}, 20000));
	}
}
