/*
 * Holds the Context passed to its constructor and has no other members.
 */
package com.elvoro.qcamlink.updatemanager;

import android.content.Context;

public class UpdateManager {
	private Context mContext;

	public UpdateManager(Context context) {
		mContext = context;
	}
}
