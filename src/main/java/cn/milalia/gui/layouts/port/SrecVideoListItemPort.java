/*
 * Builds a vertical card in three bands: an author bar, a FrameLayout with the poster and a
 * duration label pinned to its bottom right, and a bottom bar with the title, the like group and
 * the counts. Every view is a public field that the owner fills and wires; the constructor only
 * sets "..." on the more button. The text helper makes each wrap-content TextView with 4 dp side
 * padding and adds it to the given parent.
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
 * A video row of the portrait lists: the author (avatar, nickname, time), the poster with the
 * duration over it, the title, and the like button, comment and view counts.
 */
public class SrecVideoListItemPort extends LinearLayout {
	public AsyncImageView avatar;
	public TextView nickname;
	public TextView createdAt;
	public View moreButton;
	public View shareButton;
	public AsyncImageView poster;
	public TextView durationText;
	public TextView titleText;
	public View likeButton;
	public View likeIcon;
	public TextView likesText;
	public TextView commentsText;
	public TextView viewsText;

	public SrecVideoListItemPort(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(0xffffffff);
		int pad = GuiUtils.dipToPixels(8);

		LinearLayout author = new LinearLayout(context);
		author.setGravity(Gravity.CENTER_VERTICAL);
		author.setPadding(pad, pad, pad, pad);
		addView(author);
		avatar = new AsyncImageView(context);
		int size = GuiUtils.dipToPixels(40);
		author.addView(avatar, new LayoutParams(size, size));
		LinearLayout names = new LinearLayout(context);
		names.setOrientation(VERTICAL);
		names.setPadding(pad, 0, 0, 0);
		// Width 0 with weight 1 lets the names column fill the space between the avatar and the
		// more and share views.
		author.addView(names, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		nickname = text(names, 0xff333333);
		createdAt = text(names, 0xff999999);
		moreButton = text(author, 0xff999999);
		((TextView) moreButton).setText("...");
		shareButton = new View(context);
		shareButton.setBackgroundColor(0xff36b0f0);
		// The share view starts GONE, so it takes no room in the bar until the owner makes it
		// visible.
		shareButton.setVisibility(GONE);
		author.addView(shareButton, new LayoutParams(size, size));

		FrameLayout posterFrame = new FrameLayout(context);
		addView(posterFrame);
		poster = new AsyncImageView(context);
		posterFrame.addView(poster, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, GuiUtils.dipToPixels(202)));
		durationText = new TextView(context);
		durationText.setTextColor(0xffffffff);
		durationText.setBackgroundColor(0x80000000);
		durationText.setPadding(pad, 0, pad, 0);
		// FrameLayout draws later children on top, so the duration label added after the 202 dp
		// poster lies over its bottom right corner.
		posterFrame.addView(durationText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.BOTTOM));

		LinearLayout bottom = new LinearLayout(context);
		bottom.setGravity(Gravity.CENTER_VERTICAL);
		bottom.setPadding(pad, pad, pad, pad);
		addView(bottom);
		titleText = text(bottom, 0xff333333);
		((LayoutParams) titleText.getLayoutParams()).weight = 1;
		titleText.getLayoutParams().width = 0;
		LinearLayout like = new LinearLayout(context);
		like.setGravity(Gravity.CENTER_VERTICAL);
		like.setPadding(pad, pad / 2, pad, pad / 2);
		// The whole like group serves as the button, so one click listener on it covers both the
		// icon and the count.
		likeButton = like;
		bottom.addView(like);
		likeIcon = new View(context);
		int icon = GuiUtils.dipToPixels(16);
		like.addView(likeIcon, new LayoutParams(icon, icon));
		likesText = text(like, 0xffbac0c3);
		commentsText = text(bottom, 0xff999999);
		viewsText = text(bottom, 0xff999999);
	}

	private TextView text(LinearLayout parent, int color) {
		TextView tv = new TextView(getContext());
		tv.setTextColor(color);
		tv.setPadding(GuiUtils.dipToPixels(4), 0, GuiUtils.dipToPixels(4), 0);
		parent.addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		return tv;
	}
}
