/*
 * Opens a tapped photo thumbnail in ImageViewerActivity, passing the thumbnail's picture view
 * along with the stored image path.
 */
package com.drabelix.kioknote.addpost;

import android.view.View;

import com.drabelix.kioknote.R;
import com.drabelix.kioknote.activity.ImageViewerActivity;

class ImageItemClickListener implements View.OnClickListener {
    final AddPostFragment fragment;
    final String imagePath;

    ImageItemClickListener(AddPostFragment fragment, String imagePath) {
        this.fragment = fragment;
        this.imagePath = imagePath;
    }

    @Override
    public void onClick(View v) {
        // The picture view is looked up inside the clicked view, so each thumbnail layout needs an
        // R.id.picture child.
        ImageViewerActivity.start(fragment.getActivity(),
            v.findViewById(R.id.picture), imagePath);
    }
}
