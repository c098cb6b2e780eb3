package renvolia.mobile.framework.ui;

import renvolia.mobile.framework.Cookie;
import renvolia.mobile.framework.composite.IDevSearch;
import renvolia.mobile.framework.serialization.DAOADTComposite;

import java.util.Vector;

/**
 * Search box composite (type 9).
 * A search publishes the typed key to the layout's subscribers (event 8, the key as the event's data);
 * the pub-sub entries read the search values from getValue: "-1" the search phrase, "501" the
 * instant search filter, "2001825" whether instant search is on; a list subscribed to it loads with them.
 */
public class Search extends Composite
{
	protected IDevSearch _devSearch;

	public Search()
	{
	}

	public Search(Layout layout, LayoutCell layoutCell, DAOADTComposite daoADTComposite)
	{
		super(layout, layoutCell, daoADTComposite);
	}

	@Override
	public Composite Clone(Layout layout, LayoutCell layoutCell)
	{
		Search clone = new Search();
		clone._daoADTComposite = _daoADTComposite;
		clone._layout = layout;
		clone._layoutCell = layoutCell;
		return clone;
	}

	@Override
	public void Render(Vector dataVector)
	{
		LoadCompData();
		super.Render(dataVector);

		_devSearch = (IDevSearch) getDevComposite();
		_devSearch.init();
		_devSearch.render();

		setLoadCompleted();
	}

	/**
	 * The filter the free search runs (the composite's data source) when FreeSearch is on, else -1;
	 * the search composite's local SQL is that filter's.
	 */
	public int getFilterForFree()
	{
		if (getCDValue("FreeSearch", false))
			return getDataSourceId();
		return -1;
	}

	/**
	 * Publishes the key to the subscribers of the search box.
	 * @param key The typed search key.
	 */
	public void search(String key)
	{
		_layoutCell.Notify(8, "-1", key, "");
	}

	@Override
	public String getValue(String id)
	{
		return _devSearch.getValue(id);
	}

	@Override
	public void setValue(String id, String data)
	{
		_devSearch.setValue(id, data);
	}

	@Override
	public void New()
	{
	}

	@Override
	public void Load(Cookie cookie, int instanceId)
	{
	}

	@Override
	public void Load2(Cookie cookie, String instancedata)
	{
	}

	@Override
	public void Reset()
	{
	}
}
