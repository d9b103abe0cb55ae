/*
 * Stand-in for the gifview library's GifView: a view that shows the GIF named by its `gif`
 * attribute (declare-styleable GifView in the app's res/values/attrs.xml, read by name since a
 * library cannot see the app's R) and animates it with android.graphics.Movie after play().
 * Where Movie cannot decode (it has no implementation under Robolectric) the first frame is
 * shown still.
 */
package com.cunoraz.gifview.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class GifView extends View {

    private static final int DEFAULT_MOVIE_DURATION = 1000;

    private Movie movie;
    private Bitmap firstFrame;
    private long movieStart;
    private boolean playing;

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int gifAttr = context.getResources().getIdentifier("gif", "attr", context.getPackageName());
        int gifResId = 0;
        if (gifAttr != 0) {
            TypedArray array = context.obtainStyledAttributes(attrs, new int[] { gifAttr });
            gifResId = array.getResourceId(0, 0);
            array.recycle();
        }
        if (gifResId != 0) {
            InputStream in = context.getResources().openRawResource(gifResId);
            movie = Movie.decodeStream(in);
            try {
                in.close();
            } catch (IOException e) {
                // nothing left to read
            }
            if (movie == null || movie.width() == 0 || movie.height() == 0) {
                movie = null;
                firstFrame = BitmapFactory.decodeResource(context.getResources(), gifResId);
            }
        }
        // Movie draws in software only.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void play() {
        if (!playing) {
            playing = true;
            movieStart = SystemClock.uptimeMillis();
            invalidate();
        }
    }

    private int gifWidth() {
        return movie != null ? movie.width() : firstFrame != null ? firstFrame.getWidth() : 0;
    }

    private int gifHeight() {
        return movie != null ? movie.height() : firstFrame != null ? firstFrame.getHeight() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(gifWidth(), widthMeasureSpec), resolveSize(gifHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (gifWidth() == 0 || gifHeight() == 0) {
            return;
        }
        float scale = Math.min((float) getWidth() / gifWidth(), (float) getHeight() / gifHeight());
        canvas.save();
        canvas.translate((getWidth() - gifWidth() * scale) / 2, (getHeight() - gifHeight() * scale) / 2);
        canvas.scale(scale, scale);
        if (movie != null) {
            int duration = movie.duration() > 0 ? movie.duration() : DEFAULT_MOVIE_DURATION;
            movie.setTime(playing ? (int) ((SystemClock.uptimeMillis() - movieStart) % duration) : 0);
            movie.draw(canvas, 0, 0);
        } else {
            canvas.drawBitmap(firstFrame, 0, 0, null);
        }
        canvas.restore();
        if (playing && movie != null) {
            postInvalidateOnAnimation();
        }
    }
}
