/*
 * Builds a single white row: an 80dp icon, the name filling the middle, and a blue install label
 * at the right end. The fields are public so the list's adapter can load the icon, set the name
 * and attach a click handler to the install button.
 */
package cn.milalia.gui.layouts.port;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.milalia.core.gui.GuiUtils;

import com.mob.tools.gui.AsyncImageView;
import com.mob.tools.utils.ResHelper;

/**
 * The head of a game's video list: its icon, its name and the install button.
 */
public class SrecGameInfoPort extends LinearLayout {
	public AsyncImageView iconView;
	public TextView nameView;
	/**
	 * Exposed only as a View, since callers need nothing beyond a click target.
	 */
	public View installButton;

	public SrecGameInfoPort(Context context) {
		super(context);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(0xffffffff);
		int pad = GuiUtils.dipToPixels(10);
		setPadding(pad, pad, pad, pad);
		iconView = new AsyncImageView(context);
		int size = GuiUtils.dipToPixels(80);
		addView(iconView, new LayoutParams(size, size));
		nameView = new TextView(context);
		nameView.setTextColor(0xff333333);
		nameView.setPadding(pad, 0, pad, 0);
		// Width 0 with weight 1 makes the name fill the space between the icon and the install
		// button.
		addView(nameView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		TextView install = new TextView(context);
		install.setText(ResHelper.getStringRes(context, "srec_install_game"));
		install.setTextColor(0xffffffff);
		install.setBackgroundColor(0xff36b0f0);
		// Uses half the vertical padding of the sides: 10dp left and right, 5dp top and bottom.
		install.setPadding(pad, pad / 2, pad, pad / 2);
		installButton = install;
		addView(install);
	}
}
