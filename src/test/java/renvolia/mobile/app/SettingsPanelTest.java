/*
 * Starts a local backend, signs in and opens Server Settings from the slide menu, checking that
 * the URL field shows the backend's address. It taps Reset cache and confirms that layoutstore and
 * versionstore go from holding rows to zero rows. Then it sets a new URL and checks both the
 * confirmation message and the app's config.
 */
package renvolia.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;

import renvolia.mobile.AppTestRunner;
import renvolia.mobile.Host;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.FilterRequestLocal;
import renvolia.mobile.framework.StoreMgr;

/** Custom view (type 25) settings panel (ADDSettings): reset the cache, set the server URL. */
@RunWith(AppTestRunner.class)
public class SettingsPanelTest {
	/**
	 * Counts a table's rows in the given event's store through a raw SQL filter. The count comes
	 * back as text, so an empty table reads "0". The table name is joined into the SQL as is.
	 */
	static String count(String table, int event) throws Exception {
		return FilterRequestLocal.GetReturnValue(StoreMgr.FilterResultStore.GetRowsForRawSQL("SELECT count(*) FROM " + table, null, event));
	}

	@Test
	public void resetCacheEmptiesTheCachesAndSetChangesTheUrl() throws Exception {
		String url = Host.startBackend();
		Activity home = Host.signInHome("alice@nafsma.example", "alice2022");
		int event = Host.activeEventId();

		UserSteps.slideMenu(home, "Server Settings");
		assertTrue(Host.waitFor(() -> Host.top() != home && Host.visibleTexts(Host.top()).contains("Reset cache"), 20000));
		Activity settings = Host.top();
		EditText field = Host.views(settings, EditText.class).get(0);
		assertEquals(url, field.getText().toString());

		// Both tables must hold rows before the reset, or the zero counts after it would prove
		// nothing.
		assertTrue(!"0".equals(count("layoutstore", event)) && !"0".equals(count("versionstore", event)));
		Host.tap(settings, "Reset cache");
		assertTrue(Host.waitFor(() -> "Reset Successful.".equals(Host.lastMessage()), 5000));
		assertEquals("0", count("layoutstore", event));
		assertEquals("0", count("versionstore", event));

		field.setText(url + "/v2");
		Host.tap(settings, "Set");
		// The expected message has no space after the colon, exactly as the app shows it.
		assertTrue(Host.waitFor(() -> ("Now your URL is :" + url + "/v2").equals(Host.lastMessage()), 5000));
		assertEquals(url + "/v2", Application.getTheConfig().getUrl());
	}
}
