/*
 * Holds one configured property's id, selection flag, order, label, list alias, visibility,
 * section and icon. The constructor sets all eight fields at once, and there are no setters. The
 * fields are package-private, so code in this package can still change them after construction.
 */
package renvolia.mobile.framework.serialization;

public class DAOConfProperty 
{
	int _propertyId;
	boolean _selected;
	int _order;
	String _label;
	String _listAlias;
	boolean _visible;
	String _section;
	String _icon;
	
	public DAOConfProperty(int id, boolean selected, int order, String label, String listAlias, boolean visible, String section, String icon)
	{
		_propertyId = id;
		_selected = selected;
		_order = order;
		_label = label;
		_listAlias = listAlias;
		_visible = visible;
		_section = section;
		_icon = icon;
	}
	
	public int getPropertyId() 
	{
		return _propertyId;
	}

	public boolean isSelected() 
	{
		return _selected;
	}
	
	public int getOrder() 
	{
		return _order;
	}
	
	public String getLabel() 
	{
		return _label;
	}
	
	public String getListAlias() 
	{
		return _listAlias;
	}
	
	public boolean isVisible() 
	{
		return _visible;
	}
	
	public String getSection() 
	{
		return _section;
	}
	
	public String getIcon() 
	{
		return _icon;
	}
}
