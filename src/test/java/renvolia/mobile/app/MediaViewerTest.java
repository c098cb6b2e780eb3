/*
 * Opens a session's recording layout and plays the session and presenter videos in
 * ADDViewVideoActivity. Pausing the viewer must change the CECredit row named by the intent's
 * local id from Viewed 0 to 1. The test then returns home and opens an exhibitor's website and
 * booth photo in ADDHTMLFileViewActivity, checking the loaded URL or the generated HTML. viewed
 * reads the store directly with raw SQL, and close finishes a viewer and resumes the activity
 * below it, which the following taps act on.
 */
package renvolia.mobile.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;

import renvolia.mobile.AppTestRunner;
import renvolia.mobile.Host;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.ConfigStrings;
import renvolia.mobile.framework.StoreMgr;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;

/** Session video viewer (13000494/13000495, the CE-credit filter on pause) and the HTML/image file viewer. */
@RunWith(AppTestRunner.class)
public class MediaViewerTest {
	/**
	 * Returns the first column of the first matching row for the local id in event ev. It returns
	 * null when RecordList is null or empty, that is when no credit row exists.
	 */
	static String viewed(String cIdLocal, int ev) {
		DAOInstanceData r = StoreMgr.FilterResultStore.GetRowsForRawSQL("SELECT Viewed FROM CECredit WHERE cIdLocal = ?",
				new String[] {cIdLocal}, ev);
		if (r.RecordList == null || r.RecordList.isEmpty())
			return null;
		return ((DAOPropertyData) ((DAOInstanceData) r.RecordList.elementAt(0)).DataList.elementAt(0)).Value;
	}

	/**
	 * Polls up to 10 s until the top activity is an instance of type and returns it; the assertion
	 * fails if it never appears.
	 */
	static Activity viewer(Class<? extends Activity> type) throws Exception {
		assertTrue(Host.waitFor(() -> type.isInstance(Host.top()), 10000));
		return Host.top();
	}

	static void close(Activity a) {
		a.finish();
		// The activity under the finished one is resumed explicitly, so the next taps act on a
		// resumed screen.
		Host.resume(Host.top());
	}

	@Test
	public void recordingsPlayInTheVideoViewerWhichCreditsOnPauseAndFilesShowInTheFileViewer() throws Exception {
		Activity home = Host.signInHome("alice@nafsma.example", "alice2022");
		int ev = Host.activeEventId();
		Host.tap(UserSteps.session(home, "Opening Plenary: The State of Flood Risk"), "Recording");
		assertTrue(Host.waitFor(() -> Application.getTheLM().getActiveLayout().getId() == 12009005
				&& Host.visibleTexts(Host.top()).contains("View Recording"), 20000));

		// the session recording: its view is recorded (filter 12007204) and credited when the viewer pauses (12007205)
		Host.tap(Host.top(), "View Recording");
		Activity video = viewer(ADDViewVideoActivity.class);
		String url = "https://video.nafsma.example/sessions/7001.mp4";
		assertEquals(url, video.getIntent().getStringExtra(ADDViewVideoActivity.FILE_URI_PATH));
		WebView player = video.findViewById(com.bravuratech.NAFSMA2022.R.id.webView);
		assertEquals(url, shadowOf(player).getLastLoadedUrl());
		String credit = video.getIntent().getStringExtra(ADDViewVideoActivity.CECREDIT_LOCALID);
		assertEquals("0", viewed(credit, ev));
		// onPause is invoked directly through the instrumentation without leaving the viewer. The
		// assertion right after it means the credit must be written during onPause itself.
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(video);
		assertEquals("1", viewed(credit, ev));
		close(video);

		// the presenter's video (13000495)
		Host.tap(Host.top(), "View Presenter Video");
		Activity presenter = viewer(ADDViewVideoActivity.class);
		assertEquals("https://video.nafsma.example/presenters/7001.mp4",
				presenter.getIntent().getStringExtra(ADDViewVideoActivity.FILE_URI_PATH));
		close(presenter);

		// the file viewer: a web page is loaded, an image is shown inside a page of its own
		UserSteps.slideMenu(Host.top(), "Home");
		assertTrue(Host.waitFor(() -> Host.top() == home, 10000));
		// Home is resumed after the wait so that openContact works on a resumed screen.
		Host.resumeTop();
		HandOffTest.openContact(home, "AquaGauge Instruments");
		Host.tap(Host.top(), "Open Website");
		Activity page = viewer(ADDHTMLFileViewActivity.class);
		WebView web = page.findViewById(com.bravuratech.NAFSMA2022.R.id.file_web_view);
		assertEquals("https://aquagauge.example", shadowOf(web).getLastLoadedUrl());
		close(page);
		Host.tap(Host.top(), "Booth Photo");
		Activity image = viewer(ADDHTMLFileViewActivity.class);
		WebView img = image.findViewById(com.bravuratech.NAFSMA2022.R.id.file_web_view);
		// The image is not loaded by URL. It is wrapped in an img tag and passed as page data, so
		// the check reads getLastLoadData instead of getLastLoadedUrl.
		assertTrue(shadowOf(img).getLastLoadData().data.contains("<img src='" + ConfigStrings.STR_URL + "/files/images/6001_booth.jpg' />"));
	}
}
