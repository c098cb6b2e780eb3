package renvolia.mobile.app.ui;

import android.view.View;

/**
 * One field of a composite row: the views that show it and, for fields that are not
 * read back from their view, the value itself.
 * Rows are kept in ADDComposite._fieldData as Hashtables of field uid to FieldData.
 */
public class FieldData {

	/**
	 * Field type (the formatter/designation of the property, e.g. 7 date-time, 13 time, 14 date, 16 check box, 21 image).
	 */
	int type;

	/**
	 * Label shown for the field, or null.
	 */
	View labelField;

	/**
	 * The view that shows (or edits) the value, or null when the field is not shown.
	 */
	View field;

	/**
	 * The layout holding the field's icon together with the field, or null.
	 */
	View fieldWithIcon;

	/**
	 * The value, for fields that are not read from their view.
	 */
	String data;

	/**
	 * The user can change the value.
	 */
	boolean editable;

	/**
	 * The value is read from and written to the view instead of data.
	 */
	boolean useUIField;

	/**
	 * The field is part of the form's title.
	 */
	boolean isTitleField;

	/**
	 * Display format given with the field, or null.
	 */
	String format;

	public FieldData(int type, View labelField, View field, View fieldWithIcon, String data,
			boolean editable, boolean useUIField, boolean isTitleField, String format) {
		this.type = type;
		this.labelField = labelField;
		this.field = field;
		this.fieldWithIcon = fieldWithIcon;
		this.data = data;
		this.editable = editable;
		this.useUIField = useUIField;
		this.isTitleField = isTitleField;
		this.format = format;
	}
}
