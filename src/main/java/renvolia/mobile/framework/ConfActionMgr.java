/*
 * Caches the ConfAction table in memory so callers can ask, per layout, composite and action,
 * whether an action is configured and with what order, location, label and icon. Init runs one
 * query, rebuilds the map under a lock and requests an image for each non-empty icon. The lookup
 * methods build the same string key and read the map under that lock. Before Init has run, or
 * after it failed early, lookups find nothing and return their defaults.
 */
package renvolia.mobile.framework;

import renvolia.mobile.framework.serialization.DAOConfAction;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;

import java.util.Hashtable;
import java.util.Locale;

public class ConfActionMgr
{
	/**
	 * Columns are read by position in Init, so their order here must match the indexes 0 to 6 used
	 * there.
	 */
	private static String CPSELECT = "SELECT Action, Layout, Composite, Label, Location, Order1, cIcon from ConfAction ORDER BY Conference";
	/**
	 * Static, so every instance of the class shares this one lock even though each instance has
	 * its own map.
	 */
	private static Object _Lock = new Object();
	/**
	 * Keyed "layout_composite_action" and filled only by Init.
	 */
	private Hashtable<String, DAOConfAction> _mapConfAction = new Hashtable<String, DAOConfAction>();
	
	public boolean HasAction(int actionID, int layoutID, int compositeID)
	{
		boolean bExists = false;
		// The key puts layoutID first, then compositeID, then actionID, not the parameter order:
		// actionID 7, layoutID 3, compositeID 12 gives "3_12_7"; Init must build it the same way.
		String szKey = String.format(Locale.US, "%d_%d_%d", layoutID, compositeID, actionID);
		synchronized(_Lock)
		{
			if (_mapConfAction.containsKey(szKey))
				bExists = true;
		}
		return bExists;
	}
	
	public int GetActionOrder(int actionID, int layoutID, int compositeID)
	{
		// Stays -1 when no entry exists, which is the same value Init stores for an empty Order1,
		// so callers cannot tell the two cases apart.
		int order = -1;
		String szKey = String.format(Locale.US, "%d_%d_%d", layoutID, compositeID, actionID);
		synchronized(_Lock)
		{
			if (_mapConfAction.containsKey(szKey))
			{
				DAOConfAction ca = _mapConfAction.get(szKey);
				order = ca.getOrder();
			}
		}
		return order;
	}
	
	public DAOConfAction GetConfAction(int actionID, int layoutID, int compositeID)
	{
		DAOConfAction ca = null;
		String szKey = String.format(Locale.US, "%d_%d_%d", layoutID, compositeID, actionID);
		synchronized(_Lock)
		{
			if (_mapConfAction.containsKey(szKey))
			{
				ca = _mapConfAction.get(szKey);
			}
		}
		return ca;
	}
	
	public int GetLocation(int actionID, int layoutID, int compositeID)
	{
		int location = -1;
		String szKey = String.format(Locale.US, "%d_%d_%d", layoutID, compositeID, actionID);
		synchronized(_Lock)
		{
			if (_mapConfAction.containsKey(szKey))
			{
				DAOConfAction ca = _mapConfAction.get(szKey);
				location = ca.getLocation();
			}
		}
		return location;
	}
	
	public String GetLabel(int actionID, int layoutID, int compositeID)
	{
		// Null both when there is no entry and when the stored label is null.
		String label = null;
		String szKey = String.format(Locale.US, "%d_%d_%d", layoutID, compositeID, actionID);
		synchronized(_Lock)
		{
			if (_mapConfAction.containsKey(szKey))
			{
				DAOConfAction ca = _mapConfAction.get(szKey);
				label = ca.getLabel();
			}
		}
		return label;
	}
	
	public String GetIcon(int actionID, int layoutID, int compositeID)
	{
		String icon = null;
		String szKey = String.format(Locale.US, "%d_%d_%d", layoutID, compositeID, actionID);
		synchronized(_Lock)
		{
			if (_mapConfAction.containsKey(szKey))
			{
				DAOConfAction ca = _mapConfAction.get(szKey);
				icon = ca.getIcon();
			}
		}
		return icon;
	}
	
	public void Init(int c)
	{
		try
		{
			// The query runs outside the lock, so readers are not blocked while the store is read.
			DAOInstanceData ido = StoreMgr.FilterResultStore.GetRowsForRawSQL(CPSELECT, null, c);
			
	        synchronized(_Lock)
	        {
	        	// Clearing and refilling happen in one locked block, so readers see the old map or
	        	// the new one; if an exception stops the loop, the map keeps only the rows read so
	        	// far.
	        	_mapConfAction.clear();
				if (ido.RecordList != null)
				{
					int size = ido.RecordList.size();
					for (int i = 0; i < size; i++)
					{
				        DAOInstanceData ld = (DAOInstanceData) ido.RecordList.elementAt(i);
				        DAOPropertyData pd = (DAOPropertyData) ld.DataList.elementAt(0);
				        int iActionID = -1;
				        // A null or empty numeric column becomes -1; a non-numeric value throws,
				        // is caught below, and skips every remaining row.
				        if (pd.Value != null && !"".equals(pd.Value))
				        	iActionID = Integer.parseInt(pd.Value);
				        pd = (DAOPropertyData) ld.DataList.elementAt(1);
				        int iLayoutID = -1;
				        if (pd.Value != null && !"".equals(pd.Value))
				        	iLayoutID = Integer.parseInt(pd.Value);
				        pd = (DAOPropertyData) ld.DataList.elementAt(2);
				        int iCompositeID = -1;
				        if (pd.Value != null && !"".equals(pd.Value))
				        	iCompositeID = Integer.parseInt(pd.Value);
				        pd = (DAOPropertyData) ld.DataList.elementAt(3);
				        String label = pd.Value;
				        pd = (DAOPropertyData) ld.DataList.elementAt(4);
				        int iLocation = -1;
				        if (pd.Value != null && !"".equals(pd.Value))
				        	iLocation = Integer.parseInt(pd.Value);
				        pd = (DAOPropertyData) ld.DataList.elementAt(5);
				        int iOrder = -1;
				        if (pd.Value != null && !"".equals(pd.Value))
				        	iOrder = Integer.parseInt(pd.Value);
				        pd = (DAOPropertyData) ld.DataList.elementAt(6);
				        String icon = pd.Value;
				        if (icon != null && icon.length() > 0)
				        {
				        	Cookie c1 = new Cookie("GET_IMAGE", c);
				        	// Requests the icon image; the callback ignores the response, so a
				        	// failed fetch does not affect the entry being built.
				        	ImageMgr.getImage(c1, icon, new INotify()
				        	{
	  							@Override
	  		    				public void Notify(ExecutionContext context, Response response)
	  		    				{
									return;
	  							}
	  						});
				        }
						
						// The constructor takes action, composite, layout, which is a different
						// order from the key.
						DAOConfAction ca = new DAOConfAction(iActionID, iCompositeID, iLayoutID, label, iLocation, iOrder, icon);
						
						String szKey = String.format(Locale.US, "%d_%d_%d", iLayoutID, iCompositeID, iActionID);
						// A repeated key overwrites the earlier row, so the last row in Conference
						// order wins.
						_mapConfAction.put(szKey, ca);
					}
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		return;
	}
}
