/*
 * Drives MainActivity under Robolectric on a fixed 360x640 dp xxhdpi screen and checks what a user
 * sees and what the app tells others: the layout, the mask carousel, swipes, the side buttons, the
 * settings link, back-to-exit, photo capture and clip recording, joining and deleting. Messages to
 * the renderer and the analytics calls are read from ShadowLog under the tags "Unity" and
 * "TCAgent". The log is cleared before each activity is built, so each test sees only its own
 * messages. ControlView keeps the recorded clip list and progress in static fields that outlive
 * the activity, so the teardown resets them for the next test.
 */
package com.brirera.camo;

import static testing.Wait.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import testing.Wait;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private RecyclerView masks;

    @Before
    public void start() {
        ShadowLog.clear();
        // setup() runs the activity through create, start and resume, so the views are laid out
        // before the test reads them.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        masks = (RecyclerView) activity.findViewById(R.id.recycler_view);
        idle(300);
        // The first started intent is taken off the queue here, so later calls to
        // getNextStartedActivity return only intents the test itself caused.
        shadowOf(activity).getNextStartedActivity(); // the permission request
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
        // These static fields belong to ControlView, not to the activity. Without this reset,
        // clips and progress from one test would carry into the next.
        ControlView.fileVideoPath.clear();
        ControlView.mProgress = 0;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void startShowsTheCameraScreen() throws Exception {
        ViewGroup renderer = (ViewGroup) activity.findViewById(R.id.unity_view);
        assertTrue(renderer.getChildAt(0) instanceof UnityPlayer);
        View controls = activity.findViewById(R.id.control_view);
        ViewGroup root = (ViewGroup) controls.getParent();
        // A lower child index is drawn first, so the renderer sits under the controls.
        assertTrue(root.indexOfChild(renderer) < root.indexOfChild(controls));

        // assets/Masks (01_empty, astronaut, flower, lion, police, pvz) with two padding items at each end
        assertEquals(android.Manifest.permission.RECORD_AUDIO,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(6 + 4, masks.getAdapter().getItemCount());
        // Positions 0 and 1 are invisible padding, so the first real mask, 01_empty, is at
        // position 2 and starts centred.
        assertEquals(View.INVISIBLE, masks.findViewHolderForAdapterPosition(1).itemView.getVisibility());
        assertEquals(View.VISIBLE, masks.findViewHolderForAdapterPosition(2).itemView.getVisibility());
        assertCentred(2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_capture).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_setting).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.recorder_progress).getVisibility());
        GridLayout side = (GridLayout) activity.findViewById(R.id.side_button);
        assertEquals(2, side.getChildCount());
        assertEquals(R.id.button_change_camera, side.getChildAt(0).getId());
        assertEquals(R.id.muteuusic, side.getChildAt(1).getId());

        ImageView firstMask = (ImageView) masks.findViewHolderForAdapterPosition(2).itemView
                .findViewById(R.id.imageViewMasker);
        // The mask image loads asynchronously. The loop polls for up to 100 rounds of idle time
        // and sleep, and the assertion after it reports a load that never finished.
        for (int i = 0; i < 100 && firstMask.getDrawable() == null; i++) {
            idle(50);
            Thread.sleep(20);
        }
        assertNotNull("the mask image did not load", firstMask.getDrawable());
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The screenshot goes to the directory in the screenshot.dir system property, or to
        // "target" when that property is not set.
        File out = new File(System.getProperty("screenshot.dir", "target"), "screen.png");
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, os));
        }
        // the capture button is white, over the renderer's dark grey
        assertEquals(0xffffffff, bitmap.getPixel(screen.getWidth() / 2, captureTopY() + 8));
    }

    @Test
    public void tappingAMaskCentresItShowsItsHintAndTellsTheRenderer() {
        // Adapter position 4 is the third real mask: 01_empty sits at 2, astronaut at 3 and flower
        // at 4.
        View flower = masks.findViewHolderForAdapterPosition(4).itemView;
        int x = (flower.getLeft() + flower.getRight()) / 2;
        int y = masks.getTop() + flower.getHeight() / 2;
        // Equal start and end points make this a tap on the item's centre. The y coordinate adds
        // half the item height to the list's top.
        touch(x, y, x, y);
        idle(1000);

        assertCentred(4);
        assertTrue("the chosen mask grows", masks.findViewHolderForAdapterPosition(4).itemView.getWidth()
                > masks.findViewHolderForAdapterPosition(3).itemView.getWidth());
        TextView hint = (TextView) activity.findViewById(R.id.toast);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals(activity.getString(R.string.shake_left_right), hint.getText().toString());
        assertLogged("Unity", "FaceMask.SwitchMask(flower)");
        assertLogged("TCAgent", "event Click_Mask flower");
        // Changing masks ends the analytics page of the old mask and starts one for the new mask.
        assertLogged("TCAgent", "pageEnd 01_empty");
        assertLogged("TCAgent", "pageStart flower");
        idle(3100);
        // The hint is checked again 3.1 s after the 1 s wait, by which time it must have hidden
        // itself.
        assertEquals(View.GONE, hint.getVisibility());
    }

    @Test
    public void flingingLeftAndRightStepsThroughTheMasksButNotOntoThePadding() {
        int y = 300;
        // A swipe from x 700 to 100 moves leftward and advances one mask, from position 2 to
        // astronaut at 3.
        touch(700, y, 100, y);
        idle(1000);
        assertCentred(3);
        assertLogged("Unity", "FaceMask.SwitchMask(astronaut)");
        assertEquals(activity.getString(R.string.shake_up_down),
                ((TextView) activity.findViewById(R.id.toast)).getText().toString());

        touch(100, y, 700, y);
        // The first rightward swipe returns to 01_empty at 2. The second would reach padding at 1,
        // so the list stays at 2.
        touch(100, y, 700, y);
        idle(1000);
        assertCentred(2);
        List<String> sent = messages("Unity");
        assertEquals("FaceMask.SwitchMask(01_empty)", sent.get(sent.size() - 1));
        // Only two messages are sent: the startup selection sends none, and neither does the swipe
        // blocked at the start of the list.
        assertEquals(2, sent.size());
    }

    @Test
    public void flingingUpAndDownTellsTheRenderer() {
        // At xxhdpi the screen is 1080 px wide, so x 540 is its middle. Moving from y 1200 to 600
        // is an upward swipe, and the reverse is downward.
        touch(540, 1200, 540, 600);
        touch(540, 600, 540, 1200);
        idle(100);
        List<String> sent = messages("Unity");
        assertEquals("FaceMask.TouchMove(up)", sent.get(0));
        assertEquals("FaceMask.TouchMove(down)", sent.get(1));
        assertEquals(2, sent.size());
    }

    @Test
    public void sideButtonsSwitchTheCameraAndTheSound() {
        ImageView camera = (ImageView) activity.findViewById(R.id.button_change_camera);
        ImageView sound = (ImageView) activity.findViewById(R.id.muteuusic);
        camera.performClick();
        sound.performClick();
        // The sound button toggles its icon: after one click it shows multe and sends
        // SetSound(off), and after a second it shows yinyue and sends SetSound(on). The camera
        // button's icon does not change.
        assertEquals(R.drawable.multe, shadowOf(sound.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.switchcamera, shadowOf(camera.getDrawable()).getCreatedFromResId());
        sound.performClick();
        assertEquals(R.drawable.yinyue, shadowOf(sound.getDrawable()).getCreatedFromResId());
        idle(100);
        List<String> sent = messages("Unity");
        assertEquals("FaceMask.SwitchCamera()", sent.get(0));
        assertEquals("FaceMask.SetSound(off)", sent.get(1));
        assertEquals("FaceMask.SetSound(on)", sent.get(2));
    }

    @Test
    public void settingsOpensTheStoreLinkForTheLanguage() {
        activity.findViewById(R.id.button_setting).performClick();
        idle(10);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.brirera.camo", opened.getDataString());
    }

    @Test
    @Config(qualifiers = "zh-rCN-w360dp-h640dp-xxhdpi")
    public void settingsOpensTheChineseStoreLinkInChinese() {
        activity.findViewById(R.id.button_setting).performClick();
        idle(10);
        // Under the zh-rCN locale, the settings button opens a different store than the default
        // locale uses.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("http://zhushou.360.cn/"));
    }

    @Test
    @SuppressWarnings("removal")
    public void backTwiceWithinTwoSecondsEndsTheApp() throws Exception {
        SecurityManager previous = System.getSecurityManager();
        // System.exit would end the JVM that runs the tests. This manager turns exit into a
        // SecurityException carrying the status, and it allows every other permission check so the
        // rest of the test runs normally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            activity.onBackPressed();
            assertEquals(activity.getString(R.string.click_out), ShadowToast.getTextOfLatestToast());
            try {
                activity.onBackPressed();
                fail("the second back did not end the app");
            } catch (SecurityException expected) {
                assertEquals("exit 0", expected.getMessage());
            }
            // after two seconds a back only warns again
            Thread.sleep(2300);
            ShadowToast.reset();
            activity.onBackPressed();
            assertEquals(activity.getString(R.string.click_out), ShadowToast.getTextOfLatestToast());
        } finally {
            // The previous manager is restored even when an assertion fails, so other tests can
            // still exit normally.
            System.setSecurityManager(previous);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tappingCaptureOpensThePreviewWithAPictureOfTheRenderer() throws Exception {
        int[] capture = centre(R.id.button_capture);
        touch(capture[0], capture[1], capture[0], capture[1]);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerAndImageActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(VideoPlayerAndImageActivity.SHARE_FILE_IMAGE, preview.getIntExtra(VideoPlayerAndImageActivity.SHARE_FILE_TYPE, 0));
        assertEquals("01_empty", preview.getStringExtra(VideoPlayerAndImageActivity.SELECTED_MODEL_ID));
        Bitmap picture = BitmapFactory.decodeFile(preview.getStringExtra(VideoPlayerAndImageActivity.SHARE_FILE_PATH));
        // The picture has the renderer's width, which shows it was taken from the renderer view
        // and not from the whole screen.
        assertEquals(activity.findViewById(R.id.unity_view).getWidth(), picture.getWidth());
        int pixel = picture.getPixel(5, 5);
        // Each channel may differ from the renderer's dark grey by up to 4.
        assertEquals(0x37, Color.red(pixel), 4);
        assertEquals(0x4f, Color.blue(pixel), 4);

        // A preview activity is built from the same intent to check that it displays the file. Its
        // image loads asynchronously, so it is polled as above.
        ImageView shown = (ImageView) Robolectric.buildActivity(VideoPlayerAndImageActivity.class, preview).setup().get()
                .findViewById(R.id.image);
        for (int i = 0; i < 100 && shown.getDrawable() == null; i++) {
            idle(50);
            Thread.sleep(20);
        }
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertNotNull("the picture is not shown", shown.getDrawable());
    }

    @Test
    public void confirmJoinsSeveralClipsSharesOneAsIsAndWarnsWithNone() throws Exception {
        // Real MP4 files are copied in, so the join can be checked by reading the tracks of its
        // output.
        String first = clip("clip1.mp4");
        String second = clip("clip2.mp4");
        recordClip(first);
        recordClip(second);
        // With clips pending, the side grid grows from 2 to 4 buttons.
        assertEquals(4, ((GridLayout) activity.findViewById(R.id.side_button)).getChildCount());
        activity.findViewById(R.id.select).performClick();
        idle(100);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerAndImageActivity.SHARE_FILE_VIDEO, preview.getIntExtra(VideoPlayerAndImageActivity.SHARE_FILE_TYPE, 0));
        String joined = preview.getStringExtra(VideoPlayerAndImageActivity.SHARE_FILE_PATH);
        // The joined video and sound tracks each last the sum of the two clips, within 1 ms.
        assertEquals(seconds(first, "vide") + seconds(second, "vide"), seconds(joined, "vide"), 0.001);
        assertEquals(seconds(first, "soun") + seconds(second, "soun"), seconds(joined, "soun"), 0.001);
        // A successful join empties the static clip list.
        assertTrue(ControlView.fileVideoPath.isEmpty());

        recordClip(second);
        activity.findViewById(R.id.select).performClick();
        idle(100);
        // With one clip, the path is handed to the preview unchanged and no join is done.
        assertEquals(second, shadowOf(activity).getNextStartedActivity().getStringExtra(VideoPlayerAndImageActivity.SHARE_FILE_PATH));

        recordClip("missing1.mp4");
        recordClip("missing2.mp4");
        activity.findViewById(R.id.select).performClick();
        idle(100);
        // Paths to files that do not exist make the join fail with a toast, and no preview is
        // started.
        assertEquals(activity.getString(R.string.join_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // This holds capture without adding a path, so selecting gives the "setvideo_failed"
        // toast.
        recordClip(null);
        activity.findViewById(R.id.select).performClick();
        idle(100);
        assertEquals(activity.getString(R.string.setvideo_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void deletingTheLastClipAsksAndCancelKeepsIt() {
        recordClip("a.mp4");
        int first = ControlView.mProgressBar.getProgress();
        recordClip("b.mp4");
        int both = ControlView.mProgressBar.getProgress();
        assertTrue(both > first);

        // Cancel leaves both the progress bar and the clip list as they were.
        answerDelete(R.id.btn_cancel);
        assertEquals(both, ControlView.mProgressBar.getProgress());
        assertEquals("[a.mp4, b.mp4]", ControlView.fileVideoPath.toString());

        answerDelete(R.id.btn_confirm);
        // Confirm removes only the last clip and rolls the bar and the static mProgress back to
        // their one-clip value.
        assertEquals(first, ControlView.mProgressBar.getProgress());
        assertEquals(first, ControlView.mProgress);
        assertEquals("[a.mp4]", ControlView.fileVideoPath.toString());

        answerDelete(R.id.btn_confirm);
        // Deleting the only remaining clip returns the screen to its home state.
        assertHomeState();
    }

    @Test
    public void withClipsPendingTheSettingsButtonClearsThem() {
        recordClip("a.mp4");
        idle(5000); // the bar's 15 s ran out before the release: the clip is finished once
        // The "recordFinish" log entry from ControlView must appear exactly once, even though the
        // time limit ran out before the release.
        assertEquals(1, Collections.frequency(messages(ControlView.class.getName()), "recordFinish"));
        ImageView setting = (ImageView) activity.findViewById(R.id.button_setting);
        // While clips are pending, the settings button shows the delete icon and clears the clips;
        // it does not open the store.
        assertEquals(R.drawable.delete, shadowOf(setting.getDrawable()).getCreatedFromResId());
        setting.performClick();
        idle(10);
        assertHomeState();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    /**
     * The home state means no clips, zero progress, a hidden bar, two side buttons and the
     * settings icon.
     */
    private void assertHomeState() {
        assertTrue(ControlView.fileVideoPath.isEmpty());
        assertEquals(0, ControlView.mProgress);
        assertEquals(View.GONE, ControlView.mProgressBar.getVisibility());
        assertEquals(2, ((GridLayout) activity.findViewById(R.id.side_button)).getChildCount());
        ImageView setting = (ImageView) activity.findViewById(R.id.button_setting);
        assertEquals(R.drawable.setting, shadowOf(setting.getDrawable()).getCreatedFromResId());
    }

    /**
     * Each delete asks first. The dialog must show the "delete last clip" message and be dismissed
     * by either button.
     */
    private void answerDelete(int button) {
        activity.findViewById(R.id.delete_video).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.delete_last_clip),
                ((TextView) dialog.findViewById(R.id.tv_base_dialog_message)).getText().toString());
        dialog.findViewById(button).performClick();
        assertTrue(!dialog.isShowing());
    }

    /** Holds capture down for a second; the path stands for the clip the recorder keeps. */
    private void recordClip(String path) {
        int[] at = centre(R.id.button_capture);
        long down = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        idle(1000);
        // The release reuses the down time of the press, so both events belong to one gesture
        // about a second long.
        activity.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, at[0], at[1], 0));
        idle(100);
        // The path is added after the release and the idle time, so it lands at the end of the
        // list as the newest clip.
        if (path != null) {
            ControlView.fileVideoPath.add(path);
        }
    }

    private String clip(String name) throws Exception {
        File copy = new File(activity.getExternalFilesDir(null), name);
        try (InputStream in = getClass().getResourceAsStream("/video/" + name)) {
            // Files.copy without options throws if the file already exists in the app's external
            // files directory.
            Files.copy(in, copy.toPath());
        }
        return copy.getAbsolutePath();
    }

    private static double seconds(String path, String handler) throws Exception {
        for (Track track : MovieCreator.build(path).getTracks()) {
            if (track.getHandler().equals(handler)) {
                // The duration is in timescale units. For example, 90000 units at a timescale of
                // 90000 give 1.0 s. The first track whose handler matches is used.
                return (double) track.getDuration() / track.getTrackMetaData().getTimescale();
            }
        }
        // A file without the requested track fails the test with its path and the handler name.
        throw new AssertionError(path + " has no " + handler);
    }

    private int[] centre(int id) {
        View view = activity.findViewById(id);
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // The point is given in window coordinates, as the touch helpers and dispatchTouchEvent
        // need.
        return new int[] {location[0] + view.getWidth() / 2, location[1] + view.getHeight() / 2};
    }

    private void assertCentred(int position) {
        RecyclerView.ViewHolder holder = masks.findViewHolderForAdapterPosition(position);
        assertNotNull("position " + position + " is not shown", holder);
        View item = holder.itemView;
        int centre = (item.getLeft() + item.getRight()) / 2;
        // An item counts as centred when its middle lies within 15 px of the list's middle, which
        // is 540 on this 1080 px-wide screen.
        assertTrue("item " + position + " centre " + centre, Math.abs(centre - masks.getWidth() / 2) <= 15);
    }

    private int captureTopY() {
        int[] location = new int[2];
        activity.findViewById(R.id.button_capture).getLocationInWindow(location);
        return location[1];
    }

    private void touch(int x1, int y1, int x2, int y2) {
        Wait.touch(activity, x1, y1, x2, y2, 100);
    }


    private static List<String> messages(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Entries keep the order they were logged in, so tests can check the first or last
            // message sent.
            messages.add(item.msg);
        }
        return messages;
    }

    private static void assertLogged(String tag, String message) {
        // The failure message lists everything logged under the tag, so a wrong message text shows
        // up next to what was sent.
        assertTrue(tag + " did not log " + message + ": " + messages(tag), messages(tag).contains(message));
    }
}
