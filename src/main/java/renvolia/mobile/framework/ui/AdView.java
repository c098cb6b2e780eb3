/*
 * A composite that shows an ad. After the base rendering, and again after each refresh of the
 * event's ad manager, it fetches an ad for its layout and passes it to the device-side ad view.
 * Load, Notify, the value accessors, New and Reset do nothing here.
 */
package renvolia.mobile.framework.ui;

import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.Cookie;
import renvolia.mobile.framework.ExecutionContext;
import renvolia.mobile.framework.INotify;
import renvolia.mobile.framework.Response;
import renvolia.mobile.framework.composite.IDevAdView;
import renvolia.mobile.framework.serialization.DAOADTComposite;
import renvolia.mobile.framework.serialization.DAOAdData;

import java.util.Vector;

/**
 * 
 * This class is the core UI class for ad view control.
 */
public class AdView extends Composite implements INotify 
{
	// Surface used by the ad view to be rendered on
	protected IDevAdView _devAdView;
	
	/**
	 * These three flags default to false and are read from the composite data only when
	 * LoadCompData runs.
	 */
	boolean useCtxFilter = false;
	boolean useCtxTZ = false;
	boolean noInstance = false;
	
	public AdView()
	{ 
	}
	
	public AdView(Layout l, LayoutCell cell, DAOADTComposite adtComp)
	{
		super(l, cell, adtComp);
	}
	
	@Override
	public Composite Clone(Layout l, LayoutCell cell)
	{
		// Only the ADT composite description, the new layout and the new cell are carried over.
		// The flags start false until LoadCompData is called on the clone.
		AdView _clone = new AdView();
		_clone._daoADTComposite = this._daoADTComposite;
		_clone._layout = l;
		_clone._layoutCell = cell;
		
		return _clone;
	}

	@Override
	public void LoadCompData()
	{
		useCtxFilter = this.getCDValue("UseCtxInFilter", false);
		useCtxTZ = this.getCDValue("UseCtxTZ", false);
		noInstance = this.getCDValue("NotTiedToInstance", false);
	}
	
	/**
	 * Render the data
	 * @param top the data
	 */
	@Override
	public void Render(Vector top) 
	{
		// The base render runs before the ad is requested, so the device composite exists for
		// ShowAd to fetch.
		super.Render(top);
		ShowAd();
	}

	protected void ShowAd()
	{
		// The device composite must implement IDevAdView, or this cast throws ClassCastException.
		_devAdView = (IDevAdView)getDevComposite();
		// Asks the ad manager of the layout's event for an ad keyed by the layout id.
		DAOAdData showedAd = Application.getTheAM(_layout.getEventId()).GetAd(_layout.getId(), null, -1);
		_devAdView.showAd(showedAd);
	}
	
	public void Reset() 
	{
	}

	@Override
	public void Load(Cookie cookie, int dwIId) {
	}

	@Override
	public void Load2(Cookie cookie, String intOrStringId) {
	}

	@Override
	public void Notify(ExecutionContext theEC, Response theResponse) {
	}

	@Override
	public void Refresh(Cookie cookie) {
		// The ad manager is refreshed before ShowAd, so the next GetAd call sees the refreshed
		// state.
		Application.getTheAM(_layout.getEventId()).Refresh();
		ShowAd();
	}


	@Override
	public void setValue(String btnid,String val)
	{
	}

	@Override
	public void New() {
	}

	@Override
	public String getValue(String btnid)
	{
		return null;
	}
}
