/*
 * Stands in for SQLCipher's net.sqlcipher.SQLException (unchecked): the SQL errors of this replacement of
 * SQLCipher, which hands on to Android's SQLite and does no encryption, come out as its subclass
 * net.sqlcipher.database.SQLiteException.
 */
package net.sqlcipher;

public class SQLException extends RuntimeException
{
	public SQLException(String error, Throwable cause)
	{
		super(error, cause);
	}
}
