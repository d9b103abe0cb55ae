package cn.milalia.gui.activities.video;

import cn.milalia.gui.activities.ActivityHost;

import com.mob.tools.FakeActivity;

import java.util.HashMap;

/**
 * A video's details and player. (Compile-only; the video details issue completes it.)
 */
public class VideoDetailActivity extends FakeActivity {
	private String videoId;

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setHost(ActivityHost host) {
	}

	public void setOptions(HashMap<String, Object> options) {
	}

	public void setWindowHeight(int height) {
	}

	public Object getCallback() {
		return null;
	}

	public void setCallback(Object callback) {
	}
}
