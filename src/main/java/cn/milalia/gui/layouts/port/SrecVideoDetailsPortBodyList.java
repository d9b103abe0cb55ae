package cn.milalia.gui.layouts.port;

import android.content.Context;
import android.widget.ListView;

/**
 * The body list of the video details. (Compile-only; the video details issue completes it.)
 */
public class SrecVideoDetailsPortBodyList extends ListView {
	public void setHeaderHeight(int height) {
	}

	public void refresh() {
	}

	public SrecVideoDetailsPortBodyList(Context context) {
		super(context);
	}
}
