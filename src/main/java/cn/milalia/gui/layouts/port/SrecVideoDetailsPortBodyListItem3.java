package cn.milalia.gui.layouts.port;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The likers row. (Compile-only; the video details issue completes it.)
 */
public class SrecVideoDetailsPortBodyListItem3 extends LinearLayout {
	public void setActivity(com.mob.tools.FakeActivity activity) {
	}

	public void setLikers(java.util.ArrayList<java.util.HashMap<String, Object>> likers) {
	}

	public SrecVideoDetailsPortBodyListItem3(Context context) {
		super(context);
	}
}
