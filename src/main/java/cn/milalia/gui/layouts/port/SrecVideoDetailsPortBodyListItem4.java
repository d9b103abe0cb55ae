/*
 * Builds a horizontal comment row in code: a 40 dp square avatar, then a vertical text column
 * holding a line with the nickname and time above the content text. The fields are public so the
 * owner fills them after construction; the constructor sets no text.
 */
package cn.milalia.gui.layouts.port;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.milalia.core.gui.GuiUtils;

import com.mob.tools.gui.AsyncImageView;

/**
 * A comment row: the commenter's avatar and nickname, when, and what was said.
 */
public class SrecVideoDetailsPortBodyListItem4 extends LinearLayout {
	public AsyncImageView ivAvatar;
	public TextView tvNickname;
	public TextView tvTime;
	public TextView tvContent;

	public SrecVideoDetailsPortBodyListItem4(Context context) {
		super(context);
		int pad = GuiUtils.dipToPixels(10);
		setPadding(pad, pad, pad, pad);
		setBackgroundColor(0xffffffff);
		ivAvatar = new AsyncImageView(context);
		int size = GuiUtils.dipToPixels(40);
		addView(ivAvatar, new LayoutParams(size, size));
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setPadding(pad, 0, 0, 0);
		// Width 0 with weight 1 gives the column whatever width the avatar leaves, so long content
		// wraps inside the row instead of running past it.
		addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		LinearLayout top = new LinearLayout(context);
		texts.addView(top);
		tvNickname = new TextView(context);
		tvNickname.setTextColor(0xff2378d5);
		top.addView(tvNickname, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		tvTime = new TextView(context);
		tvTime.setTextColor(0xff999999);
		top.addView(tvTime);
		tvContent = new TextView(context);
		tvContent.setTextColor(0xff333333);
		texts.addView(tvContent);
	}
}
