/*
 * Builds a grid cell as a FrameLayout. The poster fills the cell, and a half-transparent bar is
 * layered over its bottom edge holding the views, comments, likes and duration texts. The public
 * fields are filled by the grid's adapter.
 */
package cn.milalia.gui.layouts.land;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.milalia.core.gui.GuiUtils;

import com.mob.tools.gui.AsyncImageView;

/**
 * A cell of the landscape video grids: the poster with the view, comment and like counts and the
 * duration over its bottom.
 */
public class SrecVideoListItemLand extends FrameLayout {
	public AsyncImageView poster;
	public TextView viewsText;
	public TextView commentsText;
	public TextView likesText;
	public TextView lengthText;

	public SrecVideoListItemLand(Context context) {
		super(context);
		poster = new AsyncImageView(context);
		poster.setScaleToCropCenter(true);
		poster.setBackgroundColor(0xff333333);
		// The poster fills the whole cell. The bar, added after it, is drawn on top of it.
		addView(poster, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		LinearLayout bar = new LinearLayout(context);
		// 0x80 alpha makes the bar half-transparent black, so the poster shows through behind the
		// white text.
		bar.setBackgroundColor(0x80000000);
		addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		viewsText = text(bar);
		commentsText = text(bar);
		likesText = text(bar);
		lengthText = text(bar);
		// This cast holds only because text adds each view with LinearLayout.LayoutParams. Weight
		// 1 lets the duration take the width the three counts leave, and right gravity pushes it
		// to the far edge.
		lengthText.setGravity(Gravity.RIGHT);
		((LinearLayout.LayoutParams) lengthText.getLayoutParams()).weight = 1;
	}

	private TextView text(LinearLayout bar) {
		TextView tv = new TextView(getContext());
		tv.setTextColor(0xffffffff);
		int pad = GuiUtils.dipToPixels(4);
		tv.setPadding(pad, pad, pad, pad);
		// Views are added in the order text is called, which sets their left-to-right order in the
		// bar.
		bar.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return tv;
	}
}
