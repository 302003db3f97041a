/*
 * An image button owning at most one MusicPlayer, for the voice path last set. It toggles between
 * play and stop and keeps the playing flag and the icon in step. Stop, release and the player's
 * own finish callback all end in onPlaybackFinished, which clears the flag and shows the play icon
 * again.
 */
package com.drabelix.kioknote.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.drabelix.kioknote.player.MusicCallback;
import com.drabelix.kioknote.player.MusicPlayer;

/**
 * Play button of one voice note: a tap plays it, a second tap stops it.
 */
public class MusicPlayerButton extends ImageButton implements MusicCallback, View.OnClickListener {

    private MusicPlayer player;
    private boolean playing;

    public MusicPlayerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(android.R.drawable.ic_media_play);
        setOnClickListener(this);
    }

    public void setVoicePath(String path) {
        // The previous player is released before it is replaced.
        release();
        player = new MusicPlayer(path, this);
    }

    @Override
    public void onClick(View v) {
        if (playing) {
            stop();
        } else if (player != null) {
            player.play();
            playing = true;
            setImageResource(android.R.drawable.ic_media_pause);
        }
    }

    public void stop() {
        if (player != null) {
            player.release();
        }
        onPlaybackFinished();
    }

    public void release() {
        stop();
    }

    @Override
    public void onPlaybackFinished() {
        playing = false;
        setImageResource(android.R.drawable.ic_media_play);
    }
}
