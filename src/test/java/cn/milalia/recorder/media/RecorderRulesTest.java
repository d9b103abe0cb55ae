/*
 * Checks the recorder's media rules on Robolectric without a device: the RGBA-to-YUV converters
 * with padded rows and a negative height, the video encoder's choice of color format and its
 * device check, the audio fallback when no AAC encoder is listed, and the recorder's state
 * callbacks. The encoder tests share one Output, which records every buffer the encoders hand on,
 * so assertions read what was produced in call order. RecorderSettings is read after each step to
 * see which values the code stored.
 */
package cn.milalia.recorder.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.MediaFormat;
import android.view.View;

import cn.milalia.core.biz.RecorderSettings;
import cn.milalia.recorder.MediaOutput;
import cn.milalia.recorder.impl.UnityRecorder;

import com.brirera.camo.RecordingTest;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaCodecList;

@RunWith(RobolectricTestRunner.class)
public class RecorderRulesTest {
    /**
     * Expected 12-byte I420 result for the 4x2 test picture: 8 luma bytes, then 2 bytes of U and 2
     * of V. Both the converter test and the encoder test compare against it.
     */
    private static final byte[] I420 = bytes(82, 41, 144, 235, 16, 16, 16, 16, 90, 54, 240, 34);
    private final Context context = RuntimeEnvironment.getApplication();
    private final Output out = new Output();

    @Test
    public void yuvLayoutsFollowTheRowStrideAndANegativeHeightFlips() {
        assertArrayEquals(I420, convert(false, 2));
        // NV12 keeps the same 8 luma bytes and interleaves the chroma, so only the two middle
        // chroma bytes trade places compared with I420. A height of -2 puts the black second row
        // first, so the 16s lead.
        assertArrayEquals(bytes(82, 41, 144, 235, 16, 16, 16, 16, 90, 240, 54, 34), convert(true, 2));
        assertArrayEquals(bytes(16, 16, 16, 16, 82, 41, 144, 235, 128, 128, 128, 128), convert(false, -2));
    }

    @Test
    public void encodeConvertsToTheStoredColorFormatTheProbeIsNotRepeatedAndAListedDeviceIsNotSupported() throws Throwable {
        // an I420 encoder found by an earlier run's probe; now only an NV12 one is listed
        RecorderSettings.getInstance(context).setVideoColorFormat(19);
        ShadowMediaCodecList.addCodec(RecordingTest.encoder("nv12", MediaFormat.MIMETYPE_VIDEO_AVC, 21));
        VideoEncoder encoder = new VideoEncoder(context);
        encoder.setSize(4, 2);
        encoder.prepare();
        // Stride 16 is exactly 4 pixels of 4 bytes, so these rows carry no padding. The second
        // call must not repeat the probe; the output is read from its first buffer only.
        encoder.encode(picture(16), 16, 0, out);
        encoder.encode(picture(16), 16, 0, out);
        assertArrayEquals(I420, out.video.get(0));
        assertTrue(VideoEncoder.isSupported(context));
        // The stored format stays 19 even though only a format-21 codec is listed, which shows the
        // earlier probe's result was reused and not overwritten.
        assertEquals(19, RecorderSettings.getInstance(context).getVideoColorFormat());
        // a listed device, whatever the case of its name
        ShadowBuild.setManufacturer("samsung");
        ShadowBuild.setModel("SM-J3109");
        assertFalse(VideoEncoder.isSupported(context));
    }

    @Test
    public void withoutAnAacEncoderFaacTakesWholeFramesAndAPauseLeavesNoGap() throws Exception {
        AudioEncoder audio = new AudioEncoder(context);
        audio.setChannels(1);
        audio.setSampleRate(44100);
        audio.start(out);
        // -1 is the stored state once start finds no AAC encoder in the empty codec list, which
        // sends audio through the faac path.
        assertEquals(-1, RecorderSettings.getInstance(context).getAacEncoderState());
        // two frames of 1024 samples from offset 100
        audio.encode(new byte[4196], 100, 4096);
        // 4096 bytes are 2048 mono 16-bit samples, so two 185-byte frames of type 1 come out,
        // after one 2-byte output of type 2.
        assertEquals("[2:2, 1:185, 1:185]", out.audio.toString());
        audio.pause();
        Thread.sleep(100);
        audio.resume();
        audio.encode(new byte[2048], 0, 2048);
        // Index 3 is the frame from the 2048-byte chunk after resume. Its time lags the clock by
        // at least the 100 ms pause, so the paused span is taken out of the timestamps.
        assertTrue(System.nanoTime() / 1000 - out.audioPts.get(3) >= 100000);
    }

    @Test
    public void theListenerHearsEachStateOnceAndOneFinishedClipPerRecording() {
        RecordingTest.phone();
        UnityRecorder recorder = UnityRecorder.getInstance(null, null);
        final List<Integer> states = new ArrayList<>();
        recorder.setOnRecorderStateListener((r, state) -> states.add(state));
        View renderer = new View(context);
        renderer.layout(0, 0, 64, 40);
        assertTrue(recorder.isAvailable());
        recorder.start(renderer);
        recorder.start(renderer);
        recorder.stop();
        recorder.stop();
        // The repeated start and stop add no entries, so only one state is reported for each
        // transition.
        assertEquals(Arrays.asList(2, 0), states);
    }

    /** 4x2 RGBA with rows of stride bytes: red, blue, green, white over black. */
    private static ByteBuffer picture(int stride) {
        // Only the first row is written; the second stays zero (black), and the alpha bytes are
        // never set. Each row takes stride bytes, so a stride above 16 leaves padding after the 4
        // pixels.
        ByteBuffer rgba = ByteBuffer.allocateDirect(2 * stride);
        int[] row = {0xff0000, 0x0000ff, 0x00ff00, 0xffffff};
        for (int x = 0; x < 4; x++) {
            rgba.put(x * 4, (byte) (row[x] >> 16)).put(x * 4 + 1, (byte) (row[x] >> 8)).put(x * 4 + 2, (byte) row[x]);
        }
        return rgba;
    }

    private static byte[] convert(boolean nv12, int height) {
        ByteBuffer yuv = ByteBuffer.allocate(64);
        if (nv12) {
            // Stride 20 adds 4 padding bytes to each row, which the converter must skip.
            YUVConverter.toNv12WithStride(picture(20), yuv, 4, height, 20);
        } else {
            YUVConverter.toI420WithStride(picture(20), yuv, 4, height, 20);
        }
        // 4x2 gives 8 luma bytes plus 2 + 2 chroma bytes, so the limit must land on 12.
        assertEquals(12, yuv.limit());
        return Arrays.copyOf(yuv.array(), 12);
    }

    private static byte[] bytes(int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            bytes[i] = (byte) values[i];
        }
        return bytes;
    }

    /** Keeps what the encoders hand on: video bytes, audio type:size and times. */
    private static class Output extends MediaOutput {
        final List<byte[]> video = new ArrayList<>();
        final List<String> audio = new ArrayList<>();
        final List<Long> audioPts = new ArrayList<>();

        public void onStart() {}

        public void onPause() {}

        public void onResume() {}

        public void onStop() {}

        public void onAudio(Buffer buffer, int size, long pts, int type) {
            audio.add(type + ":" + size);
            audioPts.add(pts);
        }

        public void onVideo(Buffer buffer, int size, long pts, int type) {
            video.add(new byte[size]);
            ((ByteBuffer) buffer).get(0, video.get(video.size() - 1));
        }
    }
}
