/*
 * Opens a contact's layout and waits until the purchase manager reports subscription status 0. It
 * then taps the booth camera entry, checks the started viewer's path and camera-id extras, and
 * waits for the viewer to finish itself.
 */
package renvolia.mobile.app;

import static org.junit.Assert.*;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;

import renvolia.mobile.AppTestRunner;
import renvolia.mobile.Host;
import renvolia.mobile.framework.Application;

/** Camera-snapshot viewer (layout action 34): gated by the subscription; the stand-in's answer is unpaid, so it closes. */
@RunWith(AppTestRunner.class)
public class CameraViewTest {
	@Test
	public void theCameraViewerChecksTheCameraAndClosesWithoutASubscription() throws Exception {
		HandOffTest.openContact(Host.signInHome("alice@nafsma.example", "alice2022"), "AquaGauge Instruments");
		// the subscription check has answered: unpaid (0)
		assertTrue(Host.waitFor(() -> Application.getThePurchaseManager().getSubscriptionStatus() == 0, 20000));

		Host.tap(Host.top(), "Booth Camera");
		// The viewer is taken as the most recently started activity.
		assertTrue(Host.waitFor(() -> Host.started.get(Host.started.size() - 1) instanceof ADDCameraViewActivity, 10000));
		Activity viewer = Host.started.get(Host.started.size() - 1);
		assertEquals("files/images/6001_booth.jpg", viewer.getIntent().getStringExtra("path"));
		assertEquals(701, viewer.getIntent().getIntExtra("cameraId", 0));
		// With status 0 the viewer is expected to close on its own within 20 s.
		assertTrue(Host.waitFor(viewer::isFinishing, 20000));
	}
}
