package renvolia.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import renvolia.mobile.AppTestRunner;
import renvolia.mobile.Host;
import renvolia.mobile.framework.Application;

/**
 * Local action verbs of ActionRequestLocal for a session of My Schedule (layout 12009400 'My Session', opened by the
 * session's 'My Notes' button): savemyschedulenotes, addpresentertofav / removepresenterfromfav,
 * addtodotoschedule / removetodofromschedule, each changing the device's store.
 */
@RunWith(AppTestRunner.class)
public class FavouriteNotesToDoTest {
	/** Taps the action's button once it takes taps again and waits for the app's message. */
	private static void act(Activity a, int actionId, String message) throws Exception {
		// A tap is made only once the button with this action tag exists and is enabled again
		// after the previous action.
		assertTrue(Host.waitFor(() -> UserSteps.tagged(a.getWindow().getDecorView(), actionId) != null
				&& UserSteps.tagged(a.getWindow().getDecorView(), actionId).isEnabled(), 10000));
		// Earlier toasts are cleared so the message awaited comes from this tap.
		ShadowToast.reset();
		UserSteps.action(a, actionId);
		// This is a prefix match: the to-do messages continue past the text given.
		assertTrue(message + " / " + Host.lastMessage(), Host.waitFor(() -> String.valueOf(Host.lastMessage()).startsWith(message), 10000));
	}

	@Test
	public void notesFavouriteAndToDoChangeTheStore() throws Exception {
		Activity home = Host.signInHome("alice@nafsma.example", "alice2022", Host::syncDone);
		UserSteps.slideMenu(home, "My Schedule");
		// Layout 12002416 must be on a new activity, not on home.
		assertTrue(Host.waitFor(() -> Application.getTheLM().getActiveLayout().getId() == 12002416 && Host.top() != home, 30000));
		Activity schedule = Host.top();
		assertTrue(Host.waitFor(() -> Host.rowTexts(ListsFormsUi.list()).contains("Levee Certification in Practice"), 10000));
		Activity session = UserSteps.openLayout(schedule, "Levee Certification in Practice", 12002403);
		// Action 13009400 is the session's My Notes button.
		assertTrue(Host.waitFor(() -> UserSteps.tagged(session.getWindow().getDecorView(), 13009400) != null, 10000));
		UserSteps.action(session, 13009400);
		assertTrue(Host.waitFor(() -> Application.getTheLM().getActiveLayout().getId() == 12009400 && Host.top() != session
				&& Host.visibleTexts(Host.top()).contains("Presenting"), 20000));
		Activity mine = Host.top();
		assertTrue(Host.visibleTexts(mine).containsAll(List.of("Alice Morgan", "No")));

		// notes: the session's notes in My Schedule, marked for the forward sync
		EditText notes = null;
		// The notes field is found by the text it shows before editing.
		for (EditText e : Host.views(mine, EditText.class))
			if ("Presenting".contentEquals(e.getText()))
				notes = e;
		notes.setText("Bring the levee slides");
		act(mine, 13009401, "Saved Successfully.");
		// Session 7002 is the session opened above.
		assertEquals(List.of(List.of("Bring the levee slides")), UserSteps.rows("SELECT Notes FROM MySchedule WHERE SessionId = 7002"));

		// favourite: the speaker (Alice, 5001) of the session, from the item key 7002_23003_7002_5001
		act(mine, 13009402, "Presenter added to your favorites.");
		// There is one row: item and session 7002, presenter 5001, not deleted.
		assertEquals(List.of(List.of("7002", "7002", "5001", "0")),
				UserSteps.rows("SELECT ItemId, SessionId, PresenterId, Deleted FROM MyFavorite"));
		act(mine, 13009403, "Presenter removed from your favorites.");
		// Removal marks the row Deleted = 1 instead of deleting it.
		assertEquals(List.of(List.of("1")), UserSteps.rows("SELECT Deleted FROM MyFavorite WHERE ItemId = 7002"));

		// to-do: a new item named after the session, added once, then removed
		act(mine, 13009404, "Item added to your");
		// A second add must not make a second row; the single row checked below proves it.
		act(mine, 13009404, "Item added to your");
		List<List<String>> todo = UserSteps.rows("SELECT SessionId, Text, Deleted, length(Id) FROM MyToDo");
		// The Id is generated, so only its length (36) is checked.
		assertEquals(List.of(List.of("7002", "Levee Certification in Practice", "0", "36")), todo);
		act(mine, 13009405, "Item removed from your");
		// The to-do item is marked deleted, just as the favourite was.
		assertEquals(List.of(List.of("1")), UserSteps.rows("SELECT Deleted FROM MyToDo WHERE SessionId = 7002"));
	}
}
