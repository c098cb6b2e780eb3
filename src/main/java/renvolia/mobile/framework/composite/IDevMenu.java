/*
 * Builds menus from item vectors: a context menu, or grid, horizontal and vertical menus that also
 * take layout action arrays.
 */
package renvolia.mobile.framework.composite;

import java.util.Vector;

public interface IDevMenu extends IDevComposite
{
	public void createContextMenu(Vector ContextMenuItems);
	public void createGridMenu(Vector menuCellItems, int[] layoutActions);
	public void createHorizontalMenu(Vector hMenuCellItems, int[] layoutActions);
	public void createVerticalMenu(Vector vMenuCellItems, int[] layoutActions);
}
