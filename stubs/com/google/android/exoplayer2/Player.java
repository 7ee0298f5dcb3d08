package com.google.android.exoplayer2;

/** Stand-in for ExoPlayer's Player (not served here): the state and listener the app's video view reports. */
public interface Player {
    int STATE_READY = 3;

    interface EventListener {
        default void onPlaybackStateChanged(int playbackState) {
        }
    }
}
