/*
 * Builds one screen from a serialized layout definition and its composites, keeping one LayoutCell
 * per visible static cell, with an ad cell (composite type 18) left out when config or ad
 * availability says so. createContainer must run before createContainer2, which titles the device
 * container and creates each cell's device composite. Show evaluates each cell's condition key
 * against the filter data set by populateLayoutInstanceData, renders the cells that pass, and
 * stores the results in _conditionEvaluations, which HasType, hasAdvancedSearch and LoadCompleted
 * read later. Show then sets the header buttons and may start a refresh or a push-notification
 * navigation from the home layout. Watermark, splash and skip-ad answers are read from global
 * config or local filters.
 */
package renvolia.mobile.framework.ui;

import android.content.Context;
import android.content.SharedPreferences;

import renvolia.mobile.app.ADDApp;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.ConstantString;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.FilterRequestLocal;
import renvolia.mobile.framework.ICallBack;
import renvolia.mobile.framework.StoreMgr;
import renvolia.mobile.framework.Utilities;
import renvolia.mobile.framework.serialization.DAOADTComposite;
import renvolia.mobile.framework.serialization.DAOADTGroup;
import renvolia.mobile.framework.serialization.DAOADTMenu;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOLayout;
import renvolia.mobile.framework.serialization.DAOLayoutStaticCell;
import renvolia.mobile.framework.serialization.DAOPropertyData;

import java.util.Iterator;
import java.util.Vector;

public class Layout {

	/**
	 * Holds only the visible cells that were not dropped as the ad cell; its indexes line up with
	 * _conditionEvaluations.
	 */
	private Vector _layoutCells = new Vector();
	private DAOLayout _daoLayout;
	private int _eventId;
	private Vector _visibleMulCompType = new Vector();
	/**
	 * One entry per visible static cell, in cell order, not one per static cell.
	 */
	private DAOADTComposite _composite[];
	private IDevContainer _devContainer;
	private boolean _isMaster = false;
	private boolean _lookForDirtyComposites = true;
	private boolean _hasConditionalComp = false;
	private boolean _canShowWatermark=false;
	DAOInstanceData	_filterData;
	Boolean _isLoadCompleted;
	/**
	 * Null until Show runs; entry i is the condition result for _layoutCells entry i.
	 */
	Boolean[] _conditionEvaluations;
	/**
	 * A height of 0 means none was recorded yet, so getLastHeight falls back to its default.
	 */
	int adsHt = 0;
	int bannerHt = 0;

	public Layout() {
	}

	public Layout(DAOLayout layout, DAOADTComposite[] composites, int eventId) {
		this._daoLayout = layout;
		this._eventId = eventId;
		_composite = composites;
		// composites is indexed by a count of visible cells only. With Visible flags [1,0,1], cell
		// 0 uses composites[0] and cell 2 uses composites[1].
		int n = layout.StaticCells == null ? 0 : layout.StaticCells.length;

		int visCellCounts = 0;

		int adCellIdx = -1;
		
		// layouts listed in config 2232 leave out their ad cell
		String mapkeys = StoreMgr.getGlobalConfig(_eventId).GetValue("2232");
		// Finds the first cell of composite type 18 when this layout's id is one of the
		// comma-separated ids in config 2232.
		String[] keys = Utilities.split_Str(mapkeys, ",");
		for (int j = 0; j < keys.length; j++) {
			if (keys[j].equalsIgnoreCase(String.valueOf(_daoLayout.Id))) {
				for (int i = 0; i < n; i++) {
					if (_daoLayout.StaticCells[i].CompositeType == 18) {
						adCellIdx = i;
						break;
					}
				}
				break;
			}
		}

		// leave out the ad cell when ads are disabled and none are available
		if (StoreMgr.getGlobalConfig(_eventId).GetValue("2360").equalsIgnoreCase(
				"0")) {
			// Both checks here can pick the ad cell; each picks the first type 18 cell, so they
			// agree on the index.
			if (Application.getTheAM(eventId).hasAds() <= 0
					|| Application.getTheAM(eventId).hasAds() == -1) {
				for (int k = 0; k < n; k++) {
					if (_daoLayout.StaticCells[k].CompositeType == 18) {
						adCellIdx = k;
						break;
					}
				}
			}
		}

		for (int cellIndex = 0; cellIndex < n; cellIndex++) {
			DAOLayoutStaticCell daoLSCell = _daoLayout.StaticCells[cellIndex];

			java.lang.Boolean visibility = (daoLSCell.Visible == 1) ? true
					: false;

			if (visibility) {

				// A null composite is skipped but still uses up its slot, so later visible cells
				// stay aligned with the array.
				if (null != composites[visCellCounts]) {
					if (adCellIdx != cellIndex) {
						addVisibleMulCompType(composites[visCellCounts]);
					}
				}
				// The counter moves forward even for the dropped ad cell, since that cell still
				// owns a slot in composites.
				visCellCounts++;
			}
		}

		// Second pass uses the same slot counting as the first, so each LayoutCell gets the
		// composite at its visible position.
		visCellCounts = 0;
		for (int cellIndex = 0; cellIndex < n; cellIndex++) {
			DAOLayoutStaticCell daoLSCell = _daoLayout.StaticCells[cellIndex];

			java.lang.Boolean visibility = (daoLSCell.Visible == 1) ? true
					: false;

			if (visibility) {

				if (cellIndex != adCellIdx) {
					
					_layoutCells.addElement(new LayoutCell(this, layout.StaticCells[cellIndex], composites[visCellCounts]));
				}

				visCellCounts++;
			}
		}
	}

	public void setMaster() {
		_isMaster = true;
	}
	public boolean getShowWatermark()
	{
		return _canShowWatermark;
	}
	public void setShowWatermark()
	{
		_canShowWatermark=true;
	}
	public int getId() {
		return _daoLayout.Id;
	}

	public int getSecurityLevel() {
		return _daoLayout.SecurityLevel;
	}

	public String getModifiedAt() {
		return _daoLayout.modifiedAt;
	}

	public int getEventId() {
		return _eventId;
	}

	public int get_visibleMulCompTypeCounts() {
		return _visibleMulCompType.size();
	}

	/**
	 * Returns null when the ordinal is past the end rather than throwing.
	 */
	LayoutCell getLayoutCell(int Ordinal) {
		if (Ordinal >= _layoutCells.size())
			return null;
		return (LayoutCell) (_layoutCells.elementAt(Ordinal));
	}

	public Vector getLayoutCells() {
		return _layoutCells;
	}

	/**
	 * Counts only composites of types 2, 14, 1, and type 4 menus with style 3; LoadCompleted
	 * scrolls to top only when more than one was counted.
	 */
	public void addVisibleMulCompType(DAOADTComposite composite) {
		if (null == composite)
			return;
		if (composite.Composite.CompositeType == 2) {
			_visibleMulCompType.add(composite.Composite.CompositeType);
		} else if (composite.Composite.CompositeType == 14) {
			_visibleMulCompType.add(composite.Composite.CompositeType);
		} else if (composite.Composite.CompositeType == 1) {
			_visibleMulCompType.add(composite.Composite.CompositeType);
		}
		else if (composite.Composite.CompositeType == 4) {
			DAOADTMenu menu = ((DAOADTMenu) composite.Meta);
			if(menu.Menu.Style == 3)
				_visibleMulCompType.add(composite.Composite.CompositeType);
			}
	}
	
	public DAOLayout getDAOLayout() {
		return _daoLayout;
	}
	public DAOADTComposite[] get_composite() {
		return _composite;
	}

	/**
	 * Must be called before createContainer2, Show or LoadCompleted, which all use _devContainer.
	 */
	public void createContainer(ICallBack cb) {
		_devContainer = Application.getTheApp().GetDeviceFactory()
				.GetContainer(
						-1,
						-1,
						ConstantString.STR_APP_TITLE,
						"header.png",
						-1,
						StoreMgr.getGlobalConfig(
								Application.getMasterEventId())
								.GetAppfooter(), null, cb, this);
	}

	/**
	 * For layout type 1 the event's app name replaces the layout name before the lookup through
	 * GetCompositeString.
	 */
	private String GetLayoutName(String strLayoutName) {
		String layoutName = strLayoutName;
		if (_daoLayout.LayoutType == 1) {
			layoutName = Application.eventAppName(_eventId);
		}
		return Application.getTheEL(_eventId).GetCompositeString(layoutName);
	}

	public void createContainer2() {
		_devContainer.create2();

		_devContainer.setTitle(GetLayoutName(_daoLayout.Name));

		int nSizeCells = _layoutCells.size();
		for (int i = 0; i < nSizeCells; i++) {
			LayoutCell layoutCell = (LayoutCell) (_layoutCells.elementAt(i));
			if (1 == layoutCell._daoLSCell.Visible) {
				layoutCell.createDevComposite(this.getContainer());
			}
		}
	}

	/**
	 * Only a layout marked with setMaster can be cloned; the clone keeps _isMaster false, so it
	 * cannot be cloned in turn.
	 */
	public Layout Clone() throws RenvoliaException {
		if (!_isMaster)
			throw new RenvoliaException(renvolia.mobile.framework.Error.ERROR_INVALIDMASTER,
					"Invalid master layout.");

		Layout layout = new Layout();
		int nSize = _layoutCells.size();
		for (int i = 0; i < nSize; i++) {
			// Each cell is cloned with the new layout as its owner.
			LayoutCell clonelc = ((LayoutCell) (_layoutCells.elementAt(i)))
					.Clone(layout);
			layout._layoutCells.addElement(clonelc);
		}
		// These fields are assigned by reference, so the clone shares the DAO layout, the counted
		// types vector and the composites array with the master. The container is not copied; the
		// clone needs createContainer.
		layout._daoLayout = _daoLayout;
		layout._eventId = _eventId;
		layout._visibleMulCompType = _visibleMulCompType;
		layout._composite=_composite;		
		return layout;
	}

	public IDevContainer getContainer() {
		return _devContainer;
	}

	public void setLastHeight(int height, int type)
	{
		if(type == 1)
		{
			bannerHt = height;
		}
		else
		{
			adsHt = height;
		}
	}
	/**
	 * Type 1 means banner, any other type means ads. Until a positive height is recorded the
	 * default is 60 in image mode 1, else 25; setLastHeight(0, 1) keeps the default.
	 */
	public int getLastHeight(int type)
	{
		int defaultHt;
		if(Application.getTheApp().GetDeviceFactory().GetUtil().getImageMode() == 1)
		{
			defaultHt = 60;
		}
		else
		{
			defaultHt = 25;
		}
		if(type == 1)
		{
			return bannerHt>0 ? bannerHt:defaultHt;
		}
		else
		{
			return adsHt>0 ? adsHt:defaultHt;
		}
	}

	/**
	 * Requires Show to have run, since it reads _conditionEvaluations. The scan stops at the first
	 * cell whose condition was false. compositeStyle -1 matches any style; otherwise only type 4
	 * menus are checked against the style.
	 */
	public boolean HasType(int compositeType, int compositeStyle) {
		for (int i = 0; i < _layoutCells.size(); i++) {
			if (_conditionEvaluations[i]) {
				LayoutCell layoutCell = (LayoutCell) (_layoutCells
						.elementAt(i));
				if (layoutCell.getComposite().getCompositeType() == compositeType) {
				if(compositeStyle == -1)
					return true;
				else if ((compositeType == 4) && (compositeStyle == ((Menu)layoutCell.getComposite()).getMenuStyle()) )
				return true;		
				}
			}
			else
				break;
		}
		return false;
	}
	/**
	 * evaluateCompositeKey reads _filterData, so this must run before Show for conditions to see
	 * current data; it is reset to null first so data from an earlier context is not reused.
	 */
	void populateLayoutInstanceData(Vector contextList) {

		_filterData = null;
		DAOLayout layout = getDAOLayout();

		int filterId = layout.FilterId;
		int instancePropId = layout.InstancePropId;

		int instanceId = 0;
		if (filterId > 0 && contextList != null) {
			for (Iterator it = contextList.iterator(); it.hasNext();) {
				LayoutContext lc = ((LayoutContext) (it.next()));
				// The instance id comes from the first context whose property id matches the
				// layout's InstancePropId, and its value must be an integer string; it stays 0
				// with no match or no filter.
				if (lc._contextPropId == instancePropId) {
					instanceId = Integer.parseInt((String)lc._value);
					break;
				}
			}
		}

		String localSQL = Application.getTheOfflineHelper().getLocalSQL(filterId);
		String params[] = { Integer.toString(instanceId) };

		if (localSQL != null) {
			DAOADTGroup filterGroup = Application.getTheOfflineHelper()
					.getGroup(filterId);
			// Stored SQL may omit the leading keyword, so "select" is added when missing.
			if (!localSQL.toLowerCase().startsWith("select"))
				localSQL = "select " + localSQL;
			_filterData = StoreMgr.FilterResultStore.GetRowsForRawLocalSQL(localSQL,
					params, filterGroup, getEventId());
		}
	}

	/**
	 * A null key always passes and leaves the conditional flag untouched; any real key sets it,
	 * and nothing here clears it.
	 */
	boolean evaluateCompositeKey(String conditionKey) {
		if (conditionKey == null)
			return true;
		hasConditionalComp(true);
		return (Composite.evalExpression(conditionKey, _filterData, null));
	}

	/**
	 * Same early stop as HasType: the scan ends at the first cell whose condition was false.
	 */
	boolean hasAdvancedSearch() {
		for (int i = 0; i < _layoutCells.size(); i++) {
			if (_conditionEvaluations[i]) {
				LayoutCell layoutCell = (LayoutCell) (_layoutCells.elementAt(i));
				if (layoutCell.getComposite().getCompositeType() == 1) {
					if (((TableView) layoutCell.getComposite())
							.showAdvancedSearch())
						return true;
				}
			} else
				break;
		}
		return false;
	}
	public void Show(Vector contextList) {
		int nSizeCells = _layoutCells.size();
		_conditionEvaluations = new Boolean [nSizeCells];
		for (int i = 0; i < nSizeCells; i++) {
			// The result is stored for every cell, visible or not, so later scans can index it by
			// cell position.
			_conditionEvaluations[i] = evaluateCompositeKey(((LayoutCell) (_layoutCells.elementAt(i)))._daoLSCell.ConditionKey);
			if (1 == ((LayoutCell) (_layoutCells.elementAt(i)))._daoLSCell.Visible && _conditionEvaluations[i]) {
				((LayoutCell) (_layoutCells.elementAt(i))).Render(contextList);
			}
		}

		// do the stack management here.
		Application.getTheLM().manageStackForShow();

		this._devContainer.show();

		// show home only on selected layouts
		if (12002953 != getId()
				&& Application.getTheLM().getActiveLayout().getId() != Application
						.getHomeLayoutId(Application.getMasterEventId())) {
			if (12001154 != getId()
					&& 12001155 != getId()) {
				_devContainer.showHome(true);
			}
		} else if (Application.getTheLM().getActiveLayout().getId() == Application
				.getHomeLayoutId(Application.getMasterEventId())) {
			_devContainer.showHome(false);
		}

		// The sync button is offered only while no sync is running.
		_devContainer.showSync(!Application.getTheVM().isSyncInProgress());
		
		// advanced search button
		boolean advancedSearch = hasAdvancedSearch();
		// This only turns the advanced search button on; it is never turned off here.
		if(advancedSearch)
			_devContainer.showAdvancedSearch(advancedSearch);
		
		// always show the slide menu
		_devContainer.showSlideMenu(true);

		Notify(8, -1, contextList, "",
				"", "");
		
		String refreshData = Application
				.getTheConfigMgr()
				.getValue(Constants.ConfigId.CONFIG_ID_LOGIN_DISPLAYED,
						_eventId);
		// Runs only once per login display: the flag is set back to "0" before the filter runs, so
		// a later Show skips this block.
		if (refreshData != null && refreshData.equalsIgnoreCase("1")) {
			if (Application.getTheLM().getActiveLayout().getId() == Application
					.getHomeLayoutId(Application.getMasterEventId())) {
				try {
					Application
							.getTheConfigMgr()
							.setValue(
									Constants.ConfigId.CONFIG_ID_LOGIN_DISPLAYED,
									"0",
									_eventId);
					Vector contextFilter = new Vector();
					DAOInstanceData filterData = FilterRequestLocal
							.RunFilter(
									12007304,
									contextFilter, _eventId);
					if (filterData.RecordList != null
							&& filterData.RecordList.size() > 0) {
						DAOInstanceData rowData = (DAOInstanceData) filterData.RecordList
								.elementAt(0);
						if (rowData.DataList != null
								&& rowData.DataList.size() > 0) {
							// The first property of the first row decides; a value of 1 loads
							// layout 12003276.
							int refreshAllStatus = (Integer
									.parseInt(((DAOPropertyData) rowData.DataList
											.elementAt(0)).Value));
							if (refreshAllStatus == 1) {
								Application
										.getTheLM()
										.Load(12003276,
												null, _eventId);
							}
						}
					}
				} catch (Exception e) {
					// Failures here only print a stack trace so the screen still shows.
					e.printStackTrace();
				}
			}
		}
		// Preferences are stored under the app package name in private mode.
		SharedPreferences prefs = ADDApp.getTheApp().getActivity()
				.getSharedPreferences(
						ADDApp.getTheApp().getActivity()
								.getApplicationContext().getPackageName(),
						Context.MODE_PRIVATE);
		String pushData = prefs.getString(ConstantString.Misc.SELECTED_PN, null);
		if (pushData != null && pushData.length() > 0 ) {
			if (Application.getTheLM().getActiveLayout().getId() == Application
					.getHomeLayoutId(Application.getMasterEventId())) {
				// When offline the stored push data is kept and Show returns early, so it is tried
				// again on a later Show of the home layout.
				if(!Application.getTheApp().isConnected().isConnected()){
					Application
							.getTheApp()
							.GetDeviceFactory()
							.GetConfirmation()
							.showDialog(
									"Unable to connect to the server. Please try again when there is network coverage.",
									6,
									null);
					return;
				}
				// Removed before use so the same push is not handled twice.
				prefs
						.edit()
						.remove(ConstantString.Misc.SELECTED_PN)
						.commit();
				String pushLayoutId, pushEventId, pushObjectId;
				// Fields are separated by "_" and parts 0, 2 and 3 are used. For "23016_x_5_77"
				// the event is 5, the object 77, and the context value becomes "77_5".
				pushLayoutId = pushData.split("_")[0];
				pushEventId = pushData.split("_")[2];
				pushObjectId = pushData.split("_")[3];
				if (Integer.parseInt(pushLayoutId) == 23016) {
					try {
						Vector contexts = new Vector();
						contexts.add(PubSubManager.createLayoutContext(-1,
								2101, pushObjectId + "_"
										+ pushEventId, -1, Integer
										.toString(12003291),
								-1));
						Application
								.getTheLM().Load(12003291,
										contexts, Integer.parseInt(pushEventId));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	/**
	 * Requires Show to have run, since it reads _conditionEvaluations. With no cells the result is
	 * false.
	 */
	public void LoadCompleted() {
		int nSizeCells = _layoutCells.size();
		Boolean loadCompleted = false;
		int layoutId = -1;
		if(nSizeCells >0)
			layoutId = ((LayoutCell)_layoutCells.elementAt(0)).getComposite().GetLayout().getId();
		for (int i = 0; i < nSizeCells; i++) {
			// stop at the ads composite
			if(layoutId == 12002367 && ((LayoutCell) (_layoutCells.elementAt(i)))
					.getComposite()._daoADTComposite.Composite.CompositeType == 18)
				break;
			if (1 == ((LayoutCell) (_layoutCells.elementAt(i)))._daoLSCell.Visible) {
				if (_conditionEvaluations[i] != null && _conditionEvaluations[i]) {
					loadCompleted = ((LayoutCell) (_layoutCells.elementAt(i)))
							.getComposite().IsLoadCompleted();
				}
			}
			// Elsewhere the first cell that leaves loadCompleted false ends the scan. A hidden or
			// failed-condition cell before any completed one also ends it, since the value starts
			// false. For cells [complete, incomplete] the result is false.
			if (!loadCompleted && layoutId != 12002367)
				break;
		}
		_isLoadCompleted = loadCompleted; 
		// Scrolling to top happens only when more than one counted composite type is visible and
		// loading finished.
		if (get_visibleMulCompTypeCounts() <= 1) {
			return;
		} else {
			if (_isLoadCompleted) {
				this._devContainer.getmainpanel().scrollfmToTop();
			}
		}
	}

	public void Notify(int event, int fromOrdinal,
			java.util.Vector contextList, String param, String conInstanceID,
			String compositeInstanceID) {
		PubSubManager.Notify(this, event, fromOrdinal, contextList, param,
				conInstanceID, compositeInstanceID);
	}

	public void setLookForDirtyComposites(boolean value) {
		_lookForDirtyComposites = value;
	}
	public boolean getLookForDirtyComposites() {
		return _lookForDirtyComposites;
	}
	public boolean hasConditionalComp() {
		return _hasConditionalComp;
	}
	public void hasConditionalComp(boolean value) {
		_hasConditionalComp = value;
	}
	/**
	 * Tests whether the layout id text occurs anywhere in the config 2232 string, as a substring
	 * and not by splitting on commas.
	 */
	public boolean isSkipAdd()
	{
		String skipstr = StoreMgr.getGlobalConfig(_eventId).GetValue("2232");
		String _layoutId = String.valueOf(getId());
		if(skipstr.contains(_layoutId))
			return true;
		return false;

	}
	/**
	 * Same substring test against the watermark config 2257.
	 */
	public boolean isContainsWaterMark() {
		String watermark_config_str;
		watermark_config_str = StoreMgr.getGlobalConfig(
				Application.getMasterEventId()).GetValue("2257");
		String _layoutId = String.valueOf(getId());
		return watermark_config_str.contains(_layoutId);
	}
	public String getWaterMarkImage()
	{
		String watermark_config_str;
		watermark_config_str = StoreMgr.getGlobalConfig(
				Application.getMasterEventId()).GetValue("2257");
		String waterMarkImage = "";
		if (watermark_config_str.length() > 0 && watermark_config_str != "")
		{
			String[] imagelayout = Utilities.split_Str(watermark_config_str, ";");
			for(int i=0;i<imagelayout.length;i++)
			{
				String[] keys = Utilities.split_Str(imagelayout[i], "\ufffd");
				if(keys.length>=2)
				{
					String[] existing_keys = Utilities.split_Str(keys[1], ",");
					if(existing_keys.length>=1)
					{
						for(int j=0;j<existing_keys.length;j++)
						{
							// A non-numeric id throws NumberFormatException, which is not caught
							// here.
							int key = Integer.parseInt(existing_keys[j]);
							if(key == _daoLayout.Id) //found a relation, now get the image
							{
								waterMarkImage = keys[0];
								break;
							}
						}
					}
				}
			}
		}
		return waterMarkImage;
	}
	public String getWaterMarkImageOpaque()
	{
		String watermark_image_opaque_str;
		watermark_image_opaque_str = StoreMgr.getGlobalConfig(
				Application.getMasterEventId()).GetValue("2258");
		// Returns config 2258 when it is not empty, else the default "0.5".
		if (watermark_image_opaque_str != "") {
			if (watermark_image_opaque_str.length() > 0) {
				return watermark_image_opaque_str;
			}
		}
		return "0.5";
	}
	// check whether admin has uploaded the splashscreen image from Admin central
	// On success fills outparams with the three values of the splash record
	
	public boolean hasAdminUploadedSplash()
	{
		// Same check with the three values discarded.
		return hasAdminUploadedSplash(new String[3]);
	}
	/**
	 * outparams needs room for three entries: file name, file size and object id from the first
	 * record of the splash filter. They are written only when all three are non-null and
	 * non-empty.
	 */
	public boolean hasAdminUploadedSplash(String outparams[])
	{
		try
		{
			int SPLASH_FILTER_ID = 12004687;
			Vector filterContext = new Vector();
			// The filter context holds one null entry.
			filterContext.addElement(null);
			DAOInstanceData filterData = FilterRequestLocal.RunFilter(
					SPLASH_FILTER_ID, filterContext, getEventId());
			if(filterData.RecordList.size() >= 1 || filterData.RecordList != null )
			{
				DAOInstanceData splashData = (DAOInstanceData) filterData.RecordList
						.elementAt(0);
				String fileName = ((DAOPropertyData)splashData.DataList.elementAt(0)).Value;
				String fileSize = ((DAOPropertyData)splashData.DataList.elementAt(1)).Value;
				String objectId = ((DAOPropertyData)splashData.DataList.elementAt(2)).Value;
				if( fileName !=null && fileSize!=null && objectId !=null &&
						!fileName.equals("") && !fileSize.equals("") && !objectId.equals(""))
				{
					outparams[0] = fileName;
					outparams[1] = fileSize;
					outparams[2] = objectId;
					return true;
				}
			}
			return false;
		}
		catch(Exception ex)
		{
			// Any exception, such as a record with fewer than three values, gives false.
			return false;
		}
		
	}
}
