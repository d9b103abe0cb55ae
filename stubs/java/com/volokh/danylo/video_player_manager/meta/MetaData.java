/*
 * Stand-in for the VideoPlayerManager library's MetaData: the marker type of the item a player
 * belongs to (callers here pass null).
 */
package com.volokh.danylo.video_player_manager.meta;

public interface MetaData {
}
