/*
 * Copies the shared player's position into the fragment's seek bar and its "position/duration"
 * timer, then reposts itself on the fragment's handler every 100 ms until stopVoice removes it.
 */
package com.drabelix.kioknote.addpost;

import com.drabelix.kioknote.player.AudioPlayer;
import com.drabelix.kioknote.util.AppUtils;

class ProgressUpdater implements Runnable {
    final PostDetailFragment sender;

    ProgressUpdater(PostDetailFragment sender) {
        this.sender = sender;
    }

    @Override
    public void run() {
        sender.seekBar.setProgress(AudioPlayer.getInstance().getCurrentPosition());
        // update timer progress in textview
        sender.timerView.setText(AppUtils.formatDuration(
                AudioPlayer.getInstance().getCurrentPosition())
                + "/" + AppUtils.formatDuration(AudioPlayer.getInstance().getDuration()));
        sender.handler.postDelayed(this, 100);
    }
}
