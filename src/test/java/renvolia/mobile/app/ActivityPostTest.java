package renvolia.mobile.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import renvolia.mobile.AppTestRunner;
import renvolia.mobile.Host;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.ConfigStrings;

/** Activity-feed post: text and a picture sent as CU_CREATE_ACTIVITY_POST; without a picture Post stays off. */
@RunWith(AppTestRunner.class)
public class ActivityPostTest {
	/** Runs the app until it hands an intent to another app, launching its own activities. */
	static Intent handOff(long ms) throws Exception {
		// Returns the first started intent that is not for this app's package, such as a chooser
		// without a component, or null once ms pass.
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && next.getComponent() != null
					&& next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName()))
				Host.launch(next);
			else if (next != null)
				return next;
			else
				Thread.sleep(20);
		}
		return null;
	}

	@Test
	public void aPostWithTextAndPictureIsStoredAndShownInTheFeed() throws Exception {
		Activity home = Host.signInHome("alice@nafsma.example", "alice2022");
		// Granted after sign-in, before the post screen opens.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Host.tapItem(home, "Activity Feed");
		assertTrue(Host.waitFor(() -> Application.getTheLM().getActiveLayout().getId() == 12004040
				&& !Host.views(Host.top(), WebView.class).isEmpty(), 20000));
		WebView w = HtmlViewTest.webView(Host.top());
		// Kept so the page can be fetched from the backend directly afterwards.
		String feedUrl = shadowOf(w).getLastLoadedUrl();

		// the feed's "Choose a picture" link: the post screen opens and asks the gallery for a picture
		shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, "activityfeedchoose:");
		// Calling the client's shouldOverrideUrlLoading stands for the user tapping the link.
		Intent chooser = handOff(10000);
		assertTrue(Host.top() instanceof ADDPostActivityFeed);
		Activity post = Host.top();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("image/*", pick.getType());

		// no picture yet: an empty post cannot be sent (Post is off)
		EditText text = Host.views(post, EditText.class).get(0);
		text.setText("Flood walls at booth 214 - come by!");
		Button send = (Button) post.findViewById(com.bravuratech.NAFSMA2022.R.id.btn_feed_send);
		assertFalse(send.isEnabled());

		// the gallery answers with a picture: Post comes on and sends text and picture
		File png = new File(post.getCacheDir(), "booth.png");
		// The picture is written to the post screen's cache so the returned Uri points at a
		// readable file.
		try (FileOutputStream out = new FileOutputStream(png)) {
			out.write(HtmlViewTest.bytes(ConfigStrings.STR_URL + "/files/images/6004_booth.jpg"));
		}
		// receiveResult delivers the answer as the result of the chooser request.
		shadowOf(post).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		assertTrue(send.isEnabled());
		Host.tap(post, "Post");
		assertTrue(Host.waitFor(post::isFinishing, 20000));

		String page = HtmlViewTest.get(feedUrl);
		int at = page.indexOf("Flood walls at booth 214 - come by!");
		assertTrue(page, at > 0);
		// (?s) lets the trailing .* span line breaks; the text must be followed by its paragraph's
		// end and an uploaded _feedpic.jpg image.
		assertTrue(page.substring(at).matches("(?s)[^<]*</p><img src='files/uploads/\\d+/[^']+_feedpic\\.jpg'.*"));

		// a picture that cannot be opened leaves Post off; text beyond ASCII is posted as written
		Host.resumeTop();
		// The feed screen is resumed once the post screen has closed, before the link is used
		// again.
		shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, "activityfeedchoose:");
		Intent again = handOff(10000);
		Activity second = Host.top();
		Button send2 = (Button) second.findViewById(com.bravuratech.NAFSMA2022.R.id.btn_feed_send);
		// The file does not exist, so it cannot be opened.
		shadowOf(second).receiveResult(again, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(second.getCacheDir(), "gone.png"))));
		assertFalse(send2.isEnabled());
		Host.views(second, EditText.class).get(0).setText("Crue à l'écluse № 3");
		// The same chooser request is answered again, now with a picture that exists.
		shadowOf(second).receiveResult(again, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		Host.tap(second, "Post");
		assertTrue(Host.waitFor(second::isFinishing, 20000));
		// The non-ASCII text must come back unchanged.
		assertTrue(HtmlViewTest.get(feedUrl).contains("Crue à l'écluse № 3"));
	}
}
