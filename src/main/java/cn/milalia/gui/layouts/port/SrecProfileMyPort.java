package cn.milalia.gui.layouts.port;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mob.tools.gui.AsyncImageView;

/**
 * The head of a profile. (Compile-only; the profiles issue completes it.)
 */
public class SrecProfileMyPort extends LinearLayout {
	public View userLayout;
	public AsyncImageView ivAvatar;
	public TextView tvNickname;
	public View localVideosLayout;
	public View latestVideoView;
	public TextView tvLocalVideos;

	public SrecProfileMyPort(Context context) {
		super(context);
	}
}
