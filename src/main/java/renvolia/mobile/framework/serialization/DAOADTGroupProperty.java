/*
 * Deserializes one property of a layout group and resolves its label, order and visibility against
 * the configuration property manager of an event. fromJSON fills every field from short keys,
 * turns the "E" and "V" integers into booleans, and overrides Type when StorageType is 1.
 * VisibleInEvent, NameInEvent, OrderInEvent and confPropertyInEvent all resolve the property id
 * the same way: the property's own Id, or the first segment of Path when Path is not empty. They
 * then look that id up in the manager selected by the index passed in. Clone and the path-based
 * factory make new instances without JSON.
 */
package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.IWebResponseParam;
import renvolia.mobile.framework.StoreMgr;
import renvolia.mobile.framework.Utilities;

import org.json.me.JSONException;
import org.json.me.JSONObject;

//****************************************
//*** ADT Group Property JSON Settings
//****************************************
public class DAOADTGroupProperty implements IWebResponseParam
{
	public int DataType;
	public String DefaultValue = null;
	public String Description = null;
	public boolean DisplayProperty;
	public boolean Editable;
	public int GroupPropType;
	public int Id;
	public int InstanceId;
	public boolean Mandatory;
	/**
	 * Private; set through fromJSON, SetName or Clone, and read back only as the fallback in
	 * NameInEvent.
	 */
	private String Name = null;
	public int NameProperty;
	public String NamePropertyPath = null;
	public int ObjectType;
	public int Order;
	public String Path = null;
	public String PathName = null;
	public String Pattern = null;
	public int RelObjectId;
	public int SearchFilterId;
	public int SearchLayoutId;
	public int StorageType;
	public int StringSize;
	public int Type;
	public int ViewGroupId;
	public int ViewLayoutId;
	public int ViewFilterId;
	/**
	 * Private; read only by VisibleInEvent, where false wins over any configuration setting.
	 */
	private boolean Visible;

	public int[] ConstraintIds = null;


	//****************************************
	//***  IWebResponseParam Interface
	//****************************************
	public void fromJSON(JSONObject jsonObj) throws JSONException
	{
		DataType = jsonObj.getInt("D");
		DefaultValue = jsonObj.getString2("DV");
		Description = jsonObj.getString2("DE");
		DisplayProperty = jsonObj.getBoolean("DP");
		// Editable and Visible are true only when their integer is exactly 1; any other value, 0
		// or 2, gives false.
		Editable = jsonObj.getInt("E") == 1 ? true : false;
		GroupPropType = jsonObj.getInt("GP");
		Id = jsonObj.getInt("I");
		InstanceId = jsonObj.getInt("II");
		Mandatory = jsonObj.getBoolean("M");
		Name = jsonObj.getString2("N");
		NameProperty = jsonObj.getInt("NP");
		NamePropertyPath = jsonObj.getString2("NPP");
		ObjectType = jsonObj.getInt("O");
		Order = jsonObj.getInt("OR");
		Path = jsonObj.getString2("P");
		PathName = jsonObj.getString2("PN");
		Pattern = jsonObj.getString2("PA");
		RelObjectId = jsonObj.getInt("R");
		SearchFilterId = jsonObj.getInt("S");
		SearchLayoutId = jsonObj.getInt("SL");
		StorageType = jsonObj.getInt("ST");
		StringSize = jsonObj.getInt("SS");
		Type = jsonObj.getInt("T");
		ViewGroupId = jsonObj.getInt("VG");
		ViewLayoutId = jsonObj.getInt("VL");
		ViewFilterId = jsonObj.getInt("VF");
		Visible = jsonObj.getInt("V") == 1 ? true : false;

		// get constraints
		ConstraintIds = jsonObj.optIntArray("C");
		// For storage type 1, Type is forced to 27 after parsing, so the "T" value from JSON is
		// discarded for those properties.
		if (this.StorageType == 1) {
			this.Type = 27;
		}
	}
	
	
	/**
	 * Sets only Id and Path; every other field keeps its default, so Visible is false and
	 * VisibleInEvent returns false for such an instance.
	 */
	public static DAOADTGroupProperty groupPropertyWithPropertyIdAndPath(int propertyId, String groupPropPath)
	{
		DAOADTGroupProperty groupProp = new DAOADTGroupProperty();
		groupProp.Id = propertyId;
		groupProp.Path = groupPropPath;
		
		return groupProp;
	}

	/**
	 * Builds a new instance field by field; the string fields are shared, and ConstraintIds gets
	 * its own array.
	 */
	public DAOADTGroupProperty Clone() {
		DAOADTGroupProperty prop = new DAOADTGroupProperty();
		prop.DataType = DataType;
		prop.DefaultValue = DefaultValue;
		prop.Description = Description;
		prop.DisplayProperty = DisplayProperty;
		prop.Editable = Editable;
		prop.GroupPropType = GroupPropType;
		prop.Id = Id;
		prop.InstanceId = InstanceId;
		prop.Mandatory = Mandatory;
		prop.Name = Name;
		prop.NameProperty = NameProperty;
		prop.NamePropertyPath = NamePropertyPath;
		prop.ObjectType = ObjectType;
		prop.Order = Order;
		prop.Path = Path;
		prop.PathName = PathName;
		prop.Pattern = Pattern;
		prop.RelObjectId = RelObjectId;
		prop.SearchFilterId = SearchFilterId;
		prop.SearchLayoutId = SearchLayoutId;
		prop.StorageType = StorageType;
		prop.StringSize = StringSize;
		prop.Type = Type;
		prop.ViewGroupId = ViewGroupId;
		prop.ViewLayoutId = ViewLayoutId;
		prop.ViewFilterId = ViewFilterId;
		prop.Visible = Visible;
		// A null or empty ConstraintIds leaves the clone's array null, so an empty array in the
		// source does not survive cloning.
		if (ConstraintIds != null && ConstraintIds.length > 0) {
			prop.ConstraintIds = new int[ConstraintIds.length];
			for (int cid = 0 ; cid < ConstraintIds.length ; cid++) {
				prop.ConstraintIds[cid] = ConstraintIds[cid];
			}
		}

		return prop;
	}
	
	/**
	 * A null or empty Path gives just the id, so Id 7 gives "7"; Path "12.40" with Id 7 gives
	 * "12.40.7".
	 */
	public String getUId()
	{
		String uId = Integer.toString(Id);
		if(Path != null && !Path.equals(""))
			uId = (new StringBuilder()).append(Path).append(".").append(Id).toString();
		return uId;			
	}

	public boolean VisibleInEvent(int confMgrIndex) {
		if (!Visible) return false;

		int propId = Id;
		// Path must be non-null here, since length() is called on it; instances made by
		// groupWithFields-style code without a Path reach this only after Path is set.
		if (Path.length() > 0) {
			String paths[] = Utilities.split_Str(Path, ".");
			// For Path "12.40" the lookup id becomes 12, the leading segment; a non-numeric
			// segment makes Integer.parseInt throw NumberFormatException.
			propId = Integer.parseInt(paths[0]); 
		}
		DAOConfProperty prop = StoreMgr.getConfPropertyMgr(confMgrIndex).GetConfProperty(propId);
		if (prop != null) {
			// Both flags must be true; the non-short-circuit & evaluates both getters.
			return prop.isSelected() & prop.isVisible();
		}
		// With no configuration entry for the id, a property that is visible by its own flag stays
		// visible.
		return true;
	}

	/**
	 * Returns the configured label when the manager knows the resolved id, else the Name parsed
	 * from JSON or set through SetName.
	 */
	public String NameInEvent(int confMgrIndex) {
		int propId = Id;
		if (Path.length() > 0) {
			String paths[] = Utilities.split_Str(Path, ".");
			propId = Integer.parseInt(paths[0]); 
		}
		DAOConfProperty prop = StoreMgr.getConfPropertyMgr(confMgrIndex).GetConfProperty(propId);
		if (prop != null) {
			return prop.getLabel();
		}
		return Name;
	}
	
	public void SetName(String name) {
		Name = name;
	}

	/**
	 * Returns the configured order when the manager has an entry for the resolved id, else the
	 * Order parsed from JSON.
	 */
	public int OrderInEvent(int confMgrIndex) {
		int propId = Id;

		if (Path.length() > 0) {
			String paths[] = Utilities.split_Str(Path, ".");
			propId = Integer.parseInt(paths[0]); 
		}
		DAOConfProperty prop = StoreMgr.getConfPropertyMgr(confMgrIndex).GetConfProperty(propId);
		if (prop != null) {
			return prop.getOrder();
		}
		return Order;
	}

	/**
	 * Returns the lookup result directly, so callers get null whenever the other three methods
	 * would fall back to their own fields.
	 */
	public DAOConfProperty confPropertyInEvent(int confMgrIndex) {
		int propId = Id;
		if (Path.length() > 0) {
			String paths[] = Utilities.split_Str(Path, ".");
			propId = Integer.parseInt(paths[0]); 
		}
		DAOConfProperty prop = StoreMgr.getConfPropertyMgr(confMgrIndex).GetConfProperty(propId);
		return prop;
	}
}
