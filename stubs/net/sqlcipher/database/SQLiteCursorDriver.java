/*
 * Stands in for SQLCipher's net.sqlcipher.database.SQLiteCursorDriver (no encryption is done): carries
 * the driver of Android's SQLite that runs a query to the cursor a CursorFactory makes for it.
 */
package net.sqlcipher.database;

public class SQLiteCursorDriver
{
	final android.database.sqlite.SQLiteCursorDriver _driver;

	SQLiteCursorDriver(android.database.sqlite.SQLiteCursorDriver driver)
	{
		_driver = driver;
	}
}
