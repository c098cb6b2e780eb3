package renvolia.mobile.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;

import renvolia.mobile.AppTestRunner;
import renvolia.mobile.Host;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.ConfigStrings;

/** HTML view (type 7): the activity feed in the WebView, its URL schemes, and the floor plan download. */
@RunWith(AppTestRunner.class)
public class HtmlViewTest {
	static WebView webView(Activity a) {
		return Host.views(a, WebView.class).get(0);
	}

	static byte[] bytes(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	static String get(String url) throws Exception {
		return new String(bytes(url), "UTF-8");
	}

	@Test
	public void activityFeedShowsWithTheTokenItsLinksHandOffAndTheFloorPlanIsDownloadedFirst() throws Exception {
		Activity home = Host.signInHome("alice@nafsma.example", "alice2022");
		int ev = Host.activeEventId();
		Host.tapItem(home, "Activity Feed");
		assertTrue(Host.waitFor(() -> Application.getTheLM().getActiveLayout().getId() == 12004040
				&& !Host.views(Host.top(), WebView.class).isEmpty(), 20000));
		Activity feed = Host.top();
		WebView w = webView(feed);
		String url = shadowOf(w).getLastLoadedUrl();
		assertEquals(ConfigStrings.STR_URL + "/ActivityFeed.aspx?token=" + Application.getUserToken(ev), url);
		// the page behind it is the signed-in feed: it offers the posting links
		assertTrue(get(url).contains("href='activityfeedchoose:'"));

		// activityfeedlogin: signs in again with the stored credentials and shows the feed (a new WebView) with the new token
		shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, "activityfeedlogin:");
		assertTrue(Host.waitFor(() -> webView(feed) != w, 20000));
		assertEquals(ConfigStrings.STR_URL + "/ActivityFeed.aspx?token=" + Application.getUserToken(ev), shadowOf(webView(feed)).getLastLoadedUrl());
		assertFalse(url.equals(shadowOf(webView(feed)).getLastLoadedUrl()));

		WebView w2 = webView(feed);
		// activityfeedcapture:/activityfeedchoose: open the post screen with the text and the picture source
		shadowOf(w2).getWebViewClient().shouldOverrideUrlLoading(w2, "activityfeedcapture:See%20you%20at%20booth%20101");
		assertTrue(Host.waitFor(() -> Host.top() instanceof ADDPostActivityFeed, 10000));
		Intent post = Host.top().getIntent();
		assertEquals("capture", post.getStringExtra("action"));
		assertEquals("See you at booth 101", post.getStringExtra("postText"));
		assertEquals(ev, post.getIntExtra("eventId", 0));
		Host.top().finish();
		shadowOf(w2).getWebViewClient().shouldOverrideUrlLoading(w2, "activityfeedchoose:");
		assertTrue(Host.waitFor(() -> Host.top() instanceof ADDPostActivityFeed, 10000));
		assertEquals("gallery", Host.top().getIntent().getStringExtra("action"));
		Host.top().finish();

		// floor plan: the first visit queues the map's download and says so; once downloaded it is shown
		String svg = ConfigStrings.STR_URL.toLowerCase() + "/files/maps/exhibit_hall.svg";
		UserSteps.slideMenu(feed, "Exhibit Hall");
		assertTrue(Host.waitFor(() -> String.valueOf(Host.lastMessage()).contains("being downloaded"), 20000));
		assertTrue(Host.waitFor(() -> Application.getTheDM().getDownloadStatus(svg) == 2, 20000));
		String local = Application.getTheDM().getDownloadedPath(svg);
		assertTrue(new File(local).length() > 0);
		// the screen under the closed floor plan comes back, as the system resumes it
		Host.resume(Host.top());
		assertEquals(12004040, Application.getTheLM().getActiveLayout().getId());
		UserSteps.slideMenu(feed, "Exhibit Hall");
		assertTrue(Host.waitFor(() -> Application.getTheLM().getActiveLayout().getId() == 12009003
				&& !Host.views(Host.top(), WebView.class).isEmpty()
				&& shadowOf(webView(Host.top())).getLastLoadDataWithBaseURL() != null, 20000));
		String page = shadowOf(webView(Host.top())).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("\"svg\":\"" + local.replace("/", "\\/") + "\"") || page.contains("\"svg\":\"" + local + "\""));
		assertTrue(page.contains("function showObjDetails"));
	}
}
