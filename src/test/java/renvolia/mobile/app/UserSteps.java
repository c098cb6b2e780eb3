package renvolia.mobile.app;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import renvolia.mobile.Host;
import renvolia.mobile.app.signin.Steps;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.StoreMgr;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOLayoutMenuItem;
import renvolia.mobile.framework.serialization.DAOPropertyData;

/** A user's steps on the app's screens (items, slide menu, a session, sync, action buttons); the store's rows and other devices' backend calls. */
final class UserSteps {
	private UserSteps() {}

	/** Taps the shown item with the text as a user does: its clickable view, or its row of a list. */
	static void open(Activity a, String text) {
		TextView hit = null;
		for (TextView t : Host.views(a, TextView.class))
			if (text.contentEquals(t.getText()))
				hit = t;
		if (hit == null) {
			// a row of a list that the host has not laid out yet: the list's own row view
			for (AdapterView<?> list : Host.views(a, AdapterView.class))
				for (int pos = 0; list.getAdapter() != null && pos < list.getAdapter().getCount(); pos++) {
					View row = list.getAdapter().getView(pos, null, list);
					if (withText(row, text, false) != null) {
						list.performItemClick(row, pos, list.getAdapter().getItemId(pos));
						return;
					}
				}
		}
		assertTrue("no '" + text + "' in " + Host.visibleTexts(a), hit != null);
		View v = hit;
		while (v != null) {
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int pos = list.getPositionForView(v);
				if (!v.hasOnClickListeners()) {
					list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
					return;
				}
			}
			if (v.hasOnClickListeners()) {
				v.performClick();
				return;
			}
			v = v.getParent() instanceof View ? (View) v.getParent() : null;
		}
		throw new AssertionError("'" + text + "' cannot be tapped");
	}

	/** Opens an item and waits for the layout it loads. */
	static Activity openLayout(Activity a, String text, int layoutId) throws Exception {
		open(a, text);
		assertTrue("layout " + layoutId, Host.waitFor(() -> Application.getTheLM().getActiveLayout() != null
				&& Application.getTheLM().getActiveLayout().getId() == layoutId && Host.top() != a, 30000));
		Host.waitFor(() -> false, 300);
		return Host.top();
	}

	/** Opens the slide menu of the screen and taps its item with the text (the drawer's slide-in does not run in the host). */
	static void slideMenu(Activity a, String text) throws Exception {
		tagged(a.getWindow().getDecorView(), "SLIDEMENU").performClick();
		View[] item = new View[1];
		assertTrue("slide menu item " + text, Host.waitFor(() -> (item[0] = withText(a.getWindow().getDecorView(), text, true)) != null, 20000));
		((View) item[0].getParent()).performClick();
	}

	static View withText(View v, String text, boolean menuItem) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())
				&& (!menuItem || ((View) v.getParent()).getTag() instanceof DAOLayoutMenuItem))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = withText(((ViewGroup) v).getChildAt(i), text, menuItem);
				if (f != null)
					return f;
			}
		return null;
	}

	/** Opens the session layout (12002403) from the home screen as a user does: Agenda, then the session's row. */
	static Activity session(Activity home, String title) throws Exception {
		Host.tapItem(home, "Agenda");
		Activity agenda = row(home, 12002379, title);
		assertTrue(Host.waitFor(() -> ListsFormsUi.activeLayout() == 12002403 && Host.top() != agenda
				&& Host.views(Host.top(), android.widget.Button.class).size() > 0, 30000));
		return Host.top();
	}

	/** Waits for the list of the layout on a screen over from to hold the row, and taps the row; the list's screen. */
	static Activity row(Activity from, int layoutId, String text) throws Exception {
		assertTrue("row " + text, Host.waitFor(() -> ListsFormsUi.activeLayout() == layoutId && Host.top() != from
				&& !Host.views(Host.top(), android.widget.ListView.class).isEmpty()
				&& Host.rowTexts(ListsFormsUi.list()).contains(text), 30000));
		Activity list = Host.top();
		ListsFormsUi.clickRow(text);
		return list;
	}

	/** In the shown sync settings dialog: taps Sync Now, confirms, and waits for the sync to end. */
	static void syncNow() throws Exception {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d != null && d.isShowing());
		Host.waitFor(() -> false, 200);
		withText(d.getWindow().getDecorView(), "Sync Now", false).performClick();
		assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Host.waitFor(() -> Application.getTheVM().isSyncInProgress(), 10000));
		assertTrue(Host.waitFor(() -> !Application.getTheVM().isSyncInProgress(), 30000));
	}

	/** Taps the button of a composite action (its tag is the action id). */
	static void action(Activity a, int actionId) {
		View b = tagged(a.getWindow().getDecorView(), actionId);
		assertTrue("action " + actionId, b != null);
		b.performClick();
	}

	/** The view of a window that carries the tag. */
	static View tagged(View v, Object tag) {
		if (tag.equals(v.getTag()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = tagged(((ViewGroup) v).getChildAt(i), tag);
				if (f != null)
					return f;
			}
		return null;
	}

	/** The rows of a query on the device's store, as text. */
	static List<List<String>> rows(String sql, String... args) {
		DAOInstanceData d = StoreMgr.FilterResultStore.GetRowsForRawSQL(sql, args.length == 0 ? null : args,
				Application.getMasterEventId());
		List<List<String>> out = new ArrayList<>();
		if (d.RecordList != null)
			for (Object r : d.RecordList) {
				List<String> row = new ArrayList<>();
				for (Object p : ((DAOInstanceData) r).DataList)
					row.add(((DAOPropertyData) p).Value);
				out.add(row);
			}
		return out;
	}

	/** A call to the backend from elsewhere (another user, or the user's other device): its "d" answer. */
	static JSONObject call(String token, String serviceMethod, JSONObject params) throws Exception {
		JSONObject body = params == null ? new JSONObject() : params;
		body.put("context", new JSONObject().put("SessionGUID", token == null ? "" : token)
				.put("EventId", Application.getMasterEventId()));
		return Steps.post(serviceMethod, body);
	}

	/** Signs a user in from elsewhere; the session token. */
	static String signInElsewhere(String user, String password) throws Exception {
		JSONObject inst = new JSONObject().put("DataList", new JSONArray()
				.put(new JSONObject().put("Id", 1200001001).put("Value", user))
				.put(new JSONObject().put("Id", 1200001002).put("Value", password)));
		return call(null, "Reader.asmx/Login", new JSONObject().put("instanceData", inst)).getJSONObject("Obj").getString("Token");
	}
}
