/*
 * Shows videos as pages of nine in a 3x3 grid, fetched 18 at a time either from the user's own
 * list when no keyword is set or from a search by keyword. reload resets paging and requests the
 * first batch; loadNextPage shows a progress dialog and asks for page pageIndex, and its callback
 * appends the batch, advances pageIndex, stores the server total, updates the count label and
 * recomputes the page count. onScreenChange asks for the next batch when the last loaded page is
 * shown and fewer items are loaded than the total. The count view must be set before loading,
 * because the callback writes to it.
 */
package cn.milalia.gui.components.panels;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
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

/** 视频列表的网格布局 */
public class VideoGridAdapter
	extends ViewPagerAdapter
	implements FAUser {
	private Context context;
	private Dialog progressDialog;
	/**
	 * Null selects the user's own video list and the count cached in RecorderSettings; any other
	 * value runs a search.
	 */
	private String keyword;
	private TextView countView;
	/**
	 * Number of grid pages of nine items, recomputed by updatePageCount.
	 */
	private int pageCount;
	/**
	 * The next server page to request; reset to 0 by reload and advanced only by a matching
	 * response.
	 */
	private int pageIndex;
	/**
	 * Item count reported by the server; onScreenChange compares it with items.size() to decide
	 * whether more can be fetched.
	 */
	private int total;
	private ArrayList<HashMap<String, Object>> items;
	private int padding;
	private FakeActivity activity;

	public VideoGridAdapter(Context c) {
		context = c;
		padding = GuiUtils.dipToPixels(6);
		items = new ArrayList<HashMap<String,Object>>();
	}

	public void setActivity(FakeActivity a) {
		activity = a;
	}

	public void setKeyword(String s) {
		keyword = s;
	}

	public void setCountView(TextView v) {
		countView = v;
	}

	/** 重新搜索并加载第一页 */
	public void reload() {
		pageIndex = 0;
		total = 0;
		loadNextPage();
	}

	/** 加载下一页 */
	private void loadNextPage() {
		// Any dialog still showing is dismissed first so that only one progress dialog is on
		// screen.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = GuiUtils.createProgressDialog(context);
		progressDialog.show();

		ApiCallback cb = new ApiCallback(context) {
			@Override
			public void onSuccess(Object res) {
				HashMap<String, Object> data = (HashMap<String, Object>) res;
				ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) data.get("list");
				if (list == null) {
					list = new ArrayList<HashMap<String, Object>>();
				}

				// 数据为空则返回
				if (list.size() <= 0) {
					// An empty page means nothing more can be fetched, so total is capped at what
					// is loaded; onScreenChange then stops requesting. An empty first page clears
					// the previous results and counts none.
					if (pageIndex == 0) {
						items.clear();
						int resId = ResHelper.getStringRes(context, "srec_video_sum");
						countView.setText(context.getString(resId, Integer.valueOf(0)));
					}
					total = items.size();
					updatePageCount();
					invalidate();
					return;
				}

				// 无效的页码则忽略
				int currentPageIndex = (Integer) data.get("pageindex");
				// A response for another page is dropped: after reload resets pageIndex to 0, an
				// older answer for page 2 no longer matches.
				if (currentPageIndex != pageIndex) {
					return;
				}

				// 如果是第1页，则要清空已加载的数据
				if (currentPageIndex == 0) {
					items.clear();
				}

				// 处理当前页
				pageIndex = ++currentPageIndex;
				total = (Integer) data.get("total");
				try {
					// For the user's own list the count is saved to settings and the label is
					// updated only when the saved count differs from the new total.
					if (keyword == null) {
						HashMap<String, Object> settings = RecorderSettings.getInstance(context).getSettings();
						if (((Integer) settings.get("videos")).intValue() != total) {
							settings.put("videos", Integer.valueOf(total));
							RecorderSettings.getInstance(context).saveSettings(settings);
							int resId = ResHelper.getStringRes(context, "srec_video_sum");
							String text = context.getString(resId, String.valueOf(settings.get("videos")));
							countView.setText(text);
						}
					} else {
						int resId = ResHelper.getStringRes(context, "srec_video_sum");
						String text = context.getString(resId, Integer.valueOf(total));
						countView.setText(text);
					}
				} catch (Throwable t) {
					ErrorLogger.getInstance().w(t);
				}
				items.addAll(list);
				updatePageCount();
				invalidate();
			}
		};
		cb.setDialog(progressDialog);
		if (keyword == null) {
			// Each request asks for 18 videos, which fills two grid pages of nine.
			MilaLiaApi.getUserVideoList(null, pageIndex, 18, cb);
		} else {
			MilaLiaApi.getAppVideos(keyword, pageIndex, 18, 4, cb);
		}
	}

	/** 更新页数 */
	private void updatePageCount() {
		if (items == null) {
			pageCount = 0;
		}
		// Rounds up: 20 items give 20 / 9 = 2, and since 2 * 9 = 18 is less than 20, 3 pages.
		pageCount = items.size() / 9;
		if (pageCount * 9 < items.size()) {
			pageCount += 1;
		}
	}

	public int getCount() {
		return pageCount;
	}

	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			LinearLayout panel = new LinearLayout(context);
			view = panel;
			panel.setPadding(padding / 2, 0, padding / 2, 0);
			panel.setOrientation(LinearLayout.VERTICAL);
			LayoutParams rowLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			rowLp.weight = 1;
			// Each cell takes a third of the parent width minus one gap and a third of the height
			// left after two row gaps; a 900 by 600 parent with a padding of 6 gives 294 by 196.
			LayoutParams cellLp = new LayoutParams(
				parent.getWidth() / 3 - padding,
				(parent.getHeight() - padding * 2) / 3);
			LayoutParams cellGapLp = new LayoutParams(padding, LayoutParams.MATCH_PARENT);
			LayoutParams rowGapLp = new LayoutParams(LayoutParams.MATCH_PARENT, padding);

			SrecVideoListItemLand[] items = new SrecVideoListItemLand[9];
			for (int i = 0; i < 3; i++) {
				LinearLayout hLayout = new LinearLayout(context);
				panel.addView(hLayout, rowLp);

				for (int j = 0; j < 3; j++) {
					items[i * 3 + j] = new SrecVideoListItemLand(context);
					items[i * 3 + j].poster.getLayoutParams().width = cellLp.width;
					items[i * 3 + j].poster.getLayoutParams().height = cellLp.height;
					hLayout.addView(items[i * 3 + j], cellLp);
				}
				// Inserting at 1 and then 3 turns three cells into cell, gap, cell, gap, cell; the
				// rows below get their gaps the same way.
				hLayout.addView(new View(context), 1, cellGapLp);
				hLayout.addView(new View(context), 3, cellGapLp);
			}
			panel.addView(new View(context), 1, rowGapLp);
			panel.addView(new View(context), 3, rowGapLp);
			// The nine cells are kept in the tag so that a recycled page can be rebound without
			// rebuilding it.
			panel.setTag(items);
		}

		SrecVideoListItemLand[] items = (SrecVideoListItemLand[]) view.getTag();
		for (int i = 0, size = items.length; i < size; i++) {
			// Page position p shows items p * 9 through p * 9 + 8, so cell 4 of page 2 binds item
			// 22.
			int index = position * 9 + i;
			bindItem(index, items[i]);
		}
		return view;
	}

	/** 将指定索引的数值加载到对应的列表项中 */
	private void bindItem(int index, SrecVideoListItemLand item) {
		// Cells past the loaded data are made INVISIBLE rather than GONE, so they still take their
		// slot and the grid keeps its shape.
		if (index >= items.size()) {
			item.setVisibility(View.INVISIBLE);
			return;
		}
		item.setVisibility(View.VISIBLE);
		HashMap<String, Object> data = items.get(index);
		item.setTag(data);

		String url = (String) data.get("poster");
		item.poster.execute(url, 0);

		// "views", "comments", "likes" and "length" must hold Integers; length is in seconds and
		// goes to formatDuration unchanged.
		int views = (Integer) data.get("views");
		item.viewsText.setText(String.valueOf(views));

		int comments = (Integer) data.get("comments");
		item.commentsText.setText(String.valueOf(comments));

		int likes = (Integer) data.get("likes");
		item.likesText.setText(String.valueOf(likes));

		int seconds = (Integer) data.get("length");
		item.lengthText.setText(MilaLiaApi.formatDuration(seconds));

		item.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				HashMap<String, Object> data = (HashMap<String, Object>) v.getTag();
				VideoActionDialog dlg = new VideoActionDialog();
				// The activity given through setActivity is cast to SearchActivity to get the
				// keyword used as the dialog's source.
				dlg.setSource(((SearchActivity) activity).getKeyword());
				dlg.setVideoId((String) data.get("id"));
				dlg.show(context, null);
			}
		});
	}

	public void onScreenChange(int cur, int count) {
		// Loads more only on the last page and only while the server total is greater than the
		// loaded count; an empty response sets total to the loaded count and stops further
		// requests.
		if (cur == pageCount - 1 && items != null && total > items.size()) {
			loadNextPage();
		}
	}

}
