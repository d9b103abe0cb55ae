package cn.milalia.gui.layouts.port;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mob.tools.gui.AsyncImageView;

/**
 * A recommended video row. (Compile-only; the video details issue completes it.)
 */
public class SrecVideoDetailsPortBodyListItem2 extends LinearLayout {
	public AsyncImageView ivPoster;
	public TextView tvLength;
	public TextView tvTitle;
	public TextView tvViews;

	public SrecVideoDetailsPortBodyListItem2(Context context) {
		super(context);
	}
}
