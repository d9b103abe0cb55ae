package cn.milalia.gui.layouts.port;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * An article row. (Compile-only; the video details issue completes it.)
 */
public class SrecVideoDetailsPortBodyListItem6 extends LinearLayout {
	public void setArticle(java.util.HashMap<String, Object> article) {
	}

	public SrecVideoDetailsPortBodyListItem6(Context context) {
		super(context);
	}
}
