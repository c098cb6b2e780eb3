/*
 * Drives the Exhibitor Search layout and waits for its list to show four rows. It then types keys
 * into the search box and taps the search button, checking that the list narrows to the one
 * matching row. An empty key brings all four rows back in their first order. Each check polls the
 * list for up to ten seconds rather than reading it once right after the tap.
 */
package renvolia.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.bravuratech.NAFSMA2022.R;

import renvolia.mobile.AppTestRunner;
import renvolia.mobile.Host;
import renvolia.mobile.app.ui.ADDSearch;

/** The search box (type 9, Search/ADDSearch) publishes the typed key to the list under it. */
@RunWith(AppTestRunner.class)
public class SearchBoxTest {
	@Test
	public void aTypedKeyFiltersTheListAndAnEmptyKeyShowsAllAgain() throws Exception {
		ListsFormsUi.open("Exhibitor Search", 12009020);
		// The first composite must be the search control, so the box and button found by id below
		// belong to it.
		assertTrue(ListsFormsUi.composite(0).getDevComposite() instanceof ADDSearch);
		assertTrue(Host.waitFor(() -> Host.rowTexts(ListsFormsUi.list()).size() == 4, 10000));

		EditText box = Host.top().findViewById(R.id.search_editbox);
		box.setText("roof");
		// The test relies on this button tap, not the text change alone, to publish the key to the
		// list.
		Host.top().findViewById(R.id.image_btn_search).performClick();
		// Comparing the whole list, not just checking that it contains the row, also proves the
		// other three rows are hidden.
		assertTrue(Host.waitFor(() -> Host.rowTexts(ListsFormsUi.list()).equals(Arrays.asList("GreenRoof Systems")), 10000));

		// the filter matches the category too
		box.setText("mapping");
		Host.top().findViewById(R.id.image_btn_search).performClick();
		assertTrue(Host.waitFor(() -> Host.rowTexts(ListsFormsUi.list()).equals(Arrays.asList("FloodMap Analytics")), 10000));

		box.setText("");
		Host.top().findViewById(R.id.image_btn_search).performClick();
		assertTrue(Host.waitFor(() -> Host.rowTexts(ListsFormsUi.list()).size() == 4, 10000));
		// Checking the first row as well as the count shows that the original order is back, not
		// just the number of rows.
		assertEquals("AquaGauge Instruments", Host.rowTexts(ListsFormsUi.list()).get(0));
	}
}
