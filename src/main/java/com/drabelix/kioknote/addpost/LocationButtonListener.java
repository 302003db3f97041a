package com.drabelix.kioknote.addpost;

import android.view.View;

import com.drabelix.kioknote.R;

/**
 * Opens a bottom sheet with the location choices; the chosen item is handled by
 * LocationChoiceListener.
 */
class LocationButtonListener implements View.OnClickListener {

    final AddPostFragment fragment;

    LocationButtonListener(AddPostFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        new com.cocosw.bottomsheet.i(fragment.getActivity())
                .b(R.string.location_label)
                .a(R.menu.bottomsheet_add_location)
                .a(new LocationChoiceListener(this))
                .a();
    }
}
