/*
 * Shows the bundled help page in a WebView under a navigation bar whose left button leads back to
 * settings. onActivityCreated looks up and configures the WebView and bar, then attaches the back
 * handler. onStart loads the local help asset, so the page reloads each time the fragment starts.
 * The back button puts a new SysConfigFragment into sysconfig_fragment_container.
 */
package com.elvoro.qcamlink.sysconfig;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvoro.qcamlink.R;
import com.elvoro.qcamlink.component.BaseControlFragment;

import java.util.Locale;

/**
 * @description: 系统配置Fragment
 * 
 */
public class SysConfigHelpFragment extends BaseControlFragment {

	private static String TAG = "SysConfigHelpFragment";
	private RelativeLayout mNavigationLayout;
	private TextView mTitle;
	private Button mLeftButton;
	private Button mRightButton;
	private WebView mWebView = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.sysconfig_help_fragment, parent, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findView();
		// setListener uses mLeftButton, which findView assigns, so it must run second.
		setListener();
	}
	
	
	public void findView() {
		// The lookup goes through the activity, so this layout must be attached first, and the
		// help_webview id must occur only once in the window.
		mWebView = (WebView) this.getActivity().findViewById(R.id.help_webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mNavigationLayout = (RelativeLayout) mActivity.findViewById(R.id.sysconfig_help_navigationbar);
		mLeftButton = (Button) mNavigationLayout.findViewById(R.id.base_left_button);
		mTitle = (TextView) mNavigationLayout.findViewById(R.id.base_navigationbar_title);
		mRightButton = (Button) mNavigationLayout.findViewById(R.id.base_right_button);
		// Unlike the root page, this bar shows its left button, styled as a back button.
		mLeftButton.setBackgroundResource(R.drawable.navigationbar_back_button_selector);
		mTitle.setText(R.string.sysconfig_help);
		mRightButton.setVisibility(View.INVISIBLE);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// Wide viewport together with overview mode fits the page's width to the screen on load,
		// and users can then zoom in.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		
		
	}
	
	
	public void setListener() {
		mLeftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoSysConfigActivity();
			}
		});

		
	}
	@Override
	public void onStart() {
		super.onStart();
		// onStart follows onActivityCreated, so mWebView is already found and configured when the
		// asset loads here.
		if("zh".equals(Locale.getDefault().getLanguage())) {
			mWebView.loadUrl("file:///android_asset/help/Help.html ");
		} else {
			mWebView.loadUrl("file:///android_asset/help/Help.html");
		}
		
	}

	/**
	 * Returns by building a new settings page, which reads its check states again from
	 * GlobalApplication, rather than restoring an earlier instance.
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
