package cn.milalia.gui.layouts.land;

import android.content.Context;
import android.widget.RelativeLayout;

import cn.milalia.core.gui.layouts.SrecVideoView;

/**
 * The landscape player: the video in the middle of a black area; OnlineVideoPanel adds its title
 * bar, progress bar and user panel over it.
 */
public class SrecOnlineVideoControllerLand extends RelativeLayout {
	/**
	 * Public so the activity can play, pause, release and size the video.
	 */
	public SrecVideoView videoView;

	public SrecOnlineVideoControllerLand(Context context) {
		super(context);
		setBackgroundColor(0xff000000);
		videoView = new SrecVideoView(context);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// VideoDetailActivity fits the video to this layout's width and height once the video is
		// prepared.
		lp.addRule(CENTER_IN_PARENT);
		addView(videoView, lp);
	}
}
