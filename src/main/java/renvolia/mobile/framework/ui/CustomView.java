package renvolia.mobile.framework.ui;

import renvolia.mobile.framework.Cookie;
import renvolia.mobile.framework.ExecutionContext;
import renvolia.mobile.framework.INotify;
import renvolia.mobile.framework.Response;
import renvolia.mobile.framework.composite.IDevCustomView;
import renvolia.mobile.framework.serialization.DAOADTComposite;
import renvolia.mobile.framework.serialization.DAOInstanceData;

import java.util.Vector;

/**
 * CustomView composite whose display is delegated to a device-specific custom view.
 */

public class CustomView extends Composite implements INotify
{
	//Surface used by composite to be rendered on
	protected IDevCustomView _devCustomView;

	public CustomView(Layout l, LayoutCell cell, DAOADTComposite adtComp)
	{
		super(l, cell, adtComp);
	}

	public CustomView()
	{
		super();
	}
	
	/**
	 * Clone the current composite for another layout cell
	 * @param l new layout
	 * @param cell new layout cell
	 */
	public Composite Clone(Layout l,LayoutCell cell)
	{
		CustomView cv = new CustomView();
		cv._daoADTComposite = this._daoADTComposite;
		cv._layout = l;
		cv._layoutCell=cell;
		return cv;
	}

	public int GetComponentId()
	{
		return this._daoADTComposite.Composite.DataSource;
	}

	/**
	 * Render the data
	 * @param top the data
	 */
	@Override
	public void Render(Vector top) 
	{
		super.Render(top);
		_devCustomView = (IDevCustomView)getDevComposite();
		_devCustomView.showView(this);
		setLoadCompleted();
	}

	@Override
	public void Load(Cookie cookie, int dwIId)
	{
		// Nothing for CustomView
	}

	@Override
	public void setValue(String btnid,String val) 
	{
	}

	@Override
	public String getValue(String btnid)
	{
		return _devCustomView.getValue(btnid);
	}

	@Override
	public void Load2(Cookie cookie, String intOrStringId) 
	{
		// Nothing for CustomView
	}

	public void Load2(String intOrStringId) 
	{
	}
	
	@Override
	public void Reset() 
	{
	}
	
	@Override
	public void New() 
	{
	}

	@Override
	public void Notify(ExecutionContext theEC, Response theResponse) 
	{
		
	}

	@Override
	protected DAOInstanceData getInstanceData(boolean isJdbc)
	{
		return _devComposite.getInstanceData(isJdbc);
	}
	
	@Override
	public void notifyAction(String method)
	{
		super.notifyAction(method);
	}
};
