/*
 * Drives the live-view page of MainActivity through its toolbar and panels and checks what
 * results: window captions, toolbar icon states, files written and settings kept per channel.
 * Before each test, openLive sets Wi-Fi, adds a recorder with PASSWORD and the arguments 0 and 2,
 * starts the activity and keeps the preview fragment's toolbar and player in fields. The
 * assertions expect CH1 in window 0 and CH3 in window 1 at the start, and every test builds on
 * that layout. A panel is opened by a toolbar click and closed again through fold.
 */
package com.elvoro.qcamlink;

import static com.elvoro.qcamlink.AppTestSupport.PASSWORD;
import static com.elvoro.qcamlink.AppTestSupport.addRecorder;
import static com.elvoro.qcamlink.AppTestSupport.click;
import static com.elvoro.qcamlink.AppTestSupport.setNetwork;
import static com.elvoro.qcamlink.AppTestSupport.settle;
import static com.elvoro.qcamlink.AppTestSupport.shown;
import static com.elvoro.qcamlink.AppTestSupport.slide;
import static com.elvoro.qcamlink.AppTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elvoro.qcamlink.devicemanager.Channel;
import com.elvoro.qcamlink.global.GlobalAppManager;
import com.elvoro.qcamlink.global.GlobalApplication;
import com.elvoro.qcamlink.realplay.PreviewPlayer;
import com.elvoro.qcamlink.realplay.PreviewToolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LiveViewTest {
	private MainActivity mActivity;
	private PreviewToolbar mToolbar;
	private PreviewPlayer mPlayer;

	@Before
	public void openLive() {
		// The network type is set before start() because the first page is chosen when the
		// activity starts, as MainActivityTest checks.
		setNetwork(ConnectivityManager.TYPE_WIFI);
		addRecorder(PASSWORD, 0, 2);
		mActivity = start();
		mToolbar = mActivity.getPlayerFragment().getPreviewFragment().getPreviewToolbar();
		mPlayer = mActivity.getPlayerFragment().getPreviewFragment().getPreviewPlayer();
	}

	/**
	 * Casts whatever view has the id to TextView, so a missing id fails with a
	 * NullPointerException rather than an assertion message.
	 */
	private String text(int id) {
		return ((TextView) mActivity.findViewById(id)).getText().toString();
	}

	/**
	 * listFiles returns null when the folder does not exist, so a caller's .length then throws
	 * instead of reporting a count of 0.
	 */
	private File[] files(String folder, String prefix) {
		return new File(folder).listFiles((dir, name) -> name.startsWith(prefix));
	}

	/**
	 * Clicks a panel's navigation view and then calls slide(), the same order the tests use after
	 * every such click before they check the panel.
	 */
	private void fold(int navigationId) {
		click(mActivity, navigationId);
		slide();
	}

	@Test
	public void toolbarButtonsActOnTheFocusedChannel() {
		// Robolectric's ShadowMediaPlayer needs media info for a data source before it can
		// prepare; every source here reports a 200 ms duration and no preparation delay, so the
		// shutter sound can start.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
		assertEquals("CH1", text(R.id.player_preview_window_0));
		click(mActivity, R.id.preview_toolbar_capture_layout);
		// Exactly one file with the capture_ prefix in the SD card path means one click wrote one
		// picture.
		assertEquals(1, files(GlobalApplication.getInstance().getSdCardPath(), "capture_").length);
		ShadowMediaPlayer shutter = shadowOf(GlobalApplication.getInstance().getMediaPlayer());
		assertEquals(ShadowMediaPlayer.State.STARTED, shutter.getState());
		// a second picture while the shutter sound plays restarts the sound, as on a device
		shutter.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		click(mActivity, R.id.preview_toolbar_capture_layout);
		assertEquals(ShadowMediaPlayer.State.STARTED, shutter.getState());

		click(mActivity, R.id.preview_toolbar_record_layout);
		assertTrue(mToolbar.getRecordIcon().isSelected());
		click(mActivity, R.id.preview_toolbar_record_layout);
		assertFalse(mToolbar.getRecordIcon().isSelected());
		// Recordings are named after the channel, here CH1_ for the focused window 0, and go to
		// the playback folder.
		File[] records = files(GlobalApplication.getInstance().getPlaybackFilePath(), "CH1_");
		assertEquals(1, records.length);
		// Live.startRecord writes a 1024-byte block as soon as recording starts, so this bound
		// holds even if its 200 ms timer never fired before the stop.
		assertTrue(records[0].length() >= 1024);

		click(mActivity, R.id.preview_toolbar_sound_layout);
		assertTrue(mToolbar.getSoundIcon().isSelected());

		// Stopping the focused channel turns the button to "Start", marks its window as stopped
		// and clears the sound icon that was selected just above.
		click(mActivity, R.id.preview_toolbar_cur_ch_layout);
		assertEquals("Start", text(R.id.preview_toolbar_cur_ch_text));
		assertEquals("CH1 (stopped)", text(R.id.player_preview_window_0));
		assertFalse(mToolbar.getSoundIcon().isSelected());
		click(mActivity, R.id.preview_toolbar_cur_ch_layout);
		assertEquals("Stop", text(R.id.preview_toolbar_cur_ch_text));

		// The "all" button stops every window, checked here on window 1 (CH3); a second click
		// restarts it and the caption returns to plain CH3.
		click(mActivity, R.id.preview_toolbar_all_ch_layout);
		assertEquals("Start all", text(R.id.preview_toolbar_all_ch_text));
		assertEquals("CH3 (stopped)", text(R.id.player_preview_window_1));
		click(mActivity, R.id.preview_toolbar_all_ch_layout);
		assertEquals("Stop all", text(R.id.preview_toolbar_all_ch_text));
		assertEquals("CH3", text(R.id.player_preview_window_1));
	}

	@Test
	public void panelsOpenOneAtATimeAndWork() {
		// While the PTZ panel is open, a click on the channels button must not show the channel
		// chooser, so only one panel is open at a time.
		click(mActivity, R.id.preview_toolbar_ptz_layout);
		assertTrue(mToolbar.getPreviewPTZ().getIsPTZopen());
		click(mActivity, R.id.preview_ptz_up);
		// No toast after a PTZ step means the move raised no error message.
		assertNull(ShadowToast.getLatestToast());
		click(mActivity, R.id.preview_toolbar_channels_layout);
		assertFalse(mToolbar.getPreviewChChoose().getIsChChooseShow());
		fold(R.id.preview_toolbar_ptz_navigation);
		assertFalse(mToolbar.getPreviewPTZ().getIsPTZopen());

		click(mActivity, R.id.preview_toolbar_channels_layout);
		ListView list = (ListView) mActivity.findViewById(R.id.preview_chchoose_listview);
		// Rows 0 and 2 start checked, the same numbers that openLive passed to addRecorder.
		assertTrue(list.isItemChecked(0) && list.isItemChecked(2));
		// Each click toggles a row: 2 goes off, then 1 and 3 go on, leaving 0, 1 and 3, which the
		// windows then show as CH1, CH2 and CH4.
		for (int position : new int[] { 2, 1, 3 }) {
			list.performItemClick(null, position, position);
		}
		mActivity.findViewById(R.id.preview_toolbar_chchoose_navigation).findViewById(R.id.preivew_toolbar_right_layout).performClick();
		settle();
		slide();
		assertEquals("CH2", text(R.id.player_preview_window_1));
		assertEquals("CH4", text(R.id.player_preview_window_2));
		// After initApplication runs again the manager still holds three selected channels, the
		// third with channel number 3, which is CH4 counted from 0, so the choice outlasts a
		// re-initialisation.
		GlobalApplication.getInstance().initApplication();
		assertEquals(3, GlobalAppManager.getInstance().getSelChannels().size());
		assertEquals(3, GlobalAppManager.getInstance().getSelChannels().get(2).getChannelNo());
	}

	@Test
	public void picturePanelSetsTheChannelsPictureOnTheRecorder() {
		mToolbar.toolBarPictureClick();
		SeekBar brightness = (SeekBar) mActivity.findViewById(R.id.preview_picture_brightness);
		// 128 is what the panel shows for a channel that has not been changed. CH1 is set to 200,
		// window 1 (CH3) still reads 128, and CH1 reads 200 again, so the picture is kept per
		// channel, as Live stores it.
		assertEquals(128, brightness.getProgress());
		brightness.setProgress(200);
		fold(R.id.preview_toolbar_picture_navigation);
		click(mActivity, R.id.player_preview_window_1);
		mToolbar.toolBarPictureClick();
		assertEquals(128, brightness.getProgress());
		fold(R.id.preview_toolbar_picture_navigation);
		click(mActivity, R.id.player_preview_window_0);
		mToolbar.toolBarPictureClick();
		assertEquals(200, brightness.getProgress());
	}

	@Test
	public void streamPanelRestartsTheFocusedChannelWithTheChoice() {
		// Window 0 has the focus at the start, so this is CH1's Channel object, which is read
		// again after each choice.
		Channel channel = mPlayer.getFocusPositionChannel();
		click(mActivity, R.id.preview_toolbar_stream_layout);
		slide();
		assertTrue(mToolbar.getPreviewStream().getIsStreamLayoutShow());
		assertTrue(shown(mActivity.findViewById(R.id.preview_toolbar_stream_balance_layout)));
		// Clear selects stream 2 and balance selects stream 1, the numbers Live.startRealPlay
		// takes for them, and the caption stays CH1, so the restart on the new stream worked.
		click(mActivity, R.id.preview_toolbar_stream_clear_layout);
		assertEquals(2, channel.getStreamSel());
		assertEquals("CH1", text(R.id.player_preview_window_0));
		click(mActivity, R.id.preview_toolbar_stream_balance_layout);
		assertEquals(1, channel.getStreamSel());

		// The right button opens the custom bit-rate list of four rates; row 1 plus confirm sets
		// stream 3, the main stream at a chosen rate, here 2048.
		click(mActivity, R.id.preivew_toolbar_right_layout);
		ListView rates = (ListView) mActivity.findViewById(R.id.preview_custom_listview);
		assertEquals(4, rates.getAdapter().getCount());
		rates.performItemClick(null, 1, 1);
		click(mActivity, R.id.preview_custom_confirm);
		assertEquals(3, channel.getStreamSel());
		assertEquals(2048, channel.getCustomBitRate());
		assertEquals("CH1", text(R.id.player_preview_window_0));

		fold(R.id.preview_toolbar_stream_navigation);
		assertFalse(mToolbar.getPreviewStream().getIsStreamLayoutShow());
		click(mActivity, R.id.player_preview_window_1);
		click(mActivity, R.id.preview_toolbar_stream_layout);
		slide();
		// The balance choice shows for CH1 but is gone for window 1 (CH3); in Live only channels
		// listed under extend.stream.channels have that stream.
		assertEquals(View.GONE, mActivity.findViewById(R.id.preview_toolbar_stream_balance_layout).getVisibility());
	}
}
