package renvolia.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import renvolia.mobile.AppTestRunner;
import renvolia.mobile.Host;
import renvolia.mobile.framework.Application;

/**
 * Data sync (VersionMgr): on "Sync now" the app fetches the objects changed after its time stamps (rows inserted,
 * updated and deleted in the store) and forward-syncs its own changes (CA_FORWARDSYNC); a push message syncs the
 * objects the event names for it (SyncDataOnPN).
 */
@RunWith(AppTestRunner.class)
public class DataSyncTest {
	/**
	 * This is one DataList entry for UpdateInstance: a property Id with its new string value.
	 */
	private static JSONObject prop(int id, String value) throws Exception {
		return new JSONObject().put("Id", id).put("Value", value);
	}

	@Test
	public void syncBringsServerChangesAndSendsLocalOnes() throws Exception {
		// Waits for the first sync, so the rows checked next come from the server.
		Activity home = Host.signInHome("alice@nafsma.example", "alice2022", Host::syncDone);
		// Session 7002 is in Alice's schedule at the start. Her other device deletes it below, so
		// the row must be gone after the sync.
		assertEquals(1, UserSteps.rows("SELECT 1 FROM MySchedule WHERE SessionId = 7002").size());

		// a local change: Alice adds a session to her schedule (kept dirty until forward-synced)
		UserSteps.session(home, "Green Infrastructure Funding");
		// Action 12000562 on the session screen adds the session to My Schedule.
		UserSteps.action(Host.top(), 12000562);
		assertTrue(Host.waitFor(() -> UserSteps.rows("SELECT Dirty FROM MySchedule WHERE SessionId = 7003").equals(
				List.of(List.of("1"))), 10000));

		// changes on the server: Bob edits his profile and posts; Alice drops a session on her other device
		String bob = UserSteps.signInElsewhere("bob@nafsma.example", "bob2022");
		// Bob edits through his own sign-in, so his change reaches this device only by its sync.
		UserSteps.call(bob, "Service.asmx/UpdateInstance", new JSONObject().put("instanceData", new JSONObject()
				.put("ObjectType", 23001).put("InstanceId", 5002).put("DataList", new JSONArray()
						.put(prop(2300502, "Bob")).put(prop(2300503, "Chen")).put(prop(2300506, "Program Director")))));
		UserSteps.call(bob, "CommunityUser.asmx/CreateActivityPost", new JSONObject().put("text", "See you at the awards!"));
		String alice2 = UserSteps.signInElsewhere("alice@nafsma.example", "alice2022");
		// The other device sends the deletion as a ForwardSync record with Deleted set to 1.
		UserSteps.call(alice2, "CommunityAdmin.asmx/ForwardSync", new JSONObject().put("instanceData", new JSONObject()
				.put("RecordList", new JSONArray().put(new JSONObject().put("ObjectType", 12000099).put("RecordList",
						new JSONArray().put(new JSONObject().put("DataList", new JSONArray()
								.put(new JSONObject().put("Path", "SessionId").put("Value", "7002"))
								.put(new JSONObject().put("Path", "Deleted").put("Value", "1")))))))));

		// the user syncs now (slide menu, Sync: ADDSettingDialog) and confirms
		UserSteps.slideMenu(Host.top(), "Sync");
		// All four conditions must hold at once: Bob's title, his post, 7002's deletion, and
		// 7003's row no longer dirty (0) after the forward sync.
		UserSteps.syncNow();
		assertTrue(Host.waitFor(() -> UserSteps.rows("SELECT Title FROM Attendee WHERE Id = 5002").equals(
				List.of(List.of("Program Director")))
				&& UserSteps.rows("SELECT 1 FROM ActivityPost WHERE Text = 'See you at the awards!'").size() == 1
				&& UserSteps.rows("SELECT 1 FROM MySchedule WHERE SessionId = 7002").isEmpty()
				&& UserSteps.rows("SELECT Dirty FROM MySchedule WHERE SessionId = 7003").equals(List.of(List.of("0"))), 30000));
		// the server has Alice's new schedule entry: her other device gets it
		JSONArray mine = UserSteps.call(alice2, "CommunityUser.asmx/GetModifiedObjectsAfterTS",
				new JSONObject().put("ot", 12000099).put("ts", "/Date(0)/")).getJSONArray("Obj").getJSONObject(1).getJSONArray("R");
		// Exactly one entry is left on the server: 7002 was deleted and the forward sync added
		// 7003.
		assertEquals(1, mine.length());
		assertEquals("7003", mine.getJSONObject(0).getJSONArray("V").getString(0));

		// a push message has the app sync the objects named for it (posts and attendees)
		UserSteps.call(bob, "CommunityUser.asmx/CreateActivityPost", new JSONObject().put("text", "Doors open at 8"));
		// These are the keys of a push message as onMessageReceived reads them.
		Bundle b = new Bundle();
		b.putString("collapse_key", "12000500");
		b.putString("conference", "1001");
		b.putString("title", "New post");
		b.putString("message", "Doors open at 8");
		b.putString("instance", "0");
		b.putString("attendee", "5002");
		// The service is built and called directly, so no messaging connection is involved.
		Robolectric.buildService(ADDFCMIntentService.class).create().get().onMessageReceived(new RemoteMessage(b));
		// The second post can only arrive through the sync the push starts; no Sync now follows
		// it.
		assertTrue(Host.waitFor(() -> UserSteps.rows("SELECT 1 FROM ActivityPost WHERE Text = 'Doors open at 8'").size() == 1, 20000));
	}
}
