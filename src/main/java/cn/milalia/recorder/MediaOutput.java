package cn.milalia.recorder;

import java.nio.Buffer;

/**
 * Where the encoders hand their output: the clip's size, frame rate and sound format are set by the
 * recorder before onStart; type 0 is a frame, 1 a key frame, 2 codec config.
 */
public abstract class MediaOutput {
	/**
	 * Filled in by the recorder before onStart, so an output reads them when it starts, not when
	 * it is built.
	 */
	protected int width;
	protected int height;
	protected int fps;
	protected int sampleRate;
	protected int channels;

	public abstract void onStart();

	public abstract void onPause();

	public abstract void onResume();

	public abstract void onStop();

	public abstract void onAudio(Buffer buffer, int size, long pts, int type);

	public abstract void onVideo(Buffer buffer, int size, long pts, int type);
}
