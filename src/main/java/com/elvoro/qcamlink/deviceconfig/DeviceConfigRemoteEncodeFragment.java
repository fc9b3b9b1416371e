/*
 * Edits the encode settings of the global tmp channel and exchanges them with the recorder through
 * command bundles. onActivityCreated wires the rows, shows the tmp channel and may send
 * COMMAND_REMOTE_ENCODE_GET. The save button sends COMMAND_REMOTE_ENCODE_SET with the chosen
 * stream's values. Replies come in through UIAfterGetEncodeInfo and UIAfterSetEncodeInfo, which
 * post to the UI thread, hide the progress bar, and then either refresh or toast an error. Stream
 * clicks edit the tmp channel in place, while the channel and bit-rate rows open picker pages in
 * the same container, so these pages share state only through GlobalAppManager.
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
import android.widget.Toast;

import com.elvoro.qcamlink.R;
import com.elvoro.qcamlink.component.BaseCancelProgressbar;
import com.elvoro.qcamlink.component.BaseControlFragment;
import com.elvoro.qcamlink.devicemanager.Channel;
import com.elvoro.qcamlink.devicemanager.ChannelRemoteManager;
import com.elvoro.qcamlink.devicemanager.Device;
import com.elvoro.qcamlink.global.GlobalAppManager;
import com.elvoro.qcamlink.info.InfoManager;

/**
 * The encoding of the tmp channel: which channel, main or sub stream, and that stream's
 * resolution and bit rate. With "WantToGetInfo" true, or no arguments, it fetches the editing
 * channel from the recorder first; with false it shows the tmp channel as it is.
 */
public class DeviceConfigRemoteEncodeFragment extends BaseControlFragment {
	protected Button mLeftButton;
	protected TextView mTitle;
	protected Button mRightButton;
	/**
	 * Defaults to true, and onCreateView overwrites it from the arguments.
	 */
	private Boolean mIsWantToGetInfo = true;
	private BaseCancelProgressbar mCancelProgressbar;
	private RemoteItemLayout mChannelItemLayout;
	private RemoteItemLayout mMainItemLayout;
	private RemoteItemLayout mSubItemLayout;
	private RemoteItemLayout mResolutionItemLayout;
	private RemoteItemLayout mBitRateItemLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			// With no arguments, getArguments returns null and this call throws, which the catch
			// turns into true. A bundle without the key gives false, the default of getBoolean.
			mIsWantToGetInfo = getArguments().getBoolean("WantToGetInfo");
		} catch (Exception e) {
			mIsWantToGetInfo = true;
		}
		return inflater.inflate(R.layout.remote_config_encode_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Called after super, which has already set mActivity.
		mActivity.setWhichConfigFragmentShow(getClassName());
		RelativeLayout navigationLayout = (RelativeLayout) mActivity.findViewById(R.id.remote_config_encode_navigationbar);
		mLeftButton = (Button) navigationLayout.findViewById(R.id.base_left_button);
		mTitle = (TextView) navigationLayout.findViewById(R.id.base_navigationbar_title);
		mRightButton = (Button) navigationLayout.findViewById(R.id.base_right_button);
		mTitle.setText(R.string.remote_config_encode_title);
		mLeftButton.setBackgroundResource(R.drawable.navigationbar_back_button_selector);
		mRightButton.setBackgroundResource(R.drawable.navigationbar_save_button_selector);
		mCancelProgressbar = (BaseCancelProgressbar) mActivity.findViewById(R.id.remote_encode_cancel_progress_bar);
		// Mode 2 rows show a value text. Mode 0 rows show a selected mark, so the main and sub
		// rows act as a two-way choice.
		mChannelItemLayout = initItem(R.id.remote_encode_channel_item, 2, R.string.remote_config_encode_channel);
		mMainItemLayout = initItem(R.id.remote_encode_main_item, 0, R.string.remote_config_encode_main);
		mSubItemLayout = initItem(R.id.remote_encode_sub_item, 0, R.string.remote_config_encode_sub);
		mResolutionItemLayout = initItem(R.id.remote_encode_resolution_item, 2, R.string.remote_config_encode_resolution);
		mBitRateItemLayout = initItem(R.id.remote_encode_bitrate_item, 2, R.string.remote_config_encode_bitRate_title);
		// Listeners and the first refresh come before the request, so the page shows the tmp
		// channel's present values while the reply is pending.
		setListener();
		refreshViews();
		if (mIsWantToGetInfo) {
			// The request names the editing channel, while the page shows the tmp channel. The get
			// reply copies the matching global channel into the tmp channel.
			Channel editChannel = GlobalAppManager.getInstance().getEdittingChannel();
			Device device = GlobalAppManager.getInstance().getDeviceByDeviceID(editChannel.getDeviceId());
			// An unknown device sends nothing and shows no progress, so the tmp values stay on
			// screen.
			if (device != null) {
				showProgress(R.string.remote_config_encode_get);
				Bundle bundle = new Bundle();
				bundle.putString("Command", "COMMAND_REMOTE_ENCODE_GET");
				bundle.putInt("CHANNEL", editChannel.getChannelNo());
				device.sendCtrlChannelsMes(bundle);
			}
		}
	}

	private RemoteItemLayout initItem(int id, int mode, int textId) {
		RemoteItemLayout itemLayout = (RemoteItemLayout) mActivity.findViewById(id);
		itemLayout.setItemMode(mode);
		itemLayout.getTextView().setText(textId);
		return itemLayout;
	}

	private void showProgress(int textId) {
		mCancelProgressbar.setVisibility(View.VISIBLE);
		mCancelProgressbar.setProgressBarDesText(textId);
	}

	public void setListener() {
		mLeftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoFragment(new DeviceConfigRemoteConfigFragment(), DeviceConfigRemoteConfigFragment.getClassName());
			}
		});
		mRightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The values sent come from the tmp channel, so the edits made on this page and on
				// the picker pages are what reach the recorder.
				Channel channel = getTmpChannel();
				Device device = GlobalAppManager.getInstance().getDeviceByDeviceID(channel.getDeviceId());
				if (device != null) {
					ChannelRemoteManager.EncodeCurentSel encodeCurentSel = channel.getChannelRemoteManager().getEncodeCurentSel();
					showProgress(R.string.remote_config_encode_set);
					Bundle bundle = new Bundle();
					bundle.putString("Command", "COMMAND_REMOTE_ENCODE_SET");
					bundle.putInt("CHANNEL", channel.getChannelNo());
					// Only the chosen stream's resolution and bit rate go out. For example, with
					// stream 1 the sub selection's values are sent and the main ones stay local.
					bundle.putInt("STREAM", encodeCurentSel.getStreamSel());
					bundle.putInt("RESOLUTION", encodeCurentSel.getSelEncodeSel().getResolutionSel());
					bundle.putLong("BITRATE", encodeCurentSel.getSelEncodeSel().getEncodeCFG().getBitRate());
					device.sendCtrlChannelsMes(bundle);
				}
			}
		});
		// Only hides the bar. Nothing here withdraws a request already sent, and its reply still
		// runs the UI callbacks.
		mCancelProgressbar.getCancelView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCancelProgressbar.setVisibility(View.GONE);
			}
		});
		mChannelItemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoFragment(new DeviceConfigRemoteEncodeChSelFragment(), DeviceConfigRemoteEncodeChSelFragment.getClassName());
			}
		});
		// 0 picks main and 1 picks sub, matching getSelEncodeSel, which treats any value other
		// than 1 as main.
		mMainItemLayout.setOnClickListener(new StreamClickListener(0));
		mSubItemLayout.setOnClickListener(new StreamClickListener(1));
		mBitRateItemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoFragment(new DeviceConfigRemoteEncodeBitSelFragment(), DeviceConfigRemoteEncodeBitSelFragment.getClassName());
			}
		});
	}

	private class StreamClickListener implements View.OnClickListener {
		private int mStream;

		StreamClickListener(int stream) {
			mStream = stream;
		}

		@Override
		public void onClick(View v) {
			// Changes the tmp channel directly; nothing reaches the recorder until save.
			getTmpChannel().getChannelRemoteManager().getEncodeCurentSel().setStreamSel(mStream);
			refreshViews();
		}
	}

	/**
	 * Reads everything from the tmp channel, so it can be called again after any change to redraw
	 * the whole page.
	 */
	public void refreshViews() {
		Channel channel = getTmpChannel();
		ChannelRemoteManager.EncodeCurentSel encodeCurentSel = channel.getChannelRemoteManager().getEncodeCurentSel();
		mChannelItemLayout.getSelText().setText(channel.getChannelName());
		// Exactly one mark shows for stream 0 or 1; any other value shows neither.
		mMainItemLayout.getSelView().setVisibility(0 == encodeCurentSel.getStreamSel() ? View.VISIBLE : View.GONE);
		mSubItemLayout.getSelView().setVisibility(1 == encodeCurentSel.getStreamSel() ? View.VISIBLE : View.GONE);
		String[] resolutions = mActivity.getResources().getStringArray(R.array.remote_config_encode_resolutions);
		int resolution = encodeCurentSel.getSelEncodeSel().getResolutionSel();
		// An index outside the string array shows empty text. For example, with five names, an
		// index of 5 or -1 gives an empty value.
		mResolutionItemLayout.getSelText().setText((resolution >= 0 && resolution < resolutions.length) ? resolutions[resolution] : "");
		mBitRateItemLayout.getSelText().setText(mActivity.getString(R.string.remote_config_encode_bitrate_value,
				encodeCurentSel.getSelEncodeSel().getEncodeCFG().getBitRate()));
	}

	/**
	 * 0 copies the fetched channel into the tmp channel and shows it; -1 shows the get-failure
	 * text; other codes are turned into text by InfoManager.
	 */
	public void UIAfterGetEncodeInfo(final int errorCode) {
		// Posted to the main looper so that views are touched only inside run, whatever thread
		// delivers the reply.
		mUIHandler.post(new Runnable() {
			@Override
			public void run() {
				mCancelProgressbar.setVisibility(View.INVISIBLE);
				if (0 == errorCode) {
					// clone ignores null, so if GlobalAppManager finds no matching channel, the
					// tmp values stay as they were.
					getTmpChannel().clone(GlobalAppManager.getInstance().getChannlByChannel(getTmpChannel()));
					refreshViews();
				} else {
					showError(errorCode, R.string.remote_config_encode_get_fail);
				}
			}
		});
	}

	public void UIAfterSetEncodeInfo(final int errorCode) {
		mUIHandler.post(new Runnable() {
			@Override
			public void run() {
				mCancelProgressbar.setVisibility(View.INVISIBLE);
				// Success needs no message; the progress bar simply goes away.
				if (0 != errorCode) {
					showError(errorCode, R.string.remote_config_encode_set_fail);
				}
			}
		});
	}

	private void showError(int errorCode, int failTextId) {
		// For example, a failed get with code -1 shows remote_config_encode_get_fail, and any
		// other non-zero code is looked up through InfoManager.
		String text = (-1 == errorCode) ? mActivity.getString(failTextId) : InfoManager.getErrorStringByID(mActivity, errorCode);
		Toast.makeText(mActivity, text, Toast.LENGTH_LONG).show();
	}

	/**
	 * Same replace as on the hub page: the container swaps pages without a back stack.
	 */
	public void gotoFragment(Fragment fragment, String tag) {
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.deviceconfig_fragment_container, fragment, tag);
		fragmentTransaction.commit();
	}

	/**
	 * The one shared working copy that this page edits; the bit-rate list adapter also reads it.
	 */
	public Channel getTmpChannel() {
		return GlobalAppManager.getInstance().getTmpChannel();
	}

	/**
	 * Tag under which this page is added and registered with MainActivity.
	 */
	public static String getClassName() {
		return "DeviceConfigRemoteEncodeFragment";
	}
}
