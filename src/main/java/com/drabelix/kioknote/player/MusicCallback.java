/*
 * Callback that MusicCompletionListener invokes once a MusicPlayer's track has played to its end.
 */
package com.drabelix.kioknote.player;

public interface MusicCallback {

    void onPlaybackFinished();
}
