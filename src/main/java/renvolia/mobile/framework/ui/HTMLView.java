/*
 * Builds a URL for an embedded web view from the composite's name and shows it through the
 * device-level view, re-showing it after an asynchronous login. Render fetches the device view and
 * shows the URL, and Load and a successful login show it again, so Render must run first or the
 * device-view field is still null. getURL picks a config-based, token-bearing URL for a few known
 * names, or makes a relative path absolute. It then, when a floorplan script is set, replaces the
 * result with an "svg=" query built from local SQL results. Login sends a request whose reply
 * comes back through Notify to handleLogin.
 */
package renvolia.mobile.framework.ui;

import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.CommMgr;
import renvolia.mobile.framework.ConfigStrings;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.Cookie;
import renvolia.mobile.framework.ExecutionContext;
import renvolia.mobile.framework.INotify;
import renvolia.mobile.framework.Response;
import renvolia.mobile.framework.StoreMgr;
import renvolia.mobile.framework.composite.IDevHTMLView;
import renvolia.mobile.framework.serialization.DAOADTComposite;
import renvolia.mobile.framework.serialization.DAOAuthResult;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;

import java.util.Vector;

import org.json.me.JSONException;
import org.json.me.JSONObject;

public class HTMLView extends Composite implements INotify {
	/**
	 * Set only in Render; Load and handleLogin call Show on it.
	 */
	protected IDevHTMLView _devHTMLView;
	/**
	 * Cleared after the first download notice so the user sees that message at most once per
	 * instance.
	 */
	boolean svgCheck = true;
	public HTMLView(){
		
	}
	
	public HTMLView(Layout layout, LayoutCell cell, DAOADTComposite adtComposite)
	{
		super(layout,cell,adtComposite);
	}
	
	/**
	 * The copy shares this instance's DAO object but gets a fresh svgCheck and no device view
	 * until its own Render runs.
	 */
	@Override
	public Composite Clone(Layout layout, LayoutCell cell)
	{
		HTMLView htmlView = new HTMLView();
		htmlView._layout = layout;
		htmlView._layoutCell = cell;
		htmlView._daoADTComposite = this._daoADTComposite;
		
		return htmlView;
	}
	
	@Override
	public void Load(Cookie cookie, int id)
	{
		setInstanceId(id);
		_devHTMLView.Show(getURL());
	}
	
	@Override
	public void Load2(Cookie cookie, String typeName)
	{
		
	}
	
	@Override
	public void New()
	{
		
	}
	
	@Override
	public void Reset()
	{
		
	}
	
	/**
	 * Only replies whose cookie method is "EZREADER_LOGIN", as created in Login, are handled;
	 * others are ignored.
	 */
	@Override
	public void Notify(ExecutionContext context, Response response)
	{
		Cookie cookie = (Cookie)context.getCookie();
		if (cookie.getMethod().equals("EZREADER_LOGIN"))
		{
			handleLogin(response, cookie);
		}
	}
	
	@Override
	public void Render(Vector children)
	{
		super.Render(children);
		
		_devHTMLView = (IDevHTMLView) this.getDevComposite();
		_devHTMLView.Show(getURL());
	}
	
	@Override
	public void notifyAction(String action)
	{
		
	}
	
	/**
	 * Returns null when the floorplan map file is not yet available locally.
	 */
	public String getURL()
	{
		String name = getDAOADTComposite().Composite.Name;
		// The names here are matched ignoring case, and each takes its base URL from a global
		// config entry under a numeric key.
		if(name.equalsIgnoreCase("trivia")){
			name = StoreMgr.getGlobalConfig(_layout.getEventId()).GetValue(Integer.toString(2398));
			name+="?token="+Application.getUserToken(_layout.getEventId());
				
			}else if(name.equalsIgnoreCase("activityfeed")){
				name = StoreMgr.getGlobalConfig(_layout.getEventId()).GetValue(Integer.toString(2519));
				name+="?token="+Application.getUserToken(_layout.getEventId());
					
				}else if(name.equalsIgnoreCase("findmatch")){
				String url = StoreMgr.getGlobalConfig(_layout.getEventId()).GetValue(Integer.toString(2715));
				int userid = Application.getUserId(_layout.getEventId());
				String token = Application.getUserToken(_layout.getEventId());
				// Path segments are event id, token, user id and a fixed 1, e.g. base +
				// "12/abc/34/1".
				name = url +Integer.toString(_layout.getEventId())+"/"+token+"/"+Integer.toString(userid)+"/1";
					
				}else if(name.equalsIgnoreCase("cecredits")){
				String url = StoreMgr.getGlobalConfig(_layout.getEventId()).GetValue(Integer.toString(2786));
				int userid = Application.getUserId(_layout.getEventId());
				String token = Application.getUserToken(_layout.getEventId());
				// Same segments as above but ordered event id, user id, token.
				name = url +Integer.toString(_layout.getEventId())+"/"+Integer.toString(userid)+"/"+token;
					
			}else
			if((!name.startsWith("http://")) && (!name.startsWith("https://")) )
			{
				if (name.startsWith("./"))
				{
					// "./maps/a.html" becomes STR_URL + "/maps/a.html"; only the leading dot is
					// dropped.
					name = ConfigStrings.STR_URL + name.substring(1);
				}
				else if (name.startsWith("../"))
				{
					// The "../" prefix is kept, giving STR_URL + "/../x".
					name = ConfigStrings.STR_URL + "/" + name;
					}
			}
			DAOInstanceData matches;
			// This block runs after every branch above, so when the filter id is positive it
			// replaces whatever URL was built.
			int scriptCdId = getCDValue("FloorplanPathFilter", -1);
			if(scriptCdId > 0)
			{
				String localQuery = Application.getTheOfflineHelper().getLocalSQL(scriptCdId);
				matches = StoreMgr.FilterResultStore.GetRowsForRawSQL(localQuery,(String[]) null, _layout.getEventId());
				String swapPath = "";
				String booth = "";
				if (matches.RecordList != null && matches.RecordList.size() > 0)
				 {
				
				 DAOInstanceData first = (DAOInstanceData)matches.RecordList.elementAt(0);
				 // The first column of the first row holds the map path, the second the booth.
				 DAOPropertyData swapPathprop = (DAOPropertyData)first.DataList.elementAt(0);
				 String SVGurl = swapPathprop.Value;
				 String outputPath = Application.getTheApp().GetDeviceFactory().GetUtil().prepareImageUrl(SVGurl);
				  // the map file is not downloaded yet: queue it and ask the user to retry later
				  if( Application.getTheDM().getDownloadStatus(outputPath)!=2){
			            Application.getTheDM().AddDocToDownload(outputPath,_layout.getEventId(), null);
			            // The download is queued on every call, but the notice is shown only once.
			            if(svgCheck){
			            	svgCheck = false;
			            	 Application.getTheApp().GetDeviceFactory().GetConfirmation().showStatus("The map is being downloaded for first time use, please try again after a few moments. Thank you.");
			            }
			          
			            return null;
			            }
				  else{
				  swapPath = Application.getTheDM().getDownloadedPath(outputPath);
				  DAOPropertyData boothprop = (DAOPropertyData)first.DataList.elementAt(1);
				  booth = boothprop.Value;				 
				  }
				 }
				
				// With no matching rows swapPath stays empty and the result is just "svg=".
				name =  String.format("svg=%s", swapPath);
				int boothSCRId = getCDValue("FloorplanBoothResolverFilter", -1);
				if(boothSCRId > 0){
					String localQueryBooth = Application.getTheOfflineHelper().getLocalSQL(boothSCRId);
					// The booth query takes this instance's id as its only argument.
					String [] arg = {Integer.toString(getInstanceId())};
					DAOInstanceData res = StoreMgr.FilterResultStore.GetRowsForRawSQL(localQueryBooth, arg, _layout.getEventId());
					if(res.RecordList != null && res.RecordList.size() >0 ){
						
						String resolvedBooth = ((DAOPropertyData)((DAOInstanceData)res.RecordList.elementAt(0)).DataList.elementAt(0)).Value;
						name += "&" + String.format("booth=%s", resolvedBooth);
					}
					
				}
				 // booth is set only when the map was already downloaded, and it is appended with
				 // no separator.
				 if(booth != null  && booth.length() >0 ){
					  String user = booth;
					  name += user;
				  }
			}
			
							
		return name;
	}
	
	@Override
	public String getValue(String key)
	{
		// The key "-1" stands for the instance id; every other key yields null.
		if (key.equals("-1"))
			return Integer.toString(getInstanceId());
		
		return null;
	}
	
	@Override
	public void setValue(String key, String value)
	{
		// A non-numeric value makes parseInt throw NumberFormatException; other keys are ignored.
		if (key.equals("-1"))
			setInstanceId(Integer.parseInt(value));
	}
	
	public void Login()
	{
		try
		{
			String pSettings = Application.getTheConfigMgr().getValue(Constants.ConfigId.CONFIG_ID_LOGIN_DATA, GetLayout().getEventId());
			
			// Without stored login data no request is sent and nothing is shown.
			if (pSettings != null)
			{
				try
				{
					JSONObject jParam = new JSONObject(pSettings);
					
					try
					{
						Cookie cookie = new Cookie("EZREADER_LOGIN", null, jParam, _layout.getEventId());
						
						try
						{
							Object[] array = new Object[2];
							array[0] = jParam;
							array[1] = "app";
							// The reply arrives later in Notify, with this view as the callback.
							CommMgr.execute(true, cookie, "EZREADER_LOGIN", this, (Object[])array);
						}
						catch (Exception e)
						{
							RenvoliaException.InnerException(e);
							e.printStackTrace();
						}
					}
					catch (Exception e)
					{
						RenvoliaException.InnerException(e);
						throw e;
					}
				}
				catch (JSONException e)
				{
					RenvoliaException.InnerException(e);
					throw e;
				}
			}
		}
		catch (Exception e)
		{
			// Any exception rethrown from the inner blocks ends up here as a status message.
			Confirmation.showStatus(e.getMessage());
		}
	}
	
	private void handleLogin(Response response, Cookie cookie)
	{
		boolean success = false;
		String token = null;
		
		// A transport-level error skips to the generic failure message, while a server-side auth
		// error shows its own message and returns.
		if (response.getError().getErrorCode() == 0)
		{
			DAOAuthResult result = (DAOAuthResult)response.getRetObject();
			
			if (result.ErrorCode != 0)
			{
				Confirmation.showStatus(result.ErrorMsg);
				return;
			}
			else
			{
				success = true;
				token = result.Token;
			}
		}
		
		if (success)
		{
			// The token is stored before getURL runs, so the URLs that append the user token pick
			// up the new one.
			Application.setUserToken(token, GetLayout().getEventId());
			_devHTMLView.Show(getURL());
		}
		else
		{
			Confirmation.showStatus("Login failed.");
		}
	}
}
