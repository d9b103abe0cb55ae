package cn.milalia.recorder.impl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import cn.milalia.recorder.Recorder;

import java.nio.ByteBuffer;

/**
 * Records what the renderer's view shows, drawn FRAME_RATE times a second on the UI thread, and
 * the microphone. The clip's size is the view's, rounded down to multiples of 16.
 */
public class UnityRecorder extends Recorder {
	private static UnityRecorder instance;

	private View renderer;
	private Bitmap bitmap;
	private int[] pixels;
	private ByteBuffer frame;

	public static synchronized UnityRecorder getInstance(String appKey, String appSecret) {
		if (instance == null) {
			instance = new UnityRecorder();
		}
		return instance;
	}

	public void start(View renderer) {
		// Rounded down to multiples of 16: a 1080x2340 view records 1072x2336.
		int width = renderer.getWidth() & ~15;
		int height = renderer.getHeight() & ~15;
		// A side under 16 px rounds to 0, and nothing starts.
		if (getState() == 2 || width == 0 || height == 0) {
			return;
		}
		this.renderer = renderer;
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		pixels = new int[width * height];
		// Four bytes per pixel for the RGBA frame handed to the encoder.
		frame = ByteBuffer.allocateDirect(width * height * 4);
		startRecording(width, height, false);
		// The first frame is drawn on the UI thread; each frame then posts the next.
		renderer.post(drawFrame);
	}

	@Override
	public void stop() {
		if (renderer != null) {
			renderer.removeCallbacks(drawFrame);
			renderer = null;
		}
		super.stop();
	}

	private final Runnable drawFrame = new Runnable() {
		@Override
		public void run() {
			if (getState() != 2) {
				return;
			}
			// Reposted before drawing, so the period stays 40 ms at 25 fps instead of 40 ms plus
			// the draw time.
			renderer.postDelayed(this, 1000 / FRAME_RATE);
			int width = bitmap.getWidth();
			// Cleared first so transparent areas don't keep the previous frame.
			bitmap.eraseColor(Color.TRANSPARENT);
			renderer.draw(new Canvas(bitmap));
			bitmap.getPixels(pixels, 0, width, 0, 0, width, bitmap.getHeight());
			for (int i = 0; i < pixels.length; i++) {
				// ARGB to the RGBA bytes the converters read
				pixels[i] = pixels[i] << 8 | pixels[i] >>> 24;
			}
			// A ByteBuffer is big-endian unless told otherwise, so each int 0xRRGGBBAA lands as
			// the bytes R, G, B, A, starting at byte 0.
			frame.asIntBuffer().put(pixels);
			offerFrame(frame, width * 4);
		}
	};
}
