package cn.milalia.gui.layouts.land;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * A comment of the landscape player. (Compile-only; the video details issue completes it.)
 */
public class SrecOnlineVideoCommentsItemLand extends LinearLayout {
	public void setComment(java.util.HashMap<String, Object> comment) {
	}

	public SrecOnlineVideoCommentsItemLand(Context context) {
		super(context);
	}
}
