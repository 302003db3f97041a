package com.drabelix.kioknote.player;

import android.view.View;

import com.cocosw.bottomsheet.a_2;

/**
 * Opens the sound-selection bottom sheet instead of starting a recording directly.
 */
class AddVoiceClickListener implements View.OnClickListener {

    final VoiceRecordingController controller;
    final a_2 bottomSheet;

    AddVoiceClickListener(VoiceRecordingController controller, a_2 bottomSheet) {

        this.controller = controller;
        this.bottomSheet = bottomSheet;
    }

    @Override
    public void onClick(View view) {
        bottomSheet.show();
    }
}
