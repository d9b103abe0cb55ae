/*
 * Feeds the portrait video details list with a header row and a spacer row, followed by rows for
 * the current tab: recommended videos (tab 0), an app gallery with articles (tab 1), or a liker
 * strip with comments (tab 2). switchTab starts a tab's network load only while that tab's data is
 * empty. Each load callback stores its results in fields and calls notifyDataSetChanged, which
 * also schedules a refresh of the parent list. getCount, getItemViewType and getView must agree on
 * row positions: data rows start at position 2 on tab 0 and at position 3 on tabs 1 and 2. A
 * trailing footer row exists only while the server total exceeds the loaded count, and
 * setVideoInfo and setActivity must run before tabs switch or rows build.
 */
package cn.milalia.gui.components.port;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.milalia.biz.ApiCallback;
import cn.milalia.biz.MilaLiaApi;
import cn.milalia.core.biz.ErrorLogger;
import cn.milalia.core.biz.RecorderSettings;
import cn.milalia.core.gui.GuiUtils;
import cn.milalia.gui.activities.FAUser;
import cn.milalia.gui.activities.UserProfileDialog;
import cn.milalia.gui.activities.video.VideoDetailActivity;
import cn.milalia.gui.layouts.SrecGallery;
import cn.milalia.gui.layouts.port.SrecVideoDetailsPortBodyList;
import cn.milalia.gui.layouts.port.SrecVideoDetailsPortBodyListItem0;
import cn.milalia.gui.layouts.port.SrecVideoDetailsPortBodyListItem2;
import cn.milalia.gui.layouts.port.SrecVideoDetailsPortBodyListItem3;
import cn.milalia.gui.layouts.port.SrecVideoDetailsPortBodyListItem4;
import cn.milalia.gui.layouts.port.SrecVideoDetailsPortBodyListItem5;
import cn.milalia.gui.layouts.port.SrecVideoDetailsPortBodyListItem6;

import com.mob.tools.FakeActivity;
import com.mob.tools.utils.BitmapHelper;
import com.mob.tools.utils.ResHelper;

import java.util.ArrayList;
import java.util.HashMap;

/** 竖屏视频详情页主体适配器 */
public class VideoDetailsBodyAdapter extends BaseAdapter implements FAUser {
	/**
	 * Owning list; it supplies the Context for loads, receives the header height and is refreshed
	 * after every data change.
	 */
	private SrecVideoDetailsPortBodyList parentList;
	private FakeActivity activity;
	private HashMap<String, Object> videoInfo;

	private View divider;
	/**
	 * Holds the header built on first use; later binds reuse it for whatever convertView comes
	 * back for position 0.
	 */
	private SrecVideoDetailsPortBodyListItem0 headerItem;
	/**
	 * Set to null whenever the likers list changes, so buildLikerListView makes a new row holding
	 * the new list.
	 */
	private SrecVideoDetailsPortBodyListItem3 likerListItem;
	/**
	 * Kept only so isTouchInsideList can test touches against the gallery's bounds.
	 */
	private SrecGallery gallery;

	/**
	 * 0, 1 and 2 select recommendations, articles and replies; any other value makes getCount
	 * return 0.
	 */
	private int tab;
	private ArrayList<HashMap<String, Object>> recommendations, replies, likers;
	private ArrayList<HashMap<String, Object>> articles;
	private HashMap<String, Object> articleInfo;
	/**
	 * The next page index each load asks for; a response whose pageindex differs is ignored, so a
	 * repeated or stale answer cannot append twice.
	 */
	private int recommendationPage, replyPage;
	/**
	 * Server-reported totals; the footer shows while a total exceeds the loaded list size.
	 */
	private int recommendationTotal, replyTotal;
	/**
	 * Placeholder for reply avatars, which also fixes their width and height.
	 */
	private Bitmap defaultAvatar;

	public VideoDetailsBodyAdapter(SrecVideoDetailsPortBodyList list) {
		parentList = list;
		recommendations = new ArrayList<HashMap<String, Object>>();
		replies = new ArrayList<HashMap<String, Object>>();
		likers = new ArrayList<HashMap<String, Object>>();

		// Loads the default user icon and rounds it to a 40 dp square; if rounding throws, the
		// error is logged and the unrounded bitmap stays in use.
		int resId = ResHelper.getBitmapRes(list.getContext(), "srec_default_user_icon");
		defaultAvatar = BitmapFactory.decodeResource(list.getResources(), resId);
		int size = GuiUtils.dipToPixels(40);
		try {
			defaultAvatar = BitmapHelper.roundBitmap(defaultAvatar, size, size, 0, 0, 0, 0);
		} catch (Throwable t) {
			ErrorLogger.getInstance().w(t);
		}
	}

	@Override
	public void setActivity(FakeActivity activity) {
		this.activity = activity;
	}

	public void setVideoInfo(HashMap<String, Object> videoInfo) {
		this.videoInfo = videoInfo;
	}

	/** 切换标签 */
	public void switchTab(int tab) {
		// Stored first so getCount and getItemViewType already follow the new tab when the list
		// redraws.
		this.tab = tab;
		// The row count changes with the tab, before any load answers (or fails).
		notifyDataSetChanged();
		switch (tab) {
		case 0: {
			if (recommendations == null || recommendations.size() <= 0) {
				loadRecommendations();
			} else {
				notifyDataSetChanged();
			}
		} break;

		case 1: {
			if (articleInfo == null) {
				loadArticles();
			} else {
				notifyDataSetChanged();
			}
		} break;

		case 2: {
			// Tab 2 tests the replies list, not likers; when it is empty, likers are reloaded and
			// the replies load follows from that callback.
			if (replies == null || replies.size() <= 0) {
				loadLikers();
			} else {
				notifyDataSetChanged();
			}
		} break;
		}
	}

	/** 加载推荐视频数据 */
	private void loadRecommendations() {
		ApiCallback cb = new ApiCallback(parentList.getContext()) {
			@Override
			public void onSuccess(Object res) {
				HashMap<String, Object> data = (HashMap<String, Object>) res;

				// The cast requires "pageindex" to be an Integer in every response; the same holds
				// for "total".
				int currPage = (Integer) data.get("pageindex");
				if (currPage == recommendationPage) {
					// Page 0 starts a fresh list, so a reload from the first page does not keep
					// old entries.
					if (currPage == 0) {
						recommendations.clear();
					}
					recommendationPage = currPage + 1;

					recommendationTotal = (Integer) data.get("total");
					ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) data.get("list");
					if (list == null) {
						list = new ArrayList<HashMap<String,Object>>();
					}

					// When the current video has no id, nothing from the page is added, although
					// the page counter still advances.
					String id = (String) videoInfo.get("id");
					if (!TextUtils.isEmpty(id)) {
						for (HashMap<String, Object> m : list) {
							if (!id.equals(m.get("id"))) {
								recommendations.add(m);
							}
						}
					}
					// Videos of all loaded pages that were left out come off the server's total,
					// so the footer goes once nothing is left to fetch.
					recommendationTotal -= currPage * 10 + list.size() - recommendations.size();
					notifyDataSetChanged();
				}
			}
		};
		MilaLiaApi.getRecommendVideos(recommendationPage, 10, cb);
	}

	/** 加载点赞数据 */
	private void loadLikers() {
		// Captured as final so the likers callback can start the replies load for the same video.
		final String id = (String) videoInfo.get("id");
		ApiCallback cb = new ApiCallback(parentList.getContext()) {
			@Override
			public void onSuccess(Object res) {
				likers = (ArrayList<HashMap<String,Object>>) res;
				likerListItem = null;
				notifyDataSetChanged();

				loadReplies(id);
			}
		};
		// Fetches up to 100 likers in one call; replies are requested only after this call
		// succeeds.
		MilaLiaApi.getVideoLikes(id, 100, cb);
	}

	/** 加载回复数据 */
	private void loadReplies(String id) {
		ApiCallback cb = new ApiCallback(parentList.getContext()) {
			@Override
			public void onSuccess(Object res) {
				HashMap<String, Object> data = (HashMap<String, Object>) res;

				int currPage = (Integer) data.get("pageindex");
				if (currPage == replyPage) {
					if (currPage == 0) {
						replies.clear();
					}
					// Replies are appended in page order; replyPage is never reset, so later calls
					// continue from the last page loaded.
					replyPage = currPage + 1;

					replyTotal = (Integer) data.get("total");
					ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) data.get("list");
					if (list == null) {
						list = new ArrayList<HashMap<String, Object>>();
					}
					replies.addAll(list);
					notifyDataSetChanged();
				}
			}
		};
		MilaLiaApi.getVideoComments(id, replyPage, 10, cb);
	}

	/** 加载与APP相关的文章 */
	private void loadArticles() {
		// The progress dialog is passed to the callback through setDialog before the request
		// starts.
		Dialog dlg = GuiUtils.createProgressDialog(parentList.getContext());
		dlg.show();

		ApiCallback cb = new ApiCallback(parentList.getContext()) {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object object) {
				HashMap<String, Object> res = (HashMap<String, Object>) object;
				// A null response becomes an empty map, so articleInfo is non-null after any
				// success and switchTab will not load articles again.
				if (res == null) {
					res = new HashMap<String, Object>();
				}
				articleInfo = res;
				ArrayList<HashMap<String, Object>> articles = (ArrayList<HashMap<String,Object>>) articleInfo.get("articles");
				if (articles == null) {
					articles = new ArrayList<HashMap<String,Object>>();
				}
				VideoDetailsBodyAdapter.this.articles = articles;
				notifyDataSetChanged();
			}
		};
		cb.setDialog(dlg);
		MilaLiaApi.getAppInfo((String) videoInfo.get("appkey"), cb);
	}

	/** 添加一个自己的回复 */
	public void addReply(HashMap<String, Object> comment) {
		// Prepends the user's new comment and raises replyTotal by one, so the footer test (total
		// > loaded) keeps its result.
		if (replies == null) {
			replies = new ArrayList<HashMap<String, Object>>();
		}
		replies.add(0, comment);
		replyTotal = replyTotal + 1;
		notifyDataSetChanged();
	}

	/** 添加当前用户为视频的点赞用户 */
	public void addCurrentUser() {
		HashMap<String, Object> curr = new HashMap<String, Object>();
		// Builds a liker entry from the stored settings with the same keys that server likers
		// carry, then appends it to the end of the list.
		curr.put("userid", RecorderSettings.getInstance(parentList.getContext()).getUserId());
		curr.put("nickname", RecorderSettings.getInstance(parentList.getContext()).getNickname());
		curr.put("avatar", RecorderSettings.getInstance(parentList.getContext()).getUserProfile().get("avatar"));

		if (likers == null) {
			likers = new ArrayList<HashMap<String, Object>>();
		}
		likers.add(curr);
		// Forces the liker strip to rebuild with the list that now includes the current user.
		likerListItem = null;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Base of 2 covers header and divider; tab 0 adds one footer row only while recommendationTotal
		// exceeds the loaded list, e.g. total 25 with 10 loaded gives 2 + 10 + 1 = 13.
		int count = 2;
		switch (tab) {
		case 0: {
			if (recommendations != null) {
				if (recommendationTotal > recommendations.size()) {
					count++;
				}
				count += recommendations.size();
			}
		} break;

		// Until articleInfo arrives, tab 1 shows only the header and spacer; afterwards a gallery
		// row is added at position 2.
		case 1: {
			if (articleInfo != null) {
				count = 3;
				if (articles != null) {
					count += articles.size();
				}
			}
		} break;

		case 2: {
			// Tab 2 always has the liker strip at position 2, even before any data has loaded.
			count = 3;
			if (replies != null) {
				if (replyTotal > replies.size()) {
					count++;
				}
				count += replies.size();
			}
		} break;

		default: {
			count = 0;
		} break;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Rows do not expose their data through getItem; row views carry what their click handlers
		// need in their tags.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Types 0 to 7 match the cases in getView; the count must cover the highest type value
		// returned.
		return 8;
	}

	@Override
	public int getItemViewType(int position) {
		switch (position) {
		case 0: {
			return 0;
		}

		case 1: {
			return 1;
		}

		default: {
			switch (tab) {
			case 0: {
				// Position 2 + size is the row that getCount adds only when more recommendations
				// remain, e.g. 10 loaded puts the footer at position 12.
				if (position == recommendations.size() + 2) {
					return 7;
				}
				else {
					return 2;
				}
			}

			case 1: {
				if (position == 2) {
					return 5;
				}
				else {
					return 6;
				}
			}

			case 2: {
				if (position == 2) {
					return 3;
				}
				else if (position == replies.size() + 3){
					return 7;
				}
				else {
					return 4;
				}
			}

			default: return 0;
			}
		}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each type has its own builder; any recycled view is handed to the builder of the same
		// type.
		switch (getItemViewType(position)) {
		case 0: {
			convertView = buildHeaderView(convertView, parent);
		} break;

		case 1: {
			convertView = buildDividerView(convertView, parent);
		} break;

		case 2: {
			convertView = buildRecommendationView(position, convertView, parent);
		} break;

		case 3: {
			convertView = buildLikerListView(convertView, parent);
		} break;

		case 4: {
			convertView = buildReplyView(position, convertView, parent);
		} break;

		case 5: {
			convertView = buildGalleryView(convertView, parent);
		} break;

		case 6: {
			convertView = buildArticleView(position, convertView, parent);
		} break;

		case 7: {
			convertView = buildFooterView(convertView, parent);
		} break;
		}
		return convertView;
	}

	/** 构建视频详情头 */
	private View buildHeaderView(View convertView, ViewGroup parent) {
		if (convertView == null) {
			headerItem = new SrecVideoDetailsPortBodyListItem0(parent.getContext());
			convertView = headerItem;
			// A measure with spec 0 (unspecified) gives the header's natural height, which is
			// reported to the list once, when the header is created.
			convertView.measure(0, 0);
			parentList.setHeaderHeight(convertView.getMeasuredHeight());
		}

		final Context context = parent.getContext();
		int resId = ResHelper.getBitmapRes(context, "srec_default_user_icon");
		headerItem.ivAvatar.execute((String) videoInfo.get("avatar"), resId);
		headerItem.ivAvatar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String userId = (String) videoInfo.get("userid");
				if (userId != null) {
					// The click handlers assume the attached activity is a VideoDetailActivity and
					// reuse its callback for the dialogs they open.
					VideoDetailActivity act = (VideoDetailActivity) activity;
					UserProfileDialog dlg = new UserProfileDialog();
					dlg.setCallback(act.getCallback());
					dlg.setUserId(userId);
					dlg.show(context, null);
				}
			}
		});
		headerItem.tvNickname.setText((String) videoInfo.get("nickname"));

		// The plural form is chosen from the view count and then formatted with the same value;
		// "views" must hold an Integer.
		int viewCount = (Integer) videoInfo.get("views");
		resId = ResHelper.getPluralsRes(context, "srec_view_x_times");
		String fmt = context.getResources().getQuantityString(resId, viewCount);
		StringBuffer text = new StringBuffer(String.format(fmt, videoInfo.get("views")));
		ArrayList<HashMap<String, Object>> attrs = (ArrayList<HashMap<String,Object>>) videoInfo.get("attdata");
		if (attrs != null && attrs.size() > 0) {
			// Each attribute appends " key:value", e.g. key "fps" with value 30 adds " fps:30"
			// after the view count text.
			for (HashMap<String, Object> m : attrs) {
				text.append(" ")
					.append((String) m.get("key"))
					.append(":")
					.append(String.valueOf(m.get("value")));
			}
		}
		headerItem.tvViews.setText(text.toString());
		return convertView;
	}

	/** 构建分隔 */
	private View buildDividerView(View convertView, ViewGroup parent) {
		if (convertView == null) {
			LinearLayout ll = new LinearLayout(parent.getContext());
			convertView = ll;

			// A blank 132 dp view that only reserves vertical space below the header.
			divider = new View(parent.getContext());
			ll.addView(divider, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					GuiUtils.dipToPixels(132)));
		}
		return convertView;
	}

	/** 构建推荐视频列表项 */
	@SuppressWarnings("unchecked")
	private View buildRecommendationView(int position, View convertView, ViewGroup parent) {
		// A new row is built when the recycled view is missing or is not this row class; its click
		// handler is attached once.
		if (convertView == null || !(convertView instanceof SrecVideoDetailsPortBodyListItem2)) {
			convertView = new SrecVideoDetailsPortBodyListItem2(parent.getContext());
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The tag holds the row's recommendation map; a click opens a new detail
					// screen for its id, passing along the current screen's callback.
					HashMap<String, Object> data = (HashMap<String, Object>) v.getTag();
					String videoId = (String) data.get("id");
					if (!TextUtils.isEmpty(videoId)) {
						VideoDetailActivity act = new VideoDetailActivity();
						VideoDetailActivity currentAct = (VideoDetailActivity) activity;
						act.setCallback(currentAct.getCallback());
						act.setVideoId(videoId);
						act.show(v.getContext(), null);
					}
				}
			});
		}

		SrecVideoDetailsPortBodyListItem2 item = (SrecVideoDetailsPortBodyListItem2) convertView;
		// Recommendation rows start at position 2, so position 2 maps to index 0.
		HashMap<String, Object> data = recommendations.get(position - 2);
		item.ivPoster.execute((String) data.get("poster"), 0);
		item.ivPoster.setScaleToCropCenter(true);

		int lenght = (Integer) data.get("length");
		item.tvLength.setText(MilaLiaApi.formatDuration(lenght));

		String title = (String) data.get("title");
		item.tvTitle.setText(title);

		item.tvViews.setText(String.valueOf(data.get("views")));

		item.setTag(data);

		return convertView;
	}

	/** 构建点赞用户列表 */
	private View buildLikerListView(View convertView, ViewGroup parent) {
		// The strip is reused unless likerListItem was cleared, because the strip keeps the likers
		// list it was given when built.
		if (convertView == null || likerListItem == null
				|| !(convertView instanceof SrecVideoDetailsPortBodyListItem3)) {
			Context context = parent.getContext();
			likerListItem = new SrecVideoDetailsPortBodyListItem3(context);
			likerListItem.setActivity(activity);
			likerListItem.setLikers(likers);
			convertView = likerListItem;
		}
		return convertView;
	}

	/** 构建回复列表项 */
	@SuppressWarnings("unchecked")
	private View buildReplyView(final int position, View convertView, final ViewGroup parent) {
		Context context = parent.getContext();
		if (convertView == null || !(convertView instanceof SrecVideoDetailsPortBodyListItem4)) {
			convertView = new SrecVideoDetailsPortBodyListItem4(context);
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String userId = (String) v.getTag();
					String currUserId = RecorderSettings.getInstance(v.getContext()).getUserId();
					if (userId != null && !userId.equals(currUserId)) {
						VideoDetailActivity act = (VideoDetailActivity) activity;
						UserProfileDialog dlg = new UserProfileDialog();
						dlg.setCallback(act.getCallback());
						dlg.setUserId(userId);
						dlg.show(v.getContext(), null);
					}
				}
			});
		}

		SrecVideoDetailsPortBodyListItem4 item = (SrecVideoDetailsPortBodyListItem4) convertView;
		HashMap<String, Object> data = replies.get(position - 3);
		// Sizes the avatar view to the rounded default bitmap, which also serves as the
		// placeholder until the image loads.
		item.ivAvatar.getLayoutParams().width = defaultAvatar.getWidth();
		item.ivAvatar.getLayoutParams().height = defaultAvatar.getHeight();
		item.ivAvatar.execute((String) data.get("avatar"), defaultAvatar);
		item.tvNickname.setText((String) data.get("nickname"));

		// "createat" must be a Long for this cast.
		long createAt = (Long) data.get("createat");
		String time = MilaLiaApi.formatTimeAgo(createAt);
		item.tvTime.setText(time);

		String content = (String) data.get("content");
		item.tvContent.setText(content);

		// The tag holds the commenter's user id; a click opens a profile only when the id is
		// non-null and differs from the signed-in user.
		item.setTag(data.get("userid"));
		return convertView;
	}

	/** 构建相关图集 */
	private View buildGalleryView(View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		if (convertView == null || !(convertView instanceof SrecVideoDetailsPortBodyListItem5)) {
			SrecVideoDetailsPortBodyListItem5 item = new SrecVideoDetailsPortBodyListItem5(context);
			convertView = item;
			// App info is bound only when the gallery row is created, so a reused gallery row
			// keeps the app info it was first given.
			gallery = item.gallery;
			item.setAppInfo(articleInfo);
		}
		return convertView;
	}

	/** 构建相关图文项 */
	@SuppressWarnings("unchecked")
	private View buildArticleView(final int position, View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		if (convertView == null || !(convertView instanceof SrecVideoDetailsPortBodyListItem6)) {
			convertView = new SrecVideoDetailsPortBodyListItem6(context);
		}
		((SrecVideoDetailsPortBodyListItem6) convertView).setArticle(articles.get(position - 3));
		return convertView;
	}

	/** 构建列表尾 */
	private View buildFooterView(View convertView, ViewGroup parent) {
		// The footer appears only on tabs 0 and 2, so anything other than tab 0 means replies.
		int total = tab == 0 ? recommendationTotal : replyTotal;
		ArrayList<HashMap<String, Object>> list = tab == 0 ? recommendations : replies;

		if (convertView == null) {
			TextView tv = new TextView(parent.getContext());
			convertView = tv;			
			tv.setGravity(Gravity.CENTER);
			tv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (tab == 0) {
						loadRecommendations();
					} else {
						// On the replies tab, the footer reloads likers, whose callback then
						// requests the next replies page.
						loadLikers();
					}
				}
			});
		}

		TextView tv = (TextView) convertView;
		// When everything has loaded, the footer stays in the list but is shrunk to an empty row
		// with no minimum height.
		if (total <= list.size()) {
			tv.setText("");
			tv.setMinHeight(0);
		} else {
			tv.setText(ResHelper.getStringRes(parent.getContext(), "srec_click_for_next_page"));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiUtils.dipToPixels(14));
			tv.setMinHeight(GuiUtils.dipToPixels(48));
		}
		return convertView;
	}

	/** 判断指定的触点是否在指定的分类内部 */
	public boolean isTouchInsideList(MotionEvent event) {
		// Compares the touch's Y with the top and bottom of the liker strip (tab 2) or the gallery
		// (tab 1); it is false before either row has been built.
		return (tab == 2
				&& likerListItem != null
				&& event.getY() > likerListItem.getTop()
				&& event.getY() < likerListItem.getBottom())
				||
			   (tab == 1
				&& gallery != null
				&& event.getY() > gallery.getTop()
				&& event.getY() < gallery.getBottom());
	}

	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Every change also schedules parentList.refresh 333 ms later, so a burst of changes
		// queues one refresh per call.
		parentList.postDelayed(new Runnable() {
			public void run() {
				parentList.refresh();
			}
		}, 333);
	}

}
