/*
 * Caches the ConfProperty table by property id. Callers can test whether a property is configured,
 * read its selection flag or whole record, or find an id by list alias. Init queries every row,
 * converts the columns by position and rebuilds the map under a lock shared by all instances. The
 * getters read that map under the same lock and fall back to defaults when no entry exists.
 */
package renvolia.mobile.framework;

import renvolia.mobile.framework.serialization.DAOConfProperty;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

public class ConfPropertyMgr
{
	/**
	 * Column order must match the indexes 0 to 7 read in Init.
	 */
	private static String CPSELECT = "SELECT PropertyID, Selected, PropOrder, Label, ListAlias, Visible, cSection, cIcon from ConfProperty ORDER BY ConferenceID";
	private static Object _Lock = new Object();
	private Hashtable<String, DAOConfProperty> _mapConfProperty = new Hashtable<String, DAOConfProperty>();
	
	public boolean HasProperty(int propertyID)
	{
		boolean bExists = false;
		String szKey = String.format(Locale.US, "%d", propertyID);
		synchronized(_Lock)
		{
			if (_mapConfProperty.containsKey(szKey))
				bExists = true;
		}
		return bExists;
	}
	
	public boolean GetPropertySelection(int propertyID)
	{
		// Defaults to true, so a property with no entry counts as selected.
		boolean bSelected = true;
		String szKey = String.format(Locale.US, "%d", propertyID);
		synchronized(_Lock)
		{
			if (_mapConfProperty.containsKey(szKey))
			{
				DAOConfProperty cp = _mapConfProperty.get(szKey);
				bSelected = cp.isSelected();
			}
		}
		return bSelected;
	}
	
	public DAOConfProperty GetConfProperty(int propertyID)
	{
		DAOConfProperty cp = null;
		String szKey = String.format(Locale.US, "%d", propertyID);
		synchronized(_Lock)
		{			
			if (_mapConfProperty.containsKey(szKey))
				cp = _mapConfProperty.get(szKey);
		}
		return cp;
	}
	
	public int GetPropertyID(String alias)
	{
		int id = -1;
		String szKey = String.format(Locale.US, "%s", alias);
		synchronized(_Lock)
		{
			// This is a linear scan over all entries. Hashtable key order is unspecified, so if
			// two properties share an alias either id may be returned; the result stays -1 when
			// none matches.
			Enumeration<String> keys = _mapConfProperty.keys();
			while (keys.hasMoreElements())
			{
				String key = (String) keys.nextElement();
				DAOConfProperty cp = _mapConfProperty.get(key);
				if (cp.getListAlias() != null)
				{
					if (cp.getListAlias().equals(szKey))
					{
						id = cp.getPropertyId();
						break;
					}
				}
			}
		}
		return id;
	}
	
	public void Init(int c)
	{
		try
		{
			DAOInstanceData ido = StoreMgr.FilterResultStore.GetRowsForRawSQL(CPSELECT, null, c);
			
	        synchronized(_Lock)
	        {
	        	_mapConfProperty.clear();
				if (ido.RecordList != null)
				{
					int size = ido.RecordList.size();
					for (int i = 0; i < size; i++)
					{
				        DAOInstanceData ld = (DAOInstanceData) ido.RecordList.elementAt(i);
				        DAOPropertyData pd = (DAOPropertyData) ld.DataList.elementAt(0);
				        // An empty or non-numeric PropertyID or PropOrder throws, is caught below
				        // and leaves the map holding only the rows read so far.
				        int iPropertyID = Integer.parseInt(pd.Value);
				        pd = (DAOPropertyData) ld.DataList.elementAt(1);
				        // True unless the column is exactly "0": null, "1" or any other text
				        // counts as selected.
				        boolean bSelected = !(pd.Value != null && pd.Value.equals("0"));
				        pd = (DAOPropertyData) ld.DataList.elementAt(2);
				        int iPropOrder = Integer.parseInt(pd.Value);
				        pd = (DAOPropertyData) ld.DataList.elementAt(3);
				        String label = pd.Value;
				        pd = (DAOPropertyData) ld.DataList.elementAt(4);
				        String alias = pd.Value;
				        pd = (DAOPropertyData) ld.DataList.elementAt(5);
				        // Same rule as Selected: only "0" makes the property not visible.
				        boolean visible = !(pd.Value != null && pd.Value.equals("0"));
				        pd = (DAOPropertyData) ld.DataList.elementAt(6);
				        String section = pd.Value;
				        pd = (DAOPropertyData) ld.DataList.elementAt(7);
				        String icon = pd.Value;
						DAOConfProperty cp = new DAOConfProperty(iPropertyID, bSelected, iPropOrder, label, alias, visible, section, icon);
						String szKey = String.format(Locale.US, "%d", iPropertyID);
						// A repeated PropertyID replaces the earlier row.
						_mapConfProperty.put(szKey, cp);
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
