/*
 * A composite's view that shows the string passed to Show.
 */
package renvolia.mobile.framework.composite;

public interface IDevHTMLView extends IDevComposite
{
	public void Show(String value);
}
