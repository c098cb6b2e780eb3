package renvolia.mobile.framework.common;

import renvolia.mobile.framework.serialization.DAOConstraintEnum;

/**
 * One choice of an enumerated field: the value that is stored and the name that is shown.
 */
public class EnumOption
{
	public int value;
	public String name;

	public EnumOption (DAOConstraintEnum e) {
		this(e.Index, e.Name);
	}

	public EnumOption (int value, String name) {
		this.value = value;
		this.name = name;
	}

	public int getValue() {
		return value;
	}

	// the adapters of the choice controls show this
	public String toString() {
		return name;
	}
}
