/*
 * Gives page fragments a MainActivity reference and a Handler on the main looper, so replies that
 * arrive on any thread can be posted to the UI thread.
 */
package com.elvoro.qcamlink.component;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.elvoro.qcamlink.MainActivity;

/**
 * Base of every page fragment: mActivity is set before the subclasses' onActivityCreated bodies
 * run, and mUIHandler posts to the main looper.
 */
public class BaseControlFragment extends Fragment {
	protected MainActivity mActivity;
	protected Handler mUIHandler = new Handler(Looper.getMainLooper());

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The cast requires every host to be MainActivity. Subclasses call super first and only
		// then use mActivity.
		mActivity = (MainActivity) getActivity();
		super.onActivityCreated(savedInstanceState);
	}

	protected void hideSoftInput() {
		InputMethodManager manager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = mActivity.getCurrentFocus();
		// With no input service or no focused view there is no keyboard to hide, so nothing is
		// done.
		if (manager != null && view != null) {
			manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
