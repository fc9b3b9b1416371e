/*
 * Checks which first page MainActivity opens for different networks and settings, and that back
 * shuts the whole application down. Each test sets the network type and adds a recorder before
 * starting, because the page is decided when the activity starts. Tests that call start() more
 * than once get a fresh activity each time, which reads the settings and network of that moment.
 */
package com.elvoro.qcamlink;

import static com.elvoro.qcamlink.AppTestSupport.PASSWORD;
import static com.elvoro.qcamlink.AppTestSupport.addRecorder;
import static com.elvoro.qcamlink.AppTestSupport.setNetwork;
import static com.elvoro.qcamlink.AppTestSupport.settle;
import static com.elvoro.qcamlink.AppTestSupport.shown;
import static com.elvoro.qcamlink.AppTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Process;

import com.elvoro.qcamlink.devicemanager.Device;
import com.elvoro.qcamlink.global.GlobalAppManager;
import com.elvoro.qcamlink.global.GlobalApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startShowsLiveWhenChannelsAreSelectedOnWifi() {
		setNetwork(ConnectivityManager.TYPE_WIFI);
		addRecorder(PASSWORD, 0, 1);
		MainActivity activity = start();
		assertTrue(activity.getIsInPreviewPlayer());
		assertTrue(shown(activity.findViewById(R.id.player_preview_window_0)));
		assertNotNull(GlobalApplication.getInstance().getInfoManager());
		// Starting also creates the application's info manager and an SD card path that ends in
		// /qcam/.
		assertTrue(GlobalApplication.getInstance().getSdCardPath().endsWith("/qcam/"));
	}

	@Test
	public void turningThePhoneKeepsTheLivePage() {
		setNetwork(ConnectivityManager.TYPE_WIFI);
		addRecorder(PASSWORD, 0);
		// Built with an ActivityController instead of start() so that the same activity can then
		// go through a configuration change.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		// "+land" adds the landscape qualifier to the current ones; configurationChange then
		// recreates the activity, and the live page must come back.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		settle();
		assertTrue(controller.get().getIsInPreviewPlayer());
		assertTrue(shown(controller.get().findViewById(R.id.player_preview_window_0)));
	}

	@Test
	public void startShowsDevicesWithoutSelectedChannels() {
		setNetwork(ConnectivityManager.TYPE_WIFI);
		// With only the password and no channel number, the test expects the device list instead
		// of live.
		addRecorder(PASSWORD);
		MainActivity activity = start();
		assertFalse(activity.getIsInPreviewPlayer());
		assertTrue(shown(activity.findViewById(R.id.device_listview)));
	}

	@Test
	public void startShowsDevicesOnMobileDataUntilAllowedAndWithoutNetwork() {
		setNetwork(ConnectivityManager.TYPE_MOBILE);
		addRecorder(PASSWORD, 0);
		// On mobile data, live opens only after setDateSet(true); with no active network the
		// device list shows even with that setting on.
		assertFalse(start().getIsInPreviewPlayer());
		GlobalApplication.getInstance().setDateSet(true);
		assertTrue(start().getIsInPreviewPlayer());
		shadowOf((ConnectivityManager) GlobalApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		assertFalse(start().getIsInPreviewPlayer());
	}

	@Test
	public void backExitsTheApplication() {
		setNetwork(ConnectivityManager.TYPE_WIFI);
		addRecorder(PASSWORD, 0);
		MainActivity activity = start();
		Device device = GlobalAppManager.getInstance().getDeviceByDeviceID(1);
		assertTrue(device.getIsDeviceOpen());
		// System.exit would end the test JVM, so checkExit throws an exception that carries the
		// status instead. checkPermission is left empty so that other permission checks, including
		// putting the old manager back, still pass.
		SecurityManager previous = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
		try {
			activity.onBackPressed();
			fail("System.exit was not called");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Restored in finally so that later tests run without the throwing manager even when
			// an assertion here fails.
			System.setSecurityManager(previous);
		}
		assertTrue(activity.isFinishing());
		assertTrue(GlobalApplication.getInstance().getIsOutOfApplication());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		// The device is checked for being closed only after settle(), so the close may happen in
		// work queued by the back press rather than inside it.
		settle();
		assertFalse(device.getIsDeviceOpen());
	}
}
