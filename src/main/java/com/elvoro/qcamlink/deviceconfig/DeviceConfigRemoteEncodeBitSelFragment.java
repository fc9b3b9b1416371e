/*
 * Lets the user pick a bit rate for the stream currently chosen on the temporary channel held by
 * GlobalAppManager. A tap reads the channel's encode selection and picks the sub or main profile
 * of its current ability by the stream selector. It writes the bit rate at the tapped position
 * into the matching encode config, then returns to DeviceConfigRemoteEncodeFragment. Both back and
 * a tap pass "WantToGetInfo" false to that fragment, so only the in-memory edit carries the
 * choice.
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
import com.elvoro.qcamlink.devicemanager.ChannelRemoteManager;
import com.elvoro.qcamlink.global.GlobalAppManager;
import com.elvoro.qcamlink.global.GlobalApplication;

import java.util.ArrayList;

public class DeviceConfigRemoteEncodeBitSelFragment extends BaseControlFragment {
    protected Button mLeftButton, mRightButton;
    protected TextView mTitle;
    private ListView mbitRatesListView;
    private RelativeLayout mNavigationLayout;
    private final static String TAG = "DeviceConfigRemoteEncodeBitSelFragment";

    private RemoteBitRateAdapter mBitRateSelAdapter = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        return inflater.inflate(R.layout.remote_config_encode_bitrate_sel_fragment, container,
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
                .findViewById(R.id.remote_ecode_bitrate_sel_navigationbar);
        mLeftButton = (Button) mNavigationLayout.findViewById(R.id.base_left_button);
        mTitle = (TextView) mNavigationLayout.findViewById(R.id.base_navigationbar_title);
        mRightButton = (Button) mNavigationLayout.findViewById(R.id.base_right_button);
        mTitle.setText(R.string.remote_config_encode_bitRate_title);
        mLeftButton.setBackgroundResource(R.drawable.navigationbar_back_button_selector);
        mLeftButton.setVisibility(View.VISIBLE);
        mRightButton.setVisibility(View.INVISIBLE);

        // bit rate list
        mbitRatesListView = (ListView) mActivity
                .findViewById(R.id.remote_encode_bitrate_sel_listview);
        // RemoteBitRateAdapter is built from the activity alone and decides the rows itself. A
        // tapped position is assumed to index the same bit-rate list used below.
        mBitRateSelAdapter = new RemoteBitRateAdapter(mActivity);
        mbitRatesListView.setAdapter(mBitRateSelAdapter);
        setListener();
    }

    public void setListener() {
        mLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoEncodeFragment();
            }
        });

        mbitRatesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Channel channel = getTmpChannel();
                // With no temporary channel the tap is ignored and the screen stays open.
                if (channel == null) {
                    return;
                }

                ChannelRemoteManager.EncodeCurentSel encodeCurentSel = channel.getChannelRemoteManager()
                        .getEncodeCurentSel();
                // Any selector other than 0 or 1 matches neither branch: nothing is written, but
                // the list still redraws and navigation still happens.
                int streamsel = encodeCurentSel.getStreamSel();
                // 1: sub stream, 0: main stream
                if (1 == streamsel) {
                    ArrayList<Long> bitratearray = getTmpChannel()
                            .getChannelRemoteManager().getCurAbllity().getSubProfile()
                            .getBitRateArrayList();
                    // The bit rate is written only if isInList accepts the position against the
                    // list size. For example, with selector 1, position 2 and sub rates [a, b, c],
                    // the sub encode config gets c.
                    if (GlobalApplication.isInList(position, bitratearray.size())) {
                        encodeCurentSel.getSubEncodeSel().getEncodeCFG()
                                .setBitRate(bitratearray.get(position));
                    }
                } else if (0 == streamsel) {
                    ArrayList<Long> bitRates = getTmpChannel()
                            .getChannelRemoteManager().getCurAbllity().getMainProfile()
                            .getBitRateArrayList();
                    if (GlobalApplication.isInList(position, bitRates.size())) {
                        encodeCurentSel.getMainEncodeSel().getEncodeCFG()
                                .setBitRate(bitRates.get(position));
                    }
                }

                // Redraws so the new selection shows before the fragment is replaced.
                mBitRateSelAdapter.notifyDataSetChanged();

                gotoEncodeFragment();
            }
        });
    }

    public void gotoEncodeFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        DeviceConfigRemoteEncodeFragment encodeFragment = new DeviceConfigRemoteEncodeFragment();
        Bundle args = new Bundle();
        // False tells the encode screen not to fetch settings again, so it shows the edited
        // temporary channel.
        args.putBoolean("WantToGetInfo", false);
        encodeFragment.setArguments(args);
        fragmentTransaction.replace(R.id.deviceconfig_fragment_container, encodeFragment,
                DeviceConfigRemoteEncodeFragment.getClassName());
        fragmentTransaction.commit();
    }

    public Channel getTmpChannel() {
        return GlobalAppManager.getInstance().getTmpChannel();
    }

    public static String getClassName() {
        return "DeviceConfigRemoteEncodeBitSelFragment";
    }
}
