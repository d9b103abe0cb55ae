/*
 * Builds a horizontally scrolling row holding one LinearLayout of avatars. setLikers rebuilds that
 * row from a list of maps, tagging each avatar with the liker's userid. A tap reads the tag back
 * and, unless it is the current user, opens UserProfileDialog with the callback of the
 * VideoDetailActivity given through setActivity. That activity must therefore be set before any
 * avatar can be tapped.
 */
package cn.milalia.gui.layouts.port;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import cn.milalia.core.biz.RecorderSettings;
import cn.milalia.core.gui.GuiUtils;
import cn.milalia.gui.activities.UserProfileDialog;
import cn.milalia.gui.activities.video.VideoDetailActivity;

import com.mob.tools.FakeActivity;
import com.mob.tools.gui.AsyncImageView;
import com.mob.tools.utils.ResHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The likers row: the avatars of the users who liked the video, scrolling sideways; tapping one
 * opens that user's profile.
 */
public class SrecVideoDetailsPortBodyListItem3 extends HorizontalScrollView implements View.OnClickListener {
	private LinearLayout avatars;
	/**
	 * onClick casts this to VideoDetailActivity, so only that activity works here.
	 */
	private FakeActivity activity;

	public SrecVideoDetailsPortBodyListItem3(Context context) {
		super(context);
		setBackgroundColor(0xffffffff);
		avatars = new LinearLayout(context);
		int pad = GuiUtils.dipToPixels(6);
		avatars.setPadding(pad, pad, pad, pad);
		avatars.setMinimumHeight(GuiUtils.dipToPixels(48));
		// A HorizontalScrollView takes a single child, so every avatar goes into this inner row.
		addView(avatars);
	}

	public void setActivity(FakeActivity activity) {
		this.activity = activity;
	}

	public void setLikers(ArrayList<HashMap<String, Object>> likers) {
		// Clearing first means each call replaces the avatars rather than adding to them. A null
		// list leaves the row empty.
		avatars.removeAllViews();
		int size = GuiUtils.dipToPixels(36);
		int resId = ResHelper.getBitmapRes(getContext(), "srec_default_user_icon");
		for (int i = 0; likers != null && i < likers.size(); i++) {
			AsyncImageView avatar = new AsyncImageView(getContext());
			// A rounding of half the 36dp size.
			avatar.setRound(size / 2);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.rightMargin = GuiUtils.dipToPixels(6);
			avatars.addView(avatar, lp);
			avatar.execute((String) likers.get(i).get("avatar"), resId);
			// The userid tag is read back as a String in onClick.
			avatar.setTag(likers.get(i).get("userid"));
			avatar.setOnClickListener(this);
		}
	}

	public void onClick(View v) {
		String userId = (String) v.getTag();
		// Does nothing when the tag is null or equals the current user's id. For example, tapping
		// your own avatar opens no profile.
		if (userId != null && !userId.equals(RecorderSettings.getInstance(getContext()).getUserId())) {
			UserProfileDialog dlg = new UserProfileDialog();
			dlg.setCallback(((VideoDetailActivity) activity).getCallback());
			dlg.setUserId(userId);
			dlg.show(getContext(), null);
		}
	}
}
