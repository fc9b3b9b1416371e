/*
 * Three SeekBars serve both as the displayed values and as the values sent: any bar change sends
 * all three together through Live.setPicture for the focused channel. showPictureLayout loads them
 * with Live.getPicture before the panel slides up, and mIsLoading keeps that load from being
 * echoed back to the recorder. initPreivewPicture must run once to set the range and the
 * listeners.
 */
package com.elvoro.qcamlink.realplay;

import android.widget.SeekBar;

import com.elvoro.qcamlink.MainActivity;
import com.elvoro.qcamlink.R;
import com.elvoro.qcamlink.api.Live;
import com.elvoro.qcamlink.devicemanager.Device;

/**
 * The picture panel: brightness, contrast and saturation (0 to 255) of the focused channel, read
 * from the recorder when the panel opens and sent to it when a bar moves.
 */
public class PreviewPicture extends PreviewPanel {
	/**
	 * Positions 0 to 2 match the order of the values passed to Live.setPicture and of the array
	 * Live.getPicture returns.
	 */
	private SeekBar[] mSeekBars = new SeekBar[3];
	/**
	 * True only while showPictureLayout fills the bars, so its setProgress calls send nothing.
	 */
	private Boolean mIsLoading = false;

	public PreviewPicture(MainActivity activity) {
		super(activity, R.id.player_preview_toolbar_picture_layout, R.id.preview_toolbar_picture_navigation,
				R.string.preview_toolbar_picture);
		mSeekBars[0] = (SeekBar) activity.findViewById(R.id.preview_picture_brightness);
		mSeekBars[1] = (SeekBar) activity.findViewById(R.id.preview_picture_contrast);
		mSeekBars[2] = (SeekBar) activity.findViewById(R.id.preview_picture_saturation);
	}

	public void initPreivewPicture() {
		for (SeekBar seekBar : mSeekBars) {
			seekBar.setMax(255);
			seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
					// Each change sends all three bars. For example, moving contrast to 200 while
					// brightness is 128 and saturation is 64 sends 128, 200, 64.
					Device device = mIsLoading ? null : getFocusDevice();
					if (device != null) {
						checkResult(Live.setPicture(device.getLoginHandle(),
								getPreviewPlayer().getFocusPositionChannel().getChannelNo(), mSeekBars[0].getProgress(),
								mSeekBars[1].getProgress(), mSeekBars[2].getProgress()));
					}
				}

				public void onStartTrackingTouch(SeekBar bar) {
				}

				public void onStopTrackingTouch(SeekBar bar) {
				}
			});
		}
	}

	public Boolean getIsPictureLayoutShow() {
		return getIsShow();
	}

	public void showPictureLayout() {
		Device device = getFocusDevice();
		int[] values = (device == null) ? null
				: Live.getPicture(device.getLoginHandle(), getPreviewPlayer().getFocusPositionChannel().getChannelNo());
		// A null result leaves the bars at their previous values; the panel opens either way.
		if (values != null) {
			mIsLoading = true;
			for (int i = 0; i < mSeekBars.length; i++) {
				mSeekBars[i].setProgress(values[i]);
			}
			mIsLoading = false;
		}
		showLayout();
	}
}
