/*
 * Builds and manages the Android view tree for one screen panel. It is a vertical root holding, as
 * the panel type allows, a header, a sponsor/ad strip, a horizontal title bar, a body container
 * and a footer; the body is a scroll view or a frame depending on the composites in the
 * container's layout. Constructors store the panel type and colours and then call Init, which
 * creates every layout once. Callers then fill the body through add and remove, and the header,
 * title bar and footer through setTitle, setLytTitle and setFooter. Title-bar buttons are created
 * lazily, kept in fields so repeated calls reuse them, and share ClickHandler, which dispatches on
 * each button's string tag. Header, notification and sync bitmaps are cached in static fields, so
 * every panel instance shares them.
 */
package renvolia.mobile.app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import renvolia.mobile.app.ADDConstants;
import renvolia.mobile.app.ADDScreenActivity;
import renvolia.mobile.app.ADDUtil;
import renvolia.mobile.app.common.ADDInfo;
import renvolia.mobile.framework.ActionRequestLocal;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.CommMgr;
import renvolia.mobile.framework.Cookie;
import renvolia.mobile.framework.ErrorObject;
import renvolia.mobile.framework.ExecutionContext;
import renvolia.mobile.framework.INotify;
import renvolia.mobile.framework.ImageMgr;
import renvolia.mobile.framework.Response;
import renvolia.mobile.framework.StoreMgr;
import renvolia.mobile.framework.serialization.DAOADTMenu;
import renvolia.mobile.framework.serialization.DAOAdData;
import renvolia.mobile.framework.serialization.DAOOpResult;
import renvolia.mobile.framework.ui.LayoutCell;

import com.bravuratech.NAFSMA2022.R;

import java.util.Hashtable;

public class ADDPanel {
	/**
	 * Header bitmaps decoded from resources, keyed by the screen orientation value. The map is
	 * static, so it is shared by all panels and outlives any one screen. setTitle fills it only
	 * when no ad bitmap is available.
	 */
	private static Hashtable<Integer, Bitmap> _headerbmp = new Hashtable<Integer, Bitmap>();
	/**
	 * Pixel height last computed by the header image's onMeasure. It stays zero until the header
	 * image has been measured once.
	 */
	private int _headerHeight;
	
	
	//fields not visible to application
	private LinearLayout fm;
	/**
	 * Activity taken from the container's screen; every view in the panel is created against it,
	 * and the display size is read from its window manager.
	 */
	private Activity _Activity;
	/**
	 * Top-level vertical container. getRootFieldManager returns it unless the drawer wrapper is in
	 * use.
	 */
	private LinearLayout _rootfm;
	/**
	 * Holds the sponsor/ad view. Init places it under the header when sponsors are on top,
	 * otherwise at the bottom of the body.
	 */
	private LinearLayout _Adsfm;
	private LinearLayout _headerfm;
	private LinearLayout _footerfm;
	/**
	 * Horizontal title bar used only for panel type 0; it holds the title text and the home, sync,
	 * side menu and search buttons.
	 */
	private LinearLayout _lytfm;
	/**
	 * Created only when panel type is 0 and UseScrollView returns true; otherwise it stays null.
	 */
	private LinearLayout _actionfm;
	/**
	 * Right-hand drawer content, created only in drawer mode with panel type 0. ClickHandler
	 * empties it before loading the side menu.
	 */
	private ScrollView _drawerLyt;

	
	/**
	 * Composite type given to the two-argument constructor. The other constructors pass -1, which
	 * skips both weight adjustments in Init.
	 */
	int _compositeType=-1;
	private ADDContainer _container;

	/**
	 * Static lazily decoded bitmaps shared across panels; each one is decoded on first request and
	 * then reused.
	 */
	private static Bitmap _notificationbmp = null;
	private static Bitmap _syncBitmap = null;
	private static Bitmap _syncInProgressBitmap = null;
	/**
	 * Cleared by Init and otherwise changed only through setSyncProgress.
	 */
	private boolean _syncProgress;
	/**
	 * Lazily built by getSyncBitmap as a vertical pair of small progress bars (inverse and normal
	 * style). showSync shows one of the two while a sync runs.
	 */
	private LinearLayout _myProgress = null;
	/**
	 * Keeps showNotification from adding a second notification button.
	 */
	private boolean _notificationvisible = false;
	private boolean _syncVisible = false;
	private RelativeLayout _lytBody;


    /**
     * Drawer mode flag copied from Init's isFormWidth argument. Only the four-colour constructor
     * passes true.
     */
    public boolean _isDrawerLayout = false;
    /**
     * Vertical wrapper holding the DrawerLayout; it is returned in place of _rootfm when drawer
     * mode is on and panel type is 0.
     */
    private LinearLayout _rootDrawer;

	/**
	 * Title-bar buttons kept once created, so repeated show calls update the same button instead
	 * of adding another.
	 */
	View _syncView = null;
	View _homeView = null;
	View _slideMenuView = null;

	/**
	 * Created only for panel type 0; a white full-size image view placed behind the body.
	 */
	ImageView _watermarkView = null;
	ImageView _dashboardBGImageView = null;

	View _advSearchView = null;

	/**
	 * Colours from the four-colour constructor. setTitle applies headerColor and setFooter applies
	 * footerColor.
	 */
	int bodyColor = Color.BLACK;
	int headerColor = Color.BLUE;
	int footerColor = Color.DKGRAY;


    public LinearLayout get_headerfm() {
        return _headerfm;
    }

    Object _notificationIcon = null;

	public ADDComposite _compToRedraw = null;

	public DrawerLayout getDrawer() {
		return drawer;
	}

	/**
	 * Set by the body scroll view as soon as the user drags or scrolls. scrollfmToTop then stops
	 * forcing the view back to the top.
	 */
	private boolean manuallyScrolled=false;

	public boolean isDrawerLayout() {
		return _isDrawerLayout;
	}

	/**
	 * Created by Init only in drawer mode with panel type 0; null otherwise, which is why
	 * ClickHandler checks the drawer content first.
	 */
	private DrawerLayout drawer=null;

	public boolean isManuallyScrolled() {
		return manuallyScrolled;
	}

	public void setManuallyScrolled(boolean manuallyScrolled) {
		this.manuallyScrolled = manuallyScrolled;
	}

	
	/**
	 * Inner body container; views added here appear inside the body.
	 */
	public ViewGroup getFieldManager(){
		return fm;
	}

	/**
	 * Body RelativeLayout that stacks background, watermark and content. It exists only for panel
	 * type 0 and is null for the other types.
	 */
	public ViewGroup getLytBodyManager(){
		return _lytBody;
	}

	/**
	 * Created only for panel type 0. It is attached to the body only for one layout id when the
	 * related config value is nonzero.
	 */
	public ImageView getDashBoardBGImageManager() {
		return _dashboardBGImageView;
	}
	/**
	 * In drawer mode with panel type 0, _rootfm is already a child of the drawer, so the caller
	 * must attach _rootDrawer, which holds the drawer, instead of _rootfm.
	 */
	public ViewGroup getRootFieldManager(){
        if(((_isDrawerLayout)&&(_panelType==0)))
            return _rootDrawer;
        return _rootfm;
    }
	
	public ViewGroup getLytHeaderManger(){
		return _lytfm;
	}
	
	public ViewGroup getAdsFieldManger(){
		return _Adsfm;
	}

	public ViewGroup getActionFM() {
		return _actionfm;
	}

	/**
	 * Defaults to 1. The typed constructors set it before calling Init because Init reads it at
	 * every step. Type 0 gets header, title bar, body wrapper and footer; type 1 gets no header;
	 * type 2 gets a header but no title bar or footer.
	 */
	int _panelType=1;
	
	public int getHeaderHeight(){
		return _headerHeight;
	}

	/**
	 * Scans every layout cell. Types 14 or 1 clear the flag; type 2, or type 4 with menu style 3,
	 * forces scrolling. The result is true when no cell matches, including for an empty layout.
	 * Example: cells [1] give false, cells [14, 2] give true.
	 */
	private boolean UseScrollView(ADDContainer container) {
		boolean useScrlView = true;
		boolean bUserScroll = false;
		for(int i=0; i<container.getLayout().getLayoutCells().size(); i++)
		{
			LayoutCell lc = (LayoutCell)container.getLayout().getLayoutCells().elementAt(i);
			if(((lc.getComposite().getCompositeType()==14) ||
					(lc.getComposite().getCompositeType()==1)))
			{
				useScrlView = false;
			}
			// The && short-circuit means the menu metadata cast runs only for type 4 composites,
			// so other composites need no menu metadata.
			if((lc.getComposite().getCompositeType()==2) ||
					((lc.getComposite().getCompositeType()==4) &&
					(((DAOADTMenu)lc.getComposite().getDAOADTComposite().Meta).Menu.Style==3)))
			{useScrlView = true; bUserScroll = true;}
		}
		
		// Needed because a type 14 or 1 cell after a forcing cell resets useScrlView. For cells
		// [2, 14] the loop ends false, and this step turns the result back to true.
		if(bUserScroll)
		{
			useScrlView = true;
		}
		return useScrlView;
	}
	
	// Weight of the form view on the LID screen, so that the form below stays visible
	private float GetWeightForFormViewInLID(ADDContainer container) {
		container.getLayout().getDAOLayout();
		// Counts cells of type 14, 1 or 2, but a type 4 cell with menu style 3 returns 1 at once,
		// so later cells are never counted. Examples: cells [2] give 1, [2, 14] give 0, and [2, 4
		// style 3, 14] give 1.
		int formCount = 0;
		for(int i=0; i<container.getLayout().getLayoutCells().size(); i++)
		{
			LayoutCell lc = (LayoutCell)container.getLayout().getLayoutCells().elementAt(i);
			if((lc.getComposite().getCompositeType()==14) ||
					lc.getComposite().getCompositeType()==1 ||
							lc.getComposite().getCompositeType()==2)
			{
			    formCount++;
			}
			if( (lc.getComposite().getCompositeType()==4)
					&&(((DAOADTMenu)lc.getComposite().getDAOADTComposite().Meta).Menu.Style==3))
			{
				return 1.0f;//just end here
			}
		}
        // A weight of 0 makes the panel take only its content height, so two or more such
        // composites can share the screen.
        if(formCount>=2)
		    return 0.0f;
        return 1.0f;

	}

    /**
     * Returns true at the first cell whose composite type is 9, and false for an empty layout.
     */
    private boolean HasGoToViewComposite(ADDContainer container, int iCompType) {
        container.getLayout().getDAOLayout();
        boolean b = false;
        for(int i=0; i<container.getLayout().getLayoutCells().size(); i++)
        {
            LayoutCell lc = (LayoutCell)container.getLayout().getLayoutCells().elementAt(i);
            if(lc.getComposite().getCompositeType()==9){
                b = true;break;
            }
        }
        return b;
    }
	/**
	 * Creates the whole panel tree once, so _panelType and the colours must already be set. The
	 * order of the addView calls fixes the vertical order: header, top ads, title bar, action row,
	 * body, bottom ads, footer.
	 */
	private void Init(ADDContainer container, int compositeType, boolean isFormWidth){
		// The screen activity must be an Activity; it is cast and kept for creating views and
		// reading display size.
		_Activity = (Activity)container.screen.getScreenActivity();
		_compositeType = compositeType;
		fm = new LinearLayout(_Activity);
		_rootfm = new LinearLayout(_Activity);
        _rootDrawer = new LinearLayout(_Activity);
		_headerfm = new LinearLayout(_Activity);
		_footerfm = new LinearLayout(_Activity);
		_lytfm =  new LinearLayout(_Activity);
        _Adsfm = new LinearLayout(_Activity);
        _isDrawerLayout = isFormWidth;
		
		_syncProgress = false;
		
		
		_container = container;
		// The root gets weight 1 by default, so it fills the height left in its parent; the
		// composite checks below may lower this.
		LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1);//weight
		_rootfm.setOrientation(LinearLayout.VERTICAL);

		// go-to-view composite
		if((_compositeType > 0) && (_compositeType == 9)){
			// Composite type 9 gets weight 0 outside drawer mode when panel type is not 0. Through
			// the two-argument constructor, type stays 1 and drawer mode is off, so this always
			// applies there.
			if(!_isDrawerLayout && _panelType != 0)
				layoutParams.weight = (float)0.0f;
		}
		// form composite
		if((_compositeType > 0) && (_compositeType == 2))
		{
			
			// Composite type 2 gets 0 or 1 from GetWeightForFormViewInLID.
			layoutParams.weight = (float)GetWeightForFormViewInLID(container);
		}

		_rootfm.setLayoutParams(layoutParams);

		// Drawer mode only: the root becomes the drawer's main content, and a scroll view on the
		// right becomes the drawer.
		if(_isDrawerLayout && _panelType== 0) {
			// DrawerLayout rejects non-exact measure specs, so this subclass turns the parent's
			// offered sizes into exact specs. That lets it sit inside wrap-content parents.
			drawer = new DrawerLayout(_Activity) {

				@Override
				protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
					super.onMeasure(
							MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY),
							MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY));
				}
			};

			DrawerLayout.LayoutParams drlayoutParams = new DrawerLayout.LayoutParams(DrawerLayout.LayoutParams.MATCH_PARENT, DrawerLayout.LayoutParams.MATCH_PARENT);
			drawer.setLayoutParams(drlayoutParams);
			// Locked closed, so the user cannot swipe the drawer open; ClickHandler opens it in
			// code with openDrawer.
			drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

            // Starting top margin is 40dp plus 25dp in pixels. The header image's onMeasure later
            // replaces it with the measured header height plus 25dp.
            int top = ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi (40)
                    + ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi (25);
            Display display = _Activity.getWindowManager().getDefaultDisplay();
            int dwidth = display.getWidth();
            int dheight = display.getHeight();

            // Uses the shorter screen side, so the drawer width is the same in both orientations.
            // For example, 1080x1920 in either orientation gives 1080.
            if(dheight<dwidth){
                dwidth = dheight;
            }

			_drawerLyt = new ScrollView(_Activity);
			// Drawer width is three quarters of the shorter side with integer arithmetic; for
			// example 1080*3/4 gives 810 pixels.
			DrawerLayout.LayoutParams layoutParams1 =new DrawerLayout.LayoutParams(dwidth*3/4,DrawerLayout.LayoutParams.MATCH_PARENT);
			layoutParams1.gravity = Gravity.RIGHT;
			layoutParams1.topMargin = top;
			_drawerLyt.setLayoutParams(layoutParams1);
			_drawerLyt.setBackgroundResource(R.drawable.rounded_corner);

            _rootDrawer.setOrientation(LinearLayout.VERTICAL);
            // The wrapper gets the same weighted parameters as the root, so swapping one for the
            // other in a parent keeps the same sizing.
            _rootDrawer.setLayoutParams(layoutParams);
            // Child order matters: the drawer treats the child without gravity as main content and
            // the right-gravity child as the sliding drawer.
            drawer.addView(_rootfm, 0);
            drawer.addView(_drawerLyt, 1);
            _rootDrawer.addView(drawer);
		}
		
		
		// Every panel type uses a vertical body; only type 0 also sets up the horizontal title bar
		// and its background colour.
		if(_panelType == 2)
			fm.setOrientation(LinearLayout.VERTICAL);
		else if(_panelType == 1)
			fm.setOrientation(LinearLayout.VERTICAL);
		else if(_panelType == 0){
			fm.setOrientation(LinearLayout.VERTICAL);
			_lytfm.setOrientation(LinearLayout.HORIZONTAL);
			_lytfm.setBackgroundColor(ADDConstants.COLOR.LYTHDR_BGCOLOR);
		}
		
		// layoutParams1 gives fm weight 1 when fm is added directly to the root, which happens for
		// panel types other than 0.
		LayoutParams layoutParams1 = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT,  (float)1.0);//weight
		layoutParams1.gravity=Gravity.CENTER;
		LayoutParams layoutParams2 = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT,  (float)0.0);//weight default 0
		LayoutParams layoutParams3 = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT,  (float)0.0);//weight default 0
		LayoutParams layoutParams_action = new LayoutParams(LayoutParams.FILL_PARENT, ((ADDInfo)Application.getTheApp().getDeviceInfo() ).getPxlFromDpi(32));//weight default 0
		layoutParams_action.gravity=Gravity.CENTER;
		layoutParams3.gravity=Gravity.CENTER;
		_headerfm.setLayoutParams(layoutParams2);
		_headerfm.setOrientation(LinearLayout.HORIZONTAL);
		
		
		ViewGroup bodyfieldmanager;
		// Only panel type 0 wraps fm in a separate body container; the other types leave
		// bodyfieldmanager null.
		if(_panelType == 0)
		{
			boolean bScroll = UseScrollView(container);
			if(bScroll)
			{
				_actionfm =  new LinearLayout(_Activity);
				LayoutParams layoutParams_action_row = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				layoutParams_action_row.gravity = Gravity.RIGHT;
				_actionfm.setLayoutParams(layoutParams_action_row);
				_actionfm.setOrientation(LinearLayout.HORIZONTAL);
				// Any move or scroll touch sets manuallyScrolled before the event goes on to the
				// normal ScrollView handling, so scrolling still works. After each layout pass,
				// onLayout tells the active screen's layout that loading completed, which requires
				// the activity to be an ADDScreenActivity.
				bodyfieldmanager = new ScrollView(_Activity){

					@Override
					public boolean onTouchEvent(MotionEvent ev) {
						final int action = ev.getAction();
						switch (action) {
							case MotionEvent.ACTION_MOVE:
							case MotionEvent.ACTION_SCROLL:
								manuallyScrolled = true;
								break;
						}
						return super.onTouchEvent(ev);
					}

					@Override
					protected void onLayout(boolean changed, int l, int t, int r, int b) {
						super.onLayout(changed, l, t, r, b);
						((ADDScreenActivity)_Activity).get_screen().getADDContainer().getLayout().LoadCompleted();
					}
				};


			}
			else
			{
				// Without scrolling, a FrameLayout holds fm at its laid-out size.
				bodyfieldmanager = new FrameLayout(_Activity);
			}
			bodyfieldmanager.addView(fm);
			bodyfieldmanager.setVerticalScrollBarEnabled(false);
			LayoutParams layoutParams4 = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, (float)1.0);//weight
			layoutParams4.gravity=Gravity.CENTER;
			bodyfieldmanager.setLayoutParams(layoutParams4);
			// Fill-viewport stretches fm to the visible height when its content is shorter, so
			// weighted children still fill the screen.
			if(bScroll) {
				((ScrollView) bodyfieldmanager).setFillViewport(true);
			}

		}
		else
		{
			// Types 1 and 2 add fm straight to the root with weight 1.
			fm.setLayoutParams(layoutParams1);
			bodyfieldmanager = null;
		}
		
		_footerfm.setLayoutParams(layoutParams3);
		_footerfm.setOrientation(LinearLayout.HORIZONTAL);
		
		// Header row omitted for panel type 1.
		if(_panelType != 1){
			_rootfm.addView(_headerfm);
		}

		// With sponsors on top, the ad strip sits just under the header unless the layout asks to
		// skip ads.
		if(Application.getTheConM(container.getLayout().getEventId()).GetSponsorOnTop())
		{
			if((!container.getLayout().isSkipAdd())){
				_rootfm.addView(_Adsfm);
			}
		}
		
		if(_panelType == 0)
		{
            _lytfm.setFocusable(true);
            _lytfm.setFocusableInTouchMode(true);
			_rootfm.addView(_lytfm);

		}
		
		// The body is a RelativeLayout, so the background image, watermark and content are
		// layered; views added later draw on top of earlier ones.
		if(_panelType == 0){
			_lytBody = new RelativeLayout(_Activity);
			RelativeLayout.LayoutParams lytParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			_lytBody.setLayoutParams(lytParams);

			_watermarkView = new ImageView(_Activity);
			RelativeLayout.LayoutParams layoutParams_adv = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
			layoutParams_adv.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			layoutParams_adv.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			_watermarkView.setLayoutParams(layoutParams_adv);
			_watermarkView.setBackgroundColor(Color.WHITE );

			_dashboardBGImageView = new ImageView(_Activity);
			_dashboardBGImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			_dashboardBGImageView.setBackgroundColor(Color.WHITE);
			RelativeLayout.LayoutParams layoutParams_bg = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
			_dashboardBGImageView.setLayoutParams(layoutParams_bg);

			// dashboard layout: background image depends on global config flag
			if(container.getLayout().getId() == 12002367)
			{
				// Only for the one layout id tested above. The background view is attached when
				// global config value "2321" parses to a nonzero integer; a missing or non-numeric
				// value is caught and leaves flg at 0.
				int flg =0;
				try {
					flg = Integer.parseInt(StoreMgr.getGlobalConfig(container.getLayout().getEventId()).GetValue("2321"));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				if(flg != 0 ) {
					_lytBody.addView(_dashboardBGImageView);
				}
			}

			// Marks the layout as showing a watermark, loads the image with the opacity parsed
			// from the layout's string, and attaches the watermark view behind the content.
			if(container.getLayout().isContainsWaterMark())
			{
				String waterMarkImage = container.getLayout().getWaterMarkImage();
				String waterMarkImageAlpha = container.getLayout().getWaterMarkImageOpaque();
				if (waterMarkImage != "" && waterMarkImage.length() > 0) {
					container.getLayout().setShowWatermark();
					addWatermark(waterMarkImage, Float.parseFloat(waterMarkImageAlpha));
					_lytBody.addView(_watermarkView);
				}
			}


		}
		// Non-null only for panel type 0.
		if(bodyfieldmanager!=null){

		    // Same test that created _actionfm earlier, so the action row is added above the body
		    // exactly when it exists.
		    if(UseScrollView(container))
                _rootfm.addView(_actionfm);


			if(_lytBody !=null)
			{
				// llF stacks the body and, when sponsors are at the bottom, the ad strip under it.
				// It is added after the background and watermark so it draws over them.
				LinearLayout llF = new LinearLayout(_Activity);
				LayoutParams fmLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				llF.setLayoutParams(fmLP);
				llF.setOrientation(LinearLayout.VERTICAL);
				llF.addView(bodyfieldmanager);
				if(!Application.getTheConM(container.getLayout().getEventId ()).GetSponsorOnTop()) {
					RelativeLayout.LayoutParams layoutParams_adv = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					layoutParams_adv.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
					layoutParams_adv.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
					_Adsfm.setLayoutParams(layoutParams_adv);
					llF.addView(_Adsfm);
				}
				_lytBody.addView(llF);
				_rootfm.addView(_lytBody);
			}
			else
				_rootfm.addView(bodyfieldmanager);
		}
		else
		{
			// For panel types other than 0, fm itself is placed in the root, since no body wrapper
			// was made.
			if(_lytBody!=null)
			{
				if(!Application.getTheConM(container.getLayout().getEventId ()).GetSponsorOnTop()) {
					RelativeLayout.LayoutParams layoutParams_adv = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					layoutParams_adv.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
					layoutParams_adv.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
					_Adsfm.setLayoutParams(layoutParams_adv);
					_Adsfm.setOrientation(LinearLayout.VERTICAL);
					_lytBody.addView(_Adsfm);
				}
				_lytBody.addView(fm);
				_rootfm.addView(_lytBody);
			}
			else
			{
				_rootfm.addView(fm);
			}

		}
		if((_panelType == 0) && (_lytBody == null))
		{
			_Adsfm.setOrientation(LinearLayout.VERTICAL);
			if(!Application.getTheConM(container.getLayout().getEventId ()).GetSponsorOnTop()) {
				_rootfm.addView(_Adsfm);
			}
		}
		
		// The footer, tagged "ftr", is added last so it sits under the body; only panel type 0
		// gets one.
		if(_panelType == 0)
		{
			_footerfm.setTag("ftr");
			_rootfm.addView(_footerfm);
		}
				
	}
	
	/**
	 * Panel for a single composite: type stays 1, so there is no header or title bar, and drawer
	 * mode is off.
	 */
	public ADDPanel(ADDContainer container, int compositeType){
		Init(container, compositeType, false);
	}
	
	
	/**
	 * Full-screen constructor with colours. Drawer mode is on, so panel type 0 wraps the root in a
	 * DrawerLayout.
	 */
	public ADDPanel(int iBodyColor, int iHeaderColor, int iFooterColor, int panelType, ADDContainer container){
		_panelType = panelType;
		bodyColor=iBodyColor;
		headerColor = iHeaderColor;
		footerColor = iFooterColor;
		Init(container, -1, true);
	}

	
	/**
	 * Typed panel without colours or drawer; the colour fields keep their defaults.
	 */
	public ADDPanel(int panelType, ADDContainer container){
		_panelType = panelType;
		Init(container, -1, false);
	}
	/**
	 * Also removes the view just before v when its tag is the "label" string, so a field and its
	 * caption leave together. If v is not a child, indexOfChild gives -1, getChildAt(-2) returns
	 * null, and only the removeView call runs.
	 */
	public void remove(View v) {
		int i = fm.indexOfChild(v);
		View vLabel = fm.getChildAt(i-1);
		if((vLabel!=null) && (vLabel.getTag()=="label"))
			fm.removeViewAt(i-1);
		
		fm.removeView(v);
	}

	/**
	 * Removes v alone and leaves any caption before it.
	 */
	public void removeView(View v){
		
		fm.removeView(v);
	}
	public void removeAll() {
		fm.removeAllViews();
	}

	/**
	 * Appends to the end of the body container.
	 */
	public void add(View v) {
		
		fm.addView(v);
	}

	/**
	 * Acts only when fm sits directly in a ScrollView, which happens for panel type 0 with
	 * scrolling. The scroll is posted so it runs after pending layout, when the content height is
	 * final.
	 */
	public void scrollfmToTop() {
		if(this.fm==null) {
			return;
		}
		
		ViewParent p = this.fm.getParent();
		if((p==null)||(!(p instanceof ScrollView)))
			return;
		
		final ScrollView sv=(ScrollView)p;
		
		((ScrollView)this.fm.getParent()).post(new Runnable() 
        {
                public void run() 
                {
                	// Checked when the posted task runs, so a drag between posting and running
                	// cancels the jump.
                	if(manuallyScrolled) {
                		return;
                	}
                    sv.fullScroll(View.FOCUS_UP);
                }
        });

	}
	

	public View getfooter() {
		return _footerfm;
	}
	
	
	/**
	 * Replaces any earlier ad with v, centred at its own size on a white strip.
	 */
	public void addAds(View v) {
		
		_Adsfm.removeAllViews();
		_Adsfm.setBackgroundColor(Color.WHITE);
		LayoutParams paramsimg = new LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, (float)0.0);
		paramsimg.gravity=Gravity.CENTER;
		v.setLayoutParams(paramsimg);
		
		LayoutParams paramsv = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, (float)0.0);
		paramsv.gravity=Gravity.CENTER;
		TextView vertdiv = new TextView(_Activity);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, (float)1.0);
		params.height = ((ADDInfo)Application.getTheApp().getDeviceInfo() ).getPxlFromDpi (0);
		vertdiv.setLayoutParams(params);
		vertdiv.setBackgroundColor(Color.GRAY);
		_Adsfm.addView(v);
	}
	
	
	/**
	 * Empties the given header or footer container before it is rebuilt.
	 */
	private void clearHFPanel(ViewGroup headerfm) {
		headerfm.removeAllViews();
	}
	/**
	 * Builds the label and image for a header (hdrtype 1) or footer (hdrtype 2). screenType is the
	 * panel type and decides the styling and which views are added.
	 */
	private void setHFPanel(Activity activity, ViewGroup headerfm, final String label, Bitmap img, int screenType, final int hdrtype, int color, Object eventid, final int eventId){
		TextView tv = new TextView(activity);
		tv.setText(label);
		BitmapDrawable bd = new BitmapDrawable(img);
		
		// The image view measures itself to keep the bitmap's aspect ratio at the offered width.
		// The result is recorded as the header height and reported to the active layout with
		// hdrtype.
		ImageView iv = new ImageView ( activity ) {
			@Override
			protected void onMeasure(int widthMeasureSpec,
					int heightMeasureSpec) {
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
					int width = MeasureSpec.getSize(widthMeasureSpec);
					
	                // Height equals intrinsic height times width divided by intrinsic width, in
	                // integers. For example, a 640x100 bitmap at width 1080 gives 108000/640,
	                // which is 168 pixels.
	                int height =  (getDrawable().getIntrinsicHeight() * width)/getDrawable().getIntrinsicWidth(); 
	                _headerHeight = height;
	                Application.getTheLM().getActiveLayout().setLastHeight(height, hdrtype);
	                // In drawer mode the drawer is pushed down so it opens under the header plus
	                // 25dp.
	                if(_isDrawerLayout) {
                        ((DrawerLayout.LayoutParams) _drawerLyt.getLayoutParams()).topMargin = height + ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(25);
                    }
	                setMeasuredDimension(width, height);

			}

		};
		iv.setAdjustViewBounds ( true );
		iv.setImageDrawable (bd);
		
		
			// Panel type 0 with header type 1 gets a full-width 40dp image that opens the ad link.
			// Other type-0 calls get a small image and a white label. Other panel types only style
			// the label.
			if(screenType==0)
			{
				
				if(hdrtype==1)
				{
					tv.setTextColor(Color.BLACK);
					iv.setScaleType (ImageView.ScaleType.FIT_XY);
					LayoutParams   paramsiv = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, (float)0.9);
					paramsiv.bottomMargin = 0;paramsiv.topMargin = 0;
					paramsiv.gravity=Gravity.CENTER;
					paramsiv.height = ((ADDInfo)Application.getTheApp().getDeviceInfo() ).getPxlFromDpi (40);
					iv.setLayoutParams(paramsiv);
					//This is where you will add Ads header details:
					
					final DAOAdData addata=Application.getTheAM(eventId).GetPtAd();
					// A click handler is attached only when the ad has a non-empty link.
					if(addata._LinkURL!=null && addata._LinkURL.length() > 0)
					{
					
						iv.setOnClickListener( new View.OnClickListener() {
	            
	            
							public void onClick(View v) {
							
								try {
									
									// open the advertiser link in a browser
									Intent i = new Intent();
									
									// Opens the link with a view intent in the browsable category,
									// started from the current screen activity.
									i.setAction(Intent.ACTION_VIEW);
									i.addCategory(Intent.CATEGORY_BROWSABLE);
									i.setData(Uri.parse(addata._LinkURL));
									
									ADDScreenActivity._currentActivity.startActivity(i);
									// audit the ad click
									String[] s = { String.valueOf(108), "0", "", String.valueOf(20012),String.valueOf(addata._AdvertiserID)};
									CommMgr.executeCL(true, new Cookie("ACTION", eventId), null, "auditAction", null, null, null, false, s);
									
								} catch(Exception e){
									
								}
							}
	        
						});
						
					}
				}
				else
				{
					tv.setTextColor(Color.WHITE);
					tv.setTextSize((float)10);
					LayoutParams   paramsiv = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, (float)1.0);
					paramsiv.gravity=Gravity.LEFT;
					paramsiv.leftMargin=((ADDInfo)Application.getTheApp().getDeviceInfo() ).getPxlFromDpi ( 0 );
					paramsiv.bottomMargin=((ADDInfo)Application.getTheApp().getDeviceInfo() ).getPxlFromDpi ( 0 );
					paramsiv.topMargin=((ADDInfo)Application.getTheApp().getDeviceInfo() ).getPxlFromDpi ( 0 );
					
					LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, (float)0.5);
					params.rightMargin = 0;
					tv.setLayoutParams (params);
					tv.setMaxHeight ( ((ADDInfo)Application.getTheApp().getDeviceInfo() ).getPxlFromDpi ( 0) );
					iv.setLayoutParams(paramsiv);
					tv.setLayoutParams (params);
					
					tv.setGravity(Gravity.CENTER);
				}
			}
			else
			{

				LayoutParams   paramsiv = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, (float)0.0);
				paramsiv.gravity=Gravity.LEFT;
				tv.setPadding(((ADDInfo)Application.getTheApp().getDeviceInfo() ).getPxlFromDpi ( 0), 0, 0, 0);
				tv.setTextColor(Color.WHITE);
				tv.setLayoutParams (paramsiv);
			}
				
		// The image is added only when a bitmap exists; setFooter passes null, so footers have no
		// image.
		if (img!=null)
			headerfm.addView (iv);
		// The type-0 main header shows only the image. Other type-0 headers add the label after
		// it. Other panel types add no label at all.
		if ((hdrtype ==1) && (screenType==0))
		{
			
		}
		else if(screenType==0)
			headerfm.addView (tv);
		tv.setBackgroundColor(color);
		// The container background colour is applied only for panel type 0.
		if(screenType==0)
		headerfm.setBackgroundColor( color );

		
		
	}
	
	/**
	 * Rebuilds the header. If sponsors are on top and ads are not skipped, it returns with the
	 * header left empty. Otherwise it prefers the ad bitmap chosen by getImage and falls back to
	 * the named resource.
	 */
	public void setTitle(final String title, String image, int EventId){

		clearHFPanel(_headerfm);
		if(Application.getTheConM(EventId).GetSponsorOnTop() && (!_container.getLayout().isSkipAdd()))
			return;
		String title1= title.trim();
		if(title1!=null){
			
			Bitmap img = null;
			
			{
				if(image != null)
				{
					final Activity activity = _Activity;
					// The ad manager is refreshed before reading the ad, so getImage sees the
					// current ad.
					Application.getTheAM(EventId).Refresh();
					img = getImage(Application.getTheAM(EventId).GetPtAd(), 40);
					if(img == null) {
						// The cache key is only the orientation, so the bitmap first decoded for
						// an orientation is reused for any later image name.
						Integer key = activity.getResources().getConfiguration().orientation;
						if (_headerbmp.containsKey(key))
							img = _headerbmp.get(key);
						else {
							img = BitmapFactory.decodeResource(activity.getResources(), ADDUtil.getResource(image));

							_headerbmp.put(key, img);
						}
					}
					if(img == null) {
						Integer key = activity.getResources().getConfiguration().orientation;
						if (_headerbmp.containsKey(key))
							img = _headerbmp.get(key);
						else {
							img = BitmapFactory.decodeResource(activity.getResources(), ADDUtil.getResource(image));

							_headerbmp.put(key, img);
						}
					}
				}
			}

			
		// Reports the raw bitmap height at once; the image view's onMeasure later overwrites it
		// with the scaled height.
		if(((Application.getTheLM().getActiveLayout())!=null) && (img!=null))
			Application.getTheLM().getActiveLayout().setLastHeight(img.getHeight(), 1);
			// Header type 1 with _panelType as the screen type selects the full-width ad image
			// path for panel type 0.
			setHFPanel(_Activity, _headerfm, title1, img, _panelType, 1, headerColor, null, EventId);
		}
	}
	
	/**
	 * Chooses among up to four ad bitmaps by comparing each integer width/height ratio to the
	 * screen width in dp divided by type. Bitmaps are tried in the order _imgBitmap, _imgBitmap3,
	 * _imgBitmap2, _imgBitmap4, and the last one is the fallback.
	 */
	Bitmap getImage(DAOAdData addata, int type) {
		try
		{
	
			 Display d = _Activity.getWindowManager().getDefaultDisplay(); 
			   int width = d.getWidth();
			   
			   // screen width in dpi divided by the given factor
			   int screenratio = ((ADDInfo)Application.getTheApp().getDeviceInfo() ).getDpiFromPxl ( width ) / type;
			   
			   Application.getTheApp().GetDeviceFactory().GetUtil();
			   // A missing bitmap leaves its ratio at 0, which never passes a positive
			   // screenratio.
			   int imageratio = 0,imageratio_2 = 0,imageratio_3  = 0,imageratio_4 = 0;
			    
			   if(addata._imgBitmap!=null ){
				   Bitmap b = (Bitmap)addata._imgBitmap;
				   imageratio = b.getWidth()/b.getHeight();
			   }
			   
			   if( addata._imgBitmap3!=null ){
				   Bitmap b = (Bitmap)addata._imgBitmap3;
				   imageratio_2 = b.getWidth()/b.getHeight();
			   }
			   // Fills gaps in the ad data itself: a missing second bitmap takes the third's, and
			   // a missing fourth takes the second's.
			   if(addata._imgBitmap2==null)
			   {
				   addata._imgBitmap2 = addata._imgBitmap3;
			   }
			   
			   if( addata._imgBitmap2!=null ){
				   Bitmap b = (Bitmap)addata._imgBitmap2;
				   imageratio_3 = b.getWidth()/b.getHeight();
			   }
			   if(addata._imgBitmap4==null)
			   {
				   addata._imgBitmap4 = addata._imgBitmap2;
			   }
			   
			   if( addata._imgBitmap4!=null ){
				   Bitmap b = (Bitmap)addata._imgBitmap4;
				   imageratio_4 = b.getWidth()/b.getHeight();
			   }
			   
			   // the decision is based on width only
			   if( imageratio >= screenratio )
			   {
				   return (Bitmap)addata._imgBitmap;
			   }
			   if( imageratio_2 >= screenratio )
			   {
				   return (Bitmap)addata._imgBitmap3;
			   }
			   if( imageratio_3 >= screenratio )
			   {
				   return (Bitmap)addata._imgBitmap2;
			   }
			   
			   if( imageratio_4 >= screenratio )
			   {
				   return (Bitmap)addata._imgBitmap4;
			   }
			   
			   return (Bitmap)addata._imgBitmap4;
		}
		catch(Exception e)
		{
			// Any failure is logged and returns null, which setTitle treats as no ad bitmap and
			// replaces with the resource image.
			RenvoliaException.InnerException(e);
			return null;
		}
	}
	
	
	/**
	 * The first call creates a single-line, bold, 18dp title that scrolls as a marquee; later
	 * calls only change its text.
	 */
	public void setLytTitle(final String title){
		if(_lytfm.getChildCount() == 0)
		{
			// create controls
			TextView tv = new TextView(_Activity);
			tv.setText(title);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
			
			tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
			tv.setTextColor(Color.BLACK);
			LayoutParams   paramsiv = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, (float)1.0);
			tv.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			paramsiv.gravity=Gravity.CENTER;
			tv.setLayoutParams(paramsiv);
			
			tv.setLines(1);
			tv.setMaxLines(1);
			tv.setHorizontalScrollBarEnabled( true ); // make a horizontal scroll bar for it
			tv.setMarqueeRepeatLimit(1);
			tv.setInputType(InputType.TYPE_NULL);
			// Selection is required for a marquee-ellipsized TextView to actually scroll.
			tv.setSelected(true);
			tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			
			_lytfm.removeAllViews();
			_lytfm.addView(tv);
			_lytfm.setGravity(Gravity.CENTER);
		}
		else
		{
			// The title must be at index 0, or at index 1 once showHome has inserted the home
			// button at index 0; the cast expects a TextView there.
			int i=0;
			if(_lytfm.getChildCount() > 1)
				i = 1;
		TextView tv_existing = (TextView)_lytfm.getChildAt(i);
		tv_existing.setText(title);
		}
		
		
	}
	/**
	 * Rebuilds the footer as a text label in footerColor with no image; a null label leaves the
	 * footer empty.
	 */
	public void setFooter(final String label, String image, int eventId ){
		
		clearHFPanel(_footerfm);
		if(label!=null){
			setHFPanel(_Activity, _footerfm, label, null, _panelType,  2, footerColor, null, eventId);
		} 
		_footerfm.invalidate();
	}

	/**
	 * Decoded on first call and then shared by every panel.
	 */
	public static Bitmap getNotificationBitmap(Activity activity) {
		
		if(_notificationbmp==null)
			_notificationbmp = BitmapFactory.decodeResource(activity.getResources(), ADDUtil.getResource("notification.png"));
		
		return _notificationbmp;
	}
	
	/**
	 * Builds the progress pair on first call, because showSync adds it to the title bar later. It
	 * returns the static cached bitmap for "updatedark.png" or "syncing.png", and null for any
	 * other name.
	 */
	public Bitmap getSyncBitmap(Activity activity, String image) {
		
		if(_myProgress==null)	
		{
			_myProgress = new LinearLayout(activity);
			_myProgress.setOrientation(LinearLayout.VERTICAL);
		ProgressBar p1= new ProgressBar(activity, null, android.R.attr.progressBarStyleSmallInverse);
		ProgressBar p2= new ProgressBar(activity, null, android.R.attr.progressBarStyleSmall);
		_myProgress.addView(p1);
		_myProgress.addView(p2);
		}
		if(image.equals("updatedark.png"))
		{
        if(_syncBitmap==null)
        {
			_syncBitmap = BitmapFactory.decodeResource(activity.getResources(), ADDUtil.getResource(image));
        }
		return _syncBitmap;
		}
		else if(image.equals("syncing.png"))
		{
	        if(_syncInProgressBitmap==null)
	        {
	        	_syncInProgressBitmap = BitmapFactory.decodeResource(activity.getResources(), ADDUtil.getResource(image));
	        }
			return _syncInProgressBitmap;
		}
		   
		return null;
		
	}
	

    /**
     * Adds a notification button to the header once; passing show as false does nothing. Header
     * child 0 must be an ImageView, as setTitle creates when it has a bitmap.
     */
    public void showNotification(final boolean show, final String image, final int EventId){
    if((show) && (!_notificationvisible))
    {
        Bitmap bitmap = null;
        bitmap = getNotificationBitmap(_Activity);

        BitmapDrawable ld = new BitmapDrawable(bitmap);
        ld.setGravity(Gravity.CENTER);

        ImageButton btn = new ImageButton(_Activity);
        btn.setImageDrawable(ld);
        btn.setPadding(((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(1), 0, ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(1), ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(1));
        btn.setBackgroundColor (Color.WHITE);
        btn.setHapticFeedbackEnabled(true);
        btn.setTag("NOTIFY");
        btn.setOnClickListener(new ClickHandler());
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0);
        params.rightMargin = ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(0);
        params.gravity = Gravity.CENTER;
        params.height = ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(25);
        btn.setLayoutParams(params);
        ImageView c = (ImageView) _headerfm.getChildAt(0);
        
        LayoutParams layoutParams = (LayoutParams)c.getLayoutParams();
        // The header image's left padding is (left padding + 45 + right padding) / 2, passed to
        // getPxlFromDpi. For example, paddings of 3 and 3 give 51/2, which is 25.
        int e = btn.getPaddingLeft()+45+btn.getPaddingRight();
        
        e+=0;
        e/=2;
        e = (int)(e);
        c.setPadding(((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(e), 0, 0, 0);
        
        
        _headerfm.addView(btn);
        _notificationvisible= true;
    }
    }

    /**
     * Queues the update on the application's task queue with the default home image; the same
     * pattern is used for sync, side menu and search.
     */
    public void showHome(final boolean show){
        Runnable task = new Runnable() {
            public void run() {
                ADDPanel.this.showHome(show, "addhomedark.png");
            }
        };
        Application.getTheApp().Enqueue(task);
    }
    /**
     * Hiding does not remove the button: it gets a transparent 128x128 bitmap and the placeholder
     * tag, which ClickHandler ignores, so the button keeps its slot.
     */
    public void showHome(boolean show, String image){
        if(image == null)
            image = "addhomedark.png";
        Bitmap bitmap;
        if(show) {
            bitmap = BitmapFactory.decodeResource(_Activity.getResources(), ADDUtil.getResource(image));
        }
        else {
            bitmap = Bitmap.
                    createBitmap(128, 128,
                            Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.TRANSPARENT);
        }
        BitmapDrawable ld = new BitmapDrawable(bitmap);
        ld.setGravity(Gravity.CENTER);


        final Rect rect = new Rect();
        final Paint paint = new Paint();

        ImageButton btn;

        if(_homeView == null) {
            // Draws a 3px outline in the title-bar colour around the visible area. The rect and
            // paint come from the call that created the button and are reused on every draw.
            btn = new ImageButton(_Activity) {
                @Override
                protected void onDraw(Canvas canvas) {
                    super.onDraw(canvas);

                    // set the paint's style to STROKE: think of a wireframe
                    paint.setStyle(Paint.Style.STROKE);

                    // set the rectangle's color
                    paint.setColor(ADDConstants.COLOR.LYTHDR_BGCOLOR);

                    // set the rectangle's width in pixels
                    paint.setStrokeWidth(3);

                    // draw a rectangle around the visible bounds of the View
                    getLocalVisibleRect(rect);
                    canvas.drawRect(rect, paint);
                }

            };
        }
        else
            btn = (ImageButton)_homeView ;
        btn.setImageDrawable(ld);

        btn.bringToFront();
        btn.setHapticFeedbackEnabled(true);
        if(show)
            btn.setTag("HOME");
        else
            btn.setTag("HOMEPLACEHOLDER");
        // Each call sets a new ClickHandler, replacing the previous listener.
        btn.setOnClickListener(new ClickHandler());
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 0);
        params.gravity|= Gravity.LEFT;
        params.height = ((ADDInfo)Application.getTheApp().getDeviceInfo() ).getPxlFromDpi ( 25);
        // The button is 25dp square plus its left padding in width.
        params.width = params.height + btn.getPaddingLeft();
        btn.setLayoutParams(params);
        btn.setScaleType(ImageView.ScaleType.CENTER_CROP);
        btn.setBackgroundColor(Color.TRANSPARENT);
        // Vertical padding is cleared so the icon fills the 25dp height; horizontal padding is
        // kept.
        btn.setPadding(btn.getPaddingLeft(), 0, btn.getPaddingRight(), 0);
        if(_homeView == null) {
            _homeView = btn;
            // Inserted at index 0, so the home button is leftmost and the title moves to index 1.
            _lytfm.addView(btn,0);
        }
    }
	public void setSyncProgress(boolean syncProgress)
	{
		_syncProgress = syncProgress;
	}
	public boolean getSyncProgress()
	{
		return _syncProgress;
	}

	public void showSync(final boolean show){
        Runnable task = new Runnable() {
            public void run() {
                ADDPanel.this.showSync(show, "updatedark.png");
            }
        };
        Application.getTheApp().Enqueue(task);
	}

    /**
     * Hiding is done by calling again with the in-progress image, which hides the button and shows
     * the spinner. The outer call then sets _syncVisible to false.
     */
    public void showSync(boolean show, String image) {
        if (image == null)
            image = "updatedark.png";
        if(show) {
            Bitmap bitmap = null;
            // True for the in-progress image; in that state the button is hidden and the spinner
            // takes its place.
            final boolean sync_in_progress = (image == "syncing.png");
            // Also builds _myProgress on first use, so the UI-thread task below always finds it.
            bitmap = getSyncBitmap(_Activity, image);
            BitmapDrawable ld = new BitmapDrawable(bitmap);
            ld.setGravity(Gravity.CENTER);

            ImageButton btn;


            if (_syncView == null) {

                btn = new ImageButton(_Activity) {
                    @Override
                    protected void onDraw(Canvas canvas) {
                        super.onDraw(canvas);

                        Rect rect = new Rect();

                        // set the paint's style to STROKE: think of a wireframe
                        Paint paint = new Paint();
                        paint.setStyle(Paint.Style.STROKE);

                        // set the rectangle's color
                        paint.setColor(Color.TRANSPARENT);

                        // set the rectangle's width in pixels
                        paint.setStrokeWidth(3);

                        // draw a rectangle around the visible bounds of the View
                        getLocalVisibleRect(rect);
                        canvas.drawRect(rect, paint);
                    }

                };
            } else
                btn = (ImageButton) _syncView;
            btn.setImageDrawable(ld);
            btn.bringToFront();
            btn.setHapticFeedbackEnabled(true);
            btn.setTag("SYNC");
            btn.setOnClickListener(new ClickHandler());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0);
            params.gravity = Gravity.RIGHT;
            params.height = ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(25);
            params.width = params.height;
            params.width = (params.height + btn.getPaddingRight());
            btn.setLayoutParams(params);

            // The title bar height is set to the 25dp button height, which keeps every button in
            // the bar the same height.
            _lytfm.getLayoutParams().height = params.height;
            int r = btn.getPaddingLeft() + btn.getPaddingRight();
            r += 0;
            r /= 2;
            ((ADDInfo)Application.getTheApp().getDeviceInfo() ).getPxlFromDpi (r);
            btn.setScaleType(ImageView.ScaleType.CENTER_CROP);
            btn.setBackgroundColor(Color.TRANSPARENT);

            btn.setPadding(btn.getPaddingLeft(), 0, btn.getPaddingRight(), 0);
            if (_syncView == null) {
                _syncView = btn;
                _lytfm.addView(btn);
            }
            // 12dp of right padding keeps the spinner clear of the title bar edge.
            final int rightPaddingSyncIcon = ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(12);
            if (sync_in_progress)
                btn.setVisibility(View.GONE);
            else {
                // Re-adds the button if it is no longer in the title bar, then shows it.
                if (_lytfm.indexOfChild(btn) == -1)
                    _lytfm.addView(btn);
                btn.setVisibility(View.VISIBLE);
            }

            // The spinner is added on first in-progress use. Which of its two bars shows depends
            // on whether the screen has a composite matching (4, 3).
            _Activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (sync_in_progress) {

                        if (_lytfm.indexOfChild(_myProgress) == -1) {
                            _lytfm.addView(_myProgress);
                            _myProgress.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                            _myProgress.setPadding(0, 0, rightPaddingSyncIcon, 0);
                        }
                        _myProgress.setVisibility(View.VISIBLE);
                        if (((ADDScreenActivity) _Activity).get_screen().HasCompositeType(4, 3)) {
                            _myProgress.getChildAt(0).setVisibility(View.GONE);
                            _myProgress.getChildAt(1).setVisibility(View.VISIBLE);
                        } else {
                            _myProgress.getChildAt(1).setVisibility(View.GONE);
                            _myProgress.getChildAt(0).setVisibility(View.VISIBLE);
                        }
                    } else {
                        _myProgress.setVisibility(View.GONE);
                    }

                }
            });
            _lytfm.setGravity(Gravity.CENTER);
        }
        else
        {
            showSync(true,"syncing.png");
        }

        _syncVisible = show;
    }



    /**
     * Queues the side menu button update with the default image.
     */
    public void showSlideMenu(final boolean show){
        Runnable task = new Runnable() {
            public void run() {
                ADDPanel.this.showSlideMenu(show, "sidemenudark.png");
            }
        };
        Application.getTheApp().Enqueue(task);
    }
    /**
     * Same lazy button pattern as showHome, but the button is appended at the end of the title bar
     * with the SLIDEMENU tag.
     */
    public void showSlideMenu(boolean show, String image){
        if(image == null)
            image = "sidemenudark.png";
        Bitmap bitmap;
        if(show) {
            bitmap = BitmapFactory.decodeResource(_Activity.getResources(), ADDUtil.getResource(image));
        }
        else {
            bitmap = Bitmap.
                    createBitmap(128, 128,
                            Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.TRANSPARENT);

        }
        BitmapDrawable ld = new BitmapDrawable(bitmap);
        ld.setGravity(Gravity.CENTER);


        final Rect rect = new Rect();
        final Paint paint = new Paint();

        ImageButton btn;
        if(_slideMenuView == null) {
            btn = new ImageButton(_Activity) {
                @Override
                protected void onDraw(Canvas canvas) {
                    super.onDraw(canvas);

                    // set the paint's style to STROKE: think of a wireframe
                    paint.setStyle(Paint.Style.STROKE);

                    // set the rectangle's color
                    paint.setColor(ADDConstants.COLOR.LYTHDR_BGCOLOR);

                    // set the rectangle's width in pixels
                    paint.setStrokeWidth(3);

                    // draw a rectangle around the visible bounds of the View
                    getLocalVisibleRect(rect);
                    canvas.drawRect(rect, paint);
                }

            };
        }
        else
            btn = (ImageButton)_slideMenuView ;

        btn.setImageDrawable(ld);

        btn.bringToFront();
        btn.setHapticFeedbackEnabled(true);
        if(show)
            btn.setTag("SLIDEMENU");
        else
            btn.setTag("SLIDEMENUPLACEHOLDER");
        btn.setOnClickListener(new ClickHandler());
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 0);
        params.gravity|= Gravity.RIGHT;
        params.height = ((ADDInfo)Application.getTheApp().getDeviceInfo() ).getPxlFromDpi ( 25);
        // Width is 25dp plus the right padding, to match the right-aligned placement.
        params.width = params.height + btn.getPaddingRight();
        btn.setLayoutParams(params);
        btn.setScaleType(ImageView.ScaleType.CENTER_CROP);
        btn.setBackgroundColor(Color.TRANSPARENT);

        btn.setPadding(btn.getPaddingLeft(), 0, btn.getPaddingRight(), 0);
        if(_slideMenuView == null) {
            _slideMenuView = btn;
            _lytfm.addView(btn);
        }

    }

    /**
     * Relative paths and http or https addresses are fetched asynchronously through ImageMgr and
     * applied in the callback; any other name is loaded as an app drawable at once. Exceptions are
     * swallowed and leave the watermark blank.
     */
    public void addWatermark(String image, float alfa){
        if((_watermarkView == null)||(image.length() ==0)){
            return;
        }
        try {
			if(image.startsWith("./")||image.startsWith("../")||image.startsWith("http://")||image.startsWith("https://")){
				ImageMgr.getImage(new Cookie("GET_IMAGE", "", _watermarkView, Application.getMasterEventId()), image, new INotify() {
					@Override
					public void Notify(ExecutionContext context, Response res) {
						// The target view comes back as the cookie's second context, the view
						// passed when the request was made.
						ImageView iv = (ImageView) ((Cookie) context.getCookie()).getContext2();
						if (res.getError().getErrorCode() == 0) {
							if (res != null) {
								byte[] b = (byte[]) (res.getRetObject());
								if (b != null && b.length != 0) {
									Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
									iv.setImageDrawable(new BitmapDrawable(bitmap));
									iv.invalidate();
									_watermarkView = iv;
									// Opacity from 0 to 1 is scaled to 0..255; for example, 0.4
									// becomes round(102.0), which is 102.
									int alphaInt = Math.round(alfa*255);
									_watermarkView.setAlpha(alphaInt);//alpha is a value from 0..255
								}
							}
						}
					}
				});
			}
			else {
				Drawable d = null;
				d = _Activity.getResources().getDrawable(ADDUtil.getResource(image));
				if (d != null) {
					_watermarkView.setImageDrawable(d);
					int a = Math.round(alfa * 255);
					_watermarkView.setAlpha(a);//alpha is a value from 0..255
				}
			}
        }
        catch (Exception ex){

        }
    }
    /**
     * Same loading rules as addWatermark, but a failed download, an empty result or a non-zero
     * error code turns the main panel's body background white.
     */
    public void addDashBoardBGImage(final String image, float alfa){
        if((_dashboardBGImageView == null)||(image.length() ==0)){
            return;
        }
        try {
			if(image.startsWith("./")||image.startsWith("../")||image.startsWith("http://")||image.startsWith("https://")){

				ImageMgr.getImage(new Cookie("GET_IMAGE", "", _dashboardBGImageView, Application.getMasterEventId()), image, new INotify() {
					@Override
					public void Notify(ExecutionContext context, Response res) {
						ImageView iv = (ImageView) ((Cookie) context.getCookie()).getContext2();
						if (res.getError().getErrorCode() == 0) {
							if (res != null) {
								byte[] b = (byte[]) (res.getRetObject());
								if (b != null && b.length != 0) {
									Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
									iv.setImageDrawable(new BitmapDrawable(bitmap));
									iv.invalidate();
									_dashboardBGImageView = iv;
									int alphaInt = Math.round(alfa*255);
									_dashboardBGImageView.setAlpha(alphaInt);//alpha is a value from 0..255
									// The body is reached through the container's main panel,
									// which must be a panel-type-0 body for the RelativeLayout
									// cast to succeed.
									RelativeLayout rv = (RelativeLayout)_container.getmainpanel().getLytBodyManager();
									rv.invalidate();
								}
								else
								{
									RelativeLayout rv = (RelativeLayout)_container.getmainpanel().getLytBodyManager();
									rv.setBackgroundColor(Color.WHITE);
									rv.invalidate();
								}
							}
							else
							{
								RelativeLayout rv = (RelativeLayout)_container.getmainpanel().getLytBodyManager();
								rv.setBackgroundColor(Color.WHITE);
								rv.invalidate();
							}
						}
						else
						{
							RelativeLayout rv = (RelativeLayout)_container.getmainpanel().getLytBodyManager();
							rv.setBackgroundColor(Color.WHITE);
							rv.invalidate();
						}
					}
				});
			}
			else {
				Drawable d = null;
				d = _Activity.getResources().getDrawable(ADDUtil.getResource(image));
				if (d != null) {
					_dashboardBGImageView.setImageDrawable(d);
					int a = Math.round(alfa * 255);
					_dashboardBGImageView.setAlpha(a);//alpha is a value from 0..255
				}
			}
        }
        catch (Exception ex)
        {

        }
    }
    /**
     * Queues the search button update with the default image.
     */
    public void showAdvancedSearch(final boolean show){
        Runnable task = new Runnable() {
            public void run() {
                ADDPanel.this.showAdvancedSearch(show, "searchdark.png");
            }
        };
        Application.getTheApp().Enqueue(task);

    }

    /**
     * Same lazy button pattern as showSlideMenu, with the ADVSEARCH tag; when hidden, the
     * placeholder tag makes clicks do nothing.
     */
    public void showAdvancedSearch(boolean show, String image){
        if(image == null)
            image = "searchdark.png";
        Bitmap bitmap;
        if(show) {
            bitmap = BitmapFactory.decodeResource(_Activity.getResources(), ADDUtil.getResource(image));
        }
        else {
            bitmap = Bitmap.
                    createBitmap(128, 128,
                            Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.TRANSPARENT);
        }
        BitmapDrawable ld = new BitmapDrawable(bitmap);
        ld.setGravity(Gravity.CENTER);


        final Rect rect = new Rect();
        final Paint paint = new Paint();

        ImageButton btn;

        if(_advSearchView == null) {
            btn = new ImageButton(_Activity) {
                @Override
                protected void onDraw(Canvas canvas) {
                    super.onDraw(canvas);

                    // set the paint's style to STROKE: think of a wireframe
                    paint.setStyle(Paint.Style.STROKE);

                    // set the rectangle's color
                    paint.setColor(ADDConstants.COLOR.LYTHDR_BGCOLOR);

                    // set the rectangle's width in pixels
                    paint.setStrokeWidth(3);

                    // draw a rectangle around the visible bounds of the View
                    getLocalVisibleRect(rect);
                    canvas.drawRect(rect, paint);
                }

            };
        }
        else
            btn = (ImageButton)_advSearchView ;

        btn.setImageDrawable(ld);

        btn.bringToFront();
        btn.setHapticFeedbackEnabled(true);
        if(show)
            btn.setTag("ADVSEARCH");
        else
            btn.setTag("ADVSEARCHPLACEHOLDER");
        btn.setOnClickListener(new ClickHandler());
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 0);
        params.gravity|= Gravity.RIGHT;
        params.height = ((ADDInfo)Application.getTheApp().getDeviceInfo() ).getPxlFromDpi ( 25);
        params.width = params.height + btn.getPaddingRight();
        btn.setLayoutParams(params);
        btn.setScaleType(ImageView.ScaleType.CENTER_CROP);
        btn.setBackgroundColor(Color.TRANSPARENT);

        btn.setPadding(btn.getPaddingLeft(), 0, btn.getPaddingRight(), 0);
        if(_advSearchView == null) {
            _advSearchView = btn;
            _lytfm.addView(btn);
        }
    }
		
		/**
		 * Dialog opened by the sync button. onCreate stores the current state as "1" or "0" button
		 * tags, and onClick reads those tags to choose the opposite action.
		 */
		class SettingsDialog extends Dialog implements android.view.View.OnClickListener{


		
			private Button autosyncButton;
			private Button connectionButton;
			private Button syncnowButton;
					
			private Button cancelButton;
		
			public SettingsDialog(Context context)
			{
				super(context);
			}
		
			protected void onCreate(Bundle bundle)
			{
				super.onCreate(bundle);
				this.setTitle("App Data Synch");
					
				this.setContentView(ADDConstants.CustomR.layout.settingsdialog());
				
				TextView myTextView = (TextView) findViewById(ADDConstants.CustomR.id.SettingsDialog.Explanation());
				
				myTextView.setText("The app synchronizes automatically. Typically you do not need to manually sync.\nSelect 'Sync Now' to synchronize server data with your device.");

				myTextView.setMovementMethod(LinkMovementMethod.getInstance());
				
				cancelButton = (Button) findViewById(ADDConstants.CustomR.id.SettingsDialog.cancelButton());
				
				connectionButton = (Button) findViewById(ADDConstants.CustomR.id.SettingsDialog.connectionButton());
			
				autosyncButton = (Button) findViewById(ADDConstants.CustomR.id.SettingsDialog.autosyncButton());
			
				syncnowButton = (Button) findViewById(ADDConstants.CustomR.id.SettingsDialog.syncnowButton());
			
				
				
				cancelButton.setOnClickListener(this);
				connectionButton.setOnClickListener(this);
				autosyncButton.setOnClickListener(this);
				syncnowButton.setOnClickListener(this);
				
				// Auto-sync counts as on when the global config value is positive; the button then
				// offers to disable it.
				boolean bAutoSyncPossible= StoreMgr.getGlobalConfig(Application.getMasterEventId()).GetMCAutoSync()>0;
				if(bAutoSyncPossible)
				{
					autosyncButton.setText(ADDConstants.CustomR.string.disable_periodic_sync());
					autosyncButton.setTag("1");
				}
				else
				{
					autosyncButton.setText(ADDConstants.CustomR.string.enable_periodic_sync());			
					autosyncButton.setTag("0");
				}		
				// When connected, the button offers to go offline; the tag records the current
				// state for onClick.
				if(Application.WorkConnected()){
					connectionButton.setText(ADDConstants.CustomR.string.work_disconnected());			
					connectionButton.setTag("1");
				}
				else
				{
					connectionButton.setText(ADDConstants.CustomR.string.work_connected());
					connectionButton.setTag("0");
				}                
			}
	
			/**
			 * Each branch compares the clicked id. Every click, cancel included, ends by
			 * dismissing the dialog.
			 */
			public void onClick(View v) {
				int id = v.getId();        
				
				if(id==ADDConstants.CustomR.id.SettingsDialog.syncnowButton())
				{
					// Manual sync runs only when a user id greater than zero is stored for the
					// master event.
					if(Application.getUserId(Application.getMasterEventId()) > 0)
					{
						Application.getTheVM().syncDataUser();
					}
				}        
	
				if(id==ADDConstants.CustomR.id.SettingsDialog.autosyncButton())
				{
					ErrorObject er = new ErrorObject(0, "");        
					ActionRequestLocal arlocal= new ActionRequestLocal("",null,null,null, Application.getMasterEventId());						

					DAOOpResult result;
					// Tag "1" means auto-sync is currently on, so it is disabled. The result
					// message is shown as a status either way.
					if(autosyncButton.getTag().toString().compareTo("1") == 0)
					{
						result = arlocal.DisableSync(er);
					}
					else
					{
						result = arlocal.EnableSync(er);
					}        	

					Application.getTheApp().GetDeviceFactory().GetConfirmation().showStatus(result.getMessage());        		        		
				}	
				
				if(id==ADDConstants.CustomR.id.SettingsDialog.connectionButton())
				{
					String msg="";
					// config key 11: selected connection status
					if(connectionButton.getTag().toString().compareTo("1") == 0)
					{
						// Writes the offline-mode value opposite to the current tag, and the
						// status message names the new mode.
						Application.getTheConfigMgr().setValue(Constants.ConfigId.CONFIG_ID_OFFLINE_MODE, "0", Application.getMasterEventId());			                			
						msg = "You are now working offline.";
					}
					else
					{
						Application.getTheConfigMgr().setValue(Constants.ConfigId.CONFIG_ID_OFFLINE_MODE, "1", Application.getMasterEventId());			                			
						msg = "You are now working connected.";
					}

					Application.getTheApp().GetDeviceFactory().GetConfirmation().showStatus(msg);        		        		
				}
				
				

				this.dismiss();


			}

			
		}
		
		/**
		 * Dispatches on the button's string tag. Placeholder tags match no branch, so hidden
		 * buttons do nothing; the tag must be a non-null String.
		 */
		class ClickHandler implements android.view.View.OnClickListener
		{
			public void onClick(View v)
			{
				String s = (String)v.getTag();
				if(s.equals("SYNC"))	
				{
					Context context = v.getContext();
					SettingsDialog settingsdialog = new SettingsDialog(context);
					settingsdialog.show();
				}
				else if(s.equals("HOME"))
				{
					try {
						// On the master event it goes to the master home. Otherwise it first
						// reverts the layout stack to the event home, then goes home for the
						// current event.
						if (Application.getTheLM().getActiveLayout().getEventId() == Application.getMasterEventId()) {
							Application.getTheLM().goMasterHomeAndRefresh(Application.getMasterEventId());
						} else {
							Application.getTheLM().manageStackForRevertToEventHome();
							Application.getTheLM().goHomeAndRefresh(Application.getCurrentEventId());
						}
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}
				}
				else if(s.equals("SLIDEMENU"))
				{
					// The side-menu layout is chosen from the active layout's event. Nothing
					// happens unless the drawer exists, which is only in drawer mode with panel
					// type 0.
					int eventId = Application.getTheLM().getActiveLayout().getEventId ();
					int side_menu_lid = Application.getTheLM().layoutForSideMenuForEvent (eventId);
                    if(_drawerLyt!=null) {
						try {
                            // Old drawer content is cleared before loading. The drawer still opens
                            // if loading throws, because the exception is caught first.
                            if (_drawerLyt.getChildAt(0) != null)
                                _drawerLyt.removeAllViews();
							Application.getTheLM().LoadSlideMenu(side_menu_lid, eventId);
						}
						catch (RenvoliaException e) {e.printStackTrace();}
                        drawer.openDrawer(Gravity.RIGHT);
                    }

				}
				else if(s.equals("ADVSEARCH"))
				{
					// request the advanced search from the active layout
					Application.getTheLM().getActiveLayout().Notify(41, -1, null, null, null, null);
				}
				else if(s.equals("NOTIFY"))
				{
					// Shows notifications for the active layout's event.
					Application.getTheNM(Application.getTheLM().getActiveLayout().getEventId ()).showNotifications(Application.getTheLM().getActiveLayout().getEventId ());
				}
				
			}
		}
}
