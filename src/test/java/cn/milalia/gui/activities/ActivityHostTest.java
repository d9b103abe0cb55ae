/*
 * Drives ActivityHost's community pages under Robolectric against a local CommunityServer fed from
 * a JSON data file. Each test sets the orientation and shows the page, which starts a
 * HostActivity, then builds that activity and waits on its views and on the state the server
 * records. Views are reached by position: the pull-to-refresh view is the first child of the
 * content frame and the list is its second child. In landscape, the pager's cells sit at even
 * child indexes, three to a row. Swipes and taps go through Wait.touch as real touches.
 */
package cn.milalia.gui.activities;

import static testing.Wait.idle;
import static testing.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.milalia.core.biz.RecorderSettings;
import cn.milalia.core.gui.OrientedActivity;
import cn.milalia.gui.layouts.SrecGallery;
import cn.milalia.gui.layouts.SrecPullToRefreshHeader;
import cn.milalia.gui.layouts.land.SrecVideoListItemLand;
import cn.milalia.gui.layouts.port.SrecGameInfoPort;
import cn.milalia.gui.layouts.port.SrecVideoListItemPort;

import com.mob.tools.HostActivity;
import com.mob.tools.gui.PagerView;
import com.mob.tools.gui.PullToRequestView;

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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import testing.Wait;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import standin.CommunityServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ActivityHostTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private CommunityServer server;
    /**
     * Set by show. Every helper that finds views goes through this activity.
     */
    private Activity activity;

    /** 45 videos, v0 the newest (3 minutes old), v44 the most liked, v10 the most played; every 5th of game g1. */
    @Before
    public void startServer() throws Exception {
        File data = new File(System.getProperty("community.data", ""));
        // Unless community.data names an existing file, a data file is generated in the temporary
        // folder.
        if (!data.isFile()) {
            data = folder.newFile("community.json");
            JSONArray videos = new JSONArray();
            for (int i = 0; i < 45; i++) {
                // createat is (i + 3) minutes and one second in the past, so v0 reads as 3 minutes
                // ago. length is 65 + i, so v0 lasts 01:05.
                videos.put(new JSONObject().put("id", "v" + i).put("title", "Video " + i).put("userid", "u1")
                        .put("nickname", "Ann").put("length", 65 + i).put("views", i == 10 ? 1000 : i)
                        .put("comments", 2).put("likes", i).put("game", i % 5 == 0 ? "g1" : "g2")
                        .put("createat", System.currentTimeMillis() - (i + 3) * 60000L - 1000));
            }
            JSONArray banners = new JSONArray()
                    .put(new JSONObject().put("bannerid", "b1").put("url", "http://example.com/b1"))
                    .put(new JSONObject().put("bannerid", "b2").put("url", "http://example.com/b2"));
            Files.write(data.toPath(), new JSONObject().put("videos", videos).put("banners", banners).toString().getBytes("UTF-8"));
            // The file beside the data file holds "APK", the body the game test expects in the
            // downloaded apk.
            Files.write(new File(folder.getRoot(), "game.apk").toPath(), "APK".getBytes("UTF-8"));
        }
        server = new CommunityServer(data);
        // Points the recorder settings at this server, so the pages load from it.
        RecorderSettings.getInstance(RuntimeEnvironment.getApplication()).setServer(server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Shows the page as the SDK's host does: orientation set, then the page shown. */
    private void show(ActivityHost page, int orientation) {
        OrientedActivity.setOrientation(orientation);
        page.show(RuntimeEnvironment.getApplication(), null);
        // show only asks the application to start an activity. The started intent is taken from
        // the shadow and built into a HostActivity through setup, which creates, starts and
        // resumes it.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        activity = Robolectric.buildActivity(HostActivity.class, started).setup().get();
    }

    /** The start command: the home page over the data file (-Dcommunity.data, else the built-in one). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void startShowsTheCommunityHome() throws Exception {
        show(new ActivityHost(), 1);
        // More than one list child means rows are laid out. The idle then gives the screen time to
        // settle before it is drawn.
        waitFor(() -> list().getChildCount() > 1);
        idle(500);
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The PNG goes to screenshot.dir, or to target by default. Only a successful encode is
        // asserted.
        File out = new File(System.getProperty("screenshot.dir", "target"), "community.png");
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, os));
        }
    }

    @Test
    public void homeListsTheVideosPagesLikesAndFlipsTheBanners() throws Exception {
        show(new ActivityHost(), 1);
        ListView list = list();
        waitFor(() -> rows(list) == 22 && list.getChildCount() > 1); // banners, 20 videos, load more
        SrecVideoListItemPort first = (SrecVideoListItemPort) list.getChildAt(1);
        assertEquals("Ann", first.nickname.getText().toString());
        // v0 was made 3 minutes and one second earlier, and its 65 seconds show as 01:05.
        assertEquals("3 minutes ago", first.createdAt.getText().toString());
        assertEquals("01:05", first.durationText.getText().toString());
        assertEquals("Video 0", first.titleText.getText().toString());
        assertEquals("2", first.commentsText.getText().toString());
        assertFalse(pull().isRefreshing());

        // The like is checked first on the server, then in row 1 fetched afresh instead of the row
        // held in first. The white text colour marks the video as liked.
        first.likeButton.performClick();
        waitFor(() -> server.video("v0").optInt("likes") == 1);
        waitFor(() -> "1".equals(((SrecVideoListItemPort) list.getChildAt(1)).likesText.getText().toString()));
        assertEquals(0xffffffff, ((SrecVideoListItemPort) list.getChildAt(1)).likesText.getCurrentTextColor()); // marked liked

        // A page holds 20 videos, so the rows go 22, 42, then 46: the banner row and 45 videos,
        // once the load-more row is gone.
        loadMore(list);
        waitFor(() -> rows(list) == 42);
        loadMore(list);
        waitFor(() -> rows(list) == 46); // all 45 held: no load-more row

        // Back at the top, the gallery is still on the first banner after 100 ms and has flipped
        // to the second within 3.1 s.
        list.setSelection(0);
        idle(100);
        SrecGallery gallery = (SrecGallery) list.getChildAt(0);
        assertEquals(0, gallery.getCurrent());
        idle(3100);
        assertEquals(1, gallery.getCurrent());
        // Tapping the second banner opens its address, and the server counts one click for it.
        tap(gallery);
        assertEquals("http://example.com/b2", shadowOf(activity).getNextStartedActivity().getDataString());
        waitFor(() -> server.banner("b2").optInt("clicks") == 1);
    }

    @Test
    public void aPageIsTakenOncePullingDownReloadsAndAFailedLikeSaysSo() throws Exception {
        show(new ActivityHost(), 1);
        ListView list = list();
        waitFor(() -> rows(list) == 22 && list.getChildCount() > 1);
        loadMore(list);
        lastRow(list).performClick(); // page 1 asked twice: the answer that comes second is dropped
        // Waiting, then idling 500 ms before asserting 42 again, shows that the repeated request
        // never adds a third page.
        waitFor(() -> rows(list) == 42);
        idle(500);
        assertEquals(42, rows(list));
        list.setSelection(0);
        idle(100);
        // A downward drag from y 900 to 1600 at the list's top starts a refresh. The list then
        // drops back to its first page of 22 rows.
        drag(540, 900, 540, 1600);
        SrecPullToRefreshHeader header = (SrecPullToRefreshHeader) pull().getChildAt(0);
        assertEquals("Refreshing…", header.getHint().toString());
        waitFor(() -> rows(list) == 22 && !pull().isRefreshing());

        // With the server stopped, a like fails with a toast, and a pull started from code still
        // refreshes but fails.
        server.stop();
        ((SrecVideoListItemPort) list.getChildAt(1)).likeButton.performClick();
        waitFor(() -> "Operation failed".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        pull().performPullingDown(true);
        assertTrue(pull().isRefreshing());
        waitFor(() -> !pull().isRefreshing());
        // 21 is the banner row and the 20 videos, without the load-more row.
        assertEquals(21, rows(list)); // the old videos stay; the total is unknown until a load succeeds
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
    public void landscapeShowsNinePerScreenFetchesAtTheLastAndSorts() {
        show(new ActivityHost(), 2);
        PagerView pager = findPager(activity.getWindow().getDecorView());
        // The landscape pager starts with a single screen, whose nine cells are all visible.
        waitFor(() -> pager.getChildCount() == 1 && cell(pager, 0).getVisibility() == View.VISIBLE);
        assertEquals("01:05", cell(pager, 0).lengthText.getText().toString());
        assertEquals(View.VISIBLE, cell(pager, 8).getVisibility());
        // A leftward swipe across the screen moves to screen 1.
        drag(1500, 500, 300, 500);
        assertEquals(1, pager.getCurrentScreen());
        // Setting screen 3 is retried until it sticks, since later screens appear only after more
        // videos are fetched.
        waitFor(() -> { pager.setCurrentScreen(3); return pager.getCurrentScreen() == 3; }); // 36 of 45 held: 4 screens

        // The sort bar is the first child of the pager's parent.
        ViewGroup bar = (ViewGroup) ((ViewGroup) pager.getParent()).getChildAt(0);
        bar.getChildAt(1).performClick(); // most liked
        // v44 has the most likes and v10 has 1000 views, so each sort brings that video to the
        // first cell.
        waitFor(() -> "44".equals(cell(pager, 0).likesText.getText().toString()));
        bar.getChildAt(2).performClick(); // most played
        waitFor(() -> "1000".equals(cell(pager, 0).viewsText.getText().toString()));
        cell(pager, 0).performClick(); // the video's actions (play)
        assertEquals(HostActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aGamesListShowsItsInfoLikesOnceAndInstallStartsTheInstaller() throws Exception {
        ActivityHost page = new ActivityHost();
        // Game g1 narrows the list to videos 0, 5, … 40, nine in all, with the info row on top.
        // The install file is fetched from this test server.
        page.setGameInfo("Space Game", null, server.url() + "/files/game.apk", "g1");
        show(page, 1);
        ListView list = list();
        waitFor(() -> rows(list) == 10 && list.getChildCount() > 1); // game info and 9 videos
        SrecGameInfoPort info = (SrecGameInfoPort) list.getChildAt(0);
        assertEquals("Space Game", info.nameView.getText().toString());
        // The expected count is read from the row before the click, so the test works with
        // whatever likes the data file starts with.
        String likes = String.valueOf(Integer.parseInt(video(list).likesText.getText().toString()) + 1);
        video(list).likeButton.performClick();
        waitFor(() -> likes.equals(video(list).likesText.getText().toString()));
        video(list).likeButton.performClick(); // liked already: no second like
        idle(500);
        assertEquals(likes, video(list).likesText.getText().toString());
        info.installButton.performClick();
        Intent[] installer = new Intent[1];
        // Polls until an activity has been started. The one-slot array lets the lambda keep the
        // intent it found.
        waitFor(() -> installer[0] != null || (installer[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, installer[0].getAction());
        assertEquals("application/vnd.android.package-archive", installer[0].getType());
        // The apk must land under the cache folder's downloads folder with the bytes written at
        // setup.
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "downloads/game.apk");
        assertEquals("APK", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
    }

    private static SrecVideoListItemPort video(ListView list) {
        // Row 0 is the banner or game-info row, so row 1 is the first video.
        return (SrecVideoListItemPort) list.getChildAt(1);
    }

    private ListView list() {
        // The list is the pull view's second child, after its header.
        return (ListView) pull().getChildAt(1);
    }

    private PullToRequestView pull() {
        return (PullToRequestView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static PagerView findPager(View view) {
        // Searches depth first and returns the first PagerView found, or null.
        if (view instanceof PagerView) return (PagerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                PagerView found = findPager(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static SrecVideoListItemLand cell(PagerView pager, int index) {
        ViewGroup screen = (ViewGroup) pager.getChildAt(0);
        // Only the pager's first child screen is read. Cell 4, for example, is row child 4 / 3 * 2
        // = 2 and, within it, child 4 % 3 * 2 = 2.
        ViewGroup row = (ViewGroup) screen.getChildAt(index / 3 * 2);
        return (SrecVideoListItemLand) row.getChildAt(index % 3 * 2);
    }

    private void loadMore(ListView list) {
        // Scrolls the last adapter row into view and clicks it. While more videos remain, that row
        // is load-more.
        list.setSelection(rows(list) - 1);
        idle(100);
        lastRow(list).performClick();
    }

    /** The adapter's rows (the list adds the footer). */
    private static int rows(ListView list) {
        // With the banner row, 20 videos and load-more, getCount is 23 and this returns 22.
        return list.getCount() - 1;
    }

    private static View lastRow(ListView list) {
        // Child indexes count from the first visible position, so the adapter index of the last
        // row is shifted by it.
        return list.getChildAt(rows(list) - 1 - list.getFirstVisiblePosition());
    }

    private void tap(View view) {
        // A tap is a drag that starts and ends at the view's centre, in window coordinates.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        drag(at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2, at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
    }

    private void drag(int x1, int y1, int x2, int y2) {
        Wait.touch(activity, x1, y1, x2, y2, 50);
    }
}
