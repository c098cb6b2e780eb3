/*
 * Implements the framework's device factory, supplying the Android-side threads, encryption,
 * configuration, stores, UI containers, composites, purchases and terms views. Most getters build
 * a new object per call, while the util, notification helper, purchase manager and stores are kept
 * in fields and reused. Stores are cached as one master-event store plus a single slot for the
 * most recently requested other event, and ResetEventStore empties that slot. ResetPN forwards to
 * the notification helper unless it reports a call in progress.
 */
package renvolia.mobile.app;

import renvolia.mobile.app.market.ADDPurchaseManager;
import renvolia.mobile.app.ui.ADDAdView;
import renvolia.mobile.app.ui.ADDConfirmation;
import renvolia.mobile.app.ui.ADDContainer;
import renvolia.mobile.app.ui.ADDCustomView;
import renvolia.mobile.app.ui.ADDForm;
import renvolia.mobile.app.ui.ADDHTMLView;
import renvolia.mobile.app.ui.ADDList;
import renvolia.mobile.app.ui.ADDMenu;
import renvolia.mobile.app.ui.ADDPollView;
import renvolia.mobile.app.ui.ADDSearch;
import renvolia.mobile.app.ui.ADDTAndC;
import renvolia.mobile.app.ui.ADDTable;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.ICallBack;
import renvolia.mobile.framework.IDevConfig;
import renvolia.mobile.framework.IDevEncryption;
import renvolia.mobile.framework.IDevEventManager;
import renvolia.mobile.framework.IDevFactory;
import renvolia.mobile.framework.IDevStore;
import renvolia.mobile.framework.IDevTAndC;
import renvolia.mobile.framework.IDevThread;
import renvolia.mobile.framework.IDevUtil;
import renvolia.mobile.framework.PurchaseManager;
import renvolia.mobile.framework.composite.IDevComposite;
import renvolia.mobile.framework.composite.IDevConfirmation;
import renvolia.mobile.framework.ui.IDevContainer;
import renvolia.mobile.framework.ui.Layout;

public class ADDFactory implements IDevFactory {
    /**
     * Created with the factory and shared by every GetUtil caller.
     */
    private ADDUtil addUtil = new ADDUtil();
    private PurchaseManager purchaseManager = null;
    /**
     * masterStore lives as long as the factory; eventStore holds only one non-master event at a
     * time.
     */
    private ADDStore masterStore, eventStore;
	/**
	 * Single notification helper returned by every GetNotif call.
	 */
	private ADDNotification addNotif = new ADDNotification();

    @Override
    public IDevThread GetThread() {
        return new ADDThread();
    }

    @Override
	public IDevEncryption GetEncryption() {
		return new ADDEncryption();
	}

    @Override
    public IDevUtil GetUtil() {
        return addUtil;
    }

	@Override
	public ADDNotification GetNotif() {
		return addNotif;
	}

    @Override
    public IDevConfig GetConfig() throws Exception {
        return new ADDConfig();
    }

    @Override
    public IDevStore GetStore(int eventId) throws Exception {

		// The master event's store is created on first request and never replaced or cleared.
		if (eventId == Application.getMasterEventId()) {
			if (masterStore == null) {
				masterStore = new ADDStore(Constants.StoreLimit.Layout, Constants.StoreLimit.Image, Constants.StoreLimit.Advt, eventId);
			}
			return masterStore;
		}

		// Asking for a different event discards the cached store and builds a new one; requesting
		// event 7, then 9, then 7 creates three stores.
		if (eventStore != null && eventStore.GetEventId() == eventId) {
			return eventStore;
		}
		eventStore = new ADDStore(Constants.StoreLimit.Layout, Constants.StoreLimit.Image, Constants.StoreLimit.Advt, eventId);
		return eventStore;

    }

    @Override
    public void ResetEventStore(int eventId) {
        // The slot is cleared only if it still holds that event; a different id, or the master id,
        // changes nothing.
        if (eventStore != null && eventStore.GetEventId()==eventId) {
			eventStore = null;
        }
    }

	@Override
	public IDevContainer GetContainer(int id, int parentId, String windowType, String title, int flags, String initialURL, String params, ICallBack callback, Layout layout) {
		return new ADDContainer(id, parentId, windowType, title, flags, initialURL, params, callback, layout);
	}

	@Override
	public IDevComposite GetComposite(IDevContainer parent, int compositeType) {

		// Types 1, 4, 7, 9, 16, 18 and 25 map to dedicated views; 2, 5, 10 and any unknown type
		// get a form that receives the type value.
		switch (compositeType) {

			case 1:
				return new ADDList(parent);

			case 2:
				return new ADDForm(parent, compositeType);

			case 4:
				return new ADDMenu(parent);

			case 5:
				return new ADDForm(parent, compositeType);

			case 7:
				return new ADDHTMLView(parent);

			case 9:
				return new ADDSearch(parent);

			case 10:
				return new ADDForm(parent, compositeType);

			case 16:
				return new ADDPollView(parent);

			case 18:
				return new ADDAdView(parent);

			case 25:
				return new ADDCustomView(parent, compositeType);

			default:
				return new ADDForm(parent, compositeType);

		}
	}

	@Override
	public IDevComposite GetTableView(IDevContainer parent, int flags) {
		// Each call returns a new table view for the parent.
		return new ADDTable(parent);
	}

	@Override
	public IDevConfirmation GetConfirmation() {

		return new ADDConfirmation();
	}

	@Override
	public IDevEventManager GetEventManager() {
		return new ADDEventManager();
	}

	@Override
	public PurchaseManager GetPurchaseManager() {
		// Created on first request and reused by every later call.
		if (purchaseManager == null) {
			purchaseManager = new ADDPurchaseManager();
		}
		return purchaseManager;
	}

	@Override
	public void ResetPN(final int conferenceId, boolean deleteATTPPN) {
		// The refresh goes through the app's device factory and is skipped while its notification
		// helper reports a call in progress.
		if (!Application.getTheApp().GetDeviceFactory().GetNotif().GetSetisCallInProgress()) {

			Application.getTheApp().GetDeviceFactory().GetNotif().RefreshNotifications(conferenceId, deleteATTPPN);
		}

	}

	@Override
	public IDevTAndC GetTermsnConditions() {
		return new ADDTAndC();
	}

}
