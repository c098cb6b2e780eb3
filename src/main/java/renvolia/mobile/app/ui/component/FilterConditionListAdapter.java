/*
 * Presents a list of search filter conditions in one of two layouts. In option-list mode each
 * condition is a title row followed by one row per option, drawn by a
 * FilterConditionOptionListAdapter per condition. In advanced mode each condition is a title row
 * followed by one input row: a text field, a checkbox or a spinner. The constructor hides
 * conditions whose configured property is not selected, strips wildcard characters from text
 * values for display, and records which condition each visible title belongs to. Edits are written
 * into the shared DAOFilterConditionValue objects. getValues puts the wildcards back, and
 * onItemClick or onSearch hand the whole set to the delegate.
 */
package renvolia.mobile.app.ui.component;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import renvolia.mobile.framework.StoreMgr;
import renvolia.mobile.framework.common.FilterCondition;
import renvolia.mobile.framework.common.FilterConditionOption;
import renvolia.mobile.framework.serialization.DAOConfProperty;
import renvolia.mobile.framework.serialization.DAOFilterConditionValue;
import renvolia.mobile.framework.ui.FilterConditionListDelegate;

import com.bravuratech.NAFSMA2022.R;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

public class FilterConditionListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    
    /**
     * Paired with conditionValues by index; the constructor walks one by the other's length and
     * getValues does the reverse, so the caller's two inputs need equal length.
     */
    FilterCondition[] conditionInfo = null;
    DAOFilterConditionValue[] conditionValues = null;
    /**
     * May be null, in which case onItemClick and onSearch report nothing.
     */
    FilterConditionListDelegate delegate = null;

    /**
     * Maps a visible title index to the index in conditionInfo and conditionValues; hidden
     * conditions leave gaps, so with conditions 0, 1 and 2 and condition 1 hidden, title 1 maps to
     * condition 2.
     */
    Map<Integer,Integer> sectionConditionIndexMap = new LinkedHashMap<Integer,Integer>();
    
    /**
     * Option-list mode only; insertion order is the order in which getCount, getItem,
     * getItemViewType and getViewWithOptionList walk the rows, and it matches the order of
     * headers.
     */
    public final Map<FilterCondition,FilterConditionOptionListAdapter> sections = new LinkedHashMap<FilterCondition,FilterConditionOptionListAdapter>();
    /**
     * Advanced mode only, and filled only for conditions of type 5.
     */
    public final Map<FilterCondition,ArrayAdapter<FilterConditionOption>> sectionsWithSpinners = new LinkedHashMap<FilterCondition,ArrayAdapter<FilterConditionOption>>();
    /**
     * One title per visible condition in either mode, added in the same order as sections, so a
     * section or title index can be passed to it directly.
     */
    public final ArrayAdapter<FilterCondition> headers;
    public final static int TYPE_SECTION_HEADER = 0;
    Context _context;
    boolean advancedSearch = false;
    
    public  int currenteventID = -1, mOrdinal = -1;
    
    /**
     * copyInto copies the element references, so edits made here change the same
     * DAOFilterConditionValue objects the caller passed in.
     */
    public FilterConditionListAdapter(Context context, FilterCondition[] conditions, Vector values, FilterConditionListDelegate delegate, int evntID, boolean advSearch) {
       
    	 _context = context;
    	
       headers = new ArrayAdapter<FilterCondition>(context, R.layout.condition_title_list_item);
       
       advancedSearch = advSearch;
       
        conditionInfo = conditions;
        conditionValues = new DAOFilterConditionValue[values.size()];
        values.copyInto(conditionValues);

        this.delegate = delegate;
        currenteventID = evntID;
        
        int sectionNdx = 0;
        for (int i = 0; i < conditionInfo.length; i++) {
            FilterCondition c =conditionInfo[i];
            
            // A condition tied to a configured property is shown only when that property is
            // selected, and then takes the property's label as its name; otherwise it gets no
            // title and no map entry, though its value stays in conditionValues.
            if (c.propId > 0) {
            	DAOConfProperty cP = StoreMgr.getConfPropertyMgr(evntID).GetConfProperty(c.propId);
				if (cP != null && cP.isSelected()) {
					c.name = cP.getLabel();
				} else
					continue;
            }
            
            
            DAOFilterConditionValue p = conditionValues[i];
                        
            //take %val from like Operation field...
            if (4 == c.type)// == Value Type.VT_STR
            {
            	String value = p.Value;
            	if (value != null && value.length() > 0)
            	{
            		// Cuts off the first and last character for LIKE, so "%abc%" shows as "abc",
            		// or the last character for STARTWITH, so "abc%" shows as "abc"; values too
            		// short for that are left unchanged.
            		if (9 == c.oper && value.length() > 2) // == OT_LIKE 
            			value = value.substring(1, value.length() - 1);            			
            		else if (10 == c.oper && value.length() > 1) // == OT_STARTWITH
            			value = value.substring(0, value.length() - 1);
            		p.Value = value;
            	}
            }
            
            
            // In advanced mode every shown condition gets a title row and an input row, so the map
            // key is just the running title count.
            if(advancedSearch)
            {
            	sectionConditionIndexMap.put(sectionNdx, i);
            	sectionNdx++;
            	headers.add(c);

            	// Only type 5 gets past this test, so only drop-down conditions get a spinner
            	// adapter; text and boolean inputs are built in getViewForAdvancedSearch.
            	if (4 == c.type || 16 == c.type || 5 != c.type)
                    continue;// == Value Type.VT_STR and VT_BOOL
                
				// create adapter for drop down list
				ArrayAdapter<FilterConditionOption> adapter = new ArrayAdapter<FilterConditionOption>(context,
						android.R.layout.simple_spinner_item,
						c.options) {

					// Shows each option's name field rather than the default toString text;
					// getDropDownView does the same for the open list.
					@Override
					public View getView(int position, View convertView,
							ViewGroup parent) {
						TextView txtView = (TextView) super.getView(position,
								convertView, parent);
						txtView.setText(getItem(position).name);
						return txtView;
					}

					@Override
					public View getDropDownView(int position,
							View convertView, ViewGroup parent) {
						CheckedTextView txtView = (CheckedTextView) super
								.getDropDownView(position, convertView, parent);
						txtView.setText(getItem(position).name);
						return txtView;
					}
				};

				adapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				sectionsWithSpinners.put(c, adapter);
            	            	
            }
            else
            {
            	   // In option-list mode a condition without options is left out entirely, with no
            	   // title and no section.
            	   if (c.options == null) continue;

                   // Keyed by sections.size() before the put, so the key is this section's
                   // position in iteration order, the same number getPositionInAdaptor reports as
                   // PositionAdapter.section.
                   sectionConditionIndexMap.put(sections.size(), i);

                   FilterConditionOptionListAdapter section = new FilterConditionOptionListAdapter(context, R.layout.condition_option_list_item, c);
                   section.setCheckedValue(p.Value != null ? p.Value : "");
                   sections.put(c, section);
                   
                   sectionNdx++;
                   headers.add(c);
            }            
        }
    }

    /**
     * Each condition adds a title row plus either one input row (advanced) or one row per option.
     */
    public int getCount() {

      
    	if(advancedSearch ) // drop down every condition
    	{
    		// Example: three shown conditions give six rows, with titles at 0, 2 and 4 and inputs
    		// at 1, 3 and 5.
    		return 2 * headers.getCount();
    		
    	}
    	else
    	{
    	 
    	    // total together all sections, plus one for each section header
		    int total = 0;
		    for(Adapter adapter : sections.values())
		        total += adapter.getCount() + 1;
		    return total;
    		
    	}
    }

    /**
     * In option-list mode returns the FilterCondition for a title row and the option adapter's
     * item for an option row, walking the sections the same way getItemViewType does.
     */
    public Object getItem(int position) {
        
    	
    	if (advancedSearch)
    	{
    		
    		int itemPos = position / 2;
    		
    		headers.getItem(itemPos);
    	}
    	else
    	{
		    for (Object section : this.sections.keySet()) {
		        Adapter adapter = sections.get(section);
		        int size = adapter.getCount() + 1;
		
		        // check if position inside this section
		        if (position == 0) return section;
		        if (position < size) return adapter.getItem(position - 1);
		
		        // otherwise jump into next section
		        position -= size;
	    }
    }
        return null;
    }

    public int getViewTypeCount() {


    	
    	if (advancedSearch)
    	{
    		
    		// Type 0 for every title plus one type per condition's input row, so a recycled
    		// EditText, CheckBox or Spinner only comes back to the same condition; three
    		// conditions give four types.
    		return 1 + headers.getCount();
    	}
    	
    	// assume that headers count as one, then total all sections
        int total = 1;
        // Type 0 is the title slot; each section's own types are numbered after it in the same way
        // getItemViewType offsets them.
        for (Adapter adapter : sections.values())
            total += adapter.getViewTypeCount();
        return total;
    }

    /**
     * Result of getPositionInAdaptor: the section a row falls in, the row within that section's
     * adapter, and the adapter itself; for titles the adapter stays null and position stays -1.
     */
    public class PositionAdapter {
        public FilterConditionOptionListAdapter adapter;
        public int position;
        public int section;
    };
    
    /**
     * A title row, or a position past the last row, returns the preset result with a null adapter.
     */
    public PositionAdapter getPositionInAdaptor(int position) {
        PositionAdapter ret = new PositionAdapter();
        ret.position = -1;
        ret.adapter = null;
        if (getItemViewType(position) == TYPE_SECTION_HEADER) return ret;
        
        int sectionIndex = -1;
        for (Object section : this.sections.keySet()) {
            sectionIndex++;
            
            FilterConditionOptionListAdapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;

            // check if position inside this section
            if (position == 0) return ret;
            if (position < size) {
                ret.section = sectionIndex;
                ret.position = position - 1;
                ret.adapter = adapter;
                return ret;
            }

            // otherwise jump into next section
            position -= size;
        }
        
        return ret;
    }
    
    public int getItemViewType(int position) {


    	
    	
        if(advancedSearch)
        {
        	// Even rows are titles of type 0; odd rows get 1 plus the title index, so row 5 gives
        	// itemPos 2, modPos 1 and type 3.
        	int itemPos = position / 2;
        	int modPos = position - 2*itemPos;
        	if(modPos == 0)
        		return 0;
        	else
        		return 1+itemPos;
        	
        	
     	
        }
        else
        {
	        // Each section's types are shifted by 1 plus the type counts of the earlier sections;
	        // if every section reports a single type 0, the rows of the first section get 1 and
	        // those of the second get 2.
	        int type = 1;
	        for (Object section : this.sections.keySet()) {
	            Adapter adapter = sections.get(section);
	            int size = adapter.getCount() + 1;
	
	            // check if position inside this section
	            if (position == 0) return TYPE_SECTION_HEADER;
	            if (position < size) return type + adapter.getItemViewType(position - 1);
	
	            // otherwise jump into next section
	            position -= size;
	            type += adapter.getViewTypeCount();
        }
}
        // Reached only for a position beyond the last row.
        return -1;
    }

    public boolean areAllItemsSelectable() {
        return false;
    }

    /**
     * Titles are disabled, so only option and input rows respond to clicks.
     */
    @Override
    public boolean isEnabled(int position) {
        return (getItemViewType(position) != TYPE_SECTION_HEADER);
    }
    
    /**
     * Tag on an EditText that keeps the watcher last attached to it, so a reused field can drop it
     * and not keep writing into the value of the row it showed before.
     */
    static class ViewBag {
        TextWatcher watcher;
    }
    
    public View getView(final int position, View convertView, ViewGroup parent) {
        
        if (advancedSearch)
        	return getViewForAdvancedSearch(position,convertView,parent);
    	else
    		return getViewWithOptionList(position,convertView,parent);
    	
    }
    
    /**
     * sectionnum counts the sections passed and doubles as the title index, since headers and
     * sections were filled in the same order.
     */
    View getViewWithOptionList(int position, View convertView, ViewGroup parent) {
        int sectionnum = 0;
        for (Object section : this.sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;
            FilterCondition header = (FilterCondition) section;
            // check if position inside this section
            if (position == 0) {
            	TextView  eView = (TextView)headers.getView(sectionnum, convertView, parent);
            	if (16 == header.type) // == Value.Type.VT_BOOL
            		eView.setText("");
            	else
            		eView.setText(header.name);
                return eView;
            }
            if (position < size) 
            {
            	return adapter.getView(position - 1, convertView, parent);
            }

            // otherwise jump into next section
            position -= size;
            sectionnum++;
        }
        return null;
    }
    
    /**
     * nPosition is the list row and position is the title index, half of it rounded down, so rows
     * 4 and 5 both belong to title 2.
     */
    View getViewForAdvancedSearch(final int nPosition, View convertView, ViewGroup parent) {
    		int position = nPosition / 2 ;
    	
    		
    		boolean bIsCondition = true;
            FilterCondition header = (FilterCondition)headers.getItem(position);
            
            // Even rows are titles: 2*2 equals 4 but not 5.
            if( 2*position == nPosition) 
            {	
            	bIsCondition = false;
            }
            
            if (!bIsCondition) {
            	
            	TextView eView = null;
            	// View type 0 belongs only to titles, so a recycled view here is a title view and
            	// can be cast and relabelled.
            	if(convertView == null)
            	{
            		 eView = (TextView)headers.getView(position, convertView, parent);
            	 }
            	 else
            		 eView= (TextView)convertView;

            	if (16 == header.type) // == Value.Type.VT_BOOL
            		eView.setText("");
            	else
            		eView.setText(header.name);

                return eView;
            }
            // Turns the title index into the condition index; the two differ once an earlier
            // condition was hidden in the constructor.
            int index = sectionConditionIndexMap.get(position);
            // The listeners below keep this object and write every change straight into it.
            final DAOFilterConditionValue conditionValue =  conditionValues[index];
            
            
            
            if (4 == header.type) // == Value.Type.VT_STR           
            {
            	EditText eText = null;
            	ViewBag viewBag = null;
            	// Each input row's view type is unique to its condition, so a recycled view in
            	// this branch is an EditText that was given a ViewBag tag when it was created.
            	if(convertView == null)
            	{
            		 eText = new EditText(_context );
            		 eText.setSingleLine();
            		 eText.setInputType(InputType.TYPE_CLASS_TEXT);
                     viewBag = new ViewBag();
                     eText.setTag(viewBag);
            	}
            	else
            		eText= (EditText)convertView ;
            	
            	eText.setText(conditionValue.Value);
            	
            	viewBag = (ViewBag) eText.getTag();
            	
            	// Drops the previous watcher so that one field never writes into two values.
            	if (viewBag.watcher != null) {
                    eText.removeTextChangedListener(viewBag.watcher);
                    viewBag.watcher = null;
                }
            	viewBag.watcher = new TextWatcher() {
        			
        			public void afterTextChanged(Editable s) {
        				
        			}

        			public void beforeTextChanged(CharSequence s, int start,
        					int count, int after) {

        			}

        			// Each change stores the whole current text; null text is stored as an empty
        			// string.
        			public void onTextChanged(CharSequence s, int start,
        					int before, int count) {					
        				String strvalue = s != null ? s.toString() : "";
        				conditionValue.Value = strvalue;

        			}
        		};
        		eText.addTextChangedListener(viewBag.watcher);
        	
        	
        	
        	return eText;	
            	
            }
            else if (16 == header.type)// == Value.Type.VT_BOOL
            {
            	CheckBox cBox = null;
            	if(convertView == null)
            	{
            		cBox	 = new CheckBox(_context );
            		
            	}
            	else
            		cBox= (CheckBox)convertView ;
            	
            	cBox.setTag(position);
            	// Cleared before setChecked so that restoring the state does not fire a listener
            	// left over from the view's earlier use.
            	cBox.setOnCheckedChangeListener(null);
            	// Only "1" shows as checked, so null or any other value shows unchecked; toggling
            	// stores "1" or "0".
            	cBox.setChecked("1".equals(conditionValue.Value));
            	cBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            			conditionValue.Value = isChecked ? "1" : "0";
            		}
            	});
             return cBox;
            }    
            else if(5 == header.type) // drop-down of options
            {
            	Spinner spinner = null;
            	if(convertView == null)
            	{
            		spinner = new Spinner(_context );
            	}
            	else
            		spinner = (Spinner)convertView;
            	
            	spinner.setAdapter(sectionsWithSpinners.get(header));
            	
            	//TODO , MUTLPLE values?
            	String strVal = "";
            	if(conditionValue.Value !=null)
            		strVal=conditionValue.Value;
            	
            	FilterConditionOption[] fcoArry = header.options;
            	
            	// The loop count up to the option whose index field equals the stored value
            	// becomes the spinner position, so a value matching the third option selects
            	// position 2.
            	int nIndex = 0;
            	for (FilterConditionOption filterConditionOption : fcoArry)
				{
            		if(strVal.equals(filterConditionOption.index))
            			break;
            		nIndex++;
				}
            	spinner.setSelection(nIndex);
            	
            	// Stores the chosen option's index field, not its name, as the condition value.
            	spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			        @Override
			        public void onItemSelected(AdapterView<?> parent, View view, int nPos, long id) {
			            
			                Log.i("Spinner", String.format("%d %d", nPos, id));
			                FilterConditionOption option = (FilterConditionOption) parent.getItemAtPosition(nPos);
			                	conditionValue.Value = option.index;
			
			        }
			        public void onNothingSelected(AdapterView<?> arg0) {
			            
			        }
			    });
         	
            	return spinner;
        
            }
            
            return null;
    }
    
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Advanced rows store their edits through their own listeners, so clicks are not handled
        // there.
        if (advancedSearch) return;
        
        PositionAdapter p = getPositionInAdaptor(position);
        // Title rows resolve to a null adapter and are ignored.
        if (p.adapter == null) return;
        // The option adapter updates its own checked value first, and that value is then copied
        // into the condition it belongs to.
        p.adapter.onItemClick(parent, v, p.position, id);
        
        // p.section is the key the constructor used, so this finds the right value slot even when
        // conditions were hidden.
        int conditionIndex = sectionConditionIndexMap.get(p.section);
        conditionValues[conditionIndex].Value = (String) p.adapter.getCheckedValue();
        // Redraws the rows so the check marks match the new choice.
        this.notifyDataSetChanged();
        if(!advancedSearch && delegate != null)
        {
        	Vector<DAOFilterConditionValue> vFCV = new Vector<DAOFilterConditionValue>();
        	for (int i=0;i<conditionValues.length;i++)
        	{	
        		vFCV.add(conditionValues[i]);
        	}

        	// Reports every value, not just the one that changed, together with the clicked row.
        	delegate.filterConditionListSelectedConditionValues(vFCV, position );
        }
    }
    
       
    /**
     * Empties every value, hidden conditions included, then redraws the rows.
     */
    public void clearValues()
    {
    	for(DAOFilterConditionValue condtnValue: conditionValues)
    		condtnValue.Value = "";
    	
    	this.notifyDataSetChanged();
    }
    
    /**
     * Passes -1 because no list row started the search; getValues adds the wildcards back before
     * the values are sent.
     */
    public void onSearch() {
    	if (delegate != null)
    	{
    		Vector vals = getValues();
    		delegate.filterConditionListSelectedConditionValues(vals, -1);
    		
    	}
    }
    
    /**
     * Returns the shared value objects with the wildcards written back into them, so the stored
     * values keep them; the checks below stop a second call from adding them twice.
     */
    public Vector getValues()
    {
    	Vector<DAOFilterConditionValue> vFCV = new Vector<DAOFilterConditionValue>();
    for (int i=0;i<conditionValues.length;i++)
	{
	
	  FilterCondition header = (FilterCondition)conditionInfo[i] ;
	    
		if (4 == header.type) // == Value.Type.VT_STR
        {
        	String value = conditionValues[i].Value;
        	if (value != null && value.length() > 0)
        	{
        		// A LIKE value not already wrapped gets % on both sides, so "abc" becomes "%abc%";
        		// a lone "%" counts as unwrapped because wrapping needs more than one character. A
        		// STARTWITH value not ending in % gets one appended, so "abc" becomes "abc%".
        		if (9 == header.oper && !(value.length() > 1 && value.startsWith("%") && value.endsWith("%"))) // == OT_LIKE
        			value = String.format("%%%s%%", value);
        		else if (10 == header.oper && !value.endsWith("%")) // == OT_STARTWITH
        			value = String.format("%s%%", value);
        		conditionValues[i].Value = value;
        	}
        }
              
    	
    	vFCV.add(conditionValues[i]);
    	
	}
    
    return vFCV;
    
    }
    /**
     * The row position is used as the id, so ids shift whenever rows are added or removed above
     * them.
     */
    @Override
	public long getItemId(int position) {
		return position;
	}
}
