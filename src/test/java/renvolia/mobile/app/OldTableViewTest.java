/*
 * Opens an exhibitor list whose first composite is an ADDTable and waits for its row texts. It
 * then clicks a row to reach layout 12004050, which shows that exhibitor's email.
 */
package renvolia.mobile.app;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import renvolia.mobile.AppTestRunner;
import renvolia.mobile.Host;
import renvolia.mobile.app.ui.ADDTable;

/** With the composite setting UseOldTableView on, the same list is an ADDTable of ADDStyleListField rows. */
@RunWith(AppTestRunner.class)
public class OldTableViewTest {
	@Test
	public void theOldTableShowsTheRowsAndARowOpensItsDetail() throws Exception {
		ListsFormsUi.open("Exhibitor Table", 12009030);
		assertTrue(ListsFormsUi.composite(0).getDevComposite() instanceof ADDTable);
		// containsAll ignores order and extra rows; names and category texts are checked as
		// separate entries.
		assertTrue(Host.waitFor(() -> Host.rowTexts(ListsFormsUi.list()).containsAll(java.util.Arrays.asList(
				"AquaGauge Instruments", "Monitoring", "LeveeTech Engineering", "Engineering")), 10000));

		ListsFormsUi.clickRow("LeveeTech Engineering");
		assertTrue(Host.waitFor(() -> ListsFormsUi.activeLayout() == 12004050
				&& Host.visibleTexts(Host.top()).contains("info@leveetech.example"), 20000));
	}
}
