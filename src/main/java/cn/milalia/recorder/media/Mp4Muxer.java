/*
 * MediaOutput that forwards encoded audio and video to a native mp4muxer through a handle. onStart
 * creates the muxer, applies the inherited video and audio settings and the output path, and
 * starts recording. onAudio and onVideo write samples, and onPause and onResume pass straight
 * through. onStop writes a text comment describing the encoders, device, screen, app and GL
 * renderer, then stops and releases the muxer.
 */
package cn.milalia.recorder.media;

import android.content.Context;

import cn.milalia.recorder.MediaOutput;
import cn.milalia.recorder.gl.GlInfoHelper;

import com.mob.tools.utils.DeviceHelper;
import com.mob.tools.utils.ResHelper;

import java.nio.Buffer;
import java.util.HashMap;

public final class Mp4Muxer extends MediaOutput {
    static {
        System.loadLibrary("mp4muxer");
    }

    private Context context;
    /**
     * 0 before onStart and after onStop.
     */
    private long handle;

    private String recordFile;
    private String recorderInfo;
    private String videoEncoderName;
    private String audioEncoderName;

    public Mp4Muxer(Context context) {
        this.context = context.getApplicationContext();
    }

    public final void setOutputPath(String path) {
        recordFile = path;
    }

    public void setRecorderInfo(String recorderInfo) {
        this.recorderInfo = recorderInfo;
    }

    public void setVideoEncoderName(String videoEncoderName) {
        this.videoEncoderName = videoEncoderName;
    }

    public void setAudioEncoderName(String audioEncoderName) {
        this.audioEncoderName = audioEncoderName;
    }

    @Override
    public final void onStart() {
        // Video and audio configuration and the file path go in before startRecord; setOutputPath
        // must already have been called.
        handle = initialize();
        setVideoConfig(handle, width, height, fps);
        setAudioConfig(handle, sampleRate, channels);
        setRecordFile(handle, recordFile);
        startRecord(handle);
    }

    @Override
    public final void onPause() {
        pauseRecord(handle);
    }

    @Override
    public final void onResume() {
        resumeRecord(handle);
    }

    @Override
    public final void onStop() {
        // 设置评论
        DeviceHelper dh = DeviceHelper.getInstance(context);
        String device = dh.getManufacturer() + "::" + dh.getModel();
        String os = "n: " + dh.getOSVersionName() + ", i: " + dh.getOSVersionInt();
        String app = dh.getAppName() + " (" + dh.getPackageName() + ")";
        String appv = dh.getAppVersionName() + " (" + dh.getAppVersion() + ")";
        // A key missing from the GL info map is concatenated as the text null rather than failing.
        HashMap info = GlInfoHelper.getGlInfo();
        String capturerInfo = (String) info.get("renderer") + " (" + (String) info.get("version") + ") t: " + (String) info.get("type");
        String extensions = (String) info.get("extensions");
        // scr holds the screen width, then the height.
        int[] scr = ResHelper.getScreenSize(context);
        String comments = "Encoder : v: " + videoEncoderName + ", a: " + audioEncoderName + "\n";
        comments += "Device  : " + device + " (" + os + ")\n";
        comments += "Screen  : " + scr[0] + "x" + scr[1] +"\n";
        comments += "App     : " + app + " ver. " + appv + "\n";
        comments += "SDK     : n: 1.5.2, i: 14\n";
        comments += "Recorder: " + recorderInfo + "\n";
        comments += "Capturer: " + capturerInfo + " e: " + extensions;
        // Comments are set while the muxer is still open, before stopRecord.
        setComments(handle, comments);

        // 资源释放
        stopRecord(handle);
        releaseRecord(handle);
        // Cleared so the released handle is not passed to native code again.
        handle = 0;
    }

    @Override
    public final void onAudio(Buffer buffer, int size, long pts, int type) {
        // The native write methods are synchronized on this muxer, so audio and video writes from
        // different threads do not overlap.
        writeAudioBuffer(handle, buffer, size, pts, type);
    }

    @Override
    public final void onVideo(Buffer buffer, int size, long pts, int type) {
        writeVideoBuffer(handle, buffer, size, pts, type);
    }

    // <editor-fold desc="mp4muxer native api">

    private native long initialize();

    private native void setRecordFile(long handle, String recordFile);

    private native void setVideoConfig(long handle, int width, int height, int frameRate);

    private native void setAudioConfig(long handle, int sampleRate, int channelCount);

    private native void startRecord(long handle);

    private native void pauseRecord(long handle);

    private native void resumeRecord(long handle);

    private native void stopRecord(long handle);

    private native void releaseRecord(long handle);

    private synchronized native void writeVideoBuffer(long handle, Buffer buffer, int size, long pts, int type);

    private synchronized native void writeAudioBuffer(long handle, Buffer buffer, int size, long pts, int type);

    private synchronized native boolean setComments(long handle, String comments);

    // </editor-fold>

}
