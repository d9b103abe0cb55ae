package cn.milalia.biz;

import android.content.Context;
import android.graphics.Bitmap;

import cn.milalia.core.biz.BaseBiz;
import cn.milalia.core.biz.VideoInfoBase;

import java.io.File;
import java.util.ArrayList;

/**
 * A local video: a clip the recorder finished, kept in the videos folder of the app's files and
 * named by its id, the time its recording started. (The members after l() are compile-only here;
 * the local-videos issue completes them.)
 */
public class ShareVideoInfo extends VideoInfoBase {
	private final long id;
	private final File file;

	public ShareVideoInfo(File file) {
		this.file = file;
		id = Long.parseLong(file.getName().substring(0, file.getName().length() - 4));
	}

	public static File getVideoDir(Context context) {
		File dir = new File(context.getFilesDir(), "videos");
		dir.mkdirs();
		return dir;
	}

	public static ArrayList<ShareVideoInfo> loadAll() {
		return new ArrayList<ShareVideoInfo>();
	}

	/** The newest local video, or null when there is none. */
	public static ShareVideoInfo getLatest() {
		ShareVideoInfo latest = null;
		File[] files = getVideoDir(BaseBiz.getContext()).listFiles();
		for (File file : files == null ? new File[0] : files) {
			if (file.getName().endsWith(".mp4")) {
				ShareVideoInfo video = new ShareVideoInfo(file);
				if (latest == null || video.id > latest.id) {
					latest = video;
				}
			}
		}
		return latest;
	}

	@Override
	public long getId() {
		return id;
	}

	@Override
	public String l() {
		return file.getPath();
	}

	public Bitmap getThumbnail(int width) throws Throwable {
		return null;
	}

	public boolean isCached() {
		return false;
	}

	public int getUploadProgress() {
		return 0;
	}

	public long getFileSize() {
		return 0;
	}

	public long getSize() {
		return getFileSize();
	}

	public long getDuration() {
		return 0;
	}

	public String getTitle() {
		return null;
	}

	public String getFileName() {
		return file.getName();
	}

	public void setTitle(String title) {
	}

	public void saveChanges() {
	}

	public void uploadVideo(Context context, String title, Runnable then) {
	}

	public void enqueue(Context context, boolean wifiOnly) {
	}

	public void cancelUpload() {
	}

	public void retryUpload() {
	}

	public void delete() {
	}
}
