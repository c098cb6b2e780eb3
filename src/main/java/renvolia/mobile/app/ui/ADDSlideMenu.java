/*
 * Builds the rows of a side drawer menu from a layout's first composite when that composite is a
 * menu, then handles taps on those rows. The constructor caches the activity, drawer and main
 * panel from the parent layout's container. It also sorts the menu cells into top-level sections
 * and their child lists right away. drawSideMenuView must be called afterwards to turn those lists
 * into views and attach them to the drawer. Each clickable row carries its menu item as its view
 * tag, and ClickHandler acts on that item's key. The row keyed REFRESH is kept in _syncView, so
 * refreshSyncView can switch it between its icon and a progress spinner as the main panel's sync
 * state changes.
 */
package renvolia.mobile.app.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import renvolia.mobile.app.ADDConstants;
import renvolia.mobile.app.ADDUtil;
import renvolia.mobile.app.common.ADDInfo;
import renvolia.mobile.framework.ActionRequestLocal;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.ErrorObject;
import renvolia.mobile.framework.StoreMgr;
import renvolia.mobile.framework.Utilities;
import renvolia.mobile.framework.serialization.DAOADTComposite;
import renvolia.mobile.framework.serialization.DAOADTMenu;
import renvolia.mobile.framework.serialization.DAOLayoutMenuCell;
import renvolia.mobile.framework.serialization.DAOLayoutMenuItem;
import renvolia.mobile.framework.ui.Layout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ADDSlideMenu {
	/**
	 * Top-level menu items in display order; index i here matches list i in sectionData. Stays
	 * null when the layout holds no menu, and then drawSideMenuView draws nothing.
	 */
	List<DAOLayoutMenuItem> sections;
	/**
	 * Child items for each entry of sections; an empty list means that section is drawn as a
	 * single clickable row instead of a header.
	 */
	List<List<DAOLayoutMenuItem>> sectionData;
	/**
	 * Vertical container that every row is appended to; it exists only after drawSideMenuView
	 * creates it, so the row builders must run after that point.
	 */
	LinearLayout _rootView;
	/**
	 * One spinner view, built lazily by whichever row builder runs first and reused afterwards; it
	 * is placed at child index 0 of the REFRESH row.
	 */
	LinearLayout _myProgress=null;
	/**
	 * The REFRESH row, whose children are kept in the order spinner, icon, label so
	 * refreshSyncView can address them by index.
	 */
	LinearLayout _syncView = null;
	boolean _syncInProgress = false;
	/**
	 * Label of the REFRESH row, saved so it can be put back once "Sync In Progress" is no longer
	 * shown.
	 */
	String _syncText = "";
	Layout _layout;
	Layout _parentLayout;
	int _eventId;
	String _userId;
	Activity _activity;
	DrawerLayout _drawerLyt;
	ADDPanel _mainPanel;
	/**
	 * Width in pixels of row icons and of the spinner slot, converted from 80 dp.
	 */
	int sectionImageWidth;
	/**
	 * Side length in pixels of the spinner's square holder, converted from 30 dp.
	 */
	int progressBarHeight;
	
	/**
	 * Collects the activity, drawer and main panel through the parent layout's container, then
	 * parses the menu immediately; views are only built later by drawSideMenuView.
	 */
	public ADDSlideMenu(Layout samplelayout, Layout parentLayout, int eventId, String userId) {
		this._layout = samplelayout;
		this._parentLayout = parentLayout;
		this._eventId = eventId;
		this._userId = userId;
		// The parent's container must be an ADDContainer, or this cast throws ClassCastException.
		this._activity = ((ADDContainer)parentLayout.getContainer()).screen.getScreenActivity();
		this._drawerLyt = this._parentLayout.getContainer().getmainpanel().getDrawer();
		_mainPanel = _parentLayout.getContainer().getmainpanel();
		sectionImageWidth = ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(80);
		progressBarHeight = ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(30);
		populateSectionDataFromLayout(_layout);
	}
	
	/**
	 * Looks only at the first composite, and only when its type is 4. In every other case,
	 * including a null layout or an empty composite array, adtMenu stays null and the section
	 * fields are left untouched.
	 */
	private void populateSectionDataFromLayout(Layout samplelayout) {
		DAOADTMenu adtMenu = null;
		if (samplelayout != null && samplelayout.get_composite() != null && samplelayout.get_composite().length > 0) {
			DAOADTComposite comp = samplelayout.get_composite()[0];
			// composite type 4 is a menu
			if(4 == comp.Composite.CompositeType) {
				adtMenu = (DAOADTMenu)comp.Meta;
			}
		}			

		if (adtMenu != null) {
			List<DAOLayoutMenuItem> Sections = new ArrayList<DAOLayoutMenuItem>();
			List<List<DAOLayoutMenuItem>> sectionData = new ArrayList<List<DAOLayoutMenuItem>>();
			
			List<DAOLayoutMenuItem> currSection = null;
			// Cells come as a flat list: a Level 0 cell opens a section, and any other level is a
			// child of the most recent section that was kept.
			for (DAOLayoutMenuCell currCell : adtMenu.Menu.MenuCells) {
				// currSection is cleared at each top-level cell before filtering, so the children
				// of a hidden section are dropped instead of being added to the previous section.
				// With cells A(0), a1(1), B(0, hidden), b1(1) the result is sections [A] and
				// sectionData [[a1]], and b1 is discarded.
				if (currCell.Level == 0) {
					currSection = null;
				}
				//skip all items when the event is over and the app is disabled
				if (!Application.IsEventOver() || !Application.IsAppDisabled()) {
					// Items are keyed by the cell's MenuItemId as a string, and each cell's id is
					// expected to be present there.
					DAOLayoutMenuItem currItem = (DAOLayoutMenuItem) adtMenu.Items.get(Integer.toString(currCell.MenuItemId));
					boolean isVisible = true;
					if (currItem.ExpressionSql != null) {
						// The substituted SQL is written back onto the item itself, so any later
						// read of ExpressionSql sees the user id in place of @ctx.
						currItem.ExpressionSql = Utilities.replace(currItem.ExpressionSql, "@ctx", _userId);
						// Reads the first column of the first row the query returns, with "0" as
						// the default. Only an exact "1" keeps the item visible, so "0", null or
						// any other value hides it.
						String strRsp = Utilities.getValuefromInstanceData(
								StoreMgr.FilterResultStore.GetRowsForRawSQL(currItem.ExpressionSql, null, _eventId), 0, 0, "0");
						if (strRsp == null || !strRsp.equals("1")){
							isVisible = false;
						}
					}

					if (!isVisible){
						continue;
					}
					
					// In an event app the switch-event item is always hidden; otherwise it is
					// hidden only when the single enabled event is the one already open.
					if (currItem.ItemKey.equals("SWITCHEVENT"))
					{
						if (Application.isEventApp()) {
							continue;  //do not show  switch event
						} else {
							int numberOfEnabledEvents = 0;
							int eventIdOfEnabledEvent = -1;
							HashMap<String, Integer> enabledEventsInfo = Application.getEnabledEventsInfo();
							// The map's two values are used only when it holds exactly four
							// entries; otherwise the count stays 0 and the id stays -1, so the
							// item stays shown.
							if (enabledEventsInfo != null && enabledEventsInfo.size() == 4) {
								numberOfEnabledEvents = enabledEventsInfo.get("numberOfEnabledEvents").intValue();
								eventIdOfEnabledEvent = enabledEventsInfo.get("eventIdOfEnabledEvent").intValue();
							}
							//hide the menu item if there is one event and eventId of that event is same as current eventId
							if (numberOfEnabledEvents == 1 && eventIdOfEnabledEvent == _eventId)
								continue;
						}
					}
					
					if (currCell.Level == 0) {
						Sections.add(currItem);
						// new section
						currSection = new ArrayList<DAOLayoutMenuItem>();
						sectionData.add(currSection);
					} else {
						// child
						if (currSection != null) {
							currSection.add(currItem);
						}
					}
				}
			}
			sections = Sections;
			this.sectionData = sectionData;
		}
	}

	/**
	 * A section with children is drawn as a header row followed by one row per child, and a
	 * section without children becomes one clickable row. A bottom spacer is then appended and the
	 * whole list is attached to the drawer.
	 */
	public void drawSideMenuView() {
		if (sections != null ) {
			this._rootView = new LinearLayout(_activity);
			this._rootView.setOrientation(LinearLayout.VERTICAL);		
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			this._rootView.setLayoutParams(layoutParams);		
			LinearLayout sectionView;
			for (int i = 0; i < sections.size(); i++) {
				
				List<DAOLayoutMenuItem> sectionChildLst = sectionData.get(i);
				DAOLayoutMenuItem sectionItem = sections.get(i);	
				if (sectionChildLst != null && sectionChildLst.size() > 0) {
					sectionView = createSectionHeader(sectionItem);
					this._rootView.addView(sectionView);
					createSectionChildrens(sectionChildLst);
				} else {
					createSection(sectionItem);
				}
			}		
			//add spacer
			LinearLayout dummy = new LinearLayout(this._activity);
			LinearLayout.LayoutParams dummyParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// An empty view with a 25 dp bottom margin leaves room below the last row when the
			// list scrolls.
			dummyParams.bottomMargin = ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(25);
			dummy.setLayoutParams(dummyParams);
			this._rootView.addView(dummy);
		}

		// The drawer's child at index 1 is expected to be the ScrollView that holds the menu;
		// nothing is attached when there were no sections.
		if(this._rootView != null) 
			((ScrollView) this._drawerLyt.getChildAt(1)).addView(this._rootView);
	}

	/**
	 * Builds a clickable row for a section that has no children: 40 dp tall, 25 dp top margin, 5
	 * dp left margin. Without an image name it holds only a label. A REFRESH row is built as
	 * spinner, icon, label, so refreshSyncView can find each view by its index.
	 */
	private void createSection(DAOLayoutMenuItem currItem) {		
		final int height = ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(40);
		if(_myProgress==null) {
			_myProgress = new LinearLayout(this._activity);
			LinearLayout.LayoutParams vgParams = new LinearLayout.LayoutParams(
					sectionImageWidth, height);
			_myProgress.setLayoutParams(vgParams);		
			_myProgress.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			LinearLayout progressHolder = new LinearLayout(this._activity);
			LinearLayout.LayoutParams progressparm = new LinearLayout.LayoutParams(progressBarHeight, progressBarHeight);
			progressparm.gravity = Gravity.CENTER_VERTICAL;
			progressHolder.setLayoutParams(progressparm);
			progressHolder.addView(new ProgressBar(this._activity, null, android.R.attr.progressBarStyleInverse));
			_myProgress.addView(progressHolder);
		}

		LinearLayout sectionItem = new LinearLayout(this._activity);
		sectionItem.setTag(currItem);
		sectionItem.setOnClickListener(new ClickHandler());
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
		ll.topMargin = ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(25);
		ll.leftMargin = ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(5);
		sectionItem.setLayoutParams(ll);	
		sectionItem.setBackgroundColor(ADDConstants.COLOR.SIDE_MENU_ITEM_BG_COLOR);

		String sectionName = currItem.Name;
		String image = currItem.Image;
		String key = currItem.ItemKey;
		if (image != null && image.length() > 0 && image != ""){
			if (key.equals("REFRESH")) {
				this._syncView = sectionItem;
				_syncText = sectionName;
				// The shared spinner takes slot 0 first, so the icon and label are inserted at
				// fixed indices 1 and 2 after it.
				sectionItem.addView(_myProgress, 0); 
				int id = ADDUtil.getResource(image);
				Drawable drawable = null;
				if (id != 0) drawable = this._activity.getResources().getDrawable(id);
				if (drawable != null) {			
					ImageView imageView = new ImageView(this._activity);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(sectionImageWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
					imageView.setLayoutParams(layoutParams);
					imageView.setImageDrawable(drawable);
					sectionItem.addView(imageView, 1);
				}	

				TextView textView = new TextView(this._activity);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.gravity = Gravity.CENTER_VERTICAL;
				textView.setLayoutParams(lp);
				textView.setText(sectionName);
				textView.setTextSize(15.0f); 
				textView.setTextColor(Color.WHITE); 
				// If no drawable resolved, an empty ImageView fills slot 1 so that the label still
				// lands at index 2.
				if (sectionItem.getChildCount() < 2) sectionItem.addView(new ImageView(this._activity), 1);
				sectionItem.addView(textView, 2);

				// Sets the starting state from the main panel. While a sync runs, the icon is
				// hidden, the label is replaced and the row stops taking taps; otherwise the
				// spinner is hidden.
				if(_mainPanel.getSyncProgress()) {
					this._syncInProgress = true;
					sectionItem.getChildAt(1).setVisibility(View.GONE);
					((TextView) sectionItem.getChildAt(2)).setText("Sync In Progress");
					sectionItem.setClickable(false);
				} else {
					this._syncInProgress = false;
					sectionItem.getChildAt(0).setVisibility(View.GONE);
				}
			} else {
				int id = ADDUtil.getResource(image);
				Drawable drawable = null;
				if (id != 0)
					drawable = this._activity.getResources().getDrawable(id);
				if (drawable != null) {
					ImageView imageView = new ImageView(this._activity);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							sectionImageWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
					imageView.setLayoutParams(layoutParams);
					imageView.setImageDrawable(drawable);
					sectionItem.addView(imageView);
				}
				TextView textView = new TextView(this._activity);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.gravity = Gravity.CENTER_VERTICAL;
				textView.setLayoutParams(lp);
				textView.setText(sectionName);
				textView.setTextSize(15.0f); 
				textView.setTextColor(Color.WHITE);
				sectionItem.addView(textView);
			}
		}
		else {
			TextView textView = new TextView(this._activity);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER_VERTICAL;
			textView.setLayoutParams(lp);
			textView.setText(sectionName);
			textView.setTextSize(15.0f); 
			textView.setTextColor(Color.WHITE);
			sectionItem.addView(textView);
		}

		this._rootView.addView(sectionItem);
	}
	
	/**
	 * Brings the REFRESH row in line with the main panel's current sync state. It does nothing
	 * unless that row exists with at least three children. Slot 2 is a plain TextView when the row
	 * came from createSection, or a RelativeLayout holding the label at index 0 when it came from
	 * createSectionChildrens, so both shapes are handled.
	 */
	protected void refreshSyncView() {
		if(_mainPanel.getSyncProgress()) {
			_syncInProgress = true;
			if (_syncView != null && _syncView.getChildCount() > 2){
				_syncView.getChildAt(0).setVisibility(View.VISIBLE); //progress
				_syncView.getChildAt(1).setVisibility(View.GONE); //sync icon
				if(_syncView.getChildAt(2) instanceof TextView) //sync header text
				{
					((TextView) _syncView.getChildAt(2)).setText("Sync In Progress");
				}
				else if(_syncView.getChildAt(2) instanceof RelativeLayout) //sync header text
				{
					RelativeLayout rl = (RelativeLayout) _syncView.getChildAt(2);
					if(rl.getChildAt(0) instanceof TextView) {
						((TextView)rl.getChildAt(0)).setText("Sync In Progress");
					}
				}
			}
		} else {
			_syncInProgress = false;
			if (_syncView != null && _syncView.getChildCount() > 2) {
				_syncView.getChildAt(0).setVisibility(View.GONE); //progress
				_syncView.getChildAt(1).setVisibility(View.VISIBLE); //sync icons
				if(_syncView.getChildAt(2) instanceof TextView) //sync header text
				{
					((TextView) _syncView.getChildAt(2)).setText(_syncText);
				}
				else if(_syncView.getChildAt(2) instanceof RelativeLayout) //sync header text
				{
					RelativeLayout rl = (RelativeLayout) _syncView.getChildAt(2);
					if(rl.getChildAt(0) instanceof TextView) {
						((TextView)rl.getChildAt(0)).setText(_syncText);
					}
				}
				// Taps are allowed again once the sync is over.
				_syncView.setClickable(true);
			}
		}
	}

	/**
	 * Builds one clickable row per child item: 40 dp tall, 5 dp left margin, no top margin. Each
	 * label sits in a RelativeLayout together with a 1 dp separator aligned to its bottom.
	 */
	private void createSectionChildrens(List<DAOLayoutMenuItem> sectionChildLst) {
		int i = 0;
		int size = sectionChildLst.size();
		for (DAOLayoutMenuItem item : sectionChildLst) {

			// The row height is computed each time through the loop, so the lazily built spinner
			// uses the same 40 dp as the rows.
			final int height = ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(40);
			if(_myProgress==null) {
				_myProgress = new LinearLayout(this._activity);
				LinearLayout.LayoutParams vgParams = new LinearLayout.LayoutParams(
						sectionImageWidth, height);
				_myProgress.setLayoutParams(vgParams);		
				_myProgress.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				LinearLayout progressHolder = new LinearLayout(this._activity);
				LinearLayout.LayoutParams progressparm = new LinearLayout.LayoutParams(progressBarHeight, progressBarHeight);
				progressparm.gravity = Gravity.CENTER_VERTICAL;
				progressHolder.setLayoutParams(progressparm);
				progressHolder.addView(new ProgressBar(this._activity, null, android.R.attr.progressBarStyleInverse));
				_myProgress.addView(progressHolder);
			}

			LinearLayout sectionItem = new LinearLayout(this._activity);
			sectionItem.setTag(item);
			sectionItem.setOnClickListener(new ClickHandler());
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, height);
			ll.leftMargin = ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(5);
			sectionItem.setLayoutParams(ll);
			sectionItem.setBackgroundColor(ADDConstants.COLOR.SIDE_MENU_ITEM_BG_COLOR);

			String sectionName = item.Name;	
			String image = item.Image;
			String key = item.ItemKey; 

			RelativeLayout retrl = null;
			if (image != null && image.length() > 0 && image != ""){
				if (key.equals("REFRESH")) {	
					this._syncView = sectionItem;
					this._syncText = sectionName;
					sectionItem.addView(_myProgress, 0); 
					int id = ADDUtil.getResource(image);
					Drawable drawable = null;
					if (id != 0) drawable = this._activity.getResources().getDrawable(id);
					if (drawable != null) {			
						ImageView imageView = new ImageView(this._activity);
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(sectionImageWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
						imageView.setLayoutParams(layoutParams);
						imageView.setImageDrawable(drawable);
						sectionItem.addView(imageView, 1);
					}	

					retrl = new RelativeLayout(this._activity);
					TextView textView = new TextView(this._activity);
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					lp.addRule(RelativeLayout.CENTER_VERTICAL);
					textView.setLayoutParams(lp);
					textView.setText(sectionName);
					textView.setTextSize(15.0f); 
					textView.setTextColor(Color.WHITE); 
					retrl.addView(textView, 0);
					// Fills icon slot 1 when no drawable was found, so the RelativeLayout sits at
					// index 2 as refreshSyncView expects.
					if (sectionItem.getChildCount() < 2) sectionItem.addView(new ImageView(this._activity), 1);
					sectionItem.addView(retrl, 2);

					if(_mainPanel.getSyncProgress()) {
						this._syncInProgress = true;
						sectionItem.getChildAt(1).setVisibility(View.GONE);
						// This cast relies on the RelativeLayout having been inserted at index 2,
						// with its TextView added at index 0.
						TextView tv = (TextView) ((RelativeLayout) sectionItem.getChildAt(2)).getChildAt(0);
						tv.setText("Sync In Progress");
						sectionItem.setClickable(false);
					} else {
						this._syncInProgress = false;
						sectionItem.getChildAt(0).setVisibility(View.GONE);
					}
				} else {
					int id = ADDUtil.getResource(image);
					Drawable drawable = null;
					if (id != 0)
						drawable = this._activity.getResources().getDrawable(id);
					if (drawable != null) {
						ImageView imageView = new ImageView(this._activity);
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
								sectionImageWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
						imageView.setLayoutParams(layoutParams);
						imageView.setImageDrawable(drawable);
						sectionItem.addView(imageView);
					}

					retrl = new RelativeLayout(this._activity);
					TextView textView = new TextView(this._activity);
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					lp.addRule(RelativeLayout.CENTER_VERTICAL);
					textView.setLayoutParams(lp);
					textView.setText(sectionName);
					textView.setTextSize(15.0f); 
					textView.setTextColor(Color.WHITE);
					retrl.addView(textView, 0);
				}
			} else {
				retrl = new RelativeLayout(this._activity);
				TextView textView = new TextView(this._activity);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.addRule(RelativeLayout.CENTER_VERTICAL);
				textView.setLayoutParams(lp);
				textView.setText(sectionName);
				textView.setTextSize(15.0f); 
				textView.setTextColor(Color.WHITE);
				retrl.addView(textView, 0);
			}

			// The separator is added at index 1 of the RelativeLayout, after the label, so the
			// label stays at index 0 where refreshSyncView looks for it.
			View separator = new View(this._activity);	
			int separatorHeight = ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(1);
			RelativeLayout.LayoutParams svp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, separatorHeight);
			svp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			separator.setLayoutParams(svp);
			separator.setBackgroundColor(ADDConstants.COLOR.SIDE_MENU_SEPARATOR_COLOR);
			retrl.addView(separator, 1);
			
			//Note:- do not show bottom line for last item of section
			if(i>=size-1) {
				separator.setVisibility(View.INVISIBLE);
			}
			i++;
			
			// A REFRESH row already holds spinner, icon and RelativeLayout, so the RelativeLayout
			// is not added twice. Other rows get it after their optional icon, at index 1 with an
			// icon or index 0 without one.
			if (sectionItem.getChildCount() != 3) {		
				sectionItem.addView(retrl, sectionItem.getChildCount());
			}
			this._rootView.addView(sectionItem);
		}
	}

	/**
	 * Builds a header that has no tag or click listener: an optional icon and the section name in
	 * upper case, at text size 13, in the section-name color.
	 */
	private LinearLayout createSectionHeader(DAOLayoutMenuItem currItem) {	
		final int height = ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(40);
		LinearLayout sectionItem = new LinearLayout(this._activity);
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, height);
		ll.topMargin = ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(25);
		ll.leftMargin = ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(3);	
		sectionItem.setLayoutParams(ll);

		String sectionName = currItem.Name.toUpperCase();
		String image = currItem.Image;
		if (image != null && image.length() > 0 && image != ""){
			int id = ADDUtil.getResource(image);
			Drawable drawable = null;
			if (id != 0) drawable = this._activity.getResources().getDrawable(id);
			if (drawable != null) {			
				ImageView imageView = new ImageView(this._activity);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				imageView.setLayoutParams(layoutParams);
				imageView.setImageDrawable(drawable);
				sectionItem.addView(imageView);
			}	
		} else {
			// The params object has already been set on the row and no layout has happened yet, so
			// the wider 10 dp margin for headers without an icon still takes effect.
			ll.leftMargin = ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(10);	
		}
		
		TextView textView = new TextView(this._activity);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(5);
		lp.gravity = Gravity.CENTER_VERTICAL;
		textView.setLayoutParams(lp);
		textView.setText(sectionName);
		textView.setTextSize(13.0f); 
		textView.setTextColor(ADDConstants.COLOR.SIDE_MENU_SECTION_NAME_COLOR);
		sectionItem.addView(textView);
		return sectionItem;
	}


	/**
	 * Reads the menu item from the tapped row's tag and acts on its ItemKey. Keys with no branch
	 * of their own fall back to opening the layout whose id is in ItemData. The drawer is closed
	 * after every tap, whichever branch ran.
	 */
	class ClickHandler implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			DAOLayoutMenuItem item = (DAOLayoutMenuItem) v.getTag();
			String type = item.ItemKey;
			
			if(type.equals("EVENTHOME")) {
				// When the screen on display belongs to the master event, home means the master
				// home; otherwise the back stack is reset for the current event before going to
				// its home.
				if (Application.getTheLM().getActiveLayout().getEventId() == Application.getMasterEventId())
				{
					Application.getTheLM().goMasterHomeAndRefresh(Application.getMasterEventId());
				}
				else {
					Application.getTheLM().manageStackForRevertToEventHome();
					Application.getTheLM().goHomeAndRefresh(Application.getCurrentEventId());
				}
			}
			else if(type.equals("MASTERHOME")) {
				Application.getTheLM().goMasterHomeAndRefresh(Application.getMasterEventId());
			}
			else if (type.equals("REFRESH")){
				// The REFRESH row opens the settings dialog rather than starting a sync itself.
				ADDSettingDialog settingsDlg = new ADDSettingDialog(v.getContext());
				settingsDlg.show();
			} 
						
			else if(type.equals("SWITCHEVENT")) {
				Application.switchEvent();
			}
			else if(type.equals("LOGOUT")) {
				// A fresh ErrorObject with code 0 is passed in to receive any result of the logout
				// request.
				ErrorObject error = new ErrorObject(0, "");
				(new ActionRequestLocal("LogoutOrSwitchUser", null, null, null, _eventId))
				.LogoutOrSwitchUser(error);
			}
			else if (item.ItemData != null && item.ItemData.length() > 0) {
				// ItemData must be a decimal integer, or Integer.valueOf throws
				// NumberFormatException; ids of zero or below are ignored.
				int layoutId = Integer.valueOf(item.ItemData);
				if (layoutId > 0 ) {
					try {
						Application.getTheLM().Load(layoutId, null, _eventId);
					} catch (RenvoliaException e) {
						// A failed load is only printed, and the drawer still closes afterwards.
						e.printStackTrace();
					}
				}
			}
			// Closes the drawer panel attached on the right edge, the same panel that the menu is
			// attached to in drawSideMenuView.
			_drawerLyt.closeDrawer(Gravity.RIGHT);
		}	
	}
}
