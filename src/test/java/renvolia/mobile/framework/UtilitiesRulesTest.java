package renvolia.mobile.framework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;
import java.util.Date;

import org.json.me.JSONObject;
import org.junit.Test;

import renvolia.mobile.framework.serialization.DAOAdConfig;
import renvolia.mobile.framework.serialization.JSONSerializer;

/**
 * The rules of Utilities that callers rest on: split keeps empty tokens so tokens keep their positions
 * (pairs such as "objectType_id", "sql@#attachmentSql"), numbers parse leniently, JSON dates give UTC ms.
 */
public class UtilitiesRulesTest {
	@Test
	public void splitKeepsPositionsAndReplaceIsLiteral() {
		// Two separators in a row give an empty token, so "7" stays third.
		assertArrayEquals(new String[] {"23001", "", "7"}, Utilities.split_Str("23001__7", "_"));
		// A trailing separator keeps its empty token, unlike String.split, which drops trailing
		// empties.
		assertArrayEquals(new String[] {"a", ""}, Utilities.split("a,", ","));
		assertArrayEquals(new String[] {"solo"}, Utilities.split("solo", ","));
		assertArrayEquals(new String[] {"select 1", "select 2", ""}, Utilities.split("select 1@#select 2@#", "@#"));
		// Null input gives null, not an empty array.
		assertNull(Utilities.split(null, ","));
		// "[SW]" and "@ctx" are placeholders in local SQL, not patterns
		assertEquals("select * from T where u=42 or v=42", Utilities.replace(
				Utilities.replace("select * from T[SW] where u=@ctx or v=@ctx", "[SW]", ""), "@ctx", "42"));
		// The "." is matched literally, and only its first occurrence is replaced.
		assertEquals("x-y.z", Utilities.replaceFirst("x.y.z", ".", "-"));
	}

	@Test
	public void numbersParseLenientlyWithDefaults() {
		// GlobalConfig 2215 lists object types; an empty or trailing entry is no type
		assertArrayEquals(new Integer[] {23001, 23002}, Utilities.split_Int("23001, 23002,,", ","));
		// Empty input gives an empty array, not one holding a zero.
		assertArrayEquals(new Integer[0], Utilities.split_Int("", ","));
		// Surrounding spaces are trimmed, while text that is not a number and null give the
		// default.
		assertEquals(7, Utilities.IntegerFromString(" 7 ", 0));
		assertEquals(-1, Utilities.IntegerFromString("abc", -1));
		assertEquals(0, Utilities.IntegerFromString(null, 0));
		// a property uid is "id" or "path.id"
		assertEquals(1200015901, Utilities.GetPropIdFromString("2101.1200015901", -1));
		assertEquals(2101, Utilities.GetPropIdFromString("2101", -1));
		// A name that is no number gives the default.
		assertEquals(-1, Utilities.GetPropIdFromString("Name", -1));
	}

	@Test
	public void jsonDatesGiveUtcMillis() throws Exception {
		assertEquals("1650000000000", Utilities.jsonStringToDateTicks("/Date(1650000000000)/"));
		// The offset suffix is dropped rather than applied, because the ticks are already UTC.
		assertEquals("1650000000000", Utilities.jsonStringToDateTicks("/Date(1650000000000+0100)/"));
		assertEquals("1650000000000", Utilities.jsonStringToDateTicks("/date(1650000000000-0500)/"));
		// Negative ticks, before 1970, are kept as they are.
		assertEquals("-86400000", Utilities.jsonStringToDateTicks("/Date(-86400000)/"));
		// Text that is not in the /Date(...)/ form comes back unchanged.
		assertEquals("2022-04-15", Utilities.jsonStringToDateTicks("2022-04-15"));
		assertNull(Utilities.jsonStringToDateTicks(null));
		// as the ad configuration reply (GetAdConfig) reads its CacheTime
		DAOAdConfig ac = (DAOAdConfig) JSONSerializer.constructObject(
				new JSONObject("{\"CacheTime\":\"/Date(1650000000000+0100)/\",\"LayoutIds\":[12002367],\"ContextKeys\":[]}"), "DAOAdConfig");
		// The field is read by reflection, which bypasses its access modifier.
		Field f = DAOAdConfig.class.getDeclaredField("CacheTime");
		f.setAccessible(true);
		assertEquals(1650000000000L, ((Date) f.get(ac)).getTime());
		assertEquals(12002367, ac.LayoutIds.elementAt(0));
	}
}
