package cn.milalia.recorder;

/**
 * Told each time a recorder changes state; state 0 means a clip has just been finished.
 */
public interface OnRecorderStateListener {
	/**
	 * Called on whichever thread starts or stops the recorder.
	 */
	void onStateChange(Recorder recorder, int state);
}
