package cn.milalia.gui.layouts.land;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * The landscape player's controls. (Compile-only; the video details issue completes it.)
 */
public class SrecOnlineVideoControllerLand extends RelativeLayout {

	public SrecOnlineVideoControllerLand(Context context) {
		super(context);
	}
}
