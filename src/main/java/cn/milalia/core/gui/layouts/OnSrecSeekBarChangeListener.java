package cn.milalia.core.gui.layouts;

/**
 * Told of a SrecSeekBar's progress changes and of the start and end of a drag.
 */
public interface OnSrecSeekBarChangeListener {

	void onProgressChanged(SrecSeekable seekable, int progress, boolean fromUser);

	/**
	 * Paired with onStopTrackingTouch: one call when a drag starts and one when it ends.
	 */
	void onStartTrackingTouch(SrecSeekable seekable);

	void onStopTrackingTouch(SrecSeekable seekable);
}
