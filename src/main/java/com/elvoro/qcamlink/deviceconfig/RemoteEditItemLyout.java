/*
 * Builds a labeled single-line edit row in code, with a clear button that empties the box when
 * pressed. Callers set the label and read or fill the box through the getters. The clear button
 * starts invisible, and showing it is left to the caller through getClearView.
 */
package com.elvoro.qcamlink.deviceconfig;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvoro.qcamlink.R;

/**
 * A settings row with a label, an edit box and a clear button that empties the box.
 */
public class RemoteEditItemLyout extends LinearLayout {
	private TextView mTextView;
	private EditText mEditText;
	private Button mClearView;

	public RemoteEditItemLyout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);
		mTextView = new TextView(context);
		addView(mTextView);
		mEditText = new EditText(context);
		mEditText.setSingleLine();
		// Zero width with weight 1 lets the box fill the space between the label and the button.
		addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		mClearView = new Button(context);
		mClearView.setText(R.string.remote_item_clear);
		// INVISIBLE keeps the button's space, so the box width does not change when the button is
		// shown.
		mClearView.setVisibility(View.INVISIBLE);
		mClearView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mEditText.setText("");
			}
		});
		addView(mClearView);
	}

	public TextView getTextView() {
		return mTextView;
	}

	public EditText getEditText() {
		return mEditText;
	}

	public View getClearView() {
		return mClearView;
	}
}
