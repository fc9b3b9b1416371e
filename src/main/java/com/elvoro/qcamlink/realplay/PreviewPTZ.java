/*
 * Binds the four direction buttons to Live.ptzControl, using each button's index as the command.
 * The command goes to the focused camera on the focused device. The panel's visibility is handled
 * by PreviewPanel.
 */
package com.elvoro.qcamlink.realplay;

import android.view.View;

import com.elvoro.qcamlink.MainActivity;
import com.elvoro.qcamlink.R;
import com.elvoro.qcamlink.api.Live;
import com.elvoro.qcamlink.devicemanager.Device;

/**
 * The PTZ panel: its direction buttons (0 up, 1 down, 2 left, 3 right) move the focused camera.
 */
public class PreviewPTZ extends PreviewPanel {
	private static final int[] DIRECTION_IDS = { R.id.preview_ptz_up, R.id.preview_ptz_down,
			R.id.preview_ptz_left, R.id.preview_ptz_right };

	public PreviewPTZ(MainActivity activity) {
		super(activity, R.id.player_preview_toolbar_ptz_layout, R.id.preview_toolbar_ptz_navigation,
				R.string.preview_toolbar_ptz);
		for (int i = 0; i < DIRECTION_IDS.length; i++) {
			// Each listener captures its own copy of the index, so each button sends its own
			// command rather than the loop's final value.
			final int command = i;
			activity.findViewById(DIRECTION_IDS[i]).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ptzControl(command);
				}
			});
		}
	}

	public void ptzControl(int command) {
		Device device = getFocusDevice();
		// Does nothing without a focused device. Otherwise the device's current handle is used as
		// it is, without opening the device first.
		if (device != null) {
			checkResult(Live.ptzControl(device.getLoginHandle(),
					getPreviewPlayer().getFocusPositionChannel().getChannelNo(), command));
		}
	}

	public Boolean getIsPTZopen() {
		return getIsShow();
	}

	public void showPTZLayout() {
		showLayout();
	}
}
