/*
 * Stand-in for the VideoPlayerManager library's VideoPlayerManager: plays a video path in a
 * VideoPlayerView and stops playback.
 */
package com.volokh.danylo.video_player_manager.manager;

import com.volokh.danylo.video_player_manager.meta.MetaData;
import com.volokh.danylo.video_player_manager.ui.VideoPlayerView;

public interface VideoPlayerManager<T extends MetaData> {

    void playNewVideo(T currentItemMetaData, VideoPlayerView videoPlayerView, String videoPath);

    void stopAnyPlayback();
}
