/*
 * Backs a framework layout with an ADDMainScreen and a main ADDPanel. The constructor creates the
 * screen and calls create, which hands the load callback to the screen. create2 builds the main
 * panel with title and footer and adds its root view and drawer to the screen. addPanel,
 * showNotification and addWatermark use _mainpanel without a null check, so they need create2 to
 * have run first. Sync, home and slide-menu controls are skipped for three fixed layout ids.
 */
package renvolia.mobile.app.ui;

import android.graphics.Color;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;

import renvolia.mobile.app.ADDMainScreen;
import renvolia.mobile.app.ADDScreenActivity;
import renvolia.mobile.framework.ICallBack;
import renvolia.mobile.framework.ui.IDevContainer;
import renvolia.mobile.framework.ui.Layout;

import java.util.Vector;

public class ADDContainer implements IDevContainer {

	ADDMainScreen screen=null;
	public ADDSlideMenu _slideMenu;

	public ADDPanel _mainpanel;
	Layout _layout;
	String _title;
	String _logo;
	String _footer;
	String _footerlogo;

	Vector _loadContext;

	public ADDContainer(int clientId, int eventId, String title, String logo,
			int width, String footer, String footerlogo, ICallBack loadCallback, Layout layout) {
		screen=new ADDMainScreen(this);
		// Title, logo, footer and layout are stored before create, so they are already set if
		// create2 runs during that call.
		_title=title;
		_logo=logo;
		_footer=footer;
		_footerlogo=footerlogo;
		_layout=layout;
		create(loadCallback);

	}
	public void setSlideMenu(ADDSlideMenu menu)
	{
		_slideMenu=menu;
	}
	@Override
	public void setLayout(Layout layout) {
		_layout = layout;
	}

	public Layout getLayout() {
		return this._layout;
	}

	public void addPanel(ADDPanel panel) {
		// Adds the given panel's root view into the main panel's view.
		_mainpanel.add(panel.getRootFieldManager());

	}

	@Override
	public ADDPanel getmainpanel() {
		return _mainpanel;
	}

	@Override
	public void create(ICallBack loadCallback) {
		screen.create(loadCallback);
	}

	@Override
	public void create2() {
		_mainpanel=new ADDPanel(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Color.DKGRAY,0,this);
		_mainpanel.setTitle(_title, _logo, _layout.getEventId());
		_mainpanel.setFooter(_footer, _footerlogo, _layout.getEventId());
		screen.addView(_mainpanel.getRootFieldManager());
		// Assumes the first child of the panel's root is a DrawerLayout; otherwise the cast
		// throws.
		screen.addDrawerView((DrawerLayout) _mainpanel.getRootFieldManager().getChildAt(0));
	}
	@Override
	public void show() {
		screen.show();
	}
	@Override
	public void showNotification(boolean succeeded, String error) {
		// The event id comes from whichever layout is current at call time.
		_mainpanel.showNotification(succeeded, error, _layout.getEventId());
	}


	@Override
	public void showPreviousScreen() {
		screen.showPreviousScreen();

	}

	@Override
	public void endDialog(int result) {
		((ADDScreenActivity) screen.getScreenActivity()).endDialog(result);
	}

	public void addAdsPanel(ADDPanel panel) {
	}
	public void remove() {
	}

	@Override
	public void setTitle(String title) {
		// Before create2 builds the panel, the title change is dropped.
		if(_mainpanel!=null) {
			_mainpanel.setLytTitle(title);
		}
	}

	@Override
	public void showSync(boolean disable) {
		// These screen ids get no sync, home or slide-menu controls
		if ((
				12002953 != this.getLayout().getId() &&
						12001154 != this.getLayout().getId() &&
						12001155 != this.getLayout().getId())) {
			if (_mainpanel != null) {
				// The sync progress flag is the inverse of disable. The slide menu refreshes even
				// when the main panel does not exist yet.
				_mainpanel.setSyncProgress(!disable);
				_mainpanel.showSync(disable);
			}

			if (_slideMenu != null) {
				_slideMenu.refreshSyncView();
			}
		}
	}

	@Override
	public void redrawHeader() {
		if(_mainpanel != null)
			 _mainpanel.setTitle(_title, _logo,_layout.getEventId());
	}

	@Override
	public void showHome(boolean show) {
		if ((
				12002953 != this.getLayout().getId() &&
						12001154 != this.getLayout().getId() &&
						12001155 != this.getLayout().getId())) {
			if (_mainpanel != null)
				_mainpanel.showHome(show);
		}
	}

	@Override
	public void showSlideMenu(boolean show) {
		if ((
				12002953 != this.getLayout().getId() &&
						12001154 != this.getLayout().getId() &&
						12001155 != this.getLayout().getId())) {
			if (_mainpanel != null)
				_mainpanel.showSlideMenu(show);
		}
	}

	@Override
	public void addWatermark(String text, float size) {
		// Passes the watermark text and size straight to the main panel.
		_mainpanel.addWatermark(text, size);
	}

	@Override
	public void showAdvancedSearch(boolean y) {
		if(_mainpanel != null)
			_mainpanel.showAdvancedSearch(y);
	}
}
