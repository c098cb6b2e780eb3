/*
 * Stands in for SQLCipher's net.sqlcipher.database.SQLiteStatement, handing on to Android's
 * SQLiteStatement. No encryption is done.
 */
package net.sqlcipher.database;

public class SQLiteStatement
{
	private final android.database.sqlite.SQLiteStatement _statement;

	SQLiteStatement(android.database.sqlite.SQLiteStatement statement)
	{
		_statement = statement;
	}

	public void bindNull(int index)
	{
		_statement.bindNull(index);
	}

	public void bindLong(int index, long value)
	{
		_statement.bindLong(index, value);
	}

	public void bindString(int index, String value)
	{
		_statement.bindString(index, value);
	}

	public void clearBindings()
	{
		_statement.clearBindings();
	}

	/**
	 * Runs the statement; a failure comes out as SQLiteException.
	 */
	public void execute()
	{
		try
		{
			_statement.execute();
		}
		catch (android.database.sqlite.SQLiteException e)
		{
			throw new SQLiteException(e);
		}
	}

	public void close()
	{
		_statement.close();
	}
}
