/*
 * Turns JSON web responses into typed objects chosen by a class-name string.
 * constructObjectFromWebResponse parses the text, unwraps an optional "d" member and hands off to
 * constructObject. constructObject picks an IWebResponseParam by that name, or by an OpResponse
 * __type marker, and lets the object fill itself through fromJSON. constructVector and
 * constructArray apply constructObject to each object element of a JSON array and pass other
 * elements through unchanged; constructArray also picks a typed array that matches the name. Parse
 * failures are passed to RenvoliaException and give null rather than a thrown exception.
 */
package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.IWebResponseParam;
import renvolia.mobile.framework.StoreMgr;
import renvolia.mobile.framework.Trace;
import renvolia.mobile.framework.common.FilterCondition;
import renvolia.mobile.framework.common.FilterConditionOption;
import renvolia.mobile.framework.common.FilterConditionQuery;

import java.util.Vector;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * Utility class that provides a single entry point for deserialization of web responses into object data structures
 */
public class JSONSerializer 
{

	/**
	 * Returns null when the text cannot be parsed or the "d" member is not an object. A
	 * JSONException from either step is caught here and logged with the same leaving trace as the
	 * success path.
	 */
	public static Object constructObjectFromWebResponse(String response, String className)
	{
		Object o = null;
		try
		{
			Trace.WriteInfo("JSONSerializer.constructObjectFromWebResponse", "Entering constructObjectFromWebResponse " + className);
			JSONObject json = new JSONObject(response);
			
			// A response wrapped as {"d": {...}} is unwrapped one level, and a response without d
			// is used as it is. If d exists but is not an object, getJSONObject throws and the
			// method returns null.
			JSONObject json2 = json.opt("d") != null ? json.getJSONObject("d") : json;
			
			// constructObject catches its own JSONException, so a bad inner object still reaches
			// the leaving trace below and comes back as null.
			o = JSONSerializer.constructObject(json2, className);

			Trace.WriteInfo("JSONSerializer.constructObjectFromWebResponse", "Leaving constructObjectFromWebResponse " + className);
		}
		catch(JSONException ex)
		{
			RenvoliaException.InnerException(ex);

			Trace.WriteInfo("JSONSerializer.constructObjectFromWebResponse", "Leaving constructObjectFromWebResponse " + className);
		}
		return o;
	}

	
	/**
	 * Keeps the array's order and length. Each element that is a JSON object becomes
	 * constructObject's result, which is null for an unknown name; any other element is added as
	 * opt returns it. For example, ["x", {...}] with "DAOAction" gives a vector holding "x" and a
	 * DAOAction.
	 */
	public static Vector constructVector(JSONArray array, String className)
	{
		int size = array.length();
		Vector v = new Vector(size);
		for(int i = 0; i < size; i++)
		{
			JSONObject json = array.optJSONObject(i);
			Object o = json != null ? constructObject(json, className) : array.opt(i);
			v.addElement(o);
		}
		
		return v;
	}

	public static Object[] constructArray(JSONArray array, String className)
	{
		int size = array.length();
		Object[] ar = null;
		// The element type follows className, so callers can cast the result to a typed array such
		// as DAOLayout[]. DAOIDM maps to a DAOInstanceData[], and constructObject returns a
		// DAOIDM's getInner() result, not the DAOIDM itself. Names with no case here, such as
		// DAOAdConfig, DAOOpResult or VersionInfo, get a plain Object[].
		if(className.equals("DAOIDM"))
			ar = new DAOInstanceData[size];
		else if(className.equals("RD"))
			ar = new DAORD[size];
		else if(className.equals("DAOInstanceData"))
			ar = new DAOInstanceData[size];
		else if(className.equals("DAOPropertyData"))
			ar = new DAOPropertyData[size];
		else if(className.equals("DAOADTLayout"))
			ar = new DAOADTLayout[size];
		else if(className.equals("DAOADTComposite"))
			ar = new DAOADTComposite[size];
		else if(className.equals("DAOADTGroup"))
			ar = new DAOADTGroup[size];
		else if(className.equals("DAOADTGroupProperty"))
			ar = new DAOADTGroupProperty[size];
		else if(className.equals("DAOConstraint"))
			ar = new DAOConstraint[size];
		else if(className.equals("DAOConstraintRange"))
			ar = new DAOConstraintRange[size];
		else if(className.equals("DAOConstraintEnum"))
			ar = new DAOConstraintEnum[size];
		else if(className.equals("DAOConstraintDimension"))
			ar = new DAOConstraintDimension[size];
		else if(className.equals("DAOADTMenu"))
			ar = new DAOADTMenu[size];
		else if(className.equals("DAOLayoutMenuItem"))
			ar = new DAOLayoutMenuItem[size];
		else if(className.equals("DAOLayoutMenuCell"))
			ar = new DAOLayoutMenuCell[size];
		else if(className.equals("DAOLayout"))
			ar = new DAOLayout[size];
		else if(className.equals("DAOLayoutDynamicCell"))
			ar = new DAOLayoutDynamicCell[size];
		else if(className.equals("DAOLayoutPubSub"))
			ar = new DAOLayoutPubSub[size];
		else if(className.equals("DAOLayoutStaticCell"))
			ar = new DAOLayoutStaticCell[size];
		else if(className.equals("DAOComposite"))
			ar = new DAOComposite[size];
		else if(className.equals("DAOCompositeAction"))
			ar = new DAOCompositeAction[size];
		else if(className.equals("DAOCompositeData"))
			ar = new DAOCompositeData[size];
		else if(className.equals("DAOAction"))
			ar = new DAOAction[size];
		else if(className.equals("DAOActionProperty"))
			ar = new DAOActionProperty[size];
		else if(className.equals("DAOLoginSchemeMapping"))
			ar = new DAOLoginSchemeMapping[size];
		else if(className.equals("DAOAuthResult"))
			ar = new DAOAuthResult[size];
		else if(className.equals("DAOAdData"))
			ar = new DAOAdData[size];
		else if(className.equals("String"))
			ar = new String[size];
		else if(className.equals("Integer"))
			ar = new Integer[size];
		else if(className.equals("DAOADTPropError"))
			ar= new DAOADTPropError[size];
		else if(className.equals("DAOADTPollQuestion"))
			ar= new DAOADTPollQuestion[size];
		else if(className.equals("DAOADTPollOption"))
			ar= new DAOADTPollOption[size];
		else if(className.equals("FilterCondition"))
			ar= new FilterCondition[size];
		else if(className.equals("FilterConditionOption"))
			ar= new FilterConditionOption[size];
		else if(className.equals("FilterConditionQuery"))
			ar= new FilterConditionQuery[size];
		else
			ar = new Object[size];
		for(int i = 0; i < size; i++)
		{
			JSONObject json = array.optJSONObject(i);
			// A typed array accepts only elements of its runtime type, or Java throws
			// ArrayStoreException. For String and Integer, constructObject has no case and gives
			// null for object elements, so only plain values fill those slots.
			ar[i] = json != null ? constructObject(json, className) : array.opt(i);
		}
		
		return ar;
	}
		
	/**
	 * Returns the filled object, the inner value for DAOIDM, or null when className matches no
	 * case or fromJSON throws a JSONException.
	 */
	public static Object constructObject(JSONObject json, String className)
	{
		// Set only in the DAOIDM branch, so the cast in the return statement is applied only to a
		// DAOIDM.
		boolean bIdm = false;
		try
		{
			IWebResponseParam response = null;
			JSONObject json2 = json;
			
			// The __type check runs before any className test. An object tagged as an OpResponse
			// therefore always becomes a DAOOpResponse, which is given className, whatever name
			// the caller asked for.
			String type = json.optString("__type");
			if(type.equals("Renvolia.Web.Common.OpResponse"))
			{
				response = new DAOOpResponse(className);
			}
			else if(className.equals("DAOOpResult"))
			{
				response = new DAOOpResult();
			}
			else if(className.equals("DAOIDM"))
			{
				response = new DAOIDM();
				bIdm = true;
			}
			else if(className.equals("RD"))
			{
				response = new DAORD();
			}
			else if(className.equals("DAOInstanceData"))
			{
				response = new DAOInstanceData();
			}
			else if(className.equals("DAOPropertyData"))
			{
				response = new DAOPropertyData();
			}
			else if(className.equals("DAOADTLayout"))
			{
				response = new DAOADTLayout();
			}
			else if(className.equals("DAOADTComposite"))
			{
				response = new DAOADTComposite();
			}
			else if(className.equals("DAOADTGroup"))
			{
				response = new DAOADTGroup();
			}
			else if(className.equals("DAOADTGroupProperty"))
			{
				response = new DAOADTGroupProperty();
			}
			else if(className.equals("DAOConstraint"))
			{
				response = new DAOConstraint();
			}
			else if(className.equals("DAOConstraintRange"))
			{
				response = new DAOConstraintRange();
			}
			else if(className.equals("DAOConstraintEnum"))
			{
				response = new DAOConstraintEnum();
			}
			else if(className.equals("DAOConstraintDimension"))
			{
				response = new DAOConstraintDimension();
			}
			else if(className.equals("DAOADTMenu"))
			{
				response = new DAOADTMenu();
			}
			else if(className.equals("DAOLayoutMenuItem"))
			{
				response = new DAOLayoutMenuItem();
			}
			else if(className.equals("DAOLayoutMenuCell"))
			{
				response = new DAOLayoutMenuCell();
			}
			else if(className.equals("DAOLayout"))
			{
				response = new DAOLayout();
			}
			else if(className.equals("DAOLayoutDynamicCell"))
			{
				response = new DAOLayoutDynamicCell();
			}
			else if(className.equals("DAOLayoutPubSub"))
			{
				response = new DAOLayoutPubSub();
			}
			else if(className.equals("DAOLayoutStaticCell"))
			{
				response = new DAOLayoutStaticCell();
			}
			else if(className.equals("DAOComposite"))
			{
				response = new DAOComposite();
			}
			else if(className.equals("DAOCompositeAction"))
			{
				response = new DAOCompositeAction();
			}
			else if(className.equals("DAOCompositeData"))
			{
				response = new DAOCompositeData();
			}
			else if(className.equals("DAOAction"))
			{
				response = new DAOAction();
			}
			else if(className.equals("DAOActionProperty"))
			{
				response = new DAOActionProperty();
			}
			else if(className.equals("DAOLoginSchemeMapping"))
			{
				response = new DAOLoginSchemeMapping();
			}
			else if(className.equals("DAOAuthResult"))
			{
				response = new DAOAuthResult();
			}
			else if(className.equals("DAOAdConfig"))
			{
				response = new DAOAdConfig();
			}
			else if(className.equals("DAOAdResponse"))
			{
				response = new DAOAdResponse();
			}
			else if(className.equals("DAOAdData"))
			{
				response = new DAOAdData();
			}
			else if(className.equals("VersionInfo"))
			{
				// VersionInfo objects come from the version store's factory instead of a
				// constructor here.
				response = StoreMgr.VersionStore.CreateVersionInfo();
			}
			else if(className.equals("DAOADTPropError"))
			{
				response = new DAOADTPropError();
			}
			else if(className.equals("DAOADTPollQuestion"))
			{
				response = new DAOADTPollQuestion();
			}
			else if(className.equals("DAOADTPollOption"))
			{
				response = new DAOADTPollOption();
			}
			else if(className.equals("DAOADTPollResult"))
			{
				response = new DAOADTPollResult();
			}
			else if(className.equals("FilterCondition"))
			{
				response = new FilterCondition();
			}
			else if(className.equals("FilterConditionOption"))
			{
				response = new FilterConditionOption();
			}
			else if(className.equals("FilterConditionQuery"))
			{
				response = new FilterConditionQuery();
			}
			// When no branch matched, response stays null, and null is returned without reading
			// the JSON.
			if(response != null)
				response.fromJSON(json2);
			
			return bIdm ? ((DAOIDM)response).getInner() : response;
		}
		catch(JSONException ex)
		{
			// The error is reported and logged here, not rethrown, so callers must check the
			// result for null.
			RenvoliaException.InnerException(ex);
			Trace.WriteInfo("JSONSerializer.constructObject", "Exception " + ex.toString());

			return null;
		}
	}
	
}
