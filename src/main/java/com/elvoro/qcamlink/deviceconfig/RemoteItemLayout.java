/*
 * Builds a settings row in code, with every possible child created once and then shown or hidden
 * by setItemMode. The icon, label, value text, selected mark, check button and arrow are added in
 * that order, and the label takes the free width. Callers choose a mode and then fill the children
 * through the getters.
 */
package com.elvoro.qcamlink.deviceconfig;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvoro.qcamlink.R;

/**
 * One settings row, built in code. Modes: 0 text and a selected mark, 1 text, icon and arrow, 2
 * text and a value, 3 text and a check button. Before a mode is set only the text shows.
 */
public class RemoteItemLayout extends LinearLayout {
	private TextView mTextView;
	private ImageView mIconView;
	private TextView mSelText;
	private TextView mSelView;
	private ImageView mCheckButton;
	private TextView mArrowView;

	public RemoteItemLayout(Context context) {
		this(context, null);
	}

	public RemoteItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);
		// Minimum height of 48 dp converted to pixels; for example, a density of 2.0 gives 96 px.
		setMinimumHeight((int) (48 * getResources().getDisplayMetrics().density));
		mIconView = new ImageView(context);
		mIconView.setImageResource(R.drawable.config_version_icon);
		addView(mIconView);
		mTextView = new TextView(context);
		// Zero width with weight 1 pushes the children added after the label to the row's end.
		addView(mTextView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		mSelText = new TextView(context);
		addView(mSelText);
		mSelView = new TextView(context);
		mSelView.setText(R.string.remote_item_selected);
		mSelView.setTextColor(getResources().getColor(R.color.light_blue));
		addView(mSelView);
		mCheckButton = new ImageView(context);
		mCheckButton.setBackgroundResource(R.drawable.toolbar_button_selector);
		addView(mCheckButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// Minimum size of 32 dp for the check button; for example, a density of 1.5 gives 48 px.
		mCheckButton.setMinimumWidth((int) (32 * getResources().getDisplayMetrics().density));
		mCheckButton.setMinimumHeight((int) (32 * getResources().getDisplayMetrics().density));
		mArrowView = new TextView(context);
		mArrowView.setText(R.string.remote_item_arrow);
		addView(mArrowView);
		// -1 matches no mode, so every optional child starts GONE and only the label shows.
		setItemMode(-1);
	}

	public void setItemMode(int mode) {
		// Each child follows its own rule, so a mode outside 0 to 3 hides all of them.
		mSelView.setVisibility(0 == mode ? View.VISIBLE : View.GONE);
		mIconView.setVisibility(1 == mode ? View.VISIBLE : View.GONE);
		mArrowView.setVisibility(1 == mode ? View.VISIBLE : View.GONE);
		mSelText.setVisibility(2 == mode ? View.VISIBLE : View.GONE);
		mCheckButton.setVisibility(3 == mode ? View.VISIBLE : View.GONE);
	}

	public TextView getTextView() {
		return mTextView;
	}

	public ImageView getIconView() {
		return mIconView;
	}

	public TextView getSelText() {
		return mSelText;
	}

	public View getSelView() {
		return mSelView;
	}

	public View getCheckButton() {
		return mCheckButton;
	}
}
