// Stand-in for the phone's screen capture, which Robolectric lacks: a granted result gives a projection whose virtual display mirrors the app's windows into the ImageReader.
package standin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.View;
import android.view.WindowManagerGlobal;

import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowImageReader;

/** 30 frames a second, RGBA rows padded to a stride as a GPU gives them. */
public class ScreenCapture {
    private static ByteBuffer frame;
    private static int stride;

    @Implements(MediaProjectionManager.class)
    public static class ProjectionManager {
        @Implementation
        protected MediaProjection getMediaProjection(int resultCode, Intent resultData) {
            return resultCode == Activity.RESULT_OK && resultData != null ? Shadow.newInstanceOf(MediaProjection.class) : null;
        }
    }

    @Implements(MediaProjection.class)
    public static class Projection {
        private Runnable mirror;

        @Implementation
        protected VirtualDisplay createVirtualDisplay(String name, final int width, final int height, int dpi, int flags,
                final Surface surface, VirtualDisplay.Callback callback, Handler handler) {
            mirror = new Runnable() {
                @Override
                public void run() {
                    if (mirror == this) {
                        Bitmap screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
                            window.draw(new Canvas(screen));
                        }
                        int[] pixels = new int[width * height];
                        screen.getPixels(pixels, 0, width, 0, 0, width, height);
                        stride = width * 4 + 64;
                        frame = ByteBuffer.allocateDirect(stride * height);
                        for (int i = 0; i < pixels.length; i++) {
                            frame.putInt(i / width * stride + i % width * 4, pixels[i] << 8 | pixels[i] >>> 24);
                        }
                        surface.unlockCanvasAndPost(surface.lockCanvas(null));
                        new Handler(Looper.getMainLooper()).postDelayed(this, 33);
                    }
                }
            };
            mirror.run();
            return Shadow.newInstanceOf(VirtualDisplay.class);
        }

        @Implementation
        protected void stop() {
            mirror = null;
        }
    }

    @Implements(className = "android.media.ImageReader$SurfaceImage")
    public static class SurfaceImage extends ShadowImageReader.ShadowSurfaceImage {
        @Implementation
        protected Image.Plane[] getPlanes() {
            final ByteBuffer buffer = frame;
            final int rowStride = stride;
            return new Image.Plane[] {new Image.Plane() {
                public int getRowStride() {
                    return rowStride;
                }

                public int getPixelStride() {
                    return 4;
                }

                public ByteBuffer getBuffer() {
                    return buffer;
                }
            }};
        }
    }
}
