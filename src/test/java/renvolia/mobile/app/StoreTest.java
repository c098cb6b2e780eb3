/*
 * Before each test, the setup reports external storage as mounted and uses reflection to set the
 * app's activity and Application's device app. It then opens the master store and checks the seed
 * copy by its schema version. One test stores, updates and resets credentials. The other persists
 * an image and version dates, closes the store, reopens it and reads them back, including a
 * replaced date and one object type's version table.
 */
package renvolia.mobile.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.os.Environment;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import renvolia.mobile.AppTestRunner;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.StoreMgr;

/**
 * The master store as ADDFactory opens it (new ADDStore: copied from the packaged seed RenvoliaStore.jet when
 * absent), written and read back through StoreMgr's stores (credentialstore, imagestore, versionstore).
 * Least setup instead of the app's start: the app's activity and Application's device app are set directly.
 */
@RunWith(AppTestRunner.class)
public class StoreTest {
	/**
	 * Opened anew before each test; the image test closes it and continues on a second instance.
	 */
	ADDStore store;

	/**
	 * Writes a field even if it is private; a null target sets a static field.
	 */
	static void set(Class<?> cls, Object target, String field, Object value) throws Exception {
		Field f = cls.getDeclaredField(field);
		f.setAccessible(true);
		f.set(target, value);
	}

	static ADDStore open() throws Exception {
		// Each call opens the master event's store file again, which the image test uses to prove
		// its data outlived the close.
		return new ADDStore(25, 50, 10, Application.getMasterEventId());
	}

	@Before
	public void openSeededStore() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ADDApp app = (ADDApp) RuntimeEnvironment.getApplication();
		set(ADDApp.class, app, "activity", Robolectric.buildActivity(Activity.class).setup().get());
		set(Application.class, null, "devApp", app);
		store = open();
		// A highest schema version above zero shows the seed's MCSchema rows are present, so the
		// file is not an empty new database.
		Cursor c = store.getTheDatabase().rawQuery("SELECT MAX(cVersion) FROM MCSchema", null);
		c.moveToFirst();
		assertTrue("seed store copied", c.getInt(0) > 0);
		c.close();
	}

	@Test
	public void credentialsAreStoredUpdatedAndReset() {
		// A fresh store has no user, and GetUser gives the empty string rather than null.
		assertEquals("", StoreMgr.CredentialStore.GetUser(store));
		StoreMgr.CredentialStore.StoreUser("ann@example.org", store);
		StoreMgr.CredentialStore.StorePassword("pw1", store);
		// This replaces pw1, so GetPassword below reads pw2.
		StoreMgr.CredentialStore.UpdatePassword("pw2", store);
		StoreMgr.CredentialStore.StoreLoginStatus("1", store); // Update of a missing key inserts it
		assertEquals("ann@example.org", StoreMgr.CredentialStore.GetUser(store));
		assertEquals("pw2", StoreMgr.CredentialStore.GetPassword(store));
		assertEquals("1", StoreMgr.CredentialStore.LastLoginStatus(store));
		// Reset clears the user and the login status alike, and both read back as empty.
		StoreMgr.CredentialStore.Reset(store);
		assertEquals("", StoreMgr.CredentialStore.GetUser(store));
		assertEquals("", StoreMgr.CredentialStore.LastLoginStatus(store));
	}

	@Test
	public void imagesAndVersionsSurviveReopeningTheStore() throws Exception {
		// The bytes include 0 and -1, so the round trip must keep every byte value unchanged.
		byte[] png = {(byte) 0x89, 'P', 'N', 'G', 0, -1, 42};
		StoreMgr.ImageStore.Persist("http_host_img_logo.png", png, store);
		StoreMgr.VersionStore.Persist("23001_7", "/Date(1650000000000)/", store);
		StoreMgr.VersionStore.Persist("23001_8", "/Date(1650000100000)/", store);
		StoreMgr.VersionStore.Persist("23002_7", "/Date(1650000200000)/", store);
		// Because the second write for 23001_8 replaces the first, type 23001 still has two
		// entries, ids 7 and 8.
		StoreMgr.VersionStore.Persist("23001_8", "/Date(1650000300000)/", store); // replaces
		store.CloseDB();

		ADDStore again = open(); // the file exists and has a schema version: not copied again
		assertArrayEquals(png, StoreMgr.ImageStore.GetImage("http_host_img_logo.png", again));
		assertNull(StoreMgr.ImageStore.GetImage("missing", again));
		assertEquals("/Date(1650000200000)/", StoreMgr.VersionStore.Get("23002_7", again));
		// Of the three keys, only the two of type 23001 come back; 23002_7 is left out.
		Vector infos = StoreMgr.VersionStore.GetVersionInfoTable(23001, again);
		assertEquals(2, infos.size());
		for (int i = 0; i < infos.size(); i++) {
			StoreMgr.VersionStore.VersionInfo vi = (StoreMgr.VersionStore.VersionInfo) infos.elementAt(i);
			assertEquals(23001, vi._objectType);
			// Id 7 keeps its only date; id 8 must carry the replacing date, not the first one.
			assertEquals(vi._id == 7 ? "/Date(1650000000000)/" : "/Date(1650000300000)/", vi._date);
		}
		// After Drop, the key reads back as null, the same as the missing key above.
		StoreMgr.ImageStore.Drop("http_host_img_logo.png", again);
		assertNull(StoreMgr.ImageStore.GetImage("http_host_img_logo.png", again));
	}
}
