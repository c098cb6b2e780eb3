/*
 * Registers an in-memory SQLite content provider under the calendar authority, signs in and adds a
 * session to the schedule. It then queries the provider's database directly to check that exactly
 * one event was written, with its title, the end of its description, a one-hour length and its
 * calendar's account name. Every provider method sends a URI to the table named by its first path
 * segment.
 */
package renvolia.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import renvolia.mobile.AppTestRunner;
import renvolia.mobile.Host;

/** Calendar sync (ADDEventManager): with calendar sync on, a session added to the schedule is written to the device calendar. */
@RunWith(AppTestRunner.class)
public class CalendarSyncTest {
	/** The host's calendar (CalendarContract's provider): calendars, events and reminders tables. */
	public static class Calendar extends ContentProvider {
		/**
		 * Created in onCreate; the test reads it directly, bypassing the provider methods.
		 */
		SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			// A null path gives an in-memory database that lasts only as long as this provider
			// object.
			db = SQLiteDatabase.create(null);
			// Column names match CalendarContract's, so the app's values and projections map onto
			// these tables unchanged.
			db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT, account_type TEXT, "
					+ "calendar_displayName TEXT, calendar_color INTEGER, calendar_access_level INTEGER, ownerAccount TEXT, sync_events INTEGER)");
			db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER, title TEXT, description TEXT, "
					+ "eventLocation TEXT, dtstart INTEGER, dtend INTEGER, eventTimezone TEXT, hasAlarm INTEGER, deleted INTEGER DEFAULT 0)");
			db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER, minutes INTEGER, method INTEGER)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return db.query(uri.getPathSegments().get(0), projection, selection, args, null, null, order);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The new row id is appended to the URI: inserting the first event into .../events
			// returns .../events/1.
			return Uri.withAppendedPath(uri, Long.toString(db.insert(uri.getPathSegments().get(0), null, values)));
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return db.delete(uri.getPathSegments().get(0), selection, args);
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return db.update(uri.getPathSegments().get(0), values, selection, args);
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}

	@Test
	public void scheduledSessionIsWrittenToTheCalendar() throws Exception {
		// Registering under this authority makes the app's calendar queries and inserts reach this
		// instance.
		Calendar calendar = Robolectric.setupContentProvider(Calendar.class, "com.android.calendar");
		Activity home = Host.signInHome("alice@nafsma.example", "alice2022", Host::syncDone);
		Activity session = UserSteps.session(home, "Real-Time Flood Warning Systems");
		UserSteps.action(session, 12000562);
		assertTrue(Host.waitFor(() -> "Event added to your schedule.".equals(Host.lastMessage()), 10000));

		// The join yields each event's calendar account, and the SQL computes the length as dtend
		// minus dtstart.
		try (Cursor c = calendar.db.rawQuery("SELECT e.title, e.description, e.dtend - e.dtstart, c.account_name "
				+ "FROM events e JOIN calendars c ON c._id = e.calendar_id", null)) {
			assertEquals(1, c.getCount());
			c.moveToFirst();
			assertEquals("Real-Time Flood Warning Systems", c.getString(0));
			// The description is passed as the assertion message, so a failure shows the whole
			// text.
			assertTrue(c.getString(1), c.getString(1).endsWith("***23003-7004***"));
			// 3600000 ms is 60 minutes.
			assertEquals(3600000L, c.getLong(2));
			assertEquals("RenvoliaApp", c.getString(3));
		}
	}
}
