/*
 * Caches the Wi-Fi settings and the disk list read from a recorder. Device fills the cache from
 * Live replies and copies it between devices with clone.
 */
package com.elvoro.qcamlink.devicemanager;

import java.util.ArrayList;

/**
 * The recorder's own settings as last fetched: its Wi-Fi and its disks.
 */
public class DeviceRemoteManager {
	private WifiInfo mWifiInfo = new WifiInfo();
	private ArrayList<HDDInfo> mHDDList = new ArrayList<HDDInfo>();

	public WifiInfo getWifiInfo() {
		return mWifiInfo;
	}

	public ArrayList<HDDInfo> getHDDList() {
		return mHDDList;
	}

	/**
	 * Keeps the given list object itself, not a copy.
	 */
	public void setHDDList(ArrayList<HDDInfo> hddList) {
		mHDDList = hddList;
	}

	public void clone(DeviceRemoteManager other) {
		// The three strings are copied into this manager's own WifiInfo, so the two managers do
		// not share a WifiInfo.
		mWifiInfo.set(other.mWifiInfo.mMode, other.mWifiInfo.mSSid, other.mWifiInfo.mPassword);
		// The list is new but its entries are shared. HDDInfo fields are final, so a change made
		// through one manager cannot show up in the other.
		mHDDList = new ArrayList<HDDInfo>(other.mHDDList);
	}

	public static class WifiInfo {
		private String mMode = "";
		private String mSSid = "";
		private String mPassword = "";

		/**
		 * Replaces all three values at once. A partial update has to pass the current values back
		 * in.
		 */
		public void set(String mode, String ssid, String password) {
			mMode = mode;
			mSSid = ssid;
			mPassword = password;
		}

		public String getModeString() {
			return mMode;
		}

		public String getSSid() {
			return mSSid;
		}

		public void setSSid(String ssid) {
			mSSid = ssid;
		}

		public String getPassword() {
			return mPassword;
		}
	}

	/**
	 * One disk: number, capacity and free space in MB, and state (0 normal, other values a fault).
	 */
	public static class HDDInfo {
		public final long mNumber;
		public final long mCapacity;
		public final long mFree;
		public final long mState;

		public HDDInfo(long number, long capacity, long free, long state) {
			mNumber = number;
			mCapacity = capacity;
			mFree = free;
			mState = state;
		}
	}
}
