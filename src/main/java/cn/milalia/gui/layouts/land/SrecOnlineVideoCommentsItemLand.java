/*
 * Builds a fixed row once: a rounded 32dp avatar on the left, with nickname, time and content
 * stacked in a column beside it. setComment fills the row from a comment map, using the keys
 * avatar, nickname, createat and content.
 */
package cn.milalia.gui.layouts.land;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.milalia.biz.MilaLiaApi;
import cn.milalia.core.gui.GuiUtils;

import com.mob.tools.gui.AsyncImageView;
import com.mob.tools.utils.ResHelper;

import java.util.HashMap;

/**
 * A comment beside the landscape player: the commenter's avatar, nickname and time over the text.
 */
public class SrecOnlineVideoCommentsItemLand extends LinearLayout {
	private AsyncImageView avatar;
	private TextView nickname;
	private TextView time;
	private TextView content;

	public SrecOnlineVideoCommentsItemLand(Context context) {
		super(context);
		int pad = GuiUtils.dipToPixels(8);
		setPadding(pad, pad, pad, pad);
		avatar = new AsyncImageView(context);
		avatar.setRound(GuiUtils.dipToPixels(4));
		int size = GuiUtils.dipToPixels(32);
		addView(avatar, new LayoutParams(size, size));
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setPadding(pad, 0, 0, 0);
		// Width 0 with weight 1 gives the text column all the width beside the avatar.
		addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		// text appends each view in turn, so the column reads nickname, then time, then content.
		nickname = text(texts, 0xff8fc3ff);
		time = text(texts, 0xff999999);
		content = text(texts, 0xffffffff);
	}

	private TextView text(LinearLayout parent, int color) {
		TextView tv = new TextView(getContext());
		tv.setTextColor(color);
		parent.addView(tv);
		return tv;
	}

	public void setComment(HashMap<String, Object> comment) {
		// The default user icon resource is passed to execute together with the avatar address.
		avatar.execute((String) comment.get("avatar"), ResHelper.getBitmapRes(getContext(), "srec_default_user_icon"));
		nickname.setText((String) comment.get("nickname"));
		// createat must hold a Long, because it is cast before formatTimeAgo turns it into a
		// relative time.
		time.setText(MilaLiaApi.formatTimeAgo((Long) comment.get("createat")));
		content.setText((String) comment.get("content"));
	}
}
