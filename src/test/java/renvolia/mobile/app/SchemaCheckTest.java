package renvolia.mobile.app;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import renvolia.mobile.AppTestRunner;
import renvolia.mobile.Host;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.StoreMgr;

/** Schema check (VersionMgr): on launch the sample data's scripts newer than the seed store's version run and are recorded. */
@RunWith(AppTestRunner.class)
public class SchemaCheckTest {
	@Test
	public void newerScriptsRunOnLaunch() throws Exception {
		Host.signInHome("alice@nafsma.example", "alice2022", Host::syncDone);
		int master = Application.getMasterEventId();
		// on launch: the seed store (version 1) took the version 2 scripts, e.g. the filters and the sync objects
		assertEquals(2, StoreMgr.schemaVersionForEvent(master));
		// MCSchema records each applied script with its version: filter 12002645 is recorded under
		// F12002645 at version 2.
		assertEquals(List.of(List.of("2")), UserSteps.rows("SELECT cVersion FROM MCSchema WHERE cId = 'F12002645'"));
		// The record alone is not enough; the objects the scripts create must exist too, one row
		// each.
		assertEquals(1, UserSteps.rows("SELECT 1 FROM FilterStore WHERE cid = 12002645").size());
		assertEquals(1, UserSteps.rows("SELECT 1 FROM MCSyncObject WHERE cObjectType = 12000099").size());
	}
}
