/*
 * Drives the local-videos and search pages through Robolectric against a local community server
 * that is seeded from a JSON file before each test. Each test opens a page with show(), which sets
 * the orientation, starts the page for a result and builds its HostActivity from the captured
 * intent. The page's result lands in the shared result map once that host is torn down. Clips are
 * copied into the app's files directory and registered with the metadata shadow and ShareVideoInfo
 * before the page opens, so the page finds them when it loads. Views are reached by position
 * through the cell, localCell, row and find helpers, and asynchronous work is awaited with waitFor
 * and idle.
 */
package cn.milalia.gui.activities;

import static testing.Wait.idle;
import static testing.Wait.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.milalia.biz.ShareVideoInfo;
import cn.milalia.core.biz.RecorderSettings;
import cn.milalia.core.gui.OrientedActivity;
import cn.milalia.core.gui.layouts.SrecVideoView;
import cn.milalia.core.gui.videolist.SrecLocalVideoItemPort;
import cn.milalia.core.gui.videolist.SrecLocalVideosItemLand;
import cn.milalia.gui.activities.land.SearchActivity;
import cn.milalia.gui.layouts.land.SrecVideoListItemLand;

import com.mob.tools.FakeActivity;
import com.mob.tools.HostActivity;
import com.mob.tools.gui.PagerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.HashMap;

import standin.CommunityServer;

/**
 * Tests run on a portrait phone screen unless a test overrides the qualifiers with a landscape
 * one; the landscape tests also pass 2 to show() where the portrait ones pass 1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class LocalVideosAndSearchTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Created in startServer and stopped in stopServer, so every test talks to its own server
     * instance.
     */
    private CommunityServer server;
    /**
     * Holds the host of the page last opened by show(); tests tear it down with pause, stop and
     * destroy before they read result.
     */
    private ActivityController<HostActivity> controller;
    /**
     * Filled by the onResult callback registered in show(); it stays empty until the page finishes
     * and its host is destroyed.
     */
    private final HashMap<String, Object> result = new HashMap<>();

    /** 25 videos titled "Cat n", 5 "Dog n". */
    @Before
    public void startServer() throws Exception {
        File data = folder.newFile("community.json");
        JSONArray videos = new JSONArray();
        for (int i = 0; i < 30; i++) {
            // Ids run v0 to v29, and i below 25 gives "Cat i", so the titles are "Cat 0" to "Cat
            // 24" and "Dog 25" to "Dog 29"; createat grows with i, which makes higher ids newer.
            videos.put(new JSONObject().put("id", "v" + i).put("title", (i < 25 ? "Cat " : "Dog ") + i).put("length", 65)
                    .put("views", i).put("comments", 1).put("likes", 2).put("createat", 1000L * i));
        }
        Files.write(data.toPath(), new JSONObject().put("videos", videos).toString().getBytes("UTF-8"));
        server = new CommunityServer(data);
        // The settings must point at this server before any page opens, because the pages take the
        // server address from them.
        RecorderSettings.getInstance(RuntimeEnvironment.getApplication()).setServer(server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
    public void searchShowsNinePerScreenWithTheCountFetchesAtTheLastAndSearchesAgain() {
        Activity activity = show(new SearchActivity(), 2);
        PagerView pager = find(activity, PagerView.class);
        EditText keyword = find(activity, EditText.class);
        // The count label is read as the second child of the keyword box's parent.
        TextView count = (TextView) ((ViewGroup) keyword.getParent()).getChildAt(1);
        keyword.setText("cat");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waiting on both the label and a single screen makes sure the first answer has been laid
        // out before the test starts paging.
        waitFor(() -> "25 videos".equals(count.getText().toString()) && pager.getChildCount() == 1);
        pager.setCurrentScreen(1); // the last of the 18 held: the next 18 are fetched
        // Screen 2 only exists once the second fetch has landed, so the move is retried until it
        // sticks.
        waitFor(() -> { pager.setCurrentScreen(2); return pager.getCurrentScreen() == 2; });
        // Cell 6 is the seventh and last filled slot on the third screen; cell 7 is the first
        // unused slot, which stays in place but is invisible.
        assertEquals(View.VISIBLE, cell(pager, 6).getVisibility()); // 25 = 9 + 9 + 7
        assertEquals(View.INVISIBLE, cell(pager, 7).getVisibility());

        keyword.setText("dog");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Five dogs fill cells 0 to 4, so cell 5 turning invisible shows that the old cat cells
        // were replaced.
        waitFor(() -> "5 videos".equals(count.getText().toString()) && cell(pager, 5).getVisibility() == View.INVISIBLE);
        // A new search starts again from the first screen.
        assertEquals(0, pager.getCurrentScreen());
        cell(pager, 0).performClick(); // the video's actions
        // Tapping a result starts another HostActivity for that video's actions page.
        assertEquals(HostActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        keyword.setText("bird"); // nothing found: the dogs go
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // An empty answer removes the screen instead of keeping the old results.
        waitFor(() -> pager.getChildCount() == 0);
        assertEquals("0 videos", count.getText().toString());
        keyword.setText("dog");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Searching again after an empty answer must build a screen again.
        waitFor(() -> pager.getChildCount() == 1);
    }

    @Test
    public void theListShowsEachClipKeepsAnEditedTitleAndPlaysOnTapping() throws Exception {
        // clip2 is registered after clip1 yet appears in row 0, so the list shows the later
        // registration first.
        clip("clip1.mp4");
        File newer = clip("clip2.mp4");
        LocalVideosActivity page = new LocalVideosActivity();
        Activity activity = show(page, 1);
        ListView list = find(activity, ListView.class);
        waitFor(() -> list.getChildCount() == 2);
        // find returns the first TextView met in depth-first order, which here is the count label.
        assertEquals("2 local videos", find(activity, TextView.class).getText().toString());
        SrecLocalVideoItemPort row = (SrecLocalVideoItemPort) list.getChildAt(0);
        assertEquals("clip2.mp4", row.titleText.getText().toString()); // no title: the file name
        // The size comes from the length of the copied resource file.
        assertEquals("53 KB", row.sizeText.getText().toString());
        // The poster background is the 320 by 180 frame that clip() registered with the metadata
        // shadow.
        assertTrue(row.poster.getBackground() instanceof BitmapDrawable);

        row.titleText.performClick();
        LocalVideosActivity.EditPanel edit = page.getEditPanel();
        assertEquals(View.VISIBLE, edit.editContainer.getVisibility());
        edit.titleEdit.setText("  ");
        // A title of only spaces is refused, and the row keeps the file name.
        edit.saveEdit.performClick(); // a blank title is not taken
        assertEquals("clip2.mp4", ((SrecLocalVideoItemPort) list.getChildAt(0)).titleText.getText().toString());
        row.titleText.performClick();
        edit.titleEdit.setText("My cat");
        edit.saveEdit.performClick();
        assertEquals(View.GONE, edit.editContainer.getVisibility());
        // The row is redrawn after the save, so the test idles before reading it again.
        idle(100);
        assertEquals("My cat", ((SrecLocalVideoItemPort) list.getChildAt(0)).titleText.getText().toString());
        // The edited title is saved in the "milalia_videos" shared preferences, not only shown on
        // screen.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("milalia_videos", 0).getAll().toString().contains("My cat"));

        Uri uri = Uri.fromFile(newer);
        // Gives the media player shadow a 3000 ms length for the clip's file URI, so the preview
        // can prepare the clip and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, uri), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ((SrecLocalVideoItemPort) list.getChildAt(0)).poster.performClick();
        // Tapping the poster starts a preview host; the test builds it here and waits until its
        // player is playing.
        Activity preview = next(activity).get();
        SrecVideoView player = find(preview, SrecVideoView.class);
        waitFor(player::isPlaying);
        activity.finish();
        // Destroying the host delivers the page result, whose "videos" entry carries the number of
        // local clips, 2.
        controller.pause().stop().destroy();
        assertEquals(2, result.get("videos"));
    }

    @Test
    public void anUploadShowsItsProgressCancelStopsItRetrySendsItAndAFailureSaysSo() throws Exception {
        File file = clip("clip1.mp4");
        ShareVideoInfo video = ShareVideoInfo.getLatest();
        Activity activity = show(new LocalVideosActivity(), 1);
        ListView list = find(activity, ListView.class);
        waitFor(() -> list.getChildCount() == 1);
        // A loopback socket with a backlog of 5 on which the test never calls accept; the upload
        // is expected to reach 100 percent progress while it waits for a reply, which keeps it in
        // flight so it can be cancelled.
        ServerSocket stalled = new ServerSocket(0, 5, InetAddress.getLoopbackAddress()); // takes the file, never answers
        RecorderSettings.getInstance(activity).setServer("http://127.0.0.1:" + stalled.getLocalPort());
        row(list).uploadButton.performClick();
        // Both conditions are needed: the cancel button appears when the upload starts, and
        // progress 100 shows the body has been sent.
        waitFor(() -> row(list).cancelButton.getVisibility() == View.VISIBLE && video.getUploadProgress() == 100);
        assertEquals(View.VISIBLE, row(list).progressLabel.getVisibility());
        assertEquals(View.INVISIBLE, row(list).uploadButton.getVisibility());
        row(list).cancelButton.performClick();
        // Cancelling ends the upload and brings back the upload button and the size text in place
        // of the progress views.
        idle(100);
        assertFalse(video.isUploading());
        assertEquals(View.VISIBLE, row(list).uploadButton.getVisibility());
        assertEquals(View.VISIBLE, row(list).sizeText.getVisibility());
        stalled.close();

        // The retry goes to the seeded server, which stores the first upload under id "up1".
        RecorderSettings.getInstance(activity).setServer(server.url());
        row(list).actionButton.performClick(); // retry
        waitFor(() -> server.uploaded("up1") != null && !video.isUploading());
        assertArrayEquals(Files.readAllBytes(file.toPath()), server.uploaded("up1"));
        // With no edited title, the uploaded video takes the file name as its title.
        assertEquals("clip1.mp4", server.video("up1").getString("title"));
        assertEquals(View.VISIBLE, row(list).uploadButton.getVisibility());

        // With the server stopped the next upload cannot connect; the page must toast "Upload
        // failed" and leave the uploading state.
        server.stop();
        row(list).actionButton.performClick();
        waitFor(() -> "Upload failed".equals(String.valueOf(ShadowToast.getTextOfLatestToast())) && !video.isUploading());
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
    public void theGridShowsSizesAndDeletingTheLastClosesWithRefresh() throws Exception {
        File big = clip("clip1.mp4");
        File tiny = clip("clip2.mp4");
        // Overwriting the clips gives known sizes: 1536 * 1024 bytes shows as "1.5 MB" and 100
        // bytes shows as "1 KB".
        Files.write(big.toPath(), new byte[1536 * 1024]);
        Files.write(tiny.toPath(), new byte[100]);
        Activity activity = show(new LocalVideosActivity(), 2);
        PagerView pager = find(activity, PagerView.class);
        // Cell 1 becoming visible shows that both clips are laid out in the first row of the first
        // screen.
        waitFor(() -> pager.getChildCount() == 1 && localCell(pager, 1).getVisibility() == View.VISIBLE);
        assertEquals("1 KB", localCell(pager, 0).sizeText.getText().toString());
        assertEquals("1.5 MB", localCell(pager, 1).sizeText.getText().toString());
        // The duration comes from the 3000 ms metadata that clip() registered.
        assertEquals("00:03", localCell(pager, 1).durationText.getText().toString());

        // Cell 0 holds the newer, 100-byte clip; deleting it removes the file and its
        // ShareVideoInfo entry and blanks the second slot.
        delete(activity, localCell(pager, 0));
        assertFalse(tiny.exists());
        assertEquals(View.INVISIBLE, localCell(pager, 1).getVisibility());
        assertEquals(1, ShareVideoInfo.loadAll().size());
        delete(activity, localCell(pager, 0));
        assertFalse(big.exists());
        // Deleting the last clip finishes the page, and its result asks the caller to refresh and
        // reports 0 videos.
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        assertEquals(true, result.get("refresh"));
        assertEquals(0, result.get("videos"));
    }

    /**
     * Taps the cell, confirms in the dialog that opens and tears the dialog host down; the idle
     * lets the page apply the deletion.
     */
    private void delete(Activity activity, View cell) {
        cell.performClick();
        ActivityController<HostActivity> dialog = next(activity);
        // The dialog's buttons sit in the second child of the title text's parent, and the first
        // of them is the one that deletes.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) find(dialog.get(), TextView.class).getParent()).getChildAt(1);
        buttons.getChildAt(0).performClick();
        dialog.pause().stop().destroy();
        idle(100);
    }

    /** A copy of a test clip registered as the recorder does, with its first frame and 3 s length. */
    private static File clip(String name) throws Exception {
        // Each clip is placed in the app's files directory, and a test resource with the same name
        // must exist under /video/.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Files.copy(LocalVideosAndSearchTest.class.getResourceAsStream("/video/" + name), file.toPath());
        // Registers a frame at time 0 and a 3000 ms duration for this path, so pages that read
        // metadata through the shadow retriever get a poster and a length.
        ShadowMediaMetadataRetriever.addFrame(file.getPath(), 0, Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888));
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShareVideoInfo.add(file.getPath());
        return file;
    }

    /** Shows the page as its caller does (orientation set, then shown for a result). */
    private Activity show(FakeActivity page, int orientation) {
        OrientedActivity.setOrientation(orientation);
        // The anonymous FakeActivity receives the result and copies whatever the page reports into
        // result.
        page.showForResult(RuntimeEnvironment.getApplication(), null, new FakeActivity() {
            public void onResult(HashMap<String, Object> data) {
                result.putAll(data);
            }
        });
        // showForResult only starts an intent; the host activity is built from that captured
        // intent and taken through setup so that its views exist.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        controller = Robolectric.buildActivity(HostActivity.class, started).setup();
        return controller.get();
    }

    private static ActivityController<HostActivity> next(Activity from) {
        // Uses the next intent started by from, so it must be called right after the tap that
        // opens the page.
        return Robolectric.buildActivity(HostActivity.class, shadowOf(from).getNextStartedActivity()).setup();
    }

    private static SrecLocalVideoItemPort row(ListView list) {
        // These tests keep a single clip in the list, so row 0 is that clip's row.
        return (SrecLocalVideoItemPort) list.getChildAt(0);
    }

    private static SrecVideoListItemLand cell(PagerView pager, int index) {
        // Cells sit three to a row, and rows and cells are taken only from even positions; index 7
        // gives row child 7 / 3 * 2 = 4 and cell child 7 % 3 * 2 = 2.
        ViewGroup row = (ViewGroup) ((ViewGroup) pager.getChildAt(0)).getChildAt(index / 3 * 2);
        return (SrecVideoListItemLand) row.getChildAt(index % 3 * 2);
    }

    private static SrecLocalVideosItemLand localCell(PagerView pager, int index) {
        // Cells sit four to a row at odd positions: index 1 gives row child 0 and cell child 1 + 1
        // * 2 = 3.
        ViewGroup row = (ViewGroup) ((ViewGroup) pager.getChildAt(0)).getChildAt(index / 4 * 2);
        return (SrecLocalVideosItemLand) row.getChildAt(1 + index % 4 * 2);
    }

    private static <T extends View> T find(Activity activity, Class<T> type) {
        return find(activity.getWindow().getDecorView(), type);
    }

    /**
     * A depth-first search in child order that checks the root first and returns the first view of
     * the type, or null when nothing matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
