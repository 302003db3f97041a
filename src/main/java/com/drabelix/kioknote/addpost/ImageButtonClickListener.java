package com.drabelix.kioknote.addpost;

import android.view.View;

import com.drabelix.kioknote.R;

class ImageButtonClickListener implements View.OnClickListener {
    final AddPostFragment fragment;

    ImageButtonClickListener(AddPostFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Opens the add-image bottom sheet. The choice is handled by ImageMenuClickListener, which
     * reaches the fragment through this listener.
     */
    @Override
    public void onClick(View v) {
        new com.cocosw.bottomsheet.i(fragment.getActivity()).b(R.string.image_label)
            .a(R.menu.bottomsheet_add_image)
            .a(new ImageMenuClickListener(this))
            .a();
    }
}
