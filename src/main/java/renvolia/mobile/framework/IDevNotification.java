/*
 * Declares device notification calls: a call-in-progress flag and a refresh per event or all
 * events.
 */
package renvolia.mobile.framework;

/**
 * Device notification counts.
 */
public interface IDevNotification
{
	public boolean GetSetisCallInProgress();
	public void RefreshNotifications(int eventId, boolean refreshForAllEvents);
}
