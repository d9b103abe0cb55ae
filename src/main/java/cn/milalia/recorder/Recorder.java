package cn.milalia.recorder;

/**
 * Base of the recorders. Until the recorder itself lands this holds only the listener that
 * ControlView registers.
 */
public abstract class Recorder {
	private OnRecorderStateListener stateListener;

	public void setOnRecorderStateListener(OnRecorderStateListener listener) {
		stateListener = listener;
	}
}
