package renvolia.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.SectionIndexer;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;

import renvolia.mobile.AppTestRunner;
import renvolia.mobile.Host;
import renvolia.mobile.app.ui.IndexableListView;

/**
 * The indexed list (setting IL): the rows come grouped under their index letters (section SQL counts, then the
 * section's rows), the A-Z index stays shown, and dragging on it jumps to a letter's rows.
 */
@RunWith(AppTestRunner.class)
public class IndexedListTest {
	@Test
	public void rowsAreGroupedByLetterAndTheIndexJumpsToALetter() throws Exception {
		ListsFormsUi.open("List Features", 12009800);
		ListsFormsUi.click("Session Index");
		assertTrue(Host.waitFor(() -> ListsFormsUi.activeLayout() == 12009810
				&& Host.rowTexts(ListsFormsUi.list()).contains("Real-Time Flood Warning Systems"), 20000));
		ListView lv = ListsFormsUi.list();
		assertEquals(Arrays.asList("C", "Closing Session and Awards", "Ballroom A",
				"F", "Flood Map Updates: What Changes for Communities", "Ballroom A",
				"G", "Green Infrastructure Funding", "Room 202", "L", "Levee Certification in Practice", "Room 201",
				"O", "Opening Plenary: The State of Flood Risk", "Ballroom A", "R", "Real-Time Flood Warning Systems", "Room 201"),
				Host.rowTexts(lv));

		// the index: # and A-Z over the list, always shown; a letter maps to the first row of its group
		assertTrue(lv instanceof IndexableListView && lv.isFastScrollEnabled() && lv.isFastScrollAlwaysVisible());
		SectionIndexer index = (SectionIndexer) lv.getAdapter();
		assertEquals(27, index.getSections().length);
		assertEquals("L", index.getSections()[12]);
		assertEquals(3, index.getPositionForSection(12));
		assertEquals(4, index.getPositionForSection(13)); // M has no rows: O's group follows

		// a finger drags the index's thumb down to the end: the list jumps to the last letter, R; and back up to C
		assertTrue(Host.visibleTexts(Host.top()).contains("C"));
		drag(lv, 2, lv.getHeight());
		assertTrue(Host.visibleTexts(Host.top()).contains("Real-Time Flood Warning Systems"));
		assertTrue(!Host.visibleTexts(Host.top()).contains("Closing Session and Awards"));
		drag(lv, lv.getHeight() - 2, 0);
		assertTrue(Host.visibleTexts(Host.top()).contains("Closing Session and Awards"));
	}

	private static void drag(ListView lv, int fromY, int toY) throws Exception {
		int x = lv.getWidth() - 4;
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, toY, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, toY, 0));
		Host.waitFor(() -> false, 300);
	}
}
