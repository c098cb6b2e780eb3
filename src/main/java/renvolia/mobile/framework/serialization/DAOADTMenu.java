/*
 * Deserializes a layout menu: the required "M" object becomes the menu settings. The optional "IT"
 * array is kept as menuItems and also indexed in Items by each item's Id as a decimal string, so
 * an item with Id 15 is stored under "15".
 */
package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.IWebResponseParam;

import java.util.Hashtable;

import org.json.me.JSONException;
import org.json.me.JSONObject;

//****************************************
//***  ADT Layout Menu JSON Settings
//****************************************
public class DAOADTMenu implements IWebResponseParam
{
	public DAOLayoutMenu Menu;
	public Hashtable Items = new Hashtable();

	//****************************************
	//***  IWebResponseParam Interface
	//****************************************
	public void fromJSON(JSONObject jsonObj) throws JSONException
	{
		// get menu settings
		Menu = new DAOLayoutMenu();
		Menu.fromJSON(jsonObj.getJSONObject("M"));

		menuItems = (DAOLayoutMenuItem[])jsonObj.optArray("IT","DAOLayoutMenuItem");
		if(menuItems != null){
			for (DAOLayoutMenuItem menuItem : menuItems) {
				// Hashtable.put replaces on a repeated key, so a later item with the same Id wins;
				// Items is never cleared, so a second fromJSON call adds to the earlier entries.
				Items.put(Integer.toString(menuItem.Id),menuItem);
			}
		}
	}

	public DAOLayoutMenuItem[] menuItems;
}
