/*
 * Bundles the device store and the configuration managers for one event. The constructor obtains
 * the event's store from the application's device factory and creates the managers without
 * initialising them; init(eventId) then initialises them in a fixed order, using its argument
 * rather than the stored id. schemaVersion asks StoreMgr using the stored id.
 */
package renvolia.mobile.framework;

class StoreGroup {
	int _eventId;
	IDevStore _devStore;
	Constants.GlobalConfig _globalConfig;
	AdMgr _adMgr;
	NotifyMgr _notifyMgr;
	ConfPropertyMgr _confPropMgr;
	ConfActionMgr _confActionMgr;
	ConfMenuItemMgr _confMenuMgr;
	EventLabelMgr _eventLableMgr;
	Constants.ConferenceMgr _conferenceMgr;
	public StoreGroup(int eventId) throws Exception {
		_eventId = eventId;
		_devStore = Application.getTheApp().GetDeviceFactory().GetStore(eventId);
		Constants constants = new Constants();
		_globalConfig = constants.new GlobalConfig();
		_adMgr = new AdMgr();
		_notifyMgr = new NotifyMgr();
		_confPropMgr = new ConfPropertyMgr();
		_confActionMgr = new ConfActionMgr();
		_confMenuMgr = new ConfMenuItemMgr();
		_eventLableMgr = new EventLabelMgr();
		_conferenceMgr = constants.new ConferenceMgr();
	}

	public void init(int eventId) {
		_globalConfig.Init(eventId);
		_adMgr.Init(eventId);
		_notifyMgr.init(eventId);
		_confPropMgr.Init(eventId);
		_eventLableMgr.Init(eventId);
		_confMenuMgr.init(eventId);
		_confActionMgr.Init(eventId);
		_conferenceMgr.Init(eventId);
	}
	public int schemaVersion() throws Exception {
		return StoreMgr.schemaVersionForEvent(_eventId);
	} 	
}
