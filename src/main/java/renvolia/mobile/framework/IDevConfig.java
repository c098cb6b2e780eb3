package renvolia.mobile.framework;

/**
 * Access to the device's stored configuration values (the Config table of an event's store).
 */
public interface IDevConfig
{
	public String getValue(int idx, int handle);
	public void setValue(int idx, String value, int handle);
	public int getIntValue(int idx);
}
