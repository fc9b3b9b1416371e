/*
 * Lays out a progress spinner, a description text and a cancel button in one horizontal row, all
 * built in the constructor so a layout file needs no child views for it. Callers set the text by
 * resource id and attach their own cancel handler through getCancelView, since the button has none
 * of its own.
 */
package com.elvoro.qcamlink.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with a description and a cancel button, built in code.
 */
public class BaseCancelProgressbar extends LinearLayout {
	private TextView mDesText;
	private Button mCancelView;

	public BaseCancelProgressbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);
		addView(new ProgressBar(context));
		mDesText = new TextView(context);
		// Zero width with weight 1 lets the text take the space left between the spinner and the
		// button.
		addView(mDesText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		mCancelView = new Button(context);
		mCancelView.setText(android.R.string.cancel);
		addView(mCancelView);
	}

	public void setProgressBarDesText(int resId) {
		mDesText.setText(resId);
	}

	public View getCancelView() {
		return mCancelView;
	}
}
