package cn.milalia.core.gui.videolist;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.milalia.core.gui.layouts.SrecCircleProgressBar;

/**
 * A local video row. (Compile-only; the local videos issue completes it.)
 */
public class SrecLocalVideoItemPort extends LinearLayout {
	public View poster;
	public TextView titleText;
	public View uploadButton;
	public TextView sizeText;
	public SrecCircleProgressBar cancelButton;
	public View progressLabel;
	public View actionButton;

	public SrecLocalVideoItemPort(Context context) {
		super(context);
	}
}
