/*
 * Stands in for SQLCipher's net.sqlcipher.database.SQLiteCursor: Android's SQLiteCursor over the query a
 * CursorFactory is given. No encryption is done.
 */
package net.sqlcipher.database;

import net.sqlcipher.Cursor;

public class SQLiteCursor extends android.database.sqlite.SQLiteCursor implements Cursor
{
	/**
	 * db is not needed: Android's cursor reaches the database through the query.
	 */
	public SQLiteCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query)
	{
		super(driver._driver, editTable, query._query);
	}
}
