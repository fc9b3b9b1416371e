/*
 * Holds one channel's identity and viewing choices, plus its ChannelRemoteManager of encode
 * values. Identity is set by the three-argument constructor and changes here only through clone.
 * That lets a working copy be overwritten from another channel while it stays the same object.
 */
package com.elvoro.qcamlink.devicemanager;

/**
 * One camera input of a recorder: its number on the device (from 0), its name, the live stream
 * selection (0 fluent, 1 balance, 2 clear, 3 custom bit rate) and the remote encode values.
 */
public class Channel {
	private int mDeviceId;
	private int mChannelNo;
	private String mChannelName = "";
	private int mStreamSel = 0;
	private long mCustomBitRate = 0;
	private boolean mIsSupExtenStream = false;
	/**
	 * Each channel owns its own manager. clone copies into it rather than replacing it, so
	 * references taken earlier from getChannelRemoteManager keep pointing at this channel's
	 * values.
	 */
	private ChannelRemoteManager mChannelRemoteManager = new ChannelRemoteManager();

	/**
	 * The no-argument form leaves the device id and channel number at 0 and the name empty.
	 */
	public Channel() {
	}

	public Channel(int deviceId, int channelNo, String channelName) {
		mDeviceId = deviceId;
		mChannelNo = channelNo;
		mChannelName = channelName;
	}

	/**
	 * Copies every value of the given channel into this one; the remote values are copied, not
	 * shared. A null channel changes nothing.
	 */
	public void clone(Channel channel) {
		if (channel == null) {
			return;
		}
		mDeviceId = channel.mDeviceId;
		mChannelNo = channel.mChannelNo;
		mChannelName = channel.mChannelName;
		mStreamSel = channel.mStreamSel;
		mCustomBitRate = channel.mCustomBitRate;
		mIsSupExtenStream = channel.mIsSupExtenStream;
		mChannelRemoteManager.clone(channel.mChannelRemoteManager);
	}

	public int getDeviceId() {
		return mDeviceId;
	}

	public int getChannelNo() {
		return mChannelNo;
	}

	public String getChannelName() {
		return mChannelName;
	}

	public int getStreamSel() {
		return mStreamSel;
	}

	public void setStreamSel(int streamSel) {
		mStreamSel = streamSel;
	}

	public long getCustomBitRate() {
		return mCustomBitRate;
	}

	public void setCustomBitRate(long bitRate) {
		mCustomBitRate = bitRate;
	}

	public boolean getIsSupExtenStream() {
		return mIsSupExtenStream;
	}

	public void setIsSupExtenStream(boolean isSupExtenStream) {
		mIsSupExtenStream = isSupExtenStream;
	}

	public ChannelRemoteManager getChannelRemoteManager() {
		return mChannelRemoteManager;
	}
}
