/*
 * Lists the disk entries of the tmp device in mode 2 rows, with the disk number as the label and
 * the capacity, free space and state as the value. With no tmp device the list is empty.
 */
package com.elvoro.qcamlink.deviceconfig;

import android.content.Context;

import com.elvoro.qcamlink.R;
import com.elvoro.qcamlink.devicemanager.Device;
import com.elvoro.qcamlink.devicemanager.DeviceRemoteManager;
import com.elvoro.qcamlink.global.GlobalAppManager;

import java.util.ArrayList;

/**
 * The disks of the tmp device: number, capacity, free space and state.
 */
public class RemoteDeviceHDDAdapter extends RemoteItemAdapter {

	public RemoteDeviceHDDAdapter(Context context) {
		// Mode 2 gives each row its value text.
		super(context, 2);
	}

	private ArrayList<DeviceRemoteManager.HDDInfo> getHDDList() {
		Device device = GlobalAppManager.getInstance().getTmpDevice();
		return (device == null) ? new ArrayList<DeviceRemoteManager.HDDInfo>() : device.getDeviceRemoteMagager().getHDDList();
	}

	@Override
	public int getCount() {
		return getHDDList().size();
	}

	@Override
	protected void bindItem(RemoteItemLayout itemLayout, int position) {
		DeviceRemoteManager.HDDInfo hdd = getHDDList().get(position);
		itemLayout.getTextView().setText(mContext.getString(R.string.remote_config_hdd_number, hdd.mNumber));
		// State 0 reads as normal, and every other code shows the same error text.
		String state = mContext.getString(0 == hdd.mState ? R.string.remote_config_hdd_normal : R.string.remote_config_hdd_error);
		itemLayout.getSelText().setText(mContext.getString(R.string.remote_config_hdd_info, hdd.mCapacity, hdd.mFree, state));
	}
}
