/*
 * Pairs a field id with its value, both public mutable strings.
 */
package renvolia.mobile.framework.common;

public class FieldValue
{
	public String Id;
	public String Value;

	public FieldValue (String id, String value) {
		Id = id;
		Value = value;
	}
}
