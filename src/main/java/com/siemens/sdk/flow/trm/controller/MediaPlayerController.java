/*
 * Streams an infotainment's audio through one Android MediaPlayer at a time and mirrors playback
 * on the infotainment's audio-playing flag and on a MediaStatusListener. play discards any
 * previous player, builds a new one and prepares it asynchronously; the prepared, completion and
 * error callbacks then start playback or clear current, and notify the listener. stop only resets
 * the player, while release frees it.
 */
package com.siemens.sdk.flow.trm.controller;

import android.media.AudioAttributes;
import android.media.MediaPlayer;

import com.siemens.sdk.flow.trm.controller.base.MediaStatusListener;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;

/**
 * Plays an infotainment's audio (its audioRef URL) and reports the state to the listener.
 */
public class MediaPlayerController {

    private MediaPlayer player;
    private MediaStatusListener listener;
    /**
     * The infotainment being prepared or played, or null when idle; completion, error and stop all
     * clear it, which makes isPlaying false.
     */
    private Infotainment current;

    public void setListener(MediaStatusListener listener) {
        this.listener = listener;
    }

    public void play(final Infotainment infotainment) {
        // stop runs before release so that the previous infotainment's flag is cleared and onStop
        // fires while the old player still exists.
        stop();
        release();
        current = infotainment;
        player = new MediaPlayer();
        player.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
        player.setOnPreparedListener(mp -> {
            mp.start();
            infotainment.setAudioPlaying(true);
            if (listener != null) listener.onStart(infotainment);
        });
        player.setOnCompletionListener(mp -> {
            infotainment.setAudioPlaying(false);
            current = null;
            if (listener != null) listener.onDone(infotainment);
        });
        player.setOnErrorListener((mp, what, extra) -> {
            infotainment.setAudioPlaying(false);
            current = null;
            if (listener != null) listener.onError(infotainment);
            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener as well.
            return true;
        });
        // onPrepare is given null for its Context argument, so listeners must not rely on it.
        if (listener != null) listener.onPrepare(null);
        try {
            player.setDataSource(infotainment.getAudioRef());
            player.prepareAsync();
        } catch (Exception e) {
            infotainment.setAudioPlaying(false);
            current = null;
            if (listener != null) listener.onError(infotainment);
        }
    }

    public boolean isPlaying() {
        return current != null && current.isAudioPlaying();
    }

    public void stop() {
        if (player != null) {
            player.reset();
        }
        if (current != null) {
            current.setAudioPlaying(false);
            current = null;
            if (listener != null) listener.onStop();
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
