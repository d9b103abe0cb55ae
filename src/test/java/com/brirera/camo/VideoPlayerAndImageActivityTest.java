/*
 * Opens the preview screen with a file path, a type and a model id as extras. The tests then check
 * the video loop, the back handling, saving into MediaStore, the swap between the bottom bar and
 * the share panel, and the music and time panels of the finished style. open() builds and sets up
 * the activity and keeps it and its controller in fields that every test and helper uses. stop()
 * tears down only the last screen, so a test that opens a second screen destroys the first itself.
 * copy() puts a bundled clip into the app's external files dir, and idle() advances the main
 * looper in 50 ms steps without waiting on real time.
 */
package com.brirera.camo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridLayout;

import com.brirera.camo.fragment.InsertMusicFragment;
import com.brirera.camo.fragment.ShareFirstBottomFragment;
import com.brirera.camo.fragment.ShareFragment;
import com.brirera.camo.fragment.TimePlayerFragment;
import com.brirera.camo.widget.SideButton;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class VideoPlayerAndImageActivityTest {

    private ActivityController<VideoPlayerAndImageActivity> controller;
    private VideoPlayerAndImageActivity activity;

    @After
    public void stop() {
        // The create listener is static shadow state, so it is cleared here or it would keep
        // collecting players in later tests.
        ShadowMediaPlayer.setCreateListener(null);
        controller.pause().stop().destroy();
    }

    @Test
    public void aVideoPlaysInALoopAndTheImageStaysHidden() throws Exception {
        String video = copy("clip1.mp4");
        // Registers the clip as 500 ms long with no preparation delay, so it can loop several
        // times within the test's looper time.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(500, 0));
        final List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(player);
            }
        });
        open(video, VideoPlayerAndImageActivity.SHARE_FILE_VIDEO);
        // 1200 ms of looper time covers starts at 0, 500 and 1000 ms. At least three players
        // appear when each loop plays through a newly created MediaPlayer, which the listener
        // records.
        idle(1200);
        assertTrue("played " + players.size() + " times", players.size() >= 3);
        // Only the newest player must be playing; earlier ones may already be released.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(players.size() - 1)).getState());
        assertEquals(View.GONE, activity.findViewById(R.id.image).getVisibility());
    }

    @Test
    public void backAndTheSideButtonsBackCloseTheScreen() throws Exception {
        open(copy("clip1.mp4"), VideoPlayerAndImageActivity.SHARE_FILE_IMAGE);
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());

        // Tears down the first screen before opening another, since open() overwrites the
        // controller and stop() destroys only the last one.
        controller.pause().stop().destroy();
        open(copy("clip1.mp4"), VideoPlayerAndImageActivity.SHARE_FILE_IMAGE);
        // The back key goes straight to onKeyDown rather than through the on-screen back control.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void saveWritesTheVideoOrTheImageWhereTheGalleryFindsItAndSkipsABrokenImage() throws Exception {
        String video = copy("clip1.mp4");
        open(video, VideoPlayerAndImageActivity.SHARE_FILE_VIDEO);
        // A video must land in Movies as video/mp4, copied byte for byte.
        assertSaved(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies", "video/mp4",
                Files.readAllBytes(new File(video).toPath()));

        controller.pause().stop().destroy();
        File image = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "red.jpg");
        Bitmap red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        red.eraseColor(0xffff0000);
        try (FileOutputStream out = new FileOutputStream(image)) {
            red.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        open(image.getAbsolutePath(), VideoPlayerAndImageActivity.SHARE_FILE_IMAGE);
        // For an image, a non-empty write is all that is required.
        assertSaved(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Pictures", "image/jpeg", null);

        controller.pause().stop().destroy();
        // A video path opened as an image cannot be decoded, so saving must add no insert and the
        // count stays at the two earlier saves.
        open(video, VideoPlayerAndImageActivity.SHARE_FILE_IMAGE);
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        activity.findViewById(R.id.button_save).performClick();
        // The count of two comes from the video and the JPEG saved above, so an added insert would
        // make it three.
        assertEquals(2, resolver.getInsertStatements().size());
    }

    @Test
    public void shareOpensThePanelAndCancelBringsTheBottomBarBack() throws Exception {
        open(copy("clip1.mp4"), VideoPlayerAndImageActivity.SHARE_FILE_IMAGE);
        activity.findViewById(R.id.button_share).performClick();
        // 500 ms lets the fragment swap finish before its result is read.
        idle(500);
        assertTrue(shown() instanceof ShareFragment);
        assertEquals(View.GONE, activity.findViewById(R.id.back).getVisibility());

        // The share panel's cancle control swaps the bottom bar back in and shows the back control
        // again.
        activity.findViewById(R.id.cancle).performClick();
        idle(500);
        assertTrue(shown() instanceof ShareFirstBottomFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.back).getVisibility());
    }

    @Test
    public void theFinishedStyleOpensTheMusicAndTimePanels() throws Exception {
        open(copy("clip1.mp4"), VideoPlayerAndImageActivity.SHARE_FILE_IMAGE);
        SideButton side = (SideButton) activity.findViewById(R.id.sidebutton_player);
        // The music and time controls are checked under the take_finished style, so it is set
        // before each tap.
        side.setStyle("take_finished");
        activity.findViewById(R.id.insert_music).performClick();
        idle(500);
        assertTrue(shown() instanceof InsertMusicFragment);
        GridLayout grid = (GridLayout) activity.findViewById(R.id.side_button);
        // In this style the side button grid starts with select and then clear_all.
        assertEquals(R.id.select, grid.getChildAt(0).getId());
        assertEquals(R.id.clear_all, grid.getChildAt(1).getId());
        RecyclerView music = (RecyclerView) activity.findViewById(R.id.recycler_view_inservoice);
        // Position 1 must already be laid out, since findViewHolderForAdapterPosition returns null
        // otherwise.
        View item = music.findViewHolderForAdapterPosition(1).itemView;
        item.performClick();
        assertEquals(View.VISIBLE, item.findViewById(R.id.bottom_image).getVisibility());

        side.setStyle("take_finished");
        activity.findViewById(R.id.insertTime).performClick();
        idle(500);
        assertTrue(shown() instanceof TimePlayerFragment);
        // Tapping playkuai leaves only the second of the three baseline images visible.
        activity.findViewById(R.id.playkuai).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.image_baseline_one).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.image_baseline_two).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.image_baseline_third).getVisibility());
    }

    /** Saves through the bottom bar; MediaStore gets the file, pending while written. */
    private void assertSaved(Uri collection, String folder, String type, byte[] expected) {
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        // The code assumes the next insert gets id saved + 1, e.g. after one earlier save the new
        // row is the collection with id 2.
        int saved = resolver.getInsertStatements().size();
        Uri row = ContentUris.withAppendedId(collection, saved + 1);
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // Registering the stream before the save captures whatever the screen writes to that row.
        resolver.registerOutputStream(row, written);
        activity.findViewById(R.id.button_save).performClick();

        assertEquals(saved + 1, resolver.getInsertStatements().size());
        assertEquals(collection, resolver.getInsertStatements().get(saved).getUri());
        ContentValues inserted = resolver.getInsertStatements().get(saved).getContentValues();
        assertEquals(folder, inserted.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertEquals(type, inserted.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        // The update at the same index clears IS_PENDING on the inserted row, which assumes
        // exactly one update per save.
        assertEquals(row, resolver.getUpdateStatements().get(saved).getUri());
        assertEquals(0, (int) resolver.getUpdateStatements().get(saved).getContentValues()
                .getAsInteger(MediaStore.MediaColumns.IS_PENDING));
        // A null expected skips the byte comparison.
        if (expected != null) {
            assertArrayEquals(expected, written.toByteArray());
        } else {
            assertTrue(written.size() > 0);
        }
    }

    private android.support.v4.app.Fragment shown() {
        // Both the share panel and the bottom bar are placed in the share_fragment container, so
        // its current fragment shows which one is up.
        return activity.getSupportFragmentManager().findFragmentById(R.id.share_fragment);
    }

    private void open(String path, int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerAndImageActivity.class)
                .putExtra(VideoPlayerAndImageActivity.SHARE_FILE_PATH, path)
                .putExtra(VideoPlayerAndImageActivity.SHARE_FILE_TYPE, type)
                .putExtra(VideoPlayerAndImageActivity.SELECTED_MODEL_ID, "lion");
        // setup() runs create, start, resume and the first layout, so views can be found right
        // away.
        controller = Robolectric.buildActivity(VideoPlayerAndImageActivity.class, intent).setup();
        activity = controller.get();
        idle(100);
    }

    private static String copy(String name) throws Exception {
        File copy = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        try (InputStream in = VideoPlayerAndImageActivityTest.class.getResourceAsStream("/video/" + name)) {
            // REPLACE_EXISTING lets a test copy the same clip more than once.
            Files.copy(in, copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        return copy.getAbsolutePath();
    }

    private static void idle(long millis) {
        // This loop rounds up and never sleeps: idle(120) runs three steps, 150 ms of looper time,
        // at no real-time cost.
        for (long done = 0; done < millis; done += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
