/*
 * Backs a ListView that has one row per Wi-Fi scan result. Each row shows the SSID after it passes
 * through DeviceConfigRemoteWifiFragment.SsidFilt, plus a selection marker that is shown only when
 * that filtered name equals the SSID in the attached device's remote Wi-Fi info. The scan list and
 * the device are set from outside and are read each time a row is bound, so rows reflect them only
 * after the list redraws.
 */
package com.elvoro.qcamlink.deviceconfig;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elvoro.qcamlink.devicemanager.Device;

import java.util.ArrayList;

public class DeviceConfigRemoteConfigSsidAdapter extends BaseAdapter {
    public final static String TAG = "DeviceConfigRemoteConfigSsidAdapter";
    private Context mContext = null;
    private Device mDevice = null;
    /**
     * Starts empty so getCount returns 0 before setSsidResults runs. setSsidResults stores the
     * caller's list reference, so later edits to that list show up here.
     */
    private ArrayList<ScanResult> mSsidResults = new ArrayList<ScanResult>();

    public DeviceConfigRemoteConfigSsidAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return (mSsidResults.size());
    }

    @Override
    public Object getItem(int position) {
        return (mSsidResults.get(position));
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids are not stable if the list contents change.
        return (position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SsidHold ssidHold;
        // Recycled rows already carry an SsidHold in their tag. A new RemoteItemLayout and holder
        // are made only when there is no view to reuse.
        if (convertView == null) {
            ssidHold = new SsidHold();

            convertView = new RemoteItemLayout(mContext);
            ((RemoteItemLayout) convertView).setItemMode(0);

            ssidHold.mItemLayout = (RemoteItemLayout) convertView;

            convertView.setTag(ssidHold);
        } else {
            ssidHold = (SsidHold) convertView.getTag();
        }

        String ssid;
        // Text and marker are set only when a device is attached. Without one, a recycled row
        // keeps whatever it showed before.
        Device device = mDevice;
        if (device != null) {
            // The filtered name is both displayed and compared. For example, the marker is visible
            // only when the device's selected SSID equals this filtered string.
            ssid = DeviceConfigRemoteWifiFragment.SsidFilt(mSsidResults.get(position).SSID);
            ssidHold.mItemLayout.getTextView().setText(ssid);

            String selssid = device.getDeviceRemoteMagager().getWifiInfo().getSSid();

            // A null selected SSID hides the marker on every row.
            if (selssid != null) {
                if (selssid.equals(ssid)) {
                    ssidHold.mItemLayout.getSelView().setVisibility(View.VISIBLE);
                } else {
                    ssidHold.mItemLayout.getSelView().setVisibility(View.GONE);
                }
            } else {
                ssidHold.mItemLayout.getSelView().setVisibility(View.GONE);
            }
        }
        return (convertView);
    }

    public void setSsidResults(ArrayList<ScanResult> ssidResults) {
        mSsidResults = ssidResults;
    }

    public ArrayList<ScanResult> getSsidResults() {
        return mSsidResults;
    }

    public void setDevice(Device device) {
        mDevice = device;
    }

    public Device getDevice() {
        return mDevice;
    }

    public class SsidHold {
        public RemoteItemLayout mItemLayout;
    }
}
