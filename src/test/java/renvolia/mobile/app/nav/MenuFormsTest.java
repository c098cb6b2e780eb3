package renvolia.mobile.app.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.MenuItem;
import android.widget.TabWidget;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

import renvolia.mobile.AppTestRunner;
import renvolia.mobile.Host;
import renvolia.mobile.app.ADDHTMLFileViewActivity;
import renvolia.mobile.app.ListsFormsUi;

/**
 * The menu composite (type 4) in its forms on layout 12004080: tabs (style 1), grid (style 3), vertical
 * (style 2, a row an item) and context menu (style 4) in the options menu. Items of type 17
 * load their layout through the layout's pub-sub; other items go to MediaIntent: the in-app browser, or
 * the installed app (twitter) it hands off to.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class MenuFormsTest {
	@Test
	public void eachMenuFormOpensItsItems() throws Exception {
		Activity home = Host.signInHome("alice@nafsma.example", "alice2022", Host::syncDone);
		Nav.openSlideMenu(home, "Menus");
		Host.tapItem(home, "Menus");
		Activity menus = Nav.waitForScreen(home, 12004080);
		List<String> texts = Host.visibleTexts(menus);
		assertTrue(texts.toString(), texts.containsAll(List.of("Menus", "Sessions", "Sponsors", "My Agenda", "Posts", "Website", "Twitter", "Polls")));
		assertEquals(3, Host.views(menus, TabWidget.class).get(0).getTabCount());

		// grid, type 17: its layout through the pub-sub
		Host.tapItem(menus, "My Agenda");
		Activity mySchedule = Nav.waitForScreen(menus, 12002416);
		assertTrue(Nav.back(mySchedule) == menus);

		// vertical: its row opens its layout
		Host.tapItem(menus, "Polls");
		Activity polls = Nav.waitForScreen(menus, 12004020);
		assertTrue(Nav.back(polls) == menus);

		// grid, a link: the in-app browser
		Host.tapItem(menus, "Website");
		Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ADDHTMLFileViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("https://www.nafsma.org/annual-meeting", web.getStringExtra("fileUrlKey"));

		// grid, a link of an installed app: handed off to the app
		PackageInfo twitter = new PackageInfo();
		twitter.packageName = "com.twitter.android";
		twitter.applicationInfo = new android.content.pm.ApplicationInfo();
		twitter.applicationInfo.packageName = "com.twitter.android";
		twitter.applicationInfo.enabled = true;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(twitter);
		Host.tapItem(menus, "Twitter");
		Intent app = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, app.getAction());
		assertEquals("twitter://user?screen_name=nafsma", app.getDataString());

		// context menu: the options menu
		RoboMenu options = new RoboMenu(menus);
		menus.onCreateOptionsMenu(options);
		assertEquals(2, options.size());
		assertEquals("Attendees", options.getItem(0).getTitle().toString());
		MenuItem documents = options.getItem(1);
		assertEquals("Documents", documents.getTitle().toString());
		menus.onOptionsItemSelected(documents);
		Activity docs = Nav.waitForScreen(menus, 12004030);
		assertTrue(Nav.back(docs) == menus);

		// tabs: the chosen tab's layout, Sponsors the exhibitors
		TabWidget tabs = Host.views(menus, TabWidget.class).get(0);
		tabs.getChildTabViewAt(2).performClick();
		Nav.waitForScreen(menus, 12002878);
		assertTrue(Host.waitFor(() -> Host.rowTexts(ListsFormsUi.list()).contains("AquaGauge Instruments"), 20000));
	}
}
