/*
 * Holds one layout context entry as plain public fields: its source, property id, value, transform
 * property id, extra data and subscriber ordinal.
 */
package renvolia.mobile.framework.ui;

class LayoutContext {
	public int _contextSrc;
	public int _contextPropId;
	public Object _value;
	public int _subscriberOrdinal;
	public int _tranformPropId;
	public String _contextData;

	/**
	 * The subscriber ordinal is the last argument here, not the fourth.
	 */
	public LayoutContext(int contextSrc, int contextPropId, Object value, int transformPropId, String contextData, int subscriberListOrdinal) {
		_contextSrc = contextSrc;
		_contextPropId = contextPropId;
		_value = value;
		_subscriberOrdinal = subscriberListOrdinal;
		_tranformPropId = transformPropId;
		_contextData = contextData;
	}
}
