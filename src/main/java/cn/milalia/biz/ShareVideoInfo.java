package cn.milalia.biz;

import android.content.Context;
import android.graphics.Bitmap;

import cn.milalia.core.biz.VideoInfoBase;

import java.util.ArrayList;

/**
 * A recorded clip kept in the app's files. (Compile-only here; the recorder issue completes it.)
 */
public class ShareVideoInfo extends VideoInfoBase {
	private long id;
	private String path;
	private String title;

	public static ArrayList<ShareVideoInfo> loadAll() {
		return new ArrayList<ShareVideoInfo>();
	}

	public static ShareVideoInfo getLatest() {
		return null;
	}

	public long getId() {
		return id;
	}

	public String l() {
		return path;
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
		return title;
	}

	public String getFileName() {
		return path;
	}

	public void setTitle(String title) {
		this.title = title;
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
