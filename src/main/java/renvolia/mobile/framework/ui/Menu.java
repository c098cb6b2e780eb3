/*
 * Turns layout menu metadata into an ordered vector of MenuCellItem objects and hands it to a
 * platform menu (IDevMenu) chosen by the menu Style: 1 horizontal, 2 vertical, 3 grid, 4 context.
 * Render loads the color scheme and count filter, stores the metadata in _menu, then Render1
 * fetches the platform menu and builds the items. Grid menus with configured items keep only cells
 * whose key matches a configured item, sorted by the configured order; all other cases take every
 * resolvable cell in layout order. Refresh and ReCreateGridMenu rebuild grid menus later. A click
 * passes through notifyMenu, which records _clickedMenuItem for getValue to read back.
 */
package renvolia.mobile.framework.ui;

import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.Cookie;
import renvolia.mobile.framework.StoreMgr;
import renvolia.mobile.framework.common.MenuCellItem;
import renvolia.mobile.framework.composite.IDevMenu;
import renvolia.mobile.framework.serialization.DAOADTComposite;
import renvolia.mobile.framework.serialization.DAOADTMenu;
import renvolia.mobile.framework.serialization.DAOConfMenuItem;
import renvolia.mobile.framework.serialization.DAOLayoutMenuCell;
import renvolia.mobile.framework.serialization.DAOLayoutMenuItem;

import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Menu class
 * 
 */
public class Menu extends Composite
{
    /**
     * Default Constructor
     */
    public Menu()
    {
    }

    /**
     * Constructor
     * 
     * @param layout
     *            layout
     * @param layoutCell
     *            layoutCell
     * @param daoADTComposite
     *            daoADTComposite
     */
    public Menu(Layout layout, LayoutCell layoutCell, DAOADTComposite daoADTComposite)
    {
        super(layout, layoutCell, daoADTComposite);
    }

    /**
     * Clone
     * 
     * @param layout
     *            layout
     * @param layoutCell
     *            layoutCell
     * @return Composite
     */
    @Override
    public Composite Clone(Layout layout, LayoutCell layoutCell)
    {
        // The clone shares the same metadata object but is bound to the new layout and cell;
        // _menu, _devMenu and colorScheme are not carried over, so the clone must be rendered
        // before use.
        Menu clone = new Menu();
        clone._daoADTComposite = _daoADTComposite;
        clone._layout = layout;
        clone._layoutCell = layoutCell;
        return clone;
    }

    /**
     * LoadCompData
     */
    @Override
    public void LoadCompData()
    {
        // An absent MenuColorScheme gives an empty string, which makes GetColorScheme return null;
        // an absent CountSQLFilter leaves the filter at -1.
        colorScheme = getCDValue("MenuColorScheme", "");
        setMenuCountFilter(getCDValue("CountSQLFilter", -1));

    }

    /**
     * Get the color scheme from the colorScheme string
     * 
     * @param colorScheme
     *            colorScheme
     * @return int[]
     */
    public int[] GetColorScheme(String colorScheme)
    {
        try
        {
            // Only a non-empty string containing at least one comma is parsed: "255,0,0" gives
            // {255, 0, 0}, while a single value such as "255" gives null.
            if (colorScheme.length() > 0 && -1 != colorScheme.indexOf(","))
            {
                // Split drops empty tokens, so "1,,2" yields two colors, not three.
                String[] colors = Split(colorScheme, ",");
                int[] rgbcolors = new int[colors.length];
                for (int i = 0; i < colors.length; i++)
                {
                    rgbcolors[i] = Integer.parseInt((String) colors[i]);
                }
                return rgbcolors;
            }
        }
        catch (Exception e)
        {
            // A non-numeric entry raises NumberFormatException, which is reported here; control
            // then falls through to return null.
            RenvoliaException.InnerException(e);
        }
        return null;
    }

    /**
     * Render the Menu
     * 
     * @param dataVector
     *            dataVector
     */
    @Override
    public void Render(Vector dataVector)
    {
        // context menus (style 4) skip the base rendering
        if (((DAOADTMenu) _daoADTComposite.Meta).Menu.Style != 4)
            super.Render(dataVector);

        // Runs on every render so colorScheme follows the current composite data. The style test
        // above reads the metadata directly because _menu is only assigned on the next line, and
        // Render1 depends on that assignment.
        LoadCompData();
        _menu = (DAOADTMenu) _daoADTComposite.Meta;

        Render1();
    }
    
    /**
     * Label precedence: a non-empty configured label for this data source and item key, otherwise
     * the layout Name; the result goes through GetCompositeString for the layout's event. The
     * SELECTEDEVENT key overrides both and returns the app name of the current event instead.
     */
    private String GetItemName(DAOLayoutMenuItem menuItem, DAOLayoutMenuCell lMenuCell, int dsId)
    {
    	String iName = menuItem.Name;    	
    	DAOConfMenuItem confMenuItem = Application.getTheCM(_layout.getEventId()).getMenuItem(dsId, menuItem.ItemKey);
    	if ( confMenuItem != null && confMenuItem.getLabel().length() > 0 )
    		iName = confMenuItem.getLabel();    	
    	
    	// The null check guards equalsIgnoreCase; the configuration lookup above has already run
    	// even when this branch returns.
    	if ( menuItem.ItemKey != null && menuItem.ItemKey.equalsIgnoreCase("SELECTEDEVENT") )
    	{
    		return Application.eventAppName(Application.getCurrentEventId());
    	}
    	
    	String localizedName = Application.getTheEL(_layout.getEventId()).GetCompositeString(iName);
    	return localizedName;
    }
    
    /**
     * The configured item data replaces the layout ItemData only when it is non-null and
     * non-empty; otherwise the layout value is returned as is, null included.
     */
    private String GetItemData(DAOLayoutMenuItem menuItem, DAOLayoutMenuCell lMenuCell, int dsId)
    {
    	String iData = menuItem.ItemData;
    	DAOConfMenuItem confMenuItem = Application.getTheCM(_layout.getEventId()).getMenuItem(dsId, menuItem.ItemKey);
    	if ( confMenuItem != null && confMenuItem.getItemData() != null && confMenuItem.getItemData().length() > 0 )
    		iData = confMenuItem.getItemData();
    	
    	return iData;
    }
    
    /**
     * Render the actual menu using the data chunk
     */
    public void Render1()
    {
        // _devMenu is assigned only here, so ReCreateGridMenu and getDevMenu return meaningful
        // results only after Render1 has run.
        _devMenu = (IDevMenu) getDevComposite();

        if ((null != _menu) && (null != _menu.Items))
        {
            // Here store only those menu cells that are selected in configuration

            // menu item id is the key
            Hashtable menuItemsMap = _menu.Items;

            // The count comes from the Items table but indexes MenuCells, so MenuCells must hold
            // at least Items.size() entries.
            int itemSize = _menu.Items.size();

            Vector menuCIVector = new Vector();
            MenuCellItem menuCellItem;
            DAOLayoutMenuCell menuCell;
            DAOLayoutMenuItem menuItem;
            
            Vector<DAOConfMenuItem> menuItems = null;
            // Configured menu items for this composite's data source; null selects the
            // layout-order branch below even for grid menus.
            menuItems = StoreMgr.getConfMenuItemMgr(_layout.getEventId()).getMenuItems(getDataSourceId());
            
            if ((_menu.Menu.Style == 3) && (null != menuItems))
            {
            	// Values are the configured orders; the map exists only to be sorted by
            	// sortByValue.
            	Map<MenuCellItem, Integer> unsortedMap = new HashMap<MenuCellItem, Integer>();
            	
            	for (int i = 0; i<itemSize; i++)
                {
                    menuCell = _menu.Menu.MenuCells[i];
                    // Items is keyed by the item id as a string, so the int MenuItemId is
                    // converted; a cell with no matching item is skipped.
                    menuItem = (DAOLayoutMenuItem) menuItemsMap.get(Integer.toString(menuCell.MenuItemId));

                    if (null != menuItem)
                    {
                    	for (int j=0; j<menuItems.size(); j++)
                        {
                        	DAOConfMenuItem cMenuItem = (DAOConfMenuItem)menuItems.get(j);
                        	// Keys match case-insensitively and the first matching configured item
                        	// wins because of the break; layout items with no configured match are
                        	// left out of the grid.
                        	if (menuItem.ItemKey.equalsIgnoreCase( cMenuItem.getMenuItemKey() ))
                        	{
                        		menuCellItem = new MenuCellItem();                        		
                        		
                        		menuCellItem._cellId = menuCell.MenuId;
	                            // In this branch order comes from the configuration, not the
	                            // layout cell, and every item is made visible.
	                            menuCellItem._cellOrder = cMenuItem.getMenuOrder();
	                            menuCellItem._cellLevel = menuCell.Level;
		                        menuCellItem._cellVisible = true;
		                        menuCellItem._itemId = menuItem.Id;
		                        menuCellItem._itemName = GetItemName(menuItem, menuCell, getDataSourceId());
		                        menuCellItem._image = menuItem.Image;
		                        menuCellItem._itemData = GetItemData(menuItem, menuCell, getDataSourceId());
		                        menuCellItem._itemType = menuItem.Type;
		                        menuCellItem._countSql = menuItem.CountSql;
		                        menuCellItem._expressionSql = menuItem.ExpressionSql;
		                        
		                        // _imagePath is set only when a non-empty icon is configured;
		                        // otherwise it keeps the MenuCellItem default.
		                        if (cMenuItem.getMenuIcon() != null && cMenuItem.getMenuIcon().length() > 0)                
		                        	menuCellItem._imagePath = cMenuItem.getMenuIcon();
		
		                        // put values in map to sort
		                        unsortedMap.put(menuCellItem, menuCellItem._cellOrder);	                        		                            
	                            break;
                        	}                        	
                        }                        
                    }
                }
                
                // sortByValue yields ascending configured order, e.g. orders 3, 1, 2 produce items
                // in order 1, 2, 3. Items with equal order keep the HashMap's iteration order,
                // which is unspecified.
                for (Map.Entry<MenuCellItem, Integer> entry : sortByValue(unsortedMap).entrySet()) 
				{
					menuCIVector.addElement(entry.getKey());
				}                
            }
            else
            {
                // Every cell with a resolvable item is added in MenuCells order; the layout Order
                // is copied but not used for sorting, and Visible maps non-zero to true.
                for (int i = 0; i<itemSize; i++)
                {
                    menuCellItem = new MenuCellItem();
                    menuCell = _menu.Menu.MenuCells[i];
                    menuItem = (DAOLayoutMenuItem) menuItemsMap.get(Integer.toString(menuCell.MenuItemId));

                    if (null != menuItem)
                    {
                        menuCellItem._cellId = menuCell.MenuId;
                        menuCellItem._cellOrder = menuCell.Order;
                        menuCellItem._cellLevel = menuCell.Level;
                        menuCellItem._cellVisible = menuCell.Visible != 0;
                        menuCellItem._itemId = menuItem.Id;
                        menuCellItem._itemName = GetItemName(menuItem, menuCell, getDataSourceId());
                        menuCellItem._image = menuItem.Image;
                        menuCellItem._itemData = GetItemData(menuItem, menuCell, getDataSourceId());
                        menuCellItem._itemType = menuItem.Type;
                        menuCellItem._countSql = menuItem.CountSql;
                        menuCellItem._expressionSql = menuItem.ExpressionSql;
                        menuCIVector.addElement(menuCellItem);
                    }
                }
            }

            // horizontal style
            if (_menu.Menu.Style == 1)
            {
                // the data are passed to createMenu, where the menu is actually
                // generated.
                _devMenu.createHorizontalMenu(menuCIVector, GetColorScheme(colorScheme));
            }
            // vertical style
            else if (_menu.Menu.Style == 2)
            {
                // send the menuCIVector and create the vertical menu
                _devMenu.createVerticalMenu(menuCIVector, GetColorScheme(colorScheme));
            }
            // grid style
            else if (_menu.Menu.Style == 3)
            {
                // Each item's non-null count SQL is appended after a comma, e.g. "A" and "B" give
                // ",A,B", and no count SQL gives "". The count refresh is requested with this menu
                // before the grid is created.
                String countSQL = "";
                for (int x = 0; x<menuCIVector.size(); x++)
                {
                    menuCellItem = (MenuCellItem) menuCIVector.elementAt(x);
                    
                    if (menuCellItem._countSql != null){
                    	countSQL += "," + menuCellItem._countSql;
                    }
                }
                Application.getTheNM(_layout.getEventId()).refreshCounts(countSQL, this, _layout.getEventId());

                // Call the grid menu creation
                _devMenu.createGridMenu(menuCIVector, GetColorScheme(colorScheme));
            }
            // context menu style
            else if (_menu.Menu.Style == 4)
            {
            	// Context menus receive no color scheme.
            	_devMenu.createContextMenu(menuCIVector);
            }
            // Reached only when both the metadata and its items exist; otherwise the menu is never
            // marked as loaded.
            setLoadCompleted();
        }
    }
    
    /**
     * Builds the item vector exactly as Render1 does and redraws the grid, but does not refresh
     * counts or mark loading complete. It reads _menu and _devMenu without checks, so Render and
     * Render1 must have run first.
     */
    public void ReCreateGridMenu()
    {
    	Vector menuCIVector = new Vector();
    	Hashtable menuItemsMap = _menu.Items;
    	DAOLayoutMenuCell menuCell;
    	DAOLayoutMenuItem menuItem;
	        
    	Vector<DAOConfMenuItem> menuItems = StoreMgr.getConfMenuItemMgr(_layout.getEventId()).getMenuItems(getDataSourceId());
    	MenuCellItem menuCellItem = null;
    	if ((_menu.Menu.Style == 3) && (null != menuItems))
    	{
	      	Map<MenuCellItem, Integer> unsortedMap = new HashMap<MenuCellItem, Integer>();
	      	
    		int itemSize = _menu.Items.size();
	      	for (int i = 0; i<itemSize; i++)
	        {
	            menuCell = _menu.Menu.MenuCells[i];
	            menuItem = (DAOLayoutMenuItem) menuItemsMap.get(Integer.toString(menuCell.MenuItemId));
	
	            if (null != menuItem)
	            {
	            	for (int j=0; j<menuItems.size(); j++)
                    {
	            		DAOConfMenuItem cMenuItem = (DAOConfMenuItem)menuItems.get(j);
                    	if (menuItem.ItemKey.equalsIgnoreCase( cMenuItem.getMenuItemKey() ))
                    	{
	                    	menuCellItem = new MenuCellItem();                        		
                    		
                    		menuCellItem._cellId = menuCell.MenuId;
	                        menuCellItem._cellOrder = cMenuItem.getMenuOrder();
                            menuCellItem._cellLevel = menuCell.Level;
	                        menuCellItem._cellVisible = true;
	                        menuCellItem._itemId = menuItem.Id;
	                        menuCellItem._itemName = GetItemName(menuItem, menuCell, getDataSourceId());
	                        menuCellItem._image = menuItem.Image;
	                        menuCellItem._itemData = GetItemData(menuItem, menuCell, getDataSourceId());
	                        menuCellItem._itemType = menuItem.Type;
	                        menuCellItem._countSql = menuItem.CountSql;
	                        menuCellItem._expressionSql = menuItem.ExpressionSql;
	                        
	                        if (cMenuItem.getMenuIcon() != null && cMenuItem.getMenuIcon().length() > 0)                
	                        	menuCellItem._imagePath = cMenuItem.getMenuIcon();
	
	                        // put values in map to sort
	                        unsortedMap.put(menuCellItem, menuCellItem._cellOrder);	                        		                            
                            break;
                    	}
                    }
	            }
	        }	
	        
	        for (Map.Entry<MenuCellItem, Integer> entry : sortByValue(unsortedMap).entrySet()) 
			{
				menuCIVector.addElement(entry.getKey());
			}
    	}
        else
        {
            // The loop bound is taken from Items, so MenuCells must be at least that long, as in
            // Render1.
            for (int i = 0; i<_menu.Items.size(); i++)
            {
                menuCellItem = new MenuCellItem();
                menuCell = _menu.Menu.MenuCells[i];
                menuItem = (DAOLayoutMenuItem) menuItemsMap.get(Integer.toString(menuCell.MenuItemId));

                if (null != menuItem)
                {
                    menuCellItem._cellId = menuCell.MenuId;
                    menuCellItem._cellOrder = menuCell.Order;
                    menuCellItem._cellLevel = menuCell.Level;
                    menuCellItem._cellVisible = menuCell.Visible != 0;
                    menuCellItem._itemId = menuItem.Id;
                    menuCellItem._itemName = GetItemName(menuItem, menuCell, getDataSourceId());
                    menuCellItem._image = menuItem.Image;
                    menuCellItem._itemData = GetItemData(menuItem, menuCell, getDataSourceId());
                    menuCellItem._itemType = menuItem.Type;
                    menuCellItem._countSql = menuItem.CountSql;
                    menuCellItem._expressionSql = menuItem.ExpressionSql;
                    menuCIVector.addElement(menuCellItem);
                }
            }
        }
    	
        // For non-grid styles the vector is built but nothing is drawn.
        if (_menu.Menu.Style == 3)       
            _devMenu.createGridMenu(menuCIVector, GetColorScheme(colorScheme));
    }

    /**
     * Reset
     */
    @Override
    public void Reset()
    {
    }

    /**
     * Load2
     */
    @Override
    public void Load2(Cookie cookie, String methodName)
    {
    }

    /**
     * Load
     */
    @Override
    public void Load(Cookie cookie, int propUsageType)
    {
    }

    /**
     * New
     */
    @Override
    public void New()
    {
    }

    /**
     * Refresh; re-renders grid menus only
     */
    @Override
    public void Refresh(Cookie cookie)
    {
    	// Only grid menus re-run Render1, which also issues a new count refresh; the cookie is not
    	// used.
    	if ((null != _menu) && (null != _menu.Items))
        {
    		if (_menu.Menu.Style == 3)  
    		{
    			Render1();
    		}
        }
    }
    
    /**
     * Whether the menu uses the grid style
     */
    public boolean isGrid()
    {
    	// Reads _menu without a null check, so this needs Render to have run; the same holds for
    	// getMenuStyle.
    	if (_menu.Menu.Style == 3)       
    		return true;
    	else
    		return false;
    }
    
    /**
     * Returns the menu style
     */
    public int getMenuStyle()
    {
    	return _menu.Menu.Style;
    }

    /**
     * Returns data of the clicked menu item
     */
    @Override
    public String getValue(String id)
    {
        // "-1" returns the clicked item's ItemData, "3011" its ItemKey and "3002" its localized
        // name; any other id returns null. All three need notifyMenu to have set _clickedMenuItem.
        if (id.equals("-1"))
            return _clickedMenuItem.ItemData;
        else if (id.equals(Integer.toString(3011)))
            return _clickedMenuItem.ItemKey;
        else if (id.equals(Integer.toString(3002)))
        	return GetItemName(_clickedMenuItem,null, getDataSourceId());
        return null;
    }

    /**
     * setValue
     */
    @Override
    public void setValue(String id, String val)
    {
    }

    /**
     * Returns the _devMenu
     * 
     * @return IDevMenu
     */
    public IDevMenu getDevMenu()
    {
        return _devMenu;
    }

    /**
     * Looks up the clicked item by comparing the id with the string form of each Items key. If
     * nothing matches, _clickedMenuItem keeps its previous value. The layout cell is then notified
     * with the item data under id "-1", the same id getValue answers.
     */
    public void notifyMenu(String menuItemId)
    {
        // get the menuitem
        int size = _menu.Items.size();

        Enumeration keys = _menu.Items.keys();
        String key;

        while (keys.hasMoreElements())
        {
            key = keys.nextElement().toString();

            if (menuItemId.equals(key))
            {
                _clickedMenuItem = (DAOLayoutMenuItem) _menu.Items.get(key);
                break;
            }
        }

        _layoutCell.Notify(1, "-1", _clickedMenuItem.ItemData, "");
    }

    /**
     * Split
     * 
     * @param value
     *            value
     * @param separators
     *            separators
     * @return String
     */
    public static String[] Split(String value, String separators)
    {
        // Each character found in separators acts as a delimiter, and empty tokens are never
        // produced: Split(",a,,b,", ",") gives {"a", "b"}, and an empty value gives an empty
        // array.
        StringBuffer sb = new StringBuffer();

        Vector tempStrings = new Vector();

        // loop through the String values
        char[] valueChars = value.toCharArray();
        for (int i = 0; i<valueChars.length; i++)
        {
            if (-1 != separators.indexOf(valueChars[i]))
            {
                // A buffer is flushed only when it is non-empty, which is how leading, trailing
                // and repeated separators are skipped.
                if (sb.length() > 0)
                {
                    tempStrings.addElement(sb.toString());
                    sb.setLength(0);
                }
            }
            else
            {
                sb.append(valueChars[i]);
            }
        }

        // If there were no separators in the String, or
        // if there are any remaining characters, then, use them.
        if (sb.length() > 0)
        {
            tempStrings.addElement(sb.toString());
        }

        int temp1Size = tempStrings.size();

        String[] arrStrings = new String[temp1Size];
        for (int cnt = 0; cnt<temp1Size; cnt++)
        {
            arrStrings[cnt] = (String) tempStrings.elementAt(cnt);
        }

        return arrStrings;
    }
    
    /**
     * Set from CountSQLFilter in LoadCompData; -1 is the value when no filter is configured.
     */
    public void setMenuCountFilter(int mcf)
    {
    	MenuCountFilter = mcf;    
    }
    
    public int getMenuCountFilter()
    {
    	return MenuCountFilter;    
    }

    // method to sort map by value
	public static Map<MenuCellItem, Integer> sortByValue(Map<MenuCellItem, Integer> unsortedMap) 
	{
	
		// The entries are copied into a list, sorted by their Integer values in ascending order
		// with a stable sort, and put back into a LinkedHashMap so iteration follows that order.
		List<Map.Entry<MenuCellItem, Integer>> list = new LinkedList<Map.Entry<MenuCellItem, Integer>>(unsortedMap.entrySet());
	
		Collections.sort(list, new Comparator<Map.Entry<MenuCellItem, Integer>>() 
		{
	    	@Override
	    	public int compare(Map.Entry<MenuCellItem, Integer> o1, Map.Entry<MenuCellItem, Integer> o2) 
	    	{
	    		return (o1.getValue()).compareTo( o2.getValue() );
	    	}
		} );
	
		Map<MenuCellItem, Integer> sortedMap = new LinkedHashMap<MenuCellItem, Integer>();
		for (Iterator<Map.Entry<MenuCellItem, Integer>> it = list.iterator(); it.hasNext();) 
		{
			Map.Entry<MenuCellItem, Integer> entry = (Map.Entry<MenuCellItem, Integer>)it.next();
			sortedMap.put(entry.getKey(), entry.getValue());
		}	
	
		return sortedMap;
	}
    
    /**
     * Raw MenuColorScheme text loaded by LoadCompData and parsed by GetColorScheme on each menu
     * creation.
     */
    String colorScheme = "";
    /**
     * Menu metadata assigned in Render; Render1, ReCreateGridMenu and the style accessors all read
     * it.
     */
    protected DAOADTMenu _menu;
    /**
     * The last item chosen through notifyMenu; stays null until the first click.
     */
    protected DAOLayoutMenuItem _clickedMenuItem;
    protected IDevMenu _devMenu;

    private int MenuCountFilter = -1;
}
