/*
 * Opens the preview screen's share panel on a JPEG or an MP4 and checks what each share target
 * does. The tests cover which targets appear under the default and zh-CN locales, the intents they
 * start with the file, a Facebook result reaching the app, and a video for com.tencent.mm that is
 * uploaded over HTTP and then sent as a link. files() writes both files and installs the two
 * packages the targets look for. open() builds the screen and opens the panel, tap() clicks a
 * target and returns the intent it started, and idle() advances the looper and real time together
 * so SDK worker threads can progress. The upload tests route the Qiniu SDK through the JVM's HTTP
 * proxy properties to a local QiniuUpHost, which restoreProxy() stops afterwards.
 */
package com.brirera.camo.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import com.brirera.camo.R;
import com.brirera.camo.VideoPlayerAndImageActivity;
import com.brirera.camo.uploadand.QiNiuToken;
import com.facebook.FacebookActivity;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.internal.NativeProtocol;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.QiniuUpHost;

@RunWith(RobolectricTestRunner.class)
public class ShareFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File video;
    private File image;
    private Activity activity;
    private QiniuUpHost qiniu;

    @Before
    public void files() throws Exception {
        video = new File(app.getFilesDir(), "clip1.mp4");
        // The clip comes from /video on the test classpath.
        Files.copy(getClass().getResourceAsStream("/video/clip1.mp4"), video.toPath());
        image = new File(app.getFilesDir(), "photo.jpg");
        try (OutputStream out = new FileOutputStream(image)) {
            // A 16x16 bitmap compressed as JPEG gives a small but real image file.
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Installs the packages the targets check for; the last test removes com.tencent.mm to
        // cover the missing case.
        for (String packageName : new String[] { "com.tencent.mm", "com.meitu.meipaimv" }) {
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
    }

    @After
    public void restoreProxy() {
        // Moves the proxy off this test's server port, so later HTTP in the run is not routed to a
        // stopped server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "9");
        // Only the upload tests start a server.
        if (qiniu != null) {
            qiniu.stop();
        }
    }

    @Test
    public void shareOpensTheTargetsOfTheLocaleAndConfirmCloses() {
        open(image);
        // Under the default qualifiers the panel holds these four targets in this order.
        assertTargets(R.id.share_face, R.id.share_instragm, R.id.share_weixin, R.id.share_default);
        activity.findViewById(R.id.confirm).performClick();
        assertTrue(activity.isFinishing());

        // The new qualifier applies to the next activity built, which shows a different set of
        // targets.
        RuntimeEnvironment.setQualifiers("zh-rCN");
        open(image);
        assertTargets(R.id.share_meipai, R.id.share_weixin, R.id.share_moments, R.id.share_default);
    }

    @Test
    public void eachTargetSendsTheImageAndTheVideoToItsApp() {
        // Every combination builds a new screen through open(), so each tap() reads intents from a
        // fresh activity.
        for (String locale : new String[] { "zh-rCN", "en-rUS" }) {
            RuntimeEnvironment.setQualifiers(locale);
            for (File file : new File[] { image, video }) {
                boolean isVideo = file == video;
                open(file);
                Intent chooser = tap(R.id.share_default);
                // The default target starts a chooser, and the intent inside it has no package and
                // a MIME type chosen by file type.
                assertSent(chooser.getParcelableExtra(Intent.EXTRA_INTENT), null, isVideo ? "video/mp4" : "image/jpeg", file);
                if (locale.startsWith("en")) {
                    // Under en-rUS only the chooser and the com.instagram.android target are
                    // checked.
                    assertSent(tap(R.id.share_instragm), "com.instagram.android", isVideo ? "video/*" : "image/*", file);
                    continue;
                }
                assertSent(tap(R.id.share_meipai), "com.meitu.meipaimv", isVideo ? "video/*" : "image/*", file);
                // Runs for images only, scene 0 for share_weixin and scene 1 for share_moments;
                // videos take the upload path tested below.
                for (int scene = 0; scene < 2 && !isVideo; scene++) {
                    Intent weChat = tap(scene == 0 ? R.id.share_weixin : R.id.share_moments);
                    assertEquals("com.tencent.mm", weChat.getPackage());
                    assertEquals(file.getPath(), weChat.getStringExtra("imagePath"));
                    assertEquals(scene, weChat.getIntExtra("scene", -1));
                }
            }
        }
    }

    @Test
    public void aFacebookShareResultReachesTheCallback() {
        for (File file : new File[] { image, video }) {
            open(file);
            // Cleared each round, so the toast checked belongs to this share.
            ShadowToast.reset();
            activity.findViewById(R.id.share_face).performClick();
            idle();
            int shareCode = CallbackManagerImpl.RequestCodeOffset.Share.toRequestCode();
            ShadowActivity.IntentForResult request;
            // Other requests may start first, so requests are read until the share one appears.
            // Support fragments keep their own index in the upper 16 bits of the request code, so
            // only the low 16 bits are compared.
            do {
                request = shadowOf(activity).getNextStartedActivityForResult();
            } while ((request.requestCode & 0xffff) != shareCode);
            assertEquals(FacebookActivity.class.getName(), request.intent.getComponent().getClassName());
            Bundle posted = new Bundle();
            posted.putString("completionGesture", "post");
            // The result is built with the SDK's protocol helper and a post completion gesture,
            // which the callback must report as a successful share.
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                    NativeProtocol.createProtocolResultIntent(request.intent, posted, null));
            idle();
            assertEquals(activity.getString(R.string.Share_Succeed), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aVideoToWeChatIsUploadedThenSentAsALink() throws Exception {
        // Given the app's own secret key, the server accepts the upload.
        startQiniu(QiNiuToken.SECRET_KEY);
        open(video);
        assertLinkedUpload(R.id.share_weixin, 0, video);

        // past 512 KB the SDK uploads in blocks; Moments is a Chinese locale's target
        RuntimeEnvironment.setQualifiers("zh-rCN");
        File big = new File(app.getFilesDir(), "big.mp4");
        // 700 * 1024 = 716800 zero bytes put the file past 512 KB before the clip is appended.
        Files.write(big.toPath(), new byte[700 * 1024]);
        Files.write(big.toPath(), Files.readAllBytes(video.toPath()), java.nio.file.StandardOpenOption.APPEND);
        open(big);
        assertLinkedUpload(R.id.share_moments, 1, big);
    }

    @Test
    public void aFailedUploadLeavesTheProgressAndSendsNothing() throws Exception {
        // A secret key that differs from the app's leads to a failed upload.
        startQiniu("another secret");
        open(video);
        tap(R.id.share_weixin);
        // Waits up to 200 steps, each 50 ms of looper time plus a 50 ms sleep, for the first
        // request to arrive.
        for (int i = 0; i < 200 && qiniu.requests() == 0; i++) {
            idle();
        }
        for (int i = 0; i < 10; i++) {
            idle(); // the SDK hands its result to the main thread
        }
        // Exactly one request means no retry; the progress bar stays up and no share intent
        // starts.
        assertEquals(1, qiniu.requests());
        assertEquals(View.VISIBLE, VideoPlayerAndImageActivity.progressBar.getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withoutWeChatAToastShowsAndNothingIsSent() {
        shadowOf(app.getPackageManager()).removePackage("com.tencent.mm");
        open(video);
        // With com.tencent.mm removed, tapping the target must start nothing and leave the
        // progress bar hidden.
        assertNull(tap(R.id.share_weixin));
        assertEquals(activity.getString(R.string.wechat_no_install), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, VideoPlayerAndImageActivity.progressBar.getVisibility());
    }

    /** The Qiniu SDK posts to its fixed hosts over plain HTTP: the JVM's proxy takes them to the stand-in. */
    private void startQiniu(String secretKey) throws Exception {
        qiniu = new QiniuUpHost(QiNiuToken.ACCESS_KEY, secretKey);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(qiniu.port()));
    }

    private void assertLinkedUpload(int target, int scene, File file) throws Exception {
        tap(target);
        Intent card = null;
        // Polls for up to 200 steps, about 10 s of wall time, for the intent started after the
        // upload; getNextStartedActivity removes what it returns.
        for (int i = 0; i < 200 && card == null; i++) {
            idle();
            card = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals("com.tencent.mm", card.getPackage());
        assertEquals(scene, card.getIntExtra("scene", -1));
        assertEquals(View.GONE, VideoPlayerAndImageActivity.progressBar.getVisibility());
        // The shared text is a page link whose v parameter holds the uploaded file's public URL in
        // URL-safe Base64.
        String[] link = card.getStringExtra(Intent.EXTRA_TEXT).split("\\?v=");
        assertEquals("http://share.example/camo/video.html", link[0]);
        String publicUrl = new String(Base64.decode(link[1], Base64.URL_SAFE), "UTF-8");
        String domain = "http://YOUR_QINIU_DOMAIN/lion";
        assertTrue(publicUrl, publicUrl.startsWith(domain));
        // The domain string ends with the four letters of the model id, so cutting at its length
        // minus 4 leaves a storage key that starts with that id. The server's copy stored under
        // that key must equal the file byte for byte.
        assertArrayEquals(Files.readAllBytes(file.toPath()), qiniu.file(publicUrl.substring(domain.length() - 4)));
    }

    /** Opens the preview screen with the file (a video when it ends in .mp4), then its share panel. */
    private void open(File file) {
        int type = file.getName().endsWith(".mp4") ? VideoPlayerAndImageActivity.SHARE_FILE_VIDEO
                : VideoPlayerAndImageActivity.SHARE_FILE_IMAGE;
        Intent intent = new Intent(app, VideoPlayerAndImageActivity.class)
                .putExtra(VideoPlayerAndImageActivity.SHARE_FILE_PATH, file.getPath())
                .putExtra(VideoPlayerAndImageActivity.SHARE_FILE_TYPE, type)
                .putExtra(VideoPlayerAndImageActivity.SELECTED_MODEL_ID, "lion");
        // Each call replaces the activity field, and earlier screens are not torn down.
        activity = Robolectric.buildActivity(VideoPlayerAndImageActivity.class, intent).setup().get();
        activity.findViewById(R.id.button_share).performClick();
        idle();
    }

    /** Taps a target of the panel; the intent it started, or null. */
    private Intent tap(int target) {
        activity.findViewById(target).performClick();
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertSent(Intent sent, String packageName, String type, File file) {
        // A null packageName asserts that the intent names no app.
        assertEquals(packageName, sent.getPackage());
        assertEquals(type, sent.getType());
        assertEquals(Uri.fromFile(file), sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    private void assertTargets(int... ids) {
        ViewGroup grid = (ViewGroup) activity.findViewById(R.id.share);
        // The count and order of the panel's targets must match exactly.
        assertEquals(ids.length, grid.getChildCount());
        for (int i = 0; i < ids.length; i++) {
            assertEquals(ids[i], grid.getChildAt(i).getId());
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so a caller can still see it.
            Thread.currentThread().interrupt();
        }
    }
}
