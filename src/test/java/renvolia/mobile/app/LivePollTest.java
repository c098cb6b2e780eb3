/*
 * Drives a signed-in user through Live Questions to a live question and submits with no option
 * chosen, which must keep the same screen and show a prompt. It then clicks two option buttons and
 * submits again. options collects the question's ImageButtons by walking each GridView's direct
 * child groups, and the test relies on that order, so index 1 is the second button. The vote is
 * confirmed end to end by fetching the poll result page over HTTP from the configured server URL
 * through PollFeedbackTest.get.
 */
package renvolia.mobile.app;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import renvolia.mobile.AppTestRunner;
import renvolia.mobile.Host;

/** Poll (type 16) on a live question: refused without a choice, then the chosen option button voted. */
@RunWith(AppTestRunner.class)
public class LivePollTest {
	/** The option buttons of the live question's grid. */
	static List<ImageButton> options(Activity a) {
		// Only buttons one level inside a grid cell are collected, in grid order and then child
		// order. A button nested deeper, or outside a GridView, is missed.
		List<ImageButton> out = new ArrayList<>();
		for (GridView g : Host.views(a, GridView.class))
			for (int i = 0; i < g.getChildCount(); i++)
				if (g.getChildAt(i) instanceof ViewGroup)
					for (int j = 0; j < ((ViewGroup) g.getChildAt(i)).getChildCount(); j++)
						if (((ViewGroup) g.getChildAt(i)).getChildAt(j) instanceof ImageButton)
							out.add((ImageButton) ((ViewGroup) g.getChildAt(i)).getChildAt(j));
		return out;
	}

	@Test
	public void liveQuestionIsRefusedWithoutAChoiceThenTheChosenOptionIsVoted() throws Exception {
		Activity home = Host.signInHome("alice@nafsma.example", "alice2022");
		UserSteps.slideMenu(home, "Live Questions");
		Activity list = UserSteps.row(home, 12009100, "Which flood risk concerns your community most?");
		// Waits up to 30 s for a new activity whose grids hold exactly nine option buttons. The
		// Host.top() != list check stops the list screen itself from matching before the question
		// opens.
		assertTrue(Host.waitFor(() -> Host.top() != list && options(Host.top()).size() == 9, 30000));
		Activity live = Host.top();
		assertTrue(Host.visibleTexts(live).contains("Question 1"));

		Host.tap(live, "Submit");
		assertTrue(Host.waitFor(() -> "Please select a response before you proceed.".equals(Host.lastMessage()), 5000));
		assertTrue(Host.top() == live);

		List<ImageButton> options = options(live);
		options.get(2).performClick();
		options.get(1).performClick(); // a single-choice question keeps the last one: option 2, "Coastal storm surge"
		Host.tap(live, "Submit");
		assertTrue(Host.waitFor(() -> "Thank you for voting.".equals(Host.lastMessage()), 20000));
		assertTrue(Host.waitFor(() -> Host.top() == list, 10000));
		// The expected fragment fixes the chosen option's count and the next option's count
		// together, so a vote counted on the wrong option changes the string.
		assertTrue(PollFeedbackTest.get(renvolia.mobile.framework.ConfigStrings.STR_URL + "/PollResult.aspx?pollid=8001")
				.contains("Coastal storm surge: 1</li><li>Urban stormwater: 2"));
	}
}
