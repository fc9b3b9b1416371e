package com.elvoro.qcamlink.sysconfig;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvoro.qcamlink.R;
import com.elvoro.qcamlink.component.BaseControlFragment;
import com.elvoro.qcamlink.global.GlobalApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The local recordings: the files in GlobalApplication's playback folder. The delete icon of a
 * row deletes its file and the row; Back rebuilds the settings list.
 */
public class PlaybackLocalListFragment extends BaseControlFragment {
	/**
	 * getClassName returns this as the fragment's tag name.
	 */
	private static String TAG = "PlaybackLocalListFragment";
	private ArrayList<File> mFiles = new ArrayList<File>();
	private ListView mListView;
	private LocalListAdapter mAdapter = new LocalListAdapter();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to parent
		// itself.
		return inflater.inflate(R.layout.playback_local_list_fragment, parent, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The views are looked up on the activity, so this work runs once the fragment's view is
		// attached, which is the case by onActivityCreated.
		RelativeLayout navigationLayout = (RelativeLayout) mActivity.findViewById(R.id.playback_local_list_navigationbar);
		Button leftButton = (Button) navigationLayout.findViewById(R.id.base_left_button);
		((TextView) navigationLayout.findViewById(R.id.base_navigationbar_title)).setText(R.string.playback_local_list_title);
		navigationLayout.findViewById(R.id.base_right_button).setVisibility(View.INVISIBLE);
		leftButton.setBackgroundResource(R.drawable.navigationbar_back_button_selector);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoSysConfigFragment();
			}
		});
		// listFiles returns null when the path is not a readable directory, for example before any
		// recording has made it; the list then stays empty.
		File[] files = new File(GlobalApplication.getInstance().getPlaybackFilePath()).listFiles();
		if (files != null) {
			// Files sort by pathname. For names that PreviewPlayer builds, this groups them by
			// channel name and then by the millisecond stamp.
			Arrays.sort(files);
			mFiles.addAll(Arrays.asList(files));
		}
		mListView = (ListView) mActivity.findViewById(R.id.playback_local_listview);
		mListView.setAdapter(mAdapter);
	}

	public void gotoSysConfigFragment() {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		// The tag lets the new settings fragment be found by SysConfigFragment.getClassName;
		// replace removes this fragment from the container.
		transaction.replace(R.id.sysconfig_fragment_container, new SysConfigFragment(), SysConfigFragment.getClassName());
		transaction.commit();
	}

	private class LocalListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mFiles.size();
		}

		@Override
		public Object getItem(int position) {
			return mFiles.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the id because the files carry no stable id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			VideoViewHolder holder;
			// Views are inflated and looked up once per row view; a recycled view brings its
			// holder back through its tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.playback_local_list_item, parent, false);
				holder = new VideoViewHolder();
				holder.videoIcon = (ImageView) convertView.findViewById(R.id.playback_local_item_icon);
				holder.videoFileName = (TextView) convertView.findViewById(R.id.playback_local_item_name);
				holder.deleteFileView = (ImageView) convertView.findViewById(R.id.playback_local_item_delete);
				convertView.setTag(holder);
			} else {
				holder = (VideoViewHolder) convertView.getTag();
			}
			holder.videoFileName.setText(mFiles.get(position).getName());
			// The listener is reset on every bind, because a recycled row's icon would otherwise
			// still act on the position it showed before.
			holder.deleteFileView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The row is removed only if delete returns true, so a file that stays on disk
					// stays listed. notifyDataSetChanged rebinds the rows, whose positions shift
					// down by one.
					if (mFiles.get(position).delete()) {
						mFiles.remove(position);
						notifyDataSetChanged();
					}
				}
			});
			return convertView;
		}
	}

	public static String getClassName() {
		return TAG;
	}
}
