/*
 * Declares the per-platform factory through which framework code obtains its platform objects,
 * such as containers, composites, stores, encryption, threading and purchasing, so shared code
 * depends only on these interfaces. Several methods are keyed by an event id, and the reset
 * methods take that same id.
 */
package renvolia.mobile.framework;

import renvolia.mobile.app.ADDNotification;
import renvolia.mobile.framework.composite.IDevComposite;
import renvolia.mobile.framework.composite.IDevConfirmation;
import renvolia.mobile.framework.ui.IDevContainer;
import renvolia.mobile.framework.ui.Layout;

/**
 * Factory interface for implementing component factories for each supported platform.
 */
public interface IDevFactory {
    public IDevComposite GetComposite(IDevContainer container, int eventId);

    public ADDNotification GetNotif();

    /**
     * Declared to throw Exception, so every caller must catch or propagate a failure to load
     * configuration.
     */
    public IDevConfig GetConfig() throws Exception;

    public IDevConfirmation GetConfirmation();

    public IDevContainer GetContainer(int objectId, int scrId, String eventName, String createMethodName, int eventId, String connUrl,
                                      String additionalInfo, ICallBack cb, Layout layout);

    public IDevEncryption GetEncryption();

    public IDevEventManager GetEventManager();

    public PurchaseManager GetPurchaseManager();

    /**
     * Can throw like GetConfig, and takes the same event id that ResetEventStore later uses to
     * reset that event's store.
     */
    public IDevStore GetStore(int eventId) throws Exception;
    
    public IDevComposite GetTableView(IDevContainer container, int eventId);

    public IDevTAndC GetTermsnConditions();
    
    public IDevThread GetThread();

    public IDevUtil GetUtil();
    
    public void ResetEventStore(int eventId);
	public void ResetPN(int eventId, boolean pnOn);
}
