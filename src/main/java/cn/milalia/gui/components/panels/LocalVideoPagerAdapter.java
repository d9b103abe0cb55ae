/*
 * Shows the locally stored videos as pages of a 3-row by 4-column grid of tiles. reloadVideos
 * loads every video on a background thread, then, inside the UIHandler callback, appends them to
 * the item list, recomputes the page count and redraws. getView builds a page's tiles once and
 * keeps them in the view's tag, and bindItem fills each tile from the list by its absolute index.
 * Each bound video reports back through onUpdate and onRemove, which swap or drop the entry with
 * the same id; removing the last one hands a refresh result to the host activity and finishes it,
 * so setActivity must be called first.
 */
package cn.milalia.gui.components.panels;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.milalia.biz.MilaLiaApi;
import cn.milalia.biz.ShareVideoInfo;
import cn.milalia.core.biz.ErrorLogger;
import cn.milalia.core.biz.VideoInfoBase;
import cn.milalia.core.gui.GuiUtils;
import cn.milalia.core.gui.videolist.SrecLocalVideosItemLand;
import cn.milalia.gui.activities.FAUser;
import cn.milalia.gui.activities.VideoDeleteDialog;

import com.mob.tools.FakeActivity;
import com.mob.tools.gui.ViewPagerAdapter;
import com.mob.tools.utils.BitmapHelper;
import com.mob.tools.utils.ResHelper;
import com.mob.tools.utils.UIHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class LocalVideoPagerAdapter extends ViewPagerAdapter
implements VideoInfoBase.OnUpdateListener, FAUser {
	/**
	 * Grid shape: one page holds rowCount * columnCount = 12 tiles, which is also the stride from
	 * a page to its first item index.
	 */
	private final int rowCount = 3;
	private final int columnCount = 4;
	/**
	 * Gap in pixels between tiles, from 6 dip at construction; half of it pads each side of a
	 * page.
	 */
	private int padding;
	private int pageCount;
	private FakeActivity activity;
	/**
	 * Result handed to the host activity when the last video is removed; it carries a "refresh"
	 * flag.
	 */
	private HashMap<String, Object> resultMap;
	private Context context;
	private Dialog progressDialog;
	/**
	 * Videos in display order; the page count, tile binding and both listener callbacks all index
	 * into this list.
	 */
	private ArrayList<ShareVideoInfo> items;

	public LocalVideoPagerAdapter(Context context) {
		this.context = context;
		padding = GuiUtils.dipToPixels(6);
		items = new ArrayList<ShareVideoInfo>();
	}

	public void setActivity(FakeActivity activity) {
		this.activity = activity;
	}

	public void reloadVideos() {
		// A dialog still showing from an earlier call is dismissed first, so only one is on
		// screen.
		if (progressDialog != null
				&& progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		progressDialog = GuiUtils.createProgressDialog(context);
		progressDialog.show();
		// Loading runs on its own thread; the list is changed only in the callback sent through
		// UIHandler, not on this thread.
		new Thread() {
			public void run() {
				final ArrayList<ShareVideoInfo> videos = ShareVideoInfo.loadAll();
				UIHandler.sendEmptyMessage(1, new Handler.Callback() {

					public boolean handleMessage(Message msg) {
						progressDialog.dismiss();
						// A null or empty result leaves the list as it is, but the page count is
						// still recomputed and the pager redrawn.
						if (videos != null
								&& videos.size() > 0) {
							items.addAll(videos);
						}
						updatePageCount();
						invalidate();
						return false;
					}
				});

			}
		}.start();
	}

	/**
	 * Rounds the item count up to whole pages of 12, e.g. 25 items give 25 / 12 = 2, and 2 * 12 <
	 * 25 adds a third page; 0 items give 0 pages.
	 */
	private void updatePageCount() {
		if (items == null) {
			pageCount = 0;
		}

		pageCount = items.size() / (rowCount * columnCount);
		if (pageCount * (rowCount * columnCount) < items.size()) {
			++pageCount;
		}
	}

	public int getCount() {
		return pageCount;
	}

	public View getView(int position, View view, ViewGroup parent) {
		// A recycled page already holds its 12 tiles in its tag, so the layout is built only when
		// no view is passed in.
		if (view == null) {
			LinearLayout panel = new LinearLayout(context);
			view = panel;
			panel.setPadding(padding / 2, 0, padding / 2, 0);
			panel.setOrientation(LinearLayout.VERTICAL);

			LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			rowLp.weight = 1;
			// Tile size comes from the parent's current size, e.g. 1280 px wide with 12 px padding
			// gives 1280 / 4 - 12 = 308 px; the poster is sized to match.
			int w = parent.getWidth() / columnCount - padding;
			int h = (parent.getHeight() - padding * 2) / rowCount;
			LinearLayout.LayoutParams cellLp = new LinearLayout.LayoutParams(w, h);
			LinearLayout.LayoutParams cellGapLp = new LinearLayout.LayoutParams(
					padding, LinearLayout.LayoutParams.MATCH_PARENT);
			LinearLayout.LayoutParams rowGapLp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, padding);
			SrecLocalVideosItemLand[] items = new SrecLocalVideosItemLand[rowCount * columnCount];
			for (int i = 0; i < rowCount; ++i) {
				LinearLayout row = new LinearLayout(context);
				panel.addView(row, rowLp);
				// Each row opens with a gap and each tile is followed by one, giving gap, tile,
				// gap, ... ending with a gap.
				row.addView(new View(context), cellGapLp);

				for (int j = 0; j < columnCount; ++j) {
					int index = i * columnCount + j;
					items[index] = new SrecLocalVideosItemLand(context);
					items[index].poster.getLayoutParams().width = w;
					items[index].poster.getLayoutParams().height = h;
					row.addView(items[index], cellLp);
					row.addView(new View(context), cellGapLp);
				}
				panel.addView(new View(context), rowGapLp);
			}
			panel.setTag(items);
		}

		// Tile i of page position shows item position * 12 + i, e.g. page 2, tile 3 shows item 27.
		SrecLocalVideosItemLand[] items = (SrecLocalVideosItemLand[]) view.getTag();
		for (int i = 0; i < items.length; ++i) {
			bindItem(position * rowCount * columnCount + i, items[i]);
		}
		return view;
	}

	/**
	 * Fills one tile from the video at an absolute index, or hides it when the index is past the
	 * list end, as for the last page's spare cells. Thumbnail, size and duration are each in their
	 * own try, so a failure in one is logged and the others still show.
	 */
	@SuppressLint("NewApi")
	private void bindItem(int position, SrecLocalVideosItemLand item) {
		if (position >= items.size()) {
			item.setVisibility(View.INVISIBLE);
		} else {
			item.setVisibility(View.VISIBLE);
			final ShareVideoInfo video = items.get(position);
			// Registering the adapter lets this video report back through onUpdate and onRemove.
			video.setUpdateListener(this);

			Bitmap thumb;
			try {
				// A thumbnail cached on disk is reused; otherwise one is taken at the poster
				// width, centred vertically on a poster-sized bitmap and saved for the next bind.
				String path = findThumbnailPath(video);
				if (TextUtils.isEmpty(path)) {
					thumb = video.getThumbnail(item.poster.getLayoutParams().width);
					thumb = drawThumbnail(item.poster, thumb);
					saveThumbnail(video, thumb);
				} else {
					thumb = BitmapHelper.getBitmap(path);
				}
				// setBackground exists only from API 16, so older versions use the older setter.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					item.poster.setBackground(new BitmapDrawable(context.getResources(), thumb));
				} else {
					item.poster.setBackgroundDrawable(new BitmapDrawable(context.getResources(), thumb));
				}
			} catch(Throwable t) {
				ErrorLogger.getInstance().w(t);
			}

			try {
				// Size shows in whole KB below 1024 KB, else as MB with one digit from the
				// remaining KB in tenths of 1024, e.g. 1536 KB gives "1.5 MB"; anything under 1 KB
				// shows as "1 KB".
				int size = (int) (video.getFileSize() / 1024);
				if (size < 1) {
					item.sizeText.setText("1 KB");
				} else if (size < 1024) {
					item.sizeText.setText(size + " KB");
				} else {
					int sizeM = size % 1024;
					item.sizeText.setText((size / 1024) + "." + (sizeM * 10 / 1024) + " MB");
				}
			} catch(Throwable t) {
				ErrorLogger.getInstance().w(t);
			}

			try {
				// The duration divided by 1000 is floored at 1 before formatting, so a value under
				// 1000 still shows as 1.
				int length = (int) (video.getDuration() / 1000);
				if (length < 1) {
					length = 1;
				}
				item.durationText.setText(MilaLiaApi.formatDuration(length));
			} catch(Throwable t) {
				ErrorLogger.getInstance().w(t);
			}

			// An uploading video shows the bar; the bar width is the poster width
			// scaled by percent, e.g. 200 px at 40 gives 80.
			if (video.isUploading()) {
				item.doneIcon.setVisibility(View.INVISIBLE);
				int progress = video.getUploadProgress();
				item.progressBar.getLayoutParams().width = item.poster.getLayoutParams().width * progress / 100;
				item.progressBar.setVisibility(View.VISIBLE);
				int resid = ResHelper.getStringRes(context, "srec_uploading_x");
				item.progressText.setVisibility(View.VISIBLE);
				item.progressText.setText(context.getString(resid, progress + "%"));
			} else {
				item.doneIcon.setVisibility(View.VISIBLE);
				item.progressBar.setVisibility(View.INVISIBLE);
				item.progressText.setVisibility(View.INVISIBLE);
			}

			// Tapping a tile opens the delete dialog for this video; its result is passed to
			// onDialogResult.
			item.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					VideoDeleteDialog dlg = new VideoDeleteDialog();
					dlg.setVideo(video);
					dlg.showForResult(v.getContext(), null, new FakeActivity() {

						public void onResult(HashMap<String, Object> data) {
							onDialogResult(data, video);
						}

					});
				}

			});
		}
	}

	// returns the cached thumbnail path, or null if none was saved yet
	private String findThumbnailPath(ShareVideoInfo video) throws Throwable {
		String path = ResHelper.getCachePath(context, "images");
		// Same id-based file name that saveThumbnail writes.
		File f = new File(path, video.getId() + ".jpg");
		return f.exists() ? f.getAbsolutePath() : null;
	}

	/**
	 * Writes the bitmap as JPEG at quality 80 into the images cache under the video id, where
	 * findThumbnailPath finds it later.
	 */
	private String saveThumbnail(ShareVideoInfo video, Bitmap thumb) throws Throwable {
		String path = ResHelper.getCachePath(context, "images");
		File f = new File(path, video.getId() + ".jpg");
		FileOutputStream fos = new FileOutputStream(f);
		thumb.compress(Bitmap.CompressFormat.JPEG, 80, fos);
		fos.flush();
		fos.close();
		return f.getAbsolutePath();
	}

	/**
	 * Draws the thumbnail at the left edge, centred vertically on a new bitmap the size of the
	 * poster layout, e.g. a 150 px image on a 230 px poster gets top = 40; a taller image gets a
	 * negative top and is cropped evenly.
	 */
	private Bitmap drawThumbnail(View back, Bitmap thumb) throws Throwable {
		Bitmap cache = Bitmap.createBitmap(
				back.getLayoutParams().width,
				back.getLayoutParams().height,
				Bitmap.Config.ARGB_8888
				);
		Canvas canvas = new Canvas(cache);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		int top = (back.getLayoutParams().height - thumb.getHeight()) / 2;
		canvas.drawBitmap(thumb, 0, top, paint);
		return cache;
	}

	/**
	 * Re-registers the adapter as the video's listener and deletes the video only when the dialog
	 * result has the "deleteOnFinish" key.
	 */
	private void onDialogResult(HashMap<String, Object> data, ShareVideoInfo video) {
		if (video == null) {
			return;
		}

		video.setUpdateListener(this);
		if (data != null
				&& data.containsKey("deleteOnFinish")) {
			video.delete();
		}
	}

	/**
	 * Uploading videos are gathered first and cancelled afterwards, so a listener callback that
	 * edits items during a cancel cannot disturb the loop over items.
	 */
	public void cancelUploading() {
		ArrayList<ShareVideoInfo> ups = new ArrayList<ShareVideoInfo>();
		for (ShareVideoInfo item : items) {
			if (item.isUploading()) {
				ups.add(item);
			}
		}

		for (ShareVideoInfo up : ups) {
			up.cancelUpload();
		}
	}

	/**
	 * Drops the first item with a matching id; an unknown id changes nothing. With items left the
	 * pager is re-paged and redrawn.
	 */
	public void onRemove(VideoInfoBase video) {
		long itemId = video.getId();
		ShareVideoInfo target = null;
		for (ShareVideoInfo item : items) {
			if (item.getId() == itemId) {
				target = item;
				break;
			}
		}

		if (target != null) {
			items.remove(target);
			resultMap = new HashMap<String, Object>();
			resultMap.put("refresh", true);
			if (items.size() > 0) {
				updatePageCount();
				invalidate();
			} else {
				// The last removal ends the screen, which needs the activity given through
				// setActivity.
				activity.setResult(resultMap);
				activity.finish();
			}
		}
	}

	/**
	 * Puts the updated object in place of the entry with the same id at the same position, keeping
	 * order, then redraws; unknown ids are ignored.
	 */
	public void onUpdate(VideoInfoBase video) {
		long itemId = video.getId();
		int index = -1;
		for (int i = 0, size = items.size(); i < size; ++i) {
			ShareVideoInfo item = items.get(i);
			if (item.getId() == itemId) {
				index = i;
				break;
			}
		}

		if (index != -1) {
			items.remove(index);
			items.add(index, (ShareVideoInfo) video);
			updatePageCount();
			invalidate();
		}
	}
}
