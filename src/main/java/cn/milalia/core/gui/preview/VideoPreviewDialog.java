/*
 * Shows one local video full screen on a black window. The id set before showing is matched
 * against every stored ShareVideoInfo, and the matching file is handed to a SrecVideoView and
 * prepared. Once the video is prepared, the view is fitted to the root's current size. Completion
 * or a tap on the root finishes the page, and onPause releases the player only when the page is
 * finishing.
 */
package cn.milalia.core.gui.preview;

import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;

import cn.milalia.biz.ShareVideoInfo;
import cn.milalia.core.biz.ErrorLogger;
import cn.milalia.core.gui.layouts.SrecVideoView;

import com.mob.tools.FakeActivity;

import java.io.File;

/**
 * Plays a local video (by its id) on a SrecVideoView fitted to the screen; the end of the video or
 * a tap closes it.
 */
public class VideoPreviewDialog extends FakeActivity {
	private long videoId;
	private SrecVideoView videoView;

	/**
	 * Must be called before onCreate, which reads the id; if no stored video has this id, nothing
	 * is played and the page stays black.
	 */
	public void setVideoId(long id) {
		videoId = id;
	}

	public void onCreate() {
		activity.getWindow().setBackgroundDrawable(new ColorDrawable(0xff000000));
		final RelativeLayout root = new RelativeLayout(activity);
		root.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		videoView = new SrecVideoView(activity);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		root.addView(videoView, lp);
		activity.setContentView(root);
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				videoView.fitVideoSize(root.getWidth(), root.getHeight());
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});
		for (ShareVideoInfo video : ShareVideoInfo.loadAll()) {
			if (video.getId() == videoId) {
				videoView.setUri(Uri.fromFile(new File(video.getPath())));
				// A failure to start or prepare is only logged, and the page stays open.
				try {
					videoView.enableStart();
					videoView.prepare();
				} catch (Throwable t) {
					ErrorLogger.getInstance().w(t);
				}
			}
		}
	}

	public void onPause() {
		if (activity.isFinishing()) {
			try {
				videoView.release();
			} catch (Throwable t) {
				ErrorLogger.getInstance().w(t);
			}
		}
	}
}
