/*
 * Supplies the list plumbing shared by the device pages' adapters: the item and the id are both
 * just the position, and rows are created once and then recycled. Subclasses supply getCount and
 * bindItem. bindItem must set every field it uses, because a recycled row keeps the previous row's
 * values.
 */
package com.elvoro.qcamlink.deviceconfig;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Base of the device pages' lists: each row is a RemoteItemLayout built in code in the given
 * mode, and the subclass fills it.
 */
public abstract class RemoteItemAdapter extends BaseAdapter {
	protected Context mContext;
	private int mItemMode;

	public RemoteItemAdapter(Context context, int itemMode) {
		mContext = context;
		mItemMode = itemMode;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The mode is set only when a row is created, and recycled rows keep it, since each
			// adapter has a single mode.
			convertView = new RemoteItemLayout(mContext);
			((RemoteItemLayout) convertView).setItemMode(mItemMode);
		}
		bindItem((RemoteItemLayout) convertView, position);
		return convertView;
	}

	protected abstract void bindItem(RemoteItemLayout itemLayout, int position);
}
