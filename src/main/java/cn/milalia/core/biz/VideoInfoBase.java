package cn.milalia.core.biz;

/**
 * A recorded video. Until the recorder lands this placeholder only compiles.
 */
public abstract class VideoInfoBase {

	/** The path of the video file. */
	public abstract String l();
}
