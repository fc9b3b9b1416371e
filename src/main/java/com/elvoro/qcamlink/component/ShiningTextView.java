/*
 * Declares a TextView subclass that adds no behavior and only passes its XML attributes on to
 * TextView.
 */
package com.elvoro.qcamlink.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ShiningTextView extends TextView {
	public ShiningTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
