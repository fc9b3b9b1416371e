/*
 * Hosts the settings pages: it inflates a layout holding sysconfig_fragment_container and, once
 * the activity exists, puts a new SysConfigFragment into it. The settings, help and version pages
 * then swap one another inside that container through the same fragment manager.
 */
package com.elvoro.qcamlink.sysconfig;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.elvoro.qcamlink.R;
import com.elvoro.qcamlink.component.BaseControlFragment;

/**
 * @description: 系统配置Fragment
 *
 */
public class SysConfigMainFragment extends BaseControlFragment {

	private static String TAG = "SysConfigMainFragment";
	private RelativeLayout mSysconfigContainer = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.sysconfig_main_fragment, parent, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findViews();
		// The container id must already be in the activity's view tree when the transaction runs,
		// which holds once this page's layout is attached.
		initFragment();
	}

	private void findViews() {
		mSysconfigContainer = (RelativeLayout) mActivity.findViewById(R.id.sysconfig_fragment_container);
	}

	private void initFragment() {
		// Uses getFragmentManager, the same manager the child pages use, so their later replace
		// calls act on this same container.
		FragmentManager fragmentManager = this.getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		SysConfigFragment sysConfigFragment = new SysConfigFragment();
		transaction.replace(R.id.sysconfig_fragment_container, sysConfigFragment, SysConfigFragment.getClassName());

		transaction.commit();
	}
	/**
	 * Returns the tag string for this page.
	 */
	public static String getClassName() {
		return TAG;
	}

}
