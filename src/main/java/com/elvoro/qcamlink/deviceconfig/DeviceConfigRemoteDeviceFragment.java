/*
 * Shows the hard-disk list of the device being edited on a remote-configuration screen. When the
 * "WantToGetInfo" argument allows it, opening the screen shows a cancellable progress bar and
 * sends a COMMAND_REMOTE_DEVICE_GET request over the device's control channel. UIAfterGetHDDInfo
 * takes the result code and posts its UI work to mUIHandler. On success it refreshes the temporary
 * device from the global device and redraws the adapter; otherwise it shows a toast. The back
 * button swaps this fragment for DeviceConfigRemoteConfigFragment.
 */
package com.elvoro.qcamlink.deviceconfig;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvoro.qcamlink.R;
import com.elvoro.qcamlink.component.BaseCancelProgressbar;
import com.elvoro.qcamlink.component.BaseControlFragment;
import com.elvoro.qcamlink.devicemanager.Channel;
import com.elvoro.qcamlink.devicemanager.Device;
import com.elvoro.qcamlink.global.GlobalAppManager;
import com.elvoro.qcamlink.info.InfoManager;

public class DeviceConfigRemoteDeviceFragment extends BaseControlFragment {
    protected Button mLeftButton, mRightButton;
    protected TextView mTitle;
    private ListView mHDDListView;
    private RelativeLayout mNavigationLayout;
    private BaseCancelProgressbar mCancelProgressbar;
    private final static String TAG = "DeviceConfigRemoteDeviceFragment";
    /**
     * Defaults to true, so the hard-disk request is skipped only when the caller explicitly passes
     * false.
     */
    private Boolean mIsWantToGetInfo = true;
    private RemoteDeviceHDDAdapter mHDDSAdapter = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        try {
            // With no arguments bundle, getArguments returns null and the catch sets true. A
            // bundle that lacks the key yields false, because getBoolean defaults to false.
            mIsWantToGetInfo = getArguments().getBoolean("WantToGetInfo");
        } catch (Exception e) {
            mIsWantToGetInfo = true;
        }

        return inflater.inflate(R.layout.remote_config_device_hdd_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up on the activity, not on the inflated view, so this must run after
        // the activity is created.
        findViews();
    }

    public void findViews() {
        // Tells the activity which config fragment is now in view, using the same name that is
        // used as this fragment's transaction tag.
        mActivity.setWhichConfigFragmentShow(getClassName());
        // control local navigationbar
        mNavigationLayout = (RelativeLayout) mActivity
                .findViewById(R.id.remote_config_hdd_navigationbar);
        mLeftButton = (Button) mNavigationLayout.findViewById(R.id.base_left_button);
        mTitle = (TextView) mNavigationLayout.findViewById(R.id.base_navigationbar_title);
        mRightButton = (Button) mNavigationLayout.findViewById(R.id.base_right_button);
        mTitle.setText(R.string.remote_config_hdd_title);
        mLeftButton.setBackgroundResource(R.drawable.navigationbar_back_button_selector);
        mLeftButton.setVisibility(View.VISIBLE);
        mRightButton.setVisibility(View.INVISIBLE);

        mCancelProgressbar = (BaseCancelProgressbar) mActivity
                .findViewById(R.id.remote_hdd_cancel_progress_bar);

        // HDD list
        mHDDListView = (ListView) mActivity.findViewById(R.id.remote_config_device_listview);
        mHDDSAdapter = new RemoteDeviceHDDAdapter(mActivity);
        mHDDListView.setAdapter(mHDDSAdapter);

        setListener();

        // Only on this path is the progress bar shown and the request sent. When the flag is false
        // the list shows whatever the adapter already has.
        if (true == mIsWantToGetInfo) {
            mCancelProgressbar.setVisibility(View.VISIBLE);
            mCancelProgressbar.setProgressBarDesText(R.string.remote_config_channel_get_HDD);

            Device tmpDevice = GlobalAppManager.getInstance().getEdittingDevice();
            Channel tmpChannel = GlobalAppManager.getInstance().getEdittingChannel();
            // Both an editing device and an editing channel must be set; otherwise no request is
            // sent.
            if (tmpDevice != null && tmpChannel != null) {
                // The request carries the registered device found by ID, not the editing copy.
                Device device = GlobalAppManager.getInstance().getDeviceByDeviceID(
                        tmpDevice.getDeviceId());
                if (device == null) {
                    Log.e(TAG, "device is null!");
                    return;
                }

                // The command is named by the "Command" string, and the target device travels as
                // the "DEVICE" parcelable.
                Bundle requestData = new Bundle();
                requestData.putParcelable("DEVICE", device);
                requestData.putString("Command", "COMMAND_REMOTE_DEVICE_GET");
                device.sendCtrlChannelsMes(requestData);
            }
        }
    }

    public void setListener() {
        mLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoConfigFragment();
            }
        });
        mCancelProgressbar.getCancelView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel only hides the bar; it does nothing to the request already sent.
                mCancelProgressbar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Error codes: 0 means success, -1 shows the generic hard-disk failure string, and any other
     * code is turned into a message by InfoManager.getErrorStringByID.
     */
    public void UIAfterGetHDDInfo(final int errorCode) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                // The bar is hidden before the code is checked, so every outcome clears it.
                mCancelProgressbar.setVisibility(View.INVISIBLE);

                if (0 == errorCode) {
                    Device device = getTmpDevice();
                    if (device != null) {
                        // Copies the registered device's state, looked up by ID, into the
                        // temporary device before the list redraws.
                        device.clone(GlobalAppManager.getInstance().getDeviceByDeviceID(
                                device.getDeviceId()));
                        mHDDSAdapter.notifyDataSetChanged();
                    }
                } else if (-1 == errorCode) {
                    String str = mActivity.getResources().getString(
                            R.string.remote_config_channel_get_HDD_fail);
                    Toast.makeText(mActivity, str, Toast.LENGTH_LONG).show();
                } else {
                    String str = InfoManager.getErrorStringByID(mActivity, errorCode);
                    Toast.makeText(mActivity, str, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public Device getTmpDevice() {
        return GlobalAppManager.getInstance().getTmpDevice();
    }

    public void gotoConfigFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // A new config fragment is built on each back press and replaces the shared container,
        // tagged with its class name.
        DeviceConfigRemoteConfigFragment configFragment = new DeviceConfigRemoteConfigFragment();
        fragmentTransaction.replace(R.id.deviceconfig_fragment_container, configFragment,
                DeviceConfigRemoteConfigFragment.getClassName());

        fragmentTransaction.commit();
    }

    public RemoteDeviceHDDAdapter getAdapter() {
        return mHDDSAdapter;
    }

    /**
     * Fixed string used as this fragment's name for setWhichConfigFragmentShow.
     */
    public static String getClassName() {
        return "DeviceConfigRemoteDeviceFragment";
    }
}
