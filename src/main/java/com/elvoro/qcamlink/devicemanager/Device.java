/*
 * Models one recorder: the fields stored in the database, its channels, and the remote settings
 * last read from the recorder. Screens ask for work by posting a Bundle whose "Command" key names
 * the action. The action runs on this device's own thread and is dispatched by handleCtrlMes. Each
 * remote read or write first opens the device if needed, then calls Live, caches the result in
 * DeviceRemoteManager or in the channel's ChannelRemoteManager, and returns a code to the page on
 * screen. A login handle above zero means the device is open. Parcelling carries only the stored
 * fields.
 */
package com.elvoro.qcamlink.devicemanager;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Parcel;
import android.os.Parcelable;

import com.elvoro.qcamlink.MainActivity;
import com.elvoro.qcamlink.api.Live;
import com.elvoro.qcamlink.deviceconfig.DeviceConfigRemoteDeviceFragment;
import com.elvoro.qcamlink.deviceconfig.DeviceConfigRemoteEncodeFragment;
import com.elvoro.qcamlink.deviceconfig.DeviceConfigRemoteWifiFragment;
import com.elvoro.qcamlink.global.GlobalApplication;
import com.elvoro.qcamlink.util.ErrorManager;

import java.util.ArrayList;

/**
 * A recorder as stored in the database, with its channels and the remote values last fetched.
 * Commands to the recorder run on the device's own thread, started by the first command; the
 * replies go to the device page on screen. Error codes: 0 done, 66 the device could not be
 * opened, other values the recorder's own codes.
 */
public class Device implements Parcelable {
	private int mDeviceId;
	private String mDeviceName = "";
	private String mAddress = "";
	private int mPort;
	private String mUser = "";
	private String mPassword = "";
	private int mChannelCount;
	private ArrayList<Channel> mChannels = new ArrayList<Channel>();
	private DeviceRemoteManager mDeviceRemoteManager = new DeviceRemoteManager();
	/**
	 * Holds -1 while closed and the positive handle from Live.login while open; getIsDeviceOpen
	 * tests for a value above zero, so a zero handle also counts as closed.
	 */
	private int mLoginHandle = -1;
	/**
	 * Created lazily by the first sendCtrlChannelsMes and set back to null by quitDeviceThread, so
	 * the next command after a quit starts a new thread.
	 */
	private HandlerThread mDeviceThread;
	private Handler mDeviceHandler;

	public Device() {
	}

	public Device(int deviceId, String deviceName, String address, int port, String user,
			String password, int channelCount) {
		mDeviceId = deviceId;
		mDeviceName = deviceName;
		mAddress = address;
		mPort = port;
		mUser = user;
		mPassword = password;
		mChannelCount = channelCount;
		// Channels are numbered by their index and named from index plus one: channelCount 3 gives
		// numbers 0, 1, 2 named CH1, CH2, CH3. A count of zero or less gives no channels.
		for (int i = 0; i < channelCount; i++) {
			mChannels.add(new Channel(deviceId, i, "CH" + (i + 1)));
		}
	}

	/**
	 * Copies the stored fields, the channels and the remote values, so that this copy can be
	 * edited alone. The login and the thread are not copied. A null device changes nothing.
	 */
	public void clone(Device device) {
		if (device == null) {
			return;
		}
		mDeviceId = device.mDeviceId;
		mDeviceName = device.mDeviceName;
		mAddress = device.mAddress;
		mPort = device.mPort;
		mUser = device.mUser;
		mPassword = device.mPassword;
		mChannelCount = device.mChannelCount;
		// A new list is built, so adding or removing channels on this copy leaves the source's
		// list as it was.
		mChannels = new ArrayList<Channel>();
		for (Channel channel : device.mChannels) {
			Channel copy = new Channel();
			copy.clone(channel);
			mChannels.add(copy);
		}
		// The existing remote manager object is kept and its contents are overwritten from the
		// source's.
		mDeviceRemoteManager.clone(device.mDeviceRemoteManager);
	}

	public int getDeviceId() {
		return mDeviceId;
	}

	public String getDeviceName() {
		return mDeviceName;
	}

	public ArrayList<Channel> getChannels() {
		return mChannels;
	}

	public Channel getChannelAtPosition(int position) {
		// A position outside the list yields null instead of throwing, so callers must check for
		// null.
		return GlobalApplication.isInList(position, mChannels.size()) ? mChannels.get(position) : null;
	}

	public DeviceRemoteManager getDeviceRemoteMagager() {
		return mDeviceRemoteManager;
	}

	public int getLoginHandle() {
		return mLoginHandle;
	}

	/**
	 * Logs in to the recorder unless already logged in; a refusal leaves the device closed and
	 * the recorder's code as this thread's last error.
	 */
	public synchronized void openDevice() {
		if (getIsDeviceOpen()) {
			return;
		}
		int handle = Live.login(mAddress, mPort, mUser, mPassword);
		// Only a positive handle is accepted. On each successful login, every channel's
		// extended-stream flag is read again from the recorder.
		if (handle > 0) {
			mLoginHandle = handle;
			for (Channel channel : mChannels) {
				channel.setIsSupExtenStream(Live.hasExtendStream(handle, channel.getChannelNo()));
			}
		} else {
			// The getRemote methods below do not pass this stored code on; they return 66 when the
			// open fails.
			ErrorManager.getInstace().setLastError(Live.getLastError());
		}
	}

	public boolean getIsDeviceOpen() {
		return mLoginHandle > 0;
	}

	public synchronized void closeDevice() {
		if (getIsDeviceOpen()) {
			// Logs out before clearing the handle, so a later openDevice performs a fresh login.
			Live.logout(mLoginHandle);
			mLoginHandle = -1;
		}
	}

	/**
	 * Uses the current handle as it is, without calling openDevice, so the device must already be
	 * open. On a nonzero result the cached Wi-Fi values stay unchanged. On success the cached mode
	 * is kept and the new ssid and password replace the old ones.
	 */
	public Boolean setWifiInfo(String ssid, String password) {
		if (0 != Live.setWifiConfig(mLoginHandle, ssid, password)) {
			return false;
		}
		mDeviceRemoteManager.getWifiInfo().set(mDeviceRemoteManager.getWifiInfo().getModeString(), ssid, password);
		return true;
	}

	/**
	 * Sends only the command name. Commands that need more keys, such as an encode set, must use
	 * the Bundle overload.
	 */
	public void sendCtrlChannelsMes(String command) {
		Bundle bundle = new Bundle();
		bundle.putString("Command", command);
		sendCtrlChannelsMes(bundle);
	}

	public synchronized void sendCtrlChannelsMes(final Bundle bundle) {
		// The method is synchronized, so two concurrent first commands still create only one
		// thread. Commands then run one at a time, in the order they were posted.
		if (mDeviceThread == null) {
			mDeviceThread = new HandlerThread("Device" + mDeviceId);
			mDeviceThread.start();
			mDeviceHandler = new Handler(mDeviceThread.getLooper());
		}
		mDeviceHandler.post(new Runnable() {
			@Override
			public void run() {
				handleCtrlMes(bundle);
			}
		});
	}

	/**
	 * Quitting the looper drops any posted commands that have not run yet.
	 */
	public synchronized void quitDeviceThread() {
		if (mDeviceThread != null) {
			mDeviceThread.quit();
			mDeviceThread = null;
		}
	}

	/**
	 * Runs on the device thread. The page on screen is looked up once, before the work starts. A
	 * reply is delivered only if that page is the matching config page type. Otherwise the result
	 * stays cached and no page is told. An unknown command does nothing.
	 */
	private void handleCtrlMes(Bundle bundle) {
		String command = bundle.getString("Command");
		Fragment fragment = getShowingConfigFragment();
		if ("COMMAND_REMOTE_WIFI_GET".equals(command)) {
			int error = getRemoteWifiInfo();
			if (fragment instanceof DeviceConfigRemoteWifiFragment) {
				((DeviceConfigRemoteWifiFragment) fragment).UIAfterGetWifiInfo(error);
			}
		} else if ("COMMAND_REMOTE_WIFI_SET".equals(command)) {
			// No recorder call is made here; the whole bundle is handed to the Wi-Fi page.
			if (fragment instanceof DeviceConfigRemoteWifiFragment) {
				((DeviceConfigRemoteWifiFragment) fragment).mesWifiInfoSet(bundle);
			}
		} else if ("COMMAND_REMOTE_DEVICE_GET".equals(command)) {
			int error = getRemoteHDDInfo();
			if (fragment instanceof DeviceConfigRemoteDeviceFragment) {
				((DeviceConfigRemoteDeviceFragment) fragment).UIAfterGetHDDInfo(error);
			}
		} else if ("COMMAND_REMOTE_ENCODE_GET".equals(command)) {
			// "CHANNEL" is a position in mChannels. If the key is missing, Bundle.getInt returns
			// 0, which selects the first channel.
			int error = getRemoteEncodeInfo(getChannelAtPosition(bundle.getInt("CHANNEL")));
			if (fragment instanceof DeviceConfigRemoteEncodeFragment) {
				((DeviceConfigRemoteEncodeFragment) fragment).UIAfterGetEncodeInfo(error);
			}
		} else if ("COMMAND_REMOTE_ENCODE_SET".equals(command)) {
			int error = setRemoteEncodeInfo(bundle);
			if (fragment instanceof DeviceConfigRemoteEncodeFragment) {
				((DeviceConfigRemoteEncodeFragment) fragment).UIAfterSetEncodeInfo(error);
			}
		} else if ("COMMAND_CLOSE_CURDEVICE".equals(command)) {
			// Runs on the same thread, so commands posted before it finish before the logout.
			closeDevice();
		}
	}

	/**
	 * The device page on screen, found by the tag that MainActivity recorded for it.
	 */
	private Fragment getShowingConfigFragment() {
		// With no main activity there is no page, and so no reply is sent.
		MainActivity activity = GlobalApplication.getInstance().getMainActivity();
		if (activity == null) {
			return null;
		}
		return activity.getFragmentManager().findFragmentByTag(activity.getWhichConfigFragmentShow());
	}

	private int getRemoteWifiInfo() {
		openDevice();
		if (!getIsDeviceOpen()) {
			return 66;
		}
		String[] wifi = Live.getWifiConfig(mLoginHandle);
		if (wifi == null) {
			return Live.getLastError();
		}
		// The reply is read in the order mode, ssid, password, which matches WifiInfo.set.
		mDeviceRemoteManager.getWifiInfo().set(wifi[0], wifi[1], wifi[2]);
		return 0;
	}

	private int getRemoteHDDInfo() {
		openDevice();
		if (!getIsDeviceOpen()) {
			return 66;
		}
		long[][] disks = Live.getDisks(mLoginHandle);
		if (disks == null) {
			return Live.getLastError();
		}
		ArrayList<DeviceRemoteManager.HDDInfo> list = new ArrayList<DeviceRemoteManager.HDDInfo>();
		// Each disk row is read as number, capacity, free space, state. The cached disk list is
		// replaced as a whole.
		for (long[] disk : disks) {
			list.add(new DeviceRemoteManager.HDDInfo(disk[0], disk[1], disk[2], disk[3]));
		}
		mDeviceRemoteManager.setHDDList(list);
		return 0;
	}

	/**
	 * Fetches the resolution, bit rate and allowed bit rates of both streams into the channel.
	 */
	private int getRemoteEncodeInfo(Channel channel) {
		openDevice();
		if (!getIsDeviceOpen()) {
			return 66;
		}
		// The device is opened even when the position names no channel; in that case the method
		// returns -1.
		if (channel == null) {
			return -1;
		}
		ChannelRemoteManager manager = channel.getChannelRemoteManager();
		// Stream 0 is the main stream and stream 1 the sub stream. config[0] is the resolution
		// index and config[1] the bit rate. If the sub stream fails, the main stream's values are
		// already updated.
		for (int stream = 0; stream < 2; stream++) {
			long[] config = Live.getEncodeConfig(mLoginHandle, channel.getChannelNo(), stream);
			long[] bitRates = Live.getBitRates(mLoginHandle, channel.getChannelNo(), stream);
			if (config == null || bitRates == null) {
				return Live.getLastError();
			}
			ChannelRemoteManager.EncodeSel encodeSel = (0 == stream) ? manager.getEncodeCurentSel().getMainEncodeSel()
					: manager.getEncodeCurentSel().getSubEncodeSel();
			encodeSel.setResolutionSel((int) config[0]);
			encodeSel.getEncodeCFG().setBitRate(config[1]);
			ArrayList<Long> list = (0 == stream) ? manager.getCurAbllity().getMainProfile().getBitRateArrayList()
					: manager.getCurAbllity().getSubProfile().getBitRateArrayList();
			// The allowed bit rates are cleared and refilled, so entries from an earlier read
			// never remain.
			list.clear();
			for (long bitRate : bitRates) {
				list.add(bitRate);
			}
		}
		return 0;
	}

	/**
	 * Sends one stream's resolution and bit rate ("CHANNEL", "STREAM", "RESOLUTION", "BITRATE")
	 * and keeps them on the channel once the recorder accepts them.
	 */
	private int setRemoteEncodeInfo(Bundle bundle) {
		openDevice();
		if (!getIsDeviceOpen()) {
			return 66;
		}
		Channel channel = getChannelAtPosition(bundle.getInt("CHANNEL"));
		int stream = bundle.getInt("STREAM");
		int resolution = bundle.getInt("RESOLUTION");
		long bitRate = bundle.getLong("BITRATE");
		if (channel == null) {
			return -1;
		}
		// The cache on the channel changes only after the recorder returns 0.
		if (0 != Live.setEncodeConfig(mLoginHandle, channel.getChannelNo(), stream, resolution, bitRate)) {
			return Live.getLastError();
		}
		ChannelRemoteManager.EncodeCurentSel encodeCurentSel = channel.getChannelRemoteManager().getEncodeCurentSel();
		// A "STREAM" value of 1 updates the sub-stream cache; every other value updates the main
		// one.
		ChannelRemoteManager.EncodeSel encodeSel = (1 == stream) ? encodeCurentSel.getSubEncodeSel()
				: encodeCurentSel.getMainEncodeSel();
		encodeSel.setResolutionSel(resolution);
		encodeSel.getEncodeCFG().setBitRate(bitRate);
		return 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes the seven stored fields in a fixed order that CREATOR reads back in the same
		// order, so the two must change together. A device rebuilt from the parcel gets default
		// channel names and no login, thread or remote values.
		dest.writeInt(mDeviceId);
		dest.writeString(mDeviceName);
		dest.writeString(mAddress);
		dest.writeInt(mPort);
		dest.writeString(mUser);
		dest.writeString(mPassword);
		dest.writeInt(mChannelCount);
	}

	public static final Parcelable.Creator<Device> CREATOR = new Parcelable.Creator<Device>() {
		@Override
		public Device createFromParcel(Parcel in) {
			return new Device(in.readInt(), in.readString(), in.readString(), in.readInt(),
					in.readString(), in.readString(), in.readInt());
		}

		@Override
		public Device[] newArray(int size) {
			return new Device[size];
		}
	};
}
