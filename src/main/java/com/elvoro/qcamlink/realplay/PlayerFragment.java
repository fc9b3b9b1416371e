/*
 * Inflates the player layout and, once the activity exists, puts a fresh PreviewFragment into its
 * preview container under the PreviewFragment tag. Other pages reach the preview, and through it
 * the player, with getPreviewFragment.
 */
package com.elvoro.qcamlink.realplay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvoro.qcamlink.R;
import com.elvoro.qcamlink.component.BaseControlFragment;

/**
 * The live page: it places the PreviewFragment in its own container.
 */
public class PlayerFragment extends BaseControlFragment {
	private PreviewFragment mPreviewFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.player_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A new preview is created each time the activity is created. The replace removes any
		// earlier one from the container, and the getter returns null until this point.
		mPreviewFragment = new PreviewFragment();
		getFragmentManager().beginTransaction()
				.replace(R.id.player_preview_fragment_container, mPreviewFragment, PreviewFragment.getClassName()).commit();
	}

	public PreviewFragment getPreviewFragment() {
		return mPreviewFragment;
	}

	public static String getClassName() {
		return "PlayerFragment";
	}
}
