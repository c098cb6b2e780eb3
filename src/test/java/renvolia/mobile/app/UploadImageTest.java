package renvolia.mobile.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import renvolia.mobile.AppTestRunner;
import renvolia.mobile.Host;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.CommMgr;
import renvolia.mobile.framework.ConfigStrings;
import renvolia.mobile.framework.Cookie;
import renvolia.mobile.framework.ui.Composite;
import renvolia.mobile.framework.ui.LayoutCell;

/** Image upload (action 13000178 of My Profile): the picture goes as CU_UPLOAD_FILE2 and the form shows it; only png/jpg are sent. */
@RunWith(AppTestRunner.class)
public class UploadImageTest {
	@Test
	public void theChosenPhotoIsUploadedAndShownAndOtherFileTypesAreRefused() throws Exception {
		Activity home = Host.signInHome("alice@nafsma.example", "alice2022", Host::syncDone);
		int ev = Host.activeEventId();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Host.tapItem(home, "My Profile");
		assertTrue(Host.waitFor(() -> Application.getTheLM().getActiveLayout().getId() == 12004060
				&& Host.visibleTexts(Host.top()).contains("Upload Photo"), 20000));
		Composite form = ((LayoutCell) Application.getTheLM().getActiveLayout().getLayoutCells().elementAt(0)).getComposite();

		Host.tap(Host.top(), "Upload Photo");
		assertTrue(Host.waitFor(() -> Host.top() instanceof ADDUploadImage, 10000));
		Activity upload = Host.top();
		assertEquals(120, upload.getIntent().getIntExtra("Width", 0));
		Host.tap(upload, "Select Photo");
		Intent chooser = ActivityPostTest.handOff(10000);
		Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("true", pick.getStringExtra("crop"));

		// the gallery answers with the cropped picture; the user uploads it
		Bitmap photo = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
		shadowOf(upload).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		Host.tap(upload, "Upload Photo");
		assertTrue(Host.waitFor(upload::isFinishing, 20000));
		assertTrue(Host.waitFor(() -> String.valueOf(form.getValue("2300513")).startsWith("files/uploads/"), 10000));
		String url = form.getValue("2300513");
		assertTrue(url, url.endsWith("_ProfilePic.jpg"));
		assertTrue(HtmlViewTest.bytes(ConfigStrings.STR_URL + "/" + url).length > 0);

		// a file that is neither png nor jpg is refused before anything is sent
		try {
			CommMgr.executeForUploadFile(true, new Cookie("", null, null, ev), "CU_UPLOAD_FILE2", null, "brochure", ".gif", new byte[] {1});
			fail("a .gif was accepted");
		} catch (Exception e) {
			assertEquals("File type should be among png, jpg", e.getMessage());
		}
	}
}
