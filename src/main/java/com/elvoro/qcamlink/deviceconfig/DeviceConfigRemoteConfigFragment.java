/*
 * Shows the config hub for the device being edited: a navigation bar titled with the device name,
 * and three rows that each open a sub page. All navigation is a replace in the device container,
 * so opening a row or pressing the left button swaps the whole page. The left button returns to
 * the device list. On start the page records its tag with MainActivity.
 */
package com.elvoro.qcamlink.deviceconfig;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvoro.qcamlink.R;
import com.elvoro.qcamlink.component.BaseControlFragment;
import com.elvoro.qcamlink.devicemanager.Device;
import com.elvoro.qcamlink.devicemanager.DeviceListFragment;
import com.elvoro.qcamlink.global.GlobalAppManager;

/**
 * The remote config hub of the editing device: rows for its Wi-Fi, its disks and its encoding.
 */
public class DeviceConfigRemoteConfigFragment extends BaseControlFragment {
	protected Button mLeftButton;
	protected TextView mTitle;
	protected Button mRightButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.remote_config_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity.setWhichConfigFragmentShow(getClassName());
		RelativeLayout navigationLayout = (RelativeLayout) mActivity.findViewById(R.id.remote_config_navigationbar);
		mLeftButton = (Button) navigationLayout.findViewById(R.id.base_left_button);
		mTitle = (TextView) navigationLayout.findViewById(R.id.base_navigationbar_title);
		mRightButton = (Button) navigationLayout.findViewById(R.id.base_right_button);
		// A null editing device gives an empty title instead of failing.
		Device device = GlobalAppManager.getInstance().getEdittingDevice();
		mTitle.setText(device == null ? "" : device.getDeviceName());
		mLeftButton.setBackgroundResource(R.drawable.navigationbar_back_button_selector);
		mRightButton.setVisibility(View.INVISIBLE);
		mLeftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoFragment(new DeviceListFragment(), DeviceListFragment.getClassName());
			}
		});
		// Each row's target fragment is created here once, and that same instance is committed on
		// every click of the row.
		initItem(R.id.remote_config_wifi_item, R.string.remote_config_wifi_title, new DeviceConfigRemoteWifiFragment(),
				DeviceConfigRemoteWifiFragment.getClassName());
		initItem(R.id.remote_config_hdd_item, R.string.remote_config_hdd_title, new DeviceConfigRemoteDeviceFragment(),
				DeviceConfigRemoteDeviceFragment.getClassName());
		initItem(R.id.remote_config_encode_item, R.string.remote_config_encode_title, new DeviceConfigRemoteEncodeFragment(),
				DeviceConfigRemoteEncodeFragment.getClassName());
	}

	private void initItem(int id, int textId, final Fragment fragment, final String tag) {
		RemoteItemLayout itemLayout = (RemoteItemLayout) mActivity.findViewById(id);
		// Mode 1 shows the icon and the arrow of a row that opens another page.
		itemLayout.setItemMode(1);
		itemLayout.getTextView().setText(textId);
		itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoFragment(fragment, tag);
			}
		});
	}

	public void gotoFragment(Fragment fragment, String tag) {
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		// Replace removes this page from the container. Nothing is put on the back stack, so
		// system back reaches MainActivity.onBackPressed.
		fragmentTransaction.replace(R.id.deviceconfig_fragment_container, fragment, tag);
		fragmentTransaction.commit();
	}

	/**
	 * This fixed string is used both as the fragment tag and as the value given to
	 * setWhichConfigFragmentShow.
	 */
	public static String getClassName() {
		return "DeviceConfigRemoteConfigFragment";
	}
}
