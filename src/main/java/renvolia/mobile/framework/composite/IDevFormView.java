/*
 * Extends the composite contract for form views. It adds creating a control for each field, title
 * and header, setting values from strings or bytes, resetting values, reporting field errors,
 * checking email format and formatting dates for saving. The setValue and getValue redeclarations
 * keep the inherited signatures, so one implementation serves both interfaces.
 */
package renvolia.mobile.framework.composite;

import renvolia.mobile.framework.common.EnumOption;
import renvolia.mobile.framework.common.IntRange;
import renvolia.mobile.framework.serialization.DAOInstanceData;

public interface IDevFormView extends IDevComposite
{
	public void createControlForTitle(String key, boolean required);
	public void createControlForTitleImage(String id, int type,
			int[] fileSettings, boolean required);
	public void createControlForTitleFields();
	public void addActionPanel();
	public void setTrackColor(DAOInstanceData ins, int index);
	public void init(boolean portraitMode, int selectedIndex, boolean isReadOnly, boolean isNew);
	public void setFirstFieldStyle(String id);
	public void resetValue(String fldId);
	public void setValue(String fldId, String value);
	public String getValue(String fldId);
	/**
	 * Byte overloads let binary field data be set by the same field id; the four-argument form
	 * also carries file settings and whether to set an icon.
	 */
	public void setValue(String sFldId, byte[] value);

	public void setCompositeHeader(String strData);
	public void show();
	public void setValue(String fldId, byte[] fldValueInBytes,
			int[] fileSettings, boolean setIcon);
	public boolean validateEmail(String email);
	public String getFormattedDateValueForSave(String dateVal);
	/**
	 * Describes a field in a single call; intRange uses the framework's IntRange with public Min
	 * and Max, and enumLst gives the choices as EnumOption values.
	 */
	public void createControl(String name, int uiType, String fieldTitle,
			boolean reqField, boolean readOnly, boolean dirtyCheck,
			int maxLeng, EnumOption[] enumLst, IntRange intRange,
			int[]filterPropIds, boolean useNavBtn, String helpText, String fieldPattern);
	public boolean removeField(String id, String instancePath);
	public void createCompositeHeader();
	public void createSectionHeader(String title);
	
	public void createHeaderText();
	public void createTimeZoneHeader();
	public void makeTitleHeaderVisible();
	public void showError(String sFldId, String message);
	public void setSectionHeader(String sectionName, String fieldName, String FormattedString);
}
