/*
 * Inflates the preview layout and, once the activity is available, creates the player and the
 * toolbar in that order. It then has the player show the channels saved in GlobalAppManager. The
 * other preview panels reach the player through getPreviewPlayer, which returns null until
 * onActivityCreated has run.
 */
package com.elvoro.qcamlink.realplay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvoro.qcamlink.R;
import com.elvoro.qcamlink.component.BaseControlFragment;
import com.elvoro.qcamlink.global.GlobalAppManager;

/**
 * Holds the preview layout, the PreviewPlayer and the PreviewToolbar. Both are made once the
 * views are attached; the player then plays the selected channels.
 */
public class PreviewFragment extends BaseControlFragment {
	private PreviewPlayer mPreviewPlayer;
	private PreviewToolbar mPreviewToolbar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.player_preview_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The player is created before the toolbar is built, so it already exists when the toolbar
		// initializes.
		mPreviewPlayer = new PreviewPlayer(mActivity);
		mPreviewToolbar = new PreviewToolbar(mActivity);
		mPreviewToolbar.initToolbar();
		// Uses the selection loaded by GlobalAppManager.init, or the latest one set by the
		// channel-choice panel.
		mPreviewPlayer.showChannels(GlobalAppManager.getInstance().getSelChannels());
	}

	public PreviewPlayer getPreviewPlayer() {
		return mPreviewPlayer;
	}

	public PreviewToolbar getPreviewToolbar() {
		return mPreviewToolbar;
	}

	public static String getClassName() {
		return "PreviewFragment";
	}
}
