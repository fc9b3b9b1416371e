/*
 * Tests ErrorManager's code-to-text mapping and that the last error is kept per thread. A login
 * refused on another thread leaves the test thread's value at 0, while the same refusal on the
 * test thread sets it to Live.ERROR_PASSWORD.
 */
package com.elvoro.qcamlink;

import static com.elvoro.qcamlink.AppTestSupport.addRecorder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.elvoro.qcamlink.api.Live;
import com.elvoro.qcamlink.devicemanager.Device;
import com.elvoro.qcamlink.global.GlobalAppManager;
import com.elvoro.qcamlink.util.ErrorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ErrorManagerTest {

	@Test
	public void errorCodesBecomeTexts() {
		assertEquals("The device could not be opened", ErrorManager.getErrorString(66));
		assertEquals("Wrong user name or password", ErrorManager.getErrorString(Live.ERROR_PASSWORD));
		// A code with no text of its own falls back to Error followed by the number.
		assertEquals("Error 99", ErrorManager.getErrorString(99));
	}

	@Test
	public void aRefusedLoginIsTheLastErrorOfItsThreadOnly() throws Exception {
		addRecorder("wrong");
		Device device = GlobalAppManager.getInstance().getDeviceByDeviceID(1);
		// Reset first, so that an earlier error on this thread cannot satisfy the check.
		ErrorManager.getInstace().setLastError(0);
		Thread other = new Thread(device::openDevice);
		other.start();
		// join makes the other thread's openDevice finish before the value is read.
		other.join();
		assertEquals(0, ErrorManager.getInstace().getLastError());
		device.openDevice();
		assertFalse(device.getIsDeviceOpen());
		assertEquals(Live.ERROR_PASSWORD, ErrorManager.getInstace().getLastError());
	}
}
