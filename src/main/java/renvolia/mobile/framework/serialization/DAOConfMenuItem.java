/*
 * Holds one configured menu item, set once through the constructor and read back through getters.
 * Alongside the id, order, label and icon, it stores a string key and an item data string.
 */
package renvolia.mobile.framework.serialization;

public class DAOConfMenuItem {

    //ID:Menu ID
    //Order:Menu Order
    //Label:Menu Label
    //Icon:Menu Icon

    int _menuId;
    /**
     * The key and item data are stored as given, and null is accepted because the constructor does
     * no checks.
     */
    String _menuItemKey;
    int _order;
    String _label;
    String _icon;
    String _itemData;

    public DAOConfMenuItem(int menuId, String menuItemKey, int order, String label, String icon, String itemData){
        _menuId = menuId;
        _menuItemKey = menuItemKey;
        _order = order;
        _label = label;
        _icon = icon;
        _itemData = itemData;
    }

    public int getMenuId() {
        return _menuId;
    }

    public String getMenuItemKey() {
        return _menuItemKey;
    }

    public int getMenuOrder() {
        return _order;
    }

    public String getLabel() {
        return _label;
    }

    public String getMenuIcon() {
        return _icon;
    }

    public String getItemData() {
        return _itemData;
    }

}
