package cn.milalia.recorder;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import cn.milalia.biz.ShareVideoInfo;
import cn.milalia.core.biz.BaseBiz;
import cn.milalia.core.biz.ErrorLogger;
import cn.milalia.core.biz.RecorderSettings;
import cn.milalia.recorder.media.AudioEncoder;
import cn.milalia.recorder.media.FAACEncoder;
import cn.milalia.recorder.media.Mp4Muxer;
import cn.milalia.recorder.media.VideoEncoder;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * Base of the recorders. State 2 is recording, 0 idle; the listener is told each change, and 0
 * once a clip is finished. The pipeline both recorders share: RGBA frames offered while recording
 * go through VideoEncoder, the microphone through AudioEncoder (MediaCodec, or FAAC without an AAC
 * encoder), both into an Mp4Muxer writing the clip into the local videos folder.
 */
public abstract class Recorder {
	/** frames per second of the clips */
	protected static final int FRAME_RATE = 25;
	private static final int SAMPLE_RATE = 44100;
	/** the shortest clip, in ms */
	private static final long MIN_DURATION = 3000;

	private OnRecorderStateListener stateListener;
	/**
	 * volatile: the audio thread polls it to know when to end.
	 */
	private volatile int state;
	private Mp4Muxer muxer;
	private String clipPath;
	private VideoEncoder videoEncoder;
	private AudioEncoder audioEncoder;
	private AudioRecord microphone;
	private Thread audioThread;

	public void setOnRecorderStateListener(OnRecorderStateListener listener) {
		stateListener = listener;
	}

	public Context getContext() {
		return BaseBiz.getContext();
	}

	public int getState() {
		return state;
	}

	public long getMinDuration() {
		return MIN_DURATION;
	}

	/** True when the device has a usable video encoder and the native libraries load. */
	public boolean isAvailable() {
		if (!VideoEncoder.isSupported(getContext())) {
			return false;
		}
		try {
			// their static blocks load the libraries
			Class.forName(Mp4Muxer.class.getName());
			Class.forName(FAACEncoder.class.getName());
			return true;
		} catch (Throwable t) {
			ErrorLogger.getInstance().w(t);
			return false;
		}
	}

	/** Starts a clip of width x height; alignedStride when frames come with padded rows. */
	protected void startRecording(int width, int height, boolean alignedStride) {
		// A second start while recording is ignored.
		if (state == 2) {
			return;
		}
		Context context = getContext();
		// Named by the start time in ms; deleted again if the setup below fails.
		clipPath = new File(ShareVideoInfo.getVideoDir(context), System.currentTimeMillis() + ".mp4").getPath();
		try {
			videoEncoder = new VideoEncoder(context);
			videoEncoder.setSize(width, height);
			// Three bits per pixel per second of frames: 720x1280 gives 2,764,800 bps.
			videoEncoder.setBitrate(width * height * 3);
			videoEncoder.setFrameRate(FRAME_RATE);
			// A key frame every second.
			videoEncoder.setIFrameInterval(1);
			if (alignedStride) {
				videoEncoder.enableAlignedStride();
			}
			videoEncoder.prepare();
			muxer = new Mp4Muxer(context);
			muxer.width = width;
			muxer.height = height;
			muxer.fps = FRAME_RATE;
			muxer.sampleRate = SAMPLE_RATE;
			muxer.channels = 1;
			muxer.setOutputPath(clipPath);
			muxer.setRecorderInfo(getClass().getSimpleName() + " " + width + "x" + height + " " + FRAME_RATE + "fps");
			muxer.setVideoEncoderName(RecorderSettings.getInstance(context).getVideoEncoderName());
			audioEncoder = new AudioEncoder(context);
			audioEncoder.setChannels(1);
			audioEncoder.setSampleRate(SAMPLE_RATE);
			// Audio goes into the same muxer as the video.
			audioEncoder.start(muxer);
			int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
			// At least 16384 bytes, eight of the thread's 2048 byte reads, however small the
			// device minimum.
			microphone = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 16384));
			microphone.startRecording();
			muxer.onStart();
		} catch (Throwable t) {
			ErrorLogger.getInstance().w(t);
			release();
			new File(clipPath).delete();
			return;
		}
		// The state is set before the audio thread starts, since its loop ends as soon as it sees
		// anything but 2.
		setState(2);
		audioThread = new Thread("MilaLia-audio") {
			@Override
			public void run() {
				// one AAC frame of 16-bit mono samples per read
				byte[] pcm = new byte[2048];
				while (state == 2) {
					// Blocks until samples come; a negative result means an error and is skipped.
					int read = microphone.read(pcm, 0, pcm.length);
					if (read > 0) {
						audioEncoder.encode(pcm, 0, read);
					}
				}
			}
		};
		audioThread.start();
	}

	/** Encodes an RGBA frame while recording; rowStride is the bytes of one row. */
	public void offerFrame(ByteBuffer frame, int rowStride) {
		// Frames offered outside recording are dropped; an encoder failure loses only that frame.
		if (state == 2) {
			try {
				videoEncoder.encode(frame, rowStride, 0, muxer);
			} catch (Throwable t) {
				ErrorLogger.getInstance().w(t);
			}
		}
	}

	/** Finishes the clip: the listener gets state 0 once the file is written. */
	public void stop() {
		if (state != 2) {
			return;
		}
		// Setting 0 first ends the audio loop; the join makes sure no encode call overlaps
		// release().
		state = 0;
		try {
			audioThread.join();
		} catch (InterruptedException e) {
			ErrorLogger.getInstance().w(e);
		}
		// release() clears the field, so the muxer is kept to finish the file after the encoders
		// stop.
		Mp4Muxer finished = muxer;
		release();
		finished.onStop();
		// Only a finished file is added to the list, and only then does the listener hear 0.
		ShareVideoInfo.add(clipPath);
		setState(0);
	}

	/**
	 * The microphone goes first so nothing more is read, then the encoders; each field is nulled,
	 * so a second call does nothing.
	 */
	private void release() {
		if (microphone != null) {
			microphone.release();
			microphone = null;
		}
		if (audioEncoder != null) {
			audioEncoder.stop();
			audioEncoder = null;
		}
		if (videoEncoder != null) {
			try {
				videoEncoder.stop();
				videoEncoder.release();
			} catch (Throwable t) {
				ErrorLogger.getInstance().w(t);
			}
			videoEncoder = null;
		}
		muxer = null;
	}

	/**
	 * The listener runs on the caller's thread.
	 */
	private void setState(int state) {
		this.state = state;
		if (stateListener != null) {
			stateListener.onStateChange(this, state);
		}
	}
}
