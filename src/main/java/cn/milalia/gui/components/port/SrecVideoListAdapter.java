/*
 * Drives a pull-to-refresh list of server videos, each held as a string-keyed map. Position 0 is
 * always a banner gallery and positions 1 to items.size() are videos. While total exceeds the
 * loaded count, one load-more row follows, so getDataItem subtracts one to turn a list position
 * into an item index. loadPage requests 20 videos at pageIndex for the current category and
 * accepts a reply only when its page index matches; page 0 replaces the list. onRefresh and
 * setCategory reset paging, and result dialogs that report a change trigger a pull-down refresh.
 */
package cn.milalia.gui.components.port;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.milalia.biz.ApiCallback;
import cn.milalia.biz.MilaLiaApi;
import cn.milalia.core.biz.ErrorLogger;
import cn.milalia.core.gui.GuiUtils;
import cn.milalia.core.gui.OrientedActivity;
import cn.milalia.gui.activities.ActivityHost;
import cn.milalia.gui.activities.FAUser;
import cn.milalia.gui.activities.UserProfileDialog;
import cn.milalia.gui.activities.video.VideoDetailActivity;
import cn.milalia.gui.layouts.SrecGallery;
import cn.milalia.gui.layouts.SrecPullToRefreshHeader;
import cn.milalia.gui.layouts.port.SrecVideoListItemPort;

import com.mob.tools.FakeActivity;
import com.mob.tools.gui.AsyncImageView;
import com.mob.tools.gui.PullToRequestListAdapter;
import com.mob.tools.gui.PullToRequestView;
import com.mob.tools.gui.ScrollableListView;
import com.mob.tools.utils.ResHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 视频列表适配器
 */
public class SrecVideoListAdapter extends PullToRequestListAdapter implements View.OnClickListener, FAUser {

	private Context context;
	private ArrayList<HashMap<String, Object>> items;
	/**
	 * Sent with each page request; changing it through setCategory restarts paging at page 0.
	 */
	private int category;
	/**
	 * Index of the next page to request; replies for any other page are dropped, which discards
	 * stale replies after a refresh or a category change.
	 */
	private int pageIndex;
	/**
	 * Server-reported video count; while it is above items.size(), the load-more row is shown.
	 */
	private int total;
	/**
	 * Must be set through setActivity, and must implement ActivityHost, before any avatar or video
	 * click, since those clicks cast it.
	 */
	private FakeActivity activity;

	// 界面参数
	private int posterHeight;
	private int posterWidth;
	private int smallPosterHeight;
	private int avatarRadius;
	private int padding;

	/** 轮播 */
	private SrecGallery gallery;

	/** 下拉刷新整体 */
	private SrecPullToRefreshHeader header;

	/** 是否加载了Gallery，准备好下拉 */
	private boolean pullDownReady;

	/** 1：竖屏；2：横屏 */
	private int layoutMode;

	/**
	 * Orientation is read once here, so a later rotation does not switch this adapter's row
	 * layout. The empty ColorDrawable leaves 8 dp of blank space between rows.
	 */
	public SrecVideoListAdapter(PullToRequestView pullToRefreshView) {
		super(pullToRefreshView);

		context = pullToRefreshView.getContext();
		layoutMode = OrientedActivity.getOrientation();
		setDivider(new ColorDrawable());
		setDividerHeight(GuiUtils.dipToPixels(8));
		items = new ArrayList<HashMap<String,Object>>();

		posterHeight = GuiUtils.dipToPixels(202);
		avatarRadius = GuiUtils.dipToPixels(7);
		posterWidth = GuiUtils.dipToPixels(188);
		smallPosterHeight = GuiUtils.dipToPixels(113);
		padding = GuiUtils.dipToPixels(5);
		getListView().setPadding(0, 0, 0, padding);
	}

	protected ScrollableListView onNewListView(Context context) {
		return new ScrollableListView(context) {

			@Override
			public boolean onInterceptTouchEvent(MotionEvent ev) {
				// While the gallery row is at the top, touches above its bottom edge are not
				// intercepted, so swipes reach the gallery instead of scrolling or pulling the
				// list.
				if (getFirstVisiblePosition() == 0
						&& gallery != null
						&& ev.getY() < gallery.getBottom()) {
					return false;
				}
				return super.onInterceptTouchEvent(ev);
			}

		};
	}

	@Override
	public void onClick(View v) {
		Object tag = v.getTag();

		// Only the load-more TextView carries no tag, so an untagged click loads the next page.
		if (tag == null) {
			// 加载更多
			loadPage();
			return;
		}

		HashMap<String, Object> data;
		SrecVideoListItemPort itemView;
		// In the compact layout the row itself is clickable and its tag is the data map; every
		// other clickable's tag is the row, whose tag is the map.
		if (v instanceof SrecVideoListItemPort) {
			itemView = (SrecVideoListItemPort) v;
			data = (HashMap<String, Object>) tag;
		} else {
			itemView = (SrecVideoListItemPort) tag;
			data = (HashMap<String, Object>) itemView.getTag();
		}

		// Opens the uploader's profile; a result flagged as changed refreshes the list.
		if (v.equals(itemView.avatar)) {
			final String userId = (String) data.get("userid");
			UserProfileDialog dialog = new UserProfileDialog();
			dialog.setHost(((ActivityHost) activity).getHost());
			dialog.setUserId(userId);
			dialog.showForResult(context, null, new FakeActivity() {

				public void onResult(HashMap<String, Object> data) {
					onResultChanged(data);
				}

			});
		} else if (v.equals(itemView)
				|| v.equals(itemView.poster)) {
			String videoId = (String) data.get("id");

			// 查看视频
			if (!TextUtils.isEmpty(videoId)) {
				VideoDetailActivity dlg = new VideoDetailActivity();
				dlg.setHost(((ActivityHost) activity).getHost());
				dlg.setVideoId(videoId);
				dlg.showForResult(context, null, new FakeActivity() {

					public void onResult(HashMap<String, Object> data) {
						onResultChanged(data);
					}

				});
			}
		} else if (v.equals(itemView.likeButton)) {
			// liked may hold a Boolean or a string, so it is compared as lowercase text; a video
			// already liked sends no request.
			String liked = String.valueOf(data.get("liked")).toLowerCase();
			if (!"true".equals(liked)) {
				final String videoId = (String) data.get("id");
				final HashMap<String, Object> vdata = data;
				if (!TextUtils.isEmpty(videoId)) {
					ApiCallback cb = new ApiCallback(context) {

						public void onSuccess(Object res) {
							vdata.put("liked", true);
							try {
								// The new count is the video's own count plus one, whatever the
								// row shows by now; a parse failure is logged and only the liked
								// flag changes.
								int likes = ResHelper.parseInt(String.valueOf(vdata.get("likes")));
								likes++;
								vdata.put("likes", likes);
							} catch (Throwable t) {
								ErrorLogger.getInstance().w(t);
							}
							SrecVideoListAdapter.this.notifyDataSetChanged();
						}

					};
					cb.setErrorMessage("srec_operation_failed");
					MilaLiaApi.likeVideo(videoId, cb);
				}
			}
		}
	}

	/** 加载一页 */
	private void loadPage() {
		ApiCallback callback = new ApiCallback(context) {

			public void onSuccess(Object res) {
				HashMap<String, Object> map = (HashMap<String, Object>) res;
				int curPageIndex = (Integer) map.get("pageindex");
				// For example, after a refresh resets pageIndex to 0, a late reply for page 2
				// fails this check and is ignored.
				if (curPageIndex == pageIndex) {
					if (curPageIndex == 0) {
						items.clear();
					}
					// The next request asks for the page after the one just received, and total is
					// taken from the same reply.
					pageIndex = ++curPageIndex;
					total = (Integer) map.get("total");
					ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) map.get("list");
					// A reply without a list still advances paging and redraws.
					if (list == null) {
						list = new ArrayList<HashMap<String, Object>>();
					}
					items.addAll(list);
					notifyDataSetChanged();
				}
			}

			public void onFinish() {
				// Runs after every request, success or failure, so the pull indicator always stops.
				getParent().stopPulling();
			}

		};
		MilaLiaApi.getAppVideos(null, pageIndex, 20, category, callback);
	}

	public void setActivity(FakeActivity activity) {
		this.activity = activity;
	}

	public void setCategory(int category) {
		if (this.category != category) {
			this.category = category;
			pageIndex = 0;
			total = 0;
		}
	}

	/**
	 * Pulling down is allowed only once the given y passes the gallery's bottom, and never before
	 * the gallery row exists; with a gallery bottom of 300, 320 enables it and 300 does not.
	 */
	public void updatePullDownReady(float bottom) {
		if (gallery != null) {
			pullDownReady = bottom > gallery.getBottom();
		} else {
			pullDownReady = false;
		}
	}

	/** 开始幻灯片切换 */
	public void startGalleryFlip() {
		// Show Image Slider
		if (gallery != null) {
			gallery.startFlip();
		}
	}

	/** 停止幻灯片切换 */
	public void stopGalleryFlip() {
		if (gallery != null) {
			gallery.stopFlip();
		}
	}

	/** 获取下拉布局 */
	public View getHeaderView() {
		// A new header is made on each call and only the latest is kept; onPullDown, onRefresh and
		// onReversed draw on it, so this must run before them.
		header = new SrecPullToRefreshHeader(context);
		return header;
	}

	/** 获取上拉布局 */
	public View getFooterView() {
		// Left empty, because loading more is offered by the load-more list row instead.
		return new View(context);
	}

	/** 判断是否可以下拉 */
	public boolean isPullDownReady() {
		// Both this adapter's gallery check and the base class check must pass.
		return pullDownReady && super.isPullDownReady();
	}

	/** 下拉事件 */
	public void onPullDown(int distance) {
		header.setProgress(distance);
	}

	/**
	 * Resetting pageIndex to 0 makes the next reply for page 0 accepted, and that reply clears the
	 * old list.
	 */
	public void onRefresh() {
		header.showRefreshing();
		pageIndex = 0;
		total = 0;
		loadPage();
	}

	/**
	 * Refreshes only when the result's changed value is the String "true"; a Boolean true does not
	 * match.
	 */
	private void onResultChanged(HashMap<String, Object> data) {
		boolean changed = false;
		if (data != null) {
			changed = "true".equals(data.get("changed"));
		}
		if (changed) {
			// 刷新
			getParent().performPullingDown(true);
		}
	}

	public void onReversed() {
		header.reverse();
	}

	public Object getItem(int position) {
		return getDataItem(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public HashMap<String, Object> getDataItem(int position) {
		// Position n maps to items index n-1; position 0 or the load-more position would fall
		// outside the list.
		return items.get(position - 1);
	}

	public int getCount() {
		// One row for the gallery, one per video, plus the load-more row while total is larger: 20
		// loaded of 45 gives 22, and 45 of 45 gives 46.
		int count = items == null ? 0 : items.size();
		if (total > count) {
			count ++;
		}
		count ++;
		return count;
	}

	public int getItemViewType(int position) {
		// With 20 items loaded, position 0 is the gallery, 1 to 20 are videos (type 1), and 21 is
		// the load-more row (type 2).
		if (position == 0) {
			return 0;
		} else if (position > items.size()) {
			return 2;
		} else {
			return 1;
		}
	}

	public int getViewTypeCount() {
		return 3;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		switch (getItemViewType(position)) {
		case 0: return createGalleryView(convertView, parent);
		case 1: return createVideoItemView(position, convertView, parent);
		case 2: return createLoadMoreView(convertView, parent);
		default: return convertView;
		}
	}

	/**
	 * The gallery is created and its banners fetched only when no view is recycled; a recycled
	 * view is returned unchanged.
	 */
	private View createGalleryView(View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			gallery = new SrecGallery(context);
			view = gallery;
			if (layoutMode == 2) {
				gallery.setPadding(padding, padding, padding, 0);
			}
			loadBanners();
		}
		return view;
	}

	/** 从服务器获取Slides */
	private void loadBanners() {
		ApiCallback cb = new ApiCallback(getContext()) {

			public void onSuccess(Object res) {
				final ArrayList<HashMap<String, Object>> banners = (ArrayList<HashMap<String, Object>>) res;

				// An empty or missing banner list leaves the gallery without an adapter.
				if (banners == null || banners.size() <= 0) {
					return;
				} else if (banners.size() == 1) {
					// 为了不让卡在1
					banners.addAll(banners);
				}

				int width;
				int height;
				// Banner size follows the gallery width at reply time. In portrait the ratio is
				// 640:360, so 1080 px wide gives a height of 607. In landscape 10 dp is taken off
				// the width, the ratio is 960:320, and 5 dp is added to the height.
				if (OrientedActivity.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
					width = gallery.getWidth();
					height = width * 360 / 640;
				} else {
					width = gallery.getWidth() - GuiUtils.dipToPixels(10);
					height = width * 320 / 960 + GuiUtils.dipToPixels(5);
				}

				final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
				gallery.setFlipInterval(3000);
				gallery.setAdapter(new SrecGallery.GalleryAdapter(gallery) {

					public Object getItem(int position) {
						return getBanner(position);
					}

					public View getView(int position, View convertView, ViewGroup parent) {
						View view = convertView;
						if (view == null) {
							AsyncImageView aiv = new AsyncImageView(SrecVideoListAdapter.this.getContext());
							view = aiv;
							aiv.setScaleType(ImageView.ScaleType.FIT_XY);
							aiv.setLayoutParams(params);
						}

						HashMap<String, Object> banner = getBanner(position);
						AsyncImageView aiv = (AsyncImageView) view;
						// The banner map becomes the view's tag, which onItemClick and onItemShown
						// read back for url and bannerid.
						aiv.setTag(banner);
						aiv.execute((String) banner.get("img"), 0);
						return view;
					}

					public long getItemId(int position) {
						return position;
					}

					public HashMap<String, Object> getBanner(int position) {
						return banners.get(position);
					}

					public int getCount() {
						return banners.size();
					}

					public void onItemClick(View item) {
						// A missing url or no activity to open it is logged rather than thrown;
						// the click is recorded only after startActivity succeeds.
						try {
							HashMap<String, Object> data = (HashMap<String, Object>) item.getTag();
							Intent in = new Intent(Intent.ACTION_VIEW);
							in.setData(Uri.parse((String) data.get("url")));
							item.getContext().startActivity(in);

							// 统计
							MilaLiaApi.onSlideClicked((String) data.get("bannerid"), null);
						} catch (Throwable t) {
							ErrorLogger.getInstance().w(t);
						}
					}

					public void onItemShown(View item) {
						try {
							HashMap<String, Object> data = (HashMap<String, Object>) item.getTag();

							// 统计
							MilaLiaApi.onSlideShown((String) data.get("bannerid"), null);
						} catch (Throwable t) {
							ErrorLogger.getInstance().w(t);
						}
					}

				});
			}

		};

		// Slides are requested with 1 for portrait and 2 for any other orientation.
		int orientation;
		if (OrientedActivity.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
			orientation = 1;
		} else {
			orientation = 2;
		}
		MilaLiaApi.getSlides(orientation, cb);
	}

	private View createVideoItemView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = new SrecVideoListItemPort(context);
		}
		// Both layouts reuse one row class; layoutMode 1 binds the full layout, and any other
		// value binds the compact one.
		if (layoutMode == 1) {
			bindVideoItem(position, (SrecVideoListItemPort) view, parent);
		} else {
			bindCompactVideoItem(position, (SrecVideoListItemPort) view, parent);
		}
		return view;
	}

	/** 绑定一条数据到竖屏布局 */
	private void bindVideoItem(int position, SrecVideoListItemPort itemView, ViewGroup parent) {
		// The map must hold createat as a Long and length as an Integer, or the casts below throw.
		HashMap<String, Object> data = getDataItem(position);
		itemView.setTag(data);

		// 头像
		itemView.avatar.setRound(avatarRadius);
		int resId = ResHelper.getBitmapRes(context, "srec_default_user_icon");
		itemView.avatar.execute((String) data.get("avatar"), resId);
		itemView.avatar.setTag(itemView);
		itemView.avatar.setOnClickListener(this);

		// 昵称
		itemView.nickname.setText((String) data.get("nickname"));

		// 更新时间
		long createAt = (Long) data.get("createat");
		itemView.createdAt.setText(MilaLiaApi.formatTimeAgo(createAt));

		// 海报
		itemView.poster.getLayoutParams().width = ResHelper.getScreenWidth(context);
		itemView.poster.getLayoutParams().height = posterHeight;
		itemView.poster.setScaleToCropCenter(true);
		itemView.poster.execute((String) data.get("poster"), 0);
		itemView.poster.setTag(itemView);
		itemView.poster.setOnClickListener(this);

		// 视频时长
		int length = (Integer) data.get("length");
		itemView.durationText.setText(MilaLiaApi.formatDuration(length));

		// 标题
		itemView.titleText.setText((String) data.get("title"));

		// 赞
		String liked = String.valueOf(data.get("liked")).toLowerCase();
		resId = ResHelper.getBitmapRes(context, "srec_like_back");
		// The liked state picks the button background, the small icon and white or grey count
		// text; only unliked rows get the like click listener.
		boolean isLiked = "true".equals(liked);
		if (isLiked) {
			resId = ResHelper.getBitmapRes(context, "srec_like_liked_back");
		}
		itemView.likeButton.setBackgroundResource(resId);
		if (!isLiked) {
			itemView.likeButton.setOnClickListener(this);
		}
		itemView.likeButton.setTag(itemView);

		// 赞小图标
		resId = ResHelper.getBitmapRes(context, "srec_dislike");
		if (isLiked) {
			resId = ResHelper.getBitmapRes(context, "srec_like");
		}
		itemView.likeIcon.setBackgroundResource(resId);

		// 赞数
		itemView.likesText.setText(String.valueOf(data.get("likes")));
		int color = 0xFFBAC0C3;
		if (isLiked) {
			color = 0xFFFFFFFF;
		}
		itemView.likesText.setTextColor(color);

		// 评论数
		itemView.commentsText.setText(String.valueOf(data.get("comments")));

		// 播放次数
		itemView.viewsText.setText(String.valueOf(data.get("views")));

		// 更多
		itemView.moreButton.setVisibility(View.INVISIBLE);
	}

	/** 绑定一条数据到横屏布局 */
	private void bindCompactVideoItem(int position, SrecVideoListItemPort itemView, ViewGroup parent) {
		HashMap<String, Object> data = getDataItem(position);
		itemView.setTag(data);
		// Compact rows are clickable as a whole and open the video as the poster does; they have
		// no like handling.
		itemView.setOnClickListener(this);

		// 头像
		itemView.avatar.setRound(avatarRadius);
		int resId = ResHelper.getBitmapRes(context, "srec_default_user_icon");
		itemView.avatar.execute((String) data.get("avatar"), resId);
		itemView.avatar.setTag(itemView);
		itemView.avatar.setOnClickListener(this);

		// 更新时间
		long createAt = (Long) data.get("createat");
		itemView.createdAt.setText(MilaLiaApi.formatTimeAgo(createAt));

		// 海报
		itemView.poster.getLayoutParams().width = posterWidth;
		itemView.poster.getLayoutParams().height = smallPosterHeight;
		itemView.poster.setScaleToCropCenter(true);
		itemView.poster.setRound(padding, 0, 0, padding);
		itemView.poster.execute((String) data.get("poster"), 0);
		itemView.poster.setTag(itemView);
		itemView.poster.setOnClickListener(this);

		// 视频时长
		int length = (Integer) data.get("length");
		itemView.durationText.setText(MilaLiaApi.formatDuration(length));

		// 标题
		itemView.titleText.setText((String) data.get("title"));

		// 赞数
		itemView.likesText.setText(String.valueOf(data.get("likes")));

		// 评论数
		itemView.commentsText.setText(String.valueOf(data.get("comments")));

		// 播放次数
		itemView.viewsText.setText(String.valueOf(data.get("views")));
	}

	/**
	 * The load-more TextView is given no tag, which is how onClick recognises it.
	 */
	private View createLoadMoreView(View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			TextView tv = new TextView(context);
			view = tv;
			tv.setGravity(Gravity.CENTER);
			tv.setOnClickListener(this);
		}

		TextView tv = (TextView) view;
		// With nothing left to load, the row shows no text and has no minimum height; otherwise it
		// shows the next-page prompt at 48 dp.
		if (total <= items.size()) {
			tv.setText("");
			tv.setMinHeight(0);
		} else {
			tv.setText(ResHelper.getStringRes(context, "srec_click_for_next_page"));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiUtils.dipToPixels(14));
			tv.setMinHeight(GuiUtils.dipToPixels(48));
		}

		return view;
	}


}
