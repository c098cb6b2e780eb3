/*
 * Forwards info and error messages to the device utility that Init fetches. Until Init has stored
 * a non-null utility, messages are silently skipped. Any exception the utility throws goes to
 * RenvoliaException.InnerException instead of reaching the caller.
 */
package renvolia.mobile.framework;

public class Trace {

	static IDevUtil _util;

	public static void Init() {

		_util = Application.getTheApp().GetDeviceFactory().GetUtil();

	}

	public static void WriteInfo(String pZoneTag, String pMessage) {
		try {
			if (_util != null)
				_util.WriteInfo(pZoneTag, pMessage);
		} catch (Exception ex) {
			RenvoliaException.InnerException(ex);
		}

	}

	public static void WriteError(String pZoneTag, String pMessage) {
		try {
			if (_util != null)
				_util.WriteError(pZoneTag, pMessage);
		} catch (Exception ex) {
			RenvoliaException.InnerException(ex);
		}
	}
}
