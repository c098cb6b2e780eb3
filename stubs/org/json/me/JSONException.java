/*
 * Stands in for org.json.me.JSONException of the J2ME JSON library this app was written against.
 * A checked exception, as the app catches and declares it; it carries the message and cause of the
 * Android org.json error it is raised for.
 */
package org.json.me;

public class JSONException extends Exception
{
	JSONException(org.json.JSONException cause)
	{
		super(cause.getMessage(), cause);
	}
}
