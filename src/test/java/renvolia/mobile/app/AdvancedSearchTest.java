package renvolia.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.bravuratech.NAFSMA2022.R;

import renvolia.mobile.AppTestRunner;
import renvolia.mobile.Host;
import renvolia.mobile.app.ui.ADDAdvancedSearchActivity;
import renvolia.mobile.framework.common.FilterConditionOption;

/** Advanced search: the panel button opens ADDAdvancedSearchActivity; the chosen category comes back and filters the list; Clear resets. */
@RunWith(AppTestRunner.class)
public class AdvancedSearchTest {
	@Test
	public void aChosenConditionFiltersTheListAndClearShowsAllAgain() throws Exception {
		Activity list = ListsFormsUi.open("Exhibitor Finder", 12009700);
		// an advanced-search list waits for the user's conditions
		assertTrue(Host.visibleTexts(list).contains("No information available."));
		assertTrue(rows(list).isEmpty());

		search(list, 2); // "Mapping"
		assertTrue(Host.waitFor(() -> rows(list).equals(Arrays.asList("FloodMap Analytics", "Mapping")), 10000));

		Activity adv = openAdvancedSearch(list);
		assertEquals("Mapping", chosen(adv));
		adv.findViewById(R.id.btnAdvSearchClear).performClick();
		Host.waitFor(() -> false, 300);
		assertEquals("Any", chosen(adv));
		tapSearch(list, adv);
		assertTrue(Host.waitFor(() -> rows(list).size() == 8, 10000));
		assertEquals("AquaGauge Instruments", rows(list).get(0));

		// the check box keeps sponsors only, and stays ticked when the search is opened again
		adv = openAdvancedSearch(list);
		Host.views(adv, CheckBox.class).get(0).performClick();
		tapSearch(list, adv);
		assertTrue(Host.waitFor(() -> rows(list).equals(Arrays.asList("FloodMap Analytics", "Mapping", "LeveeTech Engineering", "Engineering")), 10000));
		assertTrue(Host.views(openAdvancedSearch(list), CheckBox.class).get(0).isChecked());
	}

	private static String chosen(Activity adv) {
		return ((FilterConditionOption) Host.views(adv, Spinner.class).get(0).getSelectedItem()).name;
	}

	private static List<String> rows(Activity list) {
		return Host.rowTexts(Host.views(list, android.widget.ListView.class).get(0));
	}

	/** Taps the panel's advanced-search button and waits for the started ADDAdvancedSearchActivity. */
	private static Activity openAdvancedSearch(Activity list) throws Exception {
		View btn = Host.views(list, View.class).stream().filter(v -> "ADVSEARCH".equals(v.getTag())).findFirst()
				.orElseThrow(() -> new AssertionError("no advanced-search button"));
		btn.performClick();
		assertTrue(Host.waitFor(() -> Host.top() instanceof ADDAdvancedSearchActivity
				&& !Host.views(Host.top(), Spinner.class).isEmpty(), 10000));
		return Host.top();
	}

	/** Chooses the option of the category drop-down and taps Search. */
	private static void search(Activity list, int option) throws Exception {
		Activity adv = openAdvancedSearch(list);
		Spinner s = Host.views(adv, Spinner.class).get(0);
		s.setSelection(option);
		Host.waitFor(() -> false, 300);
		tapSearch(list, adv);
	}

	/** Taps Search, then does the host's part: hands the finished activity's result back to the list's activity. */
	private static void tapSearch(Activity list, Activity adv) throws Exception {
		adv.findViewById(R.id.btnAdvSearch).performClick();
		assertTrue(Host.waitFor(() -> Host.top() == list, 10000));
		assertEquals(Activity.RESULT_OK, shadowOf(adv).getResultCode());
		shadowOf(list).receiveResult(adv.getIntent(), shadowOf(adv).getResultCode(), shadowOf(adv).getResultIntent());
	}
}
