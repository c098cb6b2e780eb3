/*
 * Stands in for SQLCipher's net.sqlcipher.database.SQLiteOpenHelper, handing on to Android's
 * SQLiteOpenHelper. No encryption is done: the password is not used (the app passes an empty key, the
 * store is a plain SQLite file). name may be an absolute path, as Android's helper allows.
 */
package net.sqlcipher.database;

import android.content.Context;

public abstract class SQLiteOpenHelper
{
	private final android.database.sqlite.SQLiteOpenHelper _helper;

	public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
	{
		_helper = new android.database.sqlite.SQLiteOpenHelper(context, name, SQLiteDatabase.toAndroid(factory), version)
		{
			@Override
			public void onCreate(android.database.sqlite.SQLiteDatabase db)
			{
				SQLiteOpenHelper.this.onCreate(new SQLiteDatabase(db));
			}

			@Override
			public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion)
			{
				SQLiteOpenHelper.this.onUpgrade(new SQLiteDatabase(db), oldVersion, newVersion);
			}
		};
	}

	/**
	 * Opens (creating or upgrading as needed) the database for writing; password is not used.
	 */
	public SQLiteDatabase getWritableDatabase(String password)
	{
		try
		{
			return new SQLiteDatabase(_helper.getWritableDatabase());
		}
		catch (android.database.sqlite.SQLiteException e)
		{
			throw new SQLiteException(e);
		}
	}

	public abstract void onCreate(SQLiteDatabase db);

	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
