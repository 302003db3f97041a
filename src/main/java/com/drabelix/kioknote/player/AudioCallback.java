/*
 * Callback that AudioCompletionListener invokes once AudioPlayer's current clip has played to its
 * end.
 */
package com.drabelix.kioknote.player;

public interface AudioCallback {

    void onPlaybackFinished();
}
