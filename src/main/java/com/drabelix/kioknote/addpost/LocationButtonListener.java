/*
 * Opens a bottom sheet of location choices when the location button is tapped, and
 * LocationChoiceListener handles the chosen entry by reaching the fragment through this listener.
 */
package com.drabelix.kioknote.addpost;

import android.view.View;

import com.drabelix.kioknote.R;

class LocationButtonListener implements View.OnClickListener {

    final AddPostFragment fragment;

    LocationButtonListener(AddPostFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        new com.cocosw.bottomsheet.BottomSheet.Builder(fragment.getActivity())
                .title(R.string.location_label)
                .sheet(R.menu.bottomsheet_add_location)
                .listener(new LocationChoiceListener(this))
                .show();
    }
}
