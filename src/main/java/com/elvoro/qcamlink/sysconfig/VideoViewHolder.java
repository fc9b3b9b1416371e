package com.elvoro.qcamlink.sysconfig;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * A plain holder with two ImageView fields and one TextView field, public and visible only within
 * this package.
 */
class VideoViewHolder {
	public ImageView videoIcon;
	public TextView videoFileName;
	public ImageView deleteFileView;
}
