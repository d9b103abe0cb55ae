package cn.milalia.gui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;

import cn.milalia.gui.components.port.ProfileVideoListAdapter;

import com.mob.tools.FakeActivity;
import com.mob.tools.gui.PullToRequestView;

/**
 * Another user's profile (ProfileVideoListAdapter): the user's head and videos, 20 a page. Its
 * result holds "changed" = "true" when a page opened from it changed something. A page shown
 * without a result receiver reports to the callback (a FakeActivity) instead.
 */
public class UserProfileDialog extends FakeActivity {
	private String userId;
	private Object callback;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setHost(ActivityHost host) {
	}

	public void setCallback(Object callback) {
		this.callback = callback;
	}

	public void show(Context context, Intent intent) {
		// callback becomes the result receiver only when it is a FakeActivity; anything else shows
		// the page with no receiver.
		showForResult(context, intent, callback instanceof FakeActivity ? (FakeActivity) callback : null);
	}

	/** The height of this page's window; the video details opened from here take the same. */
	public int getWindowHeight() {
		// The decor view's height is 0 until the window is laid out, so call this only after the
		// page is shown.
		return activity.getWindow().getDecorView().getHeight();
	}

	public void onCreate() {
		activity.getWindow().setBackgroundDrawable(new ColorDrawable(0xffe8eaeb));
		PullToRequestView view = new PullToRequestView(activity);
		ProfileVideoListAdapter adapter = new ProfileVideoListAdapter(view);
		adapter.setUserId(userId);
		adapter.setActivity(this);
		view.setAdapter(adapter);
		activity.setContentView(view);
		// Loads the first page right after the view is set.
		view.performPullingDown(true);
	}
}
