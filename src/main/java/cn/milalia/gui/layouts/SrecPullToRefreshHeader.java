package cn.milalia.gui.layouts;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.milalia.core.gui.GuiUtils;

import com.mob.tools.utils.ResHelper;

/**
 * The header of a pull-to-refresh list: an arrow that turns as the list is pulled, the hint
 * (pull / release / refreshing) and a spinner while refreshing.
 */
public class SrecPullToRefreshHeader extends LinearLayout {
	private ImageView arrow;
	private ProgressBar spinner;
	private TextView hint;

	public SrecPullToRefreshHeader(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setMinimumHeight(GuiUtils.dipToPixels(60));
		setBackgroundResource(ResHelper.getBitmapRes(context, "srec_prt_header_back"));

		int size = GuiUtils.dipToPixels(24);
		arrow = new ImageView(context);
		arrow.setImageResource(ResHelper.getBitmapRes(context, "srec_pull_to_refresh"));
		addView(arrow, new LayoutParams(size, size));
		spinner = new ProgressBar(context);
		spinner.setVisibility(GONE);
		addView(spinner, new LayoutParams(size, size));
		hint = new TextView(context);
		hint.setPadding(GuiUtils.dipToPixels(10), 0, 0, 0);
		addView(hint);
		// The header starts in the pull state.
		setProgress(0);
	}

	/** How far the list is pulled, in percent of what a refresh needs. */
	public void setProgress(int percent) {
		// Any progress update hides the spinner, so calling this after showRefreshing leaves the
		// refreshing state.
		arrow.setVisibility(VISIBLE);
		spinner.setVisibility(GONE);
		// 99 keeps the arrow and the "pull" hint; 100 or more turns the arrow over and shows
		// "release".
		arrow.setRotation(percent >= 100 ? 180 : 0);
		hint.setText(ResHelper.getStringRes(getContext(),
				percent >= 100 ? "srec_release_to_refresh" : "srec_pull_to_refresh"));
	}

	/** Pulled far enough: releasing now refreshes. */
	public void reverse() {
		// Same as setProgress(100).
		setProgress(100);
	}

	public void showRefreshing() {
		arrow.setVisibility(GONE);
		spinner.setVisibility(VISIBLE);
		hint.setText(ResHelper.getStringRes(getContext(), "srec_refreshing"));
	}

	/**
	 * The hint text tells a caller which state is shown.
	 */
	public CharSequence getHint() {
		return hint.getText();
	}
}
