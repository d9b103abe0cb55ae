package com.brirera.camo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;

import com.meitu.meipaimv.sdk.openapi.MeipaiAPIFactory;
import com.meitu.meipaimv.sdk.openapi.MeipaiApiImpl;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXVideoObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

/**
 * Saves a photo or video to the gallery and hands it to other apps.
 * <p>
 * Other apps get the file as a file:// uri, the simplest way, needing no provider in the
 * manifest. With targetSdk >= 24 such a uri in an Intent throws FileUriExposedException under
 * the VmPolicy the system sets, so allowFileUris() relaxes StrictMode's VmPolicy once, before the
 * first such Intent.
 */
public class NativeShare {
    private static final String TAG = NativeShare.class.getName();

    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String INSTAGRAM_PACKAGE = "com.instagram.android";
    /**
     * WeChat takes thumbnails up to 32 KB; a 150 pixel JPEG stays well below.
     */
    private static final int THUMB_SIZE = 150;

    /**
     * Static, so the policy is changed only once per process.
     */
    private static boolean fileUrisAllowed = false;

    /**
     * Copies the video into the public Movies folder, through MediaStore from Android 10 on.
     */
    public static void saveVideo(Activity activity, String path) {
        try {
            // A missing file throws FileNotFoundException here and is only logged; saveToGallery
            // closes the stream.
            saveToGallery(activity, new FileInputStream(path), "camo_" + System.currentTimeMillis() + ".mp4",
                    "video/mp4", Environment.DIRECTORY_MOVIES, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        } catch (IOException e) {
            Log.e(TAG, "saveVideo failed: " + path, e);
        }
    }

    /**
     * Writes the bitmap as a JPEG into the public Pictures folder; a null bitmap saves nothing.
     */
    public static void saveImageToGallery(Activity activity, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // The whole JPEG at quality 100 is held in memory before it is copied.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        try {
            saveToGallery(activity, new ByteArrayInputStream(jpeg.toByteArray()), "camo_" + System.currentTimeMillis() + ".jpg",
                    "image/jpeg", Environment.DIRECTORY_PICTURES, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        } catch (IOException e) {
            Log.e(TAG, "saveImageToGallery failed", e);
        }
    }

    /**
     * From Android 10 on the file goes in through MediaStore (pending until written); before that
     * it is written into the public folder and handed to the media scanner, which needs the
     * WRITE_EXTERNAL_STORAGE permission.
     */
    private static void saveToGallery(Context context, InputStream in, String name, String mimeType,
                                      String directory, Uri collection) throws IOException {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = context.getContentResolver();
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
                values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, directory);
                // A pending entry is hidden from other apps until IS_PENDING goes back to 0.
                values.put(MediaStore.MediaColumns.IS_PENDING, 1);
                Uri uri = resolver.insert(collection, values);
                if (uri == null) {
                    // insert gives null when MediaStore refuses the entry; the caller only logs
                    // it.
                    throw new IOException("MediaStore took no " + name);
                }
                try {
                    copy(in, resolver.openOutputStream(uri));
                } catch (IOException e) {
                    // A failed copy removes the half-written entry, so no broken item stays in the
                    // gallery.
                    resolver.delete(uri, null, null);
                    throw e;
                }
                values.clear();
                values.put(MediaStore.MediaColumns.IS_PENDING, 0);
                resolver.update(uri, values, null, null);
            } else {
                File dir = Environment.getExternalStoragePublicDirectory(directory);
                // A folder that cannot be made shows up as FileNotFoundException from the stream
                // below.
                dir.mkdirs();
                File file = new File(dir, name);
                copy(in, new FileOutputStream(file));
                // The scan, after copy has closed the file, makes it appear in the gallery.
                MediaScannerConnection.scanFile(context, new String[] { file.getAbsolutePath() },
                        new String[] { mimeType }, null);
            }
        } finally {
            // The input is closed on every path, failures included.
            in.close();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // openOutputStream may return null; turning that into an IOException makes the caller
        // delete the entry.
        if (out == null) {
            throw new IOException("no output stream");
        }
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            // The output is closed even when a read or write fails; the input is left to the
            // caller.
            out.close();
        }
    }

    // 美拍
    public static void sendVideoMsg(Activity activity, String path, String meipaiClientId) {
        // The VmPolicy is relaxed before the path is handed to Meipai.
        allowFileUris();
        MeipaiApiImpl api = MeipaiAPIFactory.createMeipaiApi(activity, meipaiClientId, true);
        // false means the SDK did not send it; it is only logged.
        if (!api.sendVideo(activity, path)) {
            Log.w(TAG, "Meipai took no video: " + path);
        }
    }

    public static void sendImgMsg(Activity activity, String path, String meipaiClientId) {
        allowFileUris();
        MeipaiApiImpl api = MeipaiAPIFactory.createMeipaiApi(activity, meipaiClientId, true);
        if (!api.sendImage(activity, path)) {
            Log.w(TAG, "Meipai took no image: " + path);
        }
    }

    // 微信
    public static boolean isWeixinAvilible(Context context) {
        try {
            // Any installed version counts; flags 0 asks for nothing extra.
            context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * scene 0 sends to a chat, 1 to Moments.
     */
    public static void weChatShareImage(String path, IWXAPI api, int scene) {
        WXImageObject imageObject = new WXImageObject();
        imageObject.imagePath = path;
        WXMediaMessage message = new WXMediaMessage(imageObject);
        sendToWeChat(api, message, "img", scene);
    }

    /**
     * Sends the uploaded video's web link; the local file only gives the thumbnail.
     */
    public static void weChatShareVideo(IWXAPI api, String link, int scene, String localPath) {
        WXVideoObject videoObject = new WXVideoObject();
        // WeChat gets only the web link, never the file.
        videoObject.videoUrl = link;
        WXMediaMessage message = new WXMediaMessage(videoObject);
        // Null when no frame can be read; the message then goes without a thumbnail.
        message.thumbData = videoThumbnail(localPath);
        sendToWeChat(api, message, "video", scene);
    }

    private static void sendToWeChat(IWXAPI api, WXMediaMessage message, String type, int scene) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The type plus the time in ms keeps transactions apart.
        req.transaction = type + System.currentTimeMillis();
        req.message = message;
        // Any scene but 1 goes to a chat.
        req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        if (!api.sendReq(req)) {
            Log.w(TAG, "WeChat took no " + type);
        }
    }

    /**
     * A JPEG of the video's first frame at most THUMB_SIZE pixels wide and high, or null.
     */
    private static byte[] videoThumbnail(String localPath) {
        Bitmap frame = null;
        try {
            frame = ThumbnailUtils.createVideoThumbnail(localPath, MediaStore.Video.Thumbnails.MINI_KIND);
        } catch (RuntimeException e) {
            Log.w(TAG, "no thumbnail for " + localPath, e);
        }
        if (frame == null) {
            return null;
        }
        // Only ever scales down: a 512x384 frame gives 0.293 and becomes 150x113; smaller frames
        // keep their size, and no side goes below 1 px.
        float scale = Math.min(1f, (float) THUMB_SIZE / Math.max(frame.getWidth(), frame.getHeight()));
        Bitmap thumb = Bitmap.createScaledBitmap(frame, Math.max(1, Math.round(frame.getWidth() * scale)),
                Math.max(1, Math.round(frame.getHeight() * scale)), true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }

    /**
     * Opens the system share sheet for the file, typed by its file name.
     */
    public static void shareAndroid(Activity activity, String path) {
        Intent intent = fileIntent(path, getMimeType(path));
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_to)));
    }

    public static void shareVideoToInstagram(Activity activity, String path) {
        shareToInstagram(activity, fileIntent(path, "video/*"));
    }

    public static void shareImageToInstagram(Activity activity, String path) {
        shareToInstagram(activity, fileIntent(path, "image/*"));
    }

    private static void shareToInstagram(Activity activity, Intent intent) {
        // Only Instagram may take it; without it installed no activity matches, which is only
        // logged.
        intent.setPackage(INSTAGRAM_PACKAGE);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "Instagram is not installed", e);
        }
    }

    private static Intent fileIntent(String path, String mimeType) {
        allowFileUris();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    private static String getMimeType(String path) {
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null ? mimeType : "*/*";
    }

    /**
     * Replaces the VmPolicy once with one that lets file:// uris leave the app.
     */
    private static void allowFileUris() {
        // Below N there is no such check, so nothing changes; on N and later the empty policy
        // replaces any VmPolicy set before, along with all its checks.
        if (!fileUrisAllowed && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
            fileUrisAllowed = true;
        }
    }
}
