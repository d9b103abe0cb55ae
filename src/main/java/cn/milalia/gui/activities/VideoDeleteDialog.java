/*
 * Shows a centred confirmation over a dimmed window, with the video's name and two buttons built
 * by VideoActionDialog.button. Every click, whether on a button or on the root around them, runs
 * onClick, which finishes the page. Only a click on the delete button first sets a result; the
 * deletion itself is left to whoever reads that result.
 */
package cn.milalia.gui.activities;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.milalia.biz.ShareVideoInfo;
import cn.milalia.core.gui.GuiUtils;
import cn.milalia.gui.activities.land.VideoActionDialog;

import com.mob.tools.FakeActivity;

import java.util.HashMap;

/**
 * Asks before a local video is deleted: delete ends with "deleteOnFinish" in the result, cancel
 * (or a tap beside) with none.
 */
public class VideoDeleteDialog extends FakeActivity implements View.OnClickListener {
	private ShareVideoInfo video;
	private TextView deleteButton;

	/**
	 * Must be set before onCreate, which reads the title and file name from it.
	 */
	public void setVideo(ShareVideoInfo video) {
		this.video = video;
	}

	public void onCreate() {
		activity.getWindow().setBackgroundDrawable(new ColorDrawable(0x80000000));
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER);
		root.setOnClickListener(this);
		int pad = GuiUtils.dipToPixels(16);
		TextView name = new TextView(activity);
		name.setTextColor(0xffffffff);
		// A null or empty title falls back to the file name.
		name.setText(TextUtils.isEmpty(video.getTitle()) ? video.getFileName() : video.getTitle());
		root.addView(name);
		LinearLayout buttons = new LinearLayout(activity);
		root.addView(buttons);
		deleteButton = VideoActionDialog.button(buttons, "srec_delete", pad, this);
		VideoActionDialog.button(buttons, "srec_cancel", pad, this);
		activity.setContentView(root);
	}

	public void onClick(View v) {
		if (v == deleteButton) {
			HashMap<String, Object> res = new HashMap<String, Object>();
			res.put("deleteOnFinish", true);
			setResult(res);
		}
		finish();
	}
}
