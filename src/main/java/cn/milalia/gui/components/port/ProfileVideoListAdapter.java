/*
 * Drives a pull-to-refresh list that shows a user's profile header, that user's videos and a
 * load-more row. A refresh resets paging, fetches the profile and then asks for page 0 of videos.
 * Each later load asks for the next page of 20, and a reply is kept only when its page index
 * equals the expected one. The row count and row types follow from the list size and the server
 * total. setActivity, setUserId and getHeaderView must run before refresh or pull callbacks,
 * because those fields are used without null checks.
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
import cn.milalia.biz.MilaLiaApi;
import cn.milalia.core.biz.ErrorLogger;
import cn.milalia.core.gui.GuiUtils;
import cn.milalia.gui.activities.FAUser;
import cn.milalia.gui.activities.UserProfileDialog;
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

/**
 * 个人页面中的竖版视频列表适配器
 * 包含三种类型的内容，依次为：
 *  1. 头部主页面 一个
 *  2. 视频列表 几个
 *  3. 加载更多的点击按钮 一个
 */
public class ProfileVideoListAdapter extends PullToRequestListAdapter implements FAUser {
	
	private Context context;
	private HashMap<String, Object> profileInfo;// 个人信息
	private ArrayList<HashMap<String,Object>> videos;// 视频列表
	private FakeActivity activity;
	private String userId;
	/**
	 * Next page to request, reset to 0 on refresh and advanced by one after each accepted reply.
	 */
	private int pageIndex;
	/**
	 * Zero hides the load-more row, since that row appears only while this exceeds the list size.
	 */
	private int totalCount;// 总数，服务器端发来的总数
	
	private int posterHeight;// 缩略图高度
	private int avatarRadius;// 视频列表中作者头像的圆角大小
	private int listPaddingBottom;// 列表的底部内边距
	private int profileAvatarRadius;
	
	private SrecPullToRefreshHeader header;
	private SrecProfileMyPort profileView;
	private View.OnClickListener itemClickListener;
	private View.OnClickListener loadMoreListener;
	
	public ProfileVideoListAdapter(PullToRequestView parent) {
		super(parent);
		this.context = parent.getContext();
		setDivider(new ColorDrawable());
		setDividerHeight(GuiUtils.dipToPixels(8));
		videos = new ArrayList<HashMap<String,Object>>();
		posterHeight = GuiUtils.dipToPixels(202);
		avatarRadius = GuiUtils.dipToPixels(7);
		listPaddingBottom = GuiUtils.dipToPixels(5);
		profileAvatarRadius = GuiUtils.dipToPixels(40);
		getListView().setPadding(0, 0, 0, listPaddingBottom);
		itemClickListener = new View.OnClickListener() {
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
	
	private void onItemClick(View v) {
		// The poster and like button carry their row view as tag, and the row carries its data
		// map, so either kind of click resolves to the same row and data.
		Object tag = v.getTag();
		HashMap<String, Object> info = null;
		SrecVideoListItemPort item = null;
		if (tag instanceof SrecVideoListItemPort) {
			item = (SrecVideoListItemPort) tag;
			info = (HashMap<String, Object>) item.getTag();
		} else {
			item = (SrecVideoListItemPort) v;
			info = (HashMap<String, Object>) tag;
		}
		if (v.equals(item) || v.equals(item.poster)) {
			final String id = (String) info.get("id");
			if (!TextUtils.isEmpty(id)) {
				// 打开视频详情页面
 				VideoDetailActivity videoDetail = new VideoDetailActivity();
   				// The activity given to setActivity must be a UserProfileDialog, or this cast
   				// throws.
   				videoDetail.setWindowHeight(((UserProfileDialog) activity).getWindowHeight());
				videoDetail.setVideoId(id);
				videoDetail.showForResult(context, null, new FakeActivity() {
					@Override
					public void onResult(HashMap<String, Object> data) {
						onProfileChanged(data);
					}
				});
			}
		} else if (v.equals(item.likeButton)) {
			// 点赞
			final HashMap<String, Object> finiInfo = info;
			final String videoId = (String) info.get("id");
			if (!TextUtils.isEmpty(videoId)) {
				ApiCallback callback = new ApiCallback(context) {
					@Override
					public void onSuccess(Object result) {
						// The map is changed in place; rebinding then shows the liked style and
						// removes the like listener.
						finiInfo.put("liked", true);
						try {
							// The new like count is the video's own count plus one; if it cannot
							// be parsed, only the liked flag changes.
							int like = ResHelper.parseInt(String.valueOf(finiInfo.get("likes")));
							finiInfo.put("likes", like + 1);
						} catch (Throwable t) {ErrorLogger.getInstance().w(t);}
						notifyDataSetChanged();
					}
				};
				callback.setErrorMessage("srec_operation_failed");
				MilaLiaApi.likeVideo(videoId, callback);
			}
		}
	}
	
	private void onLoadMoreClick(View v) {
		loadVideos();
	}
	
	public void loadVideos() {
		ApiCallback callback = new ApiCallback(context) {
			public void onSuccess(Object resp) {
				HashMap<String, Object> data = (HashMap<String, Object>) resp;
				// Two quick load-more taps both ask for page 1; the first reply moves pageIndex to
				// 2, so the second reply (pageindex 1) is ignored.
				int pageIndex = (Integer) data.get("pageindex");
				if (pageIndex == ProfileVideoListAdapter.this.pageIndex) {
					// The old list is cleared only when page 0 arrives, so the old rows stay
					// visible until then.
					if (pageIndex == 0) {
						ProfileVideoListAdapter.this.videos.clear();
					}
					ProfileVideoListAdapter.this.pageIndex = pageIndex + 1;
					totalCount = (Integer) data.get("total");
					try {
						// Keeps the header's video count in step with the server total; a null
						// profile or a missing or non-Integer count is only logged, and the page
						// is still added.
						int originalCount = (Integer) profileInfo.get("videonum");
						if (originalCount != totalCount) {
							profileInfo.put("videonum", totalCount);
							updateProfile();
						}
					} catch (Throwable t) {
						ErrorLogger.getInstance().w(t);
					}
					ArrayList<HashMap<String,Object>> list = (ArrayList<HashMap<String,Object>>) data.get("list");
					// A missing list still advances the page and updates the total.
					if (list == null) {
						list = new ArrayList<HashMap<String,Object>>();
					}
					videos.addAll(list);
					notifyDataSetChanged();
				}
			}
		};
		MilaLiaApi.getUserVideoList(userId, pageIndex, 20, callback);
	}
	
	private void updateProfile() {
		// The header row may not be built yet; getProfileItemView binds the profile when it
		// creates that row.
		if (profileInfo != null && profileView != null) {
			bindProfile(profileInfo);
		}
	}
	
	public void setActivity(FakeActivity activity) {
		this.activity = activity;
	}
	
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public View getHeaderView() {
		header = new SrecPullToRefreshHeader(context);
		return header;
	}
	
	public View getFooterView() {
		return new View(context);
	}
	
	public void onPullDown(int height) {
		// Relies on getHeaderView having created the header.
		header.setProgress(height);
	}
	
	public void onRefresh() {
		header.showRefreshing();
		// Resetting to 0 makes the coming page-0 reply clear the old videos.
		pageIndex = 0;
		totalCount = 0;
		ApiCallback callback = new ApiCallback(context) {
			public void onSuccess(Object resp) {
				profileInfo = (HashMap<String, Object>) resp;
				updateProfile();
				loadVideos();
			}
			
			@Override
			public void onFinish() {
				// Stops the pull when the profile request ends, while the video page may still be
				// loading.
				getParent().stopPulling();
			}
		};
		MilaLiaApi.getProfile(userId, callback);
		super.onRefresh();
	}
	
	private void onProfileChanged(HashMap<String, Object> data) {
		// Only the string "true" matches; a Boolean true does not.
		if (data != null && "true".equals(data.get("changed"))) {
			activity.setResult(data);
			// Starts a new pull-down refresh, which reloads the profile and page 0.
			getParent().performPullingDown(true);
		}
	}
	
	public void onReversed() {
		header.reverse();
	}
	
	public long getItemId(int position) {
		return position;
	}
	
	public Object getItem(int position) {
		// Position 0 is the profile header, so video i sits at position i + 1.
		return videos.get(position - 1);
	}
	
	public int getCount() {
		int count = videos == null ? 0 : videos.size();
		// With 20 videos and a total of 45 the count is 22: 20 videos, one load-more row and the
		// header.
		if (totalCount > count) {
			count++;
		}
		return (count + 1);// 加一个头部的内容
	}
	
	public int getItemViewType(int position) {
		// With 20 videos, position 0 is the header, 1 to 20 are videos and 21 is the load-more
		// row.
		return position == 0 ? 0 : (position > videos.size() ? 2 : 1);
	}
	
	public int getViewTypeCount() {
		return 3;
	}
	
	private void bindProfile(HashMap<String, Object> profile) {
		// An 80dp avatar with a 40dp corner radius is drawn as a circle.
		int wh = GuiUtils.dipToPixels(80);
		profileView.ivAvatar.getLayoutParams().width = wh;
		profileView.ivAvatar.getLayoutParams().height = wh;
		profileView.ivAvatar.setRound(profileAvatarRadius);
		int def = ResHelper.getBitmapRes(context, "srec_default_user_icon");
		profileView.ivAvatar.execute((String) profile.get("avatar"), def);
		
		profileView.tvNickname.setText((String) profile.get("nickname"));
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		switch (type) {
			case 0: {// 个人信息
				convertView = getProfileItemView(convertView, parent);
				break;
			}
			case 1: {// 视频列表
				convertView = getVideoItemView(position, convertView, parent);
				break;
			}
			case 2: {// 加载更多
				convertView = getLoadMoreView(convertView, parent);
				break;
			}
		}
		return convertView;
	}
	
	private View getProfileItemView(View convertView, ViewGroup parent) {
		if (convertView == null) {
			// profileView is set only when the row is first built; a reused header row keeps the
			// same view.
			profileView = new SrecProfileMyPort(context);
			convertView = profileView;
			updateProfile();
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
	
	private void bindVideoItem(int position, SrecVideoListItemPort item, ViewGroup parent) {
		HashMap<String,Object> data = (HashMap<String,Object>) getItem(position);
		item.setTag(data);
		item.avatar.setRound(avatarRadius);
		int def = ResHelper.getBitmapRes(context, "srec_default_user_icon");
		item.avatar.execute((String) data.get("avatar"), def);
		item.nickname.setText((String) data.get("nickname"));
		// createat must be stored as a Long and length as an Integer, as both are cast directly.
		long createat = ((Long) data.get("createat")).longValue();
		item.createdAt.setText(MilaLiaApi.formatTimeAgo(createat));
		// The poster spans the full screen width at a fixed height.
		item.poster.getLayoutParams().width = ResHelper.getScreenWidth(context);
		item.poster.getLayoutParams().height = posterHeight;
		item.poster.setScaleToCropCenter(true);
		item.poster.execute((String) data.get("poster"), 0);
		// Lets onItemClick get from the poster back to the row and its data.
		item.poster.setTag(item);
		item.poster.setOnClickListener(itemClickListener);
		int seconds = (Integer) data.get("length");
		item.durationText.setText(MilaLiaApi.formatDuration(seconds));
		item.titleText.setText((String) data.get("title"));
		// A Boolean true and any case of the string "true" both count as liked, since the value is
		// compared as lowercased text.
		boolean liked = "true".equals(String.valueOf(data.get("liked")).toLowerCase());
		item.likeButton.setBackgroundResource(ResHelper.getBitmapRes(context, liked ? "srec_like_liked_back" : "srec_like_back"));
		// Already liked items get no click listener, and one kept by a recycled view from an
		// earlier unliked item is taken away.
		if (!liked) {
			item.likeButton.setOnClickListener(itemClickListener);
		} else {
			item.likeButton.setOnClickListener(null);
		}
		item.likeButton.setTag(item);
		item.likeIcon.setBackgroundResource(ResHelper.getBitmapRes(context, liked ? "srec_like" : "srec_dislike"));
		item.likesText.setText(String.valueOf(data.get("likes")));
		// Liked counts are white; others are a grey tone.
		item.likesText.setTextColor(liked ? 0xffffffff : 0xffbac0c3);
		item.commentsText.setText(String.valueOf(data.get("comments")));
		item.viewsText.setText(String.valueOf(data.get("views")));
		item.moreButton.setVisibility(View.INVISIBLE);
	}
	
	private View getLoadMoreView(View convertView, ViewGroup parent) {
		if (convertView == null) {
			TextView tv = new TextView(context);
			convertView = tv;
			tv.setGravity(Gravity.CENTER);
			// The listener is set only once, because a reused view keeps it.
			tv.setOnClickListener(loadMoreListener);
		}
		TextView tv = (TextView) convertView;
		// While more videos remain, the row shows a 48dp-high prompt; otherwise it collapses to an
		// empty zero-height row.
		if (totalCount > videos.size()) {
			tv.setText(ResHelper.getStringRes(context, "srec_click_for_next_page"));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiUtils.dipToPixels(14));
			tv.setMinHeight(GuiUtils.dipToPixels(48));
		} else {
			tv.setText("");
			tv.setMinHeight(0);
		}
		return convertView;
	}
}
