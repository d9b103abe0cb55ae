package cn.milalia.gui.activities;

import cn.milalia.biz.ShareVideoInfo;

import com.mob.tools.FakeActivity;

/**
 * Asks before a local video is deleted. (Compile-only; the local videos issue completes it.)
 */
public class VideoDeleteDialog extends FakeActivity {

	public void setVideo(ShareVideoInfo video) {
	}
}
