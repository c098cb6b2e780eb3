package renvolia.mobile.framework;

public class Error {

	//HTTP and internet connectivity
	public static int ERROR_GENERAL = -1;
	public static int ERROR_HTTPERROR = -1;

	//XML Response errors
	public static int ERROR_INVALIDRESPONSE = -102;

	//File errors
	public static int ERROR_NOURL = -301;
	public static int ERROR_NOIMAGEBYTECODES = -302;

	//Sync
	public static int ERROR_INVALIDMASTER = -201;
}
