/*
 * A plain mutable record for one menu cell: its id, order, level, visibility, display name, image,
 * payload and the SQL strings attached to it.
 */
package renvolia.mobile.framework.common;

public class MenuCellItem
{
	public int _cellId;
	public int _cellLevel;
	public boolean _cellVisible;
	public int _cellOrder;
	public int _itemId;
	public String _itemName;
	public String _image;
	public String _itemData;
	public String _imagePath;
	public int _itemType;
	public String _countSql;
	public String _expressionSql;

	public MenuCellItem()
	{
	}

	/**
	 * The full constructor reuses cellId as _itemId and starts the cell visible at level 0, with
	 * item type 0 and no image; _imagePath stays null.
	 */
	public MenuCellItem(int cellId, int cellOrder, String itemData, String itemName, String countSql, String expressionSql) {
		_cellId = cellId;
		_cellOrder = cellOrder;
		_cellLevel = 0;
		_cellVisible = true;
		_itemId = cellId;
		_itemName = itemName;
		_image = null;
		_itemData = itemData;
		_itemType = 0;
		_countSql = countSql;
		_expressionSql = expressionSql;
	}

}
