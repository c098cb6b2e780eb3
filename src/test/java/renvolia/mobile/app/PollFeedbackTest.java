package renvolia.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;

import renvolia.mobile.AppTestRunner;
import renvolia.mobile.Host;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.ui.PubSubManager;

/** Poll (type 16): a questionnaire answered from the Polls list, refused without a choice, sent, and its results. */
@RunWith(AppTestRunner.class)
public class PollFeedbackTest {
	/** A load context as the pub-sub hands it on: triples of context source, property id and value. */
	static Vector<Object> context(Object... entries) {
		Vector<Object> ctx = new Vector<>();
		for (int i = 0; i < entries.length; i += 3)
			ctx.add(PubSubManager.createLayoutContext((Integer) entries[i], (Integer) entries[i + 1], entries[i + 2], -1, "", -1));
		return ctx;
	}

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
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	@Test
	public void questionnaireIsRefusedWithoutAChoiceThenSentAndItsResultsCountTheVote() throws Exception {
		Host.signInHome("alice@nafsma.example", "alice2022");
		int event = Host.activeEventId();

		// what the Polls list publishes when its row "Flood Risk Priorities" (8001) is chosen: the layout to load, the poll
		Application.getTheLM().Invoke(context(4, -1, "12004021", 1, 2300901, "8001"), event, 8);
		assertTrue(Host.waitFor(() -> Host.visibleTexts(Host.top()).contains("Which flood risk concerns your community most?"), 30000));
		Activity poll = Host.top();

		Host.tap(poll, "Next");
		assertTrue(Host.waitFor(() -> "Please select a response before you proceed.".equals(Host.lastMessage()), 5000));
		assertTrue(Host.visibleTexts(poll).contains("Which flood risk concerns your community most?"));

		check(poll, "Coastal storm surge");
		Host.tap(poll, "Next");
		assertTrue(Host.waitFor(() -> Host.visibleTexts(poll).contains("Federal grants"), 5000));
		check(poll, "Federal grants");
		check(poll, "Stormwater utility fees");
		Host.tap(poll, "Submit");
		assertTrue(Host.waitFor(() -> !Host.views(poll, WebView.class).isEmpty(), 10000));
		assertEquals("Thank you for your feedback.", Host.lastMessage());
		String url = shadowOf(Host.views(poll, WebView.class).get(0)).getLastLoadedUrl();
		assertTrue(url.endsWith("/PollResult.aspx?pollid=8001"));
		// the answers reach the server by the forward sync; the page counts the stored votes
		assertTrue(Host.waitFor(() -> { try { return get(url).contains("Coastal storm surge: 1"); } catch (Exception e) { return false; } }, 20000));
		String page = get(url);
		assertTrue(page.contains("Urban stormwater: 2") && page.contains("Federal grants: 1") && page.contains("Stormwater utility fees: 1")
				&& page.contains("State revolving funds: 0"));
	}
}
