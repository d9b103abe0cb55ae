/*
 * Drives a pull-to-refresh list that shows the signed-in user's profile as row 0, then the user's
 * uploaded videos, then a tap-to-load-more row while more videos remain on the server. A refresh
 * resets paging and fetches the remote profile. It merges that profile into the locally saved one
 * and rebinds the header. It then requests the video list 20 at a time, appending each accepted
 * page to `items`. `items`, `pageIndex` and `totalVideos` are shared by the network callbacks and
 * by `getCount`/`getItemViewType`, so every change to them is followed by `notifyDataSetChanged`.
 * Clicks on the header, video rows and footer all pass through three listeners created once in the
 * constructor. `setActivity` must supply an `ActivityHost` before any click that opens another
 * screen.
 */
package cn.milalia.gui.components.port;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.milalia.biz.ApiCallback;
import cn.milalia.biz.MilaLiaApi;
import cn.milalia.biz.ShareVideoInfo;
import cn.milalia.biz.SharePlatformLoader;
import cn.milalia.biz.SharePlatformLoader.ShareContent;
import cn.milalia.biz.share.ShareListener;
import cn.milalia.biz.SharePlatformLoader.ShareParams;
import cn.milalia.biz.share.SharePlatform;
import cn.milalia.core.biz.ErrorLogger;
import cn.milalia.core.biz.RecorderSettings;
import cn.milalia.core.gui.GuiUtils;
import cn.milalia.gui.activities.ActivityHost;
import cn.milalia.gui.activities.EditProfileActivity;
import cn.milalia.gui.activities.LocalVideosActivity;
import cn.milalia.gui.activities.LoginActivity;
import cn.milalia.gui.activities.FAUser;
import cn.milalia.gui.activities.video.VideoDetailActivity;
import cn.milalia.gui.layouts.SrecPullToRefreshHeader;
import cn.milalia.gui.layouts.port.SrecProfileMyPort;
import cn.milalia.gui.layouts.port.SrecVideoListItemPort;

import com.mob.tools.FakeActivity;
import com.mob.tools.gui.PullToRequestListAdapter;
import com.mob.tools.gui.PullToRequestView;
import com.mob.tools.utils.ResHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class ProfileVideoAdapter extends PullToRequestListAdapter implements FAUser {
	
	private Context context;
	private FakeActivity activity;
	private SrecProfileMyPort profilePort;
	private SrecPullToRefreshHeader refreshHeader;
	
	/**
	 * One map per loaded video in server order; keys read here include id, liked, likes, poster,
	 * shareurl, title, createat and length.
	 */
	private ArrayList<HashMap<String, Object>> items;
	private int totalVideos;
	/**
	 * Index of the next page to request; a response whose pageindex differs is discarded as stale.
	 */
	private int pageIndex;
	/**
	 * Number of local videos counted at the last `bindProfile`, compared with the count returned
	 * by the local videos screen to decide whether to rebind.
	 */
	private int localVideoCount;
	private int posterHeight;
	private int itemAvatarRadius;
	private int listBottomPadding;
	private int profileAvatarRadius;
	/**
	 * Decides whether each row's share button is shown; it is false when no share platform loads
	 * or the loader throws.
	 */
	private boolean shareEnabled;
	
	private OnClickListener headerClickListener;
	private OnClickListener itemClickListener;
	private OnClickListener footerClickListener;
	
	public ProfileVideoAdapter(PullToRequestView parent) {
		super(parent);
		context = parent.getContext();
		// An empty ColorDrawable draws nothing, so rows are separated by a plain 8dp gap.
		setDivider(new ColorDrawable());
		setDividerHeight(GuiUtils.dipToPixels(8));
		items = new ArrayList<HashMap<String,Object>>();
		posterHeight = GuiUtils.dipToPixels(202);
		itemAvatarRadius = GuiUtils.dipToPixels(7);
		listBottomPadding = GuiUtils.dipToPixels(5);
		profileAvatarRadius = GuiUtils.dipToPixels(40);
		getListView().setPadding(0, 0, 0, listBottomPadding);
		// Probing the share platforms once here means each row bind only reads a boolean; any
		// failure just hides sharing.
		try {
			SharePlatformLoader platformLoader = new SharePlatformLoader(context);
			SharePlatform[] platforms = platformLoader.getPlatforms();
			shareEnabled = (platforms != null && platforms.length > 0);
		} catch(Throwable t) {
			ErrorLogger.getInstance().w(t);
			shareEnabled = false;
		}
		// These three listeners are shared by all recycled rows, so binding a row never allocates
		// a listener.
		headerClickListener = new OnClickListener() {
			public void onClick(View v) {
				ProfileVideoAdapter.this.onHeaderClick(v);
			}
		};
		itemClickListener = new OnClickListener() {
			public void onClick(View v) {
				ProfileVideoAdapter.this.onItemClick(v);
			}
		};
		footerClickListener = new OnClickListener() {
			public void onClick(View v) {
				ProfileVideoAdapter.this.onLoadMoreClick(v);
			}
		};
	}
	
	private void onHeaderClick(View v) {
		// The header layout opens profile editing, and its result goes through `handleEditResult`
		// like the video detail screen's result.
		if (v.equals(profilePort.userLayout)) {
			EditProfileActivity activity = new EditProfileActivity();
			// This cast relies on `setActivity` having been given an `ActivityHost`, whose options
			// are passed on to the new screen.
			ActivityHost host = (ActivityHost) this.activity;
			activity.setOptions(host.getOptions());
			activity.showForResult(context, null, new FakeActivity() {
				public void onResult(HashMap<String, Object> data) {
					handleEditResult(data);
				}
			});
		} else if (v.equals(profilePort.localVideosLayout)) {
			LocalVideosActivity activity = new LocalVideosActivity();
			ActivityHost host = (ActivityHost) this.activity;
			activity.setOptions(host.getOptions());
			activity.showForResult(context, null, new FakeActivity() {
				public void onResult(HashMap<String, Object> data) {
					// The header is rebound only when the local video count differs from the one
					// last shown.
					int videos = (Integer) data.get("videos");
					if (localVideoCount != videos) {
						loadCachedProfile();
					}
				}
			});
		}
	}
	
	private void loadCachedProfile() {
		HashMap<String, Object> profile = RecorderSettings.getInstance(context).getUserProfile();
		// `profilePort` exists only after row 0 has been built, so calls made earlier are skipped;
		// `getProfileView` calls this again when it creates the header.
		if (profile != null && profilePort != null) {
			bindProfile(profile);
		}
	}
	
	private void onItemClick(View v) {
		SrecVideoListItemPort port;
		final HashMap<String, Object> item;
		// Poster, like and share buttons are tagged with their row view, whose own tag is the item
		// map, while the row itself is tagged directly with the map; both paths yield the same row
		// and item.
		Object tag = v.getTag();
		if (tag instanceof SrecVideoListItemPort) {
			port = (SrecVideoListItemPort) tag;
			item = (HashMap<String, Object>) port.getTag();
		} else {
			port = (SrecVideoListItemPort) v;
			item = (HashMap<String, Object>) tag;
		}
		
		if (v.equals(port) || v.equals(port.poster)) {
			final String videoId = (String) item.get("id");
			if (TextUtils.isEmpty(videoId)) {
				return;
			}
			
			VideoDetailActivity activity = new VideoDetailActivity();
			ActivityHost host = (ActivityHost) this.activity;
			activity.setOptions(host.getOptions());
			activity.setVideoId(videoId);
			activity.showForResult(this.context, null, new FakeActivity() {
				public void onResult(HashMap<String, Object> data) {
					handleEditResult(data);
				}
			});
		} else if (v.equals(port.likeButton)) {
			final String videoId = (String) item.get("id");
			if (TextUtils.isEmpty(videoId)) {
				return;
			}
			
			// Comparing lowercase strings accepts a Boolean true or any casing of the text "true".
			boolean liked = "true".equals(String.valueOf(item.get("liked")).toLowerCase());
			if (liked) {
				return;
			}
			
			ApiCallback cb = new ApiCallback(context) {
				public void onSuccess(Object res) {
					item.put("liked", true);
					try {
						// The new like count is the item's own count incremented locally
						// instead of refetched; a parse failure leaves "likes" unchanged but
						// still marks the item liked.
						int likes = ResHelper.parseInt(String.valueOf(item.get("likes")));
						item.put("likes", likes + 1);
					} catch (Throwable t) {
						ErrorLogger.getInstance().w(t);
					}
					ProfileVideoAdapter.this.notifyDataSetChanged();
				}
			};
			// Shown when the request fails; on success the item is updated locally without
			// reloading the page.
			cb.setErrorMessage("srec_operation_failed");
			MilaLiaApi.likeVideo(videoId, cb);
		} else if (v.equals(port.shareButton)) {
			shareVideo(item);
		}
	}
	
	private void shareVideo(final HashMap<String, Object> item) {
		try {
			// 整理分享文本
			ShareParams params = new ShareParams();
			int titleRes = ResHelper.getStringRes(context, "srec_share_a_video_clip");
			params.setTitle(context.getString(titleRes));
			final String shareUrl = String.valueOf(item.get("shareurl"));
			final String shareText = item.get("title") + " " + shareUrl;
			params.setText(shareText);
			params.setLinkUrl(shareUrl);
			params.setPageUrl(shareUrl);
			params.setSiteUrl(shareUrl);
			// A poster ending in _1, _2 or _3.jpg loses its last six characters and gets _0_b.jpg,
			// so a/x_2.jpg becomes a/x_0_b.jpg.
			String poster = String.valueOf(item.get("poster"));
			if (poster.endsWith("_1.jpg") || poster.endsWith("_2.jpg") 
					|| poster.endsWith("_3.jpg")) {
				poster = poster.substring(0, poster.length() - 6) + "_0_b.jpg";
			}
			params.setImageUrl(poster);
			// The reassigned local can't be used in the anonymous listener, so a final copy is
			// taken.
			final String finalPoster = poster;
			params.setCallback(new ShareListener() {
				public void onError(SharePlatform p, int state, Throwable t) {
					super.onError(p, state, t);
					ErrorLogger.getInstance().w(t);
					int text = ResHelper.getStringRes(context, "srec_share_failed");
					Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
				}
				
				public void onComplete(SharePlatform p, int state, HashMap<String, Object> res) {
					// 显示成功消息
					int text = ResHelper.getStringRes(context, "srec_share_success");
					Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
					
					try {
						String videoId = null;
						// The video id is the text after the last slash of the share URL, so
						// a/b/123 yields 123; it stays null when the URL has no slash or is empty.
						int n = TextUtils.isEmpty(shareUrl)? -1: shareUrl.lastIndexOf('/');
						if (n > -1) {
							videoId = shareUrl.substring(n + 1);
						}
						String shareId = p.getAccount().getUserId();
						ShareContent sc = new ShareContent();
						sc.setType(6);
						int titleRes = ResHelper.getStringRes(context, "srec_share_a_video_clip");
						sc.setTitle(context.getString(titleRes));
						sc.setText(shareText);
						sc.setLinkUrl(shareUrl);
						sc.setPageUrl(shareUrl);
						sc.setSiteUrl(shareUrl);
						sc.setImageUrl(finalPoster);
						String message = sc.toString();
						SharePlatformLoader platformLoader = new SharePlatformLoader(context);
						// The platform name is mapped to its share code for the report sent to the
						// server.
						String shareCode = platformLoader.getShareCode(p.getName());
						// The success toast has already been shown, so a failure while reporting
						// the share is only logged.
						MilaLiaApi.afterShared(videoId, shareId, shareCode, message, null);
					} catch (Throwable t) {
						ErrorLogger.getInstance().w(t);
					}
				}

				public void onCancel(SharePlatform p, int state) {
					int text = ResHelper.getStringRes(context, "srec_share_cancel");
					Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
				}
			});
			params.show(context);
		} catch (Throwable t) {
			ErrorLogger.getInstance().w(t);
			int text = ResHelper.getStringRes(context, "srec_share_failed");
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}
	
	private void onLoadMoreClick(View v) {
		loadNextPage();
	}
	
	private void loadNextPage() {
		ApiCallback cb = new ApiCallback(context) {
			public void onSuccess(Object res) {
				HashMap<String, Object> map = (HashMap<String, Object>) res;
				int pi = (Integer) map.get("pageindex");
				// Example: a refresh sets `pageIndex` to 0 while page 2 is still in flight, so the
				// late response carrying pageindex 2 is dropped here.
				if (pi != pageIndex) {
					return;
				}
				
				// Clearing only when page 0 arrives keeps the old rows visible during a refresh
				// and replaces them in a single step.
				if (pi == 0) {
					items.clear();
				}
				pageIndex = pi + 1;
				totalVideos = (Integer) map.get("total");
				
				try {
					// 如果视频总数和本地保存的不一致，则更新本地保存的资料
					HashMap<String, Object> profile = RecorderSettings.getInstance(context).getUserProfile();
					// This keeps the saved profile's video count equal to the server total and
					// rebinds the header when they differ; a missing profile or count is only
					// logged.
					if ((Integer) profile.get("videos") != totalVideos) {
						profile.put("videos", totalVideos);
						RecorderSettings.getInstance(context).saveUserProfile(profile);
						loadCachedProfile();
					}
				} catch(Throwable t) {
					ErrorLogger.getInstance().w(t);
				}
				
				ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) map.get("list");
				// A page without a list still updates the total and paging and adds no rows.
				if (list == null) {
					list = new ArrayList<HashMap<String,Object>>();
				}
				items.addAll(list);
				notifyDataSetChanged();
			}
		};
		// The request passes no user id, the current page index and a page size of 20.
		MilaLiaApi.getUserVideoList(null, pageIndex, 20, cb);
	}
	
	public void setActivity(FakeActivity activity) {
		this.activity = activity;
	}
	
	public View getHeaderView() {
		// The header is kept because `onPullDown`, `onRefresh` and `onReversed` all drive it, so
		// `getHeaderView` must run before they do.
		refreshHeader = new SrecPullToRefreshHeader(context);
		return refreshHeader;
	}

	public View getFooterView() {
		// The library's footer is an empty view; loading more is done by the extra list row built
		// in `getLoadMoreView`.
		return new View(context);
	}
	
	public void onPullDown(int progress) {
		refreshHeader.setProgress(progress);
	}
	
	public void onRefresh() {
		refreshHeader.showRefreshing();
		// Zeroing both before the request makes the following `loadNextPage` ask for page 0, whose
		// response then clears `items`.
		pageIndex = totalVideos = 0;
		MilaLiaApi.getProfile(null, new ApiCallback(context) {
			public void onSuccess(Object res) {
				HashMap<String, Object> profile = RecorderSettings.getInstance(context).getUserProfile();
				HashMap<String, Object> remote = (HashMap<String, Object>) res;
				// Remote field names are mapped onto the local keys that `bindProfile` and
				// `loadNextPage` read.
				profile.put("phone", remote.get("phone"));
				profile.put("following", remote.get("followingnum"));
				profile.put("followers", remote.get("followernum"));
				profile.put("videos", remote.get("videonum"));
				profile.put("avatar", remote.get("avatar"));
				RecorderSettings.getInstance(context).saveUserProfile(profile);
				loadCachedProfile();
				// The video list is loaded only after the profile succeeds, and the pull state is
				// ended in `onFinish` instead of in `onSuccess`.
				loadNextPage();
			}
			
			public void onFinish() {
				getParent().stopPulling();
			}
		});
	}
	
	private void handleEditResult(HashMap<String, Object> data) {
		// Nothing happens unless the result reports "changed"; signing out resets paging and opens
		// login with the host as its result receiver, and any other change triggers a pull-down
		// refresh that reaches `onRefresh`.
		if (data != null && "true".equals(String.valueOf(data.get("changed")))) {
			if ("true".equals(String.valueOf(data.get("signout")))) {
				pageIndex = totalVideos = 0;
				ActivityHost host = (ActivityHost) ProfileVideoAdapter.this.activity;
				host.onSignOut();
				LoginActivity activity = new LoginActivity();
				activity.setOptions(host.getOptions());
				activity.showForResult(context, null, host);
			} else {
				getParent().performPullingDown(true);
			}
		}
	}
	
	public void onReversed() {
		refreshHeader.reverse();
	}
	
	private void bindProfile(HashMap<String, Object> profile) {
		// avatar
		profilePort.userLayout.setVisibility(View.VISIBLE);
		profilePort.userLayout.setOnClickListener(headerClickListener);
		// An 80dp avatar with the 40dp radius set in the constructor renders as a circle.
		int px = GuiUtils.dipToPixels(80);
		profilePort.ivAvatar.getLayoutParams().width = px;
		profilePort.ivAvatar.getLayoutParams().height = px;
		profilePort.ivAvatar.setRound(profileAvatarRadius);
		int id = ResHelper.getBitmapRes(context, "srec_default_user_icon");
		profilePort.ivAvatar.execute((String) profile.get("avatar"), id);
		
		// nickname
		profilePort.tvNickname.setText((String) profile.get("nickname"));
		
		// latest video
		localVideoCount = ShareVideoInfo.loadAll().size();
		if (localVideoCount > 0) {
			profilePort.localVideosLayout.setVisibility(View.VISIBLE);
			profilePort.localVideosLayout.setOnClickListener(headerClickListener);
			try {
				// Any failure here, including a view that has not been measured and so has zero
				// size, falls back to a white background.
				int width = profilePort.latestVideoView.getWidth();
				Bitmap bm = ShareVideoInfo.getLatest().getThumbnail(width);
				Bitmap fitBm = fitBitmapToView(bm);
				BitmapDrawable bmDrawable = new BitmapDrawable(context.getResources(), fitBm);
				// `setBackground` exists only from API 16; older releases use the equivalent older
				// method.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					profilePort.latestVideoView.setBackground(bmDrawable);
				} else {
					profilePort.latestVideoView.setBackgroundDrawable(bmDrawable);
				}
			} catch (Throwable t) {
				ErrorLogger.getInstance().w(t);
				profilePort.latestVideoView.setBackgroundColor(0xFFFFFFFF);
			}
			// The plural resource picks the wording for the count, and the count is then filled
			// into that format.
			id = ResHelper.getPluralsRes(context, "srec_there_are_x_local_videos");
			String format = context.getResources().getQuantityString(id, localVideoCount);
			String text = String.format(format, localVideoCount);
			profilePort.tvLocalVideos.setText(text);
		} else {
			profilePort.localVideosLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The bitmap keeps its size, is drawn at the left edge and is centred vertically; for a 300px
	 * view and a 200px bitmap the top offset is 50, and a taller bitmap gets a negative offset,
	 * which trims its top and bottom equally.
	 */
	public Bitmap fitBitmapToView(Bitmap bitmap) throws Throwable {
		int viewWidth = profilePort.latestVideoView.getWidth();
		int viewHeight = profilePort.latestVideoView.getHeight();
		Bitmap fitted = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(fitted);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawBitmap(bitmap, 0, (viewHeight-bitmap.getHeight())/2, paint);
		return fitted;
	}
	
	/**
	 * The count is one profile row at position 0, then one row per loaded video, then one
	 * load-more row while totalVideos exceeds the loaded items, so with 20 of 45 videos loaded the
	 * count is 1 + 20 + 1 = 22. Rows past the loaded items all map to view type 2.
	 */
	public int getCount() {
		int count = items == null? 0: items.size();
		if (totalVideos > count) {
			count++;
		}
		count++;
		return count;
	}

	public Object getItem(int position) {
		// Position 0 is the profile row and has no item, so video rows are shifted down by one.
		return position > 0? items.get(position - 1): null;
	}

	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * These three values must stay in step with `getViewTypeCount`, which returns 3, for view
	 * recycling to work.
	 */
	public int getItemViewType(int position) {
		if (position == 0) {
			return 0; // self profile
		} else if (position <= (items == null? 0: items.size())) {
			return 1; // video item
		}
		return 2; // load next page view
	}
	
	public int getViewTypeCount() {
		return 3;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		switch (getItemViewType(position)) {
		case 0:
			convertView = getProfileView(convertView, parent);
			break;
		case 1:
			convertView = getVideoItemView(position, convertView, parent);
			break;
		case 2:
			convertView = getLoadMoreView(convertView, parent);
			break;
		}
		return convertView;
	}
	
	private View getProfileView(View convertView, ViewGroup parent) {
		// The header is built and bound once; a recycled header is returned unchanged, and later
		// rebinds come from `loadCachedProfile`.
		if (convertView == null) {
			profilePort = new SrecProfileMyPort(context);
			convertView = profilePort;
			loadCachedProfile();
		}
		return convertView;
	}
	
	private View getVideoItemView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new SrecVideoListItemPort(context);
		}
		bindVideoItem(position, (SrecVideoListItemPort) convertView, parent);
		return convertView;
	}
	
	private void bindVideoItem(int position, SrecVideoListItemPort itemPort, ViewGroup parent) {
		final HashMap<String, Object> item = (HashMap<String, Object>) getItem(position);
		// The row is tagged with its map so that clicks resolve back to the item.
		itemPort.setTag(item);
		
		itemPort.avatar.setRound(itemAvatarRadius);
		int id = ResHelper.getBitmapRes(context, "srec_default_user_icon");
		itemPort.avatar.execute((String) item.get("avatar"), id);
		
		itemPort.nickname.setText((String) item.get("nickname"));
		
		// The item must hold createat as a Long and length as an Integer, because both are unboxed
		// directly.
		long time = (Long) item.get("createat");
		itemPort.createdAt.setText(MilaLiaApi.formatTimeAgo(time));
		
		itemPort.poster.getLayoutParams().width = ResHelper.getScreenWidth(context);
		itemPort.poster.getLayoutParams().height = posterHeight;
		itemPort.poster.setScaleToCropCenter(true);
		itemPort.poster.execute((String) item.get("poster"), 0);
		// The poster is tagged with the row view and not the map, which is the first case handled
		// in `onItemClick`.
		itemPort.poster.setTag(itemPort);
		itemPort.poster.setOnClickListener(itemClickListener);
		
		int length = (Integer) item.get("length");
		itemPort.durationText.setText(MilaLiaApi.formatDuration(length));
		
		itemPort.titleText.setText((String) item.get("title"));
		
		boolean liked = "true".equals(String.valueOf(item.get("liked")).toLowerCase());
		id = ResHelper.getBitmapRes(context, liked? "srec_like_liked_back": "srec_like_back");
		itemPort.likeButton.setBackgroundResource(id);
		// A recycled row may still hold the listener it had for an unliked item, in which case
		// `onItemClick` returns early on its own liked check.
		if (!liked) {
			itemPort.likeButton.setOnClickListener(itemClickListener);
		}
		itemPort.likeButton.setTag(itemPort);
		
		id = ResHelper.getBitmapRes(context, liked? "srec_like": "srec_dislike");
		itemPort.likeIcon.setBackgroundResource(id);
		itemPort.likesText.setText(String.valueOf(item.get("likes")));
		itemPort.likesText.setTextColor(liked? 0xFFFFFFFF: 0xFFBAC0C3);
		
		itemPort.commentsText.setText(String.valueOf(item.get("comments")));
		itemPort.viewsText.setText(String.valueOf(item.get("views")));
		// INVISIBLE keeps the button's space, so row layout does not change whether or not sharing
		// is available.
		itemPort.shareButton.setVisibility(shareEnabled ? View.VISIBLE : View.INVISIBLE);
		itemPort.shareButton.setTag(itemPort);
		itemPort.shareButton.setOnClickListener(itemClickListener);
	}
	
	private View getLoadMoreView(View convertView, ViewGroup parent) {
		if (convertView == null) {
			TextView tvLoadMore = new TextView(context);
			convertView = tvLoadMore;
			tvLoadMore.setGravity(Gravity.CENTER);
			tvLoadMore.setOnClickListener(footerClickListener);
		}
		TextView tvLoadMore = (TextView) convertView;
		// When every video is loaded the row shrinks to an empty, zero-minimum-height view;
		// otherwise it shows the next-page prompt at a 48dp minimum height.
		if (totalVideos <= items.size()) {
			tvLoadMore.setText("");
			tvLoadMore.setMinHeight(0);
		} else {
			int id = ResHelper.getStringRes(context, "srec_click_for_next_page");
			tvLoadMore.setText(id);
			// The size is converted to pixels first, so the pixel unit is given explicitly.
			tvLoadMore.setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiUtils.dipToPixels(14));
			tvLoadMore.setMinHeight(GuiUtils.dipToPixels(48));
		}
		return convertView;
	}
	
}
