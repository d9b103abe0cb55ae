/*
 * Lays out one portrait list row from left to right: a fixed-size poster, a weighted text column,
 * an upload slot and the retry button. Every child is a public field so the list adapter can show,
 * hide and fill them. Within the text column, the size text and the uploading label share one
 * FrameLayout cell. In the upload slot, the upload button and the circular cancel progress share
 * another, so each pair is stacked in the same place. Nothing here sets visibility, so every child
 * starts visible.
 */
package cn.milalia.core.gui.videolist;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.milalia.core.gui.GuiUtils;
import cn.milalia.core.gui.layouts.SrecCircleProgressBar;

import com.mob.tools.utils.ResHelper;

/**
 * A local video row: the poster, the title (tap to edit) over the size or the upload label, the
 * upload button or, while uploading, the cancel button that rings the progress, and the retry
 * button.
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
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(0xffffffff);
		int pad = GuiUtils.dipToPixels(8);
		setPadding(pad, pad, pad, pad);
		poster = new View(context);
		poster.setBackgroundColor(0xff333333);
		addView(poster, new LayoutParams(GuiUtils.dipToPixels(105), GuiUtils.dipToPixels(62)));

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setPadding(pad, 0, pad, 0);
		// Width 0 with weight 1 lets the text column take whatever width the poster and buttons
		// leave.
		addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		titleText = text(context, null, 0xff333333);
		texts.addView(titleText);
		FrameLayout status = new FrameLayout(context);
		texts.addView(status);
		sizeText = text(context, null, 0xff999999);
		status.addView(sizeText);
		progressLabel = text(context, "srec_uploading", 0xff36b0f0);
		status.addView(progressLabel);

		FrameLayout upload = new FrameLayout(context);
		int size = GuiUtils.dipToPixels(40);
		addView(upload, new LayoutParams(LayoutParams.WRAP_CONTENT, size));
		uploadButton = text(context, "srec_upload", 0xff36b0f0);
		upload.addView(uploadButton, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, size, Gravity.CENTER));
		cancelButton = new SrecCircleProgressBar(context);
		// The ring's progress runs from 0 to 100, so callers pass a percentage.
		cancelButton.setMax(100);
		cancelButton.setStrokeWidth(GuiUtils.dipToPixels(4));
		upload.addView(cancelButton, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
		actionButton = text(context, "srec_retry", 0xff36b0f0);
		addView(actionButton, new LayoutParams(LayoutParams.WRAP_CONTENT, size));
	}

	/**
	 * Builds a single-line, vertically centred label. With a name, it loads that string resource
	 * and adds 8 dip of side padding; with null, it stays empty and unpadded so its text can be
	 * set later.
	 */
	private static TextView text(Context context, String name, int color) {
		TextView tv = new TextView(context);
		tv.setTextColor(color);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setSingleLine();
		if (name != null) {
			tv.setText(ResHelper.getStringRes(context, name));
			int pad = GuiUtils.dipToPixels(8);
			tv.setPadding(pad, 0, pad, 0);
		}
		return tv;
	}
}
