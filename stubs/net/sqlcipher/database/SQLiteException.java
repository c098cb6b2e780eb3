/*
 * Stands in for SQLCipher's net.sqlcipher.database.SQLiteException. This replacement of SQLCipher hands
 * on to Android's SQLite (no encryption is done) and raises this for the Android SQLiteException of a
 * failed open or statement, so that the app's catch clauses see it.
 */
package net.sqlcipher.database;

import net.sqlcipher.SQLException;

public class SQLiteException extends SQLException
{
	public SQLiteException(String error)
	{
		super(error, null);
	}

	SQLiteException(android.database.sqlite.SQLiteException cause)
	{
		super(cause.getMessage(), cause);
	}
}
