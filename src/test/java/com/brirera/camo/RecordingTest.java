/*
 * Drives the capture screen and the screen recorder, then checks the clips they write by parsing
 * them with read(). phone() registers an AVC and an AAC encoder and a paced microphone; without it
 * no encoder exists, and the third test relies on that. holdCapture() builds MainActivity, presses
 * the capture button for a set time with real touch events and returns the screen. idle() advances
 * the main looper and the wall clock together, because the press length is timed by the wall
 * clock. The tests read two pieces of shared state: the recorder field and ControlView's static
 * list of clip paths.
 */
package com.brirera.camo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.milalia.recorder.impl.SystemRecorder;
import cn.milalia.recorder.impl.UnityRecorder;

import com.mob.tools.HostActivity;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

@RunWith(RobolectricTestRunner.class)
public class RecordingTest {
    /**
     * The tests read getState() and isAvailable() on this instance after pressing the capture
     * button, so they rely on it being the recorder that the button drives.
     */
    private final UnityRecorder recorder = UnityRecorder.getInstance(null, null);
    private ActivityController<MainActivity> controller;

    @Before
    public void start() {
        // the clock moves with idle() only, not with the progress animation's frames
        ShadowChoreographer.setPaused(true);
        // The list is static, so without clearing it, clips from an earlier test would count
        // toward this test's size checks.
        ControlView.fileVideoPath.clear();
    }

    @After
    public void stop() {
        if (controller != null) {
            // Null when a test never calls holdCapture(), as in the screen recorder test.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void aLongPressPastTheMinimumRecordsAClip() throws Exception {
        phone();
        // Four seconds is past the minimum clip length, so after release the recorder is back in
        // state 0 with one clip saved.
        holdCapture(4000);
        assertEquals(0, recorder.getState());
        assertEquals(1, ControlView.fileVideoPath.size());
        assertEquals(Utils.getCurrentVideo().getPath(), ControlView.fileVideoPath.get(0));
        List<String> clip = read(ControlView.fileVideoPath.get(0));
        // The header pattern fixes a width of 320 and a height in the 400s, and the other three
        // values must match exactly.
        assertTrue(clip.get(0), clip.get(0).matches("320x4[0-9]{2}@25 44100/1"));
        // A 4000 ms hold must yield more than 80 video records of type 0, and audio records only
        // need to exist.
        assertTrue(count(clip, "V0") > 80);
        assertTrue(count(clip, "A0") > 0);
        // The last record is the comment record, which names the two encoders registered in
        // phone().
        assertTrue(clip.get(clip.size() - 1).startsWith("CEncoder : v: avc, a: aac\n"));
    }

    @Test
    public void aReleaseBeforeTheMinimumHoldsTheClipToIt() throws Exception {
        phone();
        // A 1000 ms hold is under the minimum, so the too-short hint shows and the recorder stays
        // in state 2.
        MainActivity activity = holdCapture(1000);
        TextView hint = (TextView) activity.findViewById(R.id.toast);
        assertEquals(activity.getString(R.string.Video_Is_Short), hint.getText().toString());
        assertEquals(2, recorder.getState());
        // 3600 ms more lets the recording run on past the minimum and finish, after which one clip
        // exists.
        idle(3600);
        assertEquals(1, ControlView.fileVideoPath.size());
        // the frames' times (wall clock, in us) span the minimum
        List<String> clip = read(ControlView.fileVideoPath.get(0));
        clip.removeIf(r -> !r.startsWith("V"));
        // A video record reads like V0@40000, so the time starts at index 3; this assumes a
        // one-digit type.
        long first = Long.parseLong(clip.get(0).substring(3));
        // getMinDuration() is in ms and the times are in us, hence the factor 1000: if it returned
        // 3000, the span would have to reach 3,000,000.
        assertTrue(Long.parseLong(clip.get(clip.size() - 1).substring(3)) - first >= recorder.getMinDuration() * 1000);
    }

    @Test
    public void withNoEncoderTheRecorderIsUnavailableAndTheScreenRuns() throws Exception {
        MainActivity activity = holdCapture(4000);
        assertFalse(recorder.isAvailable());
        assertTrue(ControlView.fileVideoPath.isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_capture).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_setting).getVisibility());
        // Deleting after a press that saved no clip must still confirm and bring the progress bar
        // back to 0.
        activity.findViewById(R.id.delete_video).performClick(); // the bar's step has no clip
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertEquals(0, ControlView.mProgressBar.getProgress());
    }

    @Test
    public void theScreenRecorderAsksForCaptureThenRecordsTheRealScreen() throws Exception {
        phone();
        SystemRecorder screen = new SystemRecorder();
        // start() does not record yet: it opens HostActivity, which asks the system for screen
        // capture permission.
        screen.start();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        HostActivity host = Robolectric.buildActivity(HostActivity.class, page).setup().get();
        Intent ask = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals("com.android.systemui", ask.getComponent().getPackageName());
        assertEquals(0, screen.getState());
        // Granting the request finishes the host and lets recording begin.
        shadowOf(host).receiveResult(ask, Activity.RESULT_OK, new Intent());
        assertTrue(host.isFinishing());
        idle(400);
        screen.stop();
        // The length is taken right after stop() and again 200 ms later; equal lengths show that
        // nothing is written after stopping.
        File file = new File(Utils.getCurrentVideo().getPath());
        long length = file.length();
        idle(200);
        assertEquals(length, file.length());
        List<String> clip = read(file.getPath());
        Point real = new Point();
        host.getWindowManager().getDefaultDisplay().getRealSize(real);
        // Here the video size follows the display's real size, not the 320-wide size of the
        // capture screen.
        assertEquals(real.x + "x" + real.y + "@25 44100/1", clip.get(0));
        assertTrue(count(clip, "V0") >= 10);
    }

    private MainActivity holdCapture(long millis) throws InterruptedException {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Lets the first layout run, so the button has a position and size to aim at.
        idle(300);
        View capture = activity.findViewById(R.id.button_capture);
        int[] at = new int[2];
        capture.getLocationInWindow(at);
        float x = at[0] + capture.getWidth() / 2f;
        float y = at[1] + capture.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        idle(millis);
        // The up event keeps the down time so both form one gesture, and its event time is later
        // by the idled time.
        activity.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle(100);
        return activity;
    }

    /** The muxer stand-in's file: its set-up, per buffer kind + type + "@" + time, the comments. */
    public static List<String> read(String path) throws Exception {
        List<String> records = new ArrayList<>();
        try (DataInputStream in = new DataInputStream(new FileInputStream(path))) {
            // Five big-endian ints become AxB@C D/E, e.g. 320, 480, 25, 44100, 1 give 320x480@25
            // 44100/1.
            records.add(in.readInt() + "x" + in.readInt() + "@" + in.readInt() + " " + in.readInt() + "/" + in.readInt());
            // Each record starts with a kind byte, and read() returning -1 at end of file ends the
            // loop.
            for (int kind; (kind = in.read()) != -1; ) {
                // Comment records ('C') carry no time; any other record starts with a long time,
                // then an int type and an int length.
                long pts = kind == 'C' ? 0 : in.readLong();
                // A buffer record becomes kind, type, @ and time, e.g. V, 0 and 40000 give
                // V0@40000; a comment becomes C plus its UTF string.
                records.add(kind == 'C' ? "C" + in.readUTF() : (char) kind + "" + in.readInt() + "@" + pts);
                // The payload of length bytes is skipped, so only each buffer's header is kept.
                in.skipBytes(kind == 'C' ? 0 : in.readInt());
            }
        }
        return records;
    }

    private static long count(List<String> records, String prefix) {
        return records.stream().filter(r -> r.startsWith(prefix)).count();
    }

    /** Gives the device an AVC (NV12) and an AAC encoder and a microphone that delivers in real time. */
    public static void phone() {
        ShadowMediaCodecList.addCodec(encoder("avc", MediaFormat.MIMETYPE_VIDEO_AVC, 21));
        ShadowMediaCodecList.addCodec(encoder("aac", MediaFormat.MIMETYPE_AUDIO_AAC));
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offset, int size, boolean isBlocking) {
                try {
                    // Each read sleeps size / 88 ms, so a 4096-byte read takes 46 ms and audio
                    // arrives paced by the requested size.
                    Thread.sleep(size / 88);
                } catch (InterruptedException e) {
                    return 0;
                }
                return size;
            }
        });
    }

    /** An encoder for mime (video: with colorFormats) whose work is kept plain: it outputs what fits of its input. */
    public static MediaCodecInfo encoder(String name, String mime, int... colorFormats) {
        // Input buffers are 2 MiB; output buffers are 64 KiB for video and 512 bytes for audio.
        // The codec lowers the input's limit to what the output can hold and copies that much, so
        // 3000 bytes in with 512 bytes of room writes 512 bytes.
        ShadowMediaCodec.addEncoder(mime, new ShadowMediaCodec.CodecConfig(1 << 21, colorFormats.length > 0 ? 1 << 16 : 512,
                (in, out) -> out.put(in.limit(in.position() + Math.min(in.remaining(), out.remaining())))));
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, mime);
        return MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format)
                        .setIsEncoder(true).setColorFormats(colorFormats).build()).build();
    }

    /** Runs the main looper for millis and lets as much real time pass: ControlView times a press by the wall clock. */
    static void idle(long millis) throws InterruptedException {
        long start = System.currentTimeMillis();
        // Steps are 50 ms and a remainder under 50 is dropped: idle(120) runs two steps (100 ms),
        // and idle(30) runs none.
        for (long done = 50; done <= millis; done += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Sleeps until the wall clock reaches start plus the looper time done so far; when it
            // is already behind, it sleeps 1 ms, so the two clocks stay close.
            Thread.sleep(Math.max(1, start + done - System.currentTimeMillis()));
        }
    }
}
