/*
 * Pages through the app's video list from the server, nine per screen in a 3 by 3 grid, in the
 * order set by setSortOrder. refresh restarts at page 0 and loadPage requests 18 results; its
 * callback clears the list for page 0, appends later pages, records the total and redraws.
 * onScreenChange requests the next page once the last screen shows while the total exceeds the
 * items held. Tapping a tile opens the action dialog with the host's user id as source, so the
 * activity given to setActivity must be an ActivityHost.
 */
package cn.milalia.gui.components.panels;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.milalia.biz.ApiCallback;
import cn.milalia.biz.MilaLiaApi;
import cn.milalia.core.gui.GuiUtils;
import cn.milalia.gui.activities.ActivityHost;
import cn.milalia.gui.activities.FAUser;
import cn.milalia.gui.activities.land.VideoActionDialog;
import cn.milalia.gui.layouts.land.SrecVideoListItemLand;

import com.mob.tools.FakeActivity;
import com.mob.tools.gui.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class UserVideoPagerAdapter extends ViewPagerAdapter implements FAUser {
	/**
	 * Sent to the server as the ordering argument of each request.
	 */
	private int sortOrder;
	private int padding;
	private int total;
	/**
	 * Next server page to request; advanced only by a response whose pageindex matches.
	 */
	private int page;
	private int pageCount;
	private Context context;
	private FakeActivity activity;
	private Dialog progressDialog;
	private ArrayList<HashMap<String, Object>> items;

	public UserVideoPagerAdapter(Context context) {
		this.context = context;
		padding = GuiUtils.dipToPixels(6);
		items = new ArrayList<HashMap<String,Object>>();
	}

	public void setActivity(FakeActivity activity) {
		this.activity = activity;
	}

	/**
	 * Only a different value resets page and total, and nothing is loaded; the items held stay
	 * until a page-0 response replaces them, so refresh must follow.
	 */
	public void setSortOrder(int sortOrder) {
		if (this.sortOrder != sortOrder) {
			this.sortOrder = sortOrder;
			page = 0;
			total = 0;
		}
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public void refresh() {
		page = 0;
		total = 0;
		loadPage();
	}

	/**
	 * Replaces any progress dialog still showing and requests page `page` of 18 videos with no
	 * keyword in the current sort order.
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
				if (list == null) {
					list = new ArrayList<HashMap<String, Object>>();
				}

				// An empty page ends paging by clamping total to the items held; an empty first
				// page clears the previous items.
				if (list.size() <= 0) {
					if (page == 0) {
						items.clear();
					}
					total = items.size();
					updatePageCount();
					invalidate();
					return;
				}

				// ignore responses for pages other than the one requested
				int pageindex = (Integer) ret.get("pageindex");
				if (pageindex != page) {
					return;
				}

				// A first page replaces whatever was listed before, e.g. after a sort change.
				if (pageindex == 0) {
					items.clear();
				}

				// Each server page of 18 fills two screens of 9.
				page = pageindex + 1;
				total = (Integer) ret.get("total");
				items.addAll(list);
				updatePageCount();
				invalidate();
			}

		};
		callback.setDialog(progressDialog);
		MilaLiaApi.getAppVideos(null, page, 18, sortOrder, callback);
	}

	// nine items per screen
	private void updatePageCount() {
		if (items == null) {
			pageCount = 0;
		}

		// Rounds up, e.g. 27 items give exactly 3 screens and 28 give 4.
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
				// Inserting at 1 shifts the second tile to index 2, so the second gap goes in at
				// 3, giving tile, gap, tile, gap, tile.
				row.addView(new View(context), 1, cellGapLp);
				row.addView(new View(context), 3, cellGapLp);
			}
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
	 * handler and shows its fields, each numeric key holding an Integer.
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
					HashMap<String, Object> vinfo = (HashMap<String, Object>) v.getTag();
					VideoActionDialog dlg = new VideoActionDialog();
					// The host's user id becomes the dialog's source.
					ActivityHost ah = (ActivityHost) activity;
					dlg.setSource(ah.getUserId());
					dlg.setVideoId((String) vinfo.get("id"));
					dlg.show(context, null);
				}

			});
		}
	}

	// load the next page once the last screen is reached
	@Override
	public void onScreenChange(int current, int old) {
		// Reaching the last screen loads more only while total exceeds the items held; an empty
		// page sets total to the held count, which ends paging.
		if (current == pageCount - 1 && items != null) {
			if (total > items.size()) {
				loadPage();
			}
		}
	}
}
