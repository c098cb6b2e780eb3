/*
 * Supplies a fixed list of feature code strings, and updateAppFeaturesToStore hands that list to
 * the given IDevStore.
 */
package renvolia.mobile.framework;

public class AppFeatures {
 
	/**
	 * This statement has one placeholder for cName. In SQLite, INSERT OR REPLACE replaces a row
	 * that conflicts on a unique key instead of failing.
	 */
	public static String SQL_INSERT_FEATURE = "INSERT OR REPLACE INTO AppFeature (cName) VALUES (?)";
	
	static void updateAppFeaturesToStore(IDevStore app_store){
		
		String[] gets = getAppFeatures();

		app_store.updateAppFeaturesToStore(gets);
		
		return;
	    }

	static String[] getAppFeatures(){
		// A new array is built on each call, so a caller that changes it does not affect later
		// calls.
		String[] gets = new String[] {
				"EDITTODO",
				"PN",
				"SCHEDULEUI",
				"ARCHIVEMSG",
				"MYCONTACTS",
				"MYDOWNLOADS",
				"PAPERNOTES",
				"PAPERSURVEY",
				"FLOORPLAN",
				"OPENMAP",
				"LIVEPOLL",
				"SWITCHEVENT",
				"LOGOUT",
				"SUPPORT",
				"SESSIONTRACKING",
				"FACEBOOKSDK",
				"TWITTERSDK",
				"UPLOADPP",
				"MYDOWNLOADSVERTWO",
				"SCAVENGERHUNT",
				"NOTES"
		};
				return gets;
	}
}
