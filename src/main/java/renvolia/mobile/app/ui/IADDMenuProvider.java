package renvolia.mobile.app.ui;

import java.util.Vector;

/**
 * A composite that offers context (options) menu items.
 */
public interface IADDMenuProvider {

	/**
	 * @return the menu items (MenuCellItem), or null when there are none.
	 */
	public Vector GetContextMenuItems();
}
