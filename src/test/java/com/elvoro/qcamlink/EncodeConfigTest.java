/*
 * Robolectric tests of the encode page. The @Before method adds recorder 1, starts MainActivity,
 * taps the device and opens the encode item, so each test starts on CH1's main stream. value reads
 * a row's shown text, marked reports whether its check mark shows, and navigation presses the
 * page's bar buttons. The tests cover switching between main and sub stream, saving a picked
 * bitrate, and picking another channel.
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

import android.view.View;
import android.widget.ListView;

import com.elvoro.qcamlink.deviceconfig.RemoteItemLayout;
import com.elvoro.qcamlink.global.GlobalAppManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EncodeConfigTest {
	private MainActivity mActivity;

	@Before
	public void openEncodePage() {
		addRecorder(PASSWORD);
		mActivity = start();
		pick(R.id.device_listview, 0);
		click(mActivity, R.id.remote_config_encode_item);
	}

	/**
	 * Builds the row view with getView, clicks it with its position as the id, then settles.
	 */
	private void pick(int listId, int position) {
		ListView list = (ListView) mActivity.findViewById(listId);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		settle();
	}

	private String value(int id) {
		return ((RemoteItemLayout) mActivity.findViewById(id)).getSelText().getText().toString();
	}

	private boolean marked(int id) {
		return ((RemoteItemLayout) mActivity.findViewById(id)).getSelView().getVisibility() == View.VISIBLE;
	}

	private void navigation(int buttonId) {
		mActivity.findViewById(R.id.remote_config_encode_navigationbar).findViewById(buttonId).performClick();
		settle();
	}

	@Test
	public void encodingIsFetchedSwitchedAndSaved() {
		// The page opens on CH1's main stream at 1080P and 4096 Kbps.
		assertEquals("CH1", value(R.id.remote_encode_channel_item));
		assertEquals("1080P", value(R.id.remote_encode_resolution_item));
		assertEquals("4096 Kbps", value(R.id.remote_encode_bitrate_item));
		// Tapping sub shows the sub stream's resolution and bitrate; nothing is saved by this.
		click(mActivity, R.id.remote_encode_sub_item);
		assertEquals("D1", value(R.id.remote_encode_resolution_item));
		assertEquals("512 Kbps", value(R.id.remote_encode_bitrate_item));
		click(mActivity, R.id.remote_encode_main_item);
		click(mActivity, R.id.remote_encode_bitrate_item);
		// Row 1 of the main stream's list is the rate saved here; the page shows 2048 Kbps for it
		// after reopening.
		pick(R.id.remote_encode_bitrate_sel_listview, 1);
		navigation(R.id.base_right_button);
		assertNull(ShadowToast.getLatestToast());
		// The left button leaves the page, so reopening fetches again and shows the saved rate.
		navigation(R.id.base_left_button);
		click(mActivity, R.id.remote_config_encode_item);
		assertEquals("2048 Kbps", value(R.id.remote_encode_bitrate_item));
	}

	@Test
	public void channelPickerMarksTheChannelAndFetchesThePick() {
		click(mActivity, R.id.remote_encode_channel_item);
		ListView list = (ListView) mActivity.findViewById(R.id.remote_encode_channel_sel_listview);
		assertEquals(4, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, ((RemoteItemLayout) list.getAdapter().getView(0, null, list)).getSelView().getVisibility());
		assertEquals(View.GONE, ((RemoteItemLayout) list.getAdapter().getView(2, null, list)).getSelView().getVisibility());
		// Row 2 shows as CH3, and the editing channel's number is 2: the numbers count from 0 and
		// the names from 1.
		pick(R.id.remote_encode_channel_sel_listview, 2);
		assertEquals("CH3", value(R.id.remote_encode_channel_item));
		assertEquals(2, GlobalAppManager.getInstance().getEdittingChannel().getChannelNo());
		// The picked channel's own settings are fetched, showing 4096 Kbps.
		assertEquals("4096 Kbps", value(R.id.remote_encode_bitrate_item));
	}

	@Test
	public void bitRatePickerListsTheStreamsRatesAndReturnsWithoutFetching() {
		click(mActivity, R.id.remote_encode_sub_item);
		click(mActivity, R.id.remote_encode_bitrate_item);
		ListView list = (ListView) mActivity.findViewById(R.id.remote_encode_bitrate_sel_listview);
		// The sub stream offers three rates, and row 1 is marked as the current 512 Kbps. Picking
		// row 2 shows 768 Kbps.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, ((RemoteItemLayout) list.getAdapter().getView(1, null, list)).getSelView().getVisibility());
		pick(R.id.remote_encode_bitrate_sel_listview, 2);
		// The pick shows no cancel progress bar, and the sub stream stays marked.
		assertFalse(shown(mActivity.findViewById(R.id.remote_encode_cancel_progress_bar)));
		assertEquals("768 Kbps", value(R.id.remote_encode_bitrate_item));
		assertTrue(marked(R.id.remote_encode_sub_item));
	}
}
