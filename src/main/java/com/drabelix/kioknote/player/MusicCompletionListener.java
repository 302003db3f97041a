/*
 * Completion hook installed by MusicPlayer.play: when the track ends it releases that player's
 * MediaPlayer, then notifies the MusicCallback given to the MusicPlayer constructor.
 */
package com.drabelix.kioknote.player;

import android.media.MediaPlayer;

class MusicCompletionListener implements MediaPlayer.OnCompletionListener {

    final MusicPlayer player;

    MusicCompletionListener(MusicPlayer player) {

        this.player = player;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        player.release();
        player.listener.onPlaybackFinished();
    }
}
