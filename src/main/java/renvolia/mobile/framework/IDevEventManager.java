/*
 * Declares syncCalendar, which hands a DAOInstanceData to the device's calendar synchronization.
 */
package renvolia.mobile.framework;

import renvolia.mobile.framework.serialization.DAOInstanceData;

/**
 * Device calendar synchronization.
 */
public interface IDevEventManager
{
	public void syncCalendar(DAOInstanceData indata);
}
