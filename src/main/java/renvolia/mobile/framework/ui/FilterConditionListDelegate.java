package renvolia.mobile.framework.ui;

import java.util.Vector;

/**
 * Told of the condition values chosen in a filter condition list.
 */
public interface FilterConditionListDelegate {
	/**
	 * Called with the chosen condition values and the list position pos.
	 */
	void filterConditionListSelectedConditionValues(Vector conditionValues, int pos);
}
