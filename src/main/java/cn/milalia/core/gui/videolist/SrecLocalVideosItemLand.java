package cn.milalia.core.gui.videolist;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A local video cell of the landscape grid. (Compile-only; the local videos issue completes it.)
 */
public class SrecLocalVideosItemLand extends FrameLayout {
	public View poster;
	public TextView sizeText;
	public TextView durationText;
	public View doneIcon;
	public View progressBar;
	public TextView progressText;

	public SrecLocalVideosItemLand(Context context) {
		super(context);
	}
}
