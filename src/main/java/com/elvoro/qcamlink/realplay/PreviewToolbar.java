/*
 * Binds the preview toolbar's buttons from the activity's layout, sizes its container to fit the
 * screen beside the player, and forwards taps either to the current preview player or to helper
 * panels. The constructor looks up every view and then attaches the click listeners, so the layout
 * must already be inflated in the activity when it runs. Capture, record, sound and the
 * all-channels and current-channel buttons call straight into the player. PTZ, channel choice and
 * stream choice open a panel only when the player accepts clicks and that panel is not already
 * shown. Other code reads the views and panels back through the getters and updates the two
 * channel buttons' icon and label through the selector setters.
 */
package com.elvoro.qcamlink.realplay;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvoro.qcamlink.MainActivity;
import com.elvoro.qcamlink.R;
import com.elvoro.qcamlink.global.DensityUtil;
import com.elvoro.qcamlink.global.GlobalApplication;

public class PreviewToolbar {
	
	private static String	TAG = "PreviewToolbar";
	
	/**
	 * Source of every view lookup, and the root of the fragment chain that getPreviewPlayer walks.
	 */
	private MainActivity  		mActivity;
	
	private RelativeLayout		mToolBarContainer = null;
	private LinearLayout 		mToolBarBaseLayout = null;
	private LinearLayout 		mToolBarUnderLayout = null;
	
	private LinearLayout mCaptureButtonLayout = null;
	private ImageView mCaptureIcon = null;
	private TextView mCaptureText = null;
	private LinearLayout mPTZButtonLayout = null;
	private ImageView mPTZIcon = null;
	private TextView mPTZText = null;
	private LinearLayout mAllChsButtonLayout = null;
	private ImageView mAllChsIcon = null;
	private TextView mAllChsText = null;
	private LinearLayout mCurChButtonLayout = null;
	private ImageView mCurChIcon = null;
	private TextView mCurChText = null;
	private LinearLayout mSoundButtonLayout = null;
	private ImageView mSoundIcon = null;
	private TextView mSoundText = null;
	private LinearLayout mChannelsLayout = null;
	private ImageView mChannelsIcon = null;
	private TextView mChannelsText = null;
	private LinearLayout mStreamButtonLayout = null;
	private ImageView mStreamIcon = null;
	private TextView mStreamText = null;
	private LinearLayout mRecordButtonLayout = null;
	private ImageView mRecordIcon = null;
	private TextView mRecordText = null;
	private ImageView mPictureIcon = null;
	private TextView mPictureText = null;
	
	/**
	 * Each helper panel is built once in findViews with the same activity, and the getters hand
	 * out these same instances.
	 */
	private	PreviewPTZ				mPreviewPTZ			= null;
	private PreviewChChoose			mPreviewChChoose 	= null;
	private PreviewStream			mPreviewStream 		= null;
	private PreviewPicture			mPreviewPicture		= null;
	
	public PreviewToolbar(MainActivity activity) {
		this.mActivity = activity;
		
		// findViews must run first, because setListener dereferences the button layouts and each
		// listener reads mToolBarContainer's height as it is built.
		findViews();
		setListener();
	}
	
	/**
	 * Each lookup casts to the type the layout must declare for that id, so a mismatch throws
	 * ClassCastException. An id absent from the inflated tree leaves its field null.
	 */
	public void findViews() {
		this.mToolBarContainer = (RelativeLayout) this.mActivity.findViewById(R.id.player_preview_tool_container);
		this.mToolBarBaseLayout = (LinearLayout) this.mActivity.findViewById(R.id.player_preview_toolbar_layout);
		this.mToolBarUnderLayout = (LinearLayout)this.mActivity.findViewById(R.id.preview_toolbar_underbar_layout);
		
		this.mCaptureButtonLayout = (LinearLayout)this.mActivity.findViewById(R.id.preview_toolbar_capture_layout);
		this.mCaptureIcon = (ImageView)this.mActivity.findViewById(R.id.preview_toolbar_capture_icon);
		this.mCaptureText = (TextView)this.mActivity.findViewById(R.id.preview_toolbar_capture_text);
		
		this.mPTZButtonLayout = (LinearLayout)this.mActivity.findViewById(R.id.preview_toolbar_ptz_layout);
		this.mPTZIcon = (ImageView)this.mActivity.findViewById(R.id.preview_toolbar_ptz_icon);
		this.mPTZText = (TextView)this.mActivity.findViewById(R.id.preview_toolbar_ptz_text);
		
		this.mAllChsButtonLayout = (LinearLayout)this.mActivity.findViewById(R.id.preview_toolbar_all_ch_layout);
		this.mAllChsIcon = (ImageView)this.mActivity.findViewById(R.id.preview_toolbar_all_ch_icon);
		this.mAllChsText = (TextView)this.mActivity.findViewById(R.id.preview_toolbar_all_ch_text);
		
		this.mCurChButtonLayout = (LinearLayout)this.mActivity.findViewById(R.id.preview_toolbar_cur_ch_layout);
		this.mCurChIcon = (ImageView)this.mActivity.findViewById(R.id.preview_toolbar_cur_ch_icon);
		this.mCurChText = (TextView)this.mActivity.findViewById(R.id.preview_toolbar_cur_ch_text);
		
		this.mSoundButtonLayout = (LinearLayout)this.mActivity.findViewById(R.id.preview_toolbar_sound_layout);
		this.mSoundIcon = (ImageView)this.mActivity.findViewById(R.id.preview_toolbar_sound_icon);
		this.mSoundText = (TextView)this.mActivity.findViewById(R.id.preview_toolbar_sound_text);
		
		this.mChannelsLayout = (LinearLayout)this.mActivity.findViewById(R.id.preview_toolbar_channels_layout);
		this.mChannelsIcon = (ImageView)this.mActivity.findViewById(R.id.preview_toolbar_channels_icon);
		this.mChannelsText = (TextView)this.mActivity.findViewById(R.id.preview_toolbar_channels_text);
		
		this.mStreamButtonLayout = (LinearLayout)this.mActivity.findViewById(R.id.preview_toolbar_stream_layout);
		this.mStreamIcon = (ImageView)this.mActivity.findViewById(R.id.preview_toolbar_stream_icon);
		this.mStreamText = (TextView)this.mActivity.findViewById(R.id.preview_toolbar_stream_text);
		
		this.mRecordButtonLayout = (LinearLayout)this.mActivity.findViewById(R.id.preview_toolbar_record_layout);
		this.mRecordIcon = (ImageView)this.mActivity.findViewById(R.id.preview_toolbar_record_icon);
		this.mRecordText = (TextView)this.mActivity.findViewById(R.id.preview_toolbar_record_text);
		
		this.mPreviewPTZ = new PreviewPTZ(this.mActivity);
		this.mPreviewChChoose = new PreviewChChoose(this.mActivity);
		this.mPreviewStream = new PreviewStream(this.mActivity);
		this.mPreviewPicture = new PreviewPicture(this.mActivity);
		
	}

	/**
	 * Sizes the toolbar to the space left below the player, at most half the screen width.
	 */
	public void initToolbarHeight() {
		int ToolBarHeight = 0;
		
		// Fixed dp heights of the player's title, bitrate and page strips, converted to pixels for
		// the subtraction below.
		int playerTitleHeight = DensityUtil.dip2px(this.mActivity, 60);
		int playerBitrateHeight =  DensityUtil.dip2px(this.mActivity, 20);
		int playerPageHeight =  DensityUtil.dip2px(this.mActivity, 30);
		
		int screenRealHeight = GlobalApplication.getInstance().getRealHeight();
		int screenWidth = GlobalApplication.getInstance().getScreenWidth();
		
		// The cast requires the container's parent to be a LinearLayout; any other parent type
		// throws ClassCastException here.
		LinearLayout.LayoutParams toolBarContLp = (LinearLayout.LayoutParams) this.mToolBarContainer.getLayoutParams();
		// Integer division floors before doubling, so the cap is always even: a 1082 px width
		// gives 270 * 2 = 540, not 541.
		int maxNotParentH = (screenWidth / 4) * 2;
		int playerOriHeight = GlobalApplication.getInstance().getPlayerHeight();
		int statusbarHeight = GlobalApplication.getInstance().getRealStatusBarHeight();
		boolean isDeviceNavi = false;
		// If the navigation-bar check throws, the exception is dropped and the bar counts as
		// absent, so no navigation height is subtracted.
		try {
			isDeviceNavi  = DensityUtil.checkDeviceHasNavigationBar(this.mActivity);
		} catch (Exception e) {
			
		}
		int navigatbarHeight = 0 ;
		if (isDeviceNavi) {
			navigatbarHeight = DensityUtil.getNavigationBarHeight(this.mActivity);
		}
		// Example at density 3 with no navigation bar: 2340 real height minus 180, 60 and 90 for
		// the strips, 608 for the player and 72 for the status bar leaves 1330 px.
		int realHeight = screenRealHeight - playerTitleHeight - playerBitrateHeight - playerPageHeight 
				- playerOriHeight - statusbarHeight - navigatbarHeight;
		// The smaller of the leftover space and the width cap wins; in the example, 1330 exceeds
		// 540, so the toolbar becomes 540 px tall.
		ToolBarHeight = (realHeight > maxNotParentH) ? maxNotParentH : realHeight;
    	toolBarContLp.height = ToolBarHeight;
		// Reassigning the params is what makes the container request a new layout with the changed
		// height.
		this.mToolBarContainer.setLayoutParams(toolBarContLp);
	}
	
	/**
	 * Call this after the constructor, since it uses the container and panels that findViews set.
	 * The height is applied before the stream and picture panels are initialised.
	 */
	public void initToolbar() {
		this.initToolbarHeight();
		this.mPreviewStream.initPreviewStrem();
		this.mPreviewPicture.initPreivewPicture();
	}
	
	/**
	 * Each button gets its own listener instance, and every instance dispatches by the tapped
	 * view's id.
	 */
	public void setListener() {
		this.mCaptureButtonLayout.setOnClickListener(new ToolBarButtonClickListener());
		this.mPTZButtonLayout.setOnClickListener(new ToolBarButtonClickListener());
		this.mAllChsButtonLayout.setOnClickListener(new ToolBarButtonClickListener());
		this.mCurChButtonLayout.setOnClickListener(new ToolBarButtonClickListener());
		this.mSoundButtonLayout.setOnClickListener(new ToolBarButtonClickListener());
		this.mChannelsLayout.setOnClickListener(new ToolBarButtonClickListener());
		this.mStreamButtonLayout.setOnClickListener(new ToolBarButtonClickListener());
		this.mRecordButtonLayout.setOnClickListener(new ToolBarButtonClickListener());
	}
	
	public class ToolBarButtonClickListener implements View.OnClickListener{
		/**
		 * Read once as each listener is constructed, which requires mToolBarContainer to be found
		 * already.
		 */
		int ToolbarHeight = mToolBarContainer.getHeight();
		@Override
		public void onClick(View v) {
			// An id with no matching case is ignored, so adding a button needs both a listener
			// here and a new case.
			switch(v.getId()) {
			case R.id.preview_toolbar_capture_layout:	
				toolBarCaptureClick();
				break;
			case R.id.preview_toolbar_all_ch_layout:
				toolBarAllChsClick();
				break;
			case R.id.preview_toolbar_record_layout:
				toolBarRecordClick();
				break;
			case R.id.preview_toolbar_ptz_layout:
				toolBarPTZClick();
				break;
			case R.id.preview_toolbar_channels_layout:
				toolBarChChooseClick();
				break;
			case R.id.preview_toolbar_cur_ch_layout:
				toolBarCurChClick();
				break;
			case R.id.preview_toolbar_stream_layout:
				toolBarStreamChooseClick();
				break;
			case R.id.preview_toolbar_sound_layout:
				toolBarSoundClick();
				break;
			}
		}
	}
	
	/**
	 * The player is fetched afresh on each call. A null player turns the tap into a no-op.
	 */
	public void toolBarCaptureClick() {
		if (null != getPreviewPlayer()) {
			getPreviewPlayer().captureButtonClick();
		}
	}
	
	/**
	 * Opens the PTZ panel only while a player exists, accepts clicks and the panel is closed. A
	 * second tap while it is open does nothing. The channel, stream and picture buttons behave the
	 * same way.
	 */
	public void toolBarPTZClick() {
		if (null != getPreviewPlayer() && getPreviewPlayer().getIsAbletoClick()) {
			if (!mPreviewPTZ.getIsPTZopen()) {
				mPreviewPTZ.showPTZLayout();
			} 
		}
	}
	
	/**
	 * Unlike the panel buttons, this and the capture, current-channel, sound and record handlers
	 * skip the getIsAbletoClick check.
	 */
	public void toolBarAllChsClick() {
		if (null != getPreviewPlayer()) {
			getPreviewPlayer().stopAllControl();
		}
	}
	
	public void toolBarCurChClick() {
		if (null != getPreviewPlayer()) {
			getPreviewPlayer().stopCurControl();
		}
	}
	
	public void toolBarSoundClick() {
		if (null != getPreviewPlayer()) {
			getPreviewPlayer().soundButtonClick();
		}
	}
	
	/**
	 * The channel chooser opens only when it is not already shown, so a repeated tap cannot stack
	 * a second open.
	 */
	public void toolBarChChooseClick() {
		if (null != getPreviewPlayer() && getPreviewPlayer().getIsAbletoClick()) {
			if (!mPreviewChChoose.getIsChChooseShow()) {
				mPreviewChChoose.showChsChooseLayout();
			} 
		}
	}
	
	public void toolBarStreamChooseClick() {
		if (null != getPreviewPlayer() && getPreviewPlayer().getIsAbletoClick()) {
			if (!mPreviewStream.getIsStreamLayoutShow()) {
				mPreviewStream.showStreamChooseLayout();
			}
		}
	}
	
	public void toolBarPictureClick() {
		
		if (null != getPreviewPlayer() && getPreviewPlayer().getIsAbletoClick()) {
			if(!mPreviewPicture.getIsPictureLayoutShow())
			{
				mPreviewPicture.showPictureLayout();
			}
		}
	}
	
	public void toolBarRecordClick() {
		if (null != getPreviewPlayer()) {
			getPreviewPlayer().recordButtonClick();
		}
	}
	
	/**
	 * Walks activity, player fragment and preview fragment on every call. The handlers null-check
	 * only the final player, so both fragments must exist whenever a button is tapped.
	 */
	public PreviewPlayer getPreviewPlayer() {
		return this.mActivity.getPlayerFragment().getPreviewFragment().getPreviewPlayer();
	}
	
	/**
	 * Only VISIBLE, INVISIBLE and GONE are applied; any other value leaves the container's current
	 * visibility unchanged.
	 */
	public void setToolBarVisible(int visible) {
		if (visible == View.VISIBLE) {
			mToolBarContainer.setVisibility(View.VISIBLE);
		} else if (visible == View.INVISIBLE) {
			mToolBarContainer.setVisibility(View.INVISIBLE);
		} else if (visible == View.GONE) {
			mToolBarContainer.setVisibility(View.GONE);
		}
	}
	
    /**
     *  all channels start or stop set selector.
     */
    public void setAllChannelsSel(Boolean isSel) {
        // isSel is a boxed Boolean, so null throws NullPointerException on unboxing. true pairs
        // the open selector with the start-all label, and false pairs the close selector with the
        // close-all label.
        if (isSel) {
        	this.mAllChsIcon.setBackgroundResource(R.drawable.toolbar_all_chs_open_selector);
        	this.mAllChsText.setText(R.string.preview_toolbar_start_all);
        } else {
        	this.mAllChsIcon.setBackgroundResource(R.drawable.toolbar_all_chs_close_selector);
        	this.mAllChsText.setText(R.string.preview_toolbar_close_all);
        }
    }

    /**
     * set Video current channel start or stop selector.
     */
    public void setCurChannelSel(Boolean isSel) {
        // The same pairing as setAllChannelsSel, applied to the current-channel icon and text;
        // null likewise fails on unboxing.
        if (isSel) {
        	this.mCurChIcon.setBackgroundResource(R.drawable.toolbar_cur_ch_open_selctor);
        	this.mCurChText.setText(R.string.preview_toolbar_start_cur);
        } else {
        	this.mCurChIcon.setBackgroundResource(R.drawable.toolbar_cur_ch_close_selctor);
        	this.mCurChText.setText(R.string.preview_toolbar_close_cur);
        }
    }
    
    /**
     * Returns the layout found in findViews, or null if the id was not in the inflated tree.
     */
    public LinearLayout getToolBarUnderLayout() {
    	return this.mToolBarUnderLayout;
    }

	public ImageView getCaptureIcon() {
		return mCaptureIcon;
	}

	public ImageView getPTZIcon() {
		return mPTZIcon;
	}

	public ImageView getAllChsIcon() {
		return mAllChsIcon;
	}

	public ImageView getCurChIcon() {
		return mCurChIcon;
	}

	public ImageView getSoundIcon() {
		return mSoundIcon;
	}

	public ImageView getChannelsIcon() {
		return mChannelsIcon;
	}

	public ImageView getStreamIcon() {
		return mStreamIcon;
	}

	public ImageView getRecordIcon() {
		return mRecordIcon;
	}

	public LinearLayout getCaptureButtonLayout() {
		return mCaptureButtonLayout;
	}

	public LinearLayout getPTZButtonLayout() {
		return mPTZButtonLayout;
	}

	public LinearLayout getAllChsButtonLayout() {
		return mAllChsButtonLayout;
	}

	public LinearLayout getCurChButtonLayout() {
		return mCurChButtonLayout;
	}

	public LinearLayout getSoundButtonLayout() {
		return mSoundButtonLayout;
	}

	public LinearLayout getStreamButtonLayout() {
		return mStreamButtonLayout;
	}

	public LinearLayout getRecordButtonLayout() {
		return mRecordButtonLayout;
	}

	public LinearLayout getChannelsLayout() {
		return mChannelsLayout;
	}
	
	/**
	 * Returns the panel created in findViews, shared with this toolbar's own PTZ click handler.
	 */
	public PreviewPTZ getPreviewPTZ() {
		return this.mPreviewPTZ;
	}
	
	public PreviewChChoose getPreviewChChoose() {
		return this.mPreviewChChoose;
	}
	
	public PreviewStream getPreviewStream() {
		return this.mPreviewStream;
	}

	/**
	 * This panel is initialised in initToolbar and opened by toolBarPictureClick, under the same
	 * open-once rule as the other panels.
	 */
	public PreviewPicture getPreviewPicture() {
		return this.mPreviewPicture;
	}
}
