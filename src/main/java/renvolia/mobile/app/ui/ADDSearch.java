/*
 * Builds a search bar from an inflated layout (a text box and an image button), registers offline
 * SQL and group metadata for the configured search filters, and passes the typed text to the
 * owning Search composite. The constructor creates the views, init() reads the composite's
 * settings and hands them to the offline helper, and render() wires the listeners and adds the bar
 * to the panel, so render() must follow construction. getValue() answers queries by id from the
 * box's current text.
 */
package renvolia.mobile.app.ui;

import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import renvolia.mobile.app.ADDConstants;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.composite.IDevSearch;
import renvolia.mobile.framework.serialization.DAOADTGroup;
import renvolia.mobile.framework.ui.IDevContainer;
import renvolia.mobile.framework.ui.Search;
import renvolia.mobile.framework.ui.TableView;

public class ADDSearch extends ADDComposite implements IDevSearch {

	
	String searchKey = "";
	int instantSearchFilter;
	String instantSearchSQL;
	int searchType;
	boolean isInstantOn = false; 
	boolean isfreeSearch = false;
	LayoutInflater inflater;
	LinearLayout searchControl;
	EditText searchBox;
	ImageButton searchBtn ;

	public ADDSearch(IDevContainer parent) {
		// 9 is the search composite type
		super(parent, 9);
		inflater = (LayoutInflater)_activity.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
		searchControl = (LinearLayout)inflater.inflate(ADDConstants.CustomR.layout.seachcontrol(), null);
		// The third argument is the layout weight, 44.
		searchControl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 44));
		searchBox = (EditText)searchControl.findViewById(ADDConstants.CustomR.id.search_editbox());
		searchBtn = (ImageButton) searchControl.findViewById(ADDConstants.CustomR.id.image_btn_search());
		searchBtn.setImageResource(android.R.drawable.ic_search_category_default);
		
	}

	@Override
	public void init(int parentType) {
		searchType = 1;
	}

	
	@Override
	public void init() {
		if (_composite.getCompositeType() == 9)
			removeFocusFromLayoutHeader();

		// The default of -1 means no filter is set; only positive ids are registered below.
		instantSearchFilter = _composite.getCDValue("InstantSearchFilter", -1);
		isfreeSearch = _composite.getCDValue("FreeSearch", false);
	
		// The instant filter registers LocalSQLBB, while the free-search filter below registers
		// LocalSQL; both register the same Meta, which must be a DAOADTGroup or the cast throws.
		if (instantSearchFilter > 0) {
			Application.getTheOfflineHelper().setLocalSQL(instantSearchFilter, _composite.getDAOADTComposite().LocalSQLBB);
			Application.getTheOfflineHelper().setGroup(instantSearchFilter, (DAOADTGroup) _composite.getDAOADTComposite().Meta);
		}
		int filterForFree = ((Search)_composite).getFilterForFree();
		if (filterForFree > 0) {
			Application.getTheOfflineHelper().setLocalSQL(filterForFree, _composite.getDAOADTComposite().LocalSQL);
			Application.getTheOfflineHelper().setGroup(filterForFree, (DAOADTGroup) _composite.getDAOADTComposite().Meta);
		}
		
	}

	
	
	@Override
	public void render() {
		InputFilter[] fArray = new InputFilter[1]; 
		// Caps input at 50 characters; setFilters replaces any filters the layout already set.
		fArray[0] = new InputFilter.LengthFilter(50); 
		searchBox.setFilters(fArray);
		
		searchBox.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-up of Enter or Search triggers a search, so one press runs one
				// search; the key-down and all other keys return false and pass through.
				if (event.getAction() == KeyEvent.ACTION_UP  && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode ==KeyEvent.KEYCODE_SEARCH))
				{
					((Search)_composite).search(searchBox.getText().toString());
					return true;
				}
				return false;
			}
		});
		
		
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Search)_composite).search(searchBox.getText().toString());
				
			}
		});
		_panel.add(searchControl);
	}

	
	
	@Override
	public String getValue(String id) {
		// The key is rebuilt from the box on every call, so it always reflects the current text.
		searchKey = searchBox.getText().toString();
		if (isfreeSearch) {
			//free search
			searchKey = TableView.getSearchPhrase(searchKey, false, isInstantOn); 
		}
		// Id "-1" gives the key, "501" gives the instant filter id only while instant mode is on,
		// and "2001825" gives "1" or "0" for instant mode; for example "501" with instant mode off
		// matches neither branch and returns null.
		if (id.equals("-1")) {	
			return searchKey;
		} else if (isInstantOn && id.equals(Integer.toString(501))) {
			return Integer.toString(instantSearchFilter);
		} else if (id.equals(Integer.toString(2001825))) {
			if (isInstantOn) {
				return "1";
			}else {
				return "0";
			}
		}
		return null;
	}
	
	@Override
	public boolean isDirty() {
		return false;
	}

	@Override
	public void setDirty(boolean val) {
		
	}

	@Override
	public void setValue(String id, String value) {
		
	}
	
	@Override
	public boolean validateFields() {
		
		return false;
	}

	@Override
	public boolean isInstantOn() {
		return isInstantOn;
	}

}
