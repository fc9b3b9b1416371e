/*
 * Lists nearby Wi-Fi networks from the system's latest scan results, keeping one entry per
 * unquoted, non-empty SSID, and lets the user pick one. A pick writes the unquoted SSID into the
 * shared temp device's Wi-Fi info. It then replaces this fragment with a new
 * DeviceConfigRemoteWifiFragment whose WantToGetInfo is false, so that fragment shows the picked
 * SSID instead of fetching again. Back goes to the same fragment with nothing changed.
 */
package com.elvoro.qcamlink.deviceconfig;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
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
import com.elvoro.qcamlink.devicemanager.Device;
import com.elvoro.qcamlink.global.GlobalAppManager;

import java.util.ArrayList;

public class DeviceConfigRemoteWifiSsidFragment extends BaseControlFragment{
	private static final String TAG = "DeviceConfigRemoteWifiSsidFragment";
	private RelativeLayout mNavigationLayout;
	private ListView mSsidListView;
	private DeviceConfigRemoteConfigSsidAdapter mAdapter;
	/**
	 * List positions index straight into this list, so it must stay the same list that was handed
	 * to the adapter.
	 */
	private ArrayList<ScanResult> mResult = new ArrayList<ScanResult>();
	/**
	 * A separate Device cloned from the temp device and given to the adapter; picks are written to
	 * the temp device itself, not to this copy.
	 */
	private Device mSelDevice;
	protected Button mLeftButton;
	protected TextView  mTitle;
	protected Button mRightButton;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
            Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.remote_config_channel_sel_fragment, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		findViews();
	}
	
	public void findViews()
	{
		mActivity.setWhichConfigFragmentShow("DeviceConfigRemoteWifiSsidFragment");
		mNavigationLayout = (RelativeLayout) mActivity.findViewById(R.id.remote_channel_sel_navigationbar);
		mLeftButton = (Button) mNavigationLayout.findViewById(R.id.base_left_button);
		mTitle = (TextView) mNavigationLayout.findViewById(R.id.base_navigationbar_title);
		mRightButton = (Button) mNavigationLayout.findViewById(R.id.base_right_button);
		mTitle.setText(R.string.remote_config_wifi_ssid_title);
		mLeftButton.setBackgroundResource(R.drawable.navigationbar_back_button_selector);
		mLeftButton.setVisibility(View.VISIBLE);
		mRightButton.setVisibility(View.INVISIBLE);
		
		// The scan list is built before the adapter exists, so the adapter gets it at creation and
		// is not updated by later scans.
		mResult = getCurentSsidResults();
		mSsidListView = (ListView) mActivity.findViewById(R.id.remote_channel_sel_listview);
		mAdapter = new DeviceConfigRemoteConfigSsidAdapter(mActivity);
		mSelDevice = new Device();
		mSelDevice.clone(GlobalAppManager.getInstance().getTmpDevice());
		mAdapter.setSsidResults(mResult);
		mAdapter.setDevice(mSelDevice);
		mSsidListView.setAdapter(mAdapter);

		setListener();
	}
	
	public void setListener()
	{
		mLeftButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				gotoWifiConfigFragment(false);
			}
		});
		
		mSsidListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				Device device = getTmpDevice();
				if (null != device)
				{
					// The row position indexes mResult; quotes are stripped before the SSID is
					// stored.
					String selSSid = DeviceConfigRemoteWifiFragment.SsidFilt(mResult.get(position).SSID);
					device.getDeviceRemoteMagager().getWifiInfo().setSSid(selSSid);
					mAdapter.notifyDataSetChanged();
					gotoWifiConfigFragment(false);
				}
			}
		});
	}
	
	public ArrayList<ScanResult> getCurentSsidResults()
	{
		ArrayList<ScanResult> tmpScanResults = new ArrayList<ScanResult>();
		WifiManager wifiManager = (WifiManager) mActivity.getSystemService(Context.WIFI_SERVICE);
		// Keeps the first result for each non-empty unquoted SSID, in scan order. Example: scan
		// SSIDs "A", "", "B", "\"A\"" give a list holding the first A and B only.
		for(int i = 0 ; i < wifiManager.getScanResults().size(); i++)
		{
			String selSSid = DeviceConfigRemoteWifiFragment.SsidFilt(wifiManager.getScanResults().get(i).SSID);
			if ( (null != selSSid) && !(selSSid.equals("")))
			{
				Boolean isInSelList = false;
				for (int j = 0; j < tmpScanResults.size(); j ++)
				{
					String tmpSSid = DeviceConfigRemoteWifiFragment.SsidFilt(tmpScanResults.get(j).SSID);
					// The inner loop keeps checking after a match; the flag only needs to become
					// true once.
					if (selSSid.equals(tmpSSid))
					{
						isInSelList = true;
					}
				}
				if (!isInSelList)
				{
					tmpScanResults.add(wifiManager.getScanResults().get(i));
				}
			}
		}
		return tmpScanResults;
	}
	
	//back to wifi config fragment
	public void gotoWifiConfigFragment(Boolean isWantToGetInfo)
	{
		// The flag becomes the new fragment's WantToGetInfo argument; both callers here pass
		// false, so the temp device's values are shown without a device query.
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		DeviceConfigRemoteWifiFragment wifiFragement = new DeviceConfigRemoteWifiFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("WantToGetInfo", isWantToGetInfo);
		wifiFragement.setArguments(bundle);
		fragmentTransaction.replace(R.id.deviceconfig_fragment_container, wifiFragement, 
				DeviceConfigRemoteWifiFragment.getClassName());
		fragmentTransaction.commit();
	}
	
	//get tmp Device
	public Device getTmpDevice()
	{
		return GlobalAppManager.getInstance().getTmpDevice();
	}
	
	/**
	 * Used as the tag when this fragment is put into the container.
	 */
	public static String getClassName() {
		return "DeviceConfigRemoteWifiSsidFragment";
	}
}
