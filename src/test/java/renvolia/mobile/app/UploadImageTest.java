package renvolia.mobile.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import com.bravuratech.NAFSMA2022.R;

import renvolia.mobile.AppTestRunner;
import renvolia.mobile.Host;
import renvolia.mobile.app.nav.Nav;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.CommMgr;
import renvolia.mobile.framework.ConfigStrings;
import renvolia.mobile.framework.Cookie;
import renvolia.mobile.framework.FilterRequestLocal;
import renvolia.mobile.framework.StoreMgr;

/** Image upload (action 13000178 of My Profile): the picture goes as CU_UPLOAD_FILE2, the local Attendee row takes its address and the form shows it; only png/jpg are sent. */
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
		photo.eraseColor(Color.RED);
		shadowOf(upload).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		// the server cannot be reached: the user is told and can try again
		Application.getTheConfig().setUrl("http://127.0.0.1:1");
		Host.tap(upload, "Upload Photo");
		assertTrue(Host.waitFor(() -> String.valueOf(Host.lastMessage()).startsWith("Unable to connect to the server."), 20000));
		assertEquals(View.GONE, upload.findViewById(R.id.prograssUploadFileC).getVisibility());
		assertTrue(upload.findViewById(R.id.btn_upload_photo).isClickable());
		Application.getTheConfig().setUrl(ConfigStrings.STR_URL);
		Host.tap(upload, "Upload Photo");
		assertTrue(Host.waitFor(upload::isFinishing, 20000));
		// the local Attendee row takes the new address (filter 12004430)
		Supplier<String> localPhoto = () -> FilterRequestLocal.GetReturnValue(StoreMgr.FilterResultStore.GetRowsForRawSQL("SELECT Photo FROM Attendee WHERE Id = 5001", null, ev));
		assertTrue(Host.waitFor(() -> localPhoto.get().startsWith("files/uploads/"), 10000));
		String url = localPhoto.get();
		assertTrue(url, url.endsWith("_ProfilePic.jpg"));
		assertTrue(HtmlViewTest.bytes(ConfigStrings.STR_URL + "/" + url).length > 0);

		// My Profile, opened again, shows the new picture
		Nav.back(Host.top());
		Host.tapItem(home, "My Profile");
		assertTrue(Host.waitFor(() -> Host.top() != home && Host.views(Host.top(), ImageView.class).stream().map(ImageView::getDrawable).filter(d -> d instanceof BitmapDrawable)
				.map(d -> ((BitmapDrawable) d).getBitmap().getPixel(0, 0)).anyMatch(p -> Color.red(p) > 200 && Color.green(p) < 60), 20000));

		// a file that is neither png nor jpg is refused before anything is sent
		try {
			CommMgr.executeForUploadFile(true, new Cookie("", null, null, ev), "CU_UPLOAD_FILE2", null, "brochure", ".gif", new byte[] {1});
			fail("a .gif was accepted");
		} catch (Exception e) {
			assertEquals("File type should be among png, jpg", e.getMessage());
		}
	}
}
