/*
 * Checks the video details page in portrait and landscape against a local community server seeded
 * with a main video v0, 14 other videos, 25 comments, three users and one app. show() opens v0 for
 * a result, builds the HostActivity and keeps it in host, and the page's result is copied into
 * result when that host is destroyed. page() waits until the video has loaded, then returns the
 * body list in portrait or the player controller in landscape. play() registers a 5 s clip first
 * so that the player can start. Tests begin signed in as u2, and signIn swaps the saved profile to
 * act as another user.
 */
package cn.milalia.gui.activities.video;

import static testing.Wait.idle;
import static testing.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.milalia.biz.MilaLiaApi;
import cn.milalia.core.biz.RecorderSettings;
import cn.milalia.core.gui.OrientedActivity;
import cn.milalia.core.gui.layouts.SrecSeekBar;
import cn.milalia.gui.layouts.land.SrecOnlineVideoControllerLand;
import cn.milalia.gui.layouts.port.SrecVideoDetailsPortBodyList;
import cn.milalia.gui.layouts.port.SrecVideoDetailsPortBodyListItem0;
import cn.milalia.gui.layouts.port.SrecVideoDetailsPortBodyListItem2;
import cn.milalia.gui.layouts.port.SrecVideoDetailsPortBodyListItem4;
import cn.milalia.gui.layouts.port.SrecVideoDetailsPortBodyListItem5;

import com.mob.tools.FakeActivity;
import com.mob.tools.HostActivity;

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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import standin.CommunityServer;

/**
 * Tests run on a portrait phone screen unless they override the qualifiers with a landscape one,
 * and the landscape tests open the page with orientation 2.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class VideoDetailActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private CommunityServer server;
    private ActivityController<HostActivity> host;
    private final HashMap<String, Object> result = new HashMap<>();

    /** v0 (1 view, 10 attributes, app a1, 25 comments written oldest first, liked by u1) and 14 others: v1-v5 played more, v6-v14 less. */
    @Before
    public void startServer() throws Exception {
        JSONArray videos = new JSONArray(), attrs = new JSONArray(), comments = new JSONArray();
        // Ten attributes, k0 to k9, with values x0 to x9.
        for (int i = 0; i < 10; i++) attrs.put(new JSONObject().put("key", "k" + i).put("value", "x" + i));
        videos.put(new JSONObject().put("id", "v0").put("title", "Main").put("userid", "u1").put("nickname", "Ann")
                .put("views", 1).put("likes", 1).put("comments", 25).put("appkey", "a1").put("url", "/files/clip.mp4").put("attdata", attrs));
        for (int i = 1; i < 15; i++) {
            // v1 to v5 get 49 down to 45 views and v6 to v14 get 0, so v1, with 49, is expected
            // first among the recommended videos.
            videos.put(new JSONObject().put("id", "v" + i).put("title", "Video " + i).put("views", i <= 5 ? 50 - i : 0).put("length", 65));
        }
        for (int i = 0; i < 25; i++) {
            // Comment i is made 30 - i minutes ago, so c0 is 30 minutes old and c24, at 6 minutes,
            // is the newest.
            comments.put(new JSONObject().put("userid", "u1").put("nickname", "Ann").put("content", "c" + i)
                    .put("createat", System.currentTimeMillis() - (30 - i) * 60000L));
        }
        JSONArray users = new JSONArray();
        for (String u : new String[] {"u1", "u2", "u3"}) users.put(new JSONObject().put("userid", u));
        JSONObject app = new JSONObject().put("name", "Space Game").put("images", new JSONArray().put("/files/1.png"))
                .put("articles", new JSONArray().put(new JSONObject().put("title", "Guide").put("url", "http://example.com/g")));
        File data = folder.newFile("community.json");
        Files.write(data.toPath(), new JSONObject().put("videos", videos).put("users", users)
                .put("comments", new JSONObject().put("v0", comments)).put("likers", new JSONObject().put("v0", new JSONArray().put("u1")))
                .put("apps", new JSONObject().put("a1", app)).toString().getBytes("UTF-8"));
        server = new CommunityServer(data);
        RecorderSettings.getInstance(RuntimeEnvironment.getApplication()).setServer(server.url());
        // Every test starts signed in as u2, who has not liked v0.
        signIn("u2");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Signing in here only means saving a profile with that user id.
     */
    private static void signIn(String userId) {
        HashMap<String, Object> profile = new HashMap<>();
        profile.put("userid", userId);
        RecorderSettings.getInstance(RuntimeEnvironment.getApplication()).saveUserProfile(profile);
    }

    private Activity show(int orientation) {
        OrientedActivity.setOrientation(orientation);
        VideoDetailActivity page = new VideoDetailActivity();
        page.setVideoId("v0");
        // The anonymous FakeActivity copies the page's result into result.
        page.showForResult(RuntimeEnvironment.getApplication(), null, new FakeActivity() {
            public void onResult(HashMap<String, Object> data) {
                result.putAll(data);
            }
        });
        host = Robolectric.buildActivity(HostActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        return host.get();
    }

    @Test
    public void portraitShowsTheHeaderAndTheThreeTabsAndLikeAndCommentChangeTheVideo() {
        Activity activity = show(1);
        SrecVideoDetailsPortBodyList body = (SrecVideoDetailsPortBodyList) page(activity);
        ListView list = (ListView) body.getChildAt(0);
        waitFor(() -> list.getCount() == 12 && list.getChildCount() > 2); // header, divider, 9 videos (not v0), load more
        SrecVideoDetailsPortBodyListItem0 header = (SrecVideoDetailsPortBodyListItem0) list.getChildAt(0);
        assertEquals("Ann", text(header.tvNickname));
        // The views line joins the view count and all ten attributes as key:value pairs.
        assertEquals("1 view k0:x0 k1:x1 k2:x2 k3:x3 k4:x4 k5:x5 k6:x6 k7:x7 k8:x8 k9:x9", text(header.tvViews));
        assertEquals("Video 1", text(((SrecVideoDetailsPortBodyListItem2) list.getChildAt(2)).tvTitle));
        assertEquals("Main", text(body.titleText));
        header.ivAvatar.performClick(); // Ann's profile
        assertEquals(HostActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Tapping a recommended video starts another details page.
        list.getChildAt(2).performClick(); // another video's page
        assertEquals(HostActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The load-more tap adds the remaining 5 videos, so the header, the divider and 14 videos
        // make 16.
        tapLast(list);
        waitFor(() -> list.getCount() == 16); // all 14 others, and no footer left

        body.tabs[1].performClick();
        // The app tab holds 4 items: the header, the divider, the app with its single image and
        // its single article, "Guide".
        waitFor(() -> list.getCount() == 4);
        list.setSelection(0);
        idle(100);
        SrecVideoDetailsPortBodyListItem5 app = (SrecVideoDetailsPortBodyListItem5) list.getChildAt(2);
        assertEquals(1, app.gallery.getChildCount());
        assertEquals("Guide", text(list.getChildAt(3)));

        body.tabs[2].performClick();
        // The comments tab adds a likers row and the first 10 comments after the header and
        // divider; likers() counts the avatars in that row.
        waitFor(() -> list.getCount() == 14); // likers row, 10 comments, load more
        idle(100);
        assertEquals(1, likers(list));
        assertEquals("c24", text(((SrecVideoDetailsPortBodyListItem4) list.getChildAt(3)).tvContent)); // newest first
        signIn("u3");
        // Liking as u3 through the API adds a second liker on the server without going through the
        // page.
        MilaLiaApi.likeVideo("v0", null); // someone else likes it meanwhile
        waitFor(() -> server.video("v0").optInt("likes") == 2);
        signIn("u2");
        tapLast(list);
        // Loading the next 10 comments also reloads the likers row, which then shows both likers.
        waitFor(() -> list.getCount() == 24);
        list.setSelection(0);
        idle(100);
        assertEquals(2, likers(list)); // the reloaded likers show

        body.likeButton.performClick();
        // Liking as u2 raises the count to 3 and adds u2 to the likers row.
        waitFor(() -> "3".equals(text(body.likeButton)) && likers(list) == 3);
        // The comment bar is the second child of the body's parent, with the edit text first and
        // the send button second.
        ViewGroup bar = (ViewGroup) ((ViewGroup) body.getParent()).getChildAt(1);
        ((EditText) bar.getChildAt(0)).setText("Nice");
        bar.getChildAt(1).performClick();
        // The posted comment goes to the top of the comments, making 25 items, and the server's
        // comment count rises to 26.
        waitFor(() -> list.getCount() == 25);
        list.setSelection(0);
        idle(100);
        assertEquals("Nice", text(((SrecVideoDetailsPortBodyListItem4) list.getChildAt(3)).tvContent));
        assertEquals(26, server.video("v0").optInt("comments"));
        activity.finish();
        host.pause().stop().destroy();
        // After a like or a comment, the page reports "changed" as "true" when it closes.
        assertEquals("true", result.get("changed"));
    }

    @Test
    public void aSecondTapOnLoadMoreBeforeTheAnswerAddsThePageOnce() { // recommended videos here, comments in landscape
        Activity activity = show(1);
        SrecVideoDetailsPortBodyList body = (SrecVideoDetailsPortBodyList) page(activity);
        ListView list = (ListView) body.getChildAt(0);
        waitFor(() -> list.getCount() == 12 && list.getChildCount() > 2);
        tapLast(list);
        // This second tap comes before the first page's answer, and the idle then shows that only
        // one page was added.
        list.getChildAt(list.getChildCount() - 1).performClick();
        idle(1000);
        assertEquals(16, list.getCount()); // all 14 others, and no footer left
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
    public void postingInLandscapeLeavesTheOlderCommentsToLoad() {
        // In landscape, the side panel next to the player holds the comment bar and the comment
        // list.
        ViewGroup side = (ViewGroup) ((ViewGroup) play().getParent()).getChildAt(1);
        ViewGroup bar = (ViewGroup) side.getChildAt(0);
        ListView comments = (ListView) side.getChildAt(1);
        // Landscape pages comments twenty at a time: 20 of the 25 plus the load-more row.
        waitFor(() -> comments.getCount() == 21); // 20 of 25, load more
        for (int i = 0; i < 5; i++) {
            ((EditText) bar.getChildAt(0)).setText("New " + i);
            bar.getChildAt(1).performClick();
            // The input clears once a post is done, so each post finishes before the next one
            // starts.
            waitFor(() -> text(bar.getChildAt(0)).isEmpty());
        }
        // The five posts add five rows at the top without loading more, which leaves 25 shown plus
        // the load-more row for the 5 older comments.
        assertEquals(26, comments.getCount()); // 25 shown, 5 older to load
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
    public void landscapePlaysTheVideoWithItsUserPanelPagesTheCommentsAndTheTitleBarCloses() {
        SrecOnlineVideoControllerLand player = play();
        // The progress view holds the elapsed time, the seek bar and the total time, in that
        // order.
        ViewGroup progress = player.findViewById(2);
        // After 2.1 s of playback the elapsed time reads 00:02.
        idle(2100);
        assertEquals("00:02", text(progress.getChildAt(0)));
        ViewGroup user = player.findViewById(3);
        assertEquals("Main", text(((ViewGroup) user.getChildAt(1)).getChildAt(0)));
        assertEquals("By Ann", text(((ViewGroup) user.getChildAt(1)).getChildAt(1)));
        int shown = 0;
        ViewGroup attrs = (ViewGroup) user.getChildAt(3);
        for (int r = 0; r < attrs.getChildCount(); r++) {
            // Attributes sit three cells to a row, and each cell holds key and value views in
            // pairs, so half a cell's child count is its number of attributes; 9 of the 10 are
            // shown.
            for (int c = 0; c < 3; c++) shown += ((ViewGroup) ((ViewGroup) attrs.getChildAt(r)).getChildAt(c)).getChildCount() / 2;
        }
        assertEquals(9, shown); // of 10

        ListView comments = (ListView) ((ViewGroup) ((ViewGroup) player.getParent()).getChildAt(1)).getChildAt(1);
        waitFor(() -> comments.getCount() == 21);
        tapLast(comments);
        // This second tap lands before the answer and is dropped; the wait and the idle show the
        // count settles at 25, all the comments with no footer.
        comments.getChildAt(comments.getChildCount() - 1).performClick(); // before the answer: dropped
        waitFor(() -> comments.getCount() == 25);
        idle(500);
        assertEquals(25, comments.getCount());
        // The view with id 1 closes the page and finishes the host.
        player.findViewById(1).performClick();
        assertTrue(host.get().isFinishing());
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
    public void draggingSeeksAndTheTimeMovesOnlyWhilePlaying() {
        SrecOnlineVideoControllerLand player = play();
        ViewGroup progress = player.findViewById(2);
        SrecSeekBar bar = (SrecSeekBar) progress.getChildAt(1);
        long t = SystemClock.uptimeMillis();
        // A press and release at 80% of the bar's width seek to 4 s of the 5 s clip.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() * 0.8f, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, bar.getWidth() * 0.8f, 5, 0));
        idle(400);
        assertEquals("00:04", text(progress.getChildAt(0))); // 80% of 5 s
        // While the host is paused the time stays at 00:04; after it resumes, 1.5 s brings the
        // clip to its end, where the bar sits at its maximum.
        host.pause();
        idle(1000);
        assertEquals("00:04", text(progress.getChildAt(0)));
        host.resume();
        idle(1500);
        assertEquals("00:05", text(progress.getChildAt(0))); // completed
        assertEquals(bar.getMax(), bar.getProgress());
    }

    /** Opens v0 in landscape over a 5 s clip and waits until it plays. */
    private SrecOnlineVideoControllerLand play() {
        // The media info must be registered before the page opens, so that the player's data
        // source reports a 5000 ms length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.url() + "/files/clip.mp4"), new ShadowMediaPlayer.MediaInfo(5000, 0));
        SrecOnlineVideoControllerLand player = (SrecOnlineVideoControllerLand) page(show(2));
        // The total time label reading 00:05 shows that the clip has been prepared.
        waitFor(() -> "00:05".equals(text(((ViewGroup) player.findViewById(2)).getChildAt(2))));
        return player;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static int likers(ListView list) {
        // The likers row is list child 2, and its first child holds one view per liker.
        return ((ViewGroup) ((ViewGroup) list.getChildAt(2)).getChildAt(0)).getChildCount();
    }

    private static void tapLast(ListView list) {
        // Scrolls until the load-more row is on screen, then taps the last visible child.
        list.setSelection(list.getCount() - 1);
        idle(100);
        list.getChildAt(list.getChildCount() - 1).performClick();
    }

    /** The body list (portrait) or the player (landscape), once the video has loaded. */
    private static View page(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The content frame stays empty until the video's data has loaded.
        waitFor(() -> content.getChildCount() > 0);
        return ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }
}
