/*
 * Plays one video file in a VideoPlayerView through a SingleVideoPlayerManager and shows a cover
 * image while nothing is playing. startPlay stores the path and asks the manager to play it. The
 * player listener hides the cover once the video is prepared, shows it on stop, and on completion
 * replays the stored path, so the video loops. onStop restores the cover and stops any playback,
 * and startPlay needs onCreateView to have run first, since it uses the player view.
 */
package com.brirera.camo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brirera.camo.R;
import com.volokh.danylo.video_player_manager.manager.PlayerItemChangeListener;
import com.volokh.danylo.video_player_manager.manager.SingleVideoPlayerManager;
import com.volokh.danylo.video_player_manager.manager.VideoPlayerManager;
import com.volokh.danylo.video_player_manager.meta.MetaData;
import com.volokh.danylo.video_player_manager.ui.SimpleMainThreadMediaPlayerListener;
import com.volokh.danylo.video_player_manager.ui.VideoPlayerView;

public class PlayVideoFragment extends Fragment {

    private static final String TAG = PlayVideoFragment.class.getName();

    /**
     * Created with the fragment; the item-change callback does nothing.
     */
    private VideoPlayerManager<MetaData> mVideoPlayerManager = new SingleVideoPlayerManager(new PlayerItemChangeListener() {
        @Override
        public void onPlayerItemChanged(MetaData currentItemMetaData) {
        }
    });
    private VideoPlayerView mVideoPlayer;
    private ImageView mVideoCover;

    private String mVideoPath;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.v(TAG, "onCreateView: savedInstanceState " + (savedInstanceState == null ? "==" : "!=") + " null");
        View rootView = inflater.inflate(R.layout.fragment_play_video, container, false);
        mVideoPlayer = (VideoPlayerView) rootView.findViewById(R.id.video_player);
        mVideoCover = (ImageView) rootView.findViewById(R.id.video_cover_1);


        // Callbacks arrive on the main thread, so they can change view visibility directly.
        mVideoPlayer.addMediaPlayerListener(new SimpleMainThreadMediaPlayerListener() {
            @Override
            public void onVideoPreparedMainThread() {
                mVideoCover.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onVideoStoppedMainThread() {
                mVideoCover.setVisibility(View.VISIBLE);
            }

            @Override
            public void onVideoCompletionMainThread() {
                mVideoCover.setVisibility(View.VISIBLE);
                // Replaying the stored path makes the video loop until playback is stopped.
                startPlay(mVideoPath);
            }
        });

        return rootView;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Shows the cover so the stopped player is hidden until the next play.
        mVideoCover.setVisibility(View.VISIBLE);
        mVideoPlayerManager.stopAnyPlayback();
    }

    public void startPlay(String path) {
        // Kept so the completion callback can restart the same file.
        mVideoPath = path;
        // Passes no metadata item, only the player view and file path.
        mVideoPlayerManager.playNewVideo(null, mVideoPlayer, path);
    }

}
