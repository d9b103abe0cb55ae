/*
 * Builds one white row: a rounded 40dp avatar on the left, and a column holding the nickname above
 * a grey line of views. The public fields are filled by the details adapter.
 */
package cn.milalia.gui.layouts.port;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.milalia.core.gui.GuiUtils;

import com.mob.tools.gui.AsyncImageView;

/**
 * The author row of the video details: the avatar, the nickname and the views with the video's
 * attributes.
 */
public class SrecVideoDetailsPortBodyListItem0 extends LinearLayout {
	public AsyncImageView ivAvatar;
	public TextView tvNickname;
	public TextView tvViews;

	public SrecVideoDetailsPortBodyListItem0(Context context) {
		super(context);
		int pad = GuiUtils.dipToPixels(12);
		setPadding(pad, pad, pad, pad);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(0xffffffff);
		ivAvatar = new AsyncImageView(context);
		// The rounding of 20dp is half of the avatar's 40dp size.
		ivAvatar.setRound(GuiUtils.dipToPixels(20));
		int size = GuiUtils.dipToPixels(40);
		addView(ivAvatar, new LayoutParams(size, size));
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setPadding(pad, 0, 0, 0);
		// Width 0 with weight 1 gives the text column all the width beside the avatar.
		addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		tvNickname = new TextView(context);
		tvNickname.setTextColor(0xff333333);
		texts.addView(tvNickname);
		tvViews = new TextView(context);
		tvViews.setTextColor(0xff999999);
		texts.addView(tvViews);
	}
}
