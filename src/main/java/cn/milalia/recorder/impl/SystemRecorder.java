package cn.milalia.recorder.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.milalia.recorder.Recorder;

/**
 * Records the screen and the microphone: ProjectionActivity asks for the capture permission and,
 * once granted, mirrors the display at its real size; its frames are offered while recording.
 */
public class SystemRecorder extends Recorder {
	private ProjectionActivity projection;

	public void start() {
		// Ignored while recording, while a permission request is open, or without a usable encoder
		// and libraries.
		if (getState() == 2 || projection != null || !isAvailable()) {
			return;
		}
		projection = new ProjectionActivity(this);
		projection.setCallback(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what != Activity.RESULT_OK) {
					projection = null;
					return false;
				}
				// The granted display size, arg1 the width and arg2 the height, serves as both the
				// capture and the clip size.
				int[] size = {msg.arg1, msg.arg2};
				projection.startCapture(size, size, (Intent) msg.obj);
				// true: captured frames come with padded rows.
				startRecording(size[0], size[1], true);
				return false;
			}
		});
		projection.show(getContext(), null);
	}

	@Override
	public void stop() {
		if (projection != null) {
			// a permission answer that comes after the stop is dropped
			projection.setCallback(null);
			projection.release(null);
			projection = null;
		}
		super.stop();
	}
}
