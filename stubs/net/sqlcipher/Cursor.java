/*
 * Stands in for SQLCipher's net.sqlcipher.Cursor: the cursor type its CursorFactory returns, here simply
 * an Android cursor. No encryption is done anywhere in this replacement of SQLCipher.
 */
package net.sqlcipher;

public interface Cursor extends android.database.Cursor
{
}
