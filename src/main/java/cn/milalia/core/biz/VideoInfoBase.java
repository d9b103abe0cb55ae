package cn.milalia.core.biz;

/**
 * A recorded video, with the listener told of its changes and of its removal.
 */
public abstract class VideoInfoBase {
	/**
	 * Null until setUpdateListener runs; only one listener is held, so a second call replaces the
	 * first.
	 */
	protected OnUpdateListener updateListener;

	public abstract long getId();

	/** The path of the video file. */
	public abstract String getPath();

	public void setUpdateListener(OnUpdateListener listener) {
		updateListener = listener;
	}

	public interface OnUpdateListener {
		void onUpdate(VideoInfoBase video);

		void onRemove(VideoInfoBase video);
	}
}
