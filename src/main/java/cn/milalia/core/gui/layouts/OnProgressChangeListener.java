package cn.milalia.core.gui.layouts;

/**
 * Told the playing position of a SrecVideoView, in milliseconds.
 */
public interface OnProgressChangeListener {

	/**
	 * An int of milliseconds, so the largest position it can carry is 2147483647 ms, about 24.8
	 * days.
	 */
	void onProgressChange(int progressMs);
}
