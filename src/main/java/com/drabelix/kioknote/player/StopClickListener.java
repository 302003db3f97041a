/*
 * Click handler for the stop button; it asks the controller singleton, the same object as the
 * stored reference, to show the stop confirmation dialog.
 */
package com.drabelix.kioknote.player;

import android.view.View;

class StopClickListener implements View.OnClickListener {

    final VoiceRecordingController controller;

    StopClickListener(VoiceRecordingController controller) {

        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        VoiceRecordingController.getInstance().showStopDialog();
    }
}
