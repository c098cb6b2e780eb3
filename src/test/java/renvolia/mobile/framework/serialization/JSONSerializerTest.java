package renvolia.mobile.framework.serialization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Replies as the backend sends them, decoded the way CommRequest decodes them:
 * JSONSerializer.constructObjectFromWebResponse(text, the method's return type from ServiceHelper).
 */
public class JSONSerializerTest {
	/**
	 * Obj is inserted unquoted, so callers pass JSON text, while Msg must hold no quote.
	 */
	static final String OP = "{\"d\":{\"__type\":\"Renvolia.Web.Common.OpResponse\",\"Ret\":%d,\"Msg\":\"%s\",\"Obj\":%s}}";

	static DAOOpResponse decode(String obj, String retType) {
		return (DAOOpResponse) JSONSerializer.constructObjectFromWebResponse(String.format(OP, 0, "", obj), retType);
	}

	@Test
	public void rowsReplyBecomesInstanceDataWithChildRecords() {
		// RunFilter2 (DAOIDM): columns by position, a null path or value stays null, "R" holds the child rows
		DAOOpResponse r = decode("{\"P\":[1200011001,1200011002],\"PT\":[null,\"2101\"],\"R\":["
				+ "{\"I\":7,\"V\":[\"Keynote\",null],\"R\":{\"P\":[3001],\"PT\":[null],\"R\":[{\"I\":70,\"V\":[5],\"R\":{}}]}},"
				+ "{\"I\":8,\"V\":[\"Lunch\",\"Hall B\"],\"R\":{}}]}", "DAOIDM");
		assertEquals(0, r.Ret);
		DAOInstanceData data = (DAOInstanceData) r.Obj;
		// RecordList holds only the top-level rows, and their children hang under each row's own
		// RecordList.
		assertEquals(2, data.RecordList.size());
		DAOInstanceData first = (DAOInstanceData) data.RecordList.elementAt(0);
		assertEquals(7, first.InstanceId);
		DAOPropertyData title = (DAOPropertyData) first.DataList.elementAt(0);
		DAOPropertyData room = (DAOPropertyData) first.DataList.elementAt(1);
		assertEquals(1200011001, title.Id);
		assertEquals("Keynote", title.Value);
		assertNull(title.Path);
		assertEquals(1200011002, room.Id);
		assertEquals("2101", room.Path);
		assertNull(room.Value);
		DAOInstanceData child = (DAOInstanceData) first.RecordList.elementAt(0);
		assertEquals(70, child.InstanceId);
		// The number 5 arrives as the string "5", because property values are kept as text.
		assertEquals("5", ((DAOPropertyData) child.DataList.elementAt(0)).Value);
		assertEquals("Hall B", ((DAOPropertyData) ((DAOInstanceData) data.RecordList.elementAt(1)).DataList.elementAt(1)).Value);
		// An empty "R" object gives an empty list, not null.
		assertEquals(0, ((DAOInstanceData) data.RecordList.elementAt(1)).RecordList.size());
	}

	@Test
	public void layoutReplyBecomesTypedArrays() {
		// GetLayoutAndComposites2 (DAOADTLayout): an array reply gives a DAOADTLayout[], its cells and pubsubs typed arrays
		DAOOpResponse r = decode("[{\"LT\":{\"I\":12002367,\"C\":1,\"S\":0,\"N\":\"Home\",\"O\":\"P\",\"R\":2,\"SL\":0,\"T\":1,"
				+ "\"M\":\"/Date(1650000000000)/\",\"V\":0,\"TP\":1,\"FI\":12005016,"
				+ "\"SC\":[{\"C\":0,\"CT\":4,\"H\":null,\"O\":0,\"P\":0,\"R\":0,\"V\":1,\"W\":\"100%\",\"CK\":null},"
				+ "{\"C\":0,\"CT\":1,\"H\":\"50\",\"O\":1,\"P\":30,\"R\":1,\"V\":0,\"W\":null,\"CK\":\"k\"}],"
				+ "\"DC\":[{\"C\":12004010,\"O\":0}],"
				+ "\"PS\":[{\"CD\":\"12000754\",\"CP\":2101,\"CS\":1,\"ED\":null,\"EI\":1,\"P\":\"0\",\"PI\":null,\"S\":\"1\",\"TE\":8,\"TP\":2201}]},"
				+ "\"CO\":[]}]", "DAOADTLayout");
		assertTrue(r.Obj instanceof DAOADTLayout[]);
		DAOADTLayout adt = ((DAOADTLayout[]) r.Obj)[0];
		DAOLayout lt = adt.Layout;
		assertEquals(12002367, lt.Id);
		assertEquals("Home", lt.Name);
		assertEquals(1, lt.LayoutType);
		assertEquals(12005016, lt.FilterId);
		// modifiedAt keeps the raw /Date(...)/ text, not ticks.
		assertEquals("/Date(1650000000000)/", lt.modifiedAt);
		assertEquals(2, lt.StaticCells.length);
		// Cells carry no layout id in their JSON, so LayoutId is filled from the enclosing
		// layout's "I".
		assertEquals(12002367, lt.StaticCells[1].LayoutId);
		assertEquals(1, lt.StaticCells[1].CompositeType);
		assertEquals(0, lt.StaticCells[1].Visible);
		assertEquals("50", lt.StaticCells[1].Height);
		// A JSON null height stays Java null.
		assertNull(lt.StaticCells[0].Height);
		assertEquals(12004010, lt.DynamicCells[0].CompositeId);
		assertEquals(12002367, lt.DynamicCells[0].LayoutId);
		DAOLayoutPubSub ps = lt.PubSub[0];
		assertEquals(12002367, ps.LayoutId);
		assertEquals("0", ps.Publisher);
		assertEquals("1", ps.Subscriber);
		assertEquals(1, ps.EventId);
		assertEquals(8, ps.TransformEventId);
		assertEquals(2201, ps.TransformPropertyId);
		assertNull(ps.PublisherItem);
		assertEquals("12002416", ps.ContextData); // obsolete context ids are upgraded
		// An empty "CO" gives an empty array, not null.
		assertEquals(0, adt.Composites.length);
	}

	@Test
	public void loginReplyBecomesAuthResult() {
		DAOOpResponse r = decode("{\"ErrorCode\":0,\"ErrorMsg\":null,\"IsRegistered\":1,\"LoggedIn\":1,\"KeyFieldID\":1200001001,"
				+ "\"NextLayoutId\":12002367,\"Token\":\"tok-1\",\"UserId\":4711,\"UserName\":\"ann@example.org\",\"Data\":null}", "DAOAuthResult");
		DAOAuthResult auth = (DAOAuthResult) r.Obj;
		assertEquals(0, auth.ErrorCode);
		// ErrorMsg null becomes Java null, whereas a null Obj becomes JSONObject.NULL.
		assertNull(auth.ErrorMsg);
		assertEquals(12002367, auth.NextLayoutId);
		assertEquals("tok-1", auth.Token);
		assertEquals(4711, auth.UserId);
		assertEquals("ann@example.org", auth.UserName);
	}

	@Test
	public void failedRepliesKeepTheErrorOrGiveNothing() {
		// Ret < 0 reaches CommRequest as the error code and message (-101 replays the login there)
		DAOOpResponse expired = (DAOOpResponse) JSONSerializer.constructObjectFromWebResponse(
				String.format(OP, -101, "Session expired", "null"), "DAOIDM");
		assertEquals(-101, expired.Ret);
		assertEquals("Session expired", expired.Msg);
		// A null Obj stays JSONObject.NULL rather than Java null, so callers must compare against
		// NULL.
		assertSame(org.json.me.JSONObject.NULL, expired.Obj);
		// without __type the reply is read as the return type itself; not being one, it gives null ("No response")
		assertNull(JSONSerializer.constructObjectFromWebResponse(
				"{\"d\":{\"Ret\":0,\"Msg\":\"\",\"Obj\":{\"Token\":\"t\"}}}", "DAOAuthResult"));
		// a reply that is no JSON at all (e.g. an HTML error page) gives null too
		assertNull(JSONSerializer.constructObjectFromWebResponse("<html>Server Error</html>", "DAOAuthResult"));
	}
}
