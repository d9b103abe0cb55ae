/*
 * Feeds an Android list with local videos held as ShareVideoInfo objects, building one
 * SrecLocalVideoItemPort row per video. setVideos must run before any row is drawn, because it
 * creates the poster path cache that getView reads. Each drawn video gets this adapter as its
 * update listener, so onUpdate and onRemove can swap or drop entries in the shared list and then
 * redraw. Redraws go through the overridden notifyDataSetChanged, which first reports the new
 * count to the activity. Click handling relies on each child view's tag pointing to its row and
 * the row's tag pointing to its video.
 */
package cn.milalia.gui.components.port;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.milalia.biz.ShareVideoInfo;
import cn.milalia.core.biz.ErrorLogger;
import cn.milalia.core.biz.VideoInfoBase;
import cn.milalia.core.gui.GuiUtils;
import cn.milalia.core.gui.preview.VideoPreviewDialog;
import cn.milalia.core.gui.videolist.SrecLocalVideoItemPort;
import cn.milalia.gui.activities.LocalVideosActivity;

import com.mob.tools.utils.BitmapHelper;
import com.mob.tools.utils.ResHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 本地视频列表适配器
 */
public class LocalVideoListAdapter extends BaseAdapter implements View.OnClickListener,
VideoInfoBase.OnUpdateListener {

	private LocalVideosActivity activity;
	private ArrayList<ShareVideoInfo> items;

	private int posterWidth;
	private int posterHeight;

	/** 视频ID，图片缓存地址 */
	private HashMap<Long, String> posterCache;

	/**
	 * Poster size is fixed here in pixels from 105 by 62 dp; drawPoster uses both, and the
	 * thumbnail is requested at the width.
	 */
	public LocalVideoListAdapter(LocalVideosActivity activity) {
		this.activity = activity;

		// 界面参数
		posterWidth = GuiUtils.dipToPixels(105);
		posterHeight = GuiUtils.dipToPixels(62);
	}

	public Object getItem(int position) {
		return getVideo(position);
	}

	/**
	 * Replacing the list also discards every cached poster path, so posters are rebuilt on demand
	 * for the new videos.
	 */
	public void setVideos(ArrayList<ShareVideoInfo> items) {
		this.items = items;
		posterCache = new HashMap<Long, String>();
	}

	/**
	 * Ids are plain positions, so they shift when onRemove deletes an entry.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns null when no list is set; an out-of-range position throws from ArrayList.get.
	 */
	public ShareVideoInfo getVideo(int position) {
		return items == null ? null : items.get(position);
	}

	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@SuppressWarnings("deprecation")
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = new SrecLocalVideoItemPort(parent.getContext());
		}

		SrecLocalVideoItemPort itemView = (SrecLocalVideoItemPort) view;
		ShareVideoInfo video = getVideo(position);
		// Registers this adapter so that changes reported by the video reach onUpdate here.
		video.setUpdateListener(this);
		itemView.setTag(video);

		// 海报
		itemView.poster.setTag(itemView);
		itemView.poster.setOnClickListener(this);

		Bitmap poster;
		try {
			long id = video.getId();
			// The first render of a video composes its poster and saves it through BitmapHelper,
			// keyed by video id; later renders reload the bitmap from that path instead of reading
			// the thumbnail again.
			String path = posterCache.get(id);
			if (TextUtils.isEmpty(path)) {
				Bitmap originalPoster = video.getThumbnail(posterWidth);
				poster = drawPoster(itemView.poster, originalPoster);
				path = BitmapHelper.saveBitmap(parent.getContext(), poster);
				posterCache.put(id, path);
			} else {
				poster = BitmapHelper.getBitmap(path);
			}

			// setBackground exists from API 16 on; older releases use the deprecated
			// setBackgroundDrawable, which is why getView suppresses deprecation warnings.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				itemView.poster.setBackground(new BitmapDrawable(parent.getResources(), poster));
			} else {
				itemView.poster.setBackgroundDrawable(new BitmapDrawable(parent.getResources(), poster));
			}
		} catch (Throwable t) {
			// Any poster failure, such as a null thumbnail failing in drawPoster, is logged and
			// the row is still bound, just without a new background.
			ErrorLogger.getInstance().w(t);
		}

		// 标题
		itemView.titleText.setText(getDisplayTitle(video, parent.getContext()));
		itemView.titleText.setTag(itemView);
		itemView.titleText.setOnClickListener(this);

		// Both branches set the visibility of the size text, upload button, cancel button and
		// progress label, so a recycled row never keeps the state of an earlier video.
		if (video.isUploading()) {
			// 正在上传
			itemView.uploadButton.setVisibility(View.INVISIBLE);
			itemView.sizeText.setVisibility(View.INVISIBLE);
			itemView.cancelButton.setVisibility(View.VISIBLE);
			itemView.cancelButton.setProgress(video.getUploadProgress());
			itemView.cancelButton.setTag(itemView);
			itemView.cancelButton.setOnClickListener(this);
			itemView.progressLabel.setVisibility(View.VISIBLE);
		} else {
			// 未执行上传
			itemView.cancelButton.setVisibility(View.INVISIBLE);
			itemView.progressLabel.setVisibility(View.INVISIBLE);
			itemView.uploadButton.setVisibility(View.VISIBLE);
			itemView.uploadButton.setTag(itemView);
			itemView.uploadButton.setOnClickListener(this);
			itemView.sizeText.setVisibility(View.VISIBLE);
			try {
				// Sizes under 1 KB show as 1 KB. Above 1 MB, one truncated decimal is shown: 1536
				// KB gives mb 1 and tenths (512*10/1024) = 5, so "1.5 MB".
				int kb = (int) (video.getFileSize() / 1024L);
				if (kb < 1) {
					itemView.sizeText.setText("1 KB");
				} else if (kb < 1024) {
					itemView.sizeText.setText(kb + " KB");
				} else {
					int mb = kb / 1024;
					// 小数点后一位
					int tenths = (kb % 1024) * 10 / 1024;
					itemView.sizeText.setText(mb + "." + tenths + " MB");
				}
			} catch (Throwable t) {
				ErrorLogger.getInstance().w(t);
			}
		}

		// 操作按钮
		itemView.actionButton.setTag(itemView);
		itemView.actionButton.setOnClickListener(this);

		return view;
	}

	/** 绘制合成图 */
	private Bitmap drawPoster(View poster, Bitmap source) throws Throwable {
		// 新建图片
		Bitmap composite = Bitmap.createBitmap(posterWidth, posterHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(composite);
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		// The thumbnail is drawn at x 0 and centred vertically: with posterHeight 186 and a 150 px
		// high thumbnail it starts at (186-150)/2 = 18. A taller thumbnail gets a negative offset
		// and is cropped top and bottom.
		int height = source.getHeight();

		// 缩略图
		canvas.drawBitmap(source, 0, (posterHeight - height) / 2, paint);

		return composite;
	}

	/** 获取用于显示的标题 */
	private String getDisplayTitle(ShareVideoInfo video, Context context) {
		// Falls back from the title to the file name and then to a string resource, treating null
		// or whitespace-only values as missing; the result is never null.
		String title = video.getTitle();
		if (title == null || TextUtils.isEmpty(title.trim())) {
			title = video.getFileName();
			if (title == null || TextUtils.isEmpty(title.trim())) {
				int resId = ResHelper.getStringRes(context, "srec_share_a_video_clip");
				title = context.getString(resId);
				if (title == null || TextUtils.isEmpty(title.trim())) {
					title = "";
				}
			}
		}
		return title;
	}

	public void onClick(View v) {
		// Every clickable child carries its row as tag and the row carries its video, so one
		// handler serves all the buttons and tells them apart by comparing views.
		SrecLocalVideoItemPort itemView = (SrecLocalVideoItemPort) v.getTag();
		ShareVideoInfo video = (ShareVideoInfo) itemView.getTag();
		if (v.equals(itemView.poster)) {
			// 播放视频
			VideoPreviewDialog dlg = new VideoPreviewDialog();
			dlg.setVideoId(video.getId());
			dlg.show(v.getContext(), null);
		} else if (v.equals(itemView.titleText)) {
			// 编辑标题
			activity.getEditPanel().editContainer.setVisibility(View.VISIBLE);
			activity.getEditPanel().titleEdit.setText(itemView.titleText.getText());
			activity.getEditPanel().cancelEdit.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					activity.getEditPanel().editContainer.setVisibility(View.GONE);
				}

			});
			activity.getEditPanel().saveEdit.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					String title = activity.getEditPanel().titleEdit.getText().toString().trim();
					// A blank title is ignored, but the panel still closes.
					if (!TextUtils.isEmpty(title)) {
						video.setTitle(title);
						video.saveChanges();
						notifyDataSetChanged();
					}
					activity.getEditPanel().editContainer.setVisibility(View.GONE);
				}

			});
		} else if (v.equals(itemView.uploadButton)) {
			// 开始上传
			String title = itemView.titleText.getText().toString();
			// The row's displayed title, which may be a fallback, is passed along; the Runnable
			// enqueues the video when uploadVideo runs it.
			video.uploadVideo(v.getContext(), title, new Runnable() {

				public void run() {
					video.enqueue(v.getContext(), true);
				}

			});
		} else if (v.equals(itemView.cancelButton)) {
			// 取消上传
			video.cancelUpload();
		} else if (v.equals(itemView.actionButton)) {
			// 点击操作按钮
			video.retryUpload();
		}
	}

	/**
	 * Finds the entry with the same id by a linear scan and replaces it with the passed object, so
	 * the list holds the newest instance; unknown ids are ignored and the cached poster is kept.
	 */
	public void onUpdate(VideoInfoBase vib) {
		long vibId = vib.getId();
		int index = -1;
		int size = items.size();
		for (int i = 0; i < size; i++) {
			ShareVideoInfo item = items.get(i);
			if (item.getId() == vibId) {
				index = i;
				break;
			}
		}

		if (index != -1) {
			items.remove(index);
			items.add(index, (ShareVideoInfo) vib);
			notifyDataSetChanged();
		}
	}

	/**
	 * Drops the first entry with the matching id along with its cached poster path, then redraws;
	 * an unknown id changes nothing.
	 */
	public void onRemove(VideoInfoBase vib) {
		long vibId = vib.getId();
		ShareVideoInfo item = null;
		for (ShareVideoInfo video : items) {
			if (video.getId() == vibId) {
				item = video;
				break;
			}
		}
		if (item != null) {
			items.remove(item);
			posterCache.remove(vibId);
			notifyDataSetChanged();
		}
	}

	@Override
	public void notifyDataSetChanged() {
		// Title saves, onUpdate and onRemove all reach here, so the activity's count stays in step
		// with the list.
		if (activity != null) {
			activity.updateCount(getCount());
		}
		super.notifyDataSetChanged();
	}

}
