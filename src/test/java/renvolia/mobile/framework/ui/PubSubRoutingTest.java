package renvolia.mobile.framework.ui;

import static org.junit.Assert.assertEquals;

import java.util.Hashtable;
import java.util.Vector;

import org.json.me.JSONObject;
import org.junit.Before;
import org.junit.Test;

import renvolia.mobile.framework.Cookie;
import renvolia.mobile.framework.serialization.DAOLayout;
import renvolia.mobile.framework.serialization.JSONSerializer;

/**
 * A layout's PubSub entries route its events to the subscribing cells' Composite.Invoke: events raised the way
 * Menu raises an item click (LayoutCell.Notify) and Layout.Show raises "shown" (Layout.Notify(8, -1, ...)).
 * The layout is built by hand (the real constructor needs the stores); its cells hold recording composites.
 */
public class PubSubRoutingTest {
	/**
	 * Records each Invoke as {params, page, operation}. Clone returns this same recorder, so the
	 * cell keeps it.
	 */
	static class Recorder extends Composite {
		final Vector<Object[]> invoked = new Vector<Object[]>();
		final Hashtable<String, String> values = new Hashtable<String, String>();

		public void Invoke(Vector params, int page, int operation) {
			invoked.addElement(new Object[] {params, page, operation});
		}
		public String getValue(String id) { return values.get(id); }
		public void setValue(String id, String data) { values.put(id, data); }
		public Composite Clone(Layout layout, LayoutCell layoutCell) { return this; }
		public void New() {}
		public void Load(Cookie cookie, int instanceId) {}
		public void Load2(Cookie cookie, String instancedata) {}
		public void Reset() {}
	}

	/**
	 * The format arguments are CT, O and R, in that order, and all cells are visible.
	 */
	static final String CELL = "{\"C\":0,\"CT\":%d,\"H\":null,\"O\":%d,\"P\":0,\"R\":%d,\"V\":1,\"W\":null,\"CK\":null}";
	/**
	 * The format arguments are P, S, EI, CS, CP, TP, TE, then PI and CD as raw JSON (quoted text
	 * or null).
	 */
	static final String PS = "{\"P\":\"%s\",\"S\":\"%s\",\"EI\":%d,\"CS\":%d,\"CP\":%d,\"TP\":%d,\"TE\":%d,\"PI\":%s,\"CD\":%s,\"ED\":null}";

	Layout layout;
	Recorder[] cells = new Recorder[3];

	@Before
	public void buildLayout() throws Exception {
		String json = "{\"I\":12002379,\"C\":1,\"S\":0,\"N\":\"Agenda\",\"O\":\"P\",\"R\":3,\"SL\":0,\"T\":0,\"M\":null,\"V\":0,\"TP\":1,\"DC\":[],"
				+ "\"SC\":[" + String.format(CELL, 4, 0, 0) + "," + String.format(CELL, 1, 1, 1) + "," + String.format(CELL, 2, 2, 2) + "],"
				+ "\"PS\":["
				// an item of the menu (cell 0) loads cells 1 and 2 with the menu's value of 2101, renamed 2201
				+ String.format(PS, "0", "1, 2", 1, 1, 2101, 2201, 8, "null", "null") + ","
				// only item "fav" also passes the fixed data "777" to cell 1
				+ String.format(PS, "0", "1", 1, 4, 0, 0, 8, "\"fav\"", "\"777\"") + ","
				// the layout shown: cell 2 gets the value of 3001 in the context the layout was shown with
				+ String.format(PS, "-1", "2", 8, 2, 3001, 0, 0, "null", "null") + "]}";
		final DAOLayout dao = (DAOLayout) JSONSerializer.constructObject(new JSONObject(json), "DAOLayout");
		// Only getDAOLayout is replaced, and the rest is the real Layout code under test.
		layout = new Layout() {
			public DAOLayout getDAOLayout() { return dao; }
		};
		for (int i = 0; i < 3; i++) {
			final Recorder c = cells[i] = new Recorder();
			// Each cell hands out its recorder instead of building a composite.
			layout.getLayoutCells().addElement(new LayoutCell(layout, dao.StaticCells[i], null) {
				public Composite getComposite() { return c; }
			});
		}
		layout._conditionEvaluations = new Boolean[] {true, true, true}; // as Layout.Show leaves them
		// This is the value the first entry passes on from cell 0.
		cells[0].values.put("2101", "4711");
	}

	static LayoutContext context(Recorder c, int call, int index) {
		// Gets the index-th LayoutContext of the params passed in the call-th Invoke.
		return (LayoutContext) ((Vector) c.invoked.elementAt(call)[0]).elementAt(index);
	}

	@Test
	public void itemClickReachesEachSubscriberWithThePublishersValue() {
		// The item "other" matches no "PI", so the "fav" entry must not fire.
		cell(0).Notify(1, "-1", "other", "");
		for (int i = 1; i <= 2; i++) {
			Recorder c = cells[i];
			assertEquals(1, c.invoked.size());
			assertEquals(2201, c.invoked.elementAt(0)[1]); // page: the transform property
			assertEquals(8, c.invoked.elementAt(0)[2]);    // the transform event
			assertEquals(1, ((Vector) c.invoked.elementAt(0)[0]).size()); // "fav" entry filtered out
			assertEquals("4711", context(c, 0, 0)._value);
			assertEquals(2101, context(c, 0, 0)._contextPropId);
			assertEquals(2201, context(c, 0, 0)._tranformPropId);
			assertEquals(i, context(c, 0, 0)._subscriberOrdinal);
		}
		// A publisher never receives its own event.
		assertEquals(0, cells[0].invoked.size());
	}

	@Test
	public void publisherItemAddsItsEntryToTheSameInvoke() {
		cell(0).Notify(1, "-1", "fav", "");
		assertEquals(1, cells[1].invoked.size());
		// Both matching entries for cell 1 arrive in one Invoke, not two calls.
		assertEquals(2, ((Vector) cells[1].invoked.elementAt(0)[0]).size());
		assertEquals("4711", context(cells[1], 0, 0)._value);
		assertEquals("777", context(cells[1], 0, 1)._value);
		// Cell 2 has no "fav" entry, so it still gets a single context.
		assertEquals(1, ((Vector) cells[2].invoked.elementAt(0)[0]).size());
	}

	@Test
	public void layoutShownPassesItsContextAndOtherEventsReachNobody() {
		Vector shownWith = new Vector();
		shownWith.addElement(PubSubManager.createLayoutContext(-1, 3001, "55", -1, null, -1));
		layout.Notify(8, -1, shownWith, "", "", "");
		assertEquals(1, cells[2].invoked.size());
		assertEquals("55", context(cells[2], 0, 0)._value);
		assertEquals(8, cells[2].invoked.elementAt(0)[2]);
		// a cell without entries, an event nobody subscribed to, a hidden subscriber
		cell(1).Notify(1, "-1", "x", "");
		cell(0).Notify(3, "-1", "x", "");
		// Only cell 1 is hidden. Cell 2 must still get this click.
		layout._conditionEvaluations[1] = false;
		cell(0).Notify(1, "-1", "x", "");
		assertEquals(0, cells[0].invoked.size());
		assertEquals(0, cells[1].invoked.size());
		assertEquals(2, cells[2].invoked.size());
		// The second Invoke comes from the last click. The two Notify calls before it reached
		// nobody.
		assertEquals("4711", context(cells[2], 1, 0)._value);
	}

	LayoutCell cell(int i) {
		return (LayoutCell) layout.getLayoutCells().elementAt(i);
	}
}
