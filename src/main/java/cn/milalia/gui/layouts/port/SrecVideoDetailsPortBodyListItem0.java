package cn.milalia.gui.layouts.port;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mob.tools.gui.AsyncImageView;

/**
 * The author row of the video details. (Compile-only; the video details issue completes it.)
 */
public class SrecVideoDetailsPortBodyListItem0 extends LinearLayout {
	public AsyncImageView ivAvatar;
	public TextView tvNickname;
	public TextView tvViews;

	public SrecVideoDetailsPortBodyListItem0(Context context) {
		super(context);
	}
}
