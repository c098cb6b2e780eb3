package renvolia.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import renvolia.mobile.AppTestRunner;
import renvolia.mobile.Host;

/** A list whose filter runs on the server (RunFilter2), a page at a time (PageSize 3), growing when scrolled to its end
 * (on a screen too small for the first page: a list whose rows all show grows at once). */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w320dp-h240dp")
public class ServerFilterListTest {
	@Test
	public void theServerFilterGivesTheUsersRowsAPageAtATime() throws Exception {
		ListsFormsUi.open("My Leads", 12009040);
		assertTrue(Host.waitFor(() -> Host.rowTexts(ListsFormsUi.list()).contains("Dana Reyes"), 20000));
		// The first load already shows six rows, two pages of three. On this 320x240 screen every
		// row of the first page is visible, so the list grows at once.
		assertEquals(Arrays.asList("Dana Reyes", "AquaGauge Instruments", "Eli Novak", "LeveeTech Engineering",
				"Fay Okoro", "GreenRoof Systems"), Host.rowTexts(ListsFormsUi.list()));

		// a finger scrolls to the end of the list: the next page is appended once; bob's lead never shows
		ListsFormsUi.list().scrollListBy(2000);
		assertTrue(Host.waitFor(() -> Host.rowTexts(ListsFormsUi.list()).contains("Gus Lindqvist"), 20000));
		// One more second, so a repeated append would show up; the list must still stop at exactly
		// eight rows.
		Host.waitFor(() -> false, 1000);
		List<String> rows = Host.rowTexts(ListsFormsUi.list());
		assertEquals(Arrays.asList("Dana Reyes", "AquaGauge Instruments", "Eli Novak", "LeveeTech Engineering",
				"Fay Okoro", "GreenRoof Systems", "Gus Lindqvist", "FloodMap Analytics"), rows);
		// Hal Brandt is bob's lead: the filter returns only the signed-in user's rows.
		assertFalse(rows.contains("Hal Brandt"));
	}
}
