/*
 * Declares what a screen container exposes to callers: title, layout, visibility toggles for
 * header parts, a watermark, notifications, its main panel, and closing or stepping back between
 * screens.
 */
package renvolia.mobile.framework.ui;

import renvolia.mobile.app.ui.ADDPanel;
import renvolia.mobile.framework.ICallBack;

public interface IDevContainer {
	void setTitle(String title);
	void setLayout(Layout layout);
	void showHome(boolean show);
	void showSlideMenu(boolean show);
	void show();
	/**
	 * Two creation entry points exist; only this one takes a callback, and nothing here fixes an
	 * order between them.
	 */
	public void create(ICallBack callback);
	void create2();
	public void showSync(boolean show);
	void redrawHeader();
	void addWatermark(String string, float opacity);
	void showNotification(boolean show, String text);
	ADDPanel getmainpanel();
	public void showAdvancedSearch(boolean show) ;
	void endDialog(int nextPage);
	void showPreviousScreen();
}
