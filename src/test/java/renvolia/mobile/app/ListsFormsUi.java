package renvolia.mobile.app;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import renvolia.mobile.Host;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.ui.Composite;
import renvolia.mobile.framework.ui.Layout;

/** What the list, form and search tests do as a user: sign in, open the "Lists & Forms" hub and tap rows and items. */
public final class ListsFormsUi {
	private ListsFormsUi() {}

	/** Starts the app, signs in as alice and opens the item of the "Lists & Forms" hub. */
	static Activity open(String item, int layoutId) throws Exception {
		Host.signInHome("alice@nafsma.example", "alice2022");
		click("Lists & Forms");
		assertTrue(Host.waitFor(() -> activeLayout() == 12009000 && Host.visibleTexts(Host.top()).contains(item), 20000));
		click(item);
		assertTrue(Host.waitFor(() -> activeLayout() == layoutId, 20000));
		return Host.top();
	}

	static int activeLayout() {
		Layout l = Application.getTheLM().getActiveLayout();
		return l == null ? 0 : l.getId();
	}

	/** The composite of the active layout's cell with that ordinal. */
	static Composite composite(int ordinal) {
		return ((renvolia.mobile.framework.ui.LayoutCell) Application.getTheLM().getActiveLayout().getLayoutCells()
				.elementAt(ordinal)).getComposite();
	}

	/** Taps the text as a finger does: the row of a list, else the nearest view that takes clicks. */
	static void click(String text) {
		Activity a = Host.top();
		for (TextView t : Host.views(a, TextView.class)) {
			if (!text.contentEquals(t.getText()))
				continue;
			for (View v = t; v.getParent() instanceof View; v = (View) v.getParent()) {
				if (v.getParent() instanceof AdapterView && ((AdapterView<?>) v.getParent()).getOnItemClickListener() != null) {
					AdapterView<?> av = (AdapterView<?>) v.getParent();
					int pos = av.getPositionForView(v);
					av.performItemClick(v, pos, av.getItemIdAtPosition(pos));
					return;
				}
				View c = Host.clickable(v);
				if (c != null) {
					c.performClick();
					return;
				}
			}
		}
		throw new AssertionError("no '" + text + "' to tap in " + Host.visibleTexts(a));
	}

	/** The shown list of the top screen. */
	public static ListView list() {
		List<ListView> lists = Host.views(Host.top(), ListView.class);
		assertTrue("no list shown", !lists.isEmpty());
		return lists.get(0);
	}

	/** Taps the row of the shown list that shows the text, scrolled into view or not. */
	public static void clickRow(String text) {
		ListView lv = list();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			if (row != null && Host.texts(row).contains(text)) {
				lv.performItemClick(row, i, lv.getAdapter().getItemId(i));
				return;
			}
		}
		throw new AssertionError("no row '" + text + "' in " + Host.rowTexts(lv));
	}
}
