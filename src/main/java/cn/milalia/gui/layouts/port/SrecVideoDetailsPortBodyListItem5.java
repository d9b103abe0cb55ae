package cn.milalia.gui.layouts.port;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The app info row. (Compile-only; the video details issue completes it.)
 */
public class SrecVideoDetailsPortBodyListItem5 extends LinearLayout {
	public cn.milalia.gui.layouts.SrecGallery gallery;

	public void setAppInfo(java.util.HashMap<String, Object> info) {
	}

	public SrecVideoDetailsPortBodyListItem5(Context context) {
		super(context);
	}
}
