/*
 * Robolectric tests of the remote configuration pages reached by tapping recorder 1 on the device
 * page: the hub, the wifi page with its SSID picker, and the disk list. Each test adds the
 * recorder, starts MainActivity and taps the first device row through openHub, then drives the
 * pages with click and settle and checks the shown texts and check marks.
 */
package com.elvoro.qcamlink;

import static com.elvoro.qcamlink.AppTestSupport.PASSWORD;
import static com.elvoro.qcamlink.AppTestSupport.addRecorder;
import static com.elvoro.qcamlink.AppTestSupport.click;
import static com.elvoro.qcamlink.AppTestSupport.settle;
import static com.elvoro.qcamlink.AppTestSupport.shown;
import static com.elvoro.qcamlink.AppTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ListView;

import com.elvoro.qcamlink.deviceconfig.RemoteEditItemLyout;
import com.elvoro.qcamlink.deviceconfig.RemoteItemLayout;
import com.elvoro.qcamlink.global.GlobalAppManager;
import com.elvoro.qcamlink.info.InfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DeviceConfigTest {
	/**
	 * Each test builds its own activity through openHub.
	 */
	private MainActivity mActivity;

	/** Starts on the device page with recorder 1 and taps it. */
	private void openHub(String password) {
		addRecorder(password);
		mActivity = start();
		pick(R.id.device_listview, 0);
	}

	/**
	 * performItemClick needs a row view, so getView builds one for the position; the position is
	 * also passed as the id, and settle runs the work the click queues.
	 */
	private void pick(int listId, int position) {
		ListView list = (ListView) mActivity.findViewById(listId);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		settle();
	}

	private RemoteItemLayout item(int id) {
		return (RemoteItemLayout) mActivity.findViewById(id);
	}

	private String edit(int id) {
		return ((RemoteEditItemLyout) mActivity.findViewById(id)).getEditText().getText().toString();
	}

	@Test
	public void deviceTapOpensTheHubForIt() {
		openHub(PASSWORD);
		assertEquals(1, GlobalAppManager.getInstance().getEdittingDevice().getDeviceId());
		assertEquals(0, GlobalAppManager.getInstance().getTmpChannel().getChannelNo());
		assertTrue(shown(mActivity.findViewById(R.id.remote_config_encode_item)));
		// The round trip through the config tab comes before the back press, so the hub's back
		// button must still be reachable after returning to the device tab.
		click(mActivity, R.id.main_tab_config);
		click(mActivity, R.id.main_tab_device);
		mActivity.findViewById(R.id.remote_config_navigationbar).findViewById(R.id.base_left_button).performClick();
		settle();
		assertTrue(shown(mActivity.findViewById(R.id.device_listview)));
	}

	@Test
	public void wifiIsFetchedEditedAndSaved() {
		openHub(PASSWORD);
		click(mActivity, R.id.remote_config_wifi_item);
		// Opening the wifi page fetches the type, the SSID and the password shown here.
		assertEquals("Station", item(R.id.remote_wifi_type_item).getSelText().getText().toString());
		assertEquals("RecorderNet", item(R.id.remote_wifi_ssid_sel_item).getSelText().getText().toString());
		assertEquals("recorder-pass", edit(R.id.remote_wifi_password_item));
		// While the SSID picker row shows, the manual SSID field is hidden; the use-current-wifi
		// item switches to the field and hides the picker row.
		assertFalse(shown(mActivity.findViewById(R.id.remote_wifi_ssid_item)));
		click(mActivity, R.id.remote_wifi_use_current_wifi_item);
		assertTrue(shown(mActivity.findViewById(R.id.remote_wifi_ssid_item)));
		assertFalse(shown(item(R.id.remote_wifi_ssid_sel_item)));
		((RemoteEditItemLyout) mActivity.findViewById(R.id.remote_wifi_ssid_item)).getEditText().setText("NewNet");
		((RemoteEditItemLyout) mActivity.findViewById(R.id.remote_wifi_password_item)).getEditText().setText("newpass1");
		// The right button saves, and no toast means the save reported no error.
		mActivity.findViewById(R.id.remote_config_wifi_navigationbar).findViewById(R.id.base_right_button).performClick();
		settle();
		assertNull(ShadowToast.getLatestToast());
		mActivity.findViewById(R.id.remote_config_wifi_navigationbar).findViewById(R.id.base_left_button).performClick();
		settle();
		// Reopening the page fetches again, so the new values show what the save stored; the SSID
		// then appears in the picker row again.
		click(mActivity, R.id.remote_config_wifi_item);
		assertEquals("NewNet", item(R.id.remote_wifi_ssid_sel_item).getSelText().getText().toString());
		assertEquals("newpass1", edit(R.id.remote_wifi_password_item));
	}

	@Test
	public void wrongRecorderPasswordShowsTheOpenError() {
		// A wrong password makes the recorder refuse to open.
		openHub("wrong");
		click(mActivity, R.id.remote_config_wifi_item);
		// The toast must carry InfoManager's text for 66, and the save button stays hidden.
		assertEquals(InfoManager.getErrorStringByID(mActivity, 66), ShadowToast.getTextOfLatestToast());
		assertFalse(shown(mActivity.findViewById(R.id.remote_config_wifi_navigationbar).findViewById(R.id.base_right_button)));
	}

	@Test
	public void ssidPickerListsScanResultsAndReturnsThePick() {
		openHub(PASSWORD);
		WifiManager wifiManager = (WifiManager) mActivity.getSystemService(Context.WIFI_SERVICE);
		// The four scan results are a quoted Cafe, an empty SSID, a plain Cafe and RecorderNet.
		// The picker must show 2 rows, so it drops the empty name, strips the quotes and merges
		// the two Cafe entries.
		shadowOf(wifiManager).setScanResults(Arrays.asList(ShadowScanResult.newInstance("\"Cafe\"", "b1", "", -50, 2412),
				ShadowScanResult.newInstance("", "b2", "", -50, 2412), ShadowScanResult.newInstance("Cafe", "b3", "", -50, 2412),
				ShadowScanResult.newInstance("RecorderNet", "b4", "", -50, 2412)));
		click(mActivity, R.id.remote_config_wifi_item);
		click(mActivity, R.id.remote_wifi_ssid_sel_item);
		ListView list = (ListView) mActivity.findViewById(R.id.remote_channel_sel_listview);
		assertEquals(2, list.getAdapter().getCount());
		RemoteItemLayout cafe = (RemoteItemLayout) list.getAdapter().getView(0, null, list);
		RemoteItemLayout recorderNet = (RemoteItemLayout) list.getAdapter().getView(1, null, list);
		assertEquals("Cafe", cafe.getTextView().getText().toString());
		// The mark follows the current SSID, RecorderNet, not the first row.
		assertEquals(View.GONE, cafe.getSelView().getVisibility());
		assertEquals(View.VISIBLE, recorderNet.getSelView().getVisibility());
		pick(R.id.remote_channel_sel_listview, 0);
		assertEquals("Cafe", item(R.id.remote_wifi_ssid_sel_item).getSelText().getText().toString());
		// The cancel progress bar stays hidden after the pick.
		assertFalse(shown(mActivity.findViewById(R.id.remote_wifi_cancel_progress_bar)));
	}

	@Test
	public void disksAreFetchedAndListed() {
		openHub(PASSWORD);
		click(mActivity, R.id.remote_config_hdd_item);
		ListView list = (ListView) mActivity.findViewById(R.id.remote_config_device_listview);
		// Two disks are expected; the second one's status text ends in faulty.
		assertEquals(2, list.getAdapter().getCount());
		RemoteItemLayout first = (RemoteItemLayout) list.getAdapter().getView(0, null, list);
		assertEquals("Disk 1", first.getTextView().getText().toString());
		// The row text gives total MB, free MB and state, in that order.
		assertEquals("1907729 MB, 1048576 MB free, normal", first.getSelText().getText().toString());
		RemoteItemLayout second = (RemoteItemLayout) list.getAdapter().getView(1, null, list);
		assertTrue(second.getSelText().getText().toString().endsWith("faulty"));
	}
}
