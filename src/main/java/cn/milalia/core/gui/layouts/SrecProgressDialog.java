/*
 * Builds a centred vertical box for a progress dialog: a padded, rounded background, a spinner
 * and, below it, a message TextView that starts empty and is found later by its id.
 */
package cn.milalia.core.gui.layouts;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.milalia.core.gui.GuiUtils;

/**
 * The progress dialog's content: a spinner and a message (the TextView with id 2 that
 * GuiUtils.setDialogMessage fills).
 */
public class SrecProgressDialog extends LinearLayout {

	public SrecProgressDialog(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		// Padding and corner radius are given in dips and passed through GuiUtils.dipToPixels
		// before use as pixel sizes.
		int padding = GuiUtils.dipToPixels(15);
		setPadding(padding, padding, padding, padding);
		GradientDrawable back = new GradientDrawable();
		back.setColor(0xcc000000);
		back.setCornerRadius(GuiUtils.dipToPixels(8));
		setBackground(back);

		addView(new ProgressBar(context));
		TextView message = new TextView(context);
		// If this id changes, the lookup that fills the message no longer finds this view.
		message.setId(2);
		message.setTextColor(0xffffffff);
		message.setGravity(Gravity.CENTER);
		addView(message);
	}
}
