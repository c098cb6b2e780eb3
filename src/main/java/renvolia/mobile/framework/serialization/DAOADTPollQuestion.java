/*
 * Holds one poll question read from a JSON response: fromJSON fills each field except ObjectType
 * and InstanceId from the key of the same name, and clone builds a separate copy of the question.
 * The two fields that fromJSON skips stay 0 until a caller sets them, and clone carries them over.
 */
package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.IWebResponseParam;

import org.json.me.JSONException;
import org.json.me.JSONObject;

public class DAOADTPollQuestion implements IWebResponseParam
{
	public String Description;
	public int DisplayStyle; //Normal (default) 	Bar 	Pie 	Pattern
	public int SelectionType; //Single (default) 	Multiple
	public int Id;
	public String Image;
	public int OptionFilter;
	public DAOADTPollOption[] Options;
	public int Order;
	public String Text;
	public int Type;         //Text 	List 	Date 	Time
	public int IsMandatory;
	public int ActivateOption;
	public int IsActive;
	public int DisplayText;  //Legend(default) 	Bottom 	Right 	Top 	Left

	/**
	 * Not read by fromJSON; these stay 0 unless set after parsing.
	 */
	public int ObjectType = 0;
	public int InstanceId = 0;

	public void fromJSON(JSONObject json) throws JSONException
	{
		Description = json.getString2("Description");
		DisplayStyle = json.getInt("DisplayStyle");
		SelectionType = json.getInt("SelectionType");
		Id = json.getInt("Id");
		Image = json.getString2("Image");
		OptionFilter = json.getInt("OptionFilter");
		// The option array is built from the "Options" key by element type name; clone accepts a
		// null array here.
		Options = (DAOADTPollOption[])json.optArray("Options", "DAOADTPollOption");
		Order = json.getInt("Order");
		Text = json.getString2("Text");
		Type = json.getInt("Type");
		IsMandatory = json.getInt("IsMandatory");
		ActivateOption = json.getInt("ActivateOption");
		IsActive = json.getInt("IsActive");
		DisplayText = json.getInt("DisplayText");
	}

	public DAOADTPollQuestion clone()
	{
		DAOADTPollQuestion q = new DAOADTPollQuestion();
		q.Description = Description;
		q.DisplayStyle = DisplayStyle;
		q.SelectionType = SelectionType;
		q.Id = Id;
		q.Image = Image;
		q.OptionFilter = OptionFilter;
		q.Order = Order;
		q.Text = Text;
		q.Type = Type;
		q.IsMandatory = IsMandatory;
		q.ActivateOption = ActivateOption;
		q.IsActive = IsActive;
		q.DisplayText = DisplayText;
		q.ObjectType = ObjectType;
		q.InstanceId = InstanceId;

		// A new array is made so the copy and the original never share option slots; a null
		// Options stays null in the copy.
		q.Options = Options == null ? null : new DAOADTPollOption[Options.length];
		// The null test in the loop condition skips the loop when Options is null, since q.Options
		// is null as well.
		for (int i = 0; Options != null && i < Options.length; i++)
		{
			q.Options[i] = Options[i].clone();
		}
		return q;
	}
}
