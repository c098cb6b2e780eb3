/*
 * Deserializes one poll answer option from required keys: vote count, id, correctness flag, order
 * and percentage as integers, and image and text as strings. clone gives an independent copy of
 * those values.
 */
package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.IWebResponseParam;

import org.json.me.JSONException;
import org.json.me.JSONObject;

public class DAOADTPollOption implements IWebResponseParam
{
	public int Count;
	public int Id;
	public String Image;
	public int isCorrect;
	public int Order;
	public int Percentage;
	public String Text;

    //****************************************
	//***  IWebResponseParam Interface
	//****************************************
	public void fromJSON(JSONObject jsonObj) throws JSONException
	{
		Count = jsonObj.getInt("Count");
		Id = jsonObj.getInt("Id");
		Image = jsonObj.getString2("Image");
		isCorrect = jsonObj.getInt("isCorrect");
		Order = jsonObj.getInt("Order");
		Percentage = jsonObj.getInt("Percentage");
		Text = jsonObj.getString2("Text");
	}
	
	/**
	 * Builds the copy through the constructor rather than super.clone, so no Cloneable is needed;
	 * the copy shares the Image and Text strings, and changing its counts leaves the original
	 * untouched.
	 */
	public DAOADTPollOption clone(){
		DAOADTPollOption pollOption = new DAOADTPollOption();
		pollOption.Count = this.Count;
		pollOption.Id = this.Id;
		pollOption.Image = this.Image;
		pollOption.isCorrect = this.isCorrect;
		pollOption.Order = this.Order;
		pollOption.Percentage = this.Percentage;
		pollOption.Text = this.Text;
		return pollOption;
	}
}
