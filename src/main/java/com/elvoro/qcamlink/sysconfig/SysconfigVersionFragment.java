/*
 * Shows the app name, its version name and an icon under a navigation bar whose left button leads
 * back to settings. onActivityCreated runs findViews, then initView, then setListener. Each step
 * uses fields set by the step before it. The back button puts a new SysConfigFragment into
 * sysconfig_fragment_container in place of this page.
 */
package com.elvoro.qcamlink.sysconfig;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvoro.qcamlink.R;
import com.elvoro.qcamlink.component.BaseControlFragment;
import com.elvoro.qcamlink.component.ShiningTextView;

/**
 * @description: 系统配置--版本信息Fragment
 * 
 */
public class SysconfigVersionFragment extends BaseControlFragment {

	private static String TAG = "SysconfigVersionFragment";
	private RelativeLayout mNavigationLayout;
	private Button mLeftButton;
	private TextView mTitle;
	private Button mRightButton;
	/**
	 * The layout must declare ShiningTextView for both version text ids, or the casts in findViews
	 * throw a ClassCastException.
	 */
	private ShiningTextView mAppName;
	private ShiningTextView mVersionName;
	private ImageView mVersionIcon;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.sysconfig_version_fragment, parent, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView and setListener both dereference fields set by findViews, so it must run first.
		findViews();
		initView();
		setListener();
	}

	/**
	 * Lookups go through the activity, so this fragment's layout must already be attached. Call it
	 * no earlier than onActivityCreated. The version views are looked up in this page's own view,
	 * because the settings page that it replaces holds the same ids until the replace ends.
	 */
	public void findViews() {
		mVersionIcon = (ImageView) getView().findViewById(R.id.config_version_icon);
		mAppName = (ShiningTextView) getView().findViewById(R.id.config_version_app_name);
		mVersionName = (ShiningTextView) getView().findViewById(R.id.config_version_name);
		// The bar has its own id on this page, so this lookup does not reach the settings page's
		// bar. The base_* ids are then looked up only inside it.
		mNavigationLayout = (RelativeLayout) mActivity.findViewById(R.id.sysconfig_version_navigationbar);
		mLeftButton = (Button) mNavigationLayout.findViewById(R.id.base_left_button);
		mTitle = (TextView) mNavigationLayout.findViewById(R.id.base_navigationbar_title);
		mRightButton = (Button) mNavigationLayout.findViewById(R.id.base_right_button);
		mLeftButton.setBackgroundResource(R.drawable.navigationbar_back_button_selector);
		mTitle.setText(R.string.sysconfig_version);
		mRightButton.setVisibility(View.INVISIBLE);

	}

	/**
	 * Requires findViews to have run. It sets the bar title, back button and hidden right button,
	 * and fills the version name, icon and app name.
	 */
	public void initView() {
		String versionName = "";
		mTitle.setText(R.string.sysconfig_version);
		mLeftButton.setBackgroundResource(R.drawable.navigationbar_back_button_selector);
		mRightButton.setVisibility(View.INVISIBLE);
		try {
			// If the lookup fails, the exception is printed and the version shows as the empty
			// string.
			versionName = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		mVersionName.setText(versionName);
		mVersionIcon.setBackgroundResource(R.drawable.config_version_icon);
		// Here the app name is set from the resource id, whereas the settings page sets it from
		// the resolved string.
		mAppName.setText(R.string.app_name);
		mLeftButton.setBackgroundResource(R.drawable.navigationbar_back_button_selector);
		mTitle.setText(R.string.sysconfig_version);
		mRightButton.setVisibility(View.INVISIBLE);

	}

	/**
	 * Wires only the back button. The version block has no click handling.
	 */
	public void setListener() {
		mLeftButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gotoSysConfigActivity();
			}
		});
		
	}
	/**
	 * Builds a new settings page rather than restoring the one this page replaced, so its check
	 * states come from GlobalApplication again.
	 */
	public void gotoSysConfigActivity() {
		FragmentManager fragmentManager = this.getFragmentManager();
		SysConfigFragment sysConfigFragment = new SysConfigFragment();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.sysconfig_fragment_container, sysConfigFragment, SysConfigFragment.getClassName());
		fragmentTransaction.commit();
	}

	public static String getClassName() {
		return TAG;
	}
}
