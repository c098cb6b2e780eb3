/*
 * Base class for a data-bound UI element in a layout. It reads its settings from a
 * DAOADTComposite, builds a device-specific view through the application's device factory, shows
 * predefined and configured actions, and turns chosen actions into navigation, service calls or
 * data syncs. createDevComposite must run first because nearly every other method goes through
 * _devComposite; after it come LoadCompData and Render, then RenderAction and, once data is
 * loaded, RenderActionPostLoad. A chosen action enters at notifyAction(String) or
 * notifyActionInternal, gathers its payload, may ask for confirmation, and reaches
 * notifyAction(int, Object), while replies come back to OnActionNotify. Settings lookups all go
 * through getCDValue, and login replies go through the handleRegister pair, which share stored
 * credential state with PersistCredential and GetRegisterCredential.
 */
package renvolia.mobile.framework.ui;

import android.content.Intent;
import android.widget.Toast;

import renvolia.mobile.app.ADDApp;
import renvolia.mobile.app.ADDUploadImage;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.CallContext;
import renvolia.mobile.framework.CommMgr;
import renvolia.mobile.framework.Cookie;
import renvolia.mobile.framework.ErrorObject;
import renvolia.mobile.framework.ExecutionContext;
import renvolia.mobile.framework.FilterRequestLocal;
import renvolia.mobile.framework.ICallBack;
import renvolia.mobile.framework.Response;
import renvolia.mobile.framework.ServiceHelper;
import renvolia.mobile.framework.StoreMgr;
import renvolia.mobile.framework.Trace;
import renvolia.mobile.framework.Utilities;
import renvolia.mobile.framework.common.FieldValue;
import renvolia.mobile.framework.composite.IDevComposite;
import renvolia.mobile.framework.composite.IDevTableView;
import renvolia.mobile.framework.serialization.DAOADTComposite;
import renvolia.mobile.framework.serialization.DAOADTGroup;
import renvolia.mobile.framework.serialization.DAOADTGroupProperty;
import renvolia.mobile.framework.serialization.DAOAction;
import renvolia.mobile.framework.serialization.DAOAuthResult;
import renvolia.mobile.framework.serialization.DAOCompositeAction;
import renvolia.mobile.framework.serialization.DAOCompositeData;
import renvolia.mobile.framework.serialization.DAOConstraint;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOOpResult;
import renvolia.mobile.framework.serialization.DAOPropertyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class Composite {
	/**
	 * Filter id that both emailing methods run to fetch the records they send.
	 */
	static int FID_MY_TOTEL_BAG_FOR_EMAIL = 12004632;
	private boolean _loadCompleted = false;
	protected DAOADTComposite _daoADTComposite;
	protected Layout _layout;
    protected LayoutCell _layoutCell;
	protected IDevComposite _devComposite;
    /**
     * Maps a property id, kept as the String taken from the PropColors setting, to its colour
     * text; LoadCompData fills it and set_propColorsHash can replace it.
     */
    private Hashtable _propColorsHash = new Hashtable();

    /**
     * Set by RenderAction when at least one visible binding carries a key=value condition;
     * RenderActionPostLoad then adds the bindings only after the data they test is loaded.
     */
    private boolean hasConditionalActions = false;
    private String _compositeTitle = null;
    private String _LayoutTitle = null;
    private String _hdrText = null;
    private String _tzHeader = null;
    private String _index = null;

    /**
     * Instance currently shown; Refresh reloads it, and a selected-rows action with no selection
     * sends its negated value when AllowNoRowSelect is on.
     */
    private int _instanceId;
    public IDevComposite getDevComposite() {
    	return _devComposite;
    }
    public int getInstanceId(){
    	return _instanceId;
    }
    public LayoutCell getLayoutCell(){
    	return _layoutCell;
    }
    void setInstanceId(int instanceId){
    	_instanceId = instanceId;
    }
    int getDataSourceId(){
    	return _daoADTComposite.Composite.DataSource;
    }
    public int getObjectType(){
    	return _daoADTComposite.Composite.Type;
    }
    
    public int getCompositeType() {
        return _daoADTComposite.Composite.CompositeType;
    }
    
    public DAOADTComposite getDAOADTComposite() {
    	return _daoADTComposite;
    }
   
	public String getHeaderText(){
		return _hdrText;
	}
	
	public String getTzHeaderText(){
		return _tzHeader;
	}
	
	public String getIndexText(){
		return _index;
	}
	
    public Layout GetLayout() {
    	return _layout;
    }
   
    public Composite() {
    	
    }
    /**
     * Binds the layout, cell and definition only; createDevComposite must still run before
     * anything is rendered.
     */
    public Composite(Layout layout, LayoutCell layoutCell, DAOADTComposite daoADTComposite) {
    	this._layout = layout;
    	this._layoutCell = layoutCell;
    	this._daoADTComposite = daoADTComposite;
    }

   
    /**
     * Subclasses return a copy of this composite bound to another layout and cell.
     */
    public abstract Composite Clone(Layout layout, LayoutCell layoutCell);

    /**
     * Counts what AddPredefinedActions and the configured actions can add: Style bit 8 adds New,
     * bit 16 adds both Save and Cancel, bit 32 adds Delete. For example Style 24 with three
     * entries in Actions gives 0 + 2 + 1 + 3... precisely 8 is set and 16 is set, so 1 + 2 + 3 =
     * 6. The Change Password action added through ShowChangePwd is not counted.
     */
    public int getActionsCount(){
    	int count = 0;
    	if ((_daoADTComposite.Composite.Style & 8) > 0) count += 1;
        if ((_daoADTComposite.Composite.Style & 16) > 0) count += 2;
        if ((_daoADTComposite.Composite.Style & 32) > 0) count += 1;
        if (_daoADTComposite.Actions != null) count += _daoADTComposite.Actions.length;
        return count;
    }
    
    /**
     * Records the showList flag passed to notifyAction(String, boolean); the other overloads leave
     * it unchanged.
     */
    private boolean _showListAction = false;
    public boolean showListAction(){
        return _showListAction;
    }
    
    /**
     * The container is stored first so RenderAction can later draw into it; the device view is
     * then bound back to this object so its events can call in here.
     */
    public void createDevComposite(IDevContainer container) {
    	set_container(container);

    	// Table composites can opt into the old table view implementation
    	if (_daoADTComposite.Composite.CompositeType == 1 &&  // table view
    			getCDValue("UseOldTableView", false)){
    		_devComposite = Application.getTheApp().
    		GetDeviceFactory().GetTableView(container, _daoADTComposite.Composite.CompositeType);
    	}else{
    		_devComposite = Application.getTheApp().
    		GetDeviceFactory().GetComposite(container, _daoADTComposite.Composite.CompositeType);
    	}

    	_devComposite.setComposite(this);
    	
    }
    
    /**
     * Adds a header with the composite name when CD_SHOWHEADER is exactly "true", may resolve the
     * displayed date, then lets the device view draw itself.
     */
    public void Render(Vector values) {
        if(getCDValue("CD_SHOWHEADER").equals("true")){
            _devComposite.addHeader(_daoADTComposite.Composite.Name, null);
        }
        
        // getCDValue redirects DateWithPrevNext to DateWithPrevNext2 when that is set, so the
        // value tested here may come from either key. The cast requires this object to be a
        // TableView whenever the setting is present.
        if (getCDValue("DateWithPrevNext", null) != null){
            String dateInMMddyyyy = getCDValue("DateWithPrevNext", null);
            
            // Dates given as PM1 or as a query are not looked up
            if (!(dateInMMddyyyy.toLowerCase().indexOf("@pm1") >= 0 || dateInMMddyyyy.toLowerCase().indexOf("[q=") >= 0)){
                ((TableView)this).getIdOfDisplayDate(dateInMMddyyyy, null);
            }
        }
        
        _devComposite.Render();
        
    }

	/**
	 * Copies display settings from the composite data into fields. It needs the layout attached,
	 * since the time zone header uses the layout's event id.
	 */
	public void LoadCompData(){
        // This parameter should be something like: <PropId>,#rgb;<PropId>,#rgb;...
        if("" != getCDValue("PropColors")){
            // Each entry must contain a comma, because indexOf gives -1 otherwise and substring(0,
            // -1) throws. For example "101,#ff0000;102,#00ff00" stores "101" to "#ff0000" and
            // "102" to "#00ff00"; a repeated id keeps the later colour.
            String[] strings = Utilities.split_Str(getCDValue("PropColors"), ";");
            for(int i= 0;  i< strings.length; i++){
                String pAkey = strings[i];
                int pos = pAkey.indexOf(",");
                String id = pAkey.substring(0, pos);
                String rgb = pAkey.substring(pos+1,  pAkey.length());
                _propColorsHash.put(id, rgb);
            }
        }

        if("" != getCDValue("CompositeTitle"))
        	setCompositeTitle(getCDValue("CompositeTitle"));
        
        if("" != getCDValue("LayoutTitle"))
        	setLayoutTitle(getCDValue("LayoutTitle"));

        // HdrTxt and IL are stored as returned, so an absent key gives the empty string, not null.
        _hdrText = getCDValue("HdrTxt");
        
		// The [Tz] placeholder is replaced with the event's time zone name. When the global config
		// uses the device time zone, getCDValue returns an empty header, so no replacement
		// happens.
		_tzHeader = getCDValue("TimezoneHeader", "");
		if(! _tzHeader.trim().isEmpty())
			_tzHeader = _tzHeader.replace("[Tz]", Utilities.getEventTimeZoneName(_layout.getEventId()));
		
		_index = getCDValue("IL");
    }

    
    
	/**
	 * Linear search of the action definitions by id. Returns null when nothing matches, so callers
	 * that dereference the result depend on the id being one of this composite's own actions.
	 * Actions must be non-null.
	 */
	public DAOAction getAction(int actionId) {
		for(int i = 0; i < _daoADTComposite.Actions.length; i++){
			DAOAction a = _daoADTComposite.Actions[i];
    		if (a.Id == actionId){
    			return a;
    		}
    	}
    	return null;
    }
    
    /**
     * Same search over the composite's action bindings, matched on ActionId. Returns null when the
     * id is not bound; callers with a positive id depend on a binding existing.
     */
    DAOCompositeAction getCompositeAction(int actionId) {
        for (int i = 0; i < _daoADTComposite.Composite.CompositeActions.length; i++) {
            DAOCompositeAction a = _daoADTComposite.Composite.CompositeActions[i];
            if (a.ActionId == actionId) {
                return a;
            }
        }
        return null;
    }
    
	/**
	 * Builds context menu entries as FieldValue pairs of action id text and display name. The
	 * first entry is always Open with id -6, which notifyActionInternal routes to the layout cell.
	 */
	public Vector GetContextActions() {
		int sz = 0;
		if(_daoADTComposite.Composite != null && _daoADTComposite.Composite.CompositeActions != null){
			sz = _daoADTComposite.Composite.CompositeActions.length;
		}
		
		Vector vec = new Vector(sz+1);
		//default add "OPEN"
		vec.addElement(new FieldValue(Integer.toString(-6) , "Open"));

		for(int i = 0; i < sz; i++){
            DAOCompositeAction a = _daoADTComposite.Composite.CompositeActions[i];
            //evaluate expression
			boolean isConditionPassed = true;
			// A condition is used only when splitting on = gives exactly two parts; anything else,
			// including a condition with no =, leaves the action in the menu.
			String expr = a.ConditionKey.toString();
			String[] splits = Utilities.split_Str(expr, "=");
			if(!expr.equalsIgnoreCase(null) && splits.length == 2){
	            //evaluate expression
	            if(splits[0].equals("0")){
	                DAOInstanceData filterRet = StoreMgr.FilterResultStore.GetRowsForRawSQL(splits[1], null, _layout.getEventId());
	                int result = 1;
					if (filterRet.RecordList != null && filterRet.RecordList.size() > 0){	
						result = Integer.parseInt(((DAOPropertyData) ((DAOInstanceData)filterRet.RecordList.elementAt(0)).DataList.elementAt(0)).Value);
					}
					 if(result != 1)
					 	isConditionPassed = false;
	            }else{                
	            	// Otherwise the left side names a field, and its current value in the device
	            	// view must equal the right side exactly; no && or || handling applies here,
	            	// unlike evalExpression.
	            	if(!_devComposite.getValue(splits[0]).equals(splits[1]))
	            		isConditionPassed = false;
	            }
			}
			
			if(isConditionPassed){
	    		// GetActionName prefers a localized string for the action id over the binding's
	    		// own name.
	    		DAOAction aa = getAction(a.ActionId);
				String name = GetActionName(aa, a.Name);  // use CompositeAction.Name 
				vec.addElement(new FieldValue(Integer.toString(a.ActionId), name));
			}
        }
		return vec;
	}

    /**
     * Adds built-in actions with negative ids from the Style bits. notifyActionInternal handles -1
     * and -9 itself and passes the other negative ids to notifyAction(int, Object) with a null
     * payload.
     */
    public void AddPredefinedActions() {
        if ((_daoADTComposite.Composite.Style & 8) > 0)
            _devComposite.addAction("New", null, -1);
        if ((_daoADTComposite.Composite.Style & 16) > 0) {
            _devComposite.addAction("Save", null, -2);
            _devComposite.addAction("Cancel", null, -3);
        }
        if ((_daoADTComposite.Composite.Style & 32) > 0)
            _devComposite.addAction("Delete", null, -4);

        if(getCDValue("ShowChangePwd", false))
        	_devComposite.addAction("Change Password", null, -9);
      
    }

    /**
     * Creates the action panel in the stored container, so set_container must already have run. If
     * any binding other than Style 3 has a condition with = after its first character, the method
     * returns before adding anything and leaves all bindings to RenderActionPostLoad. Otherwise it
     * applies overrides and ordering and adds every binding except Style 3 now.
     */
    public void RenderAction() {
        _devComposite.createActionPanel(get_container());
        if (_daoADTComposite.Composite.CompositeActions == null)
            return;

        // conditional actions are added after the data is loaded
        for (int i = 0; i < _daoADTComposite.Composite.CompositeActions.length; i++) {
            DAOCompositeAction ca = _daoADTComposite.Composite.CompositeActions[i];
            String expr = ca.ConditionKey.toString();
            if (!expr.equalsIgnoreCase(null) && expr.indexOf("=") > 0 && ca.Style != 3) {
                setHasConditionalActions(true);
                return;
            }
        }

        AddConfActionValues();
        for (int i = 0; i < _daoADTComposite.Composite.CompositeActions.length; i++) {
            DAOCompositeAction ca = _daoADTComposite.Composite.CompositeActions[i];
            if (ca.Style == 3) continue;

            DAOAction a = getAction(ca.ActionId);
            String name = GetActionName(a, ca.Name);
            // DisplayLocation 1 puts the action at the top with IconTop; any other value puts it
            // at the bottom with Icon and the description.
            if (ca.DisplayLocation == 1)
                _devComposite.addActionTop(name, ca.ActionId, ca.Position, a.IconTop);
            else
                _devComposite.addActionBottom(name, a.Description, ca.ActionId, ca.Position, a.Icon);
        }
    }

	/**
	 * Applies per-layout overrides from the event's configured action manager, keyed by action id,
	 * layout id and composite id. A location or order of -1 means no override, and a label or icon
	 * counts only when it is longer than one character. Changes are written into the shared DAO
	 * objects, so they stay for later renders, and the array is then sorted by Position.
	 */
	void AddConfActionValues()
	{
		for (int i = 0; i < _daoADTComposite.Composite.CompositeActions.length; i++) {
			DAOCompositeAction a = _daoADTComposite.Composite.CompositeActions[i];
			int iLocation = StoreMgr.getConfActionMgr(_layout.getEventId()).GetLocation(a.ActionId, _layout.getId(), a.CompositeId);
			int iOrder = StoreMgr.getConfActionMgr(_layout.getEventId()).GetActionOrder(a.ActionId, _layout.getId(), a.CompositeId);
			String sLabel = StoreMgr.getConfActionMgr(_layout.getEventId()).GetLabel(a.ActionId, _layout.getId(), a.CompositeId);
			String strIcon = StoreMgr.getConfActionMgr(_layout.getEventId()).GetIcon(a.ActionId, _layout.getId(), a.CompositeId);

			if(iLocation != -1){
				a.DisplayLocation = iLocation;
			}
			if(iOrder != -1){
				a.Position = iOrder;
			}
			if(sLabel != null && sLabel.length()>1){
				a.Name = sLabel;
			}
			if (strIcon != null && strIcon.length()>1)
			{
				// The icon override goes into the action definition, in the slot that matches
				// where the binding will show, using the location override already applied above.
				DAOAction ca = this.getAction(a.ActionId);
				if (a.DisplayLocation == 1)
                    ca.IconTop = strIcon;
				else
                    ca.Icon = strIcon;
                        
			}
		}
		sortCompositeAction();
    }
	
	/**
	 * Swaps two entries of the binding array in place; used by the sort below.
	 */
	void swap(int s, int d)
	{
		DAOCompositeAction tmp=_daoADTComposite.Composite.CompositeActions[s];      
		DAOCompositeAction tmp2=_daoADTComposite.Composite.CompositeActions[d];      
		_daoADTComposite.Composite.CompositeActions[s]=tmp2;   
		_daoADTComposite.Composite.CompositeActions[d]=tmp;   
	}
	/**
	 * Selection sort on Position, ascending. Each pass finds the largest Position among the first
	 * lth entries and swaps it to index lth-1. For Positions [3, 1, 2] the first pass moves 3 to
	 * the end, giving [2, 1, 3], and the second moves 2, giving [1, 2, 3]. With equal maxima the
	 * earliest one is moved, so equal Positions do not keep their order.
	 */
	void sortCompositeAction()
	{
		int lth = _daoADTComposite.Composite.CompositeActions.length;
	     int largest;
	     int max = 0;
	     int k = 0;
	     int ord = 0;

		while(lth > 1){
			max = 0;
				largest = 0;
			for (int i = 0; i < lth; i++)    {
				ord = _daoADTComposite.Composite.CompositeActions[i].Position;
				if(i == 0)    {
					max = ord;
				}else
					if(ord > max)
					{
						max=ord;
						largest=i;
					}
			}
			k=lth-1;
			if(largest != k)
				swap(k,largest);
				lth--;
		}
	}
	/**
	 * Runs after data is loaded. Predefined actions are always added. Configured bindings are
	 * added here only when RenderAction deferred them, each checked against its condition. The
	 * device view redraws its actions in both branches.
	 */
	void RenderActionPostLoad() {
        AddPredefinedActions();
        if(_daoADTComposite.Composite.CompositeActions != null && hasConditionalActions()){
    		AddConfActionValues();
            for (int i = 0; i < _daoADTComposite.Composite.CompositeActions.length; i++) {
                DAOCompositeAction ca = _daoADTComposite.Composite.CompositeActions[i];
                if(ca.Style==3) continue;

                
                //evaluate expression
                String expr = ca.ConditionKey.toString();
                // pos > 0 requires a non-empty left side; a condition with no =, or one starting
                // with =, adds the action without restriction.
                int pos = expr.indexOf("=");
                if(!expr.equalsIgnoreCase(null) && pos > 0){
                    String elemName = expr.substring(0, pos);
                    String elemVal = expr.substring(pos + 1);
                    // For the SQL form the result starts at 0 here, so a query with no rows hides
                    // the action, unlike GetContextActions where it starts at 1.
                    if(elemName.equals("0")){
                        DAOInstanceData filterRet = StoreMgr.FilterResultStore.GetRowsForRawSQL(elemVal, null, _layout.getEventId());
                        int result = 0;
						if (filterRet.RecordList != null && filterRet.RecordList.size() > 0){	
							result = Integer.parseInt(((DAOPropertyData) ((DAOInstanceData)filterRet.RecordList.elementAt(0)).DataList.elementAt(0)).Value);
						}
                        
                        if(result == 1)
                        	addAction(ca);
                    }else{
                    	// Other conditions go through evalExpression with the device view as the
                    	// only value source, so != and && or || chains are supported.
                    	if(Composite.evalExpression(expr, null, _devComposite)){
                    		addAction(ca);
                    	}
                    }    
                }else
                	addAction(ca); //no restriction
            }  
            _devComposite.redrawActions(); 
        }else{
        	_devComposite.redrawActions(); 
        }
        
    }
    
    /**
     * Evaluates a chain of key=value or key!=value terms joined by && or ||, strictly left to
     * right with no precedence. The operators are collected in order, the text is split at them,
     * and each term's result is folded into the running result using the operator before it. For
     * example "a=1||b=2&&c=3" is computed as ((a=1 || b=2) && c=3).
     */
    static boolean evalExpression(String expr, DAOInstanceData data, IDevComposite dc){
    	String pattern = "(([\\|]{2}|[\\&]{2}))";
    	Pattern p = Pattern.compile(pattern);
    	Matcher m = p.matcher(expr);
    	List strList = new ArrayList();
    	
        if (m.find()) {
        	while(true){
        		int st = m.start();
        		int end = m.end();
        		strList.add(expr.substring(st, end));
        		if (!m.find())
        	    	break;
        	}
       	
        	// Operators are replaced by newlines before splitting, so arrDivs[i] pairs with
        	// operator strList[i-1], and a term must not itself contain a newline.
        	String[] arrDivs = m.replaceAll("\n").split("\n");
        	boolean endRet = false;
        	boolean curRet = false;
        	
        	for(int i=0; i < arrDivs.length; i++){
        		String exp = arrDivs[i];
        		curRet = Composite.evalSubExp(exp, data, dc);
        		//return at false because of &&
        		if(i!=0){
        			String m_Op = (String)strList.get(i-1);
        			if(m_Op.equals("&&") && endRet==false) //endRet is the previous result
        				return endRet; 
        			
        			if(m_Op.equals("&&")){
        				if(curRet && endRet)
        					endRet = true;
        				else 
        					endRet = false;
        			}
        			else if(m_Op.equals("||")){
        				if(curRet || endRet)
        					endRet = true;
        				else 
        					endRet = false;
        			}
        		}
        		else 
        			endRet = curRet;
        	}
        	return endRet;
        }else
        	return Composite.evalSubExp(expr, data, dc);
    }
    
    /**
     * Evaluates one term. A null term, or one with no = or = at index 0, counts as true. The value
     * comes from the device view first and, if that gives null, from the property in data's first
     * record whose UId equals the key; a missing value compares as the empty string.
     */
    static boolean evalSubExp(String expr, DAOInstanceData data, IDevComposite dc){
    	if(expr == null) return true;
    	int pos = expr.indexOf("=");	
    	if(pos <= 0) 
    		return true;
    	boolean isNotEqual = false;
    	// A != anywhere after the first character makes the term a negation, and the key then
    	// drops the ! before the =. For example "12!=5" gives key "12" and val "5".
    	if(expr.indexOf("!=") > 0)
    		isNotEqual = true;

    	String key = expr.substring(0, isNotEqual? pos -1:pos);
    	String val = expr.substring(pos + 1);
    	String value = null;

    	if(dc!=null)
    		value = dc.getValue(key);
    	if(value==null && data != null && data.RecordList != null && data.RecordList.size() > 0){
    		Iterator it = ((DAOInstanceData)data.RecordList.elementAt(0)).DataList.iterator();
    		while(it.hasNext()){
    			DAOPropertyData pd = (DAOPropertyData)it.next();
    			if(key.equals(pd.getUId())){
    				value = pd.Value;
    				break;
    			}
    		}
    	}
    	// a single-character key is compared as it is
    	String elemVal = key;
		if(key.length()!=1)
			elemVal = value;
		if(elemVal==null)
			elemVal = "";
		
    	// With a field "status" holding "open", "status=open" returns true and "status!=open"
    	// returns false.
    	if (elemVal.equals(val)){
    		return isNotEqual?false:true;
    	}
    	else
    		return isNotEqual?true:false;
    }
    
    
    /**
     * Resolves the label through the event's string lookup. A string that HasString reports for 36
     * and the action id wins. Otherwise the binding's name, or the action's own name when that is
     * null or "null", is passed to GetCompositeString. daoAction must be non-null.
     */
    public String GetActionName(DAOAction daoAction, String compActName){
		String key;
		if(Application.getTheEL(_layout.getEventId()).HasString(36, daoAction.Id, "")){
			key = Application.getTheEL(_layout.getEventId()).GetString(36, daoAction.Id, "");
		}else{
			if(compActName == null || "null" == compActName)// action name defined in composite
				compActName = daoAction.Name;
			key = Application.getTheEL(_layout.getEventId()).GetCompositeString(compActName);
		}
		return key;
    }
    
    /**
     * Adds one binding to the device view, placing it at the top or bottom by the same rule as
     * RenderAction.
     */
    void addAction(DAOCompositeAction action){
        DAOAction a = getAction(action.ActionId);
        String name = GetActionName(a, action.Name);  // use CompositeAction.Name 
        if (action.DisplayLocation == 1)
            _devComposite.addActionTop(name, action.ActionId, action.Position,  a.IconTop);
        else
            _devComposite.addActionBottom(name, a.Description, action.ActionId, action.Position, a.Icon);
    }
    //prevalidate for response
	protected boolean validateResp(DAOOpResult opResult){
		if(opResult.Error != 0 && opResult.PropError != null){
			String szMsg = "Following Field(s) are invalid.";
			int len = opResult.PropError.length;
			for(int i=0; i<len; i++){
				
				szMsg+= "\n" + (i+1) + ": " + opResult.PropError[i].Name + ": " + errorMessage(opResult.PropError[i].Error);
			}
			if(len > 0){
				Confirmation.showStatus(szMsg);
				return false;
			}
		}
		return true;
	}
    /**
     * Handles the reply to an action request; the reply object must be a DAOOpResult. It returns
     * at once with no response or when validateResp rejects the reply. Action 13000294 with
     * EventData 0 or 2 asks the user first. Other failures show a message, while Save (-2) and
     * Type 3 actions let the form process the reply first. On success the message is shown, the
     * dirty flag is cleared, and either a data sync starts or the layout moves to the action's
     * event.
     */
    public 	void OnActionNotify(int actionId, ExecutionContext exeCtx, Response response, Composite composite ) {
    	if(response == null) 
    		return;
    	
    	DAOOpResult opResult = (DAOOpResult)response.getRetObject();

    	if(!validateResp(opResult)){
    		return;
    	}
    	
    	ErrorObject error = response.getError();
    	DAOAction action = getAction(actionId);
		// Uses dialog type 6; only a reply of 0 passes the reply's EventData on to the layout.
		if (action.Id == 13000294 && ("0".equals(opResult.EventData) || "2".equals(opResult.EventData))) {
			Confirmation.show(opResult.getMessage(), 6, new ICallBack() {
				public void Call(CallContext cc, Object ret) {
					int r = ((Integer) ret).intValue();
					if (r == 0) { // 0=yes
						_layout.Notify(action.EventId, _layoutCell._daoLSCell.Ordinal, null, "", opResult.EventData, "");
					}
				} 
			} , _devComposite);
		} else {
        if(action.Id != -2 && action.Type != 3) {
			// For ordinary actions, an error from either the transport or the operation stops
			// here. It shows the operation's message or, when that is empty, the transport
			// message.
			if(error.getErrorCode() != 0 || opResult.Error != 0){
	            String msg;
        		if("".equals(opResult.getMessage()))
        			msg=error.getErrorMsg();
				else
					msg=opResult.getMessage();
	  			// For action 21029, when global config entry 2764 is "1" and the operation error
	  			// is -141, the user is asked instead, and a yes reply runs action 13000549 on the
	  			// composite passed in.
	  			if(action.Id == 21029 && 
	  					 StoreMgr.getGlobalConfig(_layout.getEventId()).GetValue(String.valueOf(2764)).equalsIgnoreCase("1") && opResult.Error == -141){
	    			Confirmation.show(msg, 4,
					new ICallBack() {
						public void Call(CallContext cc, Object ret) {
							int r = ((Integer) ret).intValue();
							if (r == 0) // 0=yes
								composite.notifyAction(String.valueOf(13000549));
						}} , _devComposite);
	    			return;
	    		}
    			if(msg != "")
    				Confirmation.showStatus( msg);  
				return;
			}
        } else {
            
        	// For Save or Type 3, the execution context cookie must be the DAOInstanceData that
        	// was sent; an InstanceId of -1 tells the form the record was new. Links go back to
        	// default whether or not the save succeeded.
        	DAOInstanceData objRef = (DAOInstanceData)exeCtx.getCookie();

        	if (2 == _daoADTComposite.Composite.CompositeType) {
                FormView fv = (FormView) this;
                if (objRef.InstanceId == -1) {
					fv.handleSave(true, response);
                } else
					fv.handleSave(false, response);
            }
			SetAllLinks("default");
           } 
			// Success needs both codes to be zero. On the Save path errors are not shown above,
			// and a failure simply ends the method here.
			if (error.getErrorCode() == 0 && opResult.Error == 0)// success 
			{
          if(opResult.getMessage() != null && opResult.getMessage() != ""){
            Confirmation.showStatus( opResult.getMessage());  
		  }
          setDirty(false);
          // Each listed id starts a sync of the composite ids in its array, with an ActionNotify
          // for this composite and a DATASYNC_CUSTOMACTION cookie, and returns without changing
          // view; for example 12000226 syncs 23006 and 23007. Any other action passes EventData to
          // the layout.
          switch(action.Id){
    			case 21029:
    			case 21030: 
    			case 21034:
    			case 21035: 
    			case 12000805:
    				Cookie notifyCookie = new Cookie("DATASYNC_CUSTOMACTION", Integer.toString(actionId),action, _layout.getEventId());
    				Integer[] syncCompositeId = {new Integer(12000043)}; 
    				ActionNotify notify = new ActionNotify(this, action.Id, _devComposite);
    				Application.getTheVM().syncDataOnAction(syncCompositeId, notify, notifyCookie);
    				return;
    			case 21031:
    			case 21032:
    				Cookie notifyCookie1 = new Cookie("DATASYNC_CUSTOMACTION", Integer.toString(actionId),action, _layout.getEventId());
    				Integer[] syncCompositeId1 = {new Integer(12000099)}; 
    				ActionNotify notify1 = new ActionNotify(this, action.Id, _devComposite);
    				Application.getTheVM().syncDataOnAction(syncCompositeId1, notify1, notifyCookie1);
    				return;
    			case 12000226:
    				Cookie notifyCookie2 = new Cookie("DATASYNC_CUSTOMACTION", Integer.toString(actionId),action, _layout.getEventId());
    				Integer[] syncCompositeId2 = {new Integer(23006), new Integer(23007)}; 
    				ActionNotify notify2 = new ActionNotify(this, action.Id, _devComposite);
    				Application.getTheVM().syncDataOnAction(syncCompositeId2, notify2, notifyCookie2);
    				return;
    			case 12000227: 
    			case 12000234: 
    			case 12000236: 
    			case 12000237: 
    			case 12000346: 
    			case 13000493: 
    				Cookie notifyCookie3 = new Cookie("DATASYNC_CUSTOMACTION", Integer.toString(actionId),action, _layout.getEventId());
    				Integer[] syncCompositeId3 = {new Integer(10058), new Integer(12000043)}; 
    				ActionNotify notify3 = new ActionNotify(this, action.Id, _devComposite);
    				Application.getTheVM().syncDataOnAction(syncCompositeId3, notify3, notifyCookie3);
    				return;
    			case 12000358: 
    				Cookie notifyCookie4 = new Cookie("DATASYNC_CUSTOMACTION", Integer.toString(actionId),action, _layout.getEventId());
    				Integer[] syncCompositeId4 = {new Integer(20004)}; 
    				ActionNotify notify4 = new ActionNotify(this, action.Id, _devComposite);
    				Application.getTheVM().syncDataOnAction(syncCompositeId4, notify4, notifyCookie4);
    				return;
    			case 13000501: 
    			case 13000512: 
    				Cookie notifyCookie5 = new Cookie("DATASYNC_CUSTOMACTION", Integer.toString(actionId),action, _layout.getEventId());
    				Integer[] syncCompositeId5 = {new Integer(23001)}; 
    				ActionNotify notify5 = new ActionNotify(this, action.Id, _devComposite);
    				Application.getTheVM().syncDataOnAction(syncCompositeId5, notify5, notifyCookie5);
    				return;
    			case 13000545: 
    			case 13000549: 
    				Cookie notifyCookie6 = new Cookie("DATASYNC_CUSTOMACTION", Integer.toString(actionId),action, _layout.getEventId());
    				Integer[] syncCompositeId6 = {new Integer(12000472)}; 
    				ActionNotify notify6 = new ActionNotify(this, action.Id, _devComposite);
    				Application.getTheVM().syncDataOnAction(syncCompositeId6, notify6, notifyCookie6);
    				return;
					default :
						_layout.Notify(action.EventId, _layoutCell._daoLSCell.Ordinal, null, "", opResult.EventData, "");// change view
				}
			}
		}
	}

    /**
     * Moves the layout to the action's event with no extra data.
     */
    protected void onSyncNotify(DAOAction action) {
    	
    	_layout.Notify(action.EventId, _layoutCell._daoLSCell.Ordinal, null, "", "", "");// change view
    	
	}
    /**
     * Passes the reply's DAOInstanceData array, or null when there is no response, to the view
     * manager for the layout's event; failures are logged and not rethrown.
     */
    protected void processAbstractSync(Response response) {
    	DAOInstanceData[] daoDatas = null;
    	if(response != null){
			Object resobj = response.getRetObject();
			daoDatas = (DAOInstanceData[]) resobj;
		}
    	try{
    		Application.getTheVM().processObjectSync(daoDatas, GetLayout().getEventId());
    	}catch(Exception ex){
			RenvoliaException.InnerException(ex);
			
			ex.printStackTrace();
			Trace.WriteInfo("Composite.processAbstractSync", ex.getMessage());
    	}
    }
   
    /**
     * Records uploaded attachment ids on the current instance. It appends a property with the
     * given id, sends the data to the local updateAttendee handler, sets the value in the view,
     * then saves. propIdstr must parse as an int.
     */
    public void notifyUpload(String attchmentIds, String propIdstr) {
		DAOInstanceData daoData = getInstanceData(false);
		DAOPropertyData propData = new DAOPropertyData(Integer.parseInt(propIdstr), null, attchmentIds);
		daoData.DataList.add(propData);
		updateLocal(daoData);
		setValue(propIdstr, attchmentIds);
		Save(daoData);
	}
    /**
     * Links are disabled before the call; exceptions from the call are printed and otherwise
     * ignored.
     */
    private void updateLocal(DAOInstanceData daoData){
		SetAllLinks("disabled");
		try {
			String[] params ={""};
			CommMgr.executeCL(true, new Cookie("ACTION", _layout.getEventId()), null, "updateAttendee", params, "DAOOpResult", null, false, new Object[]{daoData});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
    }

    /**
     * Entry point from the UI with the action id as text. For 12000751 and 12000840 the view
     * manager may take over with a forward sync, and normal handling runs only when that returns
     * false.
     */
    public void notifyAction(String actionId){
    	int id = Integer.parseInt(actionId);
    	if(12000751 == id || 12000840 == id){
    		ActionNotify notify = new ActionNotify(this, id, _devComposite);
    		if(Application.getTheVM().ForwadSyncOnCustomAction(notify, _layout.getEventId()))
    			return;
    	}
    	notifyActionInternal(id);
    }
    
    /**
     * Same as notifyAction(String), but first records whether a list should be shown.
     */
    public void notifyAction(String actionId, boolean showList){
    	_showListAction = showList;
    	int id = Integer.parseInt(actionId);
    	if(12000751 == id || 12000840 == id){
    		ActionNotify notify = new ActionNotify(this, id, _devComposite);
    		if(Application.getTheVM().ForwadSyncOnCustomAction(notify, _layout.getEventId()))
    			return;
    	}
    	notifyActionInternal(id);
    }
    /**
     * Positive ids are configured actions and must have a binding here. Validation runs when the
     * binding asks for it; the binding's Context then picks the payload, and the action is either
     * confirmed through a dialog or sent straight to notifyAction(int, Object). Non-positive ids
     * are built-ins: -9, -6 and -1 are handled here, and the rest go on with a null payload.
     */
    public void notifyActionInternal(int actionId){
    	Object obj = null;
		if (actionId > 0) {
			DAOCompositeAction compositeAction = this.getCompositeAction(actionId);
			DAOAction action = getAction(actionId);
			
			if (compositeAction.Validate > 0) {
				if (!ValidateFields()) 
					return;
				
				if (2 == this._daoADTComposite.Composite.CompositeType) {
				    FormView fv = (FormView) this;
				    if (!fv.validateMandatoryFields()) 
					return;
				} 
			}
			// Context 1 and 2 ask the subclass for instance data with or without refresh, 3 uses
			// the selected id as text, 4 sends an empty new instance, and 5 sends the selected
			// rows. Any other value leaves the payload null.
			switch (compositeAction.Context) {
                case 1: // instance
					obj = getInstanceData(true);
                	break;				
                case 2: // all batch
					obj = getInstanceData(false);
					break;
                case 3: // selected id 
					obj = getValue("-1");
	               	// The selected id from getValue("-1") must parse as an int.
	               	int id = Integer.parseInt((String) obj);
					// Confirmation 2 on composite types 2 and 3 requires unsaved edits to be
					// saved, and the instance to exist, before going on.
					if(action.Confirmation == 2 && 
							(this._daoADTComposite.Composite.CompositeType == 2 || 
							 this._daoADTComposite.Composite.CompositeType == 3)){
						if(isDirty()){
							Confirmation.showStatus("Please click save before performing this action.");
							return;
						}
						else if(id<= 0){
							Confirmation.showStatus("Please create the instance before performing this action.");
							return;
						}
						if(id<= 0 && 
								(this._daoADTComposite.Composite.CompositeType == 6 || 
				                 this._daoADTComposite.Composite.CompositeType == 1)){
				              Confirmation.showStatus("Unable to perform this action.\nYou have not selected any row OR the selected row does not have an ID associated with it.");
				              return;
				        }
					}
					break;
	            case 4: // new instance
					obj = new DAOInstanceData();
                	break;				
	            // Requires the device view to be a table view. With no rows selected,
	            // AllowNoRowSelect decides between a message and a one-element payload holding the
	            // negated instance id; for example instance 42 sends "-42".
	            case 5: // Selected Rows 
	            	int idInt=0;
	            	obj = ((IDevTableView)_devComposite).getValues();
		               	Object[] oa = (Object[])obj;
		               if(oa.length == 0 && !getCDValue("AllowNoRowSelect", false)){
		            	   	Confirmation.showStatus("Please select at least one record.");
		            		return;
		               }
		            else if(oa.length == 0 && getCDValue("AllowNoRowSelect", false)){
		            	idInt = getInstanceId() * -1;
		       		    String sId = Integer.toString(idInt);
		       		    obj = new Object[]{sId};
		               }
                	break;
        	}
			
			// When the action has no ConfirmMessage, the prompt uses the binding's name, else the
			// action's, as in "Are you sure you want to Delete ?". ActionConfirmationCallBack
			// carries the id and payload on once the user answers.
			if (action.Confirmation > 0) {
    		String actName = compositeAction.Name;
				if(actName == null || "null" == actName)
					actName = action.Name;
            	String cfmMsg = action.ConfirmMessage;
            	if(cfmMsg == null || cfmMsg == "null")
            		cfmMsg = "Are you sure you want to " + actName + " ?";
            	Confirmation.show(cfmMsg, 4, new ActionConfirmationCallBack(this, actionId, obj, 4), _devComposite);
            	
			} else{//payload
				notifyAction(actionId, obj);
			}
                
		} else if(actionId == -9){
				try {
					Application.getTheLM().Load(12000835, null, _layout.getEventId());
				} catch (RenvoliaException e) {
							RenvoliaException.InnerException(e);
							e.printStackTrace();
				}
			}
			else if(actionId == -6){
				this._layoutCell.Notify(20, "", "","");
			}else if(actionId == -1){
				New();
			}else 
				notifyAction(actionId, obj);
   }
			 
	/**
	 * Passes field validation to the device view.
	 */
	protected boolean ValidateFields() {
		return _devComposite.validateFields();
	}

	/**
	 * Opens a session recording for the instance in param, which must be a DAOInstanceData. The
	 * object type decides whether its id is sent as the instance or the record id, and with which
	 * link type. Filter 12007204 runs with the numeric event id, both ids and the link type, and
	 * then the device utility gets the recording key. All exceptions are ignored.
	 */
	protected void viewSessionRecording(DAOAction action, Object param){
		Vector filterParams = new Vector();
		
		try{
			
			
			DAOInstanceData daoInstanceData = (DAOInstanceData)param;
			int record_id = -1;
			int instance_id = -1;
			int filter_id = 12007204;
			int linkType = -1;
			
			if(daoInstanceData.ObjectType == 23003){
				instance_id = daoInstanceData.InstanceId;
				linkType = 4;
			}
			else if(daoInstanceData.ObjectType == 12000111){
				record_id = daoInstanceData.InstanceId;
				linkType = 2;
			}
			
			String zaEventName = "";
			String zaSessionPrimaryKey= "";
			boolean isLiveSubscriptionActive = false;
			for(int i=0; i< daoInstanceData.DataList.size(); i++){
				DAOPropertyData prData = (DAOPropertyData)daoInstanceData.DataList.elementAt(i);

				// Property ids pick out the subscription flag, the event name and the session key;
				// when an id repeats, the later value wins.
				switch(prData.Id){
					case 2301313:
						if(!prData.Value.equals("0"))
							isLiveSubscriptionActive = true;
						break;
					case 2301355:
					case 1200011135:
						zaEventName = prData.Value;
						break;
					case 2302414:
					case 1200011132:
						zaSessionPrimaryKey = prData.Value;
						break;
						
				}
					
			}
			// An active subscription switches an instance link (4) to link type 2.
			if(isLiveSubscriptionActive && linkType == 4){
				linkType = 2;

			}
			int idOfRec = Utilities.getNumericId(_layout.getEventId());
			
			filterParams.addElement(Integer.toString(idOfRec));
			filterParams.addElement(Integer.toString(instance_id));
			filterParams.addElement(Integer.toString(record_id));
			filterParams.addElement(Integer.toString(linkType));
			
			FilterRequestLocal.RunFilter(filter_id, filterParams, _layout.getEventId());
			
	    	
			// Action 13000494 opens by event name and the other caller opens by session key.
			// Either value is cut at its first U+00B1 character, keeping only the text before it.
			if (action.Id == 13000494)
			{
				if (zaEventName != null && !zaEventName.isEmpty() && zaEventName.contains(Character.toString('\u00b1')))
				{
					zaEventName = zaEventName.split(Character.toString('\u00b1'))[0];
				}

				Application.getTheApp().GetDeviceFactory().GetUtil().viewSessionRecording(zaEventName,_layout.getEventId(),idOfRec);
			}
			else {
				if (zaSessionPrimaryKey != null && !zaSessionPrimaryKey.isEmpty() && zaSessionPrimaryKey.contains(Character.toString('\u00b1')))
				{
					zaSessionPrimaryKey = zaSessionPrimaryKey.split(Character.toString('\u00b1'))[0];
				}
				Application.getTheApp().GetDeviceFactory().GetUtil().viewSessionRecording(zaSessionPrimaryKey,_layout.getEventId(),idOfRec);

			}
			
		}catch(Exception ex){
			
		}
	}
	/**
	 * Runs filter 12006573 with param and reads the first row: the first value must parse as an
	 * int result, and the second is a message. A result of 1 shows a check-in dialog and goes on
	 * only when the reply is 1. Any other result, including a failed or empty lookup, checks in
	 * directly.
	 */
	protected void checkinVerifyCode(DAOAction action, Object param){
		int result = 0;
		String message = "";
		try{
			Vector filterParamsCheckin = new Vector();
			filterParamsCheckin.addElement(param);
			DAOInstanceData daoInstDataCheckin = FilterRequestLocal.RunFilter(12006573, filterParamsCheckin, _layout.getEventId());
	    	if (daoInstDataCheckin!= null && daoInstDataCheckin.RecordList != null && daoInstDataCheckin.RecordList.size()>0){
				DAOInstanceData daoInstanceData = ((DAOInstanceData)daoInstDataCheckin.RecordList.elementAt(0));
	    		
				DAOPropertyData prop = ((DAOPropertyData)daoInstanceData.DataList.elementAt(0));
				DAOPropertyData prop1 = ((DAOPropertyData)daoInstanceData.DataList.elementAt(1));

				result = Integer.parseInt(prop.Value);
				message = prop1.Value;
				
			}
		}catch(Exception ex){
			
		}
		if(result == 1){
			_devComposite.showCheckinDialog(message, new ICallBack(){
	            public void Call(CallContext cc, Object ret) {
	                int r = ((Integer)ret).intValue();
	                
	                if(r == 1){// OK
	                	sessionCheckIn(action, param);
	                }
	            }
	        });
		}
		else{
			sessionCheckIn(action, param);

		}
	}
	/**
	 * Sends the check-in through the service named by the action, with parameters and return type
	 * taken from its binding; the reply comes back through ActionNotify.
	 */
	protected void sessionCheckIn(DAOAction action, Object param){
		DAOCompositeAction compositeAction = getCompositeAction(action.Id);
		//payload			
		SetAllLinks("disabled");
		if(action.MethodName == null || "null" == action.MethodName) return;
    		try {
                String serviceName = ServiceHelper.getServiceName(action);
                String[] paramList = ServiceHelper.getServiceParamList(compositeAction);
                String returnType = ServiceHelper.getServiceReturnType(compositeAction);
    			ActionNotify notify = new ActionNotify(this, action.Id, _devComposite);
    			CommMgr.execute(true, new Cookie("ACTION", _layout.getEventId()), null,
						serviceName, paramList, returnType, notify, false, new Object[] {param});
    		} catch(Exception ex) {
    			RenvoliaException.InnerException(ex);
    			ex.printStackTrace();
    		}
	}
		
	/**
	 * Reads the address from property 2001881 of the refreshed instance, where the last match
	 * wins. It runs the FID_MY_TOTEL_BAG_FOR_EMAIL filter with no parameters and, when that has
	 * rows, sends the address and rows as CU_EMAILMYTOTEBAG. No rows shows a short toast and sends
	 * nothing.
	 */
	protected void emailMyToteBag(DAOAction action){

    	DAOOpResult opResult = new DAOOpResult();

        DAOInstanceData filterRet = new DAOInstanceData();
        DAOInstanceData daoData = new DAOInstanceData();
        
		ActionNotify notify = new ActionNotify(this, action.Id, _devComposite);
		
		
		DAOInstanceData dao = getInstanceData(true);
		String strEmailAddress = null;
		
		if(dao!= null && dao.DataList!=null){
			for(int i=0; i<dao.DataList.size(); i++){
				if(((DAOPropertyData)dao.DataList.elementAt(i)).Id == 2001881)
					strEmailAddress = ((DAOPropertyData)dao.DataList.elementAt(i)).Value;
			}
		}
		
		
		Vector filterParams = new Vector();

		
		try {
			filterRet = FilterRequestLocal.RunFilter(FID_MY_TOTEL_BAG_FOR_EMAIL, filterParams,
					_layout.getEventId());
			
			
			if(filterRet.RecordList ==null || filterRet.RecordList.size() <= 0){

				Toast toast = Toast.makeText(ADDApp.getTheApp(), "No Documents found in your tote bag.",
					    Toast.LENGTH_SHORT);
				toast.show();
				return;
			}

			Cookie cookie = new Cookie("CU_EMAILMYTOTEBAG", null,filterRet, _layout.getEventId());
			CommMgr.execute(false, cookie, "CU_EMAILMYTOTEBAG", notify, new Object[]{strEmailAddress,filterRet});
			
						
		} catch (Exception ex) {
			ex.printStackTrace();
			Trace.WriteInfo("emailMyToteBag", ex.getMessage());
			opResult.setMessage("An error occured.", _layout.getEventId());
		}

	}
	
	/**
	 * Same lookup as emailMyToteBag, but it sends CU_EMAILALLFROMMYMEETING with true as the first
	 * execute argument and without the empty-result check.
	 */
	protected void emailAllItemsFromMyMeeting(DAOAction action){

    	DAOOpResult opResult = new DAOOpResult();
        DAOInstanceData filterRet = new DAOInstanceData();
        DAOInstanceData daoData = new DAOInstanceData();
    	ActionNotify notify = new ActionNotify(this, action.Id, _devComposite);
		
		DAOInstanceData dao = getInstanceData(true);
		String strEmailAddress = null;
		
		if(dao!= null && dao.DataList!=null){
			for(int i=0; i<dao.DataList.size(); i++){
				if(((DAOPropertyData)dao.DataList.elementAt(i)).Id == 2001881)
					strEmailAddress = ((DAOPropertyData)dao.DataList.elementAt(i)).Value;
			}
		}
		
		Vector filterParams = new Vector();

		
		try {
			filterRet = FilterRequestLocal.RunFilter(FID_MY_TOTEL_BAG_FOR_EMAIL, filterParams,
					_layout.getEventId());
			Cookie cookie = new Cookie("CU_EMAILALLFROMMYMEETING", null,filterRet, _layout.getEventId());
			CommMgr.execute(true, cookie, "CU_EMAILALLFROMMYMEETING", notify, new Object[]{strEmailAddress,filterRet});
			
			
		} catch (Exception ex) {
			ex.printStackTrace();
			Trace.WriteInfo("emailAllItemsFromMyMeeting", ex.getMessage());
			opResult.setMessage("An error occured.", _layout.getEventId());
		}
	}
    
	/**
	 * Requests CU_GET_VIRTUAL_MEETING_URL for param, with the action in the cookie; exceptions are
	 * only printed.
	 */
	protected void GetVirtualMeetingUrl(DAOAction action, Object param)
	{
		try
		{
			ActionNotify notify = new ActionNotify(this, action.Id, _devComposite);
			CommMgr.execute(false, new Cookie("CU_GET_VIRTUAL_MEETING_URL", null, action, _layout.getEventId()), "CU_GET_VIRTUAL_MEETING_URL", notify, new Object[]{param});
		}
		catch(Exception ex)
		{
		    ex.printStackTrace();
		}
	    

		
	} 
	
	/**
	 * Starts ADDUploadImage for the property whose id is in action.Params, which must parse as an
	 * int. Type 22 is sent as fileType other with no size. Types 19 and 21 take the first
	 * constraint's first dimension as Width and Height. With no matching constraint both stay -1,
	 * and a property id missing from the group adds no size extras at all.
	 */
	protected void uploadImage(DAOAction action)
	{
		String propId = action.Params; 
		DAOADTGroup group = (DAOADTGroup)_daoADTComposite.Meta;
		Intent intent = new Intent(ADDApp.getTheApp() , ADDUploadImage.class);
		intent.putExtra("eventId",_layout.getEventId());
		intent.putExtra("propId",action.Params);
		for(DAOADTGroupProperty prop : group.Fields)
		{
			if(prop.Id == Integer.parseInt(propId))
			{
				if(prop.Type == 22){
		            intent.putExtra("fileType","other");
		            break;
				}
				int width = -1 , height =-1;
				int constraintId = -1;
				if(prop.Type == 21 || prop.Type == 19)
				{
					constraintId = prop.ConstraintIds[0];
				}
				
				if(constraintId > 0 )
				{
					for(DAOConstraint constraint : group.Constraints)
					{
						if(constraint.Id != constraintId)
							continue;
						width = constraint.Dimensions[0].DimX;
						height = constraint.Dimensions[0].DimY;
						break;
					}
				}
				intent.putExtra("Width",width);
				intent.putExtra("Height",height);
				break;
			}	
		}
		
		try{
			// The activity request counter is raised before the start call; exceptions from
			// starting are ignored.
			ADDApp.incrementActCreateRequests(1);
			ADDApp.getTheApp().getActivity().startActivity(intent);
		}catch(Exception ex){
			
		}
	}
	
	/**
	 * The base version returns a new, empty DAOInstanceData and ignores the flag.
	 */
	protected DAOInstanceData getInstanceData(boolean isRefresh){
		DAOInstanceData daoData = new DAOInstanceData();
		return daoData;
	}
	/**
	 * The base version does nothing.
	 */
	public void Save(DAOInstanceData daoData) {
	}
	/**
	 * Stores the value of each property 2300006 as the remembered user, then clears the last login
	 * status even when daoData is null.
	 */
	public void PersistCredential(DAOInstanceData daoData){
		if(daoData != null && daoData.DataList != null){
			for(int i=0; i<daoData.DataList.size(); i++){
				DAOPropertyData prop = (DAOPropertyData)daoData.DataList.elementAt(i);
				if(prop.Id ==  2300006)
					StoreMgr.CredentialStore.StoreUser(prop.Value, StoreMgr.getDevStore(_layout.getEventId()));
			}
		}
		// clear last status
		StoreMgr.CredentialStore.StoreLoginStatus("", StoreMgr.getDevStore(_layout.getEventId()));
	}
	
	/**
	 * Returns null when the last login status is Failed. Otherwise it builds instance 206 with one
	 * property 2300305 per field 2300006, using the field's Path and the stored user, or the
	 * layout manager's data for that field when no user is stored.
	 */
	public DAOInstanceData GetRegisterCredential(){
		DAOInstanceData daoData = null;
		if(StoreMgr.CredentialStore.LastLoginStatus(StoreMgr.getDevStore(_layout.getEventId())).compareTo("Failed") != 0){
			daoData = new DAOInstanceData();
			daoData.InstanceId = 206;
			daoData.DataList = new Vector();
			
			DAOADTGroup group = (DAOADTGroup)_daoADTComposite.Meta;
			
			if(group != null && group.Fields != null){
				for(int i=0; i<group.Fields.length; i++){
					DAOADTGroupProperty prop = group.Fields[i];
					if(prop.Id ==  2300006){
						String user = StoreMgr.CredentialStore.GetUser(StoreMgr.getDevStore(_layout.getEventId()));
						if(user == null || "" == user){
							user = Application.getTheLM().getData(prop.Id);
						}
						DAOPropertyData propData = new DAOPropertyData(2300305, prop.Path, user);
						daoData.DataList.addElement(propData);
					}
				}
			}
		}
		return daoData;
		
	}
	
	/**
	 * Undoes a login. Marking the status Failed makes GetRegisterCredential return null, and the
	 * token, user id and stored user are cleared.
	 */
	void ResetAttendeeCredential()
	{
	    // Mark the last login as failed
	    StoreMgr.CredentialStore.StoreLoginStatus("Failed", StoreMgr.getDevStore(_layout.getEventId()));

	    Application.setUserToken("", _layout.getEventId());
	    Application.setUserId(0, 0, _layout.getEventId());
	    StoreMgr.CredentialStore.StoreUser("", StoreMgr.getDevStore(_layout.getEventId())); //clear
	}

    /**
     * Handles the login reply. A transport error shows "Login failed." and an auth error shows the
     * server's message, both after resetting the credential; success passes a freshly built
     * credential to the other overload. An exception also resets the credential, and the finally
     * block shows whichever message was set.
     */
    void handleRegister(Response response, Cookie cookie) {
        String msg = null;
        try {
            ErrorObject error = response.getError();
            if(error.getErrorCode() != 0){           
                msg = "Login failed.";
                ResetAttendeeCredential();
            } else {
                Object resobj = response.getRetObject();
                DAOAuthResult authResult = (DAOAuthResult) resobj;
    
                if (authResult.ErrorCode == 0) {
                    handleRegister(authResult, cookie, GetRegisterCredential());
                } else {
                    msg = authResult.ErrorMsg;
                    //clear attendee
                    ResetAttendeeCredential();      
                }
            }
        } catch (Exception ex) {
            RenvoliaException.InnerException(ex);
            //clear attendee
            ResetAttendeeCredential();
        } finally {
            if (msg != null) {
                Confirmation.showStatus(msg);
            }
        }
    }

    
    /**
     * PersistCredential clears the login status, so Success must be stored after it. The login
     * data, token, user id, attendee type, home layout and login notice are then set for the event
     * in that order; errors while persisting are logged and do not stop them.
     */
    void handleRegister(DAOAuthResult authResult, Cookie cookie,DAOInstanceData daoData){
    	try{
        	PersistCredential(daoData);
	    	StoreMgr.CredentialStore.StoreLoginStatus("Success", StoreMgr.getDevStore(_layout.getEventId()));
			}catch(Exception ex){
    		RenvoliaException.InnerException(ex);
    	}
        String data = authResult.Data;
        Application.getTheConfigMgr().setValue(Constants.ConfigId.CONFIG_ID_LOGIN_DATA, data, _layout.getEventId());
        Application.setUserToken(authResult.Token, _layout.getEventId());
        Application.setUserId(authResult.UserId, authResult.LoggedIn, _layout.getEventId());
        Application.setAttendeeType("13", _layout.getEventId());
        Application.setHomeLayoutId(authResult.NextLayoutId, _layout.getEventId());
        Application.didLogin(_layout.getEventId());
    }

    /**
     * Shows the transport error message or, on success, opens in the browser the first property
     * value of the returned DAOInstanceData as the URL.
     */
    void handleOpenVMUrl(Response response, Cookie cookie) {
        try {
            ErrorObject error = response.getError();
            String msg = error.getErrorMsg();
            if (error.getErrorCode() != 0) {           
                Confirmation.showStatus(msg);
            } else{
				Object resobj = response.getRetObject();
				DAOInstanceData daoInstData = (DAOInstanceData) resobj;
				
				DAOPropertyData propData = (DAOPropertyData)daoInstData.DataList.elementAt(0);
				String url = propData.Value;
				
    			Application.getTheApp().GetDeviceFactory().GetUtil().launchUrlInBrowser(url);
    		}
        } catch (Exception ex) {
            RenvoliaException.InnerException(ex);
        }
    }

	

	/**
	 * Returns true when the action id is one handled here and its handler has started, so
	 * notifyAction(int, Object) stops; returns false for any other id.
	 */
	protected boolean handleCustomAction(DAOAction action, Object param) {
	    // Check custom action set in CU layout, using Action Id
		switch(action.Id) 
			{
				// 12000358 starts a purchase with param as a DAOInstanceData; on success
				// OnActionNotify syncs composite 20004 for this id.
				case 12000358: {
					ActionNotify notify = new ActionNotify(this, action.Id, _devComposite);
					Cookie cookie = new Cookie("Action", Integer.toString(action.Id), _layout.getEventId());
					Application.getThePurchaseManager().purchaseProdcut(cookie, notify, (DAOInstanceData) param);
					return true;
				}
				case 13000178: 
				    uploadImage(action);
				    return true;
				case 13000212: 
					emailMyToteBag(action);
					return true;
				case 13000313: 
					emailAllItemsFromMyMeeting(action);
					return true;
				case 13000448: 
			    	checkinVerifyCode(action, param);
				    return true;
				case 13000494: 
				case 13000495: 
					viewSessionRecording(action, param);
					return true;
				// Opens the device chat through the utility; the payload is not used.
				case 13000498:
					Application.getTheApp().GetDeviceFactory().GetUtil().launchZendeskChat();
					return true;
				case 13000503: 
				case 13000505: 
				case 13000514: 
					GetVirtualMeetingUrl(action, param);
					return true;
			} 
		// no custom action
		return false;
	}
    
    /**
     * Sends a configured action; action must be non-null. Custom handlers come first, then a few
     * fixed ids, then the action's Mode: 1 changes view, 2 calls a named service, 5 and 6 call
     * with action.Params, and 4 does nothing.
     */
    public void notifyAction(int actionId, Object param) {
        DAOCompositeAction compositeAction = this.getCompositeAction(actionId);
        DAOAction action = getAction(actionId);
		if (handleCustomAction(action, param)) {
			return;
		}
		switch (action.Id) {
        case 12000349:
        case 12000350:
        // Each id syncs composite 10024 plus its own extras: 12000349 gives [10024, 10040, 10052],
        // 12000350 gives [10024, 10055], and 12000353 gives [10024].
        case 12000353: {
        	Cookie notifyCookie = new Cookie("DATASYNC_CUSTOMACTION", Integer.toString(action.Id), action, _layout.getEventId());
        	Vector compositeIds = new Vector();
        	compositeIds.addElement(new Integer(10024));
        	if (12000349 == action.Id) {
        		compositeIds.addElement(new Integer(10040));
        		compositeIds.addElement(new Integer(10052));
        	}
        	if (12000350 == action.Id) {
        		compositeIds.addElement(new Integer(10055));
        	}
        	int size = compositeIds.size();
        	Integer[] syncCompositeId = new Integer[size];
        	for (int i = 0; i < size; i++) {
        		syncCompositeId[i] = (Integer) compositeIds.elementAt(i);
        	}
        	ActionNotify notify = new ActionNotify(this, action.Id, _devComposite);
        	Application.getTheVM().syncDataOnAction(syncCompositeId, notify, notifyCookie);
        	return;
        }
        case 12000549: {
        	// After the anonymous login, this falls through to the Mode switch below.
        	Application.doAnonymousLogin(_layout.getEventId());
            break;
        	}
        case 12000550: {
			String imei_ID = Application.getTheApp().getDeviceInfo().getDeviceIMEIId();
			Cookie cookie = new Cookie("EZREADER_REGISTER_LOGIN", null, GetRegisterCredential(), _layout.getEventId());
        	ActionNotify notify = new ActionNotify(this, action.Id, _devComposite);
				try {
					CommMgr.execute(true, cookie, "EZREADER_REGISTER_LOGIN", notify, new Object[] {param, new Integer(12002953), "app",imei_ID});
				} catch (Exception ex) {
					RenvoliaException.InnerException(ex);
					ex.printStackTrace();
				}
				return;
            }
        // The text of param must be a numeric event id.
        case 12000600: 
                    Application.selectEvent(Integer.parseInt(param.toString()));
                    return;
        case 13000183: 
        	Application.getTheApp().getSettingDialog();
             return;
		default:
			break;
    	}

		switch(action.Mode){
		case 1:
			_layout.Notify(action.EventId, _layoutCell._daoLSCell.Ordinal, null, "", "", "");//change view
			return;
		case 2:                
            // Links are disabled before the call is made; a missing MethodName ends here.
            SetAllLinks("disabled");
            if(action.MethodName == null || "null" == action.MethodName) return;
			try {
                String serviceName = ServiceHelper.getServiceName(action);
                String[] paramList = ServiceHelper.getServiceParamList(compositeAction);
                String returnType = ServiceHelper.getServiceReturnType(compositeAction);
    			ActionNotify notify = new ActionNotify(this, action.Id, _devComposite);
    			
    			CommMgr.execute(true, new Cookie("ACTION", _layout.getEventId()), null,
						serviceName, paramList, returnType, notify, false, new Object[] {param});
    		} catch(Exception ex) {
    			RenvoliaException.InnerException(ex);
    			ex.printStackTrace();
    		}
			break;
		case 4:
			break;
		case 5: {
			SetAllLinks("disabled");
			if(action.Params == null) return;
        	try {
        		String[] pList = {action.Params};
    			ActionNotify notify = new ActionNotify(this, action.Id, _devComposite);
				CommMgr.executeCF(true, new Cookie("ACTION", _layout.getEventId()), null, 
						pList, notify, false, new Object[] {param});
				
            	// Check-in action 12000474 also runs action 12000459 with no payload right after
            	// the request is sent.
            	if(action.Id == 12000474)// check in
            		notifyAction(12000459, null);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}
		case 6: {
			SetAllLinks("disabled");
			if(action.Params == null) return;
        	try {
        		String[] pList = {action.Params};
        		ActionNotify notify = new ActionNotify(this, action.Id, _devComposite);
        		String methodName = action.MethodName;
        		String returnType = ServiceHelper.getServiceReturnType(compositeAction);
        		CommMgr.executeCL(true, new Cookie("ACTION", _layout.getEventId()), null,
						methodName, pList, returnType, notify, false, new Object[] {param});
            } catch (Exception e) {
				e.printStackTrace();
			}
    		return;
		}
		default:
			return;
		}

		// Only Modes 2 and 4 reach this point, since every other branch returns. For 12000438,
		// param must be a DAOInstanceData. A non-empty property 1200011012 changes view directly;
		// otherwise the ids are requested as CU_GET_MOBJECTS_ID with 12000116 and the instance id.
		if(actionId == 12000438){
			DAOInstanceData objd = (DAOInstanceData)param;
			int instanceId = objd.InstanceId;
			int prLth = objd.DataList.size();
			String tokenDeleted = null;
			for(int i=0; i<prLth; i++){
				DAOPropertyData prData = (DAOPropertyData)objd.DataList.elementAt(i);
				if(1200011012 == prData.Id){
					tokenDeleted = prData.Value;
						break;
				}
			}
			if(tokenDeleted != null && tokenDeleted.length() != 0){
				this._layout.Notify(action.EventId, _layoutCell._daoLSCell.Ordinal, null, "", "", "");// change view
				return;
			}
			ActionNotify notify = new ActionNotify(this, action.Id, _devComposite);
			Cookie cookie = new Cookie("DATASYNC_CUSTOMACTION", Integer.toString(action.Id),action, _layout.getEventId());
			try {
				CommMgr.execute(true, cookie, "CU_GET_MOBJECTS_ID", notify, new Object[]{ Integer.toString(12000116), Integer.toString(instanceId), "0"});
			} catch (Exception e) {
				RenvoliaException.InnerException(e);
			}
		}
    }
	/**
	 * Looks up a composite data value by name, ignoring case, and returns the first match, or ""
	 * when the list is null or nothing matches. With the global device time zone setting on,
	 * UseCtxTZ reads as false and TimezoneHeader as empty.
	 */
	public String getCDValue(String key){
		if(_daoADTComposite.Composite.CompositeData == null) {
			return "";
		}
		
		if(StoreMgr.getGlobalConfig(_layout.getEventId()).GetMCUseDeviceTZ() == 1){
			if("UseCtxTZ".toLowerCase().compareTo(key.toLowerCase()) == 0){
				return "false";
			}
			if("TimezoneHeader".toLowerCase().compareTo(key.toLowerCase()) == 0){
				return "";
			}
		}

		// A non-empty DateWithPrevNext2 stands in for DateWithPrevNext; the recursive call uses a
		// different key, so it ends.
		if("DateWithPrevNext".toLowerCase().compareTo(key.toLowerCase()) == 0){
			String dateDisplayExp2 = getCDValue("DateWithPrevNext2", "");
			if(dateDisplayExp2 != null && !dateDisplayExp2.equals(""))
				return dateDisplayExp2;
		}

		for(int i=0; i < _daoADTComposite.Composite.CompositeData.length; i++){
				DAOCompositeData compData = _daoADTComposite.Composite.CompositeData[i];
				if(compData.Name.toLowerCase().compareTo(key.toLowerCase()) == 0){
					return compData.Value;
				}
			}
			return "";
		}
		
	/**
	 * Returns defValue when the value is null or empty.
	 */
	public String getCDValue(String key, String defValue){
			String value = getCDValue(key);
			if(value != null && ! value.equals(""))
				return value;
			else
				return defValue;
	}
	/**
	 * Only true or false, in any case, count; any other text, including empty, returns defValue.
	 */
	public boolean getCDValue(String key, boolean defValue){
		String value = getCDValue(key).toLowerCase();
		if(value.equals("true")){
			return true;
		}else if(value.equals("false")){
				return false;
		}else
			return defValue;
	}
	/**
	 * A non-empty value must be a valid int, or parseInt throws.
	 */
	public int getCDValue(String key, int defValue){
		String value = getCDValue(key).toLowerCase();
		if(value != null && ! value.equals("")){
				return Integer.parseInt(value);
		}else 
				return defValue;
	}

	/**
	 * Reloads the stored instance id through the subclass's Load.
	 */
	public void Refresh(Cookie cookie) throws Exception{
		isDirty();
		Load(cookie, _instanceId);
	}

    /**
     * The base version ignores the value; callers pass disabled before a request and default after
     * a save reply.
     */
    protected void SetAllLinks(String linksValue){
    }

    public abstract void New();
    public abstract void Load(Cookie cookie, int instanceId);
    public abstract void Load2(Cookie cookie, String instancedata);
    public abstract void Reset();
    
	
    /**
     * Maps a property validation code to the text validateResp shows; unknown codes give Error.
     */
    public String errorMessage(int errorNo){
    	String msg = null;
    	switch (errorNo) {
			case -1010: 
				msg = "Invalid instance data.";
				break;
			case -1008: 
				msg = "Passwords do not match.";
				break;	
			case -1007: 
				msg = "Invalid selection.";
				break;	
			case -1006: 
				msg = "Out of range.";
				break;	
			case -1005: 
				msg = "Format failure.";
				break;	
			case -1004: 
				msg = "Exceeds the length.";
				break;	
			case -1003: 
				msg = "Pattern failure.";
				break;	
			case -1002: 
				msg = "Unique field.";
				break;	
			case -1001: 
				msg = "Mandatory field.";
				break;	
			case -1: 
				msg = "An error occured.";
				break;
			default: 
				msg = "Error";
				break;
		}
    	return msg;		
    }
    protected void setStatus(String msg, int stage){
    		Confirmation.showStatus(msg);
    }
    
	/**
	 * Runs an operation requested from outside: 7 refreshes, 9 resets, 5 creates a new instance
	 * with preset values, and 8 loads by id. The action bar is redrawn after every operation,
	 * including unknown ones.
	 */
	public void Invoke(Vector params, int page, int operation) {
		switch (operation) {
		case 7: // refresh
			try {
				Refresh(null);
			} catch (Exception ex) {
				RenvoliaException.InnerException(ex);
				ex.printStackTrace();
			}

			break;
		case 9: { // reset
            Reset();
            break;
        }
		case 5: { // add new
    		New();        		
    		int iLen = params.size();        		
    		// Each LayoutContext with a positive transformed property id sets that property; a
    		// null value becomes the empty string.
    		for(int i=0; i<iLen; i++){
    			LayoutContext dataContext = (LayoutContext)params.elementAt(i);
				int pId = dataContext._tranformPropId;
    			if(pId <= 0)
    				continue;
				String value = "";
				if(dataContext._value != null)
					value = dataContext._value.toString();
				this.setValue(Integer.toString(pId), value);
    		} 
    		break;
    	} case 8: { // load by id
    		LayoutContext ctx = (LayoutContext)params.elementAt(0);
			// A value that does not parse as an int, or any exception from Load, sends the raw
			// text to Load2 instead.
			try {
				Load(null, Integer.parseInt(ctx._value.toString()));
			} catch (Exception ex) {
				Load2(null, ctx._value.toString());
			}

    		break;
        }
		default: break;
		}
		_devComposite.redrawActions();
	}
	
	/**
	 * Dirty state lives in the device view; this method and isDirty only pass through to it, so
	 * they need createDevComposite first.
	 */
	protected void setDirty(boolean dirty){
		_devComposite.setDirty(dirty);
	}
	
	public boolean isDirty(){
		return _devComposite.isDirty();
	}
	
	/**
	 * Set once by subclasses through setLoadCompleted; nothing here resets it.
	 */
	public boolean IsLoadCompleted(){
		return _loadCompleted;
	}
	 
	protected void setLoadCompleted(){
		_loadCompleted = true;
	}

	
	
	/**
	 * Container the device view was created in; RenderAction draws the action panel into it.
	 */
	protected IDevContainer _container;
	public void set_container(IDevContainer _container) {
		this._container = _container;
	}

	public IDevContainer get_container() {
		return _container;
	}
	
	public void set_propColorsHash(Hashtable _propColorsHash) {
        this._propColorsHash = _propColorsHash;
    }
    
    public Hashtable get_propColorsHash() {
        return _propColorsHash;
    }
    public abstract String getValue(String id);
    public abstract void setValue(String id, String data);
		
	public void setHasConditionalActions(boolean hasConditionalActions) {
        this.hasConditionalActions = hasConditionalActions;
    }
    
    public boolean hasConditionalActions() {
        return hasConditionalActions;
    }
    
    /**
     * The base version returns null.
     */
    public Vector getConditionValues(boolean onlyAll){
    	return null;
    }
    
    public void setCompositeTitle(String compTitle){
    	_compositeTitle = compTitle;
    }
    
    public String getCompositeTitle(){
    	return _compositeTitle;
    }
    
    public void setLayoutTitle(String compTitle){
    	_LayoutTitle = compTitle;
    }
    
    public String getLayoutTitle(){
    	return _LayoutTitle;
    }
  
    // cached image dimensions per property id; null when the property has none
    HashMap htImageConstraints = new  HashMap();
	/**
	 * Returns an int[2] of {DimX, DimY} from the field's first constraint when that constraint has
	 * Type 4 and dimensions, else null; the result, null included, is cached per id. Meta must be
	 * a DAOADTGroup with non-null Fields.
	 */
	public Object getImageDimension(int objectId)
	{
		if(!htImageConstraints.containsKey(objectId))
		{
			int constId = -1;
			DAOADTGroup group = (DAOADTGroup)_daoADTComposite.Meta;
			
			for (int i=0; i<group.Fields.length; i++)
			{
				if(group.Fields[i].Id == objectId)
				{
				    if(null != group.Fields[i].ConstraintIds)
				        constId = group.Fields[i].ConstraintIds[0];
				    break;
	
				}
			}
			
			if(constId >0 && null != group.Constraints)
			{
				
				for (int j=0; j<group.Constraints.length; j++)
				{
				    DAOConstraint cons = group.Constraints[j];
				    if(cons.Id == constId)
				    {
						if(cons.Type == 4 && null != group.Constraints[j].Dimensions)
				        {
							int[] arr = new int[2];
				            arr[0] = group.Constraints[j].Dimensions[0].DimX;
				            arr[1] = group.Constraints[j].Dimensions[0].DimY;
				            htImageConstraints.put(objectId,arr) ;
							break;
				            
				        }
				    }
				 }
			}
			// Storing null marks the id as computed, so the next call for a property without
			// dimensions skips the search.
			if (!htImageConstraints.containsKey(objectId))  htImageConstraints.put(objectId,null) ;
		}
	    return htImageConstraints.get(objectId);
	    
	}

	
}
