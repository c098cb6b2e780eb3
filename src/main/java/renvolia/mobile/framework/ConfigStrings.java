/*
 * Static, non-final strings for the server address and a sender id.
 */
package renvolia.mobile.framework;

public class ConfigStrings
{
	public static String STR_URL = "https://mobile.example/app/web";
	public static String STR_SENDERID_PN = "YOUR_SENDER_ID";
}
