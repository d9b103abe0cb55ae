package cn.milalia.gui.activities;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.milalia.core.biz.RecorderSettings;
import cn.milalia.core.gui.GuiUtils;
import cn.milalia.core.gui.OrientedActivity;
import cn.milalia.gui.components.panels.UserVideoPagerAdapter;
import cn.milalia.gui.components.port.ProfileVideoAdapter;
import cn.milalia.gui.components.port.SrecVideoListAdapter;
import cn.milalia.gui.components.port.VideoListAdapter;

import com.mob.tools.gui.PagerView;
import com.mob.tools.gui.PullToRequestView;
import com.mob.tools.utils.ResHelper;

import java.util.HashMap;

/**
 * The community home: in portrait the app's videos (SrecVideoListAdapter) in a pull-to-refresh
 * list, one game's videos (VideoListAdapter) when a game is set, or the signed-in user's profile
 * (ProfileVideoAdapter) when asked; in landscape the video grid (UserVideoPagerAdapter) under its
 * sort orders. Pages it opens get it as their host.
 */
public class ActivityHost extends OrientedActivity {
	/**
	 * The index is the order given to gridAdapter; landscape starts at 0.
	 */
	private static final String[] SORT_ORDERS = {"srec_order_newest", "srec_order_like_most", "srec_order_play_most"};
	private HashMap<String, Object> options;
	/**
	 * Null unless setGameInfo ran; then it holds the name, cover URL, download URL and id, in that
	 * order.
	 */
	private String[] game;
	private boolean profile;
	private PullToRequestView listView;
	private SrecVideoListAdapter homeAdapter;
	private UserVideoPagerAdapter gridAdapter;
	private PagerView pager;
	private TextView[] sortButtons;

	public void setOptions(HashMap<String, Object> options) {
		this.options = options;
	}

	public HashMap<String, Object> getOptions() {
		return options;
	}

	/** Shows this game's videos (with its install button) instead of the app's. */
	public void setGameInfo(String gameName, String coverUrl, String downloadUrl, String gameId) {
		game = new String[] {gameName, coverUrl, downloadUrl, gameId};
	}

	/** Shows the signed-in user's profile (ProfileVideoAdapter) in portrait; the sign-in page first when nobody is. */
	public void setProfile(boolean profile) {
		this.profile = profile;
	}

	public ActivityHost getHost() {
		return this;
	}

	public String getUserId() {
		return RecorderSettings.getInstance(activity).getUserId();
	}

	/** The user signed out: the stored profile is dropped. */
	public void onSignOut() {
		// An empty map, not null, is saved as the profile.
		RecorderSettings.getInstance(activity).saveUserProfile(new HashMap<String, Object>());
	}

	/** Sign-in (or another page) ended: the videos are loaded again. */
	public void onResult(HashMap<String, Object> data) {
		reload();
	}

	/** The banners flip only while the home is in front. */
	public void onResume() {
		// homeAdapter is set only in portrait with neither a game nor a profile, so elsewhere
		// these do nothing.
		if (homeAdapter != null) {
			homeAdapter.startGalleryFlip();
		}
	}

	public void onPause() {
		if (homeAdapter != null) {
			homeAdapter.stopGalleryFlip();
		}
	}

	protected void onPortrait() {
		activity.getWindow().setBackgroundDrawable(new ColorDrawable(0xffe8eaeb));
		listView = new PullToRequestView(activity) {
			public boolean dispatchTouchEvent(MotionEvent ev) {
				// Each touch down gives the home adapter its y before the list handles the touch.
				if (ev.getAction() == MotionEvent.ACTION_DOWN && homeAdapter != null) {
					homeAdapter.updatePullDownReady(ev.getY());
				}
				return super.dispatchTouchEvent(ev);
			}
		};
		// A game wins over the profile when both are set, but profile still decides the sign-in
		// check below.
		if (game != null) {
			VideoListAdapter adapter = new VideoListAdapter(listView);
			adapter.setGameInfo(game[0], game[1], game[2], game[3]);
			adapter.setActivity(this);
			listView.setAdapter(adapter);
		} else if (profile) {
			ProfileVideoAdapter adapter = new ProfileVideoAdapter(listView);
			adapter.setActivity(this);
			listView.setAdapter(adapter);
		} else {
			homeAdapter = new SrecVideoListAdapter(listView);
			homeAdapter.setActivity(this);
			listView.setAdapter(homeAdapter);
		}
		activity.setContentView(listView);
		// With no user id, the sign-in page opens instead of a load; its result arrives in
		// onResult, which reloads.
		if (profile && getUserId() == null) {
			LoginActivity login = new LoginActivity();
			login.setOptions(options);
			login.showForResult(activity, null, this);
		} else {
			reload();
		}
	}

	protected void onLandscape() {
		activity.getWindow().setBackgroundDrawable(new ColorDrawable(0xff222222));
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout bar = new LinearLayout(activity);
		bar.setGravity(Gravity.CENTER);
		root.addView(bar);
		sortButtons = new TextView[SORT_ORDERS.length];
		int pad = GuiUtils.dipToPixels(8);
		for (int i = 0; i < SORT_ORDERS.length; i++) {
			final int order = i;
			sortButtons[i] = new TextView(activity);
			sortButtons[i].setText(ResHelper.getStringRes(activity, SORT_ORDERS[i]));
			sortButtons[i].setPadding(pad * 2, pad, pad * 2, pad);
			sortButtons[i].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					setSortOrder(order);
				}
			});
			bar.addView(sortButtons[i]);
		}
		pager = new PagerView(activity);
		root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		gridAdapter = new UserVideoPagerAdapter(activity);
		gridAdapter.setActivity(this);
		pager.setAdapter(gridAdapter);
		activity.setContentView(root);
		setSortOrder(0);
	}

	/**
	 * Highlights the chosen button, then goes back to the first screen before refreshing, so a new
	 * order starts from its top.
	 */
	private void setSortOrder(int order) {
		for (int i = 0; i < sortButtons.length; i++) {
			sortButtons[i].setTextColor(i == order ? 0xff36b0f0 : 0xffffffff);
		}
		gridAdapter.setSortOrder(order);
		pager.setCurrentScreen(0);
		gridAdapter.refresh();
	}

	/**
	 * Neither field is ever cleared, so once listView is set, the portrait list wins over the
	 * grid.
	 */
	private void reload() {
		if (listView != null) {
			listView.performPullingDown(true);
		} else if (gridAdapter != null) {
			gridAdapter.refresh();
		}
	}
}
