/*
 * Four parallel arrays, indexed by window position, hold the channel, the Live play handle, the
 * recording flag and the sound flag; mFocusPosition selects the window that the toolbar acts on.
 * startPlay and stopPlay change one window, and refreshWindow redraws its text and selection.
 * refreshToolbar copies the focused window's state onto PreviewToolbar after every action.
 * mStreamSel holds a pending stream choice: streamButtonClick loads it from the focused channel,
 * and streamChangeClick writes it back and restarts that window.
 */
package com.elvoro.qcamlink.realplay;

import android.content.res.Configuration;
import android.view.View;
import android.widget.TextView;

import com.elvoro.qcamlink.MainActivity;
import com.elvoro.qcamlink.R;
import com.elvoro.qcamlink.api.Live;
import com.elvoro.qcamlink.devicemanager.Channel;
import com.elvoro.qcamlink.devicemanager.Device;
import com.elvoro.qcamlink.global.GlobalAppManager;
import com.elvoro.qcamlink.global.GlobalApplication;

import java.io.File;
import java.util.ArrayList;

/**
 * Up to four windows, each playing one selected channel through its Device and Live; a tap
 * focuses a window, and the toolbar's buttons act on the focused one.
 */
public class PreviewPlayer {
	private static final int WINDOW_COUNT = 4;
	private MainActivity mActivity;
	private TextView[] mWindows = new TextView[WINDOW_COUNT];
	private Channel[] mChannels = new Channel[WINDOW_COUNT];
	/**
	 * A handle above 0 means the window is playing. stopPlay resets it to 0, and a start that
	 * returns 0 or less leaves the window counted as stopped.
	 */
	private int[] mPlayHandles = new int[WINDOW_COUNT];
	/**
	 * Cleared by stopPlay, since a recording cannot outlive its stream's handle.
	 */
	private boolean[] mIsRecording = new boolean[WINDOW_COUNT];
	private boolean[] mIsSoundOn = new boolean[WINDOW_COUNT];
	/**
	 * showChannels resets the focus to window 0.
	 */
	private int mFocusPosition = 0;
	/**
	 * Carries a choice from streamButtonClick to streamChangeClick; setStreamSel can change it in
	 * between.
	 */
	private int mStreamSel = 0;

	public PreviewPlayer(MainActivity activity) {
		mActivity = activity;
		int[] ids = { R.id.player_preview_window_0, R.id.player_preview_window_1, R.id.player_preview_window_2,
				R.id.player_preview_window_3 };
		for (int i = 0; i < WINDOW_COUNT; i++) {
			// Each listener needs its own final copy of the window index.
			final int position = i;
			mWindows[i] = (TextView) activity.findViewById(ids[i]);
			mWindows[i].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					setFocusPosition(position);
				}
			});
		}
	}

	/**
	 * Stops what plays and plays the first four of the given channels.
	 */
	public void showChannels(ArrayList<Channel> channels) {
		for (int i = 0; i < WINDOW_COUNT; i++) {
			stopPlay(i);
			// Given two channels, windows 0 and 1 get them and windows 2 and 3 are emptied;
			// channels after the fourth are ignored.
			mChannels[i] = (i < channels.size()) ? channels.get(i) : null;
			startPlay(i);
		}
		setFocusPosition(0);
	}

	private void startPlay(int position) {
		Channel channel = mChannels[position];
		Device device = (channel == null) ? null : GlobalAppManager.getInstance().getDeviceByDeviceID(channel.getDeviceId());
		// The isPlaying check keeps a playing window from being started again, which would
		// overwrite its handle. An empty window, or one whose device is unknown, is only redrawn.
		if (device != null && !isPlaying(position)) {
			device.openDevice();
			if (device.getIsDeviceOpen()) {
				mPlayHandles[position] = Live.startRealPlay(device.getLoginHandle(), channel.getChannelNo(),
						channel.getStreamSel(), channel.getCustomBitRate());
			}
		}
		refreshWindow(position);
	}

	private void stopPlay(int position) {
		if (isPlaying(position)) {
			// The recording is stopped before the stream it records from.
			if (mIsRecording[position]) {
				Live.stopRecord(mPlayHandles[position]);
			}
			Live.stopRealPlay(mPlayHandles[position]);
			mPlayHandles[position] = 0;
			mIsRecording[position] = false;
			mIsSoundOn[position] = false;
		}
		refreshWindow(position);
	}

	public boolean isPlaying(int position) {
		return mPlayHandles[position] > 0;
	}

	private boolean isAnyPlaying() {
		for (int i = 0; i < WINDOW_COUNT; i++) {
			if (isPlaying(i)) {
				return true;
			}
		}
		return false;
	}

	private void refreshWindow(int position) {
		Channel channel = mChannels[position];
		// An empty window shows no text; otherwise the channel name is shown in the playing or the
		// stopped string.
		mWindows[position].setText((channel == null) ? "" : mActivity.getString(
				isPlaying(position) ? R.string.preview_window_playing : R.string.preview_window_stopped,
				channel.getChannelName()));
		mWindows[position].setSelected(position == mFocusPosition);
	}

	/**
	 * Every window is redrawn because both the old and the new focused window change their
	 * selected state.
	 */
	public void setFocusPosition(int position) {
		mFocusPosition = position;
		for (int i = 0; i < WINDOW_COUNT; i++) {
			refreshWindow(i);
		}
		refreshToolbar();
	}

	private PreviewToolbar getPreviewToolbar() {
		return mActivity.getPlayerFragment().getPreviewFragment().getPreviewToolbar();
	}

	/**
	 * The toolbar follows the focused window: start/stop icons and texts, sound and record marks.
	 */
	private void refreshToolbar() {
		PreviewToolbar toolbar = getPreviewToolbar();
		// With no toolbar, only the windows were refreshed. Both start/stop flags are passed
		// inverted: true means nothing plays, or the focused window does not play.
		if (toolbar != null) {
			toolbar.setAllChannelsSel(!isAnyPlaying());
			toolbar.setCurChannelSel(!isPlaying(mFocusPosition));
			toolbar.getSoundIcon().setSelected(mIsSoundOn[mFocusPosition]);
			toolbar.getRecordIcon().setSelected(mIsRecording[mFocusPosition]);
		}
	}

	public Channel getFocusPositionChannel() {
		return mChannels[mFocusPosition];
	}

	public int getStreamSel() {
		return mStreamSel;
	}

	public void setStreamSel(int streamSel) {
		mStreamSel = streamSel;
	}

	public void streamButtonClick() {
		Channel channel = getFocusPositionChannel();
		if (channel != null) {
			mStreamSel = channel.getStreamSel();
		}
	}

	/**
	 * Stores the selection on the focused channel and restarts its stream with it.
	 */
	public void streamChangeClick() {
		Channel channel = getFocusPositionChannel();
		if (channel != null) {
			// The window is stopped and then started because startPlay skips a window that is
			// playing; startPlay reads the new selection back through channel.getStreamSel.
			channel.setStreamSel(mStreamSel);
			stopPlay(mFocusPosition);
			startPlay(mFocusPosition);
			refreshToolbar();
		}
	}

	public void customClick() {
		getPreviewToolbar().getPreviewStream().getPreviewCustomSelView().showCustomView();
	}

	public void showLandcapeViews() {
		// The toolbar is made visible here only in landscape.
		if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getPreviewToolbar().setToolBarVisible(View.VISIBLE);
		}
	}

	/**
	 * True while no toolbar panel is open.
	 */
	public Boolean getIsAbletoClick() {
		PreviewToolbar toolbar = getPreviewToolbar();
		return !(toolbar.getPreviewPTZ().getIsPTZopen() || toolbar.getPreviewChChoose().getIsChChooseShow()
				|| toolbar.getPreviewStream().getIsStreamLayoutShow() || toolbar.getPreviewPicture().getIsPictureLayoutShow());
	}

	/**
	 * Writes a picture of the focused channel under the app's folder and plays the shutter sound.
	 */
	public void captureButtonClick() {
		if (isPlaying(mFocusPosition)) {
			String path = GlobalApplication.getInstance().getSdCardPath() + "capture_" + System.currentTimeMillis() + ".jpg";
			// The shutter sound plays only when capturePicture returns 0.
			if (0 == Live.capturePicture(mPlayHandles[mFocusPosition], path)) {
				GlobalApplication.getInstance().takePictureSound();
			}
		}
	}

	/**
	 * Starts recording the focused channel into the playback folder, or stops it.
	 */
	public void recordButtonClick() {
		if (isPlaying(mFocusPosition)) {
			int handle = mPlayHandles[mFocusPosition];
			if (mIsRecording[mFocusPosition]) {
				Live.stopRecord(handle);
				mIsRecording[mFocusPosition] = false;
			} else {
				File folder = new File(GlobalApplication.getInstance().getPlaybackFilePath());
				// mkdirs creates the folder, and any missing parents, before the first recording;
				// an existing folder is left as it is.
				folder.mkdirs();
				String name = getFocusPositionChannel().getChannelName() + "_" + System.currentTimeMillis() + ".mp4";
				// The flag is set only when startRecord returns 0, so a failed start leaves the
				// record icon unselected.
				mIsRecording[mFocusPosition] = (0 == Live.startRecord(handle, new File(folder, name).getPath()));
			}
			refreshToolbar();
		}
	}

	public void soundButtonClick() {
		if (isPlaying(mFocusPosition)) {
			// The flag is flipped before the call so that Live.setSound receives the new state.
			mIsSoundOn[mFocusPosition] = !mIsSoundOn[mFocusPosition];
			Live.setSound(mPlayHandles[mFocusPosition], mIsSoundOn[mFocusPosition]);
			refreshToolbar();
		}
	}

	/**
	 * Stops every window when any plays, else starts them all.
	 */
	public void stopAllControl() {
		// This is read once before the loop. If it were checked on each pass, then with only
		// window 0 playing, stopping window 0 would make the later passes start windows 1 to 3.
		boolean isAnyPlaying = isAnyPlaying();
		for (int i = 0; i < WINDOW_COUNT; i++) {
			if (isAnyPlaying) {
				stopPlay(i);
			} else {
				startPlay(i);
			}
		}
		refreshToolbar();
	}

	public void stopCurControl() {
		if (isPlaying(mFocusPosition)) {
			stopPlay(mFocusPosition);
		} else {
			startPlay(mFocusPosition);
		}
		refreshToolbar();
	}
}
