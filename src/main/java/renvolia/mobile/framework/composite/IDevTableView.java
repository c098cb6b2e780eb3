/*
 * Extends the composite contract for list and table views. It adds initialising with a view type
 * and a JSON panel item, showing and refreshing rows from a Vector plus a data object, paging and
 * section counts, column headers from FieldInfo, and selecting rows by index or by Android View.
 * getValue is redeclared with a differently named parameter but keeps the same signature.
 */
package renvolia.mobile.framework.composite;

import android.view.View;

import renvolia.mobile.framework.common.FieldInfo;

import java.util.Hashtable;
import java.util.Vector;

import org.json.me.JSONObject;

public interface IDevTableView extends IDevComposite
{
	public void init(int viewType,JSONObject rightPanelItem, boolean portraitMode, boolean isDBAgenda, boolean isSelectedListItem, boolean isLandscapeMode);
	public void RenderListViewAction();
	public String getSectionForNextPage();
	public void refreshListItemData(Vector listItems, Object listData);
	public void refreshList();
	public void refreshListRow();
	public void showFilterOptions();
	public void refresh();
	public void reset();
	public void show(Vector listItem, Object listData);
	public String setSectionCount(Hashtable sectionCount);
	public void setHeaders(FieldInfo []fields);
	public void setSelectedListItem(View selectedViewItem);
	public void resetData();
	/**
	 * Selection can be read and written by row index; setSelection and setSelectedRowIndex are
	 * separate operations for the implementation to define.
	 */
	public int getSelectedRowIndex();
	public void setSelection(int index);
	public String getValue(String fldValue);
	public Object[] getValues();
	public void setPageInfo(boolean hasNext, boolean hasPrev);
	public void setCurrentAgendaDate(String date);
	public void setEmptyString(String msg);
	public void setSelectedRowIndex(int index);

}
