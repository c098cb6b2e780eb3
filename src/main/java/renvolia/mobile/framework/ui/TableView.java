/*
 * Drives a list composite that fills its rows from filter queries and hands them to a platform
 * list view. LoadCompData reads the display and search settings and builds the filter conditions
 * with their starting values, and Render creates the view and its column headers. The Load
 * variants and LoadPage turn a search phrase, an instance id or condition values into a
 * DAOFilterRunInfo. For an indexed list, LoadPage first runs a local per-section count query, then
 * sends the run through CommMgr. Notify passes each reply to loadData or loadDataForItemRefresh,
 * while lastRunInfo, _indexIdValue and the scroll header list carry state between calls.
 */
package renvolia.mobile.framework.ui;

import android.os.AsyncTask;
import android.view.View;

import renvolia.mobile.app.ui.ADDComposite;
import renvolia.mobile.app.ui.ADDTable;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.CommMgr;
import renvolia.mobile.framework.Cookie;
import renvolia.mobile.framework.ErrorObject;
import renvolia.mobile.framework.ExecutionContext;
import renvolia.mobile.framework.FilterRequestLocal;
import renvolia.mobile.framework.IDevStore;
import renvolia.mobile.framework.INotify;
import renvolia.mobile.framework.Response;
import renvolia.mobile.framework.StoreMgr;
import renvolia.mobile.framework.Utilities;
import renvolia.mobile.framework.common.EnumOption;
import renvolia.mobile.framework.common.FieldInfo;
import renvolia.mobile.framework.common.FieldValue;
import renvolia.mobile.framework.common.FilterCondition;
import renvolia.mobile.framework.common.FilterConditionOption;
import renvolia.mobile.framework.common.FilterConditionQuery;
import renvolia.mobile.framework.composite.IDevTableView;
import renvolia.mobile.framework.serialization.DAOADTComposite;
import renvolia.mobile.framework.serialization.DAOADTGroup;
import renvolia.mobile.framework.serialization.DAOADTGroupProperty;
import renvolia.mobile.framework.serialization.DAOConfProperty;
import renvolia.mobile.framework.serialization.DAOFilterConditionValue;
import renvolia.mobile.framework.serialization.DAOFilterPageInfo;
import renvolia.mobile.framework.serialization.DAOFilterRunInfo;
import renvolia.mobile.framework.serialization.DAOFilterSortInfo;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;
import renvolia.mobile.framework.serialization.JSONSerializer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * Implements INotify because every filter request passes this object to CommMgr as the receiver,
 * and the reply comes back through Notify.
 */
public class TableView extends Composite implements INotify
{    
    /**
     * Holds the last scroll-header query result and is overwritten by each getIdOfDisplayDate
     * call; local variables of the same name in LoadCompData and LoadPage shadow it there.
     */
    public DAOInstanceData filterResult;
    public int minOrdinal = -1;
    boolean useCtxFilter = false;
    boolean useCtxTZ = false;
    /**
     * Rows per page; 0 turns paging off, so LoadPage sends no page info and loadData never reports
     * a next page.
     */
    public int pageSize = 0;
    /**
     * Page shown by the last successful loadData; onPage steps forward or back from this value.
     */
    int pageNumber = 0;
    boolean freeSearch = false;
    boolean sortable = false;
    boolean useAlternateColors = false;
    
    /**
     * Column metadata from the composite definition, set in Render; loadData, getValue and
     * getDataList all address columns in the order of its Fields array.
     */
    protected DAOADTGroup _group; 
    /**
     * Platform list view, fetched in Render; most methods call it without a null check, so they
     * expect Render to have run first.
     */
    protected IDevTableView _devTableView;
    
    /**
     * 1 when the composite has no style JSON and 2 when it has one; LoadCompData sets it and
     * Render passes it to the view's init.
     */
    int listType = 0;
    JSONObject style = null;
    String eventDataProp = null;
    String norowmsg = "";
    boolean growingList = false;
    boolean enableFastScroll = false;
    boolean FormatSearchString = true;
    /**
     * True from the moment a filter request is sent until Notify handles its reply; getIsInCall
     * exposes it.
     */
    boolean _isInCall = false;
    /**
     * Set only by Invoke function 8 from its context arguments; when true, getSearchPhrase builds
     * a prefix pattern (text followed by %) instead of a substring pattern.
     */
    boolean isInstantOn = false;
    /**
     * Filter id used in place of the data source id whenever it is above 0; Invoke function 8
     * resets it to -1 and may then set it from argument 501.
     */
    int alternateFilter = -1;
    boolean multiRowSelect = false; 
    
    /**
     * Id of the selected scroll-header section, written into every condition whose ordinal is
     * listed in _indexIdOrdinals; it stays "-1" until a header is chosen.
     */
    String _indexIdValue = "-1"; 
    /**
     * Condition ordinals, kept as strings from the IndexIdOrdinal setting, that receive
     * _indexIdValue; each entry is later parsed with Integer.parseInt.
     */
    Vector _indexIdOrdinals = new Vector();
    
    /**
     * ScrollHeader entries in display order; after getIdOfDisplayDate at most one of them is
     * marked selected.
     */
    public Vector _scrollHeaderVector = new Vector();
    
    /**
     * Once true, each run writes _indexIdValue into the indexed ordinals;
     * getscrollHeaderVectorData and getscrollHeaderVector switch it on.
     */
    boolean cd_ShowHeaderScrolled = false;
    boolean cd_ShowFP = false;
    
    boolean showConditions = false;
    boolean showAdvancedSearch = false;
    /**
     * Global config value read only when advanced search is on; 1 selects one condition definition
     * value, and any other number selects the other.
     */
    public int isConfex = 0;
    
    public TableView()
    {
    }
    
    public Vector getscrollHeaderData()
    {
        return _scrollHeaderVector;
    }
    
    public TableView(Layout layout, LayoutCell layoutCell, DAOADTComposite daoADTComposite)
    {
        super(layout, layoutCell, daoADTComposite);
    }
    
    /**
     * Copies only the composite definition and the new layout; every setting keeps its field
     * default until LoadCompData runs, which Render does first.
     */
    @Override
    public Composite Clone(Layout layout, LayoutCell layoutCell) 
    {
        TableView table = new TableView();
        table._daoADTComposite = this._daoADTComposite;
        table._layout = layout;
        table._layoutCell = layoutCell;    
        return table;
    }
    
    public boolean showConditions()
    {
        return showConditions;
    }
    
    public boolean showAdvancedSearch()
    {
        return showAdvancedSearch;
    }
    
    public boolean showFloorPlan()
    {
        return cd_ShowFP;
    }
    
    public FilterCondition[] getFilterConditionInfo()
    {
        return conditionInfo;
    }
    
    /**
     * Returns clones, so a caller can edit them, for example before passing them back to
     * filterConditionListSelectedConditionValues, without touching the stored values.
     */
    public Vector getConditionValues()
    {
        Vector values = new Vector(filterConditionValues.size());
        for (int i = 0; i < filterConditionValues.size(); i++)
        {
            values.add(((DAOFilterConditionValue)filterConditionValues.elementAt(i)).clone());            
        }
        return values; 
    }
    
    /**
     * Name handed to FilterRequestLocal.FilterActionMethod to post-process each filter result
     * before it is shown; null or empty skips that step.
     */
    String filterActionMethod = null;
    
    /**
     * Reads the composite settings into fields and rebuilds the condition definitions; because
     * Render calls it on every render, all condition values start over as empty prepared values
     * each time.
     */
    @Override
    public void LoadCompData()
    {
        super.LoadCompData();

        this.useCtxFilter = getCDValue("UseCtxInFilter", false);
        this.useCtxTZ = getCDValue("UseCtxTZ", false);
        
        // The global default page size applies only when the composite sets no PageSize of its
        // own.
        int defSize = StoreMgr.getGlobalConfig(_layout.getEventId()).GetMCDefaultPageSize();
        this.pageSize = getCDValue("PageSize", defSize);
        this.freeSearch = getCDValue("FreeSearch", false);
        
        // Sorting and alternate row colors are switched on regardless of any setting.
        this.sortable = true;
        this.useAlternateColors = true;
        
        this.style = this._daoADTComposite.StyleJson;
        this.listType = (this.style == null) ? 1 : 2;
        this.eventDataProp = getCDValue("ListEventData", null);
        this.norowmsg = getCDValue("norowmsg", "No information available.");
        // With a growing list, loadData does not clear the view before it shows a page, so new
        // rows add to the existing ones.
        this.growingList = true;
        this.enableFastScroll = getCDValue("ListFastScroll", false);
        this.FormatSearchString = getCDValue("FormatSearchString", true);
        this.multiRowSelect = getCDValue("MultiSelect", false);
        
        this.useIndexedList = getCDValue("IL", false);
        
        // An empty setting splits into a single empty string, and the later Integer.parseInt calls
        // over these entries need every entry to be a number.
        String indexIds = getCDValue("IndexIdOrdinal", "");
        String[] ids = indexIds.split(",");
        _indexIdOrdinals  = new Vector( Arrays.asList(ids));
        
        filterActionMethod = getCDValue("FilterActionMethod", null);
        
        showScrollheader = getCDValue("ShowHeaderScrolled", false);
        
        _indexed_list_id = getCDValue("IL_ID", "ABC");
        
        _indexed_list_Custom = getCDValue("IL_CUSTOM", null);
        
        showListAction = getCDValue("ListAction", false);
        
        // The custom index JSON is parsed only to count its entries; a null or malformed setting
        // throws here and leaves a as null.
        JSONArray a = null;
        try
        {
            a = new JSONArray(_indexed_list_Custom);
        }
        catch(Exception ex){}
        
        // a custom index list without entries cannot be shown
        if (_indexed_list_id.equalsIgnoreCase("CUSTOM") && 
                (a == null || a.length() == 0)){
            useIndexedList = false;
        }
        
        // The floor plan flag stays on only when the local query returns a first row whose first
        // column parses to a number above 0; an empty result turns it off.
        cd_ShowFP = getCDValue("ShowIFP", false);
        if (cd_ShowFP){
            cd_ShowFP = false;
            String sql = Application.getTheOfflineHelper().getLocalSQL(12003547);
            String[] strArgs = { "144" }; 
             
            DAOInstanceData filterResult = StoreMgr.FilterResultStore.GetRowsForRawSQL(sql, strArgs, _layout.getEventId());
            if ((filterResult.RecordList != null) && (filterResult.RecordList.size() > 0)
                    && Integer.parseInt(((DAOPropertyData) ((DAOInstanceData) filterResult.RecordList.elementAt(0)).DataList
                            .elementAt(0)).Value) > 0){
                cd_ShowFP = true;
            }
        }
        // Turning on advanced search also turns on the condition list.
        this.showAdvancedSearch = getCDValue("ADVSEARCH", false);
        
        if (showAdvancedSearch){
            showConditions = true;
        }
        
        getCDValue("CND", "");
        
        String condJson;
        
        // if show search then get data from GlobalConf
        if (showAdvancedSearch){
            // Advanced search takes its condition JSON from global config instead of the CND
            // setting; the value parsed here must hold a number, or parseInt throws.
            isConfex = Integer.parseInt(StoreMgr.getGlobalConfig(_layout.getEventId()).GetValue(Integer.toString(2367)));
            if (isConfex == 1)
                condJson = StoreMgr.getGlobalConfig(_layout.getEventId()).GetValue(Integer.toString(2368));
            else 
                condJson = StoreMgr.getGlobalConfig(_layout.getEventId()).GetValue(Integer.toString(2369));
        }
        else 
            condJson = getCDValue("CND", "");
               
        // Any non-empty condition JSON turns the conditions on, even when advanced search is off.
        if (condJson.length() > 0){
            showConditions = true;
        }
        
        // Cleared first so that a failed parse leaves no stale conditions from an earlier render.
        this.conditionInfo = null;
        this.filterConditionValues = null;     
        if (showConditions)
        {
            JSONArray arr = null;
            try
            {
                arr = new JSONArray(condJson);
                this.conditionInfo = (FilterCondition[]) JSONSerializer.constructArray(arr, "FilterCondition");
            }
            catch (JSONException e)
            {
                RenvoliaException.InnerException(e);
                showConditions = false;
            }
            // filterConditionValues gets one prepared value per condition in the same order, so
            // index i of both lines up; filterConditionListSelectedConditionValues depends on that
            // match.
            if (this.conditionInfo != null)
            {
                this.filterConditionValues = new Vector();
                for (int i = 0; i < this.conditionInfo.length; i++)
                {
                    FilterCondition f = this.conditionInfo[i];
                    // Each condition starts with a null value, meaning no filter text yet.
                    DAOFilterConditionValue v = Utilities.prepareCondition(f.ordinal, null);
                    this.filterConditionValues.add(v);
                    // a boolean condition gets a single option carrying its own name
                    if (16 == f.type)
                    {
                        FilterConditionOption option = new FilterConditionOption();
                        option.name = f.name;
                        option.index = "";
                        f.options = (new FilterConditionOption[] { option });
                    }
                }
                // Query definitions are registered with the offline helper under the same filter
                // id that LoadPage runs: the alternate filter when it is above 0, otherwise the
                // data source id.
                String qryJson = getCDValue("QRY","");
                if(qryJson != null && qryJson.length() > 0){                              
                    JSONArray arr2 = null;
                    try
                    {
                        arr2 = new JSONArray(qryJson);
                        this.conditionQueryInfo = (FilterConditionQuery[]) JSONSerializer.constructArray(arr2, "FilterConditionQuery");
                    }
                    catch (JSONException e)
                    {
                        RenvoliaException.InnerException(e);
                        showAdvancedSearch = false;
                    }
                    int filterId = alternateFilter;
                    
                    if (filterId <= 0)
                        filterId = this.getDataSourceId();
               
                    Application.getTheOfflineHelper().setConditionQueryInfo(filterId, conditionQueryInfo);
                }
            }
        }
    }

    /**
     * Condition definitions and their current values, matched by index; both stay null when
     * conditions are off or their JSON failed to parse.
     */
    FilterCondition[] conditionInfo;
    FilterConditionQuery[] conditionQueryInfo;
    Vector filterConditionValues;
    public String _indexed_list_Custom = null;
    
    /**
     * When true and the device type is not 2, LoadPage takes the local section path instead of a
     * plain paged run.
     */
    public boolean useIndexedList = false;
    public boolean showScrollheader = false;
    public String _indexed_list_id = "ABC";
    boolean showListAction = false;
    /**
     * Set to false by a row refresh so the list keeps its position; a new search or a full refresh
     * sets it back to true.
     */
    public boolean allowScrollToSection = true;
    
    /**
     * Reloads the settings before the base class renders, so the view and its headers always match
     * the current configuration.
     */
    @Override
    public void Render(Vector params)
    {
        LoadCompData();
        // Hides the conditions when none of them offers any option once the dynamic options have
        // been refreshed.
        if (showConditions){
            verifyConditionsExist();
        }
        super.Render(params);
        
        // The platform view is taken from the base composite after super.Render and is set up with
        // the flags LoadCompData just read.
        _devTableView = (IDevTableView) getDevComposite();
        _devTableView.init(this.listType, this.style, this.useAlternateColors, 
                this.growingList, this.enableFastScroll, this.multiRowSelect);
        _group = (DAOADTGroup) _daoADTComposite.Meta;
        
        // Only fields of type 5 that have at least one constraint get enum options, looked up by
        // their first constraint id; every other field gets null options.
        if (_group != null && _group.Fields != null)
        {
            Hashtable constraintsMap = Utilities.getContraintMapFromGroup(_group);
            int count = _group.Fields.length;
            FieldInfo[] fieldInfo = new FieldInfo[count];
            for (int i = 0; i < count; i++)
            {
                DAOADTGroupProperty field = _group.Fields[i];
                EnumOption[] options = null;
                if (field.ConstraintIds != null && field.ConstraintIds.length != 0)
                {
                    int constraintId = field.ConstraintIds[0];
                    if (5 == field.Type)
                    {
                        options = (EnumOption[]) constraintsMap.get(Integer.toString(constraintId));
                    }
                }
                
                fieldInfo[i] = new FieldInfo (field, options, _layout.getEventId());
            }
            // Headers are set before show(null, null), so the empty list can already draw them.
            _devTableView.setHeaders(fieldInfo);
            
            // render the header for scroll view
            _devTableView.show(null, null);
            
            // Invoke action in the List
            _devTableView.RenderListViewAction();
        }        
    }    
    
    /**
     * Iterates conditionInfo, so it must be non-null when called; the condition list is hidden
     * unless at least one condition has a non-empty options array.
     */
    void verifyConditionsExist()
    {
        updateDynamicOptions();
        boolean showAdvSearch = false;
        for (FilterCondition c : conditionInfo)
        {
            if ((c.options != null) && (c.options.length > 0))
            {
                showAdvSearch = true;
                break;
            }
        }
        
        if (!showAdvSearch)
        {
            showConditions = false;
        }
    }
    
    public void setSelection(int id) { 
        if(_devTableView != null) {
            this._devTableView.setSelection(id);
        }
    }

    /**
     * A RefreshList cookie redraws only the current view state and returns; any other cookie
     * reruns the last filter from page 1.
     */
    @Override
    public void Refresh(Cookie cookie)
    {
        if (cookie != null && cookie.getMethod().equalsIgnoreCase("RefreshList")){
            // Nothing is refreshed when no row is selected.
            if (_devTableView.getSelectedRowIndex() == -1){
                return;
            }
            
            // Keeps the list from jumping to a section after the row refresh.
            allowScrollToSection = false;
            
            // With the indexed list and global config value "1", the whole list is cleared and
            // reloaded; otherwise only the selected row is redrawn.
            if (StoreMgr.getGlobalConfig(_layout.getEventId()).GetValue(Integer.toString(2408)).equalsIgnoreCase("1")
                    && useIndexedList) {
                _devTableView.resetData();
                _devTableView.refreshList();
            }else{
                _devTableView.refreshListRow();
            }
            return;
        }
        
        isDirty();
        
        // Without a previous run there is nothing to refresh; resetting PageNumber to 1 on the
        // shared run info makes later onPage calls count from the first page.
        if (this.lastRunInfo != null){
            allowScrollToSection = true;
            if (this.lastRunInfo.PageInfo != null){
                this.lastRunInfo.PageInfo.PageNumber  = 1;
            }
        
            int useModeFilter = Application.getTheConfigMgr().getIntValue(Constants.ConfigId.CONFIG_ID_DEVICETYPE);
        
            // Makes the same choice as LoadPage: a plain rerun of the stored run info, or a fresh
            // Load that rebuilds the section query from its condition values.
            if(!this.useIndexedList || useModeFilter == 2) {
                RunFilter(this.lastRunInfo, true);
            }else {
                Load(this.lastRunInfo.ConditionValues);
            }
        }
    }    

    /**
     * Builds the value for one condition ordinal; a null value carries no filter text.
     */
    private static DAOFilterConditionValue prepareCondition(int ordinal, String value){
        DAOFilterConditionValue conditionVal = new DAOFilterConditionValue();
        
        conditionVal.Ordinal = ordinal;
        conditionVal.Value = value;
        return conditionVal;
    }
   
    /**
     * Conditions tied to a conf property that is missing or not selected are skipped entirely,
     * keeping both their label and their options. Otherwise the condition takes the property's
     * label. Conditions with an option filter id above 0 reload their options for the current
     * event.
     */
    public void updateDynamicOptions()
    {
        if (conditionInfo!= null){
            for (int i = 0; i < conditionInfo.length; i++)
            {
                FilterCondition f = conditionInfo[i];
                if (f.propId > 0)
                {
                    DAOConfProperty p = StoreMgr.getConfPropertyMgr(_layout.getEventId()).GetConfProperty(f.propId);
                    if (p == null || !p.isSelected())
                    {
                        continue;
                    }
                    f.name = p.getLabel();
                }                    
                if (f.optionFilterId > 0)
                {
                    f.updateDynamicOptions(_layout.getEventId());
                }
            }
        }
    }
    
    /**
     * Starts a new search only when a condition of type 5, 16 or 4 changed; other types are not
     * compared. value must hold at least as many entries as conditionInfo, in the same order. Null
     * on either side counts as "0", so stored null against new "0" is no change, while "2" against
     * "3" starts a search.
     */
    public void filterConditionListSelectedConditionValues(Vector value)
    {
        if((conditionInfo != null) && (conditionInfo.length != 0)){
            
            boolean bChanged = false;
            if (value != null){
            
                for (int i = 0; i < conditionInfo.length; i++)
                {
                    FilterCondition condition = conditionInfo[i];
                    String val1 = ((DAOFilterConditionValue) this.filterConditionValues.elementAt(i)).Value;
                    String val2 = ((DAOFilterConditionValue) value.elementAt(i)).Value;
    
                    if ((5 == condition.type) || 
                        (16 == condition.type) || 
                        (4 == condition.type))
                    {
                        if (val1 == null)
                            val1 ="0";
                        if (val2 == null)
                            val2 ="0";
                        
                        if (!val1.equals(val2))
                        {
                            bChanged = true;
                            break;
                        }
                    }
                }
            }
            
            // The stored values are replaced by clones, so later edits to value do not reach this
            // list.
            if(bChanged) {
                allowScrollToSection = true;
                Vector newValues = new Vector();
                for (int i = 0; i < value.size(); i++)
                {
                    DAOFilterConditionValue v = ((DAOFilterConditionValue) value.elementAt(i)).clone();
                    newValues.add(v);
                }
                this.filterConditionValues = newValues; 
                Vector itemValues = null;
                
                // Merges into the last run's values so that ordinals absent from the new list keep
                // their old values; those stored objects are changed in place.
                if (this.lastRunInfo != null)
                {
                    itemValues = this.lastRunInfo.ConditionValues;
                }
               
                if(itemValues != null)
                {
                    itemValues = updateConditionListWithNewValues(itemValues, this.filterConditionValues);
                }
                else
                {
                    itemValues = new Vector();
                    for (int i = 0; i < this.filterConditionValues.size(); i++)
                    {
                        itemValues.add(this.filterConditionValues.elementAt(i));
                    }
                }
                
                // Final copies for the anonymous task; the progress message stays up until
                // onPostExecute hides it.
                final Vector cValues = itemValues;
                final TableView tv = this;
                Application.getTheApp().showProgress("Search in progress...please wait, it might take some time based on your search criteria");
                // doInBackground runs off the UI thread and only rebuilds the scroll header data;
                // onPostExecute runs on the UI thread, updates the header views and then starts
                // the load.
                new AsyncTask<Void, Void, Void>() 
                {
                    boolean cd_ShowHeaderScrolledNew = false;
                    @Override
                    protected Void doInBackground(Void... params) 
                    {
                        try{
                            // Header dates are rebuilt only for advanced search with a scroll
                            // header, and only when the date SQL contains a [q= marker. With
                            // device time zone on, AgendaScrollDates replaces DateWithPrevNext
                            // when set. A null setting throws inside the try, and the catch leaves
                            // the flag false.
                            if (tv.showAdvancedSearch && tv.showScrollheader ){
                                String dateWithPrevNext = tv.getCDValue("DateWithPrevNext", null);
                                
                                if (StoreMgr.getGlobalConfig(_layout.getEventId()).GetMCUseDeviceTZ() == 1){
                                    if (tv.getCDValue("AgendaScrollDates", null) != null)
                                        dateWithPrevNext = tv.getCDValue("AgendaScrollDates", "");
                                }

                                if (dateWithPrevNext.toLowerCase().indexOf("[q=") >= 0){
                                    tv.getIdOfDisplayDate(dateWithPrevNext, tv.conditionQueryInfo, cValues);
                                    cd_ShowHeaderScrolledNew = true;
                                }
                            }
                        }catch(Exception ex){}
                        
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) 
                    {
                        super.onPostExecute(null);          
                        // Shows either horizontal scroll views or a plain header text, chosen by
                        // UseScrollViewHeader; getscrollHeaderVectorData also switches on
                        // cd_ShowHeaderScrolled and sets _indexIdValue.
                        if(cd_ShowHeaderScrolledNew) {
                            if (getCDValue("UseScrollViewHeader",true))
                            {
                                _devComposite.AddHorScrollViews();
                            }
                            else
                            {
                                _devComposite.SetScrollHdrText(getscrollHeaderVectorData());
                            }
                        }
                        // Load runs after the header update, so the chosen section id is already
                        // in _indexIdValue when the run fills the indexed ordinals.
                        tv.Load(cValues);
                        Application.getTheApp().hideProgress();
                    }
                }.execute();            
            }
        }
    }
    
    /**
    * Copies the new values into the current values with the same ordinal
    * and appends those whose ordinal is not present yet.
    * */
    Vector updateConditionListWithNewValues(Vector currentValues, Vector newValues)
    {
        // Example: current ordinals 1 and 2 holding a and b, merged with new ordinal 2 = c and
        // ordinal 5 = d, give 1 = a, 2 = c, 5 = d. Matched entries keep their own objects, and
        // unmatched new entries are added by reference.
        for (int j = 0; j < newValues.size(); j++)
        {
            DAOFilterConditionValue tempConditionValue = (DAOFilterConditionValue) newValues.elementAt(j);
            boolean isFound = false;
            for (int i = 0; i < currentValues.size(); i++)
            {
                DAOFilterConditionValue itemValue = (DAOFilterConditionValue) currentValues.elementAt(i);

                if (itemValue.Ordinal == tempConditionValue.Ordinal)
                {
                    itemValue.Value = tempConditionValue.Value;
                    isFound = true;
                    break;
                }
            }

            if (isFound == false)
            {
                currentValues.add(tempConditionValue);
            }
        }
        
        return currentValues;
    }
    
    /**
     * Makes sure the run info has a list, then writes the selected section id into it; the
     * returned list is the same object that was passed in.
     */
    private void updateConditionList(DAOFilterRunInfo f)
    {
        if (f.ConditionValues == null)
        {
            f.ConditionValues = new Vector();
        }

        f.ConditionValues = updateConditionList(f.ConditionValues);
    }
    
    /**
     * Sets the value of each ordinal in _indexIdOrdinals to _indexIdValue, or inserts a new value
     * at position ordinal - 1 when the ordinal is absent, so ordinal - 1 must not exceed the list
     * size. Example: values with ordinals 1 and 2 and an index ordinal of 3 gain an ordinal 3
     * entry at index 2.
     */
    private Vector updateConditionList(Vector ConditionValues)
    {
        // size is read once, so entries inserted for an earlier index ordinal are not searched
        // when later ordinals are matched.
        int size = ConditionValues.size();
        Object obj = null;
        int ordinal = -1;
        boolean found = false;
        
        Enumeration en = _indexIdOrdinals.elements();
        
        while (en.hasMoreElements()) {
            obj = en.nextElement();
            ordinal = Integer.parseInt(obj.toString());
            found =false;
            for (int i = 0; i < size; i++)
            {
                DAOFilterConditionValue tempConditionValue = (DAOFilterConditionValue) ConditionValues.elementAt(i);

                if (tempConditionValue.Ordinal == ordinal)
                {
                    tempConditionValue.Value = _indexIdValue;
                    found = true;
                    break;
                }
            }

            if (found == false)
            {
                ConditionValues.add(ordinal-1,prepareCondition(ordinal, _indexIdValue));
            }
        }
        return ConditionValues;
    }
    
    /**
     * Makes the same in-place update as updateConditionList but returns nothing, and a null list
     * is simply skipped.
     */
    private void updateConditions(Vector ConditionValues)
    {
        if (ConditionValues == null)
            return;
                
        int size = ConditionValues.size();
        Object obj = null;
        int ordinal = -1;
        boolean found = false;
        
        Enumeration en = _indexIdOrdinals.elements();
        
        while (en.hasMoreElements()) {
            obj = en.nextElement();
            ordinal = Integer.parseInt(obj.toString());
            found =false;
            for (int i = 0; i < size; i++)
            {
                DAOFilterConditionValue tempConditionValue = (DAOFilterConditionValue) ConditionValues.elementAt(i);

                if (tempConditionValue.Ordinal == ordinal)
                {
                    tempConditionValue.Value = _indexIdValue;
                    found = true;
                    break;
                }
            }

            if (found == false)
            {
                ConditionValues.add(ordinal-1,prepareCondition(ordinal, _indexIdValue));
            }
        }
    }
    
    /**
     * Returns null for null input and the trimmed text for blank input. Unquoted text becomes a
     * full-text query when isFTS is set, and a LIKE pattern otherwise: "abc" gives "abc%" with
     * isStart and "%abc%" without. Text containing a double quote anywhere is only trimmed.
     */
    public static String getSearchPhrase(String filterInfo, boolean isFTS, boolean isStart)
    {
        String fString = filterInfo;
        if (null == fString)
        {
            return null;
        }
        fString = filterInfo.trim();

        if (fString.length() == 0)
        {
            return fString;
        }

        // quoted input is used as typed
        if (fString.indexOf("\"", 0) == -1)
        {
            if (isFTS)
            {
                fString = transformFTS(fString);
            }
            else if (isStart)
            {
                fString = fString + '%';
            }
            else
            {
                fString = "%" + fString;
                fString = fString + '%';
            }
        }

        return fString;
    }

    /**
     * Wraps each word as a quoted prefix term and joins the terms with OR, so the words foo and
     * bar give "foo*" OR "bar*", each term in double quotes. When no words come back, the result
     * is null.
     */
    private static String transformFTS(String filterInfo)
    {
        String fString = null;
        int i, len;

        if (null == filterInfo)
        {
            return null;
        }

        // split the string into words
        String words[] = Application.getTheApp().GetDeviceFactory().GetUtil().stringToWords(filterInfo);
        len = words.length;

        if (len > 0)
        {
            StringBuffer sbFilter = new StringBuffer();
            for (i = 0; i < len; i++)
            {
                sbFilter.append('\"');
                sbFilter.append(words[i]);
                sbFilter.append("*\"");
                if (i != len - 1)
                {
                    sbFilter.append(" OR ");
                }
            }
            fString = sbFilter.toString();
        }

        return fString;
    }
        
    /**
     * Does nothing unless instanceId is positive or the context filter is on. Without the context
     * filter, the instance id goes in as condition ordinal 1. When conditions are on, the current
     * condition values follow it.
     */
    @Override
    public void Load(Cookie cookie, int instanceId)
    {
        if(instanceId > 0 || this.useCtxFilter)
        {
            setInstanceId(instanceId);
            
            Vector ConditionValues = null;
            if(!this.useCtxFilter)
            {
                ConditionValues = new Vector(1);
                DAOFilterConditionValue conditionVal = prepareCondition(1, Integer.toString(instanceId));
                ConditionValues.addElement(conditionVal);
            }

            if(showConditions)
            {
                if(ConditionValues == null)
                {
                    ConditionValues = new Vector();
                }
                for (int i = 0; i < filterConditionValues.size(); i++)
                    ConditionValues.add(filterConditionValues.elementAt(i));
            }
            Load(ConditionValues);
        }
    }
     
    /**
     * Returns without loading while the view is an ADDTable that reports flinging. Otherwise the
     * phrase becomes condition ordinal 1, followed by the current condition values when conditions
     * are on.
     */
    private void Load(String filterInfo)
    {
        if (_devTableView instanceof ADDTable && ((ADDTable) _devTableView).isFlinging())
        {
            return;
        } else {
            Vector ConditionValues = new Vector(1);
            String fString = filterInfo;
            // The phrase is reformatted only when free search and FormatSearchString are both on;
            // otherwise it is sent as typed.
            if (freeSearch && FormatSearchString)
            {
                int filterId = alternateFilter;
                
                if (filterId <= 0)
                    filterId = this.getDataSourceId();
                
                // Full-text syntax is used when the filter is not local or offline use is not
                // allowed for it; otherwise a LIKE pattern is built, prefix-only when isInstantOn
                // is set.
                boolean isFTS = !Application.getTheOfflineHelper().IsLocal(filterId) ||
                                 !Application.AllowOffline(Integer.toString(filterId));
                
                fString = getSearchPhrase(filterInfo, isFTS, this.isInstantOn);
            }
            
            DAOFilterConditionValue conditionVal = prepareCondition(1, fString);
            ConditionValues.addElement(conditionVal);
      
            if(showConditions)
            {
                for (int i = 0; i < filterConditionValues.size(); i++)
                    ConditionValues.add(filterConditionValues.elementAt(i));
            }
            
            Load(ConditionValues);
        }
    }

    /**
     * Each new set of condition values starts at page 1 with no sort.
     */
    private void Load(Vector ConditionValues)
    {
        LoadPage(1, ConditionValues, null);
    }
    
    /**
     * Builds a run for the alternate filter when above 0, otherwise for the data source id. A
     * plain list, or device type 2, sends a paged and optionally sorted run. An indexed list first
     * counts rows per section locally, then sends an unpaged run bounded by a section range.
     */
    private void LoadPage(int pageno, Vector ConditionValues, DAOFilterSortInfo sortCol)
    {
        DAOFilterRunInfo daoFilter = new DAOFilterRunInfo();
       
        int filterId = alternateFilter;      
        if (filterId <= 0)
            filterId = this.getDataSourceId();
        daoFilter.FilterId = filterId;

        if (useCtxTZ)
        { 
            daoFilter.ConvertLocal = true;
        }
        
        int useModeFilter = Application.getTheConfigMgr().getIntValue(Constants.ConfigId.CONFIG_ID_DEVICETYPE);
        
        if(!this.useIndexedList || useModeFilter == 2) {
            daoFilter.ConditionValues = ConditionValues;
            // Page info is sent only when paging is on; loadData treats getting more rows than
            // pageSize back as a sign that a next page exists.
            if (pageSize > 0)
            {
                DAOFilterPageInfo pageInfo = new DAOFilterPageInfo();            
                pageInfo.PageSize = this.pageSize; 
                pageInfo.PageNumber = pageno;
                daoFilter.PageInfo = pageInfo;
            }
            if (sortCol != null)
            {
                Vector sortCols = new Vector(1);
                sortCols.addElement(sortCol);
                daoFilter.SortColumns = sortCols;
            }
            RunFilter(daoFilter, true);

            return;
        } else{
    
            // Indexed path: the section SQL runs locally, with the condition values passed as
            // string arguments in list order and null values turned into empty strings.
            String sSql = Application.getTheOfflineHelper().getSectionSQL(daoFilter.FilterId);
            
            // With a scroll header active, the indexed ordinals receive the selected section id
            // before the arguments are built, and the view is told the current date.
            if(cd_ShowHeaderScrolled ){
                updateConditions( ConditionValues);
                String sectionId = _indexIdValue;
                if(sectionId != null && sectionId.length() > 0)
                    _devTableView.setCurrentAgendaDate(_indexIdValue);
            }
                        
            String[] cValues = new String[ConditionValues.size()];
            for (int i = 0; i < ConditionValues.size(); i++)
            {
                String value = ((DAOFilterConditionValue) ConditionValues.elementAt(i)).Value;
                if (value == null)
                    value = "";
                cValues[i] = value;
            }
            
            final DAOInstanceData filterResult;
            // Section SQL may be stored without its leading keyword; the check ignores case.
            if (!sSql.toLowerCase().startsWith("select"))
            {
                sSql = "Select " + sSql;
            }
            filterResult = StoreMgr.FilterResultStore.GetRowsForRawSQL(sSql, cValues, _layout.getEventId());
            
            int count = 0; 
            
            // Each result row must hold the section label in column 0 and its row count in column
            // 1.
            if ((filterResult != null) && (filterResult.RecordList != null))
            {
                count = filterResult.RecordList.size();
            }                
            String val = null;
            Hashtable insectionData = new Hashtable(count);
        
            int fieldCount = _group.Fields.length;
            for (int i = 0; i < count; i++)
            {                        
                DAOInstanceData r = (DAOInstanceData) filterResult.RecordList.elementAt(i);
                DAOPropertyData pData = (DAOPropertyData)r.DataList.elementAt(0);
                DAOPropertyData pDataCount = (DAOPropertyData)r.DataList.elementAt(1);
                
                // HOURS labels rows by hour, so 15 gives 3p and 9 gives 9a, and blank labels are
                // skipped. Other lists key each count by the upper-cased label, so labels that
                // differ only in case share one key and the later count wins.
                if(_indexed_list_id.equalsIgnoreCase("HOURS")){
                    
                    if(pData.Value  == null || pData.Value == "" || pData.Value.length()<= 0)
                        continue;
                    
                    // hours of the day are shown as 12a, 1a ... 12p, 1p ...
                    String real_value = pData.Value;
                    int int_value = Integer.parseInt(pData.Value);
                    if (int_value == 0){
                        insectionData.put("12a", Integer.valueOf(pDataCount.Value));
                    }else if (int_value == 12){
                        insectionData.put(int_value + "p", Integer.valueOf(pDataCount.Value));
                    }else if (int_value > 12){
                        int_value =int_value - 12;
                        insectionData.put(int_value + "p", Integer.valueOf(pDataCount.Value));
                    }else{
                        insectionData.put(real_value + "a", Integer.valueOf(pDataCount.Value));
                    }
                
                }else{
                    val = pData.Value;
                    insectionData.put(val.toUpperCase(), Integer.valueOf(pDataCount.Value));
                }
            }
            
            // get first section to be queued after this
            String firstSection = _devTableView.setSectionCount(insectionData);
            
            // An audit action is sent only when the filter id appears in the comma-separated list
            // of tracked filters; any failure here is logged and loading goes on.
            boolean shouldAudit = false;
            try {
                String auditFilter = StoreMgr.getGlobalConfig(_layout.getEventId()).GetMCTrackFilters();
                String[] filters = Utilities.split_Str(auditFilter, ",");

                for (String fltrId : filters)
                {
                    if (fltrId.equalsIgnoreCase(String.valueOf(daoFilter.FilterId)))
                    {
                        shouldAudit = true;
                        break;
                    }
                }
                
                if (shouldAudit)
                {
                    Object[] strArgs = {String.valueOf(102),
                            String.valueOf(daoFilter.FilterId),
                            "", String.valueOf(21), "0"};
                    
                    Cookie cookie = new Cookie("ACTION", _layout.getEventId());

                    CommMgr.executeCL(true, cookie, null, "auditAction", null, null, null, false, strArgs);
                }
            } catch (Exception e) {
                RenvoliaException.InnerException(e);
            }
            
            // The run keeps the caller's conditions but no page info; the section range written
            // into the SQL limits the rows instead.
            daoFilter.ConditionValues = ConditionValues;
                
            if (sortCol != null)
            {
                Vector sortCols = new Vector(1);
                sortCols.addElement(sortCol);
                daoFilter.SortColumns = sortCols;
            }
            
            daoFilter.PageInfo = null;
            // The local filter SQL has a [SW] slot that takes the section where clause; @X1 is the
            // lower bound: 0 for HOURS, the first section for CUSTOM, and the literal ' '
            // otherwise.
            String sSql1 = Application.getTheOfflineHelper().getLocalSQL(daoFilter.FilterId);
            String sWhere = Application.getTheOfflineHelper().getSectionWhereSQL(daoFilter.FilterId);
            
            if(_indexed_list_id.equalsIgnoreCase("HOURS")){
                sWhere = Utilities.replace(sWhere, "@X1", "0");
            }else if (_indexed_list_id.equalsIgnoreCase("CUSTOM")){
                sWhere = Utilities.replace(sWhere, "@X1", firstSection);
            }else{
                sWhere = Utilities.replace(sWhere, "@X1", "' '");
            }
            
            // The upper bound comes from the view; 24p is relabelled as 11p for the cookie, while
            // the SQL bound still comes from the original label.
            val = _devTableView.getSectionForNextPage();
            String oVal = val;
            
            if (val.equals("24p")){
                val = "11p";
            }
            
            // Example: 3p becomes 15 and 12a becomes 0, while 12p and 24p keep 12 and 24.
            if(_indexed_list_id.equalsIgnoreCase("HOURS")){
                // convert the section label back to a 24 hour value
                String nVal = oVal.substring(oVal.length() -1);
                String oVal2 = oVal;
                
                oVal = oVal2.replace(oVal.substring(oVal.length() -1), "");
                if (oVal.equals("12") && nVal.equals("a"))
                    oVal = "0";
                else if ((!oVal.equals("12") && !oVal.equals("24")) && nVal.equals("p") )
                    oVal = String.valueOf(Integer.parseInt(oVal) + 12);
            }
            
            sSql1 = Utilities.replace(sSql1, "[SW]", Utilities.replace(sWhere, "@X2", oVal));
            
            // The cookie carries the SQL and the label range as "from,to"; HOURS always starts at
            // 12a, CUSTOM starts at the first section, and other lists start at '#'.
            Vector runparam = new Vector(2);
            runparam.addElement(sSql1);
            if(_indexed_list_id.equalsIgnoreCase("HOURS")){
                runparam.addElement("12a" + "," + val);
            } else if(_indexed_list_id.equalsIgnoreCase("CUSTOM")){
                runparam.addElement(firstSection + "," + oVal);
            }else{
                runparam.addElement("'#'" + "," + oVal);
            }
            
            Cookie cookie = new Cookie("EZREADER_RUN_FILTER", Integer.toString(pageno), runparam, _layout.getEventId());
            
            RunFilterSQL(daoFilter, true, sSql1, cookie);
        }
    }
   
    /**
     * Run info of the most recent request; paging, sorting, refresh and section moves change and
     * resend this same object.
     */
    DAOFilterRunInfo lastRunInfo = null;
    /**
     * Sends the same request as RunFilter but accepts a prepared cookie, so the section SQL and
     * range travel with the request; without one it builds the usual page cookie. Failures are
     * logged and shown as a status message.
     */
    private void RunFilterSQL(DAOFilterRunInfo daoFilter, boolean reset, String sqlStr, Cookie cookie){
        try
        {
            if (reset)
            {
                Reset();
            }
            _devTableView.setEmptyString("Loading...");
            
            if (cd_ShowHeaderScrolled){
                updateConditionList(daoFilter);
            }
            
            this.lastRunInfo = daoFilter;
            int pageno = 0;
            if (daoFilter.PageInfo != null)
            {
                pageno = daoFilter.PageInfo.PageNumber;
            }
            _isInCall = true;
            
            if(cookie == null) {
                cookie = new Cookie("EZREADER_RUN_FILTER", Integer.toString(pageno), _layout.getEventId());
            }
            
            CommMgr.execute(true, cookie, "EZREADER_RUN_FILTER", this, new Object[] {daoFilter});
        }
        catch (Exception e)
        {
            RenvoliaException.InnerException(e);
            setStatus("Failed to load data. Error - " + e.toString(), 3);
        }
    }
    
    /**
     * reset clears the view first, and callers that page or move through sections pass false. The
     * run info becomes lastRunInfo before it is sent, and Notify later parses the page number put
     * into the cookie.
     */
    private void RunFilter(DAOFilterRunInfo daoFilter, boolean reset)
    {
        try
        {
            if (reset)
            {
                Reset();
            }
            _devTableView.setEmptyString("Loading...");
            
            if (cd_ShowHeaderScrolled){
                updateConditionList(daoFilter);
            }
            
            this.lastRunInfo = daoFilter;
            int pageno = 0;
            if (daoFilter.PageInfo != null)
            {
                pageno = daoFilter.PageInfo.PageNumber;
            }
            _isInCall = true;
            CommMgr.execute(true, new Cookie("EZREADER_RUN_FILTER", Integer.toString(pageno), _layout.getEventId()), "EZREADER_RUN_FILTER", this, new Object[] {daoFilter});
        }
        catch (Exception e)
        {
            RenvoliaException.InnerException(e);
            setStatus("Failed to load data. Error - " + e.toString(), 3);
        }
    }
    
    /**
     * Resends lastRunInfo, which must already exist, without clearing the view; the
     * ListItemRefresh extra sends the reply to loadDataForItemRefresh instead of loadData.
     */
    public void RunFilterForListRefresh()
    {
        try
        {
            _devTableView.setEmptyString("Loading...");
            
            DAOFilterRunInfo daoFilter = this.lastRunInfo;            
            int pageno = 0;
            if (daoFilter.PageInfo != null)
            {
                pageno = daoFilter.PageInfo.PageNumber;
            }
            _isInCall = true;
            Cookie cookie = new Cookie("EZREADER_RUN_FILTER", Integer.toString(pageno), _layout.getEventId());
            cookie.addExtra("ListItemRefresh", true);
            CommMgr.execute(true, cookie, "EZREADER_RUN_FILTER", this, new Object[] {daoFilter});
        }
        catch (Exception e)
        {
            RenvoliaException.InnerException(e);
            setStatus("Failed to load data. Error - " + e.toString(), 3);
        }
    }
    
    /**
     * Turns a filter reply into rows for the view. Each row holds one FieldValue per group field,
     * keyed by the property uid, plus one extra value with uid "-1" holding the instance id, which
     * getValue("-1") reads back.
     */
    private void loadData(Response retObj, int pno, Object userData)
    {
        if(!growingList){
            Reset();
        }
        
        ErrorObject error = retObj.getError();
        if (error.getErrorCode() != 0)
        {
            setStatus("Failed to load data. Error - " + error.getErrorCode() + ", " + error.getErrorMsg(), 3);
        }
        else
        {
            DAOInstanceData filterResult = (DAOInstanceData) retObj.getRetObject();   
            if (filterResult == null)
            {
                setStatus("Failed to load data.", 3);
            }
            else
            {
                boolean nextPageAvailable = false; 
                boolean previousPageAvailable = false;
                
                // Any page above 1 offers a previous page.
                if (pno > 1)
                {
                    previousPageAvailable = true;
                }
                
                // The post-processing method runs before counting, so it can change the number of
                // rows shown.
                if (filterActionMethod != null && filterActionMethod.length() > 0)
                {
                    filterResult = FilterRequestLocal.FilterActionMethod(filterResult, filterActionMethod);                    
                }
                
                int size = 0;
                if (filterResult.RecordList != null)
                {
                    size = filterResult.RecordList.size(); 
                }
                // Example: with pageSize 20, a reply of 21 rows shows 20 and enables the next
                // page. An indexed list undoes this cut just below and shows every row.
                if (pageSize > 0 && size > pageSize)
                {
                    nextPageAvailable = true;
                    size = pageSize;
                }
                
                if(useIndexedList && filterResult.RecordList != null) {
                    size = filterResult.RecordList.size();
                }
                
                Vector data = new Vector(size);
                DAOInstanceData r;                
                DAOADTGroupProperty field;
                DAOPropertyData pData;
                String val;
                FieldValue[] fv;
                
                int fieldCount = _group.Fields.length;
                for (int i = 0; i < size; i++)
                {                    
                    r = (DAOInstanceData) filterResult.RecordList.elementAt(i);
                    // Only the first row's column count is checked against the group fields; a
                    // mismatch stops the load with an error status and shows nothing.
                    if (i == 0 && r.DataList.size() != fieldCount)
                    {
                        // Error - shouldn't happen
                        setStatus("Failed to load data.", 3);
                        return;
                    }
                    fv = new FieldValue[fieldCount + 1];                    
                    for (int j = 0; j < fieldCount; j++)
                    {                      
                        pData = (DAOPropertyData)r.DataList.elementAt(j);
                        field = _group.Fields[j];   
                        
                        val = pData.Value;
                        
                        // Fields of type 7, 14 or 13 are converted with jsonStringToDateTicks
                        // before display.
                        if (7 == field.Type || 14 == field.Type 
                            || 13 == field.Type)
                        {                            
                            val = Utilities.jsonStringToDateTicks(val);
                        }
                        
                        fv[j] = new FieldValue(pData.getUId(), val);
                    }
                    
                    // The trailing slot under uid "-1" carries the record's instance id.
                    FieldValue fvi = new FieldValue("-1", Integer.toString(r.InstanceId));
                    fv[fieldCount] = fvi;
                    data.addElement(fv);
                }
                // The no-row message replaces Loading... only once the data has been handed over.
                _devTableView.setEmptyString(norowmsg);
                _devTableView.show(data, userData);
                
                // pageNumber changes only on success, so after a failed page onPage still counts
                // from the last page shown.
                this.pageNumber = pno;
                _devTableView.setPageInfo(previousPageAvailable, nextPageAvailable);
                
                setLoadCompleted();
            }
        }
    }
    
    /**
     * Builds rows exactly as loadData does, but without reset or paging; the rows go to
     * refreshListItemData, and the load is not marked complete.
     */
    private void loadDataForItemRefresh(Response retObj, int pno, Object userData)
    {
        ErrorObject error = retObj.getError();
        if (error.getErrorCode() != 0)
        {
            setStatus("Failed to load data. Error - " + error.getErrorCode() + ", " + error.getErrorMsg(), 3);
        }
        else
        {
            DAOInstanceData filterResult = (DAOInstanceData) retObj.getRetObject();   
            if (filterResult == null)
            {
                setStatus("Failed to load data.", 3);
            }
            else
            {
                if (filterActionMethod != null && filterActionMethod.length() > 0)
                {
                    filterResult = FilterRequestLocal.FilterActionMethod(filterResult, filterActionMethod);                    
                }
                
                int size = 0;
                if (filterResult.RecordList != null)
                {
                    size = filterResult.RecordList.size();
                }
                
                if(useIndexedList && filterResult.RecordList != null) {
                    size = filterResult.RecordList.size();
                }
                
                Vector data = new Vector(size);
                DAOInstanceData r;                
                DAOADTGroupProperty field;
                DAOPropertyData pData;
                String val;
                FieldValue[] fv;
                
                int fieldCount = _group.Fields.length;
                for (int i = 0; i < size; i++)
                {                    
                    r = (DAOInstanceData) filterResult.RecordList.elementAt(i);
                    if (i == 0 && r.DataList.size() != fieldCount)
                    {
                        // Error - shouldn't happen
                        setStatus("Failed to load data.", 3);
                        return;
                    }
                    fv = new FieldValue[fieldCount + 1];                    
                    for (int j = 0; j < fieldCount; j++)
                    {                      
                        pData = (DAOPropertyData)r.DataList.elementAt(j);
                        field = _group.Fields[j];   
                        
                        val = pData.Value;
                        
                        if (7 == field.Type || 14 == field.Type 
                            || 13 == field.Type)
                        {                            
                            val = Utilities.jsonStringToDateTicks(val);
                        }
                        
                        fv[j] = new FieldValue(pData.getUId(), val);
                    }
                    
                    FieldValue fvi = new FieldValue("-1", Integer.toString(r.InstanceId));
                    fv[fieldCount] = fvi;
                    data.addElement(fv);
                }
                               
                _devTableView.refreshListItemData(data, userData);
            }
        }
    }
    
    /**
     * Clears the rows in the view, so it needs Render to have set _devTableView.
     */
    @Override
    public void Reset()
    {
        _devTableView.resetData();
    }
    
    /**
     * Resends the last run without clearing the view.
     */
    public void getIndexData(String indexid)
    { 
        RunFilter(lastRunInfo, false);
    }
    
    /**
     * Example: on page 3, "P" asks for page 2 and any other value asks for page 4. A target of 0
     * or below, or a run without page info, does nothing; otherwise the shared run info is updated
     * and resent.
     */
    public void onPage(String pageType) 
    {
        int pno = pageNumber;
        if ("P" == pageType)
        {
            pno--;
        }
        else
        {
            pno++;
        }
        if (pno <= 0)
        {
            return;
        }
        if (lastRunInfo == null || lastRunInfo.PageInfo == null)
        {
            return;
        }
        
        lastRunInfo.PageInfo.PageNumber = pno; 
        
        RunFilter(lastRunInfo, false);
    }
    
    public void onSectionPage(String from,String to,boolean previous) 
    {
        lastRunInfo.PageInfo = null; 
        
        String fromVal = from;
        String toVal = to;
        if(_indexed_list_id.equalsIgnoreCase("HOURS")){
            // convert the section labels back to 24 hour values
            String nVal = from.substring(from.length() -1);
            String oVal = from;
            
            oVal = oVal.replace(from.substring(from.length() -1), "");
            if (oVal.equals("12") && nVal.equals("a"))
                oVal = "0";
            else if (!oVal.equals("12") && nVal.equals("p") )
                oVal = String.valueOf(Integer.parseInt(oVal) + 12);
            
            String nVal2 = to.substring(to.length() -1);
            String oVal2 = to;
            
            oVal2 = oVal2.replace(to.substring(to.length() -1), "");
            if (oVal2.equals("12") && nVal2.equals("a"))
                oVal2 = "0";
            else if ((!oVal2.equals("12") && !oVal2.equals("24")) && nVal2.equals("p") )
                oVal2 = String.valueOf(Integer.parseInt(oVal2) + 12);
            
            fromVal = oVal;
            toVal = oVal2;
        }
        
        String sWhere = Application.getTheOfflineHelper().getSectionWhereSQL(lastRunInfo.FilterId);
        sWhere = Utilities.replace(sWhere, "@X1", fromVal);
        sWhere = Utilities.replace(sWhere, "@X2", toVal);
        String sSql = Application.getTheOfflineHelper().getLocalSQL(lastRunInfo.FilterId);    
        sSql = Utilities.replace(sSql, "[SW]", sWhere);
        
        // Only the cookie label changes here: 23p and 24p show as 11p, while the SQL keeps the
        // converted bound.
        to = (to.equals("23p") || to.equals("24p")) ? "11p" : to;
        
        Vector runparam = new Vector(2);
        runparam.addElement(sSql);
        runparam.addElement(from + "," + to);
        
        int pno = 0;
        if (lastRunInfo.PageInfo != null)
        {
            pno = lastRunInfo.PageInfo.PageNumber;
        }
        Cookie cookie = new Cookie("EZREADER_RUN_FILTER", Integer.toString(pno), runparam, _layout.getEventId());
        if(previous) {
            cookie.addExtra("ListItemRefresh", true);
        }
        
        RunFilterSQL(lastRunInfo, false, sSql, cookie);
    }

    /**
     * Sort info uses property id -1 with no path, and order is its direction; the list reloads
     * from page 1 with the last run's conditions, or with none if nothing has run yet.
     */
    public void onSort(String field, int order)
    {
        DAOFilterSortInfo sortCol = new DAOFilterSortInfo();
        sortCol.PropertyId = -1;
        sortCol.PropertyPath = null;
        sortCol.Direction = order;
        sortCol.Order = 1;
        
        Vector cvals = null;
        if (lastRunInfo != null)
        {
            cvals = lastRunInfo.ConditionValues;
        }
        
        LoadPage(1, cvals, sortCol);
    }    
    
    /**
     * A group field Id is translated to its uid, the key the view stores values under; "-1" and
     * ids that match no field pass through unchanged. Returns null when there is no group
     * metadata.
     */
    @Override
    public String getValue(String fieldId)
    {
        if (!fieldId.equals("-1"))
        {
            // find the right id to use in the list.
            if (_group == null || _group.Fields == null)
            {
                return null;
            }
            
            int count = _group.Fields.length;
            for (int i = 0; i < count; i++)
            {
                DAOADTGroupProperty gp = _group.Fields[i];
                if (fieldId.equals(Integer.toString(gp.Id)))
                {
                    fieldId = gp.getUId();
                    break;
                }
            }
        }
        return _devTableView.getValue(fieldId);
    }
    
    public Object[] getValues()
    {
        return _devTableView.getValues();
    }
    public void refreshListRow(){
        _devTableView.refreshListRow();
    }
    
    public void setSelectedRowIndex(int index){
        _devTableView.setSelectedRowIndex(index);
    }
    
    public void setSelectedListItem(View v){
        _devTableView.setSelectedListItem(v);
    }
    
    /**
     * Builds a record from the selected row; getValue("-1") must return a number, so a row has to
     * be selected or parseInt throws.
     */
    @Override
    protected DAOInstanceData getInstanceData(boolean createTransient)
    {
        DAOInstanceData rec = new DAOInstanceData();
        rec.ObjectType = getObjectType();
        rec.InstanceId = Integer.parseInt(getValue("-1"));
        
        if (this.useCtxTZ)
        { 
            rec.UseCtxTZ = true;
        }
        
        rec.DataList = getDataList(createTransient);
        
        rec.RecordList = null;
        return rec;
    }
    
    /**
     * Without createTransient only editable fields are included; each value is read from the
     * selected row through getValue.
     */
    Vector getDataList(boolean createTransient)
    {
        String fieldId;
        DAOADTGroupProperty gp;
        String value;
      
        Vector data = new Vector();
        if (_group != null && _group.Fields != null)
        {
            int count = _group.Fields.length;
            for (int i = 0; i < count; i++)
            {
                gp = _group.Fields[i];
                if (!createTransient && !gp.Editable)
                {
                    continue;
                }                
                fieldId = gp.getUId();
                value = getValue(fieldId);
                data.addElement(new DAOPropertyData(gp.Id, gp.Path, value));
            }
        }
        return data;
    }

    @Override
    public void setValue(String fieldId, String value){
    }

    @Override
    public void Load2(Cookie cookie, String value){
    }

    @Override
    public void New(){
    }
    
    /**
     * method must be a number. -6 notifies the layout cell only when the selected row has an
     * instance id, passing the eventDataProp name and its value; other ids go to the base class.
     */
    @Override
    public void notifyAction(String method)
    {
        int id = Integer.parseInt(method);
        
        // list item selection changed
        if (id < 0 && id == -6)
        {
            String eventData = null;
            
            if (this.eventDataProp != null)
            {
                eventData = getValue(this.eventDataProp);
            }
            
            if (getValue("-1") != null)
            {
                _layoutCell.Notify(20, this.eventDataProp, eventData, null);
            }
            return;
        }
        super.notifyAction(method);
    }
        
    /**
     * Function 8 runs a search, 41 shows the filter options, and 10008 rebuilds the scroll header
     * from its arguments; any other function goes to the base class.
     */
    @Override
    public void Invoke(Vector resultArgs, int propId, int funcId){
        LayoutContext layoutContext;
        
        switch(funcId)
        {
        case 8:
        {
            // Both are reset on each call, so an earlier alternate filter or instant search does
            // not carry over.
            isInstantOn = false;
            alternateFilter = -1;
            
            int allArgsCount = resultArgs.size();
            Vector condVals = null; 
            String compValue = null;
            boolean runFilter = false;
            int meetingInstanceId = -1;
            for (int i = 0; i < allArgsCount; i++)
            {
                layoutContext = (LayoutContext) resultArgs.elementAt(i);
                if (layoutContext._value != null)
                {
                    // Context -1 holds search text when free search is on and an instance id
                    // otherwise; an empty string leaves the id at -1.
                    if (-1 == layoutContext._contextPropId) {
                        if (freeSearch)
                        {
                            compValue = layoutContext._value.toString();
                        }
                        else if(layoutContext._value.toString().length() > 0 ){
                            meetingInstanceId = Integer.parseInt(layoutContext._value.toString());
                        }
                    }  
                    else if (501 == layoutContext._contextPropId && layoutContext._value != null)
                    {
                        alternateFilter = Integer.parseInt(layoutContext._value.toString());
                    }
                    else if (2001825 == layoutContext._contextPropId && layoutContext._value != null)
                    {
                        int onFilterType = Integer.parseInt(layoutContext._value.toString());

                        if (onFilterType == 1)
                        {
                            isInstantOn = true;
                        }
                    }
                    else if (2106 == layoutContext._contextPropId)
                    {
                        condVals = (Vector) layoutContext._value;
                    }
                    else if (2101 == layoutContext._contextPropId){
                        compValue = layoutContext._value.toString();
                        runFilter = true;
                    } 
                }
            }
            
            // Priority runs from text given by 2101, to condition values from 2106, to free-search
            // text, to the instance id. Example: when both 2101 and 2106 are present, only the
            // text is loaded.
            if (runFilter) {
                Load(compValue);
            } else if(condVals != null){
                Load(condVals);
            } else if(freeSearch) {
                Load(compValue);
            } else {
                // With an id of -1 and the context filter off, this load does nothing.
                Load(null, meetingInstanceId);
            }
            break;
        }
        
        case 41:
            showFilterOptions();
            break;
        
        case 10008:
        {
            new TableView();
            // Turning UseScrollViewHeader off forces the text header instead of scroll views.
            String dateWithPrevNext = getCDValue("DateWithPrevNext", null);
            boolean showHeaderScrolled = getCDValue("ShowHeaderScrolled", false);
            boolean useScrollViewHeader = getCDValue("UseScrollViewHeader", true);
            if (!useScrollViewHeader)
                showHeaderScrolled = useScrollViewHeader;
            
            int allArgsCount = resultArgs.size();
            ArrayList argValues = new ArrayList();
            for (int i = 0; i < allArgsCount; i++)
            {
                layoutContext = (LayoutContext) resultArgs.elementAt(i);
                if (layoutContext._value != null)
                {
                    argValues.add(layoutContext._value.toString());
                }
            }
            // Argument values become SQL arguments in order; a null value is skipped, which shifts
            // the later ones forward.
            getIdOfDisplayDate(dateWithPrevNext, (String[]) argValues.toArray(new String[1]));
            if (showHeaderScrolled)
            {
                _devComposite.AddHorScrollViews();
            }
            else
            {
                _devComposite.SetScrollHdrText(getscrollHeaderVectorData());
            }
            break;
        }
        
        default:
            super.Invoke(resultArgs, propId, funcId);
            break;
        }
    }        
        
    /**
     * Takes the view again from the base composite before asking it to show the filter options.
     */
    void showFilterOptions()
    {
        _devTableView = (IDevTableView)getDevComposite();    
        _devTableView.showFilterOptions();
    }

    public boolean getIsInCall()
    {
        return _isInCall;
    }
    
    /**
     * A reply marked "server update" ends here. A filter reply without ListItemRefresh goes to
     * loadData, and one with ListItemRefresh true goes to loadDataForItemRefresh; both parse the
     * page number from the first cookie context and clear _isInCall first.
     */
    @Override
    public void Notify(ExecutionContext executionContext, Response retObj) 
    {
        Cookie myCookie = (Cookie)executionContext.getCookie();
        if (myCookie.getExtra("server update") != null){
            Integer.parseInt(myCookie.getContext1());
            return;
        }
        if ((myCookie.getExtra("ListItemRefresh") == null) && myCookie.getMethod().equals("EZREADER_RUN_FILTER"))
        {
            // The first cookie context must hold a number, the page number set when the request
            // was sent.
            int pno = Integer.parseInt(myCookie.getContext1());
            _isInCall = false;
            loadData(retObj, pno, myCookie.getContext2());
        }
        if ((myCookie.getExtra("ListItemRefresh") != null) && myCookie.getExtra("ListItemRefresh").equals(true) && myCookie.getMethod().equals("EZREADER_RUN_FILTER"))
        {
            int pno = Integer.parseInt(myCookie.getContext1());
            _isInCall = false;
            loadDataForItemRefresh(retObj, pno, myCookie.getContext2());
        }
    }

    /**
     * One date in the scroll header: the text to show, the section id that becomes _indexIdValue,
     * and whether it is the current date.
     */
    public class ScrollHeader {
        
        public String displayDate;
        public String dateId;
        public boolean isSelected;
        ScrollHeader(String s, String i, boolean b){
            displayDate = s;
            dateId = i;
            isSelected = b;
        }
    }

    /**
     * Writes the selected section id into cValues in place, reorders the values, merges the query
     * definitions into the SQL, turns the values into string arguments, and builds the header list
     * from the result.
     */
    public void getIdOfDisplayDate(String scrollDateSQL, FilterConditionQuery[] queries, Vector cValues)
    {
        Vector orderedValues = StoreMgr.FilterResultStore.reOrderConditionalValues(updateConditionList(cValues));
        String rawSQL = StoreMgr.FilterResultStore.updateSqlWithQueryInfo(orderedValues, scrollDateSQL, queries);
        Vector args = Application.getTheOfflineHelper().conditionValuesToVector(orderedValues);
        getIdOfDisplayDate(rawSQL, (String[]) args.toArray(new String[args.size()]));
    }

    /**
     * Runs the header date SQL and returns its rows, or an empty record list when nothing runs.
     */
    public DAOInstanceData getScrollHeaderDates(String rawSQL, String[] cValues)
    {
        DAOInstanceData result = new DAOInstanceData();
        result.RecordList = new Vector();
        try
        {
            // The event offset is divided by 1000 before it replaces @tzoffset; for example
            // 3600000 becomes 3600.
            int tzOffset = Utilities.getEventTimeZoneOffset(_layout.getEventId()) / 1000;
            IDevStore devStore = StoreMgr.getDevStore(_layout.getEventId());
            // With device time zone on and advanced search off, the AgendaScrollDates setting
            // replaces rawSQL; a missing or empty SQL returns the empty result.
            if (StoreMgr.getGlobalConfig(_layout.getEventId()).GetMCUseDeviceTZ() == 1)
            {
                if (!getCDValue("ADVSEARCH", false))
                {
                    rawSQL = getCDValue("AgendaScrollDates", null);
                }
                if (rawSQL != null && !rawSQL.isEmpty())
                {
                    result = devStore.getRowsForRawSQL(rawSQL, cValues);
                    // Example: a first column of 60 becomes 60000 and is stored as /Date(60000)/,
                    // while columns 1 and 2 both receive the formatted date.
                    if (result.RecordList.size() > 0)
                    {
                        // dates come back in seconds; rewrite them as date strings in device time
                        for (int j = 0; j < result.RecordList.size(); j++)
                        {
                            DAOInstanceData record = (DAOInstanceData) result.RecordList.elementAt(j);
                            Long ticks = Long.parseLong(((DAOPropertyData) record.DataList.elementAt(0)).Value) * 1000L;
                            String displayDate = ADDComposite.DateTimeToString(ticks.toString(), 14, true, _layout.getEventId());
                            ((DAOPropertyData) record.DataList.elementAt(0)).Value = "/Date(" + ticks.toString() + ")/";
                            ((DAOPropertyData) record.DataList.elementAt(1)).Value = displayDate;
                            ((DAOPropertyData) record.DataList.elementAt(2)).Value = displayDate;
                        }
                    }
                }
            }
            else
            {
                result = devStore.getRowsForRawSQL(rawSQL.replace("@tzoffset", String.valueOf(tzOffset)), cValues);
            }
        }
        catch (Exception ex)
        {
            // The error is logged, and the result last assigned is returned, at worst the empty
            // one.
            RenvoliaException.InnerException(ex);
        }
        return result;
    }
        
    /**
     * Rebuilds the header list and resets _indexIdValue to "-1" before querying, so a failed or
     * empty query leaves nothing selected. Rows need the section id in column 0, the display text
     * in column 2 and a selection flag "1" in column 3; when several rows are flagged, the last
     * one wins.
     */
    public void getIdOfDisplayDate(String elseScrollDate, String[] cValues) {
        _scrollHeaderVector = new Vector();
        _indexIdValue = "-1";
        ScrollHeader selSH = null;
        try
        {
            filterResult = getScrollHeaderDates(elseScrollDate, cValues);
            if (filterResult.RecordList.size() > 0) {
                
                for (int j = 0; j <filterResult.RecordList.size(); j++ ){
                    
                    DAOInstanceData record = (DAOInstanceData)filterResult.RecordList.elementAt(j);
                    boolean selectedFlag = ((DAOPropertyData)record.DataList.elementAt(3)).Value.equals("1");
                    
                    DAOPropertyData Property_1 = (DAOPropertyData)record.DataList.firstElement();
                    DAOPropertyData Property_3 = (DAOPropertyData)record.DataList.elementAt(2);
                    
                    String displayDate = Property_3.Value;
                    String indexId = Property_1.Value;
                  
                    // Every header starts unselected; only the chosen one is marked after the
                    // loop.
                    ScrollHeader sH = new ScrollHeader(displayDate,indexId,false);
                    if (selectedFlag){
                        selSH = sH;
                    }
                     
                    _scrollHeaderVector.add(sH);
                }
                
                // without a flagged date the first one is selected
                if (selSH == null)  
                    selSH = (ScrollHeader)_scrollHeaderVector.elementAt(0);
        
                // _indexIdValue takes the selected header's id, the value later written into the
                // indexed ordinals.
                if (selSH !=null){  
                    selSH.isSelected = true;
                    _indexIdValue = selSH.dateId;
                }
            }
            
            _scrollHeaderVector = _scrollHeaderVector;
        
        }catch(Exception ex){
            RenvoliaException.InnerException(ex);
        }
    }
    
    /**
     * Switches on cd_ShowHeaderScrolled, so later runs filter by section, and returns the selected
     * header's text while copying its id to _indexIdValue; returns an empty string when no header
     * is selected.
     */
    public String getscrollHeaderVectorData(){
        String sZeData ="";
        
        cd_ShowHeaderScrolled = true;
        
        Vector shSvector = getscrollHeaderData();
        for (int i =0; i < shSvector.size();i++){
            
            if (((ScrollHeader)shSvector.elementAt(i)).isSelected){
                sZeData = ((ScrollHeader)shSvector.elementAt(i)).displayDate;
                _indexIdValue = ((ScrollHeader)shSvector.elementAt(i)).dateId;
                break;
            }
        }
        
        return sZeData;
    }
    
    /**
     * Returns the same list as getscrollHeaderData; section filtering is switched on only when
     * ShowHeaderScrolled was set.
     */
    public Vector getscrollHeaderVector(){
        
        if (showScrollheader){
            cd_ShowHeaderScrolled = true;
        }
        
        return getscrollHeaderData();
    }
    
    /**
     * Index of the selected header, or -1 when none is selected.
     */
    public int  getSelectedDateIndex(){
        int iData = -1;
        
        Vector shSvector = getscrollHeaderData();
        for (int i =0; i < shSvector.size();i++){
            
            if (((ScrollHeader)shSvector.elementAt(i)).isSelected){
                iData = i;
                break;
            }
        }
        return iData;
    }
    
    /**
     * Moves the selection by one with wrap-around and returns the new header's text, also setting
     * _indexIdValue. Example with three headers: next from index 2 goes to 0, and previous from 0
     * goes to 2. Direction 0, or any other value, returns an empty string. The list must hold at
     * least one header.
     */
    public String doPrevNextOfDate(int direction){
        //0-No navigation - get current
        //1-forward - get next
        //-1-backward- get prev
        
        String sData ="";
        
        Vector shSvector = getscrollHeaderData();
        
        if (direction == 0){
            //No navigation
        }else if (direction == 1){
            //for next
            
            for (int i =0; i < shSvector.size();i++){
                // The first selected header found is cleared and its neighbour is selected, and
                // the loop stops there.
                if (((ScrollHeader)shSvector.elementAt(i)).isSelected){
                    
                    ((ScrollHeader)shSvector.elementAt(i)).isSelected = false;
                    
                    int iNext;
                    
                    iNext = i + 1;
        
                    // Moving past the last header wraps to the first.
                    if (iNext == shSvector.size()) iNext =0;
                    
                    ((ScrollHeader)shSvector.elementAt(iNext)).isSelected = true;
                    sData = ((ScrollHeader)shSvector.elementAt(iNext)).displayDate;
                    _indexIdValue = ((ScrollHeader)shSvector.elementAt(iNext)).dateId;
                    break;
                }
            }
            // With no header selected, the last header's text is returned and nothing gets
            // selected.
            if (sData == ""){
                sData = ((ScrollHeader)shSvector.lastElement()).displayDate;
            }
            
            _scrollHeaderVector = shSvector;
            
            return sData;
            
        }else if (direction == -1){
            //for prev
            
            for (int i =shSvector.size()-1; i >= 0;i--){
                if (((ScrollHeader)shSvector.elementAt(i)).isSelected){
                    
                    ((ScrollHeader)shSvector.elementAt(i)).isSelected = false;
                    
                    int iNext;
                    
                    iNext = i - 1;
            
                    if (iNext == -1) iNext =shSvector.size() - 1;
                    
                    ((ScrollHeader)shSvector.elementAt(iNext)).isSelected = true;
                    sData = ((ScrollHeader)shSvector.elementAt(iNext)).displayDate;
                    _indexIdValue = ((ScrollHeader)shSvector.elementAt(iNext)).dateId;
                    break;
                }
            }
            
            // With no header selected, the first header's text is returned and nothing gets
            // selected.
            if (sData == ""){
                sData = ((ScrollHeader)shSvector.firstElement()).displayDate;
            }
            
            _scrollHeaderVector = shSvector;
            
            return sData;
        }     
            
        _scrollHeaderVector = shSvector;
        
        return sData;
    }
    
    /**
     * Moves the selection to foundIdx and returns true when a different header was selected
     * before; returns false when foundIdx is already selected or no header is. foundIdx must be a
     * valid index.
     */
    public boolean shouldDoPrevNextOfDate(int foundIdx){
        //return true says need to refresh
    
        boolean bYesNo = false;
        
        Vector shSvector = getscrollHeaderData();
        
        for (int i =0; i < shSvector.size();i++){
            if (((ScrollHeader)shSvector.elementAt(i)).isSelected){
                
                //Same just return; nothing changes
                if (i == foundIdx){
                    break;
                }
                
                ((ScrollHeader)shSvector.elementAt(i)).isSelected = false;
                
                // _indexIdValue follows the new selection, so the next run filters by that
                // section.
                _indexIdValue = ((ScrollHeader)shSvector.elementAt(foundIdx)).dateId;

                ((ScrollHeader)shSvector.elementAt(foundIdx)).isSelected = true;
                bYesNo = true;
                break;
            }
        }
        
        return bYesNo;
    }
}
