/*
 * STAND-IN: the recorder (DVR/NVR) and its vendor SDK are native code that can't be had here.
 * This class plays the recorder in memory for the calls that the app makes. Each login starts from
 * the settings in stubs/resources/recorder.properties (user, password, channels, disks, Wi-Fi,
 * encoding, picture) and keeps what is set on it. No video is decoded or shown.
 */
package com.elvoro.qcamlink.api;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

public class Live {
	public static final int ERROR_PASSWORD = 1;
	public static final int ERROR_HANDLE = 2;
	public static final int ERROR_PARAM = 3;

	private static final String[] STREAMS = { "main", "sub" };
	private static Properties sSettings = new Properties();
	private static int sLastError = 0;
	private static int sNextHandle = 1;
	private static final Map<Integer, Recorder> sLogins = new HashMap<Integer, Recorder>();
	private static final Map<Integer, Play> sPlays = new HashMap<Integer, Play>();

	/** The state of one login: what the recorder holds for it. */
	private static class Recorder {
		int channels = Integer.parseInt(sSettings.getProperty("channels"));
		String[] wifi = { sSettings.getProperty("wifi.mode"), sSettings.getProperty("wifi.ssid"),
				sSettings.getProperty("wifi.password") };
		long[][][] encode = new long[channels][2][];
		int[][] picture = new int[channels][];
		int[][] ptz = new int[channels][2];

		Recorder() {
			for (int ch = 0; ch < channels; ch++) {
				for (int stream = 0; stream < 2; stream++) {
					encode[ch][stream] = new long[] { Long.parseLong(setting(stream, "resolution")),
							Long.parseLong(setting(stream, "bitrate")) };
				}
				picture[ch] = toInts(sSettings.getProperty("picture"));
			}
		}
	}

	private static class Play {
		int login;
		int channel;
		boolean sound;
		Timer record;
	}

	private static String setting(int stream, String key) {
		return sSettings.getProperty("encode." + STREAMS[stream] + "." + key);
	}

	private static long[] toLongs(String list) {
		String[] parts = list.split(",");
		long[] values = new long[parts.length];
		for (int i = 0; i < parts.length; i++) {
			values[i] = Long.parseLong(parts[i].trim());
		}
		return values;
	}

	private static int[] toInts(String list) {
		long[] longs = toLongs(list);
		int[] values = new int[longs.length];
		for (int i = 0; i < longs.length; i++) {
			values[i] = (int) longs[i];
		}
		return values;
	}

	private static int fail(int error) {
		sLastError = error;
		return -1;
	}

	/** The login's state when the channel is one of its own, else null with the error set. */
	private static Recorder recorder(int login, int channel) {
		Recorder recorder = sLogins.get(login);
		if (recorder == null) {
			fail(ERROR_HANDLE);
		} else if (channel < 0 || channel >= recorder.channels) {
			fail(ERROR_PARAM);
			return null;
		}
		return recorder;
	}

	private static Play play(int play) {
		Play state = sPlays.get(play);
		if (state == null) {
			fail(ERROR_HANDLE);
		}
		return state;
	}

	public static synchronized void nativeInit() {
		for (Play play : sPlays.values()) {
			if (play.record != null) {
				play.record.cancel();
			}
		}
		sPlays.clear();
		sLogins.clear();
		sSettings = new Properties();
		try (InputStream in = Live.class.getResourceAsStream("/recorder.properties")) {
			sSettings.load(in);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static synchronized int getLastError() {
		return sLastError;
	}

	/** Returns a login handle above 0, or -1 when the user or password is wrong. */
	public static synchronized int login(String address, int port, String user, String password) {
		if (!sSettings.getProperty("user").equals(user) || !sSettings.getProperty("password").equals(password)) {
			return fail(ERROR_PASSWORD);
		}
		int handle = sNextHandle++;
		sLogins.put(handle, new Recorder());
		return handle;
	}

	public static synchronized void logout(int login) {
		sLogins.remove(login);
	}

	public static synchronized boolean hasExtendStream(int login, int channel) {
		return recorder(login, channel) != null
				&& ("," + sSettings.getProperty("extend.stream.channels") + ",").contains("," + channel + ",");
	}

	/** Mode, SSID and password. */
	public static synchronized String[] getWifiConfig(int login) {
		Recorder recorder = recorder(login, 0);
		return recorder == null ? null : recorder.wifi.clone();
	}

	public static synchronized int setWifiConfig(int login, String ssid, String password) {
		Recorder recorder = recorder(login, 0);
		if (recorder == null) {
			return -1;
		}
		recorder.wifi[1] = ssid;
		recorder.wifi[2] = password;
		return 0;
	}

	/** One row a disk: number, capacity MB, free MB, state. */
	public static synchronized long[][] getDisks(int login) {
		if (recorder(login, 0) == null) {
			return null;
		}
		String[] disks = sSettings.getProperty("disks").split(";");
		long[][] rows = new long[disks.length][];
		for (int i = 0; i < disks.length; i++) {
			rows[i] = toLongs(disks[i].replace(':', ','));
		}
		return rows;
	}

	/** Resolution index and bit rate of a stream (0 main, 1 sub). */
	public static synchronized long[] getEncodeConfig(int login, int channel, int stream) {
		Recorder recorder = recorder(login, channel);
		if (recorder == null || stream < 0 || stream > 1) {
			return null;
		}
		return recorder.encode[channel][stream].clone();
	}

	public static synchronized long[] getBitRates(int login, int channel, int stream) {
		if (recorder(login, channel) == null || stream < 0 || stream > 1) {
			return null;
		}
		return toLongs(setting(stream, "bitrates"));
	}

	/** Refuses a bit rate that the stream does not allow. */
	public static synchronized int setEncodeConfig(int login, int channel, int stream, int resolution, long bitRate) {
		long[] allowed = getBitRates(login, channel, stream);
		if (allowed == null) {
			return -1;
		}
		for (long value : allowed) {
			if (value == bitRate) {
				sLogins.get(login).encode[channel][stream] = new long[] { resolution, bitRate };
				return 0;
			}
		}
		return fail(ERROR_PARAM);
	}

	/**
	 * Stream 0 fluent, 1 balance (only on channels with the extended stream), 2 clear, 3 the main
	 * stream at the given bit rate, which it must allow. Returns a play handle above 0, or -1.
	 */
	public static synchronized int startRealPlay(int login, int channel, int stream, long bitRate) {
		if (recorder(login, channel) == null) {
			return -1;
		}
		boolean allowed = stream == 0 || stream == 2 || (stream == 1 && hasExtendStream(login, channel));
		for (long value : toLongs(setting(0, "bitrates"))) {
			allowed |= stream == 3 && value == bitRate;
		}
		if (!allowed) {
			return fail(ERROR_PARAM);
		}
		Play play = new Play();
		play.login = login;
		play.channel = channel;
		int handle = sNextHandle++;
		sPlays.put(handle, play);
		return handle;
	}

	public static synchronized int stopRealPlay(int play) {
		Play state = sPlays.remove(play);
		if (state == null) {
			return fail(ERROR_HANDLE);
		}
		if (state.record != null) {
			state.record.cancel();
		}
		return 0;
	}

	private static int write(String path, byte[] data, boolean append) {
		try (FileOutputStream out = new FileOutputStream(path, append)) {
			out.write(data);
			return 0;
		} catch (IOException e) {
			return fail(ERROR_PARAM);
		}
	}

	/** Writes a small picture file of the playing channel. */
	public static synchronized int capturePicture(int play, String path) {
		Play state = play(play);
		if (state == null) {
			return -1;
		}
		return write(path, new byte[] { (byte) 0xFF, (byte) 0xD8, (byte) state.channel, (byte) 0xFF, (byte) 0xD9 }, false);
	}

	/** Writes a file that grows every 200 ms until stopRecord. */
	public static synchronized int startRecord(int play, final String path) {
		Play state = play(play);
		if (state == null || state.record != null) {
			return -1;
		}
		if (0 != write(path, new byte[1024], false)) {
			return -1;
		}
		state.record = new Timer(true);
		state.record.schedule(new TimerTask() {
			@Override
			public void run() {
				write(path, new byte[1024], true);
			}
		}, 200, 200);
		return 0;
	}

	public static synchronized int stopRecord(int play) {
		Play state = play(play);
		if (state == null || state.record == null) {
			return -1;
		}
		state.record.cancel();
		state.record = null;
		return 0;
	}

	public static synchronized int setSound(int play, boolean on) {
		Play state = play(play);
		if (state == null) {
			return -1;
		}
		state.sound = on;
		return 0;
	}

	/** Command 0 up, 1 down, 2 left, 3 right moves the camera one step. */
	public static synchronized int ptzControl(int login, int channel, int command) {
		Recorder recorder = recorder(login, channel);
		if (recorder == null) {
			return -1;
		}
		if (command < 0 || command > 3) {
			return fail(ERROR_PARAM);
		}
		recorder.ptz[channel][command / 2] += (command % 2 == 0) ? 1 : -1;
		return 0;
	}

	/** Brightness, contrast and saturation. */
	public static synchronized int[] getPicture(int login, int channel) {
		Recorder recorder = recorder(login, channel);
		return recorder == null ? null : recorder.picture[channel].clone();
	}

	public static synchronized int setPicture(int login, int channel, int brightness, int contrast, int saturation) {
		Recorder recorder = recorder(login, channel);
		if (recorder == null) {
			return -1;
		}
		recorder.picture[channel] = new int[] { brightness, contrast, saturation };
		return 0;
	}
}
