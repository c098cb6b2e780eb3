/*
 * Moves the app between screens ("layouts") and between events. A layout id is looked up first in
 * an in-memory cache keyed "layoutId:eventId", then in the on-disk layout store, and only then
 * requested from the server. The reply reaches Notify or NotifyForSlideMenu, which persist and
 * cache it and show it only if it is still the most recently requested id. Before building a
 * screen, CreateAndShow may jump to a live conference or defer to a login layout. Invoke turns
 * numeric actions into navigation, data storage and device calls, and the manageStack methods pop
 * and end screens held on the Application's custom stack under its lock.
 */
package renvolia.mobile.framework.ui;

import renvolia.mobile.app.ADDHomeScreenActivity;
import renvolia.mobile.app.ui.ADDContainer;
import renvolia.mobile.app.ui.ADDSlideMenu;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.CallContext;
import renvolia.mobile.framework.CommMgr;
import renvolia.mobile.framework.ConfigStrings;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.Cookie;
import renvolia.mobile.framework.ExecutionContext;
import renvolia.mobile.framework.ICallBack;
import renvolia.mobile.framework.IDevUtil;
import renvolia.mobile.framework.INotify;
import renvolia.mobile.framework.INotifyForSlideMenu;
import renvolia.mobile.framework.Response;
import renvolia.mobile.framework.StoreMgr;
import renvolia.mobile.framework.Trace;
import renvolia.mobile.framework.Utilities;
import renvolia.mobile.framework.serialization.DAOADTLayout;
import renvolia.mobile.framework.serialization.DAOADTMenu;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Contains logic to bring up different screens based on information in the ui
 */
public class LayoutManager implements INotify, INotifyForSlideMenu
{
	/**
	 * Master copies of fetched layouts, keyed "layoutId:eventId". Entries are added by addLayout
	 * after a server reply and removed by removeLayout or clearDataAndLayoutsHashTable. Every
	 * access goes through synchronized(this).
	 */
	private Hashtable _layouts = new Hashtable();
	/**
	 * Values stored by Invoke action 16, keyed by the decimal property id. getData reads them back
	 * as Strings.
	 */
	private Hashtable _data = new Hashtable();

	/**
	 * Static, so it is shared by every LayoutManager. It holds the id of the most recent Load or
	 * LoadSlideMenu request, or -1 before any. Server replies for any other id are cached but not
	 * shown.
	 */
	private static int _lastLayoutCalled = -1;
	/**
	 * Static flag set by goHomeAndRefresh, goMasterHomeAndRefresh and manual goBack on device type
	 * 1. refreshLayout consults it and clears it in its finally block.
	 */
	private static boolean _refreshLayout;

	private Layout activeLayout = null;

	/**
	 * Set by CreateAndShow when a layout of LayoutType 1 is shown for the master event. It stays 0
	 * until then, which manageStackForClose treats as "no home known".
	 */
	private int _homeLayoutId;

	/**
	 * Id of a layout held back until the user logs in. -1 means nothing is pending.
	 */
	private int _postLoginLayout = -1;

	/**
	 * Context vector saved alongside _postLoginLayout so the deferred layout can be shown with its
	 * original context.
	 */
	private Vector _postLoginContext = null;


	/**
	 * Ids arrive as decimal strings, and Integer.parseInt throws on anything else. Only the disk
	 * copy is dropped, so a layout already in _layouts can still be served from memory until the
	 * cache is cleared.
	 */
	public void removeLayouts(Vector layoutIds) {
		if (layoutIds != null) {
			for (int i = 0; i < layoutIds.size(); i++) {
				int layoutId = Integer.parseInt((String) layoutIds
						.elementAt(i));
				// remove only layout from disk and not from hashTable
				StoreMgr.LayoutStore.Drop(layoutId);
			}
		}
	}

	public void setData(int dataId, Object o) {
		String sDataId = Integer.toString(dataId);
		synchronized (this) {
			_data.put(sDataId, o);
		}
	}

	/**
	 * Returns "" when nothing is stored for the id, so callers never get null for a missing key.
	 */
	public String getData(int dataId) {
		String sDataId = Integer.toString(dataId);
		synchronized (this) {
			if (_data.containsKey(sDataId))
				return (String) _data.get(sDataId);
		}
		return "";
	}

	/**
	 * The key must be built exactly as in addLayout ("id:event") or nothing is removed.
	 */
	void removeLayout(String layoutId, String eventId) {
		synchronized (this) {
			_layouts.remove(layoutId + ":" + eventId);
		}
	}

	/**
	 * Empties both tables under the same lock as the other accessors, which leaves the same result
	 * as clearing them.
	 */
	public void clearDataAndLayoutsHashTable() {
		synchronized (this) {
			Enumeration enumeration = _layouts.keys();
			Enumeration enumeration2 = _data.keys();

			while (enumeration.hasMoreElements()) {
				Object layoutId = enumeration.nextElement();
				_layouts.remove(layoutId);
			}

			while (enumeration2.hasMoreElements()) {
				Object _data1 = enumeration2.nextElement();
				_data.remove(_data1);
			}
		}
	}

	/**
	 * The key is the layout's own id plus the event, for example layout 12002367 for event 5 gives
	 * "12002367:5".
	 */
	public void addLayout(Layout layout, int eventId) {
		synchronized (this) {
			_layouts.put(Integer.toString(layout.getId()) + ":"
					+ Integer.toString(eventId), layout);
		}
	}

	/**
	 * Returns null when the pair is not cached, and Load then falls back to the disk store.
	 */
	private Layout getLayout(String layoutId, String eventId) {
		synchronized (this) {
			if (_layouts.containsKey(layoutId + ":" + eventId))
				return (Layout) _layouts.get(layoutId + ":" + eventId);
			else
				return null;
		}
	}

	/**
	 * Shows an already resolved layout, after three possible diversions: a live conference,
	 * on-demand login, or nothing. When none applies, it populates instance data and hands
	 * container creation to a LayoutCreateCallBack.
	 */
	public void CreateAndShow(final Layout layoutPassed, final Vector contextPassed, int eventId) {
		int requestEventId = layoutPassed.getEventId();
		int conferenceEventId = layoutPassed.getId();
		// Only these three layouts trigger the conference check. For every other layout the block
		// is skipped.
		if(conferenceEventId == 12001661 || layoutPassed.getId() == 12001315 || layoutPassed.getId() == 12001960) {
			// look for a conference to launch for this user
			int launchEvent = 0;
			// The effective property id is _tranformPropId when it is positive, otherwise
			// _contextPropId. The first entry whose effective id is 2300101 supplies the event to
			// launch, and its value must be a numeric string.
			for (int i = 0; i < contextPassed.size(); i++) {
				LayoutContext context2 = (LayoutContext) contextPassed
						.elementAt(i);
				int contextPropId = context2._contextPropId;
				if (context2._tranformPropId > 0)
					contextPropId = context2._tranformPropId;

				if (contextPropId == 2300101) {
					launchEvent = Integer.parseInt((String) context2._value);
					break;
				}
			}
			// If the context names no event, the global Config row 1004 is read from the master
			// event's store. With no rows, launchEvent stays 0.
			if (launchEvent <= 0) {// fall back to the global value
				String strSql = "SELECT Value FROM Config WHERE Id = ?";
				String[] param = new String[] {Integer.toString(1004)};
				DAOInstanceData drs = StoreMgr.FilterResultStore
						.GetRowsForRawSQL(strSql, param, Application.getMasterEventId());
				if (drs.RecordList != null && !drs.RecordList.isEmpty()) {

					String Value = ((DAOPropertyData) ((DAOInstanceData) drs.RecordList
							.elementAt(0)).DataList.elementAt(0)).Value;
					launchEvent = Integer.parseInt(Value);
				}
			}
			String showLaunchConf = null;
			int isLive = 0;
			// Any exception here is printed and leaves showLaunchConf null or isLive 0. In that
			// case the layout is shown normally rather than switching events.
			try {
				showLaunchConf = Application.getTheConfigMgr().getValue(Constants.ConfigId.CONFIG_ID_SESSION_TOKEN, launchEvent);
				// A row yields 1 only for a non-master conference with State 1 and Status 3 whose
				// LiveStart/LiveEnd text brackets "/Date(<now in ms>)". Otherwise it yields 0.
				String strSql = "SELECT CASE WHEN IsMaster = 0 AND State = 1 AND (LiveStart <= '/Date('||CAST(1000*strftime('%s','now') AS TEXT)||')') AND (LiveEnd > '/Date('||CAST(1000*strftime('%s','now') AS TEXT)||')') AND Status = 3 THEN 1 ELSE 0 END FROM Conference WHERE Id = ?";
				String[] selectionArgs = new String[] {Integer.toString(launchEvent)};
				DAOInstanceData instanceData = StoreMgr.FilterResultStore.GetRowsForRawSQL(strSql, selectionArgs, Application.getMasterEventId());
				// Only the first column of the first row is read. An empty but non-null RecordList
				// throws from elementAt(0), which the catch absorbs.
				if (instanceData.RecordList != null)
					isLive = Integer.parseInt(((DAOPropertyData) ((DAOInstanceData) instanceData.RecordList
							.elementAt(0)).DataList.elementAt(0)).Value);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// When a session token exists for the event and the conference is live, the app
			// switches to that event and this layout is never built.
			if(showLaunchConf != null && showLaunchConf.length() > 0 && isLive == 1){
				Application.selectEvent(launchEvent);
				return;
			}
		}

		// Showing the requesting event's home layout re-registers for push notifications.
		if (layoutPassed.getId() == Application.getHomeLayoutId(requestEventId)) {
			Application.getTheApp().GetDeviceFactory().ResetPN(requestEventId, true); // register for push
		}
		// Instance data is filled from the context before the type checks and container creation
		// that follow.
		layoutPassed.populateLayoutInstanceData(contextPassed);
		// Only a type-1 layout shown for the master event becomes the home layout id used by
		// canLoad and the stack methods.
		if (layoutPassed.getDAOLayout().LayoutType == 1) {
			if (eventId == Application.getMasterEventId()) {
				setHomeLayoutId(layoutPassed.getId());
			}
		}
		// Applies only when the event uses on-demand login and the user is not logged in for it.
		// The layout needs login if its id appears in the comma-separated config list; for
		// example, "12001322,12002000" with layout 12002000 sets showLogin.
		if (Application.eventNeedsOnDemandLogin(requestEventId)
				&& Application.loggedInForEvent(requestEventId) == 0) {
			boolean showLogin = false;
			String configLayouts = StoreMgr
					.getGlobalConfig(requestEventId)
					.GetMCLayoutsNeedLogin();
			String[] layouts = Utilities.split_Str(
					configLayouts, ",");
			for (int i = 0; i < layouts.length; i++) {
				// layouts configured to require a login
				if (layouts[i]
						.equalsIgnoreCase(String
								.valueOf(layoutPassed
										.getId()))) {
					showLogin = true;
					break;
				}
			}
			// The requested layout and context are remembered through the post-login getters, and
			// login layout 12002953 is loaded instead. The return stops the requested layout from
			// being built.
			if (showLogin) {
				_postLoginLayout = layoutPassed.getId();
				_postLoginContext = contextPassed;
				try {
					Application.getTheLM().Load(
							12002953, null,
							eventId);
				} catch (RenvoliaException bre) {
					RenvoliaException.InnerException(bre);
					bre.printStackTrace();
				}
				return;
			}
		}

		// Reaching the deferred layout clears the pending state so it is not shown again after a
		// later login.
		if (layoutPassed.getId() == _postLoginLayout) {
			_postLoginLayout = -1;
			_postLoginContext = null;
		}

		layoutPassed.createContainer(new LayoutCreateCallBack(this,
				layoutPassed, contextPassed));
	}

	/**
	 * Builds the second stage of the container and shows it with the context. If the layout's id
	 * is in the event's tracked-layout list, it then sends an "auditAction" call with parameters
	 * 107, the layout id, "", 17 and "0". Failures of that call are only printed.
	 */
	public void Show(Layout layoutPassed, Vector contextPassed) {
		layoutPassed.createContainer2();
		layoutPassed.Show(contextPassed);
		// auditing
		boolean receiverRequired = false;
		String configLayouts = StoreMgr.getGlobalConfig(
				layoutPassed.getEventId()).GetMCTrackLayouts();
		String[] layouts = Utilities.split_Str(configLayouts, ",");
		String layoutIdStr = String.valueOf(layoutPassed.getDAOLayout().Id);
		for (int i = 0; i < layouts.length; i++) {
			if (layouts[i].equalsIgnoreCase(layoutIdStr)) {
				receiverRequired = true;
				break;
			}
		}
		if (receiverRequired) {
			Object[] Parameters1;
			Parameters1 = new Object[] {String.valueOf(107), layoutIdStr, "",
					String.valueOf(17), "0"};
			try {
				CommMgr.executeCL(true, new Cookie("ACTION", layoutPassed.getEventId()), null,
						"auditAction", null, null, null, false, Parameters1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Example for a non-event app whose master event is 1 and current event is 7: eventId 1 gives
	 * 12002384, 7 gives 12002383, and 9 gives 0. In an event app the result is always 12002383.
	 */
	public int layoutForSideMenuForEvent(int eventId)
	{
		int layoutId = 12002383;
		if(!Application.isEventApp())
		{
			if(Application.getMasterEventId() == eventId)
				layoutId = 12002384;
			else if(Application.getCurrentEventId() != eventId )
				layoutId = 0;
		}
		return layoutId;
	}

	/**
	 * Public entry point. canLoad sees the id before redirectOldLayout maps it. Any
	 * RenvoliaException from the inner Load is swallowed here, so callers never see one despite
	 * the throws clause.
	 */
	public void Load(final int layoutId1, final Vector context2,
			final int eventId) throws RenvoliaException {
		if (!canLoad(layoutId1))
			return;
		int layoutId = this.redirectOldLayout(layoutId1);
		IDevUtil devUtil = Application.getTheApp().GetDeviceFactory()
		.GetUtil();
		// these layouts need permission 2 before loading
		if (layoutId == 12001322 || layoutId == 12002000
				|| layoutId == 12002943
				|| layoutId == 12002120
				|| layoutId == 12003151
				|| layoutId == 12003282) {
			// The six listed layouts need device permission 2. If it is missing, it is requested
			// and the load runs inside the request callback instead of now.
			if (devUtil.hasPermission(2)) {
				try {
					Load(layoutId, context2, eventId, false);
				} catch (RenvoliaException e) {
				}
			} else
				devUtil.requestPermission(2,
						new ICallBack() {
					@Override
					public void Call(CallContext context,
							Object cookie) {
						try {
							Load(layoutId, context2,
									eventId, false);
						} catch (RenvoliaException e) {
						}
					}
				});
		} else
			try {
				Load(layoutId, context2, eventId, false);
			} catch (RenvoliaException e) {
			}
	}

	/**
	 * Loads the layout from the cache or the store, or requests it from the server.
	 * @throws RenvoliaException 
	 */
	public void Load(int layoutId1, Vector context2, int eventId,
			boolean redirect) throws RenvoliaException {
		// Tries the cache, then the store. A found layout is marked master and cloned, so
		// CreateAndShow works on a copy and the cached master stays untouched. A miss sends
		// META_GET_LAYOUT_COMPOSITES, and Notify finishes the job.
		String layoutId = Integer.toString(layoutId1);
		Layout layout = getLayout(layoutId, Integer.toString(eventId));
		if (layout == null)
			layout = StoreMgr.LayoutStore.getLayoutFromStore(
					layoutId, eventId);
		if (layout != null) {
			layout.setMaster(); // cloning
			Layout theLayout = layout.Clone();
			synchronized (this) {
				// Recorded before showing, so any late server reply for another id is ignored by
				// Notify.
				_lastLayoutCalled = layoutId1;
			}
			CreateAndShow(theLayout, context2, eventId);
		} else {
			try {
				synchronized (this) {
					_lastLayoutCalled = layoutId1;
				}
				// The cookie carries the context and event so Notify can show the layout with them
				// when the reply arrives.
				Cookie cookie = new Cookie(
						"META_GET_LAYOUT_COMPOSITES", null, context2, eventId);
				CommMgr
				.execute(true, cookie,
						"META_GET_LAYOUT_COMPOSITES", this,
						new Object[] {new Object[] {layoutId}});

			} catch (Exception e) {
				RenvoliaException.InnerException(e);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Get the Layout, Called back from the backend.
	 */
	@Override
	public void Notify(ExecutionContext context, Response response) {
		try {
			if (response.getError().getErrorCode() == 0) {
				DAOADTLayout layout = ((DAOADTLayout[]) response
						.getRetObject())[0];
				Layout layoutonr = null;
				StoreMgr.LayoutStore.Persist(layout.Layout.Id,
						layout.webResponse);
				Application
				.getTheVM()
				.UpdateVersionManager(
						17,
						layout.Layout.Id,
						layout.Layout.modifiedAt,
						Application.getMasterEventId());
				Cookie cookie = (Cookie) context.getCookie();
				layoutonr = new Layout(layout.Layout, layout.Composites, cookie.getEventId());
				layoutonr.setMaster(); // cloning
				// The master is cached for the cookie's event. Only a clone is shown, as in Load,
				// so the cached copy is never changed by display.
				addLayout(layoutonr, cookie.getEventId());
				try {
					// only show it if it is the most recently requested layout, else ignore
					if (getLastLayoutCalled() == layoutonr.getId()) {
						CreateAndShow(layoutonr.Clone(),
								(Vector) cookie.getContext2(), cookie.getEventId());
					}
				} catch (RenvoliaException bre) {
					RenvoliaException.InnerException(bre);
					bre.printStackTrace();
				}
			}
		} catch (Exception ex) {
			RenvoliaException.InnerException(ex);
			ex.printStackTrace();
			Confirmation.showStatus("Could not load the screen.");
		}
	}

	/**
	 * Follows the same cache, store and server chain as Load, but ends in toggleSidemenu and skips
	 * the permission check. It also writes _lastLayoutCalled, so a slide-menu request made after a
	 * screen request causes the screen's server reply to be cached but not shown.
	 */
	public void LoadSlideMenu(int layoutId2, int eventId) throws RenvoliaException {

		if (!canLoad(layoutId2))
			return;
		int layoutId2RedirectOld = this.redirectOldLayout(layoutId2);
		String layoutId = Integer.toString(layoutId2RedirectOld);
		Layout layout = getLayout(layoutId, Integer.toString(eventId));
		if (layout == null)
			layout = StoreMgr.LayoutStore.getLayoutFromStore(
					layoutId, eventId);
		if (layout != null) {
			layout.setMaster(); // cloning
			Layout theLayout = layout.Clone();
			synchronized (this) {
				_lastLayoutCalled = layoutId2RedirectOld;
			}
			toggleSidemenu(theLayout, eventId);
		} else {
			try {
				synchronized (this) {
					_lastLayoutCalled = layoutId2RedirectOld;
				}

				// No context is sent, and the reply is routed through executeForSlideMenu to
				// NotifyForSlideMenu.
				Cookie cookie = new Cookie(
						"META_GET_LAYOUT_COMPOSITES", null, null, eventId);
				CommMgr
				.executeForSlideMenu(true, cookie,
						"META_GET_LAYOUT_COMPOSITES", this,
						new Object[] {new Object[] {layoutId}});

			} catch (Exception e) {
				RenvoliaException.InnerException(e);
				e.printStackTrace();
			}
		}
	}

	@Override
	public void NotifyForSlideMenu(ExecutionContext context, Response response) {
		try {
			if (response.getError().getErrorCode() == 0) {
				DAOADTLayout layout = ((DAOADTLayout[]) response
						.getRetObject())[0];
				Layout layoutonr = null;
				StoreMgr.LayoutStore.Persist(layout.Layout.Id,
						layout.webResponse);
				Application
				.getTheVM()
				.UpdateVersionManager(
						17,
						layout.Layout.Id,
						layout.Layout.modifiedAt,
						Application.getMasterEventId());
				Cookie cookie = (Cookie) context.getCookie();

				layoutonr = new Layout(layout.Layout, layout.Composites, cookie.getEventId());
				layoutonr.setMaster(); // cloning
				addLayout(layoutonr, cookie.getEventId());
				try {
					// only show it if it is the most recently requested layout, else ignore
					if (getLastLayoutCalled() == layoutonr.getId())
						toggleSidemenu(layoutonr.Clone(), cookie.getEventId());

				} catch (RenvoliaException bre) {
					RenvoliaException.InnerException(bre);
					bre.printStackTrace();
				}
			}
		} catch (Exception ex) {
			RenvoliaException.InnerException(ex);
			ex.printStackTrace();
			Confirmation.showStatus("Could not load the screen.");
		}
	}

	/**
	 * The menu is attached to the active layout of the application-wide manager. That layout's
	 * container must be an ADDContainer, and the user id comes from the menu layout's event.
	 */
	public void toggleSidemenu(Layout sidemenuLayout, int eventId){

		Layout parentLayout = Application.getTheLM().getActiveLayout();
		String userId = Integer.toString(Application.getUserId(sidemenuLayout.getEventId()));
		ADDSlideMenu addsidemenu = new ADDSlideMenu(sidemenuLayout,parentLayout, eventId, userId);
		((ADDContainer)parentLayout.getContainer()).setSlideMenu(addsidemenu);
		addsidemenu.drawSideMenuView();
	}

	/**
	 * Returns -1 until any layout has been requested.
	 */
	public int getLastLayoutCalled() {
		synchronized (this) {
			return _lastLayoutCalled;
		}
	}

	/**
	 * Read by canLoad, Invoke, goBack, refreshLayout and the stack methods. Nothing in this class
	 * assigns it except setActiveLayout.
	 */
	public Layout getActiveLayout() {
		return activeLayout;
	}

	public void setActiveLayout(Layout activeLayout) {
		this.activeLayout = activeLayout;
	}

	/**
	 * @return the _postLoginLayout
	 */
	public int getPostLoginLayout() {
		return _postLoginLayout;
	}

	/**
	 * @param postLoginLayout the _postLoginLayout to set
	 */
	public void setPostLoginLayout(int postLoginLayout) {
		this._postLoginLayout = postLoginLayout;
	}

	/**
	 * @return the _postLoginContext
	 */
	public Vector getPostLoginContext() {
		return _postLoginContext;
	}

	/**
	 * @param postLoginContext the postLoginContext to set
	 */
	public void setPostLoginContext(Vector postLoginContext) {
		this._postLoginContext = postLoginContext;
	}

	/**
	 * Dispatches an action code: 29/33 go back (33 counts as manual), 35 goes home, 8 opens a
	 * layout, 16 stores data, and 32 sets the title. 34, 37, 38, 40 and 39 open the camera,
	 * browser, email client, map and video player. Other codes are ignored.
	 */
	public void Invoke(Vector context, int eventId, int action) {
		switch (action) {
		case 29:
		case 33:
			boolean isManual = false;
			if (action == 33)
				isManual = true;
			goBack(isManual);
			break;
		case 35:
			goHomeAndRefresh(getActiveLayout().getEventId());
			break;
		case 8:
			Layout activeLayout;
			LayoutContext fromContext = (LayoutContext) context
			.elementAt(0);
			int targetLayout = 0;
			activeLayout = getActiveLayout();
			// The target comes from the first context entry. A null or empty value leaves it 0, so
			// nothing is loaded, and the whole context is passed on to Load.
			if (fromContext._value != null && !fromContext._value.equals("")) {
				targetLayout = Integer
				.parseInt(fromContext._value.toString());
			}
			if (targetLayout > 0) {
				try {
					Load(targetLayout, context, activeLayout.getEventId());
				} catch (RenvoliaException bre) {
					RenvoliaException.InnerException(bre);
					bre.printStackTrace();
				}
			}
			break;
		case 16:
			// Each value is stored under its effective id, the transform id when positive. A later
			// entry with the same id overwrites an earlier one.
			for (int i = 0; i < context.size(); i++) {
				LayoutContext lc = (LayoutContext) context.elementAt(i);
				int contextPropId = lc._contextPropId;
				if (lc._tranformPropId > 0)
					contextPropId = lc._tranformPropId;
				setData(contextPropId, lc._value);
			}
			break;
		case 32:
			// Every non-null value sets the title in turn, so the last non-null value is what
			// remains.
			for (int i = 0; i < context.size(); i++) {
				LayoutContext lc = (LayoutContext) context.elementAt(i);
				int contextPropId = lc._contextPropId;
				if (lc._value != null)
					this.activeLayout.getContainer().setTitle(
							lc._value.toString());
			}
			break;
		case 34:
			String pictureFolder = null;
			String pictureFile = null;
			int mediaType = 0;
			// Only the raw _contextPropId is checked here. 1003902 gives the folder, 1003904 the
			// file, and 1003901 the numeric media type; the defaults are null, null and 0.
			for (int i = 0; i < context.size(); i++) {
				LayoutContext lc = (LayoutContext) context.elementAt(i);
				int contextPropId = lc._contextPropId;
				if (1003902 == contextPropId)
					pictureFolder = (String) lc._value;
				else if (1003904 == contextPropId)
					pictureFile = (String) lc._value;
				else if (1003901 == contextPropId)
					mediaType = Integer.parseInt((String) lc._value);
			}
			Application.getTheApp().GetDeviceFactory().GetUtil().showCamera(
					mediaType, pictureFolder, pictureFile);
			break;
		case 37:
			// Each URL is opened in order, and the loop stops at the first entry with a null
			// value.
			for (int i = 0; i < context.size(); i++) {
				LayoutContext lc = (LayoutContext) context.elementAt(i);
				int contextPropId = lc._contextPropId;
				if (lc._tranformPropId > 0)
					contextPropId = lc._tranformPropId;
				IDevUtil utils = Application.getTheApp().GetDeviceFactory()
				.GetUtil();
				String url = lc._value == null ? null : lc._value.toString();
				if (url != null)
					utils.launchBrowser(url);
				else
					break; // no link
			}
			break;
		case 38:

			String to = "";
			String subject = "";
			String body = "";
			// 2300510 sets the recipient and 2300504 the subject, with later entries overwriting
			// earlier ones. Every other value is appended to the body followed by a blank line, so
			// "A" then "B" gives "A\n\nB\n\n".
			for (int i = 0; i < context.size(); i++) {
				LayoutContext lc = (LayoutContext) context.elementAt(i);
				int contextPropId = lc._contextPropId;
				if (lc._tranformPropId > 0)
					contextPropId = lc._tranformPropId;
				if (contextPropId == 2300510)
					to = lc._value.toString();
				else if (contextPropId == 2300504)
					subject = lc._value.toString();
				else
					body = body + lc._value.toString() + "\n\n";
			}
			Application
			.getTheApp()
			.GetDeviceFactory()
			.GetUtil()
			.launchEmailClient(
					to,
					subject, body);
			break;
		case 40:
			String address = "";
			// A null or empty address in the first entry returns without opening the map. A null
			// or empty context leaves address as "" and still opens the map.
			if (context != null && context.size() > 0) {
				LayoutContext layoutContext = (LayoutContext) context
				.elementAt(0);
				address = (String) layoutContext._value;
				if (address == null || address.length() == 0)
					return;
			}
			Layout theLayout = getActiveLayout();
			Application.getTheApp().GetDeviceFactory().GetUtil().loadMap(
					address, theLayout.getEventId());
			break;
		case 39:
			// A value not starting with "http" (which also covers "https") is treated as relative.
			// For example, "videos/a.mp4" becomes STR_URL + "/videos/a.mp4". The loop stops at the
			// first null value.
			for (int i = 0; i < context.size(); i++) {
				LayoutContext lc = (LayoutContext) context.elementAt(i);
				int contextPropId = lc._contextPropId;
				if (lc._tranformPropId > 0)
					contextPropId = lc._tranformPropId;
				IDevUtil devUtil = Application.getTheApp().GetDeviceFactory()
				.GetUtil();
				String url = lc._value == null ? null : lc._value.toString();
				if (url != null) {
					if (!url.startsWith("http"))
						url = ConfigStrings.STR_URL + "/" + url;
					devUtil.launchVideoPlayer(url);
				} else
					break; // no link
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The refresh flag is set after Load returns, even if canLoad refused the load. Errors are
	 * ignored.
	 */
	public void goHomeAndRefresh(int eventId) {

		try {
			Load(Application.getHomeLayoutId(eventId), null, eventId);
			if (Application.getTheConfigMgr().getIntValue(
					Constants.ConfigId.CONFIG_ID_DEVICETYPE) == 1)
				setRefreshLayout(true);
		} catch (RenvoliaException bre) {
		}
	}

	/**
	 * Does nothing on layout 12001313, or on 12002367 in an event app. Otherwise it ends every
	 * stacked screen and loads the given event's home layout under the device's master event id.
	 */
	public void goMasterHomeAndRefresh(int eventId) {

		if(getActiveLayout().getId()==12001313 ) {
			return;
		} else if (Application.isEventApp() && getActiveLayout().getId()==12002367) {
			return;
		}

		try {
			manageStackForRevertToMasterHome();
			Load(Application.getHomeLayoutId(eventId), null, Application.getTheApp().GetDeviceFactory().GetUtil().getMasterEventId());
			if (Application.getTheConfigMgr().getIntValue(
					Constants.ConfigId.CONFIG_ID_DEVICETYPE) == 1)
				setRefreshLayout(true);
		} catch (RenvoliaException bre) {
		}
	}

	/**
	 * Dirty-composite checking is switched off before leaving the screen. After showPreviousScreen
	 * the active layout is read again, so a manual back refreshes whatever layout is active then.
	 */
	public void goBack(boolean isManual) {
		int count = 0;
		Layout theLayout = getActiveLayout();
		theLayout.setLookForDirtyComposites(false);
		getActiveLayout().getContainer().showPreviousScreen();

		if (isManual) {
			if (Application.getTheConfigMgr().getIntValue(
					Constants.ConfigId.CONFIG_ID_DEVICETYPE) == 2) {
				theLayout = getActiveLayout();
				count = theLayout.getLayoutCells().size();
				// On device type 2, only the first composite of type 1 or 2 is refreshed. A cell
				// without a composite ends the method at once.
				for (int i = 0; i < count; i++) { // should refresh the layout
					LayoutCell lc = (LayoutCell) theLayout
					.getLayoutCells().elementAt(i);
					Composite composite = lc.getComposite();
					if (composite == null)
						return;
					if (composite.getCompositeType() == 1
							|| composite.getCompositeType() == 2)
						try {
							composite.Refresh(null);
							return;
						} catch (Exception e) {
							RenvoliaException.InnerException(e);
							e.printStackTrace();
							return;
						}
				}
			} else if (Application.getTheConfigMgr().getIntValue(
					Constants.ConfigId.CONFIG_ID_DEVICETYPE) == 1)
				setRefreshLayout(true);
		}
	}

	public void setRefreshLayout(boolean value) {
		_refreshLayout = value;
	}

	public boolean shouldRefreshLayout() {
		return _refreshLayout;
	}

	/**
	 * Always returns 0; errors are traced. If the flag is set, it refreshes composites of type 1,
	 * 2, or type 4 with menu style 3, stopping after the first unless the layout is 12002367. If
	 * the flag is clear, it refreshes loaded composites marked AutoRefresh, or AutoRefreshListView
	 * with a "RefreshList" cookie.
	 */
	public int refreshLayout(Layout layout) {
		try {

			if (layout == null)
				layout = getActiveLayout();

			if (Application.getTheAM(layout.getEventId()).getUpadateAvailable())
				Application.getTheAM(layout.getEventId()).RefreshUI();

			int count = layout.getLayoutCells().size();

			for (int i = 0; i < count; i++) {
				LayoutCell lc = (LayoutCell) layout.getLayoutCells()
				.elementAt(i);
				Composite composite = lc.getComposite();
				// A cell without a composite ends the whole walk, so later cells are not
				// refreshed.
				if (composite == null)
					return 0;
				if (shouldRefreshLayout()) {
					if ((composite.getCompositeType() == 1
							|| composite.getCompositeType() == 2
							|| composite.getCompositeType() == 4)) {
						if (composite.getCompositeType() == 4
								&& ((DAOADTMenu) ((Menu) composite)
										.getDAOADTComposite().Meta).Menu.Style != 3)
							continue; // only refresh menus of style 3

						composite.Refresh(null);
						// Clearing the flag on layout 12002367 is left to the finally block, so
						// within the loop the flag stays set and every matching composite is
						// refreshed.
						if (layout.getId() != 12002367) {
							// layout 12002367 keeps refreshing its remaining composites
							setRefreshLayout(false);
							break;
						}

					}
				} else if (composite.getCDValue("AutoRefresh", false)
						&& composite.IsLoadCompleted()) {
					composite.Refresh(null);
				} else if (composite.getCDValue("AutoRefreshListView", false)
						&& composite.IsLoadCompleted()) {
					composite
					.Refresh(new Cookie(
							"RefreshList",
							-1));
				}
			}
			return 0;
		} catch (Exception e) {
			RenvoliaException.InnerException(e);
			Trace.WriteInfo("LM.refreshLayout", e.getMessage());
		} finally {
			setRefreshLayout(false);

		}
		return 0;
	}

	public void fillStoreManager() {
	}

	public int getHomeLayoutId() {
		return _homeLayoutId;
	}

	public void setHomeLayoutId(int hid) {
		_homeLayoutId = hid;
	}

	/**
	 * Returns false for the screen already showing. The home layout is allowed once, when no home
	 * screen info is recorded yet. After that, asking for home unwinds the stack to the event-home
	 * marker and returns false, so the existing home screen is reused instead of a new one being
	 * built.
	 */
	public boolean canLoad(int toLayout) {

		if ( getActiveLayout() == null )
		{
			return true;
		}

		if ( toLayout == activeLayout.getId() )
		{
			return false;
		}

		if (toLayout == Application.getTheLM().getHomeLayoutId() ) {
			if (Application.getHomeScreenInfo() == null) {
				Application
				.setHomeScreenInfo(new Integer(toLayout));
				return true;
			} else {
				manageStackForRevertToHome();
				return false;
			}
		}
		return true;
	}

	/**
	 * Ends every stacked screen ({marker, screen} pairs), then calls End(null), all while holding
	 * _syncCustomStack.
	 */
	public void manageStackForRevertToMasterHome(){
		try {
			Application.getTheApp().setUserNavigating(true);
			synchronized(Application._syncCustomStack) {
				while (Application.LastElementofCustomStack() != null){
					Object[] objArr = (Object[]) Application.RemoveFromCustomStack();
					Application.getTheApp().End(objArr[1]);
				}
				Application.getTheApp().End(null);
			}
		} catch (Exception e) {
			RenvoliaException.InnerException(e);
			Trace.WriteInfo("LM.manageStackForClose", e
					.getMessage());
		}
	}

	/**
	 * Pops until an entry whose Integer marker is 1. That entry is removed but its screen is not
	 * ended, and End(null) follows. A non-Integer marker throws, which is traced.
	 */
	public void manageStackForRevertToEventHome(){
		try {
			Application.getTheApp().setUserNavigating(true);
			synchronized(Application._syncCustomStack) {
				while (Application.LastElementofCustomStack() != null){
					Object[] objArr = (Object[]) Application.RemoveFromCustomStack();
					if(((Integer)objArr[0]).intValue() == 1 )//it stops at event home
						break;
					Application.getTheApp().End(objArr[1]);
				}
				Application.getTheApp().End(null);
			}
		} catch (Exception e) {
			RenvoliaException.InnerException(e);
			Trace.WriteInfo("LM.manageStackForClose", e
					.getMessage());
		}
	}


	/**
	 * Same unwinding as manageStackForRevertToEventHome, but it also accepts the marker as a
	 * numeric String, for example "1".
	 */
	public void manageStackForRevertToHome(){
		try {
			Application.getTheApp().setUserNavigating(true);
			synchronized(Application._syncCustomStack) {
				while (Application.LastElementofCustomStack() != null){
					Object[] objArr = (Object[]) Application.RemoveFromCustomStack();
					if((objArr[0] instanceof Integer &&((Integer)objArr[0]).intValue() == 1 ) || (objArr[0] instanceof String &&  Integer.parseInt((String) objArr[0]) == 1))//it stops at event home
						break;
					Application.getTheApp().End(objArr[1]);
				}
				Application.getTheApp().End(null);
			}
		} catch (Exception e) {
			RenvoliaException.InnerException(e);
			Trace.WriteInfo("LM.manageStackForClose", e
					.getMessage());
		}
	}

	/**
	 * The first time a home id is known without home screen info, it records it and unwinds to
	 * home. For a non-home next layout, the current screen is ended with End1. It is pushed only
	 * if stackable, the next layout is not volatile, and the next layout is not home. Marker 1
	 * tags the entry pushed when the current event's home layout is opened, which is where the
	 * revert loops stop.
	 */
	public void manageStackForShow() { // if here FROM some other screen then it should be kept in the stack.
		try {
			if (Application.getTheLM().getHomeLayoutId() != 0
					&& Application.getHomeScreenInfo() == null) {
				Application
				.setHomeScreenInfo(new Integer(Application
						.getTheLM().getHomeLayoutId()));
				manageStackForRevertToHome(); // close all screens up to home
			}
			Layout nextLayout = getActiveLayout();

			if (nextLayout == null)
				return;

			Object currentScreen = Application.getTheApp()
			.getCurrentScreen();

			if (currentScreen instanceof ADDHomeScreenActivity)
				Application.setHomeScreen(currentScreen);


			if (nextLayout.getId() != Application.getTheLM()
					.getHomeLayoutId() && currentScreen != null)
				Application.getTheApp().End1(null);

			// the first element marks whether the screen is the current event's home
			if (Application.getTheApp().isStackableScreen(currentScreen)
					&& currentScreen != null
					&& nextLayout.getDAOLayout().IsVolatile != 1
					&& nextLayout.getId() != Application.getTheLM()
					.getHomeLayoutId())
				Application
				.addToCustomStack(new Object[] {
						Application.getCurrentEventId() > 0
						&& Application
						.getHomeLayoutId(Application
								.getCurrentEventId()) == nextLayout
								.getId() ? Integer
										.valueOf(1) : Integer.valueOf(0),
										currentScreen});
		} catch (Exception e) {
			RenvoliaException.InnerException(e);
			Trace.WriteInfo("LM.manageStackForClose", e
					.getMessage());
		}
	}

	/**
	 * On the home layout, or when no home id is known, the stack is emptied first. If an entry
	 * remains, its screen is displayed and false is returned. True means nothing was left to go
	 * back to, and it is also returned after a traced exception.
	 */
	public boolean manageStackForClose(Object currentScreen) {
		try {
			Application.getTheApp().setUserNavigating(true);
			if (getActiveLayout().getId() == Application.getTheLM()
					.getHomeLayoutId()
					|| Application.getTheLM().getHomeLayoutId() == 0) {
				synchronized(Application._syncCustomStack) {
					while (Application.LastElementofCustomStack() != null)
						Application.RemoveFromCustomStack();
				}

			}
			synchronized(Application._syncCustomStack) {
				if (Application.LastElementofCustomStack() != null) {
					Object[] objArr = (Object[]) Application
					.RemoveFromCustomStack();
					Application.getTheApp().Display(objArr[1]);
					return false;
				}
			}
		} catch (Exception e) {
			RenvoliaException.InnerException(e);
			Trace.WriteInfo("LM.manageStackForClose", e
					.getMessage());
		}
		return true;
	}

	/**
	 * Applied by the public Load and LoadSlideMenu before the cache lookup; ids not listed are
	 * returned unchanged. For example, 12001460 becomes 12002077, and 12002077 stays as it is.
	 */
	int redirectOldLayout(int layoutId) {
		// maps retired layout ids to their replacements
		if (layoutId == 12000658)
			layoutId = 12002076;
		else if (layoutId == 12000753 || layoutId == 12001460)
			layoutId = 12002077;
		else if (layoutId == 12001317)
			layoutId = 12002367;
		else if (layoutId == 12001592)
			layoutId = 12002379;
		else if (layoutId == 12001597)
			layoutId = 12002380;
		else if (layoutId == 12001912)
			layoutId = 12002416;
		else if (layoutId == 12001596)
			layoutId = 12002423;
		else if(12001610 == layoutId)
			layoutId = 12002459;
		return layoutId;
	}
}
