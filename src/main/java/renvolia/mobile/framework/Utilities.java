package renvolia.mobile.framework;

import renvolia.mobile.framework.common.EnumOption;
import renvolia.mobile.framework.common.IntRange;
import renvolia.mobile.framework.composite.IDevConfirmation;
import renvolia.mobile.framework.serialization.DAOADTGroup;
import renvolia.mobile.framework.serialization.DAOConstraint;
import renvolia.mobile.framework.serialization.DAOConstraintRange;
import renvolia.mobile.framework.serialization.DAOFilterConditionValue;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;

import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Static helpers shared by the framework and the device layer: string handling,
 * Base64, record lookups, JSON dates, event time zone, local ids and messages.
 */
public class Utilities 
{
	// last numeric id handed out in this process
	private static int _lastNumericId = 0;
	private static Object _idLock = new Object();

	/**
	 * Replaces every occurrence of a pattern (taken literally) in a string.
	 * @param source The string to search.
	 * @param pattern The text to look for.
	 * @param replacement The text to put in its place.
	 * @return The resulting string.
	 */
	public static String replace(String source, String pattern, String replacement)
	{
		if (source == null || pattern == null || pattern.length() == 0)
			return source;
		if (replacement == null)
			replacement = "";
		
		StringBuffer buf = new StringBuffer();
		int start = 0;
		int pos = source.indexOf(pattern);
		while (pos >= 0)
		{
			buf.append(source.substring(start, pos));
			buf.append(replacement);
			start = pos + pattern.length();
			pos = source.indexOf(pattern, start);
		}
		buf.append(source.substring(start));
		return buf.toString();
	}

	/**
	 * Replaces the first occurrence of a pattern (taken literally) in a string.
	 */
	public static String replaceFirst(String source, String pattern, String replacement)
	{
		if (source == null || pattern == null || pattern.length() == 0)
			return source;
		if (replacement == null)
			replacement = "";
		
		int pos = source.indexOf(pattern);
		if (pos < 0)
			return source;
		return source.substring(0, pos) + replacement + source.substring(pos + pattern.length());
	}

	/**
	 * Position of a text inside a string, searching from the given index.
	 * @return The index of the first occurrence at or after from, or -1.
	 */
	public static int IndexOf(String source, String pattern, int from)
	{
		if (source == null || pattern == null)
			return -1;
		return source.indexOf(pattern, from);
	}

	/**
	 * Splits a string at each occurrence of a separator (taken literally, may be
	 * several characters long). Empty tokens are kept so that the tokens keep their
	 * positions; a string without the separator gives one token.
	 * @return The tokens, or null when the string is null.
	 */
	public static String[] split(String original, String separator)
	{
		if (original == null)
			return null;
		
		Vector nodes = new Vector();
		if (separator == null || separator.length() == 0)
		{
			nodes.addElement(original);
		}
		else
		{
			int start = 0;
			int pos = original.indexOf(separator);
			while (pos >= 0)
			{
				nodes.addElement(original.substring(start, pos));
				start = pos + separator.length();
				pos = original.indexOf(separator, start);
			}
			nodes.addElement(original.substring(start));
		}
		
		String[] result = new String[nodes.size()];
		nodes.copyInto(result);
		return result;
	}

	/**
	 * Splits a string into string tokens; see split.
	 */
	public static String[] split_Str(String original, String separator)
	{
		return split(original, separator);
	}

	/**
	 * Splits a list of numbers such as "23001,23002" into Integers.
	 * Empty tokens are left out, so an empty list gives an empty array.
	 */
	public static Integer[] split_Int(String original, String separator)
	{
		String[] tokens = split(original, separator);
		Vector ints = new Vector();
		if (tokens != null)
		{
			for (int i = 0; i < tokens.length; i++)
			{
				String token = tokens[i].trim();
				if (token.length() > 0)
					ints.addElement(Integer.valueOf(token));
			}
		}
		Integer[] result = new Integer[ints.size()];
		ints.copyInto(result);
		return result;
	}

	/**
	 * Parses an integer, returning the default value when the string is not one.
	 */
	public static int IntegerFromString(String value, int defaultValue)
	{
		if (value == null)
			return defaultValue;
		try
		{
			return Integer.parseInt(value.trim());
		}
		catch (NumberFormatException e)
		{
			return defaultValue;
		}
	}

	/**
	 * Property id from a property's unique id: "1200015901" or, for a property
	 * reached through a path, "path.1200015901" (the id is the last part).
	 * @return The property id, or the default value when there is none.
	 */
	public static int GetPropIdFromString(String uId, int defaultValue)
	{
		if (uId == null)
			return defaultValue;
		String id = uId.trim();
		int pos = id.lastIndexOf('.');
		if (pos >= 0)
			id = id.substring(pos + 1);
		return IntegerFromString(id, defaultValue);
	}

	/**
	 * Encodes binary data into a Base64 string.
	 */
	public static String Encode(byte[] data)
	{
		return new String(Base64Coder.encode(data));
	}

	/**
	 * Decodes a Base64 string into binary data.
	 */
	public static byte[] Decode(String data)
	{
		return Base64Coder.decode(data.toCharArray());
	}

	/**
	 * Finds the property value with the given property id and path in a record's DataList.
	 * A null path and an empty path are the same.
	 * @return The DAOPropertyData, or null when the record has no such property.
	 */
	public static DAOPropertyData FindData(Vector dataList, int propId, String path)
	{
		if (dataList == null)
			return null;
		
		String uId = Integer.toString(propId);
		if (path != null && !path.equals(""))
			uId = path + "." + uId;
		
		for (int i = 0; i < dataList.size(); i++)
		{
			DAOPropertyData data = (DAOPropertyData) dataList.elementAt(i);
			if (data != null && data.Id == propId && uId.equals(data.getUId()))
				return data;
		}
		return null;
	}

	/**
	 * Value of one cell of a filter result.
	 * @param data The filter result (its RecordList holds the rows).
	 * @param row Row index.
	 * @param col Column index in the row's DataList.
	 * @param defaultValue Returned when the result has no such cell.
	 */
	public static String getValuefromInstanceData(DAOInstanceData data, int row, int col, String defaultValue)
	{
		if (data == null || data.RecordList == null || data.RecordList.size() <= row)
			return defaultValue;
		
		DAOInstanceData record = (DAOInstanceData) data.RecordList.elementAt(row);
		if (record == null || record.DataList == null || record.DataList.size() <= col)
			return defaultValue;
		
		DAOPropertyData prop = (DAOPropertyData) record.DataList.elementAt(col);
		if (prop == null)
			return defaultValue;
		return prop.Value;
	}

	/**
	 * Map of a group's constraints by constraint id (as a string): enum constraints
	 * give EnumOption[], range constraints an IntRange, image dimension constraints
	 * an int[] {width, height} (60 x 60 when none is given).
	 */
	public static Hashtable getContraintMapFromGroup(DAOADTGroup group)
	{
		Hashtable constraints = new Hashtable();
		if (group == null || group.Constraints == null)
			return constraints;
		
		int count = group.Constraints.length;
		for (int i = 0; i < count; i++)
		{
			DAOConstraint constraint = group.Constraints[i];
			if (3 == constraint.Type)
			{
				if (constraint.Enums != null)
				{
					int count2 = constraint.Enums.length;
					EnumOption[] options = new EnumOption[count2];
					for (int i2 = 0; i2 < count2; i2++)
					{
						options[i2] = new EnumOption(constraint.Enums[i2]);
					}
					constraints.put(Integer.toString(constraint.Id), options);
				}
			}
			else if (1 == constraint.Type)
			{
				if (constraint.Ranges != null && constraint.Ranges.length == 1)
				{
					DAOConstraintRange range = constraint.Ranges[0];
					IntRange r = new IntRange(Integer.parseInt(range.MinValue), Integer.parseInt(range.MaxValue));
					constraints.put(Integer.toString(constraint.Id), r);
				}
			}
			else if (4 == constraint.Type)
			{
				int[] dimension = new int[2];
				if (constraint.Dimensions == null)
				{
					dimension[0] = 60;
					dimension[1] = 60;
				}
				else
				{
					dimension[0] = constraint.Dimensions[0].DimX;
					dimension[1] = constraint.Dimensions[0].DimY;
				}
				constraints.put(Integer.toString(constraint.Id), dimension);
			}
		}
		return constraints;
	}

	/**
	 * Milliseconds of a JSON date "/Date(ms)/" or "/Date(ms+zzzz)/" (any case).
	 * The milliseconds are UTC; a trailing zone offset only names the zone and is dropped.
	 * @return The milliseconds as a string; a value not in that form comes back unchanged.
	 */
	public static String jsonStringToDateTicks(String jsonDate)
	{
		if (jsonDate == null)
			return null;
		
		int start = jsonDate.toLowerCase().indexOf("/date(");
		if (start < 0)
			return jsonDate;
		start += "/date(".length();
		int end = jsonDate.indexOf(")/", start);
		if (end < 0)
			return jsonDate;
		
		String ticks = jsonDate.substring(start, end).trim();
		// skip a leading sign: dates before 1970 are negative
		int pos = ticks.indexOf('+', 1);
		if (pos < 0)
			pos = ticks.indexOf('-', 1);
		if (pos > 0)
			ticks = ticks.substring(0, pos);
		return ticks;
	}

	/**
	 * Display name of the event's time zone (global config 2536).
	 */
	public static String getEventTimeZoneName(int eventId)
	{
		return StoreMgr.getGlobalConfig(eventId).GetTimeZoneName();
	}

	/**
	 * Current offset from UTC, in milliseconds, of the event's time zone (global config 2049).
	 */
	public static int getEventTimeZoneOffset(int eventId)
	{
		TimeZone tz = TimeZone.getTimeZone(StoreMgr.getGlobalConfig(eventId).GetMCiPhoneConfTZ());
		return tz.getOffset(System.currentTimeMillis());
	}

	/**
	 * New unique string id (a UUID from the device) for a record created on the device.
	 */
	public static String getId(int eventId)
	{
		return Application.getTheApp().GetDeviceFactory().GetUtil().getUUID();
	}

	/**
	 * New numeric id for a record created on the device: seconds since 1970,
	 * moved on by one when that was already handed out, so ids never repeat in a run.
	 */
	public static int getNumericId(int eventId)
	{
		synchronized (_idLock)
		{
			int id = (int) (System.currentTimeMillis() / 1000L);
			if (id <= _lastNumericId)
				id = _lastNumericId + 1;
			_lastNumericId = id;
			return id;
		}
	}

	/**
	 * Builds a filter condition value.
	 */
	public static DAOFilterConditionValue prepareCondition(int ordinal, String value)
	{
		DAOFilterConditionValue condition = new DAOFilterConditionValue();
		condition.Ordinal = ordinal;
		condition.Value = value;
		return condition;
	}

	/**
	 * Red, green and blue of a color written "#RRGGBB" (the '#' may be left out).
	 */
	public static int[] hex2Rgb(String colorStr)
	{
		String hex = colorStr.trim();
		if (hex.startsWith("#"))
			hex = hex.substring(1);
		return new int[] {
				Integer.parseInt(hex.substring(0, 2), 16),
				Integer.parseInt(hex.substring(2, 4), 16),
				Integer.parseInt(hex.substring(4, 6), 16) };
	}

	/**
	 * Escapes text for use in HTML, including inside a single-quoted javascript string.
	 */
	public static String escapehtml(String text)
	{
		if (text == null)
			return "";
		
		StringBuffer buf = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			switch (c)
			{
			case '&': buf.append("&amp;"); break;
			case '<': buf.append("&lt;"); break;
			case '>': buf.append("&gt;"); break;
			case '"': buf.append("&quot;"); break;
			case '\'': buf.append("&#39;"); break;
			case '\\': buf.append("&#92;"); break;
			case '\r': break;
			case '\n': buf.append("<br/>"); break;
			default: buf.append(c);
			}
		}
		return buf.toString();
	}

	/**
	 * Shows a message on the UI thread: in an OK dialog when a screen is up,
	 * otherwise as a status (toast) message.
	 */
	public static void showDialogOrToast(final String message)
	{
		final IDevApp app = Application.getTheApp();
		app.Enqueue(new Runnable() {
			public void run()
			{
				try
				{
					IDevConfirmation confirmation = app.GetDeviceFactory().GetConfirmation();
					if (app.getCurrentScreen() != null)
						confirmation.showDialog(message, 6, null);
					else
						confirmation.showStatus(message);
				}
				catch (Exception ex)
				{
					RenvoliaException.InnerException(ex);
				}
			}
		});
	}
}
