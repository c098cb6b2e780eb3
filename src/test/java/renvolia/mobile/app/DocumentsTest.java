package renvolia.mobile.app;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;

import renvolia.mobile.AppTestRunner;
import renvolia.mobile.Host;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.ConfigStrings;

/** Documents and tote bag: the documents dialog's download, open, e-mail and delete, and CU_EMAILMYTOTEBAG. */
@RunWith(AppTestRunner.class)
public class DocumentsTest {
	@Test
	public void aDocumentIsDownloadedIntoTheToteBagOpenedMailedAndDeleted() throws Exception {
		Host.signInHome("alice@nafsma.example", "alice2022");
		int ev = Host.activeEventId();
		String url = ConfigStrings.STR_URL.toLowerCase() + "/files/docs/inspection_checklist.pdf";

		// Download: the file goes into the tote bag (DocumentManager), the dialog says where to find it
		PdfViewerTest.tap(PdfViewerTest.documentsDialog(ev, "9110", "inspection_checklist.pdf"), "Download");
		assertTrue(Host.waitFor(() -> String.valueOf(Host.lastMessage()).contains("My Tote Bag"), 5000));
		assertTrue(Host.waitFor(() -> Application.getTheDM().getDownloadStatus(url) == 2, 20000));
		File local = new File(Application.getTheDM().getDownloadedPath(url));
		assertArrayEquals(HtmlViewTest.bytes(url), java.nio.file.Files.readAllBytes(local.toPath()));

		// Open: the downloaded copy is handed to the PDF viewer
		Dialog d = PdfViewerTest.documentsDialog(ev, "9110", "inspection_checklist.pdf");
		assertTrue(PdfViewerTest.has(d, "Open") && !PdfViewerTest.has(d, "Download"));
		PdfViewerTest.tap(d, "Open");
		assertTrue(Host.waitFor(() -> Host.top() instanceof ADDFileViewActivity, 10000));
		Activity viewer = Host.top();
		assertEquals("file://" + local.getPath(), viewer.getIntent().getStringExtra(ADDFileViewActivity.FILE_URI_PATH));
		assertTrue(viewer.getIntent().getBooleanExtra(ADDFileViewActivity.READ_FROM_STORAGE, false));
		viewer.finish();
		Host.resume(Host.top());

		// E-mail: the document's link goes to the user's mail app
		PdfViewerTest.tap(PdfViewerTest.documentsDialog(ev, "9110", "inspection_checklist.pdf"), "Email");
		Intent chooser = ActivityPostTest.handOff(5000);
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(url, send.getStringExtra(Intent.EXTRA_TEXT));

		// E-mail My Tote Bag: the downloaded documents are sent as CU_EMAILMYTOTEBAG
		Application.getTheLM().Load(12004035, new Vector(), ev);
		assertTrue(Host.waitFor(() -> Application.getTheLM().getActiveLayout().getId() == 12004035
				&& Host.visibleTexts(Host.top()).contains("E-mail My Tote Bag"), 20000));
		Host.views(Host.top(), EditText.class).get(0).setText("alice.home@nafsma.example");
		Host.tap(Host.top(), "E-mail My Tote Bag");
		assertTrue(Host.waitFor(() -> String.valueOf(Host.lastMessage()).contains("e-mailed to alice.home@nafsma.example"), 20000));

		// My Tote Bag (a ShowProgress list): a row's tap opens the documents dialog, with Delete (as ADDList's row click does;
		// the list rows themselves are the list job's)
		Application.getTheLM().Load(12002762, new Vector(), ev);
		assertTrue(Host.waitFor(() -> Application.getTheLM().getActiveLayout().getId() == 12002762
				&& !Host.views(Host.top(), ListView.class).isEmpty(), 20000));
		ListView list = Host.views(Host.top(), ListView.class).get(0);
		Application.getTheDM().handleResourceClick(list, url, 2, ev, "1200020102");
		Dialog del = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertTrue(PdfViewerTest.has(del, "Delete"));
		PdfViewerTest.tap(del, "Delete");
		assertFalse(local.exists());
		assertTrue(Application.getTheDM().getDownloadStatus(url) <= 0);
	}
}
