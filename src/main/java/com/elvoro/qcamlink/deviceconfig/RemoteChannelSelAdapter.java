/*
 * Lists every channel of the device that owns the selected channel, and marks the one whose
 * channel number matches. The selection comes from setSelChannel; until it is set, the device
 * lookup yields null and the list is empty.
 */
package com.elvoro.qcamlink.deviceconfig;

import android.content.Context;
import android.view.View;

import com.elvoro.qcamlink.devicemanager.Channel;
import com.elvoro.qcamlink.devicemanager.Device;
import com.elvoro.qcamlink.global.GlobalAppManager;

/**
 * The channels of the selected channel's recorder, the selected one marked.
 */
public class RemoteChannelSelAdapter extends RemoteItemAdapter {
	private Channel mSelChannel;

	public RemoteChannelSelAdapter(Context context) {
		super(context, 0);
	}

	public void setSelChannel(Channel channel) {
		mSelChannel = channel;
	}

	private Device getDevice() {
		return (mSelChannel == null) ? null : GlobalAppManager.getInstance().getDeviceByDeviceID(mSelChannel.getDeviceId());
	}

	@Override
	public int getCount() {
		Device device = getDevice();
		// An unknown device id also gives zero rows.
		return (device == null) ? 0 : device.getChannels().size();
	}

	@Override
	protected void bindItem(RemoteItemLayout itemLayout, int position) {
		Channel channel = getDevice().getChannelAtPosition(position);
		itemLayout.getTextView().setText(channel.getChannelName());
		// Matched by channel number alone, since every row comes from the same device.
		itemLayout.getSelView().setVisibility(channel.getChannelNo() == mSelChannel.getChannelNo() ? View.VISIBLE : View.GONE);
	}
}
