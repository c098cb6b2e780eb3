package renvolia.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;

import renvolia.mobile.AppTestRunner;
import renvolia.mobile.Host;
import renvolia.mobile.app.ui.ADDList;
import renvolia.mobile.app.ui.PullToRefreshListView;

/** A list (type 1, ADDList/ADDListRow) from a local filter: styled rows, pull to refresh, a row opening its detail. */
@RunWith(AppTestRunner.class)
public class ListRowsAndDetailTest {
	@Test
	public void styledRowsFromTheLocalFilterRefreshAndOpenTheirDetail() throws Exception {
		ListsFormsUi.open("Exhibitor List", 12009010);
		assertTrue(ListsFormsUi.composite(0).getDevComposite() instanceof ADDList);
		assertTrue(Host.waitFor(() -> Host.rowTexts(ListsFormsUi.list()).size() >= 8, 10000));
		// the row style shows name and category of each exhibitor, in the filter's order
		assertEquals(Arrays.asList("AquaGauge Instruments", "Monitoring", "FloodMap Analytics", "Mapping",
				"GreenRoof Systems", "Stormwater", "LeveeTech Engineering", "Engineering"),
				Host.rowTexts(ListsFormsUi.list()).subList(0, 8));

		// pull down and release: the list loads again
		ListView lv = ListsFormsUi.list();
		assertTrue(lv instanceof PullToRefreshListView);
		long t = SystemClock.uptimeMillis();
		lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		lv.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 400, 0));
		lv.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 400, 0));
		assertTrue(Host.waitFor(() -> Host.visibleTexts(Host.top()).contains("AquaGauge Instruments")
				&& !Host.visibleTexts(Host.top()).contains("Loading..."), 10000));

		ListsFormsUi.clickRow("GreenRoof Systems");
		assertTrue(Host.waitFor(() -> ListsFormsUi.activeLayout() == 12004050
				&& Host.visibleTexts(Host.top()).contains("hello@greenroof.example"), 20000));
		assertTrue(Host.visibleTexts(Host.top()).contains("9 Garden Street, Portland, OR 97204"));
	}
}
