/*
 * Stands in for org.json.me.JSONObject of the J2ME JSON library this app was written against,
 * handing on to Android's org.json.JSONObject.
 *
 * Besides the usual accessors it has the extras the app calls: getString2 / optString2 (a JSON null
 * reads as null, or as the default), optArray / optVector (an array of the app's objects of the named
 * class, built by JSONSerializer) and optIntArray.
 *
 * Values put are kept in org.json form: objects and arrays of this package are unwrapped, a Vector
 * becomes an array, and a web request parameter (IWebRequestParam) becomes its toJSON() object, which
 * is how the DAOs' toJSON put their Vectors of parameters. Objects and arrays read come back as this
 * package's JSONObject and JSONArray; a JSON null reads as JSONObject.NULL.
 */
package org.json.me;

import renvolia.mobile.framework.IWebRequestParam;
import renvolia.mobile.framework.serialization.JSONSerializer;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

public class JSONObject
{
	/**
	 * JSON null; the same object Android's parser yields for null values.
	 */
	public static final Object NULL = org.json.JSONObject.NULL;

	final org.json.JSONObject _json;

	public JSONObject()
	{
		_json = new org.json.JSONObject();
	}

	public JSONObject(String source) throws JSONException
	{
		try
		{
			_json = new org.json.JSONObject(source);
		}
		catch (org.json.JSONException e)
		{
			throw new JSONException(e);
		}
	}

	JSONObject(org.json.JSONObject json)
	{
		_json = json;
	}

	public Object get(String key) throws JSONException
	{
		try
		{
			return wrap(_json.get(key));
		}
		catch (org.json.JSONException e)
		{
			throw new JSONException(e);
		}
	}

	public Object opt(String key)
	{
		return wrap(_json.opt(key));
	}

	public boolean has(String key)
	{
		return _json.has(key);
	}

	public boolean getBoolean(String key) throws JSONException
	{
		try
		{
			return _json.getBoolean(key);
		}
		catch (org.json.JSONException e)
		{
			throw new JSONException(e);
		}
	}

	public int getInt(String key) throws JSONException
	{
		try
		{
			return _json.getInt(key);
		}
		catch (org.json.JSONException e)
		{
			throw new JSONException(e);
		}
	}

	/**
	 * The value as int, or 0 when it is missing or no number.
	 */
	public int optInt(String key)
	{
		return _json.optInt(key);
	}

	/**
	 * The value as text; a JSON null gives "null".
	 */
	public String getString(String key) throws JSONException
	{
		try
		{
			return _json.getString(key);
		}
		catch (org.json.JSONException e)
		{
			throw new JSONException(e);
		}
	}

	/**
	 * The value as text, or "" when it is missing; a JSON null gives "null".
	 */
	public String optString(String key)
	{
		return _json.optString(key);
	}

	/**
	 * The value as text, or null when it is missing or JSON null.
	 */
	public String getString2(String key)
	{
		return optString2(key, null);
	}

	/**
	 * The value as text, or "" when it is missing or JSON null.
	 */
	public String optString2(String key)
	{
		return optString2(key, "");
	}

	/**
	 * The value as text, or defaultValue when it is missing or JSON null.
	 */
	public String optString2(String key, String defaultValue)
	{
		Object value = _json.opt(key);
		if (value == null || value == NULL)
			return defaultValue;
		return value.toString();
	}

	public JSONObject getJSONObject(String key) throws JSONException
	{
		try
		{
			return new JSONObject(_json.getJSONObject(key));
		}
		catch (org.json.JSONException e)
		{
			throw new JSONException(e);
		}
	}

	/**
	 * The value if it is an object, else null.
	 */
	public JSONObject optJSONObject(String key)
	{
		org.json.JSONObject json = _json.optJSONObject(key);
		return json != null ? new JSONObject(json) : null;
	}

	/**
	 * The value if it is an array, else null.
	 */
	public JSONArray optJSONArray(String key)
	{
		org.json.JSONArray array = _json.optJSONArray(key);
		return array != null ? new JSONArray(array) : null;
	}

	/**
	 * The array under key built into a typed array of the named class (JSONSerializer.constructArray:
	 * objects become that class, other values stay as they are), or null when the value is missing or
	 * no array.
	 */
	public Object[] optArray(String key, String className)
	{
		JSONArray array = optJSONArray(key);
		return array != null ? JSONSerializer.constructArray(array, className) : null;
	}

	/**
	 * The array under key built into a Vector of the named class (JSONSerializer.constructVector:
	 * objects become that class, other values, JSONObject.NULL included, stay as they are), or null
	 * when the value is missing or no array.
	 */
	public Vector optVector(String key, String className)
	{
		JSONArray array = optJSONArray(key);
		return array != null ? JSONSerializer.constructVector(array, className) : null;
	}

	/**
	 * The array under key as int[] (entries that are no number give 0), or null when the value is
	 * missing or no array.
	 */
	public int[] optIntArray(String key)
	{
		org.json.JSONArray array = _json.optJSONArray(key);
		if (array == null)
			return null;
		int[] ints = new int[array.length()];
		for (int i = 0; i < ints.length; i++)
			ints[i] = array.optInt(i);
		return ints;
	}

	/**
	 * The keys, in the order they were read or put.
	 */
	public Enumeration<String> keys()
	{
		Vector<String> keys = new Vector<String>();
		for (Iterator<String> it = _json.keys(); it.hasNext();)
			keys.addElement(it.next());
		return keys.elements();
	}

	public JSONObject put(String key, boolean value) throws JSONException
	{
		try
		{
			_json.put(key, value);
			return this;
		}
		catch (org.json.JSONException e)
		{
			throw new JSONException(e);
		}
	}

	public JSONObject put(String key, int value) throws JSONException
	{
		try
		{
			_json.put(key, value);
			return this;
		}
		catch (org.json.JSONException e)
		{
			throw new JSONException(e);
		}
	}

	/**
	 * Puts value under key; a null value removes the key. See the class comment for how values are kept.
	 */
	public JSONObject put(String key, Object value) throws JSONException
	{
		try
		{
			_json.put(key, unwrap(value));
			return this;
		}
		catch (org.json.JSONException e)
		{
			throw new JSONException(e);
		}
	}

	/**
	 * The compact JSON text.
	 */
	public String toString()
	{
		return _json.toString();
	}

	/**
	 * A value read from org.json as this package shows it.
	 */
	static Object wrap(Object value)
	{
		if (value instanceof org.json.JSONObject)
			return new JSONObject((org.json.JSONObject) value);
		if (value instanceof org.json.JSONArray)
			return new JSONArray((org.json.JSONArray) value);
		return value;
	}

	/**
	 * A value to put as org.json keeps it.
	 */
	static Object unwrap(Object value) throws JSONException
	{
		if (value instanceof JSONObject)
			return ((JSONObject) value)._json;
		if (value instanceof JSONArray)
			return ((JSONArray) value)._array;
		if (value instanceof IWebRequestParam)
			return ((IWebRequestParam) value).toJSON()._json;
		if (value instanceof Vector)
		{
			Vector vector = (Vector) value;
			org.json.JSONArray array = new org.json.JSONArray();
			for (int i = 0; i < vector.size(); i++)
				array.put(unwrap(vector.elementAt(i)));
			return array;
		}
		return value;
	}
}
