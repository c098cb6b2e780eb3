/*
 * Builds menu views for a composite inside its panel from MenuCellItem vectors: a grid of icon
 * cells with count badges, a row of tabs, a vertical list of rows, and a filtered list of
 * context-menu items. Each builder drops items whose _cellVisible is false, sends clicks to
 * notifyMenu on the owning Menu composite, and adds its views to _panel. The grid path runs
 * createGridMenu, which evaluates each item's SQL, pads the last row with dummy cells on layout
 * 12002367, and picks the header and background from global config. It then hands MenuItemsInfo
 * entries to GridViewAdapter and sizes the grid in reDrawGrdView. The background mode and splash
 * flags are instance fields shared by createGridMenu, the Grid constructor and the adapter, and
 * cell clicks go to onClick, which either notifies the menu or opens the target through
 * MediaIntent.
 */
package renvolia.mobile.app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import renvolia.mobile.app.ADDApp;
import renvolia.mobile.app.ADDConstants;
import renvolia.mobile.app.ADDUtil;
import renvolia.mobile.app.common.ADDInfo;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.Cookie;
import renvolia.mobile.framework.ExecutionContext;
import renvolia.mobile.framework.INotify;
import renvolia.mobile.framework.ImageMgr;
import renvolia.mobile.framework.Response;
import renvolia.mobile.framework.StoreMgr;
import renvolia.mobile.framework.Utilities;
import renvolia.mobile.framework.common.MenuCellItem;
import renvolia.mobile.framework.composite.IDevMenu;
import renvolia.mobile.framework.ui.IDevContainer;
import renvolia.mobile.framework.ui.Menu;

import java.util.Hashtable;
import java.util.Vector;

public class ADDMenu extends ADDComposite implements IDevMenu,IADDMenuProvider,OnClickListener,OnFocusChangeListener {

	/**
	 * While true, the tab click listeners built in createHorizontalMenu do nothing; the build sets
	 * it true before adding tabs and false only after the host is in the panel, so an exception
	 * mid-build leaves it true.
	 */
	boolean _supressHandler = true;
	
	/**
	 * Header row placed above the grid; kept so the next createGridMenu call can remove it before
	 * building a new one.
	 */
	LinearLayout headerLayout;
	
	/**
	 * Holder whose _myGrid is the grid actually placed in _panel; null until createGridMenu runs,
	 * which getGridVw and reDrawGrdView check for.
	 */
	Grid _gridV =null;
	
	/**
	 * Keyed views; createHorizontalMenu stores its TabHost under "HorMenu", and setTheme and
	 * UnsetTheme read it back.
	 */
	Hashtable Menus =new Hashtable();
	
	/**
	 * Context-menu items collected by createContextMenu; GetContextMenuItems hands out this same
	 * list, so callers see later additions.
	 */
	Vector _contextMenuItems =new Vector();
	
	/**
	 * Background mode read from global config key "2321" on layout 12002367: 1 shows the "splash"
	 * background, 2 shows an uploaded splash when one exists, and any other value, including the 0
	 * set when the read fails, keeps a plain colour.
	 */
	int _isDashboarLayoutHasBackgroundImage =0;
	
	/**
	 * Set from hasAdminUploadedSplash when the mode is 2; mode 2 only counts as having a
	 * background when this is true.
	 */
	boolean _hasUploadedSplash =false;
	
	/**
	 * Splash names filled by hasAdminUploadedSplash; splash3 is shown in portrait and splash2 in
	 * every other orientation.
	 */
	String splash1=null;
	String splash2=null;
	String splash3=null;
	
	static int FID_BEE_MC_GET_DIFFERENT_SPLASH =12004687;
	
	public ADDMenu(IDevContainer container) {
		super(container, 4);
		
	}
	
	public  Vector GetContextMenuItems()
	{
		return _contextMenuItems;
	}
	
	/**
	 * Returns the inflated grid shown in the panel, not the Grid wrapper itself; null before the
	 * first createGridMenu.
	 */
	public  GridView  getGridVw()
	{
		if (_gridV==null) return null;
		else
			return _gridV._myGrid;
	}
	
	public void addAction(String actionName, String actionTarget, int order) {
		
		
	}

	/**
	 * Appends to _contextMenuItems without clearing it, so each call adds its items after those of
	 * earlier calls; hidden items and items whose data is "12000622" are left out.
	 */
	public void createContextMenu(Vector ContextMenuItems) 
	{
		for ( int i=0;i<ContextMenuItems.size();i++)
		{
			MenuCellItem contextmenu =(MenuCellItem) ContextMenuItems.elementAt(i);
			
			if (contextmenu._cellVisible==false)
				continue;
			// equals is called on _itemData, so every visible item must carry non-null data.
			if (contextmenu._itemData.equals( Integer.toString (12000622))){
				continue;
			}
			_contextMenuItems.add(contextmenu);
		}
		return ;
	}

	
	/**
	 * Builds the grid: filters and converts items, pads the last row, replaces any previous grid
	 * and header, applies colours and a background splash, then sizes the grid. layoutActions is
	 * not read. Any exception is caught at the end and only its message read, so the panel keeps
	 * whatever views were added before it.
	 */
	public void createGridMenu(Vector menuCellItems , int[] layoutActions) 
	{
		try
		{
			// The current user id for this event replaces every "@ctx" token in the item SQL
			// below.
			String rhs= Integer.toString( Application.getUserId(_composite.GetLayout().getEventId() ));
			
			// Sized for every input item; only the first j slots get filled, since skipped items
			// do not advance j.
			MenuItemsInfo[] mi = new MenuItemsInfo[menuCellItems.size()];
		
			int j =0;
			for ( int i=0;i<menuCellItems.size();i++)
			{
				MenuCellItem menucell =(MenuCellItem) menuCellItems.elementAt(i);
				
				if (menucell._expressionSql!=null && menucell._expressionSql.length()>0 )
				{
					// The substituted SQL is written back into the item itself, so the token is
					// already gone if the same item is built again.
					menucell._expressionSql = Utilities.replace(menucell._expressionSql, "@ctx",rhs );
					
					// Reads the first column of the first row with "0" as the default; only an
					// exact "1" keeps the cell, so any other value or a missing row hides it.
					String lhs = Utilities.getValuefromInstanceData(StoreMgr.FilterResultStore.GetRowsForRawSQL(menucell._expressionSql, null,_composite.GetLayout().getEventId()),0,0,"0");
					if(lhs==null || !lhs.equals("1"))
					{
						menucell._cellVisible  = false;
					}
				}
			
				// Hidden cells are dropped, and so is every cell once both IsEventOver and
				// IsAppDisabled are true.
				if (menucell._cellVisible==false)
					continue;
				else if (Application.IsEventOver() && Application.IsAppDisabled())
					continue;
				
				mi[j] = new MenuItemsInfo();
				mi[j]._itemId = Integer.toString(menucell._itemId);
				mi[j]._itemData =  menucell._itemData;
				mi[j]._title = menucell._itemName;
				mi[j]._image=menucell._image;
				mi[j]._itemType=menucell._itemType;
				mi[j]._imagePath=menucell._imagePath;
				mi[j]._isDummy =false;
				
				// No count SQL gives "0", which getView treats as no badge.
				if (menucell._countSql == null)
					mi[j]._count = "0";
				else 
				{
					menucell._countSql = Utilities.replace(menucell._countSql, "@ctx",rhs );
					 
					// The count comes from fetchCountsCached on the event's manager, after the
					// same "@ctx" substitution, which is also kept on the item.
					int count = Application.getTheNM(_composite.GetLayout().getEventId()).fetchCountsCached(menucell._countSql);
					mi[j]._count= Integer.toString(count);
				}
				j++;
			}
			// Column count comes from an integer resource, the same one getRowHeight and
			// reDrawGrdView read.
			int   rowColumns  = _activity.getResources().getInteger(ADDConstants.CustomR.integer.noOfColumns());
			
			// the dashboard fills its last row up with invisible cells
			int dummyToBeAdded = j%rowColumns;
			
			// Example with 3 columns: 7 kept cells give 7%3 = 1, so 3-1 = 2 dummies fill the row
			// to 9; 6 cells would give 3 here, which the next check resets to 0.
			dummyToBeAdded = rowColumns-dummyToBeAdded;
			
			if(j%rowColumns == 0)
				dummyToBeAdded=0;
			
			// Only layout 12002367 keeps the padding; every other layout gets exactly j cells.
			if(_composite.GetLayout().getId() != 12002367){
				dummyToBeAdded =0;
			}
			
			// mi2 holds the kept cells in order followed by the dummies; j is advanced past each
			// dummy, so after the loop it equals mi2.length.
			MenuItemsInfo[] mi2 = new MenuItemsInfo[  j + dummyToBeAdded ];
			
			
			for ( int i=0;i<j;i++)
			{
				mi2 [i] = (MenuItemsInfo) mi[i];
			}
			
			if(dummyToBeAdded > 0){
				for(int k =0; k<dummyToBeAdded; k++){
					mi2[j]= new MenuItemsInfo();
					mi2[j]._isDummy=true;
					j++;
				}
			}
			
					
			// Removes the previous grid so a repeated call replaces it instead of stacking a
			// second grid in the panel.
			if(_gridV != null){
					_panel.removeView(_gridV._myGrid);
				}
			
			LayoutInflater li = (LayoutInflater)_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			// The Grid constructor reads the background mode and splash flag as they stand at this
			// point, before the block below updates them for this call.
			_gridV = new Grid ();
		
			// logic to figure out if dashboard has uploaded splash or not.
			if(_composite.GetLayout().getId() == 12002367){
				
				int isDashboardLayoutHasBackgroundImage;
				
				try {
				
					// A parse failure or any exception from the config lookup lands in the catch,
					// which sets mode 0.
					isDashboardLayoutHasBackgroundImage = Integer.parseInt(StoreMgr.getGlobalConfig(_composite.GetLayout().getEventId()).GetValue("2321"));
				} catch (Exception e) {
					e.printStackTrace();
					isDashboardLayoutHasBackgroundImage = 0;
				}
				
				
				_isDashboarLayoutHasBackgroundImage = isDashboardLayoutHasBackgroundImage;
				// Only mode 2 looks for an uploaded splash; hasAdminUploadedSplash fills the
				// three-slot array and reports whether one exists.
				if(2 == _isDashboarLayoutHasBackgroundImage){
					
					String[] splashes = new String[3];
					_hasUploadedSplash = _composite.GetLayout().hasAdminUploadedSplash(splashes);
					splash1 = splashes[0];
					splash2 = splashes[1];
					splash3 = splashes[2];
				}

				
			}
			
			
			// Built after the mode and splash flags are set, so getView reads this call's values;
			// this ADDMenu serves as both the focus and the click handler.
			GridViewAdapter gridViewAdapter =  new GridViewAdapter(this,_activity , mi2, this);
			_gridV.setAdapter(gridViewAdapter);
			
			// The old header is removed before any new one is built, so repeated builds keep at
			// most one header.
			if(headerLayout != null){
				_panel.removeView(headerLayout);
			}
			
			// A non-empty "HeaderIcon" value both enables the header and names its icon resource;
			// without it no header is built.
			String tag = _composite.getCDValue("HeaderIcon", null);
			// Default panel colour; the branches below override it for layout 12002367 and for the
			// three layouts that use the conference colour.
			_panel.getFieldManager().setBackgroundColor(ADDConstants.COLOR.GRID_BG);
			if(tag != null && tag.length() >0){
				
				String compositeName =_composite.getDAOADTComposite().Composite.Name;
				int headerBGColor=ADDConstants.COLOR.LID_COMPOSITEHEADERBG;
				int headerFontColor=ADDConstants.COLOR.COMPOSITEHEADER_FONT_COLOR;
				int bgImage = ADDUtil.getResource("compositeheaderbg");	
				
				// the dashboard has its own header colours and background
				if(_composite.GetLayout().getId() == 12002367){
					headerBGColor=ADDConstants.COLOR.DASHBOARD_COMPOSITEHEADERBG;
					headerFontColor=ADDConstants.COLOR.DASHBOARD_COMPOSITEHEADER_FONT_COLOR;
					bgImage =ADDUtil.getResource("dashboardcompositeheaderbg");	
					
					// transparent when a background image is shown
					if( _isDashboarLayoutHasBackgroundImage ==1 || (_isDashboarLayoutHasBackgroundImage ==2 && _hasUploadedSplash==true ) ){
						// Colour 0 is fully transparent, letting the background image added at the
						// end of this method show through.
						_panel.getFieldManager().setBackgroundColor(0);
					}else{
						_panel.getFieldManager().setBackgroundColor(StoreMgr.getConferenceMgr(_composite.GetLayout().getEventId()).GetDashboardCustomBackgroundColor());
					}
					
				}
				
				
				// On layout 12002367 the header is skipped in the same two cases that make the
				// panel transparent: mode 1, or mode 2 with an uploaded splash.
				boolean drawHeader  = true;
				
				if(_composite.GetLayout().getId() == 12002367){
					if(_isDashboarLayoutHasBackgroundImage ==1 )
						drawHeader=false;
					else if(_isDashboarLayoutHasBackgroundImage ==2 && _hasUploadedSplash==true)
						drawHeader=false;
				}
				if(drawHeader){
				
					headerLayout = new LinearLayout(_activity);
					headerLayout.setOrientation(LinearLayout.HORIZONTAL);
		
					if(tag!=null && tag.length() >0)
					{
					
						// getResource maps the tag name to a drawable id; setAdjustViewBounds lets
						// the icon keep its aspect ratio.
						Drawable iconL = _activity.getResources().getDrawable( ((Integer )  ADDUtil.getResource(tag)).intValue() );
						ImageView iconView = new ImageView(_activity);
						iconView.setAdjustViewBounds(true);
						iconView.setImageDrawable(iconL );
					
						headerLayout.addView(iconView);
					
					
					}
						TextView headerView = new TextView(_activity);
					
						headerView.setBackgroundColor(headerBGColor);
						headerView.setTextSize(14);
						headerView.setText(compositeName);
						headerView.setTextColor(headerFontColor);
						headerView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
						headerView.setBackgroundResource(bgImage);
						if(tag==null || tag.length() <=0)
							headerView.setPadding(2,0, 0, 0);
						headerView.setTypeface(headerView.getTypeface(), Typeface.BOLD);
						
						int iscompositeHeaderRowheight=20;
						
						// 20 dp converted to pixels by the device info, so the header height
						// follows screen density.
						iscompositeHeaderRowheight = ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(iscompositeHeaderRowheight);
						
						headerLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, iscompositeHeaderRowheight));
						
						headerLayout.setBackgroundResource(bgImage);
						headerLayout.addView(headerView);
						
						
						
						// Added to the panel before the grid, so the header sits above it.
						_panel.add(headerLayout);
				}
			
			}
			
			// the other dashboard layouts use the conference's custom background colour
			if(_composite.GetLayout().getId() == 12000797  ||  _composite.GetLayout().getId() == 12001670 || 
				_composite.GetLayout().getId() == 12000612){
				// These three layouts take the conference's dashboard colour for the panel,
				// whatever the header block set.
				_panel.getFieldManager().setBackgroundColor(StoreMgr.getConferenceMgr(_composite.GetLayout().getEventId()).GetDashboardCustomBackgroundColor());
			}
			
					// The grid goes in after any header; gravity TOP keeps both at the top of the
					// panel's field manager.
					_panel.add(_gridV._myGrid);
					
					((LinearLayout)_panel.getFieldManager()).setGravity(Gravity.TOP);
				// dashboard background splash
				if(_composite.GetLayout().getId() == 12002367){
					// Default alpha for the background image, kept when reading config key "2330"
					// throws.
					String dchTransParencyProperty ="0.1"; 
					try {
						dchTransParencyProperty =StoreMgr.getGlobalConfig(_composite.GetLayout().getEventId()).GetValue("2330"); 
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					
						if(_isDashboarLayoutHasBackgroundImage ==1){
							// Mode 1 uses the fixed "splash" image; the body manager is
							// invalidated so it redraws with the new background.
							_container.getmainpanel().addDashBoardBGImage("splash",Float.parseFloat(dchTransParencyProperty));
							((RelativeLayout)_container.getmainpanel().getLytBodyManager()).invalidate();
						}
		
		
						if(_isDashboarLayoutHasBackgroundImage ==2 && _hasUploadedSplash){
						   
						  
						  // Orientation is read once at build time; a later rotation does not
						  // change the splash until the grid is built again.
						  int orientation = _activity.getResources().getConfiguration().orientation;
						  Configuration conf = _activity.getResources().getConfiguration();
						  
						    if(orientation ==  Configuration.ORIENTATION_PORTRAIT)
						    	_container.getmainpanel().addDashBoardBGImage(splash3,Float.parseFloat(dchTransParencyProperty));
						    else
						    	_container.getmainpanel().addDashBoardBGImage(splash2,Float.parseFloat(dchTransParencyProperty));
					
						}
				}
					
				
			// Sizing runs last, after the adapter is set, so the grid height matches this call's
			// cell count.
			reDrawGrdView();

		}
		catch(Exception ex)
		{
			String messsgae= ex.getMessage();
		}
			
	}
	
	
	/**
	 * Builds a TabHost strip with one tab per visible item, selects the tab whose item data
	 * matches the current layout id, and adds it to the panel at 30 dp high. layoutActions is not
	 * read. Integer.parseInt runs on each visible item's data, so non-numeric data throws and the
	 * catch at the end stops the build there.
	 */
	public void createHorizontalMenu(Vector hMenuCellItems , int[] layoutActions)
	{
		try
		{	
					LayoutInflater li = (LayoutInflater)_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					final TabHost host =(TabHost)li.inflate(ADDConstants.CustomR.layout.tabhost(), null);
					host.setup();
					
					// Depending on the platform, the divider can appear as a separate ImageView
					// child between tabs; the code below checks child 1 for that to choose how
					// tvIndex is counted.
					host.getTabWidget().setDividerDrawable(_activity.getResources().getDrawable( ((Integer )  ADDUtil.getResource("tabseparator")).intValue()));
					
					_supressHandler = true;
					
					int i = 0;
					boolean hasSelect = false;
					// position of the tab's view among the tab widget's children, separators included
					int tvIndex= 0;
					int selectedIndex = 0;
					ADDInfo info =(ADDInfo)Application.getTheApp().getDeviceInfo();
					for ( ;i<hMenuCellItems.size();i++)
					{
						MenuCellItem menucell =(MenuCellItem) hMenuCellItems.elementAt(i);
						
						if (menucell._cellVisible)
						{
								// The tab tag is the item id; the text indicator set here is
								// replaced by the inflated tabs_bg view below.
								TabHost.TabSpec spec = host.newTabSpec(Integer.toString( menucell._itemId));
								
								spec.setIndicator(menucell._itemName);
								
									View recentTab = li.inflate(ADDConstants.CustomR.layout.tabs_bg(), null);
									
									TextView  labelText =(TextView)recentTab.findViewById(ADDConstants.CustomR.id.tabsText());	  
									
									labelText.setTypeface(labelText.getTypeface(), Typeface.NORMAL);
									
									labelText.setText(menucell._itemName);
									
									labelText.setSingleLine(); 
								
									spec.setIndicator(recentTab);
									  
									recentTab.setBackgroundColor(ADDConstants.COLOR.HMENUBG);
									 
									spec.setContent(new MenuTabContent());
									
									host.addTab(spec);
									
									// Without separator children the new tab is the last child, at
									// tabCount-1; with separators tvIndex keeps its own count,
									// advanced by 2 below. Example: three visible tabs with
									// separators sit at children 0, 2 and 4.
									if(!(host.getTabWidget().getChildAt(1)  instanceof ImageView ))
										tvIndex = host.getTabWidget().getTabCount() - 1;
									
									// The item id stored as the tag is what the click listener
									// compares with the layout id and passes to notifyMenu.
									host.getTabWidget().getChildAt(tvIndex).setTag(menucell._itemId);  
									host.getTabWidget().getChildAt(tvIndex).getLayoutParams().height =info.getPxlFromDpi(30);
									
								 // No listener is attached to a type 17 tab whose data is the
								 // current layout id, so tapping the tab for the screen already
								 // shown does nothing.
								 if(menucell._itemType != 17 || _composite.GetLayout().getId() !=  Integer.parseInt(menucell._itemData)){
									host.getTabWidget().getChildAt(tvIndex).setOnClickListener(new OnClickListener() 
									{
										public void onClick(View v) {
											// Clicks are ignored while the build is running, when
											// the tab has no tag, or when its tag equals the
											// current layout id.
											if (_supressHandler)    
											{
												
											}
											else if (v.getTag()== null){
												
											}
											else if(_composite.GetLayout().getId() == Integer.parseInt(v.getTag().toString()))
											{
								
											}
											else {
												// Ends the current screen through the app before
												// notifying the menu of the chosen item id.
												ADDApp.getTheApp().End(_activity);
												((Menu)_composite).notifyMenu(v.getTag().toString());
												
											}
										}
		
			
									});
							 }
											
									
								
								// A tab whose data equals the current layout id becomes selected;
								// if several match, the last one wins.
								if( Integer.parseInt(menucell._itemData)==_composite.GetLayout().getId() ){
									host.setCurrentTab(tvIndex);
									selectedIndex = tvIndex;
									hasSelect =true;
								}
						}
						
						
						
						// Advances two children per visible tab: the tab itself and the separator
						// after it.
						if (menucell._cellVisible)
							tvIndex += 2;
					
						
					}
					
					// no tab matches this layout: select a hidden placeholder tab
					if(hasSelect==false){
						
						// Child index of the placeholder: the tab count before it is added when
						// tabs are the only children, or tvIndex when separators are present,
						// since tvIndex already points past the last separator.
						int hiddenIndex = host.getTabWidget().getTabCount();
						if(host.getTabWidget().getChildAt(1) instanceof ImageView){
							hiddenIndex = tvIndex;
						}
						
						TabHost.TabSpec spec = host.newTabSpec("Tab");
						View recentTab = li.inflate(ADDConstants.CustomR.layout.tabs_bg(), null);
						spec.setIndicator(recentTab);
								
						recentTab.setBackgroundColor(ADDConstants.COLOR.HMENUBG);
								
						spec.setContent(new MenuTabContent());
							
						host.addTab(spec);
						
						host.setCurrentTab(hiddenIndex);
						
						// The placeholder is selected and then hidden, so no visible tab shows as
						// current.
						host.getTabWidget().getChildAt(hiddenIndex).setVisibility(View.GONE);
						selectedIndex = hiddenIndex;
					}
					
					
					// Stored for setTheme and UnsetTheme; a later call replaces the previous host
					// under the same key.
					Menus.put("HorMenu",host);
					
					// The selected tab, visible or placeholder, gets a bold single-line label.
					TextView textview =(TextView) host.getTabWidget().getChildAt(selectedIndex).findViewById(ADDConstants.CustomR.id.tabsText());
					
					
					textview.setTypeface(textview.getTypeface(), Typeface.BOLD);
					textview.setSingleLine();
					
					host.setMinimumHeight(info.getPxlFromDpi(30));
					
					_panel.add(host);
					
					// Weight 0 with a fixed 30 dp height keeps both managers at the strip's height
					// instead of sharing extra space in a weighted parent.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,info.getPxlFromDpi(30),0.00f);
					_panel.getFieldManager().setLayoutParams(params);
					_panel.getRootFieldManager().setLayoutParams(params);
		
					// Cleared only after the host is in the panel; from here on tab clicks
					// navigate.
					_supressHandler = false;
					
		}
		catch(Exception ex)
		{
			String messsgae= ex.getMessage();
		}
	}
	
	/**
	 * Bolds the current tab's title and sets its background colour; before createHorizontalMenu
	 * has stored a host, the lookup throws and the catch leaves everything unchanged.
	 */
	void setTheme()
	{
		try
		{
			TabHost _myTabHost = (TabHost)Menus.get("HorMenu");
			
			TabWidget widget = (TabWidget) _myTabHost.findViewById(android.R.id.tabs); 
			
			View selected = widget.getChildTabViewAt(_myTabHost.getCurrentTab());
			
			
			TextView textview =(TextView) selected.findViewById(android.R.id.title);
			
			textview.setTypeface(textview.getTypeface(), Typeface.BOLD);
				
				selected.setBackgroundColor(794505);
				
		}
		catch(Exception ex)
		{
			String messsgae= ex.getMessage();
		}
	}
	
	
	
	/**
	 * Resets the tab views to normal weight and the horizontal-menu background colour; exceptions
	 * end the loop through the catch.
	 */
	void UnsetTheme()
	{
		try
		{
			TabHost _myTabHost = (TabHost)Menus.get("HorMenu");
			
			TabWidget t1 = (TabWidget) _myTabHost.findViewById(android.R.id.tabs); 
			
			for (int x=0;x<_myTabHost.getTabWidget().getChildCount() ; x++)
			{
				View selected = t1.getChildTabViewAt(x);
				TextView textview =(TextView) selected.findViewById(android.R.id.title);
				
				textview.setTypeface(textview.getTypeface(), Typeface.NORMAL);
				
				selected.setBackgroundColor(ADDConstants.COLOR.HMENUBG );
			}
		}
		catch(Exception ex)
		{
			String messsgae= ex.getMessage();
		}
	}
	
	
	
	
	
	public void setDirty(boolean b) {
	}

	public void setValue(String att, String val) {
	
		
		
	}
	
	
	public String getValue(String key)
	{
		return null;
	}
	
	
	public void createMenu() 
	{
		
	}

	/**
	 * layoutActions is not read. Each visible item becomes a 40 dp row with a 5 dp left margin, an
	 * optional 80 dp wide icon and a white 15 sp label, added to the panel in input order.
	 */
	public void createVerticalMenu(Vector vMenuCellItems, int[] layoutActions) {
		// one row an item, built as the slide menu builds its rows
		ADDInfo info =(ADDInfo)Application.getTheApp().getDeviceInfo();
		for ( int i=0;i<vMenuCellItems.size();i++)
		{
			final MenuCellItem menucell =(MenuCellItem) vMenuCellItems.elementAt(i);
			if (menucell._cellVisible==false)
				continue;
			
			LinearLayout row = new LinearLayout(_activity);
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, info.getPxlFromDpi(40));
			ll.leftMargin = info.getPxlFromDpi(5);
			row.setLayoutParams(ll);
			row.setBackgroundColor(ADDConstants.COLOR.SIDE_MENU_ITEM_BG_COLOR);
			
			// A null image name, or a name that resolves to resource id 0, leaves the row without
			// an icon.
			int id = menucell._image == null ? 0 : ADDUtil.getResource(menucell._image);
			if (id != 0)
			{
				ImageView imageView = new ImageView(_activity);
				imageView.setLayoutParams(new LinearLayout.LayoutParams(info.getPxlFromDpi(80), LayoutParams.WRAP_CONTENT));
				imageView.setImageDrawable(_activity.getResources().getDrawable(id));
				row.addView(imageView);
			}
			TextView textView = new TextView(_activity);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER_VERTICAL;
			textView.setLayoutParams(lp);
			textView.setText(menucell._itemName);
			textView.setTextSize(15.0f);
			textView.setTextColor(Color.WHITE);
			row.addView(textView);
			
			// menucell is final so the listener can capture it; the click passes the item id, not
			// the item data.
			row.setOnClickListener(new OnClickListener() 
			{
				public void onClick(View v) {
					((Menu)_composite).notifyMenu(Integer.toString(menucell._itemId));
				}
			});
			_panel.add(row);
		}
	}

	public boolean isDirty() {
		return false;
	}

	public boolean validateFields() {
		
		return false;
	}
	
	
	/**
	 * Only ImageViews are changed, dimmed to alpha 50 of 255; the select flag is not read.
	 */
	void setstyles(View v,Boolean select )
	{
		if (v instanceof ImageView)
		{
				((ImageView) v).setAlpha(50);
		}
		
	}
	

	/**
	 * Shared click handler for grid cells. It looks for an ImageView to dim: v itself, or the
	 * first ImageView among the children of v's child ViewGroups, two levels down; direct
	 * ImageView children of v are not searched. When none is found the click is ignored.
	 */
	public void onClick(View v) {
		
		boolean found=false;
		
		View selected =null;
		
		
		if  ( v instanceof ViewGroup  )
		{
			ViewGroup v1 = (ViewGroup) v;
			
			int children  = v1.getChildCount();
			
			if (children>0)
			{
				
				for ( int j=0;j<children;j++)
				{
					View childv = v1.getChildAt(j);
					if  ( childv instanceof ViewGroup  )
					{
					
						
						ViewGroup v3 = (ViewGroup) childv;
					
						int children1  = v3.getChildCount();
						
						for ( int k=0;k<children1;k++)
						{
							View child = v3.getChildAt(k);
							if (child instanceof ImageView)
							{
								selected= child;
								found=true;
								break;
							}
							
						}
						
					}
					
					if (found==true)  break;
					
				}
			}
			
		}
		
		else if (v instanceof ImageView)
		{
			selected=v;
		}
		
		
		if (selected==null) return;
		
		setstyles(selected,true);
		
		// Tag and id come from getView: type 17 cells carry their item id, all others their item
		// data.
		String itemdata = (String)v.getTag(ADDConstants.CustomR.id.ItemData());
		
		
		// The id is the cell's item type set in getView, so type 17 items navigate inside the app
		// and every other type is treated as a URL.
		if (v.getId()  == 17)
		{
			((Menu)_composite).notifyMenu(itemdata);
		}else
		{	
			// The application context is passed, which is why MediaIntent adds
			// FLAG_ACTIVITY_NEW_TASK to each intent it starts; Android requires that flag outside
			// an Activity.
			Context ctx = ADDApp.getTheApp().getActivity().getApplicationContext();
			try
			{
				MediaIntent(ctx,itemdata);
			}
			catch(Exception ex)
			{
				// Any exception from MediaIntent falls back to opening the data in the browser.
				Application.getTheApp().GetDeviceFactory().GetUtil().launchBrowser(itemdata);
			}
		}
		
		selected.invalidate();
		
	}
	
	
	/**
	 * Routes a URL by the first service keyword it contains, checked in a fixed order, so a URL
	 * with two keywords takes the earlier branch. For a keyword, the matching app package is
	 * looked up; if it is installed and enabled a deep link or package-bound view intent starts,
	 * otherwise the plain URL goes to the browser. getApplicationInfo throws when the package is
	 * missing, and that catch also opens the browser. A URL with no keyword goes straight to the
	 * browser.
	 */
	public static void MediaIntent(Context context ,String urlStr)
	{
		PackageManager pm = context.getPackageManager();
		String url ="";
		Uri data = Uri.parse(urlStr);
		
		if ( urlStr.contains("facebook")  )
		{
			
			try{
			String pageurl ="";
			// Wraps the original page URL in the app's modal web scheme instead of reshaping it.
			ApplicationInfo app =  pm.getApplicationInfo("com.facebook.katana", 0);
		    if(app.enabled){
		        pageurl = "fb://facewebmodal/f?href="+ urlStr;
		    	data  = Uri.parse(pageurl);
				 
				Intent intent=new Intent(Intent.ACTION_VIEW, data );
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity	(intent);
		    }
		    else
		    	Application.getTheApp().GetDeviceFactory().GetUtil().launchBrowser	(urlStr);	
			}catch(Exception e){
				 Application.getTheApp().GetDeviceFactory().GetUtil().launchBrowser	(urlStr);	
			}
		}
		 
	 	else if ( urlStr.contains("twitter")  )
		{
	 		try{
	 			
	 			String Twittername ="";
				ApplicationInfo app =  pm.getApplicationInfo("com.twitter.android", 0);
				
				// Text after the last '/' is the name; for ".../abc" it is "abc", while a trailing
				// '/' gives an empty name, which sends the URL to the browser.
				String screenName = urlStr.substring(urlStr.lastIndexOf('/') + 1);
				
		    if(app.enabled && !screenName.isEmpty() ){
		        
		       // URLs containing "hashtag" open a search for the last segment instead of a
		       // profile.
		       if ( urlStr.contains("hashtag"))
		    	   Twittername = "twitter://search?query="+ screenName;
		       else
		    	   Twittername = "twitter://user?screen_name="+ screenName;
		    		
		       data  = Uri.parse(Twittername);
				 
				Intent intent=new Intent(Intent.ACTION_VIEW, data );
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				
				context.startActivity	(intent);
		    }
		    else
		    	Application.getTheApp().GetDeviceFactory().GetUtil().launchBrowser	(urlStr);	
	 			}catch(Exception e){
	 				 Application.getTheApp().GetDeviceFactory().GetUtil().launchBrowser	(urlStr);	
	 			}

		}else if (  urlStr.contains("instagram")  )
		{
		
			try{
	 			
			
				ApplicationInfo app =  pm.getApplicationInfo("com.instagram.android", 0);
				
				String userName = urlStr.substring(urlStr.lastIndexOf('/') + 1);
				
		    if(app.enabled && !userName.isEmpty() ){
		    	// Builds an app profile link from the last path segment; setPackage binds the
		    	// intent to that app.
		    	url="http://instagram.com/_u/"+ userName ;
		    	data  = Uri.parse(url);
				 
				Intent intent=new Intent(Intent.ACTION_VIEW, data );
				intent.setPackage("com.instagram.android"); 
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				
				context.startActivity	(intent);
		    }
		    else
		    	Application.getTheApp().GetDeviceFactory().GetUtil().launchBrowser	(urlStr);	
	 			}catch(Exception e){
	 				 Application.getTheApp().GetDeviceFactory().GetUtil().launchBrowser	(urlStr);	
	 			}

		}
		else if (  urlStr.contains("snapchat")  )
		{
		
			try{
	 			
			
				ApplicationInfo app =  pm.getApplicationInfo("com.snapchat.android", 0);
				
		    // This branch and the next pass the URL unchanged and only bind the intent to the
		    // app's package.
		    if(app.enabled  ){
		    	url=urlStr ;
		    	data  = Uri.parse(url);
				 
				Intent intent=new Intent(Intent.ACTION_VIEW, data );
				intent.setPackage("com.snapchat.android"); 
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				
				context.startActivity	(intent);
		    }
		    else
		    	Application.getTheApp().GetDeviceFactory().GetUtil().launchBrowser	(urlStr);	
	 			}catch(Exception e){
	 				 Application.getTheApp().GetDeviceFactory().GetUtil().launchBrowser	(urlStr);	
	 			}

		}
		else if (urlStr.contains("youtube"))
		{
			try{
	 			
				ApplicationInfo app =  pm.getApplicationInfo("com.google.android.youtube", 0);
				
		    if(app.enabled  ){
		    	url=urlStr ;
		    	data  = Uri.parse(url);
				 
				Intent intent=new Intent(Intent.ACTION_VIEW, data );
				intent.setPackage("com.google.android.youtube"); 
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				
				context.startActivity	(intent);
		    }
		    else
		    	Application.getTheApp().GetDeviceFactory().GetUtil().launchBrowser	(urlStr);	
	 			}catch(Exception e){
	 				 Application.getTheApp().GetDeviceFactory().GetUtil().launchBrowser	(urlStr);	
	 			}
				
		}
		
		else if  (urlStr.contains("ZENDESKCHAT"))
		{
			// The keyword match is case-sensitive, so only the upper-case marker opens the chat,
			// and the URL itself is not passed on.
			Application.getTheApp().GetDeviceFactory().GetUtil().launchZendeskChat ();
		}
		
		else
		{
			Application.getTheApp().GetDeviceFactory().GetUtil().launchBrowser	(urlStr);
		} 
		
	}

	/**
	 * Context-menu picks go straight to the owning Menu composite with the action string as given.
	 */
	public void onContextMenuClick(String action) {
	((Menu)_composite).notifyMenu(action);
	}
	
	
	
	
  /**
   * GridView subclass used as a holder: its constructor inflates the grid into _myGrid, and that
   * inflated view, not this object, is what createGridMenu adds to the panel.
   */
  class Grid extends GridView
{
	 
	GridView _myGrid =null;
	
	Grid()
	{
		super(_activity);
		
		LayoutInflater li = (LayoutInflater)_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		
		 _myGrid = (GridView)li.inflate(ADDConstants.CustomR.layout.homegridmenu(), null);
		
		// The inflated grid is disabled; cell clicks are wired per view by getView instead.
		_myGrid.setEnabled(false);
		 // the dashboard grid is transparent over a background image
		 
		 if(_composite.GetLayout().getId() == 12002367 ){
		
				if(_isDashboarLayoutHasBackgroundImage ==1 || (_isDashboarLayoutHasBackgroundImage ==2 && _hasUploadedSplash==true ) )
					_myGrid.setBackgroundColor(Color.TRANSPARENT);
				else
					_myGrid.setBackgroundColor(Color.WHITE);
			}
			
			else if(_composite.GetLayout().getId() == 12000797 || _composite.GetLayout().getId() == 12001670 ||  _composite.GetLayout().getId() == 12000612){
				
				_myGrid.setBackgroundColor(StoreMgr.getConferenceMgr(_composite.GetLayout().getEventId()).GetDashboardCustomBackgroundColor());
			}
		
		else
			_myGrid.setBackgroundColor(ADDConstants.COLOR.GRID_BG);
	
	}
	 public void setAdapter(GridViewAdapter adapter)
	 {
		  
			 _myGrid.setAdapter(adapter);
		  
	 }
	 
	 
	 
	 /**
	  * Each draw sets _gridV's height to the display height less 132 dp, with full width.
	  */
	 protected void onDraw(Canvas canvas)
		{
			super.onDraw(canvas);
			
			
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams
		       (
		    		   LayoutParams.FILL_PARENT,
		    		   LayoutParams.FILL_PARENT);
			
				
				
			int height = 0;
			int LeftForHeader =  132;
			LeftForHeader = ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(LeftForHeader);
			height = _activity.getWindowManager().getDefaultDisplay().getHeight() - LeftForHeader;
			
			
			params.height = height;
			_gridV.setLayoutParams(params);
			
		}

		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}

		protected void onLayout(boolean changed, int left, int top, int right, int bottom)
		{
			
			
			
		}

		public boolean onTrackballEvent(MotionEvent event)
		{
			return false;
		}

	
	
}
	  
  public void onFocusChange(View v, boolean hasFocus) {
	}
	  
	/**
	 * Flattened copy of a MenuCellItem for one grid cell; dummy entries only have _isDummy set and
	 * keep the default count "0".
	 */
	public class MenuItemsInfo
	{
		private String _itemId ;
		private String _itemData  ;
		private String _title;
		private String _image;
		private String _imagePath;
		/**
		 * Kept as a string; getView parses it and shows a badge only when it is above 0.
		 */
		private String _count="0";

		private boolean _isDummy;
	
		private int _itemType;
		

		public void AddItemId( String _ItemId)
		   {
		      this._itemId = _ItemId;
		   }
		   public void AddItemData( String _ItemData)
		   {
		      this._itemData = _ItemData;
		   }
		   
		   public void AddTitle( String _Title)
		   {
		      this._title = _Title;
		   }
		   public void AddImage( String _Image)
		   {
		      this._image = _Image;
		   }
		   public void AddCount(String _Count){
				this._count= _Count;
			}
		  
		   public void AddImagePath( String _ImagePath)
		   {
			 
		      this._imagePath = _ImagePath;
		   }
		   
		   public void AddIsDummy(Boolean isDummy)
		   {
			 
		      this._isDummy = isDummy;
		   }
		   
		   // Access members
		   //

		   public String GetItemID()
		   {
		      return _itemId;
		   }

		   public String GetItemData()
		   {
		      return _itemData;
		   }
		   public String GetTitle()
		   {
		      return _title;
		   }
		   public String GetImage()
		   {
		      return _image;
		   }
		   
		   public String getCount(){
				return _count;
			}
		   
		   public String getImagePath()
		   {
		      return _imagePath;
		   }
		  
		   public Boolean getIsDummy()
		   {
		      return _isDummy;
		   }
		   
		   
	}
	  
	/**
	 * Supplies grid cells from a fixed MenuItemsInfo array. Every cell gets the same height,
	 * computed once in the constructor from the array length, so the array must be final before
	 * construction.
	 */
	public class GridViewAdapter   extends BaseAdapter 
	{
	    private MenuItemsInfo[] _mi;
	    private Context _mContext;
	    private LayoutInflater myInflatar;
	    private OnClickListener _handler;
	    private int _rowHeight=0;
	    private OnFocusChangeListener _headlerFocus;
	    public GridViewAdapter( OnFocusChangeListener handlerFocus, Context c1,  MenuItemsInfo[] info , OnClickListener handler )
	      {
	        this._mContext = c1;
	        this._mi = info;
	        this._handler = handler;
	        this._headlerFocus =handlerFocus;
	        
	        myInflatar = ( LayoutInflater )_mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
	        
	        // Dummies count toward the row count, so a padded last row is sized like a full one.
	        _rowHeight  = getRowHeight(_mi.length);
	        
	      }
	   public int getCount() {
	    	int count=0;
	    	if(_mi!= null) count = _mi.length;
			return count;
		}
		public Object getItem(int position) {
					return  _mi[position];
		}
		public long getItemId(int position) {
			// Returns the item type, so several cells can share an id.
			return 	_mi[position]._itemType ;
		}
		/**
		 * Inflates a new view on every call instead of reusing convertView. Null entries come back
		 * as hidden views; dummies get a sized image and an invisible label but no click wiring or
		 * badge.
		 */
		public View getView(int position, View convertView, ViewGroup parent){
			View v = myInflatar.inflate(ADDConstants.CustomR.layout.gridmenulayout(),null);
			if(_mi[position]== null){
				v.setVisibility(View.GONE);
				return v;
			}
			if(_mi[position]._isDummy ){
				ImageView imageView = (ImageView)v.findViewById(ADDConstants.CustomR.id.menuItemImage())	;
				if(_composite.GetLayout().getId() == 12002367 )	
					imageView.getLayoutParams().height = ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(48);
				
			}

			ADDCircularView ll= (ADDCircularView)v.findViewById(ADDConstants.CustomR.id.ItemLayout())	;
			ll.setPos(-1);
			
				if(!_mi[position]._isDummy){

				try
				{
					View gridViewItemView = (View)v.findViewById(ADDConstants.CustomR.id.gridViewItem())	;
					
					ImageView pic = (ImageView)v.findViewById(ADDConstants.CustomR.id.menuItemImage())	;
					
					if(_composite.GetLayout().getId() == 12002367 ){
						pic.getLayoutParams().height = ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(48);
						
						// With a background image the icon is tinted with the conference fill
						// colour; layouts 12000797 and 12001670 always tint.
						if (_isDashboarLayoutHasBackgroundImage ==1 || (_isDashboarLayoutHasBackgroundImage ==2 && _hasUploadedSplash==true ) ){
							
							int dashboardMenuIconFillColor = StoreMgr.getConferenceMgr(_composite.GetLayout().getEventId()).GetDashboardMenuIconFillColor ();
							
							pic.setColorFilter(dashboardMenuIconFillColor );
							
						}
						
					}
					
					if(_composite.GetLayout().getId() == 12000797 || _composite.GetLayout().getId() == 12001670 ){
						int dashboardMenuIconFillColor = StoreMgr.getConferenceMgr(_composite.GetLayout().getEventId()).GetDashboardMenuIconFillColor ();
						pic.setColorFilter(dashboardMenuIconFillColor );
					}
					
					 // A non-empty image path loads the picture asynchronously through ImageMgr;
					 // otherwise the image name is resolved as a bundled resource.
					 if (_mi[position]._imagePath!= null && _mi[position]._imagePath.length() > 0  ){
										
						 INotify notifier = new INotify() {										

							public void Notify(ExecutionContext ec, Response response)
							{
							
							// The target ImageView travels in the cookie as its second context, so
							// the callback updates the cell that asked, after getView has
							// returned.
							ImageView visImgView =(ImageView) ((Cookie)ec.getCookie()).getContext2();

							// A non-zero error code returns before the bytes are read; null or
							// empty bytes also leave the current image in place.
							if( response.getError().getErrorCode() != 0)
							{
								return;
							}
							
							if(response==null)
								return ;
							
							
							byte[] b= (byte[])response.getRetObject();
							if (b==null || b.length ==0)
							{
								return;
											
							}
							else
							{

												Bitmap bitmap;
												bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
												
												visImgView.setImageDrawable(new BitmapDrawable(bitmap));
												
												visImgView.invalidate();

										}	
							}
					
						};
						
						
						
							ImageMgr.getImage(new Cookie("GET_IMAGE", "", pic,_composite.GetLayout().getEventId())
								, _mi[position]._imagePath, notifier );
						
						
						
					}
					
					else
					{	
						pic.setImageResource( ((Integer) ADDUtil.getResource(_mi[position].GetImage())).intValue());
					}
					
					
					// On layout 12002367 the whole item view is the click target and is centred;
					// elsewhere only the picture is. Either way the target's id is the item type
					// and its ItemData tag is what onClick reads.
					if(_composite.GetLayout().getId() == 12002367 ){
						if(_mi[position]._itemType == 17)
							gridViewItemView.setTag(ADDConstants.CustomR.id.ItemData(), _mi[position].GetItemID());
						else
							gridViewItemView.setTag(ADDConstants.CustomR.id.ItemData(), _mi[position].GetItemData());
						
						gridViewItemView.setId(_mi[position]._itemType);
						gridViewItemView.setClickable(true);
						gridViewItemView.setOnClickListener(_handler);
				       
				         ( (LinearLayout)gridViewItemView) .setGravity(Gravity.CENTER);
					}else{
						if(_mi[position]._itemType == 17)
								pic.setTag(ADDConstants.CustomR.id.ItemData(), _mi[position].GetItemID());
							else
								pic.setTag(ADDConstants.CustomR.id.ItemData(), _mi[position].GetItemData());
				         
						pic.setClickable(true);
				         pic.setId(_mi[position]._itemType);
				         pic.setOnClickListener(_handler);
					}
				     
				     pic.setOnFocusChangeListener(_headlerFocus);
				    
				    // The badge shows only for a count parsed above 0; a one-digit count is padded
				    // with spaces, so "5" shows as " 5 " while "12" shows as is.
				    TextView textView =  (TextView)v.findViewById(ADDConstants.CustomR.id.TextViewNotification())	;
				    if(_mi[position].getCount()!=null && _mi[position].getCount().length()>0 && Integer.parseInt(_mi[position].getCount())>0){
				    	 if(_mi[position].getCount().length()==1)
				    		 textView.setText(" "+_mi[position].getCount()+" ");
				    	 else
				    		 textView.setText(_mi[position].getCount());
				    	 
				    	 textView.setTextColor(Color.WHITE); 
						 textView.setBackgroundColor(Color.RED);
						 textView.setBackgroundResource(ADDUtil.getResource("menu_notification") );
						 
						 
				    }
				    else
				    	textView.setVisibility(View.GONE);
				}
				catch(Exception ex)
				{
					String s =ex.getMessage();
				}
			}
			TextView tv = (TextView) v.findViewById(ADDConstants.CustomR.id.menuItemLabel()) ;
			tv.setText(_mi[position].GetTitle());
			if(_composite.GetLayout().getId() == 12002367){
				if(_isDashboarLayoutHasBackgroundImage ==1 || (_isDashboarLayoutHasBackgroundImage ==2 && _hasUploadedSplash==true ) ){
					tv.setTextColor(StoreMgr.getConferenceMgr(_composite.GetLayout().getEventId()).GetDashboardMenuItemTextColor());
				}
				else
					tv.setTextColor(ADDConstants.COLOR.DASHBOARD_GRID_TEXT);
			}else if(_composite.GetLayout().getId() == 12000797 || _composite.GetLayout().getId() == 12001670 ||  _composite.GetLayout().getId() == 12000612)
				tv.setTextColor(StoreMgr.getConferenceMgr(_composite.GetLayout().getEventId()).GetDashboardMenuItemTextColor());
			else
				tv.setTextColor(ADDConstants.COLOR.GRID_TEXT);
			
			
			if(_composite.GetLayout().getId() == 12002367 ){
				tv.setTextSize(13);
				
			}else{
				tv.setTextSize(12);
			}
		
			
			tv.setGravity(Gravity.CENTER);
			// Labels take two to four lines; layout 12002367 with a background image lowers the
			// minimum to one and clears the margins.
			tv.setMinLines(2);
			tv.setMaxLines(4);
			
			 
			if(_composite.GetLayout().getId() == 12002367 ){
				if(_isDashboarLayoutHasBackgroundImage ==1 || (_isDashboarLayoutHasBackgroundImage ==2 && _hasUploadedSplash==true ) ){
					tv.setMinLines(1);
					LinearLayout.LayoutParams params =  new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					 params.setMargins(0,0,0,0);
					tv.setLayoutParams(params);

				}	
			}
			
			// Dummy labels are INVISIBLE, not GONE, so the cell keeps its space in the row.
			if(_mi[position]._isDummy ){
				tv.setVisibility(View.INVISIBLE);
			}
			
			
			     // Outside layout 12002367 the cell root is set non-clickable, leaving taps to the
			     // picture's listener.
			     if(_composite.GetLayout().getId() != 12002367 ){
				   v.setClickable(false);
				   }
			
			if(ll != null){
				if(_composite.GetLayout().getId() == 12002367){
					if(_isDashboarLayoutHasBackgroundImage ==1 || (_isDashboarLayoutHasBackgroundImage ==2 && _hasUploadedSplash==true ) ){
						ll.setBackgroundColor(0);
						ll.setPaintColor(0);
					}else{
						ll.setBackgroundColor(StoreMgr.getConferenceMgr(_composite.GetLayout().getEventId()).GetDashboardCustomBackgroundColor ());
						ll.setPaintColor(StoreMgr.getConferenceMgr(_composite.GetLayout().getEventId()).GetDashboardCustomBackgroundColor ());
					}
					
				}else if(_composite.GetLayout().getId() == 12000797 || _composite.GetLayout().getId() == 12001670 ||  _composite.GetLayout().getId() == 12000612)
	
					{	ll.setBackgroundColor(StoreMgr.getConferenceMgr(_composite.GetLayout().getEventId()).GetDashboardCustomBackgroundColor ());
						ll.setPaintColor(StoreMgr.getConferenceMgr(_composite.GetLayout().getEventId()).GetDashboardCustomBackgroundColor ());

					}
				else
					ll.setBackgroundColor(ADDConstants.COLOR.GRID_BG);
				
				ll.setClipToPadding(true);
			}
			 // Every cell gets the row height computed in the constructor and the full column
			 // width.
			 v.setLayoutParams(new AbsListView.LayoutParams
				      (AbsListView.LayoutParams.FILL_PARENT, _rowHeight)); 
		  return v;
		 }
	  
	  
	  }
	  
	  
	/**
	 * Usable height in pixels: display height minus 117 dp of fixed space (92 + 25), plus 40 dp
	 * more when the event has a sponsor bar at the bottom and the layout does not skip it.
	 * Example, if getPxlFromDpi doubles its input: a 1280 px display loses 234 px, leaving 1046,
	 * or 314 px with the bar, leaving 966.
	 */
	public int getViewHeight() {
		int vHeight=0;
		
		int pxNavBar=0;
		
		int eventId = _composite.GetLayout().getEventId();
		
		// room for the sponsor bar when it is shown at the bottom
		if(Application.eventHasSponsor(eventId))
		{
			boolean sponsorBarOnTop = Application.getTheConM(eventId).GetSponsorOnTop();
			
			if ( !sponsorBarOnTop )
			{				
				if ( !_composite.GetLayout().isSkipAdd()  )
				{
					pxNavBar =40;
				}
			}
		}
			
		vHeight = _activity.getWindowManager().getDefaultDisplay().getHeight();
		int defaultHeight = 0;
		
		defaultHeight += 92;
		int pxTop  = 0 ;
		int pxleft = 0 ;
		
		ADDInfo info =(ADDInfo)Application.getTheApp().getDeviceInfo();
		
		defaultHeight=defaultHeight+pxTop+pxleft+ pxNavBar + 25;
		
		defaultHeight = info.getPxlFromDpi(defaultHeight);
		
		vHeight = vHeight - defaultHeight;
		
		
		return vHeight;
	}
	
	/**
	 * Returns the grid's requested horizontal spacing, which reDrawGrdView adds per row; requires
	 * _gridV to be set by createGridMenu first.
	 */
	public int gridLineHeight() {
		int lineWidth = _gridV._myGrid.getRequestedHorizontalSpacing();
		return lineWidth;

	}
	
	
	 /**
	  * Rows round up, each gets 118 dp, and a total below getViewHeight is raised to it before
	  * being split evenly, so the rows fill at least the visible area. Example, 3 columns and 7
	  * cells at 2 px per dp with a 1046 px view: 3 rows, 3*236 = 708 is raised to 1046, giving 349
	  * px per row.
	  */
	 public int getRowHeight( int viewCount) {
		 int rowHeight=0;
			
			int columns= _activity.getResources().getInteger(ADDConstants.CustomR.integer.noOfColumns());
			int rows = viewCount / columns;
			if (viewCount % columns != 0) rows++;
		
			
			ADDInfo info =(ADDInfo)Application.getTheApp().getDeviceInfo();
			
			
			int minCellHeight = 118;
			minCellHeight = info.getPxlFromDpi(minCellHeight);
			
			
			rowHeight= rows * minCellHeight;
			
			
			
			int vHeight=getViewHeight();
			
			// rows share at least the whole visible height
			if  (rowHeight < vHeight)
			{
				rowHeight=vHeight;
			}
			
			
			rowHeight = Math.round((float)rowHeight/(float)rows);
			
			return rowHeight;
	 }
  
 
 /**
  * Sets the grid's height from its rows. With rendered children it sums the height of the first
  * cell of each row plus 25; before any cell is drawn it estimates rows times row height plus
  * spacing. Example: 7 cells in 3 columns, 349 px rows and 4 px spacing give 3*353 = 1059 px.
  * Exceptions leave the layout unchanged.
  */
 public void reDrawGrdView()
 {
	try
	{
		GridView vw = getGridVw();
		
		if (vw==null) return;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 0.00f);
		
			int actHeight=0;
			int scrollHeight = _activity.getWindowManager().getDefaultDisplay().getHeight()
					- ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(132);
			
			int columns= _activity.getResources().getInteger(ADDConstants.CustomR.integer.noOfColumns());
			
			// height of the first cell of every rendered row
			for (int i = 0; i < vw.getChildCount(); i += columns)
			{
				// The 25 is added in pixels per row, not converted from dp.
				actHeight += vw.getChildAt(i).getHeight() + 25;
			}
			
			// nothing rendered yet: estimate from the adapter
			if(actHeight == 0)
			{
				int gridCount= vw.getAdapter().getCount();
				
				int rows = gridCount / columns;
				if (gridCount % columns != 0)  rows++;
				
				actHeight = rows * (getRowHeight(gridCount) + gridLineHeight());
			}
			
			layoutParams.height = actHeight;
			vw.setLayoutParams(layoutParams);
			
			// On layout 12002367 the grid's grandparent gets weight 1, so it takes the remaining
			// height of its LinearLayout.
			if(_composite.GetLayout().getId() == 12002367 ){
				LinearLayout.LayoutParams par =  ((LinearLayout.LayoutParams)((LinearLayout)vw.getParent().getParent()).getLayoutParams());
				par.weight=1f;
			}
			
	}catch(Exception ex)
	{
		
	}
      	
      
 }
 

/**
 * Content factory for both the item tabs and the hidden placeholder tab built in
 * createHorizontalMenu.
 */
public class MenuTabContent implements TabHost.TabContentFactory {

	 public MenuTabContent()
	 {
		 
	 }
	 
	    
	    public View createTabContent(String tag)
	    
	    {
	     // empty placeholder, tabs are only used as menu buttons
	     TextView noMsg = new TextView(_activity);
	
	     // Width and height are forced to 0, so the tab content takes no space below the strip.
	     LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT ,LayoutParams.WRAP_CONTENT );
	    	params.height=0;
	    	
	    	
	     params.width = 0;
	     noMsg.setLayoutParams( params);
	     
	     noMsg.setText("");
	     
	     return noMsg;
	    }
	    
	
	 
}

}
