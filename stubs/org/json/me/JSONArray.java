/*
 * Stands in for org.json.me.JSONArray of the J2ME JSON library this app was written against,
 * handing on to Android's org.json.JSONArray. Values are put and read as JSONObject describes.
 */
package org.json.me;

public class JSONArray
{
	final org.json.JSONArray _array;

	public JSONArray()
	{
		_array = new org.json.JSONArray();
	}

	public JSONArray(String source) throws JSONException
	{
		try
		{
			_array = new org.json.JSONArray(source);
		}
		catch (org.json.JSONException e)
		{
			throw new JSONException(e);
		}
	}

	JSONArray(org.json.JSONArray array)
	{
		_array = array;
	}

	public int length()
	{
		return _array.length();
	}

	/**
	 * The entry at index, or null when index is out of range.
	 */
	public Object opt(int index)
	{
		return JSONObject.wrap(_array.opt(index));
	}

	public JSONObject getJSONObject(int index) throws JSONException
	{
		try
		{
			return new JSONObject(_array.getJSONObject(index));
		}
		catch (org.json.JSONException e)
		{
			throw new JSONException(e);
		}
	}

	/**
	 * The entry at index if it is an object, else null.
	 */
	public JSONObject optJSONObject(int index)
	{
		org.json.JSONObject json = _array.optJSONObject(index);
		return json != null ? new JSONObject(json) : null;
	}

	/**
	 * Appends value (null is written as JSON null).
	 */
	public JSONArray put(Object value) throws JSONException
	{
		_array.put(JSONObject.unwrap(value));
		return this;
	}

	/**
	 * The compact JSON text.
	 */
	public String toString()
	{
		return _array.toString();
	}
}
