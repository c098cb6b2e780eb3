/*
 * Copies a group property's id and type, plus its name and visibility for the given config manager
 * id. It also turns numeric enum values into their option names for display.
 */
package renvolia.mobile.framework.common;

import renvolia.mobile.framework.serialization.DAOADTGroupProperty;

public class FieldInfo
{
	public String Id;
	public int Type;
	public boolean Visible;
	public String Name;
	EnumOption []Options;

	public FieldInfo (DAOADTGroupProperty prop, EnumOption []options, int confMgrId) {
		Id = prop.getUId();
		Type = prop.Type;
		Name = prop.NameInEvent(confMgrId);
		Visible = prop.VisibleInEvent(confMgrId);
		Options = options;
	}

	public String getDisplayStringForEnum(String value) {
		if (Options == null) return value;

		Integer intVal;
		try {
			intVal =  new Integer(Integer.parseInt(value));
		} catch (NumberFormatException e) {
			return value;
		}

		// A value that is not numeric, or that matches no option, comes back unchanged. When
		// several options share a value, the first one wins.
		for (int ii = 0; ii < Options.length; ++ii) {
			if (intVal.intValue() == Options[ii].value) {
				value = Options[ii].name;
				break;
			}
		}
		return value;
	}
}
