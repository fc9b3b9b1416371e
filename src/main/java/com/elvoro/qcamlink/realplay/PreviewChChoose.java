/*
 * Fills a multiple-choice list with every channel of every recorder, ticks those already selected,
 * and caps the ticks at four. On confirm, the ticked channels are gathered in list order, saved
 * through GlobalAppManager, and passed to the preview player. The panel is then hidden. mChannels
 * and the list rows are rebuilt together on each show, so a row index always maps to the channel
 * at the same index.
 */
package com.elvoro.qcamlink.realplay;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elvoro.qcamlink.MainActivity;
import com.elvoro.qcamlink.R;
import com.elvoro.qcamlink.devicemanager.Channel;
import com.elvoro.qcamlink.devicemanager.Device;
import com.elvoro.qcamlink.global.GlobalAppManager;

import java.util.ArrayList;

/**
 * The channel-choice panel: every channel of every recorder, the selected ones ticked; up to four
 * can be ticked, and confirm saves them as the selected channels and the player shows them.
 */
public class PreviewChChoose extends PreviewPanel {
	private static final int MAX_CHANNELS = 4;
	private ListView mListView;
	private ArrayList<Channel> mChannels = new ArrayList<Channel>();

	public PreviewChChoose(MainActivity activity) {
		super(activity, R.id.player_preview_toolbar_chchoose_layout, R.id.preview_toolbar_chchoose_navigation,
				R.string.preview_toolbar_channels);
		mListView = (ListView) activity.findViewById(R.id.preview_chchoose_listview);
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The check runs after ListView has toggled the tapped row. With four rows ticked,
				// tapping a fifth raises the count to 5, so that row is unticked again.
				if (mListView.getCheckedItemCount() > MAX_CHANNELS) {
					mListView.setItemChecked(position, false);
				}
			}
		});
		((TextView) mRightButton.findViewById(R.id.preivew_toolbar_right_text)).setText(R.string.preview_toolbar_confirm);
		mRightButton.setVisibility(View.VISIBLE);
		mRightButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				confirmClick();
			}
		});
	}

	public Boolean getIsChChooseShow() {
		return getIsShow();
	}

	public void showChsChooseLayout() {
		// Rebuilt on every show, in the same order as the names, so a list position picks the same
		// channel in confirmClick.
		mChannels.clear();
		ArrayList<String> names = new ArrayList<String>();
		for (Device device : GlobalAppManager.getInstance().getDeviceList()) {
			for (Channel channel : device.getChannels()) {
				mChannels.add(channel);
				names.add(device.getDeviceName() + " " + channel.getChannelName());
			}
		}
		mListView.setAdapter(new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_multiple_choice, names));
		for (int i = 0; i < mChannels.size(); i++) {
			// Ticks rows with List.contains against the selected list. init fills that list with
			// the device list's own Channel objects.
			mListView.setItemChecked(i, GlobalAppManager.getInstance().getSelChannels().contains(mChannels.get(i)));
		}
		showLayout();
	}

	public void confirmClick() {
		ArrayList<Channel> selChannels = new ArrayList<Channel>();
		// Collects ticked rows in list order, not in the order they were ticked.
		for (int i = 0; i < mChannels.size(); i++) {
			if (mListView.isItemChecked(i)) {
				selChannels.add(mChannels.get(i));
			}
		}
		// The selection is saved first and then shown, so the player and the stored selection
		// agree.
		GlobalAppManager.getInstance().setSelChannels(selChannels);
		getPreviewPlayer().showChannels(selChannels);
		hideLayout();
	}
}
