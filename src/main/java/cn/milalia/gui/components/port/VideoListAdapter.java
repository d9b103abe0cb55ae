/*
 * Feeds a pull-to-refresh list of videos for one game. Row 0 shows the game's icon, name and
 * install button, the next rows show loaded videos, and a final row loads more while totalCount
 * exceeds the loaded count. onRefresh resets paging and calls loadPage, whose callback appends a
 * page of 20, advances pageIndex and stops the pull animation in onFinish. One shared listener
 * routes clicks on avatar, poster, row and like button to onItemClick, which opens a profile or
 * detail view or sends a like. setGameInfo and setActivity must be called before rows are bound or
 * clicked, since their values are used there.
 */
package cn.milalia.gui.components.port;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.milalia.biz.ApiCallback;
import cn.milalia.biz.InstallManager;
import cn.milalia.biz.MilaLiaApi;
import cn.milalia.core.biz.ErrorLogger;
import cn.milalia.core.biz.RecorderSettings;
import cn.milalia.core.gui.GuiUtils;
import cn.milalia.gui.activities.FAUser;
import cn.milalia.gui.activities.ActivityHost;
import cn.milalia.gui.activities.UserProfileDialog;
import cn.milalia.gui.activities.video.VideoDetailActivity;
import cn.milalia.gui.layouts.SrecPullToRefreshHeader;
import cn.milalia.gui.layouts.port.SrecGameInfoPort;
import cn.milalia.gui.layouts.port.SrecVideoListItemPort;

import com.mob.tools.FakeActivity;
import com.mob.tools.gui.PullToRequestListAdapter;
import com.mob.tools.gui.PullToRequestView;
import com.mob.tools.utils.ResHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class VideoListAdapter extends PullToRequestListAdapter implements FAUser {
	private Context context;

	private String gameName;
	private String coverUrl;
	private String downloadUrl;
	private String gameId;
	private int posterHeight;
	private int avatarRadius;
	private int iconRadius;
	private int iconSize;
	private int padding;
	private FakeActivity activity;
	private ArrayList<HashMap<String, Object>> videos;
	private SrecPullToRefreshHeader pullHeader;
	private int pageIndex;
	private int totalCount;
	private View.OnClickListener gameClickListener;
	private View.OnClickListener videoClickListener;
	private View.OnClickListener loadMoreListener;

	public VideoListAdapter(PullToRequestView parent) {
		super(parent);
		context = parent.getContext();

		videos = new ArrayList<HashMap<String,Object>>();
		// Sizes are converted from dp to pixels once here and reused for every row.
		posterHeight = GuiUtils.dipToPixels(202);
		avatarRadius = GuiUtils.dipToPixels(7);
		padding = GuiUtils.dipToPixels(5);
		iconRadius = GuiUtils.dipToPixels(40);
		iconSize = GuiUtils.dipToPixels(80);
		// A default ColorDrawable is transparent, so the 8dp divider leaves empty gaps between
		// rows.
		setDivider(new ColorDrawable());
		setDividerHeight(GuiUtils.dipToPixels(8));
		getListView().setPadding(0, 0, 0, padding);

		gameClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				installGame(v);
			}
		};
		videoClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				onItemClick(v);
			}
		};
		loadMoreListener = new View.OnClickListener() {
			public void onClick(View v) {
				onLoadMoreClick(v);
			}
		};
	}

	/**
	 * The clicked view is ignored; the install uses downloadUrl from setGameInfo, with
	 * srec_operation_failed set as the callback's error message.
	 */
	private void installGame(View v) {
		InstallManager im = InstallManager.getInstance(context);
		ApiCallback callback = new ApiCallback(context);
		callback.setErrorMessage("srec_operation_failed");
		im.install(downloadUrl, callback);
	}

	private void onItemClick(View v) {
		Object tag = v.getTag();
		SrecVideoListItemPort panel = null;
		HashMap<String, Object> video = null;
		// Avatar, poster and like button carry the row panel as their tag, while the row carries
		// the video map (see bindVideo). Both branches resolve to the same panel and map whichever
		// view was clicked.
		if (tag instanceof SrecVideoListItemPort) {
			panel = (SrecVideoListItemPort) tag;
			video = (HashMap<String, Object>) panel.getTag();
		} else {
			panel = (SrecVideoListItemPort) v;
			video = (HashMap<String, Object>) tag;
		}
		if (v.equals(panel.avatar)) {
			String userId = (String) video.get("userid");
			// No profile opens when the video has no user id or when the avatar belongs to the
			// current user.
			if (userId == null || userId.equals(RecorderSettings.getInstance(context).getUserId())) {
				return;
			}

			UserProfileDialog dialog = new UserProfileDialog();
			// The cast requires the activity passed to setActivity to implement ActivityHost.
			dialog.setHost(((ActivityHost) activity).getHost());
			dialog.setUserId(userId);
			dialog.showForResult(context, null, new FakeActivity() {
				public void onResult(HashMap<String, Object> data) {
					handleResult(data);
				}
			});
		} else if (v.equals(panel) || v.equals(panel.poster)) {
			// Tapping the row or its poster opens the detail view. A null or empty id does
			// nothing, since TextUtils.isEmpty covers both.
			String vid = (String) video.get("id");
			if (TextUtils.isEmpty(vid)) {
				return;
			}

			VideoDetailActivity dialog = new VideoDetailActivity();
			dialog.setHost(((ActivityHost) activity).getHost());
			dialog.setVideoId(vid);
			dialog.showForResult(context, null, new FakeActivity() {
				public void onResult(HashMap<String, Object> data) {
					handleResult(data);
				}
			});
		} else if (v.equals(panel.likeButton)) {
			// Declared final so the anonymous callback can read it.
			final HashMap<String, Object> videoTag = video;

			String vid = (String) video.get("id");
			if (TextUtils.isEmpty(vid)) {
				return ;
			}

			ApiCallback callback = new ApiCallback(context) {
				@Override
				public void onSuccess(Object res) {
					// The count is taken from the video's map, not from the row, which may show
					// another video by now. For example, 12 becomes 13. If parsing fails, the
					// like still counts but the number stays as it was.
					videoTag.put("liked", true);
					try {
						int likes = ResHelper.parseInt(String.valueOf(videoTag.get("likes")));
						videoTag.put("likes", likes + 1);
					} catch (Throwable t) {
						ErrorLogger.getInstance().w(t);
					}
					notifyDataSetChanged();
				}
			};
			callback.setErrorMessage("srec_operation_failed");
			// A like is only sent for videos not yet liked, because bindVideo removes this
			// listener from liked rows.
			MilaLiaApi.likeVideo(vid, callback);
		}
	}

	private void onLoadMoreClick(View v) {
		loadPage();
	}

	/**
	 * An answer is applied only if its pageindex matches the page awaited, so two load-more taps
	 * for the same page apply it once. Because a refresh resets pageIndex to 0, a late answer for
	 * an older page is dropped: with pageIndex at 2, a refresh sets 0, and an answer with pi 2 no
	 * longer matches.
	 */
	private void loadPage() {
		ApiCallback callback = new ApiCallback(context) {
			@Override
			@SuppressWarnings("unchecked")
			public void onSuccess(Object res) {
				HashMap<String, Object> data = (HashMap<String, Object>) res;
				int pi = (Integer) data.get("pageindex");
				if (pi == pageIndex) {
					if (pi == 0) {
						videos.clear();
					}
					pageIndex = pi + 1;
					totalCount = (Integer) data.get("total");
					ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) data.get("list");
					if (list == null) {
						list = new ArrayList<HashMap<String,Object>>();
					}
					videos.addAll(list);
					notifyDataSetChanged();
				}
			}

			@Override
			public void onFinish() {
				// Ends the pull-to-refresh animation started by the header once the request
				// finishes.
				getParent().stopPulling();
			}
		};
		MilaLiaApi.getAppVideos(gameId, pageIndex, 20, 1, callback);
	}

	public void setActivity(FakeActivity activity) {
		this.activity = activity;
	}

	public void setGameInfo(String gameName, String coverUrl, String downloadUrl, String gameId) {
		this.gameName = gameName;
		this.coverUrl = coverUrl;
		this.downloadUrl = downloadUrl;
		this.gameId = gameId;
	}

	public View getHeaderView() {
		pullHeader = new SrecPullToRefreshHeader(context);
		return pullHeader;
	}

	public View getFooterView() {
		return new View(context);
	}

	public void onPullDown(int scrollY) {
		pullHeader.setProgress(scrollY);
	}

	/**
	 * Counters are reset before loading so that the page 0 answer is accepted and replaces the old
	 * videos; the old list stays shown until then.
	 */
	public void onRefresh() {
		pullHeader.showRefreshing();

		pageIndex = 0;
		totalCount = 0;
		loadPage();
	}

	public void onReversed() {
		pullHeader.reverse();
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Position 0 is the game row, so position p maps to videos index p - 1; position 1 is the
	 * first video.
	 */
	public Object getItem(int position) {
		return videos.get(position - 1);
	}

	public int getCount() {
		// Example: 30 total with 20 loaded gives 20 videos, 1 load-more row and 1 game row, 22 in
		// all.
		int count = videos == null ? 0 : videos.size();
		if (totalCount > count) {
			count++;  // for load more
		}
		count ++; // for app info
		return count;
	}

	public int getItemViewType(int position) {
		// With 20 videos loaded, position 0 is type 0, positions 1 to 20 are type 1, and position
		// 21 is type 2.
		return position == 0 ? 0 : (position > videos.size() ? 2 : 1);
	}

	public int getViewTypeCount() {
		return 3;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		switch (getItemViewType(position)) {
		case 0: convertView = getGameInfoView(convertView, parent); break;
		case 1: convertView = getVideoView(position, convertView, parent); break;
		case 2: convertView = getLoadMoreView(convertView, parent); break;
		}
		return convertView;
	}

	private View getGameInfoView(View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new SrecGameInfoPort(context);
		}
		SrecGameInfoPort info = (SrecGameInfoPort) convertView;
		bindGameInfo(info, parent);
		return convertView;
	}

	private void bindGameInfo(SrecGameInfoPort info, ViewGroup parent) {
		info.installButton.setVisibility(View.VISIBLE);
		info.installButton.setOnClickListener(gameClickListener);

		// An 80dp icon with a 40dp corner radius is drawn as a circle.
		info.iconView.getLayoutParams().width = iconSize;
		info.iconView.getLayoutParams().height = iconSize;
		info.iconView.setRound(iconRadius);
		info.iconView.execute(coverUrl, 0);

		info.nameView.setText(gameName);
	}

	private View getVideoView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new SrecVideoListItemPort(context);
		}
		SrecVideoListItemPort panel = (SrecVideoListItemPort) convertView;
		bindVideo(position, panel, parent);
		return panel;
	}

	private void bindVideo(int position, SrecVideoListItemPort panel, ViewGroup parent) {
		// The map is stored on the row so onItemClick can read it back, either from the row itself
		// or through the panel tag of a child view.
		HashMap<String, Object> video = (HashMap<String, Object>) getItem(position);
		panel.setTag(video);

		panel.avatar.setRound(avatarRadius);
		int avatarDefault = ResHelper.getBitmapRes(context, "srec_default_user_icon");
		panel.avatar.execute((String) video.get("avatar"), avatarDefault);
		panel.avatar.setTag(panel);
		panel.avatar.setOnClickListener(videoClickListener);
		panel.nickname.setText((String) video.get("nickname"));
		// createat must be present as a Long and length as an Integer; the casts and unboxing fail
		// otherwise.
		long createAt = (Long) video.get("createat");
		String ago = MilaLiaApi.formatTimeAgo(createAt);
		panel.createdAt.setText(ago);

		panel.poster.getLayoutParams().width = ResHelper.getScreenWidth(context);
		panel.poster.getLayoutParams().height = this.posterHeight;
		panel.poster.setScaleToCropCenter(true);
		panel.poster.execute((String) video.get("poster"), 0);
		panel.poster.setTag(panel);
		panel.poster.setOnClickListener(videoClickListener);

		int length = (Integer) video.get("length");
		panel.durationText.setText(MilaLiaApi.formatDuration(length));

		panel.titleText.setText((String) video.get("title"));

		// String.valueOf and lowercasing accept either a Boolean true or the string "true" in any
		// case; a missing value becomes "null" and counts as not liked.
		String liked = String.valueOf(video.get("liked")).toLowerCase();
		boolean isLiked = "true".equals(liked);
		int likeBackBmp = ResHelper.getBitmapRes(context, isLiked ? "srec_like_liked_back" : "srec_like_back");
		panel.likeButton.setBackgroundResource(likeBackBmp);
		// A video that is already liked gets no click handler here, and loses one kept from an
		// earlier binding, so it cannot be liked twice.
		if (!isLiked) {
			panel.likeButton.setOnClickListener(videoClickListener);
		} else {
			panel.likeButton.setOnClickListener(null);
		}
		panel.likeButton.setTag(panel);
		int likeIconBmp = ResHelper.getBitmapRes(context, isLiked ? "srec_like" : "srec_dislike");
		panel.likeIcon.setBackgroundResource(likeIconBmp);
		panel.likesText.setText(String.valueOf(video.get("likes")));
		// Liked videos show their count in white, others in grey.
		int likeTxtColor = isLiked ? 0xFFFFFFFF : 0xFFBAC0C3;
		panel.likesText.setTextColor(likeTxtColor);

		panel.commentsText.setText(String.valueOf(video.get("comments")));
		panel.viewsText.setText(String.valueOf(video.get("views")));

		// INVISIBLE hides the button but keeps its space in the layout.
		panel.moreButton.setVisibility(View.INVISIBLE);
	}

	private View getLoadMoreView(View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The load-more listener is attached only when the view is created; recycled views
			// keep it.
			TextView tv = new TextView(context);
			tv.setGravity(Gravity.CENTER);
			tv.setOnClickListener(loadMoreListener);
			convertView = tv;
		}
		TextView tvLoadMore = (TextView) convertView;
		if (totalCount <= videos.size()) {
			tvLoadMore.setText("");
			tvLoadMore.setMinHeight(0);
		} else {
			tvLoadMore.setText(ResHelper.getStringRes(context, "srec_click_for_next_page"));
			tvLoadMore.setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiUtils.dipToPixels(14));
			tvLoadMore.setMinHeight(GuiUtils.dipToPixels(48));
		}
		return convertView;
	}

	private void handleResult(HashMap<String, Object> data) {
		boolean changed = false;
		if (data != null) {
			// Only the String "true" under the key "changed" counts as a change.
			changed = "true".equals(data.get("changed"));
		}
		if (changed) {
			// A reported change starts a pull-down refresh of the whole list.
			getParent().performPullingDown(true);
		}
	}

}
