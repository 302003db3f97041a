/*
 * Click handler that VoiceRecordingController.init attaches to the add-voice button; each tap
 * shows the bottom sheet it was constructed with.
 */
package com.drabelix.kioknote.player;

import android.view.View;

import com.cocosw.bottomsheet.BottomSheet;

class AddVoiceClickListener implements View.OnClickListener {

    final VoiceRecordingController controller;
    final BottomSheet bottomSheet;

    AddVoiceClickListener(VoiceRecordingController controller, BottomSheet bottomSheet) {

        this.controller = controller;
        this.bottomSheet = bottomSheet;
    }

    @Override
    public void onClick(View view) {
        bottomSheet.show();
    }
}
