/*
 * Lists the bit rates that Live allows for the focused channel's main stream and marks the one
 * already chosen. On confirm, the chosen rate is stored on the channel and the player is switched
 * to stream 3 with it. The delegate is told on confirm and on cancel. initCustomView must run
 * before the buttons are used, and setCustomDelegate must be called before either button is
 * tapped.
 */
package com.elvoro.qcamlink.realplay;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elvoro.qcamlink.MainActivity;
import com.elvoro.qcamlink.R;
import com.elvoro.qcamlink.api.Live;
import com.elvoro.qcamlink.devicemanager.Channel;
import com.elvoro.qcamlink.devicemanager.Device;
import com.elvoro.qcamlink.global.GlobalAppManager;

import java.util.ArrayList;

/**
 * The custom stream view: one of the bit rates that the focused channel's main stream allows;
 * confirm plays the channel as stream 3 with it, then tells the delegate.
 */
public class PreviewCustomSelView {
	public interface ICustomDelegate {
		void confirmButtonClick();

		void cancelButtonClick();
	}

	private MainActivity mActivity;
	private ICustomDelegate mCustomDelegate;
	private LinearLayout mCustomLayout;
	private ListView mListView;
	/**
	 * Starts empty, so a confirm before any show finds no valid position and plays nothing.
	 */
	private long[] mBitRates = new long[0];

	public PreviewCustomSelView(MainActivity activity) {
		mActivity = activity;
		mCustomLayout = (LinearLayout) activity.findViewById(R.id.preview_custom_layout);
		mListView = (ListView) activity.findViewById(R.id.preview_custom_listview);
	}

	public void setCustomDelegate(ICustomDelegate delegate) {
		mCustomDelegate = delegate;
	}

	public void initCustomView() {
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mActivity.findViewById(R.id.preview_custom_confirm).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				confirmClick();
			}
		});
		mActivity.findViewById(R.id.preview_custom_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mCustomLayout.setVisibility(View.GONE);
				mCustomDelegate.cancelButtonClick();
			}
		});
	}

	private PreviewPlayer getPreviewPlayer() {
		return mActivity.getPlayerFragment().getPreviewFragment().getPreviewPlayer();
	}

	public void showCustomView() {
		Channel channel = getPreviewPlayer().getFocusPositionChannel();
		Device device = (channel == null) ? null : GlobalAppManager.getInstance().getDeviceByDeviceID(channel.getDeviceId());
		// Without a focused channel, or with its device closed, the view is not shown at all.
		if (device == null || !device.getIsDeviceOpen()) {
			return;
		}
		// Stream 0 is the main stream. A null reply becomes an empty list.
		long[] bitRates = Live.getBitRates(device.getLoginHandle(), channel.getChannelNo(), 0);
		mBitRates = (bitRates == null) ? new long[0] : bitRates;
		ArrayList<String> names = new ArrayList<String>();
		for (long bitRate : mBitRates) {
			names.add(mActivity.getString(R.string.remote_config_encode_bitrate_value, bitRate));
		}
		mListView.setAdapter(new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_single_choice, names));
		for (int i = 0; i < mBitRates.length; i++) {
			// Ticks the row equal to the channel's current custom bit rate. If that rate is not
			// offered, no row is ticked.
			mListView.setItemChecked(i, mBitRates[i] == channel.getCustomBitRate());
		}
		mCustomLayout.setVisibility(View.VISIBLE);
	}

	public void confirmClick() {
		int position = mListView.getCheckedItemPosition();
		// With no row checked, getCheckedItemPosition gives -1, so nothing is played. The view is
		// still hidden and the delegate is still told.
		if (position >= 0 && position < mBitRates.length) {
			getPreviewPlayer().getFocusPositionChannel().setCustomBitRate(mBitRates[position]);
			// The stream is set to 3 before streamChangeClick so that the switch uses the custom
			// bit rate just stored.
			getPreviewPlayer().setStreamSel(3);
			getPreviewPlayer().streamChangeClick();
		}
		mCustomLayout.setVisibility(View.GONE);
		mCustomDelegate.confirmButtonClick();
	}
}
