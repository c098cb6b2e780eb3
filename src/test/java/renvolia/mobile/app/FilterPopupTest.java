package renvolia.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import renvolia.mobile.AppTestRunner;
import renvolia.mobile.Host;

/** The filter popup of a list with conditions (CND): View/filter opens it, a chosen option filters the list. */
@RunWith(AppTestRunner.class)
public class FilterPopupTest {
	@Test
	public void aChosenFilterShowsItsRows() throws Exception {
		ListsFormsUi.open("List Features", 12009800);
		ListsFormsUi.click("Exhibitors by Category");
		assertTrue(Host.waitFor(() -> ListsFormsUi.activeLayout() == 12009820
				&& Host.rowTexts(ListsFormsUi.list()).contains("LeveeTech Engineering"), 20000));
		// Each exhibitor row shows two texts, name and category, so 8 texts make 4 rows.
		assertEquals(4, Host.rowTexts(ListsFormsUi.list()).size() / 2);

		// the list's header offers View/filter: it opens the popup of the condition's options
		Host.tap(Host.top(), "View/filter");
		assertTrue(Host.waitFor(() -> popup() != null && popup().isShowing(), 5000));
		ListView options = (ListView) popup().getContentView();
		// The first entry is the condition's heading, so the options start at index 1.
		assertEquals(Arrays.asList("Category", "All categories", "Engineering", "Mapping", "Monitoring", "Stormwater"),
				Host.rowTexts(options));

		// choosing Mapping closes the popup and the list runs again with it: only the mapping exhibitor is left
		int mapping = 3;
		// performItemClick with position and id 3 reaches the popup's item listener as a tap
		// would.
		options.performItemClick(options.getAdapter().getView(mapping, null, options), mapping, mapping);
		assertTrue(Host.waitFor(() -> !popup().isShowing()
				&& Arrays.asList("FloodMap Analytics", "Mapping").equals(Host.rowTexts(ListsFormsUi.list())), 10000));
	}

	/**
	 * This is the latest popup the application has shown, which is the one just opened.
	 */
	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}
}
