/*
 * Shows a composite's rows in an Android ListView in one of two ways: as a flat list, paged by
 * Prev/Next buttons or grown on demand, or as an indexed list split into sections (letters, hours
 * of the day, or sections defined in JSON) whose rows are loaded one window of sections at a time.
 * init must run first: it reads the TableView settings, builds the list, headers, pager and action
 * footer inside one RelativeLayout, and creates the inner TableViewAdapter. show then stores each
 * batch of FieldValue[] rows twice, as Hashtables of FieldData in _fieldData for value lookups and
 * in the adapter for drawing. For indexed lists setSectionCount must run before rows arrive,
 * because the adapter files and finds rows only through the per-section counts it sets. The
 * listeners turn list positions into selectedRowIndex and actualRowIndex and ask the composite for
 * further pages or sections.
 */
package renvolia.mobile.app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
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

import renvolia.mobile.app.ADDConstants;
import renvolia.mobile.app.ADDScreenActivity;
import renvolia.mobile.app.ADDUtil;
import renvolia.mobile.app.common.ADDInfo;
import renvolia.mobile.app.ui.component.ADDStyleListField;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.StoreMgr;
import renvolia.mobile.framework.Trace;
import renvolia.mobile.framework.Utilities;
import renvolia.mobile.framework.common.FieldInfo;
import renvolia.mobile.framework.common.FieldValue;
import renvolia.mobile.framework.common.MenuCellItem;
import renvolia.mobile.framework.composite.IDevTableView;
import renvolia.mobile.framework.serialization.DAOAction;
import renvolia.mobile.framework.serialization.DAOCompositeAction;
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

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

public class ADDTable extends ADDComposite implements IDevTableView, IADDMenuProvider{

	/**
	 * Set to 2 by init; setHeaders and reset act only on that value.
	 */
	int listType = 0;
	/**
	 * Index of the selected row in _fieldData, or -1 when none, in which case getValue(id) returns
	 * null. Listeners set it from resolvePosition, and for indexed lists convert it with
	 * positionToRow so it counts only rows of loaded sections.
	 */
	int selectedRowIndex = -1;	
	/**
	 * Row index used when an updated row is written back; for indexed lists it counts rows of
	 * every section, loaded or not, which is what getSectionBound and the section-row helpers
	 * expect.
	 */
	int actualRowIndex = -1;
	/**
	 * Set to the adapter's item count when the "Show more..." view takes focus.
	 */
	int selectRow = -1;
	/**
	 * When true, new batches are appended to the adapter and no pager is built; when false, each
	 * batch replaces the shown rows and Prev/Next buttons page.
	 */
	boolean growingList = false;
	/**
	 * With growingList and this true, setPageInfo only records moreAvailable and reaching the list
	 * end loads the next page; with it false a "Show more..." text view is used instead.
	 */
	boolean useFooterView=true;		
	/**
	 * Whether the last setPageInfo reported a next page; the scroll and selection listeners
	 * request more rows only while it is true.
	 */
	boolean moreAvailable = false;
	boolean pullToRefresh = false;
	/**
	 * True while the list is in a fling, as reported by onScrollStateChanged.
	 */
	boolean isFlinging = false;
	
	/**
	 * Handler on the thread that creates the table; used to add the overlay window after init and
	 * to queue scrolls.
	 */
	Handler mHandler = new Handler();
	/**
	 * Overlay text view for an initial letter, added to the window manager as a non-focusable,
	 * non-touchable window.
	 */
	private TextView mDialogText;
	/**
	 * Whether the letter overlay is visible; removeWindow clears it.
	 */
	private boolean mShowing;
	/**
	 * Set once the posted overlay setup has run.
	 */
	private boolean mReady;
	private char mPrevLetter = (char) 0;
	private WindowManager mWindowManager;
	private RemoveWindow mRemoveWindow = new RemoveWindow();
	
	boolean enableFastScroll = false;
	/**
	 * Row indices, as Integer, of the rows checked in a multi-select list; getValues reads the key
	 * field of each, and getView draws a row checked when its position is in here.
	 */
	Vector selectedRows = new Vector();
	boolean multiRowSelect = false;	
	/**
	 * X of the last touch on the list, recorded only when multiRowSelect registers the touch
	 * listener; a tap right of displayWidth minus checkBoxWidth counts as a checkbox tap.
	 */
	int touchX=-1;
	int touchY=-1;
	int displayWidth = -1;
	/**
	 * Width of the checkbox zone at the right edge of a row: 50 dp converted to pixels.
	 */
	int checkBoxWidth = ((ADDInfo)(Application.getTheApp().getDeviceInfo())).getPxlFromDpi(50);
	private boolean useIndexedList = false;
	/**
	 * Root view placed on the panel; holds the list (or its indexed wrapper), the pager when
	 * paging, and the footer pinned to the bottom.
	 */
	RelativeLayout container = null;
	
	JSONObject style = null;
	ListView _listView = null;
	LinearLayout footer = null;
	TableViewAdapter _listAdapter = null;
	/**
	 * Builds each row's layout from the field headers and keeps its own copy of the row data,
	 * which show reads back for non-growing lists.
	 */
	ADDStyleListField lf = null;
	
	/**
	 * "Show more..." view, used only for a growing list without the footer view.
	 */
	TextView _autoGrow = null;
	TextView _emptyView = null;
	/**
	 * Prev/Next button bar, inflated only for non-growing lists; setPageInfo skips the buttons
	 * when it is null.
	 */
	TableLayout _pager = null;
	PageClick _pageClick = null;

	/**
	 * Row budget per page; init replaces it from the TableView, and the section window logic sums
	 * section counts against it.
	 */
	int pageSize = 50;
	LayoutInflater layoutInflate = null;
	
	View _listItemClicked = null; 
	
	/**
	 * Number of composite types visible in the layout. Above 1 the table shares the screen: the
	 * composite-name header is added, the empty view stays hidden, and the height comes from
	 * measuring the rows.
	 */
	public int visibleMulCompTypeCounts(){
		return _composite.GetLayout().get_visibleMulCompTypeCounts();
	}
	
	/**
	 * Builds only the data holders; no views exist until init runs. The single PageClick instance
	 * serves both pager buttons and the "Show more..." view.
	 */
	public ADDTable(IDevContainer parentCnt)
	{
		super(parentCnt, 1);
		_fieldData = new Vector();
		_pageClick = new PageClick();
	}
	
	public ListView getListVw(){
		return _listView;
	}

	public boolean isFlinging(){
		return isFlinging;
	}

	/**
	 * Builds the view tree and wires listeners; it casts _composite to TableView, so the table
	 * must belong to one. Indexed and flat lists differ in view type, parent and position
	 * handling, and that choice is fixed by this call.
	 */
	public void init(int id, JSONObject lastUsed, boolean showLabels, boolean growingList, boolean enableFastScroll, boolean multiRowSelect)
	{	
		// Read first because the list view type, the adapter's section setup and paging all depend
		// on these values.
		this.pageSize = ((TableView)_composite).pageSize;
		this.useIndexedList = ((TableView)_composite).useIndexedList;
		
		listType = 2;
		style = lastUsed;
		this.growingList = growingList;
		this.enableFastScroll = enableFastScroll;
		this.multiRowSelect = multiRowSelect;
		lf = new ADDStyleListField(_activity, listType, style, showLabels, this);	
		
		layoutInflate = (LayoutInflater)_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
		container = new RelativeLayout(_activity);
		RelativeLayout.LayoutParams rLp_container = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		container.setLayoutParams(rLp_container);
		
		footer = new LinearLayout(_activity);
		RelativeLayout.LayoutParams rLp_footer = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rLp_footer.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		footer.setLayoutParams(rLp_footer);
		footer.setOrientation(LinearLayout.HORIZONTAL);
		footer.setGravity(Gravity.CENTER);
		footer.setBackgroundColor(Color.TRANSPARENT);
		footer.setVisibility(View.GONE);
		
		// Inflated in both modes, but the wrapper is attached to the container only for an indexed
		// list.
		LinearLayout l = (LinearLayout) layoutInflate.inflate(ADDConstants.CustomR.layout.list_view_indexed(), null);
		if(useIndexedList)
		{
			_listView = (IndexableListView) l.findViewById(ADDConstants.CustomR.id.listviewindexed());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			_listView.setLayoutParams(lp);
			// The built-in fast scroller is turned on for letter and hour indexes but not for a
			// custom index.
			if(!((TableView)_composite)._indexed_list_id.equalsIgnoreCase("CUSTOM"))
				_listView.setFastScrollEnabled(true);
		}
		else
		{
			// With pull-to-refresh on, resolvePosition subtracts one more from every list
			// position.
			pullToRefresh = _composite.getCDValue("ShowRefresh", false);
			if(pullToRefresh)
			{
				_listView = new PullToRefreshListView(_activity);
				((PullToRefreshListView)_listView).setOnRefreshListener(this);
			}
			else
			{
				// A plain list whose dispatchDraw catches an IndexOutOfBoundsException and logs it
				// through Trace instead of letting it leave the draw pass.
				_listView = new ListView(_activity)
				{
				    @Override
				    protected void dispatchDraw(Canvas canvas) {
				      try{
				        super.dispatchDraw(canvas);
				      } catch (IndexOutOfBoundsException e) {
				    	  Trace.WriteError("ListView.dispatchDraw", e.getMessage());
				      }
				    }
				};
			}
			_listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		_listView.setTag(this);
		_listView.setOnItemClickListener(new ItemClickListener());
		
		// Layouts with this id get white half-dp dividers; the same id also selects the dashboard
		// header colours below, the dashboard row colour in getView and a zero layout weight in
		// reDrawLstView.
		if(_composite.GetLayout().getId() == 12002367)
		{
			_listView.setDivider(new ColorDrawable(0xFFFFFFFF));
			_listView.setDividerHeight(((ADDInfo)(Application.getTheApp().getDeviceInfo())).getPxlFromDpi(0.5));
		}
		
		// Touch coordinates are needed only to tell checkbox taps from row taps.
		if(multiRowSelect)
			_listView.setOnTouchListener(new TouchEventListener());		
		_listView.setOnCreateContextMenuListener(new OnCreateMenuListener());
		_listView.setOnItemSelectedListener(new ItemSelectedListener());
		_listView.setOnScrollListener(new onScrollListener());
		_listView.setSelectionAfterHeaderView();
		_listView.setItemsCanFocus(true);
		_listView.setScrollingCacheEnabled(false);
		if(enableFastScroll && !useIndexedList)
			_listView.setFastScrollEnabled(true);
		
		// A header naming the composite is shown only when it has a name and other composites are
		// visible; it is a real list header, so getHeaderViewsCount and therefore resolvePosition
		// include it.
		String sectionHeader = _composite.getDAOADTComposite().Composite.Name;
		String conditionalKey = _composite.getLayoutCell().getLSCell().ConditionKey;
		if(sectionHeader.length() > 0 && visibleMulCompTypeCounts() > 1)
		{
			int bgColor = ADDConstants.COLOR.LID_COMPOSITEHEADERBG, colorWhite = ADDConstants.COLOR.COMPOSITEHEADER_FONT_COLOR;
			int bgResource = ADDUtil.getResource("compositeheaderbg");
			
			if(_composite.GetLayout().getId() == 12002367)
			{
				bgColor = ADDConstants.COLOR.DASHBOARD_COMPOSITEHEADERBG;
				colorWhite = ADDConstants.COLOR.DASHBOARD_COMPOSITEHEADER_FONT_COLOR;
				bgResource = ADDUtil.getResource("dashboardcompositeheaderbg");
			}
			LinearLayout listVwHeader = new LinearLayout(_activity);
			listVwHeader.setId(ADDConstants.CustomR.id.ListView.listViewHeader());
			listVwHeader.setOrientation(LinearLayout.HORIZONTAL);
			
			String headerIcon = _composite.getCDValue("HeaderIcon", null);
			if(headerIcon != null && headerIcon.length() > 0)
			{
				Drawable headerIconImg = _activity.getResources().getDrawable(ADDUtil.getResource(headerIcon));
				ImageView headerIconImgView = new ImageView(_activity);
				headerIconImgView.setAdjustViewBounds(true);
				headerIconImgView.setImageDrawable(headerIconImg);
				listVwHeader.addView(headerIconImgView);
			}
			TextView compositeName = new TextView(_activity);
			compositeName.setBackgroundColor(bgColor);
			compositeName.setTextSize(14);
			compositeName.setText(sectionHeader);
			compositeName.setTextColor(colorWhite);
			compositeName.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			compositeName.setBackgroundResource(bgResource);
			// Without an icon the text gets a small left inset instead.
			if(headerIcon == null || headerIcon.length() == 0)
				compositeName.setPadding(8, 0, 0, 0);
			compositeName.setTypeface(compositeName.getTypeface(), Typeface.BOLD);
			// Fixed at 20 dp; getMeasuredHeightofListView recognises this header by its id and
			// counts the same 20 dp.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ((ADDInfo)(Application.getTheApp().getDeviceInfo())).getPxlFromDpi(20));
			listVwHeader.setLayoutParams(lp);
			listVwHeader.setBackgroundResource(bgResource);
			listVwHeader.addView(compositeName);
			_listView.addHeaderView(listVwHeader);
			((ADDScreenActivity)_activity).setViewsToBeRemoved(compositeName);
		}				
		_listView.setScrollBarStyle(ListView.SCROLLBARS_INSIDE_OVERLAY);
		
		// Created with an empty row vector; its constructor calls setSectionArray, which needs
		// _composite to be a TableView with an index id.
		_listAdapter = new TableViewAdapter(_activity, android.R.layout.simple_list_item_1, new Vector());
		
		_listView.setAdapter(_listAdapter);	
		// Visible from the start only when advanced search is offered; show later switches it by
		// row count.
		_emptyView = new TextView(_activity);
		_emptyView.setText("No information available.");
		_emptyView.setVisibility(View.GONE);
		if(((TableView)_composite).showAdvancedSearch())
			_emptyView.setVisibility(View.VISIBLE);
		
		// Single Composite
		if(visibleMulCompTypeCounts() <= 1)
			_panel.add(_emptyView);
		
		//Getting display width for calculating checkboxes click
		Display disp = _activity.getWindowManager().getDefaultDisplay();
		// Used with checkBoxWidth to find the checkbox zone of a tap.
		displayWidth = disp.getWidth();
		
		RelativeLayout.LayoutParams rLp_listview = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rLp_listview.addRule(RelativeLayout.ABOVE, footer.getId());
		
		// When the composite has index text, the header texts below get a wide right padding.
		String header_text2stick = _composite.getIndexText();
		
		String tzHeaderText = _composite.getTzHeaderText();
		if(tzHeaderText != null && tzHeaderText.length() > 0)
		{
			TextView txtView = new TextView(_activity);
			txtView.setText(tzHeaderText);
			txtView.setGravity(Gravity.CENTER);
			txtView.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0f));
			if(header_text2stick!=null && header_text2stick.length()>0)
				txtView.setPadding(0, 5, 80, 5);
			else txtView.setPadding(0, 5, 0, 5);
			// Added as non-selectable headers; like every header they shift list positions, which
			// resolvePosition corrects.
			_listView.addHeaderView(txtView, null, false);
		}
		
		String headerText = _composite.getHeaderText();
		if(headerText != null && headerText.length() > 0)
		{
			TextView txtView = new TextView(_activity);
			txtView.setText(headerText);
			txtView.setGravity(Gravity.LEFT);
			if(header_text2stick!=null && header_text2stick.length()>0)
				txtView.setPadding(10, 10, 90, 10);
			else txtView.setPadding(10, 10, 10, 10);
			_listView.addHeaderView(txtView, null, false);
		}
		
		// The indexed list lives inside the inflated wrapper, so the wrapper goes into the
		// container; reDrawLstView relies on this, sizing the list's parent for indexed lists and
		// its grandparent otherwise.
		if(useIndexedList){
			container.addView(l);			
		}
		else{
			_listView.setLayoutParams(rLp_listview);
			container.addView(_listView);
		}
			
		// Only paged lists get the Prev/Next bar.
		if(growingList == false){		
			_pager = (TableLayout) layoutInflate.inflate(ADDConstants.CustomR.layout.pager(), null);
			container.addView(_pager);		
		}
		
		container.addView(footer);			
		_panel.add(container);

		// The letter overlay is a separate window; its view is passed to the activity's
		// setViewsToBeRemoved like the composite header.
		mWindowManager = (WindowManager)_activity.getSystemService(Context.WINDOW_SERVICE);
        mDialogText = (TextView)layoutInflate.inflate(ADDConstants.CustomR.layout.list_position(), null);
        mDialogText.setVisibility(View.INVISIBLE);
        ((ADDScreenActivity)(_activity)).setViewsToBeRemoved(mDialogText);
        // The window is added in a posted runnable, so it happens after init returns; mReady is
        // set before the add, and a failing add goes to RenvoliaException.InnerException instead
        // of being thrown.
        mHandler.post(new Runnable() {
            public void run() {
                mReady = true;
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        PixelFormat.TRANSLUCENT);
                try {
                    mWindowManager.addView(mDialogText, lp);
                } catch (Exception e) {
                	RenvoliaException.InnerException(e);
                }
            }
        });
	}
	
	/**
	 * Looks up field id in the selected row through the inherited getValue(int, String).
	 */
	public String getValue(String id)
	{
		if(-1 == selectedRowIndex)
			return null;
		
		return getValue(selectedRowIndex, id);
	}

	/**
	 * Returns, in selectedRows order, the value of each checked row's "-1" field, the row key that
	 * getItem also returns. An empty selection gives an empty array.
	 */
	public Object[] getValues()
	{
		int nSize = selectedRows.size();
		Object list[] = new Object[selectedRows.size()];
		for(int k=0;k<nSize;k++){
			list[k] = getValue(Integer.parseInt(selectedRows.get(k).toString()), "-1");
		}
		return list;
	}
	
	/**
	 * Field headers go to lf only for listType 2, which init always sets.
	 */
	public void setHeaders(FieldInfo[] fields)
	{
		if(2 == listType)
		{
			lf.setFields(fields);
		}
	}
	
	/**
	 * Updates paging controls after a page arrives. Growing list with footer view: only
	 * moreAvailable is stored. Growing list without it: the "Show more..." view is created or
	 * retitled and re-added at the end of the panel. Paged list: Prev and Next are enabled and
	 * made focusable per the two flags.
	 */
	public void setPageInfo(boolean prevPage, boolean nextPage) {
		
		if (false == growingList || !useFooterView) {
			if (growingList && !useFooterView) {
				selectedRowIndex = -1;
				String moreTxt;
				if (nextPage)
					moreTxt = "Show more...";
				else
					moreTxt = "";
				// Removed first so that re-adding below leaves a single copy at the panel's end.
				if (this._autoGrow != null)
					this._panel.getFieldManager().removeView(this._autoGrow);
				if (this._autoGrow == null) {
					_autoGrow = new TextView(_activity);
					_autoGrow.setGravity(Gravity.RIGHT);
					_autoGrow.setTypeface(Typeface.DEFAULT_BOLD);
					_autoGrow.setFocusable(true);
					_autoGrow.setText(moreTxt);
					_autoGrow
							.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
								@Override
								public void onFocusChange(View view,
										boolean hasFocus) {
									// Only the "Show more..." caption triggers a load; switching
									// it to "Loading..." keeps later focus changes from asking
									// again until setPageInfo resets the text.
									if (hasFocus == true
											&& _autoGrow.getText().equals("Show more...")) {
										((TableView) _composite).onPage("N");
										_autoGrow.setText("Loading...");
										// Remembers the item count at the moment the next page is
										// requested.
										selectRow = _listView.getAdapter().getCount();
									}
								}
							});
					_autoGrow.setClickable(true);
					_autoGrow.setTag("N");
					_autoGrow.setOnClickListener(_pageClick);
				} else
					_autoGrow.setText(moreTxt);
				_panel.add(_autoGrow);
			} 
			else if (_pager != null) 
			{
				// With neither flag set the buttons keep their previous state.
				if(prevPage == false && nextPage == false)
					return;
				
				Button btnPrev = (Button) _pager.findViewById(ADDConstants.CustomR.id.ButtonPrev());
				Button btnNext = (Button) _pager.findViewById(ADDConstants.CustomR.id.ButtonNext());

				btnPrev.setTag("P");
				btnNext.setTag("N");

				btnPrev.setOnClickListener(_pageClick);
				btnNext.setOnClickListener(_pageClick);

				if (prevPage) 
				{
					btnPrev.setEnabled(true);
					btnPrev.setFocusable(true);
				} 
				else 
				{
					btnPrev.setEnabled(false);
					btnPrev.setFocusable(false);
				}

				if (nextPage)
				{
					btnNext.setEnabled(true);				
					btnNext.setFocusable(true);
				}
				else 
				{
					btnNext.setEnabled(false);			
					btnNext.setFocusable(false);
				}
			}
		} 
		else 
			this.moreAvailable = nextPage;
	}
	
	public void reset()
	{
		if(2 == listType)
		{
			_listView.removeAllViews();
		}
		resetData();
	}
	
	/**
	 * Clears every row store together: lf's rows, the adapter's rows (section map or flat vector),
	 * _fieldData and the checked rows. Section bookkeeping (_sectionCount, _sectionsRequestedList)
	 * is kept.
	 */
	public void resetData()
	{
		if(lf != null)lf.delete();
		if(_listAdapter != null)_listAdapter.ResetData();
		if(_fieldData != null)_fieldData.removeAllElements();
		selectedRows.clear();
	}
	
	/**
	 * The same text becomes the "Show more..." caption in growing mode without the footer view.
	 */
	public void setEmptyString(String emptyText)
	{
		if(_emptyView != null)_emptyView.setText(emptyText);
		
		if(growingList && !useFooterView && _autoGrow!=null)
			_autoGrow.setText(emptyText);
	}
    
    /**
     * Replaces the row at actualRowIndex with updated values. For an indexed list vRows holds one
     * section's rows, so the new row is taken at the offset within that section: with section
     * counts 0, 5, 4 and actualRowIndex 7 the row is in the third section at offset 2. The update
     * happens only if old and new row carry the same key in their last field.
     */
    public void refreshListItemData(Vector vRows, Object unUsed)
    {
    	if(vRows == null) return;
    	
    	FieldValue[] fv_new = null;
    	FieldValue[] fv_old = null;
    	if(useIndexedList){
    		fv_new = (FieldValue[])vRows.elementAt(_listAdapter.getPositionInCurrentSection(actualRowIndex));
    		fv_old = (FieldValue[]) _listAdapter.getOldSectionRowFromPosition(actualRowIndex);
    	}
    	else{
    		fv_new = (FieldValue[])vRows.elementAt(actualRowIndex);
    		fv_old = (FieldValue[]) _listAdapter._rowCollection.elementAt(actualRowIndex);
    	}
    	
    	// Either row missing, such as when its section is not loaded, ends the update.
    	if(fv_new == null || fv_old == null) return;
    	
    	// The key is the value of a last field with id "-1"; if neither row has one, both keys
    	// stay empty and still count as equal.
    	String theSameElement = "";
    	FieldValue fv = fv_new[fv_new.length-1];
    	if(fv.Id.equals("-1"))
    		theSameElement = fv.Value;
    	
    	fv =  fv_old[fv_old.length-1];
    	String oldKey = "";
    	if(fv.Id.equals("-1"))
    		oldKey = fv.Value;
    	
    	//Update local data only if the same row key exists on the list
    	if(theSameElement.equals(oldKey)){
    		updateFieldData(actualRowIndex, fv_new);
    		_listAdapter.updateSectionRowFromPosition(actualRowIndex, fv_new, theSameElement);
    		_listAdapter.notifyDataSetChanged();
    	}
    }
    
	/**
	 * Rebuilds the FieldData map for row pos from newValue and stores it only if the new "-1"
	 * field matches the current key. The row at pos must already hold a "-1" entry. A new row
	 * without a "-1" field leaves the stored row as it was.
	 */
	void updateFieldData(int pos, FieldValue[] newValue){
		FieldData theSameElement = (FieldData) ((Hashtable)_fieldData.get(pos)).get("-1");
		String oldKey = theSameElement.data;

		boolean itsTheSame = false;
		
		Hashtable fields = new Hashtable();	
		for(int k = 0; k < newValue.length; k++)
		{
			if((newValue[k].Id).equalsIgnoreCase("-1"))
			{
				//we will compare data from the FieldData object according to the key 
				if(newValue[k].Value.equalsIgnoreCase(oldKey))
				{					
					itsTheSame = true;
				}
				else return;
			}
			// Only the value is kept; the other FieldData settings are zero, null or false, as in
			// addRows.
			FieldData fd = new FieldData(0, null, null, null, newValue[k].Value, false, false, false, null);
			fields.put(newValue[k].Id, fd);
		}

		//We do not need to replace something not present
		if(itsTheSame)
			_fieldData.set(pos, fields);
	}
	
	/**
	 * Shows a batch of rows. Storing in _fieldData and lf comes first because, for indexed lists,
	 * AddRows removes rows from the vector as it files them into sections. A growing list appends
	 * the batch to the adapter; otherwise the adapter is emptied and refilled from lf's row data.
	 */
	public void show(Vector rows, Object rowsInfo)
	{
		if(rows == null)return;
		if(useIndexedList)
			addRows_Indexed(rows, rowsInfo);       //populates FieldData here.
		else
			addRows(rows);
		lf.addRowData(rows);

		if(growingList == true){
			_listAdapter.AddRows(rows, rowsInfo);
		}
		else{
			_listAdapter.ResetData();
			_listAdapter.AddRows(lf.getRowData(), rowsInfo);
		}
	
		// Nothing to show: the list is hidden, and the empty text appears only when this is the
		// only visible composite.
		if(lf.getSize() == 0)
		{
			if(visibleMulCompTypeCounts() > 1)
				_emptyView.setVisibility(View.GONE);
			else
				_emptyView.setVisibility(View.VISIBLE);
			_listView.setVisibility(View.GONE);
		}else
		{
			_listView.setVisibility(View.VISIBLE);
			_emptyView.setVisibility(View.GONE);
		}
		_listAdapter.Refresh();
		
		// An hour-indexed list jumps to the top once after setSelection(0); moving
		// selectionPosition to 1 stops this on later batches.
		if(_listAdapter._indexed_list_id.equalsIgnoreCase("HOURS") && selectionPosition==0){
			_listView.setSelection(0);
			selectionPosition = 1;
		}		
		reDrawLstView();
		
		// scroll to Agenda section
		if(((TableView)_composite).allowScrollToSection)
		{
			// Scrolls to the hour section of the current time when the agenda date from
			// setCurrentAgendaDate is today; otherwise getCurrentTimeForThisDate returns -1 and
			// scrollToSection does nothing.
			if(_CurrentAgendaDate != null && _CurrentAgendaDate.length()>0)
			{
				int sectionIndex = _listAdapter.getCurrentTimeForThisDate(_CurrentAgendaDate);
				_listAdapter.scrollToSection(sectionIndex);
			}
		}		
	}
	
	/**
	 * Agenda date in the "/Date(...)/" form that getCurrentTimeForThisDate reads; empty turns the
	 * scroll in show off.
	 */
	private String _CurrentAgendaDate = "";

	public void setCurrentAgendaDate(String date)
	{
		_CurrentAgendaDate = date;
	}
	
	/**
	 * Files an indexed batch into _fieldData in list order. rowsInfo is a Vector whose element 1
	 * names the section range: "from,to" hour labels, quoted custom section ids, or for letters a
	 * quoted pair such as 'A','C', where the character at index 1 is the first letter.
	 */
	public void addRows_Indexed(Vector rows, Object rowsInfo){
		Vector v = (Vector) rowsInfo;
		String indexText = (String) v.elementAt(1);
		String indexStartEnd[] = indexText.split(",");
		int fromIndex =0;
		// An unknown start label gives -1, for which getPositionForLoadedSections returns 0, so
		// the batch goes first.
		if(_listAdapter._indexed_list_id.equalsIgnoreCase("HOURS")){
			fromIndex = Arrays.asList(_listAdapter.mSections).indexOf(indexStartEnd[0]);
		}
		else if(_listAdapter._indexed_list_id.equalsIgnoreCase("CUSTOM")){
			fromIndex = Arrays.asList(_listAdapter.mSections).indexOf(indexStartEnd[0].replace("'", ""));
		}
		else{
			fromIndex = Arrays.asList(_listAdapter.mSections).indexOf(indexText.substring(1, 2)); //Index is represented by single alphabet
		}
		
		// New rows go before the rows of already loaded later sections
		int insertPos = _listAdapter.getPositionForLoadedSections(fromIndex);
		Vector newRows = new Vector();
		if(rows != null)
		{
			int rowSize = rows.size();
			if(rowSize > 0)
			{
				_fieldData.ensureCapacity(_fieldData.size()+rowSize);
				for(int k=0; k<rowSize; k++)
				{
					FieldValue[] fv = (FieldValue[])rows.elementAt(k);
					Hashtable fields = new Hashtable();
					int len = fv.length;
					for(int i=0;i<len;i++)
					{
						FieldData fd= new FieldData(0,null,null,null,fv[i].Value,false,false, false, null);
						fields.put(fv[i].Id, fd);
					}
					newRows.addElement(fields);
				}
				// getPositionForLoadedSections sums the full counts of already requested earlier
				// sections: with A (3 rows) and B (4 rows) requested and a batch starting at D,
				// rows go in at 7; a position past the end falls back to appending.
				int pos = insertPos >= _fieldData.size() ? _fieldData.size() : insertPos;
				_fieldData.addAll(pos, newRows);
			}
		}
	}
	
	/**
	 * Appends each FieldValue[] row to _fieldData as a new Hashtable keyed by field id, filled
	 * through the inherited addField. Null or empty input changes nothing.
	 */
	public void addRows(Vector rows)
	{
		if(rows == null) return;
		
		int rowSize = rows.size();
	
		if(rowSize <= 0) return;
		
		int fSize =_fieldData.size();
	   	_fieldData.ensureCapacity(fSize+rowSize);
	    	    		    	
    	for(int k = 0; k < rowSize; k++)
    	{
    		FieldValue[] fv = (FieldValue[])rows.elementAt(k);
    		// Index of the slot just added, which addField then fills.
    		int rowIndex = _fieldData.size();
    		_fieldData.addElement(new Hashtable());
    		int len = fv.length;
    		for(int i=0;i<len;i++)
    		{    			
    			FieldData fd= new FieldData(0,null,null,null,fv[i].Value,false,false, false, null);
    			addField(rowIndex, fv[i].Id, fd);
    		}
    	}   
    	
	}
	/**
	 * Set by setSelection; show treats 0 on an hour list as a request to jump to the top.
	 */
	int selectionPosition = -1;
	/**
	 * Hours per section of an hour index: setSectionArray builds 24 divided by this many sections,
	 * and setSectionCount sums this many hourly counts per section.
	 */
	int indexedListHoursInterval = 1;
	public void setSelection(int position){
		this.selectionPosition = position;	
	}
	
	/**
	 * Applies the same index conversion as a row tap, for a position in list coordinates including
	 * headers.
	 */
	public void setSelectedRowIndex(int selectedRow)
	{
		selectedRow = resolvePosition(selectedRow);
		actualRowIndex = selectedRow;
		selectedRowIndex = selectedRow;
		if(useIndexedList){
			actualRowIndex = _listAdapter.positionToRowForActionClick(selectedRowIndex);
			selectedRowIndex = _listAdapter.positionToRow(selectedRowIndex);
		}
	}
	
	/**
	 * Forgets which sections were requested, so getView and fetchRecord request them again when
	 * rows are missing.
	 */
	public void refreshList(){
		_listAdapter._sectionsRequestedList.clear();
		_listAdapter.notifyDataSetChanged();
	}
	
	public void refreshListRow(){
		_listAdapter.refreshListRow();
	}
	
	/**
	 * Hides the letter overlay through removeWindow.
	 */
	private final class RemoveWindow implements Runnable {
        public void run() {
            removeWindow();
        }
    }
	
	public void setSelectedListItem(View v){
		_listItemClicked = v;
	}

	public int getSelectedRowIndex(){
		return selectedRowIndex;
	}

	public void showFilterOptions(){
		if(((TableView)_composite).showAdvancedSearch())
			showAdvancedFilterOptions();
	}

	/**
	 * Re-runs the composite's refresh, then ends the pull-to-refresh animation; if Refresh throws,
	 * the stack trace is printed and the animation is not ended.
	 */
	public void refresh(){
		try {
			_composite.Refresh(null);
			if(pullToRefresh)
				((PullToRefreshListView)_listView).onRefreshComplete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds menu items from the composite's context actions, one per FieldValue with its numeric
	 * id and caption. Returns null when nothing is selected, the adapter is empty or there are no
	 * actions; each action id must parse as an int.
	 */
	public Vector GetContextMenuItems() 
	{
		Vector items = null;
		//Check that we have context menu items
		int i = _listView.getSelectedItemPosition();		
		if(-1 != i)
		{
			int count = _listView.getAdapter().getCount();
			if(count > 0)
			{
				Vector actions = _composite.GetContextActions();
				int cnt = actions.size();
				if(0 == cnt)
					return null;

				items = new Vector();
				for(i = 0; i<cnt; i++)
				{
					FieldValue fv = (FieldValue) actions.elementAt(i);
					items.add(i, new MenuCellItem(Integer.parseInt(fv.Id), 0,
							fv.Id, fv.Value, "", ""));
				}
			}
		}
		return items;
	}
	
	
	
	/**
	 * Adapter behind the list. Rows are kept outside the ArrayAdapter storage: in _rowCollection
	 * for a flat list and in _rowSectionCollection for an indexed one, and getCount, getView and
	 * getItem read those. For an indexed list _sectionCount holds each section's total size, so
	 * the list has its full length while only some sections are loaded, and getView requests a
	 * missing section when it meets an unloaded row.
	 */
	public class TableViewAdapter extends ArrayAdapter<String> implements SectionIndexer
	{
		Context _context = null;
		/**
		 * Flat list rows, each a FieldValue[] whose last field holds the row key.
		 */
		Vector _rowCollection = new Vector();
		/**
		 * Indexed rows: section index mapped to the Vector of that section's loaded rows; an
		 * absent key means the section is not loaded.
		 */
		Hashtable<Integer, Vector> _rowSectionCollection= new Hashtable();
		/**
		 * Recomputed by getCount for indexed lists.
		 */
		int _rowCount = -1;
		/**
		 * Total rows per section, filled by setSectionCount in section order. For a letter index
		 * slot 0 ("#") holds the rows under any label outside A to Z.
		 */
		Vector<Integer> _sectionCount = new Vector<Integer>(27);
		String _indexed_list_id;
		/**
		 * Section labels for a letter index; setSectionArray replaces them for HOURS and CUSTOM.
		 * Labels are matched against range strings and count keys.
		 */
		private String[] mSections  = {"#","A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S",
											"T","U","V","W","X","Y","Z"};
		/**
		 * Parsed custom index: objects with "S" (section id), "T1" (header title), and "C" and
		 * "BG" (six-digit hex colours).
		 */
		JSONArray customListIndex ;
		/**
		 * Header titles for hour sections, rebuilt by setSectionArray in the configured time
		 * format.
		 */
		private String[] mSectionHours = {"12:00 AM","01:00 AM","02:00 AM","03:00 AM","04:00 AM","05:00 AM","06:00 AM","07:00 AM","08:00 AM","09:00 AM",
											"10:00 AM","11:00 AM","12:00 PM","01:00 PM","02:00 PM","03:00 PM","04:00 PM","05:00 PM","06:00 PM","07:00 PM",
											"08:00 PM","09:00 PM","10:00 PM","11:00 PM"};
		
		/**
		 * Hourly keys used to read counts from the count table when one section spans several
		 * hours.
		 */
		private String[] mSectionHoursDef  = {"12a","1a","2a","3a","4a","5a","6a","7a","8a","9a","10a","11a","12p","1p","2p","3p","4p","5p","6p", "7p","8p"
										,"9p","10p","11p"};
		/**
		 * End, exclusive, of the section window being loaded; also where the next page starts.
		 */
		public int _sectionIndex2;
		/**
		 * Section found by the last getSectionRowFromPosition call; callers read it right after
		 * that call.
		 */
		public int _sectionPos = -1;
		/**
		 * Offset of that row inside its section.
		 */
		public int _posInCurrentSection = 0;
		/**
		 * First section of the load window; getPositionForSection and getView move it to the
		 * section the user reaches.
		 */
		public int _sectionIndex1 = -1;
		/**
		 * Section that scrollToSection() moves to; -1 makes it do nothing.
		 */
		int _sectionClicked = 0;
		/**
		 * Indices of sections already asked for, so fetchRecord requests each at most once until
		 * refreshList or setSectionCount clears it; getPositionForLoadedSections also sums their
		 * sizes.
		 */
		Vector _sectionsRequestedList = new Vector(27);
		/**
		 * Set when the fast scroller jumps to a section and cleared after an indexed batch is
		 * added; while set, reaching the list end always fetches.
		 */
		boolean _sectionWasClicked = false;
		/**
		 * True when the current batch is the first after the section map was empty.
		 */
		boolean _firstLoad = false;
		
		/**
		 * setSectionArray runs here, so section labels exist before any rows.
		 */
		public TableViewAdapter(Context context, int textViewResourceId, Vector items) 
		{
			super(context, textViewResourceId);
			_context = context;
			_rowCollection = items;
			setSectionArray();
		}

		@Override
		public int getViewTypeCount()
		{
			return super.getViewTypeCount();
		}
		
		/**
		 * Builds the section labels for the configured index. HOURS: labels start at midnight UTC
		 * today and step by indexedListHoursInterval hours; "h a" gives e.g. "1 PM", which becomes
		 * "1pm" and then "1p", matching mSectionHoursDef, while the configured format gives the
		 * header title. Formatting both in UTC makes the labels run from midnight whatever the
		 * device zone. CUSTOM: labels are the "S" values of the parsed JSON, in array order.
		 */
		public void setSectionArray(){
			_indexed_list_id = ((TableView)_composite)._indexed_list_id;
			if(_indexed_list_id.equalsIgnoreCase("CUSTOM") && (((TableView)_composite)._indexed_list_Custom != null) &&(((TableView)_composite)._indexed_list_Custom.length())>0)
				try {
					customListIndex = new JSONArray(((TableView)_composite)._indexed_list_Custom);					
					} catch (JSONException e) {							
						e.printStackTrace();
					}			
			int eventID = _composite.GetLayout().getEventId();
			if(_indexed_list_id.equalsIgnoreCase("HOURS")){
				
				mSections  = null;
				SimpleDateFormat df = new SimpleDateFormat("h a",Locale.US); //date format
				
				SimpleDateFormat df1 =  new SimpleDateFormat(StoreMgr.getGlobalConfig(eventID).GetMCTimeFormat(), Locale.US);
				
				TimeZone tz = TimeZone.getTimeZone("UTC");
				Long currentTime = new Date().getTime();
				// Current time minus its remainder of an 86,400,000 ms day: midnight UTC today.
				Date d = new Date(currentTime-currentTime%86400000);
				df.setTimeZone(tz);
				df1.setTimeZone(tz);
				
				int hoursPerDay = 24 / indexedListHoursInterval;
				mSections = new String[hoursPerDay];
				mSectionHours = new String[hoursPerDay];
				for(int k=0;k<hoursPerDay;k++){
					String date = df.format(d).replace(" ", "").toLowerCase();
					String time = df1.format(d).toUpperCase();
					// replace removes every occurrence of the last character, e.g. "12am" becomes
					// "12a".
					mSections[k] = date.replace(date.substring(date.length()-1), "");
					mSectionHours[k] = time;
					d = new Date(d.getTime()+indexedListHoursInterval*60*60*1000);
				}
			}
			else if(_indexed_list_id.equalsIgnoreCase("CUSTOM")){
				// Depends on customListIndex parsed above; an entry whose "S" cannot be read
				// leaves a null label.
				int len = customListIndex.length();
				mSections = new String[len];
				for(int i=0; i<len; i++){
					try {
						JSONObject obj;				
						obj = customListIndex.getJSONObject(i);
						String s = obj.getString("S");
						mSections[i] = s;						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}			
			}
		}
		
		/*
		 * Matches position in the UI with corresponding row index in the list item collection.
		 */
		public int positionToRow(int position){
			// Walks sections up to the one holding position: rowIndex adds every section,
			// arraySize only sections with loaded rows. When a loaded section was passed, the
			// result is rows of those sections before this one plus the offset, which indexes
			// _fieldData as addRows_Indexed fills it. Example: counts 0, 3, 4 with only section 2
			// loaded, position 5: sectionStart 3, arraySize 4, result (4-4)+(5-3)=2. With nothing
			// loaded it returns the offset within the section.
			int section = getSectionForPosition1(position); // section for clicked row
			int rowIndex = 0;
			boolean isValue = false;
			int i = 0;
			int arraySize = 0;
			while(i <= section){
				rowIndex += _sectionCount.get(i);
				if(_rowSectionCollection.containsKey(i)){
					arraySize += _sectionCount.get(i);
					isValue = true;
				}
				i++;
			}
			int sectionStart = rowIndex - _sectionCount.get(i - 1);
			int realPosition = position - sectionStart;
			if(isValue)
				realPosition = (arraySize - _sectionCount.get(i - 1)) + (position - sectionStart);
			return realPosition;
		}
		
		/*
		 * Like positionToRow, but counts every section whether or not its rows are loaded.
		 */
		public int positionToRowForActionClick(int position){
			// arraySize grows exactly like rowIndex, so the result reduces to position itself, an
			// index over the rows of all sections.
			int section = getSectionForPosition1(position); // section for clicked row
			int rowIndex = 0;
			int i = 0;
			int arraySize = 0;
			while(i <= section){
				rowIndex += _sectionCount.get(i);
				arraySize += _sectionCount.get(i);
				i++;
			}
			int sectionStart = rowIndex - _sectionCount.get(i - 1);
			int realPosition = position - sectionStart;
			realPosition = (arraySize - _sectionCount.get(i - 1)) + (position - sectionStart);
			return realPosition;
		}
		
		/*
		 * returns two elements
		 * 0. the lower bound of the section.
		 * 1. the upper bound of the section.
		 * This is used for calling Refresh for indexed list after a section is updated.
		 */
		public String [] getSectionBound(int position){
			// Gives the labels of the section holding position and of the next one: hour labels
			// unquoted with "24p" after the last hour, other labels quoted with "''" after the
			// last section. Example: a row in section C gives 'C' and 'D'.
			int section = getSectionForPosition1(position);
			String[] bound = new String[2];
			if(_indexed_list_id.equalsIgnoreCase("HOURS")){
				bound[0] = Arrays.asList(mSections).get(section);
				if(section == mSections.length - 1 || section+1 == mSections.length)
					bound[1] = "24p";
				else
					bound[1] = Arrays.asList(mSections).get(section+1);			
			}
			else{
				bound[0] = "'" + Arrays.asList(mSections).get(section) + "'";
				if(section+1 == mSections.length)
					bound[1] = "''";
				else
					bound[1] = "'" + Arrays.asList(mSections).get(section+1) + "'";
			}
			return bound;
		}
		
		/*
		 * This returns next starting section for fetch records method.
		 */
		
		public String getSectionForNextPage(){
			// Returns where the next page starts: the label of _sectionIndex2, or "24p" or "''"
			// when the window already reaches the last section. It also records sections
			// _sectionIndex1 up to _sectionIndex2 as requested, so fetchRecord will not ask for
			// them again.
			int len  = mSections.length;
			String sectionName = "''";
			if(_indexed_list_id.equalsIgnoreCase("HOURS"))  {
				if(_sectionIndex1!=len-1 && _sectionIndex2 != len)
					sectionName = mSections[_sectionIndex2];
				else
					sectionName = "24p";
			}
			else if(_indexed_list_id.equalsIgnoreCase("CUSTOM"))
			{
				if(_sectionIndex1!=len-1 && _sectionIndex2 != len)
					sectionName = "'"+mSections[_sectionIndex2] + "'";
			}
			else{
				if(_sectionIndex1!=26 && _sectionIndex2 != 27)				
					sectionName = "'"+mSections[_sectionIndex2] + "'";				
			}
			
			// A letter list whose window starts at A also marks section 0 ("#") as requested.
			if(ADDTable.this._listAdapter._indexed_list_id.equalsIgnoreCase("ABC") && this._sectionIndex1 == 1 && !_sectionsRequestedList.contains(0))
				_sectionsRequestedList.add(0);
			
			for(int i=_sectionIndex1;i<_sectionIndex2;i++)
			{
				if(i==len+1) break;
				if(!_sectionsRequestedList.contains(i))
				_sectionsRequestedList.add(i);
			}
			
			return sectionName;		
		}
		
		/**
		 * Empties only the store in use for the current mode.
		 */
		public void ResetData()
		{
			if(useIndexedList)
				_rowSectionCollection.clear();
			else
				_rowCollection.removeAllElements();
		}
		
		/**
		 * Adds a batch. Indexed: reads the section range from rowsInfo as addRows_Indexed does,
		 * then hands rows out in order, taking up to _sectionCount[k] rows for each section k from
		 * the range start, so the batch must be sorted by section and sized to the counts; rows
		 * are removed from the caller's vector. Flat: appends the rows and, in multi-select mode,
		 * pre-checks rows flagged in the RowSelectProp field.
		 */
		public void AddRows(Vector rows, Object rowsInfo)
		{
			
			if(useIndexedList){
				
				_firstLoad = false;
				if(_rowSectionCollection.size()==0)
					_firstLoad = true;
				
				Vector v = (Vector) rowsInfo;
				String indexText = (String) v.elementAt(1);
				String indexStartEnd[] = indexText.split(",");
				int fromIndex =0, toIndex =0;
				if(_indexed_list_id.equalsIgnoreCase("HOURS")){
					fromIndex = Arrays.asList(mSections).indexOf(indexStartEnd[0]);
					toIndex = Arrays.asList(mSections).indexOf(indexStartEnd[1]);
				}
				
				else if(_indexed_list_id.equalsIgnoreCase("CUSTOM")){
				
						fromIndex = Arrays.asList(mSections).indexOf(indexStartEnd[0].replace("'", ""));
						toIndex = Arrays.asList(mSections).indexOf(indexStartEnd[1].replace("'", ""));	
						
						
				}
				else{
					fromIndex = Arrays.asList(mSections).indexOf(indexText.substring(1, 2)); //Index is represented by single alphabet
					toIndex = Arrays.asList(mSections).indexOf(indexText.substring(5, 6));
				}
			
			
				// A range ending at the last hour, at an unknown custom id, or at an empty quoted
				// letter ('A','' has a quote at index 5) runs to the end of the sections.
				if(_indexed_list_id.equalsIgnoreCase("HOURS"))
				{
					if(indexStartEnd[1].equals("11p"))
						toIndex = mSections.length;
				}
				else if(_indexed_list_id.equalsIgnoreCase("CUSTOM"))
				{
					if(toIndex == -1)
						toIndex = mSections.length;
				}
				else
				{
					if(indexText.substring(5, 6).equals("'"))
						toIndex = mSections.length;
				}
			
				// An empty batch returns before Refresh and leaves _sectionWasClicked set.
				if(rows.size() == 0) return;
				// An unknown start label starts from the first section.
				if(fromIndex == -1) fromIndex = 0;
				
				// Sections beyond the counts are skipped; a section that takes no rows gets no
				// entry and stays unloaded.
				for(int k=fromIndex; k<=toIndex; k++)
				{
					if(k<_sectionCount.size())
					{
					Vector v1 = new Vector();
					int r = _sectionCount.get(k);
					while(r > 0)
					{
						if(rows.size() == 0) break;
						
						// remove(0) consumes the batch front to back.
						v1.add(rows.remove(0));
						r--;
					}
					
					if(v1.size() > 0)
						 _rowSectionCollection.put(k, v1);			
					}
				}
				Refresh();
				// With the flag cleared, onScroll goes back to checking whether the row past the
				// end is loaded.
				_listAdapter._sectionWasClicked = false;
			}
			else
			{
				int origSize = _rowCollection.size();
				for (int nRow = 0; nRow < rows.size(); nRow++) {
					Object fv = rows.elementAt(nRow);
					
					//Mark rows that were selected before
					if(multiRowSelect)
					{
						// RowSelectProp is the field id whose value "1" marks a row as checked; 0
						// or less disables it, and field ids must parse as int. A checked row is
						// stored at its final index, origSize + nRow.
						int rowPropIndex = _composite.getCDValue("RowSelectProp", -1);						
						if(rowPropIndex > 0)
						{
							FieldValue[] values = (FieldValue[]) fv;
							int size = values.length;
							for(int k=0; k<size; k++)
							{
								if(Integer.parseInt(values[k].Id) == rowPropIndex)
								{
									if(values[k].Value.equalsIgnoreCase("1"))							
										selectedRows.add(origSize+nRow);							
									break;							
								}							
							}						
						}
					}
					
					_rowCollection.addElement(fv);
				}
			}
		}
		
		/**
		 * Returns the hour section of the current time when date falls on today, else -1. Today is
		 * the device clock shifted by the conference zone offset minus the device offset; the
		 * given date is its ticks minus the conference offset. Both are formatted as dd/MM/yyyy
		 * and compared, and the hour of the shifted time divided by indexedListHoursInterval picks
		 * the section, e.g. 14:00 with an interval of 2 gives 7.
		 */
		public int getCurrentTimeForThisDate(String date)
		{
			int retVal = -1;
			date = date.toLowerCase();
			// Only "/date(...)/" strings, lower-cased above, are handled; anything else yields -1.
			if(date.contains("/date(") && date.contains(")/"))
			{
				String dateTime = Utilities.jsonStringToDateTicks(date);
				String confTimeZone = StoreMgr.getGlobalConfig(_composite.GetLayout().getEventId()).GetMCiPhoneConfTZ();
				TimeZone timeZone = TimeZone.getTimeZone(confTimeZone);
				int offset = timeZone.getOffset(GregorianCalendar.getInstance(timeZone).getTimeInMillis());
				int deviceTimeZone = TimeZone.getDefault().getOffset(GregorianCalendar.getInstance(TimeZone.getDefault()).getTimeInMillis());
				int diff_milliSecs = offset - deviceTimeZone;
				Calendar calendar = Calendar.getInstance();
				long todayMillis = calendar.getTimeInMillis() + diff_milliSecs;
				
				long currentDate = Long.parseLong(dateTime)-offset;
				SimpleDateFormat datesFormatter = new SimpleDateFormat("dd/MM/yyyy");
				String selectedDate = datesFormatter.format(new Date((long)currentDate));
				calendar.setTimeInMillis(todayMillis);
				Date today = new Date(todayMillis);
				
				String testdate = datesFormatter.format(today);
				SimpleDateFormat sdfDateFormat = new SimpleDateFormat("HH");
				String formattedDate = sdfDateFormat.format(today);
				if(selectedDate != null && selectedDate.equals(testdate))
					retVal = Integer.parseInt(formattedDate)/indexedListHoursInterval;
			}
			return retVal;
		}
		
		/**
		 * Scrolls so the first row of section sectionId is shown; the position is the total of
		 * earlier sections' counts, e.g. counts 2, 0, 5 and section 2 give 2. It returns early
		 * when the child view at that index already sits at the top, or sits lower and the list
		 * cannot scroll further down. Smooth scroll and setSelection are posted in that order so
		 * the list ends exactly on the row.
		 */
		public void scrollToSection(final int sectionId)
		{
			if(sectionId==-1)
				return;
			
			int count = 0;
			for(int k=0;k<sectionId;k++)
				count+=_sectionCount.get(k);
			
			final int position = count;
			View view = _listView.getChildAt(position);
			if(view!=null && view.getTop() == 0)
				return;
			else if(view!=null && view.getTop() > 0)
			{
				if(!_listView.canScrollVertically(1))
					return;
			}
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					_listView.smoothScrollToPosition(position, 0);
				}
			});
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					_listView.setSelection(position);
				}
			});
							
		}

		/**
		 * Moves to _sectionClicked. After the first batch the list stays at the top; otherwise it
		 * goes one row past the total of earlier sections, or to that total when that would be
		 * past the end. Example: counts 2 and 3 with section 1 clicked give total 2 and position
		 * 3.
		 */
		public void scrollToSection() {
			if(_sectionClicked==-1)
				return;
			int count = 0;
			int position = 0;
			// On first load the list starts at the top
			if(_firstLoad == false){
				for(int k=0;k<_sectionClicked;k++)
					count+=_sectionCount.get(k);
				if(count!=0){
					position = count + 1;
					if(position >= this.getCount())
						position = count; 
				}
				else
					position = count;
				
			}
			_listView.setSelection(position);
			_listView.smoothScrollToPosition(position);
		}
		
		
		/**
		 * Sizes the load window around _sectionIndex1 to about pageSize rows. Going forward,
		 * sections are added until the running total exceeds pageSize, and _sectionIndex2 becomes
		 * the first section after them. If the total stays below pageSize, earlier sections are
		 * added the same way, moving _sectionIndex1 back. Example with pageSize 50, _sectionIndex1
		 * 3 and 20 rows per section: totals 20, 40, 60 give _sectionIndex2 6.
		 */
		public void SetSectionIndex(){
			int start = _sectionIndex1;
			int totalCount = 0;
			_sectionIndex2 = mSections.length;
			while(start < mSections.length){
				if(totalCount > pageSize) break;
				totalCount += _sectionCount.elementAt(start);
				start++;
			}
			if(start != _sectionIndex1)
				_sectionIndex2 = start;
			
			if(totalCount < pageSize) {
				int start1 = _sectionIndex1;
				while(start1>=0 ) {
					if(totalCount > pageSize) break;
					totalCount += _sectionCount.elementAt(start1);
					start1--;
				}
				if(start1 != _sectionIndex1)
					_sectionIndex1 = start1+1;
			}
			// Keeps the window at least one section wide.
			if(_sectionIndex1 == _sectionIndex2) _sectionIndex2 = _sectionIndex1+1;
		}
		
		/*
		 * Returns the loaded row for the given list position, or null when it is not loaded.
		 */
		public FieldValue[] getOldSectionRowFromPosition(int position) 
		{			
			// Same walk as getSectionForPosition1: stop after the first section whose end passes
			// position, step back to it and subtract its start. Returns null when the section or
			// that row is not loaded.
			int i = 0;
			int rowCount =0;
			while(rowCount <=position && i < mSections.length)
			{							
				rowCount += _sectionCount.elementAt(i);
				i++;
			}
			if(i != 0) i = i-1;
			int sectionStart = rowCount - _sectionCount.elementAt(i);
			position = position-sectionStart; // gives the row index in i th collection.			
			if(!_rowSectionCollection.containsKey(i))return null;
			Vector row = _rowSectionCollection.get(i);
			if(row.size() <= position) return null;
			return (FieldValue[]) row.elementAt(position);
		}
		
		/**
		 * Offset of position within its section, e.g. counts 0, 5, 4 and position 7 give 2.
		 */
		public int getPositionInCurrentSection(int position) 
		{			
			int i = 0;
			int rowCount =0;
			while(rowCount <=position && i < mSections.length)
			{							
				rowCount += _sectionCount.elementAt(i);
				i++;
			}
			if(i != 0) i = i-1;
			int sectionStart = rowCount - _sectionCount.elementAt(i);
			return (position-sectionStart); // gives the row index in i th collection.			
		}
		
		/**
		 * Stores fv as the row at position. Indexed: position is located in its section as above,
		 * and nothing happens if the section or row is not loaded. Flat: position is ignored and
		 * the row at actualRowIndex is replaced.
		 */
		public void updateSectionRowFromPosition(int position, FieldValue[] fv, String theSameElement) 
		{			
			if(useIndexedList){
				int i = 0;
				int rowCount =0;
				while(rowCount <=position && i < mSections.length)
				{							
					rowCount += _sectionCount.elementAt(i);
					i++;
				}
				if(i != 0) i = i-1;
				int sectionStart = rowCount - _sectionCount.elementAt(i);
				position = position-sectionStart; // gives the row index in i th collection.			
				if(!_rowSectionCollection.containsKey(i))return;
				Vector row = _rowSectionCollection.get(i);
				if(row.size() <= position) return;
				row.elements();
				row.set(position, fv);
				// Removing and putting back under the same key keeps the same Vector in the map.
				_rowSectionCollection.remove(i);
				_rowSectionCollection.put(i, row);
			}
			else{
				_rowCollection.remove(actualRowIndex);
				_rowCollection.add(actualRowIndex, fv);
			}
		}
		
		/**
		 * Returns the loaded row at a list position, or null. As a side effect it sets _sectionPos
		 * and _posInCurrentSection, which getView and the scroll listener read right after the
		 * call.
		 */
		public FieldValue[] getSectionRowFromPosition(int position) 
		{			
			_sectionPos = 0;
			int rowCount =0;
			while(rowCount <=position && _sectionPos < mSections.length && _sectionCount.size() > _sectionIndex1)
			{							
				rowCount += _sectionCount.elementAt(_sectionPos++);
			}
			if(_sectionPos != 0) _sectionPos = _sectionPos-1;
			int sectionStart = rowCount - _sectionCount.elementAt(_sectionPos);
			_posInCurrentSection = position-sectionStart; // gives the row index in i th collection.			
			if(!_rowSectionCollection.containsKey(_sectionPos))return null;
			Vector row = _rowSectionCollection.get(_sectionPos);
			
			if(row.size() <= _posInCurrentSection) return null;
			
			return (FieldValue[]) row.elementAt(_posInCurrentSection);
		}
		
		public void Refresh()
		{	
			notifyDataSetChanged();
		}

		void setClickedSection(int section)
		{
			_sectionClicked = section;
		}
		
		/**
		 * Reloads the row at actualRowIndex: an indexed list asks again for its section's bounds,
		 * a flat list re-runs the list filter.
		 */
		public void refreshListRow()
		{	
			if(useIndexedList){
				String [] bound = getSectionBound(actualRowIndex);						
				((TableView) _composite).onSectionPage(bound[0], bound[1], true);
			}
			else
				((TableView)_composite).RunFilterForListRefresh();
		}
		
		/**
		 * Builds the view for position. For an indexed list, an unloaded row makes its section the
		 * window start (once any section is loaded) and calls fetchRecord before the row is read
		 * again. The row layout comes from lf, checked when the row is in selectedRows, with
		 * alternating backgrounds unless the layout shows a watermark. A section's first row is
		 * wrapped with a header; a custom section's last row may get a "View all >>" footer
		 * instead.
		 */
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			FieldValue[] values=null;
			String OrdinalSecHeader = "";
			String OrdinalSecFooter = "";
			LinearLayout secHeader = null;
			
			if(useIndexedList){
				if(shouldHideSectionHeader() == false)
					OrdinalSecHeader = showSectionHeader(position);
				
				if(this.getSectionRowFromPosition(position) == null){
					if(_rowSectionCollection.size()!=0)
					{
						this._sectionIndex1 = this._sectionPos;
					}
					// The second call leaves _sectionClicked at -1, so scrollToSection() does
					// nothing for this fetch.
					_listAdapter.setClickedSection(_sectionPos);
					_listAdapter.setClickedSection(-1);
					fetchRecord();
					Refresh();
				}
				
				// Read again after the fetch; if it is still not loaded, lf receives null.
				values = this.getSectionRowFromPosition(position);
			}
			else{
				values = (FieldValue[]) _rowCollection.elementAt(position);
			}
			if(OrdinalSecHeader != null && OrdinalSecHeader != "" && OrdinalSecHeader.length() > 0)
			{
				int bgColor = ADDConstants.COLOR.LIST_SECTION_HEADER_BG;
				int colorWhite = ADDConstants.COLOR.LIST_SECTION_HEADER_FONT_COLOR;
				int bgResource = ADDUtil.getResource("compositeheaderbg");
				int listHeaderTxtSz = 14;
				int listHeaderH2 = ((ADDInfo)(Application.getTheApp().getDeviceInfo())).getPxlFromDpi(20);
				int sectionBgColor = 0;
				
				// Custom sections take text and background colours from the matching JSON entry
				// when they are six hex digits; any custom index also gets 16 sp text, a 24 dp
				// header and no plain background colour.
				if(_indexed_list_id.equalsIgnoreCase("CUSTOM")){
					JSONObject obj;	
					
					for(int i=0; i<customListIndex.length(); i++){
						try{						
							obj = customListIndex.getJSONObject(i);
							if(obj.getString("S").toLowerCase().equalsIgnoreCase(mSections[getSectionForPosition1(position)])){
								String colorCode = obj.getString("C");
								String bgColorCode = obj.getString("BG");
								if(colorCode.length() == 6)
									colorWhite = Color.parseColor("#"+colorCode);
								if(bgColorCode.length() == 6)
									sectionBgColor = Color.parseColor("#"+bgColorCode);
							}
							listHeaderTxtSz = 16;
							listHeaderH2 = ((ADDInfo)(Application.getTheApp().getDeviceInfo())).getPxlFromDpi(24);
							bgColor = 0;
						}catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				
				LinearLayout temp = new LinearLayout(_activity);
				temp.setOrientation(LinearLayout.HORIZONTAL);
				
				secHeader = new LinearLayout(_activity);
				secHeader.setOrientation(LinearLayout.VERTICAL);
						
				TextView secName = new TextView(_activity);
				secName.setBackgroundColor(bgColor);
				secName.setTextSize(listHeaderTxtSz);
				secName.setText(OrdinalSecHeader);
				secName.setTextColor(colorWhite);				
				secName.setGravity(Gravity.CENTER);
				// A custom background colour replaces the shared background drawable on both
				// header views.
				if(sectionBgColor == 0)
					secName.setBackgroundResource(bgResource);
				else
					secName.setBackgroundColor(sectionBgColor);
				secName.setTypeface(secName.getTypeface(), Typeface.BOLD);
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, listHeaderH2);
				
				temp.setLayoutParams(lp);
				temp.setGravity(Gravity.CENTER_HORIZONTAL);
				
				if(sectionBgColor == 0)
					temp.setBackgroundResource(bgResource);
				else
					temp.setBackgroundColor(sectionBgColor);					
				temp.addView(secName);
				secHeader.addView(temp);
			}
			
			if(shouldShowSectionFooter())
				OrdinalSecFooter = showSectionFooter(position);
		
			LinearLayout listFieldVals;
			// Multi-select rows are drawn with their checked state from selectedRows.
			if(multiRowSelect)
			{		
				boolean isSelected = selectedRows.contains(position);					
				listFieldVals = lf.GetCustomLayout(_activity, position, values, isSelected);
			}
			else
				listFieldVals = lf.GetCustomLayout(_activity, position, values);	
			if(!_composite.GetLayout().getShowWatermark())
			{
				if(_composite.GetLayout().getId() == 12002367)
				{
					int wSplash = 0;
					try
					{
						// A numeric global setting; a non-numeric value is printed and treated as
						// 0. Every row here gets the conference's dashboard list colour.
						wSplash = Integer.parseInt(StoreMgr.getGlobalConfig(_composite.GetLayout().getEventId()).GetValue("2321"));
					} catch(NumberFormatException e)
					{
						e.printStackTrace();
					}
					if(wSplash == 1 || (wSplash == 2 && _composite.GetLayout().hasAdminUploadedSplash()))
					{
						if(position % 2 == 0)
							listFieldVals.setBackgroundColor(StoreMgr.getConferenceMgr(_composite.GetLayout().getEventId()).GetDashboardListBackColor());
						else
							listFieldVals.setBackgroundColor(StoreMgr.getConferenceMgr(_composite.GetLayout().getEventId()).GetDashboardListBackColor());
					} 
					else
					{
						if(position % 2 == 0)
							listFieldVals.setBackgroundColor(StoreMgr.getConferenceMgr(_composite.GetLayout().getEventId()).GetDashboardListBackColor());
						else
							listFieldVals.setBackgroundColor(StoreMgr.getConferenceMgr(_composite.GetLayout().getEventId()).GetDashboardListBackColor());
					}
				}
				else if(_composite.GetLayout().hasConditionalComp())
				{
					// Even positions use the alternate selector, odd ones the regular one.
					if(position % 2 == 0)
						listFieldVals.setBackgroundResource(ADDUtil.getResource("list_lid_bg_selector_alt"));					
					else
						listFieldVals.setBackgroundResource(ADDUtil.getResource("list_lid_bg_selector"));
				}
				else
				{
					if(position % 2 == 0)
						listFieldVals.setBackgroundResource(ADDUtil.getResource("list_bg_selector_alt"));					
					else
						listFieldVals.setBackgroundResource(ADDUtil.getResource("list_bg_selector"));
				}
			}
			
			
			// A row that starts a section is returned inside its header and gets no footer, even
			// if it also ends the section.
			if(OrdinalSecHeader != null && OrdinalSecHeader != "" && OrdinalSecHeader.length() > 0 && secHeader != null)
			{
				secHeader.addView(listFieldVals);
				return secHeader;
			}
			else if(OrdinalSecFooter != null && OrdinalSecFooter != "" && OrdinalSecFooter.length() > 0)
			{
				LinearLayout secView = new LinearLayout(_activity);
				secView.setOrientation(LinearLayout.VERTICAL);
				secView.addView(listFieldVals);
							
				int listFooterH = ((ADDInfo)(Application.getTheApp().getDeviceInfo())).getPxlFromDpi(20);
				int listFooterTxtSz = 14;

				if(_indexed_list_id.equalsIgnoreCase("CUSTOM")){
					listFooterH = ((ADDInfo)(Application.getTheApp().getDeviceInfo())).getPxlFromDpi(24);
					listFooterTxtSz = 16;
		
				}
				String toolTipId = "";
				if(_indexed_list_id.equalsIgnoreCase("CUSTOM")){
					for(int i=0; i<customListIndex.length(); i++){
						try {
							String sectionId = customListIndex.getJSONObject(i).getString("S");
							if(sectionId.toLowerCase().equalsIgnoreCase(mSections[getSectionForPosition1(position)])){
							toolTipId =	sectionId;
							}
						} catch (JSONException e) {							
							e.printStackTrace();
						}
					}
				}
				LinearLayout groupFootershow = new LinearLayout(_activity);
				groupFootershow.setOrientation(LinearLayout.HORIZONTAL);
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, listFooterH);				
				groupFootershow.setLayoutParams(lp);
				groupFootershow.setGravity(Gravity.CENTER_HORIZONTAL);
				// The section id goes in the tag so FooterClickListener can pass it on.
				groupFootershow.setTag(toolTipId);
				groupFootershow.setOnClickListener(new FooterClickListener());
				
				TextView secView1 = new TextView(_activity);
				secView1.setTextSize(listFooterTxtSz);
				secView1.setText(OrdinalSecFooter);
				secView1.setTypeface(secView1.getTypeface(), Typeface.ITALIC);
				groupFootershow.addView(secView1);
				secView.addView(groupFootershow);
				return secView;
			}
			return listFieldVals;
		}
		
		/**
		 * Returns the header title when position is the first row of a non-empty section, else "".
		 * Empty sections are skipped: with counts 0, 3, 0, 4, position 0 opens section 1 and
		 * position 3 opens section 3, after the do-while steps over empty section 2. Hour lists
		 * show mSectionHours, custom lists the "T1" of the matching JSON entry, letter lists the
		 * letter.
		 */
		private String showSectionHeader(int position) 
		{
			boolean isHeader = false ; 
			int newStartPos = 0;
			int s =0;
			while(s<_sectionCount.size()){
				if(_sectionCount.elementAt(s) == 0){s++; continue;}
				if(newStartPos == 0 && position == 0) {
					isHeader = true;
					break;
				}
				newStartPos += _sectionCount.elementAt(s);
				if(position < newStartPos){
					isHeader = false;
					break;
				}
				if(newStartPos == position){					
					do{
						s++;
					}while(_sectionCount.elementAt(s) == 0);
					isHeader = true;
					break;
				}
				
				s++;
				
			}
					
			
			String retVal = "";
			if(isHeader)
			{
				if(_indexed_list_id.equalsIgnoreCase("HOURS")) {
					retVal =  mSectionHours[s];
				}
				else if(_indexed_list_id.equalsIgnoreCase("CUSTOM")) {
					JSONObject obj;				
					for(int i=0; i<customListIndex.length(); i++){
						try {
							obj = customListIndex.getJSONObject(i);
							if(obj.getString("S").toLowerCase().equalsIgnoreCase(mSections[s])){
							retVal =	obj.getString("T1");
							}
						} catch (JSONException e) {							
							e.printStackTrace();
						}
					}
				}
				else {
					retVal =  mSections[s];
				}
			}
			
			return retVal;
		}
		
		/**
		 * Returns "View all >>" when position is the last row of a custom section holding five or
		 * more rows, else "". Example: counts 3 and 6, position 8: the running end reaches 9,
		 * which is position+1, in section 1, whose 6 rows qualify.
		 */
		private String showSectionFooter(int position) 
		{
			boolean isFooter = false ; 
			int newStartPos = 0;
			int s =0;
			while(s<_sectionCount.size()){
			
				if(_sectionCount.elementAt(s) == 0){s++; continue;}
				if(newStartPos < position+1){
					newStartPos += _sectionCount.elementAt(s);
				}
				if(newStartPos == position+1){
					isFooter = true;
					break;
				}
				if(newStartPos > position+1){
					isFooter = false;
					break;
				}
				s++;
			}
			
			String retVal = "";
			if(isFooter)
			{

				if(_indexed_list_id.equalsIgnoreCase("CUSTOM")) {
					if(_sectionCount.elementAt(s) < 5){return retVal;}
					else{
				
						retVal = "View all >>";
					}
				}
				
			}
			
			return retVal;
		}
		
		@Override
		public int getCount() 
		{
			// Indexed: the total of all section counts, loaded or not, so the list is sized for
			// every row.
			if(useIndexedList){
				 _rowCount=0;
				 for(int i=0;i<_sectionCount.size();i++)
					 _rowCount+=_sectionCount.get(i);
				 return _rowCount;
			}
			else
				return _rowCollection!=null?_rowCollection.size():0;
		}	
		
		/**
		 * Only hour lists can hide section headers, and then as the global config says.
		 */
		public boolean shouldHideSectionHeader(){
			int eventID = _composite.GetLayout().getEventId();
	        if(useIndexedList && _indexed_list_id!=null && _indexed_list_id.equalsIgnoreCase("HOURS")){
	         boolean retVal = StoreMgr.getGlobalConfig(eventID).hideAgendaSectionHeader();
	         return retVal;
	        }
	        return false;
		}
		
		/**
		 * Footers are used only by custom-indexed lists.
		 */
		public boolean shouldShowSectionFooter(){
			int eventID = _composite.GetLayout().getEventId();
	        if(useIndexedList && _indexed_list_id!=null && _indexed_list_id.equalsIgnoreCase("CUSTOM")){
	         return true;
	        }
	        return false;
		}
		
		/**
		 * Requests the sections in the window that have not been asked for yet. After
		 * SetSectionIndex, fromIndex moves to the first unrequested section and toIndex to one
		 * past the last one, and all of them are marked requested; if none are new, nothing is
		 * sent. Example for a letter list: window 3 to 6 with section 3 already requested gives
		 * fromIndex 4 and toIndex 6, so 'D' to 'F' is asked for. The bounds go to onSectionPage
		 * with false.
		 */
		public void fetchRecord()
		{						 
			SetSectionIndex();
			int fromIndex = _sectionIndex1;
			int toIndex = _sectionIndex1+1;
			boolean fetch = false;
			
			for(int i=fromIndex;i<_sectionIndex2;i++)
			{
				if(!_sectionsRequestedList.contains(i))
				{					
					if(!fetch) {
						fromIndex = i;
						fetch = true;
					}
					
					_sectionsRequestedList.add(i);
					toIndex = i+1;
				}
			}
					
			if(!fetch)
				return;
			
			String nextPage = "''",prevPage="";
			if(ADDTable.this._listAdapter._indexed_list_id.equalsIgnoreCase("HOURS")){
				prevPage=	mSections[fromIndex];
				if(fromIndex==mSections.length -1 || toIndex == mSections.length) nextPage = "24p";
				else nextPage = mSections[toIndex];				
				
			}
			else if(ADDTable.this._listAdapter._indexed_list_id.equalsIgnoreCase("CUSTOM")){
				// A custom list's upper bound is the end of the whole window, not toIndex.
				prevPage= "'" +	mSections[fromIndex] + "'";
				if(_sectionIndex1!=mSections.length -1 && _sectionIndex2!=mSections.length )
					nextPage = "'" +mSections[_sectionIndex2] + "'";
			}
			else{
				// "''" is sent once the range reaches the last letter.
				prevPage= "'" +	mSections[fromIndex] + "'";
				if(fromIndex!=26 && toIndex != mSections.length )
					nextPage = "'" + mSections[toIndex] + "'";
			}
			
			((TableView) _composite).onSectionPage(prevPage, nextPage, false);	
		}
		
		@Override
		public String getItem(int position) 
		{	
			// position goes through resolvePosition here as well.
			position = resolvePosition(position);
			
			// a row is its fields, the last one holding the instance id
			FieldValue[] row = useIndexedList ? getSectionRowFromPosition(position) : (FieldValue[]) _rowCollection.elementAt(position);
			// Returns null when the indexed row is not loaded.
			return row == null ? null : row[row.length - 1].Value;
		}

		/**
		 * Item ids are positions after resolvePosition.
		 */
		@Override
		public long getItemId(int position) 
		{
			return resolvePosition(position);
		}		
		
		/**
		 * True when pattern matches text starting where its first character first matches.
		 * Characters of text are skipped until one equals pattern's first character; after that
		 * each must match in turn and a mismatch ends the scan. So "abc" contains "bc", but "aab"
		 * with "ab" gives false because the scan does not restart after the partial "a". Null
		 * input or a longer pattern gives false.
		 */
		public boolean match(String text, String pattern)
	       {
	           boolean res = false;
	           if((null != text) && (null != pattern))
	           {
	               if(pattern.length() > text.length())
	               {
	                   return false;
	               }
	               
	        	   int j = 0;
	               int i = 0;
	               do
	               {
	                   if(pattern.charAt(i) != text.charAt(j))
	                   {
	                       if(i > 0)
	                           break;
	                       j++;
	                   } else
	                   {
	                       j++;
	                       i++;
	                   }
	               } while((j < text.length()) && (i < pattern.length()));
	               if(i == pattern.length())
	                   res = true;
	           }
	           return res;
	       }

		/**
		 * Rows that precede section among requested sections: the full count of each requested
		 * section with a lower index. Returns 0 when there are no counts.
		 */
		public int getPositionForLoadedSections(int section) {
			int position = 0;
			if(_sectionCount == null || _sectionCount.size() == 0) return position;
			if(_sectionCount.get(0) == null) return position;
			for(int i=0; i<_sectionsRequestedList.size(); i++)
			{
				int requested = (Integer) _sectionsRequestedList.get(i);
				if(section > requested)
					position += _sectionCount.get(requested);
			}
			return position;
		}

		/**
		 * SectionIndexer callback used when the fast scroller jumps to a section. It flags the
		 * jump, moves _sectionIndex1 and _sectionPos to the section and returns the section's
		 * first row plus the list's header views, e.g. counts 0, 3, 4, section 2 and one header
		 * give 4.
		 */
		public int getPositionForSection(int section) {
			_sectionWasClicked = true;
			int supPosition = 0;
			if(_sectionCount == null || _sectionCount.size() == 0) return supPosition;
			if(_sectionCount.get(0) == null) return supPosition;
			int i = 0;
			int count = 0;
			while(i<section && i<_sectionCount.size())
			{
				count += _sectionCount.get(i);
				i++;
			}
			_sectionIndex1 = section;
			_sectionPos = _sectionIndex1;
			return supPosition+count+_listView.getHeaderViewsCount();
		}
		
		/**
		 * Section holding position: sections are added until their total passes position, then the
		 * walk steps back one. Example: counts 0, 3, 4 give section 2 for position 5 and section 1
		 * for position 2. No counts give 0.
		 */
		public int getSectionForPosition1(int position){
			
			if(_sectionCount==null || _sectionCount.size()==0 ) return 0;			
			int rowCount =0;
			int i = 0;
			while(rowCount <=position && i < mSections.length && _sectionCount.size() > _sectionIndex1)
			{
				rowCount += _sectionCount.elementAt(i++);
			}
			if(i != 0) i = i-1;			
			return i;
		}

		/**
		 * Always 0.
		 */
		@Override
		public int getSectionForPosition(int position) {
			return 0;
		}

		/**
		 * A copy of the labels for the fast scroller.
		 */
		@Override
		public Object[] getSections() 
		{
			Object[] sections = new String[mSections.length];
			for(int k=0;k<mSections.length;k++)
			{
				sections[k] = mSections[k];
			}
			return sections;
		}
		
		public void getUpdatedSectionRows()
		{
		}					


	}//	TableViewAdapter Ends
	
	/**
	 * Height the active layout reports through getLastHeight(2); reDrawLstView subtracts it from
	 * the list height.
	 */
	public int getExpectedAdsHeight(){
		return  Application.getTheLM().getActiveLayout().getLastHeight(2);		
	}
	
	/**
	 * Sizes the list to the screen. The height starts as display height minus the panel header (40
	 * dp if unset), getExpectedAdsHeight and the dp total of getMenuSearchOffset plus 40; shown
	 * conditions without a scrolled header take 35 px more. A composite Height fraction scales it,
	 * e.g. 0.5 of 900 px gives 450. Shared screens and layouts with conditional composites use the
	 * measured row height instead. The value is set on the list's parent (indexed) or grandparent.
	 */
	public void reDrawLstView() {
		
		
		if(_listView == null)
			return;
		
		ViewGroup.LayoutParams lp = _listView.getLayoutParams();
		if(lp==null)
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		Display disp = _activity.getWindowManager().getDefaultDisplay();
		
		final int menuItemCount = getMenuSearchOffset();
		int headerHeight = ((TableView)_composite).GetLayout().getContainer().getmainpanel().getHeaderHeight();
		
		if(headerHeight == 0)
			headerHeight = ((ADDInfo)(Application.getTheApp().getDeviceInfo())).getPxlFromDpi(40);
		// the extra 40 is the height of the action bar
		int listHeight = disp.getHeight() - (headerHeight + getExpectedAdsHeight() + ((ADDInfo)(Application.getTheApp().getDeviceInfo())).getPxlFromDpi(menuItemCount + 40));
		
		boolean showconditions = ((TableView)_composite).showConditions();		
		boolean showHeaderScrolled = _composite.getCDValue("ShowHeaderScrolled", false);
		if(showconditions && showHeaderScrolled == false) listHeight = listHeight - 35;		
				
		// Height is a fraction of the list height; null or 0 leaves it unscaled.
		String hegt = _composite.getDAOADTComposite().Composite.Height;

		float fHeight = 0;
		if(hegt != null)
			fHeight =  new Float(hegt);
		
		int compHeightBw = ((ADDInfo)(Application.getTheApp().getDeviceInfo())).getPxlFromDpi(15);		
		
		if(fHeight !=0)
		{
			float aux = listHeight*fHeight;
			listHeight = (int)aux;
		}
		
		// With action buttons showing, the list itself is shortened by the footer's height, using
		// the height computed so far.
		if(footer.getVisibility() != View.GONE)
			_listView.getLayoutParams().height = listHeight - footer.getHeight();		
		
		// The measured height replaces the screen-based value only for the wrapper below, not for
		// the footer adjustment above.
		if(visibleMulCompTypeCounts() > 1 || ((TableView)_composite).GetLayout().hasConditionalComp())
			listHeight = getMeasuredHeightofListView();
		if(useIndexedList){
			((LinearLayout)_listView.getParent()).getLayoutParams().height = listHeight;
			_listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));		
		}
		else{
			((LinearLayout)_listView.getParent().getParent()).getLayoutParams().height = listHeight;
			// For this layout id the list's wrapper gets no extra weight.
			if(_composite.GetLayout().getId() == 12002367)
			{
				((LinearLayout.LayoutParams) ((LinearLayout) (_listView.getParent().getParent().getParent()))
						.getLayoutParams()).weight=0;				
			}			
		}
	}//ends RedrawListView
	
	/**
	 * Sums the list's padding and, for each item including headers, its measured height plus the
	 * divider, measured at the list's width. With headers present getAdapter returns the
	 * header-wrapping adapter, so the composite header is met by its id and counted as a fixed 20
	 * dp, only when the list has more than one item. An empty list sharing the screen measures 0.
	 * Every row is built through getView, so on an indexed list this can request sections.
	 */
	public int getMeasuredHeightofListView()
	{
		if(_listView.getCount() == 0 && visibleMulCompTypeCounts() > 1)
			return 0;
		
		ListAdapter listAdapter = _listView.getAdapter();
		int totalHeight = 0;		
		totalHeight += _listView.getPaddingTop() + _listView.getPaddingBottom();
		 
		int desiredWidth = View.MeasureSpec.makeMeasureSpec(_listView.getWidth(), View.MeasureSpec.AT_MOST); 
		for (int i = 0; i < _listView.getCount(); i++) 
		{ 
		View listItem = listAdapter.getView(i, null, _listView);
		
		if (listItem.getId() == ADDConstants.CustomR.id.ListView.listViewHeader()) 
		{			
			if (_listView.getCount() > 1)
				totalHeight += ((ADDInfo)(Application.getTheApp().getDeviceInfo())).getPxlFromDpi(20);
			else
				continue;
			
		} else {
			listItem.measure(desiredWidth, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)); 
		totalHeight += listItem.getMeasuredHeight() + _listView.getDividerHeight();
		}
		} 
		return totalHeight;
	}
	
	/**
	 * Hides the letter overlay if it is showing.
	 */
	private void removeWindow() {
        if (mShowing) {
            mShowing = false;
            mDialogText.setVisibility(View.INVISIBLE);
        }
    }
	
	/**
	 * Installs per-section row counts from hash (section label to Integer) and sets the first load
	 * window; counts and requested sections start empty. A letter list reserves slot 0 ("#") for
	 * the sum of all labels not matched to A to Z; an hour list with an interval above 1 sums that
	 * many hourly counts per section. _sectionIndex2 first advances while the running total is
	 * below pageSize, then SetSectionIndex recomputes it from _sectionIndex1. Returns the quoted
	 * label where loading starts.
	 */
	public String setSectionCount(Hashtable hash)
	{
		int sectionSize = _listAdapter.mSections.length;
		_listAdapter._sectionCount.clear();
		_listAdapter._sectionCount = new Vector<Integer>(sectionSize);
		_listAdapter._sectionsRequestedList.clear();
		_listAdapter._sectionsRequestedList = new Vector(sectionSize);
		if(!_listAdapter._indexed_list_id.equalsIgnoreCase("HOURS") && !_listAdapter._indexed_list_id.equalsIgnoreCase("CUSTOM"))
			_listAdapter._sectionCount.add(0, 0);
		
		int startFrom = 0;
		if(!_listAdapter._indexed_list_id.equalsIgnoreCase("HOURS") && !_listAdapter._indexed_list_id.equalsIgnoreCase("CUSTOM"))
			startFrom = 1;
		
		int record_count = 0, section_record_count = 0;
		
		// With an interval of 2, section 0 sums "12a" and "1a", section 1 sums "2a" and "3a", and
		// so on.
		if(_listAdapter._indexed_list_id.equalsIgnoreCase("HOURS") && indexedListHoursInterval > 1)
		{
			int startIndex = 0;
			for(int k=startFrom;k<sectionSize;k++)
			{
				section_record_count = 0;
				for(int i=startIndex;i<startIndex+indexedListHoursInterval;i++)
				{
					Integer j = (Integer) hash.remove(_listAdapter.mSectionHoursDef[i]);					
					int jj = (j==null)?0:j;
					section_record_count += jj;					
				}
				
				if(record_count<pageSize){
					record_count += section_record_count;
					_listAdapter._sectionIndex2 = k+1;
				}
				
				_listAdapter._sectionCount.add(k, section_record_count);
				
				startIndex += indexedListHoursInterval;
			}		
		}
		else
		{
			for(int k=startFrom;k<sectionSize;k++)
			{
				// Labels are removed from hash as they are counted, so only unmatched labels
				// remain afterwards.
				Integer j = (Integer) hash.remove(_listAdapter.mSections[k]);
				int jj = (j==null)?0:j;
				if(record_count<pageSize){
					record_count += jj;
					_listAdapter._sectionIndex2 = k+1;
				}
				_listAdapter._sectionCount.add(k, jj);
			}
		}
		_listAdapter._sectionPos = 0;
		// A letter list starts at A, because "#" is slot 0.
		_listAdapter._sectionIndex1 = _listAdapter._indexed_list_id.equalsIgnoreCase("ABC")?1:0;			
		_listAdapter.SetSectionIndex();
		// A custom list with unmatched labels left over starts at the first section that has rows.
		if(_listAdapter._indexed_list_id.equalsIgnoreCase("CUSTOM") && hash.size()>0)
		{
			while(_listAdapter._sectionIndex1<_listAdapter.mSections.length)
			{
				if(_listAdapter._sectionCount.elementAt(_listAdapter._sectionIndex1)>0)
					break;
				_listAdapter._sectionIndex1++;
			}
		}		
		// Whatever labels remain are summed; for a letter list the sum becomes the "#" count.
		// Remaining values must be Integer.
		Enumeration<String> keys = hash.keys();
		int remaining_count = 0;
		while(keys.hasMoreElements())
		{
			Integer j = (Integer)hash.remove(keys.nextElement());
			remaining_count += j;
		}		
		if(!_listAdapter._indexed_list_id.equalsIgnoreCase("HOURS") && !_listAdapter._indexed_list_id.equalsIgnoreCase("CUSTOM"))
			_listAdapter._sectionCount.set(0, remaining_count);
		// Example: hash A:30, B:30, C:5, "1":2 with pageSize 50 leaves "#" at 2 and returns 'A'.
		return "'"+_listAdapter.mSections[_listAdapter._sectionIndex1]+"'";		
	}
	
	public String getSectionForNextPage()
	{
		return _listAdapter.getSectionForNextPage();
	}
		
	/**
	 * Shows the action footer only for a multi-select list whose composite has actions, adding a
	 * button for each action except those with Style 3.
	 */
	public void RenderListViewAction() 
	{
		if(!multiRowSelect || _composite.getDAOADTComposite().Composite.CompositeActions == null)
		{
			footer.setVisibility(View.GONE);
			return;
		}
		
		footer.setVisibility(View.VISIBLE);
	    
		int aCnt = 0;
	    while(_composite.getDAOADTComposite().Composite.CompositeActions != null && aCnt < _composite.getDAOADTComposite().Composite.CompositeActions.length)
	    {                       
	        DAOCompositeAction compositeAction = _composite.getDAOADTComposite().Composite.CompositeActions[aCnt];
	        if(compositeAction.Style != 3)
	        {
	            DAOAction action = _composite.getAction(compositeAction.ActionId);
	            addAction(_composite.GetActionName(action, compositeAction.Name), compositeAction.ActionId, compositeAction.Position);
	        }
	        aCnt++;
	    }
	}
	
	/**
	 * Adds a white bold button to the footer; its view id is the action id and clicks go to the
	 * inherited _bch handler. Footer padding is set again on every call.
	 */
	public void addAction(String name, int id, int pos)
	{
		Button button = null;		
		int cSize[] = GetButtonSpecifications();
		int btwidth = cSize[0];
		int htwidth = cSize[1];
		
		button = new Button(_activity);
	        button.setText(name);
	        button.setTextColor(Color.WHITE);
	        button.setBackgroundColor(ADDConstants.COLOR.BOTTON_ACTION_BG_COLOR);
	        button.setTextSize(14);	            		        
	        button.setTypeface(null, Typeface.BOLD);
	        button.setId(id);
	        button.setOnClickListener(_bch);	       
	        button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0f));
	        button.setGravity(Gravity.CENTER);	        
			button.setTag("");
	        
	        this.footer.addView(button);
	        
	        int pL = ((ADDInfo)(Application.getTheApp().getDeviceInfo())).getPxlFromDpi(2);
			footer.setPadding(pL,pL,pL,pL);
	}

	public void addAction(String caption, String actionId, int position) {}
	public boolean validateFields(){return true;}
	public void setValue(String id, String data){}
	public boolean isDirty(){return false;}
	public void setDirty(boolean dirty){}	
	
	/**
	 * Pager buttons and "Show more..." carry "P" or "N" in their tag, which goes to
	 * TableView.onPage.
	 */
	class PageClick implements View.OnClickListener {

        @Override
        public void onClick(View v) 
        {
        	String id = (String)(v.getTag());            	
			((TableView)_composite).onPage(id);
        }
	}
	
	
	class onFocusChangeListener implements android.view.View.OnFocusChangeListener{

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			
		}
	}
	
	/**
	 * Listens to scrolling of the list.
	 */
	class onScrollListener implements AbsListView.OnScrollListener
	{

		@Override
		public void onScroll(AbsListView srollView, int firstVisibleItem, int visibleItemCount, int totalItemcount) 
		{			
			// When the last item is visible and more rows exist, more are loaded unless the
			// composite is already in a call. An indexed list after a fast-scroll jump always
			// fetches; otherwise it probes a position past the last item and, when that row is not
			// loaded, starts the window at its section. A flat list asks for page "N".
			int lastItem = firstVisibleItem + visibleItemCount;
            if(lastItem == totalItemcount)
            {
            	// selectedRowIndex moves to the last row whenever the end is visible.
            	selectedRowIndex = resolvePosition(lastItem-1);
            	if(moreAvailable == true && !((TableView) _composite).getIsInCall())
                {
            		if(useIndexedList)
        			{
                		selectedRowIndex = _listAdapter.positionToRow(selectedRowIndex);
                		if(_listAdapter._sectionWasClicked)
                		{
                			// Called for its side effect of setting _sectionPos before
                			// fetchRecord.
                			_listAdapter.getSectionRowFromPosition(totalItemcount+1);
                			_listAdapter.fetchRecord();
                		}
                		else{
	            			FieldValue[] s = _listAdapter.getSectionRowFromPosition(totalItemcount+1);
	            			if(s==null){
	            				_listAdapter._sectionIndex1 = _listAdapter._sectionPos;
	            				_listAdapter.fetchRecord();
	            			}
                		}
        			}	
            		else
            		{
            			((TableView) _composite).onPage("N");
            		}
                }
            }
            enableFastScroll = false;
            if(enableFastScroll && mReady)
            {
            	if(_fieldData!=null && _fieldData.size()>0)
                {
            		FieldValue[] a;
            		if(useIndexedList)
            			a = (FieldValue[])_listAdapter.getSectionRowFromPosition(firstVisibleItem);
            		else
            			a = (FieldValue[])_listAdapter._rowCollection.elementAt(firstVisibleItem);
                	
                    if (a == null || a[0].Value == null || a[0].Value.length() == 0)
                    {
                       return;
                    }
                    char ch = a[0].Value.toUpperCase().charAt(0);

                    if(!mShowing && ch != mPrevLetter) 
                    {
                    	mShowing = true;
                        mDialogText.setVisibility(View.VISIBLE);
                    }
                    mDialogText.setText((new Character(ch)).toString());
                    mHandler.removeCallbacks(mRemoveWindow);
                    mHandler.postDelayed(mRemoveWindow, 1000);
                    mPrevLetter = ch;
                }
            }
		}

		@Override
		public void onScrollStateChanged(AbsListView arg0, int state) 
		{
			if(state == SCROLL_STATE_FLING)
				isFlinging = true;
			else
				isFlinging = false;
		}
		
	}
	
	/**
	 * Keyboard or trackball selection: records the row and loads more when the last adapter item
	 * is selected and more rows exist.
	 */
	class ItemSelectedListener implements AdapterView.OnItemSelectedListener
	{
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
		{
			selectedRowIndex = resolvePosition(pos);
        	// Load the next page when the last item gets selected
            if(moreAvailable == true && pos +1 == _listAdapter.getCount())
            {
            	if(useIndexedList)
    			{
            		selectedRowIndex = _listAdapter.positionToRow(selectedRowIndex);
            		// Sets _sectionPos for fetchRecord.
            		_listAdapter.getSectionRowFromPosition(pos);
            		_listAdapter.fetchRecord();
    			}
    			else
    			{
    				((TableView) _composite).onPage("N");
    			}            	
            }    
		}

		public void onNothingSelected(AdapterView<?> parent){}
	}
	
	
	/**
	 * Passes the custom section id from the footer's tag to the layout through Notify with code 42
	 * and this cell's ordinal.
	 */
	class FooterClickListener implements android.view.View.OnClickListener
	{
		public void onClick(View v)
		{
			String tag = (String) v.getTag();
			getComposite().GetLayout().Notify(42, getComposite().getLayoutCell().getLSCell().Ordinal, null, "",tag,"");			
		}
	}
	
	/**
	 * Handles a row tap. The row index is converted as in setSelectedRowIndex. With ShowProgress
	 * the tap opens the resource named by the row's "1200020102" field; otherwise a tap in the
	 * checkbox zone of a multi-select list toggles the row, and any other tap runs the -6 context
	 * action if the composite has it.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener
	{
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
		{
			setstyles(view);
			selectedRowIndex = resolvePosition(pos);
			actualRowIndex = resolvePosition(pos);
			if(useIndexedList)
			{
				actualRowIndex = _listAdapter.positionToRowForActionClick(selectedRowIndex);
				selectedRowIndex = _listAdapter.positionToRow(selectedRowIndex);			
			}

			//Get Status while clicking on Image/Text
			if(_composite.getCDValue("ShowProgress", false))
			{				
				final String nodeUrl = getValue("1200020102");
				String statusTxt = (String) Application.getTheDM().getUrlsStatusMap().get(nodeUrl);				
				// A missing or empty status counts as 0.
				int status = (null == statusTxt || statusTxt.length() == 0)?0:Integer.parseInt(statusTxt);
				int eventId = _composite.GetLayout().getEventId();
				Application.getTheDM().handleResourceClick(view, nodeUrl, status, eventId, "1200020102");
			}
			else
			{
				Vector contextActions = _composite.GetContextActions();	
				
				//If MultiRowSelect and clicking checkBox, do not perform context Menu action 
			
				if(multiRowSelect && touchX > (displayWidth-checkBoxWidth))
				{
					// The row layout is expected to hold its checkbox as the first child of its
					// second child.
					LinearLayout ll = (LinearLayout) view;
					ll = (LinearLayout) ll.getChildAt(1);						
					CheckBox ckBox = (CheckBox) ll.getChildAt(0);
					// The position is cast to Object so Vector.remove removes that value rather
					// than the element at that index.
					if(ckBox.isChecked())
						selectedRows.remove((Object)resolvePosition(pos));
					else						
						selectedRows.add((Object)resolvePosition(pos));					
					ckBox.toggle();					
				}
				else
				{
					// Only the -6 action runs on a tap; other context actions are left alone here.
					Iterator itr = contextActions.iterator();
					while(itr.hasNext())
					{
						FieldValue fv = (FieldValue) itr.next();
						if (fv.Id.equals(Integer.toString(-6))) 
						{
							((TableView) _composite).notifyAction(Integer.toString(-6));
							return;
						}
					}
				}
			}
			
		}
	}
	
	/**
	 * Returning false lets the list handle the touch as usual; only the x coordinate is kept.
	 */
	class TouchEventListener implements View.OnTouchListener
	{
		@Override
		public boolean onTouch(View v, MotionEvent event) 
		{
			touchX = (int) event.getX(); 				
			return false;
		}		
	}
	
	
	class OnCreateMenuListener implements View.OnCreateContextMenuListener 
	{		
		public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
		{
		}
	}
	
	/**
	 * Turns a context menu choice into an action on the row the menu was opened for.
	 */
	class MenuItemClickListener implements MenuItem.OnMenuItemClickListener
	{		
		public boolean onMenuItemClick(MenuItem item)
		{
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			selectedRowIndex = resolvePosition(info.position);						
			((TableView) _composite).notifyAction(Integer.toString(item.getItemId()));
			return true;			
		}
	}
	
	void setstyles(View view)
	{
	try 
	{
	boolean issubview = view.getParent() instanceof ListView;
	Drawable drawable = _activity.getResources().getDrawable(ADDUtil.getResource("menuitem_background_focus9"));
	
	
	drawable.setState(new int[]{
			android.R.attr.state_pressed,
			android.R.attr.state_focused});
	view.getBackground();
	}
	catch(IllegalArgumentException e){}
	}
	// Returns real row index - adjusts top header count and refresh header view
	public int resolvePosition(int position)
	{
		// Example: with two header views and pull-to-refresh on, list position 5 becomes row 2.
		int resolvedPos = position - _listView.getHeaderViewsCount(); //Resolve for Header views
		if(pullToRefresh) //Resolve for Refresh List Header
         	resolvedPos--;
		return resolvedPos;
	}
	
	/**
	 * Extra height for menu composites: 44 for each of type 9 and 50 for each type 4 menu with
	 * style 1, used as dp in reDrawLstView; two type 9 composites give 88. Cells without a
	 * composite are skipped.
	 */
	@Override
	int getMenuSearchOffset()
	{
		int menuItemCount = 0;
		final Vector commps = _composite.GetLayout().getLayoutCells();
		for(int i=0;i<commps.size();i++){
			Composite c = ((LayoutCell)commps.elementAt(i)).getComposite();
			if(c == null)
				continue;
			if(c.getCompositeType() == 9)
				menuItemCount += 44;
			else if(c.getCompositeType() == 4 && ((Menu) c).getMenuStyle() == 1)
				menuItemCount += 50;
		}
		return menuItemCount;
	}
}
