/*
 * Positive-button handler of the stop confirmation dialog; confirming calls stopRecording, which
 * stops VoiceRecordService and swaps the stop button back for add-voice.
 */
package com.drabelix.kioknote.player;

import android.content.DialogInterface;

class StopConfirmListener implements DialogInterface.OnClickListener {

    final VoiceRecordingController controller;

    StopConfirmListener(VoiceRecordingController controller) {

        this.controller = controller;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        controller.stopRecording();
    }
}
