/*
 * Calls Push.register with the stored context, sender id and server, and keeps the id the service
 * returns.
 */
package com.elvoro.qcamlink.pushmanager;

import android.content.Context;

import com.elvoro.qcamlink.api.Push;

/**
 * Registers the app for push messages with its sender id; the registration id comes back from the
 * push service.
 */
public class PushManager {
	private Context mContext;
	private String mSenderId;
	private String mServer;
	private String mRegistrationId;

	public PushManager(Context context, String senderId, String server) {
		mContext = context;
		mSenderId = senderId;
		mServer = server;
	}

	public void registerApp() {
		// Each call replaces any earlier registration id with the new result.
		mRegistrationId = Push.register(mContext, mSenderId, mServer);
	}
}
