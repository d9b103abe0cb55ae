/*
 * Builds one white row. A fixed-size frame holds the poster, with the duration layered at its
 * bottom-right corner. Beside the frame is a column with a title of at most two lines and a grey
 * views line. The public fields are filled by the details adapter.
 */
package cn.milalia.gui.layouts.port;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.milalia.core.gui.GuiUtils;

import com.mob.tools.gui.AsyncImageView;

/**
 * A recommended video row: the poster with the duration over its corner, the title and the views.
 */
public class SrecVideoDetailsPortBodyListItem2 extends LinearLayout {
	public AsyncImageView ivPoster;
	public TextView tvLength;
	public TextView tvTitle;
	public TextView tvViews;

	public SrecVideoDetailsPortBodyListItem2(Context context) {
		super(context);
		int pad = GuiUtils.dipToPixels(8);
		setPadding(pad, pad, pad, pad);
		setBackgroundColor(0xffffffff);
		FrameLayout frame = new FrameLayout(context);
		// 128 by 72dp is a 16:9 frame, since 128 / 72 = 16 / 9.
		addView(frame, new LayoutParams(GuiUtils.dipToPixels(128), GuiUtils.dipToPixels(72)));
		ivPoster = new AsyncImageView(context);
		// The grey background shows wherever the poster has no image.
		ivPoster.setBackgroundColor(0xff333333);
		frame.addView(ivPoster, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		tvLength = new TextView(context);
		tvLength.setTextColor(0xffffffff);
		tvLength.setBackgroundColor(0x80000000);
		// Added after the poster, so the duration is drawn over the poster's bottom-right corner.
		frame.addView(tvLength, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.BOTTOM));
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setPadding(pad, 0, 0, 0);
		// Width 0 with weight 1 gives the text column all the width beside the frame.
		addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		tvTitle = new TextView(context);
		tvTitle.setTextColor(0xff333333);
		tvTitle.setMaxLines(2);
		texts.addView(tvTitle);
		tvViews = new TextView(context);
		tvViews.setTextColor(0xff999999);
		texts.addView(tvViews);
	}
}
