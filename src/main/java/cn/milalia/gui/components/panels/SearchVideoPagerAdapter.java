/*
 * Pages through server search results for a keyword, nine videos per screen in a 3 by 3 grid.
 * reload resets paging and calls loadPage, whose callback clears the list on page 0, appends
 * results, updates the total and the sum label, and redraws. onScreenChange calls loadPage again
 * when the last screen shows and the server total exceeds what is held. setKeyword, setSumView and
 * setActivity must be called before loading, since the request, the sum label and the tile click
 * handler use them.
 */
package cn.milalia.gui.components.panels;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.milalia.biz.ApiCallback;
import cn.milalia.biz.MilaLiaApi;
import cn.milalia.core.biz.ErrorLogger;
import cn.milalia.core.biz.RecorderSettings;
import cn.milalia.core.gui.GuiUtils;
import cn.milalia.gui.activities.FAUser;
import cn.milalia.gui.activities.land.SearchActivity;
import cn.milalia.gui.activities.land.VideoActionDialog;
import cn.milalia.gui.layouts.land.SrecVideoListItemLand;

import com.mob.tools.FakeActivity;
import com.mob.tools.gui.ViewPagerAdapter;
import com.mob.tools.utils.ResHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchVideoPagerAdapter extends ViewPagerAdapter implements FAUser {
	private TextView sumView;
	private int padding;
	/**
	 * Result count reported by the server; more pages are loaded only while it exceeds the items
	 * held.
	 */
	private int total;
	/**
	 * Next server page to request; reset to 0 by reload and advanced only by a matching response.
	 */
	private int pageIndex;
	private int pageCount;
	private Context context;
	private FakeActivity activity;
	private String keyword;
	private Dialog progressDialog;
	private ArrayList<HashMap<String, Object>> items;

	public SearchVideoPagerAdapter(Context context) {
		this.context = context;
		padding = GuiUtils.dipToPixels(6);
		items = new ArrayList<HashMap<String,Object>>();
	}

	public void setActivity(FakeActivity activity) {
		this.activity = activity;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setSumView(TextView sumView) {
		this.sumView = sumView;
	}

	public void reload() {
		pageIndex = 0;
		total = 0;
		loadPage();
	}

	/**
	 * Replaces any progress dialog still showing and requests page pageIndex of 18 results for the
	 * keyword; the dialog is handed to the callback.
	 */
	@SuppressWarnings("unchecked")
	private void loadPage() {
		if (progressDialog != null
				&& progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		progressDialog = GuiUtils.createProgressDialog(context);
		progressDialog.show();
		ApiCallback callback = new ApiCallback(context) {

			public void onSuccess(Object res) {
				HashMap<String, Object> ret = (HashMap<String, Object>) res;
				ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) ret
						.get("list");
				// A missing list is treated as an empty page.
				if (list == null) {
					list = new ArrayList<HashMap<String, Object>>();
				}

				// An empty page means no more results, so total is clamped to what is held and
				// further loads stop; an empty first page clears the previous results.
				if (list.size() <= 0) {
					if (pageIndex == 0) {
						items.clear();
					}
					total = items.size();
					updatePageCount();
					invalidate();
					return;
				}

				// ignore responses for pages other than the one requested
				int pageindex = (Integer) ret.get("pageindex");
				if (pageindex != pageIndex) {
					return;
				}

				// Page 0 replaces the previous results; later pages append.
				if (pageindex == 0) {
					items.clear();
				}

				// Each server page of 18 fills two screens of 9, e.g. after pages 0 and 1 the 36
				// items make 4 screens.
				pageIndex = pageindex + 1;
				total = (Integer) ret.get("total");
				try {
					RecorderSettings settings = RecorderSettings.getInstance(context);
					HashMap<String, Object> stats = settings.getSettings();
					// The sum label is only rewritten, with the server total, when the stored video
					// count differs from it; any failure here is logged and does not stop the items
					// being added.
					int storedVideos = (Integer) stats.get("videos");
					if (storedVideos != total) {
						int resId = ResHelper.getStringRes(context, "srec_video_sum");
						String text = context.getString(resId, String.valueOf(total));
						sumView.setText(text);
					}
				} catch(Throwable t) {
					ErrorLogger.getInstance().w(t);
				}
				items.addAll(list);
				updatePageCount();
				invalidate();
			}

		};
		callback.setDialog(progressDialog);
		MilaLiaApi.getAppVideos(keyword, pageIndex, 18, 4, callback);
	}

	// nine items per screen
	private void updatePageCount() {
		if (items == null) {
			pageCount = 0;
		}

		// Rounds up, e.g. 19 items give 19 / 9 = 2 and a third screen for the last item.
		pageCount = items.size() / 9;
		if (pageCount * 9 < items.size()) {
			++pageCount;
		}
	}

	public int getCount() {
		return pageCount;
	}

	public View getView(int position, View view, ViewGroup parent) {
		// Tiles are built once per page view and kept in its tag; later calls only rebind them.
		if (view == null) {
			LinearLayout panel = new LinearLayout(context);
			view = panel;
			panel.setPadding(padding / 2, 0, padding / 2, 0);
			panel.setOrientation(LinearLayout.VERTICAL);

			LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			rowLp.weight = 1;
			// Each tile gets a third of the parent width minus padding, e.g. 960 px with 12 px
			// padding gives 308 px.
			int w = parent.getWidth() / 3 - padding;
			int h = (parent.getHeight() - padding * 2) / 3;
			LinearLayout.LayoutParams cellLp = new LinearLayout.LayoutParams(w, h);
			LinearLayout.LayoutParams cellGapLp = new LinearLayout.LayoutParams(
					padding, LinearLayout.LayoutParams.MATCH_PARENT);
			LinearLayout.LayoutParams rowGapLp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, padding);
			SrecVideoListItemLand[] items = new SrecVideoListItemLand[9];
			for (int i = 0; i < 3; ++i) {
				LinearLayout row = new LinearLayout(context);
				panel.addView(row, rowLp);
				for (int j = 0; j < 3; ++j) {
					int index = i * 3 + j;
					items[index] = new SrecVideoListItemLand(context);
					items[index].poster.getLayoutParams().width = w;
					items[index].poster.getLayoutParams().height = h;
					row.addView(items[index], cellLp);
				}
				// Gaps go in after the three tiles: inserting at 1 shifts the second tile to index
				// 2, so the second gap goes in at 3, giving tile, gap, tile, gap, tile.
				row.addView(new View(context), 1, cellGapLp);
				row.addView(new View(context), 3, cellGapLp);
			}
			// Same insertion order puts a gap between each pair of rows.
			panel.addView(new View(context), 1, rowGapLp);
			panel.addView(new View(context), 3, rowGapLp);
			panel.setTag(items);
		}

		SrecVideoListItemLand[] items = (SrecVideoListItemLand[]) view.getTag();
		for (int i = 0; i < items.length; ++i) {
			// Tile i of screen position shows item position * 9 + i.
			bindItem(position * 9 + i, items[i]);
		}
		return view;
	}

	/**
	 * Hides cells past the list end; otherwise keeps the item map in the tile's tag for the click
	 * handler and shows its fields. The views, comments, likes and length keys must each hold an
	 * Integer.
	 */
	private void bindItem(int position, SrecVideoListItemLand item) {
		if (position >= items.size()) {
			item.setVisibility(View.INVISIBLE);
		} else {
			item.setVisibility(View.VISIBLE);
			HashMap<String, Object> itemMap = items.get(position);
			item.setTag(itemMap);

			String imageUrl = (String) itemMap.get("poster");
			item.poster.execute(imageUrl, 0);

			int views = (Integer) itemMap.get("views");
			item.viewsText.setText(String.valueOf(views));

			int comments = (Integer) itemMap.get("comments");
			item.commentsText.setText(String.valueOf(comments));

			int likes = (Integer) itemMap.get("likes");
			item.likesText.setText(String.valueOf(likes));

			int length = (Integer) itemMap.get("length");
			item.lengthText.setText(MilaLiaApi.formatDuration(length));

			item.setOnClickListener(new View.OnClickListener() {

				@SuppressWarnings("unchecked")
				public void onClick(View v) {
					// The tapped tile's own tag gives the video, and the host is cast to
					// SearchActivity, whose keyword becomes the dialog's source.
					HashMap<String, Object> vinfo = (HashMap<String, Object>) v.getTag();
					VideoActionDialog dlg = new VideoActionDialog();
					SearchActivity sa = (SearchActivity) activity;
					dlg.setSource(sa.getKeyword());
					dlg.setVideoId((String) vinfo.get("id"));
					dlg.show(context, null);
				}

			});
		}
	}

	// load the next page once the last screen is reached
	@Override
	public void onScreenChange(int current, int old) {
		// Only the last screen triggers a load, and only while the server total exceeds the items
		// held; an empty page sets total to the held count, which stops further loads.
		if (current == pageCount - 1 && items != null) {
			if (total > items.size()) {
				loadPage();
			}
		}
	}
}
