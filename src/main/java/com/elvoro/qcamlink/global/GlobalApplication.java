/*
 * Serves as the process-wide Application and holder of shared state: onCreate records the instance
 * for the static getInstance, then initApplication sets up storage paths, a camera probe, screen
 * measurements and the info, notify, push and update managers before native init. Activities read
 * cached layout sizes, feature flags and network state through its getters, and store the Wi-Fi
 * and mobile-data playback preferences in the share_qcam SharedPreferences file.
 * initWitchViewToShow combines the selected channels, the current network type and those
 * preferences into the flag read by getIsGotoPlayer. exit and onTerminate stop every device thread
 * and the manager's own thread before the process ends.
 */
package com.elvoro.qcamlink.global;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.elvoro.qcamlink.MainActivity;
import com.elvoro.qcamlink.R;
import com.elvoro.qcamlink.api.Live;
import com.elvoro.qcamlink.devicemanager.Channel;
import com.elvoro.qcamlink.devicemanager.Device;
import com.elvoro.qcamlink.info.InfoManager;
import com.elvoro.qcamlink.notifymanager.NotifyManager;
import com.elvoro.qcamlink.playback.PlaybackSelInfo;
import com.elvoro.qcamlink.pushmanager.PushManager;
import com.elvoro.qcamlink.updatemanager.UpdateEventReciver;
import com.elvoro.qcamlink.updatemanager.UpdateManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class GlobalApplication extends Application {
	public static final String APP_NAME_OHTER = "APP_NAME_OHTER";
	public static final String APP_NAME_SWANN = "Contoso Viewer";
	private static final String TAG = "GlobalApplication";
	private static GlobalApplication singleton;
	private boolean mIsAlarmOpen = false;
	private int mCount = 0;
	private String mAppSdcardPath;
	private boolean mIsHaveCamera;
	private MediaPlayer mMediaPlayer = null;
	private String mPlaybackFilePathString;
	/**
	 * Height of the system bar that the display metrics leave out, or 0. It is written only when
	 * the real and usable sizes differ, so a value from an earlier refresh survives a later
	 * refresh in which they match.
	 */
	private int mControlbarHeight;
	private int mLandscapeControlHeight;
	private int mLandscapeControlWidth;
	private int mTitlebarHeight;
	private int mTitlebarWidth;
	private int mToolbarHeight;
	private int mPreviewCotrlHeight;
	private int mPlayerHeight;
	private int mPlayerWidth;
	private int mScreenHeight;
	private int mScreenWidth;
	private int mRealHeight;
	private int mRealWidth;
	private int mStatBarHeight;
	private InfoManager mInfoManager;
	private NotifyManager mNotifyManager;
	private PushManager mPushManager;
	private ConnectivityManager mConnectivityManager;
	private UpdateManager mUpdateManager;
	private UpdateEventReciver mUpdateEventReciver;
	private PlaybackSelInfo mPlaybackSelInfo;
	private MainActivity mActivity;
	/**
	 * Decides whether startup goes straight to the player; only initWitchViewToShow writes it.
	 */
	private Boolean mIsGoToPlayer = false;
	private Boolean mIsOutOfApplication = false;
	private Boolean mIsFirstLogin = true;
	private Boolean mIsWanToShowUnsafePassDialog = true;
	private Boolean mIsFirstCalendar = true;
	private int mLoginType = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before initApplication because refreshDisplayParam and other init steps call
		// getInstance().
		singleton = this;
		initApplication();
	}

	/**
	 * Order matters: paths are set before ensureSDCardAccess runs, display sizes are measured
	 * before anything reads them, and Live.nativeInit runs last.
	 */
	public void initApplication() {
		GlobalAppManager.getInstance().init(getApplicationContext());
		initConnectivityManager();
		initPath();
		testIsHasCamera();
		refreshDisplayParam();
		mInfoManager = new InfoManager(this);
		mPlaybackSelInfo = new PlaybackSelInfo();
		mNotifyManager = new NotifyManager(this);
		mPushManager = new PushManager(this, "YOUR_SENDER_ID", "");
		// A failed push registration is only logged, so startup carries on.
		try {
			mPushManager.registerApp();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mUpdateManager = new UpdateManager(this);
		mIsFirstLogin = true;
		mIsFirstCalendar = true;
		mIsOutOfApplication = false;
		Live.nativeInit();
	}

	/**
	 * mIsGoToPlayer ends true only if channels are selected and the network is Wi-Fi with the
	 * Wi-Fi setting on (default true), or mobile with the data setting on (default false). No
	 * network or an empty selection gives false, and any other network type leaves the previous
	 * value untouched.
	 */
	public void initWitchViewToShow() {
		ArrayList<Channel> list = GlobalAppManager.getInstance().getSelChannels();
		if (!list.isEmpty()) {
			if (-1 == checkNetworkType(getBaseContext())) {
				mIsGoToPlayer = false;
			} else if (ConnectivityManager.TYPE_WIFI == checkNetworkType(getBaseContext())) {
				if (getInstance().getWifiSet()) {
					mIsGoToPlayer = true;
				} else {
					mIsGoToPlayer = false;
				}
			} else if (checkNetworkType(getBaseContext()) == ConnectivityManager.TYPE_MOBILE) {
				if (getInstance().getDateSet()) {
					mIsGoToPlayer = true;
				} else {
					mIsGoToPlayer = false;
				}
			}
		} else {
			mIsGoToPlayer = false;
		}
	}

	@Override
	public void onTerminate() {
		// The database is closed and threads are told to quit before System.exit ends the process.
		GlobalAppManager.getInstance().closeDB();
		quitThread();
		super.onTerminate();
		System.exit(0);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}

	/**
	 * Stops the thread of each non-null device first, then the thread owned by GlobalAppManager.
	 */
	public void quitThread() {
		ArrayList<Device> list = GlobalAppManager.getInstance().getDeviceList();
		for (Device device : list) {
			if (device != null) {
				device.quitDeviceThread();
			}
		}
		GlobalAppManager.getInstance().quitThread();
	}

	/**
	 * Sends the close command only to devices that report themselves open; closed and null entries
	 * are skipped.
	 */
	public void sendCloseDevicesMes() {
		List<Device> deviceList = GlobalAppManager.getInstance().getDeviceList();
		for (int i = 0; i < deviceList.size(); i++) {
			Device device = deviceList.get(i);
			if (device != null && device.getIsDeviceOpen()) {
				device.sendCtrlChannelsMes("COMMAND_CLOSE_CURDEVICE");
			}
		}
	}

	public void exit() {
		// Order: device threads are stopped, the out-of-app flag is set and every tracked activity
		// is finished, then open devices get the close command and the process is killed.
		quitThread();
		getInstance().setIsOutOfApplication(true);
		ActivityListManager.getInstance().removeAllActivityAndFinishIt();
		if ((!getInstance().getIsOutOfApplication())
				|| (!getInstance().getIsOutOfApplication()))
			return;
		sendCloseDevicesMes();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	public static GlobalApplication getInstance() {
		return singleton;
	}

	@SuppressLint("NewApi")
	public void getRealScreentData() {
		WindowManager windowManager = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);

		// Starts from getMetrics, which excludes system decorations, then tries to replace it with
		// the full panel size; if reflection fails, the metrics values stay.
		mRealHeight = metrics.heightPixels;
		mRealWidth = metrics.widthPixels;

		// API 14 to 16 expose the raw size only through the hidden getRawHeight and getRawWidth
		// methods, so reflection is used.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
				&& Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// only 14,15,16 can
			try {
				mRealHeight = (Integer) Display.class.getMethod("getRawHeight")
						.invoke(display);
				mRealWidth = (Integer) Display.class.getMethod("getRawWidth")
						.invoke(display);
			} catch (Exception e) {
			}
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// adapt 4.2.2 5.1 real screen value
			try {
				Point realSize = new Point();
				Display.class.getMethod("getRealSize", Point.class).invoke(display,
						realSize);
				mRealHeight = realSize.y;
				mRealWidth = realSize.x;
			} catch (Exception e) {
			}
		}
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public void refreshDisplayParam() {
		DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
		getRealScreentData();
		mScreenHeight = dm.heightPixels;
		mScreenWidth = dm.widthPixels;
		Log.e(TAG, "mScreenHeight" + mScreenHeight + "mScreenWidth "
				+ mScreenWidth + "mrealhight" + mRealHeight + "realwi"
				+ mRealWidth);
		// Example: a real height of 1920 and a usable height of 1794 give a control bar of 126. In
		// landscape the width check runs last and its difference wins.
		if (mScreenHeight != mRealHeight) {
			mControlbarHeight = mRealHeight - mScreenHeight;
		}
		if (mScreenWidth != mRealWidth) {
			mControlbarHeight = mRealWidth - mScreenWidth;
		}
		// When no navigation bar is detected, the status bar height is read instead.
		if (mControlbarHeight == 0) {
			setStatusBarHeight();
		}

		mTitlebarHeight = getInstance().getResources()
				.getDrawable(R.drawable.liveview_top_bar)
				.getIntrinsicHeight();
		mToolbarHeight = (int) getInstance()
				.getApplicationContext().getResources()
				.getDimension(R.dimen.toolbar_height);
		mPreviewCotrlHeight = (int) getInstance()
				.getApplicationContext().getResources()
				.getDimension(R.dimen.controlbar_height);
		// The player takes 60% of the space left after the three bars. For example, screen 1794,
		// toolbar 150, control 144 and title 100 give (1794-150-144-100)*0.6 = 840.
		mPlayerHeight = (int) ((mScreenHeight - mToolbarHeight
				- mPreviewCotrlHeight - mTitlebarHeight) * 0.6);
		mPlayerWidth = mScreenWidth;

	}

	private void initConnectivityManager() {
		if (mConnectivityManager == null)
			mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
	}

	private void initPath() {
		// Both paths are built from the external storage root even if the directory cannot be
		// created.
		mAppSdcardPath = Environment.getExternalStorageDirectory() + "/qcam/";
		mPlaybackFilePathString = mAppSdcardPath + "playback_file";
		ensureSDCardAccess();
	}

	/**
	 * Returns true when the qcam directory already exists or mkdirs creates it, and false
	 * otherwise.
	 */
	public boolean ensureSDCardAccess() {
		File qcamFile = new File(mAppSdcardPath);
		if (qcamFile.exists() || qcamFile.mkdirs()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Probes by opening the default camera and releasing it at once. Camera.open returns null on
	 * devices without a back-facing camera and throws if the camera is busy or access is denied;
	 * each of these cases records no camera.
	 */
	public void testIsHasCamera() {
		Camera mCamera = null;
		try {
			mCamera = Camera.open();
		} catch (Exception e) {
			Log.e(getString(R.string.app_name), "failed to open Camera");
			e.printStackTrace();
		}
		if (mCamera != null) {
			mIsHaveCamera = true;
			mCamera.stopPreview();
			mCamera.release();
		} else {
			mIsHaveCamera = false;
		}
	}

	public ConnectivityManager getConnectivityManager() {
		return mConnectivityManager;
	}

	public Boolean getIsGotoPlayer() {
		return mIsGoToPlayer;
	}

	public int getControlbarHeight() {
		return mControlbarHeight;
	}

	public InfoManager getInfoManager() {
		return mInfoManager;
	}

	public int getLandscapeControlHeight() {
		return mLandscapeControlHeight;
	}

	public int getLandscapeControlWidth() {
		return mLandscapeControlWidth;
	}

	public int getTitlebarHeight() {
		return mTitlebarHeight;
	}

	public int getTitlebarWidth() {
		return mTitlebarWidth;
	}

	public int getToolbarHeight() {
		return mToolbarHeight;
	}

	public int getPreviewCotrlHeight() {
		return mPreviewCotrlHeight;
	}

	public int getPlayerHeight() {
		return mPlayerHeight;
	}

	public int getPlayerWidth() {
		return mPlayerWidth;
	}

	public int getScreenHeight() {
		return mScreenHeight;
	}

	public int getScreenWidth() {
		return mScreenWidth;
	}

	public int getRealHeight() {
		return mRealHeight;
	}

	public int getRealWidth() {
		return mRealWidth;
	}

	public Boolean getIsAlarmOpen() {
		return mIsAlarmOpen;
	}

	public void setIsFirstLogin(Boolean isFirstLogin) {
		mIsFirstLogin = isFirstLogin;
	}

	public Boolean getIsFirstLogin() {
		return mIsFirstLogin;
	}

	public void setIsFirstCalendar(Boolean isFirstCalandar) {
		mIsFirstCalendar = isFirstCalandar;
	}

	public Boolean getIsFirstCalendar() {
		return mIsFirstCalendar;
	}

	public void setIsWanToShowUnsafePassDialog(
			Boolean isWanToShowUnsafePassDialog) {
		mIsWanToShowUnsafePassDialog = isWanToShowUnsafePassDialog;
	}

	public Boolean getIsWanToShowUnsafePassDialog() {
		return mIsWanToShowUnsafePassDialog;
	}

	public void setAlarmOpen(boolean isAlarmOpen) {
		mIsAlarmOpen = isAlarmOpen;
	}

	public void setIsOutOfApplication(Boolean isOutApp) {
		this.mIsOutOfApplication = isOutApp;
	}

	public Boolean getIsOutOfApplication() {
		return mIsOutOfApplication;
	}

	public int getLoginType() {
		return mLoginType;
	}

	public void setLoginType(int loginType) {
		this.mLoginType = loginType;
	}

	public String getSdCardPath() {
		return mAppSdcardPath;
	}

	public String getPlaybackFilePath() {
		return this.mPlaybackFilePathString;
	}

	public boolean getIsHaveCamera() {
		return mIsHaveCamera;
	}

	public boolean getIsHaveSdCard() {
		// Calls ensureSDCardAccess on every call, so it may create the directory as a side effect.
		return ensureSDCardAccess();
	}

	/**
	 * True only when the top activity of the first running task belongs to this package; an empty
	 * task list gives false.
	 */
	public Boolean getIsTopActivity(Context cxt) {
		String packageName = getPackageName();
		ActivityManager activityManager = (ActivityManager) cxt
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
				.getRunningTasks(1);
		if ((runningTaskInfos.size() > 0)
				&& (packageName.equals(runningTaskInfos.get(0).topActivity
						.getPackageName()))) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Uses the height difference only; unlike refreshDisplayParam, it ignores width.
	 */
	public int getPADControlHeight() {
		return mRealHeight - mScreenHeight;
	}

	/**
	 * Looks up the framework's internal status_bar_height resource id by reflection; any failure
	 * leaves the result at 0.
	 */
	public int getRealStatusBarHeight() {
		int statusHeight = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int resId = Integer.parseInt(field.get(obj).toString());
			statusHeight = getBaseContext().getResources().getDimensionPixelSize(
					resId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusHeight;
	}

	private void setStatusBarHeight() {
		mStatBarHeight = getRealStatusBarHeight();
	}

	public int getStateBarHeight() {
		return mStatBarHeight;
	}

	public PlaybackSelInfo getPlaybackSelInfo() {
		return this.mPlaybackSelInfo;
	}

	public NotifyManager getNotifyManager() {
		return this.mNotifyManager;
	}

	public PushManager getPushManager() {
		return mPushManager;
	}

	public UpdateManager getUpdateManager() {
		return this.mUpdateManager;
	}

	public void setUpdateManager(UpdateManager updateManager) {
		this.mUpdateManager = updateManager;
	}

	public int getCount() {
		return mCount;
	}

	public void setCount(int count) {
		this.mCount = count;
	}

	public void setMainActivity(MainActivity mainActivity) {
		mActivity = mainActivity;
	}

	public MainActivity getMainActivity() {
		return mActivity;
	}

	public Boolean getIsInPreviewPlayer() {
		// Requires setMainActivity to have been called first; otherwise mActivity is null.
		return mActivity.getIsInPreviewPlayer();
	}

	/**
	 * Unlike checkNetworkType, this counts any available active network, whatever its type.
	 */
	public Boolean isNetWorkAvailable() {
		ConnectivityManager conn = (ConnectivityManager) getInstance()
				.getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo info = conn.getActiveNetworkInfo();
		if ((info != null) && (info.isAvailable())) {
			return true;
		} else {
			return false;
		}
	}

	public Boolean isVerBiger11() {
		Boolean res = false;
		// True on API level 11 and above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			res = true;
		}
		return res;
	}

	public MediaPlayer getMediaPlayer() {
		if (mMediaPlayer == null) {
			// The field is assigned before setDataSource and prepare, so the nested
			// getMediaPlayer() calls return this same player instead of recursing. A failure there
			// leaves an unprepared player cached and returned on later calls.
			mMediaPlayer = new MediaPlayer();
			AssetFileDescriptor afd = getBaseContext()
					.getResources().openRawResourceFd(R.raw.paizhao);
			try {
				getMediaPlayer().setDataSource(
						afd.getFileDescriptor(),
						afd.getStartOffset(),
						afd.getLength());
				afd.close();
				getMediaPlayer().prepare();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return mMediaPlayer;
	}

	public void takePictureSound() {
		try {
			// If the sound is still playing, it is rewound so each capture plays it from the
			// start.
			if (getMediaPlayer().isPlaying()) {
				getMediaPlayer().seekTo(0);
			}
			getMediaPlayer().start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks a zero-based index: pos 2 with size 3 is true, while pos 3 with size 3, or pos -1, is
	 * false.
	 */
	public static Boolean isInList(int pos, int listSize) {
		Boolean res = false;
		if ((pos >= 0) && (pos < listSize)) {
			res = true;
		}
		return res;
	}

	/**
	 * A missing key reads as true, but an exception reads as false.
	 */
	public Boolean getWifiSet() {
		Boolean isWifiSet = true;
		try {
			SharedPreferences settings = getBaseContext()
					.getSharedPreferences("share_qcam",
							Context.MODE_PRIVATE);
			isWifiSet = settings.getBoolean("SHARE_FILE_KEY_SETTING_WIFI",
					true);
		} catch (Exception e) {
			e.printStackTrace();
			isWifiSet = false;
		}
		return isWifiSet;
	}

	public void setWifiSet(Boolean isWifiSet) {
		try {
			SharedPreferences settings = getBaseContext()
					.getSharedPreferences("share_qcam",
							Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("SHARE_FILE_KEY_SETTING_WIFI", isWifiSet);
			// commit writes synchronously, so a following getWifiSet sees the new value.
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both a missing key and an exception read as false, so mobile-data playback stays off until
	 * it is enabled.
	 */
	public Boolean getDateSet() {
		Boolean isDateSet = false;
		try {
			SharedPreferences settings = getBaseContext()
					.getSharedPreferences("share_qcam",
							Context.MODE_PRIVATE);
			isDateSet = settings.getBoolean("SHARE_FILE_KEY_SETTING_DATE",
					false);
		} catch (Exception e) {
			e.printStackTrace();
			isDateSet = false;
		}
		return isDateSet;
	}

	public void setDateSet(Boolean isDateSet) {
		try {
			SharedPreferences settings = getBaseContext()
					.getSharedPreferences("share_qcam",
							Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("SHARE_FILE_KEY_SETTING_DATE", isDateSet);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns -1 when there is no active network, when it is unavailable or on any error;
	 * otherwise it returns the ConnectivityManager type constant, such as TYPE_WIFI or
	 * TYPE_MOBILE.
	 */
	public static int checkNetworkType(Context context) {
		int netType = -1;
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager
					.getActiveNetworkInfo();
			if (activeNetInfo != null && activeNetInfo.isAvailable()) {
				netType = activeNetInfo.getType();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return netType;
	}

	/**
	 * Uses the label from the package manager; if the package lookup fails, it falls back to the
	 * app_name string resource.
	 */
	public String getAppName() {
		String appName = null;
		PackageInfo pkg;
		try {
			pkg = getPackageManager().getPackageInfo(getPackageName(), 0);
			appName = pkg.applicationInfo.loadLabel(getPackageManager())
					.toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			appName = getBaseContext().getResources().getString(R.string.app_name);
		}
		return appName;
	}
}
