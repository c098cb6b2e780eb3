/*
 * Answers a two-page questionnaire from the Polls list. Next with nothing chosen must show a
 * prompt and stay on the first question. Then one choice on page one and two on page two are
 * submitted. The results page shown in a WebView is fetched over HTTP with get and polled until
 * the server has counted the vote; LivePollTest also reads its result page through get.
 */
package renvolia.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.CompoundButton;

import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;

import renvolia.mobile.AppTestRunner;
import renvolia.mobile.Host;

/** Poll (type 16): a questionnaire answered from the Polls list, refused without a choice, sent, and its results. */
@RunWith(AppTestRunner.class)
public class PollFeedbackTest {
	/**
	 * Clicks the first CompoundButton whose text equals the option exactly and stops there. If
	 * none matches, the error lists the visible texts so the failure shows what was on screen.
	 */
	static void check(Activity a, String text) {
		for (CompoundButton b : Host.views(a, CompoundButton.class))
			if (text.contentEquals(b.getText())) {
				b.performClick();
				return;
			}
		throw new AssertionError("no option '" + text + "': " + Host.visibleTexts(a));
	}

	static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			// readAllBytes reads to the end of the stream and the bytes are decoded as UTF-8;
			// try-with-resources closes the stream even when reading fails.
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	@Test
	public void questionnaireIsRefusedWithoutAChoiceThenSentAndItsResultsCountTheVote() throws Exception {
		Activity home = Host.signInHome("alice@nafsma.example", "alice2022", Host::syncDone);
		Host.tapItem(home, "Polls");
		UserSteps.row(home, 12004020, "Flood Risk Priorities");
		assertTrue(Host.waitFor(() -> Host.visibleTexts(Host.top()).contains("Which flood risk concerns your community most?"), 30000));
		Activity poll = Host.top();

		Host.tap(poll, "Next");
		assertTrue(Host.waitFor(() -> "Please select a response before you proceed.".equals(Host.lastMessage()), 5000));
		assertTrue(Host.visibleTexts(poll).contains("Which flood risk concerns your community most?"));

		check(poll, "Coastal storm surge");
		Host.tap(poll, "Next");
		assertTrue(Host.waitFor(() -> Host.visibleTexts(poll).contains("Federal grants"), 5000));
		check(poll, "Federal grants");
		// Both boxes on the second page are kept, and each must appear with count 1 in the
		// results.
		check(poll, "Stormwater utility fees");
		Host.tap(poll, "Submit");
		assertTrue(Host.waitFor(() -> !Host.views(poll, WebView.class).isEmpty(), 10000));
		assertEquals("Thank you for your feedback.", Host.lastMessage());
		String url = shadowOf(Host.views(poll, WebView.class).get(0)).getLastLoadedUrl();
		assertTrue(url.endsWith("/PollResult.aspx?pollid=8001"));
		// the answers reach the server by the forward sync; the page counts the stored votes
		assertTrue(Host.waitFor(() -> { try { return get(url).contains("Coastal storm surge: 1"); } catch (Exception e) { return false; } }, 20000));
		String page = get(url);
		// Options nobody chose must be listed too, as State revolving funds with 0 shows.
		assertTrue(page.contains("Urban stormwater: 2") && page.contains("Federal grants: 1") && page.contains("Stormwater utility fees: 1")
				&& page.contains("State revolving funds: 0"));
	}
}
