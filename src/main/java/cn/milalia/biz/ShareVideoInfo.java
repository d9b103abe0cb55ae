package cn.milalia.biz;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

import cn.milalia.core.biz.BaseBiz;
import cn.milalia.core.biz.VideoInfoBase;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * A recorded clip kept in the app's files. Entries are stored in the SharedPreferences
 * "milalia_videos": each under its id (never reused) as JSON {"path", "title"}, the next id under
 * "next". One instance per id holds the clip's upload state; its listener hears each change
 * (onUpdate) and the removal (onRemove), on the UI thread.
 */
public class ShareVideoInfo extends VideoInfoBase {
	/**
	 * One instance per id, so the listener and upload state are shared. It is used only under the
	 * class lock.
	 */
	private static final HashMap<Long, ShareVideoInfo> INSTANCES = new HashMap<Long, ShareVideoInfo>();
	private static final Handler UI = new Handler(Looper.getMainLooper());
	private final long id;
	private final String path;
	private String title;
	private String uploadTitle;
	private volatile MilaLiaApi.Upload upload;
	private volatile int progress;

	private ShareVideoInfo(long id, JSONObject entry) {
		this.id = id;
		path = entry.optString("path");
		// The check keeps a missing or null title as null rather than optString's text.
		title = entry.isNull("title") ? null : entry.optString("title");
	}

	private static SharedPreferences store() {
		return BaseBiz.getContext().getSharedPreferences("milalia_videos", Context.MODE_PRIVATE);
	}

	/** The folder of the app's files that the recorder writes its clips into. */
	public static File getVideoDir(Context context) {
		File dir = new File(context.getFilesDir(), "videos");
		dir.mkdirs();
		return dir;
	}

	/** Registers a new clip file (title unset) under the next id, and returns it. */
	public static synchronized ShareVideoInfo add(String path) {
		SharedPreferences sp = store();
		// Ids start at 1; "next" is written in the same commit, so an id is never handed out
		// twice.
		long id = sp.getLong("next", 1);
		JSONObject entry = new JSONObject();
		try {
			entry.put("path", path);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
		sp.edit().putString(String.valueOf(id), entry.toString()).putLong("next", id + 1).commit();
		return get(id, entry);
	}

	private static ShareVideoInfo get(long id, JSONObject entry) {
		ShareVideoInfo video = INSTANCES.get(id);
		// A cached instance whose stored path differs is replaced.
		if (video == null || !video.path.equals(entry.optString("path"))) {
			video = new ShareVideoInfo(id, entry);
			INSTANCES.put(id, video);
		}
		return video;
	}

	/** All clips, the newest first. */
	public static synchronized ArrayList<ShareVideoInfo> loadAll() {
		ArrayList<ShareVideoInfo> videos = new ArrayList<ShareVideoInfo>();
		for (Map.Entry<String, ?> e : store().getAll().entrySet()) {
			// Keys that are not numbers, or values that are not JSON, are skipped.
			if (!"next".equals(e.getKey())) {
				try {
					videos.add(get(Long.parseLong(e.getKey()), new JSONObject((String) e.getValue())));
				} catch (Exception ex) {
					// not an entry
				}
			}
		}
		Collections.sort(videos, new Comparator<ShareVideoInfo>() {
			public int compare(ShareVideoInfo a, ShareVideoInfo b) {
				// Ids only grow, so a descending id puts the newest first.
				return Long.compare(b.id, a.id);
			}
		});
		return videos;
	}

	/** The newest clip, null when there is none. */
	public static ShareVideoInfo getLatest() {
		ArrayList<ShareVideoInfo> videos = loadAll();
		return videos.isEmpty() ? null : videos.get(0);
	}

	public long getId() {
		return id;
	}

	public String getPath() {
		return path;
	}

	/** The clip's first frame scaled to the width. */
	public Bitmap getThumbnail(int width) throws Throwable {
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		try {
			mmr.setDataSource(path);
			Bitmap frame = mmr.getFrameAtTime(0);
			// The height keeps the frame's proportion, at least 1. Example: a 1280x720 frame at
			// width 320 gives 180.
			return Bitmap.createScaledBitmap(frame, width, Math.max(1, frame.getHeight() * width / frame.getWidth()), true);
		} finally {
			mmr.release();
		}
	}

	/** True while the clip is being uploaded. */
	public boolean isUploading() {
		return upload != null;
	}

	/** Percent of the file sent. */
	public int getUploadProgress() {
		return progress;
	}

	public long getFileSize() {
		return new File(path).length();
	}

	/** Milliseconds. */
	public long getDuration() throws Throwable {
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		try {
			mmr.setDataSource(path);
			// Throws when the file has no duration entry.
			return Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
		} finally {
			mmr.release();
		}
	}

	public String getTitle() {
		return title;
	}

	public String getFileName() {
		return new File(path).getName();
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public synchronized void saveChanges() {
		try {
			// JSONObject.put with a null title drops the key, which reads back as null.
			store().edit().putString(String.valueOf(id), new JSONObject().put("path", path).put("title", title).toString()).commit();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Keeps the title to upload the clip under, then runs then (which enqueues it). */
	public void uploadVideo(Context context, String title, Runnable then) {
		uploadTitle = title;
		then.run();
	}

	/**
	 * Sends the clip to the community server, after the uploads before it; nothing while it is being
	 * sent. start: the only caller passes true, and an upload always starts in turn.
	 */
	public void enqueue(Context context, boolean start) {
		// One upload at a time per clip.
		if (upload != null) {
			return;
		}
		progress = 0;
		final MilaLiaApi.Upload up = new MilaLiaApi.Upload() {
			public void onProgress(int percent) {
				// Progress from a replaced or cancelled upload is ignored, and only a changed
				// percent is passed on.
				if (upload == this && percent != progress) {
					progress = percent;
					changed(this);
				}
			}
		};
		upload = up;
		changed(up);
		ApiCallback cb = new ApiCallback(context) {
			public void onFinish() {
				// Cleared only if this upload is still current; a cancelled one gets no callback
				// anyway.
				if (upload == up) {
					upload = null;
					changed(null);
				}
			}
		};
		cb.setErrorMessage("srec_upload_failed");
		MilaLiaApi.uploadVideo(path, uploadTitle == null ? title : uploadTitle, up, cb);
	}

	/** Stops the upload; retryUpload sends the clip again. */
	public void cancelUpload() {
		MilaLiaApi.Upload up = upload;
		if (up != null) {
			// Cleared before cancel(), so late progress from the old upload is seen as stale.
			upload = null;
			progress = 0;
			up.cancel();
			changed(null);
		}
	}

	public void retryUpload() {
		enqueue(BaseBiz.getContext(), true);
	}

	/** Deletes the file and the entry; the listener hears onRemove. */
	public void delete() {
		// The upload stops before its file is removed.
		cancelUpload();
		new File(path).delete();
		synchronized (ShareVideoInfo.class) {
			store().edit().remove(String.valueOf(id)).commit();
			INSTANCES.remove(id);
		}
		if (updateListener != null) {
			// Called on the calling thread, unlike onUpdate.
			updateListener.onRemove(this);
		}
	}

	/** Tells the listener, on the UI thread, unless the upload that changed is no longer the current one. */
	private void changed(final MilaLiaApi.Upload from) {
		UI.post(new Runnable() {
			public void run() {
				// Compared when the post runs, so a notice is dropped if another upload has
				// started since.
				if (from == upload && updateListener != null) {
					updateListener.onUpdate(ShareVideoInfo.this);
				}
			}
		});
	}
}
