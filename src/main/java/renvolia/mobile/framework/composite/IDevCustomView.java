/*
 * A composite's view that displays the CustomView it is given.
 */
package renvolia.mobile.framework.composite;

import renvolia.mobile.framework.ui.CustomView;

public interface IDevCustomView extends IDevComposite
{
	public void showView(CustomView cview);
}
