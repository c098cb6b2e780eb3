/*
 * Holds the server address, initialised from ConfigStrings.STR_URL and replaceable through setUrl.
 */
package renvolia.mobile.framework;

public class Config
{
	private String _url = "";
	
	public String getUrl() { return _url; }
	public void setUrl(String url) { this._url = url; }
	
	public Config() 
	{
		_url = ConfigStrings.STR_URL;
	}
}
