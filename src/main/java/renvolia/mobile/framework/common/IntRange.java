/*
 * Holds a public, mutable Min and Max integer pair set at construction.
 */
package renvolia.mobile.framework.common;

public class IntRange
{
	public int Min;
	public int Max;

	public IntRange (int min, int max) {
		Min = min;
		Max = max;
	}
}
