/*
 * Builds the root settings page and wires its actions. Once the activity exists, findViews looks
 * up the rows and the navigation bar, fills the version block, labels and check states, and
 * setListener then attaches the click handlers. The two check buttons flip a flag stored on
 * GlobalApplication and keep their own selected state in step with it. The About and Help rows
 * swap a new page into sysconfig_fragment_container, and the feedback row opens an email chooser.
 * setListener uses fields that findViews sets, so the two must run in that order.
 */
package com.elvoro.qcamlink.sysconfig;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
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
import com.elvoro.qcamlink.deviceconfig.RemoteItemLayout;
import com.elvoro.qcamlink.global.GlobalApplication;

/**
 * @description: 系统配置Fragment
 * 
 */
public class SysConfigFragment extends BaseControlFragment {

	/**
	 * Used as the transaction tag whenever a page puts this fragment into the container, through
	 * getClassName.
	 */
	private static String TAG = "SysConfigFragment";
	private TextView mTitle = null;
	private Button mLeftButton = null;
	private Button mRightButton = null;
	private RelativeLayout mNavigationLayout = null;
	private RemoteItemLayout mWifiLayout = null;
	private RemoteItemLayout mDateLayout = null;
	private RemoteItemLayout mHelpLayout = null;
	private RemoteItemLayout mAboutUsLayout = null;
	private RemoteItemLayout mFeedbackLayout = null;
	private ImageView mVersionIcon = null;
	private TextView mAppName = null;
	private TextView mVersionName = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.sysconfig_fragment, parent, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// setListener calls methods on the row fields that findViews assigns, so reversing these
		// calls would throw a NullPointerException.
		findViews();
		setListener();
	}

	private void findViews() {
		// These lookups search the activity's whole view tree, so this page's layout must already
		// be attached, which holds from onActivityCreated on.
		mHelpLayout = (RemoteItemLayout) mActivity.findViewById(R.id.sysconfig_help_layout);
		mAboutUsLayout = (RemoteItemLayout) mActivity.findViewById(R.id.sysconfig_aboutus_layout);
		mFeedbackLayout = (RemoteItemLayout) mActivity.findViewById(R.id.sysconfig_feedback_layout);
		mWifiLayout = (RemoteItemLayout) mActivity.findViewById(R.id.sysconfig_wifi_set);
		mDateLayout = (RemoteItemLayout) mActivity.findViewById(R.id.sysconfig_date_set);
		mNavigationLayout = (RelativeLayout) mActivity.findViewById(R.id.sysconfig_navigationbar);
		// The buttons and title are searched only inside this page's navigation bar, because the
		// Help and Version pages reuse the same base_* ids inside their own bars.
		mLeftButton = (Button) mNavigationLayout.findViewById(R.id.base_left_button);
		mTitle = (TextView) mNavigationLayout.findViewById(R.id.base_navigationbar_title);
		mRightButton = (Button) mNavigationLayout.findViewById(R.id.base_right_button);
		mTitle.setText(R.string.local_sys_title);
		// Both bar buttons are hidden because this root page has no back or right action.
		mRightButton.setVisibility(View.INVISIBLE);
		mLeftButton.setVisibility(View.INVISIBLE);
		// The version views are looked up in this page's own view: the About page holds the same
		// ids, and both pages are attached while one replaces the other.
		mVersionIcon = (ImageView) getView().findViewById(R.id.config_version_icon);
		mAppName = (TextView) getView().findViewById(R.id.config_version_app_name);
		mVersionName = (TextView) getView().findViewById(R.id.config_version_name);
		// Must come after every lookup above, because initViews dereferences all of these fields.
		initViews();
	}

	public void initViews() {
		// If the package lookup fails, the exception is printed and this empty string is shown as
		// the version.
		String versionName = "";
		try {
			versionName = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String appString = mActivity.getResources().getString(R.string.app_name);
		mVersionName.setText(versionName);
		mVersionIcon.setBackgroundResource(R.drawable.config_version_icon);
		mAppName.setText(appString);
		// The two rows whose check buttons are used below share mode 3, and the three rows opened
		// by a click share mode 1.
		mWifiLayout.setItemMode(3);
		mDateLayout.setItemMode(3);
		mHelpLayout.setItemMode(1);
		mAboutUsLayout.setItemMode(1);
		mFeedbackLayout.setItemMode(1);
		mHelpLayout.getIconView().setVisibility(View.GONE);
		mAboutUsLayout.getIconView().setVisibility(View.GONE);
		mFeedbackLayout.getIconView().setVisibility(View.GONE);
		mWifiLayout.getTextView().setText(R.string.local_wifi_set);
		mDateLayout.getTextView().setText(R.string.local_date_set);
		mHelpLayout.getTextView().setText(R.string.sysconfig_help);
		mAboutUsLayout.getTextView().setText(R.string.sysconfig_aboutus);
		mFeedbackLayout.getTextView().setText(R.string.local_feed_back);
		// Each return to this page builds a new instance, so the check states are always rebuilt
		// from the flags stored on GlobalApplication.
		if (GlobalApplication.getInstance().getWifiSet()) {
			mWifiLayout.getCheckButton().setSelected(true);
		} else {
			mWifiLayout.getCheckButton().setSelected(false);
		}
		if (GlobalApplication.getInstance().getDateSet()) {
			mDateLayout.getCheckButton().setSelected(true);
		} else {
			mDateLayout.getCheckButton().setSelected(false);
		}
	}

	private void setListener() {
		// The handler reads the stored flag, not the view's state, and writes the opposite value
		// to both. For example, a stored true becomes selected false and stored false.
		mWifiLayout.getCheckButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (GlobalApplication.getInstance().getWifiSet()) {
					v.setSelected(false);
					GlobalApplication.getInstance().setWifiSet(false);
				} else {
					v.setSelected(true);
					GlobalApplication.getInstance().setWifiSet(true);
				}
			}
		});
		mDateLayout.getCheckButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (GlobalApplication.getInstance().getDateSet()) {
					v.setSelected(false);
					GlobalApplication.getInstance().setDateSet(false);
				} else {
					v.setSelected(true);
					GlobalApplication.getInstance().setDateSet(true);
				}
			}
		});
		// The whole row takes the click, not just its text or icon.
		mAboutUsLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoAboutFragment();
			}
		});
		mHelpLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoHelpFragment();
			}
		});
		
		mFeedbackLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoFeedbackFragment();
			}
		});

	}

	/**
	 * Swaps the local playback list into the shared container, which removes this page from it.
	 */
	public void gotoLocalRecordListFragment() {

		FragmentManager fragmentManager = this.getFragmentManager();
		PlaybackLocalListFragment playbackLocalListFragment = new PlaybackLocalListFragment();

		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.sysconfig_fragment_container, playbackLocalListFragment, PlaybackLocalListFragment.getClassName());
		fragmentTransaction.commit();
	}

	/**
	 * A new About page is built on every call, and its tag comes from its own getClassName.
	 */
	public void gotoAboutFragment() {

		FragmentManager fragmentManager = this.getFragmentManager();
		SysconfigVersionFragment sysConfigAboutFragment = new SysconfigVersionFragment();

		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.sysconfig_fragment_container, sysConfigAboutFragment, SysconfigVersionFragment.getClassName());
		fragmentTransaction.commit();
	}
	public void gotoHelpFragment() {

		FragmentManager fragmentManager = this.getFragmentManager();
		SysConfigHelpFragment sysConfigHelpFragment = new SysConfigHelpFragment();

		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.sysconfig_fragment_container, sysConfigHelpFragment, SysConfigHelpFragment.getClassName());
		fragmentTransaction.commit();
	}
	
	/**
	 * Builds the feedback email from string resources and lets the user pick the app through a
	 * chooser titled by hintString.
	 */
	public void gotoFeedbackFragment() {
		Resources resources = mActivity.getResources();
		String rec = resources.getString(R.string.local_feed_back_rec_email);
		// EXTRA_EMAIL takes an array of addresses, so the single address is wrapped in one.
		String[] receiver = new String[] { rec };
		String subject = resources.getString(R.string.local_feed_back_subject);
		String content = resources.getString(R.string.local_feed_back_content);
		String hintString = resources.getString(R.string.local_feed_back_choose);
		Intent email = new Intent(android.content.Intent.ACTION_SEND);
		// The message/rfc822 type narrows the chooser to apps that handle email messages.
		email.setType("message/rfc822");
		email.putExtra(Intent.EXTRA_CC, new String[] { "" });
		email.putExtra(Intent.EXTRA_BCC, new String[] { "" });
		email.putExtra(Intent.EXTRA_EMAIL, receiver);
		email.putExtra(Intent.EXTRA_SUBJECT, subject);
		email.putExtra(Intent.EXTRA_TEXT, content);
		startActivity(Intent.createChooser(email, hintString));
	}
	/**
	 * Returns the tag that other pages pass to replace when they show this page.
	 */
	public static String getClassName() {
		return TAG;
	}

}
