/*
 * Removes one photo from the post being edited. Its entry leaves the fragment's photo list and its
 * thumbnail layout leaves the photo slider.
 */
package com.drabelix.kioknote.addpost;

import android.view.View;
import android.widget.RelativeLayout;

import com.drabelix.kioknote.util.AppUtils;

class ImageRemoveClickListener implements View.OnClickListener {
        final AddPostFragment fragment;
        final String path;
        final RelativeLayout layout;

        ImageRemoveClickListener(AddPostFragment fragment, String path, RelativeLayout layout) {
            this.fragment = fragment;
            this.path = path;
            this.layout = layout;
        }

        @Override
        public void onClick(View v) {
            //for uris starting with content://, uri is to remove, else filename only
            String fileToRemove = path.contains("content:") ? path : AppUtils.
                getFileName(path);

            // Removes only the first equal entry; if none matches, the list is unchanged but the
            // thumbnail is still removed.
            fragment.photoPaths.remove(fileToRemove);
            fragment.photoSlider.removeView(layout);
        }
    }
