/*
 * Shows the rows of a table composite in an Android ListView, in one of three modes: a paged list
 * with previous and next buttons, a growing list that appends the next page when the user reaches
 * the end, or an indexed list split into sections ('#' plus A–Z letters, or hour slots). init must
 * run first, because it builds the list view, the adapter, the footer and the header rows, and
 * reads page size and index mode from the owning TableView. The composite then feeds data through
 * setSectionCount (indexed counts), show (row pages) and setPageInfo, and each page of
 * FieldValue[] rows is copied into _fieldData as hashtables and into TableViewAdapter.
 * TableViewAdapter builds row views through ADDListRow and applies the style template and
 * expressions parsed by processStyle. Click, selection, scroll and menu listeners share
 * selectedRowIndex and actualRowIndex, which they derive from list positions through
 * resolvePosition and, for indexed lists, the adapter's section arithmetic.
 */
package renvolia.mobile.app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.view.ContextMenu;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TableLayout;
import android.widget.TextView;

import renvolia.mobile.app.ADDApp;
import renvolia.mobile.app.ADDConstants;
import renvolia.mobile.app.ADDScreenActivity;
import renvolia.mobile.app.ADDUtil;
import renvolia.mobile.app.common.ADDInfo;
import renvolia.mobile.app.ui.component.ADDListRow;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.Cookie;
import renvolia.mobile.framework.ImageMgr;
import renvolia.mobile.framework.StoreMgr;
import renvolia.mobile.framework.Trace;
import renvolia.mobile.framework.Utilities;
import renvolia.mobile.framework.common.FieldInfo;
import renvolia.mobile.framework.common.FieldValue;
import renvolia.mobile.framework.common.MenuCellItem;
import renvolia.mobile.framework.composite.IDevTableView;
import renvolia.mobile.framework.serialization.DAOADTComposite;
import renvolia.mobile.framework.serialization.DAOADTGroup;
import renvolia.mobile.framework.serialization.DAOADTGroupProperty;
import renvolia.mobile.framework.serialization.DAOAction;
import renvolia.mobile.framework.serialization.DAOCompositeAction;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;
import renvolia.mobile.framework.ui.Composite;
import renvolia.mobile.framework.ui.IDevContainer;
import renvolia.mobile.framework.ui.LayoutCell;
import renvolia.mobile.framework.ui.Menu;
import renvolia.mobile.framework.ui.TableView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.json.me.JSONArray;
import org.json.me.JSONObject;

/**
 * List composite backed by a ListView; supports paged, growing and indexed lists.
 */
public class ADDList extends ADDComposite implements IDevTableView, IADDMenuProvider {
	/**
	 * init sets this to 2; setHeaders and reset act only when it is 2.
	 */
	int listType = 0;
	/**
	 * Row index used by getValue(String); -1 means no row is selected and getValue returns null.
	 * In indexed mode it counts only rows of loaded sections, because it passes through
	 * positionToRow.
	 */
	int selectedRowIndex = -1;
	/**
	 * Row index counted over every section, loaded or not; refreshListItemData,
	 * updateSectionRowFromPosition and refreshListRow read it, so a click or setSelectedRowIndex
	 * must set it first.
	 */
	int actualRowIndex = -1;
	/**
	 * Set when the "Show more..." row requests the next page: it holds the adapter count at that
	 * moment, which is the index the first new row will get.
	 */
	int selectRow = -1; //used for next list pages
	boolean growingList = false; // To switch between growing list vs. regular paging list
	boolean useFooterView = true;
	boolean moreAvailable = false;
	boolean enableFastScroll = false;
	/**
	 * Integer row indices of checked rows in a multi-select list; getValues reads them in
	 * insertion order and resetData clears them.
	 */
	Vector selectedRows = new Vector();
	boolean multiRowSelect = false;
	/**
	 * Last touch x coordinate in pixels, recorded only when multiRowSelect registers
	 * TouchEventListener; a click whose x is greater than displayWidth minus checkBoxWidth counts
	 * as a tap on the check box column.
	 */
	int touchX = -1;
	int touchY = -1;
	int displayWidth = -1;
	/**
	 * Width of the check box column, 50 dp converted to pixels by the device info.
	 */
	int checkBoxWidth = ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(50);

	/**
	 * UI Components.
	 */
	JSONObject style = null;
	ListView _listView= null;
	LinearLayout footer = null;
	TableViewAdapter _listAdapter= null;
	ADDListRow lf = null;
	TextView _autoGrow= null;
	TextView _emptyView= null;
	TableLayout _pager= null;
	PageClick _pageClick= null;
	LayoutInflater layoutInflate = null;
	boolean pullToRefresh = false;
	/**
	 * Row view passed in through setSelectedListItem.
	 */
	View _listItemClicked = null;
	/**
	 * True while the list is in a fling, as reported by onScrollStateChanged and exposed through
	 * isFlinging().
	 */
	boolean isFlinging = false;
	/**
	 * Runnable that hides the floating letter overlay; onScroll reposts it with a one second
	 * delay, so the overlay disappears one second after the last scroll event that showed it.
	 */
	private RemoveWindow mRemoveWindow = new RemoveWindow();
    Handler mHandler = new Handler();
	/**
	 * Becomes true only after the posted runnable in init has added mDialogText to the window; the
	 * letter overlay code in onScroll checks it first.
	 */
	private boolean mReady;
    /**
     * Letter shown last in the overlay, so the overlay is shown again only when the first letter
     * changes.
     */
    private char mPrevLetter = (char) 0;
    private boolean mShowing;
	private TextView mDialogText;
	private WindowManager mWindowManager;
	/**
	 * Target number of rows per indexed request; init replaces the default 50 with the TableView
	 * value, and setSectionCount and SetSectionIndex group whole sections until this count is
	 * reached.
	 */
	int pageSize = 50;
	private  boolean useIndexedList = false;
	RelativeLayout container = null;
	/**
	 * Set by setSelection; when it is 0 in an hours list, show scrolls to the top once and sets it
	 * to 1 so later pages do not jump back.
	 */
	int selectionPosition = -1;
	/**
	 * Hours covered by one section of an hours list; 24 divided by it (integer division) gives the
	 * section count, so 1 gives 24 sections and 3 gives 8.
	 */
	int indexedListHoursInterval = 1;
	
	/**
	 * Agenda date in the "/Date(ticks)/" form; when non-empty and the composite allows it, show
	 * scrolls to the section of the current hour on that date.
	 */
	private String _CurrentAgendaDate = "";
	
	private final class RemoveWindow implements Runnable {
        @Override
        public void run() {
            removeWindow();
        }
    }
	
	public ListView getListVw(){
		return this._listView;
	}
	
	/**
	 * Count of visible composites of several types in the layout; when it is above 1 the list gets
	 * a title row, the empty view is not added to the panel, and reDrawLstView sizes the list to
	 * its measured content.
	 */
	public int visibleMulCompTypeCounts() {
		return this._composite.GetLayout().get_visibleMulCompTypeCounts();
	}
	
	public boolean isFlinging() {
		return this.isFlinging;
	}
	
	/**
	 * Hashtable.contains tests values, so the loop runs only when uuId is one of the mapped UIds
	 * (exact match); the reverse lookup then returns the first key whose UId matches ignoring
	 * case, and -1 when none is found.
	 */
	public int getPropIdFromUId(String uuId){
		if (this.fieldsMap.contains(uuId)){
			Iterator<Integer> iter = this.fieldsMap.keySet().iterator();
			while (iter.hasNext()) {
				Integer key = iter.next();
				if (uuId.equalsIgnoreCase(this.fieldsMap.get(key)))
					return key;
			}
		}
		return -1;
	}
	
	/**
	 * Scans the group's meta fields: when any field's UId equals ID as text, uuId is returned
	 * unchanged; otherwise the UId of the last field whose Path equals ID is returned, or null
	 * when no Path matches. Example: ID 42 with no field UId "42" and a field of Path "42" and UId
	 * "7" returns "7". Without meta or fields, uuId comes back as given.
	 */
	public String FiedlUIdFromPropWithPath(int ID, String uuId) {

        boolean fFound = false;
        String strUId = null;
        DAOADTComposite daoadtcomposite = this.getComposite().getDAOADTComposite();
        DAOADTGroup nDAOADTGroup = (DAOADTGroup) daoadtcomposite.Meta;

        if (nDAOADTGroup != null && nDAOADTGroup.Fields != null) {
            for (int i = 0; i < nDAOADTGroup.Fields.length; i++) {
                DAOADTGroupProperty prop = nDAOADTGroup.Fields[i];

                if (prop.getUId().equals(Integer.toString(ID))) {
                    fFound = true;
                    break;
                }

                if (prop.Path.equals(Integer.toString(ID))) {
                    strUId = prop.getUId();
                }
            }

            if (!fFound) {
                uuId = strUId;
            }
        }
        return uuId;
    }
	

	/**
	 * Constructor
	 */
	public ADDList(IDevContainer activityObj) {
		// The int passed to the base composite is a type argument whose meaning is set by
		// ADDComposite.
		super(activityObj, 1); 
		this._fieldData = new Vector();	
		this._pageClick = new PageClick();		
	}
	
	@Override
	public void init(int type, JSONObject nStyle, boolean showHeader, boolean growingList, boolean enableFastScroll, boolean multiRowSelect) {
		// Page size and index mode are read before processStyle and before the adapter is created,
		// because the adapter constructor and the indexed code paths depend on them.
		this.pageSize = ((TableView)this._composite).pageSize;
		this.useIndexedList = ((TableView)this._composite).useIndexedList;
		this.listType = 2;
		this.style = nStyle;
		this.growingList = growingList;
		this.enableFastScroll = enableFastScroll;
		this.multiRowSelect = multiRowSelect;
		// Cache of evaluated expressions keyed by adapter position; getView fills it once per
		// position.
		evaluatedExps = new Hashtable <Integer, Hashtable <String, String>> (); 
		// Fills fieldsMap, propStyles, expressions and the action and color band flags that
		// getView uses for every row.
		processStyle(style);

		this.lf = new ADDListRow(this._activity, this.listType, style, showHeader, this);
		
		this.layoutInflate = (LayoutInflater) _activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// The container stacks the list, the pager (for non-growing lists) and the footer, and is
		// the one view added to the panel for them.
		this.container = new RelativeLayout(this._activity);
		RelativeLayout.LayoutParams contlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		this.container.setLayoutParams(contlp);
		
		// Footer row aligned to the bottom; it stays hidden until RenderListViewAction shows it
		// for multi-select lists with composite actions.
		this.footer = new LinearLayout(this._activity);
		RelativeLayout.LayoutParams pagerlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		pagerlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		this.footer.setLayoutParams(pagerlp);
		this.footer.setOrientation(LinearLayout.HORIZONTAL);
		this.footer.setGravity(Gravity.CENTER);
		this.footer.setBackgroundColor(Color.TRANSPARENT);
		this.footer.setVisibility(View.GONE);
		
		// The indexed layout is inflated in every mode, but it is added to the container only when
		// the list is indexed.
		LinearLayout indexViewSectionLayout = (LinearLayout)layoutInflate.inflate(ADDConstants.CustomR.layout.list_view_indexed(), null);
		
		if (useIndexedList) {
			// The indexed list view comes from the inflated layout; fast scroll is always on for
			// it so the section index can be dragged.
			this._listView = (IndexableListView)indexViewSectionLayout.findViewById(ADDConstants.CustomR.id.listviewindexed());
			LinearLayout.LayoutParams indexedListLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			this._listView.setLayoutParams(indexedListLP);
			this._listView.setFastScrollEnabled(true);
		} else {
		
		// Pull-to-refresh lists report refreshes to this object, whose refresh() reloads the
		// composite and then ends the refresh animation.
		this.pullToRefresh = this._composite.getCDValue("ShowRefresh", false);
		if (this.pullToRefresh) {
			this._listView = new PullToRefreshListView(this._activity);		
			((PullToRefreshListView)this._listView).setOnRefreshListener(this);
		} else {
			// Plain list whose dispatchDraw logs an IndexOutOfBoundsException through Trace
			// instead of letting it propagate, so that draw pass is skipped.
			this._listView = new ListView(this._activity) {
				@Override 
	            protected void dispatchDraw(Canvas canvas) 
	                    { 
	                        try 
	                            { 
	                                super.dispatchDraw(canvas); 
	                            } 
	                        catch (IndexOutOfBoundsException e) 
	                            { 
	                                Trace.WriteError("ListView.dispatchDraw", e.getMessage());
	                            } 
	                    } 
			};
		}
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		this._listView.setLayoutParams(lp);
		}
		// The tag lets code holding only the list view get back to this composite.
		this._listView.setTag(this);
		this._listView.setOnItemClickListener(new ItemClickListener());
		// dashboard layout
		if(this._composite.GetLayout().getId() == 12002367) {
			this._listView.setDivider(new ColorDrawable(Color.WHITE));
			this._listView.setDividerHeight(((ADDInfo) Application.getTheApp().getDeviceInfo())
				.getPxlFromDpi(0.5));
		}
		// The touch listener only records x for the check box hit test, so it is needed only for
		// multi-select lists.
		if (multiRowSelect)
			this._listView.setOnTouchListener(new TouchEventListener());
		this._listView.setOnCreateContextMenuListener(new OnCreateMenuListener());
		this._listView.setOnItemSelectedListener(new ItemSelectedListener());
		this._listView.setOnScrollListener(new onScrollListener());
		this._listView.setSelectionAfterHeaderView();
		this._listView.setItemsCanFocus(true);
		this._listView.setScrollingCacheEnabled(false);
		
		// Indexed lists already enabled fast scroll above, so this applies only to plain lists
		// that ask for it.
		if (enableFastScroll && !useIndexedList) {
			this._listView.setFastScrollEnabled(true);
		}
		
		this.ShowBadgeInList_SL = this._composite.getCDValue("ShowBadgeInList", false);
		
		String compositeName = this._composite.getDAOADTComposite().Composite.Name;
		String listTitleKey = this._composite.getLayoutCell().getLSCell().ConditionKey;
		int titleBackcolor = ADDConstants.COLOR.LID_COMPOSITEHEADERBG;
		int compositeHeaderFontColor = ADDConstants.COLOR.COMPOSITEHEADER_FONT_COLOR;
		int titleBg = ADDUtil.getResource("compositeheaderbg");
		if (this._composite.GetLayout().getId() == 12002367) {
			titleBackcolor = ADDConstants.COLOR.DASHBOARD_COMPOSITEHEADERBG;
			compositeHeaderFontColor = ADDConstants.COLOR.DASHBOARD_COMPOSITEHEADER_FONT_COLOR;
			titleBg = ADDUtil.getResource("dashboardcompositeheaderbg");
		}
		
		// A title row is added only when the composite has a name and shares the layout with other
		// composites; its id listViewHeader is what getMeasuredHeightofListView recognises to
		// count it as 20 dp.
		if ((compositeName.length() > 0) && (visibleMulCompTypeCounts() > 1) ) {
			LinearLayout listTitleLayout = new LinearLayout(this._activity);
			listTitleLayout.setId(ADDConstants.CustomR.id.ListView.listViewHeader());
			listTitleLayout.setOrientation(LinearLayout.HORIZONTAL);
			TextView listTitle = new TextView(this._activity);
			
			String headerIcon = this._composite.getCDValue("HeaderIcon", null);
			if (headerIcon != null && headerIcon.length()>0) {
				Drawable imgIcon = _activity.getResources().getDrawable(ADDUtil.getResource(headerIcon));
				ImageView listCompTitleIcon = new ImageView(_activity);
				listCompTitleIcon.setAdjustViewBounds(true);
				listCompTitleIcon.setImageDrawable(imgIcon);
				listTitleLayout.addView(listCompTitleIcon);
			}
			
			listTitle.setBackgroundColor(titleBackcolor);
			listTitle.setTextSize(14.0f);
			listTitle.setText(compositeName); 
			listTitle.setTextColor(compositeHeaderFontColor);
			listTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			listTitle.setBackgroundResource(titleBg);
			if (headerIcon == null || headerIcon.length() == 0) {
				listTitle.setPadding(8,0, 0, 0);
			}
			listTitle.setTypeface(listTitle.getTypeface(), Typeface.BOLD);
			int  titlesize= ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(20);
			listTitleLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, titlesize));
			listTitleLayout.setBackgroundResource(titleBg);
			listTitleLayout.addView(listTitle);
	        this._listView.addHeaderView(listTitleLayout);
	        ((ADDScreenActivity)_activity).setViewsToBeRemoved(listTitle);	
		}

		this._listView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// The adapter starts with an empty row vector; rows arrive later through show.
		this._listAdapter = new TableViewAdapter(this._activity, android.R.layout.simple_list_item_1, new Vector()); 
		this._listView.setAdapter(this._listAdapter);
		// Text shown when a page has no rows; it starts hidden unless advanced search is on, and
		// show switches it with the list.
		this._emptyView = new TextView(this._activity);
		this._emptyView.setText("No information available.");
		this._emptyView.setVisibility(View.GONE);
		if (((TableView)this._composite).showAdvancedSearch()) {
			this._emptyView.setVisibility(View.VISIBLE);
		}
		
		// The empty view is added to the panel only when this list is the single composite,
		// matching show, which makes it visible only in that case.
		if(visibleMulCompTypeCounts() <= 1)
		this._panel.add(_emptyView);
		
		// Captured once for the check box hit test in ItemClickListener.
		displayWidth = _activity.getWindowManager().getDefaultDisplay().getWidth();
	
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ABOVE, this.footer.getId());
		
		// When index text is present, the time zone and header rows get a wider right padding (80
		// or 90 pixels instead of 0 or 10).
		String indexText = this._composite.getIndexText();
		String tzText = this._composite.getTzHeaderText();
		if (tzText != null && tzText.length() > 0) {
			TextView tzTextView = new TextView(this._activity);
			tzTextView.setText(tzText != null ? tzText : "");
			tzTextView.setGravity(Gravity.CENTER);
			tzTextView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f));
			if (indexText != null && indexText.length() > 0) {
				tzTextView.setPadding(0, 5, 80, 5);
			} else {
				tzTextView.setPadding(0, 5, 0, 5);
			}
				
			// Header views are added as not selectable; ListView counts them in
			// getHeaderViewsCount, which resolvePosition subtracts from every position.
			this._listView.addHeaderView(tzTextView, null, false);
		}
			
		String headerText = this._composite.getHeaderText();
		if (headerText != null && headerText.length() > 0) {
			TextView actuaHeaderText = new TextView(this._activity);
			actuaHeaderText.setText(headerText != null ? headerText : "");
			actuaHeaderText.setGravity(Gravity.LEFT);
			if (indexText != null && indexText.length() > 0) {
				actuaHeaderText.setPadding(10, 10, 90, 10);
			} else {
				actuaHeaderText.setPadding(10, 10, 10, 10);
			}
				
			this._listView.addHeaderView(actuaHeaderText, null, false);
		}
		
		// In indexed mode the inflated layout that holds the list goes into the container;
		// otherwise the list goes in directly with the layout parameters built above.
		if(this.useIndexedList) {
			container.addView(indexViewSectionLayout);
		} else {
			this._listView.setLayoutParams(lp);
			container.addView(this._listView);
		}
		
		// Only non-growing lists get the pager; setPageInfo returns early when _pager is null.
		if (!this.growingList){
			this._pager = (TableLayout) layoutInflate.inflate(ADDConstants.CustomR.layout.pager(), null);
			container.addView(this._pager);
		}
		container.addView(this.footer);
		this._panel.add(container);	
		
		// The floating letter overlay is prepared here but attached to the window on a later
		// main-loop turn via post; the flags keep it from taking focus or touches, and a failure
		// to add it is passed to RenvoliaException.InnerException.
		mWindowManager = (WindowManager) _activity.getSystemService(Context.WINDOW_SERVICE);
	    mDialogText = (TextView) layoutInflate.inflate(ADDConstants.CustomR.layout.list_position(), null);
	    mDialogText.setVisibility(View.INVISIBLE);
	    ((ADDScreenActivity)_activity).setViewsToBeRemoved(mDialogText);	    
	    mHandler.post(new Runnable() {
	        @Override
	        public void run() {
	            mReady = true;
	            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
	                    WindowManager.LayoutParams.WRAP_CONTENT,
	                    WindowManager.LayoutParams.WRAP_CONTENT,
	                    WindowManager.LayoutParams.TYPE_APPLICATION,
	                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
	                            PixelFormat.TRANSLUCENT);
	            try {
	                    mWindowManager.addView(mDialogText, layoutParams);
	            } catch (Exception e) {
	                RenvoliaException.InnerException(e);
	            }
        }
	    });
	}
	
	/**
	 * Reads a property of the currently selected row through the base getValue(int, String).
	 */
	@Override
	public String getValue(String propId) {
		if (-1 == this.selectedRowIndex) {
			return null;
		}

		return getValue(selectedRowIndex, propId); 
	}
	
	/**
	 * Returns, for each checked row, its value of property "-1", the record key field; the array
	 * is as long as selectedRows and in the same order.
	 */
	@Override
	public Object[] getValues() {
		int rowCount = selectedRows.size();
		Object[] values = new Object[selectedRows.size()];  
		for (int i = 0; i < rowCount; i++) {
			values[i] = this.getValue(Integer.parseInt(selectedRows.get(i).toString()), "-1");
		}
		return values;
	}
	
	/**
	 * The list does not edit values: setValue and setDirty do nothing, isDirty is always false and
	 * validateFields always true.
	 */
	@Override
	public void setValue(String propId, String value) {

	}

	@Override
	public boolean isDirty() {
		return false;
	}
	
	@Override
	public void setDirty(boolean flag) {

	}

	@Override
	public boolean validateFields() {
		return true;
	}
	    
	@Override
	public void setHeaders(FieldInfo[] headers) {
		// Column headers go to the row layout helper, which builds row views from them.
		if (2 == this.listType) {
			this.lf.setFields(headers);
		}
	}

	@Override
	public void setPageInfo(boolean hasPreviousPage, boolean hasMorePage) {
		if (this.growingList && this.useFooterView){
			moreAvailable = hasMorePage;
		} else if (this.growingList && !this.useFooterView){
			// Clearing the selection here keeps a stale row index from being used after the page
			// grows.
			selectedRowIndex = -1;
			String text = "";
			if (hasMorePage) text = "Show more...";
			// The old "Show more..." view is removed from the panel and added again below, so it
			// stays after the rows just added.
			if (null != this._autoGrow) { 
				_panel.getFieldManager().removeView(this._autoGrow);
			}
			if (null == this._autoGrow) { 
				this._autoGrow = new TextView(this._activity);
				this._autoGrow.setGravity(Gravity.RIGHT);
				this._autoGrow.setTypeface(Typeface.DEFAULT_BOLD);
				this._autoGrow.setFocusable(true);
				this._autoGrow.setText(text);
				this._autoGrow.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// The text check keeps a second focus from requesting the same page twice,
						// because the text changes to "Loading..." at once.
						if (hasFocus && ADDList.this._autoGrow.getText().equals("Show more...")) {
							((TableView)ADDList.this._composite).onPage("N");
							ADDList.this._autoGrow.setText("Loading...");
							ADDList.this.selectRow =ADDList.this._listView.getAdapter().getCount();
						}
					}
				});
				this._autoGrow.setClickable(true);
				// PageClick passes this tag straight to onPage, so "N" asks for the next page.
				this._autoGrow.setTag("N");
				this._autoGrow.setOnClickListener(this._pageClick);
			}
			else {
				this._autoGrow.setText(text);
			}
			this._panel.add(this._autoGrow);
		} else {
			if (this._pager == null)
				return;
			// When neither direction has a page, the buttons are left as they are.
			if (!hasPreviousPage && !hasMorePage)
				return;
					
			Button prevButton = (Button) this._pager.findViewById(ADDConstants.CustomR.id.ButtonPrev());
			Button nextButton = (Button) this._pager.findViewById(ADDConstants.CustomR.id.ButtonNext());
			// Tags "P" and "N" are what PageClick passes to TableView.onPage.
			prevButton.setTag("P");
			nextButton.setTag("N");
			prevButton.setOnClickListener(this._pageClick);
			nextButton.setOnClickListener(this._pageClick);
			if (hasPreviousPage) {
				prevButton.setEnabled(true);
				prevButton.setFocusable(true);
			} else {
				prevButton.setEnabled(false);    	
				prevButton.setFocusable(false);
			}
					
			if (hasMorePage) {
				nextButton.setEnabled(true);
				nextButton.setFocusable(true);
			} else {
				nextButton.setEnabled(false);    	
				nextButton.setFocusable(false);
			}
			}
	}
	
	@Override
	public void reset() {
		if (2 == this.listType) {
			// Removes the list's child views, then resetData clears the data behind them.
			this._listView.removeAllViews();
		} 
		
		resetData();
	}
	
	/**
	 * Clears every data store in turn: the row layout helper, the adapter rows (sections or plain
	 * rows), the field data and the checked rows.
	 */
	@Override
	public void resetData() {
		if (null != lf) {
			lf.delete();
		}
		
		if (null != this._listAdapter) {
			this._listAdapter.ResetData();
		}
		
		if (null != this._fieldData) {
			this._fieldData.removeAllElements();
		}
		
		selectedRows.clear();
	}
	
	@Override
	public void setEmptyString(String emptyText) {
		// The same text replaces the empty view text and, for growing lists without footer, the
		// "Show more..." row.
		if (null != this._emptyView){
			this._emptyView.setText(emptyText);
		}
		
		if (this.growingList && !useFooterView ) {
			if (null != this._autoGrow) { 
				this._autoGrow.setText(emptyText);
			}
		}
	}

	@Override
	public void refreshListItemData(Vector returnedData, Object extra) {
		if (null == returnedData)
			return;

		FieldValue[] newRow;
		FieldValue[] oldRow;
		if (useIndexedList) {
			newRow = (FieldValue[]) returnedData.elementAt(this._listAdapter.getPositionInCurrentSection(this.actualRowIndex));
			oldRow = this._listAdapter.getOldSectionRowFromPosition(this.actualRowIndex);
		} else {
			newRow = (FieldValue[]) returnedData.elementAt(this.actualRowIndex);
			oldRow = (FieldValue[]) this._listAdapter._rowCollection.elementAt(this.actualRowIndex);
		}

		// The row is replaced only when both keys agree; when neither last field has id "-1", both
		// keys are "" and the row is still replaced.
		if (newRow != null && oldRow != null) {
			// the last field carries the record key when its id is "-1"
			FieldValue newKey = newRow[newRow.length - 1];
			String newKeyValue = newKey.Id.equals("-1") ? newKey.Value : "";
			FieldValue oldKey = oldRow[oldRow.length - 1];
			String oldKeyValue = oldKey.Id.equals("-1") ? oldKey.Value : "";
			if (newKeyValue.equals(oldKeyValue)) {
				updateFieldData(this.actualRowIndex, newRow);
				this._listAdapter.updateSectionRowFromPosition(this.actualRowIndex, newRow, newKeyValue);
				this._listAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Rebuilds the field hashtable of one row from fd, but only when fd carries a "-1" field whose
	 * value equals the stored key (ignoring case); otherwise _fieldData is left untouched.
	 */
	void updateFieldData(int index, FieldValue[] fd) {
		String key = ((FieldData) ((Hashtable) this._fieldData.get(index)).get("-1")).data;
		Hashtable data = new Hashtable();
		boolean keyMatched = false;
		for (int j = 0; j < fd.length; j++) {
			if (fd[j].Id.equalsIgnoreCase("-1")) {
				if (!fd[j].Value.equalsIgnoreCase(key)) {
					return;
				}
				keyMatched = true;
			}
			FieldData f1 = new FieldData(0, null, null, null, fd[j].Value, false, false, false, null);
			data.put(fd[j].Id, f1);
		}
		if (keyMatched) {
			this._fieldData.set(index, data);
		}
	}
	
	@Override
	public void show(Vector returnedData, Object extra) {
		if (null == returnedData) 
			return;
		
		if (useIndexedList) {
			addRows_Indexed(returnedData, extra); 
		} else {
			addRows(returnedData); 
		}
		this.lf.addRowData(returnedData);
		// A growing list appends the new page; a paged list empties the adapter and refills it
		// from the row layout helper's row data.
		if (growingList) {
			this._listAdapter.AddRows(returnedData, extra);
		} else {
			this._listAdapter.ResetData();
			this._listAdapter.AddRows(this.lf.getRowData(), extra);
		}
		
		// With no rows the list is hidden; the empty view shows only when this is the single
		// composite, since it is not in the panel otherwise.
		if (0 == this.lf.getSize()) {
			if (visibleMulCompTypeCounts() > 1) {
				this._emptyView.setVisibility(View.GONE);  
			} else {
				this._emptyView.setVisibility(View.VISIBLE);  
			}
			this._listView.setVisibility(View.GONE);
		} else {
			this._listView.setVisibility(View.VISIBLE);
			this._emptyView.setVisibility(View.GONE);
		}
		
		this._listAdapter.Refresh();
		
		if((this._listAdapter._indexed_list_id.equalsIgnoreCase("HOURS")) && this.selectionPosition == 0) {
			this._listView.setSelection(0);
			this.selectionPosition = 1;
		}
		
		// Heights depend on the new row count when the list is sized to its content, so the layout
		// is recomputed after every page.
		this.reDrawLstView();  
		
		if (((TableView)this._composite).allowScrollToSection && (_CurrentAgendaDate != null) && (_CurrentAgendaDate.length() > 0)) {
			// getCurrentTimeForThisDate returns -1 unless the agenda date is today in the event
			// time zone, and scrollToSection ignores -1.
			int indexSection = this._listAdapter.getCurrentTimeForThisDate(_CurrentAgendaDate);
			this._listAdapter.scrollToSection(indexSection);
		}
	}
	
	public void addRows_Indexed(Vector returnedData, Object extra) {
		// Element 1 of extra is the section bound string "from,to": for hours, labels such as
		// "9a,10a"; for letters, quoted letters such as "'C','D'", where substring(1,2) is the
		// first letter "C".
		String sectionBound = (String) ((Vector)extra).elementAt(1);
		String[] tmp = sectionBound.split(",");
		int sectionPos = this._listAdapter._indexed_list_id.equalsIgnoreCase("HOURS")
				? Arrays.asList(_listAdapter.mSections).indexOf(tmp[0])
				: Arrays.asList(_listAdapter.mSections).indexOf(sectionBound.substring(1,2));
		
		// The new rows go after the rows of requested sections that come before this one. Example:
		// sections 1 and 3 requested with 3 and 5 rows, loading section 4 gives 3 + 5 = 8.
		int positionInCurrentSection = this._listAdapter.getPositionForLoadedSections(sectionPos);
		Vector fieldValuesForSection = new Vector();
		Hashtable fieldValue = new Hashtable();
			
		if (null != returnedData) {
			int count = returnedData.size();
			if (count > 0) {
				// Each row becomes a hashtable of field id to FieldData holding only the value,
				// the same shape addRows builds.
				this._fieldData.ensureCapacity(this._fieldData.size() + count);
				for (int i = 0; i < count; i++) {
					FieldValue[] fd = (FieldValue[])returnedData.elementAt(i);
					int n = this._fieldData.size();
					Hashtable data = new Hashtable();
					int l = fd.length;
					for (int j = 0; j < l; j++) {
						FieldData f1 = new FieldData(0, null,null, null, fd[j].Value, false, false, false, null); 
						data.put(fd[j].Id, f1);
					}
					fieldValuesForSection.addElement(data);
				}
				// rows of this section go after the rows of the sections already loaded before it
				int insertAt = positionInCurrentSection >= this._fieldData.size() ? this._fieldData.size() : positionInCurrentSection;
				this._fieldData.addAll(insertAt, fieldValuesForSection);
			}
		}
	}
	
	/**
	 * Appends each row as a hashtable at the end of _fieldData; n is read before the append, so it
	 * is the index of the hashtable just added and addField stores each field there.
	 */
	public void addRows(Vector returnedData) {
		if (null != returnedData) {
			int cnt = returnedData.size();
			if (cnt > 0) {
				int n = this._fieldData.size();
				this._fieldData.ensureCapacity(n + cnt);	
				for (int i = 0; i < cnt; i++) {
					FieldValue[] fd = (FieldValue[])returnedData.elementAt(i);
					n = this._fieldData.size();
					Hashtable data = new Hashtable();
					this._fieldData.addElement(data);
					int l = fd.length;
					for (int j = 0; j < l; j++) {
						FieldData f1 = new FieldData(0, null,null, null, fd[j].Value, false, false, false, null); 
						this.addField(n,fd[j].Id, f1);
					} 			
				}
			}
		}
	}
	
	@Override
	public void setSelectedRowIndex(int index) {
		this.actualRowIndex = resolvePosition(index);
		this.selectedRowIndex = this.actualRowIndex;
		
		if (useIndexedList) {
			this.actualRowIndex = this._listAdapter.positionToRowForActionClick(this.selectedRowIndex);
			this.selectedRowIndex = this._listAdapter.positionToRow(this.selectedRowIndex);
		}
	}

	@Override
	public Vector GetContextMenuItems() {
		// Returns items only when a row has the selection (not just a touch) and the list is not
		// empty; with no context actions or no selection the result is null. Each item uses the
		// action id parsed as int for its menu id.
		int selectedItemPosition = this._listView.getSelectedItemPosition();
		Vector menuItems = null;
		if (-1 != selectedItemPosition && this._listView.getAdapter().getCount() > 0) {
			Vector actions = this._composite.GetContextActions();
			int count = actions.size();
			if (count == 0) {
				return null;
			}
			menuItems = new Vector();
			for (int i = 0; i < count; i++) {
				FieldValue action = (FieldValue) actions.elementAt(i);
				menuItems.add(i, new MenuCellItem(Integer.parseInt(action.Id), 0, action.Id, action.Value, "", ""));
			}
		}
		return menuItems;
	}

	@Override
	public void addAction(String title, String value, int iTop) {
		
	}
	
	@Override
	public void setSelection(int position) { 
		// Only stored; show acts on the value 0 for hours lists.
		selectionPosition = position; 
	}

	/*
	 * Shows the footer action buttons for multi-row selection lists
	 */
	@Override
	public void RenderListViewAction() {
		// Each call appends one footer button per composite action, skipping row-item actions
		// (Style 3); without multi-select or composite actions the footer stays hidden.
		if(multiRowSelect && this._composite.getDAOADTComposite().Composite.CompositeActions!=null){
			this.footer.setVisibility(View.VISIBLE);
			for(int i=0; this._composite.getDAOADTComposite().Composite.CompositeActions!=null && i<this._composite.getDAOADTComposite().Composite.CompositeActions.length; i++) {
				DAOCompositeAction al = this._composite.getDAOADTComposite().Composite.CompositeActions[i];
				if (al.Style == 3) 
					continue;	
				DAOAction a = this._composite.getAction(al.ActionId);
				String actionname = this._composite.GetActionName(a, al.Name);
				addAction(actionname, al.ActionId,al.Position);
			}
			
		}else{
			this.footer.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Builds one footer action button whose view id is the action id, so the inherited _bch click
	 * handler can tell the actions apart; 2 dp padding is applied to the footer after each button.
	 */
	public void addAction(String actionName, int actionid, int iTop) {
		int[] buttonSpec = GetButtonSpecifications();
		int btnWidth = buttonSpec[0];
		int btnHeight = buttonSpec[1];
		
		Button btn = new Button(this._activity);
		btn.setText(actionName);
		btn.setTextColor(Color.WHITE);
		btn.setBackgroundColor(ADDConstants.COLOR.BOTTON_ACTION_BG_COLOR);
		btn.setTextSize(14.0f);
		btn.setTypeface(null, Typeface.BOLD);
		btn.setId(actionid);
		btn.setOnClickListener(_bch);
		btn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f));
		btn.setGravity(Gravity.CENTER);
		btn.setTag("");
		this.footer.addView(btn);
		int pad = ((ADDInfo) Application.getTheApp().getDeviceInfo())
				.getPxlFromDpi(2);
		this.footer.setPadding(pad, pad, pad, pad);
	}
	
	@Override
	public void refresh() {
		try {
			this._composite.Refresh(null);
			if (pullToRefresh) {
				((PullToRefreshListView)this._listView).onRefreshComplete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public  void refreshList() {
		// Forgetting the requested sections makes getView and fetchRecord request every indexed
		// section again when it comes into view.
		_listAdapter._sectionsRequestedList.clear();
		_listAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Reloads the data behind the current row through the adapter.
	 */
	@Override
	public void refreshListRow(){
		_listAdapter.refreshListRow(); 
	}

	@Override
	public void setSelectedListItem(View view) {
		_listItemClicked = view;
	}

	@Override
	public int getSelectedRowIndex() {
		return selectedRowIndex;
	}
	
	@Override 
	public void setCurrentAgendaDate(String _agendaDate) {
		_CurrentAgendaDate = _agendaDate;
	}
	
	/**
	 * Sets up the row count of each index section from the given section counts
	 */
	@Override
	public String setSectionCount(Hashtable sectionCount) {
		int len = _listAdapter.mSections.length;
		int count = 0;
		_listAdapter._sectionCount.clear(); 
		_listAdapter._sectionCount = new Vector(len);  
		_listAdapter._sectionsRequestedList.clear(); 
		_listAdapter._sectionsRequestedList = new Vector(len); 
		// Letter lists reserve section 0 for '#', so counting starts at index 1 and index 0 is set
		// to the leftovers at the end.
		if(!this._listAdapter._indexed_list_id.equalsIgnoreCase("HOURS"))
			_listAdapter._sectionCount.add(0, 0);
		
		int i = 0;
		int accum_count = 0;
		
		if (!this._listAdapter._indexed_list_id.equalsIgnoreCase("HOURS")) {
			i = 1; 
		}
		
		 // With an interval above 1, each section sums the counts of that many consecutive hour
		 // keys from mSectionHoursDef; with interval 2, section 0 sums "12a" and "1a". Interval 1
		 // uses the labels in mSections, such as "12a", as keys.
		 if (this._listAdapter._indexed_list_id.equalsIgnoreCase("HOURS") && indexedListHoursInterval > 1) {
			 int j = 0;
			 for( ; i < len; i++) {
				 count = 0;
				 for (int m = j; m < j + indexedListHoursInterval; m++) {
					 Integer count_ = (Integer) sectionCount.remove(_listAdapter.mSectionHoursDef[m]);
					 count += (count_ == null ? 0 : count_);
				 }
				 
				 if (accum_count < this.pageSize) {
					 accum_count += count; 
					 _listAdapter._sectionIndex2 = i + 1;
				 } 
				 
				 _listAdapter._sectionCount.add(i, count); 
				 j = j + indexedListHoursInterval;
					
			 }
		 } else {
			 for( ; i < len; i++) {
				Integer count_ = (Integer) sectionCount.remove(_listAdapter.mSections[i]);
				count = (count_ == null ? 0 : count_);
				
				if (accum_count < this.pageSize) {
					accum_count += count; 
					_listAdapter._sectionIndex2 = i + 1;
				} 
				
				_listAdapter._sectionCount.add(i, count); 
			 }	
		 }
		
		// The first page starts at section 0; SetSectionIndex then sets _sectionIndex2 to the end
		// of the first page-sized range.
		this._listAdapter._sectionPos = 0;
		this._listAdapter._sectionIndex1 = 0;
		this._listAdapter.SetSectionIndex();
		
		 Enumeration keys = sectionCount.keys();
		 int otherCount =0;
		 while(keys.hasMoreElements()) {
			 String key = (String) keys.nextElement();		 
			 otherCount += ((Integer)sectionCount.remove(key));
		 }
		 
		 if (!this._listAdapter._indexed_list_id.equalsIgnoreCase("HOURS")) { 
		 /* Set the total count for section of '#' symbol or other symbols */
			_listAdapter._sectionCount.set(0, otherCount);
		 }
		
		 return "";
	}

	@Override
	public String getSectionForNextPage() {
		return _listAdapter.getSectionForNextPage();
	}
	
	@Override
	public void showFilterOptions() {
		if (((TableView)this._composite).showAdvancedSearch()) {
			showAdvancedFilterOptions();
			return;
		}
	}

	/**
	 * Turns a ListView position into a row index by removing header rows. Example: one title
	 * header plus the pull-to-refresh row, position 3 gives 3 - 1 - 1 = 1.
	 */
	public int resolvePosition(int position) {
		int pos = position - this._listView.getHeaderViewsCount();
		// the pull-to-refresh list has an extra header row
		return pullToRefresh ? pos - 1 : pos;
	}

	@Override
	int getMenuSearchOffset() {
		Vector layoutCells = this._composite.GetLayout().getLayoutCells();
		int offset = 0;
		for (int i = 0; i < layoutCells.size(); i++) {
			Composite composite = ((LayoutCell) layoutCells.elementAt(i)).getComposite();
			if (composite != null) {
				if (composite.getCompositeType() == 9) {
					offset += 44;
				} else if (composite.getCompositeType() == 4 && ((Menu) composite).getMenuStyle() == 1) {
					offset += 50;
				}
			}
		}
		return offset;
	}

	/**
	 * reDrawLstView subtracts this height, the active layout's getLastHeight(2), from the space
	 * left for the list.
	 */
	public int getExpectedAdsHeight() {
		return Application.getTheLM().getActiveLayout().getLastHeight(2);
	}

	/**
	 * Sets the list height from the display height: minus the header height (40 dp when the header
	 * reports 0), minus getExpectedAdsHeight, minus getMenuSearchOffset plus 40 dp; 35 pixels less
	 * when conditions are shown and the header does not scroll; scaled by the composite's Height
	 * ratio when it is non-zero. Example: display 1920 px, density 3, header 0 (120 px), no ads,
	 * offset 44 dp (84 dp = 252 px) gives 1548 px, and ratio "0.5" gives 774 px.
	 */
	public void reDrawLstView() {
		if (null == this._listView) {
			return;
		}
		if (this._listView.getLayoutParams() == null) {
			new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		}
		Display display = _activity.getWindowManager().getDefaultDisplay();
		int menuSearchOffset = getMenuSearchOffset();
		int headerHeight = ((TableView)this._composite).GetLayout().getContainer().getmainpanel().getHeaderHeight();
		int titleHeight = headerHeight == 0 ? ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(40) : headerHeight;
		int listHeight = display.getHeight() - (titleHeight + getExpectedAdsHeight()
				+ ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(menuSearchOffset + 40));
		boolean showConditions = ((TableView)this._composite).showConditions();
		boolean headerScrolled = this._composite.getCDValue("ShowHeaderScrolled", false);
		if (showConditions && !headerScrolled) {
			listHeight -= 35;
		}
		String heightRatio = this._composite.getDAOADTComposite().Composite.Height;
		float ratio;
		if (heightRatio != null) {
			ratio = Float.parseFloat(heightRatio);
		} else {
			ratio = 0.0f;
		}
		((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(15);
		if (ratio != 0.0f) {
			listHeight = (int) (listHeight * ratio);
		}
		// With a visible footer, the list itself is shortened by the footer height so the action
		// buttons are not covered.
		if (this.footer.getVisibility() != View.GONE) {
			this._listView.getLayoutParams().height = listHeight - this.footer.getHeight();
		}
		// When the list shares the layout with other composites, it takes the height of its
		// content instead of the screen-based height.
		if (visibleMulCompTypeCounts() > 1 || ((TableView)this._composite).GetLayout().hasConditionalComp()) {
			listHeight = getMeasuredHeightofListView();
		}
		// The height goes to the view that holds the list in the container: the inflated indexed
		// layout, or the panel around the container for other lists; either must be a LinearLayout
		// or the cast throws.
		if (useIndexedList) {
			((LinearLayout) this._listView.getParent()).getLayoutParams().height = listHeight;
			this._listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		} else {
			((LinearLayout) this._listView.getParent().getParent()).getLayoutParams().height = listHeight;
			// On the dashboard layout the outer weight is set to 0 so the fixed height is not
			// stretched by the parent.
			if (this._composite.GetLayout().getId() == 12002367) {
				((LinearLayout.LayoutParams) ((LinearLayout) this._listView.getParent().getParent().getParent())
						.getLayoutParams()).weight = 0.0f;
			}
		}
	}

	/**
	 * Sums the measured height of every item plus list padding. ListView.getAdapter returns the
	 * header-wrapping adapter when headers exist, so header positions return the header views; the
	 * title header counts as 20 dp, or is skipped when it is the only item. Rows are measured at
	 * most as wide as the list, with divider height added per row; the result is 0 for an empty
	 * list among several composites.
	 */
	public int getMeasuredHeightofListView() {
		if (this._listView.getCount() == 0 && visibleMulCompTypeCounts() > 1) {
			return 0;
		}
		ListAdapter adapter = this._listView.getAdapter();
		int totalHeight = this._listView.getPaddingTop() + this._listView.getPaddingBottom();
		int width = this._listView.getWidth();
		for (int i = 0; i < this._listView.getCount(); i++) {
			View item = adapter.getView(i, null, this._listView);
			int itemHeight;
			if (item.getId() == ADDConstants.CustomR.id.ListView.listViewHeader()) {
				if (this._listView.getCount() <= 1) {
					continue;
				}
				itemHeight = ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(20);
			} else {
				item.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				itemHeight = item.getMeasuredHeight() + this._listView.getDividerHeight();
			}
			totalHeight += itemHeight;
		}
		return totalHeight;
	}

	/**
	 * Hides the letter overlay only when it is showing, clearing mShowing so the next letter
	 * change shows it again.
	 */
	private void removeWindow() {
		if (mShowing) {
			mShowing = false;
			mDialogText.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Row tap handler: sets the selection, then either hands the row to resource handling
	 * (ShowProgress), runs the -6 context action when the composite lists it, or, in multi-select
	 * lists, toggles the row's check box when the tap fell on the check box column.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			
			setstyles(arg1);
			selectedRowIndex = resolvePosition(arg2);
			
			actualRowIndex = selectedRowIndex;
			// In indexed mode the position counts rows of sections not yet loaded; actualRowIndex
			// keeps that position and selectedRowIndex is mapped to the row among loaded sections.
			if (useIndexedList) {
				actualRowIndex = _listAdapter.positionToRowForActionClick(selectedRowIndex);
				selectedRowIndex = _listAdapter.positionToRow(selectedRowIndex);
			}
			
			if (_composite.getCDValue("ShowProgress", false)) {
				// The selected row's value of property 1200020102 is looked up in the URL status
				// map; a missing or empty status counts as 0.
				String propId = getValue("1200020102");
				String status = Application.getTheDM().getUrlsStatusMap().get(propId);
				int nStatus = (status == null || status.length() == 0) ? 0 : Integer.parseInt(status);
				int eventId = _composite.GetLayout().getEventId();
                Application.getTheDM().handleResourceClick(arg1,propId,nStatus,eventId, "1200020102");	
                return;
			}

			Vector actions = _composite.GetContextActions();
			// A tap left of the check box column, or any tap in a single-select list, runs the -6
			// action only when it is among the composite's context actions; otherwise nothing
			// happens.
			if (!multiRowSelect || touchX <= (displayWidth - checkBoxWidth))
			{
				for (Iterator itr=actions.iterator(); itr.hasNext();) {
					FieldValue f = (FieldValue)itr.next();
					if (f.Id.equals(Integer.toString(-6))) {
						((TableView)_composite).notifyAction(Integer.toString( -6));
						return;
					}
				}
			}else{
				// touch on the check box column toggles the row selection
				CheckBox chk = (CheckBox) ((LinearLayout)((LinearLayout)arg1).getChildAt(1)).getChildAt(0);
				if(chk.isChecked()){
					// The checked state is read before toggling, so a checked row is removed from
					// selectedRows and an unchecked one added, then the box flips to match.
					selectedRows.remove(Integer.valueOf(resolvePosition(arg2)));
				}else{
					selectedRows.add(Integer.valueOf(resolvePosition(arg2)));
				}
				chk.toggle();
			}	
		}
	}

	void setstyles(final View view){
		try{
			boolean isChildList = (view.getParent() instanceof ListView);
			Drawable selectorDrawable = this._activity.getResources().getDrawable(ADDUtil.getResource("menuitem_background_focus9"));
			int[] stateSet = {android.R.attr.state_pressed, android.R.attr.state_focused};
			selectorDrawable.setState(stateSet); 
			view.getBackground();
		}catch(IllegalArgumentException e){
			
		}
	}
	
	class OnCreateMenuListener implements View.OnCreateContextMenuListener {
		@Override
		public void onCreateContextMenu(ContextMenu arg0, View arg1, ContextMenu.ContextMenuInfo arg2) {
		}
	}
	
	/**
	 * Keyboard or trackball selection: reaching the last item while more data exists loads the
	 * next part.
	 */
	class ItemSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			selectedRowIndex = resolvePosition(arg2);
			if (moreAvailable && (arg2+1 == _listAdapter.getCount())){
				if(useIndexedList) {
					selectedRowIndex = _listAdapter.positionToRow(selectedRowIndex);
					// Called for its side effect: it sets _sectionPos to the section of that
					// position before fetchRecord runs.
					_listAdapter.getSectionRowFromPosition(arg2);
					_listAdapter.fetchRecord();	
			    } else {
					((TableView)_composite).onPage("N");   
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}	
	}
	
	class onFocusChangeListener implements View.OnFocusChangeListener{
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
		}
	}

	/**
	 * The context menu item id is the action id; the selection is first set from the menu's row
	 * position.
	 */
	class MenuItemClickListener implements MenuItem.OnMenuItemClickListener {
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
			selectedRowIndex = resolvePosition(info.position);
			((TableView)_composite).notifyAction(Integer.toString(item.getItemId()));
			return true;
		}			
	}
 
 	/**
 	 * Forwards the button's tag ("P", "N") to TableView.onPage.
 	 */
 	class PageClick implements View.OnClickListener {
  		@Override
  		public void onClick(View v) {
  			String param = (String) v.getTag();
  			((TableView)_composite).onPage(param);
  		}
  	}
 	
 	class TouchEventListener implements View.OnTouchListener {
  		@Override
  		public boolean onTouch(View v, MotionEvent event) {
  			touchX = (int)event.getX();
  			// Returning false leaves the event to the list, so the click still reaches
  			// ItemClickListener, which reads touchX.
  			return false;
  		}
  	}
 	
 	/**
 	 * Tracks fling state and loads more data when the last item comes into view.
 	 */
 	class onScrollListener implements android.widget.AbsListView.OnScrollListener {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
	            	ADDList.this.isFlinging = true;
	            } else {
	            	ADDList.this.isFlinging = false;
	            }
		}
		  
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			
			int lastPositiontVisible = firstVisibleItem + visibleItemCount - 1;
			// The last item is visible when first plus visible count equals the total. Example:
			// first 10, 8 visible, total 18, last visible position 17.
			if((firstVisibleItem + visibleItemCount) == totalItemCount){
				selectedRowIndex = resolvePosition(lastPositiontVisible);
				// No request is made while the composite reports a call in progress, so repeated
				// scroll events during a load do not add requests.
				if(moreAvailable && !((TableView)_composite).getIsInCall()) {
					if(useIndexedList) {
						selectedRowIndex = _listAdapter.positionToRow(selectedRowIndex);
						// After a jump through the section index, fetching starts from the section
						// of position total+1; otherwise fetching happens only when that row is
						// not loaded, starting at its section.
						if(_listAdapter._sectionWasClicked)
						{
							_listAdapter.getSectionRowFromPosition(totalItemCount +1);
							_listAdapter.fetchRecord();
						}
						else
						{
							if(_listAdapter.getSectionRowFromPosition(totalItemCount +1) == null)
							{
								_listAdapter._sectionIndex1 = _listAdapter._sectionPos;
								_listAdapter.fetchRecord();
							}
						}
							
					}else {
						((TableView)_composite).onPage("N");
					}
				}
			}
			enableFastScroll = false;
			if (enableFastScroll && mReady && _fieldData != null && _fieldData.size()>0) {
				FieldValue[] fvalue = null;
				if(useIndexedList) {
					fvalue = _listAdapter.getSectionRowFromPosition(firstVisibleItem);
				} else {
					fvalue = (FieldValue[])_listAdapter._rowCollection.elementAt(firstVisibleItem);
				}
				// The overlay shows the upper-cased first letter of the first visible row's first
				// field, and removeCallbacks followed by postDelayed keeps it up until one second
				// after the last scroll event.
				if (fvalue != null && fvalue[0].Value != null && fvalue[0].Value.length() != 0) {
					char firstLetter = fvalue[0].Value.toUpperCase().charAt(0);
					if (!mShowing && firstLetter != mPrevLetter) {
						mShowing = true;
						mDialogText.setVisibility(View.VISIBLE);
					}
					mDialogText.setText(((Character)firstLetter).toString());
					mHandler.removeCallbacks(mRemoveWindow);
					mHandler.postDelayed(mRemoveWindow, 1000);
					mPrevLetter = firstLetter;
				}
			}
		}
	}
 	
 	
 	/**
 	 * Adapter that keeps rows in its own collections instead of the ArrayAdapter list:
 	 * _rowCollection for plain lists, and _rowSectionCollection for indexed lists, where getCount
 	 * covers every section from _sectionCount so rows not yet loaded still take positions and
 	 * trigger a load in getView. It also implements SectionIndexer for the fast-scroll index.
 	 */
 	public class TableViewAdapter extends ArrayAdapter<String> implements SectionIndexer {
 		/**
 		 * Rows in display order, each a FieldValue[]; the constructor's vector becomes this
 		 * collection.
 		 */
 		Vector _rowCollection = new Vector();
 		/**
 		 * Rows of loaded sections keyed by section index; sections without data have no entry.
 		 */
 		Hashtable<Integer, Vector> _rowSectionCollection = new Hashtable<Integer, Vector>();	
 		int _rowCount =-1;
 		/**
 		 * Index mode copied from the TableView: "HOURS" for hour sections, anything else for
 		 * letter sections; getSectionForNextPage also checks for "ABC".
 		 */
 		String _indexed_list_id;
 		/**
 		 * Exclusive end of the section range of the next request.
 		 */
 		public int _sectionIndex2;
 		/**
 		 * Row count of each section for the whole data set, filled by setSectionCount; all
 		 * position-to-section arithmetic walks this vector.
 		 */
 		Vector<Integer> _sectionCount = new Vector<Integer>(27); 
		/**
		 * Letter sections: '#' at index 0 followed by A–Z at 1 to 26; setSectionArray replaces
		 * them with hour labels in hours mode.
		 */
		private String[] mSections = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
		private String[] mSectionHours = {"12:00 AM", "01:00 AM", "02:00 AM", "03:00 AM", "04:00 AM", "05:00 AM", "06:00 AM", "07:00 AM", "08:00 AM", "09:00 AM", "10:00 AM", "11:00 AM",
										  "12:00 PM", "01:00 PM", "02:00 PM", "03:00 PM", "04:00 PM", "05:00 PM", "06:00 PM", "07:00 PM", "08:00 PM", "09:00 PM", "10:00 PM", "11:00 PM" };
		/**
		 * Hour keys used only to read hourly counts when one section spans several hours.
		 */
		private String[] mSectionHoursDef = {"12a", "1a", "2a", "3a", "4a", "5a", "6a", "7a", "8a", "9a", "10a", "11a",
				  "12p", "1p", "2p", "3p", "4p", "5p", "6p", "7p", "8p", "9p", "10p", "11p"}; /*Only for SectionCount Calculation */
		
		/**
		 * Section of the last position resolved by getSectionRowFromPosition or chosen through
		 * getPositionForSection.
		 */
		public int _sectionPos = -1;
		public int _posInCurrentSection = 0;
		/**
		 * First section of the next request.
		 */
		public int _sectionIndex1 = -1;
		/**
		 * Section for the no-argument scrollToSection; -1 turns it off.
		 */
		int _sectionClicked=0;
		/**
		 * Section indices already requested; fetchRecord asks only for sections not in it.
		 */
		Vector _sectionsRequestedList = new Vector(27);
		/**
		 * Set when the fast-scroll index jumps to a section and cleared after the next AddRows.
		 */
		boolean _sectionWasClicked = false;
		/**
		 * True when AddRows received data while no section was loaded.
		 */
		boolean _firstLoad = false;
		Context _context;
 		
 		public TableViewAdapter(Context context, int textViewResourceId, Vector collection) {
			super(context, textViewResourceId);
			_context = context;
			this._rowCollection = collection;
			// Needs the owning composite, so the adapter can only be built once _composite is set.
			setSectionArray();
		}

 		@Override
 		public int getViewTypeCount() {
 			return super.getViewTypeCount();
 		}

 		public void setSectionArray() {
			_indexed_list_id = ((TableView)_composite)._indexed_list_id;
			int eventId = ADDList.this._composite.GetLayout().getEventId();
			// Builds 24 / indexedListHoursInterval hour sections starting at midnight UTC of the
			// current day, formatted in UTC. With interval 1, "12 AM" becomes "12am" and then
			// "12a" once every "m" is removed, and the display label uses the configured time
			// format in upper case; with interval 3 the keys are 12a, 3a, 6a and so on.
			if(this._indexed_list_id.equalsIgnoreCase("HOURS")) {
				mSections = null;
				
				/*  
				 * Section labels start at midnight UTC of the current day and step by the
				 * configured hour interval; both label sets are formatted in UTC.
				 */
				SimpleDateFormat formatter = new SimpleDateFormat("h a", Locale.US);
				SimpleDateFormat formatterH = new SimpleDateFormat(StoreMgr.getGlobalConfig(eventId).GetMCTimeFormat(), Locale.US);
				TimeZone tzZone = TimeZone.getTimeZone("UTC");
				Long millisInUTCunix = (new Date()).getTime();
				Long differenceInMillis = millisInUTCunix - (millisInUTCunix % (24*60*60*1000));
				Date d = new Date(differenceInMillis);
				formatter.setTimeZone(tzZone);
				formatterH.setTimeZone(tzZone);
				int max_time = 24 / indexedListHoursInterval;
				mSections = new String[max_time];
				mSectionHours = new String[max_time];
				
				for (int i = 0; i < max_time; i++) {
					String time = formatter.format(d).replace(" ", "").toLowerCase();
					String actual_time = formatterH.format(d).toUpperCase();
					mSections[i]= time.replace(time.substring(time.length()-1),"");
					mSectionHours[i]= actual_time;
					d = new Date(d.getTime() + (indexedListHoursInterval*3600*1000));
				}
			}
 		}
 	
 		/**
 		 * Maps a position over all sections to a row index among loaded sections: rows of loaded
 		 * sections before the position's section plus the offset inside it. Example: counts [0, 3,
 		 * 4, 5], sections 1 and 3 loaded, position 8 lies in section 3 at offset 1, giving 3 + 1 =
 		 * 4.
 		 */
 		public int positionToRow(int position){
 			int i = getSectionForPosition1(position);
 			int t = 0;
 			int accum_section_count = 0;
 			int accum_section_count2 = 0;
 			boolean gotIt = false;
 			
 			int j = 0;
 			for ( ; j<=i; j++){
 				t +=_sectionCount.get(j);
 				if(_rowSectionCollection.containsKey(j)){  
 					accum_section_count2 += _sectionCount.get(j);
 					gotIt = true;
 				}
 			}
 			if(gotIt) {
 				accum_section_count2 = accum_section_count2 - _sectionCount.get(j - 1);
 			}
 			
 			accum_section_count = t - _sectionCount.get(j - 1);
 			return (accum_section_count2) + (position - accum_section_count); 
 		}
 		
 		/**
 		 * Same arithmetic as positionToRow but counting every section, loaded or not, so both
 		 * subtracted sums are equal and the result is the position itself (8 stays 8).
 		 */
 		public int positionToRowForActionClick(int position) {
 			int i = getSectionForPosition1(position);
 			int t = 0;
 			int accum_section_count = 0;
 			int accum_section_count2 = 0;

 			int j = 0;
 			for ( ; j<=i; j++){
 				t += _sectionCount.get(j);
 				accum_section_count2 += _sectionCount.get(j);
 			}
 			accum_section_count2 = accum_section_count2 - _sectionCount.get(j - 1);
 			accum_section_count = t - _sectionCount.get(j - 1);
 			return (accum_section_count2) + (position - accum_section_count); 
 		}

 		/**
 		 * Returns the labels bounding the section of a position. Hours: the section key and the
 		 * next key, or "24p" after the last section. Letters: quoted letters such as "'B'" and
 		 * "'C'", or "''" after Z.
 		 */
 		public String[] getSectionBound(int position){
 			int _section = getSectionForPosition1(position);
 			int _section_end = _section +1;
 			String[] ret = new String[2];
 			
 			if (this._indexed_list_id.equalsIgnoreCase("HOURS")) {
 				ret[0]= Arrays.asList(this.mSections).get(_section);
 				
 				if (_section == this.mSections.length-1 || _section_end==this.mSections.length) {
 					ret[1]= "24p";
 				} else {
 					ret[1]= Arrays.asList(this.mSections).get(_section_end);
 				}
 	 			
 			}
 			else {
 				ret[0]="'" + Arrays.asList(this.mSections).get(_section) + "'";
 				ret[1]= (_section_end == this.mSections.length) ? "''" : "'" + Arrays.asList(this.mSections).get(_section_end) + "'";
 			}
 			
 			return ret; 
 		}
 		
 		/**
 		 * Takes the start label from _sectionIndex2: "24p" past the last hour section, "''" past
 		 * Z, otherwise the label, quoted for letters. Example: letters with range 1 to 3 return
 		 * "'C'" and mark sections 1 and 2 as requested.
 		 */
 		public String getSectionForNextPage() {
 			int l = mSections.length;
 			String startSection = "";
 			if(_indexed_list_id.equalsIgnoreCase("HOURS")) {
 				if( _sectionIndex1 != l-1) {
 					startSection = ( _sectionIndex2 == l ) ? "24p" : mSections[_sectionIndex2];
 				}
 				else {
 					startSection = "24p";
 				}
 					
 			} else {
	 			if (_sectionIndex1== 26 || _sectionIndex2 == 27) {
	 				startSection = "''";
	 			} else if( _sectionIndex1 == 25 && _sectionIndex2 == 26) {
	 				startSection = "'" + mSections[_sectionIndex2] + "'";
	 			} else {
	 				startSection = "'" + mSections[_sectionIndex2] + "'";
	 			}
 			}
 			
 			// For "ABC" lists starting at A, the '#' section 0 is marked as requested together
 			// with the range.
 			if(ADDList.this._listAdapter._indexed_list_id.equalsIgnoreCase("ABC") && this._sectionIndex1 == 1 &&  !this._sectionsRequestedList.contains(0))
 				_sectionsRequestedList.add(0);
 			
 			// By pass intermediate sections in records requested list
 			for (int i = this._sectionIndex1; i < _sectionIndex2; i++) {
 				if (i == l + 1) break;
 				if (!this._sectionsRequestedList.contains(i)) {
 					this._sectionsRequestedList.add(i);
 				}
 			}
 			return startSection;
 		}

 		/**
 		 * Clears only the store of the current mode.
 		 */
 		public void ResetData() {
 			if (useIndexedList) {
 				_rowSectionCollection.clear();
 			} else 
 				this._rowCollection.removeAllElements();
 		}
 		
 		/**
 		 * Indexed mode splits a page among sections in order, filling each section up to its count
 		 * from _sectionCount and removing the rows from returnedData. Example: bound "'A','C'",
 		 * counts A 2, B 0, C 3, and 4 rows: A gets 2 rows, B gets no entry, C gets 2. Plain mode
 		 * appends the rows, replacing them on the dashboard layout.
 		 */
 		public void AddRows(Vector returnedData, Object extra) {
 			if (useIndexedList) {	
 				_firstLoad = false;
 				if ( _rowSectionCollection.size() == 0 ) {
 					_firstLoad = true;
 				}
 				String sectionBound = (String) ((Vector)extra).elementAt(1);
				int _sectionIndex1 = 0;
				int _sectionIndex2 = 0;
 				
 				String[] tmp = sectionBound.split(",");

 				if(this._indexed_list_id.equalsIgnoreCase("HOURS")) {
 					_sectionIndex1 = Arrays.asList(this.mSections).indexOf(tmp[0]);
 					_sectionIndex2 = Arrays.asList(this.mSections).indexOf(tmp[1]);	
 				}
 				else
 				{
 					_sectionIndex1 = Arrays.asList(this.mSections).indexOf(sectionBound.substring(1,2));
 					// In a bound such as "'C','D'", characters 1 and 5 are the two letters.
 					_sectionIndex2 = Arrays.asList(this.mSections).indexOf(sectionBound.substring(5,6));
 				}
 				
 				// the last section reaches to the end of the list
 				if(this._indexed_list_id.equalsIgnoreCase("HOURS")) {
 					if (tmp[1].equals("11p")) {
 						_sectionIndex2 = this.mSections.length;
 					}
 				} 
 				else {
 					if (sectionBound.substring(5,6).equals("'")) {
 						_sectionIndex2 = this.mSections.length;
 					}
 				}
 						
 				// An empty page returns after parsing, so nothing is refreshed and
 				// _sectionWasClicked stays set.
 				if(returnedData.size() == 0) return;
 						
 				int sectionPos = _sectionIndex1;
 				// A start label not found in mSections counts as section 0.
 				if (sectionPos == -1) {
 					sectionPos = 0;
 				}
 				Vector fieldValuesForSection = new Vector();
 				for (; sectionPos <= _sectionIndex2 && sectionPos < this._sectionCount.size(); sectionPos++) {
 				fieldValuesForSection = new Vector();
 				int recordCountPerSection = this._sectionCount.get(sectionPos);
 				while (recordCountPerSection > 0 && returnedData.size() != 0) {
 					fieldValuesForSection.add(returnedData.remove(0));
 							recordCountPerSection--;
 						}
 								
 						if (fieldValuesForSection.size() > 0) {
 							_rowSectionCollection.put(sectionPos, fieldValuesForSection);
 						}
 				}
 				Refresh();
 				_listAdapter._sectionWasClicked = false;
 			} else {
 				if (ADDList.this._composite.GetLayout().getId() == 12002367) {
					_rowCollection.removeAllElements();				 
				}
 				int cnt1 = _rowCollection.size();
 				for (int i =0; i < returnedData.size(); i++) {  
 					Object obj = returnedData.elementAt(i);
 					// In multi-select lists, rows whose RowSelectProp field equals "1" start
 					// checked; their index is the row count before this page plus i.
 					if(multiRowSelect){
 						int propId = ADDList.this._composite.getCDValue("RowSelectProp", -1);
 						if (propId > 0) {
 							FieldValue[] d = (FieldValue[])obj;
 							for (int j = 0; j<d.length; j++) {
 								
 								if (Integer.parseInt(d[j].Id) == propId) {
 									if (d[j].Value.equalsIgnoreCase("1")) {
 										selectedRows.add(Integer.valueOf(cnt1+i));
 									}
 									break;
 								}
 							}
 							
 						}
 					}
 					
 					_rowCollection.addElement(obj);
 				}
 			}
 		}
 				
 		/**
 		 * Returns the hour section of the current time in the event time zone when the agenda date
 		 * is the same day, otherwise -1; a date not in the "/Date(...)/" form also gives -1.
 		 * Example: interval 2 and current event hour 14 give section 7.
 		 */
 		public int getCurrentTimeForThisDate(String _CurrentAgendaDate) {
 			String ad = _CurrentAgendaDate.toLowerCase();
 			if (!ad.contains("/date(")) return -1;
 			if (!ad.contains(")/")) return -1;
 			
 			//Get the date given in "/Date(ticks)/" format
 			String userAgendaDate = Utilities.jsonStringToDateTicks(ad);		
 			
 			//Time zone of the event
 			int eventId = ADDList.this._composite.GetLayout().getEventId();
 			String tz = StoreMgr.getGlobalConfig(eventId).GetMCiPhoneConfTZ();
 			TimeZone mcTimeZone =  TimeZone.getTimeZone(tz);
 			Calendar nowCal = GregorianCalendar.getInstance(mcTimeZone);
 			// calOffset is the event zone's offset from UTC now; dif is the difference between the
 			// event offset and the device offset, so currentLocalTime is the device clock shifted
 			// to event-zone wall time.
 			int calOffset = mcTimeZone.getOffset(nowCal.getTimeInMillis());
 			
 			//Calculate the offset between event and local device
 			TimeZone localDeviceTime =  TimeZone.getDefault();
 			Calendar dCal = GregorianCalendar.getInstance(localDeviceTime);
 			int dif = calOffset - (TimeZone.getDefault().getOffset(dCal.getTimeInMillis()));			
 			
 			//Current time shifted into the event time zone
 			Calendar currentTime = Calendar.getInstance();
 			long currentLocalTime = currentTime.getTimeInMillis() + dif;
 			
 			// The agenda ticks are shifted by the event offset before both dates are formatted
 			// with the same device-zone formatter, so the two day strings compare on the same
 			// basis.
 			long userAgendaEpoch = (Long.parseLong(userAgendaDate) - calOffset);
 			
 			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");

 			String localDate = simpleDateFormat.format(new Date(userAgendaEpoch));
 			currentTime.setTimeInMillis(currentLocalTime);
 			Date currentMCDate = new Date(currentLocalTime);  
 			String currentDate = simpleDateFormat.format(currentMCDate);
 			
 			SimpleDateFormat formatter = new SimpleDateFormat("HH"); 
 			String currentTimeToString = formatter.format(currentMCDate);
 			int	currentHour = -1;
 			if(localDate != null && localDate.equals(currentDate)) {
 				currentHour = Integer.parseInt(currentTimeToString) / indexedListHoursInterval;
 			}
 			return currentHour;
 		}
 			
 		/**
 		 * Scrolls to the first row of a section, the sum of the counts before it; nothing happens
 		 * for -1 or when the child at that index is already at the top or the list cannot scroll
 		 * further down. The smooth scroll and the setSelection are posted so they run after the
 		 * current layout pass.
 		 */
 		public void scrollToSection(final int section) {
 			if(section == -1) return;
 			int positionInListview = 0;
 			for (int i= 0; i < section; i++) {
 				positionInListview += _sectionCount.get(i);
 			}

 			View view = _listView.getChildAt(positionInListview);
 			if (view != null && (view.getTop() == 0 || (view.getTop() > 0 && !ADDList.this._listView.canScrollVertically(1)))) {
 				return;
 			}
 			final int pos1 = positionInListview;
 			
 			mHandler.post(new Runnable() {
								@Override
			      				public void run() {
			      					_listView.smoothScrollToPosition(pos1, 0);
			      				}
			});
 			
 			mHandler.post(new Runnable() {
 								@Override
 			      				public void run() {
 			      					_listView.setSelection(pos1);
 			      				}
 							}
			);
 		}


 		/**
 		 * Scrolls to the clicked section: on the first load to position 0, otherwise to the sum of
 		 * the earlier counts plus one, clamped back to the sum when that would pass the end.
 		 */
 		public void scrollToSection() {
 			if(_sectionClicked == -1) return;

 			int positionInListview = 0;
 			
 			if (!_firstLoad) {
 				int temp_sum = 0;
 				for (int i= 0; i < _sectionClicked; i++) {
 					temp_sum += _sectionCount.get(i);
 				}
 				if (temp_sum != 0) {
 					positionInListview = temp_sum + 1;
 					if (positionInListview >= getCount()) positionInListview = temp_sum;
 				} 
 				else {
 					positionInListview = temp_sum;
 				}
 			}

 			_listView.setSelection(positionInListview);
 			_listView.smoothScrollToPosition(positionInListview);
 		}
 		
 		/**
 		 * Grows the range from _sectionIndex1 until the counted rows pass pageSize. Example:
 		 * pageSize 50, start 1, counts 30, 25, 10 give 30 then 55, so the loop stops at 3 and the
 		 * range is 1 to 3. When the rest of the list has fewer rows than pageSize, the start moves
 		 * back over earlier sections to fill the page.
 		 */
 		public void SetSectionIndex() {
 			int accum_count = 0;
 			int i = _sectionIndex1; 
 			_sectionIndex2 = mSections.length;
 			for(; i < mSections.length; i++){
				if(accum_count <= ADDList.this.pageSize) {
					accum_count += _sectionCount.elementAt(i);
					
				} else {
					//get out of loop
					break;
				}
 			}
			
 			if (i != _sectionIndex1) {
				_sectionIndex2 = i;
			} 
 			
 			if (accum_count < ADDList.this.pageSize) {
 				i = _sectionIndex1;

				for(; i >= 0; i--) {
					if(accum_count <= ADDList.this.pageSize) {
						accum_count += _sectionCount.elementAt(i);
						
					} else {
						//get out of loop
						break;
					}
	 			}
				
				if (i != _sectionIndex1) {
					_sectionIndex1 = i + 1; 
				} 
 			}
 			
 			// Keeps the range at least one section long.
 			if (_sectionIndex1 == _sectionIndex2) _sectionIndex2 = _sectionIndex1 + 1;
 		}
 		
 		/**
 		 * Walks the counts until they pass the position, steps back to that section and returns
 		 * the row at the offset, or null when the section or the row is not loaded. Example:
 		 * counts [0, 3, 4], position 5 gives section 2, offset 5 - (7 - 4) = 2.
 		 */
 		public FieldValue[] getOldSectionRowFromPosition(int position) {
 			int _sectionPos = 0;
 			int tot_collection_cnt = 0;
 			int positionInCurrentSection = 0;
 			
			while (tot_collection_cnt <= position && _sectionPos < mSections.length ) {
 				tot_collection_cnt += _sectionCount.elementAt(_sectionPos++);
 			}
 			
 			//if the current section < listview current section, set previous to current section
 			if ( _sectionPos != 0) {
 				_sectionPos = _sectionPos -1;
 			}
 			
 			//calculate position in the section
 			positionInCurrentSection = position - (tot_collection_cnt - _sectionCount.elementAt(_sectionPos));
 			
 			if (!_rowSectionCollection.containsKey(_sectionPos)) {
 				return null;  //the section data is not loaded yet
 			}
 			
 			Vector fValues = _rowSectionCollection.get(_sectionPos);
 			int cnt = fValues.size();
 			if ( cnt <= positionInCurrentSection ) {
 				return null;
 			}
 			
 			return (FieldValue[]) fValues.elementAt(positionInCurrentSection);
 		}
 				
 		/**
 		 * Same walk as getOldSectionRowFromPosition, returning only the offset inside the section.
 		 */
 		public int getPositionInCurrentSection(int position) {
 			int _sectionPos = 0;
 			int tot_collection_cnt = 0;
 			int positionInCurrentSection = 0;
 			
			while (tot_collection_cnt <= position && _sectionPos < mSections.length ) {
 				tot_collection_cnt += _sectionCount.elementAt(_sectionPos++);
 			}
 			
 			//if the current section < listview current section, set previous to current section
 			if ( _sectionPos != 0) {
 				_sectionPos = _sectionPos -1;
 			}
 			
 			//calculate position in the section
 			positionInCurrentSection = position - (tot_collection_cnt - _sectionCount.elementAt(_sectionPos));
 			return positionInCurrentSection;
 		}
 		
 		/**
 		 * Indexed lists replace the row at the section offset of the position and return when the
 		 * section or row is not loaded; plain lists replace the row at actualRowIndex, not at
 		 * position.
 		 */
 		public void updateSectionRowFromPosition(int position, FieldValue[] fieldValues, String sectionValue) {
 			if (useIndexedList) {
 				int _sectionPos = 0;
 				int tot_collection_cnt = 0;
 				int positionInCurrentSection = 0;
 				
 				while (tot_collection_cnt <= position && _sectionPos < mSections.length ) {
 					tot_collection_cnt += _sectionCount.elementAt(_sectionPos++);
 				}
 				
 				//if the current section < listview current section, set previous to current section
 				if ( _sectionPos != 0) {
 					_sectionPos = _sectionPos -1;
 				}
 				
 				//calculate position in the section
 				positionInCurrentSection = position - (tot_collection_cnt - _sectionCount.elementAt(_sectionPos));
 				
 				if (!_rowSectionCollection.containsKey(_sectionPos)) {
 					return;  
 				}
 				
 				Vector fValues = _rowSectionCollection.get(_sectionPos);
 				int cnt = fValues.size();
 				if ( cnt <= positionInCurrentSection ) {
 					return;
 				}
 				
 				fValues.elements();
 				fValues.set(positionInCurrentSection, fieldValues);
 				_rowSectionCollection.remove(Integer.valueOf(_sectionPos));
 				_rowSectionCollection.put(_sectionPos, fValues);
 			} else {
 				_rowCollection.remove(actualRowIndex);
 				_rowCollection.add(actualRowIndex, fieldValues);
 			}
 		}
 		
 		/**
 		 * Same walk as getOldSectionRowFromPosition, but leaves the section in _sectionPos and the
 		 * offset in _posInCurrentSection; getView, the selection listener and the scroll listener
 		 * rely on these side effects.
 		 */
 		public FieldValue[] getSectionRowFromPosition(int position) {
 			int tot_collection_cnt = 0;
 			_sectionPos = 0;
 			
 			while (tot_collection_cnt <= position && _sectionPos < mSections.length && _sectionCount.size() > _sectionIndex1) {
 				tot_collection_cnt += _sectionCount.elementAt(_sectionPos++);
 			}
 			
 			//if the current section < listview current section, set previous to current section 
 			if ( _sectionPos != 0) {
 				_sectionPos = _sectionPos -1;
 			}
 			
 			//calculate position in the section
 			_posInCurrentSection = position - (tot_collection_cnt - _sectionCount.elementAt(_sectionPos));
 			
 			if (!_rowSectionCollection.containsKey(_sectionPos)) {
 				return null;  //the section data is not loaded yet
 			}
 			
 			Vector fValues = _rowSectionCollection.get(_sectionPos);
 			int cnt = fValues.size();
 			if ( cnt <= _posInCurrentSection ) {
 				return null;
 			}
 			
 			return (FieldValue[]) fValues.elementAt(_posInCurrentSection);
 		}
 		
 		public void Refresh() {
 			this.notifyDataSetChanged();
 		}
 		
 		void setClickedSection(int section) {
 			this._sectionClicked = section;
 		}

 		/**
 		 * Indexed lists request the section of actualRowIndex again with the refresh flag set;
 		 * other lists rerun the composite's filter.
 		 */
 		public void refreshListRow() {
 			if (useIndexedList) {
 				String[] sectionBound = getSectionBound(actualRowIndex);
 				((TableView)ADDList.this._composite).onSectionPage(sectionBound[0], sectionBound[1], true);
 			} else {
 				((TableView)ADDList.this._composite).RunFilterForListRefresh();
 			}
 		}
 		
 		@Override
 		public View getView(int arg0, View arg1, ViewGroup arg2) {
 			LinearLayout container = null;
 			LinearLayout row= null;
 			Hashtable <String, String> exps = new Hashtable <String, String>();
 			int bgColor = -1;
 			int bgImage = -1;
 			
 			FieldValue[] fd = null;
 			String agendaSectionHeader = "";
 			if (useIndexedList) {
 				if (!shouldHideSectionHeader())
 					agendaSectionHeader = showSectionHeader(arg0); 	
 				
 				// A null row means its section is not loaded: when some section is already loaded
 				// the next request starts at this row's section, which getSectionRowFromPosition
 				// left in _sectionPos; the row is read again after the request.
 				if (null == getSectionRowFromPosition(arg0)) {
 	 				if (0 != this._rowSectionCollection.size()) {
 						this._sectionIndex1 = this._sectionPos;
 	 				}
 					ADDList.this._listAdapter.setClickedSection(this._sectionPos);
 					ADDList.this._listAdapter.setClickedSection(-1);
 					fetchRecord();
 					Refresh();
 				}
 				fd = getSectionRowFromPosition(arg0);
 			} else {			
 				fd = (FieldValue[])this._rowCollection.elementAt(arg0);
 			}

	 		// Without a watermark, even and odd positions get alternating selector images. On the
	 		// dashboard layout the global config value "2321" decides: 1, or 2 when an admin
	 		// splash was uploaded, uses the dashboard list color for every row.
	 		if(!ADDList.this._composite.GetLayout().getShowWatermark()){
	 			if(ADDList.this._composite.GetLayout().getId() == 12002367) {
	 				boolean isBGImg = false;
	 				int backGroundImageOrColor = 0;
	 				try {
						 backGroundImageOrColor = Integer.parseInt(StoreMgr.getGlobalConfig(ADDList.this._composite.GetLayout().getEventId()).GetValue("2321"));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
	 				
	 				if (backGroundImageOrColor == 1 || (backGroundImageOrColor == 2 && ADDList.this._composite.GetLayout().hasAdminUploadedSplash())) {
	 					isBGImg = true;
	 				}
	
	 				if (isBGImg) {
	 					bgColor =  (arg0%2 == 0) ? StoreMgr.getConferenceMgr(ADDList.this._composite.GetLayout().getEventId()).GetDashboardListBackColor() : StoreMgr.getConferenceMgr(ADDList.this._composite.GetLayout().getEventId()).GetDashboardListBackColor();
	 				} else {
	 					bgImage =  (arg0%2 == 0) ? ADDUtil.getResource("list_dashboard_bg_selector_alt") : ADDUtil.getResource("list_dashboard_bg_selector");
	 				}
	 			} else {
		 			if (!ADDList.this._composite.GetLayout().hasConditionalComp()){ 
		 				bgImage = (arg0%2 == 0) ? ADDUtil.getResource("list_bg_selector_alt") : ADDUtil.getResource("list_bg_selector");
			 		} else { 
			 			if((arg0%2)==0)
			 				ADDUtil.getResource("list_lid_bg_selector_alt");
			 			else
			 				bgImage = ADDUtil.getResource("list_lid_bg_selector");
			 		}
	 			}
 			}
	 		
	 		// Expressions are evaluated once per position and cached, so later calls for the same
	 		// position reuse the results.
	 		if (null != fd && ADDList.this.expressions.size() > 0) {
	 			if (!ADDList.this.evaluatedExps.containsKey(arg0)) {
	 				ADDList.this.EvaluateExpressions(arg0, fd);
	 			}
	 				
	 			exps = ADDList.this.evaluatedExps.get(arg0);
	 		} 
	 		
 			if (arg1 != null) {
 				if (useIndexedList) {
 					container = (LinearLayout)arg1;
					LinearLayout sectionViewLayout = (LinearLayout) container.getChildAt(0);
 					row = (LinearLayout)container.getChildAt(1);
					sectionViewLayout.setVisibility(View.VISIBLE);
					TextView agendaSectionView = (TextView) sectionViewLayout.getChildAt(0);
					if (agendaSectionHeader != null && agendaSectionHeader != "" && agendaSectionHeader.length() > 0) {
						agendaSectionView.setText(agendaSectionHeader);
					} else {
						sectionViewLayout.setVisibility(View.GONE);
					}
 				} else {
 					row =(LinearLayout)arg1;
 				}
 				
 				// The check box sits at child 0 of the row's child 1; its state is set from
 				// selectedRows on every bind because recycled views keep the previous row's state.
 				if (multiRowSelect) {
					CheckBox chk =(CheckBox)((LinearLayout)((LinearLayout)arg1).getChildAt(1)).getChildAt(0);					
					if(selectedRows.contains(arg0)){
						chk.setChecked(true);
					}else{				
						chk.setChecked(false);
					}
 				}
 				
 				// The color band is child 0 of the row; the row's "VL" field picks the color and
 				// "CL" gives the color code.
 				if(ADDList.this.showColorBand) {
 				LinearLayout colorBandColumn = (LinearLayout) row.getChildAt(0);
 					if(colorBandColumn != null && nodeColorBand != null){
 						/* 
 						 * Get the name of ColorCode field 
 						 */
 						String colorPropName = nodeColorBand.optString("CL");
 						String colorStringValue = ADDList.this.lf.getText(fd, colorPropName);

 						/* 
 						 * Get the value of Display field 
 						 */
 						String valuePropName = nodeColorBand.optString("VL");
 						String tempValue = ADDList.this.lf.getText(fd, valuePropName);
 						/*
 						 * Display value 1 uses the default band color, 2 uses the row's color code
 						 * when color codes are enabled; otherwise the band is transparent
 						 */
 						int colorCode = tempValue.equals("1") ? ADDConstants.COLOR.LIST_COLOR_BAND :
 										   tempValue.equals("2") ? (StoreMgr.getGlobalConfig(ADDList.this.getComposite().GetLayout().getEventId()).GetColorcode() !=0 &&
 												   colorStringValue.length() > 0 ? (int)(Long.parseLong("FF"+colorStringValue,16)): Color.TRANSPARENT) : 
 												   	Color.TRANSPARENT ;
 						colorBandColumn.setBackgroundColor(colorCode);
 					}
 				}
 				
 				// The badge column is child 2 when a color band precedes it, otherwise child 1;
 				// the count comes from the app by event key, and a count of "0" hides the column.
 				// Any exception leaves the column as it was.
 				if(ADDList.this.ShowBadgeInList_SL && fd!=null) {
 					try {
 						String eventKey = "0";
 						if(fd != null && fd.length > 0) {
 							int eid = Integer.parseInt(fd[0].Id);
	 						if (eid == 2300101) {
	 							eventKey = fd[0].Value;
	 						}
 						}
 						int index = 0;
 						index =(ADDList.this.showColorBand) ? 2 : 1;
 						LinearLayout ColorBadgeColumn =(LinearLayout) row.getChildAt(index);
						ADDCircularView notificationBadge = (ADDCircularView) ColorBadgeColumn.getChildAt(0);
						TextView eventCount = (TextView) notificationBadge.getChildAt(0);
						String count  = ADDApp.getTheApp().getEventPNCount(eventKey); 
						if(!count.equals("0")){
							eventCount.setText(count);
							ColorBadgeColumn.setVisibility(View.VISIBLE);
						}else{
							ColorBadgeColumn.setVisibility(View.GONE);
						}
 					} catch(Exception ex) {
 						
 					}
 					
 				}
 				// The refresh icon column comes after the band and badge columns when present, at
 				// index 1 plus one for each. It shows when the status is "-1": the default when
 				// the row has no 1200020102 field or the status map is null, or the map's value; a
 				// row missing from the map gives null and hides the icon.
 				if (ADDList.this._composite.getCDValue("ShowProgress", false)) {
 			    	String value = "-1";
 			    	LinearLayout refreshIconLayout = null;

 			    	if (fd != null)
 			    	for (FieldValue field : fd)
 			    	{	  
 			    		if(field.Id.equals("1200020102")){
 				    		String id = field.Value; 
 				    		value = (Application.getTheDM().getUrlsStatusMap()!= null) ? Application.getTheDM().getUrlsStatusMap().get(id) : "-1";
 				    		break;		  
 			    		}
 			    	}
 			    	try {
 					if(ADDList.this.showColorBand && ADDList.this.ShowBadgeInList_SL) {
 						refreshIconLayout = (LinearLayout)row.getChildAt(3);
 					} else if(!ADDList.this.showColorBand && ADDList.this.ShowBadgeInList_SL) {
						refreshIconLayout = (LinearLayout)row.getChildAt(2);
 					} else if(ADDList.this.showColorBand && (!ADDList.this.ShowBadgeInList_SL)) {
 						refreshIconLayout = (LinearLayout)row.getChildAt(2);
 					} else {
 						refreshIconLayout = (LinearLayout)row.getChildAt(1);
 					} 

 					if(value!= null && value.equalsIgnoreCase("-1")) {
 					    refreshIconLayout.setVisibility(View.VISIBLE);/*Visible Relay Icon*/
 					    
 					} else {
 					    refreshIconLayout.setVisibility(View.GONE);
 					}
 			    	}
 					catch(Exception ex ){
 					
 					}
 				}
 				if (fd==null) return arg1;  //indexed list rows that don't have data yet

 				// Each mapped field is written into the child view whose id is the property id;
 				// text that contains a tag such as "<b>x</b>" is rendered with Html.fromHtml.
 				for (Integer oi: ADDList.this.fieldsMap.keySet()) {
 					String uid = ADDList.this.fieldsMap.get(oi);
 					String value = ADDList.this.lf.getText(fd, uid);
 					View vw = arg1.findViewById(oi);
 					
 					if (vw instanceof TextView) {
 						if (value != null && value.matches(".*\\<[^>]+>.*")) {
 							((TextView) vw).setText(Html.fromHtml(value));
 						} else {
 							((TextView) vw).setText(value);
 						}
 						vw.setVisibility(View.VISIBLE);
 					} else 	if (vw instanceof ImageView) {
						vw.setTag(ADDConstants.CustomR.id.listImageTagKey() , Integer.valueOf(arg0));
						vw.setVisibility(View.GONE);	
						if (value != null) {
							try {
								if (!value.isEmpty()) {
									Cookie c = new Cookie("GET_IMAGE", Integer.toString(arg0), vw,
										ADDList.this.getComposite().GetLayout().getEventId());
									c.addExtra("URL", value);
									if (null != ADDList.this._composite.getImageDimension(oi)) {
										c.addExtra("Dimension", ADDList.this._composite.getImageDimension(oi));
									}
									ImageMgr.getImage(c, value, ADDList.this.lf);
								}
							} catch (Exception e) {
							}
						}
 					}

 					// Each style attribute of the field is applied only when its "EX" expression
 					// evaluated to 1 for this position.
 					if (ADDList.this.propStyles.containsKey(oi)) {
 						Vector<JSONObject> attrs = ADDList.this.propStyles.get(oi);
 						/* An attribute is applied only when the test (EX) 
 						 * associated with it evaluated to 1.
 						 */
 						for (Iterator<JSONObject> itr=attrs.iterator(); itr.hasNext();) {
 							JSONObject attr = itr.next();
 							
 							String exId = attr.optString("EX");
 							String exResult = exps.get(exId);
 							if (null != exResult && 1 == Integer.parseInt(exResult)) {
 								ADDList.this.lf.setAttributes(arg0, vw, attr, true);
 							}
 						}
 					}
 				}
 				
 				 // Uses the first non-row-item action whose view exists in this row; the view gets
 				 // a circle background and the icon of the row's default action. Relative paths
 				 // and http(s) URLs are loaded through ImageMgr, other values are resource names,
 				 // and the view id becomes the action id. Without a default action the view is
 				 // hidden but keeps its space.
 				 if (ADDList.this.showListAction && (fd != null)) {
 						DAOCompositeAction[] actions = ADDList.this.getComposite().getDAOADTComposite().Composite.CompositeActions;
				        View actionView= null;
 						for(int  i=0; actions!=null && i<actions.length; i++) {
				            DAOCompositeAction action = actions[i];
				            if (action.Style == 3) 
				                continue;  //row items have no action view
				            actionView =  arg1.findViewById(action.ActionId);
				            if (actionView == null) continue;
				            break;  //use the first non-rowitem action that has a view
 						}
 						
 						if (actionView != null) {
 							DAOAction axn = ADDList.this.getDefaultListAction(fd);
 							if (null != axn && null != actionView) {
 								String strIPath = axn.IconTop;
 								Drawable circleDrawable = null;
								circleDrawable = ADDUtil.getCircle(ADDList.this._activity, ADDUtil.borderColorForActionIcon(strIPath), ADDConstants.COLOR.ACTION_FILL_COLOR, 40, 2);
								if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
								  actionView.setBackground(circleDrawable);
								} else {
								 actionView.setBackgroundDrawable(circleDrawable);
								}
 
	 							if(strIPath != null && (strIPath.startsWith("./" ) || strIPath.startsWith("../") ||
	 										strIPath.startsWith("http://" )|| strIPath.startsWith("https://" ))) {
	 								Cookie c = new Cookie("GET_IMAGE", Integer.toString(arg0), actionView,
		 				        		ADDList.this.getComposite().GetLayout().getEventId());
	 								c.addExtra("URL", strIPath);
	 								ImageMgr.getImage(c, strIPath, ADDList.this.lf);
	 							} else {
	 								((ImageView)actionView).setImageResource(ADDUtil.getResource(strIPath));
	 							}
	 							actionView.setId(axn.Id);
	 							actionView.setVisibility(View.VISIBLE);
 							} else {
 								actionView.setVisibility(View.INVISIBLE);
 							}
 						}
 		        }
 				return arg1;
 			}
 			
 			// New indexed views wrap the row in a vertical container with a 20 dp section header
 			// row on top, hidden when the position does not start a section.
 			if (useIndexedList) {
 				int color = ADDConstants.COLOR.LIST_SECTION_HEADER_BG;
 				int color2 = ADDConstants.COLOR.LIST_SECTION_HEADER_FONT_COLOR;
 				int bg = ADDUtil.getResource("compositeheaderbg");
 				LinearLayout sectionViewLayout = new LinearLayout(ADDList.this._activity);
 				sectionViewLayout.setTag("SectionHeader");
 				sectionViewLayout.setOrientation(LinearLayout.HORIZONTAL);
 				
 				container = new LinearLayout(ADDList.this._activity);
 				container.setOrientation(LinearLayout.VERTICAL);
 				
 				TextView agendaSectionView = new TextView(ADDList.this._activity);
 				agendaSectionView.setBackgroundColor(color);
 				agendaSectionView.setTextSize(14.0f);
 				agendaSectionView.setTextColor(color2);
 				agendaSectionView.setGravity(Gravity.CENTER);
 				agendaSectionView.setBackgroundResource(bg);
 				
 				agendaSectionView.setTypeface(agendaSectionView.getTypeface(), Typeface.BOLD);
 				
 				int  titlesize= ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(20);
 				sectionViewLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, titlesize));
 				sectionViewLayout.setGravity(Gravity.CENTER_HORIZONTAL);
 				sectionViewLayout.setBackgroundResource(bg);
 				sectionViewLayout.addView(agendaSectionView);
 				container.addView(sectionViewLayout);
 				
 				if (agendaSectionHeader != null && agendaSectionHeader != "" && agendaSectionHeader.length() > 0 ) {
 					agendaSectionView.setText(agendaSectionHeader);
 				} else {
 					sectionViewLayout.setVisibility(View.GONE);
 				}
 			}
 			
 			if (multiRowSelect) {
 				// The row layout helper builds the row from the field data; multi-select rows are
 				// built with their check box state.
 				final boolean isChecked =  selectedRows.contains(arg0);
 				row = ADDList.this.lf.GetCustomLayout(ADDList.this._activity, arg0, fd, isChecked);
 			} else {
 				row = ADDList.this.lf.GetCustomLayout(ADDList.this._activity, arg0, fd);
 			}
 			
	 		// A background color wins over a background image; with neither the row is
	 		// transparent.
	 		if (bgColor != -1) {
	 			row.setBackgroundColor(bgColor);
	 		} else if (bgImage != -1){
	 			row.setBackgroundResource(bgImage);
	 		} else {
	 			row.setBackgroundColor(Color.TRANSPARENT);
	 		}
			if (useIndexedList) {
				container.addView(row);
				return  container;
	 		} else {
	 			return row;
	 		}
 		}
 		
 		/**
 		 * Only hours lists can hide section headers, as set by the event's global config.
 		 */
 		public boolean shouldHideSectionHeader() {
			boolean shouldHide = false;
			int eventId = ADDList.this._composite.GetLayout().getEventId();
			
			if(useIndexedList && _indexed_list_id != null && _indexed_list_id.equalsIgnoreCase("HOURS") ) {
				shouldHide = StoreMgr.getGlobalConfig(eventId).hideAgendaSectionHeader();
			}
			return shouldHide;
		}
 		
 		/**
 		 * Returns the label of the section that starts at this position, or "" when the position
 		 * is inside a section; empty sections are skipped. Example: counts [0, 3, 0, 2]: order 0
 		 * gives section 1, order 3 gives section 3 after skipping empty section 2, and order 1
 		 * gives "".
 		 */
 		private String showSectionHeader(int  order) {
 			int count = 0;
 			for (int i =0; i < _sectionCount.size(); i++) {
 				if (_sectionCount.elementAt(i) == 0)
 					continue;
 				if (count == 0 && order == 0)
 					 return this._indexed_list_id.equalsIgnoreCase("HOURS") ? this.mSectionHours[i] : this.mSections[i]; 	
 				count += _sectionCount.elementAt(i); 
 				if (order < count) return "";
 				if (count == order) {
 					for(; _sectionCount.elementAt(++i) == 0;);  //skip the empty section
 					 return this._indexed_list_id.equalsIgnoreCase("HOURS") ? this.mSectionHours[i] : this.mSections[i]; 
 				}	
 			}
 			return ""; 
 		}
 		
 		@Override
 		public int getCount() {
 			int cnt = 0;
 			
 			if (useIndexedList) {
 				this._rowCount = 0;
 				for (int i = 0; i< _sectionCount.size(); i++) {
 					this._rowCount += _sectionCount.get(i);
 				}
				cnt = this._rowCount;
 			} else {
	 			if (null != this._rowCollection) {
	 				cnt = this._rowCollection.size();   
	 			}
 			}
 			return cnt;
 		}

 		/**
 		 * Recomputes the page range, then requests from the first section in it not yet requested
 		 * up to just after the last such section, marking them as requested; nothing is sent when
 		 * all were requested. Example: letters with range 2 to 5 and section 2 requested give
 		 * "'C'" to "'E'".
 		 */
 		public void fetchRecord()
 		{
 			SetSectionIndex();
 			
 			int start_tmp = _sectionIndex1;
 			int end_tmp = start_tmp + 1;
 			boolean hasNewSections = false;
 			
 			/* 
 			 * Mark the sections not requested yet; the request starts at the first of them
 			 * */
 			for (int i = _sectionIndex1; i < _sectionIndex2; i++) {
 				if (!this._sectionsRequestedList.contains(i)) {
 					if (!hasNewSections) {
 						start_tmp = i;
 						hasNewSections = true;
 					}
 					this._sectionsRequestedList.add(i);
 					end_tmp = i+1; 
 				}
 			}
 			
 			if (!hasNewSections) return; 
 			
 			String loadfrom = "";
 			String loadto = "";
 			
 			if( _listAdapter._indexed_list_id.equalsIgnoreCase("HOURS")) {
 				loadfrom = mSections[start_tmp];
 				// The end label becomes "24p" when the request reaches the last hour section, and
 				// "''" after Z for letters.
 				loadto = (start_tmp != mSections.length-1 && end_tmp != mSections.length) ? mSections[end_tmp] : "24p";
 			} else {
 				loadfrom = "'" + mSections[start_tmp] + "'";
 				loadto = (start_tmp != 26 && end_tmp != mSections.length) ? "'" + mSections[end_tmp] + "'" : "''";
 			}
 			 
 			((TableView)ADDList.this._composite).onSectionPage(loadfrom, loadto, false);
 		}
 		
 		@Override
 		public String getItem(int position) {
 			int pos = resolvePosition(position);
 			if (useIndexedList) {
 				return (String) (Object) getSectionRowFromPosition(pos);
 			}
 			return (String) this._rowCollection.elementAt(pos); 
 		}
 		
		@Override
		public long getItemId(int position) {
			int pos = resolvePosition(position);
			return pos;
		}
 		
 		/**
 		 * Tests whether b occurs in a, trying a match only from the first occurrence of b's first
 		 * character and stopping at the first mismatch after that. Example: a "banana", b "nan"
 		 * matches at index 2; a or b null, or b longer than a, gives false.
 		 */
 		public boolean match(String a, String b) {
 			boolean found = false;
 			
 			if (null == a || null == b) {
 				return found;
 			}
 			
 			if (b.length() > a.length()) {
 				return found;
 			}
 			
 			int i = 0;
 			int ii = 0;
 			do {
 				if (b.charAt(i) == a.charAt(ii)) {
 					i++;
 					ii++;
 				} else {
 					if (i > 0) {
 						break;
 					}
 					ii++;
 				}
 			} while (ii < a.length() && i < b.length());
 			
 			if (i == b.length()) {
 				found = true;
 			}
 			return found;
 		}
 		
 		/**
 		 * Returns the number of rows of requested sections before the given one, where
 		 * addRows_Indexed inserts that section's rows; 0 when no counts are set.
 		 */
 		public int getPositionForLoadedSections(int _sectionPos) {
 			int position = 0;
 			// Calculate position based on previous loaded section records
 			if ((this._sectionCount == null) || (this._sectionCount.size() ==0) || (this._sectionCount.get(0) ==null)) {
 				return position ;
 			}
 			
 			for (int i =-1; ++i < this._sectionsRequestedList.size();  ) {
 				int sectionLoadedIndx1 = (Integer)this._sectionsRequestedList.get(i);
 				if ((_sectionPos> sectionLoadedIndx1)) {
 					int sectionCount = this._sectionCount.get(sectionLoadedIndx1);
 					position += sectionCount;
 				} 
 			}
 			return position;
 		}
 		
 		@Override
 		public int getPositionForSection(int section) {
 			_sectionWasClicked = true;
 			int position = 0;
 			/* Calculate position based on all previous section records */
 			if ((this._sectionCount == null) || (this._sectionCount.size() ==0) || (this._sectionCount.get(0) ==null)) {
 				return position ;
 			}
 			
 			for (int i =0; i < section && i < this._sectionCount.size(); i++ ) {
 				int sectionCount = (int)this._sectionCount.get(i);
 				position += sectionCount;
 			}
 			_sectionIndex1 = section;  //prep for next page in indexed list
 			_sectionPos = _sectionIndex1;
 			position = position + ADDList.this._listView.getHeaderViewsCount();
 			return position;
 		}
 		
 		/**
 		 * Same walk as getSectionRowFromPosition without side effects; returns 0 when no counts
 		 * are set.
 		 */
 		public int getSectionForPosition1(int position) {
 			int _sectionPos1 = 0;
 			
 			if ((this._sectionCount == null) || (this._sectionCount.size() == 0) )  return 0;
 			
 			int tot_collection_cnt = 0;
 			
 			while (tot_collection_cnt <= position && _sectionPos1 < mSections.length && _sectionCount.size() > _sectionIndex1) {
 				tot_collection_cnt += _sectionCount.elementAt(_sectionPos1++);
 			}
 			
 			//if the current section < listview current section, set previous to current section 
 			if ( _sectionPos1 != 0) {
 				_sectionPos1 = _sectionPos1 -1;
 			}
			return _sectionPos1;
 		}
 		
 		@Override
 		public  int getSectionForPosition(int position) {
 			return 0;	
 		}
 		
		@Override
		public Object[] getSections() {
			String[] sections = new String[mSections.length];
	        for (int i = 0; i < mSections.length; i++) {
	            sections[i] = mSections[i];
	        }
	        return sections;
		}

		public void getUpdatedSectionRows() {
		}
 	}

	//Expressions related stuff
	
    Vector<Expression> expressions;
    /**
     * Property id to its style attributes, from type 2 and type 5 template nodes.
     */
    Hashtable <Integer, Vector<JSONObject>> propStyles;
    /**
     * Position to a table of expression id to result ("1" or "0").
     */
    Hashtable <Integer, Hashtable <String, String>> evaluatedExps; 
    boolean showListAction = false;
    boolean showColorBand = false;
    JSONObject nodeColorBand = null;
    /**
     * Property id, also used as the view id in row layouts, to the field UId read from the row.
     */
    public Hashtable<Integer, String> fieldsMap;  
    private boolean ShowBadgeInList_SL = false; // Property for Showing the Badge against the Setting Value
    
    /**
     * Resets the maps, then reads expressions and the template from the "ND" node of the style;
     * parsing errors are ignored. When nothing was mapped, the first meta field is mapped so each
     * row shows at least one value.
     */
    void processStyle(JSONObject nStyle) {
    	fieldsMap = new Hashtable<Integer, String>();
    	expressions = new Vector();
    	propStyles = new Hashtable <Integer, Vector<JSONObject>>();
    	if (null != nStyle) {
        	try {
            	JSONObject styleNode = nStyle.optJSONObject("ND");
            	ProcessExpressions (styleNode);
            	processStyleTemplate(styleNode);
        	} catch (Exception e1) {
        		
        	}                    		
    	}
    	    	
    	if (0 == fieldsMap.size()) {
        	DAOADTComposite daoADTComposite = this.getComposite().getDAOADTComposite();
        	DAOADTGroup group = (DAOADTGroup)daoADTComposite.Meta;
        	if (group != null && group.Fields.length > 0) {
        		this.fieldsMap.put(group.Fields[0].Id, group.Fields[0].getUId());
        	}    		
    	}
    }
    
    void processStyleTemplate(JSONObject styleNode) {
    	if (null == styleNode) {
    		return;
    	}
    	try {
    		JSONArray nodes = styleNode.optJSONArray("ND");
        	
        	if (null == nodes) {
        		return;
        	}
        	
        	for (int i=0; i<nodes.length(); i++) {
        		styleNode = nodes.getJSONObject(i);
        		
				final int type = styleNode.optInt("TP");
        		switch(type) {
        		case 2: // Badge TP
        		case 5: // Value TP
        			String strId = styleNode.optString("VL");
        			int id = -1;
        			if (strId.startsWith("@@")) {
        				String p = strId.substring(2);
        				id = StoreMgr.getConfPropertyMgr(this.getComposite().GetLayout().getEventId()).GetPropertyID(p);
        				strId = FiedlUIdFromPropWithPath(id, String.format(Locale.US, "%d", id));
        			} else {
        				id = Utilities.GetPropIdFromString(strId, -1);
        			}
        			if (0 < id) {
        				fieldsMap.put(id, strId);
        			} else {
        				continue; // Skip invalid IDs
        			}
					JSONArray arrayAttrs = styleNode.optJSONArray("AT");
        			if (null != arrayAttrs) {
        				Vector<JSONObject> attrs= new Vector<JSONObject>();
        				for (int ai=0; ai<arrayAttrs.length(); ai++) {
							attrs.add(arrayAttrs.getJSONObject(ai));
        				}
        				propStyles.put(id, attrs);
        			}
        			break;
        		case 7: // ACTION TP
        			this.showListAction = true;
        			break;
        		case 8: // COLOR BAND TP
        			this.showColorBand = true;
        			this.nodeColorBand = styleNode;
        			break;
        		case 1: // LAYOUT TP
        			processStyleTemplate(styleNode);
        			break;
        		default: // all other TP
        			break;
        		}	
        	}
    	} catch (Exception e) {
    		
    	}
    }
    
    /**
     * Each "EX" entry becomes an Expression with id, operator, left and right operand and start
     * value "0"; entries that fail to parse are skipped.
     */
    @SuppressWarnings("boxing")
	private void ProcessExpressions(final JSONObject mRoot) {
    	Hashtable<String, JSONObject> exs = new Hashtable<String, JSONObject>();
    	final JSONArray childArray = mRoot.optJSONArray("EX");
    	
    	if (null == childArray || 0 >= childArray.length()) {
    		return;
    	}
    	for (int ai=0; ai<childArray.length(); ai++) {
    		try
    		{
    			final JSONObject jsonObj = childArray.getJSONObject(ai);
    			Expression objExp = new Expression(jsonObj.optString("ID"),"0", jsonObj.optInt("OP"), jsonObj.optString("LO"), jsonObj.optString("RO"));
    			this.expressions.add(objExp);
    		} catch (Exception e)
    		{
    			//we just won't process the expression
    		}
    	}

    }
    
    /**
     * Evaluates a fresh copy of each expression, so every row starts from the template's "0" and
     * the results for this position are stored under its key.
     */
    private void EvaluateExpressions(final int key, final FieldValue[] fValues) {
    	Hashtable<String, String> v = new Hashtable <String, String>();
    	for ( int i = 0; i < this.expressions.size(); i++ ) {
    		Expression objExp = this.expressions.elementAt(i);
    		//evaluate a copy so the parsed expression keeps its initial value
    		Expression objExpNew = new Expression(objExp._id, objExp._value, objExp._operator, objExp._leftOperand, objExp._rightOperand);
    		Evaluate(objExpNew, fValues);
    		v.put(objExpNew._id, objExpNew._value);
    	}

    	this.evaluatedExps.put(key, v);
    }
    
    /**
     * The left operand names a field id and the right operand is a literal; with no such field the
     * value stays "0". Operators 1 and 2 compare text for equality and inequality, 3 to 6 compare
     * integers (>, <, >=, <=). Example: field "12" = "7", right "5", operator 3 gives "1". Unknown
     * operators give "0", and a parse error leaves the value unchanged.
     */
    private void Evaluate (Expression objExp, final FieldValue[] fValues) {
    	try {
    	        		final int xp = objExp._operator;
    	    		String left = null;
    	    		for (int i = 0; i < fValues.length; i++) {
    	    			FieldValue field = fValues[i];
    	    			if (field.Id.equals(objExp._leftOperand)) {
    	    				left = field.Value;
    	    				break;
    	    			}
    	    		}
    	    		if (null == left || null == objExp._rightOperand) {
    	    			return;
    	    		}
    	    		switch(xp) {
    	    		case 1:
    	    			if (left.equals(objExp._rightOperand)) {
    	    				objExp.SetValue("1");
    	    			}
    	    			break;
    	    		case 2:
    	    			if (!left.equals(objExp._rightOperand)) {
    	    				objExp.SetValue("1");
    	    			}
    	    			break;
    	    		case 3:
    	    			if (Integer.parseInt(left) > Integer.parseInt(objExp._rightOperand)) {
    	    				objExp.SetValue("1");
    	    			}
    	    			break;
    	    		case 4:
    	    			if (Integer.parseInt(left) < Integer.parseInt(objExp._rightOperand)) {
    	    				objExp.SetValue("1");
    	    			}
    	    			break;
    	    		case 5: 
    	    			if (Integer.parseInt(left) >= Integer.parseInt(objExp._rightOperand)) {
    	    				objExp.SetValue("1");
    	    			}
    	    			break;
    	    		case 6: 
    	    			if (Integer.parseInt(left) <= Integer.parseInt(objExp._rightOperand)) {
    	    				objExp.SetValue("1");
    	    			}
    	    			break;
    	    		default:
    	    			objExp.SetValue("0");
    	    			break;    				
        		}
    	} catch (Exception e) {
    	//don't evaluate upon exception
    	}
        	return;
    }
    
	/**
	 * Returns the stored result as int, or 0 when the position was never evaluated, the id is
	 * missing, or the value is not a number.
	 */
	public int GetExpressionValue(String id, int key) {
		try {
    		Hashtable<String, String> hsh = this.evaluatedExps.get(key);
    		if (hsh.containsKey(id)) {
    			return Integer.parseInt(hsh.get(id).toString());
    		}
		} catch (Exception e) {
			//in case of null pointer and number format exception
		}
		return 0;
	}
 	
    /**
     * First composite action that is not a row item (Style 3), or null when there is none.
     */
    public DAOAction getListFirstVisibleAction() {
        DAOADTComposite daoADTComposite = this.getComposite().getDAOADTComposite();
    	DAOAction action = null;
    	int itr = 0;
    	while(itr < daoADTComposite.Composite.CompositeActions.length) {
    		DAOCompositeAction daoCompAction = daoADTComposite.Composite.CompositeActions[itr++];
    		if (daoCompAction.Style == 3) continue;
    		action = this.getComposite().getAction(daoCompAction.ActionId);
    		break;
       	}
    	return action;
    }
    
    /**
     * Picks the first non-row-item action whose ConditionKey holds: a key without "=" after its
     * first character always holds; "0=<sql>" holds when the first value of the first record
     * returned by that SQL is 1; any other key is evaluated against the row fields by
     * ADDUtil.evalExpression. Returns null when none holds.
     */
    public DAOAction getDefaultListAction(final FieldValue[] fValues) {
    	DAOADTComposite daoADTComposite = this.getComposite().getDAOADTComposite();
    	DAOAction action = null;
    	int itr = 0;
    	while(itr < daoADTComposite.Composite.CompositeActions.length) {
    		DAOCompositeAction daoCompAction = daoADTComposite.Composite.CompositeActions[itr++];
    		if (daoCompAction.Style == 3) continue;
    		String expression = daoCompAction.ConditionKey.toString();
    		int pos = expression.indexOf("=");
    		if(expression.equalsIgnoreCase(null) || pos <= 0) {
    			action = this.getComposite().getAction(daoCompAction.ActionId);
    			break;
    		}
    		String left = expression.substring(0, pos);
    		String right = expression.substring(pos + 1);
    		if(left.equals("0")) {
            	int eventId = this.getComposite().GetLayout().getEventId();
            	DAOInstanceData instData = StoreMgr.FilterResultStore.GetRowsForRawSQL(right, null, eventId);
            	int _val = 0;
            	if (null != instData.RecordList && instData.RecordList.size() > 0) {
                    DAOInstanceData record = (DAOInstanceData)instData.RecordList.elementAt(0);
                    DAOPropertyData propertyValue = (DAOPropertyData)record.DataList.elementAt(0);
                    _val = Integer.parseInt(propertyValue.Value);
            	}
                if (_val == 1) {
                    action = this.getComposite().getAction(daoCompAction.ActionId);
                    break;
                }
    		} else {
    			if(ADDUtil.evalExpression(expression, fValues)) {
	    			action = this.getComposite().getAction(daoCompAction.ActionId);
	    			break;
    			}
    		}
    	}
    	return action;
    }
    
    /**
     * Load state per image URL; checkImageMap uses putIfAbsent, so only the first caller for a URL
     * gets null while -1 is stored, and later callers get the stored state.
     */
    ConcurrentHashMap<String, Integer>imageMap = new ConcurrentHashMap<String, Integer>();
    public Integer checkImageMap (final String imgUrl) {
    	return this.imageMap.putIfAbsent(imgUrl, -1);
    }
    public void updateImageMap (final String imgUrl, final Integer state ) {
    	this.imageMap.put(imgUrl, state);
    }
    
}
