/*
 * Clickable span over a rendered [voice:N] tag that holds the clip's file URI string and toggles
 * its playback on tap.
 */
package com.drabelix.kioknote.addpost;

import android.text.style.ClickableSpan;
import android.view.View;

import com.drabelix.kioknote.player.AudioPlayer;

class VoiceSpan extends ClickableSpan {
    final PostDetailFragment sender;
    final String path;

    VoiceSpan(PostDetailFragment sender, String path) {
        this.sender = sender;
        this.path = path;
    }
    @Override
    public void onClick(View view) {
        // prepare voice player and play voice file
        if (!AudioPlayer.getInstance().isPlayingPath(path)) {
            sender.playVoiceFile(path);
        } else { // immediately stop
            sender.stopVoice();
        }
    }
}
