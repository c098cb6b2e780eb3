/*
 * Drives a data-entry form for one instance of a group. Render turns the group's field metadata
 * and constraints into device controls through the IDevFormView. Load2 asks the server for the
 * instance's values, and Save sends them back as a create or an update. Every server call passes
 * this object as the callback, so Notify receives each response and routes it by the cookie's
 * method name to loadData, handleSave or loadImage. Render has to run before any load, because it
 * fills _group, _devFormView and the ordered-field, title and section collections that loadData,
 * resetForm and getValue walk. A dirty flag guards Load, New and Cancel: with unsaved edits they
 * first show a confirmation that carries this form and an action code, while Load2, New2 and
 * Cancel2 do the work without asking.
 */
package renvolia.mobile.framework.ui;

import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.CommMgr;
import renvolia.mobile.framework.Cookie;
import renvolia.mobile.framework.ErrorObject;
import renvolia.mobile.framework.ExecutionContext;
import renvolia.mobile.framework.FilterRequestLocal;
import renvolia.mobile.framework.INotify;
import renvolia.mobile.framework.ImageMgr;
import renvolia.mobile.framework.Response;
import renvolia.mobile.framework.StoreMgr;
import renvolia.mobile.framework.Utilities;
import renvolia.mobile.framework.common.EnumOption;
import renvolia.mobile.framework.common.IntRange;
import renvolia.mobile.framework.composite.IDevFormView;
import renvolia.mobile.framework.serialization.DAOADTComposite;
import renvolia.mobile.framework.serialization.DAOADTGroup;
import renvolia.mobile.framework.serialization.DAOADTGroupProperty;
import renvolia.mobile.framework.serialization.DAOAction;
import renvolia.mobile.framework.serialization.DAOConfProperty;
import renvolia.mobile.framework.serialization.DAOConstraint;
import renvolia.mobile.framework.serialization.DAOConstraintRange;
import renvolia.mobile.framework.serialization.DAOFilterConditionValue;
import renvolia.mobile.framework.serialization.DAOFilterRunInfo;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOOpResult;
import renvolia.mobile.framework.serialization.DAOPropertyData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * Implements INotify so that CommMgr and ImageMgr, which receive this object as their callback,
 * can hand filter, save and image responses back through Notify.
 */
public class FormView extends Composite implements INotify
{
    public FormView()
    {
        super();
    }
    
    public FormView(Layout layout, LayoutCell layoutCell, DAOADTComposite daoADTComposite)
    {
        super(layout, layoutCell, daoADTComposite);
    }
    
    /**
     * Returns the UseCtxTZ composite setting, which stays false until LoadCompData has run.
     */
    public boolean UseCtxTZ()
    {
        return useCtxTZ;
    }

    /**
     * Builds a new form bound to another layout and cell that shares the same composite metadata
     * object; no rendered fields, sections or instance id are carried over, so the clone gets its
     * controls only when it is rendered itself.
     */
    public Composite Clone(Layout layout, LayoutCell layoutCell)
    {
        FormView formView = new FormView();
        formView._daoADTComposite = _daoADTComposite;
        formView._layout = layout; 
        formView._layoutCell = layoutCell;
        return formView;
    }

    public void LoadCompData() 
    {
        // The base class loads its own data first; each getCDValue call then names a setting key
        // and a fallback of matching type (false, -1 or an empty string).
        super.LoadCompData();
        useCtxFilter = getCDValue("UseCtxInFilter", false);
        useCtxTZ = getCDValue("UseCtxTZ", false);
        noInstance = getCDValue("NotTiedToInstance", false);
        useGfm = getCDValue("useGfm", false);
        // TP and TIP are only compared with zero in Render, to decide showSplProperty.
        titleProperty = getCDValue("TP", -1);
    	imageProperty = getCDValue("TIP", -1);
        neverDirty = getCDValue("NeverDirty", false);
        useFirstFieldStyle = getCDValue("UFFS", false);
        useFieldSections = getCDValue("UFS", false);
        jsonTitleProps = getCDValue("TitleProps", "");
        headerText = getCDValue("HdrTxt", "");
    }
    
    
    /**
     * Visibility depends on the layout's current event id, so the same property can be shown in
     * one event and hidden in another.
     */
    private boolean GetPropertyVisibility(DAOADTGroupProperty property)
    {
    	return property.VisibleInEvent(_layout.getEventId());
    }
    
    /**
     * The label also comes from the current event, so a property can carry a different name per
     * event.
     */
    private String GetPropertyName(DAOADTGroupProperty property)
    {
    	return property.NameInEvent(_layout.getEventId());
    }

    public void Render(Vector dCache)
    {
        super.Render(dCache);
        // Settings are reloaded after the base render so that every flag used below reflects the
        // current composite data.
        LoadCompData();
        // Both TP and TIP have to be positive; for example TP=5 with TIP=-1 leaves showSplProperty
        // false.
        if (titleProperty>0 && imageProperty>0){
        	showSplProperty = true;
        }
        
        this._group = (DAOADTGroup)_daoADTComposite.Meta;
        _devFormView = (IDevFormView)getDevComposite();
        // With no group or no fields, nothing is created and RenderAction is skipped as well.
        if (_group == null || _group.Fields == null)
            return;
        
        // The device view receives the layout flags before any control, header or section is
        // created.
        _devFormView.init(useGfm, getCompositeType(), showSplProperty, neverDirty);
        _devFormView.createCompositeHeader(); 
        
        // In plain mode the time-zone header goes directly under the composite header; section
        // mode creates it later, after the title controls.
        if(!useFieldSections) _devFormView.createTimeZoneHeader(); 
        _devFormView.createHeaderText();
        // Lookup of ready-made constraint values keyed by the constraint Id as a decimal string:
        // EnumOption[] for type 3, IntRange for type 1 and int[2] for type 4. Constraints of any
        // other type get no entry.
        Hashtable constraints = new Hashtable();      
        if (_group.Constraints != null)               
        {
            int count = _group.Constraints.length;      
            for (int i = 0; i < count; i++)             
            {
                DAOConstraint constraint = _group.Constraints[i];
                if (3 == constraint.Type)               
                {
                	// An enum constraint without an Enums array adds no entry, so fields that
                	// point at it later receive null options.
                	if ( constraint.Enums != null)
                	{
                		int count2 = constraint.Enums.length;
                		EnumOption[] options = new EnumOption[count2];
                		for (int i2 = 0; i2 < count2; i2++)
                		{
                			options[i2] = new EnumOption(constraint.Enums[i2]);
                		}
                		
                		constraints.put(Integer.toString(constraint.Id), options);
                	}
                }
                else if (1 == constraint.Type)
                {
                	// Only a constraint with exactly one range becomes an IntRange. Its min and
                	// max arrive as strings and are parsed as ints here; zero or several ranges
                	// leave no entry.
                	if ( constraint.Ranges != null && constraint.Ranges.length == 1)
                	{
                	    DAOConstraintRange range = constraint.Ranges[0];
                	    IntRange r = new IntRange(Integer.parseInt(range.MinValue), Integer.parseInt(range.MaxValue));
                	    constraints.put(Integer.toString(constraint.Id), r);
                	}
                }
                else if (4 == constraint.Type)
                {
                	// Image dimensions default to 60 by 60 when none are given; otherwise only the
                	// first Dimensions entry is used.
                	int[] dimension = new int[2];
                	if (constraint.Dimensions == null)
                	{
                		dimension[0] = 60;
                		dimension[1] = 60;
                		constraints.put(Integer.toString(constraint.Id), dimension);
                	}
                	else
                	{
                		dimension[0] = constraint.Dimensions[0].DimX; 
                		dimension[1] = constraint.Dimensions[0].DimY; 
                		constraints.put(Integer.toString(constraint.Id), dimension);
                	}
                }
            }
        }                                               
        int count = _group.Fields.length;    
        HashMap propsMap = new HashMap();
        JSONObject propsObj = null;
        // TitleProps is a JSON object whose keys are property ids and whose values mark the
        // property for the title, such as "#TitleImage". Once it yields any entry, the per-event
        // section settings are ignored in section mode. A parse error is only printed.
        if(jsonTitleProps != null && jsonTitleProps.length() > 0)  
        {
            try{
            	propsObj = new JSONObject(jsonTitleProps);
            	Enumeration props = propsObj.keys();
                while(props.hasMoreElements()){
                	String propName =  (String)props.nextElement();
                	String typeProp = propsObj.optString2(propName);
                	propsMap.put(propName, typeProp);
                }
            }catch(JSONException ex){
            	ex.printStackTrace();
            }
        }
        int eventId = _layout.getEventId();
		// Hidden fields are kept aside in group order. Visible ones are recorded as group position
		// mapped to display order.
		Vector<DAOADTGroupProperty> tmpFields = new Vector<DAOADTGroupProperty>();  
		HashMap<Integer, Integer> fieldsMap = new HashMap<Integer, Integer>();
		for (int i = 0; i < count; i++)               
        {
			if( !(_group.Fields[i].VisibleInEvent(eventId)) ) 
			{
				tmpFields.add(_group.Fields[i]); continue;
			}
			// get order
			int order = _group.Fields[i].OrderInEvent(eventId);
			// A field with no order for this event gets 1000, which places it after every field
			// whose order is below 1000.
			if(order < 0 ) 
				order = 1000;
			
			fieldsMap.put(i, order);
        }
		// Entries come back ascending by order; for example {0:5, 1:1000, 2:2} yields positions 2,
		// 0, 1. Ties keep the order the map's entries arrive in, because the sort is stable.
		Map<Integer, Integer> fieldsSortedMap = sortByValue(fieldsMap); // sortedMap  has the old_index and the order.		
		for (Map.Entry<Integer, Integer> entry : fieldsSortedMap.entrySet()) 
		{
			int i = entry.getKey();
			_orderedFields.add( _group.Fields[i]);
		}
		
		//tmpFields are in the order they are in the group and I want to add them at end. 
		for(DAOADTGroupProperty loopProp : tmpFields) {
			_orderedFields.add(loopProp);
		}
		String prevSection = null;
		String section = "";
		count = _orderedFields.size();
		List<DAOADTGroupProperty> fldInSections = new ArrayList<DAOADTGroupProperty>();
		// Section mode sorts each field into a title slot or a named section, then builds title
		// controls, the time-zone header and one block of controls per section.
		if(useFieldSections)
		{		
			for (int i = 0; i < count; i++)               
	        {		
				DAOADTGroupProperty prop = _orderedFields.elementAt(i);
				section = "";
				// When TitleProps is present, a field listed there becomes the title image
				// ("#TitleImage") or a title text field (any other marker). Unlisted fields keep
				// the empty section name.
				if(propsMap.size()>0)
				{
					String typeOfProp = (String)propsMap.get(String.valueOf(prop.Id));
					if(typeOfProp != null && typeOfProp.length() >0)
					{
						if(typeOfProp.equals("#TitleImage"))
						{
							// If several fields are marked this way, the last one wins.
							_fieldForImageInTitle = prop;
							continue;
						}
						else
						{
							_fieldsInTitle.add(prop);
							continue;
						}
					}
				}
				else
				{
					// Without TitleProps, the section name comes from the field's configuration
					// for this event, with null treated as empty.
					DAOConfProperty cpiE = prop.confPropertyInEvent(eventId);
					if(cpiE != null) section = cpiE.getSection();
					if(section == null) section = "";
					// A section name that starts with "#Title" routes the field to the title
					// instead: exactly "#TitleImage" makes it the title image, and anything else,
					// such as "#Title2", makes it a title text field.
					if(section.indexOf("#Title") ==0)
					{
						if(section.equals("#TitleImage"))
						{
							_fieldForImageInTitle = prop;
							continue;
						} 
						else
						{
							_fieldsInTitle.add(prop);
							continue;
						} 
					}
				}
				// A field with no section joins the previous field's section; only an unsectioned
				// field seen before any other opens the "" section, whose visibility is taken from
				// that field.
				if(section == "" || section.length() ==0)
				{
					if(prevSection==null)
					{
						section = "";
						if(prop.VisibleInEvent(eventId))
						{
							_visibleFieldSections.add(section);
							_fieldSections.put(section, true);
						} 
						else
						{ 
							_fieldSections.put(section, false); 
						}
					}
					else
					{
						section = prevSection;
					}
				}
				else if (!_fieldSections.containsKey(section)) 
				{
					if(prop.VisibleInEvent(eventId))
					{
						_visibleFieldSections.add(section);
						_fieldSections.put(section, true);
					} 
					else
					{ 
						_fieldSections.put(section, false); 
					}
		        }
				// The field's list is fetched by section name, or started fresh when the map is
				// still empty or has no list yet, and the field is then appended in display order.
				if(_fieldsInSectionMap == null || _fieldsInSectionMap.size()<=0)
				{
					fldInSections = new ArrayList<DAOADTGroupProperty>();
				}
				else
				{
					fldInSections = _fieldsInSectionMap.get(section);
				}
				if(fldInSections==null) fldInSections = new ArrayList<DAOADTGroupProperty>();
				fldInSections.add(prop);
				_fieldsInSectionMap.put(section, fldInSections);
				// Remembered so that the next unsectioned field inherits this section.
				prevSection = section;
	        } 
			if(_fieldForImageInTitle != null)
	        {
				// The title image gets dimensions only when it is type 21 and has a constraint;
				// otherwise null is passed.
				int[] dimension = null;
				if(_fieldForImageInTitle.ConstraintIds != null && _fieldForImageInTitle.ConstraintIds.length!=0)
				{						 
					int constraintID = _fieldForImageInTitle.ConstraintIds[0];
					if(21 == _fieldForImageInTitle.Type){
						dimension = (int[])constraints.get(Integer.toString(constraintID));	
					}
				}
				_devFormView.createControlForTitleImage(_fieldForImageInTitle.getUId(), _fieldForImageInTitle.Type, dimension, GetPropertyVisibility(_fieldForImageInTitle)); 
	        } 
			if(_fieldsInTitle != null && _fieldsInTitle.size()>0)
	        {
				DAOADTGroupProperty prop = null;
				for  (int i = 0; i< _fieldsInTitle.size() ; i++)
		        {
		 			prop = _fieldsInTitle.get(i);
		 			_devFormView.createControlForTitle(prop.getUId(), GetPropertyVisibility(prop));
		        }
	        } 
			
			// The container for title fields is created once, after all title controls exist, and
			// only if there is at least one title field or image.
			if(_fieldForImageInTitle != null || (_fieldsInTitle != null && _fieldsInTitle.size()>0) )
			{
				_devFormView.createControlForTitleFields();
			}
			_devFormView.createTimeZoneHeader();
			
			// A single builder is reused for every icon name and emptied after each use.
			StringBuilder icon = new StringBuilder();
			if(_fieldSections!=null && _fieldSections.size()>0)
			{
				boolean visible;
				int index = 1;
				// Sections are walked in the order they were first met, because _fieldSections is
				// a LinkedHashMap.
				for (String sectionName : _fieldSections.keySet()) {
					visible = _fieldSections.get(sectionName);
					fldInSections = _fieldsInSectionMap.get(sectionName);
					if(fldInSections.size()>0){
						if(visible==true){
							// With exactly one section, the action panel goes above that section's
							// header, and only when the section is visible.
							if(index==1 && _fieldSections.size()==1)
							_devFormView.addActionPanel();
							_devFormView.createSectionHeader(sectionName);
						}
						
						for (int i = 0; i< fldInSections.size() ; i++)
			            {
							DAOADTGroupProperty prop = fldInSections.get(i);	
							String dynIcon = "";
							DAOConfProperty cpiE = prop.confPropertyInEvent(eventId);
							// A configured icon becomes a name with the "f_" prefix; for example
							// "pin" gives "f_pin". Fields without an icon pass an empty string.
							if(cpiE != null && cpiE.getIcon() != null && cpiE.getIcon().length() > 0){
								String iconStr = cpiE.getIcon();
								icon.append("f_");
								icon.append(iconStr);
								dynIcon= icon.toString();
								icon.setLength(0);
							}

							EnumOption[] options = null;
							IntRange range = null;
							int[] dimension = null;
			                // Only the field's first constraint id is used. Type 5 takes enum
			                // options, types 20 and 21 take dimensions, and every other type takes
			                // a range; a missing table entry passes null.
			                if (prop.ConstraintIds != null && prop.ConstraintIds.length != 0)                         
			                {                                                  
			                    int constraintID = prop.ConstraintIds[0];        
			                    if (5 == prop.Type)                      
			                    {                                              
			                        options = (EnumOption[])constraints.get(Integer.toString(constraintID));     
			                    }
			                    else if (21 == prop.Type ||
					                     20 == prop.Type)
			                    {
			                    	dimension = (int[])constraints.get(Integer.toString(constraintID));				                    	
			                    }
			                    else                                                                    
			                    {                                              
			                    	range = (IntRange)constraints.get(Integer.toString(constraintID));        
			                    }                                                     
			                }                                                         
							// An editable type-11 field with no size limit gets 2000. The value is
							// written into the shared property metadata, so it persists for later
							// renders.
							if((prop.Type == 11) && (prop.Editable == true) && (prop.StringSize <=0))
							{
								prop.StringSize = 2000;
							}
			                _devFormView.createControl(prop.getUId(), prop.Type, GetPropertyName(prop), 
			                		prop.Mandatory, prop.Editable, GetPropertyVisibility(prop), prop.StringSize, options, range, dimension, useGfm, dynIcon, sectionName);		                
							
			            }
					}
					// With several sections, the action panel goes after the first section's
					// block, whether or not that section is visible.
					if(index==1 && _fieldSections.size()>1)
					_devFormView.addActionPanel();
					index++;
				}
				
				
			}
			
			// From here on, loadData applies first-field styling in section mode even when UFFS
			// was off.
			if(!useFirstFieldStyle) useFirstFieldStyle = true;			
		}
		else
		{
			// Plain mode creates a control for every ordered field, hidden ones included, with no
			// section name; title markers play no part here.
			StringBuilder icon = new StringBuilder();
			// The constraint lookup, icon naming and type-11 size rule match the section branch
			// above.
			for (int i = 0; i < count; i++)               
	        {
				DAOADTGroupProperty prop = _orderedFields.elementAt(i);	
				String dynIcon = "";
				DAOConfProperty cpiE = prop.confPropertyInEvent(eventId);
				if(cpiE != null && cpiE.getIcon() != null && cpiE.getIcon().length() > 0){
					String iconStr = cpiE.getIcon();
					icon.append("f_");
					icon.append(iconStr);
					dynIcon= icon.toString();
					icon.setLength(0);
				}
				
				EnumOption[] options = null;
				IntRange range = null;
				int[] dimension = null;	
		        if (prop.ConstraintIds != null && prop.ConstraintIds.length != 0)                         
		        {                                                  
		            int constraintID = prop.ConstraintIds[0];        
		            if (5 == prop.Type)                      
		            {                                              
		                options = (EnumOption[])constraints.get(Integer.toString(constraintID));     
		            }
		            else if (21 == prop.Type ||   20 == prop.Type)
		            {
		            	dimension = (int[])constraints.get(Integer.toString(constraintID));
		            }
		            else                                                                    
		            {                                              
		            	range = (IntRange)constraints.get(Integer.toString(constraintID));        
		            }                                                     
		        }                                                         
				if((prop.Type == 11) && (prop.Editable == true) && (prop.StringSize <=0))
				{
					prop.StringSize = 2000;
				}
		        _devFormView.createControl(prop.getUId(), prop.Type, GetPropertyName(prop), 
		        		prop.Mandatory, prop.Editable, GetPropertyVisibility(prop), prop.StringSize, options, range, dimension, useGfm, dynIcon, null);			      		
			} 
		}
		// Only the GFM layout needs an explicit show after the controls are created.
		if(useGfm)
            _devFormView.show();
		
        // Actions are rendered after the controls exist.
        RenderAction();                                                 
    }

    /**
     * Reloads the current instance through the Load2 overload that matches the stored id type.
     * Load2 clears the dirty flag, so unsaved edits are dropped without a prompt.
     */
    public void Refresh(Cookie cookie) throws Exception
    {
        isDirty();
        if (_instanceIdIntOrString instanceof String)
        	Load2(cookie, (String)_instanceIdIntOrString);
        else
        	Load2(cookie, ((Integer)_instanceIdIntOrString).intValue());
    }

	public void Load(Cookie cookie, int instanceId)
	{
		// With unsaved edits, the user confirms first; the callback carries this form, action code
		// 1 and the requested id.
		if (isDirty())
		{
			Confirmation.show("This action will ignore all the changes made. Do you want to continue?", 
                    	   4, 
                       		new FormViewActionConfirmationCallBack(
                								this,
                								1,
                       							instanceId), _devComposite);
		}
		else
		{
			Load2(cookie, instanceId);
		}
	}
    
    /**
     * Starts an asynchronous fetch of one instance; the values arrive later in loadData through
     * Notify.
     */
    public void Load2(Cookie cookie, int instanceId)
    {
        // The dirty flag is cleared before the fetch, because loadData overwrites every value
        // anyway.
        if (isDirty()) 
            setDirty(false);
        
        // A non-positive id means no record exists, so without a context filter the form is reset
        // to defaults by New and no server call is made. With a context filter the filter runs
        // even for id 0.
        if (instanceId <= 0 && false == useCtxFilter)
        {
            New();
            return;
        }
        
        // Stored as an Integer so that Refresh later chooses this overload.
        setInstanceIdIntOrString(new Integer(instanceId));

        DAOFilterRunInfo dri = new DAOFilterRunInfo();
        dri.FilterId = getDataSourceId();
        // With UseCtxTZ the filter run is asked to convert times to local time.
        if (useCtxTZ)
        {
            dri.ConvertLocal = true;
        }

        // The instance id becomes condition ordinal 1 as text; for example 42 becomes "42".
        if (false == useCtxFilter)
        {
            DAOFilterConditionValue dfcv = new DAOFilterConditionValue();
            dfcv.Ordinal = 1;
            dfcv.Value = Integer.toString(instanceId);

            dri.ConditionValues = new Vector();
            dri.ConditionValues.addElement(dfcv);

            // For these two layouts, when the global config for the event has the device-time-zone
            // flag set to 1, the device's default zone ID is sent as condition ordinal 2.
            if(  (_layout.getId() == 12003263 ||
            		_layout.getId() == 12003264) && 
            	StoreMgr.getGlobalConfig(_layout.getEventId()).GetMCUseDeviceTZ() == 1 )
            {
            	DAOFilterConditionValue dfcvtz = new DAOFilterConditionValue();
            	dfcvtz.Ordinal = 2;
            	dfcvtz.Value = TimeZone.getDefault().getID();
                dri.ConditionValues.addElement(dfcvtz);
            }

        }

        // A default cookie carries the method name so that Notify routes the reply to loadData.
        if (null==cookie)
        {
            cookie = new Cookie("EZREADER_RUN_FILTER", _layout.getEventId());
        }
        try
        {
            Object retVal =
            CommMgr.execute(true, 
            		cookie,
                            "EZREADER_RUN_FILTER", 
           this, new Object[]{dri});
            // A null result from CommMgr is reported as no connection. The message and the back
            // navigation are queued on the Application rather than run inline.
            if (retVal == null)
            {
                Runnable r = new Runnable()
                {
                    public void run()
                    {
                        setStatus("Unable to connect to the server. Please try again when there is network coverage.", 3);
                        Application.getTheApp().SimulateBack();
                    }                        
                };
                Application.getTheApp().Enqueue(r);
            }
        }
        catch (Exception ex)
        {
            // Any exception is logged through RenvoliaException and shown as a status with level
            // 3, which every failure message in this form uses.
            RenvoliaException.InnerException(ex);
            setStatus("Failed to load data. Error - " + ex.toString(), 3);
        }
    }

    /**
     * Fills the form from a filter reply. Error replies, empty record lists and replies whose
     * value count does not match the group's field count all show a status and navigate back.
     */
    private void loadData(Response response)
    {
        // Values are cleared first, which also sets the instance id to -1 until the reply is
        // accepted.
        Reset();
        ErrorObject error = response.getError();

        if (error.getErrorCode() != 0)
        {
            setStatus("Failed to load data. Error - " + error.getErrorCode() + 
                      ", " + error.getErrorMsg(), 3);
            Application.getTheApp().SimulateBack();
            return;
        }

        DAOInstanceData dataList = (DAOInstanceData)response.getRetObject();
        if ((dataList == null) || (dataList.RecordList == null) || (dataList.RecordList.size() == 0))
        {
            setStatus("Failed to load data.", 3);
            Application.getTheApp().SimulateBack();
            return;
        }

        // Only the first record is used. Its DataList is indexed by position in _group.Fields,
        // which is why its size must match the field count.
        DAOInstanceData data = (DAOInstanceData)dataList.RecordList.elementAt(0);                                                              
        if (data.DataList.size() != _group.Fields.length)                                       
        {
            setStatus("Failed to load data.", 3);
            Application.getTheApp().SimulateBack();                                            
            return;
        }
        // These hold the UIds of the fields whose values become the composite header and the
        // container title.
        String titleUid = super.getCompositeTitle();
    	String layoutTitle = super.getLayoutTitle();			                		
        setInstanceId(data.InstanceId);
        _devFormView.setTrackColor(data, 2301233);
        int count = _orderedFields.size();
        int titleImageIndex=-1;
        if(useFieldSections)
        {
        	int index=0;
        	boolean showImage = false;
        	boolean showTitle = false;
        	if (_fieldForImageInTitle != null)
        	{
        		DAOADTGroupProperty prop = _fieldForImageInTitle;
        		for(int j=0; j< _group.Fields.length;j++)
                {
                   if(prop.getUId().equalsIgnoreCase(_group.Fields[j].getUId()))
                    {
                        index = j;	         
                        break;
                    } 
                    index = -1;
                }
                if (index >= 0)
                {
                   DAOPropertyData tmpProp = ((DAOPropertyData)data.DataList.elementAt(index));
                   String imgTitleValue = tmpProp.Value;
                   // The title header is shown later only if the image or some title field has
                   // content.
                   if(imgTitleValue != null && imgTitleValue !="" && imgTitleValue.length()>0)
        			showImage = true;
                   // Only a type-21 title image is fetched; the bytes arrive through Notify under
                   // GET_IMAGE and are placed by loadImage.
                   if(21 == prop.Type)
                   {
                	   Cookie cookie = new Cookie("GET_IMAGE",tmpProp.getUId(),_layout.getEventId());                                    
                       if(getImageDimension(tmpProp.Id) != null)                                                                          
               				 cookie.addExtra("Dimension", getImageDimension(tmpProp.Id));                                                                                                   
                       ImageMgr.getImage(cookie, tmpProp.Value, this); 
		            }
		            // Non-editable fields other than type 16 are removed when empty, so read-only
		            // forms show no blank rows.
		            if (!prop.Editable && prop.Type!=16)
		            {
		                String rawValue = tmpProp.Value;
		                if (rawValue == null || rawValue.equals(""))                       
		                {
		                	//clear out values for non-editable, non-Boolean fields                        
		                	_devFormView.removeField(tmpProp.getUId(), rawValue);                        
		                }
		            }
                }
         	}
        	int index2 = 0;
        	// The flag is shared by title fields and section fields, so at most one field in the
        	// whole form gets the first-field style.
        	boolean hasFirstField = false;
        	if(_fieldsInTitle != null && _fieldsInTitle.size()>0)
    		{
    			DAOADTGroupProperty prop = null;
    			for(int i =0; i< _fieldsInTitle.size() ; i++)
		        {
    				prop = _fieldsInTitle.get(i);
		            for(int j=0; j< _group.Fields.length;j++)
		            {
		               if(prop.getUId().equalsIgnoreCase(_group.Fields[j].getUId()))
		                {
		                    index2 = j;	         
		                    break;
		                } 
		                index2 = -1;
		            }
		            if (index2 >= 0)
		            {
		            	DAOPropertyData tmpProp = ((DAOPropertyData)data.DataList.elementAt(index2));
		        		// Some properties have their delivered value replaced before display; see
		        		// ReplaceSpecialPropValue.
		        		ReplaceSpecialPropValue(tmpProp); 
		        		String rawValue = tmpProp.Value;
		        		// Title content is judged on the raw value, before any date conversion.
		        		if(!showTitle)
		        		{
		        			if(rawValue != null && rawValue !="" && rawValue.length()>0)
		        				showTitle = true;
		        		}
		        		// Date-like types 7, 13 and 14 arrive as JSON date strings and are turned
		        		// into ticks before display.
		        		if (7 == prop.Type ||
		        			14 == prop.Type || 13 == prop.Type) 
		                {
		    				rawValue = Utilities.jsonStringToDateTicks(rawValue);
		    			}
		        		// Image fields show nothing now; their bytes are requested with the
		        		// field's constraint dimension, when there is one, and set when the image
		        		// reply arrives.
		        		if (20 == prop.Type ||
		                    21 == prop.Type)                   
		                {
		                	Cookie cookie = new Cookie("GET_IMAGE",tmpProp.getUId(),_layout.getEventId());                                    
		                    if(getImageDimension(tmpProp.Id) != null)                                                                          
		            				 cookie.addExtra("Dimension", getImageDimension(tmpProp.Id));                                                                                                   
		                    ImageMgr.getImage(cookie, tmpProp.Value, this); 
		                }
			            else
			            {                                             
			                // A read-only, visible enum field shows the option name instead of its
			                // index. For example "2" with an option whose Index is 2 and Name is
			                // "Open" shows "Open"; "0" or null shows empty, and an unmatched index
			                // keeps its number.
			                if (5 == prop.Type &&                 
			                	!prop.Editable &&
			                	GetPropertyVisibility(prop))
			                {
			                    if (rawValue == null || rawValue.compareTo("0") == 0)                     
			                    {                                                                         
			                    	rawValue = "";                                                                                                           
			                    }                                                                         
			                    else if (prop.ConstraintIds != null && prop.ConstraintIds.length != 0 && rawValue.length()>0)                         
			                    {                                                                         
			                        int constraintID = prop.ConstraintIds[0];                             
			                        int count1 = _group.Constraints.length;                        
			                        DAOConstraint constraint = null;                                      
			                        for (int l = 0; l < count1; l++)                                   
			                        {                                                                     
			                            constraint = _group.Constraints[l];                            
			                            if (3 == constraint.Type)                        
			                            {                                                                 
			                                if (constraint.Id == constraintID)                     
			                                {                                                             
			                                    for (int m = 0; m < constraint.Enums.length; m++)      
			                                    {                                                         
			                                        if (constraint.Enums[m].Index == Integer.parseInt(rawValue)) 
			                                        {                                                     
			                                            rawValue = constraint.Enums[m].Name;              
			                                            break;                                            
			                                        }                                                     
			                                    }                                                         
			                                    break;                                                    
			                                }                                                             
			                            }                                                                 
			                        }                                                                     
			                    }                                                                         
			                    _devFormView.setValue(tmpProp.getUId(), rawValue);
			                }
			                else 
			                {
			                	// The field chosen as layout title also sets the container title,
			                	// and the field chosen as composite title also sets the header;
			                	// both still get their own value set.
			                	if(tmpProp.getUId().equals(layoutTitle))
        				        { 
				        			_container.setTitle(rawValue);
				        		}
				        		if(tmpProp.getUId().equals(titleUid))
					        	{	
					        		_devFormView.setCompositeHeader(rawValue);
					        	}
			                	_devFormView.setValue(tmpProp.getUId(), rawValue);
			                    // The first type-4 field with a non-empty value gets the
			                    // first-field style.
			                    if(useFirstFieldStyle && !hasFirstField)
			                    {
			                    	if (4 == prop.Type && 
			                    		rawValue != null && !rawValue.equals("")) {
			                    		_devFormView.setFirstFieldStyle(tmpProp.getUId());
			                    		hasFirstField = true;
			                    	}
			                    }
			                }
			            }
			            if (!prop.Editable && prop.Type!=16)                
			            {                                                              
			                if (rawValue == null || rawValue.equals(""))                       
			                {
			                	//clear out values for non-editable, non-Boolean fields                        
			                	_devFormView.removeField(tmpProp.getUId(), rawValue);                        
			                }                                                              
			            }
		            }
			        
		        }
    		}
        	// The title header stays hidden when neither the image nor any title field has a
        	// value.
        	if (showImage || showTitle)
        	{
        		_devFormView.makeTitleHeaderVisible();
        	}
        	String key;
        	List<DAOADTGroupProperty> fldInSections = null;
        	// Sections are filled in the same order they were rendered; a section with no field
        	// list ends the loop and skips every later section.
        	for(Iterator sectionIterator = _fieldSections.keySet().iterator(); sectionIterator.hasNext();)
        	{
    			key = (String) sectionIterator.next();				
    			fldInSections = _fieldsInSectionMap.get(key);
        		if(fldInSections == null) break;
	        	for(int i =0; i< fldInSections.size() ; i++)
		        {
	        		DAOADTGroupProperty prop = fldInSections.get(i);
		            for(int j=0; j< _group.Fields.length;j++)
		            {
		               if(prop.getUId().equalsIgnoreCase(_group.Fields[j].getUId()))
		                {
		                    index = j;	         
		                    break;
		                } 
		                index = -1;
		            }
		            if (index >= 0)
		            {
		            	
		        		DAOPropertyData tmpProp = ((DAOPropertyData)data.DataList.elementAt(index));
		        		// Each section field goes through the same value pipeline as the title
		        		// fields above.
		        		ReplaceSpecialPropValue(tmpProp); 
		        		String rawValue = tmpProp.Value;
		        		if (7 == prop.Type ||
		        			14 == prop.Type || 13 == prop.Type) 
		                {
		    				rawValue = Utilities.jsonStringToDateTicks(rawValue);
		    			}
		        		if (20 == prop.Type ||
		                    21 == prop.Type)                   
		                {
		                	Cookie cookie = new Cookie("GET_IMAGE",tmpProp.getUId(),_layout.getEventId());                                    
		                    if(getImageDimension(tmpProp.Id) != null)                                                                          
		            				 cookie.addExtra("Dimension", getImageDimension(tmpProp.Id));                                                                                                   
		                    ImageMgr.getImage(cookie, tmpProp.Value, this); 
		                }
			            else
			            {                                             
			                if (5 == prop.Type &&                 
			                	!prop.Editable && GetPropertyVisibility(prop))
			                {
			                    if (rawValue == null || rawValue.compareTo("0") == 0)                     
			                    {                                                                         
			                    	rawValue = "";                                                                                                           
			                    }                                                                         
			                    else if (prop.ConstraintIds != null && prop.ConstraintIds.length != 0 && rawValue.length()>0)                         
			                    {                                                                         
			                        int constraintID = prop.ConstraintIds[0];                             
			                        int count1 = _group.Constraints.length;                        
			                        DAOConstraint constraint = null;                                      
			                        for (int l = 0; l < count1; l++)                                   
			                        {                                                                     
			                            constraint = _group.Constraints[l];                            
			                            if (3 == constraint.Type)                        
			                            {                                                                 
			                                if (constraint.Id == constraintID)                     
			                                {                                                             
			                                    for (int m = 0; m < constraint.Enums.length; m++)      
			                                    {                                                         
			                                        if (constraint.Enums[m].Index == Integer.parseInt(rawValue)) 
			                                        {                                                     
			                                            rawValue = constraint.Enums[m].Name;              
			                                            break;                                            
			                                        }                                                     
			                                    }                                                         
			                                    break;                                                    
			                                }                                                             
			                            }                                                                 
			                        }                                                                     
			                    }                                                                         
			                    _devFormView.setValue(tmpProp.getUId(), rawValue);
			                }
			                else 
			                {
			                	if(tmpProp.getUId().equals(layoutTitle))
     				        { 
     				        	_container.setTitle(rawValue);
     				        } 
			                	if(tmpProp.getUId().equals(titleUid))
			                	{	
			                		_devFormView.setCompositeHeader(rawValue);
			                	}
			                	
			                	_devFormView.setValue(tmpProp.getUId(), rawValue);
			                    if(useFirstFieldStyle && !hasFirstField)
			                    {
			                    	if (4 == prop.Type && 
			                    		rawValue != null && !rawValue.equals("")) {
			                    		_devFormView.setFirstFieldStyle(tmpProp.getUId());
			                    		hasFirstField = true; 
			                    	}
			                    }
			                }
			            }
			            if (!prop.Editable && prop.Type!=16)                
			            {                                                              
			                if (rawValue == null || rawValue.equals(""))                       
			                {
			                	//clear out values for non-editable, non-Boolean fields                        
			                	_devFormView.removeField(tmpProp.getUId(), rawValue);                        
			                }                                                              
			            }
			                
			            if(key != null){
			                // Each field's value is also passed to its section header, together
			                // with the field's UId.
			                _devFormView.setSectionHeader(key, tmpProp.getUId(), rawValue);
			            }
		            }
		        }
        	}
        } 
        else
        {
        	// Plain mode walks _orderedFields with the same value pipeline, finding each field's
        	// data by its position in _group.Fields.
        	for (int i = 0; i < count; i++)               
            {
        		int index = 0;
        		DAOADTGroupProperty prop = _orderedFields.elementAt(i);
                for(int j=0; j< _group.Fields.length;j++)
                {
                   if(prop.getUId().equalsIgnoreCase(_group.Fields[j].getUId()))
                    {
                        index = j;	         
                        break;
                    } 
                    index = -1;
                }
                if (index >= 0)
                {
                	DAOPropertyData tmpProp = ((DAOPropertyData)data.DataList.elementAt(index));
            		ReplaceSpecialPropValue(tmpProp);
            		
            		String rawValue = tmpProp.Value;
            		if (7 == prop.Type ||
            			14 == prop.Type || 13 == prop.Type) 
                    {
        				rawValue = Utilities.jsonStringToDateTicks(rawValue);
        			}
            		if (20 == prop.Type ||
                        21 == prop.Type)                   
                    {
                    	Cookie cookie = new Cookie("GET_IMAGE",tmpProp.getUId(),_layout.getEventId());                                    
                        if(getImageDimension(tmpProp.Id) != null)                                                                          
                				 cookie.addExtra("Dimension", getImageDimension(tmpProp.Id));                                                                                                   
                        ImageMgr.getImage(cookie, tmpProp.Value, this); 
                    }
		            else
		            {                                             
		                if (5 == prop.Type &&                 
		                	!prop.Editable && GetPropertyVisibility(prop))
		                {
		                    if (rawValue == null || rawValue.compareTo("0") == 0)                     
		                    {                                                                         
		                    	rawValue = "";                                                                                                           
		                    }                                                                         
		                    else if (prop.ConstraintIds != null && prop.ConstraintIds.length != 0 && rawValue.length()>0)                         
		                    {                                                                         
		                        int constraintID = prop.ConstraintIds[0];                             
		                        int count1 = _group.Constraints.length;                        
		                        DAOConstraint constraint = null;                                      
		                        for (int l = 0; l < count1; l++)                                   
		                        {                                                                     
		                            constraint = _group.Constraints[l];                            
		                            if (3 == constraint.Type)                        
		                            {                                                                 
		                                if (constraint.Id == constraintID)                     
		                                {                                                             
		                                    for (int m = 0; m < constraint.Enums.length; m++)      
		                                    {                                                         
		                                        if (constraint.Enums[m].Index == Integer.parseInt(rawValue)) 
		                                        {                                                     
		                                            rawValue = constraint.Enums[m].Name;              
		                                            break;                                            
		                                        }                                                     
		                                    }                                                         
		                                    break;                                                    
		                                }                                                             
		                            }                                                                 
		                        }                                                                     
		                    }                                                                         
		                    _devFormView.setValue(tmpProp.getUId(), rawValue);
		                }
		                else 
		                {
		                	if(tmpProp.getUId().equals(layoutTitle))
     				        { 
     				        	_container.setTitle(rawValue);
     				        } 
		                	if(tmpProp.getUId().equals(titleUid))
			        	    {	
			        	       	_devFormView.setCompositeHeader(rawValue);
		        	        }
		                	_devFormView.setValue(tmpProp.getUId(), rawValue);
		                    // titleImageIndex only marks whether the first-field style has been
		                    // applied yet: -1 until the first non-empty type-4 field, then 0.
		                    if(useFirstFieldStyle)
		                    {
		                    	if (4 == prop.Type && 
		                    		rawValue != null && !rawValue.equals("") &&
		                    		titleImageIndex == -1) {
		                    		_devFormView.setFirstFieldStyle(tmpProp.getUId());
		                    		titleImageIndex = 0;
		                    	}
		                    }
		                }
		            }
		            if (!prop.Editable && prop.Type!=16)                
		            {                                                              
		            	if (rawValue == null || rawValue.equals(""))                       
		            	{
		            		//clear out values for non-editable, non-Boolean fields                        
		            		_devFormView.removeField(tmpProp.getUId(), rawValue);                        
		            	}                                                              
		            }   
                }
            } 
        }
        // The loaded values form the clean baseline, so the form is marked clean before the
        // post-load actions are rendered and the load is reported complete.
        setDirty(false);
        RenderActionPostLoad(); 
		setLoadCompleted();
    }
    
    private void setInstanceIdIntOrString(Object instanceIdIntOrString)
    {
        _instanceIdIntOrString = instanceIdIntOrString;
    }
    
    /**
     * Places an image reply on its field. propertyId is parsed as an int and matched against field
     * Ids to find its type-4 constraint size, which defaults to 0 by 0 when none matches.
     */
    private void loadImage(String propertyId, Response response)
    {
        DAOADTGroupProperty prop = _fieldForImageInTitle;
        // The title image is recognised by comparing the id text with the title image field's Id.
        boolean iSTitleImage  = prop != null ? propertyId.equals(String.valueOf(prop.Id)) : false;
        int[] dimension = new int[2];
        for (int i = 0; i < _group.Fields.length; i++)    
        {
           if(Integer.parseInt(propertyId)==_group.Fields[i].Id)
            {
        	   if(_group.Fields[i].ConstraintIds!=null && _group.Fields[i].ConstraintIds.length!=0
        		   && _group.Constraints!=null )
        	   {
        		   for (int c = 0; c < _group.Constraints.length; c++)
        		   {
        			   DAOConstraint constraint = _group.Constraints[c];
        			   if (constraint.Id == _group.Fields[i].ConstraintIds[0] && constraint.Type==4
        				   && constraint.Dimensions != null && constraint.Dimensions.length != 0)
        			   {
        				   dimension[0] = constraint.Dimensions[0].DimX;
        				   dimension[1] = constraint.Dimensions[0].DimY;
        				   break;
        			   }
        		   }
        	   }
	         
                
            }
         }
        
        // A failed or empty image reply removes the field instead of leaving an empty slot.
        if (response.getError().getErrorCode() != 0 || response == null || response.getRetObject() == null){
        	_devFormView.removeField(propertyId, null);
        	return;
        }
        byte [] imageData = (byte [])response.getRetObject();
        if(imageData == null || imageData.length == 0){
        	_devFormView.removeField(propertyId, null);
        	return;
        }

        // The title image is always set at 100 by 100, whatever its constraint says.
        if(iSTitleImage){
        	dimension[0] = 100;
        	dimension[1] = 100;
        	_devFormView.setValue(propertyId, imageData, dimension, iSTitleImage);
        }
        else
        {
        	_devFormView.setValue(propertyId, imageData, dimension, false);
        }
    }
    
    /**
     * Checks only fields that are both mandatory and visible in the current event. For example,
     * two failing fields give "Following fields are required:" followed by "1: Name" and "2:
     * Email" on separate lines, shown as a status, and the method returns false.
     */
    protected boolean validateMandatoryFields()
    {       
        DAOADTGroupProperty field = null;
        int length = _group.Fields.length;
        DAOADTGroupProperty[] fields = _group.Fields;
        String requiredFields = "Following fields are required:";
        int count = 0;
        for (int i = 0; i < length; i++)
        {
            field = fields[i];
            if (field.Mandatory == true && GetPropertyVisibility(field)) 
            {
                if (false == isValid(field.Type, field.getUId(), field.Editable))
                {
                    requiredFields += "\n" + ++count + ": " + GetPropertyName(field);
                }
            }
        }
            
        if (count > 0)
        {
        	Confirmation.showStatus(requiredFields);
            return false;
        }
        return true;
    }
    
    /**
     * Fields that cannot be edited always pass. Type 16 fails when null or "false", type 15 also
     * has to pass the device view's e-mail check, and every other type fails when null or blank
     * after trimming.
     */
    boolean isValid(int type, String propertyId, boolean editable)
    {
    	if (isFieldEditable(type, editable) == false)
        {
            return true; 
        }
        String value = getValue(propertyId); 
        if (type == 16)
        {
            if (value == null || value.equalsIgnoreCase("false"))
                return false; 
        }
        else 
        {
            if (value == null || value.trim().equals(""))
                return false; 
            else if (type == 15)
            {
            	return _devFormView.validateEmail(value);
            }
        }
        
        return true;
    }
    
    public void New()
    {     	
    	// With unsaved edits, the user confirms first with action code 4 and id 0; otherwise the
    	// form is reset to default values.
    	if (isDirty())
		{
			Confirmation.show("This action will ignore all the changes made. Do you want to continue?", 
		                   	   4, 
		                    	new FormViewActionConfirmationCallBack(
												this,
												4,
		                            			0), _devComposite);
		}
    	else
    	{
    		resetForm(true);
    		// Conditional actions were removed by resetForm, so they are rendered again for the
    		// blank form.
    		if(super.hasConditionalActions())
	         {
	        	super.RenderActionPostLoad();
	         }
    	}
    }
    
    /**
     * Does the same as New's direct branch, but clears the dirty flag first so the reset happens
     * without asking.
     */
    public void New2()
    {    
    	setDirty(false);
        resetForm(true);
        if(super.hasConditionalActions())
        {
        	super.RenderActionPostLoad();
        }
    }
    
    public void Reset()
    {
        // Clears every value to null rather than to defaults; loadData calls this before filling
        // in a reply.
        resetForm(false);
    }
    
    /**
     * Validates, then sends a create or an update; the reply comes back through Notify to
     * handleSave.
     */
    public void Save()
    {
        // Field-level validation from the base class runs first, then the mandatory check, and an
        // unchanged form sends nothing and shows no message.
        if (!ValidateFields())    //Validate individual fields     
        {
            Confirmation.showStatus("Data is not valid.");
            return;
        }

       
        if (!validateMandatoryFields())
            return;
        
        if (!isDirty())
        	return;

    	// Only editable fields are sent.
    	DAOInstanceData instanceData = getInstanceData(false);
        try
        {
            // An instance id below 1 means the record does not exist yet, so it is created;
            // otherwise it is updated.
            if (getInstanceId() < 1)
            {
                //create
            	CommMgr.execute(true, 
            		new Cookie("EZSERVICE_CREATE_INSTANCE", _layout.getEventId()), 
            		"EZSERVICE_CREATE_INSTANCE", 
            		this,
            		new Object[]{instanceData, null});
            }
            else
            {
                //save
            	CommMgr.execute(true, 
                	new Cookie("EZSERVICE_UPDATE_INSTANCE", _layout.getEventId()), 
                	"EZSERVICE_UPDATE_INSTANCE", 
                	this,
                	new Object[]{instanceData, null});
            }                        
        }
        catch (Exception ex)
        {
        	RenvoliaException.InnerException(ex);
            setStatus("Save failed. Error - " + ex.toString(), 3);
        }
    }
    
    /**
     * Sends caller-built data without running any validation or dirty check, using the same
     * create-or-update rule as Save.
     */
    public void Save(DAOInstanceData instanceData)
    {
        try
        {
        	if (getInstanceId() < 1)
            {
            	//create
        		CommMgr.execute(true, 
        			new Cookie("EZSERVICE_CREATE_INSTANCE", _layout.getEventId()), 
            		"EZSERVICE_CREATE_INSTANCE", 
        			this,
        			new Object[]{instanceData, null});
            }
            else
            {
            	//save
            	CommMgr.execute(true, 
                	new Cookie("EZSERVICE_UPDATE_INSTANCE", _layout.getEventId()), 
                	"EZSERVICE_UPDATE_INSTANCE", 
                	this,
                	new Object[]{instanceData, null});

            }                        
        }
        catch (Exception ex)
        {
        	RenvoliaException.InnerException(ex);
            setStatus("Save failed. Error - " + ex.toString(), 3);
        }        
    }
    
    private String getErrorMessage(DAOOpResult dor) 
    {
    	return dor.getMessage(); 
 	}
    
    /**
     * Reacts to a create or update reply. Only a zero error code, a non-null result that passes
     * validateResp and a zero result error count as success, and only success reaches the layout
     * notification at the end.
     */
    protected void handleSave(boolean create, Response response)
    {
        ErrorObject error = response.getError();

        if (error.getErrorCode() != 0)
        {
            setStatus("Save failed. Error - " + error.getErrorCode() + ", " + error.getErrorMsg(), 3);
            return;
        }
        
        DAOOpResult dor = (DAOOpResult)response.getRetObject();
                                                                                    
        if (dor == null) 
        {
            setStatus("Save failed.", 3);
            return;
        }
        else if( false == validateResp(dor))
            return;
        
        int instanceId = dor.ID;
        int returnValue = dor.Error;
        
        if (create)
        {
            // A create succeeds only with result error 0 and a positive new id.
            if (returnValue == 0 && instanceId > 0)
            {
                setDirty(false);
                setInstanceId(instanceId);
                if (!noInstance)
                {
                    // The dirty flag is already false, so Load goes straight to Load2 and fetches
                    // the new record.
                    Load(null, instanceId);
                    setStatus("Item created successfully.", 1);
                }
            }
            else
            {
                // errorMsg becomes only a separator: ". " when the server sent a message, and
                // empty otherwise. For example "Duplicate" gives "Save failed. Duplicate", while
                // no message gives "Save failed.".
                String errorMsg = getErrorMessage(dor);
                if (errorMsg == null || errorMsg.equals(""))
                	errorMsg = "";
                else
                	errorMsg = ". ";
                	
                // A form not tied to an instance shows only the server's message.
                if (noInstance)
                {
                    setStatus(getErrorMessage(dor), 3);
                }
                else
                {
                    setStatus("Save failed." + errorMsg + getErrorMessage(dor), 3);
                }
                return;
            }
        }
        else
        {
            if (returnValue == 0)
            {
                setDirty(false);
                // A form not tied to an instance saves without a success message.
                if (!noInstance)
                {
                    setStatus("Saved successfully.", 1);
                }
            }
            else
            {
                String errorMsg = getErrorMessage(dor);
                if (errorMsg == null || errorMsg.equals(""))
                	errorMsg = "";
                else
                	errorMsg = ". ";
                setStatus("Save failed." + errorMsg + getErrorMessage(dor), 3);
                return;            
            }
        }
        // The layout is told with code 3 and this cell's ordinal that the save succeeded.
        _layout.Notify(3, _layoutCell._daoLSCell.Ordinal, null, "", "", "");
    }
    
    /**
     * Builds the payload for create or update; all=false keeps only editable fields.
     */
    protected DAOInstanceData getInstanceData(boolean all)
    {
        DAOInstanceData di = new DAOInstanceData();
        di.ObjectType = getObjectType();
        di.InstanceId = getInstanceId();
        // Context time zone is also forced on for these four layouts.
        if (useCtxTZ)                                  
        {                               
            di.UseCtxTZ = true;         
        }                                
        else if(_layout.getId() == 12000602 
        	  || _layout.getId() == 12001025
        	  || _layout.getId() == 12003263
        	  || _layout.getId() == 12003264)
        {
        	di.UseCtxTZ = true;
        }
       
        di.DataList = getDataList(all);
        di.RecordList = null;

        return di;
    }
    
    /**
     * Values follow the group's field order. Date types 7, 13 and 14 are read in the device view's
     * save format, and each entry carries the field's Id, Path and value.
     */
    Vector getDataList(boolean all)
    {
        Vector dataList = new Vector();
        if (_group == null || _group.Fields == null)
            return dataList;

        int count = _group.Fields.length;
        DAOADTGroupProperty prop = null;
        String fieldValue = "";
        for (int i = 0; i < count; i++)
        {
            prop = _group.Fields[i];
            if (all || prop.Editable)
            {
                if (prop.Type == 14 ||
                		prop.Type == 7 || prop.Type == 13 ) 
                {
                    fieldValue = _devFormView.getFormattedDateValueForSave(prop.getUId());
                }
                else
                {
                  fieldValue = getValue(prop.getUId());
                }
                dataList.addElement(new DAOPropertyData(prop.Id, prop.Path, fieldValue));
            }
        }
        return dataList;
    }
    
    /**
     * Turns field values into filter conditions. Ordinals count up from 1 over included visible
     * fields only; for example, editable fields A, hidden B and C give A as 1 and C as 2.
     */
    public Vector getConditionValues(boolean all)
    {
        Vector condVals = new Vector();
        if (_group == null || _group.Fields == null)
            return condVals;
        
        int count = _group.Fields.length;
        DAOADTGroupProperty prop = null;
        int ordinal = 1;
        for (int i = 0; i < count; i++)               
        {
            prop = _group.Fields[i];
            if (all || prop.Editable)
            {
            	if(GetPropertyVisibility(prop) == false) continue; 
                condVals.addElement(FilterRequestLocal.createCondition(ordinal, getValue(prop.getUId())));
                ordinal++;                    
            }
        }
        return condVals;
    }

    public void Cancel()
    {
        // With unsaved edits, the user confirms first with action code 5; otherwise the layout
        // gets cancel code 4 with this cell's ordinal.
        if (isDirty())
        {
            Confirmation.show("This action will ignore all the changes made. Do you want to continue?", 
                       		   4, 
                        	   new FormViewActionConfirmationCallBack(
                        							this,
                        							5,
                        							0), _devComposite);
        }
        else
        {
			_layout.Notify(4, _layoutCell._daoLSCell.Ordinal, null, "", "", "");
        }
    }
    
    /**
     * Cancels without asking, clearing the dirty flag first.
     */
    public void Cancel2()
    {
        setDirty(false);
		_layout.Notify(4, _layoutCell._daoLSCell.Ordinal, null, "", "", "");
    }

    /**
     * Writes either each field's default value (newData) or null into every control, then clears
     * the instance id and the dirty flag.
     */
    private void resetForm(boolean newData)    
    {
    	// Both conditional action slots are removed first; New and New2 add them back afterwards.
    	if(super.hasConditionalActions()){
        	_devComposite.removeAction(-1,0);
        	_devComposite.removeAction(-1,1);
        }

    	// Before Render, or with no fields, the method returns early and leaves the instance id
    	// and dirty flag as they were.
    	if (_orderedFields == null || _orderedFields.size() <= 0)
        {
            return;
        }
        
        int count = _orderedFields.size();
        DAOADTGroupProperty prop = null;
        String rawValue = null;
        for (int i = 0; i < count; i++)               
        {
        	prop = _orderedFields.elementAt(i);
        	
            if(newData) rawValue = prop.DefaultValue;
           
            else  rawValue = null;

            // An enum with no value is set to "0", the same value loadData treats as no selection.
            if (5 == prop.Type)
            {
                if (rawValue == null || rawValue.equals(""))
                {
                    rawValue = "0";
                }
            }
            _devFormView.setValue(prop.getUId(), rawValue);            
        }
        setInstanceId(-1);
        setDirty(false);
    }
    
    /**
     * Reads a value by property id. A few ids are answered without a control: "-1" gives the
     * instance id (except for composite type 10), 2300306 gives the device IMEI, 1200004269 gives
     * the default time-zone ID when device time zone is enabled and "" otherwise, and 2300700
     * gives the event id.
     */
    public String getValue(String propertyId)
    {
        if (propertyId.equals("-1") && getCompositeType() != 10)
        {
            return Integer.toString(getInstanceId());
        }
        if (propertyId.equals(Integer.toString(2300306) ))
        {
            return Application.getTheApp().getDeviceInfo().getDeviceIMEIId();
        }
        if (propertyId.equals(Integer.toString(1200004269)))
        {
        	if (StoreMgr.getGlobalConfig(_layout.getEventId()).GetMCUseDeviceTZ() == 1)
        	{
        		return TimeZone.getDefault().getID();
        	}
        	else
        	{
        		return "";
        	}
        }
        if (propertyId.equals(Integer.toString(2300700)))
        {
        	return Integer.toString(_layout.getEventId()); 
        }
        
        // A numeric field Id is translated to the field's UId. An id that matches no field is
        // passed on unchanged, so a UId works too, and null is returned when no group is loaded.
        if (_group != null && _group.Fields != null)
        {
            int count = _group.Fields.length;
            DAOADTGroupProperty prop = null;
            for (int i = 0; i < count; i++)
            {
                prop = _group.Fields[i];
                if (propertyId.equals(Integer.toString(prop.Id)))
                {
                	propertyId = prop.getUId();
                    break;
                }
            }
            return _devFormView.getValue(propertyId); 
        }
        return null;
    }
    
    /**
     * Writes a value through the same Id-to-UId translation as getValue. Id 2300306 always
     * receives the device IMEI instead of the given value.
     */
    public void setValue(String propertyId, String value)
    {
    	if (propertyId.equals(Integer.toString(2300306) ))
        {
    		value = Application.getTheApp().getDeviceInfo().getDeviceIMEIId();
        }
        if (_group != null && _group.Fields != null)
        {
            int count = _group.Fields.length;
            DAOADTGroupProperty prop = null;
            for (int i = 0; i < count; i++)
            {
                prop = _group.Fields[i];
                if (propertyId.equals(Integer.toString(prop.Id)))
                {
                	propertyId = prop.getUId();
                    break;
                }
            }
            _devFormView.setValue(propertyId, value);
            // A null value on a non-editable field other than type 16 removes the field from the
            // view.
            if (!prop.Editable && prop.Type!=16 && value == null)                
            {
            	_devFormView.removeField(propertyId, value);
            }
        }
    }
    
	/**
	 * Single callback for every request this form makes; the cookie's method name decides the
	 * handler.
	 */
	public void Notify(ExecutionContext execContext, Response response)
	{
		Cookie cookie = (Cookie)execContext.getCookie(); 
        String method = cookie.getMethod();
        if (method.equals("DATASYNC_CUSTOMACTION"))
        {
        	DAOAction action = (DAOAction)cookie.getContext2();
            // Object-sync replies from a custom action are handed to the VM for the current event.
            Application.getTheVM().processObjectSync(response, _layout.getEventId());
            // When the sync marks a server update and this layout is still active, the instance is
            // reloaded. The "is refresh" extra makes Load2 run that fetch synchronously, and
            // failures are only printed.
            if(cookie.getExtra("server update") != null)
            {
 				try 
 				{
 					int layoutId = ((Integer)cookie.getExtra("active layoutid")).intValue(); 
 					if(layoutId == Application.getTheLM().getActiveLayout().getId()){
 						Cookie cook = new Cookie("EZREADER_RUN_FILTER",_layout.getEventId());
 						cook.addExtra("is refresh", "true");
 						Refresh(cook);
 					}
 				} catch (Exception e) { 
 		        	e.printStackTrace();
 		        }
 			} 
        }  
        else if(method.equals("EZREADER_RUN_FILTER"))
		{
            loadData(response);
		}
        else if(method.equals("EZSERVICE_CREATE_INSTANCE"))
        {
            handleSave(true/*create*/, response);
        }
        else if(method.equals("EZSERVICE_UPDATE_INSTANCE"))
        {
            handleSave(false/*create*/, response);
        }
        else if(method.equals("GET_IMAGE"))
        {
            loadImage(cookie.getContext1(),response);
        }
		
	}
    
    public void notifyAction(String actionUId)
    {
    	// Negative action ids are built in: -3 cancels and -2 saves. Every other id, including
    	// other negatives, goes to the base class.
    	int uId = Integer.parseInt(actionUId);
    	if(uId < 0) 
        {
        	if(uId == -3) { Cancel(); return;}
        	if(uId == -2) { Save(); return;}
       }
        super.notifyAction(actionUId);
    }
    
	/**
	 * Changes the delivered data object itself, so id 2300306 always displays the device IMEI
	 * whatever the server sent.
	 */
	public void ReplaceSpecialPropValue(DAOPropertyData tmpProp)
    {
       if (tmpProp.Id == 2300306)
       {
          tmpProp.Value = Application.getTheApp().getDeviceInfo().getDeviceIMEIId();
           
       }
    }
    
    /**
     * Same fetch as the int overload, except that the id is sent as text as-is, no id turns into
     * New, and no time-zone condition is added.
     */
    public void Load2(Cookie cookie, String instanceId)
    {
        if (isDirty()) 
            setDirty(false);
        
        setInstanceIdIntOrString(instanceId);
       
        DAOFilterRunInfo dri = new DAOFilterRunInfo();
        dri.FilterId = getDataSourceId();
        if (useCtxTZ)
        {
            dri.ConvertLocal = true;
        }

        if (false == useCtxFilter)
        {
            DAOFilterConditionValue dfcv = new DAOFilterConditionValue();
            dfcv.Ordinal = 1;
            dfcv.Value = instanceId;

            dri.ConditionValues = new Vector();
            dri.ConditionValues.addElement(dfcv);
        }
        
        if (null==cookie)
		{
			cookie = new Cookie("EZREADER_RUN_FILTER",_layout.getEventId());
		}
        
        // The fetch is asynchronous unless the cookie's "is refresh" extra is set to something
        // other than "false", as Notify does with "true" for a server-update refresh.
        String strIsRefresh = (String)cookie.getExtra("is refresh");
        boolean isAsync = false;
        if(strIsRefresh == null || strIsRefresh.equals("false"))
        	isAsync = true;
         
        try
        {
            CommMgr.execute(isAsync,
            				cookie,
                            "EZREADER_RUN_FILTER", 
           this, new Object[]{dri});
        }
        catch (Exception ex)
        {
            // A failed request only sets a level-3 status and leaves the form as it was.
            setStatus("Failed to load data. Error - " + ex.toString(), 3);
        }
    }
    
	/**
	 * Sorts the map by its integer values.
	 */
	public static Map<Integer, Integer> sortByValue(Map<Integer, Integer> map) 
    {
      // Entries are copied to a list, sorted ascending by value with a stable sort, then placed in
      // a LinkedHashMap so that iteration follows the sorted order.
      List list = new LinkedList(map.entrySet());
      Collections.sort(list, new Comparator() {
          public int compare(Object o1, Object o2) {
             return ((Comparable) ((Map.Entry) (o1)).getValue())
            		 .compareTo(((Map.Entry) (o2)).getValue());
          }
      });

      Map result = new LinkedHashMap();
      for (Iterator it = list.iterator(); it.hasNext();) {
          Map.Entry entry = (Map.Entry)it.next();
          result.put(entry.getKey(), entry.getValue());
      }
      return result;
	}

	
	/** 
     * Check for editable Fields. 
     */
	public static boolean isFieldEditable(int type, boolean canBeEdited){
		// A field counts as editable only when its flag is set and its type is none of the eleven
		// listed types; isValid skips every other field.
		if(canBeEdited == false) return false;
		switch (type)
        {
	     case 8:
	     case 9:
	     case 10:
	     case 12:
	     case 18:
	     case 19:
	     case 20:
	     case 21:
	     case 22:
	     case 28:
	     case 29:
	     return false;
       }
		return true;
	}

	/**
	 * Field shown as the title image in section mode, or null; loadImage matches it to give its
	 * image a fixed size.
	 */
	DAOADTGroupProperty _fieldForImageInTitle;
	/**
	 * Group metadata taken from the composite in Render; its Fields order is also the order of
	 * loaded and saved values.
	 */
	protected DAOADTGroup _group;
    /**
     * Either an Integer or a String, depending on which Load2 overload ran last; Refresh uses the
     * type to call the same overload again.
     */
    private Object _instanceIdIntOrString = null;
    /**
     * When set, Load2 adds no instance-id condition, and a non-positive id still runs the filter
     * instead of calling New.
     */
    boolean useCtxFilter = false;   // composite data is only filter info
    /**
     * Also sets UseCtxTZ on the data sent by Save.
     */
    boolean useCtxTZ = false;       // convert times with current TZ during filter processing
    /**
     * When set, a successful create neither reloads the record nor shows a success message.
     */
    boolean noInstance = false;     // does not have an associated instance (instance shows up on some other composite)
    /**
     * Passed to the device view at init and for every control; also triggers the final show call
     * in Render.
     */
    boolean useGfm = false;
    /**
     * Set by Render when TP and TIP are both positive, and passed to the device view at init.
     */
    boolean showSplProperty = false;
    boolean neverDirty = false;
    /**
     * In plain mode, styles the first non-empty type-4 field during loadData; section mode always
     * applies the style after Render.
     */
    boolean useFirstFieldStyle = false;
    boolean useFieldSections = false;
    String jsonTitleProps = "";
    String headerText = "";
    int titleProperty = -1;
    int imageProperty = -1;
    
    protected IDevFormView _devFormView;
    /**
     * Visible fields sorted by event order, followed by hidden fields in group order; this is the
     * order used for rendering and resetting.
     */
    Vector< DAOADTGroupProperty> _orderedFields = new Vector< DAOADTGroupProperty>();
    /**
     * Title text fields in display order, filled only in section mode.
     */
    Vector< DAOADTGroupProperty> _fieldsInTitle = new Vector<DAOADTGroupProperty>();
    Vector<String> _visibleFieldSections = new Vector<String>();
    /**
     * Section name mapped to whether the section header is shown, kept in the order the sections
     * were first met.
     */
    LinkedHashMap<String, Boolean> _fieldSections  = new LinkedHashMap<String, Boolean>();
    /**
     * Fields of each section in display order, keyed by the same section names as _fieldSections.
     */
    HashMap<String, List<DAOADTGroupProperty>> _fieldsInSectionMap  = new HashMap<String, List<DAOADTGroupProperty>>();
}
