/*
 * Signs in, draws the home screen at a fixed phone size into a PNG, and checks one grid label's
 * text color. It then opens several home and slide-menu items in turn, checking each list's rows
 * and going back before the next. rows() is the shared step: it taps, waits for a new screen with
 * non-empty rows, and reads them.
 */
package renvolia.mobile.app;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import renvolia.mobile.AppTestRunner;
import renvolia.mobile.Host;
import renvolia.mobile.app.nav.Nav;

/** The home grid at a phone's size (labels readable on their cells, target/home.png) and the lists its items open. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class HomeGridTest {
	/** Taps the home (or slide-menu) item and waits for its list's rows. */
	static List<String> rows(Activity home, String item, int layoutId) throws Exception {
		Host.tapItem(home, item);
		// The top != home check keeps the wait from passing while home is still on top.
		assertTrue(Host.waitFor(() -> Host.top() != home && ListsFormsUi.activeLayout() == layoutId
				&& !Host.rowTexts(ListsFormsUi.list()).isEmpty(), 20000));
		return Host.rowTexts(ListsFormsUi.list());
	}

	@Test
	public void homeItemsShowReadableLabelsAndOpenListsOfNamedRows() throws Exception {
		Activity home = Host.signInHome("bob@nafsma.example", "bob2022", Host::syncDone);
		Host.frames(home, 500);
		View decor = home.getWindow().getDecorView();
		// createBitmap rejects a zero width or height, so the frames call above comes before the
		// decor size is read.
		Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(shot));
		// The relative path needs an existing target directory; otherwise FileOutputStream throws.
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// get() throws if no label reads Agenda.
		TextView label = Host.views(home, TextView.class).stream().filter(t -> "Agenda".contentEquals(t.getText())).findFirst().get();
		assertNotEquals(Color.WHITE, label.getCurrentTextColor());

		assertTrue(rows(home, "Exhibitors", 12002878).containsAll(List.of("AquaGauge Instruments", "LeveeTech Engineering")));
		ListsFormsUi.clickRow("LeveeTech Engineering");
		assertTrue(Host.waitFor(() -> ListsFormsUi.activeLayout() == 12004050 && Host.visibleTexts(Host.top()).contains("Levee design, inspection and certification services."), 20000));
		// Two back steps are taken: one off the detail, then one off the exhibitor list.
		Nav.back(Nav.back(Host.top()));
		assertTrue(rows(home, "Attendees", 12002877).containsAll(List.of("Alice Morgan", "Bob Chen")));
		Nav.back(Host.top());
		assertTrue(rows(home, "Polls", 12004020).contains("Flood Risk Priorities"));
		Nav.back(Host.top());
		assertTrue(rows(home, "Documents", 12004030).contains("Levee Inspection Checklist"));
		Nav.back(Host.top());
		// Latest Posts sits in the slide menu, which is opened before rows() taps it.
		Nav.openSlideMenu(home, "Latest Posts");
		assertTrue(rows(home, "Latest Posts", 12004041).contains("Great turnout at the opening plenary!"));
	}
}
