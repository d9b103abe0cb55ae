/*
 * Exercises the profile pages, sign-in, profile editing, platform binding and sharing against a
 * local community server. startServer seeds two users and 28 videos, or loads a file named by the
 * community.data property, and saves Ann as the signed-in profile. Pages are opened through
 * ActivityHost or EditProfileActivity, and each HostActivity they start is built with next().
 * close() waits for a page to finish before it tears down that page's host. Rows are read by
 * position from the list inside the PullToRequestView, and rows() leaves one item out of the
 * list's count.
 */
package cn.milalia.gui.activities;

import static testing.Wait.idle;
import static testing.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.milalia.core.biz.RecorderSettings;
import cn.milalia.core.gui.OrientedActivity;
import cn.milalia.gui.layouts.port.SrecProfileMyPort;
import cn.milalia.gui.layouts.port.SrecVideoListItemPort;

import com.mob.tools.FakeActivity;
import com.mob.tools.HostActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashMap;

import standin.CommunityServer;

/**
 * Tests run on a portrait phone screen, and showProfile passes 1 as the orientation to match.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ProfileTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private CommunityServer server;
    /**
     * Shared by the setup and the tests, so a profile saved through it is the signed-in user every
     * page sees.
     */
    private final RecorderSettings settings = RecorderSettings.getInstance(RuntimeEnvironment.getApplication());

    /** Ann (u1, password a) has 3 videos, a1 of them liked by her; Bob (u2, password b) has 25 newer ones. Ann is signed in. */
    @Before
    public void startServer() throws Exception {
        JSONArray videos = new JSONArray();
        for (int i = 0; i < 28; i++) {
            boolean bob = i < 25;
            // i below 25 gives Bob's b0 to b24, and i from 25 gives Ann's a0 to a2, titled "Clip
            // 25" to "Clip 27"; createat falls by one minute per i, so b0 is the newest video and
            // a2 the oldest.
            videos.put(new JSONObject().put("id", bob ? "b" + i : "a" + (i - 25)).put("title", "Clip " + i)
                    .put("userid", bob ? "u2" : "u1").put("nickname", bob ? "Bob" : "Ann").put("length", 5)
                    .put("likes", 0).put("views", 0).put("createat", System.currentTimeMillis() - i * 60000L));
        }
        JSONArray users = new JSONArray()
                .put(new JSONObject().put("userid", "u1").put("nickname", "Ann").put("password", "a"))
                .put(new JSONObject().put("userid", "u2").put("nickname", "Bob").put("password", "b"));
        // The likers map lists u1 on a1, so a like by Ann on a1 is expected to change nothing.
        JSONObject likers = new JSONObject().put("a1", new JSONArray().put("u1"));
        File data = new File(System.getProperty("community.data", ""));
        // A community.data property that names an existing file replaces the seeded data, which
        // lets startSignsInAndShowsMyProfile run over other data.
        if (!data.isFile()) {
            data = folder.newFile("community.json");
            Files.write(data.toPath(), new JSONObject().put("videos", videos).put("users", users).put("likers", likers).toString().getBytes("UTF-8"));
        }
        server = new CommunityServer(data);
        settings.setServer(server.url());
        HashMap<String, Object> ann = new HashMap<>();
        ann.put("userid", "u1");
        ann.put("nickname", "Ann");
        // Signs Ann in by saving her profile; tests that need nobody signed in save an empty map
        // over it.
        settings.saveUserProfile(ann);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The start command: my profile over -Dcommunity.data, first signing in as -Dcommunity.user / -Dcommunity.password. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void startSignsInAndShowsMyProfile() throws Exception {
        // An empty profile means nobody is signed in, so opening the profile starts the sign-in
        // page.
        settings.saveUserProfile(new HashMap<String, Object>());
        Activity home = showProfile();
        // The first three children of the sign-in page are the user field, the password field and
        // the sign-in button.
        ActivityController<HostActivity> login = next(home);
        ((TextView) child(login.get(), 0)).setText(System.getProperty("community.user", "Bob"));
        ((TextView) child(login.get(), 1)).setText(System.getProperty("community.password", "b"));
        child(login.get(), 2).performClick();
        close(login);
        waitFor(() -> list(home).getChildCount() > 1);
        // Gives queued work half a second before the capture.
        idle(500);
        View screen = home.getWindow().getDecorView();
        // With native graphics the decor view is drawn into a real bitmap and written as
        // profile.png in the directory named by the screenshot.dir property, which defaults to
        // target.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream os = new FileOutputStream(new File(System.getProperty("screenshot.dir", "target"), "profile.png"))) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, os));
        }
    }

    @Test
    public void myProfileShowsMeAndMyVideosLikesAndSharesThroughAPlatform() throws Exception {
        Activity home = showProfile();
        ListView list = list(home);
        // A rows() value of 4 means the head and 3 videos; waiting for more than two children
        // makes sure rows 1 and 2 exist as views.
        waitFor(() -> rows(list) == 4 && list.getChildCount() > 2); // head and my 3 videos
        assertEquals("Ann", head(list).tvNickname.getText().toString());
        // The video count in the saved profile is updated from the server's answer.
        assertEquals(3, settings.getUserProfile().get("videos")); // the count follows the server
        // Row 1 is a0, the newest of Ann's videos.
        assertEquals("Clip 25", row(list, 1).titleText.getText().toString());
        row(list, 1).likeButton.performClick();
        waitFor(() -> server.video("a0").optInt("likes") == 1);
        waitFor(() -> "1".equals(row(list, 1).likesText.getText().toString()));
        // Row 2 is a1, which the seeded likers already list for u1, so no like reaches the server.
        row(list, 2).likeButton.performClick(); // a1: liked already
        idle(300);
        assertEquals(0, server.video("a1").optInt("likes"));

        row(list, 1).shareButton.performClick();
        // Item 1 of the platform dialog is Facebook, and the server records one share for it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Facebook
        waitFor(() -> server.shares().length() == 1);
        JSONObject share = server.shares().getJSONObject(0);
        assertEquals("a0", share.getString("video"));
        assertEquals("2", share.getString("code")); // Facebook's share code
        assertEquals("u1", share.getString("share")); // the account it was shared from
        // The share message is JSON whose text is the title, a space and the server's /v/ link to
        // the video.
        assertEquals("Clip 25 " + server.url() + "/v/a0", new JSONObject(share.getString("message")).getString("text"));
        assertEquals("Shared", ShadowToast.getTextOfLatestToast());

        row(list, 1).shareButton.performClick();
        // Cancelling the dialog sends nothing and shows the toast "Share cancelled".
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        idle(100);
        assertEquals("Share cancelled", ShadowToast.getTextOfLatestToast());
        settings.saveUserProfile(new HashMap<String, Object>()); // nobody to share as
        row(list, 2).shareButton.performClick();
        // Item 0 is WeChat, which nobody has bound, and nobody is signed in, so the share fails
        // and the server keeps its single share.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // WeChat, not bound
        waitFor(() -> "Share failed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.shares().length());
    }

    @Test
    public void anotherUsersProfileListsTheirVideosTwentyAPageAndPassesOnAChange() throws Exception {
        OrientedActivity.setOrientation(1);
        // Opening ActivityHost without setProfile shows a list whose row 1 is Bob's newest video.
        new ActivityHost().show(RuntimeEnvironment.getApplication(), null);
        Activity home = next(RuntimeEnvironment.getApplication()).get();
        waitFor(() -> list(home).getChildCount() > 2);
        row(list(home), 1).avatar.performClick(); // Bob's newest video
        ActivityController<HostActivity> dialog = next(home);
        ListView list = list(dialog.get());
        // A profile pages twenty videos at a time: the 22 rows are the head, 20 videos and the
        // load-more row.
        waitFor(() -> rows(list) == 22 && list.getChildCount() > 1); // head, 20 videos, load more
        assertEquals("Bob", head(list).tvNickname.getText().toString());
        // Scrolling to position 21 brings the load-more row on screen; its view index is its
        // position minus the first visible position.
        list.setSelection(21);
        idle(100);
        list.getChildAt(21 - list.getFirstVisiblePosition()).performClick();
        // The second page brings Bob's other 5 videos: the head and 25 videos make 26, with no
        // load-more row left.
        waitFor(() -> rows(list) == 26);

        list.setSelection(0);
        idle(100);
        row(list, 1).likeButton.performClick();
        waitFor(() -> server.video("b0").optInt("likes") == 1);
        waitFor(() -> "1".equals(row(list, 1).likesText.getText().toString()));
        // A second like is expected to be ignored, so the count is still 1 after the wait.
        row(list, 1).likeButton.performClick(); // liked already: no second like
        idle(500);
        assertEquals("1", row(list, 1).likesText.getText().toString());
        row(list, 1).poster.performClick(); // the video's details
        ActivityController<HostActivity> details = next(dialog.get());
        HashMap<String, Object> changed = new HashMap<>();
        changed.put("changed", "true");
        // Sets the details page's result through HostActivity's private page field, as if the page
        // had reported a change itself.
        FakeActivity page = page(details.get());
        page.setResult(changed);
        page.finish();
        close(details);
        // The "changed" result makes the profile reload from its first page, back to 22 rows.
        waitFor(() -> rows(list) == 22); // reloaded from the first page
        dialog.get().finish();
        close(dialog);
        // Closing the profile passes the change on to the home list, which then shows b0's new
        // like count.
        waitFor(() -> "1".equals(row(list(home), 1).likesText.getText().toString())); // the home heard "changed"
    }

    @Test
    public void editProfileRenamesMeAndSignOutLeadsToSigningInAsAnother() throws Exception {
        Activity home = showProfile();
        ListView list = list(home);
        waitFor(() -> list.getChildCount() > 1);
        head(list).userLayout.performClick();
        ActivityController<HostActivity> edit = next(home);
        ((TextView) child(edit.get(), 0)).setText("Annie");
        child(edit.get(), 1).performClick();
        close(edit);
        // The server holds the new nickname by the time the edit page has finished.
        assertEquals("Annie", server.user("u1").getString("nickname"));
        waitFor(() -> "Annie".equals(row(list, 1).nickname.getText().toString()));
        assertEquals("Annie", head(list).tvNickname.getText().toString());

        head(list).userLayout.performClick();
        edit = next(home);
        // Child 4 of the edit page signs out; this clears the user id and leads the profile to
        // open the sign-in page.
        child(edit.get(), 4).performClick(); // sign out
        close(edit);
        assertNull(settings.getUserId());
        ActivityController<HostActivity> login = next(home);
        ((TextView) child(login.get(), 0)).setText("Bob");
        ((TextView) child(login.get(), 1)).setText("wrong");
        child(login.get(), 2).performClick();
        // A wrong password keeps the sign-in page open and shows a toast.
        waitFor(() -> "Sign-in failed".equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) child(login.get(), 1)).setText("b");
        child(login.get(), 2).performClick();
        close(login);
        assertEquals("u2", settings.getUserId());
        // Once Bob is signed in, the profile shows his 25 videos paged as 22 rows.
        waitFor(() -> rows(list) == 22 && list.getChildCount() > 1 && "Bob".equals(row(list, 1).nickname.getText().toString()));
        assertEquals("Bob", head(list).tvNickname.getText().toString());
    }

    @Test
    public void aPlatformBindsToWhoeverIsSignedInShowsTheAccountAndUnbindsOnTap() throws Exception {
        new EditProfileActivity().show(RuntimeEnvironment.getApplication(), null);
        ActivityController<HostActivity> edit = next(RuntimeEnvironment.getApplication());
        // Child 3 of the edit page is the platform list, where each row shows the platform name
        // and then its bind status.
        ListView platforms = (ListView) child(edit.get(), 3);
        idle(100);
        assertEquals("WeChat", status(platforms, 0, 0));
        assertEquals("Bind", status(platforms, 0, 1));
        platforms.getChildAt(0).performClick();
        // Tapping an unbound platform binds it to the signed-in user and shows that user's
        // nickname.
        waitFor(() -> "Ann".equals(status(platforms, 0, 1)));
        // Tapping a bound platform unbinds it, and the row goes back to "Bind".
        platforms.getChildAt(0).performClick();
        idle(100);
        assertEquals("Bind", status(platforms, 0, 1));

        settings.saveUserProfile(new HashMap<String, Object>());
        // With nobody signed in, binding fails with a toast and the row stays unbound.
        platforms.getChildAt(0).performClick();
        waitFor(() -> "Operation failed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Bind", status(platforms, 0, 1));
    }

    private Activity showProfile() {
        OrientedActivity.setOrientation(1);
        ActivityHost page = new ActivityHost();
        // setProfile(true) opens the signed-in user's own profile instead of the home list.
        page.setProfile(true);
        page.show(RuntimeEnvironment.getApplication(), null);
        return next(RuntimeEnvironment.getApplication()).get();
    }

    private static ActivityController<HostActivity> next(android.content.Context from) {
        // A page opened from the application context leaves its intent on the application's
        // shadow, while one opened from an activity leaves it on that activity's shadow.
        Intent started = shadowOf(from instanceof Activity ? (Activity) from : RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(HostActivity.class, started).setup();
    }

    private static void close(ActivityController<HostActivity> host) throws Exception {
        // Waits for the page to finish itself before tearing the host down, then idles so the
        // caller can handle the result.
        waitFor(() -> host.get().isFinishing());
        host.pause().stop().destroy();
        idle(100);
    }

    private static FakeActivity page(HostActivity host) throws Exception {
        // HostActivity keeps its page in a private field named page, which is read here by
        // reflection.
        Field f = HostActivity.class.getDeclaredField("page");
        f.setAccessible(true);
        return (FakeActivity) f.get(host);
    }

    private static View child(Activity activity, int index) {
        // Pages place their views in a single root under the content frame, and index picks a
        // child of that root.
        return ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(index);
    }

    private static String status(ListView platforms, int row, int view) {
        return ((TextView) ((ViewGroup) platforms.getChildAt(row)).getChildAt(view)).getText().toString();
    }

    private static SrecVideoListItemPort row(ListView list, int index) {
        return (SrecVideoListItemPort) list.getChildAt(index);
    }

    private static SrecProfileMyPort head(ListView list) {
        return (SrecProfileMyPort) list.getChildAt(0);
    }

    private static PullToRequestView pull(Activity activity) {
        // On the profile page, the root under the content frame is a PullToRequestView.
        return (PullToRequestView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static ListView list(Activity activity) {
        // The list is the pull view's second child.
        return (ListView) pull(activity).getChildAt(1);
    }

    private static int rows(ListView list) {
        // The list's count minus one item, which the tests never count as a row.
        return list.getCount() - 1;
    }
}
