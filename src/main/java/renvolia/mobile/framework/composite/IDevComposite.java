/*
 * Declares the operations that a view built on a Composite exposes to the framework. It covers
 * binding the composite, rendering, adding, hiding and removing actions, getting and setting field
 * values by field id, and tracking a dirty flag. It also covers building instance data, validating
 * fields and showing a check-in dialog that reports back through an ICallBack. No call order is
 * fixed here; implementations define it.
 */
package renvolia.mobile.framework.composite;

import renvolia.mobile.framework.ICallBack;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.ui.Composite;
import renvolia.mobile.framework.ui.IDevContainer;

public interface IDevComposite
{
	public void setComposite(Composite c);
	public void SetScrollHdrText(String s);
	public void Render();
	public void addActionTop(String s, int i, int j, String actionName);
	public void addActionBottom(String s, String name, int i, int j, String actionName);
	public void setValue(String fldId, String value);
	public String getValue(String fldId);
	public void unHideActions(int i);
	public void hideAction(int i);
	public void removeAction(int i, int j);
	
	
	public void refreshListItem();
	public void addHeader(String first, String second);	

	public void AddHorScrollViews();
	public boolean isDirty();
	public void setDirty(boolean flag);

	public void addLink(String key);

	public void addAction(String id, String menuName, int iconRes);
	public void createPanel(IDevContainer actionBar, int index);
	public void createActionPanel(IDevContainer actionBar);
	public void redrawActions();
	/**
	 * The flag is passed through to the implementation as propForUpdate; the result uses the
	 * framework's DAOInstanceData record type.
	 */
	public DAOInstanceData getInstanceData(boolean propForUpdate);
	public boolean validateFields();
	public void showCheckinDialog(String title, ICallBack callBack);
}
