package cn.milalia.core.gui.videolist;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.milalia.core.gui.GuiUtils;

/**
 * A local video cell of the landscape grid: the poster with the size (top left) and the duration
 * (bottom right) over it, the done mark, and while uploading a bar along the bottom and the
 * percent in the middle.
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
		poster = new View(context);
		poster.setBackgroundColor(0xff333333);
		addView(poster, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		sizeText = text(context, Gravity.LEFT | Gravity.TOP);
		durationText = text(context, Gravity.RIGHT | Gravity.BOTTOM);
		progressText = text(context, Gravity.CENTER);
		doneIcon = new View(context);
		GradientDrawable dot = new GradientDrawable();
		dot.setShape(GradientDrawable.OVAL);
		dot.setColor(0xff36b0f0);
		doneIcon.setBackground(dot);
		int size = GuiUtils.dipToPixels(12);
		int pad = GuiUtils.dipToPixels(4);
		LayoutParams lp = new LayoutParams(size, size, Gravity.RIGHT | Gravity.TOP);
		lp.setMargins(pad, pad, pad, pad);
		addView(doneIcon, lp);
		progressBar = new View(context);
		progressBar.setBackgroundColor(0xff36b0f0);
		// Starts 0 wide and 4 dp high along the bottom; nothing shows until its width is set.
		addView(progressBar, new LayoutParams(0, pad, Gravity.LEFT | Gravity.BOTTOM));
	}

	/**
	 * Adds the TextView to this cell itself. FrameLayout draws children in the order they were
	 * added, so the texts lie over the poster and under the dot and the bar.
	 */
	private TextView text(Context context, int gravity) {
		TextView tv = new TextView(context);
		tv.setTextColor(0xffffffff);
		// The black shadow keeps the white text readable over any poster.
		tv.setShadowLayer(2, 1, 1, 0xff000000);
		int pad = GuiUtils.dipToPixels(4);
		tv.setPadding(pad, pad, pad, pad);
		addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
		return tv;
	}
}
