/*
 * Holds only the Context it was constructed with and has no other behavior.
 */
package com.elvoro.qcamlink.notifymanager;

import android.content.Context;

public class NotifyManager {
	private Context mContext;

	public NotifyManager(Context context) {
		mContext = context;
	}
}
