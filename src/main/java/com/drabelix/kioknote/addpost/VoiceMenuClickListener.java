/*
 * Acts on the voice bottom-sheet choices of the post editor. It either starts recording through
 * the shared VoiceRecordingController or inserts a tag for the most recent voice clip into the
 * post text.
 */
package com.drabelix.kioknote.addpost;

import android.content.DialogInterface;

import com.drabelix.kioknote.R;
import com.drabelix.kioknote.player.VoiceRecordingController;
import com.drabelix.kioknote.util.AppUtils;

class VoiceMenuClickListener implements DialogInterface.OnClickListener {
    final AddPostFragment fragment;

    VoiceMenuClickListener(AddPostFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case R.id.start_recording:
                VoiceRecordingController.getInstance().startRecording();
                break;
            case R.id.insert_voice_tag:
                if (fragment.voicePaths.size() > 0) {
                    // With two clips this inserts "[voice:1]", the last index; with none, a toast
                    // reports the error and nothing is inserted.
                    fragment.insertText("[voice:" + (fragment.voicePaths.size() - 1) + "]");
                } else {
                    AppUtils.showToast(fragment.getActivity(), fragment.getString(R.string.toast_error_insert_voice_tag));
                }
                break;
        }
    }
}
