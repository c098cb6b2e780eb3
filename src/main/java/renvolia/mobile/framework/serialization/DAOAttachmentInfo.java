/*
 * Response type whose fromJSON reads no keys, so parsing leaves the object unchanged.
 */
package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.IWebResponseParam;

import org.json.me.JSONException;
import org.json.me.JSONObject;

public class DAOAttachmentInfo implements IWebResponseParam
{
	public void fromJSON(JSONObject json) throws JSONException
	{
	}
}
