/*
 * Serves as the process-wide store for recorders, selected channels and editing state. init opens
 * the SQLite database, creates the two tables if they are missing, loads the device and selection
 * rows into memory, and starts a HandlerThread. setSelChannels updates the in-memory list at once
 * and writes it to the database later on that thread. The pages read the shared lists and the
 * editing and tmp objects through the getters. init must run before setSelChannels, which needs
 * both the handler and the database.
 */
package com.elvoro.qcamlink.global;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;

import com.elvoro.qcamlink.devicemanager.Channel;
import com.elvoro.qcamlink.devicemanager.Device;

import java.util.ArrayList;

/**
 * Holds the recorders and the selected channels, loaded from the app's SQLite database, and the
 * device and channel being edited on the device pages. Database writes run on its own thread.
 */
public class GlobalAppManager {
	public static final String DB_NAME = "qcamlink.db";
	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static GlobalAppManager mInstance;
	private SQLiteDatabase mDB;
	private HandlerThread mThread;
	private Handler mHandler;
	private ArrayList<Device> mDeviceList = new ArrayList<Device>();
	private ArrayList<Channel> mSelChannels = new ArrayList<Channel>();
	private Device mEdittingDevice;
	private Device mTmpDevice;
	private Channel mEdittingChannel;
	private Channel mTmpChannel;

	public static GlobalAppManager getInstance() {
		if (mInstance == null) {
			mInstance = new GlobalAppManager();
		}
		return mInstance;
	}

	/**
	 * Opens the database, creating its tables on first use, loads the recorders with their
	 * channels and the selected channels, and starts the manager's thread. Calling it again
	 * reloads everything.
	 */
	public void init(Context context) {
		// Closes the previous database and thread first, so calling init again replaces them
		// instead of leaving them open.
		closeDB();
		quitThread();
		mDB = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
		mDB.execSQL("CREATE TABLE IF NOT EXISTS device (id INTEGER PRIMARY KEY, name TEXT, address TEXT, "
				+ "port INTEGER, user TEXT, password TEXT, channel_count INTEGER)");
		mDB.execSQL("CREATE TABLE IF NOT EXISTS sel_channel (position INTEGER PRIMARY KEY, "
				+ "device_id INTEGER, channel_no INTEGER)");
		mThread = new HandlerThread("GlobalAppManager");
		mThread.start();
		mHandler = new Handler(mThread.getLooper());
		// New lists replace the old ones. Device objects held from before a reload are not members
		// of the new list.
		mDeviceList = new ArrayList<Device>();
		Cursor cursor = mDB.rawQuery("SELECT id, name, address, port, user, password, channel_count FROM device ORDER BY id", null);
		while (cursor.moveToNext()) {
			mDeviceList.add(new Device(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
					cursor.getInt(3), cursor.getString(4), cursor.getString(5), cursor.getInt(6)));
		}
		cursor.close();
		mSelChannels = new ArrayList<Channel>();
		cursor = mDB.rawQuery("SELECT device_id, channel_no FROM sel_channel ORDER BY position", null);
		// Rows are read in position order. A row whose device id or channel number no longer
		// matches a loaded channel is skipped.
		while (cursor.moveToNext()) {
			Device device = getDeviceByDeviceID(cursor.getInt(0));
			// The stored channel number is used as a position in the device's channel list; this
			// works because the Device constructor numbers channels by their index.
			Channel channel = (device == null) ? null : device.getChannelAtPosition(cursor.getInt(1));
			if (channel != null) {
				mSelChannels.add(channel);
			}
		}
		cursor.close();
	}

	public void quitThread() {
		if (mThread != null) {
			mThread.quit();
			mThread = null;
		}
	}

	public void closeDB() {
		if (mDB != null) {
			mDB.close();
			mDB = null;
		}
	}

	public ArrayList<Device> getDeviceList() {
		return mDeviceList;
	}

	public ArrayList<Channel> getSelChannels() {
		return mSelChannels;
	}

	/**
	 * Keeps the list as the selected channels and writes it, in order, on the manager's thread.
	 */
	public void setSelChannels(final ArrayList<Channel> channels) {
		// The list is stored at once, so readers see the new selection before the write finishes.
		// The write uses the database that is open at the time of the call.
		mSelChannels = channels;
		final SQLiteDatabase db = mDB;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// The delete and all the inserts run in one transaction, so the table is either
				// fully replaced or left as it was. Each row's position is its index in the list.
				db.beginTransaction();
				try {
					db.delete("sel_channel", null, null);
					for (int i = 0; i < channels.size(); i++) {
						db.execSQL("INSERT INTO sel_channel (position, device_id, channel_no) VALUES (?, ?, ?)",
								new Object[] { i, channels.get(i).getDeviceId(), channels.get(i).getChannelNo() });
					}
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
			}
		});
	}

	public Device getDeviceByDeviceID(int deviceId) {
		// A linear search that returns the first device with a matching id, or null if there is
		// none.
		for (Device device : mDeviceList) {
			if (device.getDeviceId() == deviceId) {
				return device;
			}
		}
		return null;
	}

	/**
	 * The registered channel with the same device id and number as the given one, or null.
	 */
	public Channel getChannlByChannel(Channel channel) {
		Device device = getDeviceByDeviceID(channel.getDeviceId());
		// The channel number is used as an index, which relies on channels being numbered by their
		// position, as the Device constructor does.
		return (device == null) ? null : device.getChannelAtPosition(channel.getChannelNo());
	}

	public Device getEdittingDevice() {
		return mEdittingDevice;
	}

	public void setEdittingDevice(Device device) {
		mEdittingDevice = device;
	}

	public Channel getEdittingChannel() {
		return mEdittingChannel;
	}

	public void setEdittingChannel(Channel channel) {
		mEdittingChannel = channel;
	}

	public Device getTmpDevice() {
		return mTmpDevice;
	}

	public void setTmpDevice(Device device) {
		mTmpDevice = device;
	}

	public Channel getTmpChannel() {
		return mTmpChannel;
	}

	public void setTmpChannel(Channel channel) {
		mTmpChannel = channel;
	}
}
