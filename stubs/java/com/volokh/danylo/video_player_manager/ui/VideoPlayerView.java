/*
 * Stand-in for the VideoPlayerManager library's VideoPlayerView: a TextureView that plays a file
 * path with android.media.MediaPlayer, keeps the video's aspect ratio, and tells its listeners on
 * the main thread when the video is prepared, stopped or completed.
 */
package com.volokh.danylo.video_player_manager.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayerView extends TextureView implements TextureView.SurfaceTextureListener {

    private static final String TAG = VideoPlayerView.class.getSimpleName();

    private static final int PREPARED = 1;
    private static final int STOPPED = 2;
    private static final int COMPLETED = 3;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<SimpleMainThreadMediaPlayerListener> mListeners = new ArrayList<>();
    private MediaPlayer mMediaPlayer;
    private Surface mSurface;

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void addMediaPlayerListener(SimpleMainThreadMediaPlayerListener listener) {
        mListeners.add(listener);
    }

    /**
     * Starts the file once it is prepared. The picture appears as soon as the texture's surface
     * exists; until then only the sound plays.
     */
    public void play(String path) {
        stop();
        final MediaPlayer mediaPlayer = new MediaPlayer();
        mMediaPlayer = mediaPlayer;
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mp == mMediaPlayer) {
                    mp.start();
                    notifyListeners(PREPARED);
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp == mMediaPlayer) {
                    notifyListeners(COMPLETED);
                }
            }
        });
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                fitVideo(width, height);
            }
        });
        // Handled here, so a broken file is not reported as completed (which would restart it).
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e(TAG, "playback error " + what + "/" + extra);
                return true;
            }
        });
        try {
            if (mSurface != null) {
                mediaPlayer.setSurface(mSurface);
            }
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "cannot play " + path, e);
            mMediaPlayer = null;
            mediaPlayer.release();
        }
    }

    /** Stops and releases the player; the listeners hear of it only if something was playing. */
    public void stop() {
        if (mMediaPlayer != null) {
            MediaPlayer mediaPlayer = mMediaPlayer;
            mMediaPlayer = null;
            mediaPlayer.release();
            notifyListeners(STOPPED);
        }
    }

    private void notifyListeners(final int event) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyListeners(event);
                }
            });
            return;
        }
        for (SimpleMainThreadMediaPlayerListener listener : new ArrayList<>(mListeners)) {
            if (event == PREPARED) {
                listener.onVideoPreparedMainThread();
            } else if (event == STOPPED) {
                listener.onVideoStoppedMainThread();
            } else {
                listener.onVideoCompletionMainThread();
            }
        }
    }

    /** The texture stretches its content to the view, so the transform shrinks one side back. */
    private void fitVideo(int videoWidth, int videoHeight) {
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        if (videoWidth == 0 || videoHeight == 0 || viewWidth == 0 || viewHeight == 0) {
            return;
        }
        float scale = Math.min(viewWidth / videoWidth, viewHeight / videoHeight);
        Matrix matrix = new Matrix();
        matrix.setScale(videoWidth * scale / viewWidth, videoHeight * scale / viewHeight,
                viewWidth / 2, viewHeight / 2);
        setTransform(matrix);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        mSurface = new Surface(surfaceTexture);
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        if (mMediaPlayer != null) {
            fitVideo(mMediaPlayer.getVideoWidth(), mMediaPlayer.getVideoHeight());
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(null);
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
