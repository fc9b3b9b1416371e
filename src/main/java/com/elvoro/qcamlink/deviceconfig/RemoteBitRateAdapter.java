/*
 * Lists the bit rates allowed for the tmp channel's chosen stream and marks the one equal to that
 * stream's selected bit rate. Both the count and each row re-read the global tmp channel on every
 * call, so the list follows stream changes whenever it is rebound.
 */
package com.elvoro.qcamlink.deviceconfig;

import android.content.Context;
import android.view.View;

import com.elvoro.qcamlink.R;
import com.elvoro.qcamlink.devicemanager.Channel;
import com.elvoro.qcamlink.devicemanager.ChannelRemoteManager;
import com.elvoro.qcamlink.global.GlobalAppManager;

import java.util.ArrayList;

/**
 * The bit rates that the tmp channel's chosen stream allows, the current one marked.
 */
public class RemoteBitRateAdapter extends RemoteItemAdapter {

	public RemoteBitRateAdapter(Context context) {
		// Mode 0 rows: a text plus a selected mark.
		super(context, 0);
	}

	private ArrayList<Long> getBitRates() {
		Channel channel = GlobalAppManager.getInstance().getTmpChannel();
		if (channel == null) {
			return new ArrayList<Long>();
		}
		ChannelRemoteManager manager = channel.getChannelRemoteManager();
		// Stream 1 reads the sub profile and any other value reads the main one, the same rule
		// getSelEncodeSel uses.
		return (1 == manager.getEncodeCurentSel().getStreamSel()) ? manager.getCurAbllity().getSubProfile().getBitRateArrayList()
				: manager.getCurAbllity().getMainProfile().getBitRateArrayList();
	}

	@Override
	public int getCount() {
		return getBitRates().size();
	}

	@Override
	protected void bindItem(RemoteItemLayout itemLayout, int position) {
		long bitRate = getBitRates().get(position);
		itemLayout.getTextView().setText(mContext.getString(R.string.remote_config_encode_bitrate_value, bitRate));
		// Compared by value. For example, with the list 512, 1024 and a current value of 1024,
		// only the second row is marked; a current value not in the list marks no row.
		long current = GlobalAppManager.getInstance().getTmpChannel().getChannelRemoteManager().getEncodeCurentSel()
				.getSelEncodeSel().getEncodeCFG().getBitRate();
		itemLayout.getSelView().setVisibility(bitRate == current ? View.VISIBLE : View.GONE);
	}
}
