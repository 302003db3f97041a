/*
 * Opens a bottom sheet, titled with the image label and filled from the add-image menu, whenever
 * the editor's image button is clicked. The choice goes to ImageMenuClickListener, which reaches
 * the editor fragment through this listener's field.
 */
package com.drabelix.kioknote.addpost;

import android.view.View;

import com.drabelix.kioknote.R;

class ImageButtonClickListener implements View.OnClickListener {
    final AddPostFragment fragment;

    ImageButtonClickListener(AddPostFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        new com.cocosw.bottomsheet.BottomSheet.Builder(fragment.getActivity()).title(R.string.image_label)
            .sheet(R.menu.bottomsheet_add_image)
            .listener(new ImageMenuClickListener(this))
            .show();
    }
}
