/*
 * Stands in for SQLCipher's net.sqlcipher.database.SQLiteDatabase, handing on to Android's SQLiteDatabase.
 * No encryption is done: passwords are not used (the app passes an empty key) and the database is a plain
 * SQLite file. An Android SQLiteException from opening or running SQL comes out as this package's
 * SQLiteException, which is what the app catches.
 */
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseErrorHandler;

import net.sqlcipher.Cursor;

public class SQLiteDatabase
{
	public static final int OPEN_READONLY = android.database.sqlite.SQLiteDatabase.OPEN_READONLY;

	public static final int NO_LOCALIZED_COLLATORS = android.database.sqlite.SQLiteDatabase.NO_LOCALIZED_COLLATORS;

	/**
	 * Makes the cursor of each query.
	 */
	public interface CursorFactory
	{
		Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable, SQLiteQuery query);
	}

	private final android.database.sqlite.SQLiteDatabase _db;

	SQLiteDatabase(android.database.sqlite.SQLiteDatabase db)
	{
		_db = db;
	}

	/**
	 * SQLCipher loads its native library here; Android's SQLite needs nothing loaded.
	 */
	public static void loadLibs(Context context)
	{
	}

	/**
	 * Opens the database file at path with Android's flags; password is not used.
	 */
	public static SQLiteDatabase openDatabase(String path, String password, CursorFactory factory, int flags)
	{
		return openDatabase(path, password, factory, flags, null);
	}

	/**
	 * Opens the database file at path with Android's flags; password is not used. The last argument
	 * (SQLCipher's hook around keying, which has nothing to do without encryption) is here Android's
	 * error handler for a corrupt file, handed on; null takes Android's default.
	 */
	public static SQLiteDatabase openDatabase(String path, String password, CursorFactory factory, int flags,
			DatabaseErrorHandler errorHandler)
	{
		try
		{
			return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openDatabase(
					path, toAndroid(factory), flags, errorHandler));
		}
		catch (android.database.sqlite.SQLiteException e)
		{
			throw new SQLiteException(e);
		}
	}

	/**
	 * Android's cursor factory making each cursor through factory; null for null.
	 */
	static android.database.sqlite.SQLiteDatabase.CursorFactory toAndroid(final CursorFactory factory)
	{
		if (factory == null)
			return null;
		return new android.database.sqlite.SQLiteDatabase.CursorFactory()
		{
			@Override
			public android.database.Cursor newCursor(android.database.sqlite.SQLiteDatabase db,
					android.database.sqlite.SQLiteCursorDriver masterQuery, String editTable,
					android.database.sqlite.SQLiteQuery query)
			{
				return factory.newCursor(new SQLiteDatabase(db), new SQLiteCursorDriver(masterQuery), editTable,
						new SQLiteQuery(query));
			}
		};
	}

	public void close()
	{
		_db.close();
	}

	public void beginTransaction()
	{
		_db.beginTransaction();
	}

	public void setTransactionSuccessful()
	{
		_db.setTransactionSuccessful();
	}

	public void endTransaction()
	{
		_db.endTransaction();
	}

	public void execSQL(String sql)
	{
		try
		{
			_db.execSQL(sql);
		}
		catch (android.database.sqlite.SQLiteException e)
		{
			throw new SQLiteException(e);
		}
	}

	public SQLiteStatement compileStatement(String sql)
	{
		try
		{
			return new SQLiteStatement(_db.compileStatement(sql));
		}
		catch (android.database.sqlite.SQLiteException e)
		{
			throw new SQLiteException(e);
		}
	}

	public android.database.Cursor rawQuery(String sql, String[] selectionArgs)
	{
		try
		{
			return _db.rawQuery(sql, selectionArgs);
		}
		catch (android.database.sqlite.SQLiteException e)
		{
			throw new SQLiteException(e);
		}
	}

	/**
	 * Runs the query, its cursor made by factory.
	 */
	public Cursor rawQueryWithFactory(CursorFactory factory, String sql, String[] selectionArgs, String editTable)
	{
		try
		{
			return (Cursor) _db.rawQueryWithFactory(toAndroid(factory), sql, selectionArgs, editTable);
		}
		catch (android.database.sqlite.SQLiteException e)
		{
			throw new SQLiteException(e);
		}
	}

	public android.database.Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy)
	{
		try
		{
			return _db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
		}
		catch (android.database.sqlite.SQLiteException e)
		{
			throw new SQLiteException(e);
		}
	}

	/**
	 * The new row's id, or -1 on failure (as Android's insert, which logs the error).
	 */
	public long insert(String table, String nullColumnHack, ContentValues values)
	{
		return _db.insert(table, nullColumnHack, values);
	}

	/**
	 * The row's id, or -1 on failure (as Android's replace, which logs the error).
	 */
	public long replace(String table, String nullColumnHack, ContentValues initialValues)
	{
		return _db.replace(table, nullColumnHack, initialValues);
	}

	public int update(String table, ContentValues values, String whereClause, String[] whereArgs)
	{
		try
		{
			return _db.update(table, values, whereClause, whereArgs);
		}
		catch (android.database.sqlite.SQLiteException e)
		{
			throw new SQLiteException(e);
		}
	}

	public int delete(String table, String whereClause, String[] whereArgs)
	{
		try
		{
			return _db.delete(table, whereClause, whereArgs);
		}
		catch (android.database.sqlite.SQLiteException e)
		{
			throw new SQLiteException(e);
		}
	}
}
