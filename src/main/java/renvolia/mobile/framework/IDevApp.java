package renvolia.mobile.framework;

import renvolia.mobile.framework.common.IDevInfo;

/**
 * 	This interface maintains all controls on the application from a UI layer perspective.
 */
public interface IDevApp {
	/**
	 *  Add the screen to the current tab's navigation stack.
     *  @param obj Refers to a screen to be displayed and added to the tab stack.
     */
	public void Display(Object obj);
	
	/**
	 * Navigate to the tab that owns the current screen.
     * @param obj Refers to a screen whose owner tab has to be returned to.
     */
	public void End(Object obj);
	
	/**
	 * Navigate to the tab that owns the current screen.
     * @param obj Refers to a screen whose owner tab has to be returned to.
     */
	public void End1(Object obj);
	
	/**
	 * Returns the stack index for a particular screen in the navigation stack.
	 * @param obj Screen for which the stack index has to be retrieved.
	 * @return Current index of the stack.
     */
	public int getStackIndex(Object obj);
	
	/**
	 * Returns true if the screen passed as an argument is a stackable screen.
	 * @param obj The screen that should be checked against the stackable tabs.
	 * @return Boolean flag indicating if the screen resides on a stackable tab.
     */
	public boolean isStackableScreen(Object obj);
	
	/**
	 * Fetch the current device screen on top of which one Dialog box can be popped up.
     * @return The current device screen.
     */
	public Object getCurrentScreen();
	
	/**
	 * Kill the current process.
     */
	public void killProcess();
	
	/**
	 * Simulate the Back button behavior.
     */
	public void SimulateBack();

	/**
	 *  Exit the application.
     */
	public void KillTheApp();

	/**
	 * 	Show a progress indicator.
	 * 	@param text A string providing the progress status.
     */
	public void showProgress(String text);

	public void showSyncProgress();
	public void stopSyncProgress();
	
	/**
	 * 	Removes a progress indicator.
     */
	public void hideProgress();
	
	/**
	 * 	Used for executing any task on a single thread.
	 *  This method provides a callback mechanism for the client to perform an operation
	 *  irrespective of the connectivity status of the device.
	 *  @param task Object that implements ICustomRunnable.
     */
	public void runTask(ICustomRunnable task);

	/**
	 *	Implement User Interactive status setting.
	 * 	@param userNavigating Flag indicating the user interactive status.
     */
	public void setUserNavigating(boolean userNavigating);
	
	/**
	 * 	Enqueues the runnable and waits for its completion.
	 *  @param runnable The operation to run.
     */
	public void EnqueueAndWait(Runnable runnable);

	/**
	 *	Enqueue operation to an already registered thread reference.
     *  @param runnable The operation to run.
     */
	public void Enqueue(Runnable runnable);

	/**
	 *  Factory for devices interface implementations
     *  @return Device factory reference that can be consumed for fetching interface references.
     */
	public IDevFactory GetDeviceFactory();

	/**
	 *	Handle push notifications registration requests.
     *  @param accountId The account identifier.
     *  @param macId Represents the unique device ID.
     *  @param eventId The event identifier.
     *  @param orgId The organization identifier.
     */
	public void handlePNRegRequest(int accountId, String macId, int eventId, int orgId);
	
	/**
	 *	Returns the current socket connection status.
     *  @return ConnectStatus containing the current online/offline status with message.
     */
	public IDevUtil.ConnectStatus isConnected();
	
	/**
	 *	To register PN.
     */
	public void registerForPN();
	
	/**
	 *	To start app setting dialog.
     */
	public void getSettingDialog();

	/**
	 * Interface that currently returns the reference to the device.
	 * @return Device information.
	 */
	public IDevInfo getDeviceInfo();

}
