/*
 * STAND-IN: the push service has no server here. It records the app's registration (sender id and
 * server) and hands back a registration id made from them; no message is ever delivered.
 */
package com.elvoro.qcamlink.api;

import android.content.Context;

public class Push {
	private static String sSenderId;
	private static String sServer;

	public static synchronized String register(Context context, String senderId, String server) {
		sSenderId = senderId;
		sServer = server;
		return context.getPackageName() + ":" + senderId;
	}
}
