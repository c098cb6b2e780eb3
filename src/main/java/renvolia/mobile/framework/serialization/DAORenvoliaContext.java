/*
 * Builds the context sent with a web request: toJSON writes the profile and session GUIDs plus a
 * Data list of key/value pairs. The list always holds the configured device type, the device IMEI,
 * the event id and the app info, in that order. The schema version follows only when it is
 * positive, and cookie fields follow only when Cookie is exactly a Cookie.
 */
package renvolia.mobile.framework.serialization;

import renvolia.mobile.app.ADDApp;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.Cookie;
import renvolia.mobile.framework.WebRequestParam;

import java.util.Vector;

import org.json.me.JSONException;
import org.json.me.JSONObject;

public class DAORenvoliaContext extends WebRequestParam
{
	public String ProfileGUID;
	public String SessionGUID;
	public Vector Data;
	public int EventId;
	public int SchemaVersion;
	public String InvokeCallContext;
	public Object Cookie;

	public JSONObject toJSON() throws JSONException
	{
		JSONObject json = new JSONObject();
		int mode = Application.getTheConfigMgr().getIntValue(Constants.ConfigId.CONFIG_ID_DEVICETYPE);

		json.put("ProfileGUID", ProfileGUID);
		json.put("SessionGUID", SessionGUID);

		Vector kvps = new Vector();
		DAOKVP dpm = new DAOKVP("mc", Integer.toString(mode));
		DAOKVP dimei = new DAOKVP("imei", Application.getTheApp().getDeviceInfo().getDeviceIMEIId());
		DAOKVP dev = new DAOKVP("ev", java.lang.Integer.toString(EventId));
		DAOKVP dap = new DAOKVP("ap", ADDApp.getTheApp().getAppInfo());

		kvps.addElement(dpm);
		kvps.addElement(dimei);
		kvps.addElement(dev);
		kvps.addElement(dap);

		// Zero or negative versions are left out, so SchemaVersion 0 adds no "sv" pair.
		if (SchemaVersion > 0)
		{
			DAOKVP dsv = new DAOKVP("sv", java.lang.Integer.toString(SchemaVersion));
			kvps.addElement(dsv);
		}

		// This is an exact class comparison, so an instance of a Cookie subclass adds no context
		// pairs.
		if (Cookie.getClass().equals(Cookie.class))
		{
			Cookie co = (Cookie)Cookie;
			DAOKVP dcofields = new DAOKVP("context1", co.getContext1());
			kvps.addElement(dcofields);

			// A user id of 0 or less adds no "userid" pair.
			if (co.getUserId() > 0)
			{
				dcofields = new DAOKVP("userid", java.lang.Integer.toString(co.getUserId()));
				kvps.addElement(dcofields);
			}
		}

		json.put("Data", kvps);

		return json;
	}
}
