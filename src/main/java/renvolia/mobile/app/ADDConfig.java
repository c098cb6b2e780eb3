/*
 * Stores string settings in the "Config" table of the database that the handle selects, keyed by a
 * numeric id. getValue and setValue hit that database on each call. getIntValue answers from fixed
 * values without touching any store, and getProperty returns null for every name.
 */
package renvolia.mobile.app;

import android.content.ContentValues;
import android.database.Cursor;

import renvolia.mobile.framework.IDevConfig;
import renvolia.mobile.framework.StoreMgr;

import net.sqlcipher.database.SQLiteDatabase;

public class ADDConfig implements IDevConfig {

	public String getValue(int idx, int handle) {
		SQLiteDatabase db = ((ADDStore)StoreMgr.getDevStore(handle)).getTheDatabase();
		Cursor cursor = null;
		try {
			// The id is matched as its decimal string, the same form setValue writes.
			cursor = db.query("Config", new String[] {"Value"}, "Id = ?", new String[] { Integer.toString(idx)}, null, null, null);
			cursor.moveToFirst();
			// An id with no row, or a result without a "Value" column, yields null rather than an
			// exception.
			if (cursor.getCount() <= 0) {
				return null;
			}
			int colIdx = cursor.getColumnIndex("Value");
			if (colIdx == -1) {
				return null;
			}
			
			return cursor.getString(colIdx);
		} finally {
			// The finally block closes the cursor on every exit, including the early null returns.
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public void setValue(int idx, String value, int handle) {
		SQLiteDatabase db = ((ADDStore)StoreMgr.getDevStore(handle)).getTheDatabase();
		ContentValues v = new ContentValues();
		v.put("Id", Integer.toString(idx));
		v.put("Value", value);
		// replace writes the row with conflict replacement, so a repeated id can overwrite instead
		// of adding a duplicate.
		db.replace("Config", null, v);

		
	}

	public int getIntValue(int idx) {
		// Only ids 7 and 8 give 1; any other id, for example 3, falls through to 0.
		switch (idx) {
		case 7:
			return 1;
		case 8:
			return 1;
			
		}
		return 0;
	}

	public String getProperty(String name) {
		return null;
	}	
}
