/*
 * Hosts the Unity player inside the unity_view container and reacts on the main thread to the
 * ControlView events posted through EventBus. onCreate runs initVars (creates the player, asks for
 * permissions), then initView (attaches the player, finds ControlView), then initListener
 * (registers with the bus). Four handlers pass a message to the renderer object, the others drive
 * UnityRecorder, the store page or the preview activity.
 */
package com.brirera.camo;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.support.v4.app.ActivityCompat;
import android.widget.FrameLayout;

import cn.milalia.recorder.impl.UnityRecorder;

import com.brirera.camo.base.BaseActivity;
import com.brirera.camo.bean.LanguageFactory;
import com.brirera.camo.utils.CommonSignOut;
import com.brirera.camo.utils.FileCache;
import com.unity3d.player.UnityPlayer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The camera screen: the renderer shows the camera picture with the mask, ControlView lies over it.
 * The events ControlView and its side buttons post are handed to the renderer here.
 */
public class MainActivity extends BaseActivity {

    private static final String TAG = MainActivity.class.getSimpleName();
    /** The renderer's object that takes the app's messages. */
    private static final String RENDERER = "FaceMask";

    private UnityPlayer mUnityPlayer;
    private FrameLayout rendererContainer;
    private ControlView controlView;
    /** The sound event only toggles, so its state is kept here. */
    private boolean soundOn = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initVars();
        initView();
        initListener();
    }

    @Override
    public void initVars() {
        // The player must exist before initView adds it to the container, which is why initVars
        // runs first in onCreate.
        mUnityPlayer = new UnityPlayer(this);
        // clips record the microphone; saving below Android 10 writes the shared storage
        ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
    }

    @Override
    public void initView() {
        rendererContainer = (FrameLayout) findViewById(R.id.unity_view);
        rendererContainer.addView(mUnityPlayer);
        controlView = (ControlView) findViewById(R.id.control_view);
    }

    @Override
    public void initListener() {
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering first keeps bus events from reaching handlers while the control view and
        // the player are being shut down.
        EventBus.getDefault().unregister(this);
        controlView.pageEnd();
        mUnityPlayer.quit();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default finish on back is skipped and CommonSignOut.signOut
        // handles the back press.
        CommonSignOut.signOut(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchMask(ControlView.SwitchMaskEvent event) {
        UnityPlayer.UnitySendMessage(RENDERER, "SwitchMask", event.maskItem.getMaskerName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTouchMove(ControlView.TouchMoveEvent event) {
        UnityPlayer.UnitySendMessage(RENDERER, "TouchMove", event.MoveType);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchCamera(ControlView.SwitchCameraEvent event) {
        UnityPlayer.UnitySendMessage(RENDERER, "SwitchCamera", "");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSound(ControlView.SoundEvent event) {
        // Toggles first, then sends the new state; starting from true, the first event sends "off"
        // and the second "on".
        soundOn = !soundOn;
        UnityPlayer.UnitySendMessage(RENDERER, "SetSound", soundOn ? "on" : "off");
    }

    /** Action 2 starts recording what the renderer shows, 3 finishes the clip. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecord(ControlView.RecordEvent event) {
        // getInstance ignores both arguments and returns the one shared recorder, so a later stop
        // event reaches the same instance that start used.
        UnityRecorder recorder = UnityRecorder.getInstance("YOUR_APP_KEY", "YOUR_APP_SECRET");
        if (event.action == ControlView.RECBAR_START) {
            // The clip takes the player's size rounded down to multiples of 16, for example
            // 1080x1920 becomes 1072x1920. Nothing happens when either side rounds to 0 or a
            // recording is already running.
            recorder.start(mUnityPlayer);
        } else if (event.action == ControlView.RECBAR_STOP) {
            recorder.stop();
        }
    }

    /** Opens the app's store page for the device language. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetting(ControlView.SettingEvent event) {
        // The locale string, such as "en_US", picks the LanguageFactory entry whose url is opened.
        String language = getResources().getConfiguration().locale.toString();
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(LanguageFactory.getLanguage(language).getUrl())));
    }

    /** Writes what the renderer's view shows into a picture file and opens it in the preview. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTakePicture(ControlView.TakePictureEvent event) {
        Bitmap bitmap = Bitmap.createBitmap(mUnityPlayer.getWidth(), mUnityPlayer.getHeight(), Bitmap.Config.ARGB_8888);
        mUnityPlayer.draw(new Canvas(bitmap));
        // The picture goes into the app's own external Pictures folder, named from
        // FileCache.getTime() with a .jpg suffix.
        File picture = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), FileCache.getTime() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(picture);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                // The finally closes the stream even when compress throws, and a close failure
                // also lands in the catch below.
                out.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "the picture was not written", e);
            // On any write failure the method logs and returns, so the preview is never opened for
            // a file that was not written.
            return;
        }
        openPreview(picture.getAbsolutePath(), VideoPlayerAndImageActivity.SHARE_FILE_IMAGE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShare(ControlView.ShareEvent event) {
        openPreview(event.shareFilePath, event.shareFileType);
    }

    private void openPreview(String path, int type) {
        Intent intent = new Intent(this, VideoPlayerAndImageActivity.class);
        intent.putExtra(VideoPlayerAndImageActivity.SHARE_FILE_PATH, path);
        intent.putExtra(VideoPlayerAndImageActivity.SHARE_FILE_TYPE, type);
        // The preview also gets the name of the mask currently selected in ControlView.
        intent.putExtra(VideoPlayerAndImageActivity.SELECTED_MODEL_ID, controlView.getSelectedMask().getMaskerName());
        startActivity(intent);
    }
}
