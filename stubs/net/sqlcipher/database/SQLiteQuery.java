/*
 * Stands in for SQLCipher's net.sqlcipher.database.SQLiteQuery (no encryption is done): carries the
 * compiled query of Android's SQLite to the cursor a CursorFactory makes for it.
 */
package net.sqlcipher.database;

public class SQLiteQuery
{
	final android.database.sqlite.SQLiteQuery _query;

	SQLiteQuery(android.database.sqlite.SQLiteQuery query)
	{
		_query = query;
	}
}
