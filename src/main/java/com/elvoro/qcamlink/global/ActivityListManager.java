/*
 * Tracks open activities in a static stack: pushActivity appends, popActivity removes the given
 * instance wherever it sits, getCurrentActivity returns the latest, and
 * removeAllActivityAndFinishIt finishes all of them in push order and empties the stack.
 */
package com.elvoro.qcamlink.global;

import android.app.Activity;

import java.util.Stack;

public class ActivityListManager {
	private static ActivityListManager mInstance;
	private static Stack<Activity> mActivities;

	private ActivityListManager() {
		// Creating the singleton resets the static stack, and so does any later call to init.
		init();
	}

	public static ActivityListManager getInstance() {
		if (mInstance == null) {
			mInstance = new ActivityListManager();
		}
		return mInstance;
	}

	public void init() {
		mActivities = new Stack();
	}

	public void popActivity(Activity activity) {
		if (activity != null) {
			mActivities.remove(activity);
		}
	}

	public Activity getCurrentActivity() {
		// Throws NoSuchElementException when the stack is empty.
		return mActivities.lastElement();
	}

	public void pushActivity(Activity activity) {
		if (activity != null) {
			if (mActivities == null) {
				mActivities = new Stack();
			}
			mActivities.add(activity);
		}
	}

	/**
	 * Finishes every tracked activity and clears the stack.
	 */
	public void removeAllActivityAndFinishIt() {
		for (int i = 0; i < mActivities.size(); i++) {
			Activity activity = mActivities.get(i);
			if (activity != null) {
				activity.finish();
			}
		}
		mActivities.clear();
	}
}
