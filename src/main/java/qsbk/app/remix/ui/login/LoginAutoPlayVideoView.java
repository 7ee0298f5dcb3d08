/*
 * Wraps VideoView to play a looping background video. When the video is prepared, it sets looping,
 * sets the volume from the mute flag, and tells each added listener the player is ready. It then
 * starts playback if autoplay is set. setMute and setAutoPlay are read only in that prepare
 * callback, so they take effect at the next prepare.
 */
package qsbk.app.remix.ui.login;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.google.android.exoplayer2.Player;

import java.util.ArrayList;
import java.util.List;

/** The login screen's looping background video; listeners hear STATE_READY once it is prepared. */
public class LoginAutoPlayVideoView extends VideoView {
    private final List<Player.EventListener> mListeners = new ArrayList<>();
    private boolean mAutoPlay, mMute;

    public LoginAutoPlayVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPreparedListener(player -> {
            player.setLooping(true);
            player.setVolume(mMute ? 0 : 1, mMute ? 0 : 1);
            for (Player.EventListener listener : mListeners) {
                // Only STATE_READY is ever sent, once per prepare.
                listener.onPlaybackStateChanged(Player.STATE_READY);
            }
            if (mAutoPlay) {
                start();
            }
        });
    }

    public void addListener(Player.EventListener listener) {
        mListeners.add(listener);
    }

    public void setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
    }

    public void setMute(boolean mute) {
        mMute = mute;
    }

    /** This view draws no play icon, so there is none to hide. */
    public void setHidePlayIcon(boolean hide) {
    }

    public void stop() {
        // stopPlayback releases the player, so playing again needs the video set once more.
        stopPlayback();
    }
}
