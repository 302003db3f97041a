/*
 * Receives the bare file name, without directory, of a voice recording once the service reports it
 * saved.
 */
package com.drabelix.kioknote.player;

public interface RecordingListener {

    void onRecordingSaved(String fileName);
}
