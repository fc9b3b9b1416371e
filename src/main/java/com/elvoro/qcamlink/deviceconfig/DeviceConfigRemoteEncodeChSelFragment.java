/*
 * Lets the user switch which channel of the same device the encode settings screen edits. On open,
 * the temporary channel is copied into a private mSelChannel, which the adapter uses to mark the
 * current row. A tap takes the device's channel at that position and copies it into mSelChannel.
 * It then loads the registered copy of that channel into the editing channel and installs a fresh
 * copy of it as the new temporary channel. Finally it opens DeviceConfigRemoteEncodeFragment with
 * "WantToGetInfo" true. Back returns with false and leaves the temporary channel unchanged.
 */
package com.elvoro.qcamlink.deviceconfig;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvoro.qcamlink.R;
import com.elvoro.qcamlink.component.BaseControlFragment;
import com.elvoro.qcamlink.devicemanager.Channel;
import com.elvoro.qcamlink.devicemanager.Device;
import com.elvoro.qcamlink.global.GlobalAppManager;

public class DeviceConfigRemoteEncodeChSelFragment extends BaseControlFragment {
    protected Button mLeftButton, mRightButton;
    protected TextView mTitle;
    private ListView mChannelsListView;
    private RelativeLayout mNavigationLayout;
    private final static String TAG = "DeviceConfigRemoteChannelFragement";
    private RemoteChannelSelAdapter mChannelSelAdapter = null;
    /**
     * Its own Channel object, so clone calls on it while browsing go to this object rather than to
     * the temporary channel it was copied from.
     */
    private Channel mSelChannel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        return inflater.inflate(R.layout.remote_config_encode_channel_sel_fragment, container,
                false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViews();
    }

    public void findViews() {
        mActivity.setWhichConfigFragmentShow(getClassName());
        // control local navigationbar
        mNavigationLayout = (RelativeLayout) mActivity
                .findViewById(R.id.remote_ecode_channel_sel_navigationbar);
        mLeftButton = (Button) mNavigationLayout.findViewById(R.id.base_left_button);
        mTitle = (TextView) mNavigationLayout.findViewById(R.id.base_navigationbar_title);
        mRightButton = (Button) mNavigationLayout.findViewById(R.id.base_right_button);
        mTitle.setText(R.string.remote_config_channel_sel_text);
        mLeftButton.setBackgroundResource(R.drawable.navigationbar_back_button_selector);
        mLeftButton.setVisibility(View.VISIBLE);
        mRightButton.setVisibility(View.INVISIBLE);

        // channel list
        mChannelsListView = (ListView) mActivity
                .findViewById(R.id.remote_encode_channel_sel_listview);
        mChannelSelAdapter = new RemoteChannelSelAdapter(mActivity);

        // Created here, then filled from the temporary channel, before the adapter is attached so
        // the first draw can mark the current channel.
        mSelChannel = new Channel();
        mSelChannel.clone(GlobalAppManager.getInstance().getTmpChannel());
        mChannelSelAdapter.setSelChannel(mSelChannel);
        mChannelsListView.setAdapter(mChannelSelAdapter);
        setListener();
    }

    public void setListener() {
        mLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoEncodeFragment(false);
            }
        });

        mChannelsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The device is found by the selected channel's device ID, and list positions map
                // straight to getChannelAtPosition. A missing device or channel makes the tap do
                // nothing.
                Device device = GlobalAppManager.getInstance().getDeviceByDeviceID(
                        mSelChannel.getDeviceId());
                if (device != null) {
                    Channel selChannel = device.getChannelAtPosition(position);
                    if (selChannel != null) {
                        mSelChannel.clone(selChannel);
                        mChannelSelAdapter.notifyDataSetChanged();


                        // Order matters: the registered channel is copied into the editing
                        // channel, and a new Channel copied from that becomes the temporary
                        // channel. The encode screen then edits an object separate from the
                        // editing channel.
                        Channel tmpChannel = new Channel();
                        Channel editChannel = GlobalAppManager.getInstance().getEdittingChannel();
                        Channel globalchannel = GlobalAppManager.getInstance().getChannlByChannel(mSelChannel);
                        editChannel.clone(globalchannel);
                        tmpChannel.clone(editChannel);
                        GlobalAppManager.getInstance().setTmpChannel(tmpChannel);
                        // True makes the encode screen request settings for the newly chosen
                        // channel.
                        gotoEncodeFragment(true);
                    }
                }
            }
        });
    }

    public void gotoEncodeFragment(Boolean isWantToGetInfo) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        DeviceConfigRemoteEncodeFragment encodeFragment = new DeviceConfigRemoteEncodeFragment();
        Bundle args = new Bundle();
        args.putBoolean("WantToGetInfo", isWantToGetInfo);
        encodeFragment.setArguments(args);
        fragmentTransaction.replace(R.id.deviceconfig_fragment_container, encodeFragment,
                DeviceConfigRemoteEncodeFragment.getClassName());
        fragmentTransaction.commit();
    }

    public Channel getEditChannel() {
        return GlobalAppManager.getInstance().getTmpChannel();
    }

    /**
     * Fixed string used both as the fragment tag and for setWhichConfigFragmentShow.
     */
    public static String getClassName() {
        return "DeviceConfigRemoteChannelFragement";
    }
}
