/*
 * Groups a channel's encode selection and its allowed bit rates into nested value holders.
 * EncodeCurentSel keeps a main and a sub EncodeSel, each with a resolution index and an EncodeCFG
 * bit rate. Ability keeps one Profile of bit rates per stream. clone copies every value from
 * another manager into the existing nested objects and gives each profile a new list.
 */
package com.elvoro.qcamlink.devicemanager;

import java.util.ArrayList;

/**
 * A channel's encode settings on the recorder: the current selection (stream 0 main / 1 sub, and
 * for each stream its resolution and bit rate) and the ability (the bit rates each stream allows).
 */
public class ChannelRemoteManager {
	private EncodeCurentSel mEncodeCurentSel = new EncodeCurentSel();
	private Ability mCurAbility = new Ability();

	public EncodeCurentSel getEncodeCurentSel() {
		return mEncodeCurentSel;
	}

	public Ability getCurAbllity() {
		return mCurAbility;
	}

	public void clone(ChannelRemoteManager other) {
		// Existing holders are filled rather than replaced, so objects obtained earlier from the
		// getters see the new values. The bit-rate lists are the exception.
		mEncodeCurentSel.mStreamSel = other.mEncodeCurentSel.mStreamSel;
		mEncodeCurentSel.mMainEncodeSel.clone(other.mEncodeCurentSel.mMainEncodeSel);
		mEncodeCurentSel.mSubEncodeSel.clone(other.mEncodeCurentSel.mSubEncodeSel);
		// Copies into new lists, so later edits to either manager's list do not reach the other. A
		// list fetched earlier from getBitRateArrayList keeps its old contents.
		mCurAbility.mMainProfile.mBitRates = new ArrayList<Long>(other.mCurAbility.mMainProfile.mBitRates);
		mCurAbility.mSubProfile.mBitRates = new ArrayList<Long>(other.mCurAbility.mSubProfile.mBitRates);
	}

	public static class EncodeCurentSel {
		/**
		 * 0 means main and 1 means sub; getSelEncodeSel treats every other value as main.
		 */
		private int mStreamSel = 0;
		private EncodeSel mMainEncodeSel = new EncodeSel();
		private EncodeSel mSubEncodeSel = new EncodeSel();

		public int getStreamSel() {
			return mStreamSel;
		}

		public void setStreamSel(int streamSel) {
			mStreamSel = streamSel;
		}

		public EncodeSel getMainEncodeSel() {
			return mMainEncodeSel;
		}

		public EncodeSel getSubEncodeSel() {
			return mSubEncodeSel;
		}

		/**
		 * The selection of the chosen stream: sub for 1, main otherwise.
		 */
		public EncodeSel getSelEncodeSel() {
			return (1 == mStreamSel) ? mSubEncodeSel : mMainEncodeSel;
		}
	}

	public static class EncodeSel {
		/**
		 * Used as an index into the resolution names on the encode page; 0 by default.
		 */
		private int mResolutionSel = 0;
		private EncodeCFG mEncodeCFG = new EncodeCFG();

		public int getResolutionSel() {
			return mResolutionSel;
		}

		public void setResolutionSel(int resolutionSel) {
			mResolutionSel = resolutionSel;
		}

		public EncodeCFG getEncodeCFG() {
			return mEncodeCFG;
		}

		void clone(EncodeSel other) {
			mResolutionSel = other.mResolutionSel;
			mEncodeCFG.mBitRate = other.mEncodeCFG.mBitRate;
		}
	}

	public static class EncodeCFG {
		/**
		 * Shown and sent as the stream's bit rate. It stays 0 until it is set or cloned.
		 */
		private long mBitRate = 0;

		public long getBitRate() {
			return mBitRate;
		}

		public void setBitRate(long bitRate) {
			mBitRate = bitRate;
		}
	}

	public static class Ability {
		private Profile mMainProfile = new Profile();
		private Profile mSubProfile = new Profile();

		public Profile getMainProfile() {
			return mMainProfile;
		}

		public Profile getSubProfile() {
			return mSubProfile;
		}
	}

	public static class Profile {
		private ArrayList<Long> mBitRates = new ArrayList<Long>();

		/**
		 * Returns the profile's own list, so adding to it changes the profile itself.
		 */
		public ArrayList<Long> getBitRateArrayList() {
			return mBitRates;
		}
	}
}
