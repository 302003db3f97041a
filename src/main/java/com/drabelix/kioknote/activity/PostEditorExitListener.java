/*
 * Positive-button handler for the post editor's exit dialog. It stops the voice recording service
 * through the VoiceRecordingController singleton, then finishes PostEditorActivity with the
 * no_change and push_down animations.
 */
package com.drabelix.kioknote.activity;

import android.content.DialogInterface;

import com.drabelix.kioknote.R;
import com.drabelix.kioknote.player.VoiceRecordingController;

class PostEditorExitListener implements DialogInterface.OnClickListener {

    final PostEditorActivity activity;

    PostEditorExitListener(PostEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Recording is stopped before finish on every exit through this dialog.
        VoiceRecordingController.getInstance().stopService();

        activity.finish();
        activity.overridePendingTransition(R.anim.no_change, R.anim.push_down);
    }
}
