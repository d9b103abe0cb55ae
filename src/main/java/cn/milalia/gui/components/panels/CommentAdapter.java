/*
 * Shows a video's comments page by page, followed by one extra row that loads the next page when
 * tapped. setVideoId resets paging and requests page 0. loadPage asks MilaLiaApi for 20 comments
 * at pageIndex, and its callback appends them, advances pageIndex and stores total. getCount,
 * getItemViewType and getLoadMoreView compare total with the number of loaded comments to decide
 * whether the extra row exists and what it shows. addComment puts a locally posted comment at the
 * top.
 */
package cn.milalia.gui.components.panels;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.milalia.biz.ApiCallback;
import cn.milalia.biz.MilaLiaApi;
import cn.milalia.core.gui.GuiUtils;
import cn.milalia.gui.layouts.land.SrecOnlineVideoCommentsItemLand;

import com.mob.tools.utils.ResHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class CommentAdapter extends BaseAdapter {
	private Context context;

	private String videoId;
	private ArrayList<HashMap<String, Object>> items;
	private int pageIndex;
	private int total;

	public CommentAdapter(Context context) {
		this.context = context;
		this.items = new ArrayList<HashMap<String,Object>>();
	}

	public void setVideoId(String videoId) {
		// Setting the id that is already shown does nothing, so the loaded comments and the page
		// reached are kept.
		if ((this.videoId == null || !this.videoId.equals(videoId))) {
			this.videoId = videoId;
			this.pageIndex = 0;
			this.total = 0;
			loadPage();
		}
	}

	private void loadPage() {
		// The id is captured now because videoId may be replaced before the answer arrives.
		final String requestedId = videoId;
		ApiCallback callback = new ApiCallback(context) {
			@Override
			@SuppressWarnings("unchecked")
			public void onSuccess(Object res) {
				HashMap<String, Object> hash = (HashMap<String, Object>) res;
				int pi = (Integer) hash.get("pageindex");
				// Only the response for the page currently awaited is applied. Two taps on "load
				// more" both request the same page; the first answer advances pageIndex, so the
				// second is dropped. Answers for a previous video are dropped by its id.
				if (pi == pageIndex && TextUtils.equals(requestedId, videoId)) {
					// Page 0 replaces the list instead of appending to it. setVideoId does not
					// clear items, so the previous video's comments stay visible until this answer
					// arrives.
					if (pi == 0) {
						items.clear();
					}
					pageIndex = pi + 1;
					total = (Integer) hash.get("total");
					ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) hash.get("list");
					if (list == null) {
						list = new ArrayList<HashMap<String,Object>>();
					}
					items.addAll(list);
					notifyDataSetChanged();
				}
			}
		};
		// pageIndex only advances in the callback, so calls made before an answer arrives all
		// request the same page.
		MilaLiaApi.getVideoComments(videoId, pageIndex, 20, callback);
	}

	public int getCount() {
		int count = items.size();
		// The extra row is counted only while comments remain on the server; for example, 45 total
		// with 40 loaded gives 41 rows, the last being the load-more row.
		if (total > items.size()) {
			count++;
		}
		return count;
	}

	public HashMap<String, Object> getCommentAt(int position) {
		return items.get(position);
	}

	public Object getItem(int position) {
		return getCommentAt(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public int getViewTypeCount() {
		return 2;
	}

	public int getItemViewType(int position) {
		// Positions past the loaded comments get type 1, so the list view recycles the two kinds
		// separately and the casts in each builder hold.
		return position < items.size() ? 0 : 1;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == 0) {
			return getCommentView(position, convertView, parent);
		} else {
			return getLoadMoreView(convertView, parent);
		}
	}

	private View getCommentView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new SrecOnlineVideoCommentsItemLand(context);
		}
		SrecOnlineVideoCommentsItemLand panel = (SrecOnlineVideoCommentsItemLand) convertView;
		HashMap<String, Object> comment = getCommentAt(position);
		panel.setComment(comment);
		return panel;
	}

	private View getLoadMoreView(View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The click listener is attached only when the view is created; a recycled view keeps
			// it.
			TextView tv = new TextView(parent.getContext());
			tv.setGravity(Gravity.CENTER);
			tv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					loadPage();
				}
			});
			convertView = tv;
		}
		TextView tvLoadMore = (TextView) convertView;
		// With nothing left to load, the row shows no text and has no minimum height.
		if (total <= items.size()) {
			tvLoadMore.setText("");
			tvLoadMore.setMinHeight(0);
		} else {
			Context context = parent.getContext();
			tvLoadMore.setText(ResHelper.getStringRes(context, "srec_click_for_next_page"));
			tvLoadMore.setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiUtils.dipToPixels(14));
			tvLoadMore.setMinHeight(GuiUtils.dipToPixels(48));
		}
		return convertView;
	}

	public void addComment(HashMap<String, Object> comment) {
		// A new comment goes to the top and counts in total, so as many older ones as before are
		// left to load. pageIndex is left as it is.
		items.add(0, comment);
		total++;
		notifyDataSetChanged();
	}

}
