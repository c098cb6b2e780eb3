package renvolia.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import renvolia.mobile.AppTestRunner;
import renvolia.mobile.Host;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.Scheduler;
import renvolia.mobile.framework.StoreMgr;

/** Schema check (VersionMgr): on launch and on the periodic timer the scripts newer than the stored version run and are recorded. */
@RunWith(AppTestRunner.class)
public class SchemaCheckTest {
	@Test
	public void newerScriptsRunOnLaunchAndOnTheTimer() throws Exception {
		Host.signInHome("alice@nafsma.example", "alice2022", Host::syncDone);
		int master = Application.getMasterEventId();
		// on launch: the seed store (version 1) took the version 2 scripts, e.g. the filters and the sync objects
		assertEquals(2, StoreMgr.schemaVersionForEvent(master));
		assertEquals(List.of(List.of("2")), UserSteps.rows("SELECT cVersion FROM MCSchema WHERE cId = 'F12002645'"));
		assertEquals(1, UserSteps.rows("SELECT 1 FROM FilterStore WHERE cid = 12002645").size());
		assertEquals(1, UserSteps.rows("SELECT 1 FROM MCSyncObject WHERE cObjectType = 12000099").size());

		// the server publishes a newer script; the periodic timer's check runs it
		int v = UserSteps.call(null, "CommunityUser.asmx/PublishSchemaScript", new JSONObject().put("cId", "C900").put("cType", 1)
				.put("cScript", "CREATE TABLE IF NOT EXISTS SessionRating (SessionId INTEGER PRIMARY KEY, Stars INTEGER)")).getInt("Obj");
		assertEquals(3, v);
		new Scheduler(Application.getTheVM(), 0);
		assertTrue(Host.waitFor(() -> UserSteps.rows("SELECT cVersion FROM MCSchema WHERE cId = 'C900'").equals(List.of(List.of("3"))), 20000));
		assertEquals(3, StoreMgr.schemaVersionForEvent(master));
		assertEquals(List.of(List.of("0")), UserSteps.rows("SELECT COUNT(*) FROM SessionRating"));
	}
}
