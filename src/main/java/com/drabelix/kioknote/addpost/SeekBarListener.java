/*
 * Acts only when the user releases the thumb; progress is in milliseconds because the bar's max is
 * the clip duration.
 */
package com.drabelix.kioknote.addpost;

import android.widget.SeekBar;

import com.drabelix.kioknote.player.AudioPlayer;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final PostDetailFragment sender;

    SeekBarListener(PostDetailFragment sender) {
        this.sender = sender;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // When nothing plays, playVoiceAt also resets the max and timer and restarts the progress
        // loop; during playback the loop already runs, so a bare seek is enough.
        if (!AudioPlayer.getInstance().isPlaying()) {
            sender.playVoiceAt(seekBar.getProgress());
        } else if (AudioPlayer.getInstance().isPlaying()){
            AudioPlayer.getInstance().seekTo(seekBar.getProgress());
        }
    }
}
