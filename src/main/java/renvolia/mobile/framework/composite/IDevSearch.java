/*
 * A search box view; Search.Render calls init() and then render().
 */
package renvolia.mobile.framework.composite;

public interface IDevSearch extends IDevComposite
{
	public void init(int parentType);
	public void init();
	public void render();
	public boolean isInstantOn();
}
