/*
 * Shows a filter condition's options as checkable rows and keeps the chosen value as a string in
 * checkedValue, which getView reads and onItemClick writes. For type 5 each row shows an option
 * name and is checked when that option's index equals checkedValue, and a click stores the clicked
 * option's index. For type 16 the row shows the condition's own name, checkedValue holds "0" or
 * "1", and each click flips it. A click changes only the field, so the rows show the new state
 * when getView runs again.
 */
package renvolia.mobile.app.ui.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import renvolia.mobile.framework.common.FilterCondition;
import renvolia.mobile.framework.common.FilterConditionOption;

import java.util.ArrayList;

public class FilterConditionOptionListAdapter extends ArrayAdapter<FilterConditionOption> implements android.widget.AdapterView.OnItemClickListener {
	ArrayList<FilterConditionOption> objects;
	String checkedValue="";
	Context _context=null;
	LayoutInflater inflater=null;
	FilterCondition filterCondition = null;

	public FilterConditionOptionListAdapter(Context context, int textViewResourceId,  FilterCondition fc) {
		super(context, textViewResourceId, fc.options);
		_context=context;
	    filterCondition = fc;
	}

	public String getCheckedValue() {
		return checkedValue;
	}

	public void setCheckedValue(String value) {
		this.checkedValue = value;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	
		
		// The superclass inflates the row from textViewResourceId, and the cast requires that
		// layout's root to be a CheckedTextView.
		CheckedTextView ret = (CheckedTextView) super.getView(position, convertView, parent);
		
		boolean checked = false;

		// type 5: dropdown option list, type 16: single checkbox
		if (5 == filterCondition.type) {
			FilterConditionOption option = filterCondition.options[position];
			ret.setText(option.name);

			if (option.index.equals(checkedValue)) {
				checked = true;
			}
		} else if (16 == filterCondition.type) {
			ret.setText(filterCondition.name);
			// An empty value is written back as "0" because Integer.parseInt("") throws, both here
			// and in onItemClick.
			if (checkedValue == null || checkedValue.length() == 0) {
				checkedValue = "0"; //default value			
			}
			
			if (Integer.parseInt(checkedValue)== 1)
				checked = true;	
		}
		
		ret.setChecked(checked);
		return ret;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
		if (5 == filterCondition.type) {
			setCheckedValue(filterCondition.options[position].index);
		} else if (16 == filterCondition.type) {
			// "0" becomes "1" and any other number becomes "0", for example "1" gives "0".
			setCheckedValue(Integer.toString(Integer.parseInt(getCheckedValue()) == 0 ? 1 : 0));	
		}
	}
}
