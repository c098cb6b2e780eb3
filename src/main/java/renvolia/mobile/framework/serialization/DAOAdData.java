/*
 * Advertisement record that can be parsed from a response and serialized back under the same
 * underscore-prefixed keys. fromJSON reads the numeric and text fields, decodes up to four image
 * payloads into byte arrays with Utilities.Decode, and clears _RequestedFromServer. toJSON writes
 * the same fields and re-encodes each image array with Utilities.Encode. Neither method reads or
 * writes the _imgBitmap fields, _ValidFrom or _ValidUntil.
 */
package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.IWebResponseParam;
import renvolia.mobile.framework.Utilities;
import renvolia.mobile.framework.WebRequestParam;

import org.json.me.JSONException;
import org.json.me.JSONObject;

public class DAOAdData extends WebRequestParam implements IWebResponseParam {
	public int _AdvertismentID;
	public String _Name;
	public int _AdvertiserID;
	public int _MediaType;
	public String _ImageURL, _ImageURL2, _ImageURL3, _ImageURL4;
	public int _AttachmentSize;
	public int _Duration;
	public String _LinkName, _LinkURL, _Description, _AlternateText;
	public int _AdvertisementTargetType;
	public int _TargetLayout, _TargetInstance, _TargetKeyPropid;
	public int _Media;
	public int _Class;
	/**
	 * Raw image bytes decoded from the matching _imgdata keys. An array is only assigned when its
	 * key yields a non-null string.
	 */
	public byte[] _imgdata, _imgdata2, _imgdata3, _imgdata4;
        /**
         * Typed as Object, and neither JSON method touches them.
         */
        public Object _imgBitmap, _imgBitmap2, _imgBitmap3, _imgBitmap4;
	/**
	 * Neither read from nor written to JSON by this class.
	 */
	public long _ValidFrom;
	public long _ValidUntil;
	public boolean _RequestedFromServer;

	public void fromJSON(JSONObject json) throws JSONException {

		_AdvertismentID			= json.getInt("_AdvertismentID");
		_Name					= json.getString2("_Name");
		_AdvertiserID			= json.getInt("_AdvertiserID");
		_MediaType				= json.getInt("_MediaType");
		_ImageURL				= json.getString2("_ImageURL");
		_ImageURL2				= json.getString2("_ImageURL2");
		_ImageURL3				= json.getString2("_ImageURL3");
		_ImageURL4				= json.getString2("_ImageURL4");
		
		_AttachmentSize			= json.getInt("_AttachmentSize");
		_Duration				= json.getInt("_Duration");
		_LinkName				= json.getString2("_LinkName");
		_LinkURL				= json.getString2("_LinkURL");
		_Description			= json.getString2("_Description");
		_AlternateText			= json.getString2("_AlternateText");
		_AdvertisementTargetType = json.getInt("_AdvertisementTargetType");
		_TargetLayout			= json.getInt("_TargetLayout");
		_TargetInstance			= json.getInt("_TargetInstance");
		_TargetKeyPropid		= json.getInt("_TargetKeyPropid");
		_Media					= json.getInt("_Media");
		_Class					= json.getInt("_Class");

		// Each image string is decoded only when non-null, so an absent payload keeps the array's
		// earlier value instead of overwriting it.
		String str = null;
		str = json.getString2("_imgdata");
		if (str != null)
		{
			_imgdata = Utilities.Decode(str);
		}
		str = json.getString2("_imgdata2");
		if (str != null)
		{
			_imgdata2 = Utilities.Decode(str);
		}
		str = json.getString2("_imgdata3");
		if (str != null)
		{
			_imgdata3 = Utilities.Decode(str);
		}
		str = json.getString2("_imgdata4");
		if (str != null)
		{
			_imgdata4 = Utilities.Decode(str);
		}
		
		
		// Reset to false on every parse, whatever the instance held before.
		_RequestedFromServer = false;
	}

	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();

		json.put("_AdvertismentID", this._AdvertismentID);
		json.put("_Name",this._Name);
		json.put("_AdvertiserID",this._AdvertiserID);
		json.put("_MediaType",this._MediaType);
		
		json.put("_ImageURL",this._ImageURL);
		json.put("_ImageURL2",this._ImageURL2);
		json.put("_ImageURL3",this._ImageURL3);
		json.put("_ImageURL4",this._ImageURL4);
		
		json.put("_AttachmentSize",this._AttachmentSize);
		json.put("_Duration",this._Duration);
		json.put("_LinkName",this._LinkName);
		json.put("_LinkURL",this._LinkURL);
		json.put("_Description",this._Description);
		json.put("_AlternateText",this._AlternateText);
		json.put("_AdvertisementTargetType",this._AdvertisementTargetType);
		json.put("_TargetLayout",this._TargetLayout);
		json.put("_TargetInstance",this._TargetInstance);
		json.put("_TargetKeyPropid",this._TargetKeyPropid);
		json.put("_Media",this._Media);
		json.put("_Class",this._Class);
		
		// Null arrays are skipped, so the output has no key for them, and parsing that output
		// leaves the matching field unchanged.
		if(this._imgdata != null)
			json.put("_imgdata", Utilities.Encode(this._imgdata));
		if(this._imgdata2 != null)
			json.put("_imgdata2", Utilities.Encode(this._imgdata2));
		if(this._imgdata3 != null)
			json.put("_imgdata3", Utilities.Encode(this._imgdata3));
		if(this._imgdata4 != null)
			json.put("_imgdata4", Utilities.Encode(this._imgdata4));

		return json;
	}
}
