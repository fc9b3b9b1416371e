/*
 * Static helpers for the Robolectric tests. addRecorder fills the device and sel_channel tables
 * and reruns initApplication, setNetwork sets the active connection, and start builds MainActivity
 * through setup. settle, slide and click then drive the queued work. Tests call addRecorder before
 * start, so the activity finds the recorder when it is created.
 */
package com.elvoro.qcamlink;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.elvoro.qcamlink.global.GlobalAppManager;
import com.elvoro.qcamlink.global.GlobalApplication;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

/** Writes recorder rows into the app's database and starts MainActivity the way the app starts. */
final class AppTestSupport {
	/** The stand-in recorder's password (stubs/resources/recorder.properties). */
	static final String PASSWORD = "admin123";

	private AppTestSupport() {
	}

	/**
	 * Adds recorder 1 (four channels, on this machine) with the given password and selected
	 * channels, then runs the application's initialisation again so that it loads them.
	 */
	static void addRecorder(String password, int... selChannels) {
		GlobalApplication app = GlobalApplication.getInstance();
		SQLiteDatabase db = app.openOrCreateDatabase(GlobalAppManager.DB_NAME, Context.MODE_PRIVATE, null);
		// Id 1 matches the device_id written for each selected channel and the
		// getDeviceByDeviceID(1) lookups in the tests; the password is bound as a parameter.
		db.execSQL("INSERT INTO device (id, name, address, port, user, password, channel_count) "
				+ "VALUES (1, 'Recorder', '127.0.0.1', 34567, 'admin', ?, 4)", new Object[] { password });
		for (int i = 0; i < selChannels.length; i++) {
			// The array index becomes the position, so addRecorder(p, 2, 0) puts channel 2 at
			// position 0 and channel 0 at position 1.
			db.execSQL("INSERT INTO sel_channel (position, device_id, channel_no) VALUES (?, 1, ?)",
					new Object[] { i, selChannels[i] });
		}
		// The database is closed before initApplication reads it again.
		db.close();
		app.initApplication();
	}

	static void setNetwork(int type) {
		ConnectivityManager manager = (ConnectivityManager) GlobalApplication.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// type is a ConnectivityManager network type; the network is reported as connected and
		// available.
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, 0, true, NetworkInfo.State.CONNECTED));
	}

	static MainActivity start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		return activity;
	}

	/** Runs what the device and manager threads have queued, then the replies on the main thread. */
	static void settle() {
		// Three rounds let a reply on the main thread post more work to a background looper, and
		// that looper's answer still runs before settle returns.
		for (int i = 0; i < 3; i++) {
			for (Looper looper : ShadowLooper.getAllLoopers()) {
				// Only loopers of live threads other than the main one are idled here; the main
				// looper follows in the same round.
				if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
					shadowOf(looper).idle();
				}
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Lets the panels' slide animations finish. */
	static void slide() {
		// 400 ms covers the 300 ms duration of PreviewPanel's animators.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	static void click(MainActivity activity, int id) {
		activity.findViewById(id).performClick();
		settle();
	}

	static boolean shown(View view) {
		// isShown is true only if the view and all its ancestors are visible; a missing view
		// counts as not shown.
		return view != null && view.isShown();
	}
}
