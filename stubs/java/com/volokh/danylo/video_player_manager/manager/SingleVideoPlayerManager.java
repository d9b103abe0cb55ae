/*
 * Stand-in for the VideoPlayerManager library's SingleVideoPlayerManager: one player at a time,
 * so a new video stops the one playing before. Called on the main thread.
 */
package com.volokh.danylo.video_player_manager.manager;

import com.volokh.danylo.video_player_manager.meta.MetaData;
import com.volokh.danylo.video_player_manager.ui.VideoPlayerView;

public class SingleVideoPlayerManager implements VideoPlayerManager<MetaData> {

    private final PlayerItemChangeListener mPlayerItemChangeListener;
    private VideoPlayerView mCurrentPlayer;

    public SingleVideoPlayerManager(PlayerItemChangeListener playerItemChangeListener) {
        mPlayerItemChangeListener = playerItemChangeListener;
    }

    @Override
    public void playNewVideo(MetaData currentItemMetaData, VideoPlayerView videoPlayerView, String videoPath) {
        // This runs at once on the caller's thread; the library queues this work on its own
        // thread.
        stopAnyPlayback();
        mCurrentPlayer = videoPlayerView;
        mPlayerItemChangeListener.onPlayerItemChanged(currentItemMetaData);
        videoPlayerView.play(videoPath);
    }

    @Override
    public void stopAnyPlayback() {
        if (mCurrentPlayer != null) {
            mCurrentPlayer.stop();
            mCurrentPlayer = null;
        }
    }
}
