package cn.milalia.gui.activities.land;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.milalia.core.gui.GuiUtils;
import cn.milalia.gui.activities.video.VideoDetailActivity;

import com.mob.tools.FakeActivity;
import com.mob.tools.utils.ResHelper;

/**
 * What to do with a video chosen in a grid: play it (its details page) or cancel.
 */
public class VideoActionDialog extends FakeActivity implements View.OnClickListener {
	private String videoId;
	private TextView playButton;

	/** Where the video was chosen (a user id or a search keyword); the dialog does not use it. */
	public void setSource(String source) {
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public void onCreate() {
		activity.getWindow().setBackgroundDrawable(new ColorDrawable(0x80000000));
		LinearLayout root = new LinearLayout(activity);
		root.setGravity(Gravity.CENTER);
		// A tap on the dim area reaches onClick too, and only closes the dialog.
		root.setOnClickListener(this);
		int pad = GuiUtils.dipToPixels(16);
		playButton = button(root, "srec_play", pad, this);
		button(root, "srec_cancel", pad, this);
		activity.setContentView(root);
	}

	/** A dialog button with the string of that name; VideoDeleteDialog's buttons too. */
	public static TextView button(LinearLayout root, String name, int pad, View.OnClickListener listener) {
		TextView tv = new TextView(root.getContext());
		tv.setText(ResHelper.getStringRes(root.getContext(), name));
		tv.setTextColor(0xffffffff);
		tv.setBackgroundColor(0xff36b0f0);
		// The sides get twice the top and bottom padding; with pad at 16 dp that is 32 dp by 16
		// dp.
		tv.setPadding(pad * 2, pad, pad * 2, pad);
		tv.setOnClickListener(listener);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(pad, pad, pad, pad);
		root.addView(tv, lp);
		return tv;
	}

	public void onClick(View v) {
		if (v == playButton) {
			VideoDetailActivity page = new VideoDetailActivity();
			page.setVideoId(videoId);
			// The details page is opened before this dialog finishes, while activity is still the
			// live one.
			page.show(activity, null);
		}
		finish();
	}
}
