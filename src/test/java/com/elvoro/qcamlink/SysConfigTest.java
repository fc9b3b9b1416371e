/*
 * Tests the settings tab: the two network rows and their effect on the first page, the help, about
 * and feedback entries, and the list of local recordings. openSettings starts the app on Wi-Fi
 * with a recorder and channel 0 and opens the config tab. Each sub-page is left through back,
 * which also asserts that the settings page shows again.
 */
package com.elvoro.qcamlink;

import static com.elvoro.qcamlink.AppTestSupport.PASSWORD;
import static com.elvoro.qcamlink.AppTestSupport.addRecorder;
import static com.elvoro.qcamlink.AppTestSupport.click;
import static com.elvoro.qcamlink.AppTestSupport.setNetwork;
import static com.elvoro.qcamlink.AppTestSupport.settle;
import static com.elvoro.qcamlink.AppTestSupport.shown;
import static com.elvoro.qcamlink.AppTestSupport.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvoro.qcamlink.component.ShiningTextView;
import com.elvoro.qcamlink.deviceconfig.RemoteItemLayout;
import com.elvoro.qcamlink.global.GlobalApplication;
import com.elvoro.qcamlink.sysconfig.SysConfigFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class SysConfigTest {
	private MainActivity mActivity;

	@Before
	public void openSettings() {
		setNetwork(ConnectivityManager.TYPE_WIFI);
		addRecorder(PASSWORD, 0);
		mActivity = start();
		click(mActivity, R.id.main_tab_config);
	}

	/**
	 * Each settings row is a RemoteItemLayout whose check button holds the on/off state in
	 * isSelected.
	 */
	private View checkButton(int rowId) {
		return ((RemoteItemLayout) mActivity.findViewById(rowId)).getCheckButton();
	}

	private void back(int navigationId) {
		// The back button is searched for only inside the given navigation bar, so the button of
		// that sub-page is the one clicked.
		mActivity.findViewById(navigationId).findViewById(R.id.base_left_button).performClick();
		settle();
		assertTrue(shown(mActivity.findViewById(R.id.sysconfig_wifi_set)));
	}

	@Test
	public void networkRowsFlipPersistAndDecideTheFirstPage() {
		// The Wi-Fi row starts on and the date row off; one click on each check button flips it
		// and stores the value in GlobalApplication.
		assertTrue(checkButton(R.id.sysconfig_wifi_set).isSelected());
		assertFalse(checkButton(R.id.sysconfig_date_set).isSelected());
		checkButton(R.id.sysconfig_wifi_set).performClick();
		checkButton(R.id.sysconfig_date_set).performClick();
		assertFalse(GlobalApplication.getInstance().getWifiSet());
		assertTrue(GlobalApplication.getInstance().getDateSet());
		// After a trip to help and back, the rows must still show the flipped values.
		click(mActivity, R.id.sysconfig_help_layout);
		back(R.id.sysconfig_help_navigationbar);
		assertFalse(checkButton(R.id.sysconfig_wifi_set).isSelected());
		assertTrue(checkButton(R.id.sysconfig_date_set).isSelected());
		// With the Wi-Fi row off, a start on Wi-Fi opens the devices; on mobile data the date row
		// being on lets the start open live.
		assertFalse(start().getIsInPreviewPlayer());
		setNetwork(ConnectivityManager.TYPE_MOBILE);
		assertTrue(start().getIsInPreviewPlayer());
	}

	@Test
	public void helpLoadsItsPageAndGoesBack() throws Exception {
		click(mActivity, R.id.sysconfig_help_layout);
		WebView webView = (WebView) mActivity.findViewById(R.id.help_webview);
		// The shadow WebView only records the URL, so the next lines open the asset itself to
		// prove the page exists and has a heading.
		assertEquals("file:///android_asset/help/Help.html", shadowOf(webView).getLastLoadedUrl());
		try (InputStream in = mActivity.getAssets().open("help/Help.html")) {
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("<h1>"));
		}
		back(R.id.sysconfig_help_navigationbar);
	}

	@Test
	public void aboutShowsNameAndVersionAndGoesBack() {
		click(mActivity, R.id.sysconfig_aboutus_layout);
		TextView name = (TextView) mActivity.findViewById(R.id.config_version_name);
		assertTrue(name instanceof ShiningTextView);
		assertEquals("1.0.0", name.getText().toString());
		assertEquals(mActivity.getString(R.string.app_name),
				((TextView) mActivity.findViewById(R.id.config_version_app_name)).getText().toString());
		back(R.id.sysconfig_version_navigationbar);
	}

	@Test
	public void feedbackSendsMailChooser() {
		click(mActivity, R.id.sysconfig_feedback_layout);
		// Feedback starts a chooser that wraps a SEND mail intent, and the checks compare its
		// recipient, subject and body with the app's strings.
		Intent chooser = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "feedback@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(mActivity.getString(R.string.local_feed_back_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(mActivity.getString(R.string.local_feed_back_content), mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	private ListView openLocalList() {
		// The local list is opened by calling the fragment found under its class-name tag rather
		// than by a click, and settle() runs before the list view is looked up.
		SysConfigFragment fragment = (SysConfigFragment) mActivity.getFragmentManager()
				.findFragmentByTag(SysConfigFragment.getClassName());
		fragment.gotoLocalRecordListFragment();
		settle();
		return (ListView) mActivity.findViewById(R.id.playback_local_listview);
	}

	@Test
	public void localRecordingsListAndDeleteFiles() throws Exception {
		// Nothing has created the playback folder yet, so the list starts empty.
		assertEquals(0, openLocalList().getAdapter().getCount());
		back(R.id.playback_local_list_navigationbar);
		File folder = new File(GlobalApplication.getInstance().getPlaybackFilePath());
		// mkdirs returns true only when it created the folder, so this also proves the folder did
		// not exist before.
		assertTrue(folder.mkdirs());
		assertTrue(new File(folder, "a.mp4").createNewFile());
		assertTrue(new File(folder, "b.mp4").createNewFile());
		ListView list = openLocalList();
		assertEquals(2, list.getAdapter().getCount());
		// The adapter builds row 0 directly, which must be a.mp4 of the two files.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("a.mp4", ((TextView) row.findViewById(R.id.playback_local_item_name)).getText().toString());
		// Delete removes the file from disk, and the same adapter drops to one row without the
		// list being reopened.
		row.findViewById(R.id.playback_local_item_delete).performClick();
		assertFalse(new File(folder, "a.mp4").exists());
		assertEquals(1, list.getAdapter().getCount());
		back(R.id.playback_local_list_navigationbar);
	}
}
