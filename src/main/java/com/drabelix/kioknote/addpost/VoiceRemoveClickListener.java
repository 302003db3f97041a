/*
 * Removes one voice clip from the post being edited. The clip's entry leaves the fragment's voice
 * list, its row leaves the voice slider, and its player button is stopped.
 */
package com.drabelix.kioknote.addpost;

import android.view.View;
import android.widget.LinearLayout;

import com.drabelix.kioknote.util.AppUtils;
import com.drabelix.kioknote.view.MusicPlayerButton;

class VoiceRemoveClickListener implements View.OnClickListener {
    final AddPostFragment fragment;
    final String path;
    final LinearLayout layout;
    final MusicPlayerButton playerButton;

    VoiceRemoveClickListener(AddPostFragment fragment, String path, LinearLayout layout, MusicPlayerButton playerButton) {
        this.fragment = fragment;
        this.path = path;
        this.layout = layout;
        this.playerButton = playerButton;
    }

    @Override
    public void onClick(View v) {
        //for uris starting with content://, uri is to remove, else filename only
        String fileToRemove = path.contains("content:") ? path : AppUtils.
            getFileName(path);

        // Only the first equal entry is removed; if none matches, the list is unchanged while the
        // row is still removed.
        fragment.voicePaths.remove(fileToRemove);
        fragment.voiceSlider.removeView(layout);
        // Stopping the player keeps the removed clip from playing on after its row is gone.
        playerButton.stop();
    }
}
