/*
 * Base Android view layer for a framework composite: it builds the composite's panel, creates a
 * control per field type, moves values between stored FieldData and those controls, lays out top
 * icon actions and bottom button actions, and for table views draws a header with date stepping,
 * floor-plan and filter controls. The constructor creates the panel from the container and type,
 * and setComposite must run before most other methods because they read _composite. Render then
 * attaches the panel to the container, either directly or inside a height-limited ScrollView.
 * Text, checkbox and spinner listeners set the dirty flag, while click handlers route view tags or
 * ids back to the composite.
 */
package renvolia.mobile.app.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import renvolia.mobile.app.ADDApp;
import renvolia.mobile.app.ADDConstants;
import renvolia.mobile.app.ADDConstants.CustomR;
import renvolia.mobile.app.ADDMainScreen;
import renvolia.mobile.app.ADDScreenActivity;
import renvolia.mobile.app.ADDUtil;
import renvolia.mobile.app.common.ADDInfo;
import renvolia.mobile.app.ui.component.FilterConditionListAdapter;
import renvolia.mobile.framework.ActionItem;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.CallContext;
import renvolia.mobile.framework.CommMgr;
import renvolia.mobile.framework.ConstantString;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.Cookie;
import renvolia.mobile.framework.DocumentManager;
import renvolia.mobile.framework.ExecutionContext;
import renvolia.mobile.framework.ICallBack;
import renvolia.mobile.framework.IDevUtil;
import renvolia.mobile.framework.INotify;
import renvolia.mobile.framework.ImageMgr;
import renvolia.mobile.framework.Response;
import renvolia.mobile.framework.StoreMgr;
import renvolia.mobile.framework.Trace;
import renvolia.mobile.framework.Utilities;
import renvolia.mobile.framework.common.EnumOption;
import renvolia.mobile.framework.common.FilterCondition;
import renvolia.mobile.framework.common.IntRange;
import renvolia.mobile.framework.composite.IDevComposite;
import renvolia.mobile.framework.serialization.DAOADTGroup;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;
import renvolia.mobile.framework.ui.Composite;
import renvolia.mobile.framework.ui.FilterConditionListDelegate;
import renvolia.mobile.framework.ui.IDevContainer;
import renvolia.mobile.framework.ui.LayoutCell;
import renvolia.mobile.framework.ui.Menu;
import renvolia.mobile.framework.ui.TableView;

import com.bravuratech.NAFSMA2022.R;
import com.google.ase.widget.NumberPicker;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements FilterConditionListDelegate so the filter popup's adapter can report chosen condition
 * values back here; subclasses supply getValue(uid) and setValue(key, value).
 */
public abstract class ADDComposite implements IDevComposite, FilterConditionListDelegate {
	/**
	 * Set through setComposite after construction; header, filter and list paths cast it to
	 * TableView, so those features require a TableView composite.
	 */
	Composite _composite;
	protected LinearLayout _propContainer;
	protected ADDPanel _panel;
	ADDPanel _actionPanel;
	/**
	 * One Hashtable per index, mapping a property uid to its FieldData; the indexed getValue and
	 * setValue look fields up here, and addField writes into an entry that must already exist.
	 */
	Vector<Hashtable<String, FieldData>> _fieldData;
	int _type;
	/**
	 * Shared listener instances: this click handler serves every action view, and the three below
	 * are attached to every text field, spinner and checkbox created here so that edits mark the
	 * composite dirty.
	 */
	ButtonClickHandler _bch = new ButtonClickHandler();
	TxtChngedHandler txtChngLstnr = new TxtChngedHandler();
	ddlSelectionListener ddlSlctnListnr = new ddlSelectionListener();
	checkboxSelectListener chkboxSlectlstnr = new checkboxSelectListener();
	
	protected boolean dirty;
	/**
	 * Filled by addActionTop and drawn as a grid by redrawActions; removeAction with place 1 edits
	 * this list.
	 */
	List<ActionItem> actionsAtTop = new ArrayList<ActionItem>();
	QuickAction _quickActionWindow = null;
	Activity _activity;
	protected IDevContainer _container;
	/**
	 * Label in the plain header row; the date-step handlers write the new date into it, so those
	 * tags rely on it having been created.
	 */
	TextView _scrollHeaderText=null;
	/**
	 * Popup from showFilterOptions; filterConditionListSelectedConditionValues closes it when a
	 * single plain condition gets a value.
	 */
	PopupWindow _filterPopupWindow=null;
	
	class TxtChngedHandler implements TextWatcher{
		@Override
		public void afterTextChanged(Editable arg0) {
			// Fires after every change to the text, so any edit to a field wired with this handler
			// marks the composite dirty.
			setDirty(true);
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}
	}
	
	class checkboxSelectListener implements CompoundButton.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
			setDirty(true);
		}
		
	}
	
	// Lets a spinner ignore the selection event fired while it is being set up
	class DataTag
	{
		/**
		 * Cleared by the first selection event; from then on every selection sets the dirty flag.
		 */
		private boolean _isInstantiated = true;

		boolean get_isInstantiated() {
			return _isInstantiated;
		}
		void set_isInstantiated(boolean _isInstantiated) {
			this._isInstantiated = _isInstantiated;
		}
	}
	
	class ddlSelectionListener implements AdapterView.OnItemSelectedListener{

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			
			// The tag is the DataTag attached in createChoiceControl; the listener expects every
			// spinner it serves to carry one.
			Spinner spinner = (Spinner) arg0;
			DataTag tag = (DataTag) spinner.getTag();
			
			// The first event only flips the flag, so the selection made while the spinner is set
			// up is not counted as an edit, while a later user choice is.
			if(tag.get_isInstantiated())
			tag.set_isInstantiated(false);
			else
			setDirty(true);
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}
	
	public class ButtonClickHandler implements View.OnClickListener{

		ButtonClickHandler() {
		}

		@Override
		public void onClick(View arg0) {
			
			// Any click first closes an open quick-action popup so it does not stay on top of the
			// new state.
			if(_quickActionWindow != null)
			  _quickActionWindow.dismiss();
			
			// Tags route the click: VPnext and VPprevious step the table's date by +1 or -1, show
			// the new date and reload; ListAction records the tapped row first; anything else
			// reports the view id as the action.
			String tag = arg0.getTag().toString();
			if(tag != null && tag.equals("VPnext"))
			{
				String date = ((TableView)_composite).doPrevNextOfDate(1);
				_scrollHeaderText.setText(date);
				// Indexed lists are moved back to the first row before Refresh so the new date's
				// list starts at the top.
				if(((TableView)_composite).useIndexedList)
					((TableView)_composite).setSelection(0);
				((TableView)_composite).Refresh(null);
			}else if(tag != null && tag.equals("VPprevious"))
			{
				String date = ((TableView)_composite).doPrevNextOfDate(-1);
				_scrollHeaderText.setText(date);
				if(((TableView)_composite).useIndexedList)
					((TableView)_composite).setSelection(0);
				((TableView)_composite).Refresh(null);
			}else if(tag!= null && tag.equals("ListAction"))
			{
				// Walks up from the tapped view to the enclosing list so the table knows which
				// row's action fired, then notifies with the extra flag set.
				getParentView(arg0);
				_composite.notifyAction(Integer.toString(arg0.getId()), true);
			}else{
			  _composite.notifyAction(Integer.toString(arg0.getId()));
			}
		}
	}
	
	
	
	/**
	 * The container must be an ADDContainer; its screen supplies the activity used to build every
	 * view here. The dirty flag is cleared last so the composite starts out clean.
	 */
	public ADDComposite(IDevContainer container, int type) {
		 _container = container;
		_type = type;
		_activity = ((ADDContainer) container).screen.getScreenActivity();

		createPanel(container, type);
		dirty = false;

	}

	public Drawable getDrawable(String path) {

		// The cache file name flattens the path: each slash and then each colon becomes an
		// underscore, placed under the others directory, e.g. img/a:b.png becomes img_a_b.png.
		String localPath = Utilities.replace(path, "/", "_");
		try {

			localPath = ADDConstants.Path.getPathForOthers(null)
					+ Utilities.replace(localPath, ":", "_");
		} catch (RenvoliaException e) {

			// If the directory cannot be resolved, the partly built name is still used for the
			// lookup below.
			RenvoliaException.InnerException(e);
		}
		Drawable drawable = getDrawableFromLocalPath(localPath);
		// Cache miss: the event's store fetches the image to the local path, the source-to-file
		// mapping is recorded in the app's image path table, and the file is read again; the
		// result can still be null.
		if (drawable == null) {

			String createdLocalPath = StoreMgr.getDevStore(_composite.GetLayout()
					.getEventId()).storeImage(path, localPath);

			ADDApp.getTheApp().getImagePath().put(path, createdLocalPath);

			drawable = getDrawableFromLocalPath(localPath);

		}

		if (drawable != null) {

			// Bounds are set to the intrinsic size so the drawable can be drawn inline, for
			// example inside Html text.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
		}

		return drawable;

	}

	/**
	 * Reads a drawable from an absolute file path; a missing file or a read error gives null.
	 */
	Drawable getDrawableFromLocalPath(String path) {
		Drawable drawable = null;
		File f;
		try {
			f = new File(path);
			if (f.exists()) {
				FileInputStream fis;
				fis = new FileInputStream(f);
				drawable = Drawable.createFromStream(fis, "src");
				fis.close();
			}

			else
				drawable = null;
		} catch (IOException e) {

			RenvoliaException.InnerException(e);

		}
		return drawable;
	}

	/**
	 * Image getter for Html.fromHtml in type 31 fields; unlike the outer getDrawable it looks the
	 * flattened name up among the activity's private files rather than under the others directory.
	 */
	Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {

			String localPath = Utilities
					.replace(Utilities.replace(source, "/", "_"), ":", "_");
			Drawable drawable = getDrawableFromLocalPath(localPath);
			if (drawable == null) {
				StoreMgr.getDevStore(_composite.GetLayout()
						.getEventId()).storeImage(source, localPath);
				drawable = getDrawableFromLocalPath(localPath);
			}

			if (drawable != null) {
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());

			}

			return drawable;

		}

		// openFileInput throws when the file does not exist; the empty catch turns that into null,
		// which sends the caller to the store download.
		Drawable getDrawableFromLocalPath(String path) {
			Drawable drawable = null;
			try {
				FileInputStream fis = _activity.openFileInput(path);
				drawable = Drawable.createFromStream(fis, "src");

				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {

			}
			return drawable;
		}
	};

	/**
	 * Opens the URL's content and casts it to an InputStream; a content handler returning another
	 * type makes the cast throw ClassCastException.
	 */
	public InputStream imageFetch(String urlString)
			throws MalformedURLException, IOException {
		URL url = new URL(urlString);
		Object content = url.getContent();
		return (InputStream) content;
	}

	public ButtonClickHandler getActionClickHandler() {
		return _bch;
	}

	@Override
	public void setComposite(Composite composite) {
		_composite = composite;
	}

	public Composite getComposite() {
		return _composite;
	}

	/**
	 * Colour for the progress bar under the status field, set by setTrackColor; -1 means none and
	 * leaves the bar unpainted.
	 */
	int _trackColor = -1;

	@Override
	public abstract String getValue(String uid);

	@Override
	public void createPanel(IDevContainer container, int compositeType) {
		 // Type 18 gets a panel built through a different constructor; Render sends that type to
		 // the container's ads panel instead of the normal panel list.
		 if(18==compositeType)
		_panel=new ADDPanel(3,(ADDContainer)container);
		 else 
		_panel = new ADDPanel((ADDContainer)container,compositeType);
	}

	@Override
	public void createActionPanel(IDevContainer container) {
		// The action panel is nested inside the main panel; its gravity comes from the ActionAlign
		// setting, where TOP, LEFT and RIGHT map directly and anything else, including the
		// default, centres.
		_actionPanel = new ADDPanel(-16777216, 0, 0, 2, (ADDContainer) container);
		_panel.getFieldManager().addView(_actionPanel.getRootFieldManager());
		String alignString = _composite.getCDValue("ActionAlign",
				Constants.Alignment.CENTER);

		int gravity;
		if (alignString.equalsIgnoreCase(Constants.Alignment.TOP)) {
			gravity = Gravity.TOP;
		} else if (alignString.equalsIgnoreCase(Constants.Alignment.LEFT)) {
			gravity = Gravity.LEFT;
		} else if (alignString.equalsIgnoreCase(Constants.Alignment.RIGHT)) {
			gravity = Gravity.RIGHT;
		} else {
			gravity = Gravity.CENTER;
		}
		((LinearLayout) _actionPanel.getFieldManager()).setGravity(gravity);

	}

	public void createActionPanelAt(IDevContainer container, int islsActions) {

	}

	public void addActionToPanel(String title, int id, int action1,
			int imageIndex) {

	}

	@Override
	public void addHeader(String title, String message) {

		_composite.getCDValue("ShowHeader", true);
	}
	
	/**
	 * Sums the height taken above the list by the layout's cells: 44 for each composite of type 9
	 * and 50 for each type 4 menu in style 1. One of each gives 94.
	 */
	int getMenuSearchOffset()
	{
		
		
		Vector layoutCells =  _composite.GetLayout().getLayoutCells();
	    int totalHeightOffset=0;
	    for(int i=0;i<layoutCells.size();i++)
	    {
	    	// This local shadows the field, so each check applies to the cell's composite rather
	    	// than this one.
	    	Composite _composite = 	((LayoutCell)layoutCells.elementAt(i)).getComposite();
	    if(_composite.getCompositeType() == 9)
	    	totalHeightOffset=totalHeightOffset+44; // value from search class
	    else
	    if(_composite.getCompositeType() == 4 && ((Menu)_composite ).getMenuStyle() == 1)
	    		totalHeightOffset =totalHeightOffset+50;// menu item height
	    
	    }
	    return totalHeightOffset;
	}

	/**
	 * Resizes the scroll frame holding the panel to a fraction of the usable height. With a 1920
	 * px display, and if 112 dp converts to 336 px, 1584 px remain; a Height of 0.5 gives 792 px.
	 * Types for which UseScrollView is false, and a missing or zero Height, are left alone.
	 */
	public void ReDrawComposites() {
		ADDContainer container = (ADDContainer) _composite.get_container();
		String deviceHeight = _composite.getDAOADTComposite().Composite.Height;
		float deviceHeightValue = 0;
		if (deviceHeight != null)
			deviceHeightValue = new Float(deviceHeight);

		if (deviceHeightValue != 0
				&& UseScrollView(_type)
				) {
			int Height = _activity.getWindowManager().getDefaultDisplay()
					.getHeight()
					- ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(112);

			int ScrollViewHeight = (int) (Height * deviceHeightValue);
			// The parent is the ScrollView that Render wraps the panel in, a FrameLayout subclass,
			// so this cast holds only after Render has taken that branch.
			FrameLayout receiverPanel = (FrameLayout) _panel
					.getRootFieldManager().getParent();
			receiverPanel.getLayoutParams().height = ScrollViewHeight;

		}
	}
	
	/**
	 * Returns {width, height} in pixels; from API 13 the display's getSize replaces the metrics
	 * values, with getWidth/getHeight as fallback when getSize is missing.
	 */
	public int[] getDeviceDimensions()
	{
	
		  DisplayMetrics metrics = new DisplayMetrics();
		    ADDApp.getTheApp().getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		    int width = metrics.widthPixels;
		    int height = metrics.heightPixels;

		    if (Build.VERSION.SDK_INT >= 13)
		        try
		        {
		            Point realSize = new Point();
		            ADDApp.getTheApp().getActivity().getWindowManager().getDefaultDisplay().getSize(realSize);
		            width = realSize.x;
		            height = realSize.y;
		        }
		        catch (NoSuchMethodError ignore) 
		        {
		        	height = ADDApp.getTheApp().getActivity().getWindowManager().getDefaultDisplay().getHeight();
		        	width = ADDApp.getTheApp().getActivity().getWindowManager().getDefaultDisplay().getWidth();
		        }
		    
		    
		    return new int[]{width,height};
	}

	/**
	 * Header container and its horizontal scroller, kept across calls so AddHorScrollViews can
	 * clear and refill the same RelativeLayout and reDrawHorizontalScrollHeader can find its parts
	 * by id.
	 */
	RelativeLayout rlvp = null;
	CustomHorizontalScrollView hsView = null;

	/**
	 * Recomputes cell width and side offsets, e.g. after a rotation, then re-centres the selected
	 * date. On a 1080x1920 screen a cell is 540 px (half the shorter side), each offset is
	 * (1080-540)/2 = 270, and index 3 scrolls to 1620.
	 */
	public void reDrawHorizontalScrollHeader()
	{

		boolean showPrevNext = _composite
				.getCDValue("ShowHeaderScrolled", false);
			boolean useFixedHeader = _composite
					.getCDValue("UseScrollViewHeader", true);
		
			// True only when ShowHeaderScrolled and UseScrollViewHeader are both set, the same
			// rule AddHorScrollViews uses; rlvp must already have been built by it.
			if (useFixedHeader ? showPrevNext : useFixedHeader) {
				
				LinearLayout layout = (LinearLayout)rlvp.findViewById(CustomR.id.ScrollViewHeader.hsView()).findViewById(CustomR.id.ScrollViewHeader.scrollLayout());
				TextView startOffSet = (TextView) layout.findViewById(CustomR.id.ScrollViewHeader.hsvStartOffset());
				TextView endOffSet  = (TextView) layout.findViewById(CustomR.id.ScrollViewHeader.hsvEndOffset());
				
				 int []arr = getDeviceDimensions();
				 int width = arr[0];
				 int height = arr[1];
				 
				 int itemWidth;
				 if(width> height)
					  itemWidth = (height*1/2);
				 else
					  itemWidth = (width*1/2);
				
				 int offset =(width - itemWidth)/2;
				 
				startOffSet.setWidth(offset);
				endOffSet.setWidth(offset);
				startOffSet.invalidate();
				endOffSet.invalidate();
				hsView.invalidate();
				final int offsetX = ((TableView)_composite).getSelectedDateIndex() * itemWidth;
				// The scroll is posted a second later so it runs after the resized offsets have
				// been laid out.
				hsView.postDelayed(new Runnable() {

					@Override
					public void run() {
						hsView.scrollTo(offsetX, 0);
					}
				}, 1000);
		}
	}
	/**
	 * Width of each date cell in the scrolling header, half the shorter screen side;
	 * onScrollStopped divides by it to find the nearest cell.
	 */
	int displayWidth = 0;
	
/**
 * Builds the header above a table view in one of two forms. With both ShowHeaderScrolled and
 * UseScrollViewHeader set it builds a centred, swipeable strip of dates with the floor-plan and
 * filter icons pinned over its ends; otherwise a single row of previous arrow, label, floor-plan
 * icon, filter icon and next arrow. Icons get ViewClickHandler listeners, and the strip form ends
 * by centring the selected date.
 */
@Override
public void AddHorScrollViews() {
		
	
		boolean showFloorPlan = ((TableView)_composite).showFloorPlan();
		boolean showConditions = ((TableView)_composite).showConditions();
		boolean showPrevNext = _composite
				.getCDValue("ShowHeaderScrolled", false);
		boolean useFixedHeader = _composite
				.getCDValue("UseScrollViewHeader", true);
		
		LinearLayout headerItemlayout = new LinearLayout(_activity);
		headerItemlayout.setOrientation(LinearLayout.HORIZONTAL);
		
		// the scrolling date header is only used together with prev/next
		if (useFixedHeader)
			useFixedHeader = showPrevNext;

		 // The filter icon image differs between the two header forms, and its minimum height also
		 // becomes the height of the date strip's layout.
		 Drawable d = (useFixedHeader? 	_activity.getResources().getDrawable(
		     		ADDUtil.getResource("filter2")) : _activity.getResources().getDrawable(
		     				ADDUtil.getResource("filter")));
		 int Height = d.getMinimumHeight();

		ImageView imgFloorPlan = null;
		ImageView imgViewPrevious = null;
		ImageView imgViewNext = null;
		ImageView filterView = null;
		LayoutParams txtLayoutParams = null;
		int WidthfloorPlanDrawable = 0;
		int WidthfilterDrawable = 0;

		// Floor-plan icon: without prev/next it also creates the View Floor Plan label and sizes
		// the row at 35 dp; in the strip form its params are later replaced by RelativeLayout
		// rules.
		if (showFloorPlan) {

			Drawable floorPlanDrawable = _activity.getResources().getDrawable(
					ADDUtil.getResource("ic_map"));
			WidthfloorPlanDrawable = floorPlanDrawable
					.getMinimumWidth();
			LayoutParams imgFloorPlanListParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			imgFloorPlanListParams.weight = 0;
			imgFloorPlanListParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			imgFloorPlanListParams.rightMargin = 5;
			imgFloorPlan = new ImageView(_activity);
			imgFloorPlan.setAdjustViewBounds(true);
			imgFloorPlan.setImageDrawable(floorPlanDrawable);
			if (!showPrevNext) {
				_scrollHeaderText = new TextView(_activity);
				_scrollHeaderText.setTextColor(Color.WHITE);
				_scrollHeaderText.setText("View Floor Plan");

				_scrollHeaderText.setTypeface(_scrollHeaderText.getTypeface(),
						Typeface.NORMAL);
				txtLayoutParams = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

				txtLayoutParams.weight = 3.0f;
				imgFloorPlanListParams.weight = 0.5f;
				imgFloorPlanListParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
				txtLayoutParams.setMargins(5, 0, 5, 0);
				
				 int heightPXl = ((ADDInfo) Application.getTheApp()
							.getDeviceInfo()).getPxlFromDpi(35);
				
				headerItemlayout.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT,heightPXl));
				txtLayoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
				_scrollHeaderText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			}

			if (!useFixedHeader)
				imgFloorPlan.setLayoutParams(imgFloorPlanListParams);
			imgFloorPlan.setId(CustomR.id.ScrollViewHeader.imgFloorPlan());
			imgFloorPlan.setTag("VPFloorPlan");
		}
		// The filter icon appears only for plain conditions; with advanced search enabled it is
		// not built.
		boolean isAdvancedSearch = ((TableView)_composite).showAdvancedSearch();
		if (showConditions && !isAdvancedSearch) {

			WidthfilterDrawable = d.getMinimumWidth();
			LayoutParams imgFilterParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			imgFilterParams.weight = 0;
			imgFilterParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			imgFilterParams.rightMargin = 5;

			filterView = new ImageView(_activity);
			filterView.setAdjustViewBounds(true);
			filterView.setImageDrawable(d);

			// Without prev/next the View/filter label is made only when no floor-plan label
			// exists; it carries the VPfilter tag so tapping the text opens the filter just as the
			// icon does.
			if (!showPrevNext) {
				if (!showFloorPlan) {
					_scrollHeaderText = new TextView(_activity);
					_scrollHeaderText.setTextColor(Color.WHITE);
					_scrollHeaderText.setText("View/filter");
					_scrollHeaderText.setTypeface(_scrollHeaderText
							.getTypeface(), Typeface.NORMAL);
					txtLayoutParams = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
					txtLayoutParams.setMargins(5, 0, 5, 0);
					
					 int heightPXl = ((ADDInfo) Application.getTheApp()
								.getDeviceInfo()).getPxlFromDpi(35);
					headerItemlayout.setLayoutParams(new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, heightPXl ));
					txtLayoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
					_scrollHeaderText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
					txtLayoutParams.weight = 3.0f;
					_scrollHeaderText.setTag("VPfilter");
					_scrollHeaderText.setOnClickListener(new ViewClickHandler());
				}

				imgFilterParams.weight = .5f;
				imgFilterParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
				filterView.setLayoutParams(imgFilterParams);

			}

			if (!useFixedHeader)
				filterView.setLayoutParams(imgFilterParams);

			filterView.setId(CustomR.id.ScrollViewHeader.vpFilter());
			filterView.setTag("VPfilter");

		}

		// Stays -1 in the plain row form, so the final re-centring runs only for the strip.
		int selectedDate=-1;
		
		if(useFixedHeader)
       	{
		// The RelativeLayout is created once and emptied on later calls, keeping its id stable for
		// the panel check at the end.
		if(rlvp==null)
		{
			    rlvp = new RelativeLayout(_activity);
			    rlvp.setId(CustomR.id.ScrollViewHeader.scrollHeader());
		}
			else
		{
			    rlvp.removeAllViews();
		}
			
			LinearLayout.LayoutParams scrollViewParam =  new LinearLayout.LayoutParams
	                (LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			rlvp.setLayoutParams(scrollViewParam);
			
			hsView = new CustomHorizontalScrollView(_activity);
			hsView.setId(CustomR.id.ScrollViewHeader.hsView());
			hsView.setHorizontalScrollBarEnabled(false);
			Vector addDateButtonToLine = new Vector();
			
		LinearLayout parentLinearLayout = new LinearLayout(_activity);
		LayoutParams linearLayoutParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
		parentLinearLayout.setId(CustomR.id.ScrollViewHeader.scrollLayout());
		parentLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		parentLinearLayout.setLayoutParams(linearLayoutParam);
		parentLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams horparam = new RelativeLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT);
		horparam.addRule(RelativeLayout.CENTER_VERTICAL);
		hsView.setLayoutParams(horparam);
		hsView.setFillViewport(true);
		
		// Each date cell is half the shorter screen side, and blank start and end views of (width
		// - cell)/2 let the first and last dates reach the centre. For 1080x1920: cells of 540,
		// offsets of 270.
		int[] arr = getDeviceDimensions();
		 int width = arr[0];
		 int height = arr[1];
		 if(width> height)
			  displayWidth = (height*1/2);
		 else
			  displayWidth = (width*1/2);
		 int offset =(width - displayWidth)/2;
		 
		 LinearLayout mcontent = new LinearLayout(_activity);
         mcontent.setId(CustomR.id.ScrollViewHeader.centerBar());

         Vector svheader = ((TableView)_composite).getscrollHeaderVector();
         selectedDate = ((TableView)_composite).getSelectedDateIndex();
         // The overlaid icons align to the edges of the centre bar, filter on the right and floor
         // plan on the left, and are brought in front of the strip.
         if(showConditions && !isAdvancedSearch)
         {
        	 final RelativeLayout.LayoutParams param =new RelativeLayout.LayoutParams(
                     RelativeLayout.LayoutParams.WRAP_CONTENT,
                     RelativeLayout.LayoutParams.WRAP_CONTENT);
             param.addRule(RelativeLayout.ALIGN_RIGHT,mcontent.getId());
             filterView.setLayoutParams(param);
             filterView.bringToFront();
         }
         
         if(showFloorPlan)
         {
     		 final RelativeLayout.LayoutParams param =new RelativeLayout.LayoutParams(
                     RelativeLayout.LayoutParams.WRAP_CONTENT,
                     RelativeLayout.LayoutParams.WRAP_CONTENT);
             param.addRule(RelativeLayout.ALIGN_LEFT,mcontent.getId());
             imgFloorPlan.setLayoutParams(param);
             imgFloorPlan.bringToFront();
         }
         
         
     // Widths of icons that are not shown are zeroed, so each date text gets the cell width minus
     // only the visible icons; the floor-plan width also becomes the cell's left padding.
     if(!showConditions || isAdvancedSearch) WidthfilterDrawable =0;
     if(!showFloorPlan) WidthfloorPlanDrawable = 0;
     linearLayoutParam.height = Height;
		// Child order in the strip is start offset, one cell per date, end offset;
		// MoveViewToCenter relies on this when it reads cell i at child i+1.
		for(int i=0;i<svheader.size();i++)
		{

			if(i==0)
			{   /** add start offset */
				
				TextView startOffSet = new TextView(_activity);
				startOffSet.setId(CustomR.id.ScrollViewHeader.hsvStartOffset());
				startOffSet.setWidth(offset);
				parentLinearLayout.addView(startOffSet);
			}
			LinearLayout child1 = new LinearLayout(_activity);
			child1.setTag(i);
			// Lifting a finger on a cell highlights that date and smooth-scrolls it to the centre;
			// the touch is always consumed.
			child1.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					
					if(arg1.getAction() == MotionEvent.ACTION_UP)
					{
						int index = (Integer)arg0.getTag();
						MoveViewToCenter(index,1);
						return true;
					} if(arg1.getAction() == MotionEvent.ACTION_DOWN)
					{
					}
					return true;
				}
			});
			
			LinearLayout.LayoutParams newparam1 = new LinearLayout.LayoutParams(displayWidth,
                    LayoutParams.WRAP_CONTENT);
			child1.setOrientation(LinearLayout.HORIZONTAL);
			child1.setLayoutParams(newparam1);
			String date = ((TableView.ScrollHeader)svheader.elementAt(i)).displayDate;
			TextView textView = new TextView(_activity);
			textView.setText(date);
			
			// The selected date is black and bold, the rest grey; MoveViewToCenter swaps these
			// styles later.
			if(selectedDate == i)
			{
				textView.setTextColor(Color.parseColor("#000000"));
				textView.setTypeface(null,Typeface.BOLD );
			}else
				textView.setTextColor(Color.GRAY);
			
			textView.setLines(1);
			textView.setMaxLines(1);
			textView.setSingleLine(true);
			textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16 );
			textView.setWidth(displayWidth -(WidthfloorPlanDrawable+WidthfilterDrawable) );
			
			child1.setPadding(WidthfloorPlanDrawable, 0, 0, 0);
			child1.addView(textView);
			parentLinearLayout.addView(child1);
			
			}

		 // add end offset
		
		 TextView endOffSet = new TextView(_activity);
		 endOffSet.setId(CustomR.id.ScrollViewHeader.hsvEndOffset());
		 endOffSet.setWidth(offset);
		 parentLinearLayout.addView(endOffSet);
		 
		 // The strip is attached to the scroller only when there is at least one date.
		 if(svheader.size()>0)
			
		 hsView.addView(parentLinearLayout);
         
		 // The 8 px centre bar is one date cell wide and sits centred below the icons or the
		 // strip, marking the selection slot.
		 final RelativeLayout.LayoutParams param =new RelativeLayout.LayoutParams(
                 displayWidth,8);
		 
		 if(showConditions && !isAdvancedSearch)
             param.addRule(RelativeLayout.BELOW, filterView.getId());
		 else if(showFloorPlan)
             param.addRule(RelativeLayout.BELOW, imgFloorPlan.getId());
		 else 
			 param.addRule(RelativeLayout.BELOW, hsView.getId());
		
         param.addRule(RelativeLayout.CENTER_HORIZONTAL);
         mcontent.setBackgroundColor(ADDConstants.COLOR.SCROLL_HDR_CENTER_BAR);
         mcontent.setLayoutParams(param);

         // Moves and lifts start the scroller's stop detection; returning false lets the scroll
         // view still scroll normally.
         hsView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				

				if(event.getAction() == MotionEvent.ACTION_MOVE  ||
	                    event.getAction() == MotionEvent.ACTION_UP )
                {
                    hsView.startScrollerTask();

                }
				return false;
			}
		});

         // When scrolling stops the offset is rounded to the nearest cell: x = 1700 with 540 px
         // cells gives round(3.15) = 3, which is then snapped to the centre.
         hsView.setOnScrollStopListener(new CustomHorizontalScrollView.OnScrollStopListener() {
			
			@Override
			public void onScrollStopped(int x) {
				
				int view = Math.round((float) x / displayWidth );
				MoveViewToCenter(view,1);
			}
		});
		
		 // add layout
		 rlvp.addView(hsView);
         rlvp.addView(mcontent);
         if(showConditions && !isAdvancedSearch)
             rlvp.addView(filterView);
         if(showFloorPlan)
         rlvp.addView(imgFloorPlan);
		 rlvp.setBackgroundColor(Color.WHITE);

	// The header is added when the panel is empty or when its first child is not already this
	// header, so rebuilding does not add it twice.
	if(_panel.getFieldManager().getChildCount() == 0)
	{
		_panel.add(rlvp);
	}else
	{
		
		if(rlvp.getId() != _panel.getFieldManager().getChildAt(0).getId())
		_panel.add(rlvp);
	}
		
       	}else
       	{

	    // Plain row form: the arrows are tagged VPprevious and VPnext and receive their click
	    // handlers at the end of this method.
	    if (showPrevNext) {
	    	Drawable prevDrawable = _activity.getResources().getDrawable(
     				ADDUtil.getResource("previous"));
     		
     		Drawable nextDrawable = _activity.getResources().getDrawable(
     				ADDUtil.getResource("next"));
                LayoutParams imgViewPreviousListParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
				imgViewPreviousListParams.weight = 0;
				imgViewPreviousListParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
				imgViewPreviousListParams.leftMargin = 5;
		
				imgViewPrevious = new ImageView(_activity);
				imgViewPrevious.setAdjustViewBounds(true);
				imgViewPrevious.setImageDrawable(prevDrawable);
				imgViewPrevious.setLayoutParams(imgViewPreviousListParams);
				imgViewPrevious.setTag("VPprevious");
				// Image View for Next 
				LayoutParams imgViewNextListParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
				imgViewNextListParams.weight = 0;
				imgViewNextListParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
				imgViewNextListParams.rightMargin = 5;
		
				imgViewNext = new ImageView(_activity);
				imgViewNext.setAdjustViewBounds(true);
				imgViewNext.setImageDrawable(nextDrawable);
				imgViewNext.setLayoutParams(imgViewNextListParams);
				imgViewNext.setTag("VPnext");
			}

			// The date label is created only once; later calls reuse the existing view and its
			// text.
			if (showPrevNext && _scrollHeaderText == null) {
				String headerVectorData = ((TableView) _composite)
						.getscrollHeaderVectorData();
				_scrollHeaderText = new TextView(_activity);
				_scrollHeaderText.setTextColor(Color.WHITE);
				_scrollHeaderText.setText(headerVectorData);
				_scrollHeaderText.setTypeface(_scrollHeaderText.getTypeface(),
						Typeface.NORMAL);
				txtLayoutParams = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				txtLayoutParams.weight = 1.0f;
				txtLayoutParams.setMargins(20, 0, 20, 0);
				txtLayoutParams.gravity = Gravity.CENTER;
				_scrollHeaderText.setGravity(Gravity.CENTER);
			}
			if (showPrevNext && imgViewPrevious != null)
				headerItemlayout.addView(imgViewPrevious);
			if (_scrollHeaderText != null)
				headerItemlayout.addView(_scrollHeaderText, txtLayoutParams);
			if (showFloorPlan && imgFloorPlan != null)
				headerItemlayout.addView(imgFloorPlan);
			if (showConditions && filterView != null)
				headerItemlayout.addView(filterView);
			if (showPrevNext && imgViewNext != null)
				headerItemlayout.addView(imgViewNext);

			headerItemlayout.setBackgroundColor(-13408615);
			/** add to panel */
			_panel.add(headerItemlayout);
	 }
		// Any label present is forced to one line of 16 dip text that marquee-scrolls once;
		// setSelected(true) is what starts the marquee.
		if (_scrollHeaderText != null) {
			_scrollHeaderText.setLines(1);
			_scrollHeaderText.setMaxLines(1);
			_scrollHeaderText.setHorizontalScrollBarEnabled(true);
			_scrollHeaderText.setMarqueeRepeatLimit(1);
			_scrollHeaderText.setSelected(true);
			_scrollHeaderText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			_scrollHeaderText.setTypeface(_scrollHeaderText.getTypeface(),
					Typeface.NORMAL);
			_scrollHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

		}
		
		if (showPrevNext && !useFixedHeader) {
			imgViewPrevious.setOnClickListener(new ViewClickHandler());
			imgViewNext.setOnClickListener(new ViewClickHandler());
		}

		if (showFloorPlan && imgFloorPlan != null)
			imgFloorPlan.setOnClickListener(new ViewClickHandler());

		if (showConditions && filterView != null)
			filterView.setOnClickListener(new ViewClickHandler());
			
        // Initial centring uses option 0, a posted jump without animation, so it happens after
        // layout.
        if(useFixedHeader && selectedDate !=-1)
		MoveViewToCenter(selectedDate,0);
		
	}
	
/**
 * Moves the highlight from the current date to date x, scrolls it to the centre and reloads if the
 * table accepts the change. Option 1 animates with smoothScrollTo, option 0 posts an immediate
 * scrollTo, any other value only restyles. The target is x times the cell width, e.g. 2 x 540 =
 * 1080.
 */
public void MoveViewToCenter(int x,int option)
{

	// The current index is read first so the previously highlighted cell can be restyled.
	int selectedDate = ((TableView)_composite).getSelectedDateIndex();
	boolean refresh = ((TableView)_composite).shouldDoPrevNextOfDate(x);
	
	ViewGroup viewGroup = (ViewGroup) hsView.getChildAt(0);	
	// Child 0 of the strip is the start offset, hence the +1 for both the old and the new cell.
	ViewGroup group = (ViewGroup) viewGroup.getChildAt(selectedDate+1);
	TextView textView = (TextView) group.getChildAt(0);
	textView.setTextColor(Color.GRAY);
	textView.setTypeface(null,Typeface.NORMAL );
	textView.invalidate();
	group = (ViewGroup) viewGroup.getChildAt(x+1);
	textView = (TextView) group.getChildAt(0);
	textView.setTextColor(Color.parseColor("#000000"));
	textView.setTypeface(null,Typeface.BOLD );
	textView.invalidate();
	
	int [] arr = getDeviceDimensions();
	int width = arr[0];
	int height = arr[1];
	int itemWidth;
	 if(width> height)
		  itemWidth = (height*1/2);
	 else
		  itemWidth = (width*1/2);

	final int index = x;
	final int scrollX = index * itemWidth;
	
	if(option ==1)
	{    
		 hsView.smoothScrollTo(scrollX, 0);
	 }
	 else if(option == 0){
		hsView.post(new Runnable() {
		    @Override
		    public void run() {
		    	hsView.scrollTo(scrollX, 0);
		    }
		});
		
	}
	
	// shouldDoPrevNextOfDate(x) decides whether the table reloads; when it does, indexed lists go
	// back to row 0 first.
	if(refresh)
	{
		
		if(((TableView)_composite).useIndexedList)
			((TableView)_composite).setSelection(0);
		((TableView)_composite).Refresh(null);	
	}
	}
	
@Override
public void SetScrollHdrText(String date)
{
	// Requires the label to exist, which holds only when a header with a text label was built.
	_scrollHeaderText.setText(date);
}
	
	@Override
	public DAOInstanceData getInstanceData(boolean updatableFieldsOnly) {
		return null;
	}

	@Override
	public abstract void setValue(String key, String value);

	public boolean validateEmail(String email) {

		final String regexp = ".+@.+\\.[a-z]+";
		Pattern pattern = Pattern.compile(regexp);
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();

	}

	@Override
	public void Render() {

		 ADDContainer container = (ADDContainer)_composite.get_container();
 
		
		 // Type 18 panels go to the container's ads area and skip header and scroll handling
		 // entirely.
		 if(18 == _type){
				container.addAdsPanel(_panel);
		 }else{
	    	  
		
		    boolean showPrevNext = _composite
					.getCDValue("ShowHeaderScrolled", false);
			boolean useFixedHeader = _composite
					.getCDValue("UseScrollViewHeader", true);
			
			// The strip form needs both flags; prevNextOnly then means prev/next in the plain row,
			// and noScrollHeader means neither is set.
			if(useFixedHeader)
				useFixedHeader = showPrevNext;
			
			boolean prevNextOnly = ((showPrevNext && !useFixedHeader)? true:false);
			
			boolean noScrollHeader = (!showPrevNext && !useFixedHeader? true:false);
			
		  boolean showConditions = (_composite instanceof TableView && 
				  ((TableView)_composite).showConditions());
		  
		  boolean showFloorPlan = (_composite instanceof TableView && 
				  ((TableView)_composite).showFloorPlan());
		
		 // A header is built for table views showing conditions or a floor plan, or when prev/next
		 // is on. With no dates and no plain prev/next, an empty view carrying the header id is
		 // added instead, so later lookups by that id still find a view.
		 if((_composite instanceof TableView && (showConditions || showFloorPlan)) || 	(showPrevNext))
		 {
			if(noScrollHeader && showConditions)
			{
				AddHorScrollViews();
			}else if(((TableView)_composite).showFloorPlan())
			{
				AddHorScrollViews();
			}else if(((TableView)_composite).getscrollHeaderVector().size() > 0 || prevNextOnly)
				AddHorScrollViews();
			else
			{
				rlvp = new RelativeLayout(_activity);
			    rlvp.setId(CustomR.id.ScrollViewHeader.scrollHeader());	
				_panel.add(rlvp);
			}
		 }
		 
		String deviceHeight = _composite.getDAOADTComposite().Composite.Height;
		float deviceHeightValue = 0;
		// Unlike ReDrawComposites, the fraction is parsed only when it contains a dot, so a Height
		// of 1 is ignored here.
		if (deviceHeight != null && deviceHeight.indexOf(".") >= 0)
			deviceHeightValue = new Float(deviceHeight);

		int Height = _activity.getWindowManager().getDefaultDisplay()
				.getHeight()
				- ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(112);

		// A positive fraction wraps the panel in a ScrollView of that share of the display height
		// minus 112 dp, added to the main panel; otherwise the panel is added to the container
		// directly.
		if (deviceHeightValue > 0
				&& UseScrollView(_type)) {

			int ScrollViewHeight = (int) (Height * deviceHeightValue);
			
			ScrollView scrollView = new ScrollView(_activity);
			android.widget.LinearLayout.LayoutParams scrollViewParam = new LinearLayout.LayoutParams
			        (LayoutParams.MATCH_PARENT, (int) ScrollViewHeight,0);
			scrollViewParam.setMargins(1, 0, 1, 0);
			scrollViewParam.gravity = Gravity.CENTER;
			Drawable d = _activity.getResources().getDrawable(
		     		ADDUtil.getResource("scrollviewborder_1"));
			scrollView.setLayoutParams(scrollViewParam);
			scrollView.addView(_panel.getRootFieldManager());
			container.getmainpanel().add(scrollView);
			
		} else {
			container.addPanel(_panel);
		}
		
		}

	}

	/**
	 * Types 14 and 1 never get the height-limited ScrollView.
	 */
	private boolean UseScrollView(int type)
	{
		return(( 14!=type)&&
				1!=type);
	}
	@Override
	public void addLink(String url) {
		// The url argument is treated as HTML, and LinkMovementMethod makes its anchors tappable.
		TextView textView = new TextView(_activity);
		textView.setText(Html.fromHtml(url));
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		_panel.add(textView);
	}

	@Override
	public void addAction(String title, String description, int index) {

		// Plain actions go to the bottom panel with image index 1000 and no icon.
		addActionBottom(title, description, index, 1000, null);
	}

	@Override
	public void redrawActions() {

		// Nothing is redrawn when there are no top actions, so the existing action area stays as
		// it is.
		if (actionsAtTop.size() > 0) {
			LinearLayout actionLayout = (LinearLayout) ((ADDContainer) _composite
					.get_container()).getmainpanel()
					.getActionFM();
			if (actionLayout != null && actionLayout.getChildCount() > 0) {
				actionLayout.removeAllViews();
			}

			if (_quickActionWindow != null)
				_quickActionWindow.dismiss();

			LayoutInflater inservice = (LayoutInflater) _activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout.LayoutParams linearLayoutParam = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			linearLayoutParam.gravity = Gravity.CENTER_HORIZONTAL;
			actionLayout.setLayoutParams(linearLayoutParam);
			actionLayout.setOrientation(LinearLayout.VERTICAL);
			actionLayout.setGravity(Gravity.CENTER_HORIZONTAL);

			// Grid sizing: cells are 55 dp and a row holds width / cell of them. When all actions
			// fit in one row they share the width minus 10 dp each: 1080 px and 4 actions, with 10
			// dp as 30 px, give 240 px cells.
			int width = _activity.getWindowManager().getDefaultDisplay().getWidth();
			
			 int widthItem = ((ADDInfo) Application
						.getTheApp().getDeviceInfo()).getPxlFromDpi(55);

			 int maxItemInLayout = width/widthItem;
			 
			 if(maxItemInLayout >= actionsAtTop.size()){
				 maxItemInLayout = actionsAtTop.size();
				 widthItem = (width/ actionsAtTop.size()) -((ADDInfo) Application
							.getTheApp().getDeviceInfo()).getPxlFromDpi(10);
			 }
			 
			LinearLayout linearLayout = null;
			
			for (int i = 0; i < actionsAtTop.size(); i++) {

				LinearLayout linearchildLayout = (LinearLayout) inservice
						.inflate(CustomR.layout.action_view(), null);
				ImageView actionIcon = (ImageView) linearchildLayout
						.findViewById(CustomR.id.action_item_image());
				TextView actionText = (TextView) linearchildLayout
						.findViewById(CustomR.id.action_item_text());
				actionText.setTextColor(ADDConstants.COLOR.ACTION_TEXT_COLOR);
				actionText.setTypeface(null,Typeface.BOLD );
				actionText.setTextSize(10);
				actionText.setWidth(widthItem);
				
				linearchildLayout.setPadding(5, 5, 5, 5);
				ActionItem action = actionsAtTop.get(i);
				
				// Each icon sits in a circle whose border colour comes from the action's icon
				// name; API 16 and later use setBackground, older versions setBackgroundDrawable.
				Drawable d= ADDUtil.getCircle(_activity,ADDUtil.borderColorForActionIcon(action.geticonName()),
						ADDConstants.COLOR.ACTION_FILL_COLOR,
						40,2);
				int Version = Build.VERSION.SDK_INT;
				if(Version >= 16)
				actionIcon.setBackground(d);
				else
				actionIcon.setBackgroundDrawable(d);
				
				int padding = getPadding();
				actionIcon.setPadding(padding, padding, padding, padding);
				actionIcon.setImageDrawable(action.getIcon());

				actionText.setText(action.getTitle());
				linearchildLayout.measure(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				// Id and tag both hold the action id; ButtonClickHandler reports that id back to
				// the composite.
				linearchildLayout.setId(action.getActionId());
				linearchildLayout.setTag(action.getActionId());
				linearchildLayout.setOnClickListener(_bch);

				if (i == 0) 
				{
							linearLayout = (LinearLayout) getLinearLayout();
				}
				// When (i+1) % max equals 1 the current row is attached and a fresh row begins, so
				// with max 4 actions 0-3 share a row and action 4 starts the next; the last row is
				// attached after the loop.
				if((i+1)%maxItemInLayout != 1)
					linearLayout.addView(linearchildLayout);
				else{
					actionLayout.addView(linearLayout);
					linearLayout = (LinearLayout) getLinearLayout();
					linearLayout.addView(linearchildLayout);
				}
				
			}
			actionLayout.addView(linearLayout);

		}
	}

	
	/**
	 * Icon padding is a tenth of the 40 dp icon size, rounded: 120 px gives 12.
	 */
	public int getPadding(){
		
		int widthItem = ((ADDInfo) Application
				.getTheApp().getDeviceInfo()).getPxlFromDpi(40); // this is equal to width of image
		return (int) Math.round((double)widthItem/10);
	}
	
	/**
	 * Builds one horizontal, centred row for the top action grid.
	 */
	public View getLinearLayout()
	{
		LinearLayout linearChildLayout = new LinearLayout(_activity);
		LinearLayout.LayoutParams linearChildLayoutParam = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		linearChildLayoutParam.gravity = Gravity.CENTER_HORIZONTAL;
		linearChildLayout.setLayoutParams(linearChildLayoutParam);
		linearChildLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearChildLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		return linearChildLayout;
	}
	@Override
	public void addActionTop(String title, int id, int imageIndex, String icon) {

		// Icons with a relative or http(s) path are fetched asynchronously into the ImageView;
		// other names are looked up as bundled resources. The drawable is taken from the view
		// straight away, so for remote icons it holds whatever the view has at that moment. An
		// empty or "null" icon gives no drawable.
		Drawable drawable = null;
		ImageView imageView = new ImageView(_activity);
		if (icon != null && icon.length() > 0 && !icon.equals("null")) {
			if (icon.startsWith("./") || icon.startsWith("../")
					|| icon.startsWith("http://") || icon.startsWith("https://")) {
				ImageMgr.getImage(new Cookie("GET_IMAGE", "", imageView,
						_composite.GetLayout().getEventId()), icon,
						new INotify() {
							// Only a successful response with non-empty bytes is decoded; the
							// target ImageView travels in the cookie's second context slot.
							public void Notify(ExecutionContext context,
									Response response) {
								ImageView imageView = (ImageView) ((Cookie) context
										.getCookie()).getContext2();
								byte[] bitmapdata = null;
								if (response.getError().getErrorCode() == 0
										&& response != null) {
									bitmapdata = (byte[]) (response
											.getRetObject());
								}
								if (bitmapdata != null
										&& bitmapdata.length != 0) {
									Bitmap decodedByte = BitmapFactory
											.decodeByteArray(bitmapdata, 0,
													bitmapdata.length);
									imageView
											.setImageDrawable(new BitmapDrawable(
													decodedByte));
									imageView.invalidate();
								}
							}
						});

			} else {
				imageView.setImageResource(ADDUtil.getResource(icon));
			}
			drawable = imageView.getDrawable();
		}

		ActionItem actionItem = new ActionItem(id, title, drawable);
		actionItem.seticonName(icon);
		actionsAtTop.add(actionItem);
	}

	@Override
	public void addActionBottom(String title, String description, int id,
			int imageIndex, String icon) {

		// Values from GetButtonSpecifications; the width is applied to every button built below.
		int[] actionParms = GetButtonSpecifications();
		int buttonWidth = actionParms[0];
		int buttonFontSize = actionParms[1];

		FrameLayout frameLayout = new FrameLayout(_activity);
		FrameLayout.LayoutParams frameLayoutParam = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		ImageView imageView = null;
		if (icon != null && icon.length() > 0 && !icon.equals("null")) {
			imageView = new ImageView(_activity);
			if (icon.startsWith("./") || icon.startsWith("../")
					|| icon.startsWith("http://") || icon.startsWith("https://")) {
				ImageMgr.getImage(new Cookie("GET_IMAGE", "", imageView,
						_composite.GetLayout().getEventId()), icon,
						new INotify() {
							// Same decoding as the top-action loader: bytes from a successful
							// response become a BitmapDrawable on the icon view.
							public void Notify(ExecutionContext context,
									Response response) {
								ImageView imageView = (ImageView) ((Cookie) context
										.getCookie()).getContext2();
								byte[] bitmapdata = null;
								if (response.getError().getErrorCode() == 0
										&& response != null) {
									bitmapdata = (byte[]) (response
											.getRetObject());
								}
								if (bitmapdata != null
										&& bitmapdata.length != 0) {
									Bitmap decodedByte = BitmapFactory
											.decodeByteArray(bitmapdata, 0,
													bitmapdata.length);
									imageView
											.setImageDrawable(new BitmapDrawable(
													decodedByte));
									imageView.invalidate();
								}
							}
						});

			} else {
				imageView.setImageResource(ADDUtil.getResource(icon));
			}

			FrameLayout.LayoutParams imagelayoutParam = new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT,Gravity.CENTER_VERTICAL);
			imageView.setLayoutParams(imagelayoutParam);
		}

		TextView textView = null;
		// The description is prefixed with the line separator and rendered as HTML with tappable
		// links, in small text above the button.
		if (description != null && description.length() > 0
				&& !description.equals("null")) {
			textView = new TextView(_activity);
			String localtext = System.getProperty("line.separator");
			String htmltext = localtext + description;
			textView.setAutoLinkMask(0);
			textView.setText(Html.fromHtml(htmltext));
			textView.setMovementMethod(LinkMovementMethod.getInstance());
			textView.setTextColor(ADDConstants.COLOR.ACTION_DESC_COLOR);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
			textView.setTypeface(null,Typeface.BOLD );
			textView.setTypeface(null,Typeface.ITALIC );
			LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT,Gravity.TOP);
			textView.setLayoutParams(textLayoutParams);
		}

		Button btnAction = new Button(_activity);
		btnAction.setText(title);
		btnAction.setTextColor(Color.WHITE);
		btnAction.setBackgroundColor(ADDConstants.COLOR.BOTTON_ACTION_BG_COLOR);
		btnAction.setTag(id);
		btnAction.setOnClickListener(_bch);
		btnAction.setWidth(buttonWidth);
		btnAction.setTextSize(14);
		btnAction.setTypeface(null,Typeface.BOLD );
		LinearLayout.LayoutParams buttonLayoutParam = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 0);

		// New actions are inserted at the current end and followed by a 4 dp white separator. Four
		// layouts: button alone; button with the icon overlaid at its left; description above the
		// button; description above the button with icon. In icon layouts the 30 dp side padding
		// doubled becomes the button's left text padding so the text clears the icon.
		int childCount = _actionPanel.getFieldManager().getChildCount();

		if (textView == null && imageView == null) {
			btnAction.setId(id);
			_actionPanel.getFieldManager().addView(btnAction, childCount);
			_actionPanel.getFieldManager().addView(getfiller());
		}

		if (textView == null && imageView != null) // action with only image
		{
			int sidePadding = ((ADDInfo) Application.getTheApp()
					.getDeviceInfo()).getPxlFromDpi(30);
			frameLayout.setPadding(sidePadding, 0, sidePadding, 0);
			btnAction.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
			btnAction.setPadding(sidePadding * 2, 0, 0, 0);
			btnAction.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			btnAction.setId(id);
			imageView.setPadding(sidePadding / 2, 0, 0, 0);
			frameLayout.addView(btnAction);
			frameLayout.addView(imageView);
			_actionPanel.getFieldManager().addView(frameLayout, childCount);
			_actionPanel.getFieldManager().addView(getfiller());
		}

		if (textView != null && imageView == null) {
			int sidePadding = ((ADDInfo) Application.getTheApp()
					.getDeviceInfo()).getPxlFromDpi(30);
			frameLayout.setPadding(sidePadding, 0, sidePadding, 0);
			frameLayout.addView(btnAction);
			LinearLayout linearLayout = new LinearLayout(_activity);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			btnAction.setId(id);
			linearLayout.addView(textView);
			linearLayout.addView(frameLayout);
			_actionPanel.getFieldManager().addView(linearLayout, childCount);
			_actionPanel.getFieldManager().addView(getfiller());
		}

		if (textView != null && imageView != null) {
			int sidePadding = ((ADDInfo) Application.getTheApp()
					.getDeviceInfo()).getPxlFromDpi(30);
			frameLayout.setPadding(sidePadding, 0, sidePadding, 0);
			btnAction.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
			btnAction.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			btnAction.setPadding(sidePadding * 2, 0, 0, 0);
			imageView.setPadding(sidePadding / 2, 0, 0, 0);
			frameLayout.addView(btnAction);
			frameLayout.addView(imageView);
			LinearLayout linearLayout = new LinearLayout(_activity);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			btnAction.setId(id);
			linearLayout.addView(textView);
			linearLayout.addView(frameLayout);
			_actionPanel.getFieldManager().addView(linearLayout, childCount);
			_actionPanel.getFieldManager().addView(getfiller());
		}

	}

	/**
	 * Separator between bottom actions: a white bar 4 dp high across the full width.
	 */
	public View getfiller() {
		LayoutInflater inflater1 = (LayoutInflater) _activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout linearView = (LinearLayout) inflater1.inflate(
				CustomR.layout.vertical_separator(), null);
		linearView.setBackgroundColor(Color.WHITE);
		int heightPXl = ((ADDInfo) Application.getTheApp().getDeviceInfo())
				.getPxlFromDpi(4);
		LinearLayout.LayoutParams viewParm = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, heightPXl );
		linearView.setLayoutParams(viewParm);
		return linearView;
	}

	/**
	 * The index must already exist in _fieldData; only the map entry is added.
	 */
	void addField(int index, String uid, FieldData fieldData) {
		((Hashtable) _fieldData.elementAt(index)).put(uid, fieldData);
	}

	/**
	 * Returns null for an unknown index or uid. Fields marked useUIField read live from their
	 * control; others return the stored data, with types 7, 13 and 14 shifted by the zone offset
	 * and formatted.
	 */
	public String getValue(int index, String uid) {
		if (_fieldData.size() <= index)
			return null;

		FieldData fieldData = (FieldData) ((Hashtable) _fieldData
				.elementAt(index)).get(uid);
		if (fieldData == null)
			return null;

		if (fieldData.useUIField && fieldData.field != null)
			return getValueFromControl(fieldData.type, fieldData.field);

		if (fieldData.type != 7 && fieldData.type != 14
				&& fieldData.type != 13)
			return fieldData.data;

		return ConvertToUTC(fieldData.data, fieldData.type, true, _composite
				.GetLayout().getEventId());
	}

	/**
	 * The value is pushed into the control when one exists, and kept in data only for fields that
	 * are not read back from the UI.
	 */
	public void setValue(int index, String uid, String value) {
		FieldData fieldData = (FieldData) ((Hashtable) _fieldData
				.elementAt(index)).get(uid);

		if (fieldData.field != null) {
			// empty read-only values are hidden together with their label
			if (fieldData.type != 21 && fieldData.type != 16
					&& (value == null || value.equals(""))
					&& !fieldData.editable) {
				fieldData.field.setVisibility(View.GONE);
				if (fieldData.labelField != null)
					fieldData.labelField.setVisibility(View.GONE);
				if (fieldData.fieldWithIcon != null)
					fieldData.fieldWithIcon.setVisibility(View.GONE);
			} else {
				setValueToControl(fieldData.type, fieldData.field, value, uid,
						fieldData.isTitleField);
				fieldData.field.setVisibility(View.VISIBLE);
				if (fieldData.labelField != null)
					fieldData.labelField.setVisibility(View.VISIBLE);
				if (fieldData.fieldWithIcon != null)
					fieldData.fieldWithIcon.setVisibility(View.VISIBLE);
				// Showing an editable field takes focusability away from the layout header so the
				// header does not hold focus.
				if (fieldData.editable)
					removeFocusFromLayoutHeader();
			}
		}

		if (!fieldData.useUIField)
			fieldData.data = value;
	}

	/**
	 * The field view is the RelativeLayout from createImageControl whose first child is the
	 * ImageView; decoding or lookup failures are printed and ignored.
	 */
	public void setValue(int index, String uid, byte[] imageData) {
		try {
			Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0,
					imageData.length);
			ImageView imageView = (ImageView) ((RelativeLayout) ((FieldData) ((Hashtable) _fieldData
					.elementAt(index)).get(uid)).field).getChildAt(0);
			imageView.setImageBitmap(bitmap);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * With scaleToFit the bitmap is shrunk to the dp limits keeping its ratio: 800x600 into
	 * 300x300 px gives 300x225, since height < width fixes the width. Images below both limits
	 * keep their size.
	 */
	public void setValue(int index, String uid, byte[] imageData,
			int[] dimensions, boolean scaleToFit) {
		try {
			Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0,
					imageData.length);
			int width = 0;
			int height = 0;
			if (scaleToFit) {
				width = bitmap.getWidth();
				height = bitmap.getHeight();
				int maxWidth = ((ADDInfo) Application.getTheApp()
						.getDeviceInfo()).getPxlFromDpi(dimensions[0]);
				int maxHeight = ((ADDInfo) Application.getTheApp()
						.getDeviceInfo()).getPxlFromDpi(dimensions[1]);
				// shrink keeping the aspect ratio
				if (width >= maxWidth || height >= maxHeight) {
					if (height < width) {
						height = Math.round(maxWidth * ((float) height / width));
						width = maxWidth;
					} else {
						width = Math.round(maxHeight * ((float) width / height));
						height = maxHeight;
					}
				}
			}

			ImageView imageView = (ImageView) ((RelativeLayout) ((FieldData) ((Hashtable) _fieldData
					.elementAt(index)).get(uid)).field).getChildAt(0);
			if (scaleToFit) {
				ViewGroup.LayoutParams imageParams = imageView.getLayoutParams();
				if (imageParams instanceof RelativeLayout.LayoutParams) {
					imageParams.width = width;
					imageParams.height = height;
				}
			}
			// One fixed uid is passed through ADDUtil.ScaleQRCode before display; all others show
			// the bitmap as decoded.
			imageView.setImageBitmap(uid.equalsIgnoreCase("2301445") ? ADDUtil
					.ScaleQRCode(bitmap) : bitmap);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void removeFocusFromLayoutHeader() {
		if (_container.getmainpanel().getLytHeaderManger().isFocusable()
				|| _container.getmainpanel().getLytHeaderManger()
						.isFocusableInTouchMode()) {
			_container.getmainpanel().getLytHeaderManger().setFocusable(false);
			_container.getmainpanel().getLytHeaderManger()
					.setFocusableInTouchMode(false);
		}
	}

	/**
	 * Mirrors the hiding rule in setValue: the header is made visible when its property would be
	 * shown, that is for image or checkbox types, a non-empty value, or an editable field.
	 */
	public void showSectionHeader(int index, String headerUid, String propUid,
			String value) {
		Hashtable fields = (Hashtable) _fieldData.elementAt(index);
		FieldData headerData = (FieldData) fields.get(headerUid);
		FieldData propData = (FieldData) fields.get(propUid);

		if (propData.field != null
				&& (propData.type == 21 || propData.type == 16
						|| value != null && !value.equals("") || propData.editable)
				&& headerData != null) {
			View headerField = headerData.field;
			if (headerField.getVisibility() == View.GONE)
				headerField.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reads a control by field type: text-like types from the EditText or NumberPicker, 5 the
	 * selected EnumOption value, date types the tick tag (0 means unset and gives null), 16 as 1
	 * or 0, 27 the password kept in the tag, 32 the text of the row's first child. Other types
	 * give null.
	 */
	private String getValueFromControl(int type, View v) {
		switch (type) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 10:
		case 11:
		case 15:
		case 17:
		case 22:
		case 30:
			if (v instanceof NumberPicker)
				return Integer.toString(((NumberPicker) v).getCurrent());
			return ((EditText) v).getText().toString();
		case 5:
			return Integer.toString(((EnumOption) ((Spinner) v)
					.getSelectedItem()).getValue());
		case 7:
		case 13:
		case 14:
			Button btnDateTime = (Button) v;
			if (Long.parseLong((String) btnDateTime.getTag()) == 0)
				return null;
			return ConvertToUTC((String) btnDateTime.getTag(), type, true,
					_composite.GetLayout().getEventId());
		case 16:
			return ((CheckBox) v).isChecked() ? "1" : "0";
		case 27:
			return (String) ((EditText) v).getTag();
		case 32:
			return ((TextView) ((LinearLayout) v).getChildAt(0)).getText()
					.toString();
		default:
			return null;
		}
	}

	/**
	 * Dispatches on the control's class first, then on type. Date types with an empty or 0 value
	 * leave the control untouched; otherwise the ticks are formatted, shifted by the zone offset
	 * first when the useCtxTZ setting is true.
	 */
	protected void setValueToControl(int type, View v, String value,
			String designakey, boolean designatrackkey) {

		String toValue = null;

		// date and time values arrive as ticks
		if (type == 7
				|| type == 13
				|| type == 14) {
			if (value == null || value.equals("") || value.equals("0"))
				return;
			if (_composite.getCDValue("useCtxTZ")
					.equals("true"))

				toValue = ConvertToUTC(value, type, true, _composite.GetLayout()
						.getEventId());
			else
				toValue = DateTimeToString(value, type, true, _composite.GetLayout()
						.getEventId());
		} else
			toValue = value;

		if (v instanceof CheckBox) {
			boolean result = false;
			if (toValue != null && (toValue.equals("1")
					|| toValue.equals("true")))
				result = true;
			else
				result = false;

			((CheckBox) v).setChecked(result);

		} else if (v instanceof Button) {
			if (!(toValue.equalsIgnoreCase("0") && toValue == null))
				((Button) v).setText(toValue);
			((Button) v).setTag(value == null ? "0" : value);
		} else if (v instanceof Spinner) {
			// Empty means 0; the first option whose value equals the number is selected, and with
			// no match the selection stays. A non-numeric value throws NumberFormatException.
			if (toValue == null || toValue.equalsIgnoreCase(""))
				toValue = "0";

			Spinner ddl = (Spinner) v;
			int nItems = ddl.getCount();
			int nIdx = Integer.parseInt(toValue);
			for (int i = 0; i < nItems; i++) {
				if (((EnumOption) ddl.getItemAtPosition(i)).getValue() == nIdx) {
					ddl.setSelection(i);
					break;
				}
			}
			

		} else if (v instanceof ImageView) {
			;
		} else if (v instanceof EditText) {
			// For password fields only the masking is applied here; the text itself is not set.
			if (type == 27)
				((TextView) v)
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
			else
				((TextView) v).setText(toValue);
		

		} else if (v instanceof NumberPicker) {
			if (toValue != null && toValue.length() > 0)
				((NumberPicker) v).setCurrent(Integer.parseInt(toValue));
		} else if (v instanceof LinearLayout) {
			if (toValue != null) {
				if(type == 32)
					{
					((TextView) ((LinearLayout) v).getChildAt(0)).setText(toValue);
					
					}
			
				// For title fields, a key ending in a fixed id shows its text in white and paints
				// the bar below with the track colour when one is set.
				if (designakey.endsWith(String.valueOf(2301102)) && designatrackkey) {

					LinearLayout ll = (LinearLayout) v;

					TextView status = (TextView) ll.getChildAt(0);
					status.setText(toValue);
					status.setTextColor(Color.WHITE);

					LinearLayout progressIndicator = (LinearLayout) ll
							.getChildAt(1);
					if (_trackColor != -1)
						progressIndicator.setBackgroundColor(_trackColor);
				}
			}
		} else {
			if (v instanceof TextView) {
				// Read-only enums carry their options in the tag (see createReadOnlyField); the
				// matching option's text replaces the number, and a bad number or missing tag
				// leaves the raw value. The general branch further down then sets the text again.
				if(type == 5)
                {
    				try
    				{
    					int thevalue = 0;
    					if(toValue != null && toValue.length() > 0 )
    						thevalue = Integer.parseInt(toValue);
    					
                    	
                        EnumOption[] options = (EnumOption[])v.getTag();
    
                        for(int i=0;options != null && i < options.length;i++)
                        {
                        	EnumOption option = options[i];
                        	if(option.getValue() == thevalue)
                        	{
                        		toValue = option.toString();
                        		break;
                        	}
                        }
    				}catch(Exception ex){}

    				((TextView) v).setText(toValue);
                }
				if (type == 27) {
					((TextView) v).setText("****");
					return;
				} else if (type == 15) {
					// Shown as an HTML anchor whose href and text are both the address.
					String email = "<a href=" + toValue + ">" + toValue
							+ "</a>";
					((TextView) v).setText(Html.fromHtml(email));
					return;
				} else if (17 == type || 22 == type) {
					String displayUrl = null;
					String targurl = null;
					String pdataSeperator = ConstantString.STR_URL_DELIMETER;

					if (toValue != null) {
						String[] splitvalues;
						if (toValue.contains(pdataSeperator)
								&& (splitvalues = toValue.split(pdataSeperator)).length > 1) {
							targurl = splitvalues[0];
							displayUrl = splitvalues[1];
						} else {
							targurl = toValue;
							displayUrl = toValue;
						}

						if (targurl != null && !targurl.startsWith("http")
								&& !targurl.startsWith("www.")) {
							targurl = Application.getTheApp()
									.GetDeviceFactory().GetUtil()
									.prepareImageUrl(targurl);
						} else if (targurl != null && targurl.startsWith("www.")) {
							targurl = "http://" + targurl;
						}
						// The substring calls only test that a scheme and host can be cut out; any
						// exception returns without touching the view. Spaces are then encoded as
						// %20.
						try {
							// fails for a url without a scheme
							targurl.substring(0, targurl.indexOf("://"));
							if (targurl.indexOf('/', targurl.indexOf("://") + 3) != -1)
								targurl.substring(targurl.indexOf("://") + 3,
										targurl.indexOf('/', targurl.indexOf("://") + 3));
							else
								targurl.substring(targurl.indexOf("://") + 3);

							targurl = targurl.replace(" ", "%20");

						} catch (Exception ex) {

							ex.printStackTrace();
							return;
						}

					} else {
						displayUrl = toValue;
						targurl = toValue;
					}

					/**
					 * check for valid url
					 */

					try {
						// A target that java.net.URL rejects leaves the view untouched.
						new URL(targurl);
					} catch (MalformedURLException e) {
						e.printStackTrace();
						return;
					}
					String str = "<a href=" + targurl + ">" + displayUrl
							+ "</a>";
					
					TextView txtView = (TextView) v;
					txtView.setText(Html.fromHtml(str));

					// The FloorplanProperty key, when the delimiter sits at index 1, opens the
					// floor plan: the document below API 16, otherwise a layout notification with
					// the group's object type. Links the document manager supports offline go
					// through its status-aware handler; all others open in the browser.
					int iDesignKey =getComposite().getCDValue("FloorplanProperty", -1);
					
					if(Integer.parseInt(designakey) == iDesignKey && toValue.indexOf(pdataSeperator) == 1)
					{
						txtView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(Build.VERSION.SDK_INT < 16)
									showFloorPlanPDF();
								else{
								DAOADTGroup daoadtGroup = (DAOADTGroup) getComposite().getDAOADTComposite().Meta;
								getComposite().GetLayout().Notify(23, getComposite().getLayoutCell().getLSCell().Ordinal, null,"", Integer.toString(daoadtGroup.ObjectType),"");
								}
							}
						});
						
						
					}else
					if (DocumentManager.offlineDownloadSupported(targurl)) {
						

						txtView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The URL comes from the last URLSpan, falling back to the visible
								// text; an empty or missing download status counts as 0.
								TextView value = (TextView) v;
								String resourceUrl = value.getText().toString();
								URLSpan[] urls = value.getUrls();
								for (URLSpan span : urls) {
									resourceUrl = span.getURL();
								}

								IDevUtil devUtil = Application.getTheApp()
										.GetDeviceFactory().GetUtil();
								resourceUrl = devUtil.prepareImageUrl(resourceUrl);

								String sStatus = (String) Application.getTheDM().getUrlsStatusMap()
										.get(resourceUrl);
								int status = 0;
								if (sStatus != null && sStatus != "")
									status = Integer.parseInt(sStatus);

								Application.getTheDM().handleResourceClick(v,
										resourceUrl, status, _composite
												.GetLayout().getEventId(),
										designakey);
							}
						});

						
					} else {

						txtView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								TextView value = (TextView) v;
								String resourceUrl = value.getText().toString();
								URLSpan[] urls = value.getUrls();
								for (URLSpan span : urls) {
									resourceUrl = span.getURL();
								}
								Application.getTheApp().GetDeviceFactory()
										.GetUtil()
										.launchUrlInBrowser(resourceUrl);
								
								
								
								// After opening, an audit call is sent when this key appears in
								// the comma-separated list of tracked URL properties.
								boolean logEventRequired =false;
								String _trackURLProps = StoreMgr.getGlobalConfig(_composite.GetLayout().getEventId()).GetTrackURLProps();
								String[] splitNameValues = Utilities.split_Str(_trackURLProps, ",");
								for(String str: splitNameValues){
								if(str.equalsIgnoreCase(designakey))
								{
									logEventRequired = true;
									break;
								}
								}
								if(logEventRequired)
								{
									try {
										Object[] cParams = { String.valueOf(110),designakey,"",String.valueOf(_composite.getObjectType()),String.valueOf(_composite.getInstanceId()) };
										
										 	CommMgr.executeCL(false, new Cookie("ACTION",_composite.GetLayout().getEventId()),
									 				null,"auditUrlProperty",	null, null,null, false, cParams);
									} catch (Exception e) {
										e.printStackTrace();
									}

								}
							}
						});
					}
				

				} else if (31 == type) {
					// Rich text is normalised for Android's HTML support: em and strong become i
					// and b, % becomes an entity and newlines become br tags.
					if (toValue != null) {
						String html = Utilities.replace(toValue, "<em>", "<i>");
						html = Utilities.replace(html, "</em>", "</i>");
						html = Utilities.replace(html, "<strong>", "<b>");
						html = Utilities.replace(html, "</strong>", "</b>");
						html = Utilities.replace(html, "%", "&#37");
						html = Utilities.replace(html, "\n", "<br/>");

						// A WebView takes the converted markup directly; only TextViews need the
						// list rewriting below.
						if (v instanceof WebView) {
							((WebView) v).loadData(html, "text/html", null);
							return;
						}

						// TextView has no list support, so list items become bullets
						html = Utilities.replace(html, "<ol>", "");
						html = Utilities.replace(html, "</ol>", "");
						html = Utilities.replace(html, "<li>", "&nbsp;&nbsp;&#8226; ");
						html = Utilities.replace(html, "</li>", "<br/>");

						TextView txtView = (TextView) v;
						txtView.setText(Html.fromHtml(html, imageGetter, null));
						if (designakey.equals("-100"))
							txtView.setTypeface(Typeface.DEFAULT_BOLD);
					}
				}
				else {

					((TextView) v).setText(toValue);

					// Keys in the composite's colour table get that hex colour, italic and size
					// 20; others are white for title fields and dark grey otherwise.
					if (_composite.get_propColorsHash().containsKey(
							designakey)) {
						String str = _composite.get_propColorsHash().get(
								designakey).toString();
						int[] colors = Utilities.hex2Rgb(str);
						((TextView) v).setTextColor(Color.rgb(colors[0],
								colors[1], colors[2]));
						((TextView) v).setTypeface(((TextView) v)
								.getTypeface(), Typeface.ITALIC);
						((TextView) v).setTextSize(20);

					} else {
						if (designatrackkey)
							((TextView) v).setTextColor(Color.WHITE);
						else
							((TextView) v).setTextColor(Color.DKGRAY);
						((TextView) v).setTypeface(((TextView) v)
								.getTypeface(), Typeface.NORMAL);
					}
					
					// Except for type 11, a trailing space is appended, and text containing the
					// HTML marker is first rendered from HTML.
					if (11 != type) {
						toValue = (toValue != null ? toValue : "");
						
						if(toValue.contains(ConstantString.STR_HTML_TAG))
						{
							
							
							((TextView) v).setText(Html.fromHtml(toValue) + " ");
							
						}else{
							
							((TextView) v).setText(toValue + " ");
						}
						// Tapping opens the dialer with the shown number; on Android M and later,
						// without the READ_PHONE_STATE permission, dialing happens in the
						// permission request's callback.
						if (30 == type) {
							v.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									try {
										final String ph = ((TextView)v).getText().toString();

										if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
											if (ContextCompat.checkSelfPermission(_activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
												ICallBack callBack = new ICallBack() {
													@Override
													public void Call(CallContext context, Object data) {

														Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel",ph, null));
														ADDScreenActivity._currentActivity.startActivity(intent);
													}
												};
												ADDApp.getTheApp().GetDeviceFactory().GetUtil().requestPermission(3, callBack);
											} else {
												Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel",ph, null));
												ADDScreenActivity._currentActivity.startActivity(intent);
											}
										} else {
											Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel",ph, null));
											ADDScreenActivity._currentActivity.startActivity(intent);
										}
									} catch (ActivityNotFoundException e) {
										e.printStackTrace();
									}
								}
							});
							((TextView) v).setTextColor(Color.BLUE);
							((TextView) v)
									.setPaintFlags(((TextView) v)
											.getPaintFlags()
											| Paint.UNDERLINE_TEXT_FLAG);
						}
					}
				}
			} else if (v instanceof WebView) {
				// Newlines become br tags, links are routed through myWebViewClient, zoom and
				// JavaScript are enabled, and the content loads with an empty base URL before the
				// cache is cleared.
				if (toValue == null)
					return;

				
				
				toValue = Utilities.replace(toValue, "\n", "<br/>");
				myWebViewClient client = new myWebViewClient();
				
				((WebView) v).setWebViewClient(client);
				((WebView) v).getSettings().setBuiltInZoomControls(true);
				((WebView) v).getSettings().setJavaScriptEnabled(true);
				((WebView) v).getSettings().setSupportZoom(true);
				((WebView) v).loadDataWithBaseURL("",toValue, null, "utf-8", null);
				((WebView) v).clearCache(true);
			}
		}
	}
	
	
/**
 * Delegates with replaceTime false.
 */
public static String ConvertToUTC(String ticks, int type,int configId) {
		
		return ConvertToUTC(ticks, type, false,configId);
	}
	
/**
 * Subtracts the default zone's offset at that instant, then formats; at UTC+2, 7,200,000 ms are
 * subtracted. Non-numeric ticks throw NumberFormatException here, before the formatter's own error
 * handling.
 */
public static String ConvertToUTC(String ticks, int type, boolean replaceTime,int configId) {
	
		int offset = TimeZone.getDefault().getOffset(Long.parseLong(ticks));
		Long totalTicks = (Long.parseLong(ticks)-offset);
		return DateTimeToString(totalTicks.toString(), type, replaceTime,configId);
	}

/**
 * Same shift as ConvertToUTC, returned as a number instead of formatted text.
 */
public static Long ConvertToLongUTC(String ticks) {
	
	int offset = TimeZone.getDefault().getOffset(Long.parseLong(ticks));
	Long totalTicks = Long.parseLong(ticks)-offset;
	return totalTicks;
}

/**
 * Inverse shift: adds the zone offset before formatting.
 */
public String ConvertUTCToLocal(String ticks, int type, boolean replaceTime,int configId) {
	
	int offset = TimeZone.getDefault().getOffset(Long.parseLong(ticks));
	Long totalTicks = (Long.parseLong(ticks)+offset);
	return DateTimeToString(totalTicks.toString(), type, replaceTime,configId);
}


	/**
	 * Like DateTimeToString but joins date and time with a space and, with replaceTime, shows Noon
	 * for a time formatted as 12:00 PM. Null or 0 gives "0"; other types and parse failures return
	 * the input unchanged.
	 */
	public static String GetDateTimeValue(String ticks, int eDataType, boolean replaceTime,int configId) {

		String dateTime = ticks;

		if (null == dateTime)
			dateTime = "0";

		try {
			if (Long.parseLong(dateTime) == 0)
				return "0";

			Date date = new Date(Long.parseLong(ticks));
			
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					StoreMgr.getGlobalConfig(configId).GetMCDateFormat());
			SimpleDateFormat timeFormat = new SimpleDateFormat(
					StoreMgr.getGlobalConfig(configId).GetMCTimeFormat());

			String dateString = dateFormat.format(date);
			String timeString = timeFormat.format(date);
			if (replaceTime && timeString.equalsIgnoreCase("12:00 PM"))
				timeString = "Noon";

			if (eDataType == 14) {
				return dateString;
			} else if (eDataType == 13) {
				return timeString;
			} else if (eDataType == 7) {
				return dateString + " " + timeString;
			}
			
			String dateTimeString = date.toString();

		} catch (Exception e) {
		}
		return dateTime;
	}
	/**
	 * Formats with the event's configured date and time patterns: 14 gives the date, 13 the time,
	 * 7 "date, time". Null or 0 returns "0"; other types, bad patterns or unparseable input return
	 * the original string.
	 */
	public static String DateTimeToString(String ticks, int eDataType, boolean replaceTime,int configId) {

		String dateTime = ticks;

		if (null == dateTime)
			dateTime = "0";

		try {
			if (Long.parseLong(dateTime) == 0)
				return "0";

			Date date = new Date(Long.parseLong(ticks));
			
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					StoreMgr.getGlobalConfig(configId).GetMCDateFormat());
			SimpleDateFormat timeFormat = new SimpleDateFormat(
					StoreMgr.getGlobalConfig(configId).GetMCTimeFormat());

			String dateString = dateFormat.format(date);
			String timeString = timeFormat.format(date);

			if (eDataType == 14) {
				return dateString;
			} else if (eDataType == 13) {
				return timeString;
			} else if (eDataType == 7) {
				return dateString + ", " + timeString;
			}

			String dateTimeString = date.toString();

		} catch (Exception e) {
		}
		return dateTime;
	}

	public static void PrepareDialog(int id, Dialog dia) {
	}

	/**
	 * The first argument selects the _fieldData index; the property uid selects the field whose
	 * control is returned.
	 */
	protected View FieldToRemove(int fromUID, String propUID, String groupName) {

		return ((FieldData) ((Hashtable) _fieldData.elementAt(fromUID))
				.get(propUID)).field;
	}

	/**
	 * Non-mandatory fields and type 31 get read-only views. Mandatory ones get an editable control
	 * by type; checkbox and range pickers keep wrap-content sizing and return early, the rest fill
	 * the width. An unlisted type returns null.
	 */
	View createControlInternal(String formatterId, int designa,
			boolean expandable, boolean mandatory, int dwSize,
			EnumOption[] options, IntRange nrange, int[] dimensions) {

		View child = null;

		if (false == mandatory || 31 == designa) {
			return createReadOnlyField(formatterId, designa, dimensions, options);
		} else {
			// If you are here then you are processing mandatory field
			switch (designa) {
			case 4:
			case 22:
			case 27:
			case 11:
			case 30:
			case 15:
			case 17:
				child = createTextControl(designa, dwSize);
				break;
			case 7:
			case 13:
			case 14:
				child = createDateControl(designa, dwSize);
				break;
			case 16:
				child = createCheckBoxControl(designa, false);
				child.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT, 0));
				return child;
			case 1:
			case 2:
			case 3:
			case 10:
				// Numeric types get a single-line EditText unless a range is given, in which case
				// a NumberPicker limited to it.
				if (null == nrange) {
					child = createNumericControl(designa);
				} else {
					child = createChoiceControl(designa, null, nrange);
					child.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT, 0));
					return child;
				}
				break;
			case 5:
				child = createChoiceControl(designa, options, null);
				break;
			case 31:
				child = createHTMLControl(null, designa);
				break;
				
			}

		}

		LayoutParams chldprms = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 0);

		if (null != child)
			child.setLayoutParams(chldprms);

		return child;
	}

	private View createNumericControl(int designa) {

		EditText etvNumber = new EditText(_activity);

		etvNumber.addTextChangedListener(txtChngLstnr);
		etvNumber.setSingleLine(true);
		etvNumber.setMaxLines(1);

		return etvNumber;
	}

	private View createChoiceControl(int designa, EnumOption[] options,
			IntRange rng) {
		View child = null;

		// Wiring up the spinner must not leave the composite dirty: if it was clean before, it is
		// set clean again afterwards.
		if (null != rng) {
			child = new NumberPicker(_activity);
			((NumberPicker) child).setRange(rng.Min, rng.Max);
		} else {
			boolean currentDirtyState = isDirty();
			Spinner ddl = new Spinner(_activity);

			ArrayAdapter<EnumOption> adapter1 = new ArrayAdapter<EnumOption>(
					_activity, R.layout.simple_spinner_item, options);
			adapter1.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
			ddl.setAdapter(adapter1);
			ddl.setOnItemSelectedListener(ddlSlctnListnr);

			// A fresh DataTag makes the spinner ignore its first selection event.
			ddl.setTag(new DataTag());
			DataTag tag = (DataTag) ddl.getTag();
			
			if(!currentDirtyState)
				setDirty(false);
			
			child = ddl;
		}

		return child;
	}

	protected View createHTMLControl(String formatterId, int designa) {

		WebView webView = new WebView(_activity);
		// Transparent background so the panel shows through behind the HTML.
		webView.setBackgroundColor(0x00000000);

		return webView;
	}

	private View createTextControl(int designa, int dwSize) {

		EditText etText = new EditText(_activity);
		// Every text control is capped at dwSize characters.
		etText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				dwSize) });

		if (27 == designa) {

			etText.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD
					| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
			etText.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
			// the typed password is kept in the tag
			etText.addTextChangedListener(new TxtChngedHandler() {
				@Override
				public void onTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {

					String value = etText.getText().toString();
					etText.setTag(value);
				}
			});
			return etText;
		}

		if ((4 == designa)
				|| (15 == designa)) {
			etText.setSingleLine(true);
			etText.setMaxLines(1);
		}

		if (11 == designa) {
			etText.setSingleLine(false);
			etText.setMinLines(3);
		}

		if (15 == designa) {
			etText.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		}

		if (17 == designa) {
			etText.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_URI);
		}

		etText.addTextChangedListener(txtChngLstnr);
		return etText;
	}
	
	
	
	/**
	 * Non-editable, centred, multi-line text used for titles.
	 */
	View createTextControlForTitle() {
		TextView etText = new TextView(_activity);
		etText.setSingleLine(false);
		etText.setGravity(Gravity.CENTER_HORIZONTAL);
		
		LinearLayout.LayoutParams lMgrParam = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0);
		
		etText.setLayoutParams(lMgrParam);
		lMgrParam.gravity = Gravity.CENTER_HORIZONTAL;
		return etText;
	}
	
	
	
	/**
	 * Vertical column of a text line over a 4 dp bar with 10 dp side margins; setValueToControl
	 * later writes status text to child 0 and the track colour to child 1.
	 */
	View createControlForColorBand() {
		
		LinearLayout columLayout = new LinearLayout(_activity);
		LinearLayout.LayoutParams columLayoutParam = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,0);
		columLayoutParam.gravity =Gravity.CENTER_HORIZONTAL;
		columLayout.setLayoutParams(columLayoutParam);
		columLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		columLayout.setOrientation(LinearLayout.VERTICAL);
		
		// text
		TextView etText = new TextView(_activity);
		etText.setSingleLine(false);
		etText.setGravity(Gravity.CENTER_HORIZONTAL);
		etText.setLayoutParams(columLayoutParam);
		columLayout.addView(etText);
		// color bar
		int mergin = ((ADDInfo) Application.getTheApp()
				.getDeviceInfo()).getPxlFromDpi(10);
		int height = ((ADDInfo) Application.getTheApp()
				.getDeviceInfo()).getPxlFromDpi(4);
		LinearLayout statusLayout = new LinearLayout(_activity);
		LinearLayout.LayoutParams statusLayoutParam = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, height, 0);
		statusLayoutParam.gravity = Gravity.CENTER_HORIZONTAL;
		statusLayoutParam.setMargins(mergin, 0, mergin, 0);
		statusLayout.setLayoutParams(statusLayoutParam);
		statusLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		
		columLayout.addView(statusLayout);
		return columLayout;
	}

	public boolean getCDBoolValue(String key, boolean bDefault) {
		boolean ret = bDefault;
		ret = _composite.getCDValue(key, bDefault);
		return ret;
	}

	View createImageControlForTitleImage(int designa, int[] rgbDm) {

		return createTitleImageControl(designa, rgbDm);
	}

	/**
	 * Caps image height at 65% of the current screen height: 1248 px on a 1920 px screen.
	 */
	private void setMaxHeightToImageView(ImageView ivImage) {
		final DisplayMetrics displayMetrics = ADDApp.getTheApp().getActivity()
				.getResources().getDisplayMetrics();
		double screenHeight = displayMetrics.heightPixels;
		ivImage.setMaxHeight((int) (screenHeight * 0.65));
	}

	/**
	 * Date fields are buttons whose tag holds ticks, starting at 0 for unset; types 7 and 14 open
	 * the date widget, any other type the time widget.
	 */
	private View createDateControl(int designa, int dwSize) {

		final ADDComposite thisComposite = this;

		final Button btnDateTime = new Button(_activity);

		View.OnClickListener openDate = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				new DateWidgetData(_activity, btnDateTime,
						thisComposite);

			}
		};
		
		View.OnClickListener openTime = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					
					initTimeWidgetData(_activity, btnDateTime,
							thisComposite);

			}
		};

		if (7 == designa) {
			btnDateTime.setText("Change Date Time");
			btnDateTime.setTag(new Integer(0).toString());
			btnDateTime.setOnClickListener(openDate);
		} else if (14 == designa) {
			btnDateTime.setText("Change Date");
			btnDateTime.setTag(new Integer(0).toString());
			btnDateTime.setOnClickListener(openDate);
		} else {
			btnDateTime.setText("Change Time");
			btnDateTime.setTag(new Integer(0).toString());
			btnDateTime.setOnClickListener(openTime);
		}
		return btnDateTime;
	}
	
	/**
	 * Picks the 12- or 24-hour time widget from the device's 24-hour setting; any exception falls
	 * back to the 12-hour widget. The parameter shadows the field of the same name.
	 */
	void initTimeWidgetData(Activity _activity,
			final Button btnDateTime, final ADDComposite thisComposite) {

			int timeformat = 12;
			try {

				boolean is24 = DateFormat.is24HourFormat(_activity);

				if (is24)
					timeformat = 24;
				else
					timeformat = 12;

				if (timeformat == 12) {
					new TimeWidgetData12Hrs(
							_activity, btnDateTime, thisComposite);
				} else if (timeformat == 24) {
					new TimeWidgetData24Hrs(
							_activity, btnDateTime, thisComposite);
				}
			} catch (Exception e) {
				e.printStackTrace();
				new TimeWidgetData12Hrs(_activity,
						btnDateTime, thisComposite);
			}
			Trace.WriteInfo("TimeWidgetData", "Time format: " + timeformat);
		}


	/**
	 * Read-only checkboxes are disabled but still get the dirty listener.
	 */
	private View createCheckBoxControl(int designa, boolean bReadOnlytag) {

		CheckBox checkbox = new CheckBox(_activity);
		if (bReadOnlytag) {
			checkbox.setEnabled(false);
		}
		checkbox.setOnCheckedChangeListener(chkboxSlectlstnr);
		return checkbox;
	}

	/**
	 * The image sits as child 0 of a padded RelativeLayout, which the byte-array setValue
	 * overloads rely on; the height cap is re-applied on configuration changes such as rotation.
	 */
	private View createImageControl(int designa, int[] rgbDm) {

		RelativeLayout layout = new RelativeLayout(_activity);
		final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layout.setPadding(5, 5, 5, 5);
		layout.setLayoutParams(layoutParams);
		layout.setGravity(Gravity.CENTER);

		ImageView ivImage = new ImageView(_activity) {
			@Override
			protected void onConfigurationChanged(Configuration newConfig) {
				super.onConfigurationChanged(newConfig);
				setMaxHeightToImageView(this);
			}
		};

		layout.addView(ivImage);

		try {
			ivImage.setScaleType(ImageView.ScaleType.CENTER);
			setMaxHeightToImageView(ivImage);
			ivImage.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return layout;
	}

	
	/**
	 * Same structure as createImageControl, but the wrapper wraps its content and the image
	 * adjusts its bounds to the bitmap's ratio.
	 */
	private View createTitleImageControl(int designa, int[] rgbDm) {

		RelativeLayout layout = new RelativeLayout(_activity);
		final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layout.setPadding(5, 5, 5, 5);
		layout.setLayoutParams(layoutParams);
		layout.setGravity(Gravity.CENTER);

		ImageView ivImage = new ImageView(_activity) {
			@Override
			protected void onConfigurationChanged(Configuration newConfig) {
				super.onConfigurationChanged(newConfig);
				setMaxHeightToImageView(this);
			}
		};

		layout.addView(ivImage);

		try {
			ivImage.setScaleType(ImageView.ScaleType.CENTER);
			setMaxHeightToImageView(ivImage);
			ivImage.setAdjustViewBounds(true);  
			ivImage.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return layout;
	}

	
	
	/**
	 * Builds a TextView for most types; email text opens a mail chooser on tap, while checkbox,
	 * image, HTML and address types return their own controls early. Enum options are kept in the
	 * tag for setValueToControl.
	 */
	protected View createReadOnlyField(String formatterId, int designa,
			int[] dimensions, EnumOption[] options) {

		View child = null;

		TextView roView = new TextView(_activity);

		switch (designa) {
		case 15:
			if (roView instanceof TextView) {
				TextView txt = (TextView) roView;
				txt.setClickable(true);
				txt.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent mail_intent = new Intent(
								Intent.ACTION_SEND);
						String sendTo = ((TextView) v).getText()
								.toString();
						mail_intent.setType("plain/text");
						String[] to = { sendTo };
						mail_intent.putExtra(Intent.EXTRA_EMAIL, to);
						mail_intent.putExtra(Intent.EXTRA_SUBJECT, "");
						mail_intent.putExtra(Intent.EXTRA_TEXT, "");
						_activity.startActivity(Intent
								.createChooser(mail_intent,
										"Send mail..."));

					}
				});

			}
			break;
		case 16:
			child = createCheckBoxControl(designa, true);
			return child;
		case 20:
		case 21:
			child = createImageControl(designa, dimensions);
			return child;
		case 31:

			child = createHTMLControl(formatterId, designa);
			return child;
		// Row of the text and a search image button; the button's handler looks up the address by
		// formatterId and offers map location or directions.
		case 32:
			child = (View) new LinearLayout(_activity);
			((ViewGroup) child).addView(roView);
			ImageButton imageButton = new ImageButton(_activity);
			LayoutParams rParms = new LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			rParms.leftMargin = ((ADDInfo) Application.getTheApp()
					.getDeviceInfo()).getPxlFromDpi(3);
			rParms.height = ((ADDInfo) Application.getTheApp()
					.getDeviceInfo()).getPxlFromDpi(25);
			rParms.gravity = Gravity.CENTER_VERTICAL;
			imageButton.setImageBitmap(BitmapFactory.decodeResource(
					_activity.getResources(),	ADDUtil.getResource("search.png")));
			imageButton.setLayoutParams(rParms);
			imageButton.setTag(formatterId);
			imageButton.setOnClickListener(new AddressClickHandler(
					formatterId, _activity));
			((ViewGroup) child).addView(imageButton);
			return child;
		}

		child = roView;
		if (options != null) {
			roView.setTag(options);
		}
		return child;
	}

	/**
	 * Header click router: floor plan, filter popup, and date steps as in ButtonClickHandler;
	 * other views report their id as the action.
	 */
	class ViewClickHandler implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
			String value = arg0.getTag().toString();
			if(value != null && value.equals("VPFloorPlan"))
			{
				showFloorPlan();
				
			}else if(value != null && value.equals("VPfilter"))
			{
				showFilterOptions(arg0);
			
			}else if(value != null && value.equals("VPnext"))
			{
				String date = ((TableView)_composite).doPrevNextOfDate(1);
				_scrollHeaderText.setText(date);
				if(((TableView)_composite).useIndexedList)
					((TableView)_composite).setSelection(0);
				((TableView)_composite).Refresh(null);
			}else if(value != null && value.equals("VPprevious"))
			{
				String date = ((TableView)_composite).doPrevNextOfDate(-1);
				_scrollHeaderText.setText(date);
				if(((TableView)_composite).useIndexedList)
					((TableView)_composite).setSelection(0);
				((TableView)_composite).Refresh(null);
			}
			else{
			_composite.notifyAction(Integer.toString(arg0.getId()));
			}
		}
	}

	
	/**
	 * Below API 16 the floor-plan document opens directly; newer versions send a layout
	 * notification with this cell's ordinal.
	 */
	void showFloorPlan()
	{
		if(Build.VERSION.SDK_INT < 16)
			showFloorPlanPDF();
		else{
		getComposite().GetLayout().Notify(40, getComposite().getLayoutCell().getLSCell().Ordinal, null,"", "","");
		}
	}
	
	/**
	 * Reads one global config value as the document location and returns if it is empty. A
	 * downloaded file opens from its local path, PDFs in the PDF viewer and others in the browser;
	 * a PDF not yet downloaded uses the PDF-in-browser path and anything else launchBrowser.
	 */
	void showFloorPlanPDF()
	{
		String query = "SELECT cValue from globalconfig where cGlobalConfigID = 2149";
		String content = "";

		DAOInstanceData daoidObject = StoreMgr.FilterResultStore.GetRowsForRawSQL(query, null, _composite.GetLayout().getEventId());

		if (daoidObject.RecordList != null && daoidObject.RecordList.size() > 0) {

			DAOPropertyData propertyData = (DAOPropertyData) ((DAOInstanceData) daoidObject.RecordList.elementAt(0)).DataList.elementAt(0);
			content = propertyData.Value;
		}
		if(content == null || content.length()==0)
			return;
		
		IDevUtil devUtil = Application.getTheApp().GetDeviceFactory().GetUtil();
		String surl = devUtil.prepareImageUrl(content);
		int status = Application.getTheDM().getDownloadStatus(surl);
		String name = Application.getTheDM().getDownloadedPath(surl);
		String mimetype = devUtil.getMIMETypeOfaFile(surl);
		// status 2: the file has already been downloaded
		if(name != null && name.length()!=-1 && name !="" && status == 2)
			surl = name;
		if(status == 2 && !"application/pdf".equals(mimetype))
			devUtil.launchFileInBrowser(surl);
		else if(status == 2 && "application/pdf".equals(mimetype))
			devUtil.openPdfFile(surl);
		else if(status != 2 && "application/pdf".equals(mimetype))
			devUtil.launchPdfInBrowser(surl);
		else
			devUtil.launchBrowser(surl);
	}
	
	/**
	 * Refreshes dynamic options, hands this composite to the advanced search activity through
	 * ADDMainScreen.put and the screen activity, and starts it for result with request code 10001;
	 * failures are only logged.
	 */
	void showAdvancedFilterOptions()
	{
		try{
		((TableView)_composite).updateDynamicOptions();
		Intent intent1 = new Intent(ADDApp.getTheApp(),ADDAdvancedSearchActivity.class);
		intent1.putExtra("composite", ADDMainScreen.put(this));
		ADDScreenActivity sc = ((ADDScreenActivity)_activity);
		sc.setAdvSearchComposite(this);	
		sc.startActivityForResult(intent1,10001);
		}catch(Exception ex){Log.e("ADDC", "showfilteroptions", ex);}
	}
	
	ListView popUpListView=null;
	PopupWindow pw = null;
	/**
	 * The popup covers 70% of each screen side and opens centred through a posted runnable:
	 * 1080x1920 gives 756x1344. Nothing is shown when the table has no conditions.
	 */
	void showFilterOptions(View v)
	{
		((TableView)_composite).updateDynamicOptions();
		popUpListView = createList(_activity,null);
		if(popUpListView == null)
			return;
		popUpListView.setItemsCanFocus(true); 
		popUpListView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		popUpListView.setBackgroundResource(ADDUtil.getResource("popup_background"));
		filterConditionView = v;
		
		DisplayMetrics displayMetrics = new DisplayMetrics();
		_activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics); 
		int screenHeight = displayMetrics.heightPixels;
		int screenWidth = displayMetrics.widthPixels;
		pw = new PopupWindow(popUpListView, screenWidth - (int)(screenWidth * 0.30), screenHeight - (int)(screenHeight * 0.30), true);
		
		
		popUpListView.setSelection(filterConditionListSelectedPos);
		popUpListView.smoothScrollToPosition(filterConditionListSelectedPos, filterConditionListSelectedPos);
		
		pw.setBackgroundDrawable(new BitmapDrawable());
		final View v1 = v;
		v.post(new Runnable() {
			public void run() {
				pw.showAtLocation(v1, Gravity.CENTER, 0, 0);
			}
		});
		_filterPopupWindow = pw;
	}

	/**
	 * Returns null when the table has no filter conditions; otherwise binds a
	 * FilterConditionListAdapter, which also handles item clicks and reports back to this
	 * delegate, to the given or a new ListView.
	 */
	public ListView createList(Context context,ListView listView) {
		
		FilterCondition[] conditions = ((TableView) _composite).getFilterConditionInfo();
		Vector conditionValues = ((TableView) _composite).getConditionValues();
		
		if(conditions== null || conditions.length == 0)
 		return	null;
		
		 boolean isAdvancedSearch = ((TableView)_composite).showAdvancedSearch();
		 FilterConditionListAdapter indexedListAdapter1 = new FilterConditionListAdapter(
				 context,
				 conditions, 
				 conditionValues, 
				 this, 
				 _composite.GetLayout().getEventId(),
				 isAdvancedSearch);

		 //create a adapter
		 if(listView == null)
			 listView = new ListView(context);
		 listView.setAdapter(indexedListAdapter1);
		 listView.setOnItemClickListener(indexedListAdapter1);
		 listView.setSelector(android.R.color.transparent);
		 listView.setDividerHeight(2);
	     return listView;
		}
		/**
		 * Remembers the chosen position for the next popup, clears the anchor so
		 * reDrawFilterOptions stops resizing, and passes the values to the table; the popup closes
		 * itself only for a single plain condition.
		 */
		@Override
		public void filterConditionListSelectedConditionValues(
				Vector conditionValues,int pos) {
			FilterCondition[] conditions = ((TableView) _composite).getFilterConditionInfo();
			filterConditionListSelectedPos = pos;
			
			filterConditionView = null;
			((TableView) _composite).filterConditionListSelectedConditionValues(conditionValues);
			boolean isAdvancedSearch = ((TableView)_composite).showAdvancedSearch();
			if(!isAdvancedSearch && conditions.length == 1)
			{
				_filterPopupWindow.dismiss();
				_filterPopupWindow = null;
			}
		}
		
		
		int filterConditionListSelectedPos=0;
		View filterConditionView = null;
	/**
	 * Resizes an open popup to 78% of each side: 1080x1920 gives 843x1498.
	 */
	public void reDrawFilterOptions()
	{
		if(filterConditionView != null && popUpListView != null && pw !=null)
		{
		DisplayMetrics displayMetrics = new DisplayMetrics();
		_activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics); 
		int screenHeight = displayMetrics.heightPixels;
		int screenWidth = displayMetrics.widthPixels;
		
		
		pw.update(	screenWidth - (int)(screenWidth * 0.22), 
					  screenHeight - (int)(screenHeight * 0.22));
		}
	}
	
	/**
	 * The keyboard is hidden first; the typed code must equal the expected one ignoring case,
	 * which dismisses the dialog and calls back with 1; otherwise a toast appears and the dialog
	 * stays open.
	 */
	@Override
	public void showCheckinDialog(final String code, final ICallBack cb )
	{
		final Dialog dialog = new Dialog(_activity);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCanceledOnTouchOutside(false);
		LayoutInflater inflater = _activity.getLayoutInflater();
		View view = inflater.inflate(R.layout.checkin_dialog, null);
		
		final EditText txt_inputText = (EditText) view.findViewById(R.id.txt_input);
		
		Button btn_okay = (Button) view.findViewById(R.id.btn_okay);
		btn_okay.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				
				
				
				InputMethodManager imm = (InputMethodManager)_activity.getSystemService(Context.INPUT_METHOD_SERVICE);		 
		        if(dialog.getWindow().getCurrentFocus() != null){	        	
		        	imm.hideSoftInputFromWindow(dialog.getWindow().getCurrentFocus().getApplicationWindowToken(), 0);
		        }
		
				
				String inputName = txt_inputText.getText().toString();
				if (code.equalsIgnoreCase(inputName)) {
					dialog.dismiss();
					cb.Call(null, 1);
				} else {
					Toast.makeText(_activity,"This is an invalid code for this session!", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		
		dialog.setContentView(view);
		dialog.show();
		
	}
	
	/**
	 * Climbs the parent chain until it reaches a list, then records the tapped row view and its
	 * position on the table; views outside any list record nothing.
	 */
	public void getParentView(View view)
	{
		View v = (View) view.getParent();
		if(v != null ){
			if(v instanceof IndexableListView )
			{
				int index =	((IndexableListView) v).getPositionForView(view);
				((TableView)_composite).setSelectedListItem(view);
				((TableView)_composite).setSelectedRowIndex(index);
				 
			}else if(v instanceof ListView)
			{	
				int index =	((ListView) v).getPositionForView(view);
				((TableView)_composite).setSelectedListItem(view);
				((TableView)_composite).setSelectedRowIndex(index);
				
			}
			else
			  getParentView(v);
		}
	}
	
	/**
	 * The first property matching the colour uid with more than one character is parsed as a # hex
	 * colour; a malformed value makes Color.parseColor throw IllegalArgumentException.
	 */
	public void setTrackColor(DAOInstanceData daoInstanceData,String tableViewSystemColorProp) {

	
		for (Object dataList : daoInstanceData.DataList) {
			DAOPropertyData daoPropertyData = (DAOPropertyData) dataList;
			String value = null;
			if (daoPropertyData.getUId().equals(
					tableViewSystemColorProp)) {
				value = daoPropertyData.Value;
			}
			if (value != null && value.length() > 1) {

				_trackColor = Color.parseColor("#"
						+ value.trim());
				break;
			}
		}

	
	}

	/**
	 * Moves the main panel's action area into the given panel; a view can have only one parent, so
	 * it is removed from the old one first.
	 */
	public void addActionPanel(ADDPanel actionPanel) {
		
		LinearLayout actionLayout = (LinearLayout) ((ADDContainer) _composite
				.get_container()).getmainpanel()
				.getActionFM();
		
		ViewGroup v = (ViewGroup)actionLayout.getParent();
		v.removeView(actionLayout);
		
		actionPanel.add(actionLayout);
	}

	
  /**
   * Up to two buttons use the ButtonWidth setting (default 120 dp) and FontSize (default 18). With
   * more, each button is a third of the display width and the font shrinks by one per extra
   * button: 5 buttons give 15.
   */
  public int[] GetButtonSpecifications() {
	  
	  
		int[] action = new int[2];
		int numButtons = 0;
		numButtons = _composite.getActionsCount();
		if (numButtons <= 2) {
			int buttonWidth = _composite.getCDValue("ButtonWidth", 120);
			action[0] = ((ADDInfo) Application.getTheApp().getDeviceInfo())
					.getPxlFromDpi(buttonWidth);
			action[1] = _composite.getCDValue("FontSize", 18);
			return action;
		}

		
		int iDeviceWidth = _activity.getWindowManager().getDefaultDisplay().getWidth();
		int possibleButtonWidth = (int) (iDeviceWidth * 0.33);
		action[0] = possibleButtonWidth;
		action[1] = 18 - (numButtons - 2);
	
		return action;
	}

	/**
	 * Place 1 edits the top action list, anything else the bottom panel; -1 removes all actions
	 * there, and an id that is not found changes nothing.
	 */
	@Override
	public void removeAction(int actionId, int place) {
		// place 1: actions shown at the top
		if (place == 1) {
			if (actionId != -1) {
				for (int i = 0; i < actionsAtTop.size(); i++) {
					if (actionsAtTop.get(i).getActionId() == actionId) {
						actionsAtTop.remove(i);
						return;
					}
				}
				return;
			}
			actionsAtTop.clear();
		} else {
			if (_actionPanel != null) {
				if (actionId == -1) {
					_actionPanel.removeAll();
				} else if (_actionPanel.getFieldManager().findViewById(actionId) != null) {
					_actionPanel.getFieldManager().removeView(
							_actionPanel.getFieldManager().findViewById(actionId));
				}
			}
		}
	}

	/**
	 * Assumes the id belongs to a Button inside the action panel.
	 */
	@Override
	public void hideAction(int actionId) {
		((Button) _actionPanel.getFieldManager().findViewById(actionId))
				.setVisibility(View.GONE);
	}

	/**
	 * A positive id shows that one button; otherwise every Button nested anywhere in the panel is
	 * shown through showButtons' recursion.
	 */
	@Override
	public void unHideActions(int actionId) {
		ViewGroup fieldManager = _actionPanel.getFieldManager();
		if (actionId > 0) {
			((Button) fieldManager.findViewById(actionId))
					.setVisibility(View.VISIBLE);
		} else {
			for (int i = fieldManager.getChildCount() - 1; i >= 0; i--) {
				showButtons(fieldManager.getChildAt(i));
			}
		}
	}

	private void showButtons(View view) {
		if (view instanceof Button) {
			view.setVisibility(View.VISIBLE);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				showButtons(group.getChildAt(i));
			}
		}
	}

	@Override
	public void refreshListItem() {
		((TableView) _composite).refreshListRow();
	}

	/**
	 * Resolves the address through the subclass's getValue at tap time, so the field's current
	 * value is used.
	 */
	class AddressClickHandler implements View.OnClickListener {
		String _id;
		Activity _activity;

		public AddressClickHandler(String id, Activity activity) {
			_id = id;
			_activity = activity;
		}

		@Override
		public void onClick(View v) {
			String address = getValue(_id);
			new MapsDialog(_activity, address).show();
		}
	}

	/**
	 * Any button, cancel included, starts a MapTask with the button id and closes the dialog;
	 * MapTask launches something only for the location and direction ids.
	 */
	class MapsDialog extends Dialog implements View.OnClickListener {
		private Button cancelButton;
		private Button directionButton;
		private Button locationButton;
		private String _address;
		private Activity _activity;

		public MapsDialog(Activity activity, String address) {
			super(activity);
			_address = address;
			_activity = activity;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setTitle("App Data Synch");
			setContentView(CustomR.layout.mapsdialog());
			TextView explanation = (TextView) findViewById(CustomR.id.MapsDialog.Explanation());
			explanation.setText("Select 'Direction' to get driving directions.\nSelect 'Location' to view the point of interest on the map.");
			explanation.setMovementMethod(LinkMovementMethod.getInstance());
			cancelButton = (Button) findViewById(CustomR.id.MapsDialog.cancelButton());
			locationButton = (Button) findViewById(CustomR.id.MapsDialog.locationButton());
			directionButton = (Button) findViewById(CustomR.id.MapsDialog.directionButton());
			cancelButton.setOnClickListener(this);
			locationButton.setOnClickListener(this);
			directionButton.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			int buttonId = v.getId();
			new MapTask(_activity, buttonId, _address).execute(new Void[0]);
			dismiss();
		}
	}

	/**
	 * Geocodes off the UI thread behind a cancellable progress dialog. Location needs only the
	 * address's coordinates; directions also need a last known position from the best enabled
	 * fine, low-power provider. Any missing result or IOException sets _errorCode to -1.
	 */
	private class MapTask extends AsyncTask<Void, Void, Void> implements DialogInterface.OnCancelListener {
		Double _lat;
		Double _lng;
		ProgressDialog _progressDialog;
		Double _tarlat;
		Double _tarlng;
		int _errorCode = 0;
		int _id;
		Activity _activity;
		String _address;

		public MapTask(Activity activity, int id, String address) {
			_id = id;
			_activity = activity;
			_address = address;
		}

		@Override
		protected void onPreExecute() {
			_progressDialog = ProgressDialog.show(_activity, "", "Loading...", true);
			_progressDialog.setCancelable(true);
			_progressDialog.setOnCancelListener(this);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				List<Address> addresses = new Geocoder(_activity, Locale.getDefault())
						.getFromLocationName(_address, 1);
				if (addresses.size() > 0) {
					_lat = addresses.get(0).getLatitude();
					_lng = addresses.get(0).getLongitude();
					if (_id == CustomR.id.MapsDialog.directionButton()) {
						LocationManager locationManager = (LocationManager) _activity
								.getSystemService(Context.LOCATION_SERVICE);
						Criteria criteria = new Criteria();
						criteria.setAccuracy(Criteria.ACCURACY_FINE);
						criteria.setAltitudeRequired(false);
						criteria.setBearingRequired(false);
						criteria.setCostAllowed(true);
						criteria.setPowerRequirement(Criteria.POWER_LOW);
						String provider = locationManager.getBestProvider(criteria, true);
						Location lastKnownLocation = provider == null ? null
								: locationManager.getLastKnownLocation(provider);
						if (lastKnownLocation != null) {
							_tarlat = lastKnownLocation.getLatitude();
							_tarlng = lastKnownLocation.getLongitude();
						} else {
							_errorCode = -1;
						}
					}
				} else {
					_errorCode = -1;
				}
			} catch (IOException e) {
				_errorCode = -1;
			}
			return null;
		}

		/**
		 * On error a status message appears; directions open an external maps activity from the
		 * device position to the address, and location starts ADDLocator with lat, lng and addr
		 * extras.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(null);
			_progressDialog.dismiss();
			if (_errorCode != 0) {
				ADDConfirmation.showStatus1("An error occured.");
			} else if (_id == CustomR.id.MapsDialog.directionButton()) {
				String directionsUrl = String.format("http://maps.google.com/maps?saddr=%s,%s&daddr=%s,%s",
						_tarlat.toString(), _tarlng.toString(), _lat.toString(), _lng.toString());
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(directionsUrl));
				intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
				_activity.startActivity(intent);
			} else if (_id == CustomR.id.MapsDialog.locationButton()) {
				Intent intent = new Intent(ADDApp.getTheApp(), ADDLocator.class);
				intent.putExtra("lat", _lat);
				intent.putExtra("lng", _lng);
				intent.putExtra("addr", _address);
				_activity.startActivity(intent);
			}
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			cancel(true);
		}
	}

	class myWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			try {
				if (url.startsWith("mailto")) {
					String sendTo = url.substring(7);
					Intent mailIntent = new Intent(Intent.ACTION_SEND);
					mailIntent.setType("plain/text");
					mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { sendTo });
					ADDScreenActivity._currentActivity.startActivity(mailIntent);
					return true;
				}
				String fullUrl = !url.startsWith("http://") && !url.startsWith("https://") ? "http://" + url : url;
				Intent browserIntent = new Intent();
				browserIntent.setAction(Intent.ACTION_VIEW);
				browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
				browserIntent.setData(Uri.parse(fullUrl));
				ADDScreenActivity._currentActivity.startActivity(browserIntent);
			} catch (Exception e) {
			}
			return true;
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			try {
				// remote images are cached locally and loaded from there
				if (url.indexOf("http") >= 0 && (url.indexOf("jpg") > 0 || url.indexOf("jpeg") > 0
						|| url.indexOf("png") > 0 || url.indexOf("gif") > 0)) {
					// getDrawable caches the image locally if needed; the cached name from the
					// image path table is then passed to the base class before the original URL.
					getDrawable(url);
					String localPath = ADDApp.getTheApp().get_ImagePath(url);
					super.onLoadResource(view, ADDConstants.Path.getPathForOthers(null) + localPath);
				}
				super.onLoadResource(view, url);
			} catch (Exception e) {
				RenvoliaException.InnerException(e);
			}
		}
	}
	 
}
