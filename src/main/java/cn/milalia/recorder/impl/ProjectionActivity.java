/*
 * Asks the user for screen-capture permission, then mirrors the default display into an
 * ImageReader and passes its frames to the SystemRecorder. onCreate launches the system consent
 * intent. onActivityResult closes this page and hands the callback set by setCallback three
 * things: the result code, the real screen width and height, and the consent Intent. That Intent
 * is then given to startCapture, which on the UI handler builds the ImageReader, the
 * MediaProjection and a mirroring VirtualDisplay. Frames reaching onImageAvailable go to the
 * recorder only while its state is 2, and release takes the chain apart and then signals its own
 * callback.
 */
package cn.milalia.recorder.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.WindowManager;

import cn.milalia.core.biz.ErrorLogger;

import com.mob.tools.FakeActivity;
import com.mob.tools.utils.UIHandler;

import java.nio.ByteBuffer;

public class ProjectionActivity extends FakeActivity implements ImageReader.OnImageAvailableListener {
    private SystemRecorder recorder;
    private Handler.Callback callback;

    private MediaProjectionManager projectionManager;
    private MediaProjection mediaProjection;
    private ImageReader imageReader;
    private VirtualDisplay virtualDisplay;

    public ProjectionActivity(SystemRecorder recorder) {
        this.recorder = recorder;
    }

    public void setCallback(Handler.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate() {
        projectionManager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // Request code 1 is the value onActivityResult checks for, so the two must change
        // together.
        startActivityForResult(projectionManager.createScreenCaptureIntent(), 1);
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        // A result with another request code, or one arriving before setCallback, is ignored and
        // this page is not finished.
        if (callback != null && requestCode == 1) {
            WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            final Display display = wm.getDefaultDisplay();
            final Point p = new Point();
            // getRealSize gives the full display size including system bars, not just the app
            // window area.
            display.getRealSize(p);
            finish();
            Message msg = new Message();
            // what carries the raw result code, so the callback must check it against
            // Activity.RESULT_OK itself; arg1 and arg2 carry width and height, and obj carries the
            // Intent that startCapture needs later.
            msg.what = resultCode;
            msg.arg1 = p.x;
            msg.arg2 = p.y;
            msg.obj = data;
            callback.handleMessage(msg);
        }
    }

    /**
     * @param srcSize width and height
     * @param dstSize width and height
     */
    public void startCapture(final int[] srcSize, final int[] dstSize, final Intent data) {
        UIHandler.sendEmptyMessage(0, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                try {
                    Context ctx = recorder.getContext();
                    int density = ctx.getResources().getDisplayMetrics().densityDpi;
                    // Scales the density by the ratio of source width to output width and rounds
                    // to nearest: 480 dpi with source width 1080 and output width 720 gives 480 *
                    // 1.5 + 0.5 = 720.5, truncated to 720.
                    density = (int) ((float) density * srcSize[0] / dstSize[0] + 0.5f);

                    // start capture reader
                    imageReader = ImageReader.newInstance(dstSize[0], dstSize[1], PixelFormat.RGBA_8888, 4);
                    // A null handler makes image callbacks run on the looper of the thread running
                    // this callback. The reader holds at most four images at once, each RGBA_8888
                    // at 4 bytes per pixel.
                    imageReader.setOnImageAvailableListener(ProjectionActivity.this, null);

                    // RESULT_OK is passed as a fixed result code, so this relies on the user having
                    // accepted the permission request.
                    mediaProjection = projectionManager.getMediaProjection(Activity.RESULT_OK, data);
                    // AUTO_MIRROR copies the default display's content onto the reader's surface
                    // at the output size.
                    virtualDisplay = mediaProjection.createVirtualDisplay(
                            "MilaLia", dstSize[0], dstSize[1], density,
                            DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                            imageReader.getSurface(), null, null);
                } catch (Throwable t) {
                    // Failures are only logged, so the caller of startCapture gets no sign that
                    // capture did not start.
                    ErrorLogger.getInstance().w(t);
                }
                return false;
            }
        });
    }

    @Override
    public void onImageAvailable(ImageReader reader) {
        // acquireLatestImage skips older queued frames and returns null when none is ready.
        Image image = reader.acquireLatestImage();
        if (image != null) {
            if(recorder.getState() == 2) {
                Image.Plane[] planes = image.getPlanes();
                if (planes != null && planes.length > 0) {
                    // The row stride can exceed width times 4 when rows are padded, so it travels
                    // with the buffer.
                    int lineSize = planes[0].getRowStride();
                    ByteBuffer buffer = planes[0].getBuffer();
                    if (buffer != null) {
                        // The buffer belongs to the image and is invalid after image.close()
                        // below, so offerFrame must use or copy it before returning.
                        recorder.offerFrame(buffer, lineSize);
                    }
                }
            }

            // Every acquired image is closed, even when it is not forwarded; otherwise the
            // reader's four slots fill up and frames stop arriving.
            image.close();
        }
    }

    /**
     * Detaches the listener first so no frame is delivered mid-teardown, then releases the
     * display, stops the projection and closes the reader. Each failure is logged so later steps
     * still run, and the given callback then receives an empty Message as the completion signal.
     */
    public void release(Handler.Callback callback) {
        if (imageReader != null) {
            imageReader.setOnImageAvailableListener(null, null);
        }

        if (virtualDisplay != null) {
            try {
                virtualDisplay.release();
            } catch (Throwable t) {
                ErrorLogger.getInstance().w(t);
            }

            virtualDisplay = null;
        }

        if (mediaProjection != null) {
            try {
                mediaProjection.stop();
            } catch (Throwable t) {
                ErrorLogger.getInstance().w(t);
            }

            mediaProjection = null;
        }

        if (imageReader != null) {
            try {
                imageReader.close();
            } catch (Throwable t) {
                ErrorLogger.getInstance().w(t);
            }
            imageReader = null;
        }

        if (callback != null) {
            callback.handleMessage(new Message());
        }
    }

}
