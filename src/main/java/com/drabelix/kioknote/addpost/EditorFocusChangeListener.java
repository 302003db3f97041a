/*
 * Gives the post editor more room while its text field has focus. The action bar, the title field
 * and the photo and location strip are hidden when focus arrives and brought back when it leaves.
 */
package com.drabelix.kioknote.addpost;

import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

class EditorFocusChangeListener implements View.OnFocusChangeListener {
    final AddPostFragment fragment;

    EditorFocusChangeListener(AddPostFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            ((AppCompatActivity) fragment.getActivity()).getSupportActionBar().hide();
            fragment.titleEditText.setVisibility(View.GONE);
            fragment.photoAndLocationLayout.setVisibility(View.GONE);
        } else {
            ((AppCompatActivity) fragment.getActivity()).getSupportActionBar().show();
            fragment.titleEditText.setVisibility(View.VISIBLE);
            // The photo and location strip comes back only if there is at least one photo, one
            // voice clip or a location name; otherwise it stays hidden.
            if (fragment.photoPaths.size() > 0
                || fragment.voicePaths.size() > 0
                || !TextUtils.isEmpty(fragment.locationName)) {

                fragment.photoAndLocationLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
