/*
 * Hosts the app's three pages in one activity, each page in its own container, with only one
 * container visible at a time. onCreate registers the activity with GlobalApplication and
 * ActivityListManager and asks GlobalApplication to choose the start page. It then wires the three
 * tabs and calls showPage, which the tab clicks also call. showPage toggles container visibility
 * and adds a page's fragment only the first time that page shows, so later switches keep each
 * fragment and its state. Other code reads the current page, the player fragment and the tag of
 * the shown device page through the public getters.
 */
package com.elvoro.qcamlink;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;

import com.elvoro.qcamlink.devicemanager.DeviceListFragment;
import com.elvoro.qcamlink.global.ActivityListManager;
import com.elvoro.qcamlink.global.GlobalApplication;
import com.elvoro.qcamlink.realplay.PlayerFragment;
import com.elvoro.qcamlink.sysconfig.SysConfigMainFragment;
import com.elvoro.qcamlink.util.FinalInfo;

/**
 * The launcher: one container per page (live, devices, settings) and a tab bar. The first page is
 * the live one when GlobalApplication.initWitchViewToShow allows it, else the device page. A
 * page's fragment is made the first time the page shows.
 */
public class MainActivity extends Activity {
	/**
	 * Holds the page last passed to showPage. It stays null until the first showPage in onCreate,
	 * so getIsInPreviewPlayer reads false before then.
	 */
	private FinalInfo.MAIN_ACTIVITY_ENUM mCurPage;
	private PlayerFragment mPlayerFragment;
	/**
	 * Only a flag is kept here, because the device container's content is later swapped by the
	 * device pages' own replace transactions.
	 */
	private Boolean mIsDevicePageMade = false;
	private Boolean mIsConfigPageMade = false;
	private String mWhichConfigFragmentShow = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		GlobalApplication.getInstance().setMainActivity(this);
		ActivityListManager.getInstance().pushActivity(this);
		// Runs before getIsGotoPlayer is read below, and that value picks LIVE or DEVICEMANAGER as
		// the start page.
		GlobalApplication.getInstance().initWitchViewToShow();
		findViewById(R.id.main_tab_live).setOnClickListener(new TabClickListener(FinalInfo.MAIN_ACTIVITY_ENUM.LIVE));
		findViewById(R.id.main_tab_device).setOnClickListener(new TabClickListener(FinalInfo.MAIN_ACTIVITY_ENUM.DEVICEMANAGER));
		findViewById(R.id.main_tab_config).setOnClickListener(new TabClickListener(FinalInfo.MAIN_ACTIVITY_ENUM.CONFIGURE));
		showPage(GlobalApplication.getInstance().getIsGotoPlayer() ? FinalInfo.MAIN_ACTIVITY_ENUM.LIVE
				: FinalInfo.MAIN_ACTIVITY_ENUM.DEVICEMANAGER);
	}

	private class TabClickListener implements View.OnClickListener {
		private FinalInfo.MAIN_ACTIVITY_ENUM mPage;

		TabClickListener(FinalInfo.MAIN_ACTIVITY_ENUM page) {
			mPage = page;
		}

		@Override
		public void onClick(View v) {
			showPage(mPage);
		}
	}

	public void showPage(FinalInfo.MAIN_ACTIVITY_ENUM page) {
		mCurPage = page;
		findViewById(R.id.main_live_container).setVisibility(page == FinalInfo.MAIN_ACTIVITY_ENUM.LIVE ? View.VISIBLE : View.GONE);
		findViewById(R.id.deviceconfig_fragment_container).setVisibility(page == FinalInfo.MAIN_ACTIVITY_ENUM.DEVICEMANAGER ? View.VISIBLE : View.GONE);
		findViewById(R.id.main_config_container).setVisibility(page == FinalInfo.MAIN_ACTIVITY_ENUM.CONFIGURE ? View.VISIBLE : View.GONE);
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		// Only the page being shown can get a new fragment, and only once. For example, LIVE,
		// DEVICEMANAGER, LIVE adds the player once and the device list once, and the third call
		// only toggles visibility.
		if (page == FinalInfo.MAIN_ACTIVITY_ENUM.LIVE && mPlayerFragment == null) {
			mPlayerFragment = new PlayerFragment();
			transaction.add(R.id.main_live_container, mPlayerFragment, PlayerFragment.getClassName());
		} else if (page == FinalInfo.MAIN_ACTIVITY_ENUM.DEVICEMANAGER && !mIsDevicePageMade) {
			mIsDevicePageMade = true;
			transaction.add(R.id.deviceconfig_fragment_container, new DeviceListFragment(), DeviceListFragment.getClassName());
		} else if (page == FinalInfo.MAIN_ACTIVITY_ENUM.CONFIGURE && !mIsConfigPageMade) {
			mIsConfigPageMade = true;
			transaction.add(R.id.main_config_container, new SysConfigMainFragment(), SysConfigMainFragment.getClassName());
		}
		transaction.commit();
	}

	public PlayerFragment getPlayerFragment() {
		return mPlayerFragment;
	}

	/**
	 * True only while LIVE is the current page, even though the player fragment stays alive after
	 * the user leaves that page.
	 */
	public Boolean getIsInPreviewPlayer() {
		return mCurPage == FinalInfo.MAIN_ACTIVITY_ENUM.LIVE;
	}

	/**
	 * Records the tag of the device page on screen; the device's replies find it by this tag.
	 */
	public void setWhichConfigFragmentShow(String tag) {
		mWhichConfigFragmentShow = tag;
	}

	public String getWhichConfigFragmentShow() {
		return mWhichConfigFragmentShow;
	}

	@Override
	public void onBackPressed() {
		// Back leaves through GlobalApplication.exit instead of finishing this activity, whatever
		// page is showing.
		GlobalApplication.getInstance().exit();
	}

	@Override
	protected void onDestroy() {
		// Pops before super.onDestroy, matching the push in onCreate.
		ActivityListManager.getInstance().popActivity(this);
		super.onDestroy();
	}
}
