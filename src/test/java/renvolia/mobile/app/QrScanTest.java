package renvolia.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;

import renvolia.mobile.AppTestRunner;
import renvolia.mobile.Host;
import renvolia.mobile.framework.Application;

/** Custom view (type 25) scanning: ADDCamera hands off to the scanner and the code that comes back is handled. */
@RunWith(AppTestRunner.class)
public class QrScanTest {
	/** Once a tap has opened a scan layout: checks the scan hand-off and hands the scanner's result back; returns the camera activity. */
	static Activity scan(String code) throws Exception {
		// Needs ADDCamera on top within 20 s and checks that it asked for a QR-mode scan. Then it
		// plays back RESULT_OK with the code, as the scanner would.
		assertTrue(Host.waitFor(() -> Host.top() instanceof ADDCamera, 20000));
		ADDCamera camera = (ADDCamera) Host.top();
		assertTrue(Host.waitFor(() -> true, 100));
		ShadowActivity.IntentForResult scan = shadowOf(camera).getNextStartedActivityForResult();
		assertEquals("com.google.zxing.client.android.renvolia.SCAN", scan.intent.getAction());
		assertEquals("QR_CODE_MODE", scan.intent.getStringExtra("SCAN_MODE"));
		Intent result = new Intent().putExtra("SCAN_RESULT", code).putExtra("SCAN_RESULT_FORMAT", "QR_CODE");
		// Delivered against the same intent the camera started, so the result is handled as that
		// request's answer.
		shadowOf(camera).receiveResult(scan.intent, Activity.RESULT_OK, result);
		return camera;
	}

	@Test
	public void unknownAndIncompleteCodesAreRefusedAndAnExhibitorsCodeOpensTheExhibitor() throws Exception {
		Activity home = Host.signInHome("alice@nafsma.example", "alice2022");
		int event = Host.activeEventId();

		UserSteps.slideMenu(home, "Scan Exhibitor");
		// l=999 matches no exhibitor: the camera closes back to home with the retrieve error.
		Activity camera = scan("https://nafsma.example/ResolveExhibitor.aspx?l=999");
		assertTrue(Host.waitFor(() -> camera.isFinishing() && Host.top() == home, 10000));
		assertEquals("Unable to retrieve information. Please check the code you are scanning.", Host.lastMessage());
		// the system resumes the home screen once the scan's screens are gone
		Host.resume(home);

		// a scavenger hunt code without its stop number is no stop
		UserSteps.slideMenu(home, "Scavenger Hunt");
		// Has one field fewer than a full scavenger hunt code such as NAFSMASH|3|7.
		Activity camera2 = scan("NAFSMASH|12");
		assertTrue(Host.waitFor(() -> "Invalid stop.".equals(Host.lastMessage()), 10000));
		assertTrue(Host.waitFor(() -> camera2.isFinishing() && Host.top() == home, 10000));
		Host.resume(home);

		UserSteps.slideMenu(home, "Scan Exhibitor");
		scan("https://nafsma.example/ResolveExhibitor.aspx?l=105");
		assertTrue(Host.waitFor(() -> Host.visibleTexts(Host.top()).contains("LeveeTech Engineering"), 20000));
		assertEquals(12004050, Application.getTheLM().getActiveLayout().getId());
		// Opening the exhibitor also records a virtual lead with source 32, whose code must be
		// 6002.
		assertEquals("6002", renvolia.mobile.framework.FilterRequestLocal.GetReturnValue(renvolia.mobile.framework.StoreMgr
				.FilterResultStore.GetRowsForRawSQL("SELECT cCode FROM VirtualLead WHERE cSource = 32", null, event)));
	}
}
