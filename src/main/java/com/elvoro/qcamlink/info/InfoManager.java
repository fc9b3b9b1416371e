/*
 * Maps a device-layer error code to a localized message, treating 66 as its own case alongside the
 * Live error constants.
 */
package com.elvoro.qcamlink.info;

import android.content.Context;

import com.elvoro.qcamlink.R;
import com.elvoro.qcamlink.api.Live;

/**
 * Turns the error codes of the device layer into text: 66 (the device could not be opened) and
 * the recorder's own codes; any other code gets the general text with its number.
 */
public class InfoManager {
	private Context mContext;

	public InfoManager(Context context) {
		mContext = context;
	}

	public static String getErrorStringByID(Context context, int errorCode) {
		// A code matching none of the cases is formatted into the general text; for example, an
		// unlisted code 5 gives error_general filled with 5.
		switch (errorCode) {
		case 66:
			return context.getString(R.string.error_device_open);
		case Live.ERROR_PASSWORD:
			return context.getString(R.string.error_password);
		case Live.ERROR_HANDLE:
			return context.getString(R.string.error_not_login);
		case Live.ERROR_PARAM:
			return context.getString(R.string.error_param);
		default:
			return context.getString(R.string.error_general, errorCode);
		}
	}
}
