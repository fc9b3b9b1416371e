/*
 * Base for the toolbar's slide-up panels. The constructor finds the panel and its navigation bar,
 * sets the bar's title, hides the bar's right button, and makes a tap on the bar fold an open
 * panel. showLayout and hideLayout animate the panel's y between its bottom edge and 0 over 300
 * ms, and mIsShow records whether it is open; callers read it through getIsShow. Subclasses use
 * getFocusDevice to reach the recorder of the focused preview window, and checkResult to report a
 * failed Live call.
 */
package com.elvoro.qcamlink.realplay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvoro.qcamlink.MainActivity;
import com.elvoro.qcamlink.R;
import com.elvoro.qcamlink.api.Live;
import com.elvoro.qcamlink.devicemanager.Channel;
import com.elvoro.qcamlink.devicemanager.Device;
import com.elvoro.qcamlink.global.GlobalAppManager;
import com.elvoro.qcamlink.info.InfoManager;

/**
 * A toolbar panel that slides up over the toolbar like the stream panel and folds from its bar.
 */
public abstract class PreviewPanel {
	protected MainActivity mActivity;
	protected LinearLayout mPanelLayout;
	protected RelativeLayout mRightButton;
	/**
	 * Set at the start of showLayout and cleared only when hideLayout's animation ends, so it
	 * stays true while the panel slides away.
	 */
	private Boolean mIsShow = false;

	public PreviewPanel(MainActivity activity, int panelId, int navigationId, int titleId) {
		mActivity = activity;
		mPanelLayout = (LinearLayout) activity.findViewById(panelId);
		RelativeLayout navigationBar = (RelativeLayout) activity.findViewById(navigationId);
		((TextView) navigationBar.findViewById(R.id.preivew_toolbar_title)).setText(titleId);
		mRightButton = (RelativeLayout) navigationBar.findViewById(R.id.preivew_toolbar_right_layout);
		mRightButton.setVisibility(View.GONE);
		// Only an open panel folds, so a tap on the bar of a hidden panel does nothing.
		navigationBar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mIsShow) {
					hideLayout();
				}
			}
		});
		// Consuming every touch stops taps on the panel's empty area from reaching the views
		// beneath it.
		mPanelLayout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, android.view.MotionEvent event) {
				return true;
			}
		});
	}

	public void showLayout() {
		mIsShow = true;
		mPanelLayout.setVisibility(View.VISIBLE);
		// The panel starts with its top at its own bottom edge and rises to y 0.
		ObjectAnimator.ofFloat(mPanelLayout, "y", mPanelLayout.getBottom(), 0).setDuration(300).start();
	}

	public void hideLayout() {
		ObjectAnimator animator = ObjectAnimator.ofFloat(mPanelLayout, "y", 0, mPanelLayout.getBottom());
		animator.setDuration(300);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// The panel is hidden only after the slide ends, so it stays visible while it
				// moves. INVISIBLE keeps its layout space, so getBottom still gives the start
				// point for the next showLayout.
				mPanelLayout.setVisibility(View.INVISIBLE);
				mIsShow = false;
			}
		});
		animator.start();
	}

	public Boolean getIsShow() {
		return mIsShow;
	}

	public PreviewPlayer getPreviewPlayer() {
		return mActivity.getPlayerFragment().getPreviewFragment().getPreviewPlayer();
	}

	/**
	 * The focused window's recorder, opened; null when no channel is focused or it can't be opened.
	 */
	protected Device getFocusDevice() {
		Channel channel = getPreviewPlayer().getFocusPositionChannel();
		Device device = (channel == null) ? null : GlobalAppManager.getInstance().getDeviceByDeviceID(channel.getDeviceId());
		if (device != null) {
			device.openDevice();
		}
		// The device is returned only if it is open after openDevice, so callers can pass its
		// login handle straight to Live.
		return (device != null && device.getIsDeviceOpen()) ? device : null;
	}

	/**
	 * Shows the recorder's text for a non-zero result of a Live call.
	 */
	protected void checkResult(int result) {
		if (0 != result) {
			// The error is read right after the failed call, so the text describes that call; a
			// result of 0 counts as success and shows nothing.
			Toast.makeText(mActivity, InfoManager.getErrorStringByID(mActivity, Live.getLastError()), Toast.LENGTH_LONG).show();
		}
	}
}
