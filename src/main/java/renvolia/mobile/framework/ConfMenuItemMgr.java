/*
 * Caches the ConfMenuItem table as per-menu lists of items, keyed by the menu id as a decimal
 * string. init queries every row, rebuilds the lists under a lock shared by all instances and
 * requests an image for each non-empty icon. getMenuItems returns a whole list and getMenuItem
 * searches one list by key. Both return null until init has filled the map.
 */
package renvolia.mobile.framework;

import renvolia.mobile.framework.serialization.DAOConfMenuItem;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

public class ConfMenuItemMgr {

	/**
	 * Read by column position in init; sorting by MenuId, then ItemOrder within each ConferenceId,
	 * sets the order in which items are appended to each list.
	 */
	static String CMSELECT = "SELECT MenuId, MenuItemKey, ItemOrder, Label, Icon, ItemData from ConfMenuItem ORDER BY ConferenceId, MenuId, ItemOrder";
	static Object _Lock = new Object();
	Hashtable<String, Vector> _mapConfMenuItem = new Hashtable<String, Vector>();

	public Vector<DAOConfMenuItem> getMenuItems(int menuId) {
		
		String szKey = String.format(Locale.US, "%d", menuId);
		
		synchronized(_Lock)
		{			
			// Returns the stored Vector itself. A later init creates new Vectors after clearing,
			// so a list already handed out is not changed by it.
			if (_mapConfMenuItem.containsKey(szKey))
				return _mapConfMenuItem.get(szKey);
		}
		
		return null;
	}
	
	public DAOConfMenuItem getMenuItem(int menuId, String menuItemKey) {
		
		String szKey = String.format(Locale.US, "%d", menuId);
		
		synchronized(_Lock)
		{			
			if (_mapConfMenuItem.containsKey(szKey))
			{
				Vector v = _mapConfMenuItem.get(szKey);
				for (int i=0; i<v.size(); i++) {
					DAOConfMenuItem mi = (DAOConfMenuItem) v.get(i);
					// The match ignores case, and the first matching item in list order is
					// returned.
					if (mi.getMenuItemKey().equalsIgnoreCase(menuItemKey)) {
						return mi;
					}
				}
			}
		}
		
		return null;
	}
	
	public void init(int c) {
		
		try {
			
			DAOInstanceData ido = StoreMgr.FilterResultStore.GetRowsForRawSQL(CMSELECT, null, c);
			
	        synchronized(_Lock)
	        {
	        	_mapConfMenuItem.clear();
				if (ido.RecordList != null)
				{
					int size = ido.RecordList.size();
					for (int i = 0; i < size; i++)
					{
				        DAOInstanceData ld = (DAOInstanceData) ido.RecordList.elementAt(i);
				        
				        DAOPropertyData pd = (DAOPropertyData) ld.DataList.elementAt(0);
				        // There is no empty check here: an empty or non-numeric MenuId or
				        // ItemOrder throws, is caught below and stops loading the remaining rows.
				        int menuId = Integer.parseInt(pd.Value);
				        
				        pd = (DAOPropertyData) ld.DataList.elementAt(1);
				        String menuItemKey = pd.Value;
				        
				        pd = (DAOPropertyData) ld.DataList.elementAt(2);
				        int itemOrder = Integer.parseInt(pd.Value);
				        
				        pd = (DAOPropertyData) ld.DataList.elementAt(3);
				        String label = pd.Value;
				        
				        pd = (DAOPropertyData) ld.DataList.elementAt(4);
				        String icon = pd.Value;
				        
				        pd = (DAOPropertyData) ld.DataList.elementAt(5);
				        String itemData = pd.Value;
				        
				        if (icon != null && icon.length() > 0)
				        {
				        	Cookie c1 = new Cookie("GET_IMAGE", c);
				        	ImageMgr.getImage(c1, icon, new INotify()
				        	{
	  							@Override
	  		    				public void Notify(ExecutionContext context, Response response)
	  		    				{
									return;
	  							}
	  						});
				        }
				        
				        DAOConfMenuItem mi = new DAOConfMenuItem(menuId, menuItemKey, itemOrder, label, icon, itemData);
						String szKey = String.format(Locale.US, "%d", menuId);
						// The first item of a menu creates its list; later items append to it,
						// keeping query order.
						Vector v = _mapConfMenuItem.get(szKey);
						if (v == null) {
							v = new Vector();
							_mapConfMenuItem.put(szKey, v);
						}
						v.add(mi);
					}
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
	}
	
}
