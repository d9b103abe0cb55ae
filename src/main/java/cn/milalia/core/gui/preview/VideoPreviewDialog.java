package cn.milalia.core.gui.preview;

import com.mob.tools.FakeActivity;

/**
 * Plays a local video. (Compile-only; the local videos issue completes it.)
 */
public class VideoPreviewDialog extends FakeActivity {

	public void setVideoId(long id) {
	}
}
