package cn.milalia.gui.layouts.port;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mob.tools.gui.AsyncImageView;

/**
 * A comment row. (Compile-only; the video details issue completes it.)
 */
public class SrecVideoDetailsPortBodyListItem4 extends LinearLayout {
	public AsyncImageView ivAvatar;
	public TextView tvNickname;
	public TextView tvTime;
	public TextView tvContent;

	public SrecVideoDetailsPortBodyListItem4(Context context) {
		super(context);
	}
}
