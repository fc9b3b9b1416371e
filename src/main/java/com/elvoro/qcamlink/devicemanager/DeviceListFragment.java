/*
 * Lists the recorders by name and, on a tap, sets up the shared editing state before replacing the
 * config container with the remote config page. GlobalAppManager receives two separate copies of
 * the tapped device and two of its first channel. The editing copies and the tmp copies can
 * therefore diverge without touching the stored device. The page records its own tag on the
 * activity so that Device can find the page on screen.
 */
package com.elvoro.qcamlink.devicemanager;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvoro.qcamlink.R;
import com.elvoro.qcamlink.component.BaseControlFragment;
import com.elvoro.qcamlink.deviceconfig.DeviceConfigRemoteConfigFragment;
import com.elvoro.qcamlink.global.GlobalAppManager;

import java.util.ArrayList;

/**
 * The device page: the recorders from the database. A tap makes the recorder and its first
 * channel the ones being edited, with tmp copies of both, and opens the remote config hub.
 */
public class DeviceListFragment extends BaseControlFragment {
	private ListView mDeviceListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.device_list_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Records this page's tag as the one showing; Device.getShowingConfigFragment looks pages
		// up by this tag.
		mActivity.setWhichConfigFragmentShow(getClassName());
		RelativeLayout navigationLayout = (RelativeLayout) mActivity.findViewById(R.id.device_list_navigationbar);
		((TextView) navigationLayout.findViewById(R.id.base_navigationbar_title)).setText(R.string.device_list_title);
		navigationLayout.findViewById(R.id.base_left_button).setVisibility(View.INVISIBLE);
		navigationLayout.findViewById(R.id.base_right_button).setVisibility(View.INVISIBLE);
		// The names are built in list order, so a tapped row's position is also the device's index
		// in this captured list.
		final ArrayList<Device> devices = GlobalAppManager.getInstance().getDeviceList();
		ArrayList<String> names = new ArrayList<String>();
		for (Device device : devices) {
			names.add(device.getDeviceName());
		}
		mDeviceListView = (ListView) mActivity.findViewById(R.id.device_listview);
		mDeviceListView.setAdapter(new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, names));
		mDeviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				gotoRemoteConfigFragment(devices.get(position));
			}
		});
	}

	public void gotoRemoteConfigFragment(Device device) {
		GlobalAppManager manager = GlobalAppManager.getInstance();
		// The editing and tmp devices are separate clones of the stored device, so a change to one
		// reaches neither the other nor the stored device list.
		Device editDevice = new Device();
		editDevice.clone(device);
		manager.setEdittingDevice(editDevice);
		Device tmpDevice = new Device();
		tmpDevice.clone(device);
		manager.setTmpDevice(tmpDevice);
		Channel editChannel = new Channel();
		editChannel.clone(device.getChannelAtPosition(0));
		manager.setEdittingChannel(editChannel);
		Channel tmpChannel = new Channel();
		// The tmp channel is cloned from the editing channel, not from the device, so both start
		// from the same values.
		tmpChannel.clone(editChannel);
		manager.setTmpChannel(tmpChannel);
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		// Adds the page under its getClassName tag, so a later lookup by that tag finds it.
		transaction.replace(R.id.deviceconfig_fragment_container, new DeviceConfigRemoteConfigFragment(),
				DeviceConfigRemoteConfigFragment.getClassName());
		transaction.commit();
	}

	public static String getClassName() {
		return "DeviceListFragment";
	}
}
