/*
 * Lets the user edit a remote device's Wi-Fi mode, SSID and password, working on the shared temp
 * device held by GlobalAppManager. Values are copied from the temp device into the fields, and
 * refreshViews pushes them into the item views. When the "WantToGetInfo" argument is true or
 * absent, it first sends COMMAND_REMOTE_WIFI_GET and shows a cancelable progress bar; when
 * UIAfterGetWifiInfo is called with 0, it rereads the fields and shows Save again. Save sends
 * COMMAND_REMOTE_WIFI_SET through the device's control channel. handleWifiInfoSet turns a set
 * request into a code, and uiAfterWifiInfoSet turns that code into a toast on the UI handler.
 */
package com.elvoro.qcamlink.deviceconfig;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

public class DeviceConfigRemoteWifiFragment extends BaseControlFragment{
	private static final String TAG = "DeviceConfigRemoteWifiFragment";
	private RelativeLayout mNavigationLayout;
	private BaseCancelProgressbar  mCancelProgressbar;
	private RemoteItemLayout mWifiTypeItemLayout;
	private RemoteEditItemLyout mWifiSsidItemLayout;
	private RemoteItemLayout mWifiUseWifiSelItemLayout;
	private RemoteItemLayout mWifiUseWifiItemLayout;
	private RemoteEditItemLyout mWifiPasswordItemLayout;
	/**
	 * Decides whether initChannelViews asks the device for its current Wi-Fi info; it is filled
	 * from the arguments in onCreateView.
	 */
	private Boolean mIsWantToGetInfo = true;
	/**
	 * True shows the editable SSID field, and Save reads the SSID from it; false shows the
	 * selected-SSID row instead.
	 */
	private Boolean mIsUseOtherWifi = false;
	private String  mWifiType = "";
	private String  mSSID = "";
	private String mPassword = "";
	protected Button mLeftButton;
	protected TextView  mTitle;
	protected Button mRightButton;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
            Bundle savedInstanceState)
	{
		try
		{
			// With no arguments bundle this call throws and the catch falls back to true, so a
			// plain open fetches from the device; a bundle without the key gives false.
			mIsWantToGetInfo = this.getArguments().getBoolean("WantToGetInfo");
		}
		catch(Exception e)
		{
			mIsWantToGetInfo = true;
		}
		return inflater.inflate(R.layout.remote_config_wifi_fragment, container, false);
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		// Runs here rather than in onCreateView because findViews looks views up through
		// mActivity, which only works once this fragment's layout is attached.
		findViews();
	}
	
	public void findViews()
	{
		mActivity.setWhichConfigFragmentShow("DeviceConfigRemoteWifiFragment");
		mNavigationLayout = (RelativeLayout) mActivity.findViewById(R.id.remote_config_wifi_navigationbar);
		mLeftButton = (Button) mNavigationLayout.findViewById(R.id.base_left_button);
		mTitle = (TextView) mNavigationLayout.findViewById(R.id.base_navigationbar_title);
		mRightButton = (Button) mNavigationLayout.findViewById(R.id.base_right_button);
		mTitle.setText(R.string.remote_config_wifi_title);
		mLeftButton.setBackgroundResource(R.drawable.navigationbar_back_button_selector);
		mRightButton.setBackgroundResource(R.drawable.navigationbar_save_button_selector);
		mLeftButton.setVisibility(View.VISIBLE);
		mRightButton.setVisibility(View.VISIBLE);
		
		mCancelProgressbar = (BaseCancelProgressbar) mActivity.findViewById(R.id.remote_wifi_cancel_progress_bar);
		mWifiTypeItemLayout = (RemoteItemLayout) mActivity.findViewById(R.id.remote_wifi_type_item);
		mWifiSsidItemLayout = (RemoteEditItemLyout) mActivity.findViewById(R.id.remote_wifi_ssid_item);
		mWifiUseWifiSelItemLayout = (RemoteItemLayout) mActivity.findViewById(R.id.remote_wifi_ssid_sel_item);
		mWifiUseWifiItemLayout = (RemoteItemLayout) mActivity.findViewById(R.id.remote_wifi_use_current_wifi_item);
		mWifiPasswordItemLayout = (RemoteEditItemLyout) mActivity.findViewById(R.id.remote_wifi_password_item);
		mWifiTypeItemLayout.setItemMode(2);
		mWifiTypeItemLayout.getSelText().setVisibility(View.VISIBLE);
		mWifiTypeItemLayout.getTextView().setText(R.string.remote_config_wifi_type);
		mWifiSsidItemLayout.getTextView().setText(R.string.remote_config_wifi_ssid);
		mWifiSsidItemLayout.getEditText().setHint(R.string.remote_config_wifi_hint);
		
		mWifiUseWifiSelItemLayout.getTextView().setText(R.string.remote_config_wifi_ssid);
		mWifiUseWifiSelItemLayout.getSelText().setVisibility(View.VISIBLE);
		
		mWifiUseWifiItemLayout.setItemMode(3);
		mWifiUseWifiItemLayout.getTextView().setText(R.string.remote_config_wifi_use_wifi);
		mWifiPasswordItemLayout.getTextView().setText(R.string.remote_config_wifi_password);
		mWifiPasswordItemLayout.getEditText().setHint(R.string.remote_config_wifi_hint);
		mWifiPasswordItemLayout.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// Must come last, because refreshViews and setListener dereference every view found above.
		initChannelViews();
	}
	
	public void initChannelViews()
	{
		// Without a temp device no values are shown and no listeners are attached, so neither
		// navigation button responds.
		Device tmpDevice = getTmpDevice();
		if (null != tmpDevice)
		{
			mIsUseOtherWifi = false;
			mWifiType = tmpDevice.getDeviceRemoteMagager().getWifiInfo().getModeString();
			mSSID = tmpDevice.getDeviceRemoteMagager().getWifiInfo().getSSid();
			mPassword = tmpDevice.getDeviceRemoteMagager().getWifiInfo().getPassword();
			refreshViews();
			// Listeners are attached after the first refreshViews, so the initial setText calls do
			// not fire the clear-icon watchers.
			setListener();
			if (mIsWantToGetInfo)
			{
				mCancelProgressbar.setVisibility(View.VISIBLE);
				mCancelProgressbar.setProgressBarDesText(R.string.remote_config_wifi_getwifi_info);
				// Save stays hidden while the fetch is pending; only UIAfterGetWifiInfo with code
				// 0 shows it again.
				mRightButton.setVisibility(View.INVISIBLE);
				Device editDevice = GlobalAppManager.getInstance().getEdittingDevice();
				Channel editChannel = GlobalAppManager.getInstance().getEdittingChannel();
				if((null != editDevice) && (null != editChannel))
				{
					// The get command goes to the registered device with the editing device's id,
					// not to the temp device; the temp device only takes the result when
					// UIAfterGetWifiInfo passes it that device.
					Device device = GlobalAppManager.getInstance().getDeviceByDeviceID(editDevice.getDeviceId());
					if (null == device)
					{
						// In this branch nothing hides the progress bar, so it stays until the
						// user presses cancel.
						Log.e(TAG,"device is null!");
					}
					else
					{
						Bundle bundle = new Bundle();
						bundle.putParcelable("DEVICE", device);
						bundle.putString("Command", "COMMAND_REMOTE_WIFI_GET");
						device.sendCtrlChannelsMes(bundle);
					}
				}
			}	
		}
	}
	
	
	public void setListener()
	{
		mLeftButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				hideSoftInput();
				backToConfigFragment();
			}
		});
		
		mRightButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				hideSoftInput();
				Device device = getTmpDevice();
				if (null != device)
				{
					Device glDevice = GlobalAppManager.getInstance().getDeviceByDeviceID(device.getDeviceId());
					if (null != glDevice)
					{
						// Which view supplies the SSID follows the current mode, so a typed SSID
						// is ignored while the selection row is shown, and the reverse.
						if (mIsUseOtherWifi)
						{
							mSSID =  mWifiSsidItemLayout.getEditText().getText().toString();
						}
						else
						{
							mSSID =  mWifiUseWifiSelItemLayout.getSelText().getText().toString();
						}
						mPassword = mWifiPasswordItemLayout.getEditText().getText().toString();
						// The bar is hidden again by uiAfterWifiInfoSet; Save stays visible, so it
						// can be pressed again while a set is in flight.
						mCancelProgressbar.setVisibility(View.VISIBLE);
						mCancelProgressbar.setProgressBarDesText(R.string.remote_config_wifi_setwifi_info);
						Bundle bundle = new Bundle();
						bundle.putString("Command", "COMMAND_REMOTE_WIFI_SET");
						bundle.putParcelable("DEVICE", glDevice);
						bundle.putString("WIFI_SSID", mSSID);
						bundle.putString("WIFI_PASSWORD", mPassword);
						glDevice.sendCtrlChannelsMes(bundle);
					}
				}
			}
		});
		
		mCancelProgressbar.getCancelView().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// Only hides the bar; nothing here withdraws the command already sent.
				mCancelProgressbar.setVisibility(View.GONE);
			}
		});
		
		mWifiUseWifiItemLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				getSysCurrentWifi();
				Device device = getTmpDevice();
				if (null != device)
				{
					// Flips the mode, then refreshViews swaps the two SSID rows. It also rewrites
					// both edit fields from mSSID and mPassword, so unsaved typing in them is
					// replaced.
					if(mIsUseOtherWifi)
					{
						mIsUseOtherWifi = false;
						mWifiUseWifiItemLayout.getCheckButton().setSelected(false);
					}
					else
					{
						mIsUseOtherWifi = true;
						mWifiUseWifiItemLayout.getCheckButton().setSelected(true);
					}
					refreshViews();
				}
			}
		});
		
		mWifiUseWifiSelItemLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// This fragment is replaced; the list fragment stores the chosen SSID in the temp
				// device and recreates this fragment, which rereads it in initChannelViews.
				gotoWifiSsidSelFragemt();
			}
		});
		
		mWifiSsidItemLayout.getEditText().addTextChangedListener(new TextWatcher()
		{
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) 
			{
			}

			@Override
			public void onTextChanged(CharSequence text, int start, int before, int count) 
			{
				// Shows the clear icon only while the field holds text; the password watcher below
				// does the same.
				if (!mWifiSsidItemLayout.getEditText().getText().toString().equals(""))
				{
					mWifiSsidItemLayout.getClearView().setVisibility(View.VISIBLE);
				}
				else
				{
					mWifiSsidItemLayout.getClearView().setVisibility(View.INVISIBLE);
				}
			}
		});
		
		mWifiPasswordItemLayout.getEditText().addTextChangedListener(new TextWatcher()
		{
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence text, int start, int before, int count) 
			{
				if (!mWifiPasswordItemLayout.getEditText().getText().toString().equals(""))
				{
					mWifiPasswordItemLayout.getClearView().setVisibility(View.VISIBLE);
				}
				else
				{
					mWifiPasswordItemLayout.getClearView().setVisibility(View.INVISIBLE);
				}
			}
		});
		
	}
	
	public void gotoWifiSsidSelFragemt()
	{
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		DeviceConfigRemoteWifiSsidFragment ssidFragment = new DeviceConfigRemoteWifiSsidFragment();
		fragmentTransaction.replace(R.id.deviceconfig_fragment_container, ssidFragment, 
				DeviceConfigRemoteWifiSsidFragment.getClassName());
		fragmentTransaction.commit();
	}
	
	/**
	 * Returns the SSID of the current connection, or "" when no WifiManager is available. On Jelly
	 * Bean MR1 and later, a name wrapped in double quotes is unwrapped; for example "\"Home\""
	 * becomes "Home".
	 */
	public String getSysCurrentWifi()
	{
		WifiManager wifiManager = (WifiManager) mActivity.getSystemService(Context.WIFI_SERVICE);
		if (null == wifiManager)
		{
			return "";
		}
		else
		{
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			String tmpSSid = wifiInfo.getSSID();
			if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && 
					tmpSSid.startsWith("\"") && tmpSSid.endsWith("\""))
			{
				tmpSSid = tmpSSid.substring(1, (tmpSSid.length()-1));
	        }
			return tmpSSid;
		}
	}
	
	/**
	 * Does the same quote removal for any SSID string, so scan results and stored SSIDs compare
	 * equal. For example "\"Cam\"" becomes "Cam", while Cam without quotes is returned unchanged.
	 */
	public static String SsidFilt(String ssid)
	{
		String tmpSSid = ssid;
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && 
				tmpSSid.startsWith("\"") && tmpSSid.endsWith("\""))
		{
			tmpSSid = tmpSSid.substring(1, (tmpSSid.length()-1));
        }
		return tmpSSid;
	}
	
	/**
	 * Posts to mUIHandler, so it can be called from any thread. Code 0 reloads the fields from the
	 * temp device, -1 shows the generic get-failure text, and any other code shows InfoManager's
	 * message. On a failure Save stays hidden.
	 */
	public void UIAfterGetWifiInfo(final int errorCode)
	{
		mUIHandler.post(new Runnable()
		{
			@Override
			public void run() 
			{
				mCancelProgressbar.setVisibility(View.INVISIBLE);
				if (0 == errorCode)
				{
					Device device = getTmpDevice();
					if (null != device)
					{
						mRightButton.setVisibility(View.VISIBLE);
						// The temp device is given the registered device with the same id, and the
						// fields below are then reread from the temp device.
						device.clone(GlobalAppManager.getInstance().getDeviceByDeviceID(device.getDeviceId()));
						mWifiType = device.getDeviceRemoteMagager().getWifiInfo().getModeString();
						mSSID = device.getDeviceRemoteMagager().getWifiInfo().getSSid();
						mPassword = device.getDeviceRemoteMagager().getWifiInfo().getPassword();
						refreshViews();
					}
				}
				else if(-1 == errorCode)
				{
					String eventFailString = mActivity.getResources().getString(R.string.remote_config_wifi_getwifi_info_fail);
					Toast.makeText(mActivity, eventFailString, Toast.LENGTH_LONG).show();
				}
				else
				{
					Toast.makeText(mActivity, InfoManager.getErrorStringByID(mActivity, errorCode), Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	/**
	 * Runs on the caller's thread and returns 0 on success, 66 when the device does not open after
	 * openDevice, and -1 otherwise. The -1 covers a missing device, setWifiInfo returning false,
	 * and any exception, which is swallowed.
	 */
	public int handleWifiInfoSet(Bundle bundle)
	{
		int error = -1;
		try
		{
			Device device = bundle.getParcelable("DEVICE");
			String ssid = bundle.getString("WIFI_SSID");
			String password = bundle.getString("WIFI_PASSWORD");
			if (null != device)
			{
				device.openDevice();
				if (!device.getIsDeviceOpen())
				{
					error = 66;
				}
				else
				{
					if (device.setWifiInfo(ssid, password))
					{
						error = 0;
					}
				}
			}
		}catch(Exception e)
		{
			
		}
		
		// Example: the device opens and setWifiInfo returns true, giving 0; if it stays closed, 66
		// is returned without trying the set.
		return error;
	}
	

	/**
	 * Always hides the progress bar. Success (0) shows no message, -1 shows the set-failure text,
	 * and other codes use InfoManager's message.
	 */
	public void uiAfterWifiInfoSet(final int errorCode)
	{
		mUIHandler.post(new Runnable()
		{
			@Override
			public void run() 
			{
				mCancelProgressbar.setVisibility(View.INVISIBLE);
				if(-1 == errorCode)
				{
					String eventFailString = mActivity.getResources().getString(R.string.remote_config_wifi_setwifi_info_fail);
					Toast.makeText(mActivity, eventFailString, Toast.LENGTH_LONG).show();
				}
				else if (0 != errorCode)
				{
					Toast.makeText(mActivity, InfoManager.getErrorStringByID(mActivity, errorCode), Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	
	/**
	 * The device call runs on the caller's thread; only the UI reaction is posted to the handler.
	 */
	public void mesWifiInfoSet(Bundle bundle)
	{
		int error = handleWifiInfoSet(bundle);
		uiAfterWifiInfoSet(error);
	}
	
	/**
	 * Does nothing without a temp device. Both SSID views get the same mSSID, so switching modes
	 * shows the same name in either row.
	 */
	public void refreshViews()
	{
		Device tmpDevice = getTmpDevice();
		if (null != tmpDevice)
		{
			if (mIsUseOtherWifi)
			{
				mWifiUseWifiItemLayout.getCheckButton().setSelected(true);
				mWifiSsidItemLayout.setVisibility(View.VISIBLE);
				mWifiUseWifiSelItemLayout.setVisibility(View.GONE);
			}
			else
			{
				mWifiUseWifiItemLayout.getCheckButton().setSelected(false);
				mWifiSsidItemLayout.setVisibility(View.GONE);
				mWifiUseWifiSelItemLayout.setVisibility(View.VISIBLE);
			}
			
			mWifiTypeItemLayout.getSelText().setText(mWifiType);
			mWifiSsidItemLayout.getEditText().setText(mSSID);
			mWifiUseWifiSelItemLayout.getSelText().setText(mSSID);
			mWifiPasswordItemLayout.getEditText().setText(mPassword);
		}
		
	}
	
	//back to remote config fragment
	public void backToConfigFragment()
	{
		// A new config fragment replaces this one, so values edited here but not saved are
		// dropped.
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		DeviceConfigRemoteConfigFragment configFragment = new DeviceConfigRemoteConfigFragment();
		fragmentTransaction.replace(R.id.deviceconfig_fragment_container, configFragment, 
				DeviceConfigRemoteConfigFragment.getClassName());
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
		return "DeviceConfigRemoteWifiFragment";
	}

}
