/*
 * Drives the stream-quality picker in the preview toolbar. It looks up the toolbar views from the
 * activity, wires click and touch listeners, and passes each choice to the PreviewPlayer, which it
 * fetches again through the activity's fragment chain every time it is needed. Selections are the
 * numbers 0 to 3: setChannelStream stores the number on the player and highlights the matching
 * option. The button handlers call streamChangeClick only when the player's current selection
 * differs. The panel slides in and out with 300 ms animations on its y property, and
 * mIsStreamLayoutShow tracks whether it is open.
 */
package com.elvoro.qcamlink.realplay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvoro.qcamlink.MainActivity;
import com.elvoro.qcamlink.R;
import com.elvoro.qcamlink.devicemanager.Channel;

/**
 * Acts as the delegate of its own PreviewCustomSelView, registered in initPreviewStrem.
 */
public class PreviewStream implements PreviewCustomSelView.ICustomDelegate {
	private MainActivity mActivity;

	private LinearLayout mToolbarStreamContainer;
	private RelativeLayout mStreamNavigationBar;
	private RelativeLayout mToolLeftButton;
	private RelativeLayout mToolRightButton;
	private TextView mToolTitle;
	private RelativeLayout mStreamControlFrame;
	private LinearLayout mStreamParentLayout;

	private RelativeLayout mFluentLayout;
	private ImageView mFluentIcon;
	private TextView mFluentText;

	private RelativeLayout mBalanceLayout;
	private ImageView mBalanceIcon;
	private TextView mBalanceText;

	private RelativeLayout mClearLayout;
	private ImageView mClearIcon;
	private TextView mClearText;

	/**
	 * Set to true as soon as showing starts, but back to false only when the hide animation ends,
	 * so it stays true while the panel is sliding away.
	 */
	private Boolean mIsStreamLayoutShow = false;

	private PreviewCustomSelView mPreviewCustomSelView;

	private Channel mChannel;

	private int mStreamSel = 0;

	private static String TAG = "PreviewStream";

	/**
	 * findViews must run before setListener, because the listeners are attached to the views that
	 * findViews looks up.
	 */
	public PreviewStream(MainActivity activity) {
		mActivity = activity;
		findViews();
		setListener();
	}

	public void findViews() {

		mToolbarStreamContainer = (LinearLayout) mActivity
				.findViewById(R.id.player_preview_toolbar_stream_layout);

		mStreamNavigationBar = (RelativeLayout) mActivity
				.findViewById(R.id.preview_toolbar_stream_navigation);

		mToolLeftButton = (RelativeLayout) mStreamNavigationBar
				.findViewById(R.id.preivew_toolbar_fold_layout);

		mToolRightButton = (RelativeLayout) mStreamNavigationBar
				.findViewById(R.id.preivew_toolbar_right_layout);
		// The right button is forced visible because its click opens the custom selection through
		// customButtonClick.
		mToolRightButton.setVisibility(View.VISIBLE);

		mToolTitle = (TextView) mStreamNavigationBar
				.findViewById(R.id.preivew_toolbar_title);
		mToolTitle.setText(R.string.preview_toolbar_stream_title);

		mStreamControlFrame = (RelativeLayout) mActivity
				.findViewById(R.id.mainstream_frame);
		mStreamParentLayout = (LinearLayout) mActivity
				.findViewById(R.id.preview_toolbar_stream_parent_layout);

		mFluentLayout = (RelativeLayout) mActivity
				.findViewById(R.id.preview_toolbar_stream_fluent_layout);
		mFluentIcon = (ImageView) mActivity
				.findViewById(R.id.preview_toolbar_stream_fluent_imag);
		mFluentText = (TextView) mActivity
				.findViewById(R.id.preview_toolbar_stream_fluent_text);

		mBalanceLayout = (RelativeLayout) mActivity
				.findViewById(R.id.preview_toolbar_stream_balance_layout);
		mBalanceIcon = (ImageView) mActivity
				.findViewById(R.id.preview_toolbar_stream_balance_icon);
		mBalanceText = (TextView) mActivity
				.findViewById(R.id.preview_toolbar_stream_balance_text);

		mClearLayout = (RelativeLayout) mActivity
				.findViewById(R.id.preview_toolbar_stream_clear_layout);
		mClearIcon = (ImageView) mActivity
				.findViewById(R.id.preview_toolbar_stream_clear_icon);
		mClearText = (TextView) mActivity
				.findViewById(R.id.preview_toolbar_stream_clear_text);

		// Created once here; getPreviewCustomSelView recreates it only if this field has become
		// null.
		mPreviewCustomSelView = new PreviewCustomSelView(mActivity);
	}

	/**
	 * Resets the player to selection 0, registers this object as delegate before initCustomView
	 * runs, then lets refreshSelStream replace the reset with the focused channel's stored
	 * selection.
	 */
	public void initPreviewStrem() {
		setChannelStream(0);
		mPreviewCustomSelView.setCustomDelegate(this);
		mPreviewCustomSelView.initCustomView();

		refreshSelStream();
	}

	public void refreshSelStream() {
		// With no player, or no focused channel, nothing changes and mChannel keeps whatever
		// channel was set before.
		if (getPreviewPlayer() == null) {
			Log.e(TAG, "getPreviewPlayer is null!!");
			return;
		} else {
				Channel channel = getPreviewPlayer().getFocusPositionChannel();
			if (channel != null) {
				setControlChannel(channel);
				
				// Copies the channel's selection back onto the player and the highlights; a value
				// outside 0 to 3 leaves both as they were.
				if (mChannel.getStreamSel() == 0) {
					setChannelStream(0);
				} else if (1 == mChannel.getStreamSel()) {
					setChannelStream(1);
				} else if (2 == mChannel.getStreamSel()) {
					setChannelStream(2);
				} else if (3 == mChannel.getStreamSel()) {
					setChannelStream(3);
				}

				// show the balance option only when the extended stream is supported
				if (mChannel.getIsSupExtenStream()) {
					mBalanceLayout.setVisibility(View.VISIBLE);
					// The weight sum goes down by one when the balance option is GONE, so the
					// parent no longer keeps a share of its width for it.
					mStreamParentLayout.setWeightSum(4);
				} else {
					mBalanceLayout.setVisibility(View.GONE);
					mStreamParentLayout.setWeightSum(3);
				}
			}
		}
	}

	public void clearButtonClick() {
		if (getPreviewPlayer() == null) {
			Log.e(TAG, "getPreviewPlayer is null!");
			return;
		}
		// The player's selection is set to 2 before streamChangeClick, so the change request runs
		// with the new value; tapping the option that is already active does nothing.
		if (2 != getPreviewPlayer().getStreamSel()) {
			setChannelStream(2);
			getPreviewPlayer().streamChangeClick();
		}
	}

	public void balanceButtonClick() {
		
		// Unlike the other option handlers, this one also requires a control channel, which is
		// only set once refreshSelStream has found a focused channel; a missing channel logs the
		// same player message.
		if (null != getPreviewPlayer() && null != getControlChannel()) {
			if (1 != getPreviewPlayer().getStreamSel()) {
				setChannelStream(1);
				getPreviewPlayer().streamChangeClick();
			}
		} else {
			Log.e(TAG, "getPreviewPlayer is null!");
			return;
		}
	}

	public void customButtonClick() {
		if (getPreviewPlayer() == null) {
			Log.e(TAG, "getPreviewPlayer is null!");
			return;
		}
		// Passed on without a selection check, since the custom choice is handled by the player
		// itself.
		getPreviewPlayer().customClick();
	}

	public void fluentButtonClick() {
		if (getPreviewPlayer() == null) {
			Log.e(TAG, "getPreviewPlayer is null!");
			return;
		}
		if (getPreviewPlayer().getStreamSel() != 0) {
			setChannelStream(0);
			getPreviewPlayer().streamChangeClick();
		}
	}

	public void setChannelStream(int stream) {
		if (getPreviewPlayer() == null) {
			Log.e(TAG, "getPreviewPlayer is null!");
			return;
		}
		// The player is updated before the highlights; with no player, neither the player nor the
		// highlights change.
		getPreviewPlayer().setStreamSel(stream);
		if (stream == 0) {
			mFluentText.setTextColor(mActivity.getResources().getColor(
					R.color.light_blue));
			mBalanceText.setTextColor(mActivity.getResources().getColor(
					R.color.white));
			mClearText.setTextColor(mActivity.getResources().getColor(
					R.color.white));
			mFluentLayout.setSelected(true);
			mBalanceLayout.setSelected(false);
			mClearLayout.setSelected(false);
		} else if (1 == stream) {
			mFluentText.setTextColor(mActivity.getResources().getColor(
					R.color.white));
			mBalanceText.setTextColor(mActivity.getResources().getColor(
					R.color.light_blue));
			mClearText.setTextColor(mActivity.getResources().getColor(
					R.color.white));
			mFluentLayout.setSelected(false);
			mBalanceLayout.setSelected(true);
			mClearLayout.setSelected(false);
		} else if (2 == stream) {
			mFluentText.setTextColor(mActivity.getResources().getColor(
					R.color.white));
			mBalanceText.setTextColor(mActivity.getResources().getColor(
					R.color.white));
			mClearText.setTextColor(mActivity.getResources().getColor(
					R.color.light_blue));
			mFluentLayout.setSelected(false);
			mBalanceLayout.setSelected(false);
			mClearLayout.setSelected(true);
		} else if (3 == stream) {
			mFluentText.setTextColor(mActivity.getResources().getColor(
					R.color.white));
			mBalanceText.setTextColor(mActivity.getResources().getColor(
					R.color.white));
			mClearText.setTextColor(mActivity.getResources().getColor(
					R.color.white));
			mFluentLayout.setSelected(false);
			mBalanceLayout.setSelected(false);
			mClearLayout.setSelected(false);
		}

	}

	public void setControlChannel(Channel channel){
		
		this.mChannel = channel;
	}
	
	public Channel getControlChannel(){
		
		return mChannel;
	}
	
	public PreviewPlayer getPreviewPlayer() {
		PreviewPlayer previewPlayer = null;
		// Any exception along the activity, fragment and player chain, such as a null fragment, is
		// caught and logged, and null is returned; every caller in this class checks for null.
		try {
			previewPlayer = mActivity.getPlayerFragment().getPreviewFragment()
					.getPreviewPlayer();
		} catch (Exception e) {
			Log.e(TAG, "getPreviewPlayer is null!");
		}
		return previewPlayer;
	}

	public void setListener() {
		/****************************** stream ************************************/
		mStreamNavigationBar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Tapping the navigation bar only folds the panel; it never opens it.
				StreamFoldButtonClick();
			}
		});

		mToolRightButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				customButtonClick();
			}
		});

		// Treats a touch as a tap when it moves under 10 pixels on both axes: a press at (100,200)
		// released at (105,208) shows the landscape views, while a release at (115,200) does not.
		mStreamControlFrame.setOnTouchListener(new View.OnTouchListener() {
			float downX = 0, downY = 0;
			float upX = 0, upY = 0;

			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downX = event.getX();
					downY = event.getY();
					break;

				case MotionEvent.ACTION_UP:
					upX = event.getX();
					upY = event.getY();
					if (Math.abs(upX - downX) < 10
							&& Math.abs(upY - downY) < 10 && getPreviewPlayer() != null) {
						getPreviewPlayer().showLandcapeViews();
					}
					break;

				default:
					break;
				}
				// Consuming every event, including ACTION_DOWN, is what lets this listener go on
				// to receive ACTION_UP.
				return true;
			}
		});
		/**** the preview tool frame for the touch event, to stop the parent event ******/
		mToolbarStreamContainer.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		/****************** stream layout event *******************************/
		mFluentLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				fluentButtonClick();
			}
		});

		mBalanceLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				balanceButtonClick();
			}
		});

		mClearLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clearButtonClick();
			}
		});

	}

	public void StreamFoldButtonClick() {
		// Another tap during the hide animation starts a second hide, because the flag is only
		// cleared when the animation ends.
		if (mIsStreamLayoutShow) {
			hideStreamLayout();
		}
	}

	public void showStreamChooseLayout() {
		refreshSelStream();
		mIsStreamLayoutShow = true;

		AnimatorSet bouncer = new AnimatorSet();
		// The container is made visible before it slides from its layout bottom up to y=0, so it
		// can be seen during the movement.
		int translateFrom = mToolbarStreamContainer.getBottom();
		mToolbarStreamContainer.setVisibility(View.VISIBLE);
		ObjectAnimator streamAnimator = ObjectAnimator.ofFloat(
				mToolbarStreamContainer, "y", translateFrom, 0);
		streamAnimator.setDuration(300);
		streamAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);

				if (getPreviewPlayer() != null) {

					// Once the panel is fully open, the player is notified and the highlights are
					// read again from the focused channel.
					getPreviewPlayer().streamButtonClick();
					refreshSelStream();
				}
			}
		});

		bouncer.play(streamAnimator);
		bouncer.start();

	}

	public void hideStreamLayout() {
		AnimatorSet bouncer = new AnimatorSet();
		int translateFrom = mToolbarStreamContainer.getBottom();
		// Runs in the reverse direction from y=0 to the layout bottom; the container becomes
		// INVISIBLE and the flag is cleared only after these 300 ms.
		ObjectAnimator streamAnimator = ObjectAnimator.ofFloat(
				mToolbarStreamContainer, "y", 0, translateFrom);
		streamAnimator.setDuration(300);
		streamAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				mToolbarStreamContainer.setVisibility(View.INVISIBLE);
				mIsStreamLayoutShow = false;
			}
		});

		bouncer.play(streamAnimator);
		bouncer.start();
	}

	public LinearLayout getToolbarStreamContainer() {
		return mToolbarStreamContainer;
	}

	public Boolean getIsStreamLayoutShow() {
		return mIsStreamLayoutShow;
	}

	public void setIsStreamLayoutShow(Boolean isStreamOpen) {
		// Changes only the flag, with no animation and no change to visibility, so callers must
		// keep it in step with the container's real state.
		mIsStreamLayoutShow = isStreamOpen;
	}

	public PreviewCustomSelView getPreviewCustomSelView() {
		if (mPreviewCustomSelView == null) {
			// Rebuilt without a delegate or initCustomView; initPreviewStrem is where those are
			// applied.
			mPreviewCustomSelView = new PreviewCustomSelView(mActivity);
		}

		return mPreviewCustomSelView;
	}

	/**
	 * The height is in pixels. The frame gets fresh layout params with full width, so
	 * any earlier RelativeLayout rules on it are dropped.
	 */
	public void setStreamControlHeight(int height) {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, height);
		mStreamControlFrame.setLayoutParams(layoutParams);
	}

	/**
	 * Delegate callbacks from PreviewCustomSelView; they take no action here.
	 */
	public void confirmButtonClick() {
	}

	public void cancelButtonClick() {
	}

	public LinearLayout getStreamParentLayout() {
		return mStreamParentLayout;
	}
	
	public int getStreamSel(){
		return mStreamSel;
	}

}
