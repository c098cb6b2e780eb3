/*
 * Reports device facts: make and model, two identifiers, a numeric type, and screen height and
 * width.
 */
package renvolia.mobile.framework.common;

/**
 * Information about the device.
 */
public interface IDevInfo
{
	public String getDeviceMakeAndModel();
	public String getBTMacId();
	public String getDeviceIMEIId();
	public int getDeviceType();
	public int getScreenHeight();
	public int getScreenWidth();
}
