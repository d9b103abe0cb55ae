/*
 * Stacks two sections vertically. The user row has an 80dp avatar and a nickname that fills the
 * rest of the width. Below it is an 80dp-high local videos row, where the count text is centered
 * over a view that fills the row. The local row starts hidden. Callers fill the public fields,
 * attach click handlers and show the local row.
 */
package cn.milalia.gui.layouts.port;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.milalia.core.gui.GuiUtils;

import com.mob.tools.gui.AsyncImageView;

/**
 * The head of a profile: the user (avatar and nickname; a tap edits the profile), and under it the
 * local videos row (the latest clip behind the count; hidden until bound).
 */
public class SrecProfileMyPort extends LinearLayout {
	/**
	 * Exposed as the whole row, so a click handler covers both the avatar and the nickname.
	 */
	public View userLayout;
	public AsyncImageView ivAvatar;
	public TextView tvNickname;
	public View localVideosLayout;
	public View latestVideoView;
	public TextView tvLocalVideos;

	public SrecProfileMyPort(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(0xffffffff);
		int pad = GuiUtils.dipToPixels(10);

		LinearLayout user = new LinearLayout(context);
		user.setGravity(Gravity.CENTER_VERTICAL);
		user.setPadding(pad, pad, pad, pad);
		userLayout = user;
		addView(user, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		ivAvatar = new AsyncImageView(context);
		int size = GuiUtils.dipToPixels(80);
		user.addView(ivAvatar, new LayoutParams(size, size));
		tvNickname = new TextView(context);
		tvNickname.setTextColor(0xff333333);
		tvNickname.setPadding(pad, 0, pad, 0);
		user.addView(tvNickname, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		FrameLayout local = new FrameLayout(context);
		// Starts GONE, so it takes no space until a caller makes it visible.
		local.setVisibility(GONE);
		localVideosLayout = local;
		addView(local, new LayoutParams(LayoutParams.MATCH_PARENT, GuiUtils.dipToPixels(80)));
		// A plain view that fills the row. The FrameLayout layers the count text on top of it.
		latestVideoView = new View(context);
		local.addView(latestVideoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		tvLocalVideos = new TextView(context);
		tvLocalVideos.setTextColor(0xffffffff);
		// A half-transparent black backing keeps the white count readable over whatever the view
		// behind it shows.
		tvLocalVideos.setBackgroundColor(0x80000000);
		tvLocalVideos.setPadding(pad, 0, pad, 0);
		local.addView(tvLocalVideos, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}
}
