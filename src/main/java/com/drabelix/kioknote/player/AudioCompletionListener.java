/*
 * Completion hook installed by AudioPlayer.play: when the clip ends it releases the shared player
 * first, then tells the AudioCallback set through setListener.
 */
package com.drabelix.kioknote.player;

import android.media.MediaPlayer;

class AudioCompletionListener implements MediaPlayer.OnCompletionListener {

    final AudioPlayer player;

    AudioCompletionListener(AudioPlayer player) {

        this.player = player;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        player.release();
        player.listener.onPlaybackFinished();
    }
}
