package cn.milalia.recorder.impl;

import cn.milalia.recorder.Recorder;

/**
 * Records the renderer's frames. Until the recorder lands this placeholder only compiles: it
 * reports itself unavailable, so ControlView posts no RecordEvent.
 */
public class UnityRecorder extends Recorder {
	private static UnityRecorder instance;

	public static synchronized UnityRecorder getInstance(String appKey, String appSecret) {
		if (instance == null) {
			instance = new UnityRecorder();
		}
		return instance;
	}

	public long getMinDuration() {
		return 0;
	}

	public boolean isAvailable() {
		return false;
	}
}
