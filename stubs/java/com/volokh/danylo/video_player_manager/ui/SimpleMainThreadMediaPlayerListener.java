/*
 * Stand-in for the VideoPlayerManager library's SimpleMainThreadMediaPlayerListener: player events
 * delivered on the main thread; every method does nothing unless overridden.
 */
package com.volokh.danylo.video_player_manager.ui;

public class SimpleMainThreadMediaPlayerListener {

    public void onVideoPreparedMainThread() {
    }

    public void onVideoStoppedMainThread() {
    }

    public void onVideoCompletionMainThread() {
    }
}
