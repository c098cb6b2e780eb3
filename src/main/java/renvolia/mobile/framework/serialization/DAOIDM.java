/*
 * Decodes a column-oriented record set and rebuilds it as a tree of DAOInstanceData. fromJSON
 * reads parallel lists: property ids "P", paths "PT" and rows "R", so cell c of every row belongs
 * to PropId[c] and Path[c]. getInner needs fromJSON to have run first.
 */
package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.IWebResponseParam;
import renvolia.mobile.framework.Trace;

import java.util.Vector;

import org.json.me.JSONException;
import org.json.me.JSONObject;

public class DAOIDM implements IWebResponseParam
{
	public Vector PropId;
	public Vector Path;
	public Vector RecordList; // These are DAORD objects 
	
	public void fromJSON(JSONObject json) throws JSONException 
	{
		Trace.WriteInfo("DAOIDM.fromJSON", "Entering fromJSON ");
		PropId =(Vector) json.optVector("P", "int");
		Path =(Vector) json.optVector("PT", "String");
		RecordList =(Vector) json.optVector("R", "RD");
		Trace.WriteInfo("DAOIDM.fromJSON", "Leaving fromJSON ");
	}
	
	public Object getInner()
	{
		DAOInstanceData InstanceData = new DAOInstanceData();
		InstanceData.RecordList = new Vector();
		// With no rows the result still has an empty, non-null RecordList.
		if (RecordList == null)
			return (Object)InstanceData;
		for (int r=0; r<RecordList.size(); r++)
		{
			DAOInstanceData recInst = new DAOInstanceData();
			recInst.DataList = new Vector();
			DAORD rd = (DAORD)RecordList.elementAt(r);
			recInst.InstanceId = rd.InstanceId;
			// Cells pair with PropId and Path by index, so a row of 3 cells needs at least 3 ids
			// and paths.
			for (int c=0;c<rd.RowData.size();c++)
			{
				DAOPropertyData pd = new DAOPropertyData();
				pd.Id = ((Integer)PropId.elementAt(c)).intValue();
				// JSONObject.NULL entries leave Path and Value null instead of the text "null"
				// that toString would give.
				if(JSONObject.NULL != Path.elementAt(c))
				{
					pd.Path = Path.elementAt(c).toString();
				}
				if(JSONObject.NULL != rd.RowData.elementAt(c))
				{
					pd.Value = rd.RowData.elementAt(c).toString();
				}
				recInst.DataList.addElement(pd);
			}
			// The row's nested R object is decoded as another DAOIDM and flattened the same way,
			// so the nesting depth follows the data. On a parse error the row is still added,
			// without children.
			DAOIDM idmChild = new DAOIDM();
			try
			{
				idmChild.fromJSON(rd.R);
				recInst.RecordList = ((DAOInstanceData)idmChild.getInner()).RecordList;
			}
			catch (JSONException e)
			{
				RenvoliaException.InnerException(e);
			}
			InstanceData.RecordList.addElement(recInst);
		
		}
		return (Object)InstanceData;
	}
}
